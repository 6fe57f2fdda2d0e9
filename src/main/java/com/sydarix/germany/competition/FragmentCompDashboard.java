/*
 * Renders a competition-wide statistics dashboard from a LeagueAppObject: average goals per game,
 * clean-sheet and scoreless-game counts, a bar per result in a results list, bars for five goal
 * thresholds, a home/away goals split and a home-win/draw/away-win split. Data arrives through the
 * constructor or updateData, and any rendering goes through AsyncUpdateViews. Its onPreExecute
 * runs initDashboardCompetitions, which builds every view on the UI thread, and its background
 * step does no work. onPostExecute fades the scroll view in and hides the progress bar only the
 * first time, tracked by animationInitialExecuted. Rendering needs rootView, so it happens in
 * onCreateView or in updateData once the view exists; pull-to-refresh is handed to
 * ActivityMain.showCompRefresh.
 */
package com.sydarix.germany.competition;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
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

import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.activity.Activity_Parent;
import com.sydarix.germany.a.fragment.Fragment_Parent;
import com.sydarix.objects.LeagueAppObject;

import java.io.InputStream;
import java.text.DecimalFormat;

public class FragmentCompDashboard extends Fragment_Parent {
	/**
	 * Inflated in onCreateView; initDashboardCompetitions and updateData read it, and updateData
	 * renders only once it is non-null.
	 */
	private View rootView;
	/**
	 * Looked up in initDashboardCompetitions rather than onCreateView, so onPostExecute can
	 * animate it only because onPreExecute has already run that method.
	 */
	private ScrollView scrollViewMain;
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	/**
	 * Source of every number shown; may be null until updateData supplies it, in which case
	 * nothing is rendered.
	 */
	private LeagueAppObject leagueAppObject;
	
	private ProgressBar progressBar;
	
	/**
	 * Factory that passes the stats object straight to the constructor.
	 */
	public static FragmentCompDashboard newInstance(LeagueAppObject leagueAppObject){
		return new FragmentCompDashboard(leagueAppObject);
	}
	
	public FragmentCompDashboard(LeagueAppObject leagueAppObject){
		this.leagueAppObject = leagueAppObject;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflated without attaching, because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.frag_stats_competition, container, false);
		
		//init the progress bar
		progressBar = (ProgressBar)rootView.findViewById(R.id.progress);
		
		// On tablets the four top-level rows get helper.paramsLLTop in place of their XML layout
		// params.
		if (helper.isTablet(getActivity())) {
			((LinearLayout) rootView.findViewById(R.id.frag_stats_competition_ll_1)).setLayoutParams(helper.paramsLLTop);
			((LinearLayout) rootView.findViewById(R.id.frag_stats_competition_ll_2)).setLayoutParams(helper.paramsLLTop);
			((LinearLayout) rootView.findViewById(R.id.frag_stats_competition_ll_3)).setLayoutParams(helper.paramsLLTop);
			((LinearLayout) rootView.findViewById(R.id.frag_stats_competition_ll_4)).setLayoutParams(helper.paramsLLTop);
		}
		
