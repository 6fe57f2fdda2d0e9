/*
 * Downloads a gzip-compressed JSON list of the current day's live matches, at once and then every
 * 30 seconds, and also on demand through updateData. It sorts the matches into grouped lists for
 * two scopes, all matches and the country-related ones, each split by status into all, live,
 * finished and upcoming. It then hands the pair picked by the toolbar spinner to the two ViewPager
 * pages. The eight list fields, lastUpdate and the static ACTUAL_NAVIGATION_ITEM are shared
 * between the timer-driven AsyncDownloadData, the spinner listener and the pager adapter.
 * onCreateView must build the child fragments before initData, initSpinner and initDownlaoding
 * run.
 */
package com.sydarix.germany.live;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.Fragment_Parent;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.objects.ObjectLiveMatch;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;

public class FragmentLive_Tab extends Fragment_Parent {
	/**
	 * Period in milliseconds between timer-started downloads, set to 30000 in initDownlaoding.
	 */
	private Long delay;
	private Timer timer;
	/**
	 * Shown on page 0 by MyAdapter; it gets the listAll* data.
	 */
	private FragmentLiveGames fragmentLiveAll;
	/**
	 * Shown on page 1; it gets the listCountry* data, holding only matches that pass the country
	 * or tournament test in createLists.
	 */
	private FragmentLiveGames fragmentLiveCountryRelated;
	private PagerSlidingTabStrip tabs = null;
	private ViewPager pager = null;
	private MyAdapter adapter = null;

    /**
     * Spinner index chosen in the toolbar, from 0 to 3 (all, live, finished, upcoming). It is
     * static, so it keeps its value across instances of this fragment.
     */
    public static int ACTUAL_NAVIGATION_ITEM = 0;
	private Spinner toolbarSpinner;

	/**
	 * Each inner list is one run of consecutive downloaded matches that share a tsID; see
	 * createLists.
	 */
	private ArrayList<ArrayList<ObjectLiveMatch>> listCountryAll = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> listCountryLive = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> listCountryFinished = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> listCountryUpcoming = null;

	private ArrayList<ArrayList<ObjectLiveMatch>> listAllAll = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> listAllLive = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> listAllFinished = null;
	private ArrayList<ArrayList<ObjectLiveMatch>> listAllUpcoming = null;

	/**
	 * Time of the last timer-started download attempt that was allowed through; -1 means none has
	 * run yet.
	 */
	private long lastUpdate = -1;

    public static FragmentLive_Tab newInstance() {
        return new FragmentLive_Tab();
    }
    
    public FragmentLive_Tab() {
        // Required empty public constructor
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.widget_pager_livegames, container, false);
        // Child fragments start with empty lists and are created before the adapter, because
        // MyAdapter.getItem returns these exact instances.
        fragmentLiveAll = FragmentLiveGames.newInstance(new ArrayList<>());
        fragmentLiveCountryRelated = FragmentLiveGames.newInstance(new ArrayList<>());
	    pager = (ViewPager) v.findViewById(R.id.pager_live);
		tabs = (PagerSlidingTabStrip)v.findViewById(R.id.tabs_live);
        toolbarSpinner = ((ActivityMain)getActivity()).toolbarSpinner;

