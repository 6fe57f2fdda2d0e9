/*
 * Hosts a two-page pager that holds a news list and a Twitter timeline, and fills both pages from
 * the network in background tasks. onCreateView builds the page fragments and source arrays, wires
 * the pager and tab strip, sets the title, then starts one timeline download and one news search.
 * update, updateNews and updateTwitter later start new tasks for the current or a chosen source.
 * Each task shows its page's refresh indicator first and hands its list to that page on the UI
 * thread. twitterUrl and actualNewsPosition remember the current sources for refreshes.
 */
package com.sydarix.germany.news;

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
import android.widget.Spinner;

import com.astuetz.PagerSlidingTabStrip;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.Fragment_Parent;
import com.sydarix.germany.a.utils.ComparatorDate;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectTweet;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FragmentNews_Tab extends Fragment_Parent{

  private FragmentNewsNews fragmentNews;
  private FragmentNewsTwitter fragmentTwitter;

  /**
   * Both arrays are indexed by dialog position. The Twitter values are screen names placed in the
   * timeline URL, and the news values are feed URLs used for positions above 0.
   */
  private String[] arrayTwitterValues;
  private String[] arrayNewsValues;

  /**
   * URL of the current timeline. It is set in onCreateView and updateTwitter, reused by update,
   * and compared by DownloadTwitterTask so only the task for this URL fills the page.
   */
  private String twitterUrl = "";

  private PagerSlidingTabStrip tabs = null;
  private ViewPager pager = null;
  private MyAdapter adapter = null;

  private Spinner toolbarSpinner;

  /**
   * Position 0 means the search built in AsyncDownNews. Any other position loads arrayNewsValues
   * at that index through AsyncLoadFeed, and actualNewsUrl keeps that URL.
   */
  private int actualNewsPosition = 0;
  private String actualNewsUrl ="";

  public FragmentNews_Tab() {
    // Required empty public constructor
  }

  public static FragmentNews_Tab newInsatnce() {
    return new FragmentNews_Tab();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.widget_pager_news, container, false);

    // The arrays must be loaded before the initial URL below reads index 0 and before updateNews
    // or updateTwitter index them.
    arrayTwitterValues = getResources().getStringArray(R.array.dialog_twitter_values);
    arrayNewsValues = getResources().getStringArray(R.array.dialog_news_values);

    // Both page fragments are created once here and returned by MyAdapter.getItem. This way the
    // tasks and the public update methods act on the same instances the pager shows.
    fragmentNews = FragmentNewsNews.newInstance(Constants.PARENT_ACTIVITY_MAIN, Constants.TYPE_NEWS);
    fragmentTwitter = FragmentNewsTwitter.newInstance(Constants.PARENT_ACTIVITY_MAIN, Constants.TYPE_NEWS);
    pager = (ViewPager) view.findViewById(R.id.pager_news);
    tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs_news);
    toolbarSpinner = ((ActivityMain)getActivity()).toolbarSpinner;
    adapter = new MyAdapter(getFragmentManager());

    // Converts 4 dp to pixels for the gap between pages. For example, at a density of 2.0 the gap
    // is 8 pixels.
    int pageMargin = (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    // With only two pages, a limit of 3 keeps both page fragments attached while off screen, so
    // results delivered to the hidden page still reach its list.
    pager.setOffscreenPageLimit(3);
    pager.setAdapter(adapter);
    pager.setPageMargin(pageMargin);

    tabs.setViewPager(pager);

    manageSpinnerVisibility();

    // The initial timeline uses the first screen name, matching the header's first label. For
    // example, with a count of 20 this becomes "...screen_name=" plus arrayTwitterValues[0] plus
    // "&count=20".
    twitterUrl ="https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name="+
        arrayTwitterValues[0] +
        "&count="+helper.getTwitterNumOfresults();
    // Using the thread pool lets the timeline download and the news search run in parallel instead
    // of queueing one behind the other.
    new DownloadTwitterTask(twitterUrl)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    new AsyncDownNews()
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    return view;
  }

  /**
   * A refresh repeats the current timeline URL and the current news position without changing
   * either source.
   */
  public void update() {

    new DownloadTwitterTask(twitterUrl)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    updateNews(actualNewsPosition);
  }

  /**
   * For example, index 0 starts AsyncDownNews, and index 2 loads arrayNewsValues[2] with
   * AsyncLoadFeed. The index must lie within arrayNewsValues.
   */
  public void updateNews(int index){

    actualNewsPosition = index;

    if(actualNewsPosition == 0) {
      new AsyncDownNews()
          .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    else {

      actualNewsUrl = arrayNewsValues[index];

      new AsyncLoadFeed(actualNewsUrl)
          .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  public void updateTwitter(int index){

    // twitterUrl is replaced before the task starts, so a task still running for the previous
    // account fails the URL check in onPostExecute and its list is dropped.
    twitterUrl ="https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name="+
        arrayTwitterValues[index] +
        "&count="+helper.getTwitterNumOfresults();

    new DownloadTwitterTask(twitterUrl)
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Hides the activity's toolbar spinner and shows the news title instead. This runs each time the
   * view is created.
   */
  public void manageSpinnerVisibility(){

    toolbarSpinner.setVisibility(View.GONE);
    ((ActivityMain)getActivity()).actionBar.setDisplayShowTitleEnabled(true);
    ((ActivityMain)getActivity()).actionBar
        .setTitle(getResources().getString(R.string.news));

  }

  private class MyAdapter extends FragmentPagerAdapter {

    /**
     * Page order is fixed: position 0 is news and 1 is Twitter. TITLES must keep the same order as
     * getItem.
     */
    private final String[] TITLES = { getResources().getString(R.string.news),
    getResources().getString(R.string.twitter)};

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
      return position == 0 ? fragmentNews : fragmentTwitter;
    }

  }

  /**
   * Fetches a timeline string through helper on a worker thread, turns it into tweets, and
   * delivers the list to the Twitter page on the UI thread.
   */
  private class DownloadTwitterTask
      extends AsyncTask<InputStream, Void, Boolean> {

    private String search = null;
    private ArrayList<ObjectTweet> listTwitter;

    private String url;

    public DownloadTwitterTask(String url) {
      this.url = url;
    }

    @Override
    protected void onPreExecute() {
      fragmentTwitter.setRefreshing(true);
    }

    @Override
    protected Boolean doInBackground(InputStream... params) {
      search = helper.getTwitterStream(url);

      // A null response, or one of 100 characters or fewer, is not parsed. For example, an
      // 80-character reply yields an empty list, which clears the page.
      if(search!=null && search.length()>100) {
        listTwitter = helper.jsonSearchToTwitter(search);
      }else{
        listTwitter = new ArrayList<>();
      }

      // The Boolean result is always null here, and onPostExecute does not read it.
      return null;
    }

    @Override
    protected void onPostExecute(Boolean parsingError) {
      // A late result for a source that is no longer chosen is dropped; the task for the chosen
      // source fills the page.
      if(!url.equals(twitterUrl)) {
        return;
      }

      // For a dropped task the indicator stays on, and the task for the current URL turns it off.
      Log.e("tw url res",String.valueOf(listTwitter.size()));
      fragmentTwitter.setRefreshing(false);

      fragmentTwitter.updateData(listTwitter);
    }

  }

  /**
   * Searches a Google News RSS feed in the device language and delivers the date-sorted items to
   * the news page.
   */
  private class AsyncDownNews extends
      AsyncTask<Void, Void, Void> {

    ArrayList<ObjectRssItem> listRssNews;
    String queryLocale;

    public AsyncDownNews() {

      listRssNews = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
      // The language is read on the UI thread before the background step. For example, a German
      // device gives "de", so the request carries hl=de.
      queryLocale = Locale.getDefault().getLanguage();
      fragmentNews.setRefreshing(true);
      Log.e("AsyncDownNews", queryLocale);
    }

    @Override
    protected Void doInBackground(Void... params) {

      // When the device is offline, no request is made and the page receives an empty list.
      if(helper.isDeviceOnline(getActivity())){
        try
        {
          // Spaces in the search string become "+". For example, "a b" gives q=a+b, and the item
          // count comes from helper.
          URL url = new URL("http://news.google.com/news?hl="+
              queryLocale +
              "&ie=UTF-8&output=rss&q=" +
              getResources().getString(R.string.str_google_news_search_query).replace(" ", "+") + "&num="+helper.getNewsNumOfresults());
          Log.e("AsyncDownNews", url.toString());
          /* Get a SAXParser from the SAXPArserFactory. */
          SAXParserFactory spf = SAXParserFactory.newInstance();
          SAXParser sp = spf.newSAXParser();

          /* Get the XMLReader of the SAXParser we created. */
          XMLReader xr = sp.getXMLReader();
          /* Do not resolve external entities from the downloaded feed */
          try {
            // External entities in the downloaded feed are switched off. If the reader rejects
            // either feature, the exception is swallowed and parsing continues.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          } catch (Exception ignored) {
            // feature not supported by this reader
          }
          /* Create a new ContentHandler and apply it to the XML-Reader*/
          RssParser theRssHandler = new RssParser(listRssNews);
          xr.setContentHandler(theRssHandler);


          /* Parse the xml-data from our URL. */
          InputSource is = new InputSource(url.openStream());
          // The bytes are read as UTF-8, matching the encoding requested in the query string.
          is.setEncoding("UTF-8");
          xr.parse(is);
          // Sorting happens only after a parse that does not throw. On any exception the sort is
          // skipped and listRssNews is delivered as it stands.
          Collections.sort(listRssNews, new ComparatorDate());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      fragmentNews.setRefreshing(false);
      fragmentNews.updateData(listRssNews);
    }
  }

  /**
   * Downloads the RSS feed at the given URL and pulls it apart into ObjectRssItem entries for the
   * news page.
   */
  private class AsyncLoadFeed extends AsyncTask<InputStream, Void, Boolean> {

    String tagname;
    ArrayList<ObjectRssItem> feeds = new ArrayList<>();;
    XmlPullParserFactory factory = null;
    XmlPullParser parser = null;

    private String url;

    public AsyncLoadFeed(String url) {

      this.url = url;
    }

    @Override
    protected void onPreExecute() {
      fragmentNews.setRefreshing(true);
    }

    @Override
    protected Boolean doInBackground(InputStream... params) {

      try {

        // Holds the latest text event. A closing title, description, link or pubDate tag copies it
        // into the current item.
        String text = "";



        factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        parser = factory.newPullParser();

        /* Download the XML file */
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet method = new HttpGet(new URI(url));
        HttpResponse res = client.execute(method);
        InputStream is = res.getEntity().getContent();

        parser.setInput(new InputStreamReader(is));

        int eventType = parser.getEventType();
        // This first object absorbs channel-level title, link and description before any item. It
        // is never added, because a new object starts at each item tag and only a closing item tag
        // adds one.
        ObjectRssItem feed = new ObjectRssItem();

        while (eventType != XmlPullParser.END_DOCUMENT) {
          tagname = parser.getName();
          switch (eventType) {
            case XmlPullParser.START_TAG:
              if (tagname.equalsIgnoreCase("item")) {
                feed = new ObjectRssItem();
              } else if(tagname.equalsIgnoreCase("enclosure")) {
                // An enclosure's url attribute, read without a namespace, becomes the item's
                // image.
                feed.setImage(parser.getAttributeValue(null, "url"));
              }
              break;
            case XmlPullParser.TEXT:
              text = parser.getText();
              break;
            case XmlPullParser.END_TAG:
              if (tagname.equalsIgnoreCase("item")) {
                feeds.add(feed);
              } else if (tagname.equalsIgnoreCase("title")) {
                feed.setTitle(text);
              } else if (tagname.equalsIgnoreCase("description")) {
                feed.setDescription(text);
              } else if (tagname.equalsIgnoreCase("link")) {
                feed.setLink(text);
              } else if(tagname.equalsIgnoreCase("pubDate")) {
                feed.setDate(text);
              }
              break;
            default:
              break;
          }
          eventType = parser.next();
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Boolean parsingError) {
      // Runs whether or not parsing failed, so the indicator always stops and the page shows what
      // was collected.
      fragmentNews.setRefreshing(false);
      fragmentNews.updateData(feeds);
    }
  }
}
