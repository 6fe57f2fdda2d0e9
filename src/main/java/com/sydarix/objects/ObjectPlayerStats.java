/*
 * Mutable stat line with a no-arg constructor and a getter and setter for every field, so it can
 * be filled one field at a time.
 */
package com.sydarix.objects;

/**
 * One stat line of a player: country key, season, team, tournament stage, the incident type
 * counted and how often.
 */
public class ObjectPlayerStats {

	/**
	 * The tournament stage is held as both an id and a name, like the team.
	 */
	private int c_id;
	private String season;
	private long t_id;
	private String t_nm;
	private long ts_id;
	private String ts_nm;
	/**
	 * count holds how many incidents of the kind given by type occurred. For example, type 7 with
	 * count 5 means five incidents of the kind Constants calls TOP_PLAYER_GOALS.
	 */
	private int count;
	private int type;

	public ObjectPlayerStats() {
		super();
	}

	public int getC_id() {
		return c_id;
	}

	public void setC_id(int c_id) {
		this.c_id = c_id;
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public long getT_id() {
		return t_id;
	}

	public void setT_id(long t_id) {
		this.t_id = t_id;
	}

	public String getT_nm() {
		return t_nm;
	}

	public void setT_nm(String t_nm) {
		this.t_nm = t_nm;
	}

	public long getTs_id() {
		return ts_id;
	}

	public void setTs_id(long ts_id) {
		this.ts_id = ts_id;
	}

	public String getTs_nm() {
		return ts_nm;
	}

	public void setTs_nm(String ts_nm) {
		this.ts_nm = ts_nm;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
