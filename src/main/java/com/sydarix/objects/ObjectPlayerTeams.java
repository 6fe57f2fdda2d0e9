package com.sydarix.objects;

/**
 * One team of a player's career: team id and name, from and to dates (yyyy-MM-dd) and whether
 * he is active there ("yes"/"no").
 */
public class ObjectPlayerTeams {

	private long tID;
	private String tNm;
	private String df;
	private String dt;
	private String act;

	public long gettID() {
		return tID;
	}

	public String gettNm() {
		return tNm;
	}

	public String getDf() {
		return df;
	}

	public String getDt() {
		return dt;
	}

	public String getAct() {
		return act;
	}
}
