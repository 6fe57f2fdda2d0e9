/*
 * Builds a football team's dashboard screen from fixture lists that the host activity hands in.
 * The host must call initData after onCreateView has inflated the layout. initData stores the
 * lists and starts AsyncUpdateViews, whose onPreExecute calls initDashBoardTeam on the UI thread.
 * That call fills every section: result counts, goal thresholds, win/draw/loss and goals bars,
 * per-game averages, the next and last five matches, and form icons. The favourite and
 * notification toggles write to ActivityMain's maps when parentType is PARENT_ACTIVITY_MAIN, or to
 * maps loaded and saved through helper when it is PARENT_ACTIVITY_TEAM; initDashboardStandings and
 * initDashboardTeamMetrics fill further sections on request and also need the inflated view.
 */
package com.sydarix.germany.team;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.Fragment_Parent;
import com.sydarix.germany.a.utils.CompStrInt;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.match.ActivityMatch;
import com.sydarix.objects.LeagueAppObject;
import com.sydarix.objects.ObjectFixture;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStats2;
import com.sydarix.objects.ObjectStats3;
import com.sydarix.objects.ObjectStringInt;
import com.sydarix.objects.ObjectTeam;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FragmentTeamDashboard extends Fragment_Parent {
	/**
	 * Taken from the activity's system service in onCreateView and used to inflate every row the
	 * dashboard adds, so no section can be built before onCreateView has run.
	 */
	private LayoutInflater 					mInflater;
	/**
	 * Offset into FIX_2D: index TOUR_STAGES_COUNT+0 is read as the full fixture list and
	 * TOUR_STAGES_COUNT+4 as the upcoming fixtures. It stays 0 until initData replaces it.
	 */
	int 									TOUR_STAGES_COUNT = 0;
	/**
	 * Decides which host activity getActivity() is cast to in the refresh, favourite and
	 * notification handlers; any other value makes those handlers skip every map update.
	 */
	private int 							parentType;
	private ScrollView 						scrollViewMain;
	private SwipeRefreshLayout 				mSwipeRefreshLayout;
	private String 							teamId;
	private String 							teamName;
	private ProgressBar 					progressBar;
	private View 							viewDashboard;
	/**
	 * Lists of fixtures indexed from TOUR_STAGES_COUNT; it must hold at least TOUR_STAGES_COUNT+5
	 * lists, otherwise initDashBoardTeam throws and onPreExecute swallows the exception, leaving
	 * the dashboard partly filled.
	 */
	private ArrayList<ArrayList<ObjectFixture>> FIX_2D;
	private ArrayList<ObjectFixture> 		arrayListFixtures;
	/**
	 * Fixtures that are subtracted from the statistics copy in initDashBoardTeam, so they never
	 * count towards results, goals or percentages.
	 */
	private ArrayList<ObjectFixture> 		FIX_TRASH;
	private ArrayList<String> 				FIX_MATCHDAYS;
	HashMap<Long, String> 					FIX_MAP;
	/**
	 * Favourite teams keyed by the teamId string, used only when the host is the team activity;
	 * initDashBoardTeam reloads it from helper on every rebuild.
	 */
	private HashMap<String, ObjectTeam>		mapFavTeams = new HashMap<String, ObjectTeam>();
	/**
	 * Notification settings keyed by the teamId string, used only with the team-activity host;
	 * initDashBoardTeam reloads it from helper, and the dialog saves it back through helper.
	 */
	private HashMap<String, ObjectTeam>		mapNotifTeams = new HashMap<String, ObjectTeam>();
	/**
	 * Public so the host can read or reset it; once true, later rebuilds skip the fade-in of the
	 * scroll view and the fade-out of the progress bar.
	 */
	public boolean							animationInitialExecuted = false;
	/**
	 * Current dialog selection as item indexes, where 0 stands for goal, 1 for start and 2 for
	 * stop notifications; rebuilt each time the dialog opens and replaced on every tick change.
	 */
	private ArrayList<Integer> 				notifArray = null;

	
	/**
	 * Arguments go straight into fields through the constructor rather than into a Bundle.
	 */
	public static FragmentTeamDashboard newInstance(int parentType, String teamId, String teamName) {
		return new FragmentTeamDashboard(parentType, teamId, teamName);
	}
	
	/**
	 * teamId and teamName set here can later be overwritten by initData, and the handlers always
	 * read the current field values.
	 */
	public FragmentTeamDashboard(int parentType, String teamId, String teamName) {
		this.parentType = parentType;
		this.teamId=teamId;
		this.teamName=teamName;
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Row views are inflated with this activity-level inflater rather than the one passed in.
		mInflater = (LayoutInflater) getActivity().getSystemService(
				getActivity().LAYOUT_INFLATER_SERVICE);
		
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		viewDashboard = inflater.inflate(R.layout.frag_stats_team, container, false);
		
        // On tablets every section container gets helper's shared layout params, which narrows or
        // repositions the content compared with the phone layout.
        if(helper.isTablet(getActivity()))
        {
    		((RelativeLayout) viewDashboard.findViewById(R.id.frag_stats_team_ll_1)).setLayoutParams(helper.paramsLLTop);
    		((LinearLayout) viewDashboard.findViewById(R.id.frag_stats_team_ll_2)).setLayoutParams(helper.paramsLLTop);
    		((LinearLayout) viewDashboard.findViewById(R.id.frag_stats_team_ll_3)).setLayoutParams(helper.paramsLLTop);
    		((LinearLayout) viewDashboard.findViewById(R.id.frag_stats_team_ll_4)).setLayoutParams(helper.paramsLLTop);
    		((LinearLayout) viewDashboard.findViewById(R.id.frag_stats_team_ll_5)).setLayoutParams(helper.paramsLLTop);
    		((LinearLayout) viewDashboard.findViewById(R.id.frag_stats_team_ll_6)).setLayoutParams(helper.paramsLLTop);
    		((LinearLayout) viewDashboard.findViewById(R.id.frag_stats_team_ll_7)).setLayoutParams(helper.paramsLLTop);
    		((LinearLayout) viewDashboard.findViewById(R.id.frag_stats_team_ll_8)).setLayoutParams(helper.paramsLLTop);
    		((RelativeLayout) viewDashboard.findViewById(R.id.frag_stats_team_ll_included)).setLayoutParams(helper.paramsLL);
        }
		
		scrollViewMain = (ScrollView) viewDashboard.findViewById(R.id.include_teams_dashboard_maincontainer);
		progressBar = (ProgressBar) viewDashboard.findViewById(R.id.progress);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) viewDashboard.findViewById(R.id.activity_main_swipe_refresh_layout);	
        // The refresh spinner cycles through these three colours while it is shown.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.material_green_400,
        											R.color.material_blue_light_400,
													R.color.material_teal_400);
        
        // Pull-to-refresh loads nothing itself: it forwards the request to the host activity
        // chosen by parentType. The spinner stops only when someone calls setRefreshing(false).
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(){
            	// The cast throws ClassCastException if parentType says main activity but the
            	// fragment is hosted elsewhere.
            	if(parentType == Constants.PARENT_ACTIVITY_MAIN){
					((ActivityMain)getActivity()).showTeamRefresh();
				}
            	if(parentType == Constants.PARENT_ACTIVITY_TEAM){
					((ActivityTeam)getActivity()).updateData();
				}
            }
        });
        
        
		return viewDashboard;
	}
	
	/**
	 * Can be called before onCreateView; the layout is then still null and nothing happens.
	 */
	public void setRefreshing(boolean booleanValue){
		if(mSwipeRefreshLayout != null)
			mSwipeRefreshLayout.setRefreshing(booleanValue);
	}

	
	public void updateData(LeagueAppObject leagueAppObject) {
		
	}

	/**
	 * Stores the references as given, without copying, and rebuilds the whole dashboard. It must
	 * be called on the main thread after onCreateView, because AsyncTask.execute needs the UI
	 * thread and initDashBoardTeam reads viewDashboard. Repeated calls redraw cleanly because each
	 * container is cleared before it is refilled.
	 */
	public void initData(String teamId, String teamName, ArrayList<ObjectFixture> arrayListFixtures, ArrayList<ObjectFixture> FIX_TRASH, ArrayList<String> FIX_MATCHDAYS, ArrayList<ArrayList<ObjectFixture>> FIX_2D, int TOUR_STAGES_COUNT, HashMap<Long, String> FIX_MAP) {
		this.teamId = teamId;
		this.teamName = teamName;
		this.arrayListFixtures = arrayListFixtures;
		this.FIX_TRASH = FIX_TRASH;
		this.FIX_MATCHDAYS = FIX_MATCHDAYS;
		this.FIX_2D = FIX_2D;
		this.TOUR_STAGES_COUNT = TOUR_STAGES_COUNT;
		this.FIX_MAP = FIX_MAP;
		Log.e("FragmentTeamDashboard", "initData");
		// All the work happens in the task's onPreExecute on the UI thread; doInBackground returns
		// false at once.
		new AsyncUpdateViews().execute();		
	}

	
	/**
	 * Writes the three already formatted strings as they are; viewDashboard must already be
	 * inflated.
	 */
	public void initDashboardTeamMetrics(String averageWeight, String averageHeight, String averageAge) {
		((TextView)viewDashboard.findViewById(R.id.player_metrics_weight_value)).setText(averageWeight);
		((TextView)viewDashboard.findViewById(R.id.player_metrics_height_value)).setText(averageHeight);
		((TextView)viewDashboard.findViewById(R.id.player_metrics_age_value)).setText(averageAge);
	}
	
	
	/**
	 * Heading is built as name, then ",#", then the position, e.g. "League ,#3". Wins, draws and
	 * losses come straight from the standing object into the first three value slots.
	 */
	public void initDashboardStandings(String leagueName, String leaguePosition, ObjectStanding objectStandings) {
		
		((TextView)viewDashboard.findViewById(R.id.include_teams_dashboard_cometition)).setText(leagueName+" ,#"+leaguePosition);
		((TextView)viewDashboard.findViewById(R.id.match_stats_label_1)).setText(getResources().getString(R.string.str_label_stats)+" - "+leagueName);

		((TextView)viewDashboard.findViewById(R.id.match_stats_textview1_value)).setText(String.valueOf(objectStandings.getW()));
		((TextView)viewDashboard.findViewById(R.id.match_stats_textview2_value)).setText(String.valueOf(objectStandings.getD()));
		((TextView)viewDashboard.findViewById(R.id.match_stats_textview3_value)).setText(String.valueOf(objectStandings.getL()));
		((TextView)viewDashboard.findViewById(R.id.match_stats_textview3_label)).setText(getResources().getString(R.string.str_leagues_defeits));
		// getGaGf is split on ":": for "45:30", slot 4 (labelled goals for) gets "45" and slot 5
		// (goals against) gets "30". Without a colon, slot 4 gets the whole string and index 1
		// throws; the catch then leaves slot 5 with its previous text. A null string throws before
		// either slot is set.
		try {
			((TextView)viewDashboard.findViewById(R.id.match_stats_textview4_value)).setText(String.valueOf(objectStandings.getGaGf().split(":")[0]));
			((TextView)viewDashboard.findViewById(R.id.match_stats_textview5_value)).setText(String.valueOf(objectStandings.getGaGf().split(":")[1]));	
		} catch (Exception e) {		}
		((TextView)viewDashboard.findViewById(R.id.match_stats_textview3_label)).setText(getResources().getString(R.string.str_leagues_defeits));
		((TextView)viewDashboard.findViewById(R.id.match_stats_textview4_label)).setText(getResources().getString(R.string.str_leagues_goalsfor));
		((TextView)viewDashboard.findViewById(R.id.match_stats_textview5_label)).setText(getResources().getString(R.string.str_leagues_goalsagainst));
	}
	
	
	/**
	 * v is the notification toggle; its selected state is set to match whether any notification
	 * remains stored after Save.
	 */
	public void showDialogNotifications(final View v){
		// Starts empty, so a team with no stored entry opens the dialog with nothing ticked.
		notifArray = new ArrayList<Integer>();
		Integer[] arrayInts = new Integer[]{};
		
		// Preselection comes from the stored ObjectTeam flags, e.g. isNotifGoal and isNotifStop
		// set give [0, 2]. notifArray is seeded with the same indexes, so pressing Save without
		// touching anything keeps them.
		if (parentType == Constants.PARENT_ACTIVITY_MAIN) {
			if(((ActivityMain)getActivity()).mapNotifTeams.containsKey(String.valueOf(teamId))){
				ObjectTeam object = ((ActivityMain)getActivity()).mapNotifTeams.get(String.valueOf(teamId));
				ArrayList<Integer> listSelectedItems = new ArrayList();
				if(object.isNotifGoal)listSelectedItems.add(0);
				if(object.isNotifStart)listSelectedItems.add(1);
				if(object.isNotifStop)listSelectedItems.add(2);
				
				notifArray.addAll(listSelectedItems);
				arrayInts = listSelectedItems.toArray(new Integer[listSelectedItems.size()]);
			}
		}

		// Same preselection, read from this fragment's own map when the host is the team activity.
		if (parentType == Constants.PARENT_ACTIVITY_TEAM) {
			if(mapNotifTeams.containsKey(String.valueOf(teamId))){
				ObjectTeam object = mapNotifTeams.get(String.valueOf(teamId));
				ArrayList<Integer> listSelectedItems = new ArrayList();
				if(object.isNotifGoal)listSelectedItems.add(0);
				if(object.isNotifStart)listSelectedItems.add(1);
				if(object.isNotifStop)listSelectedItems.add(2);
				
				notifArray.addAll(listSelectedItems);
				arrayInts = listSelectedItems.toArray(new Integer[listSelectedItems.size()]);
			}
		}
		
		// Item order in R.array.dialog_notif must match indexes 0, 1 and 2 used below.
		// alwaysCallMultiChoiceCallback makes onSelection fire on every tick change, so notifArray
		// tracks the live selection before Save is pressed.
		new MaterialDialog.Builder(getActivity())
		        .title(R.string.select_notifications)
		        .items(R.array.dialog_notif)
		        .alwaysCallMultiChoiceCallback()
		        .itemsCallbackMultiChoice(arrayInts, new MaterialDialog.ListCallbackMultiChoice() {
					
					@Override
					public boolean onSelection(MaterialDialog dialog, Integer[] which,
							CharSequence[] text) {
						// Replaces rather than appends, so notifArray always equals the full
						// current selection; returning true accepts the change.
						notifArray = new ArrayList<Integer>();
						for (int i = 0; i < which.length; i++) {
							notifArray.add(which[i]);
						}
						return true;
					}
				})
		        .callback(new MaterialDialog.ButtonCallback() {
		            @Override
		            public void onPositive(MaterialDialog dialog) {
		            	// At least one ticked item stores or updates the team; an empty selection
		            	// removes it.
		            	if(notifArray.size()>0){
		            		// A fresh object is built each time, so a flag that was unticked is
		            		// not carried over from the old entry.
		            		ObjectTeam object = new ObjectTeam();
		            		object.setName(teamName);
		            		object.setId(teamId);
		            		
		            		for (int i = 0; i < notifArray.size(); i++) {
								if(notifArray.get(i) == 0){
									object.isNotifGoal = true;
								}
								if(notifArray.get(i) == 1){
									object.isNotifStart = true;
								}
								if(notifArray.get(i) == 2){
									object.isNotifStop = true;
								}
							}
		            		// The "ins" registration runs only when the team is not yet in the
		            		// map. Changing flags for a team already stored just replaces the map
		            		// entry and sends no request.
		            		if (parentType == Constants.PARENT_ACTIVITY_MAIN) {
								if(!((ActivityMain)getActivity()).mapNotifTeams.containsKey(String.valueOf(teamId)))
			            			helper.new RegisterForPushNotifications("ins", helper.getPushID(), String.valueOf(teamId), getResources().getString(R.string.app_package)).execute();	
				            	
								((ActivityMain)getActivity()).mapNotifTeams.put(String.valueOf(teamId), object);
								((ActivityMain)getActivity()).saveMapNotifTeams();
							}
		            		
		            		// Same logic for the team host. After saving through helper, it raises
		            		// the static flag ActivityMain.isFavMapsChanged.
		            		if (parentType == Constants.PARENT_ACTIVITY_TEAM) {
		            			if(!mapNotifTeams.containsKey(String.valueOf(teamId)))
			            			helper.new RegisterForPushNotifications("ins", helper.getPushID(), String.valueOf(teamId), getResources().getString(R.string.app_package)).execute();		            			
				            	
								mapNotifTeams.put(String.valueOf(teamId), object);
								helper.saveMapNotifTeams(mapNotifTeams);
								ActivityMain.isFavMapsChanged = true;
							}
							// Marks the toggle as active after any successful store, whatever the
							// parentType.
							v.setSelected(true);
		            	}
		            	else{
		        			// With nothing ticked, the entry is removed and a "del" registration
		        			// is sent only if the team was stored; otherwise only the toggle is
		        			// cleared.
		        			if (parentType == Constants.PARENT_ACTIVITY_MAIN) {
								if(((ActivityMain)getActivity()).mapNotifTeams.containsKey(String.valueOf(teamId))){
									((ActivityMain)getActivity()).mapNotifTeams.remove(String.valueOf(teamId));
									((ActivityMain)getActivity()).saveMapNotifTeams();
									helper.new RegisterForPushNotifications("del", helper.getPushID(), String.valueOf(teamId), getResources().getString(R.string.app_package)).execute();		            			
								}
							}
							
		        			if (parentType == Constants.PARENT_ACTIVITY_TEAM) {
								if(mapNotifTeams.containsKey(String.valueOf(teamId))){
									mapNotifTeams.remove(String.valueOf(teamId));
									helper.saveMapNotifTeams(mapNotifTeams);
									ActivityMain.isFavMapsChanged = true;
									helper.new RegisterForPushNotifications("del", helper.getPushID(), String.valueOf(teamId), getResources().getString(R.string.app_package)).execute();		            			
								}
							}
							// The toggle is cleared even when no entry existed to remove.
							v.setSelected(false);
		            	}
		            	
		            }
		            // Cancel persists nothing; notifArray is rebuilt the next time the dialog
		            // opens.
		            @Override
		            public void onNegative(MaterialDialog dialog) {
		            }
		        })
		        .positiveText(getResources().getString(R.string.save))
		        .negativeText(getResources().getString(R.string.cancel))
		        .show();
	}

	
	/**
	 * Rebuilds every dashboard section from the fields set by initData. It first copies the
	 * fixtures and strips the upcoming and trash ones, then counts totals for the remaining played
	 * matches in one pass. After that it draws bars, labels and match rows, and finally the form
	 * icons. It needs viewDashboard, mInflater, arrayListFixtures, FIX_TRASH and FIX_2D to be set.
	 */
	public void initDashBoardTeam(){
		Log.e("FragmentTeamDashboard", "initDashBoardTeam");
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Scale base for all bar widths: e.g. widthPixels 1080 gives 1100. On tablets, (1100/5)*3
		// gives 660, because the integer division runs first.
		int DISPLAY_WIDTH = (displaymetrics.widthPixels + 20);
		if(helper.isTablet(getActivity())) DISPLAY_WIDTH = (DISPLAY_WIDTH/5) * 3;
		
		// Same view as scrollViewMain; only the scroll bars are hidden here.
		ScrollView sv = (ScrollView) viewDashboard.findViewById(R.id.include_teams_dashboard_maincontainer);
		sv.setHorizontalScrollBarEnabled(false);
		sv.setVerticalScrollBarEnabled(false);

		
		final RelativeLayout layoutFavTeam = (RelativeLayout) viewDashboard.findViewById(R.id.image_view_favorite_container);
		// Reset first so a rebuild for a team that is no longer a favourite does not keep the old
		// highlight.
		layoutFavTeam.setSelected(false);
		if (parentType == Constants.PARENT_ACTIVITY_MAIN) {
			if(((ActivityMain)getActivity()).mapFavTeams.containsKey(String.valueOf(teamId)))
				layoutFavTeam.setSelected(true);
		}
		
		
		if (parentType == Constants.PARENT_ACTIVITY_TEAM) {
			// Reloaded on each rebuild so a change saved elsewhere shows up.
			mapFavTeams = helper.getFavTeams();
			if(mapFavTeams.containsKey(String.valueOf(teamId)))
				layoutFavTeam.setSelected(true);
		}

		// Each click toggles membership by teamId. With the main host it only edits ActivityMain's
		// map and refreshes the drawer. With the team host it saves through helper and raises
		// ActivityMain.isFavMapsChanged.
		layoutFavTeam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (parentType == Constants.PARENT_ACTIVITY_MAIN) {
					if(((ActivityMain)getActivity()).mapFavTeams.containsKey(String.valueOf(teamId))){
						((ActivityMain)getActivity()).mapFavTeams.remove(String.valueOf(teamId));			
						v.setSelected(false);
					}
					else{
						((ActivityMain)getActivity()).mapFavTeams.put(String.valueOf(teamId), new ObjectTeam(teamName, teamId));
						v.setSelected(true);
					}
					
					((ActivityMain)getActivity()).updateDrawerData();
					
					Log.e("click", " Constants.PARENT_ACTIVITY_MAIN");
				}
				
				if (parentType == Constants.PARENT_ACTIVITY_TEAM) {
					
					if(mapFavTeams.containsKey(String.valueOf(teamId))){
						mapFavTeams.remove(String.valueOf(teamId));			
						v.setSelected(false);
					}
					else{
						mapFavTeams.put(String.valueOf(teamId), new ObjectTeam(teamName, teamId));
						v.setSelected(true);
					}
					
					helper.saveMapFavTeams(mapFavTeams);
					ActivityMain.isFavMapsChanged = true;
					Log.e("click", " Constants.PARENT_ACTIVITY_TEAM");
				}
			}
		});
		

		final RelativeLayout layoutNotifTeam = (RelativeLayout) viewDashboard.findViewById(R.id.image_view_notif_container);
		// Initial selected state follows whether a notification entry exists for this team, read
		// the same two ways as the favourite toggle.
		layoutNotifTeam.setSelected(false);
		if (parentType == Constants.PARENT_ACTIVITY_MAIN) {
			if(((ActivityMain)getActivity()).mapNotifTeams.containsKey(String.valueOf(teamId)))
				layoutNotifTeam.setSelected(true);
		}
		
		
		if (parentType == Constants.PARENT_ACTIVITY_TEAM) {
			mapNotifTeams = helper.getNotifTeams();
			if(mapNotifTeams.containsKey(String.valueOf(teamId))){
				layoutNotifTeam.setSelected(true);
			}
		}

		// The dialog opens only when the device is online, because saving may send a registration
		// request; offline, a snackbar is shown and nothing changes.
		layoutNotifTeam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(helper.isDeviceOnline(getActivity()))
					showDialogNotifications(v);
				else{
					helper.showSnackbarNoInternet();
				}
				
				
			}
		});
		
		final TextView view = (TextView) viewDashboard.findViewById(R.id.include_teams_dashboard_matchesplayed_header);
		final TextView view1 = (TextView) viewDashboard.findViewById(R.id.include_teams_dashboard_matchesfuture_header);
		
		((TextView)viewDashboard.findViewById(R.id.include_teams_dashboard_name)).setText(teamName);
		final ImageView teamLogo = (ImageView) viewDashboard.findViewById(R.id.include_teams_dashboard_logo);	
		// Logo URL is the static base plus the url_img resource plus teamId plus ".png"; the
		// shield drawable shows while loading and when the load fails.
		Picasso.with(getActivity()).load(helper.getUrlStatic()+getResources().getString(R.string.url_img)+teamId+".png")
				 .error(getResources().getDrawable(R.drawable.ic_action_shield)).placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).into(teamLogo);
		
		// Rows 0, 1 and 2 hold overall, home and away counts. val1 counts wins, val2 draws and
		// val3 losses. The id strings are passed to helper.resolveMatchStats to get each row
		// label.
		ArrayList<ObjectStats3>  listStatsGames = new ArrayList<ObjectStats3>();
		listStatsGames.add(new ObjectStats3("70", 0, 0, 0));
		listStatsGames.add(new ObjectStats3("71", 0, 0, 0));
		listStatsGames.add(new ObjectStats3("72", 0, 0, 0));
		
		// Same three rows (overall, home, away), where val1 is goals scored and val2 goals
		// conceded.
		ArrayList<ObjectStats2>  listStatsGoals = new ArrayList<ObjectStats2>();
		listStatsGoals.add(new ObjectStats2("80", 0, 0));
		listStatsGoals.add(new ObjectStats2("81", 0, 0));
		listStatsGoals.add(new ObjectStats2("82", 0, 0));	
		
		
		// "shotout" counters count matches where the opponent scored "0"; "noGoals" counters count
		// matches where this team scored "0". Each is split into home and away.
		int shotoutTotalStats=0;
		int shotoutHomeStats=0;
		int shotoutAwayStats=0;
		int noGoalsTotalStats=0;
		int noGoalsHomeStats=0;
		int noGoalsAwayStats=0;
		// Number of played matches whose combined score exceeds 0.5, 1.5, 2.5, 3.5 and 4.5 goals.
		int statsGoalsOver05Stats=0; 
		int statsGoalsOver15Stats=0; 
		int statsGoalsOver25Stats=0; 
		int statsGoalsOver35Stats=0;
		int statsGoalsOver45Stats=0;
		// Scoreline string mapped to how often it occurred among played matches.
		HashMap<String, Integer> mapaResults = new HashMap<String, Integer>();
		
		ArrayList<ObjectFixture> tempList = new ArrayList<ObjectFixture>();
		// A copy, so the removals below leave the caller's list intact.
		tempList.addAll(arrayListFixtures);
		
		//remove all matchdays
		for (int j = 0; j < FIX_2D.get(TOUR_STAGES_COUNT+4).size(); j++) {
			// These are the upcoming fixtures; they are taken out so only played matches feed the
			// statistics.
			ObjectFixture fixture = FIX_2D.get(TOUR_STAGES_COUNT+4).get(j);
			// remove(Object) drops the first element equal to the fixture and ignores fixtures not
			// present.
			tempList.remove(fixture);
		}
		
		//remove compar trash items
		for (int i = 0; i < FIX_TRASH.size(); i++) {
			ObjectFixture fixture = FIX_TRASH.get(i);
			// Same removal for the excluded fixtures.
			tempList.remove(fixture);
		}
		
		for(int i = 0; i < tempList.size(); i++){
			// calculate result count template
			
			int homescoreStats = helper.integerValue(tempList.get(i).getT1s());
			// Both scores are turned into ints through helper.integerValue, and every comparison
			// below uses those values.
			int awayscoreStats = helper.integerValue(tempList.get(i).getT2s());
			
			// For example, a 2-1 result sums to 3 and counts in the over 0.5, 1.5 and 2.5 buckets
			// but not 3.5 or 4.5.
			if((homescoreStats + awayscoreStats) > 0) statsGoalsOver05Stats += 1;
			if((homescoreStats + awayscoreStats) > 1) statsGoalsOver15Stats += 1;
			if((homescoreStats + awayscoreStats) > 2) statsGoalsOver25Stats += 1; 
			if((homescoreStats + awayscoreStats) > 3) statsGoalsOver35Stats += 1; 
			if((homescoreStats + awayscoreStats) > 4) statsGoalsOver45Stats += 1; 
			
			String tempResult;
			// The key puts the higher score first whoever won, so 1-3 and 3-1 both count as "3-1";
			// draws keep their order. It is built from the raw score strings.
			if(helper.integerValue(tempList.get(i).getT1s()) > helper.integerValue(tempList.get(i).getT2s()))
				tempResult = tempList.get(i).getT1s()+"-"+tempList.get(i).getT2s();
			else if(helper.integerValue(tempList.get(i).getT1s()) < helper.integerValue(tempList.get(i).getT2s()))
				tempResult = tempList.get(i).getT2s()+"-"+tempList.get(i).getT1s();
			else
				tempResult = tempList.get(i).getT1s()+"-"+tempList.get(i).getT2s();
			
			if(mapaResults.containsKey(tempResult))
				mapaResults.put(tempResult, mapaResults.get(tempResult)+1);
			else
				mapaResults.put(tempResult, 1);
			
			// CALCLULATE STATS GAMES AND GOALS
			//calculate shotouts and no goals values
			if(tempList.get(i).getT1N().equals(teamName)){
				// A fixture is a home match when T1N equals teamName exactly. The scores are
				// compared as text with "0" here, not through integerValue.
				if(tempList.get(i).getT1s().equals("0")){
					noGoalsTotalStats +=1;
					noGoalsHomeStats +=1;
				}
				if(tempList.get(i).getT2s().equals("0")){
					shotoutTotalStats +=1;
					shotoutHomeStats +=1;
				}
				
				//stats for goals
				listStatsGoals.get(0).setVal1(listStatsGoals.get(0).getVal1() + helper.integerValue(tempList.get(i).getT1s()));
				// At home, T1s is added as goals scored and T2s as goals conceded, in both the
				// overall row and the home row.
				listStatsGoals.get(1).setVal1(listStatsGoals.get(1).getVal1() + helper.integerValue(tempList.get(i).getT1s()));
				listStatsGoals.get(0).setVal2(listStatsGoals.get(0).getVal2() + helper.integerValue(tempList.get(i).getT2s()));
				listStatsGoals.get(1).setVal2(listStatsGoals.get(1).getVal2() + helper.integerValue(tempList.get(i).getT2s()));
				
				//stats games
				if(helper.integerValue(tempList.get(i).getT1s()) > helper.integerValue(tempList.get(i).getT2s())){
					// Home win: both the overall and home rows gain a win.
					listStatsGames.get(0).setVal1(listStatsGames.get(0).getVal1() + 1);
					listStatsGames.get(1).setVal1(listStatsGames.get(1).getVal1() + 1);
				}
				// Home loss goes into val3 of the overall and home rows.
				if(helper.integerValue(tempList.get(i).getT1s()) < helper.integerValue(tempList.get(i).getT2s())){
					listStatsGames.get(0).setVal3(listStatsGames.get(0).getVal3() + 1);
					listStatsGames.get(1).setVal3(listStatsGames.get(1).getVal3() + 1);
				}
				// Equal home scores add a draw to both rows.
				if(helper.integerValue(tempList.get(i).getT1s()) == helper.integerValue(tempList.get(i).getT2s())){
					listStatsGames.get(0).setVal2(listStatsGames.get(0).getVal2() + 1);
					listStatsGames.get(1).setVal2(listStatsGames.get(1).getVal2() + 1);
				}
			}
			
			
			// Any fixture not headed by teamName is treated as away, so T2s is read as this team's
			// score and T1s as the opponent's.
			if(!tempList.get(i).getT1N().equals(teamName)){
				//calculate shotouts and no goals values
				if(tempList.get(i).getT2s().equals("0")){
					// Away: the team failed to score when T2s is "0".
					noGoalsTotalStats +=1;
					noGoalsAwayStats +=1;
				}
				// Away shutout when the home side's score T1s is "0".
				if(tempList.get(i).getT1s().equals("0")){
					shotoutTotalStats +=1;
					shotoutAwayStats +=1;
				}			
				
				//stats for goals
				listStatsGoals.get(0).setVal2(listStatsGoals.get(0).getVal2() + helper.integerValue(tempList.get(i).getT1s()));
				// Away goals feed rows 0 and 2: T2s as scored (val1) and T1s as conceded (val2).
				listStatsGoals.get(2).setVal2(listStatsGoals.get(2).getVal2() + helper.integerValue(tempList.get(i).getT1s()));
				listStatsGoals.get(0).setVal1(listStatsGoals.get(0).getVal1() + helper.integerValue(tempList.get(i).getT2s()));
				listStatsGoals.get(2).setVal1(listStatsGoals.get(2).getVal1() + helper.integerValue(tempList.get(i).getT2s()));
				
				
				//stats games
				if(helper.integerValue(tempList.get(i).getT2s()) > helper.integerValue(tempList.get(i).getT1s())){
					// Away win when T2s beats T1s, counted in the overall and away rows.
					listStatsGames.get(0).setVal1(listStatsGames.get(0).getVal1() + 1);
					listStatsGames.get(2).setVal1(listStatsGames.get(2).getVal1() + 1);
				}
				// Away loss goes into val3 of rows 0 and 2.
				if(helper.integerValue(tempList.get(i).getT2s()) < helper.integerValue(tempList.get(i).getT1s())){
					listStatsGames.get(0).setVal3(listStatsGames.get(0).getVal3() + 1);
					listStatsGames.get(2).setVal3(listStatsGames.get(2).getVal3() + 1);
				}
				// Equal scores add a draw to the overall and away rows.
				if(helper.integerValue(tempList.get(i).getT2s()) == helper.integerValue(tempList.get(i).getT1s())){
					listStatsGames.get(0).setVal2(listStatsGames.get(0).getVal2() + 1);
					listStatsGames.get(2).setVal2(listStatsGames.get(2).getVal2() + 1);
				}			
			}
		}
		
		LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		paramsLL.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5,
				getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics()), 0);

		////////////////////////////////////		
		// RESULTS BULLETS
		////////////////////////////////////
		
		LinearLayout statsContainer;
			// Cleared first so a repeat initData call does not duplicate rows.
			statsContainer = (LinearLayout) viewDashboard.findViewById(R.id.include_teams_dashboard_resultscount_container);
			statsContainer.removeAllViews();

			//first sort hashmap 
			LinearLayout mChild;
			ArrayList<ObjectStringInt> listReslutsCount = new ArrayList<ObjectStringInt>();
			// Map entries are copied into a list so they can be ordered with CompStrInt before
			// display.
			Iterator<Map.Entry<String, Integer>> it = mapaResults.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Integer> pairs = it.next();
				listReslutsCount.add(new ObjectStringInt(pairs.getKey(), pairs.getValue()));
			}
			Collections.sort(listReslutsCount, new CompStrInt());

			// Played matches counted in the overall row. If this is 0 it is raised to 1 to avoid
			// division by zero, and every bar and percentage is then 0.
			int gamesCount = listStatsGames.get(0).getVal1() + listStatsGames.get(0).getVal2() + listStatsGames.get(0).getVal3();
			if(gamesCount == 0) gamesCount++;
			// Pixels per occurrence, using integer division: with DISPLAY_WIDTH 1100 and 10 games,
			// 550/10 = 55.
			int sizeOfonePiece = ((DISPLAY_WIDTH/2)/gamesCount);

			for (int i = 0; i < listReslutsCount.size(); i++) {
				mChild  = (LinearLayout) mInflater.inflate(R.layout.item_stats_resultscount, null,
						false);
			
				TextView statsLabel = (TextView) mChild.findViewById(R.id.stats_resultscount_text);
				// For example, "3-1" seen 3 times in 10 games reads "3-1 ( 3x 30%)"; the
				// percentage is truncated by integer division.
				statsLabel.setText(listReslutsCount.get(i).getmString()+"           ( "+String.valueOf(listReslutsCount.get(i).getmInt())+"x   "+String.valueOf((listReslutsCount.get(i).getmInt() * 100)/gamesCount)+"%)");

				ImageView bar2 = (ImageView) mChild.findViewById(R.id.stats_resultscount_bar);
				RelativeLayout.LayoutParams testparms = new RelativeLayout.LayoutParams(bar2.getLayoutParams());
				// Margins are given in sp and converted to pixels for the current display.
				testparms.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6,
						getResources().getDisplayMetrics());
				testparms.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
					getResources().getDisplayMetrics());
				testparms.addRule(RelativeLayout.RIGHT_OF, R.id.stats_resultscount_bar_starter);

				// Bar length is occurrences times the piece, e.g. 3 × 55 = 165 px.
				testparms.width = listReslutsCount.get(i).getmInt()*sizeOfonePiece;
				bar2.setLayoutParams(testparms);
					
				statsContainer.addView(mChild);
			}
			
			
			////////////////////////////////////		
			// GOALS COUNT
			////////////////////////////////////
			String title[] = {
					getResources().getString(R.string.str_label_stats_goals_count_over05),
					getResources().getString(R.string.str_label_stats_goals_count_over15),
					getResources().getString(R.string.str_label_stats_goals_count_over25),
					getResources().getString(R.string.str_label_stats_goals_count_over35),
					getResources().getString(R.string.str_label_stats_goals_count_over45)
			};
			
			// Values are listed in the same order as the titles, so index i pairs a threshold
			// label with its count.
			int value[] = {statsGoalsOver05Stats, statsGoalsOver15Stats, statsGoalsOver25Stats, statsGoalsOver35Stats, statsGoalsOver45Stats};
			
				statsContainer = (LinearLayout) viewDashboard.findViewById(R.id.include_teams_dashboard_goalscount_container);
				statsContainer.removeAllViews();
			
				 gamesCount = listStatsGames.get(0).getVal1() + listStatsGames.get(0).getVal2() + listStatsGames.get(0).getVal3();
				if(gamesCount == 0) gamesCount++;
				// Kept as a double so bars are not truncated per piece: 1100/2.0/7 ≈ 78.57, and 4
				// matches give 314 px.
				double sizeOfPiece = ( (DISPLAY_WIDTH / 2.0) / gamesCount);

				for (int i = 0; i < title.length; i++) {
					mChild = (LinearLayout) mInflater.inflate(R.layout.item_stats_resultscount, null,false);
					
					TextView statsLabel = (TextView) mChild.findViewById(R.id.stats_resultscount_text);
					// Percent of all played games, truncated: 4 of 7 reads 57%.
					statsLabel.setText(title[i]+"   ( "+String.valueOf(value[i])+"x      "+String.valueOf((value[i] * 100)/gamesCount)+"%)");
				
					
					ImageView bar2 = (ImageView) mChild.findViewById(R.id.stats_resultscount_bar);
					RelativeLayout.LayoutParams testparms = new RelativeLayout.LayoutParams(bar2.getLayoutParams());
					testparms.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6,
							getResources().getDisplayMetrics());
					testparms.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
						getResources().getDisplayMetrics());
					testparms.addRule(RelativeLayout.RIGHT_OF, R.id.stats_resultscount_bar_starter);

					// Cast to int only after multiplying, so the rounding loss is at most one
					// pixel.
					testparms.width = (int) (value[i]*sizeOfPiece);
					bar2.setLayoutParams(testparms);
					
					
					statsContainer.addView(mChild);
				}
				
				//////////////////
				// ADD PLAYER TEAM STATS
				//////////////////

				statsContainer = (LinearLayout) viewDashboard.findViewById(R.id.include_teams_dashboard_statsgames_container);
				// The win/draw/loss rows are cleared before rebuilding.
				statsContainer.removeAllViews();
	
				// The three-bar rows use a base 30 px narrower; the base is restored before the
				// goals rows are drawn.
				DISPLAY_WIDTH -=30;
				for (int i = 0; i < listStatsGames.size(); i++) {
					RelativeLayout child = (RelativeLayout) mInflater.inflate(R.layout.item_stats_3_elements, null,false);
					TextView statsLabel = (TextView) child.findViewById(R.id.matchstats_text);
					// Label text comes from resolveMatchStats for the row id, and the row's total
					// games are then appended in parentheses.
					statsLabel.setText(helper.resolveMatchStats(helper.integerValue(listStatsGames.get(i).getpID())));
					statsLabel.setText(statsLabel.getText()+" ("+(listStatsGames.get(i).getVal1() + listStatsGames.get(i).getVal2() + listStatsGames.get(i).getVal3())+")");
					
					TextView statWon = (TextView) child.findViewById(R.id.matchstats_text_left);
					statWon.setText(String.valueOf(listStatsGames.get(i).getVal1()));
					// Percentages appear only when the row has games, e.g. 5 wins, 3 draws and 2
					// losses give "5 (50%)".
					if((listStatsGames.get(i).getVal1() + listStatsGames.get(i).getVal2() + listStatsGames.get(i).getVal3()) > 0)statWon.setText(statWon.getText()+" ("+String.valueOf((listStatsGames.get(i).getVal1() * 100)/((listStatsGames.get(i).getVal1() + listStatsGames.get(i).getVal2() + listStatsGames.get(i).getVal3())))+"%)");
					TextView statLost = (TextView) child.findViewById(R.id.matchstats_text_right);
					statLost.setText(String.valueOf(listStatsGames.get(i).getVal3()));
					if((listStatsGames.get(i).getVal1() + listStatsGames.get(i).getVal2() + listStatsGames.get(i).getVal3()) > 0)statLost.setText(statLost.getText()+" ("+String.valueOf((listStatsGames.get(i).getVal3() * 100)/((listStatsGames.get(i).getVal1() + listStatsGames.get(i).getVal2() + listStatsGames.get(i).getVal3())))+"%)");
					TextView statDraw = (TextView) child.findViewById(R.id.matchstats_text_center);
					statDraw.setText(String.valueOf(listStatsGames.get(i).getVal2()));
					if((listStatsGames.get(i).getVal1() + listStatsGames.get(i).getVal2() + listStatsGames.get(i).getVal3()) > 0)statDraw.setText(statDraw.getText()+" ("+String.valueOf((listStatsGames.get(i).getVal2() * 100)/((listStatsGames.get(i).getVal1() + listStatsGames.get(i).getVal2() + listStatsGames.get(i).getVal3())))+"%)");
					
					
					// Total games in this row, raised from 0 to 1 so the width division below
					// cannot fail.
					int STATS_COUNT = listStatsGames.get(i).getVal1() + listStatsGames.get(i).getVal2() + listStatsGames.get(i).getVal3();
					if(STATS_COUNT == 0) STATS_COUNT++;
	
					ImageView bar1 = (ImageView) child.findViewById(R.id.matchstats_bar1);
					bar1.setImageResource(R.drawable.stats_bar_1);
					RelativeLayout.LayoutParams testparms = new RelativeLayout.LayoutParams(bar1.getLayoutParams());
					testparms.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5,
							getResources().getDisplayMetrics());
					testparms.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
					testparms.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
					
					// Win bar width is wins × base / games, e.g. 5 of 10 with base 1070 gives 535
					// px. With no games, STATS_COUNT is 1, so each of the three bars gets the full
					// base.
					testparms.width = (int) (listStatsGames.get(i).getVal1()*((double)DISPLAY_WIDTH / STATS_COUNT));
					if(listStatsGames.get(i).getVal1() == 0 && listStatsGames.get(i).getVal2() == 0 && listStatsGames.get(i).getVal3() == 0){
						testparms.width = (DISPLAY_WIDTH/STATS_COUNT) * 1;
					}
	
					bar1.setLayoutParams(testparms);
					
					ImageView bar2 = (ImageView) child.findViewById(R.id.matchstats_bar2);
					bar2.setImageResource(R.drawable.stats_bar_middle);
					RelativeLayout.LayoutParams testparms1 = new RelativeLayout.LayoutParams(bar2.getLayoutParams());
					// The draw bar sits between the win bar on the left and the loss bar on the
					// right.
					testparms1.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
					testparms1.addRule(RelativeLayout.RIGHT_OF, R.id.matchstats_bar1);
					testparms1.addRule(RelativeLayout.LEFT_OF, R.id.matchstats_bar3);
					testparms1.width = (int) (listStatsGames.get(i).getVal2()*((double)DISPLAY_WIDTH / STATS_COUNT));
					if(listStatsGames.get(i).getVal2() == 0 && listStatsGames.get(i).getVal1() == 0 && listStatsGames.get(i).getVal3() == 0){
						testparms1.width = (DISPLAY_WIDTH/STATS_COUNT) * 1;
					}
					bar2.setLayoutParams(testparms1);
					
					
					ImageView bar3 = (ImageView) child.findViewById(R.id.matchstats_bar3);
					bar3.setImageResource(R.drawable.stats_bar_2);
					RelativeLayout.LayoutParams testparms2 = new RelativeLayout.LayoutParams(bar3.getLayoutParams());
					testparms2.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5,
							getResources().getDisplayMetrics());
					// The loss bar is anchored to the right edge, so the three bars fill the row
					// from both sides.
					testparms2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
					testparms2.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
					
					testparms2.width = (int) (listStatsGames.get(i).getVal3()*((double)DISPLAY_WIDTH / STATS_COUNT));
					if(listStatsGames.get(i).getVal2() == 0 && listStatsGames.get(i).getVal1() == 0 && listStatsGames.get(i).getVal3() == 0){
						testparms2.width = (DISPLAY_WIDTH/STATS_COUNT) * 1;
					}
					bar3.setLayoutParams(testparms2);
					
					statsContainer.addView(child);
				}
				
				//////////////////
				// ADD PLAYER GOALS STATS
				//////////////////
				DISPLAY_WIDTH+=30;
				statsContainer = (LinearLayout) viewDashboard.findViewById(R.id.include_teams_dashboard_statsgoals_container);
				statsContainer.removeAllViews();
	
				// Goals rows use a two-sided layout: scored grows left from a centre starter,
				// conceded grows right.
				for (int i = 0; i < listStatsGoals.size(); i++) {
					RelativeLayout child = (RelativeLayout) mInflater.inflate(R.layout.item_stats_matchdetails, null,false);
					
					// The first row hides its top separator.
					if(i == 0)((TextView)child.findViewById(R.id.matchdetails_stats_separator_up)).setVisibility(View.INVISIBLE);
					TextView statsLabel = (TextView) child.findViewById(R.id.matchstats_text);
					statsLabel.setText(helper.resolveMatchStats(helper.integerValue(listStatsGoals.get(i).getpID())));
					statsLabel.setText(statsLabel.getText()+" ("+(listStatsGoals.get(i).getVal1() + listStatsGoals.get(i).getVal2())+")");
					
					TextView statWon = (TextView) child.findViewById(R.id.matchstats_text_left);
					statWon.setText(String.valueOf(listStatsGoals.get(i).getVal1()));
					// Percentages are shares of all goals in the row, e.g. 20 scored and 10
					// conceded give 66% and 33%.
					if((listStatsGoals.get(i).getVal1() + listStatsGoals.get(i).getVal2()) > 0)statWon.setText(statWon.getText()+" ("+String.valueOf((listStatsGoals.get(i).getVal1() * 100)/((listStatsGoals.get(i).getVal1() + listStatsGoals.get(i).getVal2())))+"%)");
					TextView statLost = (TextView) child.findViewById(R.id.matchstats_text_right);
					statLost.setText(String.valueOf(listStatsGoals.get(i).getVal2()));
					if((listStatsGoals.get(i).getVal1() + listStatsGoals.get(i).getVal2()) > 0)statLost.setText(statLost.getText()+" ("+String.valueOf((listStatsGoals.get(i).getVal2() * 100)/((listStatsGoals.get(i).getVal1() + listStatsGoals.get(i).getVal2())))+"%)");
					
					int STATS_COUNT = listStatsGoals.get(i).getVal1() + listStatsGoals.get(i).getVal2();
					if(STATS_COUNT == 0) STATS_COUNT++;
	
					ImageView bar1 = (ImageView) child.findViewById(R.id.matchstats_bar1);
					RelativeLayout.LayoutParams testparms = new RelativeLayout.LayoutParams(bar1.getLayoutParams());
					testparms.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6,
							getResources().getDisplayMetrics());
					testparms.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
						getResources().getDisplayMetrics());
					testparms.addRule(RelativeLayout.BELOW, R.id.matchstats_text);
					testparms.addRule(RelativeLayout.LEFT_OF, R.id.matchdetails_stats_bar1_starter);
					// Each side gets at most half the base: 20 scored of 30 total with base 1100
					// gives 20 × (1100/30/2) ≈ 366 px.
					testparms.width = (int) (listStatsGoals.get(i).getVal1()*((double)DISPLAY_WIDTH / STATS_COUNT/2));
					// When there are no goals at all, both bars get a 5 sp stub instead of zero
					// width.
					if((listStatsGoals.get(i).getVal1() == 0) && (listStatsGoals.get(i).getVal2() == 0)){
						testparms.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5,
						getResources().getDisplayMetrics());
					}
	
					bar1.setLayoutParams(testparms);
					
					
					ImageView bar2 = (ImageView) child.findViewById(R.id.matchstats_bar2);
					RelativeLayout.LayoutParams testparms1 = new RelativeLayout.LayoutParams(bar2.getLayoutParams());
					testparms1.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6,
							getResources().getDisplayMetrics());
					testparms1.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
						getResources().getDisplayMetrics());
					testparms1.addRule(RelativeLayout.BELOW, R.id.matchstats_text);
					testparms1.addRule(RelativeLayout.RIGHT_OF, R.id.matchdetails_stats_bar2_starter);
					
					testparms1.width = (int) (listStatsGoals.get(i).getVal2()*((double)DISPLAY_WIDTH / STATS_COUNT/2));
					if((listStatsGoals.get(i).getVal2() == 0) && (listStatsGoals.get(i).getVal1() == 0)){
						testparms1.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5,
						getResources().getDisplayMetrics());
					}
					bar2.setLayoutParams(testparms1);
					
					
					statsContainer.addView(child);
				}
		
		TextView textTemp = (TextView) viewDashboard.findViewById(R.id.val_overall1);
		// Goals per game in the overall row, home and away goals combined; "#.##" keeps up to two
		// decimals, e.g. 17/6 gives "2.83". If the row has no games, the text is left as it was.
		if((listStatsGames.get(0).getVal1() + listStatsGames.get(0).getVal2() + listStatsGames.get(0).getVal3()) > 0){
			DecimalFormat df = new DecimalFormat("#.##");			
			textTemp.setText(String.valueOf(df.format((double)(listStatsGoals.get(0).getVal1() + listStatsGoals.get(0).getVal2())/(double)(listStatsGames.get(0).getVal1() + listStatsGames.get(0).getVal2() + listStatsGames.get(0).getVal3()))));
		}
		textTemp = (TextView) viewDashboard.findViewById(R.id.val_home1);
		if((listStatsGames.get(1).getVal1() + listStatsGames.get(1).getVal2() + listStatsGames.get(1).getVal3()) > 0){
			DecimalFormat df = new DecimalFormat("#.##");			
			textTemp.setText(String.valueOf(df.format((double)(listStatsGoals.get(1).getVal1() + listStatsGoals.get(1).getVal2())/(double)(listStatsGames.get(1).getVal1() + listStatsGames.get(1).getVal2() + listStatsGames.get(1).getVal3()))));
		}
		textTemp = (TextView) viewDashboard.findViewById(R.id.val_away1);
		if((listStatsGames.get(2).getVal1() + listStatsGames.get(2).getVal2() + listStatsGames.get(2).getVal3()) > 0){
			DecimalFormat df = new DecimalFormat("#.##");			
			textTemp.setText(String.valueOf(df.format((double)(listStatsGoals.get(2).getVal1() + listStatsGoals.get(2).getVal2())/(double)(listStatsGames.get(2).getVal1() + listStatsGames.get(2).getVal2() + listStatsGames.get(2).getVal3()))));
		}
		textTemp = (TextView) viewDashboard.findViewById(R.id.val_overall2);
		if((listStatsGames.get(0).getVal1() + listStatsGames.get(0).getVal2() + listStatsGames.get(0).getVal3()) > 0){
			DecimalFormat df = new DecimalFormat("#.##");			
			// Scored goals per game for each of the overall, home and away rows.
			textTemp.setText(String.valueOf(df.format((double)(listStatsGoals.get(0).getVal1()) /(double)(listStatsGames.get(0).getVal1() + listStatsGames.get(0).getVal2() + listStatsGames.get(0).getVal3()))));
		}
		textTemp = (TextView) viewDashboard.findViewById(R.id.val_home2);
		if((listStatsGames.get(1).getVal1() + listStatsGames.get(1).getVal2() + listStatsGames.get(1).getVal3()) > 0){
			DecimalFormat df = new DecimalFormat("#.##");			
			textTemp.setText(String.valueOf(df.format((double)(listStatsGoals.get(1).getVal1()) /(double)(listStatsGames.get(1).getVal1() + listStatsGames.get(1).getVal2() + listStatsGames.get(1).getVal3()))));
		}
		textTemp = (TextView) viewDashboard.findViewById(R.id.val_away2);
		if((listStatsGames.get(2).getVal1() + listStatsGames.get(2).getVal2() + listStatsGames.get(2).getVal3()) > 0){
			DecimalFormat df = new DecimalFormat("#.##");			
			textTemp.setText(String.valueOf(df.format((double)(listStatsGoals.get(2).getVal1()) /(double)(listStatsGames.get(2).getVal1() + listStatsGames.get(2).getVal2() + listStatsGames.get(2).getVal3()))));
		}
		textTemp = (TextView) viewDashboard.findViewById(R.id.val_overall3);
		if((listStatsGames.get(0).getVal1() + listStatsGames.get(0).getVal2() + listStatsGames.get(0).getVal3()) > 0){
			DecimalFormat df = new DecimalFormat("#.##");			
			// Conceded goals per game for each row.
			textTemp.setText(String.valueOf(df.format((double)(listStatsGoals.get(0).getVal2()) /(double)(listStatsGames.get(0).getVal1() + listStatsGames.get(0).getVal2() + listStatsGames.get(0).getVal3()))));
		}
		textTemp = (TextView) viewDashboard.findViewById(R.id.val_home3);
		if((listStatsGames.get(1).getVal1() + listStatsGames.get(1).getVal2() + listStatsGames.get(1).getVal3()) > 0){
			DecimalFormat df = new DecimalFormat("#.##");			
			textTemp.setText(String.valueOf(df.format((double)(listStatsGoals.get(1).getVal2()) /(double)(listStatsGames.get(1).getVal1() + listStatsGames.get(1).getVal2() + listStatsGames.get(1).getVal3()))));
		}
		textTemp = (TextView) viewDashboard.findViewById(R.id.val_away3);
		if((listStatsGames.get(2).getVal1() + listStatsGames.get(2).getVal2() + listStatsGames.get(2).getVal3()) > 0){
			DecimalFormat df = new DecimalFormat("#.##");			
			textTemp.setText(String.valueOf(df.format((double)(listStatsGoals.get(2).getVal2()) /(double)(listStatsGames.get(2).getVal1() + listStatsGames.get(2).getVal2() + listStatsGames.get(2).getVal3()))));
		}

		textTemp = (TextView) viewDashboard.findViewById(R.id.val_games_overall1);
		// Shutouts with their share of games, e.g. 4 of 10 gives "4 (40%)". As above, nothing is
		// written when the row has no games.
		if((listStatsGames.get(0).getVal1() + listStatsGames.get(0).getVal2() + listStatsGames.get(0).getVal3()) > 0)
			textTemp.setText(String.valueOf(shotoutTotalStats+" ("+(100  * shotoutTotalStats)/(listStatsGames.get(0).getVal1() + listStatsGames.get(0).getVal2() + listStatsGames.get(0).getVal3())+"%)" ) );
		
		textTemp = (TextView) viewDashboard.findViewById(R.id.val_games_home1);
		if((listStatsGames.get(1).getVal1() + listStatsGames.get(1).getVal2() + listStatsGames.get(1).getVal3()) > 0)
			textTemp.setText(String.valueOf(shotoutHomeStats+" ("+(100  * shotoutHomeStats)/(listStatsGames.get(1).getVal1() + listStatsGames.get(1).getVal2() + listStatsGames.get(1).getVal3())+"%)" ) );
		
		textTemp = (TextView) viewDashboard.findViewById(R.id.val_games_away1);
		if((listStatsGames.get(2).getVal1() + listStatsGames.get(2).getVal2() + listStatsGames.get(2).getVal3()) > 0)
			textTemp.setText(String.valueOf(shotoutAwayStats+" ("+(100  * shotoutAwayStats)/(listStatsGames.get(2).getVal1() + listStatsGames.get(2).getVal2() + listStatsGames.get(2).getVal3())+"%)" ) );
		
		textTemp = (TextView) viewDashboard.findViewById(R.id.val_games_overall2);
		if((listStatsGames.get(0).getVal1() + listStatsGames.get(0).getVal2() + listStatsGames.get(0).getVal3()) > 0){
			// Matches without scoring, shown the same way.
			textTemp.setText(String.valueOf(noGoalsTotalStats+" ("+(100  * noGoalsTotalStats)/(listStatsGames.get(0).getVal1() + listStatsGames.get(0).getVal2() + listStatsGames.get(0).getVal3())+"%)" ) );
		}
		
		textTemp = (TextView) viewDashboard.findViewById(R.id.val_games_home2);
		if((listStatsGames.get(1).getVal1() + listStatsGames.get(1).getVal2() + listStatsGames.get(1).getVal3()) > 0){
			textTemp.setText(String.valueOf(noGoalsHomeStats+" ("+(100  * noGoalsHomeStats)/(listStatsGames.get(1).getVal1() + listStatsGames.get(1).getVal2() + listStatsGames.get(1).getVal3())+"%)" ) );
		}
		
		textTemp = (TextView) viewDashboard.findViewById(R.id.val_games_away2);
		if((listStatsGames.get(2).getVal1() + listStatsGames.get(2).getVal2() + listStatsGames.get(2).getVal3()) > 0){
			textTemp.setText(String.valueOf(noGoalsAwayStats+" ("+(100  * noGoalsAwayStats)/(listStatsGames.get(2).getVal1() + listStatsGames.get(2).getVal2() + listStatsGames.get(2).getVal3())+"%)" ) );
		}
	

		
		///////////////////////////////////
		// NEXT MATCHES
		///////////////////////////////////
				
		LinearLayout lv2 = (LinearLayout) viewDashboard.findViewById(R.id.include_teams_dashboard_lastmatches_container);
		// The last-matches container is cleared here and again before it is filled.
		lv2.removeAllViews();
		
		lv2 = (LinearLayout) viewDashboard.findViewById(R.id.include_teams_dashboard_futurematches_container);
		// The upcoming-matches rows go into the future container.
		lv2.removeAllViews();
		
		// Takes up to the first five upcoming fixtures in FIX_2D order; fewer exist simply means
		// fewer rows.
		for (int i = 0; i < 5; i++) {
			if(FIX_2D.get(TOUR_STAGES_COUNT+4).size() >= (i+1)){
				final ObjectFixture fixture = FIX_2D.get(TOUR_STAGES_COUNT+4).get(i);
				final RelativeLayout child = (RelativeLayout) mInflater.inflate(R.layout.item_fixture, null, false);
				TextView childHome = (TextView) child.findViewById(R.id.fixtures_child_team1_form);	
				// Form markers belong only to played matches, so they are hidden on upcoming rows.
				childHome.setVisibility(View.INVISIBLE);
				childHome = (TextView) child.findViewById(R.id.fixtures_child_team2_form);
				childHome.setVisibility(View.INVISIBLE);
					
				childHome = (TextView) child.findViewById(R.id.fixtures_child_team1_textview);
				final TextView childAway = (TextView) child.findViewById(R.id.fixtures_child_team2_textview);
				final TextView childDate = (TextView) child.findViewById(R.id.fixtures_child_date);
				final TextView childTime = (TextView) child.findViewById(R.id.fixtures_child_time);

				final ImageView childImg1 = (ImageView) child.findViewById(R.id.fixtures_child_team1logo);
				final ImageView childImg2 = (ImageView) child.findViewById(R.id.fixtures_child_team2logo);
							
				childHome.setText(fixture.getT1N());
				childAway.setText(fixture.getT2N());
				
				// Date and time are derived by helper from the combined "date time" string.
				childDate.setText(helper.resolveDate(fixture.getDt()+" "+fixture.getTm()));	
				childTime.setText(helper.resolveTime(fixture.getDt()+" "+fixture.getTm()));

					// A team logo is loaded, at 40 density pixels square, only when its team id is
					// present.
					if(fixture.getT1i() != null ){
						childImg1.getLayoutParams().width = helper.getDensityPixels(40);
						childImg1.getLayoutParams().height = helper.getDensityPixels(40);
						
						Picasso.with(getActivity()).load(helper.getUrlStatic()+getResources().getString(R.string.url_img)+String.valueOf(fixture.getT1i())+".png").error(getResources().getDrawable(R.drawable.ic_action_shield)).
					placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).into(childImg1);
						childImg1.setVisibility(View.VISIBLE);
					}
					if(fixture.getT2i() != null){
						childImg2.getLayoutParams().width = helper.getDensityPixels(40);
						childImg2.getLayoutParams().height = helper.getDensityPixels(40);
						Picasso.with(getActivity()).load(helper.getUrlStatic()+getResources().getString(R.string.url_img)+String.valueOf(fixture.getT2i())+".png").error(getResources().getDrawable(R.drawable.ic_action_shield)).
							placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).into(childImg2);
						childImg2.setVisibility(View.VISIBLE);

					}	

					child.setClickable(true);
					child.setClickable(true);
					
					// Tapping a row opens ActivityMatch with the fixture id as "event_id".
					child.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i;
							i = new Intent(getActivity(),ActivityMatch.class);
							i.putExtra("event_id", String.valueOf(fixture.getId()));
							startActivity(i);
						}
					});

					lv2.addView(child);
			}
		}
		
		
		////////////////////////////////////////////////
		// LAST MATCHES
		////////////////////////////////////////////////
		LinearLayout lv = (LinearLayout) viewDashboard.findViewById(R.id.include_teams_dashboard_lastmatches_container);
		lv.removeAllViews();
		
		// One letter per played fixture with a decided score, in the order the rows are drawn:
		// "w", "l" or "d".
		ArrayList<String> listForm = new ArrayList<String>();
		
		for (int i = 0; i < 5; i++) {
			// only played matches: all fixtures minus the upcoming ones
			if((FIX_2D.get(TOUR_STAGES_COUNT+0).size() - FIX_2D.get(TOUR_STAGES_COUNT+4).size()) > (4-i)){
				// For P played fixtures, row i uses index P-(5-i). With P = 7, rows 0 to 4 use
				// indexes 2 to 6; with P = 3, only rows 2, 3 and 4 are drawn, using indexes 0, 1
				// and 2. The most recent match always comes last.
				final ObjectFixture fixture = FIX_2D.get(TOUR_STAGES_COUNT+0).get((FIX_2D.get(TOUR_STAGES_COUNT+0).size() - FIX_2D.get(TOUR_STAGES_COUNT+4).size())-(5-i));
				final RelativeLayout child = (RelativeLayout) mInflater.inflate(R.layout.item_fixture, null, false);
				
				TextView childHome = (TextView) child.findViewById(R.id.fixtures_child_team1_textview);
				TextView childAway = (TextView) child.findViewById(R.id.fixtures_child_team2_textview);
				TextView childDate = (TextView) child.findViewById(R.id.fixtures_child_date);
				TextView childTime = (TextView) child.findViewById(R.id.fixtures_child_time);
				TextView childPenalty = (TextView) child.findViewById(R.id.fixtures_child_penalty);
				ImageView childImg1 = (ImageView) child.findViewById(R.id.fixtures_child_team1logo);
				ImageView childImg2 = (ImageView) child.findViewById(R.id.fixtures_child_team2logo);
				childHome.setText(fixture.getT1N());
				childAway.setText(fixture.getT2N());
				
				childDate.setText(helper.resolveDate(fixture.getDt()+" "+fixture.getTm()));

				// Played rows show the score in the time slot.
				childTime.setText(fixture.getT1s()+" - "+fixture.getT2s());
				childPenalty.setVisibility(View.GONE);
				// When penalty values exist, they are shown separately and the main score becomes
				// score minus penalty, e.g. T1s "5" and T1p "4" give "1".
				if(fixture.getT1p() != null ){
					childPenalty.setVisibility(View.VISIBLE);
					childPenalty.setText(fixture.getT1p());
					childTime.setText(String.valueOf(helper.integerValue(fixture.getT1s()) - helper.integerValue(fixture.getT1p())));
				}
				if(fixture.getT2p() != null){
					childPenalty.setVisibility(View.VISIBLE);
					childPenalty.setText(childPenalty.getText() + " - " + fixture.getT2p());
					childTime.setText(childTime.getText() + " - " + String.valueOf(helper.integerValue(fixture.getT2s()) - helper.integerValue(fixture.getT2p())));
				}
				if(fixture.getT1i() != null ){
					childImg1.getLayoutParams().width =  helper.getDensityPixels(40);
					childImg1.getLayoutParams().height =  helper.getDensityPixels(40);
					Picasso.with(getActivity()).load(helper.getUrlStatic()+getResources().getString(R.string.url_img)+String.valueOf(fixture.getT1i())+".png").
						error(getResources().getDrawable(R.drawable.ic_action_shield)).placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).into(childImg1);
					
					childImg1.setVisibility(View.VISIBLE);
				} 
				if(fixture.getT2i() != null){
					childImg2.getLayoutParams().width =  helper.getDensityPixels(40);
					childImg2.getLayoutParams().height =  helper.getDensityPixels(40);
					Picasso.with(getActivity()).load(helper.getUrlStatic()+getResources().getString(R.string.url_img)+String.valueOf(fixture.getT2i())+".png").
							error(getResources().getDrawable(R.drawable.ic_action_shield)).placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).into(childImg2);
					childImg2.setVisibility(View.VISIBLE);
				}
				
				final TextView childForm2 = (TextView) child.findViewById(R.id.fixtures_child_team2_form);
				// Away side won: its marker is shown, and the letter is "l" if this team is T1i
				// (home) and "w" otherwise.
				if((!fixture.getT1s().equals("-")) && (helper.integerValue(fixture.getT2s()) > helper.integerValue(fixture.getT1s()))){
					childForm2.setVisibility(View.VISIBLE);					
					if(String.valueOf(teamId).equals(fixture.getT1i()))
						listForm.add("l");
					else
						listForm.add("w");
				}
				
				final TextView childForm1 = (TextView) child.findViewById(R.id.fixtures_child_team1_form);
				// A "-" score means no result yet; no letter is added, so listForm can be shorter
				// than the number of rows.
				if(!fixture.getT1s().equals("-")){
					// Home side won: its marker is shown, and the letter is "w" if this team is
					// the home team, else "l".
					if(helper.integerValue(fixture.getT1s()) > helper.integerValue(fixture.getT2s())){
						childForm1.setVisibility(View.VISIBLE);	
						if(String.valueOf(teamId).equals(fixture.getT1i()))
							listForm.add("w");
						else
							listForm.add("l");
					}
					// Equal scores add "d" without showing either marker.
					if(helper.integerValue(fixture.getT1s()) == helper.integerValue(fixture.getT2s())){
						listForm.add("d");
					}
				}

				child.setClickable(true);
				
				child.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i;
						i = new Intent(getActivity(),ActivityMatch.class);
						i.putExtra("event_id", String.valueOf(fixture.getId()));
						startActivity(i);
					}
				});

				
				lv.addView(child);
			}
		}
		
		//RELOAD LAST MATCHES
		ImageView imageForm1 = (ImageView) viewDashboard.findViewById(R.id.last_games_match1);
		// All five icons start hidden, so stale icons from a previous rebuild disappear.
		imageForm1.setVisibility(View.INVISIBLE);
		ImageView imageForm2 = (ImageView) viewDashboard.findViewById(R.id.last_games_match2);
		imageForm2.setVisibility(View.INVISIBLE);
		ImageView imageForm3 = (ImageView) viewDashboard.findViewById(R.id.last_games_match3);
		imageForm3.setVisibility(View.INVISIBLE);
		ImageView imageForm4 = (ImageView) viewDashboard.findViewById(R.id.last_games_match4);
		imageForm4.setVisibility(View.INVISIBLE);
		ImageView imageForm5 = (ImageView) viewDashboard.findViewById(R.id.last_games_match5);
		imageForm5.setVisibility(View.INVISIBLE);

		
		ImageView [] arrayForm = {imageForm1, imageForm2, imageForm3, imageForm4, imageForm5};
		
		// Reversed so index 0 is the most recent match.
		Collections.reverse(listForm);
		
		// For example, letters [w, l, d] from oldest to newest become [d, l, w]: match1 shows a
		// draw, match2 a loss, match3 a win, and match4 and match5 stay hidden.
		for (int i = 0; i < 5; i++) {
			arrayForm[i].setVisibility(View.INVISIBLE);
			if(listForm!=null && listForm.size()>i)
			{
				// Any letter other than "w" or "l" shows the draw icon.
				if(listForm.get(i).equals("w"))
					arrayForm[i].setImageResource(R.drawable.ic_action_w);
				else if(listForm.get(i).equals("l"))
					arrayForm[i].setImageResource(R.drawable.ic_action_l);
				else
					arrayForm[i].setImageResource(R.drawable.ic_action_d);
			arrayForm[i].setVisibility(View.VISIBLE);
			}
				
		}
		
	}

	
	/**
	 * Used only to run initDashBoardTeam from onPreExecute, which AsyncTask calls on the UI thread
	 * before the empty background step.
	 */
	private class AsyncUpdateViews extends AsyncTask<InputStream, Void, Boolean>{
		@Override
		protected void onPreExecute() {
			// Skips everything when the fragment is not attached, since getActivity() would then
			// be null.
			if(isAdded())
			{
				Log.e("FragmentTeamDashboard", "onPreExecute");
				// Any exception while building is swallowed. Sections filled so far stay, and the
				// reveal animation below still runs.
				try {
					
					initDashBoardTeam();
				} catch (Exception e) {
				}
				
				// The reveal swaps the progress bar for the content only on the first successful
				// pass.
				if(!animationInitialExecuted){
					scrollViewMain.startAnimation(helper.animIn(500));
					scrollViewMain.setVisibility(View.VISIBLE);
					progressBar.startAnimation(helper.animOut(500));
					progressBar.setVisibility(View.GONE);
					animationInitialExecuted = true;
				}
			}
		}
		
		@Override
		protected Boolean doInBackground(final InputStream... params0){
			// Nothing runs off the UI thread; the result is not used.
			return false;
		}
		
		@Override
		protected void onPostExecute(final Boolean parsingError) {
		}
	}	
	
}