		adapter = new MyAdapter(getFragmentManager());
		// Converts 4 dp into pixels for the current screen density, for the gap between pages.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(adapter);
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);
        initData();
        initSpinner();
		// Must run last: the timer's first run has no delay, and its result is pushed into the
		// fragments and lists set up above.
		initDownlaoding();

		return v;
	}

	public void initDownlaoding() {
		timer = new Timer();
		delay = new Long(30*1000);
		// A zero initial delay downloads immediately, then every 30 s at a fixed rate.
		timer.scheduleAtFixedRate(new mainTask(), 0, delay);
	}

    /**
     * Gives every list field an empty value, so manageFragmenContent can run from a spinner event
     * before any download has finished.
     */
    public void initData() {
        listCountryAll = new ArrayList<ArrayList<ObjectLiveMatch>>();
        listCountryLive= new ArrayList<ArrayList<ObjectLiveMatch>>();
        listCountryFinished= new ArrayList<ArrayList<ObjectLiveMatch>>();
        listCountryUpcoming= new ArrayList<ArrayList<ObjectLiveMatch>>();

        listAllAll= new ArrayList<ArrayList<ObjectLiveMatch>>();
        listAllLive= new ArrayList<ArrayList<ObjectLiveMatch>>();
        listAllFinished= new ArrayList<ArrayList<ObjectLiveMatch>>();
        listAllUpcoming= new ArrayList<ArrayList<ObjectLiveMatch>>();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling stops further timer-started downloads once the view is gone; a task already
		// running still finishes.
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Runs on the Timer's own thread and starts a download marked as timer-started, which is
	 * throttled and shows no refresh indicator.
	 */
	private class mainTask extends TimerTask {
	    @Override
	    public void run() {
	      	new AsyncDownloadData(true).execute();
	    }
	 }

	/**
	 * Manual refresh: it skips the 25 s throttle, leaves lastUpdate alone and shows the refresh
	 * indicator on both pages.
	 */
	public void updateData(){
		new AsyncDownloadData(false).execute();
	}

    /**
     * Passes the same expand or collapse flag on to both pages.
     */
    public void expandCollapseLists(boolean newVal) {
        fragmentLiveAll.expandCollapseList(newVal);
        fragmentLiveCountryRelated.expandCollapseList(newVal);
    }

    public void createLists(ArrayList<ObjectLiveMatch> listDownloaded){
        // Fresh lists are created instead of clearing the old ones, so lists already handed to the
        // child fragments are not changed. This runs on the UI thread, in onPostExecute.
        listCountryAll = new ArrayList<ArrayList<ObjectLiveMatch>>();
        listCountryLive= new ArrayList<ArrayList<ObjectLiveMatch>>();
        listCountryFinished= new ArrayList<ArrayList<ObjectLiveMatch>>();
        listCountryUpcoming= new ArrayList<ArrayList<ObjectLiveMatch>>();

        listAllAll= new ArrayList<ArrayList<ObjectLiveMatch>>();
        listAllLive= new ArrayList<ArrayList<ObjectLiveMatch>>();
        listAllFinished= new ArrayList<ArrayList<ObjectLiveMatch>>();
        listAllUpcoming= new ArrayList<ArrayList<ObjectLiveMatch>>();

		// The two shared maps are rebuilt from each download, so entries for matches no longer
		// listed are dropped.
		ActivityMain.MAPA_LIVE_EVENTS_TIME.clear();
		ActivityMain.MAPA_LIVE_EVENTS_TEAMS.clear();

        // Grouping compares a match only with the first entry of the last group, so the input
        // order decides the groups: tsIDs 5,5,7,5 give [[5,5],[7],[5]], not two groups. A group is
        // only created together with its first element, so get(0) never fails.
        for(int i = 0; i < listDownloaded.size();i++){
            //COUNTRY
            if(listDownloaded.get(i).getcFK() == Constants.COUNTRY_ID 
					|| listDownloaded.get(i).getTtID() == Constants.TOURNAMENT_TEMPLATE_CH_L
					|| listDownloaded.get(i).getTtID() == Constants.TOURNAMENT_TEMPLATE_E_L){
                //All
                if(listCountryAll.size() > 0 && listCountryAll.get(listCountryAll.size()-1).get(0).getTsID() == listDownloaded.get(i).getTsID()){
                    listCountryAll.get(listCountryAll.size()-1).add(listDownloaded.get(i));
                }
                else{
                    listCountryAll.add(new ArrayList<ObjectLiveMatch>());
                    listCountryAll.get(listCountryAll.size()-1).add(listDownloaded.get(i));
                }
                // Live
                if(!listDownloaded.get(i).getSts().equals("") && !listDownloaded.get(i).getSts().equals("FT") && !listDownloaded.get(i).getSts().equals("AET") && !listDownloaded.get(i).getSts().equals("CA") && !listDownloaded.get(i).getSts().equals("PP")){
                    // Reached for any non-empty status other than FT, AET, CA and PP; an empty
                    // status counts as upcoming, and those four as finished, so each match lands
                    // in exactly one of the three status lists.
                    if(listCountryLive.size() > 0 && listCountryLive.get(listCountryLive.size()-1).get(0).getTsID() == listDownloaded.get(i).getTsID()){
                        listCountryLive.get(listCountryLive.size()-1).add(listDownloaded.get(i));
                    }
                    else{
                        listCountryLive.add(new ArrayList<ObjectLiveMatch>());
                        listCountryLive.get(listCountryLive.size()-1).add(listDownloaded.get(i));
                    }
                }
                //Finished
                if(listDownloaded.get(i).getSts().equals("FT") || listDownloaded.get(i).getSts().equals("AET") || listDownloaded.get(i).getSts().equals("CA")  || listDownloaded.get(i).getSts().equals("PP")){
                    if(listCountryFinished.size() > 0 && listCountryFinished.get(listCountryFinished.size()-1).get(0).getTsID() == listDownloaded.get(i).getTsID()){
                        listCountryFinished.get(listCountryFinished.size()-1).add(listDownloaded.get(i));
                    }
                    else{
                        listCountryFinished.add(new ArrayList<ObjectLiveMatch>());
                        listCountryFinished.get(listCountryFinished.size()-1).add(listDownloaded.get(i));
                    }
                }
                //Upcoming
                if(listDownloaded.get(i).getSts().equals("")){
                    if(listCountryUpcoming.size() > 0 && listCountryUpcoming.get(listCountryUpcoming.size()-1).get(0).getTsID() == listDownloaded.get(i).getTsID()){
                        listCountryUpcoming.get(listCountryUpcoming.size()-1).add(listDownloaded.get(i));
                    }
                    else{
                        listCountryUpcoming.add(new ArrayList<ObjectLiveMatch>());
                        listCountryUpcoming.get(listCountryUpcoming.size()-1).add(listDownloaded.get(i));
                    }
                }
            }
            //GEN
            //All
            if(listAllAll.size() > 0 && listAllAll.get(listAllAll.size()-1).get(0).getTsID() == listDownloaded.get(i).getTsID()){
                listAllAll.get(listAllAll.size() - 1).add(listDownloaded.get(i));
				// Every downloaded match records its status under its eID; if an eID repeats, the
				// later match overwrites the earlier one.
				ActivityMain.MAPA_LIVE_EVENTS_TIME.put(listDownloaded.get(i).geteID(), listDownloaded.get(i).getSts());

			}
            else{
                listAllAll.add(new ArrayList<ObjectLiveMatch>());
                listAllAll.get(listAllAll.size()-1).add(listDownloaded.get(i));
				ActivityMain.MAPA_LIVE_EVENTS_TIME.put(listDownloaded.get(i).geteID(), listDownloaded.get(i).getSts());
			}
            // LIVE GENERAL
            if(!listDownloaded.get(i).getSts().equals("") && !listDownloaded.get(i).getSts().equals("FT") && !listDownloaded.get(i).getSts().equals("AET") && !listDownloaded.get(i).getSts().equals("CA") && !listDownloaded.get(i).getSts().equals("PP")){
                if(listAllLive.size() > 0 && listAllLive.get(listAllLive.size()-1).get(0).getTsID() == listDownloaded.get(i).getTsID()){
                    listAllLive.get(listAllLive.size()-1).add(listDownloaded.get(i));
                }
                else{
                    listAllLive.add(new ArrayList<ObjectLiveMatch>());
                    listAllLive.get(listAllLive.size()-1).add(listDownloaded.get(i));
                }

				// Only live matches add entries, keyed by both team IDs and holding stsG; a team
				// in two live matches keeps the value of the later one.
				ActivityMain.MAPA_LIVE_EVENTS_TEAMS.put(listDownloaded.get(i).getT1ID(), listDownloaded.get(i).getStsG());
				ActivityMain.MAPA_LIVE_EVENTS_TEAMS.put(listDownloaded.get(i).getT2ID(), listDownloaded.get(i).getStsG());
            }
            //Finished GENERAL
            if(listDownloaded.get(i).getSts().equals("FT") || listDownloaded.get(i).getSts().equals("AET") || listDownloaded.get(i).getSts().equals("CA") || listDownloaded.get(i).getSts().equals("PP")){
                if(listAllFinished.size() > 0 && listAllFinished.get(listAllFinished.size()-1).get(0).getTsID() == listDownloaded.get(i).getTsID()){
                    listAllFinished.get(listAllFinished.size()-1).add(listDownloaded.get(i));
                }
                else{
                    listAllFinished.add(new ArrayList<ObjectLiveMatch>());
                    listAllFinished.get(listAllFinished.size()-1).add(listDownloaded.get(i));
                }
            }
            //Upcoming GENERAL
            if(listDownloaded.get(i).getSts().equals("")){
                if(listAllUpcoming.size() > 0 && listAllUpcoming.get(listAllUpcoming.size()-1).get(0).getTsID() == listDownloaded.get(i).getTsID()){
                    listAllUpcoming.get(listAllUpcoming.size()-1).add(listDownloaded.get(i));
                }
                else{
                    listAllUpcoming.add(new ArrayList<ObjectLiveMatch>());
                    listAllUpcoming.get(listAllUpcoming.size()-1).add(listDownloaded.get(i));
                }
            }
        }
    }

    /**
     * The order of the four entries must match the 0 to 3 cases in manageFragmenContent.
     */
    private void initSpinner(){
        // Spinner Drop down elements
        ArrayList<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.str_fragment_live_all));
        list.add(getResources().getString(R.string.str_fragment_live_live));
        list.add(getResources().getString(R.string.str_fragment_live_finished));
        list.add(getResources().getString(R.string.str_fragment_live_upcoming));
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        toolbarSpinner.setAdapter(dataAdapter); 
        toolbarSpinner.setVisibility(View.VISIBLE);
        // spinner item select listener
        toolbarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an entry stores the index and at once re-pushes the matching lists to
                // both pages, with isSpinnerSource set to true.
                ACTUAL_NAVIGATION_ITEM = position;
                Log.e("toolbarSpinner","onItemSelected");
            	manageFragmenContent(true);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

	/**
	 * Chooses a status list by ACTUAL_NAVIGATION_ITEM and sends the all-scope one to page 0 and
	 * the country one to page 1. Values outside 0 to 3 change nothing. isSpinnerSource is passed
	 * through unchanged: true from the spinner, false after a download.
	 */
	public void manageFragmenContent(boolean isSpinnerSource){
		if(ACTUAL_NAVIGATION_ITEM == 0){
            fragmentLiveAll.updateData(listAllAll, isSpinnerSource);
            fragmentLiveCountryRelated.updateData(listCountryAll, isSpinnerSource);
        }
        if(ACTUAL_NAVIGATION_ITEM == 1){
            fragmentLiveAll.updateData(listAllLive, isSpinnerSource);
            fragmentLiveCountryRelated.updateData(listCountryLive, isSpinnerSource);
        }
        if(ACTUAL_NAVIGATION_ITEM == 2){
            fragmentLiveAll.updateData(listAllFinished, isSpinnerSource);
            fragmentLiveCountryRelated.updateData(listCountryFinished, isSpinnerSource);
        }
        if(ACTUAL_NAVIGATION_ITEM == 3){
            fragmentLiveAll.updateData(listAllUpcoming, isSpinnerSource);
            fragmentLiveCountryRelated.updateData(listCountryUpcoming, isSpinnerSource);
        }
	}

    public void manageSpinnerVisibility() {
        // Shows the spinner and hides the action bar title.
        toolbarSpinner.setVisibility(View.VISIBLE);
        ((ActivityMain)getActivity()).actionBar.setDisplayShowTitleEnabled(false);
    }

    private class MyAdapter extends FragmentPagerAdapter {
        /**
         * Titles are read from resources when the adapter is built, so the fragment must already
         * be attached; the array length sets the page count to 2.
         */
        private final String[] TITLES = { getResources().getString(R.string.str_fragment_live_all), getResources().getString(R.string.popular)};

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
            // Position 0 gets the all-matches fragment; any other position gets the
            // country-related one.
            return position == 0 ? fragmentLiveAll : fragmentLiveCountryRelated;
		}
	}

	boolean initialExpandExecuted = false;
	private class AsyncDownloadData extends AsyncTask<InputStream, Void, Boolean> {
        ByteArrayBuffer responseBytes;
		private ArrayList<ObjectLiveMatch> listDownlaoded = null;
		/**
		 * Set once a connection attempt opens the gzip stream; it also ends the retry loop.
		 */
		boolean LOADED = false;
		/**
		 * True only when the JSON parse finished without an exception; onPostExecute rebuilds the
		 * lists only then.
		 */
		boolean CREATELISTS_SUCCESSFULL = false;
        private boolean isServiceSource = false;
		private long now = 0;
		private boolean isServiceSuccesfull = false;

		public AsyncDownloadData(boolean isServiceSource) {
            this.isServiceSource = isServiceSource;
			// The timestamp is taken when the task is created, not when it runs, and the throttle
			// check uses it.
			now = System.currentTimeMillis();
        }

       	@Override
		protected void onPreExecute() {
			// Keeps listDownlaoded non-null even if the background work fails.
			listDownlaoded = new ArrayList<ObjectLiveMatch>();
            if(!isServiceSource){
            	fragmentLiveAll.setRefreshing(true);
                fragmentLiveCountryRelated.setRefreshing(true);
            }
       	}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			// Throttle for timer-started runs: with lastUpdate 100000 and now 120000, the 20000 ms
			// gap is under 25000, so nothing is downloaded and isServiceSuccesfull stays false.
			if(isServiceSource && lastUpdate != -1){
				if((now - lastUpdate) < 25 * 1000)
					return false;
			}
			if(isServiceSource){
				// Recorded before the download, so a timer run that fails still pushes the next
				// timer run 25 s back.
				lastUpdate = now;
				isServiceSuccesfull = true;
			}
			try {       
                InputStream inputStream = null;
				boolean isParsableInputStream;
                // Address is helper.getUrlStatic(), then helper.TimeZoneGmtPreffix(), then
                // ActivityMain.ACTUAL_DAY, then ".gz".
                URL url = new URL(helper.getUrlStatic() + helper.TimeZoneGmtPreffix() + ActivityMain.ACTUAL_DAY + 
						".gz");
				InputSource inputSource;
                if(helper.isDeviceOnline(getActivity())){
                	int counter_getInputStream = 0;
                	// At most two connection attempts, retried only after FileNotFoundException
                	// with a 10 ms pause; any other exception goes to the outer catch.
                	while(LOADED == false && counter_getInputStream < 2){
                		try {
						    URLConnection cn = url.openConnection();
						    InputStream is = cn.getInputStream();
							inputStream = new GZIPInputStream(is);
							inputSource = new InputSource(inputStream);
							BufferedInputStream bufferedInputStream = new BufferedInputStream(inputSource.getByteStream());
							LOADED = true;
						} catch (FileNotFoundException e) {
							Thread.sleep(10);
							counter_getInputStream ++;
							inputStream = null;
						}
                	}
					// Reads the decompressed stream one byte at a time into a growing buffer that
					// starts at 50 bytes.
					BufferedInputStream bufin = new BufferedInputStream(inputStream, 8096);
					int current = 0;
					responseBytes = new ByteArrayBuffer(50);
					while ((current = bufin.read()) != -1) {
						responseBytes.append( (byte) current);
					}
					bufin.close();
					isParsableInputStream = true;
                }
                else{
                    isParsableInputStream = false;
                }
                if(isParsableInputStream){
                    // TypeToken keeps the generic element type, which Gson needs to build
                    // ObjectLiveMatch elements instead of plain maps.
                    Type collectionType = new TypeToken<ArrayList<ObjectLiveMatch>>(){}.getType();
					try{
						// The bytes are decoded with the platform default charset before parsing.
						listDownlaoded = gson.fromJson(new String(responseBytes.toByteArray()), collectionType);
						CREATELISTS_SUCCESSFULL = true;
					}catch(Exception e){
						CREATELISTS_SUCCESSFULL = false;
					}
                }
			} catch (Exception e) {
				LOADED = false;
				CREATELISTS_SUCCESSFULL = false;
			}          
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread. Manual runs always pass this check; timer runs pass only if
			// they got past the throttle. Exceptions from rebuilding the lists are swallowed, so a
			// failed update leaves the pages unchanged.
			if(!isServiceSource || isServiceSuccesfull){
				if(CREATELISTS_SUCCESSFULL){
					try{
						createLists(listDownlaoded);
						manageFragmenContent(false);
					}catch(Exception e){}
				}
			}
			// Only manual runs turned the refresh indicator on, so only they turn it off, and only
			// while the fragment is still attached.
			if(isAdded() && !isServiceSource){
				fragmentLiveAll.setRefreshing(false);
                fragmentLiveCountryRelated.setRefreshing(false);
			}
		    
		}
	}
}
