package com.sydarix.objects;

/**
 * One match in a last/next row: event id, the opponent's team id and the result, "w", "d" or
 * "l" for a past match, "home" or "away" for a coming one.
 */
public class ObjectStandingMatch {

	private long id;
	private String result;
	private long teamID;

	public long getId() {
		return id;
	}

	public String getResult() {
		return result;
	}

	public long getTeamID() {
		return teamID;
	}
}
