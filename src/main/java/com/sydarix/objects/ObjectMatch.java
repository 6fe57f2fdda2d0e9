/*
 * Read-only match record with only getters, so its fields are set from outside this class. Scores,
 * status and dates are kept as text, and callers parse them before any arithmetic. Unfilled lists
 * read as null.
 */
package com.sydarix.objects;

import java.util.ArrayList;

/**
 * One match as the match centre shows it: teams, results (full time, half time, penalties),
 * status, date, its tournament stage, round, venue and spectators, the incidents, both lineups,
 * the head-to-head games and each team's last games.
 */
public class ObjectMatch {

	/**
	 * The ids are numbers, while the names, scores and the rest are text.
	 */
	private long team1id;
	private long team2id;
	private String team1name;
	private String team2name;
	/**
	 * Full-time score per side as text; the half-time and penalty pairs below split by team1 and
	 * team2 the same way.
	 */
	private String res1;
	private String res2;
	private String res1half;
	private String res2half;
	private String res1Pen;
	private String res2Pen;
	private String status;
	private String date;
	/**
	 * The tournament stage fields are id, name, country key, and start and end dates, all as text.
	 */
	private String tsId;
	private String tsName;
	private String tsCFK;
	private String tsStartDate;
	private String tsEndDate;
	private String round;
	private String venue;
	private String spectators;
	/**
	 * Each incident's number tells its side: 1 refers to the team1 fields here and 2 to the team2
	 * fields.
	 */
	private ArrayList<ObjectIncident> incidents;
	/**
	 * lineup1 is team1's players and lineup2 is team2's.
	 */
	private ArrayList<ObjectLineup> lineup1;
	private ArrayList<ObjectLineup> lineup2;
	/**
	 * Head-to-head and last games use ObjectFixture, the same row type as the league's game list.
	 */
	private ArrayList<ObjectFixture> head2Head;
	private ArrayList<ObjectFixture> lastMatches1;
	private ArrayList<ObjectFixture> lastMatches2;

	public long getTeam1id() {
		return team1id;
	}

	public long getTeam2id() {
		return team2id;
	}

	public String getTeam1name() {
		return team1name;
	}

	public String getTeam2name() {
		return team2name;
	}

	public String getRes1() {
		return res1;
	}

	public String getRes2() {
		return res2;
	}

	public String getRes1half() {
		return res1half;
	}

	public String getRes2half() {
		return res2half;
	}

	public String getRes1Pen() {
		return res1Pen;
	}

	public String getRes2Pen() {
		return res2Pen;
	}

	public String getStatus() {
		return status;
	}

	public String getDate() {
		return date;
	}

	public String getTsId() {
		return tsId;
	}

	public String getTsName() {
		return tsName;
	}

	public String getTsCFK() {
		return tsCFK;
	}

	public String getTsStartDate() {
		return tsStartDate;
	}

	public String getTsEndDate() {
		return tsEndDate;
	}

	public String getRound() {
		return round;
	}

	public String getVenue() {
		return venue;
	}

	public String getSpectators() {
		return spectators;
	}

	public ArrayList<ObjectIncident> getIncidents() {
		return incidents;
	}

	public ArrayList<ObjectLineup> getLineup1() {
		return lineup1;
	}

	public ArrayList<ObjectLineup> getLineup2() {
		return lineup2;
	}

	public ArrayList<ObjectFixture> getHead2Head() {
		return head2Head;
	}

	public ArrayList<ObjectFixture> getLastMatches1() {
		return lastMatches1;
	}

	public ArrayList<ObjectFixture> getLastMatches2() {
		return lastMatches2;
	}
}
