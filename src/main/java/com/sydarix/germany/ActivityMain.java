/*
 * Hosts the main screen: a navigation drawer and toolbar that switch between live score,
 * competition, team, news and settings fragments. Each fragment is found again by a fixed tag, so
 * one instance is reused. The toolbar menu is chosen by the tag of the fragment on show. Menu
 * actions go to that fragment through small look-up-and-call methods that do nothing when it is
 * absent. At start it loads the favourite and notification team maps from the helper, fills the
 * drawer, may register for push, and downloads a gzipped team data file in the background to save
 * it and compare the published version code with the installed one.
 */
package com.sydarix.germany;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.sydarix.germany.a.activity.Activity_Parent;
import com.sydarix.germany.a.fragment.FragmentSettings;
import com.sydarix.germany.a.navigation.NavigationDrawerFragment;
import com.sydarix.germany.a.utils.ComparatorTeamName;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.competition.FragmentComp_Tab;
import com.sydarix.germany.live.FragmentLive_Tab;
import com.sydarix.germany.news.FragmentNews_Tab;
import com.sydarix.germany.team.FragmentTeam_Tab;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.objects.ObjectTeamNamesTwitterYoutube;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.reflect.TypeToken;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;

public class ActivityMain extends Activity_Parent
{

	/**
	 * Kept as a field so the date listener can dismiss the dialog it belongs to; a new one is
	 * built each time the calendar menu item is chosen.
	 */
	private CaldroidFragment dialogCaldroidFragment;
	public static SimpleDateFormat SDF_FORMAT_LIVE;
	/**
	 * Last date picked in the calendar, drawn grey when the dialog next opens; initCalendar starts
	 * it at the current moment.
	 */
	public static Date CALDROID_ACTUAL_DATE;
	/**
	 * Selected live-score day as yyyy-MM-dd text, written by initCalendar and by the calendar
	 * listener; it is null until onCreate runs.
	 */
	public static String ACTUAL_DAY = null;
	public static String PREVIOUS_DAY = "";
	/**
	 * Set in onCreate to the most recently created instance; registerGCM hands it to GCMRegistrar.
	 */
	public static ActivityMain CTX;

	/**
	 * Both maps are recreated empty on every onCreate, dropping earlier entries.
	 */
	public static HashMap<Long, String> MAPA_LIVE_EVENTS_TIME;
	public static HashMap<Long, String> MAPA_LIVE_EVENTS_TEAMS;

	/**
	 * When true, onResume reloads the team maps, refreshes the drawer and the competition team
	 * list, then clears it.
	 */
	public static boolean isFavMapsChanged = false;
	/**
	 * Set true in onCreate; this class never sets it back to false.
	 */
	public static boolean isActivityRunning = false;
	/**
	 * Index of the season last chosen in the history dialog, used to preselect it;
	 * showFragmentCompetition resets it to 0.
	 */
	private int actualSeasonHistory = 0;

	/**
	 * Both maps are filled from the helper by loadTeamMaps; the favourites feed the sorted drawer
	 * list.
	 */
	public HashMap<String, ObjectTeam> mapFavTeams;
	public HashMap<String, ObjectTeam> mapNotifTeams;


