/*
 * Read-only holder: every field has only a getter, so the values are set from outside this class.
 * The int counts default to 0 and the result list stays null if never filled.
 */
package com.sydarix.objects;

import java.util.ArrayList;

/**
 * Season statistics of a competition: game and goal counts (total, home, away), shut-outs,
 * games without a goal, games over x.5 goals, home wins, draws, away wins, and how often each
 * result occurred (listReslutsCount: result text and count).
 */
public class ObjectLeagueStats {

	/**
	 * Games and goals are split into a total and home and away parts.
	 */
	private int statsGamesTotal;
	private int statsGoalsTotal;
	private int statsGoalsHome;
	private int statsGoalsAway;
	/**
	 * Shut-outs and goalless games also come as total, home and away.
	 */
	private int statsGamesShotoutTotal;
	private int statsGamesShotoutHome;
	private int statsGamesShotoutAway;
	private int statsGamesNoScoreTotal;
	private int statsGamesNoScoreHome;
	private int statsGamesNoScoreAway;
	/**
	 * Each field counts games with more goals than its x.5 step. For example, a 2:1 game (3 goals)
	 * counts for 0.5, 1.5 and 2.5 but not for 3.5 or 4.5.
	 */
	private int statsGoalsOver05;
	private int statsGoalsOver15;
	private int statsGoalsOver25;
	private int statsGoalsOver35;
	private int statsGoalsOver45;
	/**
	 * The outcome counts are kept apart from the goal counts above.
	 */
	private int statsGamesHomeWin;
	private int statsGamesDraw;
	private int statsGamesAwayWin;
	/**
	 * Each pair holds a result text and how often it occurred. CompStrInt sorts such pairs with
	 * the most frequent first and breaks ties by text.
	 */
	private ArrayList<ObjectStringInt> listReslutsCount;

	public int getStatsGamesTotal() {
		return statsGamesTotal;
	}

	public int getStatsGoalsTotal() {
		return statsGoalsTotal;
	}

	public int getStatsGoalsHome() {
		return statsGoalsHome;
	}

	public int getStatsGoalsAway() {
		return statsGoalsAway;
	}

	public int getStatsGamesShotoutTotal() {
		return statsGamesShotoutTotal;
	}

	public int getStatsGamesShotoutHome() {
		return statsGamesShotoutHome;
	}

	public int getStatsGamesShotoutAway() {
		return statsGamesShotoutAway;
	}

	public int getStatsGamesNoScoreTotal() {
		return statsGamesNoScoreTotal;
	}

	public int getStatsGamesNoScoreHome() {
		return statsGamesNoScoreHome;
	}

	public int getStatsGamesNoScoreAway() {
		return statsGamesNoScoreAway;
	}

	public int getStatsGoalsOver05() {
		return statsGoalsOver05;
	}

	public int getStatsGoalsOver15() {
		return statsGoalsOver15;
	}

	public int getStatsGoalsOver25() {
		return statsGoalsOver25;
	}

	public int getStatsGoalsOver35() {
		return statsGoalsOver35;
	}

	public int getStatsGoalsOver45() {
		return statsGoalsOver45;
	}

	public int getStatsGamesHomeWin() {
		return statsGamesHomeWin;
	}

	public int getStatsGamesDraw() {
		return statsGamesDraw;
	}

	public int getStatsGamesAwayWin() {
		return statsGamesAwayWin;
	}

	public ArrayList<ObjectStringInt> getListReslutsCount() {
		return listReslutsCount;
	}
}
