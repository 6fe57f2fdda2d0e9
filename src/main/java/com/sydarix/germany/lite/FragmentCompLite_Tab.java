/*
 * Shows a competition screen as four pager tabs (table, live table, fixtures and player stats) and
 * fills each tab from gzipped JSON downloaded by background tasks. onCreateView and reload start
 * the table and top-player downloads. When the table task finishes, it starts the live-table and
 * fixtures downloads, which read the listStanding and MAPA_STANDING_NORMAL that it filled. Each
 * task resets its data in onPreExecute, parses into it in doInBackground, and hands it to its
 * child fragment in onPostExecute only while this fragment is still added. reloadTopPlayer changes
 * which player statistic is fetched and then refetches it.
 */
package com.sydarix.germany.lite;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentFixtures;
import com.sydarix.germany.a.fragment.Fragment_Parent;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectTopPlayer;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;

public class FragmentCompLite_Tab extends Fragment_Parent {

	private PagerSlidingTabStrip tabs = null;
	private ViewPager pager = null;
	private MyAdapter adapter = null;

	private ArrayList<ObjectStanding> listStanding;
	private ArrayList<ObjectStanding> listStandingLive;

	private ArrayList<ObjectFixture> listFixtures;
	private ArrayList<ObjectTopPlayer> listTopPlayers;
	/**
	 * Maps a team id to that team's index in listStanding, only for teams that are also keys of
	 * ActivityMain.MAPA_LIVE_EVENTS_TEAMS; the table task fills it and the live-table task passes
	 * it on.
	 */
	private HashMap<Long, Integer> MAPA_STANDING_NORMAL;

	private String tsName;
	private String tsID;

	/**
	 * Created in onCreateView with empty lists and filled later through updateData calls from the
	 * download tasks.
	 */
	public FragmentCompLiteStanding fragStanding;
	public FragmentCompLiteStanding fragStandingLive;
	public FragmentFixtures fragFixtures;
	public FragmentCompLiteTopPlayers fragTopPlayers;

	/**
	 * Static, so every instance of this fragment shares the fixture groups and their matchday
	 * labels; createListsCompetions writes them on a background thread and
	 * AsyncDownloadFixtures.onPostExecute reads them.
	 */
	public static ArrayList<ArrayList<ObjectFixture>> COMPETETION_LIST_FIXTURES_2_LAYERS = new ArrayList<ArrayList<ObjectFixture>>();
	public static ArrayList<String> COMPETETION_LIST_FIXTURES_MATCHDAYS = new ArrayList<String>();

	/**
	 * Path part placed between the static base URL and tsID for the top-player download, kept
	 * together with topPlayersListType so that the fetched file and the list type shown stay
	 * matched; reloadTopPlayer changes both.
	 */
	public String topPlayersDownlaodSuffix = "ts/";
	public int topPlayersListType = Constants.TOP_PLAYER_GOALS;