	/**
	 * Date format for live fragment (for caldroid library)
	 */
	public String DATE_FORMAT_DOWNLOAD_LIVE = "yyyy-MM-dd";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{


		// Crash reporting starts only in production builds.
		if ( Constants.IS_PRODUCTION )
		{
			Fabric.with(this.getApplicationContext(), new Crashlytics());
		}

		CTX = this;
		isActivityRunning = true;

		// The parent receives null, so any saved instance state is not passed on.
		super.onCreate(null);

		// show the fragments
		initInitialFragment(FragmentLive_Tab.newInstance(), "frag_live_tabs");

		// initiate calendar
		initCalendar();

		// Created here rather than at declaration, so each new activity instance starts with empty
		// maps.
		MAPA_LIVE_EVENTS_TIME = new HashMap<Long, String>();
		MAPA_LIVE_EVENTS_TEAMS = new HashMap<Long, String>();

		// Must come before updateDrawerData, which saves and lists mapFavTeams; without it that
		// map would still be null.
		loadTeamMaps();

		updateDrawerData();


		// Any exception from push registration is swallowed so startup carries on.
		try
		{
			if ( Constants.IS_PRODUCTION )
			{
				registerGCM();
			}
		}
		catch (Exception e)
		{
		}


		// The thread pool executor lets this download run alongside other AsyncTasks instead of
		// queuing behind them on the default serial executor.
		new AsyncGetTeamData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.e("main", "onresume");

		// The flag is static, so another screen can set it and this activity picks up the change
		// when it returns to the front.
		if ( isFavMapsChanged )
		{
			loadTeamMaps();
			navigationDrawerFragment.updateDrawerData(getListFavteams(mapFavTeams));
			showCompRefreshTeamsList();
			isFavMapsChanged = false;
			Log.e("main", "onresume smthing changed");
		}
	}

	public void loadTeamMaps()
	{
		// Replaces both maps with the helper's stored copies, discarding any unsaved edits in the
		// fields.
		mapFavTeams = helper.getFavTeams();
		mapNotifTeams = helper.getNotifTeams();
	}

	@Override
	protected void setLayout()
	{
		setContentView(R.layout.activity_main);
		layoutAds = (RelativeLayout) findViewById(R.id.container_ads);
	}

