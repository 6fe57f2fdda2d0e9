/*
 * Holds one top-player entry as a Serializable bean: team id and name, player id and name, and two
 * int values. The five-argument constructor sets everything except pID, which stays 0 until setpID
 * is called.
 */
package com.sydarix.objects;

import java.io.Serializable;

public class ObjectTopPlayer implements Serializable {

	private static final long serialVersionUID = 456465406 ;
	private long tid;
	private long pID;
	private String tNM;
	private String pNM;
	private int ppo;
	private int ppt;
	
	
	public ObjectTopPlayer() {
		super();
	}
	
	
	/**
	 * position is stored in ppo and points in ppt; the player id is not taken here.
	 */
	public ObjectTopPlayer(long teamId, String teamName,
			String playerName, int position, int points) {
		super();
		this.tid = teamId;
		this.tNM = teamName;
		this.pNM = playerName;
		this.ppo = position;
		this.ppt = points;
	}


	public long getTid() {
		return tid;
	}
	public void setTid(long tid) {
		this.tid = tid;
	}
	public String gettNM() {
		return tNM;
	}
	public int getPpo() {
		return ppo;
	}
	public void setPpo(int ppo) {
		this.ppo = ppo;
	}
	public int getPpt() {
		return ppt;
	}
	public void setPpt(int ppt) {
		this.ppt = ppt;
	}
	public void settNM(String tNM) {
		this.tNM = tNM;
	}
	public String getpNM() {
		return pNM;
	}
	public void setpNM(String pNM) {
		this.pNM = pNM;
	}
	public long getpID() {
		return pID;
	}
	public void setpID(long pID) {
		this.pID = pID;
	}

	
	
}
