/*
 * Builds a six-tab pager for one team (dashboard, fixtures, table, squad, news and Twitter) and
 * fills each tab from background downloads. onCreateView creates the tab fragments and posts the
 * fixtures, squad, news and Twitter tasks. Each task fetches or parses off the main thread and
 * hands its result to its fragment in onPostExecute. The fixtures task calls createListsTeam,
 * which groups fixtures into per-stage and result sections and builds a sorted competition list.
 * Only after that does it start the standings task, which reads that list at
 * standingActualPosition. updateTeamData points the same fragments at another team by resetting
 * the derived state and calling reload.
 */
package com.sydarix.germany.team;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.germany.R;
import com.sydarix.germany.a.activity.Activity_Parent;
import com.sydarix.germany.a.fragment.FragmentFixtures;
import com.sydarix.germany.a.fragment.FragmentNews;
import com.sydarix.germany.a.fragment.FragmentTwitter;
import com.sydarix.germany.a.fragment.Fragment_Parent;
import com.sydarix.germany.a.utils.ComparatorCompetitionName;
import com.sydarix.germany.a.utils.ComparatorDate;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.a.utils.TimeUtils;
import com.sydarix.germany.news.RssParser;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectPlayer;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectTweet;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FragmentTeam_Tab extends Fragment_Parent {

	// initial variables

	private int parentActivity = 0;
	/**
	 * Number of distinct tour stages found by createListsTeam. Stage sections sit at indices 0 to
	 * TOUR_STAGES_COUNT-1 of FIX_MATCHDAYS and FIX_2D, and the five fixed sections start at this
	 * value. It is reset only when the fixture list is non-empty.
	 */
	private int TOUR_STAGES_COUNT = 0;

	// dates

	public SimpleDateFormat sdf = null;
	/**
	 * onCreateView moves calendar back one day, so dateNow holds yesterday as dd.MM.yyyy. That
	 * value is the cut-off between upcoming unplayed fixtures and those put in FIX_TRASH.
	 */
	public Calendar calendar = null;
	public String dateNow = null;
	/**
	 * dateToday and dateMatch are scratch values, reassigned for each unplayed fixture in
	 * createListsTeam.
	 */
	public Date dateToday = null;
	public Date dateMatch = null;

	private PagerSlidingTabStrip tabs = null;
	private ViewPager pager = null;
	private MyAdapter adapter = null;

	private String teamID = "";
	private String teamName = "";
	private String twitterUrl = "";

	private ArrayList<ObjectFixture> arrayListFixtures;
	private ArrayList<ObjectStanding> arrayListStandings;
	private ArrayList<ObjectPlayer> arrayListPlayers;
	/**
	 * Section titles for the fixtures tab; FIX_2D holds one fixture list per title at the same
	 * index.
	 */
	private ArrayList<String> FIX_MATCHDAYS;
	private ArrayList<ArrayList<ObjectFixture>> FIX_2D;
	/**
	 * Unplayed fixtures (score "-") whose date is not after yesterday; they go to the dashboard
	 * instead of the Upcoming section.
	 */
	private ArrayList<ObjectFixture> FIX_TRASH;
	/**
	 * Maps a tour stage id to "name#countryFK"; the value is split back into its two parts when
	 * the competition list is built.
	 */
	private HashMap<Long, String> FIX_MAP;
	/**
	 * Number of fixtures per tour stage id; the stage with the highest count becomes the default
	 * standings competition.
	 */
	private HashMap<Long, Integer> FIX_MAP_APPEREANCES;
	/**
	 * Distinct competitions sorted by name; standingActualPosition indexes this list.
	 */
	private ArrayList<ObjectComepetition> FIX_LIST_COMPETETIONS;
	private ObjectComepetition FIX_MAIN_COMPETITION;

	// UI

	private FragmentFixtures fragmentFixtures;
	private FragmentTeamStanding fragmentStandings;
	private FragmentTeamDashboard fragmentInfo;
	private FragmentTwitter fragmentTwitter;
	private FragmentTeamSquad fragmentSquad;
	private FragmentTeamNews fragmentNews;
	private FragmentNews fragmentVideos;

	/**
	 * The team's own RSS feed from the helper, or null when there is none. Null hides the news
	 * source selector and makes position 1 in updateNews do nothing.
	 */
	private String teamRssUrl = null;
	/**
	 * Set by updateTeamData and cleared by the next standings result, so the dashboard standing
	 * card is rebuilt once for the new team.
	 */
	boolean isNewTeam = false;
	boolean isNewsSelectButtonVisible = false;

	/**
	 * Stays true after the first standings result. After that, results for a competition picked
	 * through getStandings update only the table tab, unless isNewTeam is set.
	 */
	boolean isDashBoardStandingInitaited = false;



	/**
	 * Index into FIX_LIST_COMPETETIONS of the competition whose table is downloaded.
	 * createListsTeam sets it to the most frequent stage, and getStandings sets it to a chosen
	 * position.
	 */
	int standingActualPosition = 0;

	/**
	 * Map keyed by the current team id, passed to the standings fragment with every table update;
	 * updateTeamData replaces it for a new team.
	 */
	HashMap<String, String> mapForStandings;

	/**
	 * Stores the team and the parent activity code; all derived state is built later, in
	 * onCreateView.
	 */
	public FragmentTeam_Tab(String teamID, String teamName, int activity) {
		this.teamID = teamID;
		this.teamName = teamName;
		this.parentActivity = activity;
	}

	public static FragmentTeam_Tab newInstance(String teamID, String teamName,
			int activity) {
		return new FragmentTeam_Tab(teamID, teamName, activity);
	}

	/**
	 * The fixtures fragment first receives the empty FIX_MATCHDAYS and FIX_2D. createListsTeam
	 * later replaces them with new lists, which reach the fragment through updateData.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		generateTwitterUrl();

		FIX_MATCHDAYS = new ArrayList<String>();
		FIX_2D = new ArrayList<ArrayList<ObjectFixture>>();

		((Activity_Parent) getActivity()).actionBar.setTitle(teamName);
		
		sdf = new SimpleDateFormat("dd.MM.yyyy");
		calendar = Calendar.getInstance();
		// Subtracting a day makes dateNow yesterday, so a fixture dated today still counts as
		// upcoming in createListsTeam.
		calendar.add(Calendar.DATE, -1);
		dateNow = sdf.format(calendar.getTime());

		View view = inflater.inflate(R.layout.widget_pager_team, container,
				false);

		mapForStandings = new HashMap<String, String>();
		mapForStandings.put(teamID, teamID);

		fragmentInfo = FragmentTeamDashboard.newInstance(parentActivity,
				teamID, teamName);

		fragmentFixtures = FragmentFixtures.newInstance(FIX_MATCHDAYS, FIX_2D,
				parentActivity, Constants.TYPE_TEAM);
		// The table and squad tabs start with empty lists; their tasks' onPostExecute fills them.
		fragmentStandings = FragmentTeamStanding.newInstance(
				new ArrayList<>(),
				new ArrayList<>(), parentActivity,
				Constants.TYPE_TEAM, mapForStandings);
		fragmentSquad = FragmentTeamSquad.newInstance(
				new ArrayList<String>(), new ArrayList<ArrayList<ObjectPlayer>>(), teamID,
				parentActivity);
		// The news tab gets a source selector only when the team has its own RSS feed.
		teamRssUrl = helper.getTeamRss(teamID);
		isNewsSelectButtonVisible = teamRssUrl != null;
		fragmentNews = FragmentTeamNews.newInstance(parentActivity,
				Constants.TYPE_TEAM, isNewsSelectButtonVisible);
		fragmentVideos = FragmentNews.newInstance(0, 0);
		fragmentTwitter = FragmentTwitter.newInstance(parentActivity,
				Constants.TYPE_TEAM);

		pager = (ViewPager) view.findViewById(R.id.pager_team);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs_team);
		adapter = new MyAdapter(getFragmentManager());

		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		// A limit of 7 is more than the six pages, so every tab fragment stays alive and can take
		// its data while off screen.
		pager.setOffscreenPageLimit(7);
		pager.setAdapter(adapter);
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);

		initData();
		manageSpinnerVisibility();
		
		// The four downloads run in parallel on the thread pool. Standings are not started here,
		// because they need the competition list that the fixtures task builds.
		// They start once the pager has laid out its pages, whose views their results fill.
		pager.post(new Runnable() { public void run() {
		new AsyncFixtures().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);		
		
		new AsyncSquad().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);

		new AsyncDownNews().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
		
		new DownloadTwitter(twitterUrl).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
		} });

		return view;
	}

	/**
	 * Chooses between a user timeline and a popular-tweets search. An account name longer than one
	 * character selects the timeline. Otherwise the query is the helper's team name, or teamName
	 * when the helper returns null, with spaces turned into "+", so "Team Name" becomes
	 * "Team+Name". The result goes to twitterUrl, which DownloadTwitter reads when it is created.
	 */
	public void generateTwitterUrl() {
		String twitterAccount = helper.getTeamTwitter(teamID);
		if (twitterAccount != null && twitterAccount.length() > 1) {
			twitterUrl = "https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name="
					+ twitterAccount
					+ "&count="
					+ helper.getTwitterNumOfresults();
		} else {
			String finalString = helper.getTeamName(teamID);
			if (finalString == null) {
				finalString = teamName;
			}
			twitterUrl = "https://api.twitter.com/1.1/search/tweets.json?q="
					+ finalString.replace(" ", "+") + "&count="
					+ helper.getTwitterNumOfresults() + "&result_type=popular";
		}
	}

	/**
	 * Shows the refresh indicator on all six tabs and restarts four downloads. The standings
	 * download is not started here, because AsyncFixtures starts it after rebuilding the
	 * competition list, and that task clears the table indicator on both of its branches while the
	 * fragment is added.
	 */
	public void reload() {
		fragmentInfo.setRefreshing(true);
		fragmentFixtures.setRefreshing(true);
		fragmentSquad.setRefreshing(true);
		fragmentNews.setRefreshing(true);
		fragmentTwitter.setRefreshing(true);
		fragmentStandings.setRefreshing(true);
		new AsyncFixtures().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
		new AsyncSquad().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new AsyncDownNews().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
		new DownloadTwitter(twitterUrl).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void manageSpinnerVisibility() {
		// Only the main activity parent has its toolbar spinner hidden and the plain title shown;
		// other parents keep their toolbar unchanged.
		if (parentActivity == Constants.PARENT_ACTIVITY_MAIN) {
			((Activity_Parent) getActivity()).toolbarSpinner
					.setVisibility(View.GONE);
			((Activity_Parent) getActivity()).actionBar
					.setDisplayShowTitleEnabled(true);
		}
	}

	public void initData() {

	}



	public void expandCollapseLists(boolean expand) {

	}

	/** Zmena kontextu **/
	public void updateTeamData(String teamID, String teamName) {
		// Passing the current team id again does nothing, so repeated calls do not restart the
		// downloads.
		if (!this.teamID.equals(teamID)) {
			this.teamID = teamID;
			this.teamName = teamName;
			generateTwitterUrl();
			teamRssUrl = helper.getTeamRss(teamID);
			if (teamRssUrl == null) {
				isNewsSelectButtonVisible = false;
			} else {
				isNewsSelectButtonVisible = true;
			}
			// The news header is added or removed only when RSS availability differs from the news
			// fragment's current flag, so it is toggled only on a change.
			if (isNewsSelectButtonVisible != fragmentNews.isOfficialwebsite) {
				fragmentNews.isOfficialwebsite = isNewsSelectButtonVisible;
				if (isNewsSelectButtonVisible) fragmentNews.addHeaderView(); else fragmentNews.removeHeaderView();
			}
			// A new map is created instead of clearing the old one; the standings tab receives it
			// with the next table update.
			mapForStandings = new HashMap<String, String>();
			mapForStandings.put(teamID, teamID);
			reload();
			// The flag is set after reload returns. When this runs on the main thread, where
			// onPostExecute also runs, it is already set when the new team's standings result is
			// handled.
			isNewTeam = true;
		}
	}

	/** Creates lists for fixtures detail **/
	public void createListsTeam() {

		// Rebuilds every derived fixture collection from arrayListFixtures; it runs inside
		// AsyncFixtures.doInBackground. Sections are the tour stages, in reverse order of first
		// appearance, followed by All, Wins, Draws, Defeats and Upcoming. On an empty list every
		// collection stays empty, and TOUR_STAGES_COUNT and standingActualPosition keep their
		// previous values.
		FIX_2D = new ArrayList<ArrayList<ObjectFixture>>();
		FIX_MATCHDAYS = new ArrayList<String>();
		FIX_TRASH = new ArrayList<ObjectFixture>();
		FIX_MAP = new HashMap<Long, String>();
		FIX_MAP_APPEREANCES = new HashMap<Long, Integer>();
		FIX_LIST_COMPETETIONS = new ArrayList<ObjectComepetition>();
		FIX_TRASH = new ArrayList<ObjectFixture>();

		if (arrayListFixtures.size() > 0) {

			// The five fixed titles start at indices 0 to 4; each new stage inserted at index 0
			// later pushes them right by one.
			FIX_MATCHDAYS.add(getResources().getString(
					R.string.str_fragment_live_all)); // 0
			FIX_MATCHDAYS.add(getResources()
					.getString(R.string.str_leagues_wins)); // 1
			FIX_MATCHDAYS.add(getResources().getString(
					R.string.str_leagues_draws)); // 2
			FIX_MATCHDAYS.add(getResources().getString(
					R.string.str_leagues_defeits)); // 3
			FIX_MATCHDAYS.add(getResources().getString(
					R.string.str_label_fix_future)); // 4

			TOUR_STAGES_COUNT = 0;

			// FIX ARRAYS TO HAVE VALIDN NUMBER OF INNER ARRAYS
			for (int q = 0; q < 5; q++) {
				// Five empty lists mirror the five fixed titles, so FIX_2D and FIX_MATCHDAYS keep
				// the same length as stages are inserted.
				FIX_2D.add(new ArrayList<ObjectFixture>());
			}

			for (int i = 0; i < arrayListFixtures.size(); i++) {

				// A stage seen for the first time gets a title and an empty list inserted at index
				// 0 of both lists together, which keeps them aligned. Example: fixtures in stages
				// Liga, Cup, Liga give titles [Cup, Liga, All, Wins, Draws, Defeats, Upcoming]
				// with TOUR_STAGES_COUNT 2. All is at index 1 after the first fixture and at index
				// 2 after the second.
				if (!FIX_MAP.containsKey(Long.valueOf(arrayListFixtures.get(i)
						.getTs_id()))) {
					FIX_MAP.put(Long.valueOf(arrayListFixtures.get(i)
							.getTs_id()), arrayListFixtures.get(i).getTs_nm()
							+ "#" + arrayListFixtures.get(i).getTs_countryFK());
					FIX_MATCHDAYS.add(0, arrayListFixtures.get(i).getTs_nm());
					TOUR_STAGES_COUNT++;
					FIX_2D.add(0, new ArrayList<ObjectFixture>());

				}

				
				// The fixture joins the first stage section whose title equals its stage name.
				// Matching is by name, so two stage ids with the same name both fill whichever
				// section is found first.
				for (int x = 0; x < TOUR_STAGES_COUNT; x++) {
					if (arrayListFixtures.get(i).getTs_nm()
							.equals(FIX_MATCHDAYS.get(x))) {
						FIX_2D.get(x).add(arrayListFixtures.get(i));
						break;
					}
				}
				// Every fixture also goes to the All section, which is at index TOUR_STAGES_COUNT.
				FIX_2D.get(0 + TOUR_STAGES_COUNT).add(arrayListFixtures.get(i));

				// A score of "-" marks an unplayed fixture. A played fixture goes to Draws, or to
				// Wins or Defeats depending on which side teamName is on. A played fixture where
				// neither team name equals teamName lands in no result section.
				if (arrayListFixtures.get(i).getT1s().equals("-")) {
					// resolveDate's output is parsed with the dd.MM.yyyy pattern;
					// SimpleDateFormat.parse reads from the start of the text and ignores anything
					// after the pattern.
					String giveToDate = helper.resolveDate(arrayListFixtures
							.get(i).getDt()
							+ " "
							+ arrayListFixtures.get(i).getTm());

					try {
						dateToday = sdf.parse(dateNow);
						dateMatch = sdf.parse(giveToDate);

						// Dates are compared at midnight. A fixture dated yesterday equals
						// dateToday and goes to FIX_TRASH; one dated today is after it and goes to
						// Upcoming at index 4 + TOUR_STAGES_COUNT.
						if (dateMatch.after(dateToday)) {
							FIX_2D.get(4 + TOUR_STAGES_COUNT).add(
									arrayListFixtures.get(i));
						} else {
							FIX_TRASH.add(arrayListFixtures.get(i));
						}

					} catch (Exception e) {
						// An unparseable date leaves the fixture only in its stage section and in
						// All.
						e.printStackTrace();
					}

				} else if (arrayListFixtures.get(i).getT1s()
						.equals(arrayListFixtures.get(i).getT2s())) {
					FIX_2D.get(2 + TOUR_STAGES_COUNT).add(
							arrayListFixtures.get(i));
				} else if (arrayListFixtures.get(i).getT1N().equals(teamName)) {
					// helper.integerValue converts both score strings. A home win goes to Wins and
					// anything else to Defeats, because equal score strings were already sent to
					// Draws.
					if (helper.integerValue(arrayListFixtures.get(i).getT1s()) > helper
							.integerValue(arrayListFixtures.get(i).getT2s())) {
						FIX_2D.get(1 + TOUR_STAGES_COUNT).add(
								arrayListFixtures.get(i));
					} else {
						FIX_2D.get(3 + TOUR_STAGES_COUNT).add(
								arrayListFixtures.get(i));
					}
				} else if (arrayListFixtures.get(i).getT2N().equals(teamName)) {
					// For an away fixture the comparison is reversed: the team wins when the home
					// score is lower.
					if (helper.integerValue(arrayListFixtures.get(i).getT1s()) < helper
							.integerValue(arrayListFixtures.get(i).getT2s())) {
						FIX_2D.get(1 + TOUR_STAGES_COUNT).add(
								arrayListFixtures.get(i));
					} else {
						FIX_2D.get(3 + TOUR_STAGES_COUNT).add(
								arrayListFixtures.get(i));
					}
				}

				// MAP APPEREANCES

				if (FIX_MAP_APPEREANCES.containsKey(Long.valueOf(arrayListFixtures.get(i)
						.getTs_id()))) {
					// Counts fixtures per stage id; these counts choose the default competition
					// below.
					FIX_MAP_APPEREANCES.put(
							Long.valueOf(arrayListFixtures.get(i).getTs_id()),
							FIX_MAP_APPEREANCES.get(Long.valueOf(arrayListFixtures.get(i)
									.getTs_id())) + 1);
				} else {
					FIX_MAP_APPEREANCES.put(Long.valueOf(arrayListFixtures.get(i)
							.getTs_id()), Integer.valueOf(1));
				}

			}

			// GENERATE LIST OF COMPETITIONS
			int counter = 0;
			// biggestKey ends as the stage id with the highest count. The strict > keeps the first
			// such id met, so on a tie HashMap iteration order decides.
			Long biggestKey = 0L;
			ObjectComepetition oc = new ObjectComepetition();
			for (Map.Entry<Long, Integer> entry : FIX_MAP_APPEREANCES
					.entrySet()) {
				Long key = entry.getKey();
				Integer value = entry.getValue();

				if (value > counter) {
					counter = value;
					biggestKey = key;
				}

				// One competition per stage id, with its name and country key taken from the two
				// halves of the FIX_MAP value.
				oc = new ObjectComepetition();
				oc.setId(String.valueOf(key));
				oc.setName(FIX_MAP.get(key).split("#")[0]);
				oc.setcFK(FIX_MAP.get(key).split("#")[1]);
				FIX_LIST_COMPETETIONS.add(oc);
			}

			// Sorting changes the indices, so the default position is looked up by id afterwards.
			Collections.sort(FIX_LIST_COMPETETIONS,
					new ComparatorCompetitionName());

			// COMAPRE BIGGEST ID ELEMENT WITH COMPETITION POSITION IN LIST
			for (int w = 0; w < FIX_LIST_COMPETETIONS.size(); w++) {
				// Example: counts {10: 20, 11: 3} set biggestKey to 10; if sorting puts
				// competition 10 second, standingActualPosition becomes 1.
				if (FIX_LIST_COMPETETIONS.get(w).getId()
						.equals(String.valueOf(biggestKey))) {
					standingActualPosition = w;
				}

			}

		}

	}

	/**
	 * LOAD TEAM NEWS FROM GOOGLE
	 */
	private class AsyncDownNews extends AsyncTask<Void, Void, Void> {
		/**
		 * Filled through RssParser in doInBackground and handed to the news tab even when empty,
		 * for example when the device is offline.
		 */
		ArrayList<ObjectRssItem> listRssNews = new ArrayList<ObjectRssItem>();
		String query = "";
		String queryLocale;

		@Override
		protected void onPreExecute() {
			// The query language and team name are read on the main thread before the download;
			// the helper name falls back to teamName when it is null.
			queryLocale = Locale.getDefault().getLanguage();
			query = helper.getTeamName(teamID);
			if (query == null) {
				query = teamName;
			}
			fragmentNews.setRefreshing(true);
		}

		@Override
		protected Void doInBackground(Void... param) {

			if (helper.isDeviceOnline(getActivity())) {

				URL url = null;
				try {
					// Builds a Google News RSS search URL from the device language, the
					// URL-encoded team name and the helper's result count. A failure here ends the
					// task and shows an empty list.
					url = new URL("http://news.google.com/news?hl=" + queryLocale
							+ "&ie=UTF-8&output=rss&q=" + URLEncoder.encode(query, "UTF-8")
							+ "&num=" + helper.getNewsNumOfresults());
				} catch (MalformedURLException | UnsupportedEncodingException e) {
					e.printStackTrace();
					return null;
				}

				try {
					/**
					 * Handling XML
					 **/
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					/**
					 * Sending the URL to the RSS Handler
					 **/
					RssParser theRssHandler = new RssParser(listRssNews);
					xr.setContentHandler(theRssHandler);
					InputSource is = new InputSource(url.openStream());
					is.setEncoding("UTF-8");

					xr.parse(is);

					// Items are sorted with ComparatorDate before they reach the news tab.
					Collections.sort(listRssNews, new ComparatorDate());

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			fragmentNews.setRefreshing(false);
			fragmentNews.updateData(listRssNews);
		}

	}

	/**
	 * Position 0 reloads the Google News search, and position 1 loads the team's own feed when it
	 * has one; any other position does nothing.
	 */
	public void updateNews(int position) {
		if (position == 0) {
			new AsyncDownNews().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);			 
		}
		if (position == 1 && teamRssUrl != null) {
			new AsyncLoadFeed(teamRssUrl).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}


	/**
	 * LOAD TEAM SQUAD
	 */
	private class AsyncSquad extends AsyncTask<InputStream, Void, Boolean> {

		boolean LOADED = false;
		private ArrayList<ArrayList<ObjectPlayer>> listPlayers2layers;
		private ArrayList<String> listPlayersCategories;
		private ArrayList<ObjectPlayer> tempList;
		private ByteArrayBuffer baf;
		/**
		 * These are running sums, not averages: onPostExecute divides them by the player count.
		 * Each task instance starts them at 0.
		 */
		private int averageWeight = 0;
		private int averageHeight = 0;
		private int averageAge = 0;
		/**
		 * Parses the yyyy-MM-dd dates of birth used for the age sum.
		 */
		private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.ENGLISH);
		private Date date;
		private long time;

		@Override
		protected void onPreExecute() {
			// Reset on the main thread before the download, so onPostExecute gets empty lists if
			// nothing loads.
			arrayListPlayers = new ArrayList<ObjectPlayer>();
			listPlayers2layers = new ArrayList<ArrayList<ObjectPlayer>>();
			listPlayersCategories = new ArrayList<String>();
			tempList = new ArrayList<ObjectPlayer>();

		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				// The squad is a gzip-compressed JSON list found at the static base URL plus the
				// squad path, the team id and ".gz".
				URL url = new URL(helper.getUrlStatic()
						+ getResources().getString(R.string.url_team_sq)
						+ teamID + ".gz");

				int TIMEOUTCOUNTER = 0;
				InputStream in = null;

				if (helper.isDeviceOnline(getActivity())) {
					// Loop until connection opened or TIMEOUTCOUNTER=2
					while (!LOADED && TIMEOUTCOUNTER < 2) {
						// A FileNotFoundException, as for a missing file over HTTP, is retried
						// after a short pause, at most twice; other exceptions go to the outer
						// catch. If both tries fail, in stays null and the read below throws into
						// that catch.
						try {
							// Load JSON
							InputStream is = url.openConnection()
									.getInputStream();
							in = new GZIPInputStream(is);
							InputSource is1 = new InputSource(in);
							BufferedInputStream bis = new BufferedInputStream(
									is1.getByteStream());
							LOADED = true;

						} catch (FileNotFoundException e) {
							Thread.sleep(10);
							TIMEOUTCOUNTER++;
							in = null;
						}
					}

					int current = 0;
					// The whole decompressed body is copied into baf before JSON parsing.
					BufferedInputStream bis = new BufferedInputStream(in, 8096);
					baf = new ByteArrayBuffer(50);
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					bis.close();
					/*
					 * CONTINUE LOADING FROM JSON TO MEMORY
					 */
					Type collectionType = new TypeToken<ArrayList<ObjectPlayer>>() {
					}.getType();

					try {
						arrayListPlayers = gson.fromJson(new String(
								baf.toByteArray()), collectionType);

						// Players are grouped by runs of equal position: a new group starts
						// whenever the position differs from the previous player's. Example: G, G,
						// D, M give groups [[G, G], [D], [M]], titled by resolveSquadGroup of G, D
						// and M. A position that reappears after another one starts a second
						// group.
						if (arrayListPlayers.size() > 0) {

							String tempCategory = "";
							listPlayers2layers = new ArrayList<ArrayList<ObjectPlayer>>();
							listPlayersCategories = new ArrayList<String>();
							tempList = new ArrayList<ObjectPlayer>();

							for (int i = 0; i < arrayListPlayers.size(); i++) {
								// A failure while reading one player's values is ignored. Sums
								// added before the failure stay, so a bad date of birth keeps that
								// player's weight and height but adds no age, and the player still
								// counts in the divisor.
								try {
									averageWeight = averageWeight
											+ helper.integerValue(arrayListPlayers
													.get(i).getW());
									averageHeight = averageHeight
											+ helper.integerValue(arrayListPlayers
													.get(i).getH());
									date = sdf.parse(arrayListPlayers.get(i)
											.getDob());
									time = System.currentTimeMillis()
											- date.getTime();
									// The age in years is the first space-separated token of
									// TimeUtils' text for the time since birth.
									averageAge = averageAge
											+ helper.integerValue(TimeUtils
													.millisToLongDHMSPlayerYears(
															time).split(" ")[0]);
								} catch (Exception ex) {
								}

								if (i == 0) {
									tempCategory = arrayListPlayers.get(i)
											.getPos();
									listPlayersCategories.add(helper
											.resolveSquadGroup(tempCategory));
								}
								if (!tempCategory.equals(arrayListPlayers
										.get(i).getPos())) {
									tempCategory = arrayListPlayers.get(i)
											.getPos();
									listPlayersCategories.add(helper
											.resolveSquadGroup(tempCategory));
									listPlayers2layers.add(tempList);
									tempList = new ArrayList<ObjectPlayer>();
								}
								tempList.add(arrayListPlayers.get(i));
							}

							// The last run is added after the loop, because inside it only a
							// position change adds a group.
							listPlayers2layers.add(tempList);

						}
					} catch (Exception e) {
					}

				}
			} catch (Exception e) {
				LOADED = false;
			}

			// The returned value is not read; onPostExecute works only from the task's fields.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean loaded) {

			try {
				// Integer division truncates: weights 80, 76 and 91 sum to 247 and show as "82
				// kg". An empty or missing player list makes this throw, and the metrics are
				// skipped.
				fragmentInfo.initDashboardTeamMetrics(String.valueOf(
						averageWeight / arrayListPlayers.size()) + " kg",
						String.valueOf(averageHeight / arrayListPlayers.size())
								+ " cm", String.valueOf(averageAge
								/ arrayListPlayers.size())
								+ " years");
			} catch (Exception ex) {
			}

			// The squad tab is updated even when nothing loaded; it then gets the empty lists set
			// before the download.
			fragmentSquad.setRefreshing(false);
			fragmentSquad.updateData(listPlayersCategories, listPlayers2layers);
			fragmentSquad.expandCollapseList(true);

		}
	}

	/**
	 * LOAD TEAM STANDINGS
	 */
	private class AsyncDownStandings extends
			AsyncTask<InputStream, Void, Boolean> {

		boolean loaded = false;
		ByteArrayBuffer baf;
		long id;
		/**
		 * The team's 1-based table row as text; it stays empty when the team is not found.
		 */
		String teamPositionIntable = "";

		ObjectStanding objectStanding4Dashboard;

		@Override
		protected void onPreExecute() {
			arrayListStandings = new ArrayList<ObjectStanding>();
			objectStanding4Dashboard = new ObjectStanding();
			fragmentStandings.setRefreshing(true);
			Log.e("AsyncDownStandings", "onPreExecute");
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			try {

				// The table file is chosen by the id of the competition at standingActualPosition,
				// so createListsTeam or getStandings must have set the list and index first. An
				// empty list makes this throw into the outer catch.
				URL url = new URL(helper.getUrlStatic()
						+ getResources().getString(R.string.url_stan)
						+ FIX_LIST_COMPETETIONS.get(standingActualPosition)
								.getId() + ".gz");

				int TIMEOUTCOUNTER = 0;
				InputStream in = null;

				if (helper.isDeviceOnline(getActivity())) {
					// Loop until connection opened or TIMEOUTCOUNTER=2
					while (!loaded && TIMEOUTCOUNTER < 2) {
						try {

							InputStream is = url.openConnection()
									.getInputStream();
							in = new GZIPInputStream(is);
							InputSource is1 = new InputSource(in);
							BufferedInputStream bis = new BufferedInputStream(
									is1.getByteStream());
							loaded = true;

						} catch (FileNotFoundException e) {
							Thread.sleep(30);
							TIMEOUTCOUNTER++;
							in = null;
						}
					}

					int current = 0;
					BufferedInputStream bis = new BufferedInputStream(in, 8096);
					baf = new ByteArrayBuffer(50);

					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					bis.close();
					Type collectionType = new TypeToken<ArrayList<ObjectStanding>>() {
					}.getType();
					try {

						arrayListStandings = gson.fromJson(new String(
								baf.toByteArray()), collectionType);

						// The team's row is found by comparing each entry id as text with teamID;
						// the loop runs to the end, so a later match overrides an earlier one.
						for (int i = 0; i < arrayListStandings.size(); i++) {
							if (String.valueOf(arrayListStandings.get(i).getId())
									.equals(teamID)) {
								// Example: the team at index 3 is shown as position 4.
								teamPositionIntable = String.valueOf(i + 1);
								objectStanding4Dashboard = arrayListStandings
										.get(i);
							}
						}

					} catch (Exception e) {
						// Malformed JSON leaves an empty table rather than a partial one.
						arrayListStandings = new ArrayList<ObjectStanding>();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;

		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			try {
				// Results that arrive after the fragment is detached are dropped.
				if (FragmentTeam_Tab.this.isAdded()) {
					

					fragmentStandings.setRefreshing(false);
					fragmentStandings.updateData(arrayListStandings, false,
							mapForStandings);
					
					// The dashboard standing card is built on the first result and again after a
					// team change, not when getStandings switches competition.
					if (!isDashBoardStandingInitaited || isNewTeam) {
						fragmentInfo.initDashboardStandings(
								FIX_LIST_COMPETETIONS.get(
										standingActualPosition).getName(),
								teamPositionIntable, objectStanding4Dashboard);
						isDashBoardStandingInitaited = true;
					}

					// Cleared on each delivered result, so only another team change makes the card
					// rebuild again.
					isNewTeam = false;
				}
			} catch (Exception ex) {
			}
		}

	}

	/**
	 * LOAD TEAM FIXTURES
	 ***/
	private class AsyncFixtures extends AsyncTask<InputStream, Void, Boolean> {
		boolean LOADED = false;
		private ByteArrayBuffer baf;

		@Override
		protected void onPreExecute() {

			// Reset on the main thread before each download, so a failed load never reuses the
			// previous fixtures.
			arrayListFixtures = new ArrayList<ObjectFixture>();
			Log.e("AsyncFixtures", "onPreExecute");

		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			try {
				// The fixture file URL is the static base, the fixtures path resource, the team id
				// and ".gz".
				URL url = new URL(helper.getUrlStatic()
						+ getResources().getString(R.string.url_team_fix)
						+ teamID + ".gz");

				int TIMEOUTCOUNTER = 0;
				InputStream in = null;

				if (helper.isDeviceOnline(getActivity())) {
					// Loop until connection opened or TIMEOUTCOUNTER=2
					while (!LOADED && TIMEOUTCOUNTER < 2) {
						try {

							InputStream is = url.openConnection()
									.getInputStream();
							in = new GZIPInputStream(is);
							InputSource is1 = new InputSource(in);
							BufferedInputStream bis = new BufferedInputStream(
									is1.getByteStream());
							// LOADED turns true as soon as the stream opens. A failure in JSON
							// parsing or in building the lists turns it false again below.
							LOADED = true;

						} catch (FileNotFoundException e) {
							Thread.sleep(10);
							TIMEOUTCOUNTER++;
							in = null;
						}
					}

					int current = 0;
					BufferedInputStream bis = new BufferedInputStream(in, 8096);
					baf = new ByteArrayBuffer(50);

					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					bis.close();
					Type collectionType = new TypeToken<ArrayList<ObjectFixture>>() {
					}.getType();
					try {

						// A null or unparseable body throws here or in createListsTeam and sets
						// LOADED false, so onPostExecute takes the failure branch.
						arrayListFixtures = gson.fromJson(new String(
								baf.toByteArray()), collectionType);

						createListsTeam();

					} catch (Exception e) {
						LOADED = false;
					}

				}
			} catch (Exception e) {
				LOADED = false;
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			// Reads the LOADED field instead of the returned value, which is always false.
			if (FragmentTeam_Tab.this.isAdded() && LOADED) {
				Log.e("AsyncFixtures", "onPostExecute");

				fragmentFixtures.setRefreshing(false);
				fragmentInfo.setRefreshing(false);

				// the five fixed sections follow the tour stages
				fragmentFixtures.updateData(FIX_MATCHDAYS, FIX_2D,
						(TOUR_STAGES_COUNT + 5)
								- 1);
				// Expands the Upcoming group: with two tour stages it is at 2 + 5 - 1 = 6, the
				// last section.
				fragmentFixtures
						.expandGroup((TOUR_STAGES_COUNT + 5)
								- 1);

				fragmentInfo.initData(teamID, teamName, arrayListFixtures,
						FIX_TRASH, FIX_MATCHDAYS, FIX_2D, TOUR_STAGES_COUNT,
						FIX_MAP);

				// The competition card is set up only when competitions exist. The standings
				// download starts either way, because it reads FIX_LIST_COMPETETIONS, which this
				// same task has just built.
				if (FIX_LIST_COMPETETIONS != null
						&& FIX_LIST_COMPETETIONS.size() > 0) {
					fragmentStandings.initCardViewTeam(FIX_LIST_COMPETETIONS,
							standingActualPosition);
				}
				new AsyncDownStandings().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (FragmentTeam_Tab.this.isAdded()) {
				// On failure or when offline, the three indicators waiting on this task are
				// cleared. That includes the table's, since its task is not started on this path.
				fragmentFixtures.setRefreshing(false);
				fragmentInfo.setRefreshing(false);
				fragmentStandings.setRefreshing(false);
			}

		}

	}

	/**
	 * LOAD FEED FOR TEAM LOCALIZED
	 **/

	private class AsyncLoadFeed extends AsyncTask<InputStream, Void, Boolean> {

		String url;
		/**
		 * Each item is appended when its closing item tag is reached.
		 */
		ArrayList<ObjectRssItem> feeds = new ArrayList<ObjectRssItem>();

		XmlPullParserFactory pullParserFactory = null;
		XmlPullParser parser = null;
		String tagname;

		public AsyncLoadFeed(String url) {
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			fragmentNews.setRefreshing(true);
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {

				pullParserFactory = XmlPullParserFactory.newInstance();
				pullParserFactory.setNamespaceAware(true);
				parser = pullParserFactory.newPullParser();

				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet method = new HttpGet(new URI(url));
				HttpResponse res = client.execute(method);
				InputStream is = res.getEntity().getContent();

				parser.setInput(new InputStreamReader(is));
				int eventType = parser.getEventType();

				// Before the first item this object collects only channel-level tags such as the
				// channel title. It is replaced at the first item start and never added.
				ObjectRssItem feed = new ObjectRssItem();
				String text = "";
				while (eventType != XmlPullParser.END_DOCUMENT) {
					// getName returns null for text events, but tagname is compared only in the
					// tag cases.
					tagname = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						// With namespace awareness, getName returns local names, so a prefixed tag
						// matches by its local part.
						if (tagname.equalsIgnoreCase("item"))
							feed = new ObjectRssItem();
						else if (tagname.equalsIgnoreCase("enclosure"))
							feed.setImage(parser.getAttributeValue(null, "url"));
						break;
					case XmlPullParser.TEXT:
						// The latest text event is kept until an end tag assigns it to the current
						// feed.
						text = parser.getText();
						break;
					case XmlPullParser.END_TAG:
						if (tagname.equalsIgnoreCase("item"))
							feeds.add(feed);
						else if (tagname.equalsIgnoreCase("title"))
							feed.setTitle(text);
						else if (tagname.equalsIgnoreCase("description"))
							feed.setDescription(text);
						else if (tagname.equalsIgnoreCase("link"))
							feed.setLink(text);
						else if (tagname.equalsIgnoreCase("pubDate"))
							feed.setDate(text);
						break;
					default:
						break;
					}
					eventType = parser.next();
				}

			} catch (Exception e) {
				// Items appended before a failure remain in feeds and are still shown.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			fragmentNews.setRefreshing(false);
			fragmentNews.updateData(feeds);
		}
	}

	/**
	 * Fetches the tweets at the URL chosen by generateTwitterUrl and hands them to the Twitter
	 * tab; the URL is fixed when the task is created.
	 */
	private class DownloadTwitter extends
			AsyncTask<InputStream, Void, Boolean> {

		private ArrayList<ObjectTweet> listTwitter;
		private String url;
		private String search = null;

		public DownloadTwitter(String url) {
			this.url = url;
			Log.e("tw url ", url);
		}

		@Override
		protected void onPreExecute() {
			fragmentTwitter.setRefreshing(true);
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			search = helper.getTwitterStream(url);

			// A response of 100 characters or fewer counts as no result and is shown as an empty
			// list.
			if (search != null && search.length() > 100) {
				listTwitter = helper.jsonSearchToTwitter(search);
			} else {
				listTwitter = new ArrayList<ObjectTweet>();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			fragmentTwitter.setRefreshing(false);
			fragmentTwitter.updateData(listTwitter);
		}

	}

	/**
	 * Switches the table to the competition at position in FIX_LIST_COMPETETIONS and downloads it;
	 * the dashboard card is not rebuilt unless isNewTeam is set.
	 */
	public void getStandings(int position) {
		this.standingActualPosition = position;
		new AsyncDownStandings().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class MyAdapter extends FragmentPagerAdapter {
		/**
		 * Tab titles in page order. Their count sets getCount, and getItem must return the
		 * fragments in the same order.
		 */
		private final String[] TITLES = { getResources().getString(R.string.info), // 0
				getResources().getString(R.string.fixtures), // 1
				getResources().getString(R.string.table), // 2
				getResources().getString(R.string.str_label_squad), // 3
				getResources().getString(R.string.news), // 4
				getResources().getString(R.string.twitter), // 5
				};


		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 5, and any larger position, returns the Twitter tab.
			return position == 0 ? fragmentInfo
					: position == 1 ? fragmentFixtures
							: position == 2 ? fragmentStandings
									: position == 3 ? fragmentSquad
									: position == 4 ? fragmentNews
											: fragmentTwitter;
		}

	}

}
