/*
 * Builds a three-page tabbed player screen (info dashboard, news, tweets) and fills each page from
 * background tasks. When a player object is supplied, news and tweets are fetched at once with
 * queries built from the player's name. Otherwise the team squad file is downloaded first and the
 * player is picked out of it by name. That result is written into the shared player field and then
 * starts the news and tweet downloads. Each task turns its page's refresh indicator on before it
 * runs and off afterwards, but only while the fragment is still attached.
 */
package com.sydarix.germany.player;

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
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentNews;
import com.sydarix.germany.a.fragment.FragmentTwitter;
import com.sydarix.germany.a.fragment.Fragment_Parent;
import com.sydarix.germany.a.utils.ComparatorDate;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.news.RssParser;
import com.sydarix.objects.ObjectPlayer;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectTweet;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FragmentPlayer_Tab extends Fragment_Parent{

	private PagerSlidingTabStrip tabs = null;
	private ViewPager pager = null;
	private MyAdapter adapter = null;
	
	private ObjectPlayer playerObject = null;
	private FragmentPlayerDashboard fragmentDashBoard;
	private FragmentTwitter fragmentTwitter;
	private FragmentNews fragmentNews;
	/**
	 * playerName must equal a squad entry's name exactly for the lookup to succeed, and
	 * playerTeamID becomes part of the squad file name.
	 */
	private String playerID = "0", playerName = "", playerTeamID = "";
	/**
	 * Stays null until initData or the squad task builds it from a known player; updateData reuses
	 * whatever value it holds.
	 */
	private String twitterUrl;
	
	/**
	 * playerObject may be null, in which case initData and updateData look the player up in the
	 * team squad instead.
	 */
	public FragmentPlayer_Tab(ObjectPlayer playerObject, String playerID, String playerName, String playerTeamID) {
		this.playerObject = playerObject;
		this.playerID = playerID;
		this.playerTeamID = playerTeamID;
		this.playerName = playerName;
		Log.e("FragmentPlayer_Tab", "FragmentPlayer_Tab");
	}
	
	public static FragmentPlayer_Tab newInstance(ObjectPlayer player, String playerID, String playerName, String playerTeamID ) {
		return new FragmentPlayer_Tab(player, playerID, playerName, playerTeamID);
	} 
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.widget_pager_player, container, false);

		fragmentDashBoard = FragmentPlayerDashboard.newInstance(playerObject);

		fragmentNews = FragmentNews.newInstance(Constants.PARENT_ACTIVITY_PLAYER, Constants.TYPE_PLAYER);
		
		fragmentTwitter = FragmentTwitter.newInstance(Constants.PARENT_ACTIVITY_PLAYER, Constants.TYPE_PLAYER);
		
		pager = (ViewPager) view.findViewById(R.id.pager_player);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs_player);
		adapter = new MyAdapter(getFragmentManager());
		
		// 4 dp converted to pixels for the current screen, e.g. 8 px at a density of 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		// With three pages, a limit of 3 keeps every page instantiated, so the tasks can push data
		// into pages that are not on screen.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(adapter);
        pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);
		// Must run after the three child fragments exist, because every task calls setRefreshing
		// on them in onPreExecute.
		initData();
		
		return view;
	}
	
    public void initData(){ 
    	if(playerObject==null){
    		new AsyncSquad(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    		Log.e("initData", "playerObject==null");
    	}else{
    		// Only spaces are replaced, so a name like "first last" becomes q=first+last.
    		twitterUrl = "https://api.twitter.com/1.1/search/tweets.json?q="+playerObject.getNm().replace(" ", "+")+"&count="+helper.getTwitterNumOfresults()+"&result_type=popular";
    		new AsyncDownNews().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    		new DownloadTwitterTask(twitterUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	}
    }

    public void updateData(){
    	if(playerObject!=null){
			// false because news and tweets are started separately on the next two lines.
			new AsyncSquad(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//update dashboard
			new AsyncDownNews().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//Update News
			new DownloadTwitterTask(twitterUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//Update Twitter
			Log.e("FragmentPlayer_Tab updateData", "PlayerObject not null");
    	}else{
			new AsyncSquad(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			Log.e("FragmentPlayer_Tab updateData", "PlayerObject null");
    	}
    }
	private class MyAdapter extends FragmentPagerAdapter {
		/**
		 * Title order must match the positions returned by getItem.
		 */
		private final String[] TITLES = { getResources().getString(R.string.info), getResources().getString(R.string.news), getResources().getString(R.string.twitter) };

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
			// 0 is the dashboard, 1 news, and any other position the tweets page.
			return position==0?fragmentDashBoard:position==1?fragmentNews:fragmentTwitter;
		}
	}
	public void expandCollapseLists(boolean isExpand) {
	}
	/**
	 * Downloads the team's gzipped JSON squad list, decodes it with Gson and keeps the entry
	 * matching playerName as the player.
	 */
	private class AsyncSquad extends AsyncTask<InputStream, Void, Boolean> {
		private ArrayList<ObjectPlayer> arrayListPlayers;
    	private ByteArrayBuffer baf;
		/**
		 * When true, a found player also triggers the news and tweet downloads in onPostExecute.
		 */
		private boolean loadNewsAndTwitter = false;
		/**
		 * Set once a stream opens, which ends the retry loop.
		 */
		boolean LOADED = false;
		public	 AsyncSquad(boolean loadNewsAndTwitter){
			this.loadNewsAndTwitter = loadNewsAndTwitter;
		}
		@Override
		protected void onPreExecute() {
			arrayListPlayers = new ArrayList<ObjectPlayer>();
			fragmentDashBoard.setRefreshing(true);
			fragmentNews.setRefreshing(true);
			fragmentTwitter.setRefreshing(true);
			Log.e("AsyncSquad", "AsyncSquad");
		}
		@Override
		protected Boolean doInBackground(InputStream... params) {
				try {
					// Static base URL, the squad path resource, the team ID and ".gz"; team ID 12
					// yields a name ending in 12.gz.
					URL url = new URL(helper.getUrlStatic()+getResources().getString(R.string.url_team_sq)+playerTeamID+".gz");
			    	InputStream is = null;
					if(helper.isDeviceOnline(getActivity()))
					{
						int counter = 0;

						// At most two attempts; only FileNotFoundException is retried, after a 10
						// ms pause, while other exceptions fall to the outer catch.
						while (!LOADED && counter < 2 )//try 2 times for loading the files
				    	{
							try {
					            InputStream is1 = url.openConnection().getInputStream();
					            GZIPInputStream gstream = new GZIPInputStream(is1);
					            InputSource insource = new InputSource(gstream);
					            is = new BufferedInputStream(insource.getByteStream());
					            LOADED = true;
							}catch(FileNotFoundException e){
								Thread.currentThread().sleep(10);
								++counter;
								is = null;
							}
						} 
						
						// Bytes are copied one at a time into a buffer that starts at capacity 50
						// and grows as needed.
						BufferedInputStream bis = new BufferedInputStream(is, 8096);
						baf = new ByteArrayBuffer(50);
 						int current = 0;
				        while ((current = bis.read()) != -1) {
				                baf.append((byte) current);
				        }
						bis.close();
						
 						Type collectionType = new TypeToken<ArrayList<ObjectPlayer>>() {}.getType();
 						try {
 				        	arrayListPlayers = gson.fromJson(new String(baf.toByteArray()), collectionType);
 				        	// The first entry whose name matches wins; with no match the player
 				        	// field keeps its previous value.
 				        	for(int i=0; i<arrayListPlayers.size(); i++){
 				        		if(arrayListPlayers.get(i).getNm().equals(String.valueOf(playerName))){
 				        			playerObject = arrayListPlayers.get(i);
						        	break;
 				        		}
 				        	}
 						}catch(Exception e){}
					} 
			    }catch(Exception e){LOADED = false;}
			return false;
		}
		

		@Override
		protected void onPostExecute(Boolean parsingError) {
			// isAdded prevents touching resources or child fragments after the fragment is
			// detached.
			if(isAdded()){
				fragmentDashBoard.setRefreshing(false);
				Log.e("AsyncSquad", "bis.close()");
				
				if(playerObject!=null){
					// Rebuilt here because the player may only just have been found by the lookup.
					twitterUrl = "https://api.twitter.com/1.1/search/tweets.json?q="+playerObject.getNm().replace(" ", "+")+"&count="+helper.getTwitterNumOfresults()+"&result_type=popular";
					fragmentDashBoard.updateData(playerObject);
					if(loadNewsAndTwitter && isAdded()){
						new AsyncDownNews().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						new DownloadTwitterTask(twitterUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}else{
					if(isAdded())
						Toast.makeText(getActivity(), getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					// With no player found, the user sees a no-data toast and the hosting activity
					// is closed.
					getActivity().finish();
				}
			}
		}
	}

	/**
	 * Fetches a Google News RSS search for the player's name, parses it with SAX and sorts the
	 * items by date.
	 */
	private class AsyncDownNews extends AsyncTask<Void, Void, Void> {
		String queryLocale;
		ArrayList<ObjectRssItem> listRssNews = new ArrayList<ObjectRssItem>();
		@Override
		protected void onPreExecute() {
			// Read on the UI thread; a German locale gives "de", which is sent as the hl
			// parameter.
			queryLocale = Locale.getDefault().getLanguage();
			fragmentNews.setRefreshing(true);
			Log.e("AsyncDownNews", queryLocale);
		}
		@Override
		protected Void doInBackground(Void... params) {
			if(helper.isDeviceOnline(getActivity())){
				try {
					
					// The name is URL-encoded, so a space becomes "+"; the item count comes from
					// helper.getNewsNumOfresults().
					URL url = new URL("http://news.google.com/news?hl="+queryLocale+"&ie=UTF-8&output=rss&q="+URLEncoder.encode(playerObject.getNm(), "UTF-8")+"&num="+helper.getNewsNumOfresults());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// The handler appends parsed items straight into listRssNews.
					RssParser theRssHandler = new RssParser(listRssNews);
					xr.setContentHandler(theRssHandler);
					InputSource is = new InputSource(url.openStream());
					is.setEncoding("UTF-8");
					xr.parse(is);
					Collections.sort(listRssNews, new ComparatorDate());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(isAdded()){
				fragmentNews.setRefreshing(false);
				// Also runs when offline, in which case the page receives an empty list.
				fragmentNews.updateData(listRssNews);
			}
		}
	}
	
	
	/**
	 * Fetches and converts tweets through helper; the URL is fixed at construction, so later
	 * changes to twitterUrl do not affect a task already created.
	 */
	private class DownloadTwitterTask extends AsyncTask<InputStream, Void, Boolean> {
		private String url, search = null;
		private ArrayList<ObjectTweet> listTwitter;
		public DownloadTwitterTask(String url){
			this.url = url;
		}
		@Override
		protected void onPreExecute() {
			fragmentTwitter.setRefreshing(true);
		}
		@Override
		protected Boolean doInBackground(InputStream... params) {
			search = helper.getTwitterStream(url);
			listTwitter = helper.jsonSearchToTwitter(search);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean parsingError) {
			if(isAdded()){
				fragmentTwitter.setRefreshing(false);
				fragmentTwitter.updateData(listTwitter);
			}
		}
	}
}
