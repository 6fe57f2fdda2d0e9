/*
 * Holds one competition season for the league hub as plain fields behind getters. Only listTeams
 * has a setter, and nothing in this class assigns the other fields. The getters return the stored
 * lists themselves, so changes made by callers show here, and an unassigned field reads as null.
 */
package com.sydarix.objects;

import java.util.ArrayList;

/**
 * Everything the league hub shows for one competition and season: the tables (normal and live
 * per group, home, away, last/next matches), the top-player lists of each kind, the games, the
 * season statistics and the team list that the app builds from the games.
 */
public class LeagueAppObject {

	/**
	 * The outer list has one standings list per group, and tableLive has the same shape.
	 */
	private ArrayList<ArrayList<ObjectStanding>> tableNormal;
	private ArrayList<ArrayList<ObjectStanding>> tableLive;
	private ArrayList<ObjectStanding> tableHome;
	private ArrayList<ObjectStanding> tableAway;
	/**
	 * Last/next results use their own row type, not ObjectStanding.
	 */
	private ArrayList<ObjectStandingLastNext> tableLastNext;
	/**
	 * There is one list per top-player kind, in the same order as the stats FragmentCompTopPlayers
	 * offers: goals, penalties, missed penalties, assists, red, yellow, substituted in,
	 * substituted out.
	 */
	private ArrayList<ObjectTopPlayer> topScorers;
	private ArrayList<ObjectTopPlayer> topScorersPenalty;
	private ArrayList<ObjectTopPlayer> topScorerspenaltyMissed;
	private ArrayList<ObjectTopPlayer> topAssist;
	private ArrayList<ObjectTopPlayer> topRed;
	private ArrayList<ObjectTopPlayer> topYellow;
	private ArrayList<ObjectTopPlayer> topSubIn;
	private ArrayList<ObjectTopPlayer> topSubOut;
	private ArrayList<ObjectFixture> games;
	/**
	 * Null until setListTeams is called, since nothing else in this class assigns it.
	 */
	private ArrayList<ObjectTeam> listTeams;
	private ObjectLeagueStats statsObject;

	public ArrayList<ArrayList<ObjectStanding>> getTableNormal() {
		return tableNormal;
	}

	public ArrayList<ArrayList<ObjectStanding>> getTableLive() {
		return tableLive;
	}

	public ArrayList<ObjectStanding> getTableHome() {
		return tableHome;
	}

	public ArrayList<ObjectStanding> getTableAway() {
		return tableAway;
	}

	public ArrayList<ObjectStandingLastNext> getTableLastNext() {
		return tableLastNext;
	}

	public ArrayList<ObjectTopPlayer> getTopScorers() {
		return topScorers;
	}

	public ArrayList<ObjectTopPlayer> getTopScorersPenalty() {
		return topScorersPenalty;
	}

	public ArrayList<ObjectTopPlayer> getTopScorerspenaltyMissed() {
		return topScorerspenaltyMissed;
	}

	public ArrayList<ObjectTopPlayer> getTopAssist() {
		return topAssist;
	}

	public ArrayList<ObjectTopPlayer> getTopRed() {
		return topRed;
	}

	public ArrayList<ObjectTopPlayer> getTopYellow() {
		return topYellow;
	}

	public ArrayList<ObjectTopPlayer> getTopSubIn() {
		return topSubIn;
	}

	public ArrayList<ObjectTopPlayer> getTopSubOut() {
		return topSubOut;
	}

	public ArrayList<ObjectFixture> getGames() {
		return games;
	}

	public ArrayList<ObjectTeam> getListTeams() {
		return listTeams;
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setListTeams(ArrayList<ObjectTeam> listTeams) {
		this.listTeams = listTeams;
	}

	public ObjectLeagueStats getStatsObject() {
		return statsObject;
	}
}
