/*
 * Shows the detail screen for one match: a header with team names, score and logos sits above a
 * five-page tab pager for incidents, lineups, head-to-head fixtures, recent fixtures and
 * standings. Creating the view builds the five child fragments with empty lists and starts
 * AsyncDownloader. That task fetches a gzipped JSON match file for EVENT_ID on a pool thread,
 * parses it into matchObject, and precomputes lineup groups, a per-player incident map and win,
 * draw and loss tallies. Its onPostExecute pushes these into the child fragments, fills the header
 * and the action bar title, then starts the standings download (which chains the live standings
 * download) and a news RSS search. Every task keeps its results in fields of this fragment, and
 * every onPostExecute returns early once the fragment is no longer added.
 */
package com.sydarix.germany.match;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.Fragment_Parent;
import com.sydarix.germany.a.utils.ComparatorDate;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.news.RssParser;
import com.sydarix.germany.team.ActivityTeam;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectIncident;
import com.sydarix.objects.ObjectLineup;
import com.sydarix.objects.ObjectMatch;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStats2;
import com.sydarix.objects.ObjectStringInt;
import com.sydarix.objects.ObjectTeam;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Holds all downloaded data in fields that the background tasks and the UI thread share. Each task
 * resets its containers in onPreExecute, fills them in doInBackground, and hands them to the child
 * fragments in onPostExecute, so these fields are only complete after the matching onPostExecute
 * has run.
 */
public class FragmentMatch_Tab extends Fragment_Parent{
	private PagerSlidingTabStrip 								tabs 								= null;
	private ViewPager 											pager 								= null;
	private MyAdapter 											adapter 							= null;
	/**
	 * The parsed match. AsyncDownloader sets it to null when parsing throws or the team-one id is
	 * 0. The methods further down dereference it directly, so they should only run after a
	 * successful load.
	 */
	public ObjectMatch 											matchObject 						= null;
	/**
	 * The normal league table, replaced by AsyncDownloadTable. If its JSON fails to parse, it
	 * stays as the empty list created in that task's onPreExecute.
	 */
	private ArrayList<ObjectStanding>							listStanding						= null;
	/**
	 * The live league table, downloaded by AsyncDownloadTableLive after the normal table and shown
	 * when standingActualPosition is 1.
	 */
	private ArrayList<ObjectStanding>							listStandingLive					= null;
	/**
	 * Maps a team id to its row index in listStanding. It only holds teams that are also keys of
	 * ActivityMain.MAPA_LIVE_EVENTS_TEAMS, and it is handed to the standings fragment together
	 * with the live table.
	 */
	private HashMap<Long, Integer>								MAPA_STANDING_NORMAL	;
	
	private RelativeLayout 										relativeLayoutHeader;
	private TextView 											textHomeETam, textAwayteam, textResult1, textResult2, textResult1Pen, textResult2Pen, textResulHalf;
	private ImageView 											imageViewTeam1, imageViewTeam2, imageViewTeam1Notif, imageViewTeam2Notif, imageViewTeam1Fav, imageViewTeam2Fav;
	/**
	 * Maps a player name from getPlayer to that player's (time, incident id) pairs, in the order
	 * the incidents arrive in the match file. createListIncidents builds it, and updateLineup
	 * passes it to the lineup view for both teams.
	 */
	private HashMap<String, ArrayList<ObjectStringInt>> 		MAP_PLAYER_INCIDENTS;
	private FragmentMatchIncidents 								fragIncidents;
	private FragmentMatchLineup 								fragLineup;
	/**
	 * The category lists and the 2D lists run in parallel: category i is the label for group i in
	 * the matching list2d, one pair per team.
	 */
	private ArrayList<String> 									lineup1categories, lineup2categories;
	private ArrayList<ArrayList<ObjectLineup>> 					lineup1list2d, lineup2list2d;
	private FragmentMatchFixturesH2H 							fragFixturesH2H;
	private FragmentMatchFixturesLast 							fragFixturesLast;
	/**
	 * Each stats list holds fifteen ObjectStats2 counters addressed by fixed index. val1 belongs
	 * to team one and val2 to team two, and the createListStats methods fill them.
	 */
	private ArrayList<ObjectStats2> 							arrayListStatsH2H, arrayListStatsLastMatches;
	/**
	 * The circles lists record one short result code per counted fixture, in fixture order, next
	 * to the stats for the same tab.
	 */
	private ArrayList<String> 									fixGroupsH2H, h2hStatsCircles, fixGroupsLast, team2StatsCircles, team1StatsCircles;
	private ArrayList<ArrayList<ObjectFixture>> 				fixChildensH2H, fixChildensLast;
	private FragmentMatchStanding 								fragStanding;
	/**
	 * The countdown shown in the action bar before kick-off. setActionBarTitle cancels it before
	 * it starts a new one.
	 */
	public CountDownTimer 										countDownTimer;
	private HashMap<String, ObjectTeam>							mapFavTeams, mapNotifTeams;
	/**
	 * Set once in the constructor. It forms the match file URL and is the key looked up in
	 * ActivityMain.MAPA_LIVE_EVENTS_TIME.
	 */
	private String 												EVENT_ID							= null;
	/**
	 * Filled from matchObject.getTsId(). The two standings downloads build their URLs from it, and
	 * they only start when it is non-null.
	 */
	private String 												LEAGUE_ID							= null;
	private View 												rootView;
	/**
	 * Selects which standings variant is on screen: 0 for the normal table and 1 for the live one.
	 * Each standings task's onPostExecute refreshes the view only when its own variant is
	 * selected.
	 */
	int 														standingActualPosition				= 0;
	/**
	 * Selects which team's lineup is shown: 0 for team one and 1 for team two. A refresh passes it
	 * back to initCardView and updateLineup so the chosen side stays selected.
	 */
	int 														lineupActualPosition				= 0;
	/**
	 * Set after the header fade-in has run once, so later refreshes through setHeaderData show the
	 * header without animating it again.
	 */
	public boolean 												animationStandingExecuted			= false;
	private ArrayList<ObjectRssItem> 							listRssNews;
	
	/**
	 * The event id picks which match file AsyncDownloader requests.
	 */
	public FragmentMatch_Tab(String eventId){
		this.EVENT_ID = eventId;
	}
	
