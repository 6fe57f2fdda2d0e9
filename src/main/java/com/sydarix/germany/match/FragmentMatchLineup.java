/*
 * Shows a match's lineups as an expandable list with one header row per group string and one row
 * per player, giving name, shirt number and an icon and minute for each incident. A card above the
 * list names the selected team from listTeams, and tapping it opens a single-choice dialog. The
 * choice is stored in actualTeamIndex and passed to the hosting ActivityMatch through
 * updateLineup. That activity later pushes rows back through updateData, which swaps the adapter's
 * data and expands every group, and on its first call fades the list in and the progress bar out.
 * Pull-to-refresh calls ActivityMatch.updateData, and setRefreshing controls the spinner, so the
 * host activity must be an ActivityMatch.
 */
package com.sydarix.germany.match;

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

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.Fragment_Parent;
import com.sydarix.germany.a.utils.ViewHolder;
import com.sydarix.germany.player.ActivityPlayer;
import com.sydarix.objects.ObjectLineup;
import com.sydarix.objects.ObjectStringInt;
import com.sydarix.objects.ObjectTeam;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMatchLineup extends Fragment_Parent {

	/**
	 * Position in listTeams of the team now shown; it sets the checked item when the dialog opens
	 * and supplies the team_id extra when a player row is tapped.
	 */
	public int actualTeamIndex;
	/**
	 * The Swipe-to-refresh layout
	 */
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Set after the first updateData so the fade-in runs once and later updates only replace the
	 * data.
	 */
	public boolean animationInitialExecuted = false;
	protected ProgressBar progressBar;
	protected ExpandableListView listView;
	protected View rootView;
	protected AdapterLineup adapter;
	protected TextView textViewChooseTeam;
	protected ArrayList<ObjectTeam> listTeams;

	public static FragmentMatchLineup newInstance(ArrayList<ObjectTeam> input) {
		return new FragmentMatchLineup(input);
	}
	
	public FragmentMatchLineup(ArrayList<ObjectTeam> input) {
		this.listTeams = input;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.widget_list_view_expandable, container, false);
		listView = (ExpandableListView) rootView.findViewById(R.id.list);
		// The adapter starts with empty lists, so the list shows no rows until updateData supplies
		// groups.
		adapter = new AdapterLineup(new ArrayList<String>(), new ArrayList<ArrayList<ObjectLineup>>());
		listView.setSelector(android.R.color.transparent);
		// The card header is added before cardViewTextView is looked up, because that text view
		// lives in this inflated card and rootView reaches it through the list.
		listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
		textViewChooseTeam = (TextView) rootView.findViewById(R.id.cardViewTextView);
		listView.setAdapter(adapter);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		if (helper.isTablet(getActivity()) && textViewChooseTeam != null)
			textViewChooseTeam.setLayoutParams(helper.paramsRLTop);
		
		// The first team is selected at start.
		initCardView(listTeams, 0);
		
		if (helper.isTablet(getActivity()) && textViewChooseTeam != null)
			textViewChooseTeam.setLayoutParams(helper.paramsRLTop);

		//SWIPE TO REFRESH
	    mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
	    mSwipeRefreshLayout.setColorSchemeResources(R.color.material_green_400,
	        R.color.material_blue_light_400, R.color.material_teal_400);
	    // A pull asks the activity to reload, and the spinner keeps turning until
	    // setRefreshing(false) is called.
	    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	      @Override
	      public void onRefresh() {
	        onListRefreshing();
	      }
	    });

		return rootView;
	}

	/**
	 * Team names are copied into an array when this runs, so the dialog lists the teams given here
	 * and must be rebuilt by calling this again. The label changes only when position is in range
	 * and that entry is non-null; with two teams and position 2, the previous text stays.
	 */
	public void initCardView(ArrayList<ObjectTeam> input, final int position){
		this.listTeams = input;
		this.actualTeamIndex = position;
		
		final String[] arrayTeamNames = new String[input.size()];
		for (int i = 0; i < input.size(); i++)
			arrayTeamNames[i] = input.get(i).getName();
		
		if (input.size() > position && input.get(position) != null)
			textViewChooseTeam.setText(input.get(position).getName());
		
		textViewChooseTeam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new MaterialDialog.Builder(getActivity())
                .title(R.string.select)
                .items(arrayTeamNames)
                .itemsCallbackSingleChoice(actualTeamIndex, new MaterialDialog.ListCallbackSingleChoice() {
    	                @Override
    	                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
    	            		actualTeamIndex = which;
    	            		textViewChooseTeam.setText(text.toString());
    	                    ((ActivityMatch)getActivity()).updateLineup(which);
    	                    return true;
    	                }
                })
                .show();
			}
		});
	}
	
	public void onListRefreshing(){
		((ActivityMatch)getActivity()).updateData();
	}
	
	/**
	 * May be called before onCreateView has run, when the layout is still null.
	 */
	public void setRefreshing(boolean bool){
		if(mSwipeRefreshLayout!=null){
			mSwipeRefreshLayout.setRefreshing(bool);
		}
	}
	
	/**
	 * input holds the group titles and inputChild holds one row list per title at the same index.
	 * The player map is keyed by player name. Each call expands every group again, one group per
	 * title.
	 */
	public void updateData(ArrayList<String> input, ArrayList<ArrayList<ObjectLineup>> inputChild, HashMap<String, ArrayList<ObjectStringInt>> MAP_PLAYER_INCIDENTS){
		textViewChooseTeam.setVisibility(View.VISIBLE);
		if (adapter != null)
			adapter.updateData(input, inputChild, MAP_PLAYER_INCIDENTS);
		
		for (int i = 0; i < input.size(); i++){
			listView.expandGroup(i);
		}
		
		// Only the first delivery of data runs the fade-in, revealing the card and list and hiding
		// the progress bar.
		if (!animationInitialExecuted){
			textViewChooseTeam.startAnimation(helper.animIn(500));
			textViewChooseTeam.setVisibility(View.VISIBLE);
			listView.startAnimation(helper.animIn(500));
			listView.setVisibility(View.VISIBLE);
			progressBar.startAnimation(helper.animOut(500));
			progressBar.setVisibility(View.GONE);
			
			animationInitialExecuted = true;
		}
	}
	
	/**
	 * Adapter over two parallel lists: mGroups.get(i) titles the player rows in mChildrens.get(i).
	 */
	public class AdapterLineup extends BaseExpandableListAdapter {
	    private ArrayList<String> mGroups;
	    private ArrayList<ArrayList<ObjectLineup>> mChildrens;
	    private LayoutInflater mInflater;
	    
	    /**
	     * Maps a player's name to that player's incidents, each holding an int for the icon kind
	     * and a string for the minute. It starts empty so rows can be drawn before any incidents
	     * arrive.
	     */
	    private HashMap<String, ArrayList<ObjectStringInt>> MAP_PLAYER_INCIDENTS = new HashMap<String, ArrayList<ObjectStringInt>>();
	    
	    public AdapterLineup(ArrayList<String> groups, ArrayList<ArrayList<ObjectLineup>> children) {
	        mGroups = groups;
	        mChildrens = children;
	        mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
	    }

	    /**
	     * Takes the caller's lists and map in place of the current ones, then notifyDataSetChanged
	     * makes the list redraw.
	     */
	    public void updateData(ArrayList<String> groups, ArrayList<ArrayList<ObjectLineup>> children, HashMap<String, ArrayList<ObjectStringInt>> INPUT_MAP_PLAYER_INCIDENTS){
	    	MAP_PLAYER_INCIDENTS = INPUT_MAP_PLAYER_INCIDENTS;
	    	mGroups = groups;
	    	mChildrens = children;
	    	notifyDataSetChanged();
	    }
	    
	    @Override
	    public Object getChild(int groupPos, int childPos) {
	        return mChildrens.get(groupPos).get(childPos);
	    }

	    @Override
	    public long getChildId(int groupPos, int childPos) {
	        // Ids are plain positions within a group, which is why hasStableIds returns false.
	        return childPos;
	    }

	    @Override
	    public int getChildrenCount(int groupPos) {
	        return mChildrens.get(groupPos).size();
	    }

	    @Override
	    public View getChildView(final int groupPos, final int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
	    	ViewHolder holder;
	    	if (convertView == null){
	    		holder = new ViewHolder();
	    		convertView = mInflater.inflate(R.layout.item_match_lineup, null);
	    	}else{
	    		holder = (ViewHolder) convertView.getTag();
	    	}
	    	
	    	convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
	    	
	    	if (helper.isTablet(getActivity())){
	    		RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.container);
	    		container.setLayoutParams(helper.paramsRL);
	    	}
	    	
	        // A tap opens ActivityPlayer for this row's player, with the team id taken from the
	        // currently selected team. groupPos and childPos are captured when the row is bound.
	        convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ActivityPlayer.class);
					intent.putExtra("player","");
					intent.putExtra("team_id", listTeams.get(actualTeamIndex).getId());
					intent.putExtra("player_id", String.valueOf(mChildrens.get(groupPos).get(childPos).getpId()));
					intent.putExtra("player_name", String.valueOf(mChildrens.get(groupPos).get(childPos).getName()));
					startActivity(intent);
				}
			});
	        
	        holder.textView = (TextView) convertView.findViewById(R.id.fragment_teams_squad_item_name);
			holder.textView.setText(mChildrens.get(groupPos).get(childPos).getName());
			
			holder.textView = (TextView) convertView.findViewById(R.id.fragment_teams_squad_item_lineup_shirt);
			holder.textView.setText(String.valueOf(mChildrens.get(groupPos).get(childPos).getShirt()));
			holder.textView.setVisibility(View.VISIBLE);
			
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.fragment_teams_squad_incidents_holder);
			// Recycled rows still hold the previous player's incident views, so these are cleared
			// before new ones are added.
			holder.linearLayout.removeAllViews();
			// Incidents are matched by player name, so two players with the same name would show
			// the same incidents. For an entry whose string is "45", the label reads "45' ", and
			// its int is turned into an icon by helper.resolveIncidentDrawable.
			if (MAP_PLAYER_INCIDENTS.containsKey(mChildrens.get(groupPos).get(childPos).getName())){
				for (int i = 0; i < MAP_PLAYER_INCIDENTS.get(mChildrens.get(groupPos).get(childPos).getName()).size(); i++){
					holder.view = mInflater.inflate(R.layout.item_match_lineup_incindet, null);
					holder.imageView = (ImageView) holder.view.findViewById(R.id.lineup_incident_image);
					holder.imageView.setImageResource(helper.resolveIncidentDrawable(MAP_PLAYER_INCIDENTS.get(mChildrens.get(groupPos).get(childPos).getName()).get(i).getmInt()));
					holder.textView = (TextView) holder.view.findViewById(R.id.lineup_incident_time);
					holder.textView.setText(MAP_PLAYER_INCIDENTS.get(mChildrens.get(groupPos).get(childPos).getName()).get(i).getmString()+"' ");
					holder.linearLayout.addView(holder.view);
				}
			}
	        
			convertView.setTag(holder);
	        return convertView;
	    }

	    @Override
	    public Object getGroup(int groupPos) {
	        return mGroups.get(groupPos);
	    }

	    @Override
	    public int getGroupCount() {
	        return mGroups.size();
	    }

	    @Override
	    public long getGroupId(int groupPos) {
	        return groupPos;
	    }

	    @Override
	    public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent) {
	    	ViewHolder holder;
	    	if (convertView == null){
	    		holder = new ViewHolder();
	    		convertView = mInflater.inflate(R.layout.item_fixture_parent, null);
	    	}else{
	    		holder = (ViewHolder) convertView.getTag();
	    	}
	    	
	    	if (helper.isTablet(getActivity())){
	    		RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.live_separator_layout);
	    		container.setLayoutParams(helper.paramsLLTop);
	    	}
	        
	    	// The separator under a group header is shown only while that group is expanded.
	    	if (isExpanded)
	    		((TextView)convertView.findViewById(R.id.live_match_separator)).setVisibility(View.VISIBLE);
	    	else
	    		((TextView)convertView.findViewById(R.id.live_match_separator)).setVisibility(View.GONE);
	    	
			holder.textView = (TextView) convertView.findViewById(R.id.live_separator_country_textview);
	        holder.textView.setText(mGroups.get(groupPos));
	        
	        convertView.setTag(holder);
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
}