	@Override
	protected void initNavigationDrawer()
	{
		// Uses the toolbar field set up by the parent; the drawer starts with an empty list, which
		// updateDrawerData later fills with the sorted favourites.
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// init the drawer and spinner
		navigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
		navigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), toolbar, new ArrayList<>());


		toolbarSpinner = (Spinner) findViewById(R.id.toolbarSpinner);
		toolbarSpinner.setVisibility(View.GONE);
	}


	/**
	 * SDF_FORMAT_LIVE must exist before the calendar listener formats a picked date, and the
	 * selected day starts as today.
	 */
	public void initCalendar()
	{

		Calendar c1 = Calendar.getInstance();
		CALDROID_ACTUAL_DATE = new Date();
		SDF_FORMAT_LIVE = new SimpleDateFormat(DATE_FORMAT_DOWNLOAD_LIVE);

		ACTUAL_DAY = SDF_FORMAT_LIVE.format(c1.getTime()).toString();

	}

	/**
	 * Copies the map's values into a new list sorted by ComparatorTeamName; an empty map gives an
	 * empty list, and a null map throws.
	 */
	public ArrayList<ObjectTeam> getListFavteams(HashMap<String, ObjectTeam> inputMap)
	{
		ArrayList<ObjectTeam> result = new ArrayList<ObjectTeam>();

		Iterator it = inputMap.entrySet().iterator();
		while ( it.hasNext() )
		{
			Map.Entry<String, ObjectTeam> pair = (Map.Entry) it.next();
			result.add(pair.getValue());
		}

		Collections.sort(result, new ComparatorTeamName());

		Log.e("getListFavteams", String.valueOf(result.size()));

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// Each tag matches the literal passed to changeFragment for that fragment; if the tag
		// matches none of these, no fragment menu is added.
		if ( ACTUAL_FRAGMENT_TAG.equals("frag_live_tabs") )
		{
			getMenuInflater().inflate(R.menu.menu_fragment_livescore, menu);
		}

		if ( ACTUAL_FRAGMENT_TAG.equals("frag_comp") )
		{
			getMenuInflater().inflate(R.menu.menu_fragment_competition, menu);
		}

		if ( ACTUAL_FRAGMENT_TAG.equals("frag_team") )
		{
			getMenuInflater().inflate(R.menu.menu_fragment_team, menu);

		}

		if ( ACTUAL_FRAGMENT_TAG.equals("frag_news") )
		{
			getMenuInflater().inflate(R.menu.menu_fragment_news, menu);
		}

		if ( ACTUAL_FRAGMENT_TAG.equals("frag_settings") )
		{
			getMenuInflater().inflate(R.menu.menu_fragment_settings, menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Each item id is tested in turn; the method returns true for every item, including unhandled
	 * ones, so the parent's handler is never reached.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// LIVESCORES

		if ( item.getItemId() == R.id.menu_frag_livescore_calendar )
		{

			// A fresh dialog each time, with the previously picked date given a grey background.
			dialogCaldroidFragment = new CaldroidFragment();
			dialogCaldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(android.R.color.darker_gray), CALDROID_ACTUAL_DATE);
			dialogCaldroidFragment.setCaldroidListener(new CaldroidListener()
					{
						@Override
						public void onSelectDate(Date date, View view)
						{

							// ACTUAL_DAY is updated before the live fragment's updateData is
							// called.
							ACTUAL_DAY = SDF_FORMAT_LIVE.format(date).toString();

							dialogCaldroidFragment.dismiss();

							Fragment newFragment = fragmentManager.findFragmentByTag("frag_live_tabs");
							if ( newFragment != null )
							{
								((FragmentLive_Tab) newFragment).updateData();
							}

							// Stored last so the next dialog highlights this date.
							CALDROID_ACTUAL_DATE = date;

						}

					}

			);

			Bundle bundle = new Bundle();
			// Calendar weeks start on Monday.
			bundle.putInt("startDayOfWeek", Calendar.MONDAY);

			dialogCaldroidFragment.setArguments(bundle);
			dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
		}

		if ( item.getItemId() == R.id.menu_frag_livescore_refresh )
		{
			fragmentLiveRefresh();
		}

		if ( item.getItemId() == R.id.menu_frag_livescore_expand )
		{
			fragmentLiveExpandCollapse(true);
		}

		if ( item.getItemId() == R.id.menu_frag_livescore_collapse )
		{
			fragmentLiveExpandCollapse(false);
		}

		if ( item.getItemId() == R.id.menu_frag_livescore_share )
		{
			// The screenshot is taken from the activity's content view, with the live-games title.
			helper.showDialogShareScreenshot(getApplicationContext(), getResources().getString(R.string.live_games), getResources().getString(R.string.share_check_this_app), getWindow().getDecorView().findViewById(android.R.id.content), false);
		}

		// END OF LIVESCORE

		// COMPETITION
		if ( item.getItemId() == R.id.menu_frag_comp_refresh )
		{
			showCompRefresh();
		}

		if ( item.getItemId() == R.id.menu_frag_comp_expand )
		{
			fragmentCompExpandCollapseFixtures(true);
		}

		if ( item.getItemId() == R.id.menu_frag_comp_collapse )
		{
			fragmentCompExpandCollapseFixtures(false);
		}

		if ( item.getItemId() == R.id.menu_frag_comp_history )
		{
			fragmentCompHistoryDialog();
		}

		if ( item.getItemId() == R.id.menu_frag_comp_share )
		{
			helper.showDialogShareScreenshot(getApplicationContext(), getResources().getString(R.string.str_google_news_search_query), getResources().getString(R.string.share_check_this_app), getWindow().getDecorView().findViewById(android.R.id.content), false);
		}
		// END OF COMPETITION


		// TEAM
		if ( item.getItemId() == R.id.menu_frag_team_refresh )
		{
			showTeamRefresh();
		}

		if ( item.getItemId() == R.id.menu_frag_team_share )
		{
			helper.showDialogShareScreenshot(getApplicationContext(), getResources().getString(R.string.str_google_news_search_query), getResources().getString(R.string.share_check_this_app), getWindow().getDecorView().findViewById(android.R.id.content), false);
		}
		// END OF TEAM


		// NEWS
		if ( item.getItemId() == R.id.menu_frag_news_refresh )
		{
			showNewsRefreshAll();
		}


		if ( item.getItemId() == R.id.menu_frag_news_share )
		{
			helper.showDialogShareScreenshot(getApplicationContext(), getResources().getString(R.string.str_google_news_search_query), getResources().getString(R.string.share_check_this_app), getWindow().getDecorView().findViewById(android.R.id.content), false);
		}
		// END OF NEWS

		// SETTINGS
		if ( item.getItemId() == R.id.menu_frag_settings_share )
		{
			// Settings passes null instead of the content view, unlike the other share items.
			helper.showDialogShareScreenshot(getApplicationContext(), getResources().getString(R.string.str_google_news_search_query), getResources().getString(R.string.share_check_this_app), null, false);
		}
		// END OF SETTINGS

		return true;


	}

	/**
	 * Saves the favorite team map and refreshes the drawer list
	 */
	public void updateDrawerData()
	{

		// Writes the favourites to storage first, then rebuilds the drawer list from the same map.
		helper.saveMapFavTeams(mapFavTeams);
		navigationDrawerFragment.updateDrawerData(getListFavteams(mapFavTeams));
	}

	/**
	 * Persists the current mapNotifTeams field through the helper.
	 */
	public void saveMapNotifTeams()
	{
		helper.saveMapNotifTeams(mapNotifTeams);
	}


	// SHOW LIVESCORE FRAGMENT
	public void showFragmentLive()
	{
		// Reuses the fragment already registered under this tag or creates one; either way the
		// drawer closes, the title is set and changeFragment shows it under the same tag so later
		// lookups find it.
		String fragmentTag = "frag_live_tabs";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment == null )
		{
			newFragment = FragmentLive_Tab.newInstance();
		}
		else
		{
			((FragmentLive_Tab) newFragment).manageSpinnerVisibility();
		}

		navigationDrawerFragment.closeDrawer();
		actionBar.setTitle(getResources().getString(R.string.live_games));
		changeFragment(newFragment, "frag_live_tabs", true);

	}

	/**
	 * Like the other forwarders below, this does nothing if no fragment is registered under the
	 * tag; the cast assumes the tag only ever holds that fragment class.
	 */
	public void fragmentLiveRefresh()
	{
		String fragmentTag = "frag_live_tabs";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment != null )
		{
			((FragmentLive_Tab) newFragment).updateData();
		}
	}

	public void fragmentLiveExpandCollapse(boolean isExpanded)
	{

		String fragmentTag = "frag_live_tabs";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment != null )
		{
			((FragmentLive_Tab) newFragment).expandCollapseLists(isExpanded);
		}

	}

	// END OF SHOW LIVESCORE FRAGMENT


	// COMPETITION

	public void showFragmentCompetition(ObjectComepetition object)
	{
		// Resets the season choice so the history dialog preselects the first entry for the newly
		// shown competition.
		actualSeasonHistory = 0;

		String fragmentTag = "frag_comp";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment == null )
		{
			// A new fragment takes the competition as an argument; an existing one is given it
			// through updateData instead.
			newFragment = FragmentComp_Tab.newInstance(object, Constants.PARENT_ACTIVITY_MAIN);
		}
		else
		{
			((FragmentComp_Tab) newFragment).manageSpinnerVisibility();
			((FragmentComp_Tab) newFragment).updateData(object);
		}

		navigationDrawerFragment.closeDrawer();
		actionBar.setTitle(object.getName());
		changeFragment(newFragment, "frag_comp", true);
	}

	public void showCompRefresh()
	{
		String fragmentTag = "frag_comp";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment != null )
		{
			((FragmentComp_Tab) newFragment).reload();
		}
	}

	/**
	 * Called from onResume after the favourite or notification maps change.
	 */
	public void showCompRefreshTeamsList()
	{
		String fragmentTag = "frag_comp";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment != null )
		{
			((FragmentComp_Tab) newFragment).updateTeamsFavNotifAdapter();
		}
	}

	public void changeCompStandingData(int spinnerPosition)
	{
		String fragmentTag = "frag_comp";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment != null )
		{
			((FragmentComp_Tab) newFragment).changeDataStandings(spinnerPosition);
		}
	}

	public void changeCompTopPlayerData(int spinnerPosition)
	{
		String fragmentTag = "frag_comp";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment != null )
		{
			((FragmentComp_Tab) newFragment).changeDataTopScorer(spinnerPosition);
		}
	}

	public void fragmentCompExpandCollapseFixtures(boolean isExpanded)
	{
		String fragmentTag = "frag_comp";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment != null )
		{
			((FragmentComp_Tab) newFragment).expandCollapseListFixtures(isExpanded);
		}
	}

	/**
	 * An empty suffix is passed for the first season entry; otherwise the history dialog builds
	 * the suffix.
	 */
	public void fragmentCompRelaodHistory(String downloadingObjectSuffix)
	{
		String fragmentTag = "frag_comp";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment != null )
		{
			((FragmentComp_Tab) newFragment).reloadHistoryLeague(downloadingObjectSuffix);
		}
	}

	public void fragmentCompHistoryDialog()
	{
		// Read from the same array resource the dialog lists, so a selected position indexes the
		// matching label.
		final String[] arraySeasons = getResources().getStringArray(R.array.dialog_history);

		new MaterialDialog.Builder(this)
				.title(R.string.select_season)
				.items(R.array.dialog_history)
				.itemsCallbackSingleChoice(actualSeasonHistory, new MaterialDialog.ListCallbackSingleChoice()
				{
					@Override
					public boolean onSelection(MaterialDialog dialog, View view, int position, CharSequence text)
					{
						actualSeasonHistory = position;

						// Any entry past the first must contain a "/", else the split index fails;
						// a label "2013/2014" gives the suffix "_2014".
						if ( position == 0 )
						{
							fragmentCompRelaodHistory("");
						}
						else
						{
							fragmentCompRelaodHistory("_" + arraySeasons[position].split("/")[1]);
						}
						// Returning true accepts the selection.
						return true;
					}
				})
				.show();
	}

	// END OF COMPETITION


	// TEAM
	public void showFragmentTeam(String teamID, String teamName)
	{
		String fragmentTag = "frag_team";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment == null )
		{
			// A new fragment takes the team id and name as arguments; an existing one is updated
			// through updateTeamData.
			newFragment = FragmentTeam_Tab.newInstance(teamID, teamName, Constants.PARENT_ACTIVITY_MAIN);
		}
		else
		{
			((FragmentTeam_Tab) newFragment).manageSpinnerVisibility();
			((FragmentTeam_Tab) newFragment).updateTeamData(teamID, teamName);
		}

		// The title is the passed team name, not read from the fragment.
		actionBar.setTitle(teamName);
		navigationDrawerFragment.closeDrawer();
		changeFragment(newFragment, "frag_team", true);

	}

	public void showTeamRefresh()
	{
		String fragmentTag = "frag_team";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment != null )
		{
			((FragmentTeam_Tab) newFragment).reload();
		}
	}

	public void showTeamStanding(int position)
	{
		String fragmentTag = "frag_team";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment != null )
		{
			((FragmentTeam_Tab) newFragment).getStandings(position);
		}
	}

	public void showTeamNewsUpdate(int position)
	{
		String fragmentTag = "frag_team";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment != null )
		{

			((FragmentTeam_Tab) newFragment).updateNews(position);
		}
	}

	// END OF TEAM


	// NEWS

	public void showFragmentNews()
	{
		// Same reuse-or-create pattern as the live score screen, with the news string as title.
		String fragmentTag = "frag_news";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment == null )
		{
			newFragment = FragmentNews_Tab.newInsatnce();
		}
		else
		{
			((FragmentNews_Tab) newFragment).manageSpinnerVisibility();
		}

		navigationDrawerFragment.closeDrawer();
		actionBar.setTitle(getResources().getString(R.string.news));
		changeFragment(newFragment, "frag_news", true);

	}

	public void showNewsRefreshAll()
	{
		String fragmentTag = "frag_news";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment != null )
		{
			((FragmentNews_Tab) newFragment).update();
		}
	}

	public void showNewsNewsReload(int position)
	{
		String fragmentTag = "frag_news";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment != null )
		{
			((FragmentNews_Tab) newFragment).updateNews(position);
		}
	}

	public void showNewsTwitterReload(int position)
	{
		String fragmentTag = "frag_news";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment != null )
		{
			((FragmentNews_Tab) newFragment).updateTwitter(position);
		}
	}

	// END OF NEWS


	// SETTINGS

	public void showFragmentSettings()
	{
		// Same reuse-or-create pattern, with the settings string as title.
		String fragmentTag = "frag_settings";
		Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag);

		if ( newFragment == null )
		{
			newFragment = FragmentSettings.newInsatnce();
		}
		else
		{
			((FragmentSettings) newFragment).manageSpinnerVisibility();
		}

		navigationDrawerFragment.closeDrawer();
		actionBar.setTitle(getResources().getString(R.string.settings));
		changeFragment(newFragment, "frag_settings", true);
	}


	// END OF SETTINGS


	/**
	 * Shuts the application down through the helper's shutdown task
	 */
	public void closeApplication()
	{

		helper.new AsyncShutDown().execute();
	}

	@Override
	public void onBackPressed()
	{

		// Back only toggles the drawer; this override never calls super, so the back key does not
		// leave the activity.
		if ( navigationDrawerFragment.isDrawerOpen() )
		{
			navigationDrawerFragment.closeDrawer();
		}
		else
		{
			navigationDrawerFragment.openDrawer();
		}

	}

	/**
	 * Downloads the gzipped team data file, parses its JSON, stores it through the helper, then
	 * checks the version map on the UI thread.
	 */
	private class AsyncGetTeamData extends AsyncTask<InputStream, Void, Boolean>
	{

		/**
		 * Ends the retry loop once a stream has been opened.
		 */
		boolean LOADED = false;
		/**
		 * Collects every downloaded byte before the text is parsed.
		 */
		private ByteArrayBuffer baf;
		private ObjectTeamNamesTwitterYoutube objectTeamNamesTwitterYoutube;

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Boolean doInBackground(InputStream... params)
		{

			try
			{

				URL url = new URL(helper.getUrlStatic() + getResources().getString(R.string.url_teams_data) + ".gz");

				InputStream is = null;
				int counter = 0;


				// When the device is offline nothing is downloaded and the parsed object stays
				// null.
				if ( helper.isDeviceOnline(getApplicationContext()) )
				{

					// At most two attempts; only FileNotFoundException leads to a retry, while
					// other I/O errors jump to the outer catch.
					while ( !LOADED && counter < 2 )
					{
						try
						{

							is = url.openConnection().getInputStream();
							// for .gz files use GZIPINPUTSTREAM
							is = new GZIPInputStream(is);

							InputSource inputSource = new InputSource(is);

							BufferedInputStream bis = new BufferedInputStream(inputSource.getByteStream());

							LOADED = true;


						}
						catch (FileNotFoundException e)
						{
							// Waits 10 ms before the next attempt and clears the stream.
							Thread.currentThread().sleep(10);
							is = null;
							counter++;
						}
					}

					// If both attempts failed, is is still null and reading below throws into the
					// outer catch, so nothing is saved.
					BufferedInputStream bis = new BufferedInputStream(is, 8096);

					// Starts with capacity 50 and grows as bytes are appended one at a time.
					baf = new ByteArrayBuffer(50);
					int current = 0;
					while ( (current = bis.read()) != -1 )
					{
						baf.append((byte) current);
					}

					bis.close();

					// The anonymous subclass captures the target type for gson.
					Type collectionType = new TypeToken<ObjectTeamNamesTwitterYoutube>()
					{
					}.getType();

					try
					{
						// Bytes are decoded with the platform default charset; a parse or save
						// failure is swallowed.
						objectTeamNamesTwitterYoutube = gson.fromJson(new String(baf.toByteArray()), collectionType);
						helper.saveMapTeamsData(objectTeamNamesTwitterYoutube);
					}
					catch (Exception e)
					{
					}


				}

			}
			catch (Exception e)
			{
				// Any failure ends the task quietly; onPostExecute then finds no parsed object
				// unless parsing had already succeeded.
				LOADED = false;
			}

			// Returns false on every path; onPostExecute checks the parsed object instead of this
			// flag.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean parsingError)
		{

			// The version check runs only when parsing produced an object with a version map.
			if ( objectTeamNamesTwitterYoutube != null )
			{
				if ( objectTeamNamesTwitterYoutube.getMapAppVersions() != null )
				{
					checkForNewVersion(objectTeamNamesTwitterYoutube);
				}
			}
		}

	}

	/**
	 * Check for APP version in map from ObjectTeamNamesTwitterYoutube
	 * class
	 *
	 * @param object
	 */
	public void checkForNewVersion(ObjectTeamNamesTwitterYoutube object)
	{

		// Defaults to 0, so a missing or unreadable entry cannot exceed a non-negative versionCode
		// and shows no dialog.
		int storeAppVersion = 0;

		try
		{
			// Looks up this app's entry by the package string from resources.
			storeAppVersion = object.getMapAppVersions().get(getResources().getString(R.string.app_package));
			Log.e("storeAppVersion", String.valueOf(storeAppVersion));
		}
		catch (Exception e)
		{

		}

		try
		{
			PackageInfo pInfo = ActivityMain.this.getPackageManager().getPackageInfo(getPackageName(), 0);

			// Published 12 against installed 10 shows the update dialog; equal or lower values do
			// nothing.
			if ( storeAppVersion > pInfo.versionCode )
			{
				helper.showDialogUpdateApp();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * GCMRegistrar throws from its device or manifest check when push is unavailable, which
	 * onCreate swallows.
	 */
	public void registerGCM()
	{
		GCMRegistrar.checkDevice(CTX);
		GCMRegistrar.checkManifest(CTX);
		String regId = GCMRegistrar.getRegistrationId(CTX);

		// An empty id starts registration; the default-team step below runs on a later start, once
		// an id is stored.
		if ( regId.length() == 0 )
		{
			GCMRegistrar.register(CTX, "YOUR_GCM_SENDER_ID");
		}
		else
		{

			// register the app and the default teams, only once

			if ( !helper.pref.getBoolean("registrationSuccesfull", false) )
			{

				// A fresh copy from storage, not the mapNotifTeams field, which lacks the default
				// teams until loadTeamMaps runs again.
				HashMap<String, ObjectTeam> notifTeams = helper.getNotifTeams();

				helper.new RegisterForPushNotifications("ins", regId, "-1", getApplicationContext().getPackageName()).execute();

				try
				{
					// register the default teams
					for (int a = 0; a < Constants.DEFAULT_TEAMS.length; a++)
					{
						helper.new RegisterForPushNotifications("ins", regId, Constants.DEFAULT_TEAMS[a], getApplicationContext().getPackageName()).execute();

						// Each default team is stored with goal, start and stop notifications all
						// switched on.
						ObjectTeam team = new ObjectTeam();
						team.setId(Constants.DEFAULT_TEAMS[a]);
						team.isNotifGoal = true;
						team.isNotifStart = true;
						team.isNotifStop = true;
						notifTeams.put(Constants.DEFAULT_TEAMS[a], team);
					}

					// Saved after the loop so all default teams are written together.
					helper.saveMapNotifTeams(notifTeams);

					// Set once the tasks are started, without waiting for their results; an
					// exception before this leaves it false, so the next start repeats every
					// registration.
					helper.prefEditor.putBoolean("registrationSuccesfull", true).commit();

				}
				catch (Exception e)
				{
				}
			}
		}
	}

}