	/**
	 * Wraps the constructor so callers pass only the event id.
	 */
	public static FragmentMatch_Tab newInstance(String eventId){
		return new FragmentMatch_Tab(eventId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The header stays hidden until setHeaderData has real match data to show, which avoids a
		// flash of empty labels.
		rootView 			= inflater.inflate(R.layout.activity_matchdetails, container, false);
		relativeLayoutHeader= (RelativeLayout) rootView.findViewById(R.id.match_matchinfo);
		relativeLayoutHeader.setVisibility(View.INVISIBLE);
		
		textHomeETam 		= (TextView)rootView.findViewById(R.id.match_matchinfo_team1);
		textAwayteam 		= (TextView)rootView.findViewById(R.id.match_matchinfo_team2);
		textResult1 		= (TextView)rootView.findViewById(R.id.match_matchinfo_score1);
		textResult2 		= (TextView)rootView.findViewById(R.id.match_matchinfo_score2);
		textResult1Pen 		= (TextView)rootView.findViewById(R.id.match_matchinfo_score1_penalty);
		textResult2Pen 		= (TextView)rootView.findViewById(R.id.match_matchinfo_score2_penalty);
		textResulHalf 		= (TextView)rootView.findViewById(R.id.match_matchinfo_scorehalftime);
	
		imageViewTeam1 		= (ImageView)rootView.findViewById(R.id.match_matchinfo_team1_logo);
		imageViewTeam2 		= (ImageView)rootView.findViewById(R.id.match_matchinfo_team2_logo);
		imageViewTeam1Notif = (ImageView)rootView.findViewById(R.id.match_matchinfo_team1_logo_notif);
		imageViewTeam2Notif = (ImageView)rootView.findViewById(R.id.match_matchinfo_team2_logo_notif);
		imageViewTeam1Fav 	= (ImageView)rootView.findViewById(R.id.match_matchinfo_team1_logo_fav);
		imageViewTeam2Fav 	= (ImageView)rootView.findViewById(R.id.match_matchinfo_team2_logo_fav);
		
		// The child fragments start with empty lists. The download tasks later call updateData and
		// related methods on these same instances, so they must be the ones that MyAdapter.getItem
		// returns.
		fragIncidents 		= FragmentMatchIncidents.newInstance(new ArrayList<>(), Constants.PARENT_ACTIVITY_MATCH);
		fragLineup 			= FragmentMatchLineup.newInstance(new ArrayList<>());
		fragFixturesH2H		= FragmentMatchFixturesH2H.newInstance(new ArrayList<>(), new ArrayList<>(), Constants.PARENT_ACTIVITY_MATCH, Constants.TYPE_MATCH);
		fragFixturesLast	= FragmentMatchFixturesLast.newInstance(new ArrayList<>(), new ArrayList<>(), Constants.PARENT_ACTIVITY_MATCH, Constants.TYPE_MATCH);
		fragStanding		= FragmentMatchStanding.newInstance(new ArrayList<>(), new ArrayList<>(), Constants.PARENT_ACTIVITY_MATCH, Constants.TYPE_MATCH, null);
		
		pager 		= (ViewPager) rootView.findViewById(R.id.pager_match);
		tabs 		= (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs_match);
		adapter 	= new MyAdapter(getFragmentManager());
		
		// Converts 4 dp to pixels for the gap between pages; the cast truncates, so a density of
		// 2.0 gives 8 px.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		
		// A limit of 5 keeps every page of the five-page adapter alive once it has been created,
		// so updates the tasks push into off-screen fragments are not lost when the page is
		// destroyed.
		pager.setOffscreenPageLimit(5);
		pager.setAdapter(adapter);
		pager.setPageMargin(pageMargin);
		
		// The strip is bound after pager.setAdapter, because PagerSlidingTabStrip reads its tab
		// titles from the pager's adapter when it is attached.
		tabs.setViewPager(pager);
		
		// On tablets the header takes helper.paramsRLMatch, and the tab strip is placed directly
		// below the header with a side margin of helper.DW / 5 on both left and right.
		if(helper.isTablet(getActivity())){
			relativeLayoutHeader.setLayoutParams(helper.paramsRLMatch);
			RelativeLayout.LayoutParams paramsRL=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsRL.addRule(RelativeLayout.BELOW, relativeLayoutHeader.getId());
			paramsRL.setMargins(helper.DW / 5, 0, helper.DW / 5, 0);
			tabs.setLayoutParams(paramsRL);
		}
		
		// Runs on the thread pool rather than the default serial executor, so this download does
		// not wait behind other AsyncTasks in the app.
		new AsyncDownloader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		return rootView;
	}
	
	/**
	 * Repeats the whole match download. Because onPreExecute replaces every list, a refresh
	 * rebuilds the data from scratch instead of appending to the previous results.
	 */
	public void updateData(){
		new AsyncDownloader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Downloads and parses the match file. Success is signalled through the loaded field, not
	 * through the Boolean result.
	 */
	private class AsyncDownloader extends AsyncTask<InputStream, Void, Boolean>{
		/**
		 * baf collects the decompressed bytes. loaded goes true when a connection opens and back
		 * to false if parsing fails. listTeamNames feeds the lineup card.
		 */
		ByteArrayBuffer 					baf;
		boolean 							loaded = false;
		ArrayList<ObjectTeam> 				listTeamNames;

		@Override
		protected void onPreExecute() {
			// Turns on the refresh indicator of all five pages. onPostExecute turns them off
			// again, except for standings, which AsyncDownloadTable turns off later.
			fragIncidents.setRefreshing(true);
			fragStanding.setRefreshing(true);
			fragLineup.setRefreshing(true);
			fragFixturesH2H.setRefreshing(true);
			fragFixturesLast.setRefreshing(true);
			
			// Fresh containers for every run. onPostExecute appends groups to the fixture lists,
			// and the stats builders append to the circles lists, so reused lists would end up
			// holding each refresh's entries twice.
			mapFavTeams 			= new HashMap<String, ObjectTeam>();
			mapNotifTeams			= new HashMap<String, ObjectTeam>();
			lineup1categories 		= new ArrayList<String>();
	    	lineup1list2d 			= new ArrayList<ArrayList<ObjectLineup>>();
	    	
	    	lineup2categories 		= new ArrayList<String>();
	    	lineup2list2d 			= new ArrayList<ArrayList<ObjectLineup>>();
	    	
	    	MAP_PLAYER_INCIDENTS 	= new HashMap<String, ArrayList<ObjectStringInt>>();
	    	h2hStatsCircles 		= new ArrayList<String>();
	    	
	    	fixGroupsH2H 			= new ArrayList<String>();
	    	fixChildensH2H 			= new ArrayList<ArrayList<ObjectFixture>>();
	    	fixGroupsLast 			= new ArrayList<String>();
	    	fixChildensLast 		= new ArrayList<ArrayList<ObjectFixture>>();
	    	
	    	team1StatsCircles 		= new ArrayList<String>();
	    	team2StatsCircles 		= new ArrayList<String>();
		}  
     
		@Override
		protected Boolean doInBackground(final InputStream... args){
	    	try{
	    		// The URL is the helper's static base, then the url_ev resource, then the event
	    		// id, then ".gz".
	    		URL url = new URL(helper.getUrlStatic()+getResources().getString(R.string.url_ev)+EVENT_ID+".gz");
		        InputStream is = null;
				int counter;
				counter=0;
				// When the device is offline nothing is fetched and loaded stays false, so
				// onPostExecute shows the no_data toast and closes the activity.
				if(helper.isDeviceOnline(getActivity())){
					// Makes at most two attempts. Only FileNotFoundException triggers a retry,
					// after a 30 ms pause; any other exception jumps to the outer catch and skips
					// the reading step.
					while(!loaded && counter<2){
						try {
		
							is = url.openConnection().getInputStream();
							
							// The server file is gzip-compressed, so the stream is decompressed
							// here before the bytes are collected.
							is=new GZIPInputStream(is);  
		
							InputSource inputSource = new InputSource(is);		
		
							BufferedInputStream bis = new BufferedInputStream(inputSource.getByteStream());
							
							// Success is marked as soon as the stream opens. The parsing step
							// below can still clear it.
							loaded = true;
		
						} catch (FileNotFoundException e) {
							Thread.sleep(30);
							counter++;
							is = null;
		        	    }
					}
			        // Reads the decompressed stream one byte at a time through an 8096-byte buffer
			        // into baf, which starts at capacity 50 and grows as needed.
			        BufferedInputStream bis = new BufferedInputStream(is, 8096);
			
			        baf = new ByteArrayBuffer(50);
					int current = 0;
		
			        while ((current = bis.read()) != -1) {
			        	baf.append((byte) current);
			        }
		
			        bis.close();
				}
    		}catch (Exception e) {e.printStackTrace();}
	    	
	    	Type collectionType = new TypeToken<ObjectMatch>() {
	        }.getType();
    	    
    	    try{
	    	    // new String(byte[]) decodes the bytes with the platform default charset before
	    	    // Gson maps the JSON onto ObjectMatch.
	    	    matchObject = gson.fromJson(new String(baf.toByteArray()), collectionType);
	    	    
	    	    // Lineups are grouped only when they contain players. An empty lineup leaves its
	    	    // lists as the empty ones created in onPreExecute.
	    	    if(matchObject.getLineup1().size()>0){
	    	    	createLineup1();
	    	    }
	    	    if(matchObject.getLineup2().size()>0){
	    	    	createLineup2();
	    	    }
	    	    // The incident map and the recent-fixture stats are always attempted. Head-to-head
	    	    // stats are built only when head-to-head fixtures exist, and otherwise stay as
	    	    // they were before this run.
	    	    createListIncidents();
	    	    createListStatsLast();
	    	    
	    	    if(matchObject.getHead2Head()!=null && matchObject.getHead2Head().size()>0){createListStatsH2H();}
	    	    
	    	    LEAGUE_ID = matchObject.getTsId();
	    	    listTeamNames = new ArrayList<ObjectTeam>();
	    	    // Team one goes in index 0 and team two in index 1, which matches the selection
	    	    // values that updateLineup accepts.
	    	    listTeamNames.add(new ObjectTeam(matchObject.getTeam1name(), String.valueOf(matchObject.getTeam1id())));
	    	    listTeamNames.add(new ObjectTeam(matchObject.getTeam2name(), String.valueOf(matchObject.getTeam2id())));
	    	    // A team-one id of 0 is treated as a failed load even when the JSON parsed, and
	    	    // this sends onPostExecute to the no-data branch.
	    	    if(matchObject.getTeam1id()==0){
	    	    	loaded = false;
	    	    	matchObject = null;
	    	    }
	    	}catch (Exception e) {loaded = false;matchObject = null;}
    	    
    	    // Always returns false. onPostExecute ignores its argument and branches on loaded
    	    // instead.
    	    return false;
		}		
		
		@Override
		protected void onPostExecute(Boolean parsingError) {
			// The task can finish after the fragment has been detached. Without this guard,
			// getResources and the child fragment updates would run without a host.
			if(!isAdded()){return;}
			
			if(loaded){
				ArrayList<ObjectIncident> listIncidents = new ArrayList<ObjectIncident>();
				// The display list takes the incidents in reverse, so the last entry of the match
				// file comes first on screen.
				for(int i=matchObject.getIncidents().size()-1;i>=0;i--){
					listIncidents.add(matchObject.getIncidents().get(i));
				}
				fragIncidents.updateData(listIncidents, String.valueOf(matchObject.getTeam1id()), String.valueOf(matchObject.getTeam2id()));
				fragIncidents.setRefreshing(false);
				fragIncidents.updateMatchData(matchObject);
				
				// Rebuilds the lineup card with both team names and the previously selected side,
				// then loads that side's groups.
				fragLineup.setRefreshing(false);fragLineup.initCardView(listTeamNames, lineupActualPosition);updateLineup(lineupActualPosition);
				
				fragFixturesH2H.setRefreshing(false);
				// Head-to-head shows a single group titled with the h2h string. A null fixture
				// list becomes an empty child list so the adapter always gets one child per group.
				fixGroupsH2H.add(getResources().getString(R.string.h2h));
				ArrayList<ObjectFixture> listFixh2h;
				if(matchObject.getHead2Head()!=null){listFixh2h = matchObject.getHead2Head();}
				else{listFixh2h = new ArrayList<ObjectFixture>();}
				fixChildensH2H.add(listFixh2h);
				fragFixturesH2H.updateData(fixGroupsH2H, fixChildensH2H, -1);
		    	// The stats header appears only when createListStatsH2H ran and produced its
		    	// counters.
		    	if(arrayListStatsH2H!=null && arrayListStatsH2H.size()>0){fragFixturesH2H.initStats(arrayListStatsH2H, h2hStatsCircles);}
				
				fragFixturesLast.setRefreshing(false);
				
				// Two groups, team one then team two, with lastMatches1 and lastMatches2 added as
				// children in the same order. Null lists become empty ones.
				fixGroupsLast.add(matchObject.getTeam1name());
				fixGroupsLast.add(matchObject.getTeam2name());
				ArrayList<ObjectFixture> listFixLast;
				if(matchObject.getLastMatches1()!=null){listFixLast = matchObject.getLastMatches1();}else{listFixLast = new ArrayList<ObjectFixture>();}
				fixChildensLast.add(listFixLast);
				if(matchObject.getLastMatches2()!=null){listFixLast = matchObject.getLastMatches2();}else{listFixLast = new ArrayList<ObjectFixture>();}
				fixChildensLast.add(listFixLast);
				fragFixturesLast.updateData(fixGroupsLast, fixChildensLast, -1);
				if(arrayListStatsLastMatches!=null && arrayListStatsLastMatches.size()>0){fragFixturesLast.initStats(arrayListStatsLastMatches, matchObject.getTeam1name(), matchObject.getTeam2name(), team1StatsCircles, team2StatsCircles);}
				
				// Loading the standings needs LEAGUE_ID. The normal table task chains the live
				// table task itself.
				if(loaded && LEAGUE_ID!=null){
					new AsyncDownloadTable().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				// The news search needs both team names to build its query.
				if(loaded && matchObject.getTeam1name()!=null && matchObject.getTeam2name()!=null){
					new AsyncDownNews().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				
				// The title and the header are set last, when matchObject is known to be non-null.
				setActionBarTitle();
				setHeaderData();
			}else{
				if(!isAdded()){return;} 
				try{
					Toast.makeText(getActivity(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					// Without match data the screen closes. Any exception from the toast or from
					// finish is swallowed.
					getActivity().finish();
				}catch (Exception e) {}
    	    }
		}
	}
	
	/**
	 * Serves the five fragments built in onCreateView instead of creating new ones, so the
	 * download tasks and the pager share the same instances.
	 */
	private class MyAdapter extends FragmentPagerAdapter {
		/**
		 * The titles are read from resources when the adapter is constructed. Their order has to
		 * match the position mapping in getItem.
		 */
		private final String[] TITLES = { getResources().getString(R.string.info), getResources().getString(R.string.str_matchdetails_lineup), getResources().getString(R.string.h2h), getResources().getString(R.string.str_matchdetails_last_games), getResources().getString(R.string.table)};
		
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
			// Position 0 is incidents, 1 lineup, 2 head-to-head, 3 recent fixtures, and any
			// position from 4 upward returns the standings fragment.
			return position==0?fragIncidents:position==1?fragLineup:position==2?fragFixturesH2H:position==3?fragFixturesLast:fragStanding;
		}
		
	}
	
	public void expandCollapseLists(boolean isExpanded){
		
	}
	
	/**
	 * Downloads the normal league table for LEAGUE_ID and indexes the rows of teams listed in
	 * ActivityMain.MAPA_LIVE_EVENTS_TEAMS.
	 */
	public class AsyncDownloadTable extends AsyncTask<InputStream, Void, Boolean>{
		ByteArrayBuffer 					baf;
		boolean 							LOADED = false;
		boolean								isLeagueChange = false;

		@Override
		protected void onPreExecute() {
			// The table and the index are replaced before the download starts, so a failed
			// download leaves them empty instead of stale.
			FragmentMatch_Tab.this.listStanding = new ArrayList<ObjectStanding>();
			MAPA_STANDING_NORMAL = new HashMap<Long, Integer>();
		}  
	    
		@Override
		protected Boolean doInBackground(final InputStream... args){
			
	    	try{
	    		// The URL is the static base, then the url_stan resource, then the league id, then
	    		// ".gz".
	    		URL url = new URL(helper.getUrlStatic()+getResources().getString(R.string.url_stan)+LEAGUE_ID+".gz");

		        InputStream is = null;
				int counter;
				counter=0;
				
				if(helper.isDeviceOnline(getActivity())){
					// Same retry rule as the match download: two attempts at most, retrying only
					// on FileNotFoundException, here with a 10 ms pause.
					while(!LOADED && counter<2){
						try {
							is = url.openConnection().getInputStream();
							is=new GZIPInputStream(is);  
							InputSource inputSource = new InputSource(is);
							BufferedInputStream bis = new BufferedInputStream(inputSource.getByteStream());
							LOADED = true;
		
						} catch (FileNotFoundException e) {
							Thread.sleep(10);
							counter++;
							is = null;
		        	    }
					}
			        BufferedInputStream bis = new BufferedInputStream(is, 8096);
			
			        baf = new ByteArrayBuffer(50);
					int current = 0;
		
			        while ((current = bis.read()) != -1) {
			        	baf.append((byte) current);
			        }
		
			        bis.close();
			        
			        // parsed only when the whole file was read
			        Type collectionType = new TypeToken<ArrayList<ObjectStanding>>(){}.getType();
					try{
						
						// A parse exception is swallowed, and listStanding keeps the empty list
						// from onPreExecute.
						FragmentMatch_Tab.this.listStanding = gson.fromJson(new String(baf.toByteArray()), collectionType);
						
						// Records the row index of every team that also appears in the live events
						// map. For example, if row 3 holds such a team, its id maps to 3.
						for(int i=0;i<FragmentMatch_Tab.this.listStanding.size();i++){
							if(ActivityMain.MAPA_LIVE_EVENTS_TEAMS!=null && ActivityMain.MAPA_LIVE_EVENTS_TEAMS.containsKey(FragmentMatch_Tab.this.listStanding.get(i).getId())){MAPA_STANDING_NORMAL.put(FragmentMatch_Tab.this.listStanding.get(i).getId(), i);}
						}
					}catch (Exception e) {}
				}
    		}catch (Exception e) {
    			LOADED = false;
    		}
			
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean parsingError) {
			if(!isAdded()){return;}
			// The live table download starts whether or not this one succeeded. The standings view
			// is refreshed here only when the normal table is the selected variant.
			new AsyncDownloadTableLive().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			fragStanding.setRefreshing(false);
			if(standingActualPosition==0){updateStandingTable(0);}			
		}
	}
	
	/**
	 * Downloads the live variant of the league table for the same league. This task is started
	 * only by AsyncDownloadTable.onPostExecute.
	 */
	public class AsyncDownloadTableLive extends AsyncTask<InputStream, Void, Boolean>{
		ByteArrayBuffer 					baf;
		boolean 							LOADED = false;
		boolean								isLeagueChange = false;

		@Override
		protected void onPreExecute() {
			// The list is emptied first, so a failed download shows no rows rather than the
			// previous live table.
			FragmentMatch_Tab.this.listStandingLive = new ArrayList<ObjectStanding>();
		}  
	    
		@Override
		protected Boolean doInBackground(final InputStream... args){
			
	    	try{
	    		// Same base and resource as the normal table, with "_lt.gz" appended to the league
	    		// id instead of ".gz".
	    		URL url = new URL(helper.getUrlStatic()+getResources().getString(R.string.url_stan)+LEAGUE_ID+"_lt.gz");

		        InputStream is = null;
				int counter;
				counter=0;
				
				if(helper.isDeviceOnline(getActivity())){
					while(!LOADED && counter<2){
						try {
							is = url.openConnection().getInputStream();
							is=new GZIPInputStream(is);  
							InputSource inputSource = new InputSource(is);
							BufferedInputStream bis = new BufferedInputStream(inputSource.getByteStream());
							LOADED = true;
		
						} catch (FileNotFoundException e) {
							Thread.sleep(10);
							counter++;
							is = null;
		        	    }
					}
			        BufferedInputStream bis = new BufferedInputStream(is, 8096);
			
			        baf = new ByteArrayBuffer(50);
					int current = 0;
		
			        while ((current = bis.read()) != -1) {
			        	baf.append((byte) current);
			        }
		
			        bis.close();
			        
			        // parsed only when the whole file was read
			        Type collectionType = new TypeToken<ArrayList<ObjectStanding>>(){}.getType();
					try{
						FragmentMatch_Tab.this.listStandingLive = gson.fromJson(new String(baf.toByteArray()), collectionType);
					}catch (Exception e) {}
				}
    		}catch (Exception e) {
    			LOADED = false;
    		}
			
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean parsingError) {
			if(!isAdded()){return;}
			// Pushes the live table only when the live variant is the one selected. Otherwise it
			// is shown later through updateStandingTable(1).
			if(standingActualPosition==1){updateStandingTable(1);}			
		}
	}
	
	/**
	 * Switches the standings view between the normal table (0) and the live table (1) and records
	 * the choice; any other value changes nothing. Both match teams are highlighted through a map
	 * keyed by their id strings, and an id of 0 is left out.
	 */
	public void updateStandingTable(int selected){
		HashMap<String, String> mapTeamsHighlighted = new HashMap<String, String>();
		if(matchObject.getTeam1id()!=0){mapTeamsHighlighted.put(String.valueOf(matchObject.getTeam1id()),String.valueOf(matchObject.getTeam1id()));}
		if(matchObject.getTeam2id()!=0){mapTeamsHighlighted.put(String.valueOf(matchObject.getTeam2id()),String.valueOf(matchObject.getTeam2id()));}
		if(selected==0){
			fragStanding.updateData(listStanding, false, mapTeamsHighlighted);
			standingActualPosition = 0;
		}
		// The live view also receives MAPA_STANDING_NORMAL, so each live row can be related to
		// that team's row in the normal table.
		if(selected==1){fragStanding.updateDataLive(listStandingLive, true, mapTeamsHighlighted, MAPA_STANDING_NORMAL);standingActualPosition=1;}
	}
	
	/**
	 * Shows team one's groups for 0 and team two's for 1. Both use the same incident map because
	 * it is keyed by player name.
	 */
	public void updateLineup(int selected){
		if(selected==0){fragLineup.updateData(lineup1categories, lineup1list2d, MAP_PLAYER_INCIDENTS);lineupActualPosition = 0;}
		if(selected==1){fragLineup.updateData(lineup2categories, lineup2list2d, MAP_PLAYER_INCIDENTS);lineupActualPosition = 1;}
	}
	
	/**
	 * Fills the header from matchObject and helper state, and needs a loaded match. It runs after
	 * every successful download.
	 */
	public void setHeaderData(){
		//Check favorite and notification teams
		mapFavTeams 		= helper.getFavTeams();
		mapNotifTeams 		= helper.getNotifTeams();
		imageViewTeam1Notif.setVisibility(View.INVISIBLE);
		imageViewTeam2Notif.setVisibility(View.INVISIBLE);
		if(mapNotifTeams.containsKey(String.valueOf(matchObject.getTeam1id()))){imageViewTeam1Notif.setVisibility(View.VISIBLE);}
		if(mapNotifTeams.containsKey(String.valueOf(matchObject.getTeam2id()))){imageViewTeam2Notif.setVisibility(View.VISIBLE);}
		imageViewTeam1Fav.setVisibility(View.INVISIBLE);
		imageViewTeam2Fav.setVisibility(View.INVISIBLE);
		if(mapFavTeams.containsKey(String.valueOf(matchObject.getTeam1id()))){imageViewTeam1Fav.setVisibility(View.VISIBLE);}
		if(mapFavTeams.containsKey(String.valueOf(matchObject.getTeam2id()))){imageViewTeam2Fav.setVisibility(View.VISIBLE);}
		//INIT ELEMENTS
		imageViewTeam1Notif		= (ImageView)rootView.findViewById(R.id.match_matchinfo_team1_logo_notif);
    	imageViewTeam2Notif		= (ImageView)rootView.findViewById(R.id.match_matchinfo_team2_logo_notif);
    	imageViewTeam1Fav 		= (ImageView)rootView.findViewById(R.id.match_matchinfo_team1_logo_fav);
    	imageViewTeam2Fav 		= (ImageView)rootView.findViewById(R.id.match_matchinfo_team2_logo_fav);
    	//Set Match info
    	textHomeETam.setText(matchObject.getTeam1name());
    	textAwayteam.setText(matchObject.getTeam2name());
    	textResult1.setText(matchObject.getRes1());
    	textResult2.setText(matchObject.getRes2());
    	// The half-time line is wrapped in parentheses; with 1 and 0 it reads "(1-0)".
    	textResulHalf.setText("("+matchObject.getRes1half()+"-"+matchObject.getRes2half()+")");
    	
    	textResult1Pen.setVisibility(View.INVISIBLE);
    	// When a penalty value exists, the main figure becomes getRes1 minus getRes1Pen and the
    	// penalty figure appears beside it. With res1 "5" and pen "4", the main label shows "1"
    	// and the penalty label shows "4".
    	if(matchObject.getRes1Pen()!=null){
    		textResult1.setText(String.valueOf(helper.integerValue(matchObject.getRes1()) - helper.integerValue(matchObject.getRes1Pen())));
    		textResult1Pen.setVisibility(View.VISIBLE);
    		textResult1Pen.setText(matchObject.getRes1Pen());
    	}
    	// The same rule applied to team two's score.
    	textResult2Pen.setVisibility(View.INVISIBLE);
    	if(matchObject.getRes2Pen()!=null){
    		textResult2.setText(String.valueOf(helper.integerValue(matchObject.getRes2()) - helper.integerValue(matchObject.getRes2Pen())));
    		textResult2Pen.setVisibility(View.VISIBLE);
    		textResult2Pen.setText(matchObject.getRes2Pen());
    	}
    	
    	//Load teams logos
    	Picasso.with(getActivity())
    	.load(helper.getUrlStatic()+getResources().getString(R.string.url_img)+String.valueOf(matchObject.getTeam1id())+".png")
    	.error(getResources().getDrawable(R.drawable.ic_action_shield))
		.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
    	.into(imageViewTeam1);
    	Picasso.with(getActivity())
    	.load(helper.getUrlStatic()+getResources().getString(R.string.url_img)+String.valueOf(matchObject.getTeam2id())+".png")
    	.error(getResources().getDrawable(R.drawable.ic_action_shield))
		.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
    	.into(imageViewTeam2);
    	
    	// Tapping a logo opens ActivityTeam for that team, passing the id and name as the team_id
    	// and team_name extras.
    	imageViewTeam1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent dashboard = new Intent(getActivity(), ActivityTeam.class);
				dashboard.putExtra("team_id", String.valueOf(matchObject.getTeam1id()));
				dashboard.putExtra("team_name", String.valueOf(matchObject.getTeam1name()));
				startActivity(dashboard);
			}
		});
    	imageViewTeam2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent dashboard = new Intent(getActivity(), ActivityTeam.class);
				dashboard.putExtra("team_id", String.valueOf(matchObject.getTeam2id()));
				dashboard.putExtra("team_name", String.valueOf(matchObject.getTeam2name()));
				startActivity(dashboard);
			}
		});
    	