		//SWIPE
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400, R.color.material_teal_400);
		// A pull only asks the host activity, cast to ActivityMain, to refresh; the spinner keeps
		// turning until something calls setRefreshing(false).
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					((ActivityMain)getActivity()).showCompRefresh();	
				}
			}
		);
		//END-SWIPE
		
		if(leagueAppObject != null)
			new AsyncUpdateViews().execute();
		
		// With no data yet the progress bar stays visible and the scroll view is not revealed
		// until a later updateData triggers rendering.
		return rootView;
	}
	
	/**
	 * Lets the host show or stop the swipe spinner; the null check makes calls made before
	 * onCreateView a no-op.
	 */
	public void setRefreshing(boolean bool){
		if(mSwipeRefreshLayout!=null)
			this.mSwipeRefreshLayout.setRefreshing(bool);
	}
	
	/**
	 * Always stores the new object, but renders only when it is non-null and the view already
	 * exists; before onCreateView the stored object is picked up there instead.
	 */
	public void updateData(LeagueAppObject leagueAppObject){
		this.leagueAppObject = leagueAppObject;
		if(leagueAppObject != null && rootView != null)
			new AsyncUpdateViews().execute();
	}
	
	/**
	 * Used only for its callbacks: all view work happens in onPreExecute and onPostExecute, both
	 * on the UI thread, so each execute() rebuilds the whole dashboard.
	 */
	private class AsyncUpdateViews extends AsyncTask<InputStream, Void, Boolean> {
		protected void onPreExecute() {	
			// Builds every view before the background phase, which also ensures scrollViewMain is
			// assigned before onPostExecute uses it.
			initDashboardCompetitions();
		}

		@Override
		protected Boolean doInBackground(InputStream... inStreams) {
			// No background work; the returned false is not read by onPostExecute.
			return false;
		}
		
		protected void onPostExecute(Boolean bool) {
			// Runs the 500 ms fade-in of the content and fade-out of the progress bar only on the
			// first render, so later updateData calls swap content without animating again.
			if(!animationInitialExecuted){
				scrollViewMain.startAnimation(helper.animIn(500));
				scrollViewMain.setVisibility(View.VISIBLE);
	
				progressBar.startAnimation(helper.animOut(500));
				progressBar.setVisibility(View.GONE);
				
				animationInitialExecuted = true;
			}
		}
	}
	
	/**
	 * Set once by the first onPostExecute and never reset here.
	 */
	public boolean		animationInitialExecuted = false;
	
	/**
	 * Rebuilds all dashboard content from leagueAppObject, whose getStatsObject() it reads
	 * throughout. Each dynamic container is cleared before refilling, so repeated calls replace
	 * rows instead of stacking them.
	 */
	public void initDashboardCompetitions() {
		
		//INIT WIDTHS
				
		//SMARTPHONE
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity_Parent)getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Bar widths below are fractions of this value; for example a 1080-pixel-wide display
		// gives 1100.
		int DISPLAY_WIDTH = displaymetrics.widthPixels+20;

		//check if tablet 
		if(helper.isTablet(getActivity())){
			// Tablets use three fifths, with integer division first: 1100 / 5 = 220, times 3 gives
			// 660.
			DISPLAY_WIDTH= (DISPLAY_WIDTH/5)*3;
		}
		
		LayoutInflater mInflater = (LayoutInflater) ((Activity_Parent)getActivity()).getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		
		RelativeLayout child;
		ImageView bar1,bar2,bar11,bar21,bar31;
		RelativeLayout.LayoutParams testparms,testparms2,testparms3,testparms4;
		TextView statLabel,statWon,statLost,statDraw;
		int STATS_COUNT;
		
		//DECLARE
		scrollViewMain = (ScrollView) rootView.findViewById(R.id.include_teams_dashboard_maincontainer);
		// Both scroll bars are hidden on the main scroll view.
		scrollViewMain.setHorizontalScrollBarEnabled(false);
		scrollViewMain.setVerticalScrollBarEnabled(false);
		
		//init section headers games and goals 
		TextView statsGamesHeader = (TextView) rootView.findViewById(R.id.include_teams_dashboard_stats_games_header),
				statsGoalsHeader = (TextView) rootView.findViewById(R.id.include_teams_dashboard_stats_goals_header);

		TextView labelWin = (TextView) rootView.findViewById(R.id.label_win),
				labelDraw = (TextView) rootView.findViewById(R.id.label_draw),
				labelLost = (TextView) rootView.findViewById(R.id.label_lost),
				labelGa = (TextView) rootView.findViewById(R.id.label_ga),
				labelGf = (TextView) rootView.findViewById(R.id.label_gf),
				labelStatsGoalscount = (TextView) rootView.findViewById(R.id.label_stats_goalscount),
				labelOverall = (TextView) rootView.findViewById(R.id.label_overall),
				labelHome = (TextView) rootView.findViewById(R.id.label_home),
				labelAway = (TextView) rootView.findViewById(R.id.label_away),
				labelStatsAvgGoals = (TextView) rootView.findViewById(R.id.label_stats_avg_goals),
				labelStatsResultsDistribution = (TextView) rootView.findViewById(R.id.label_stats_results_distribution),
				labelGamesOverall = (TextView) rootView.findViewById(R.id.label_games_overall),
				labelGamesHome = (TextView) rootView.findViewById(R.id.label_games_home),
				labelGamesAway = (TextView) rootView.findViewById(R.id.label_games_away),
				labelStatsNoGoals = (TextView) rootView.findViewById(R.id.label_stats_no_goals),
				labelStatsShutout = (TextView) rootView.findViewById(R.id.label_stats_shutout);
		
		TextView tempView;
		// Shows at most two decimals and drops trailing zeros: 3.0 prints as "3", and 90 goals
		// over 34 games (2.647...) prints as "2.65".
		DecimalFormat df = new DecimalFormat("#.##");
		
		tempView = (TextView) rootView.findViewById(R.id.val_overall1);
		// Each of these fields is written only when at least one game exists, which prevents
		// division by zero; otherwise the text keeps whatever it already shows.
		if(leagueAppObject.getStatsObject().getStatsGamesTotal() > 0)
			tempView.setText(String.valueOf(df.format((double)leagueAppObject.getStatsObject().getStatsGoalsTotal() / (double)leagueAppObject.getStatsObject().getStatsGamesTotal())));
		
		// Home and away averages are also divided by total games, not by home or away games, so
		// home plus away equals the overall average.
		tempView = (TextView) rootView.findViewById(R.id.val_home1);
		if(leagueAppObject.getStatsObject().getStatsGamesTotal() > 0)
			tempView.setText(String.valueOf(df.format((double)leagueAppObject.getStatsObject().getStatsGoalsHome() / (double)leagueAppObject.getStatsObject().getStatsGamesTotal())));
		
		tempView = (TextView) rootView.findViewById(R.id.val_away1);
		if(leagueAppObject.getStatsObject().getStatsGamesTotal() > 0)
			tempView.setText(String.valueOf(df.format((double)leagueAppObject.getStatsObject().getStatsGoalsAway() / (double)leagueAppObject.getStatsObject().getStatsGamesTotal())));
		
		
		tempView = (TextView) rootView.findViewById(R.id.val_games_overall1);
		// Integer percentage that truncates: 7 clean sheets in 34 games gives 700 / 34 = 20,
		// displayed as "7 (20%)".
		if(leagueAppObject.getStatsObject().getStatsGamesTotal() > 0)
			tempView.setText(	leagueAppObject.getStatsObject().getStatsGamesShotoutTotal() + " ("
								+ (leagueAppObject.getStatsObject().getStatsGamesShotoutTotal()*100)/leagueAppObject.getStatsObject().getStatsGamesTotal() + "%)");
		
		tempView = (TextView) rootView.findViewById(R.id.val_games_home1);
		if(leagueAppObject.getStatsObject().getStatsGamesTotal() > 0)
			tempView.setText(	leagueAppObject.getStatsObject().getStatsGamesShotoutHome() + " ("
								+ (leagueAppObject.getStatsObject().getStatsGamesShotoutHome()*100)/leagueAppObject.getStatsObject().getStatsGamesTotal() + "%)");
		
		tempView = (TextView) rootView.findViewById(R.id.val_games_away1);
		if(leagueAppObject.getStatsObject().getStatsGamesTotal() > 0)
			tempView.setText(	leagueAppObject.getStatsObject().getStatsGamesShotoutAway() + " ("
								+ (leagueAppObject.getStatsObject().getStatsGamesShotoutAway()*100)/leagueAppObject.getStatsObject().getStatsGamesTotal() + "%)");
		
		// Same count-and-percentage format for games without a goal, again based on total games.
		tempView = (TextView) rootView.findViewById(R.id.val_games_overall2);
		if(leagueAppObject.getStatsObject().getStatsGamesTotal() > 0)
			tempView.setText(	leagueAppObject.getStatsObject().getStatsGamesNoScoreTotal() + " ("
								+ (leagueAppObject.getStatsObject().getStatsGamesNoScoreTotal()*100)/leagueAppObject.getStatsObject().getStatsGamesTotal() + "%)");
		
		tempView = (TextView) rootView.findViewById(R.id.val_games_home2);
		if(leagueAppObject.getStatsObject().getStatsGamesTotal() > 0)
			tempView.setText(	leagueAppObject.getStatsObject().getStatsGamesNoScoreHome() + " ("
								+ (leagueAppObject.getStatsObject().getStatsGamesNoScoreHome()*100)/leagueAppObject.getStatsObject().getStatsGamesTotal() + "%)");
		
		tempView = (TextView) rootView.findViewById(R.id.val_games_away2);
		if(leagueAppObject.getStatsObject().getStatsGamesTotal() > 0)
			tempView.setText(	leagueAppObject.getStatsObject().getStatsGamesNoScoreAway() + " ("
								+ (leagueAppObject.getStatsObject().getStatsGamesNoScoreAway()*100)/leagueAppObject.getStatsObject().getStatsGamesTotal() + "%)");
		
		//create content views//////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		LinearLayout statsContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_resultscount_container);
		// Clearing first matters because initDashboardCompetitions runs again on every updateData.
		statsContainer.removeAllViews();
		//get the margins set up programatically dynamically
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
        params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics()), 0, 
        		(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics()), 0);
        
		// gamesCount is raised from 0 to 1 so the division below cannot fail; with no games every
		// bar and percentage comes out as zero.
		int gamesCount = leagueAppObject.getStatsObject().getStatsGamesTotal();
		if (gamesCount==0) gamesCount++;
		// Integer pixels per game, with the bars sized for half of DISPLAY_WIDTH: 1100 / 2 / 34 =
		// 16, so a result seen 5 times gets an 80-pixel bar. Truncating here makes bars slightly
		// shorter than exact.
		int sizeOfonePiece = DISPLAY_WIDTH/2/gamesCount;
		
		// One inflated row per entry in the stats object's results list, shown in list order.
		for(int position = 0 ; position < leagueAppObject.getStatsObject().getListReslutsCount().size();position++){
			
			LinearLayout mChild = (LinearLayout) mInflater.inflate(R.layout.item_stats_resultscount, null);
			TextView statsLabel = (TextView) mChild.findViewById(R.id.stats_resultscount_text);
			
			// The row label is the entry's string, its count, and count * 100 / gamesCount as a
			// truncated percentage.
			statsLabel.setText(	leagueAppObject.getStatsObject().getListReslutsCount().get(position).getmString() + "           ( "
								+ leagueAppObject.getStatsObject().getListReslutsCount().get(position).getmInt() + "x      "
								+ leagueAppObject.getStatsObject().getListReslutsCount().get(position).getmInt()*100/gamesCount + "%)");
			
			bar2 = (ImageView) mChild.findViewById(R.id.stats_resultscount_bar);
			// Copying the bar's existing params keeps its XML height; margins, anchor rule and
			// width are then overridden.
			testparms = new RelativeLayout.LayoutParams(bar2.getLayoutParams());
			testparms.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
			testparms.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
			// Anchoring right of the starter view makes every bar grow rightward from the same
			// start point.
			testparms.addRule(RelativeLayout.RIGHT_OF, R.id.stats_resultscount_bar_starter);
			testparms.width = sizeOfonePiece*leagueAppObject.getStatsObject().getListReslutsCount().get(position).getmInt();
			bar2.setLayoutParams(testparms);
			
			statsContainer.addView(mChild);
		}
		
		//--------------------------- Adding goalscount
		String[] fieldNames = {	getResources().getString(R.string.str_label_stats_goals_count_over05),
						getResources().getString(R.string.str_label_stats_goals_count_over15),
						getResources().getString(R.string.str_label_stats_goals_count_over25),
						getResources().getString(R.string.str_label_stats_goals_count_over35),
						getResources().getString(R.string.str_label_stats_goals_count_over45)};
		
		// Must stay index-aligned with fieldNames, because the loop below pairs them by position.
		int[] fieldvalues = {leagueAppObject.getStatsObject().getStatsGoalsOver05(),
							 leagueAppObject.getStatsObject().getStatsGoalsOver15(),
							 leagueAppObject.getStatsObject().getStatsGoalsOver25(),
							 leagueAppObject.getStatsObject().getStatsGoalsOver35(),
							 leagueAppObject.getStatsObject().getStatsGoalsOver45()};
		
		// statsContainer is reused for the goal-threshold container and cleared for the same
		// reason as above.
		statsContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_goalscount_container);
		statsContainer.removeAllViews();
		
		gamesCount = leagueAppObject.getStatsObject().getStatsGamesTotal();
		if (gamesCount==0) gamesCount++;
		
		// Computed in double this time, so less is lost: 550 / 34 = 16.18 pixels per game, and 5
		// games gives (int) 80.9 = 80.
		double sizeOfPiece = DISPLAY_WIDTH/2.0/(double)gamesCount;
		
		// Exactly five rows, one per threshold, using the same row layout and bar anchoring as the
		// results list.
		for(int position = 0 ; position < fieldNames.length;position++) {
			LinearLayout mChild = (LinearLayout) mInflater.inflate(R.layout.item_stats_resultscount, null);
			TextView statsLabel = (TextView) mChild.findViewById(R.id.stats_resultscount_text);
			
			statsLabel.setText(	fieldNames[position] + "   ( "
								+ fieldvalues[position] + "x      "
								+ (fieldvalues[position]*100)/gamesCount + "%)");
			
			bar2 = (ImageView) mChild.findViewById(R.id.stats_resultscount_bar);
			testparms = new RelativeLayout.LayoutParams(bar2.getLayoutParams());
			testparms.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
			testparms.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
			testparms.addRule(RelativeLayout.RIGHT_OF, R.id.stats_resultscount_bar_starter);
			// Truncated only after multiplying, unlike the results bars, which truncate the
			// per-game size first.
			testparms.width = (int) (fieldvalues[position] * sizeOfPiece);
			bar2.setLayoutParams(testparms);
			
			statsContainer.addView(mChild);
		}
		
		//---------------------------------------------------------------
				
		LinearLayout statsContainer1 = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_statsgoals_container);
		statsContainer1.removeAllViews();
		
		// A single split row: home goals on the left, away goals on the right, with its upper
		// separator hidden.
		child = (RelativeLayout) mInflater.inflate(R.layout.item_stats_matchdetails, null);
		
		((TextView) child.findViewById(R.id.matchdetails_stats_separator_up)).setVisibility(View.INVISIBLE);
		// build goals element: home goals vs away goals
		statLabel = (TextView) child.findViewById(R.id.matchstats_text);
		// The title comes from helper.resolveMatchStats, and the next line appends the total goal
		// count in parentheses.
		statLabel.setText(helper.resolveMatchStats(80));
		statLabel.setText(statLabel.getText() + " (" + leagueAppObject.getStatsObject().getStatsGoalsTotal() + ")");

		statWon = (TextView) child.findViewById(R.id.matchstats_text_left);
		statWon.setText(String.valueOf(leagueAppObject.getStatsObject().getStatsGoalsHome()));
		// The percentage is appended only when goals exist; with zero goals the side shows the
		// bare count.
		if(leagueAppObject.getStatsObject().getStatsGoalsTotal() > 0) statWon.setText(statWon.getText() + " (" + leagueAppObject.getStatsObject().getStatsGoalsHome() * 100 / leagueAppObject.getStatsObject().getStatsGoalsTotal() + "%)");
		
		statLost = (TextView) child.findViewById(R.id.matchstats_text_right);
		statLost.setText(String.valueOf(leagueAppObject.getStatsObject().getStatsGoalsAway()));
		if(leagueAppObject.getStatsObject().getStatsGoalsTotal() > 0) statLost.setText(statLost.getText() + " (" + leagueAppObject.getStatsObject().getStatsGoalsAway() * 100 / leagueAppObject.getStatsObject().getStatsGoalsTotal() + "%)");

		// Raised from 0 to 1 so the bar width division below stays defined.
		STATS_COUNT = leagueAppObject.getStatsObject().getStatsGoalsTotal();
		if (STATS_COUNT==0) STATS_COUNT++;
		
		bar1 = (ImageView) child.findViewById(R.id.matchstats_bar1);
				testparms = new RelativeLayout.LayoutParams(bar1.getLayoutParams());
				testparms.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
				testparms.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
				testparms.addRule(RelativeLayout.BELOW, R.id.matchstats_text);
				testparms.addRule(RelativeLayout.LEFT_OF, R.id.matchdetails_stats_bar1_starter);
				// Each goal is worth DISPLAY_WIDTH / goals / 2 pixels, so both bars together fill
				// about half the width: 1100 / 90 / 2 = 6.11, so 50 home goals give 305 pixels and
				// 40 away goals give 244. The home bar sits left of its starter and grows left.
				testparms.width = (int) (((double) DISPLAY_WIDTH / STATS_COUNT / 2.0) * leagueAppObject.getStatsObject().getStatsGoalsHome());
				// With no goals at all both bars get a fixed 5 sp stub, so the row still shows two
				// marks instead of zero-width bars.
				if((leagueAppObject.getStatsObject().getStatsGoalsHome() == 0) && (leagueAppObject.getStatsObject().getStatsGoalsAway() == 0)){
					testparms.width =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());}
				bar1.setLayoutParams(testparms);
		
				bar2 = (ImageView) child.findViewById(R.id.matchstats_bar2);
				testparms = new RelativeLayout.LayoutParams(bar2.getLayoutParams());
				testparms.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
				testparms.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
				testparms.addRule(RelativeLayout.BELOW, R.id.matchstats_text);
				// The away bar sits right of its own starter, so the two bars grow outward from
				// the middle.
				testparms.addRule(RelativeLayout.RIGHT_OF, R.id.matchdetails_stats_bar2_starter);
				testparms.width = (int) (((double) DISPLAY_WIDTH / STATS_COUNT / 2.0) * leagueAppObject.getStatsObject().getStatsGoalsAway());
				if((leagueAppObject.getStatsObject().getStatsGoalsHome() == 0) && (leagueAppObject.getStatsObject().getStatsGoalsAway() == 0)){
					testparms.width =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());}
				bar2.setLayoutParams(testparms);
				
		statsContainer1.addView(child);
		
		// Games split row with three labelled values and three bars side by side across the full
		// DISPLAY_WIDTH.
		statsContainer = (LinearLayout) rootView.findViewById(R.id.include_teams_dashboard_statsgames_container);
		statsContainer.removeAllViews();
		child = (RelativeLayout) mInflater.inflate(R.layout.item_stats_3_elements, null);
		
		// build games element: home wins, draws, away wins
		statLabel = (TextView) child.findViewById(R.id.matchstats_text);
		// Title from helper.resolveMatchStats, followed by the total game count in parentheses.
		statLabel.setText(helper.resolveMatchStats(70));
		statLabel.setText(statLabel.getText() + " (" + leagueAppObject.getStatsObject().getStatsGamesTotal() + ")");

		statWon = (TextView) child.findViewById(R.id.matchstats_text_left);
		statWon.setText(String.valueOf(leagueAppObject.getStatsObject().getStatsGamesHomeWin()));
		// Win, draw and away-win percentages are all based on total games and truncated, so they
		// can sum to less than 100.
		if(leagueAppObject.getStatsObject().getStatsGamesTotal() > 0) statWon.setText(statWon.getText() + " (" + leagueAppObject.getStatsObject().getStatsGamesHomeWin() * 100 / leagueAppObject.getStatsObject().getStatsGamesTotal() + "%)"); 
		
		statLost = (TextView) child.findViewById(R.id.matchstats_text_right);
		statLost.setText(String.valueOf(leagueAppObject.getStatsObject().getStatsGamesAwayWin()));
		if(leagueAppObject.getStatsObject().getStatsGamesTotal() > 0) statLost.setText(statLost.getText() + " (" + leagueAppObject.getStatsObject().getStatsGamesAwayWin() * 100 / leagueAppObject.getStatsObject().getStatsGamesTotal() + "%)");

		statDraw = (TextView) child.findViewById(R.id.matchstats_text_center);
		statDraw.setText(String.valueOf(leagueAppObject.getStatsObject().getStatsGamesDraw()));
		if(leagueAppObject.getStatsObject().getStatsGamesTotal() > 0) statDraw.setText(statDraw.getText() + " (" + leagueAppObject.getStatsObject().getStatsGamesDraw() * 100 / leagueAppObject.getStatsObject().getStatsGamesTotal() + "%)");

		// Raised from 0 to 1 so the bar width division below stays defined.
		STATS_COUNT = leagueAppObject.getStatsObject().getStatsGamesTotal();
		if (STATS_COUNT==0) STATS_COUNT++;
		
		bar11 = (ImageView) child.findViewById(R.id.matchstats_bar1);
		// Each of the three bars gets its own drawable: one for the left bar, a middle one for
		// draws, and another for the right bar.
		bar11.setImageResource(R.drawable.stats_bar_1);
				testparms2 = new RelativeLayout.LayoutParams(bar11.getLayoutParams());
				testparms2.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
				testparms2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				testparms2.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
				// Each game is worth DISPLAY_WIDTH / games pixels of the full width: 1100 / 34 =
				// 32.35, so 15 home wins give 485, 9 draws 291 and 10 away wins 323, about 1100 in
				// total.
				testparms2.width = (int) ((DISPLAY_WIDTH / (double)STATS_COUNT) * leagueAppObject.getStatsObject().getStatsGamesHomeWin());
				// When all three counts are zero each bar gets DISPLAY_WIDTH / STATS_COUNT; with
				// no games STATS_COUNT is 1, so each is the whole DISPLAY_WIDTH.
				if((leagueAppObject.getStatsObject().getStatsGamesHomeWin() == 0) && (leagueAppObject.getStatsObject().getStatsGamesDraw() == 0) && (leagueAppObject.getStatsObject().getStatsGamesAwayWin() == 0)){
					testparms2.width = (((DISPLAY_WIDTH / STATS_COUNT)) * 1);}
				bar11.setLayoutParams(testparms2);
		
		bar21 = (ImageView) child.findViewById(R.id.matchstats_bar2);
		bar21.setImageResource(R.drawable.stats_bar_middle);
				testparms3 = new RelativeLayout.LayoutParams(bar21.getLayoutParams());
				testparms3.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
		        // The draw bar fills the gap between the left bar, pinned to the parent's left,
		        // and the right bar, pinned to its right edge.
		        testparms3.addRule(RelativeLayout.RIGHT_OF, R.id.matchstats_bar1);
		        testparms3.addRule(RelativeLayout.LEFT_OF, R.id.matchstats_bar3);
				testparms3.width = (int) ((DISPLAY_WIDTH / (double)STATS_COUNT) * leagueAppObject.getStatsObject().getStatsGamesDraw());
				if((leagueAppObject.getStatsObject().getStatsGamesHomeWin() == 0) && (leagueAppObject.getStatsObject().getStatsGamesDraw() == 0) && (leagueAppObject.getStatsObject().getStatsGamesAwayWin() == 0)){
					testparms3.width = (((DISPLAY_WIDTH / STATS_COUNT)) * 1);}
				bar21.setLayoutParams(testparms3);				
		
		bar31 = (ImageView) child.findViewById(R.id.matchstats_bar3);
		bar31.setImageResource(R.drawable.stats_bar_2);
				testparms4 = new RelativeLayout.LayoutParams(bar31.getLayoutParams());
				testparms4.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
				// The away-win bar is pinned to the right edge with a 5 sp margin, mirroring the
				// left bar.
				testparms4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				testparms4.addRule(RelativeLayout.BELOW, R.id.matchstats_text_center);
				testparms4.width = (int) ((DISPLAY_WIDTH / (double)STATS_COUNT) * leagueAppObject.getStatsObject().getStatsGamesAwayWin());
				if((leagueAppObject.getStatsObject().getStatsGamesHomeWin() == 0) && (leagueAppObject.getStatsObject().getStatsGamesDraw() == 0) && (leagueAppObject.getStatsObject().getStatsGamesAwayWin() == 0)){
					testparms4.width = (((DISPLAY_WIDTH / STATS_COUNT)) * 1);}
				bar31.setLayoutParams(testparms4);
				
		// Added only after all three bars are configured, completing the dashboard; onPostExecute
		// then handles the reveal.
		statsContainer.addView(child);
				
	    
	}

}
