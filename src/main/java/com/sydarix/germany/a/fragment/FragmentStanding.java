/*
 * Shows a league table in a single ListView and can swap it to a view of each team's last or next
 * five matches, using two adapters over lists passed in from outside. onCreateView finds the
 * views, builds both adapters and attaches the standings one; the empty hooks initCardView and
 * onListRefreshing are called from there and from the swipe-to-refresh listener, so overriding
 * them adds behaviour. updateData stores new rows and runs AsyncUpdateViews, whose onPreExecute
 * rebinds the standings adapter and plays a one-time reveal. updateDataStandingLastNext attaches
 * the other adapter instead. Tapping a row opens ActivityTeam, and tapping a match badge opens
 * ActivityMatch through MatchClickListener.
 */
package com.sydarix.germany.a.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarix.germany.R;
import com.sydarix.germany.a.utils.ViewHolder;
import com.sydarix.germany.match.ActivityMatch;
import com.sydarix.germany.team.ActivityTeam;
import com.sydarix.objects.ObjectStanding;
import com.sydarix.objects.ObjectStandingLastNext;
import com.sydarix.objects.ObjectStandingMatch;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentStanding extends Fragment_Parent {
	protected ListView listView;
	protected TextView textViewChooseTableStandings;
	/**
	 * Rows for the standings adapter; it must be non-null by the time the list is drawn, because
	 * getCount calls size() on it.
	 */
	protected ArrayList<ObjectStanding> inputList;
	protected ArrayList<ObjectStandingLastNext> inputListLastNext;
	protected int parentActivity = -1;
	protected int listType = -1;
	
	/**
	 * Team ids in string form. A row whose id is a key here gets the gray background, and the
	 * values are never read.
	 */
	protected HashMap<String, String> mapTeamsHighlighted;
	
	protected boolean isLive = false;
	protected boolean isLastGames = true;
	
	/**
	 * Maps a team id to a stored table position. Live rows compare it with their current row index
	 * to choose an up, down or neutral arrow.
	 */
	protected HashMap<Long, Integer> mapLiveTeams = null;
	
	/**
	 * Set once the reveal animation in AsyncUpdateViews has run, so later updates only rebind data
	 * without animating again.
	 */
	public boolean animationStandingExecuted = false;
	public int actualTableIndex;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	
	protected AdapterStanding  adapterStanding;
	protected AdapterStandingLastNext  adapterStandingLastNext;
	
	protected ProgressBar progressBar;
	
	protected View rootView;
	
	/**
	 * Only stores the arguments. Nothing is drawn until onCreateView, and both adapters read
	 * getActivity() when they are built, so the fragment must be attached by then.
	 */
	public FragmentStanding(ArrayList<ObjectStanding> input, ArrayList<ObjectStandingLastNext> inputListLastNext, int parentActivity, int listType, HashMap<String, String> mapTeamsHighlighted){
		inputList = input;
		this.inputListLastNext = inputListLastNext;
		this.parentActivity = parentActivity;
		this.listType = listType;
		this.mapTeamsHighlighted = mapTeamsHighlighted;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.widget_list_view, container, false);
			
		listView = (ListView) rootView.findViewById(R.id.list);
		adapterStanding = new AdapterStanding(inputList, isLive);
		// The last/next adapter starts in last-matches mode (true) and is only shown after
		// updateDataStandingLastNext swaps it in.
		adapterStandingLastNext = new AdapterStandingLastNext(inputListLastNext, true);
		
		progressBar = (ProgressBar)rootView.findViewById(R.id.progress);

		listView.setSelector(android.R.color.transparent);
		
		// The hook runs after the list and progress bar are found but before the standings adapter
		// is attached.
		initCardView();
		
		listView.setAdapter(adapterStanding);

		// textViewChooseTableStandings is not assigned in this class, so the null check covers the
		// case where initCardView left it unset.
		if ( (helper.isTablet(getActivity())) && (textViewChooseTableStandings != null) )
			textViewChooseTableStandings.setLayoutParams(helper.paramsRLTop);

		mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.material_green_400, R.color.material_blue_light_400, R.color.material_teal_400);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refreshing is delegated to the overridable hook. The spinner keeps showing until
				// setRefreshing(false) is called.
				onListRefreshing();
			}
		});
		
		return rootView;
	}

	public void initCardView()
	{
		
	}
	
	public void onListRefreshing()
	{
		
	}
	
	public void setRefreshing(boolean value)
	{
		// Guards calls that arrive before onCreateView has found the layout.
		if (mSwipeRefreshLayout != null)
			mSwipeRefreshLayout.setRefreshing(value);
	}
	
	/**
	 * Needs onCreateView to have run first, since the task rebinds adapterStanding and listView.
	 */
	public void updateData(ArrayList<ObjectStanding> input, boolean isLive, HashMap<String, String> mapTeamsHighlighted){
		this.inputList = input;
		this.isLive = isLive;
		this.mapTeamsHighlighted = mapTeamsHighlighted;
		// All of the work happens in onPreExecute, which AsyncTask runs on the calling thread
		// before execute returns. This method must therefore be called from the UI thread.
		new AsyncUpdateViews().execute();
	}
	
	public void updateDataStandingLastNext(ArrayList<ObjectStandingLastNext> inputListLastNext, boolean lastGames){
		this.inputListLastNext = inputListLastNext;
		adapterStandingLastNext.updateData(inputListLastNext, lastGames);
		// Reattaches the last/next adapter, replacing the standings adapter; a later updateData
		// switches the list back.
		listView.setAdapter(adapterStandingLastNext);
	}
	
	/**
	 * doInBackground and onPostExecute do nothing, so the task only rebinds the list and reveals
	 * it.
	 */
	public class AsyncUpdateViews extends AsyncTask<InputStream, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			adapterStanding.updateData(inputList, isLive);
			listView.setAdapter(adapterStanding);

			// On the first update the list and optional header fade in while the progress bar
			// fades out and is removed from layout. Later updates skip this.
			if (!animationStandingExecuted)
			{
				if (textViewChooseTableStandings != null)
				{
					textViewChooseTableStandings.startAnimation(helper.animIn(500));
					textViewChooseTableStandings.setVisibility(View.VISIBLE);
				}
					
				listView.startAnimation(helper.animIn(500));
				listView.setVisibility(View.VISIBLE);
					
				progressBar.startAnimation(helper.animOut(500));
				progressBar.setVisibility(View.GONE);
					
				animationStandingExecuted = true;
			}
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			return false;
		}

		@Override
		protected void onPostExecute(Boolean parsingError) {
		}
	}
	
	public class AdapterStanding extends BaseAdapter {

		private ArrayList<ObjectStanding> listStanding;

		private LayoutInflater mInflater;

		/**
		 * Shadows the fragment field of the same name. The adapter's own copy is what decides
		 * whether live arrows are drawn.
		 */
		private boolean isLive = false;
		
		/**
		 * Holds the last looked-up stored position between getView calls. It is reassigned before
		 * each use.
		 */
		private Integer positionStandingNormal;

		public AdapterStanding(ArrayList<ObjectStanding> list, boolean isLive) {
			this.listStanding = list;
			this.isLive = isLive;
			mInflater = (LayoutInflater) getActivity().getSystemService(
					getActivity().LAYOUT_INFLATER_SERVICE);
		}
		
		public void updateData(ArrayList<ObjectStanding> list, boolean isLive)
		{
			this.listStanding = list;
			this.isLive = isLive;
			notifyDataSetChanged();
		}

		public int getViewTypeCount() {

			return 1;
		}

		public int getCount() {
			return listStanding.size();
		}

		@Override
		public ObjectStanding getItem(int position) {
			return listStanding.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			
			// A new row gets a fresh holder. A recycled row reuses the holder stored by setTag at
			// the end of the previous bind, although every view is looked up again below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_standings, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (helper.isTablet(getActivity()))
				((RelativeLayout)convertView.findViewById(R.id.standings_main_container)).setLayoutParams(helper.paramsRL);
			
			((RelativeLayout)convertView.findViewById(R.id.standings_main_container)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a connection the team screen is not opened, and the helper's
					// no-internet snackbar is shown.
					if (helper.isDeviceOnline(getActivity()))
					{
						Intent intent = new Intent(getActivity(), ActivityTeam.class);
						intent.putExtra("team_id", String.valueOf(listStanding.get(position).getId()));
						intent.putExtra("team_name", String.valueOf(listStanding.get(position).getNm()));
						startActivity(intent);
					}
					else
						helper.showSnackbarNoInternet();
				}
	        });
			
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.standings_main_holder);
			
			((RelativeLayout.LayoutParams)holder.relativeLayout.getLayoutParams()).topMargin = 0;
			((RelativeLayout.LayoutParams)holder.relativeLayout.getLayoutParams()).bottomMargin = 0; 
			
			// The default background is reset on every bind so a recycled view does not keep the
			// gray highlight of a team it showed before.
			holder.relativeLayout.setBackgroundResource(R.drawable.background_middle_selector);
			if (position == 0)
				((RelativeLayout.LayoutParams)holder.relativeLayout.getLayoutParams()).topMargin = helper.getDensityPixels(7);
			if (position == (listStanding.size() - 1) )
				((RelativeLayout.LayoutParams)holder.relativeLayout.getLayoutParams()).bottomMargin = helper.getDensityPixels(7);
			
			if (mapTeamsHighlighted != null)
			{
				holder.relativeLayout.setBackgroundResource(R.drawable.background_middle_selector);
				if (mapTeamsHighlighted.containsKey(String.valueOf(listStanding.get(position).getId())) ) {     
					holder.relativeLayout.setBackgroundResource(R.drawable.background_gray_selector);
				}
			}
			
			holder.imageView = (ImageView) convertView.findViewById(R.id.standings_live_indicator);
			// Hidden by default so rows without live data never show a leftover arrow.
			holder.imageView.setVisibility(View.GONE);
			
			// Arrows only appear when both the adapter's live flag and the shared map are set.
			// Example: a stored position of 3 on row index 5 gives 3 < 5 and the red down arrow,
			// and a stored 7 on row 5 gives the green up arrow.
			if ( (isLive) && (mapLiveTeams != null) && (mapLiveTeams.containsKey(listStanding.get(position).getId()))  ) {     
				// Any exception here is swallowed, leaving the indicator hidden if it happens
				// before setVisibility.
				try {
					positionStandingNormal = mapLiveTeams.get(listStanding.get(position).getId());
					if ( (positionStandingNormal != null) && (positionStandingNormal == position) )
						holder.imageView.setImageResource(R.drawable.ic_action_neutral);
					
					if ( (positionStandingNormal != null) && (positionStandingNormal < position) )
						holder.imageView.setImageResource(R.drawable.ic_action_down_red);
					
					if ( (positionStandingNormal != null) && (positionStandingNormal > position) )
						holder.imageView.setImageResource(R.drawable.ic_action_up_green);
					
					holder.imageView.setVisibility(View.VISIBLE);
				}
				catch (Exception e) {
				}
			}
			

			holder.imageView = (ImageView) convertView.findViewById(R.id.standings_teamlogo);
			holder.imageView.getLayoutParams().width = helper.getDensityPixels(40);
			holder.imageView.getLayoutParams().height = helper.getDensityPixels(40);
			
			holder.imageView.setVisibility(View.VISIBLE);
			// The logo URL is the static base, the url_img string and the team id plus ".png", so
			// team id 42 ends in "42.png". The shield icon shows while loading and when loading
			// fails.
			Picasso.with(getActivity())
			.load(helper.getUrlStatic() + getResources().getString(R.string.url_img) + String.valueOf(listStanding.get(position).getId()) + ".png")
			.error(getResources().getDrawable(R.drawable.ic_action_shield))
			.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
			.into(holder.imageView);
			
			holder.textView = (TextView) convertView.findViewById(R.id.standings_pos);
			// Numeric values go through String.valueOf, because an int passed directly to setText
			// is treated as a string resource id.
			holder.textView.setText(String.valueOf(listStanding.get(position).getPs()));
			holder.textView = (TextView) convertView.findViewById(R.id.standings_team);
			holder.textView.setText(listStanding.get(position).getNm());
			holder.textView = (TextView) convertView.findViewById(R.id.standings_pl);
			holder.textView.setText(String.valueOf(listStanding.get(position).getPg()));
			holder.textView = (TextView) convertView.findViewById(R.id.standings_w);
			holder.textView.setText(String.valueOf(listStanding.get(position).getW()));
			holder.textView = (TextView) convertView.findViewById(R.id.standings_d);
			holder.textView.setText(String.valueOf(listStanding.get(position).getD()));
			holder.textView = (TextView) convertView.findViewById(R.id.standings_l);
			holder.textView.setText(String.valueOf(listStanding.get(position).getL()));
			holder.textView = (TextView) convertView.findViewById(R.id.standings_gagf);
			holder.textView.setText(listStanding.get(position).getGaGf());
			holder.textView = (TextView) convertView.findViewById(R.id.standings_pts);
			holder.textView.setText(String.valueOf(listStanding.get(position).getPt()));

			// Stores the holder so the next recycle of this view finds it in getTag.
			convertView.setTag(holder);

			convertView.setId(position);

			return convertView;
		}
	}
	
	public class AdapterStandingLastNext extends BaseAdapter {

		private ArrayList<ObjectStandingLastNext> listStanding;

		private LayoutInflater mInflater;

		/**
		 * Chooses which match list each row shows: true shows last matches with w/l/d borders,
		 * false shows next matches with home/away borders.
		 */
		private boolean isLastMatches;

		public AdapterStandingLastNext(ArrayList<ObjectStandingLastNext> list, boolean isLastMatches) {
			this.listStanding = list;
			this.isLastMatches = isLastMatches;
			mInflater = (LayoutInflater) getActivity().getSystemService(
					getActivity().LAYOUT_INFLATER_SERVICE);
		}
		
		public void updateData(ArrayList<ObjectStandingLastNext> list, boolean isLastMatches)
		{
			this.listStanding = list;
			this.isLastMatches = isLastMatches;
			notifyDataSetChanged();
		}

		public int getViewTypeCount() {

			return 1;
		}

		public int getCount() {
			return listStanding.size();
		}

		@Override
		public ObjectStandingLastNext getItem(int position) {
			return listStanding.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_standings_last_next, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each row gets its own copy of the shared tablet params. The margin edits below
			// change this same container's params, and without the copy they would change the
			// shared object for every row.
			if (helper.isTablet(getActivity()))
				((RelativeLayout)convertView.findViewById(R.id.standings_last_next_main_container)).setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) helper.paramsRL));
			
			((RelativeLayout)convertView.findViewById(R.id.standings_last_next_main_container)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ActivityTeam.class);
					intent.putExtra("team_id", String.valueOf(listStanding.get(position).getId()));
					intent.putExtra("team_name", String.valueOf(listStanding.get(position).getNm()));
					startActivity(intent);
				}
	        });
			
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.standings_last_next_main_container);
			
			((RelativeLayout.LayoutParams)holder.relativeLayout.getLayoutParams()).topMargin = 0;
			((RelativeLayout.LayoutParams)holder.relativeLayout.getLayoutParams()).bottomMargin = 0; 
			// Same first/last 7dp spacing as the standings rows, applied after resetting both
			// margins for recycled views.
			if (position == 0)
				((RelativeLayout.LayoutParams)holder.relativeLayout.getLayoutParams()).topMargin = helper.getDensityPixels(7);
			if (position == (listStanding.size() - 1) )
				((RelativeLayout.LayoutParams)holder.relativeLayout.getLayoutParams()).bottomMargin = helper.getDensityPixels(7);
			
			holder.imageView = (ImageView) convertView.findViewById(R.id.standings_last_next_teamlogo);
			holder.imageView.getLayoutParams().width = helper.getDensityPixels(40);
			holder.imageView.getLayoutParams().height = helper.getDensityPixels(40);
			
			holder.imageView.setVisibility(View.VISIBLE);
			Picasso.with(getActivity())
			.load(helper.getUrlStatic() + getResources().getString(R.string.url_img) + String.valueOf(listStanding.get(position).getId()) + ".png")
			.error(getResources().getDrawable(R.drawable.ic_action_shield))
			.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
			.into(holder.imageView);
			
			holder.textView = (TextView) convertView.findViewById(R.id.standings_last_next_pos);
			holder.textView.setText(String.valueOf(listStanding.get(position).getPs()));
			holder.textView = (TextView) convertView.findViewById(R.id.standings_last_next_team);
			holder.textView.setText(listStanding.get(position).getNm());
			
			holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match1);
			// All five badges are hidden first so a recycled row showing fewer matches does not
			// keep badges from its previous team.
			holder.imageViewCircular.setVisibility(View.INVISIBLE);
			
			holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match2);
			holder.imageViewCircular.setVisibility(View.INVISIBLE);
			
			holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match3);
			holder.imageViewCircular.setVisibility(View.INVISIBLE);
			
			holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match4);
			holder.imageViewCircular.setVisibility(View.INVISIBLE);
			
			holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match5);
			holder.imageViewCircular.setVisibility(View.INVISIBLE);
			
			// The index picks badge slot 1 to 5 in order. Each shown badge is sized to 35dp, made
			// clickable with that match's id and given the opponent's logo.
			if (!isLastMatches)
			for (int index = 0; index < listStanding.get(position).getListMatchesNext().size(); index++)
			{
				if (index == 0)
					holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match1);
				
				if (index == 1)
					holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match2);
				
				if (index == 2)
					holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match3);
				
				if (index == 3)
					holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match4);
				
				if (index == 4)
					holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match5);
				
				holder.imageViewCircular.getLayoutParams().width = helper.getDensityPixels(35);
				holder.imageViewCircular.getLayoutParams().height = helper.getDensityPixels(35);
				
				holder.imageViewCircular.setVisibility(View.VISIBLE);
				
				holder.imageViewCircular.setClickable(true);
				holder.imageViewCircular.setOnClickListener(new MatchClickListener(String.valueOf(listStanding.get(position).getListMatchesNext().get(index).getId())));
				
				// The border colour depends only on the result string. A value other than "home"
				// or "away" leaves the border colour as it already was.
				if (listStanding.get(position).getListMatchesNext().get(index).getResult().equals("home"))
					holder.imageViewCircular.setBorderColor(Color.parseColor("#B30E8927"));
				if (listStanding.get(position).getListMatchesNext().get(index).getResult().equals("away"))
					holder.imageViewCircular.setBorderColor(Color.parseColor("#B3575757"));
					
				Picasso.with(getActivity())
				.load(helper.getUrlStatic() + getResources().getString(R.string.url_img) + String.valueOf(listStanding.get(position).getListMatchesNext().get(index).getTeamID()) + ".png")
				.error(getResources().getDrawable(R.drawable.ic_action_shield))
				.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
				.into(holder.imageViewCircular);
			}
			
			if (isLastMatches)
			for (int index = 0; index < listStanding.get(position).getListMatchesLast().size(); index++)
			{
				if (index == 0)
					holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match1);
				
				if (index == 1)
					holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match2);
				
				if (index == 2)
					holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match3);
				
				if (index == 3)
					holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match4);
				
				if (index == 4)
					holder.imageViewCircular = (CircleImageView) convertView.findViewById(R.id.standings_last_next_match5);
				
				holder.imageViewCircular.getLayoutParams().width = helper.getDensityPixels(35);
				holder.imageViewCircular.getLayoutParams().height = helper.getDensityPixels(35);
				
				holder.imageViewCircular.setVisibility(View.VISIBLE);
				
				holder.imageViewCircular.setClickable(true);
				holder.imageViewCircular.setOnClickListener(new MatchClickListener(String.valueOf(listStanding.get(position).getListMatchesLast().get(index).getId())));
				
				// In last-matches mode "w", "l" and "d" each map to their own border colour. Any
				// other result leaves the border colour unchanged.
				if (listStanding.get(position).getListMatchesLast().get(index).getResult().equals("w"))
					holder.imageViewCircular.setBorderColor(Color.parseColor("#B30E8927"));
				if (listStanding.get(position).getListMatchesLast().get(index).getResult().equals("l"))
					holder.imageViewCircular.setBorderColor(Color.parseColor("#B3B60E0E"));
				if (listStanding.get(position).getListMatchesLast().get(index).getResult().equals("d"))
					holder.imageViewCircular.setBorderColor(Color.parseColor("#B3575757"));
					
				Picasso.with(getActivity())
				.load(helper.getUrlStatic() + getResources().getString(R.string.url_img) + String.valueOf(listStanding.get(position).getListMatchesLast().get(index).getTeamID()) + ".png")
				.error(getResources().getDrawable(R.drawable.ic_action_shield))
				.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
				.into(holder.imageViewCircular);
			}
			
			convertView.setTag(holder);

			convertView.setId(position);

			return convertView;
		}
	}
	
	/**
	 * Carries one match id per badge, so each listener opens ActivityMatch for its own match,
	 * while row taps open the team screen.
	 */
	public class MatchClickListener implements View.OnClickListener {

		/**
		 * Passed as the "event_id" extra in string form, as built from the match's getId() in the
		 * adapter.
		 */
		String event_id = "";
		
		public MatchClickListener(String event_id){
			this.event_id = event_id;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ActivityMatch.class);
			intent.putExtra("event_id", event_id);
			startActivity(intent);
		}
	}
}
