/*
 * Shows one player's profile: a header with name, position, birth date, photo, weight, height,
 * country, computed age and a tappable list of teams, above an expandable list of per-competition
 * stat totals. onCreateView builds the views and the AdapterStats and, if a player was supplied,
 * fills everything through updateData. Each updateData call regroups the player's raw stat entries
 * in createList, hands the shared group list to the adapter, expands every group and redraws the
 * header through initDashboard. updateData uses the views and adapter created in onCreateView, so
 * it must not run before that.
 */
package com.sydarix.germany.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.Fragment_Parent;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.a.utils.TimeUtils;
import com.sydarix.germany.a.utils.ViewHolder;
import com.sydarix.germany.team.ActivityTeam;
import com.sydarix.objects.ObjectPlayer;
import com.sydarix.objects.ObjectPlayerStats;
import com.sydarix.objects.ObjectPlayerTeams;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentPlayerDashboard extends Fragment_Parent{

	private ProgressBar progressbar;
	private ExpandableListView listView;
	private LinearLayout dashboard;
	private View rootView; 
	private AdapterStats adapter;
	/**
	 * One inner list per run of stat entries with the same Ts_id. The adapter is built on this
	 * same list object, and createList clears and refills it in place.
	 */
	private ArrayList<ArrayList<ObjectPlayerStats>> inputList;
	private ObjectPlayer playerObject;
	/**
	 * Set by the first updateData so the progress bar fades out and the list and header fade in
	 * only once, not again on every refresh.
	 */
	public boolean animationInitialExecuted = false;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	public static FragmentPlayerDashboard newInstance(ObjectPlayer object) {
		return new FragmentPlayerDashboard(object);
	}

	public FragmentPlayerDashboard(ObjectPlayer object) {
		this.playerObject = object;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		inputList = new ArrayList<ArrayList<ObjectPlayerStats>>();
		rootView = inflater.inflate(R.layout.widget_list_view_expandable, container, false);
		
		listView = (ExpandableListView)rootView.findViewById(R.id.list);
		// The profile layout becomes a list header, so it scrolls with the stat groups; the
		// dashboard holder and the profile views are afterwards looked up through rootView.
		listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.frag_stats_player_info, null));
		dashboard = (LinearLayout)rootView.findViewById(R.id.player_profile_main_holder);
		progressbar = (ProgressBar)rootView.findViewById(R.id.progress);
		// The adapter receives the same list object as inputList, so later in-place changes by
		// createList are what it reads.
		adapter = new AdapterStats(inputList);
		
		// On tablets the profile block takes its layout params from helper instead of the inflated
		// ones.
		if(helper.isTablet(getActivity()))((RelativeLayout)rootView.findViewById(R.id.frag_stats_profile_ll_1)).setLayoutParams(helper.paramsLLTop);
		
		listView.setAdapter(adapter);
		listView.setSelector(android.R.color.transparent);
		
		for(int i = 0; i < inputList.size();i++){
			listView.expandGroup(i);
		}
		
		mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.material_green_400, 
				R.color.material_blue_light_400, 
				R.color.material_teal_400);
        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // The cast requires the host activity to be ActivityPlayer. The refresh spinner stays
            // shown until setRefreshing(false) is called on this fragment.
            @Override
            public void onRefresh() {
            	((ActivityPlayer)getActivity()).updateData();
            }
        });
        
        // Without a player nothing is filled here; the header and list get their content only when
        // updateData is called.
        if(playerObject != null){
        	createList();
        	updateData(playerObject);
        }
		
		return rootView;
	}
	
	/**
	 * The null check lets the host call this before onCreateView has created the refresh layout,
	 * in which case the call does nothing.
	 */
	public void setRefreshing(boolean isRefreshing){
		if(mSwipeRefreshLayout != null)mSwipeRefreshLayout.setRefreshing(isRefreshing);
	}

	/**
	 * Turns the player's flat stat entries into groups of summary rows: first it splits the
	 * entries into runs of equal Ts_id, then it replaces each run by one row per non-zero counter.
	 */
	public void createList() {
		
		inputList.clear();
		
		ArrayList<ObjectPlayerStats> tempList  = new ArrayList<ObjectPlayerStats>();
		
		// Only neighbouring entries are merged, so Ts_id values 5, 5, 9, 5 give three groups: [5,
		// 5], [9] and [5]. An empty stats list gives no groups.
		for(int i =0; i < playerObject.getPlayerStats().size(); i++){
			
			// The first entry always opens a group; every later entry is compared with the last
			// entry of the current group.
			if(i == 0){
				tempList.add(playerObject.getPlayerStats().get(i));
			}
			else if(tempList.get(tempList.size()-1).getTs_id() == playerObject.getPlayerStats().get(i).getTs_id()){
				tempList.add(playerObject.getPlayerStats().get(i));
			}
			else{
				// A change of Ts_id closes the current group and starts a new one with this entry.
				inputList.add(tempList);
				tempList = new ArrayList<ObjectPlayerStats>();
				tempList.add(playerObject.getPlayerStats().get(i));
			}
			
		}
		// The last open group is added after the loop, since no later entry closes it; the size
		// check keeps an empty list out when there were no entries.
		if(tempList.size() > 0)inputList.add(tempList);
		
		for(int i = 0;i < inputList.size();i++){
			int countGoals = 0;
			int countPen = 0;
			int countPenMissed = 0;
			int countAssists = 0;
			int countRC = 0;
			int countYC = 0;
			int countSin = 0;
			int countSout = 0;
			
			// Taken before the group is cleared, so the summary rows can copy its competition,
			// season and team fields. The group header later reads these fields from the first
			// summary row.
			ObjectPlayerStats objectData = inputList.get(i).get(0);
			
			for(int a = 0; a < inputList.get(i).size();a++){
				// One entry can feed more than one counter: type 15 adds to both countRC and
				// countYC. For example entries (type 7, count 2), (type 18, count 1) and (type 15,
				// count 1) give countGoals 3, countRC 1 and countYC 1, so three summary rows.
				if(inputList.get(i).get(a).getType() == 7 || inputList.get(i).get(a).getType() == 18)countGoals = countGoals + inputList.get(i).get(a).getCount();
				if(inputList.get(i).get(a).getType() == 12 || inputList.get(i).get(a).getType() == 8 || inputList.get(i).get(a).getType() == 28)countPen = countPen + inputList.get(i).get(a).getCount();
				if(inputList.get(i).get(a).getType() == 9 || inputList.get(i).get(a).getType() == 11 || inputList.get(i).get(a).getType() == 19)countPenMissed = countPenMissed + inputList.get(i).get(a).getCount();
				if(inputList.get(i).get(a).getType() == 34)countAssists = countAssists + inputList.get(i).get(a).getCount();
				if(inputList.get(i).get(a).getType() == 16 || inputList.get(i).get(a).getType() == 15)countRC = countRC + inputList.get(i).get(a).getCount();
				if(inputList.get(i).get(a).getType() == 14 || inputList.get(i).get(a).getType() == 15)countYC = countYC + inputList.get(i).get(a).getCount();
				if(inputList.get(i).get(a).getType() == 32)countSin = countSin + inputList.get(i).get(a).getCount();
				if(inputList.get(i).get(a).getType() == 20)countSout = countSout + inputList.get(i).get(a).getCount();
			}
			
			// The raw entries are replaced in place by at most eight summary rows, always in this
			// order. Counters at zero produce no row. A group whose counters are all zero ends up
			// empty and is removed from the list below.
			inputList.get(i).clear();
			
			// Each summary block copies the same six fields from objectData; only the count and
			// the Constants type differ between blocks.
			if(countGoals > 0){
				ObjectPlayerStats object = new ObjectPlayerStats();
				object.setC_id(objectData.getC_id());
				object.setSeason(objectData.getSeason());
				object.setT_id(objectData.getT_id());
				object.setT_nm(objectData.getT_nm());
				object.setTs_id(objectData.getTs_id());
				object.setTs_nm(objectData.getTs_nm());
				object.setCount(countGoals);
				object.setType(Constants.TOP_PLAYER_GOALS);
				inputList.get(i).add(object);
			}
			if(countPen > 0){
				ObjectPlayerStats object = new ObjectPlayerStats();
				object.setC_id(objectData.getC_id());
				object.setSeason(objectData.getSeason());
				object.setT_id(objectData.getT_id());
				object.setT_nm(objectData.getT_nm());
				object.setTs_id(objectData.getTs_id());
				object.setTs_nm(objectData.getTs_nm());
				object.setCount(countPen);
				object.setType(Constants.TOP_PLAYER_PEN);
				inputList.get(i).add(object);
			}
			if(countPenMissed > 0){
				ObjectPlayerStats object = new ObjectPlayerStats();
				object.setC_id(objectData.getC_id());
				object.setSeason(objectData.getSeason());
				object.setT_id(objectData.getT_id());
				object.setT_nm(objectData.getT_nm());
				object.setTs_id(objectData.getTs_id());
				object.setTs_nm(objectData.getTs_nm());
				object.setCount(countPenMissed);
				object.setType(Constants.TOP_PLAYER_PEN_MIS);
				inputList.get(i).add(object);
			}
			if(countAssists > 0){
				ObjectPlayerStats object = new ObjectPlayerStats();
				object.setC_id(objectData.getC_id());
				object.setSeason(objectData.getSeason());
				object.setT_id(objectData.getT_id());
				object.setT_nm(objectData.getT_nm());
				object.setTs_id(objectData.getTs_id());
				object.setTs_nm(objectData.getTs_nm());
				object.setCount(countAssists);
				object.setType(Constants.TOP_PLAYER_ASS);
				inputList.get(i).add(object);
			}
			if(countRC > 0){
				ObjectPlayerStats object = new ObjectPlayerStats();
				object.setC_id(objectData.getC_id());
				object.setSeason(objectData.getSeason());
				object.setT_id(objectData.getT_id());
				object.setT_nm(objectData.getT_nm());
				object.setTs_id(objectData.getTs_id());
				object.setTs_nm(objectData.getTs_nm());
				object.setCount(countRC);
				object.setType(Constants.TOP_PLAYER_RC);
				inputList.get(i).add(object);
			}
			if(countYC > 0){
				ObjectPlayerStats object = new ObjectPlayerStats();
				object.setC_id(objectData.getC_id());
				object.setSeason(objectData.getSeason());
				object.setT_id(objectData.getT_id());
				object.setT_nm(objectData.getT_nm());
				object.setTs_id(objectData.getTs_id());
				object.setTs_nm(objectData.getTs_nm());
				object.setCount(countYC);
				object.setType(Constants.TOP_PLAYER_YC);
				inputList.get(i).add(object);
			}
			if(countSin > 0){
				ObjectPlayerStats object = new ObjectPlayerStats();
				object.setC_id(objectData.getC_id());
				object.setSeason(objectData.getSeason());
				object.setT_id(objectData.getT_id());
				object.setT_nm(objectData.getT_nm());
				object.setTs_id(objectData.getTs_id());
				object.setTs_nm(objectData.getTs_nm());
				object.setCount(countSin);
				object.setType(Constants.TOP_PLAYER_SIN);
				inputList.get(i).add(object);
			}
			if(countSout > 0){
				ObjectPlayerStats object = new ObjectPlayerStats();
				object.setC_id(objectData.getC_id());
				object.setSeason(objectData.getSeason());
				object.setT_id(objectData.getT_id());
				object.setT_nm(objectData.getT_nm());
				object.setTs_id(objectData.getTs_id());
				object.setTs_nm(objectData.getTs_nm());
				object.setCount(countSout);
				object.setType(Constants.TOP_PLAYER_SOUT);
				inputList.get(i).add(object);
			}
			// Removing shifts the next group into index i, so i is decremented to make the loop's
			// i++ revisit that index instead of skipping it.
			if(inputList.get(i).isEmpty())inputList.remove(i--);
		}
	}

	/**
	 * Stores the new player, rebuilds the groups and pushes them to the adapter before expanding,
	 * so expandGroup sees the new group count.
	 */
	public void updateData(ObjectPlayer object) {
	
		this.playerObject = object;
		createList();
		adapter.updateDataSet(inputList);
		
		// Every group is expanded on every call, so the list always opens fully after a refresh.
		for(int i = 0; i < inputList.size();i++){
			listView.expandGroup(i);
		}
		
		initDashboard();
		
		// Only the first call fades the progress bar out and the list and header in, each over 500
		// ms; later calls just replace the content.
		if(animationInitialExecuted == false){
			progressbar.startAnimation(helper.animOut(500));
			progressbar.setVisibility(View.GONE);
			
			listView.startAnimation(helper.animIn(500));
			listView.setVisibility(View.VISIBLE);
			
			dashboard.startAnimation(helper.animIn(500));
			dashboard.setVisibility(View.VISIBLE);
			
			animationInitialExecuted = true;
		}
		
	}

	/**
	 * Fills the profile header from playerObject, looking each view up through rootView on every
	 * call.
	 */
	public void initDashboard() {
		
		((TextView)rootView.findViewById(R.id.player_profile_name)).setText(playerObject.getNm());
		((TextView)rootView.findViewById(R.id.player_profile_position)).setText(helper.resolveSquadGroup(playerObject.getPos()));
		((TextView)rootView.findViewById(R.id.player_profile_dob)).setText(playerObject.getDob().replace("-", "/"));
		
		// Photo URL is the static base plus the team-squad image path resource plus the player id
		// plus ".jpg"; if loading fails the small avatar is shown.
		Picasso.with(getActivity()).load(helper.getUrlStatic()+getResources().getString(R.string.url_team_sq_img_full)+String.valueOf(playerObject.getId())+".jpg").
		error(getResources().getDrawable(R.drawable.avatar_small)).into((ImageView)rootView.findViewById(R.id.player_profile_image));
		
		((TextView)rootView.findViewById(R.id.player_metrics_weight_value)).setText(playerObject.getW()+" kg");
		((TextView)rootView.findViewById(R.id.player_metrics_height_value)).setText(playerObject.getH()+" cm");
		((TextView)rootView.findViewById(R.id.player_metrics_country_value)).setText(playerObject.getCnm());
		
		// The birth date must be in yyyy-MM-dd form; the difference to the current time in
		// milliseconds is turned into the age text by TimeUtils.
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
			Date dob = sdf.parse(playerObject.getDob());
			
		    long diff = System.currentTimeMillis() - dob.getTime();

	        ((TextView)rootView.findViewById(R.id.player_metrics_age_value)).setText(new TimeUtils().millisToLongDHMSPlayerYears(diff));
			
		}catch(Exception e){
			// Any failure, such as a date that does not parse, is only printed, and the age view
			// keeps whatever text it had before.
			e.printStackTrace();
		}
		
		LinearLayout list = (LinearLayout)rootView.findViewById(R.id.player_profile_teams);
		// Clears earlier team rows so repeated calls do not append duplicates.
		list.removeAllViews();
		
		for(int i = 0; i < playerObject.getPlayerTeams().size();i++){
			
			View v = getActivity().getLayoutInflater().inflate(R.layout.item_player_teams, null);
			v.setOnClickListener(new TeamClickListener(playerObject.getPlayerTeams().get(i)));
			
			((TextView)v.findViewById(R.id.player_team)).setText(playerObject.getPlayerTeams().get(i).gettNm());
			
			// A null or "0000-00-00" date is left out but the separator stays, so from 2010-07-01
			// with an empty end gives "2010/07/01 - ".
			String dates = "";
			
			if(playerObject.getPlayerTeams().get(i).getDf() != null && !playerObject.getPlayerTeams().get(i).getDf().equals("0000-00-00")){
				dates += playerObject.getPlayerTeams().get(i).getDf().replace("-", "/");
			}
			
			dates += " - ";
			
			if(playerObject.getPlayerTeams().get(i).getDt() != null && !playerObject.getPlayerTeams().get(i).getDt().equals("0000-00-00")){
				dates += playerObject.getPlayerTeams().get(i).getDt().replace("-", "/");
			}
			
			((TextView)v.findViewById(R.id.player_dates)).setText(dates);
			
			((ImageView)v.findViewById(R.id.player_active)).setImageResource(R.drawable.ic_action_active_not);
			// The row starts with the inactive icon and switches to the active one only when
			// getAct() is exactly "yes".
			if(playerObject.getPlayerTeams().get(i).getAct().equals("yes"))((ImageView)v.findViewById(R.id.player_active)).setImageResource(R.drawable.ic_action_active);
			
			Picasso.with(getActivity()).load(helper.getUrlStatic()+getResources().getString(R.string.url_img)+String.valueOf(playerObject.getPlayerTeams().get(i).gettID())+".png").
			error(getResources().getDrawable(R.drawable.ic_action_shield)).
			placeholder(getResources().getDrawable(R.drawable.ic_action_shield)).into((ImageView)v.findViewById(R.id.player_logo));
			
			// When the active flag differs from the previous team's, this row's upper separator is
			// set to 5 pixels high, marking the change between active and inactive teams.
			if(i != 0){
				if(!playerObject.getPlayerTeams().get(i).getAct().equals(playerObject.getPlayerTeams().get(i -1).getAct())){
					((TextView)v.findViewById(R.id.player_separator_up)).getLayoutParams().height = 5;
				}
			}
			
			list.addView(v);
			
		}
		
	}

	/**
	 * Group views show the competition, season, flag and team of a group; child views show one
	 * summary row's label, icon and count. It reads the same group list the fragment builds.
	 */
	public class AdapterStats extends BaseExpandableListAdapter{

		public ArrayList<ArrayList<ObjectPlayerStats>> childerns;
		private LayoutInflater mInflater;
		
		public AdapterStats(ArrayList<ArrayList<ObjectPlayerStats>> childerns){
			this.childerns = childerns;
			this.mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Replaces the list reference and asks the list view to redraw; with updateData the passed
		 * list is the one the adapter already holds.
		 */
		public void updateDataSet(ArrayList<ArrayList<ObjectPlayerStats>> input){
			this.childerns=input;
			notifyDataSetChanged();
			
		}
		
		@Override
		public Object getChild(int groupPos, int childPos) {
			return childerns.get(groupPos).get(childPos);
		}

		@Override
		public long getChildId(int groupPos, int childPos) {
			// Ids are plain positions, which matches hasStableIds returning false.
			return childPos;
		}

		@Override
		public int getChildrenCount(int groupPos) {
			return childerns.get(groupPos).size();
		}

		@Override
		public View getChildView(int groupPos, int childPos, boolean isLastChild,
				View convertView, ViewGroup parent) {

			// A recycled view brings its holder back through the tag; the holder fields are looked
			// up again below either way.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_player_history_child,
						null);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(helper.isTablet(getActivity()))((RelativeLayout)convertView.findViewById(R.id.player_stats_layout)).setLayoutParams(helper.paramsRL);
			
			((RelativeLayout)convertView.findViewById(R.id.player_stats_layout)).setClickable(true);
			((RelativeLayout)convertView.findViewById(R.id.player_stats_layout)).setBackgroundResource(R.drawable.background_middle_selector);
			
			if(isLastChild)((RelativeLayout)convertView.findViewById(R.id.player_stats_layout)).setBackgroundResource(R.drawable.background_middle_selector);
			
			holder.textView=(TextView)convertView.findViewById(R.id.textView1);
			// Label and icon both come from helper lookups keyed by the summary row's Constants
			// type.
			holder.textView.setText(helper.resolveTopPlayerString(childerns.get(groupPos).get(childPos).getType()));

			holder.imageView=(ImageView)convertView.findViewById(R.id.imageView1);
			holder.imageView.setImageResource(helper.resolveIncidentDrawable(childerns.get(groupPos).get(childPos).getType()));
			
			// The same holder field is reused for the second text view, which shows the count.
			holder.textView=(TextView)convertView.findViewById(R.id.textView2);
			holder.textView.setText(String.valueOf(childerns.get(groupPos).get(childPos).getCount()));
			
			convertView.setTag(holder);

			return convertView;
		}


		@Override
		public Object getGroup(int groupPos) {
			return childerns.get(groupPos);
		}

		@Override
		public int getGroupCount() {
			return childerns.size();
		}

		@Override
		public long getGroupId(int groupPos) {
			return groupPos;
		}

		@Override
		public View getGroupView(int groupPos, boolean isExpanded,
				View convertView, ViewGroup parent) {
	    	
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_player_history_parent,
						null);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	    	
			if(helper.isTablet(getActivity()))((RelativeLayout)convertView.findViewById(R.id.player_stats_parent_layout)).setLayoutParams(helper.paramsLLTop);
			
	    	// Only a non-null, non-empty group is bound; otherwise the view keeps its inflated or
	    	// recycled content. createList never leaves an empty group.
	    	if(childerns.get(groupPos) != null && childerns.get(groupPos).size() > 0){
	
				// The separator below the header is shown only while the group is expanded.
				if (isExpanded){  
					((RelativeLayout)convertView.findViewById(R.id.player_stats_parent_layout)).setBackgroundResource(R.drawable.background_middle_selector);
					((TextView)convertView.findViewById(R.id.live_match_separator)).setVisibility(View.VISIBLE);
				}
				else{
					((RelativeLayout)convertView.findViewById(R.id.player_stats_parent_layout)).setBackgroundResource(R.drawable.background_middle_selector);
					((TextView)convertView.findViewById(R.id.live_match_separator)).setVisibility(View.GONE);
				}
				
				holder.textView=(TextView)convertView.findViewById(R.id.textView1);
				// The header text comes from the group's first row, for example Ts_nm "Cup" and
				// season "2014" give "Cup - 2014".
				holder.textView.setText(childerns.get(groupPos).get(0).getTs_nm()+" - "+childerns.get(groupPos).get(0).getSeason());
				
				holder.imageView=(ImageView)convertView.findViewById(R.id.imageView1);
				// Both header images are sized to helper.getDensityPixels(25) on each bind before
				// Picasso loads into them.
				holder.imageView.getLayoutParams().width = helper.getDensityPixels(25);
				holder.imageView.getLayoutParams().height = helper.getDensityPixels(25);
				Picasso.with(getActivity()).load(helper.getUrlStatic()
						+getResources().getString(R.string.url_img_flags)+
						helper.resolveFlagUrl(childerns.get(groupPos).get(0).getC_id())).into(holder.imageView);
		
				holder.textView=(TextView)convertView.findViewById(R.id.textView2);
				holder.textView.setText(childerns.get(groupPos).get(0).getT_nm());
	
				holder.imageView=(ImageView)convertView.findViewById(R.id.imageView2);
				holder.imageView.getLayoutParams().width = helper.getDensityPixels(25);
				holder.imageView.getLayoutParams().height = helper.getDensityPixels(25);
				// Team logo URL is the static base plus the image path resource plus the team id
				// plus ".png".
				Picasso.with(getActivity()).load(helper.getUrlStatic()
						+getResources().getString(R.string.url_img)+
						childerns.get(groupPos).get(0).getT_id()+".png").into(holder.imageView);
	    	}
			
	    	convertView.setTag(holder);
	    	
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPos, int childPos) {
			return true;
		}

	}

	/**
	 * Each team row gets its own listener holding that row's team, so a tap opens the matching
	 * team screen.
	 */
	public class TeamClickListener implements View.OnClickListener{

		private ObjectPlayerTeams object;

		public TeamClickListener(ObjectPlayerTeams object) {
			this.object = object;
		}
		
		@Override
		public void onClick(View v) {
	
			Intent intent = new Intent(getActivity(), ActivityTeam.class);
			// Both extras are passed as strings, the team id included.
			intent.putExtra("team_id", String.valueOf(object.gettID()));
			intent.putExtra("team_name", String.valueOf(object.gettNm()));
			startActivity(intent);
			
		}
		
	}

}
