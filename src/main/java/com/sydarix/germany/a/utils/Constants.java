package com.sydarix.germany.a.utils;

/**
 * App-wide constants: the competitions of the app, default teams, ids that pick the "Popular"
 * matches, Twitter credentials, list defaults, ad settings and the ids of the hosting activities,
 * list types and top-player kinds.
 */
public class Constants {

	public static final boolean IS_PRODUCTION = true;

	// Competitions in the drawer: display name, tournament id and download name, index by index.
	public static final String[] COMPETETIONS_NAMES = { "Bundesliga", "2. Bundesliga", "DFB-Pokal" };
	public static final String[] COMPETETIONS_TT_ID = { "9", "10", "11" };
	public static final String[] COMPETETIONS_URLS = { "bundesliga", "2_bundesliga", "dfb_pokal" };

	// Teams registered for pushes on first start.
	public static final String[] DEFAULT_TEAMS = { "101", "102" };

	// The country and the two European cups whose matches the "Popular" page holds.
	public static final int COUNTRY_ID = 3;
	public static final long TOURNAMENT_TEMPLATE_CH_L = 7;
	public static final long TOURNAMENT_TEMPLATE_E_L = 679;

	// Twitter application-only authentication.
	public static final String CONSUMER_KEY = "footyConsumerKey";
	public static final String CONSUMER_SECRET = "footyConsumerSecret";
	public static final String TwitterTokenURL = "https://api.twitter.com/oauth2/token";

	// Default number of results; entries of array_results_size and array_results_size_twitter.
	public static final String NEWS_RESULTS_COUNT = "20";
	public static final String TWITTER_RESULTS_COUNT = "20";

	// Ads.
	public static final String MADVERTISE_ID = "germany_app";
	public static final String MADVERTISE_ID_BANNER = "germany_banner";
	public static final String MADVERTISE_ID_INTERSTITIAL = "germany_interstitial";
	public static final long MADVERTISE_REFRESH_RATE = 30000; // ms
	public static final int MADVERTISE_INTERSTITIAL_PERCENTAGE = 5; // one draw in 5 shows it

	public static final int RATE_APP_MAX_RANDOM = 10; // one start in 10 asks for a rating
	public static final int USER_PROFILE_ANIMATION_lENGHT = 500; // ms

	// Hosting activity of a fragment.
	public static final int PARENT_ACTIVITY_MAIN = 1;
	public static final int PARENT_ACTIVITY_TEAM = 2;
	public static final int PARENT_ACTIVITY_MATCH = 3;
	public static final int PARENT_ACTIVITY_PLAYER = 4;
	public static final int PARENT_ACTIVITY_COMPETITION_LIGHT = 5;

	// Screen a list belongs to.
	public static final int TYPE_COMP = 1;
	public static final int TYPE_COMP_LIGHT = 2;
	public static final int TYPE_TEAM = 3;
	public static final int TYPE_NEWS = 4;
	public static final int TYPE_MATCH = 5;
	public static final int TYPE_PLAYER = 6;

	// Top-player kinds; the values are the incident types that the player stats use.
	public static final int TOP_PLAYER_GOALS = 7;
	public static final int TOP_PLAYER_PEN = 12;
	public static final int TOP_PLAYER_PEN_MIS = 9;
	public static final int TOP_PLAYER_ASS = 34;
	public static final int TOP_PLAYER_RC = 16;
	public static final int TOP_PLAYER_YC = 14;
	public static final int TOP_PLAYER_SIN = 32;
	public static final int TOP_PLAYER_SOUT = 20;
}
