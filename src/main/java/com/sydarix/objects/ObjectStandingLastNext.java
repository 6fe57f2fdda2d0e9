package com.sydarix.objects;

import java.util.ArrayList;

/**
 * A team's row in the last/next table: team id, name and position, with its last and next
 * matches.
 */
public class ObjectStandingLastNext {

	private long id;
	private String nm;
	private int ps;
	private ArrayList<ObjectStandingMatch> listMatchesNext;
	private ArrayList<ObjectStandingMatch> listMatchesLast;

	public long getId() {
		return id;
	}

	public String getNm() {
		return nm;
	}

	public int getPs() {
		return ps;
	}

	public ArrayList<ObjectStandingMatch> getListMatchesNext() {
		return listMatchesNext;
	}

	public ArrayList<ObjectStandingMatch> getListMatchesLast() {
		return listMatchesLast;
	}
}
