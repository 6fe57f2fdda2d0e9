package com.sydarix.objects;

import java.util.ArrayList;

/**
 * A player: id, name, country name and key, weight and height (as text), date of birth
 * (yyyy-MM-dd), position, his stats per competition and his teams.
 */
public class ObjectPlayer {

	private long id;
	private String nm;
	private String cnm;
	private int cFk;
	private String w;
	private String h;
	private String dob;
	private String pos;
	private ArrayList<ObjectPlayerStats> playerStats;
	private ArrayList<ObjectPlayerTeams> playerTeams;

	public long getId() {
		return id;
	}

	public String getNm() {
		return nm;
	}

	public String getCnm() {
		return cnm;
	}

	public int getcFk() {
		return cFk;
	}

	public String getW() {
		return w;
	}

	public String getH() {
		return h;
	}

	public String getDob() {
		return dob;
	}

	public String getPos() {
		return pos;
	}

	public ArrayList<ObjectPlayerStats> getPlayerStats() {
		return playerStats;
	}

	public ArrayList<ObjectPlayerTeams> getPlayerTeams() {
		return playerTeams;
	}
}