		// The tab strip is made visible together with the header, and the one-second fade-in runs
		// only on the first call.
		relativeLayoutHeader.setVisibility(View.VISIBLE);tabs.setVisibility(View.VISIBLE);
		if(!animationStandingExecuted){
			relativeLayoutHeader.startAnimation(helper.animIn(1000));
			tabs.startAnimation(helper.animIn(1000));
			animationStandingExecuted = true;
		}
	}
	
	public void setActionBarTitle(){
		// Only a status of "not started", in any letter case, gets the countdown. Every other
		// status shows helper.resolveMatchStatus, which is replaced by the live minute when one is
		// known. A countdown left from an earlier call is stopped first.
		if(countDownTimer!=null){countDownTimer.cancel();}
		if(matchObject.getStatus().toLowerCase().equals("not started")){
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			try {
				// The start time comes from helper.resolveDateTime and is parsed as "dd.MM.yyyy
				// HH:mm". If parsing fails, the calendar keeps the current time, the duration
				// comes out at zero or below, and CountDownTimer calls onFinish at once.
				calendar.setTime(sdf.parse(helper.resolveDateTime(matchObject.getDate())));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			long actualDate = System.currentTimeMillis();
			
			// Ticks every second until the computed start time.
			countDownTimer = new CountDownTimer(calendar.getTimeInMillis()-actualDate, 1000) {
			    String result = "";
			    long millisUntilFinished;
			    long hours, minutes, seconds;
	
			    @Override
			    public void onTick(long milisum) {
			        millisUntilFinished = milisum;
			        result = "";
					hours = millisUntilFinished / (60 * 60 * 1000);
					millisUntilFinished -= (hours * (60 * 60 * 1000));
					minutes = millisUntilFinished / (60 * 1000);
					millisUntilFinished -= (minutes * (60 * 1000));
					seconds = millisUntilFinished / (1000);
					// Each part is zero-padded to two digits. Hours are not capped at 24, so
					// 90,000,000 ms shows "25:00:00".
					if (hours < 10) {
						result += "0" + String.valueOf(hours) + ":";
					} else {
						result += String.valueOf(hours) + ":";
					}
					if (minutes < 10) {
						result += "0" + String.valueOf(minutes) + ":";
					} else {
						result += String.valueOf(minutes) + ":";
					}
					if (seconds < 10) {
						result += "0" + String.valueOf(seconds);
					} else {
						result += String.valueOf(seconds);
					}
					
					// The timer can outlive the fragment, so the title is set only while the
					// fragment is added. A cast or action bar failure is ignored.
					if(isAdded()){
						try{
							((ActivityMatch)getActivity()).getSupportActionBar().setTitle(result);
						}catch (Exception e) {}
					}
				}
	
				@Override
				public void onFinish() {
					if(isAdded()){
						try{
							((ActivityMatch)getActivity()).getSupportActionBar().setTitle("00:00:00");
						}catch (Exception e) {}
					}
				}
			};countDownTimer.start();
		}else{
    		((ActivityMatch)getActivity()).getSupportActionBar().setTitle(helper.resolveMatchStatus(matchObject.getStatus()));
    		// The event id string is converted to a Long to look up the live minute. The minute
    		// replaces the status title only when the stored value parses as an integer, so a
    		// value of 67 shows "67'".
    		if(ActivityMain.MAPA_LIVE_EVENTS_TIME!=null && ActivityMain.MAPA_LIVE_EVENTS_TIME.containsKey(Long.valueOf(EVENT_ID))){
    			try {
	    			Integer matchTime = Integer.valueOf(ActivityMain.MAPA_LIVE_EVENTS_TIME.get(Long.valueOf(EVENT_ID)));
	    			if(matchTime!=null){
	    				((ActivityMatch)getActivity()).getSupportActionBar().setTitle(ActivityMain.MAPA_LIVE_EVENTS_TIME.get(Long.valueOf(EVENT_ID))+"'");
	    			}
    			} catch (Exception e) {}
    		}
		}
		
	}
	
	/**
	 * Splits team one's lineup into runs of equal getType values, one label per run from
	 * helper.resolvePosition. Types 1,1,2,2,2,3 give three labels and groups of 2, 3 and 1
	 * players. Only consecutive equal types are merged, so 1,2,1 gives three groups.
	 */
	public void createLineup1(){
		
		lineup1categories.clear();
		lineup1list2d.clear();
		
		int catid;
		
		if(matchObject.getLineup1().size()>0){
			// The -1 start value is replaced by the first player's type at i == 0, so the first
			// player never triggers a group break.
			catid = -1;
			ArrayList<ObjectLineup> tempList = new ArrayList<ObjectLineup>();
			for(int i=0;i<matchObject.getLineup1().size();i++){
				if(i==0){catid = matchObject.getLineup1().get(i).getType();lineup1categories.add(helper.resolvePosition(catid));}
				if(catid!=matchObject.getLineup1().get(i).getType()){
					catid = matchObject.getLineup1().get(i).getType();
					lineup1categories.add(helper.resolvePosition(catid));
					lineup1list2d.add(tempList);
					tempList = new ArrayList<ObjectLineup>();
				}
				tempList.add(matchObject.getLineup1().get(i));
			}
			// Closes the last run. Without this line the final position group would be dropped.
			lineup1list2d.add(tempList);
		}
	}
	
	/**
	 * Builds team two's groups with the same run-splitting rule as createLineup1.
	 */
	public void createLineup2(){
		lineup2categories.clear();
		lineup2list2d.clear();
		
		int catid;
		
		if(matchObject.getLineup2().size()>0){
			catid = -1;
			ArrayList<ObjectLineup> tempList = new ArrayList<ObjectLineup>();
			for(int i=0;i<matchObject.getLineup2().size();i++){
				if(i==0){catid = matchObject.getLineup2().get(i).getType();lineup2categories.add(helper.resolvePosition(catid));}
				if(catid!=matchObject.getLineup2().get(i).getType()){
					catid = matchObject.getLineup2().get(i).getType();
					lineup2categories.add(helper.resolvePosition(catid));
					lineup2list2d.add(tempList);
					tempList = new ArrayList<ObjectLineup>();
				}
				tempList.add(matchObject.getLineup2().get(i));
			}
			lineup2list2d.add(tempList);
		}
	}
	
	/**
	 * Reverses the incidents, then inserts each one at the front of its player's list, which
	 * restores the file order within each player. For A at 10, B at 20 and A at 30, player A ends
	 * up with [10, 30].
	 */
	public void createListIncidents(){
		ArrayList<ObjectIncident> listIncidents = new ArrayList<ObjectIncident>();
		for(int i=matchObject.getIncidents().size()-1;i>=0;i--){
			listIncidents.add(matchObject.getIncidents().get(i));
		}
		// The map is cleared so a refresh rebuilds it instead of adding the same incidents twice.
		MAP_PLAYER_INCIDENTS.clear();
		for(int i=0;i<listIncidents.size();i++){
			if(MAP_PLAYER_INCIDENTS.containsKey(listIncidents.get(i).getPlayer())){
				MAP_PLAYER_INCIDENTS.get(listIncidents.get(i).getPlayer()).add(0, new ObjectStringInt(listIncidents.get(i).getTime(), listIncidents.get(i).getInc_id()));
			}else{
				MAP_PLAYER_INCIDENTS.put(listIncidents.get(i).getPlayer(), new ArrayList<ObjectStringInt>());
				MAP_PLAYER_INCIDENTS.get(listIncidents.get(i).getPlayer()).add(0, new ObjectStringInt(listIncidents.get(i).getTime(), listIncidents.get(i).getInc_id()));
			}
		}
	}
	
	/**
	 * Builds fifteen counters for the head-to-head fixtures. Indexes 0 to 2 count wins (in total,
	 * when the team is listed first, when listed second), 3 to 5 count draws, 6 to 8 losses, 9 to
	 * 11 the team's own score, and 12 to 14 the opponent's score, with val1 for team one and val2
	 * for team two. It also writes team ids into each fixture and appends one result code per
	 * counted fixture to h2hStatsCircles.
	 */
	public void createListStatsH2H(){
		arrayListStatsH2H = new ArrayList<ObjectStats2>();
    	arrayListStatsH2H.add(new ObjectStats2("11",  0, 0));
    	arrayListStatsH2H.add(new ObjectStats2("21",  0, 0));
    	arrayListStatsH2H.add(new ObjectStats2("31",  0, 0));
    	
    	arrayListStatsH2H.add(new ObjectStats2("10",  0, 0));
    	arrayListStatsH2H.add(new ObjectStats2("20",  0, 0));
    	arrayListStatsH2H.add(new ObjectStats2("30",  0, 0));
    	
    	arrayListStatsH2H.add(new ObjectStats2("12",  0, 0));
    	arrayListStatsH2H.add(new ObjectStats2("22",  0, 0));
    	arrayListStatsH2H.add(new ObjectStats2("32",  0, 0));
    	
    	arrayListStatsH2H.add(new ObjectStats2("40",  0, 0));
    	arrayListStatsH2H.add(new ObjectStats2("41",  0, 0));
    	arrayListStatsH2H.add(new ObjectStats2("42",  0, 0));

    	arrayListStatsH2H.add(new ObjectStats2("50",  0, 0));
    	arrayListStatsH2H.add(new ObjectStats2("51",  0, 0));
    	arrayListStatsH2H.add(new ObjectStats2("52",  0, 0));
		
    	for(int i=0;i<matchObject.getHead2Head().size();i++){
    		// A fixture whose first-listed name equals team one's name is credited from team one's
    		// side into val1 and mirrored from team two's side into val2. Team one's id is written
    		// into the fixture's first slot.
    		if(matchObject.getHead2Head().get(i).getT1N().equals(matchObject.getTeam1name())){matchObject.getHead2Head().get(i).setT1i(String.valueOf(matchObject.getTeam1id()));
    			// A score of "-" marks a fixture with no result, so it adds no scores, results or
    			// circle.
    			if(!matchObject.getHead2Head().get(i).getT1s().equals("-")){
    				arrayListStatsH2H.get(9).setVal1(arrayListStatsH2H.get(9).getVal1() + helper.integerValue(matchObject.getHead2Head().get(i).getT1s()));
    				arrayListStatsH2H.get(10).setVal1(arrayListStatsH2H.get(10).getVal1() + helper.integerValue(matchObject.getHead2Head().get(i).getT1s()));
    				arrayListStatsH2H.get(12).setVal1(arrayListStatsH2H.get(12).getVal1() + helper.integerValue(matchObject.getHead2Head().get(i).getT2s()));
    				arrayListStatsH2H.get(13).setVal1(arrayListStatsH2H.get(13).getVal1() + helper.integerValue(matchObject.getHead2Head().get(i).getT2s()));

    				arrayListStatsH2H.get(9).setVal2(arrayListStatsH2H.get(9).getVal2() + helper.integerValue(matchObject.getHead2Head().get(i).getT2s()));
    				arrayListStatsH2H.get(11).setVal2(arrayListStatsH2H.get(11).getVal2() + helper.integerValue(matchObject.getHead2Head().get(i).getT2s()));
    				arrayListStatsH2H.get(12).setVal2(arrayListStatsH2H.get(12).getVal2() + helper.integerValue(matchObject.getHead2Head().get(i).getT1s()));
    				arrayListStatsH2H.get(14).setVal2(arrayListStatsH2H.get(14).getVal2() + helper.integerValue(matchObject.getHead2Head().get(i).getT1s()));

    				// For example, first score 2 and second score 1: team one gets +1 at indexes 0
    				// and 1, team two gets +1 at 6 and 8, and "t1" is recorded.
    				if(helper.integerValue(matchObject.getHead2Head().get(i).getT1s())>helper.integerValue(matchObject.getHead2Head().get(i).getT2s())){
        				h2hStatsCircles.add("t1");
        				arrayListStatsH2H.get(0).setVal1(arrayListStatsH2H.get(0).getVal1() + 1);
        				arrayListStatsH2H.get(1).setVal1(arrayListStatsH2H.get(1).getVal1() + 1);
        				arrayListStatsH2H.get(6).setVal2(arrayListStatsH2H.get(6).getVal2() + 1);
        				arrayListStatsH2H.get(8).setVal2(arrayListStatsH2H.get(8).getVal2() + 1);
        			}
        			if(helper.integerValue(matchObject.getHead2Head().get(i).getT1s())==helper.integerValue(matchObject.getHead2Head().get(i).getT2s())){
        				h2hStatsCircles.add("d");
        				arrayListStatsH2H.get(3).setVal1(arrayListStatsH2H.get(3).getVal1() + 1);
        				arrayListStatsH2H.get(4).setVal1(arrayListStatsH2H.get(4).getVal1() + 1);
        				arrayListStatsH2H.get(3).setVal2(arrayListStatsH2H.get(3).getVal2() + 1);
        				arrayListStatsH2H.get(5).setVal2(arrayListStatsH2H.get(5).getVal2() + 1);
        			}
        			if(helper.integerValue(matchObject.getHead2Head().get(i).getT1s())<helper.integerValue(matchObject.getHead2Head().get(i).getT2s())){
        				h2hStatsCircles.add("t2");
        				arrayListStatsH2H.get(6).setVal1(arrayListStatsH2H.get(6).getVal1() + 1);
        				arrayListStatsH2H.get(7).setVal1(arrayListStatsH2H.get(7).getVal1() + 1);
        				arrayListStatsH2H.get(0).setVal2(arrayListStatsH2H.get(0).getVal2() + 1);
        				arrayListStatsH2H.get(2).setVal2(arrayListStatsH2H.get(2).getVal2() + 1);
        			}	
    			}    			
    		}else{
    			// When team one is not listed first, its id is written into the fixture's second
    			// slot.
    			matchObject.getHead2Head().get(i).setT2i(String.valueOf(matchObject.getTeam1id()));
    		}
    		
    		// The mirror case: team two is listed first, so team two's side goes into val2 and
    		// team one's into val1. A first-listed win here records "t2".
    		if(matchObject.getHead2Head().get(i).getT1N().equals(matchObject.getTeam2name())){matchObject.getHead2Head().get(i).setT1i(String.valueOf(matchObject.getTeam2id()));
    			if(!matchObject.getHead2Head().get(i).getT1s().equals("-")){

    				arrayListStatsH2H.get(9).setVal2(arrayListStatsH2H.get(9).getVal2() + helper.integerValue(matchObject.getHead2Head().get(i).getT1s()));
    				arrayListStatsH2H.get(10).setVal2(arrayListStatsH2H.get(10).getVal2() + helper.integerValue(matchObject.getHead2Head().get(i).getT1s()));
    				arrayListStatsH2H.get(12).setVal2(arrayListStatsH2H.get(12).getVal2() + helper.integerValue(matchObject.getHead2Head().get(i).getT2s()));
    				arrayListStatsH2H.get(13).setVal2(arrayListStatsH2H.get(13).getVal2() + helper.integerValue(matchObject.getHead2Head().get(i).getT2s()));

    				arrayListStatsH2H.get(9).setVal1(arrayListStatsH2H.get(9).getVal1() + helper.integerValue(matchObject.getHead2Head().get(i).getT2s()));
    				arrayListStatsH2H.get(11).setVal1(arrayListStatsH2H.get(11).getVal1() + helper.integerValue(matchObject.getHead2Head().get(i).getT2s()));
    				arrayListStatsH2H.get(12).setVal1(arrayListStatsH2H.get(12).getVal1() + helper.integerValue(matchObject.getHead2Head().get(i).getT1s()));
    				arrayListStatsH2H.get(14).setVal1(arrayListStatsH2H.get(14).getVal1() + helper.integerValue(matchObject.getHead2Head().get(i).getT1s()));

    				if(helper.integerValue(matchObject.getHead2Head().get(i).getT1s())>helper.integerValue(matchObject.getHead2Head().get(i).getT2s())){
        				h2hStatsCircles.add("t2");
        				
        				arrayListStatsH2H.get(0).setVal2(arrayListStatsH2H.get(0).getVal2() + 1);
        				arrayListStatsH2H.get(1).setVal2(arrayListStatsH2H.get(1).getVal2() + 1);
        				arrayListStatsH2H.get(6).setVal1(arrayListStatsH2H.get(6).getVal1() + 1);
        				arrayListStatsH2H.get(8).setVal1(arrayListStatsH2H.get(8).getVal1() + 1);
        			}
        			if(helper.integerValue(matchObject.getHead2Head().get(i).getT1s())==helper.integerValue(matchObject.getHead2Head().get(i).getT2s())){
        				h2hStatsCircles.add("d");
        				
        				arrayListStatsH2H.get(3).setVal2(arrayListStatsH2H.get(3).getVal2() + 1);
        				arrayListStatsH2H.get(4).setVal2(arrayListStatsH2H.get(4).getVal2() + 1);
        				arrayListStatsH2H.get(3).setVal1(arrayListStatsH2H.get(3).getVal1() + 1);
        				arrayListStatsH2H.get(5).setVal1(arrayListStatsH2H.get(5).getVal1() + 1);
        			}
        			if(helper.integerValue(matchObject.getHead2Head().get(i).getT1s())<helper.integerValue(matchObject.getHead2Head().get(i).getT2s())){
        				h2hStatsCircles.add("t1");
        				
        				arrayListStatsH2H.get(6).setVal2(arrayListStatsH2H.get(6).getVal2() + 1);
        				arrayListStatsH2H.get(7).setVal2(arrayListStatsH2H.get(7).getVal2() + 1);
        				arrayListStatsH2H.get(0).setVal1(arrayListStatsH2H.get(0).getVal1() + 1);
        				arrayListStatsH2H.get(2).setVal1(arrayListStatsH2H.get(2).getVal1() + 1);
        			}
    			}
    		}else{
    			// When team two is not listed first, its id goes into the second slot. For
    			// fixtures where team one was first, this gives both slots their ids.
    			matchObject.getHead2Head().get(i).setT2i(String.valueOf(matchObject.getTeam2id()));
    		}
		}
	}
	
	/**
	 * Builds the same fifteen-counter layout as the head-to-head stats, from each team's own
	 * recent fixtures: lastMatches1 feeds val1 and team1StatsCircles, and lastMatches2 feeds val2
	 * and team2StatsCircles. Circles use w, d and l from that team's point of view.
	 */
	public void createListStatsLast(){
		
		// Without any recent fixtures for team one, this method returns before building the list,
		// and onPostExecute's null and size check decides whether stats are shown.
		if(matchObject.getLastMatches1()==null || matchObject.getLastMatches1().size()<=0){
			return;
		}
		
		arrayListStatsLastMatches = new ArrayList<ObjectStats2>();
    	arrayListStatsLastMatches.add(new ObjectStats2("11",  0, 0));
    	arrayListStatsLastMatches.add(new ObjectStats2("21",  0, 0));
    	arrayListStatsLastMatches.add(new ObjectStats2("31",  0, 0));
    	
    	arrayListStatsLastMatches.add(new ObjectStats2("10",  0, 0));
    	arrayListStatsLastMatches.add(new ObjectStats2("20",  0, 0));
    	arrayListStatsLastMatches.add(new ObjectStats2("30",  0, 0));
    	
    	arrayListStatsLastMatches.add(new ObjectStats2("12",  0, 0));
    	arrayListStatsLastMatches.add(new ObjectStats2("22",  0, 0));
    	arrayListStatsLastMatches.add(new ObjectStats2("32",  0, 0));
    	
    	arrayListStatsLastMatches.add(new ObjectStats2("40",  0, 0));
    	arrayListStatsLastMatches.add(new ObjectStats2("41",  0, 0));
    	arrayListStatsLastMatches.add(new ObjectStats2("42",  0, 0));

    	arrayListStatsLastMatches.add(new ObjectStats2("50",  0, 0));
    	arrayListStatsLastMatches.add(new ObjectStats2("51",  0, 0));
    	arrayListStatsLastMatches.add(new ObjectStats2("52",  0, 0));
		
		if(matchObject.getLastMatches1()!=null){
			for(int i=0;i<matchObject.getLastMatches1().size();i++){
				// Counts a fixture only when team one is listed first and both scores are present.
				// Its own score is the first score.
				if(matchObject.getLastMatches1().get(i).getT1N().equals(matchObject.getTeam1name())  && !matchObject.getLastMatches1().get(i).getT1s().equals("-") && !matchObject.getLastMatches1().get(i).getT2s().equals("-")){
					arrayListStatsLastMatches.get(9).setVal1(arrayListStatsLastMatches.get(9).getVal1() + helper.integerValue(matchObject.getLastMatches1().get(i).getT1s()));
					arrayListStatsLastMatches.get(10).setVal1(arrayListStatsLastMatches.get(10).getVal1() + helper.integerValue(matchObject.getLastMatches1().get(i).getT1s()));
					arrayListStatsLastMatches.get(12).setVal1(arrayListStatsLastMatches.get(12).getVal1() + helper.integerValue(matchObject.getLastMatches1().get(i).getT2s()));
					arrayListStatsLastMatches.get(13).setVal1(arrayListStatsLastMatches.get(13).getVal1() + helper.integerValue(matchObject.getLastMatches1().get(i).getT2s()));
					
					// For example, a first score of 2 and a second score of 1 gives team one +1
					// win at indexes 0 and 1 and a "w", after +2 at 9 and 10 and +1 at 12 and 13.
					if(helper.integerValue(matchObject.getLastMatches1().get(i).getT1s())>helper.integerValue(matchObject.getLastMatches1().get(i).getT2s())){
	    				arrayListStatsLastMatches.get(0).setVal1(arrayListStatsLastMatches.get(0).getVal1() + 1);
	    				arrayListStatsLastMatches.get(1).setVal1(arrayListStatsLastMatches.get(1).getVal1() + 1);
	    				
	    				team1StatsCircles.add("w");
	    			}
	    			if(helper.integerValue(matchObject.getLastMatches1().get(i).getT1s())==helper.integerValue(matchObject.getLastMatches1().get(i).getT2s())){
	    				arrayListStatsLastMatches.get(3).setVal1(arrayListStatsLastMatches.get(3).getVal1() + 1);
	    				arrayListStatsLastMatches.get(4).setVal1(arrayListStatsLastMatches.get(4).getVal1() + 1);
	    				
	    				team1StatsCircles.add("d");
	    			}
	    			if(helper.integerValue(matchObject.getLastMatches1().get(i).getT1s())<helper.integerValue(matchObject.getLastMatches1().get(i).getT2s())){
	    				arrayListStatsLastMatches.get(6).setVal1(arrayListStatsLastMatches.get(6).getVal1() + 1);
	    				arrayListStatsLastMatches.get(7).setVal1(arrayListStatsLastMatches.get(7).getVal1() + 1);
	    				
	    				team1StatsCircles.add("l");
	    			}
				}
				
				// When team one is listed second, its own score is the second score, so a higher
				// first score counts as a loss (indexes 6 and 8) and a lower one as a win (0 and
				// 2).
				if(matchObject.getLastMatches1().get(i).getT2N().equals(matchObject.getTeam1name())  && !matchObject.getLastMatches1().get(i).getT1s().equals("-") && !matchObject.getLastMatches1().get(i).getT2s().equals("-")){
					arrayListStatsLastMatches.get(9).setVal1(arrayListStatsLastMatches.get(9).getVal1() + helper.integerValue(matchObject.getLastMatches1().get(i).getT2s()));
					arrayListStatsLastMatches.get(11).setVal1(arrayListStatsLastMatches.get(11).getVal1() + helper.integerValue(matchObject.getLastMatches1().get(i).getT2s()));
					arrayListStatsLastMatches.get(12).setVal1(arrayListStatsLastMatches.get(12).getVal1() + helper.integerValue(matchObject.getLastMatches1().get(i).getT1s()));
					arrayListStatsLastMatches.get(14).setVal1(arrayListStatsLastMatches.get(14).getVal1() + helper.integerValue(matchObject.getLastMatches1().get(i).getT1s()));
					
					if(helper.integerValue(matchObject.getLastMatches1().get(i).getT1s())>helper.integerValue(matchObject.getLastMatches1().get(i).getT2s())){
	    				arrayListStatsLastMatches.get(6).setVal1(arrayListStatsLastMatches.get(6).getVal1() + 1);
	    				arrayListStatsLastMatches.get(8).setVal1(arrayListStatsLastMatches.get(8).getVal1() + 1);

	    				team1StatsCircles.add("l");
	    			}
	    			if(helper.integerValue(matchObject.getLastMatches1().get(i).getT1s())==helper.integerValue(matchObject.getLastMatches1().get(i).getT2s())){
	    				arrayListStatsLastMatches.get(3).setVal1(arrayListStatsLastMatches.get(3).getVal1() + 1);
	    				arrayListStatsLastMatches.get(5).setVal1(arrayListStatsLastMatches.get(5).getVal1() + 1);
	    				
	    				team1StatsCircles.add("d");
	    			}
	    			if(helper.integerValue(matchObject.getLastMatches1().get(i).getT1s())<helper.integerValue(matchObject.getLastMatches1().get(i).getT2s())){
	    				arrayListStatsLastMatches.get(0).setVal1(arrayListStatsLastMatches.get(0).getVal1() + 1);
	    				arrayListStatsLastMatches.get(2).setVal1(arrayListStatsLastMatches.get(2).getVal1() + 1);

	    				team1StatsCircles.add("w");
	    			}
				}
			}
		}
		
		// Team two's recent fixtures are counted with the same rules into val2 and
		// team2StatsCircles.
		if(matchObject.getLastMatches2()!=null){
			for(int i=0;i<matchObject.getLastMatches2().size();i++){
				if(matchObject.getLastMatches2().get(i).getT1N().equals(matchObject.getTeam2name())  && !matchObject.getLastMatches2().get(i).getT1s().equals("-") && !matchObject.getLastMatches2().get(i).getT2s().equals("-")){
					arrayListStatsLastMatches.get(9).setVal2(arrayListStatsLastMatches.get(9).getVal2() + helper.integerValue(matchObject.getLastMatches2().get(i).getT1s()));
					arrayListStatsLastMatches.get(10).setVal2(arrayListStatsLastMatches.get(10).getVal2() + helper.integerValue(matchObject.getLastMatches2().get(i).getT1s()));
					arrayListStatsLastMatches.get(12).setVal2(arrayListStatsLastMatches.get(12).getVal2() + helper.integerValue(matchObject.getLastMatches2().get(i).getT2s()));
					arrayListStatsLastMatches.get(13).setVal2(arrayListStatsLastMatches.get(13).getVal2() + helper.integerValue(matchObject.getLastMatches2().get(i).getT2s()));
					
					if(helper.integerValue(matchObject.getLastMatches2().get(i).getT1s())>helper.integerValue(matchObject.getLastMatches2().get(i).getT2s())){
	    				arrayListStatsLastMatches.get(0).setVal2(arrayListStatsLastMatches.get(0).getVal2() + 1);
	    				arrayListStatsLastMatches.get(1).setVal2(arrayListStatsLastMatches.get(1).getVal2() + 1);

	    				team2StatsCircles.add("w");
	    			}
	    			if(helper.integerValue(matchObject.getLastMatches2().get(i).getT1s())==helper.integerValue(matchObject.getLastMatches2().get(i).getT2s())){
	    				arrayListStatsLastMatches.get(3).setVal2(arrayListStatsLastMatches.get(3).getVal2() + 1);
	    				arrayListStatsLastMatches.get(4).setVal2(arrayListStatsLastMatches.get(4).getVal2() + 1);
	    				
	    				team2StatsCircles.add("d");
	    			}
	    			if(helper.integerValue(matchObject.getLastMatches2().get(i).getT1s())<helper.integerValue(matchObject.getLastMatches2().get(i).getT2s())){
	    				arrayListStatsLastMatches.get(6).setVal2(arrayListStatsLastMatches.get(6).getVal2() + 1);
	    				arrayListStatsLastMatches.get(7).setVal2(arrayListStatsLastMatches.get(7).getVal2() + 1);
	    				
	    				team2StatsCircles.add("l");
	    			}
				}
				
				// Team two listed second: the roles of the two scores are swapped as in team one's
				// second-listed case.
				if(matchObject.getLastMatches2().get(i).getT2N().equals(matchObject.getTeam2name())  && !matchObject.getLastMatches2().get(i).getT1s().equals("-") && !matchObject.getLastMatches2().get(i).getT2s().equals("-")){
					arrayListStatsLastMatches.get(9).setVal2(arrayListStatsLastMatches.get(9).getVal2() + helper.integerValue(matchObject.getLastMatches2().get(i).getT2s()));
					arrayListStatsLastMatches.get(11).setVal2(arrayListStatsLastMatches.get(11).getVal2() + helper.integerValue(matchObject.getLastMatches2().get(i).getT2s()));
					arrayListStatsLastMatches.get(12).setVal2(arrayListStatsLastMatches.get(12).getVal2() + helper.integerValue(matchObject.getLastMatches2().get(i).getT1s()));
					arrayListStatsLastMatches.get(14).setVal2(arrayListStatsLastMatches.get(14).getVal2() + helper.integerValue(matchObject.getLastMatches2().get(i).getT1s()));
					
					if(helper.integerValue(matchObject.getLastMatches2().get(i).getT1s())>helper.integerValue(matchObject.getLastMatches2().get(i).getT2s())){
	    				arrayListStatsLastMatches.get(6).setVal2(arrayListStatsLastMatches.get(6).getVal2() + 1);
	    				arrayListStatsLastMatches.get(8).setVal2(arrayListStatsLastMatches.get(8).getVal2() + 1);
	    				
	    				team2StatsCircles.add("l");
	    			}
	    			if(helper.integerValue(matchObject.getLastMatches2().get(i).getT1s())==helper.integerValue(matchObject.getLastMatches2().get(i).getT2s())){
	    				arrayListStatsLastMatches.get(3).setVal2(arrayListStatsLastMatches.get(3).getVal2() + 1);
	    				arrayListStatsLastMatches.get(5).setVal2(arrayListStatsLastMatches.get(5).getVal2() + 1);
	    				
	    				team2StatsCircles.add("d");
	    			}
	    			if(helper.integerValue(matchObject.getLastMatches2().get(i).getT1s())<helper.integerValue(matchObject.getLastMatches2().get(i).getT2s())){
	    				arrayListStatsLastMatches.get(0).setVal2(arrayListStatsLastMatches.get(0).getVal2() + 1);
	    				arrayListStatsLastMatches.get(2).setVal2(arrayListStatsLastMatches.get(2).getVal2() + 1);
	    				
	    				team2StatsCircles.add("w");
	    			}
				}
			}
		}
	}
	
	/**
	 * Builds a text summary of the match and hands it, with the content root view, to
	 * helper.showDialogShareScreenshot. Any failure, including a match that is not loaded yet, is
	 * swallowed.
	 */
	public void share(){
		try{
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody;
			// Without a penalty value the text has the full score and the half-time score. With
			// one, it adds the penalty figures and shows each team's score minus its penalty
			// figure, the same rule setHeaderData uses.
			if(matchObject.getRes1Pen()==null){
				shareBody = matchObject.getTeam1name()+" vs "+matchObject.getTeam2name()+", "+matchObject.getRes1()+":"+matchObject.getRes2()+",( "+matchObject.getRes1half()+":"+matchObject.getRes2half()+" )\n"+"status : "+matchObject.getStatus();
				helper.showDialogShareScreenshot(getActivity(), matchObject.getTeam1name()+" vs "+matchObject.getTeam2name(), shareBody, getActivity().getWindow().getDecorView().findViewById(android.R.id.content), false);
			}else{
				shareBody = matchObject.getTeam1name()+" vs "+matchObject.getTeam2name()+",penalty "+matchObject.getRes1Pen()+":"+matchObject.getRes2Pen()+", "+String.valueOf(helper.integerValue(matchObject.getRes1()) - helper.integerValue(matchObject.getRes1Pen()))+":"+String.valueOf(helper.integerValue(matchObject.getRes2()) - helper.integerValue(matchObject.getRes2Pen()))+",( "+matchObject.getRes1half()+":"+matchObject.getRes2half()+" )\n"+"status : "+matchObject.getStatus();
				helper.showDialogShareScreenshot(getActivity(), matchObject.getTeam1name()+" vs "+matchObject.getTeam2name(), shareBody, getActivity().getWindow().getDecorView().findViewById(android.R.id.content), false);
			}
		}catch (Exception e) {}
	}
	
	/**
	 * Searches the Google News RSS feed for both team names and the match day. Names are
	 * URL-encoded as query tokens (spaces become '+'), and helper.getTeamName overrides the feed
	 * name when it returns one.
	 */
	private class AsyncDownNews extends AsyncTask<Void, Void, Void>{
		/**
		 * Only team1name, team2name and queryLocale are used in the request. They are captured on
		 * the UI thread so the background step does not read helpers or the locale.
		 */
		String day = "", month="", year="", score="", team1name, team2name, queryLocale;

		@Override
		protected void onPreExecute() {
			// The list is created here on the UI thread, filled by RssParser on a pool thread, and
			// read back in onPostExecute after the work finishes.
			listRssNews = new ArrayList<ObjectRssItem>();
			// The device language code, such as "de" or "en", sets the language of the feed.
			queryLocale = Locale.getDefault().getLanguage();
			
			team1name = matchObject.getTeam1name();
			String tempTeamNameValue = helper.getTeamName(String.valueOf(matchObject.getTeam1id()));
			if(tempTeamNameValue!=null){team1name = tempTeamNameValue;}
			
			team2name = matchObject.getTeam2name();
			tempTeamNameValue = helper.getTeamName(String.valueOf(matchObject.getTeam2id()));
			if(tempTeamNameValue!=null){team2name = tempTeamNameValue;}
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Offline, no request is made, and the articles view receives the empty list.
			if(helper.isDeviceOnline(getActivity())){
				try {
					// The query is both encoded names and then the date part of getDate, which is
					// the text before the first space with each "." replaced by "+". A value
					// shaped like dd.MM.yyyy therefore becomes dd+MM+yyyy. Five results are
					// requested.
					URL url = new URL("http://news.google.com/news?hl="+queryLocale+"&ie=UTF-8&output=rss&q="+URLEncoder.encode(team1name, "UTF-8")+"+"+URLEncoder.encode(team2name, "UTF-8")+"++"+matchObject.getDate().split(" ")[0].replace(".", "+")+"&num=5");
	    	    	SAXParserFactory spf = SAXParserFactory.newInstance();
	    	    	SAXParser sp = spf.newSAXParser();
	    	    	XMLReader xr = sp.getXMLReader();
	    	    	// do not resolve external entities of the downloaded feed, if the parser allows switching it off
	    	    	try {
	    	    		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	    		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	    	} catch (Exception e) {}
	    	    	RssParser theRssHandler;
	    	    	// RssParser writes each feed item straight into listRssNews as it parses.
	    	    	theRssHandler = new RssParser(listRssNews);
					xr.setContentHandler(theRssHandler);
					InputSource is = new InputSource(url.openStream());
					// The feed is decoded as UTF-8 regardless of the encoding declared in the
					// document.
					is.setEncoding("UTF-8");  
					xr.parse(is);
					// Articles are ordered with ComparatorDate after parsing. Any failure leaves
					// whatever items were parsed so far.
					Collections.sort(listRssNews, new ComparatorDate());
				} catch (Exception e) {e.printStackTrace();}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			if(!isAdded()){return;} 
			
			// The articles are shown on the incidents page, below the match data.
			fragIncidents.inflateArticles(listRssNews);
		}
	}
}
