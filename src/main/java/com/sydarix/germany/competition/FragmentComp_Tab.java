/*
 * Shows one competition as five swipeable tabs (table, fixtures, player stats, stats dashboard,
 * teams) and fills them from a gzipped JSON file downloaded from a static server. onCreateView
 * builds the five child fragments, wires them into the pager and starts an AsyncDownloader.
 * reload, reloadHistoryLeague and updateData start further downloads. The downloader parses the
 * file into leagueAppObject and derives the team list and the matchday groups; on success
 * AsyncUpdateViews pushes everything into the child fragments on the UI thread. The spinner
 * positions chosen for standings and top players are kept in fields, so each reload redraws the
 * same view.
 */
package com.sydarix.germany.competition;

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
import android.widget.Spinner;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentFixtures;
import com.sydarix.germany.a.fragment.FragmentTeams;
import com.sydarix.germany.a.fragment.Fragment_Parent;
import com.sydarix.germany.a.utils.ComparatorTeamName;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.objects.LeagueAppObject;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectTeam;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;

public class FragmentComp_Tab extends Fragment_Parent{
	
	/**
	 * Matchday groups built by createListsCompetions, index-aligned with
	 * COMPETETION_LIST_FIXTURES_MATCHDAYS. They are static, so all instances share them, and each
	 * build reassigns them rather than clearing them, so a list already handed out keeps its old
	 * contents.
	 */
	public static ArrayList<ArrayList<ObjectFixture>> COMPETETION_LIST_FIXTURES_2_LAYERS = new ArrayList<ArrayList<ObjectFixture>>();
	public static ArrayList<String> COMPETETION_LIST_FIXTURES_MATCHDAYS = new ArrayList<String>();
	public static int ACTUAL_NAVIGATION_ITEM = 0;
	
	
	/**
	 * Passed unchanged to the standing, fixtures and teams fragments.
	 */
	private int parentActivity = 0;
	private ObjectComepetition objectComepetition = null;
	/**
	 * Parsed download, null until the first successful load and set back to null when parsing
	 * fails; the change methods show nothing while it is null.
	 */
	private LeagueAppObject leagueAppObject = null;
	private PagerSlidingTabStrip tabs = null;
	private ViewPager pager = null;
	private MyAdapter adapter = null;
	/**
	 * Appended to the competition's download name before .gz, and empty for the current file.
	 * reloadHistoryLeague sets it and updateData clears it, while reload keeps whatever is set.
	 */
	private String downloadingObjectSuffix = "";
	

	private Spinner toolbarSpinner;
	
	/* FRAGMENTS */
	public FragmentCompDashboard fragCompStats;
	public FragmentCompTopPlayers fragTopPlayers;
	public FragmentCompStanding fragStanding;
	public FragmentFixtures fragFixtures;
    public FragmentTeams fragTeams;
    
    /* NAVIGATION ITEM VARIABLES */
    private int fragmentFixturesGroup2Expand = 0;
    /**
     * Last chosen spinner positions, stored even before data arrives so AsyncUpdateViews reapplies
     * them after every load.
     */
    private int spinnerPositionStanding = 0;
    private int spinnerPosistionTopPlayers = 0;
	
	public static FragmentComp_Tab newInstance(ObjectComepetition objectComepetition, int parentActivity) {
		return new FragmentComp_Tab(objectComepetition, parentActivity);
	}

	/**
	 * Keeps only the arguments; the view and child fragments are built in onCreateView.
	 */
	public FragmentComp_Tab(ObjectComepetition objectComepetition, int parentActivity){
		this.objectComepetition = objectComepetition;
		this.parentActivity = parentActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.widget_pager_comp, container, false);
		// Child fragments are created with empty data before MyAdapter, because its FRAGMENTS
		// array copies these references when constructed. The dashboard gets leagueAppObject,
		// which is null on the first creation.
		fragStanding = FragmentCompStanding.newInstance(new ArrayList<ObjectStanding>(), new ArrayList<>(), parentActivity, Constants.TYPE_COMP, null);
		fragTopPlayers = FragmentCompTopPlayers.newInstance(new ArrayList<>());
		fragCompStats = FragmentCompDashboard.newInstance(leagueAppObject);
		fragFixtures = FragmentFixtures.newInstance(new ArrayList<String>(), new ArrayList<ArrayList<ObjectFixture>>(), parentActivity, Constants.TYPE_COMP);
		fragTeams = FragmentTeams.newInstance(new ArrayList<ObjectTeam>(), parentActivity); 
		pager = (ViewPager)view.findViewById(R.id.pager_comp);
		tabs = (PagerSlidingTabStrip)view.findViewById(R.id.tabs_comp);