	public FragmentCompLite_Tab(String tsName, String tsID) {
		this.tsName = tsName;
		this.tsID = tsID;
	}

	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.widget_pager_comp_lite, container,
				false);

		// The child fragments must exist before MyAdapter is built, because the adapter copies
		// these fields into its FRAGMENTS array when it is constructed.
		fragTopPlayers = FragmentCompLiteTopPlayers.newInstance(new ArrayList<ObjectTopPlayer>());
		fragStanding = FragmentCompLiteStanding.newInstance(
				new ArrayList<ObjectStanding>(), new ArrayList<>(), Constants.PARENT_ACTIVITY_COMPETITION_LIGHT, Constants.TYPE_COMP_LIGHT, null);

		fragStandingLive = FragmentCompLiteStanding.newInstance(
				new ArrayList<ObjectStanding>(),
				new ArrayList<>(), Constants.PARENT_ACTIVITY_COMPETITION_LIGHT, Constants.TYPE_COMP_LIGHT, null);

		fragFixtures = FragmentFixtures.newInstance(
				new ArrayList<>(), new ArrayList<>(),
				Constants.PARENT_ACTIVITY_COMPETITION_LIGHT, Constants.TYPE_COMP_LIGHT);

		pager = (ViewPager) v.findViewById(R.id.pager_comp_lite);

		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs_comp_lite);

		adapter = new MyAdapter(getFragmentManager());

		// Converts 4 dp to pixels for the current screen density; for example, a density of 2.0
		// gives a margin of 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		// The adapter has four pages, so a limit of 4 keeps every tab's fragment alive while the
		// user swipes, and data pushed to a tab that is not visible is not lost.
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(adapter);
		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);

		// Only the table and top-player tasks start here; the table task starts the live-table and
		// fixtures tasks itself once its data is ready.
		new AsyncDownloadTable().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
		new AsyncDownloadTopPlayers().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);

		return v;

	};

	/**
	 * Serves a fixed set of four pages, where each index pairs a title in TITLES with a fragment
	 * in FRAGMENTS, so the two arrays must keep the same order and length.
	 */
	private class MyAdapter extends FragmentPagerAdapter {

		private final String[] TITLES = {
				getResources().getString(R.string.table),
				getResources().getString(R.string.live_table),
				getResources().getString(R.string.fixtures),
				getResources().getString(R.string.player_stats) };
		/**
		 * Filled from the fragment fields at construction, so fragments assigned to those fields
		 * later are not picked up by this adapter.
		 */
		private final Fragment[] FRAGMENTS = { fragStanding, fragStandingLive,
				fragFixtures, fragTopPlayers };

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position runs from 0 to 3, matching getCount.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			return FRAGMENTS[position];
		}

	}

	/**
	 * Groups fixtures into runs of consecutive equal getR() values, so the input must already be
	 * ordered by round. For example, rounds 1,1,2,2,1 give three groups labelled "… 1", "… 2" and
	 * "… 1". Empty input gives empty lists, and null input throws NullPointerException, which is
	 * swallowed by the caller's catch.
	 */
	public void createListsCompetions(ArrayList<ObjectFixture> input) {

		// Assigns new lists instead of clearing the old ones, so lists that fragFixtures already
		// holds from an earlier load are left unchanged.
		COMPETETION_LIST_FIXTURES_2_LAYERS = new ArrayList<ArrayList<ObjectFixture>>();
		COMPETETION_LIST_FIXTURES_MATCHDAYS = new ArrayList<String>();
		if (input.isEmpty())
			return;

		ArrayList<ObjectFixture> tmpList = new ArrayList<ObjectFixture>();

		for (int i = 0; i < input.size(); i++) {

			if (i == 0) {
				tmpList.add(input.get(0));
				continue;
			}

			// Compares each fixture with the last one in the current group; a different round
			// closes that group and starts a new one.
			if (input.get(i).getR().equals(tmpList.get(tmpList.size() - 1).getR())) {
				tmpList.add(input.get(i));
				continue;
			} else {
				COMPETETION_LIST_FIXTURES_2_LAYERS.add(tmpList);
				// The label uses the round of the group's first fixture, and all fixtures in the
				// group share that round.
				COMPETETION_LIST_FIXTURES_MATCHDAYS.add(getResources().getString(R.string.str_fragment_fixtures_matchday) + " " + tmpList.get(0).getR());
				

				tmpList = new ArrayList<ObjectFixture>();
				tmpList.add(input.get(i));
			}

		}

		// The loop only closes a group when the round changes, so the last group is added here.
		COMPETETION_LIST_FIXTURES_2_LAYERS.add(tmpList);
		COMPETETION_LIST_FIXTURES_MATCHDAYS.add(getResources().getString(
				R.string.str_fragment_fixtures_matchday)
				+ " " + tmpList.get(0).getR());

	}

	public void expandCollapseListFixtures(boolean isExpanded) {

		fragFixtures.expandCollapseList(isExpanded);

	}

	/**
	 * Creates new task objects each time, because an AsyncTask instance can execute only once; the
	 * live table and fixtures are refreshed through the table task's onPostExecute.
	 */
	public void reload() {

		new AsyncDownloadTable().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
		new AsyncDownloadTopPlayers().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);

	}

	public void reloadTopPlayer(String playerStatName) {

		// The checks are independent ifs on localized strings. A name that matches none of them
		// leaves the type and suffix unchanged, so the same statistic is fetched again.
		if (playerStatName.equals(getResources().getString(R.string.goals))) {

			topPlayersListType = Constants.TOP_PLAYER_GOALS;
			topPlayersDownlaodSuffix = getResources().getString(R.string.url_ts);

		}

		if (playerStatName.equals(getResources().getString(R.string.cards_red))) {

			topPlayersListType = Constants.TOP_PLAYER_RC;
			topPlayersDownlaodSuffix = getResources().getString(
					R.string.url_ts_rc);

		}

		if (playerStatName.equals(getResources()
				.getString(R.string.cards_yellow))) {

			topPlayersListType = Constants.TOP_PLAYER_YC;
			topPlayersDownlaodSuffix = getResources().getString(
					R.string.url_ts_yc);

		}

		if (playerStatName.equals(getResources().getString(R.string.substitution_in))) {

			topPlayersListType = Constants.TOP_PLAYER_SIN;
			topPlayersDownlaodSuffix = getResources()
					.getString(R.string.url_ts_sin);

		}

		if (playerStatName
				.equals(getResources().getString(R.string.substitution_out))) {

			topPlayersListType = Constants.TOP_PLAYER_SOUT;
			topPlayersDownlaodSuffix = getResources().getString(
					R.string.url_ts_sout);

		}

		new AsyncDownloadTopPlayers().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);

	}

	// ASYNC DOWNLOAD TOP PLAYERS

	public class AsyncDownloadTopPlayers extends
			AsyncTask<InputStream, Void, Boolean> {

		ByteArrayBuffer buffer;
		/**
		 * Set per task instance, so each new execution starts with a fresh retry state.
		 */
		boolean LOADED = false;

		@Override
		protected void onPreExecute() {
			fragTopPlayers.setRefreshing(true);
			// Reset before the download, so a failed or offline fetch shows an empty list rather
			// than the previous statistic.
			listTopPlayers = new ArrayList<ObjectTopPlayer>();
		}

		@Override
		protected Boolean doInBackground(InputStream... arg0) {

			InputStream is = null;

			try {

				// For example, with the suffix "ts/" and tsID "12", the file is the static base
				// URL followed by "ts/12.gz".
				URL url = new URL(helper.getUrlStatic() + topPlayersDownlaodSuffix + tsID + ".gz");

				Type collectionType = null;

				int counter = 0;

				// When helper.isDeviceOnline reports false, nothing is fetched and onPostExecute
				// shows the empty list set in onPreExecute.
				if (helper.isDeviceOnline(getActivity())) {

					// Tries at most twice. A FileNotFoundException waits 10 ms and retries, while
					// any other exception escapes to the outer catch.
					while (!LOADED && counter < 2) {
						try {

							is = url.openConnection().getInputStream();

							is = new GZIPInputStream(is);

							InputSource inputSource = new InputSource(is);
							BufferedInputStream bufis = new BufferedInputStream(
									inputSource.getByteStream());

							LOADED = true;

						} catch (FileNotFoundException e) {

							Thread.sleep(10);

							is = null;
							counter++;
						}
					}

					// If both attempts failed, is stays null and the first read throws; the outer
					// catch absorbs that, and the list keeps its onPreExecute value.
					BufferedInputStream bis = new BufferedInputStream(is, 8096);
					buffer = new ByteArrayBuffer(50);

					int current = 0;

					// Copies the decompressed stream byte by byte into a growable buffer, starting
					// at capacity 50, before decoding it with the platform default charset.
					while ((current = bis.read()) != -1) {
						buffer.append((byte) current);
					}

					bis.close();

					// Gson needs a full Type to build ArrayList<ObjectTopPlayer>, because generic
					// element types are erased at runtime.
					collectionType = new TypeToken<ArrayList<ObjectTopPlayer>>() {
					}.getType();

					try {
						// A parse failure is swallowed, leaving the empty list from onPreExecute
						// in place.
						listTopPlayers = gson.fromJson(
								new String(buffer.toByteArray()), collectionType);

					} catch (Exception e) {

					}

				}

			} catch (Exception e) {

				LOADED = false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Skips UI updates once the fragment has been detached, since the task may finish
			// after the user has left the screen.
			if (isAdded()) {
				fragTopPlayers.setRefreshing(false);
				// topPlayersListType is read here, after the download, so it must still match the
				// suffix that the download used.
				fragTopPlayers.updateData(listTopPlayers, topPlayersListType);
			}

		}

	}

	// ASYNC DOWNLOAD FIXTURES

	public class AsyncDownloadFixtures extends
			AsyncTask<InputStream, Void, Boolean> {

		ByteArrayBuffer buffer;
		boolean LOADED = false;

		@Override
		protected void onPreExecute() {
			fragFixtures.setRefreshing(true);
			listFixtures = new ArrayList<ObjectFixture>();
			// Reset like the list above, so a failed download shows no fixtures of an earlier load.
			COMPETETION_LIST_FIXTURES_2_LAYERS = new ArrayList<ArrayList<ObjectFixture>>();
			COMPETETION_LIST_FIXTURES_MATCHDAYS = new ArrayList<String>();
		}

		@Override
		protected Boolean doInBackground(InputStream... arg0) {

			InputStream is = null;

			try {

				// Fixtures use the R.string.url_fix path part with the same tsID and ".gz" ending
				// as the other downloads.
				URL url = new URL(helper.getUrlStatic() + getResources().getString(R.string.url_fix) + tsID + ".gz");

				Type collectionType = null;

				int counter = 0;

				if (helper.isDeviceOnline(getActivity())) {

					while (!LOADED && counter < 2) {
						try {

							is = url.openConnection().getInputStream();

							is = new GZIPInputStream(is);

							InputSource inputSource = new InputSource(is);
							BufferedInputStream bufis = new BufferedInputStream(
									inputSource.getByteStream());

							LOADED = true;

						} catch (FileNotFoundException e) {

							Thread.sleep(10);

							is = null;
							counter++;
						}
					}

					BufferedInputStream bis = new BufferedInputStream(is, 8096);
					buffer = new ByteArrayBuffer(50);

					int current = 0;

					while ((current = bis.read()) != -1) {
						buffer.append((byte) current);
					}

					bis.close();

					collectionType = new TypeToken<ArrayList<ObjectFixture>>() {
					}.getType();

					try {
						listFixtures = gson.fromJson(new String(
								buffer.toByteArray()), collectionType);

						// Grouping runs on the background thread, so onPostExecute only reads the
						// finished static lists.
						createListsCompetions(listFixtures);

					} catch (Exception e) {

					}

				}

			} catch (Exception e) {

				LOADED = false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (isAdded()) {
				fragFixtures.setRefreshing(false);
				// Opens the fixtures list at the group given by the first standing's getPg(),
				// which is taken as 1-based. For example, getPg() 5 selects index 4, and 0 stays
				// 0. The table task has finished before this one started; without a table, index 0
				// is used.
				int group2select = 0;

				if (listStanding != null && listStanding.size() > 0
						&& listStanding.get(0) != null)
					group2select = listStanding.get(0).getPg();

				if (group2select > 0)
					group2select--;

				// An empty download passes two empty lists with index 0.
				fragFixtures.updateData(COMPETETION_LIST_FIXTURES_MATCHDAYS,
						COMPETETION_LIST_FIXTURES_2_LAYERS, group2select);
			}

		}

	}

	// ASYNC DOWNLOAD TABLE

	public class AsyncDownloadTable extends AsyncTask<InputStream, Void, Boolean> {

		ByteArrayBuffer buffer;
		boolean LOADED = false;
		boolean isLeagueChange = false;

		@Override
		protected void onPreExecute() {
			fragStanding.setRefreshing(true);
			listStanding = new ArrayList<ObjectStanding>();
			// Rebuilt on every table load, so teams that are no longer live drop out of the map.
			MAPA_STANDING_NORMAL = new HashMap<Long, Integer>();
		}

		@Override
		protected Boolean doInBackground(InputStream... arg0) {

			InputStream is = null;

			try {
				URL url = new URL(helper.getUrlStatic()
						+ getResources().getString(R.string.url_stan) + tsID + ".gz");

				Type collectionType = null;
				int counter = 0;

				if (helper.isDeviceOnline(getActivity())) {

					while (!LOADED && counter < 2) {
						try {
							is = url.openConnection().getInputStream();
							is = new GZIPInputStream(is);

							InputSource inputSource = new InputSource(is);
							BufferedInputStream bufis = new BufferedInputStream(inputSource.getByteStream());

							LOADED = true;

						} catch (FileNotFoundException e) {

							Thread.sleep(10);

							is = null;
							counter++;
						}
					}

					BufferedInputStream bis = new BufferedInputStream(is, 8096);
					buffer = new ByteArrayBuffer(50);
					int current = 0;

					while ((current = bis.read()) != -1) {
						buffer.append((byte) current);
					}

					bis.close();

					collectionType = new TypeToken<ArrayList<ObjectStanding>>() {
					}.getType();

					try {

						listStanding = gson.fromJson(new String(buffer.toByteArray()), collectionType);

						// For example, if the team at index 3 has id 42 and 42 is a key of the
						// live-events map, the entry 42 -> 3 is stored; teams that are not live
						// are left out.
						for (int i = 0; i < listStanding.size(); i++) {

							if (ActivityMain.MAPA_LIVE_EVENTS_TEAMS != null
									&& ActivityMain.MAPA_LIVE_EVENTS_TEAMS.containsKey(listStanding.get(i).getId())) {
								MAPA_STANDING_NORMAL.put(listStanding.get(i).getId(), i);

							}

						}

					} catch (Exception e) {

					}

				}

			} catch (Exception e) {

				LOADED = false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (isAdded()) {
				// The live table and the fixtures start only after the normal table has finished,
				// because the live table reads MAPA_STANDING_NORMAL and the fixtures read
				// listStanding, which the table task fills. Starting them from onCreateView or reload
				// would let them run against empty data.
				new AsyncDownloadTableLive().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				new AsyncDownloadFixtures().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				fragStanding.setRefreshing(false);
				// The false and null arguments to updateData mark this as the normal table, while
				// the live task passes true.
				fragStanding.updateData(listStanding, false, null);
			}

		}

	}

	// ASYNC DOWNLOAD TABLE LIVE

	public class AsyncDownloadTableLive extends
			AsyncTask<InputStream, Void, Boolean> {

		ByteArrayBuffer buffer;
		boolean LOADED = false;
		boolean isLeagueChange = false;

		@Override
		protected void onPreExecute() {
			fragStandingLive.setRefreshing(true);
			listStandingLive = new ArrayList<ObjectStanding>();
		}

		@Override
		protected Boolean doInBackground(InputStream... arg0) {

			InputStream is = null;

			try {

				// The live table comes from the same path as the normal table, with "_lt.gz"
				// replacing ".gz" after tsID.
				URL url = new URL(
						helper.getUrlStatic()
								+ getResources().getString(R.string.url_stan)
								+ tsID + "_lt.gz");

				Type collectionType = null;

				int counter = 0;

				if (helper.isDeviceOnline(getActivity())) {

					while (!LOADED && counter < 2) {
						try {

							is = url.openConnection().getInputStream();

							is = new GZIPInputStream(is);

							InputSource inputSource = new InputSource(is);
							BufferedInputStream bufis = new BufferedInputStream(
									inputSource.getByteStream());

							LOADED = true;

						} catch (FileNotFoundException e) {

							Thread.sleep(10);

							is = null;
							counter++;
						}
					}

					BufferedInputStream bis = new BufferedInputStream(is, 8096);
					buffer = new ByteArrayBuffer(50);

					int current = 0;

					while ((current = bis.read()) != -1) {
						buffer.append((byte) current);
					}

					bis.close();

					collectionType = new TypeToken<ArrayList<ObjectStanding>>() {
					}.getType();

					try {

						listStandingLive = gson.fromJson(new String(
								buffer.toByteArray()), collectionType);

					} catch (Exception e) {

					}

				}

			} catch (Exception e) {

				LOADED = false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (isAdded()) {
				fragStandingLive.setRefreshing(false);
				// Passes MAPA_STANDING_NORMAL together with the live standings; the map was
				// finished before this task started, because the table task starts this task from
				// its own onPostExecute.
				fragStandingLive.updateDataLive(listStandingLive, true, null, MAPA_STANDING_NORMAL);
			}

		}

	}

}
