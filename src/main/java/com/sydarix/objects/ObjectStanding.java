package com.sydarix.objects;

/**
 * One row of a league table: team id and name, position, games played, won, drawn, lost,
 * goals as "for:against" and points.
 */
public class ObjectStanding {

	private long id;
	private String nm;
	private int ps;
	private int pg;
	private int w;
	private int d;
	private int l;
	private String gaGf;
	private int pt;

	public ObjectStanding() {
		super();
	}

	public long getId() {
		return id;
	}

	public String getNm() {
		return nm;
	}

	public int getPs() {
		return ps;
	}

	public int getPg() {
		return pg;
	}

	public int getW() {
		return w;
	}

	public int getD() {
		return d;
	}

	public int getL() {
		return l;
	}

	public String getGaGf() {
		return gaGf;
	}

	public int getPt() {
		return pt;
	}
}