		// The host activity must be ActivityMain; its toolbar spinner is needed by
		// manageSpinnerVisibility below.
		toolbarSpinner = ((ActivityMain)getActivity()).toolbarSpinner;
		
		adapter = new MyAdapter(getFragmentManager());
		
		// 4 dp converted to pixels for the current screen, e.g. 8 px at density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		// 1- Set Max page limit - 2- Set Adapter - 3- Set Page margin
		
		pager.setOffscreenPageLimit(5);
		// The offscreen limit of 5 set above covers all five pages, so every child fragment stays
		// alive and can receive data while not visible.
		pager.setAdapter(adapter);
		pager.setPageMargin(pageMargin);
		// The tab strip reads titles and page count from the adapter, so it is linked only after
		// setAdapter.
		tabs.setViewPager(pager);
		manageSpinnerVisibility();
		
		// START LOAD INFO FROM SERVER
	    new AsyncDownloader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		return view;
	}

	
	/**
	 * Groups consecutive fixtures that share getR() into one list per matchday, so the input must
	 * be ordered by round; empty input gives empty lists. For example, rounds 1,1,2,2,2 give two
	 * groups of sizes 2 and 3, labelled with the matchday string plus " 1" and " 2". A round that
	 * reappears later, out of order, starts a new group.
	 */
	public void createListsCompetions(ArrayList<ObjectFixture> input){
		//-- Create list of lists
		COMPETETION_LIST_FIXTURES_2_LAYERS = new ArrayList<ArrayList<ObjectFixture>>();
		COMPETETION_LIST_FIXTURES_MATCHDAYS = new ArrayList<String>();
		// Returning early keeps both lists empty; without it the final add would read the first
		// element of an empty group.
		if (input.isEmpty()) return;
		
		ArrayList<ObjectFixture> tmpList = new ArrayList<ObjectFixture>();
		
		for (int i=0; i<input.size(); i++){
			if (i==0){
				tmpList.add(input.get(0));
			}
			else{
				// Compared with the round of the group's last fixture, which equals its first,
				// since a group only holds one round.
				if (input.get(i).getR().equals(tmpList.get(tmpList.size()-1).getR())){
					tmpList.add(input.get(i));
				}
				else{
					COMPETETION_LIST_FIXTURES_2_LAYERS.add(tmpList);
					COMPETETION_LIST_FIXTURES_MATCHDAYS.add(getResources().getString(R.string.str_fragment_fixtures_matchday) + " " + tmpList.get(0).getR());
					tmpList = new ArrayList<ObjectFixture>();
					tmpList.add(input.get(i));
				}
			}
		}
		// The last group is never closed inside the loop, so it is added here.
		COMPETETION_LIST_FIXTURES_2_LAYERS.add(tmpList);
		COMPETETION_LIST_FIXTURES_MATCHDAYS.add(getResources().getString(R.string.str_fragment_fixtures_matchday) + " " + tmpList.get(0).getR());

	}

	/**
	 * Teams are keyed by their id, so each id appears once and a later game overwrites an earlier
	 * entry. Both sides of each game are read, so a cup team that only played away is listed too.
	 * The list is sorted afterwards because HashMap iteration order is unspecified.
	 */
	public void generateListTeams(){
		// Put Teams to HashMap and this will delete duplicates for us ;)
		HashMap<String, ObjectTeam> mapTeams = new HashMap<String, ObjectTeam>();
		for (int i=0; i<leagueAppObject.getGames().size(); i++){
			mapTeams.put(leagueAppObject.getGames().get(i).getT1i(), new ObjectTeam(leagueAppObject.getGames().get(i).getT1N(), leagueAppObject.getGames().get(i).getT1i()));
			mapTeams.put(leagueAppObject.getGames().get(i).getT2i(), new ObjectTeam(leagueAppObject.getGames().get(i).getT2N(), leagueAppObject.getGames().get(i).getT2i()));
		}
		
		// Replaced with a fresh list on each call, so teams from an earlier download are not kept.
		leagueAppObject.setListTeams(new ArrayList<ObjectTeam>());
		Iterator<Map.Entry<String, ObjectTeam>> it = mapTeams.entrySet().iterator();
	    while (it.hasNext()) {
	        @SuppressWarnings("rawtypes")
			Map.Entry pair = (Map.Entry)it.next();

	        leagueAppObject.getListTeams().add((ObjectTeam) pair.getValue());
	        it.remove(); // avoids a ConcurrentModificationException
	    }

	    // Sort Teams to ABC
	    Collections.sort(leagueAppObject.getListTeams(), new ComparatorTeamName());
	}

	
	
	/**
	 * Downloads again with the current competition and suffix, so after reloadHistoryLeague it
	 * fetches that same past season.
	 */
	public void reload(){
		new AsyncDownloader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * The season code stays set for later reload calls until updateData switches competition.
	 */
	public void reloadHistoryLeague(String historySeasonCode){
		downloadingObjectSuffix = historySeasonCode;
		new AsyncDownloader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/******************************************************************************
	 ******************************************************************************
	 * ASYNC DOWNLOADER
	 ******************************************************************************
	 ******************************************************************************/
	public class AsyncDownloader extends AsyncTask<InputStream, Void, Boolean>{
		/**
		 * Success flag read by onPostExecute. doInBackground always returns false, so this field,
		 * not the result, decides whether views update.
		 */
		boolean LOADED = false;
		boolean isLeagueChange = false;
		/**
		 * Raw decompressed bytes of the download, grown as bytes are appended, from an initial
		 * capacity of 50.
		 */
		ByteArrayBuffer baf;
		
		/**
		 * Runs on the UI thread before the download and turns on every tab's refresh indicator.
		 */
		@Override
		protected void onPreExecute() { 
			fragStanding.setRefreshing(true);
			fragTopPlayers.setRefreshing(true);
			fragCompStats.setRefreshing(true);
			fragFixtures.setRefreshing(true);
			fragTeams.setRefreshing(true);
		}
		
		
		@Override
		protected Boolean doInBackground(InputStream... params) {
		
			try {
				
				// The file name is the competition's download name plus the suffix, e.g. name X
				// and suffix S give XS.gz under the server path. A malformed URL falls to the
				// outer catch.
				URL url = new URL(helper.getUrlStatic() + getResources().getString(R.string.url_wc2014) + objectComepetition.getNameDown() + downloadingObjectSuffix + ".gz");				
				// When offline nothing is fetched, LOADED stays false and onPostExecute only stops
				// the indicators.
				if (helper.isDeviceOnline(getActivity())){

					int counter = 0;
					InputStream is = null;
					// At most two attempts. Only FileNotFoundException retries, after 10 ms; any
					// other error leaves the loop through the outer catch.
					while (!LOADED && counter < 2){
						try{
							is = url.openConnection().getInputStream();
							is = new GZIPInputStream( is );
							InputSource source = new InputSource( is );
							BufferedInputStream bi = new BufferedInputStream(source.getByteStream());
							LOADED = true;
						}catch(FileNotFoundException e){
							Thread.sleep(10);
							counter++;
							is = null;
						}
					}
					
					// If both attempts failed, is is still null and the read below throws, which
					// the outer catch turns into a failed load.
					BufferedInputStream bis = new BufferedInputStream(is, 8096);
					baf = new ByteArrayBuffer(50);
					
					int i = 0;
					// Reads the decompressed stream one byte at a time through an 8096-byte buffer
					// until end of stream.
					while ((i = bis.read()) != -1) {
					baf.append((byte) i);
					}

					bis.close();
					Type collectionType = new TypeToken<LeagueAppObject>(){}.getType();

					// A parsing error fails the load, so no view update runs on a partial object
					try {
						// The bytes are decoded with the platform default charset before Gson maps
						// the JSON onto LeagueAppObject.
						leagueAppObject = gson.fromJson(new String(baf.toByteArray()), collectionType);
						
						// REFRES IMAGE CACHE
						for (int i2=0; i2<leagueAppObject.getTableHome().size(); i2++){
							// Prefetches each home-table team's image into Picasso's cache, named
							// by team id, e.g. id 12 gives 12.png.
							Picasso.with(getActivity()).load(helper.getUrlStatic() + getResources().getString(R.string.url_img) + String.valueOf(leagueAppObject.getTableHome().get(i2).getId()) + ".png").fetch();
						}
						
						// Both derived structures are rebuilt here, before onPostExecute, so
						// AsyncUpdateViews reads the data of this download.
						generateListTeams();
						createListsCompetions(leagueAppObject.getGames());
						
						// The group to expand in the fixtures list is the matchday that the first row
						// of the first normal table played last: getPg() is 1-based, as in the lite view.
						if (leagueAppObject.getTableNormal() != null
								&& leagueAppObject.getTableNormal().get(0) != null
								&& leagueAppObject.getTableNormal().get(0).get(0) != null){
							// For example, getPg() of 5 selects group index 4, and 0 is clamped to
							// the first group.
							fragmentFixturesGroup2Expand = Math.max(0, leagueAppObject.getTableNormal().get(0).get(0).getPg() - 1);
						}
					} catch (Exception e) {
						LOADED = false;
						leagueAppObject = null;
					}
						
				}

				
			} catch (Exception e) {
				// Network, decompression and read errors end here as a failed load, leaving any
				// earlier leagueAppObject in place.
				LOADED = false;
			}
			
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The indicators stop whether or not the load succeeded.
			fragStanding.setRefreshing(false);
			fragTopPlayers.setRefreshing(false);
			fragCompStats.setRefreshing(false);
			fragFixtures.setRefreshing(false);
			fragTeams.setRefreshing(false);
			
			if (LOADED && leagueAppObject != null){
				// View updates run only after this download succeeded and parsed. Stale data is
				// kept on screen when the refresh fails.
				new AsyncUpdateViews().execute();
			}
		}
	}

	

	/**
	 * Stores the spinner position first so a later load reapplies it. Position 0 is the normal
	 * table, 1 the live table with the flag set, 2 home, 3 away, and 4 and 5 the last six and next
	 * six of one combined table. Only the first group of the normal and live tables is shown, and
	 * any other index just stores the position.
	 */
	public void changeDataStandings(int i){
		spinnerPositionStanding = i;
		if (leagueAppObject != null){
			if (i==0){
				fragStanding.updateData(leagueAppObject.getTableNormal().get(0), false, null);
			}
			if(i==1){
				fragStanding.updateData(leagueAppObject.getTableLive().get(0), true, null);
			}
			if(i==2){
				fragStanding.updateData(leagueAppObject.getTableHome(), false, null);
			}
			if(i==3){
				fragStanding.updateData(leagueAppObject.getTableAway(), false, null);
			}
			if(i==4){
				// Last 6
				fragStanding.updateDataStandingLastNext(leagueAppObject.getTableLastNext(), true);
			}
			if(i==5){
				// Next 6
				fragStanding.updateDataStandingLastNext(leagueAppObject.getTableLastNext(), false);
			}
		}
	}


	/**
	 * Same pattern as changeDataStandings: the position is stored, and 0 to 7 each pick one
	 * ranking list with its matching Constants type.
	 */
	public void changeDataTopScorer(int i){
		spinnerPosistionTopPlayers = i;
		if (leagueAppObject != null){
			if (i==0){
				// Top Scorers
				fragTopPlayers.updateData(leagueAppObject.getTopScorers(), Constants.TOP_PLAYER_GOALS);
			}
			if(i==1){
				// Penalty Scorers
				fragTopPlayers.updateData(leagueAppObject.getTopScorersPenalty(), Constants.TOP_PLAYER_PEN);
			}
			if(i==2){
				// Penalty Missed
				fragTopPlayers.updateData(leagueAppObject.getTopScorerspenaltyMissed(), Constants.TOP_PLAYER_PEN_MIS);
			}
			if(i==3){
				// Assists
				fragTopPlayers.updateData(leagueAppObject.getTopAssist(), Constants.TOP_PLAYER_ASS);
			}
			if(i==4){
				// Red cards
				fragTopPlayers.updateData(leagueAppObject.getTopRed(), Constants.TOP_PLAYER_RC);
			}
			if(i==5){
				// Yellow cards
				fragTopPlayers.updateData(leagueAppObject.getTopYellow(), Constants.TOP_PLAYER_YC);
			}
			if(i==6){
				// Substituted in
				fragTopPlayers.updateData(leagueAppObject.getTopSubIn(), Constants.TOP_PLAYER_SIN);
			}
			if(i==7){
				// Substituted out
				fragTopPlayers.updateData(leagueAppObject.getTopSubOut(), Constants.TOP_PLAYER_SOUT);
			}
			
		}
	}
	
	public void expandCollapseListFixtures(boolean isExpandAll){
		fragFixtures.expandCollapseList(isExpandAll);
	}
	
	
	/**
	 * Redraws the teams list rows from its existing adapter data without reloading.
	 */
	public void updateTeamsFavNotifAdapter(){
		fragTeams.getAdapter().notifyDataSetChanged();
	}
	
	
	// Reload only when a different competition is given
	public void updateData(ObjectComepetition objectComepetition){
		// Competitions are compared by name only. A switch also resets the history suffix, so the
		// current season is fetched.
		if (!this.objectComepetition.getName().equals(objectComepetition.getName())){
			this.objectComepetition = objectComepetition;
			downloadingObjectSuffix = "";
			new AsyncDownloader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * All work is in onPreExecute, which runs on the UI thread where child fragments may be
	 * touched; doInBackground does nothing.
	 */
	private class AsyncUpdateViews extends AsyncTask<InputStream, Void, Boolean>{
		
		@Override
		protected void onPreExecute() { 
			changeDataStandings(spinnerPositionStanding);
			changeDataTopScorer(spinnerPosistionTopPlayers);
			fragCompStats.updateData(leagueAppObject);
			// Passes the static lists that createListsCompetions just rebuilt, together with the
			// group to open.
			fragFixtures.updateData(COMPETETION_LIST_FIXTURES_MATCHDAYS, COMPETETION_LIST_FIXTURES_2_LAYERS, fragmentFixturesGroup2Expand);
			fragTeams.updateData(leagueAppObject.getListTeams());
		}
		
		@Override
		protected Boolean doInBackground(InputStream... params) {

			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
		}
	}
	
	
	
	/**
	 * Called after toolbarSpinner is set; it hides the shared toolbar spinner and shows the action
	 * bar title instead.
	 */
	public void manageSpinnerVisibility(){
			toolbarSpinner.setVisibility(View.GONE);
			((ActivityMain)getActivity()).actionBar.setDisplayShowTitleEnabled(true);
	}
	/******************************************************************************
	 ******************************************************************************
	 * PAGER
	 ******************************************************************************
	 ******************************************************************************/
	
	private class MyAdapter extends FragmentPagerAdapter {
		/**
		 * TITLES and FRAGMENTS are index-aligned: 0 table with standings, 1 fixtures, 2 player
		 * stats with top players, 3 stats with the dashboard, 4 teams.
		 */
		private final String[] TITLES = new String[] { getResources().getString(R.string.table), getResources().getString(R.string.fixtures),  getResources().getString(R.string.player_stats), getResources().getString(R.string.str_label_stats), getResources().getString(R.string.teams)};
		/**
		 * Built from the fields at construction time, so the child fragments must exist before the
		 * adapter is created.
		 */
		private final Fragment[] FRAGMENTS = new Fragment[] { fragStanding, fragFixtures, fragTopPlayers, fragCompStats, fragTeams };

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			// The page count comes from TITLES, so both arrays must keep the same length.
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			return FRAGMENTS[position];
		}
	}
}
