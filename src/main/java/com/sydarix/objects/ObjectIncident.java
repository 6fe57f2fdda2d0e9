package com.sydarix.objects;

/**
 * One match incident: its type (inc_id), the side (number 1 = team 1, 2 = team 2), the player
 * and his id, and the minute.
 */
public class ObjectIncident {

	private int inc_id;
	private int number;
	private String player;
	private String time;
	private long pId;

	public int getInc_id() {
		return inc_id;
	}

	public int getNumber() {
		return number;
	}

	public String getPlayer() {
		return player;
	}

	public String getTime() {
		return time;
	}

	public long getpId() {
		return pId;
	}
}
