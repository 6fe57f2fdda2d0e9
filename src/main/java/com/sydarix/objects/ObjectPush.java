/*
 * Carries a push notification's match event as a Serializable bean: event id, an int type, a
 * free-form argument, and each team's name, id and score as strings. One constructor fills all
 * nine fields at once; the no-argument one leaves them null, with type at 0. Beyond that, values
 * are changed only through the getters and setters, with no checks.
 */
package com.sydarix.objects;

import java.io.Serializable;

public class ObjectPush implements Serializable {

	private static final long serialVersionUID = -2737058719590367123L;
	
	private Long eventId;
	/**
	 * Primitive int, so a push built with the no-argument constructor has type 0.
	 */
	private int type;
	private String arg;
	private String team1;
	private String team2;
	private String team1ID;
	private String team2ID;
	private String team1Score;
	private String team2Score;
	
	
	public ObjectPush() {
		super();
	}
	/**
	 * Copies all nine arguments in order; team1id and team2id go into team1ID and team2ID.
	 */
	public ObjectPush(Long eventId, int type, String arg, String team1,
			String team2, String team1id, String team2id, String team1Score,
			String team2Score) {
		super();
		this.eventId = eventId;
		this.type = type;
		this.arg = arg;
		this.team1 = team1;
		this.team2 = team2;
		this.team1ID = team1id;
		this.team2ID = team2id;
		this.team1Score = team1Score;
		this.team2Score = team2Score;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTeam1() {
		return team1;
	}
	public void setTeam1(String team1) {
		this.team1 = team1;
	}
	public String getTeam2() {
		return team2;
	}
	public void setTeam2(String team2) {
		this.team2 = team2;
	}
	public String getTeam1Score() {
		return team1Score;
	}
	public void setTeam1Score(String team1Score) {
		this.team1Score = team1Score;
	}
	public String getTeam2Score() {
		return team2Score;
	}
	/**
	 * The team 2 id setter sits apart from its getter; order has no effect.
	 */
	public void setTeam2ID(String team2ID) {
		this.team2ID = team2ID;
		
	}
	public String getTeam1ID() {
		return team1ID;
	}
	public void setTeam1ID(String team1ID) {
		this.team1ID = team1ID;
	}
	public String getArg() {
		return arg;
	}
	public void setTeam2Score(String team2Score) {
		this.team2Score = team2Score;
}
	public Long getEventId() {
		return eventId;
	}
	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}
	public String getTeam2ID() {
		return team2ID;
	}
	public void setArg(String arg) {
		this.arg = arg;
	}
	
	
}
