/*
 * Shows RSS news items in a swipe-to-refresh list and passes pull-to-refresh gestures to the host
 * activity selected by parentActivity and listType. onCreateView builds the views and an adapter
 * over an empty list. The host must then push items through updateData, which swaps in the new
 * list and, on the first call only, fades the list in and the progress bar out. Calling updateData
 * before onCreateView would hit null adapter and view fields. The inner adapter draws each row
 * with an icon, an age computed from the item's date text, a title and a plain-text description,
 * and opens the item link in ActivityWebView when tapped.
 */
package com.sydarix.germany.a.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.a.utils.TimeUtils;
import com.sydarix.germany.a.utils.ViewHolder;
import com.sydarix.germany.news.ActivityWebView;
import com.sydarix.germany.player.ActivityPlayer;
import com.sydarix.germany.team.ActivityTeam;
import com.sydarix.objects.ObjectRssItem;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragmentNews extends Fragment_Parent {
	// ############### VARIABLES
	protected int parentActivity = 0;
	/**
	 * Read only when the parent is the main activity, where TYPE_TEAM and TYPE_NEWS pick different
	 * refresh calls.
	 */
	protected int listType = 0;

	protected View rootView;

	// list of objects
	protected ArrayList<ObjectRssItem> listObjects;
	protected AdapterRss adapter;

	// list and progress
	protected ListView listView;
	protected ProgressBar progressBar;
	protected android.support.v4.widget.SwipeRefreshLayout mSwipeRefreshLayout;
	protected TextView textViewChooseNewsSource;

	//animations
		public boolean animationInitialExecuted = false;
	
	// ############### CONSTRUCTORS
	public FragmentNews(int parentActivity, int listType) {
		this.parentActivity = parentActivity;
		this.listType = listType;
	}

	public static FragmentNews newInstance(int parentActivity, int listType) {
		return new FragmentNews(parentActivity, listType);
	}

//----------------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.widget_list_view, container, false);
		
		// initializations
		listView = (ListView) rootView.findViewById(R.id.list);
		// The list starts empty, so the adapter reports zero rows until updateData supplies items.
		listObjects = new ArrayList<ObjectRssItem>();
		adapter = new AdapterRss(listObjects);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

		listView.setSelector(android.R.color.transparent);

		// Subclass hook that runs before setAdapter; here it does nothing, so
		// textViewChooseNewsSource stays null and both of its null-guarded branches are skipped.
		initCardView();

		listView.setAdapter(adapter);

		if (helper.isTablet(getActivity()) && textViewChooseNewsSource != null) {
			textViewChooseNewsSource.setLayoutParams(helper.paramsRLTop);
		}

		// this is need for custom refresh layout
		mSwipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.material_green_400,
				R.color.material_blue_light_400, R.color.material_teal_400);
		// parentActivity holds a single value, so at most one branch runs per refresh; for any
		// other value nothing is called and the spinner keeps turning until setRefreshing(false).
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//start refreshing action
				if (parentActivity == Constants.PARENT_ACTIVITY_PLAYER) {
					((ActivityPlayer) getActivity()).updateData();
				}
				if (parentActivity == Constants.PARENT_ACTIVITY_MAIN) {
					if (listType == Constants.TYPE_TEAM) {
						((ActivityMain) getActivity()).showTeamRefresh();
					}
					if (listType == Constants.TYPE_NEWS) {
						((ActivityMain) getActivity()).showNewsRefreshAll();
					}
				}
				if (parentActivity == Constants.PARENT_ACTIVITY_TEAM) {
					((ActivityTeam) getActivity()).updateData();
				}
			}
		});
		return rootView;
	}
	
	//empty method for if we need to initialize some card view views....
	public void initCardView(){
		
	}

	/**
	 * The null check lets the host call this before onCreateView has created the layout.
	 */
	public void setRefreshing(boolean isRefreshing) {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(isRefreshing);
		}
	}

	/**
	 * Keeps the caller's list itself and hands the same reference to the adapter, so later changes
	 * the caller makes to that list show up after the next notify.
	 */
	public void updateData(ArrayList<ObjectRssItem> input) {
		listObjects = input;
		adapter.updateData(listObjects);

		// This flag makes the fade-in run only once; later updates just rebind the rows. The field
		// is public, so a caller can reset it to play the animation again.
		if (!animationInitialExecuted) {
			if (textViewChooseNewsSource != null) {
				textViewChooseNewsSource.startAnimation(helper.animIn(500));
				textViewChooseNewsSource.setVisibility(View.VISIBLE);
			}

			listView.startAnimation(helper.animIn(500));
			listView.setVisibility(View.VISIBLE);
			progressBar.startAnimation(helper.animOut(500));
			progressBar.setVisibility(View.GONE);

			animationInitialExecuted = true;
		}
	}

	//###############################################################################################
	//####################### ADAPTER FOR NEWS FEED RSS
	//###############################################################################################
	public class AdapterRss extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<ObjectRssItem> input;

		// time
		private TimeUtils timeUtils;
		/**
		 * RFC 822-style pattern as used by RSS dates; Locale.ENGLISH lets English day and month
		 * names parse whatever the device language is. The adapter creates one instance and reuses
		 * it for every row.
		 */
		private SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
		private long time;
		private Date date;

		public AdapterRss(ArrayList<ObjectRssItem> list) {
			input = list;
			timeUtils = new TimeUtils();
			inflater = (LayoutInflater) getActivity().getSystemService(
					getActivity().LAYOUT_INFLATER_SERVICE);
		}

		public void updateData(ArrayList<ObjectRssItem> list) {
			input = list;
			notifyDataSetChanged();
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getCount() {
			return input.size();
		}

		@Override
		public ObjectRssItem getItem(int position) {
			return input.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so ids are not stable when the list is replaced.
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates a new row only when the ListView has no recycled view to reuse; a recycled
			// row brings back the holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_rss, null);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			//if tablet widen width
			if (helper.isTablet(getActivity())) {
				((RelativeLayout) convertView.findViewById(R.id.rss_main_container)).setLayoutParams(helper.paramsRLTop);
			}

			// connect to internet to see the full article
			RelativeLayout relativeLayoutGoWeb = (RelativeLayout) convertView.findViewById(R.id.rss_main_container);
			// The listener captures this row's final position and reads input when the tap
			// happens, so it uses whatever list is current at that moment.
			relativeLayoutGoWeb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (helper.isDeviceOnline(getActivity())) {
						Intent browserIntent = new Intent(getActivity(), ActivityWebView.class);
						browserIntent.putExtra("url","" + input.get(position).getLink());
						startActivity(browserIntent);
					} else {
						// show error, no internet connection
						helper.showSnackbarNoInternet();
					}
				}
			});

			// item icon
			holder.imageView = (ImageView) convertView.findViewById(R.id.rss_image);
			// Sets the icon to 40 dp in both width and height through the helper's density
			// conversion.
			holder.imageView.getLayoutParams().width = helper.getDensityPixels(40);
			holder.imageView.getLayoutParams().height = helper.getDensityPixels(40);
			holder.imageView.setVisibility(View.VISIBLE);

			// load image
			if (input.get(position).getImage() != null
					&& input.get(position).getImage().length() > 0) {
				// Picasso shows the shield while loading and if loading fails. A null or empty
				// image URL sets the shield directly, which also clears any image left in a
				// recycled row.
				Picasso.with(getActivity()).load(input.get(position).getImage())
						.error(getResources().getDrawable(R.drawable.ic_action_shield))
						.placeholder(getResources().getDrawable(R.drawable.ic_action_shield))
						.into(holder.imageView);
			} else {
				holder.imageView.setImageResource(R.drawable.ic_action_shield);
			}

			// time ago
			holder.textView = (TextView) convertView.findViewById(R.id.rss_time);
			// Shows the raw date text first as a fallback; String.valueOf writes "null" for a
			// missing date.
			holder.textView.setText(String.valueOf(input.get(position).getDate()));

			// If parsing succeeds, the text is replaced with the elapsed time, for example an item
			// two hours old gives 7,200,000 ms passed to millisToLongDHMS with " ago" added. If
			// ParseException is thrown, the raw text stays.
			try {
				date = sdf.parse(input.get(position).getDate());
				time = System.currentTimeMillis() - date.getTime();
				holder.textView.setText("" + timeUtils.millisToLongDHMS(time) + " ago");
			} catch (ParseException e) {
			}

			// title
			holder.textView = (TextView) convertView.findViewById(R.id.rss_text);
			holder.textView.setText(input.get(position).getTitle());

			// description
			holder.textView = (TextView) convertView.findViewById(R.id.rss_desc);
			//fix description html tags
			holder.textView.setText(String.valueOf(Html.fromHtml(input.get(position).getDescription())));
			// Html.fromHtml on the line above turns the description's markup into styled text, and
			// String.valueOf drops the styling so only plain text is shown. The view is forced
			// visible each time because rows are reused.
			holder.textView.setVisibility(View.VISIBLE);

			// tag
			convertView.setTag(holder);
			// The row view's id is set to its current position, so it changes whenever the view is
			// recycled.
			convertView.setId(position);

			return convertView;
		}
	}
	//###############################################################################################
	//####################### END OF ADAPTER FOR NEWS FEED RSS
	//###############################################################################################
}
