/*
 * Robolectric tests for the News screen opened from the drawer of ActivityMain. Its ViewPager
 * holds an RSS news page at position 0 and a Twitter page at position 1. `openNews` waits until
 * both lists have rows and neither SwipeRefreshLayout is refreshing. Rows are then read through
 * the list adapter, offset past header views, and dialog choices are made with `choose`. The tests
 * also cover link handling, the refresh and share menu items, and offline behaviour. Separate
 * tests call RssParser, ComparatorDate and the Twitter methods of Helper directly.
 */
package com.sydarix.germany.news;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.AppHost;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentNews;
import com.sydarix.germany.a.fragment.FragmentTwitter;
import com.sydarix.germany.a.utils.ComparatorDate;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.a.utils.Helper;
import com.sydarix.objects.ObjectRssItem;
import com.sydarix.objects.ObjectTweet;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.junit.Test;
import com.sydarix.germany.HostRunner;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertEquals;
import static com.sydarix.germany.AppHost.text;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News and Twitter feed (drawer News) and links opened in ActivityWebView. */
@RunWith(HostRunner.class)
public class NewsFeedTest {

	/**
	 * These are the query results expected on the news page, newest first. `column` compares the
	 * whole list, so both the count of seven and the order must match.
	 */
	static final String[] QUERY_TITLES = {"Bundesliga winter break: matchday 9 returns in January",
			"Bundesliga: the table after matchday 8", "RB Leipzig and Bayer Leverkusen level after an hour",
			"Hamburger SV and Hertha BSC share the points", "Fortuna Dusseldorf lead Hannover 96 at half-time",
			"Bundesliga attendance: full stadiums in the first half of the season",
			"VfB Stuttgart travel without two defenders"};

	static ActivityMain openNews() {
		ActivityMain activity = AppHost.startMain();
		activity.findViewById(R.id.drawer_menu_news_container).performClick();
		// Polling for up to 20000 ms ends only when both pages have rows and both spinners have
		// stopped. This lets tests read complete lists right away.
		AppHost.waitFor(() -> count(page(activity, 0)) > 0 && count(page(activity, 1)) > 0 && !busy(activity), 20000);
		return activity;
	}

	public static Fragment page(ActivityMain activity, int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_news);
		// The lookup returns null while the news pager is not yet in the layout, and `count` turns
		// that into 0, so the wait condition can poll early.
		return pager == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
	}

	static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.list);
	}

	public static int count(Fragment page) {
		// The adapter count includes header views, so they are subtracted to give data rows only.
		// A missing page or view counts as 0 instead of throwing.
		return page == null || page.getView() == null ? 0 : list(page).getAdapter().getCount() - list(page).getHeaderViewsCount();
	}

	static View row(Fragment page, int i) {
		ListView list = list(page);
		// The index is shifted by the header count, so `row(page, 0)` is the first data row and
		// not a header.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static List<String> column(Fragment page, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < count(page); i++) {
			out.add(text(row(page, i), id));
		}
		return out;
	}

	/** Picks a row of the single-choice dialog on screen, as a tap on it would. */
	public static void choose(int position) {
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		// The position is passed as both the row position and its id, the same arguments a real
		// tap on a simple list row would deliver to the dialog's item listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static void clear(Fragment page) {
		// Each page type takes its own item list type, so the empty list has to match the
		// fragment's class.
		if (page instanceof FragmentNews) {
			((FragmentNews) page).updateData(new ArrayList<ObjectRssItem>());
		} else {
			((FragmentTwitter) page).updateData(new ArrayList<ObjectTweet>());
		}
	}

	static SwipeRefreshLayout swipe(Fragment page) {
		return (SwipeRefreshLayout) page.getView().findViewById(R.id.activity_main_swipe_refresh_layout);
	}

	/** A download of either page is still running (its spinner turns until the list is updated). */
	static boolean busy(ActivityMain activity) {
		// Either page still refreshing counts as busy, so a wait on `!busy` covers downloads on
		// both pages.
		return swipe(page(activity, 0)).isRefreshing() || swipe(page(activity, 1)).isRefreshing();
	}

	static Intent nextStarted(ActivityMain activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void newsPageListsTheQueryNewestFirstThenTheFeedChosenOnTheCard() {
		ActivityMain activity = openNews();
		Fragment news = page(activity, 0);
		assertEquals(Arrays.asList(QUERY_TITLES), column(news, R.id.rss_text));
		// Row 5 is the sixth query result, whose description is shown beneath its title.
		assertEquals("Almost every Bundesliga game before the break was sold out.", text(row(news, 5), R.id.rss_desc));
		// Times are shown relative to now, so only the " ago" suffix is stable enough to assert.
		assertTrue(text(row(news, 0), R.id.rss_time), text(row(news, 0), R.id.rss_time).endsWith(" ago"));
		// `getItem(1)` returns the ObjectRssItem itself, so this checks the image URL the parser
		// stored, not what the row displays.
		assertEquals("http://localhost:8089/static/news/n13.jpg", ((ObjectRssItem) list(news).getAdapter().getItem(1)).getImage());

		news.getView().findViewById(R.id.cardViewTextView).performClick();
		// Picking the second entry in the card's dialog loads another feed. The list becomes eight
		// items and the card text changes to the chosen feed's name.
		choose(1);
		AppHost.waitFor(() -> count(news) == 8, 10000);
		List<String> feed = column(news, R.id.rss_text);
		assertEquals("Champions League: Real Madrid ahead against Liverpool", feed.get(0));
		assertEquals("DFB-Pokal final: Bayern Munich against Borussia Dortmund", feed.get(7));
		assertEquals("Kicker Feed", text(news.getView(), R.id.cardViewTextView));
		assertEquals("http://localhost:8089/static/news/n10.jpg", ((ObjectRssItem) list(news).getAdapter().getItem(1)).getImage());
	}

	@Test
	public void twitterPageListsTheTimelineOfTheAccountChosenOnTheCard() {
		ActivityMain activity = openNews();
		Fragment twitter = page(activity, 1);
		assertEquals(7, count(twitter));
		// Each tweet row uses "#" plus the account name as its title, so all seven rows share the
		// same title.
		assertEquals(Collections.nCopies(7, "#Bundesliga"), column(twitter, R.id.rss_text));
		assertEquals("Winter break! See you in January", text(row(twitter, 0), R.id.rss_desc));
		assertTrue(text(row(twitter, 0), R.id.rss_time), text(row(twitter, 0), R.id.rss_time).endsWith(" ago"));

		twitter.getView().findViewById(R.id.cardViewTextView).performClick();
		choose(1);
		// Choosing the second account replaces the timeline, so the wait is for that account's
		// three tweets.
		AppHost.waitFor(() -> count(twitter) == 3, 10000);
		assertEquals(Collections.nCopies(3, "#DFB Team"), column(twitter, R.id.rss_text));
		assertEquals("Training camp dates for March are set", text(row(twitter, 2), R.id.rss_desc));
		assertEquals("DFB Team", text(twitter.getView(), R.id.cardViewTextView));
	}

	@Test
	public void menuRefreshAndPullToRefreshReloadEachPageAndShareSendsTheScreen() {
		ActivityMain activity = openNews();
		for (int i = 0; i < 2; i++) {
			Fragment page = page(activity, i);
			clear(page);
			assertEquals(0, count(page));
			((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe(page), "mListener")).onRefresh();
			// waitFor returns whether the condition became true, so its result serves as the
			// assertion for each page.
			assertTrue("page " + i + " reloads on pull", AppHost.waitFor(() -> count(page) == 7 && !busy(activity), 10000));
			clear(page);
		}
		// Both pages were cleared again above, so the refresh menu item has to reload both of them
		// to seven rows.
		AppHost.menu(activity, R.id.menu_frag_news_refresh);
		assertTrue(AppHost.waitFor(() -> count(page(activity, 0)) == 7 && count(page(activity, 1)) == 7 && !busy(activity), 10000));

		AppHost.menu(activity, R.id.menu_frag_news_share);
		// Share starts its chooser from the application context, so the started intent is read
		// from the application shadow. The actual send intent sits inside the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals("Bundesliga | Germany Football Scores (Android)", share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void newsItemOpensActivityWebViewWhichLoadsItsLink() {
		ActivityMain activity = openNews();
		// A news row opens ActivityWebView with a "url" extra. Starting that activity with the
		// same intent then shows the WebView loading that URL.
		row(page(activity, 0), 1).findViewById(R.id.rss_main_container).performClick();
		Intent intent = nextStarted(activity);
		assertEquals(ActivityWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://news.google.com/articles/n5", intent.getStringExtra("url"));

		ActivityWebView web = AppHost.start(ActivityWebView.class, intent);
		assertEquals("http://news.google.com/articles/n5", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void tweetWithOneLinkOpensItAndWithSeveralAsksWhich() {
		ActivityMain activity = openNews();
		Fragment twitter = page(activity, 1);
		// Tweet row 1 holds two links, so a tap opens a dialog to choose between them and starts
		// nothing yet. Row 2 holds one link and opens it directly.
		row(twitter, 1).findViewById(R.id.rss_main_container).performClick();
		assertNull(nextStarted(activity));
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("http://news.google.com/articles/n13", "http://news.google.com/articles/n14"),
				Arrays.asList(String.valueOf(dialog.getListView().getAdapter().getItem(0)), String.valueOf(dialog.getListView().getAdapter().getItem(1))));
		choose(1);
		assertEquals("http://news.google.com/articles/n14", nextStarted(activity).getStringExtra("url"));

		row(twitter, 2).findViewById(R.id.rss_main_container).performClick();
		assertEquals("http://news.google.com/articles/n5", nextStarted(activity).getStringExtra("url"));
	}

	@Test
	public void offlineTheNewsSearchIsEmptyAndATapShowsTheNoInternetSnackbar() {
		ActivityMain activity = AppHost.startMain();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is cut before the News entry is opened. The news search then stays empty
		// with its progress view gone, while the Twitter page still shows rows.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.drawer_menu_news_container).performClick();
		AppHost.waitFor(() -> count(page(activity, 1)) > 0 && list(page(activity, 0)).getVisibility() == View.VISIBLE, 20000);
		assertEquals(0, count(page(activity, 0)));
		assertEquals(View.GONE, page(activity, 0).getView().findViewById(R.id.progress).getVisibility());

		// Tapping a tweet link while offline starts no activity and shows the no-connection
		// snackbar text instead.
		row(page(activity, 1), 2).findViewById(R.id.rss_main_container).performClick();
		AppHost.settle(200);
		assertNull(nextStarted(activity));
		assertTrue(AppHost.visibleTexts(activity.getWindow().getDecorView()).contains("No internet connection"));
	}

	@Test
	public void rssParserReadsDateAndImageAndComparatorDateSortsNewestFirst() throws Exception {
		// Item B has both media:thumbnail and enclosure, and the thumbnail wins. C is 08:00 at
		// -0200, which is 10:00 GMT and later than B's 09:30 GMT on the same day, so C sorts
		// first. A is earlier, and D's unparseable date sorts last. C and D have no image and so
		// give null.
		String rss = "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
				+ "<title>Channel</title><link>http://x/</link>"
				+ "<item><title>A</title><pubDate>Fri, 11 Dec 2026 10:00:00 GMT</pubDate><enclosure url=\"http://x/a.jpg\"/></item>"
				+ "<item><title>B</title><pubDate>Sun, 13 Dec 2026 09:30:00 GMT</pubDate>"
				+ "<media:thumbnail url=\"http://x/b.jpg\"/><enclosure url=\"http://x/b2.jpg\"/></item>"
				+ "<item><title>C</title><pubDate>Sun, 13 Dec 2026 08:00:00 -0200</pubDate></item>"
				+ "<item><title>D</title><pubDate>yesterday</pubDate></item></channel></rss>";
		ArrayList<ObjectRssItem> items = new ArrayList<>();
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(new RssParser(items));
		reader.parse(new InputSource(new StringReader(rss)));
		Collections.sort(items, new ComparatorDate());

		List<String> order = new ArrayList<>();
		for (ObjectRssItem item : items) {
			order.add(item.getTitle() + " " + item.getImage());
		}
		assertEquals(Arrays.asList("C null", "B http://x/b.jpg", "A http://x/a.jpg", "D null"), order);
		// The parser keeps the original date string with its offset. The offset is only used for
		// sorting.
		assertEquals("Sun, 13 Dec 2026 08:00:00 -0200", items.get(0).getDate());
	}

	@Test
	public void twitterRefusesATokenForWrongCredentialsAndTheAppGetsNoTweets() throws Exception {
		Helper helper = AppHost.startMain().helper;
		HttpPost token = new HttpPost(Constants.TwitterTokenURL);
		// The credentials pair the real consumer key with a wrong secret. The token endpoint
		// refuses them, and jsonToAuthenticated then returns null.
		token.setHeader("Authorization", "Basic " + Base64.encodeToString((Constants.CONSUMER_KEY + ":wrong").getBytes(), Base64.NO_WRAP));
		token.setEntity(new StringEntity("grant_type=client_credentials"));
		assertNull(helper.jsonToAuthenticated(helper.getResponseBody(token)));

		HttpGet timeline = new HttpGet("https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name=bundesliga&count=10");
		timeline.setHeader("Authorization", "Bearer not-issued");
		// A request with a bearer token that was never issued yields no tweets.
		assertEquals(0, helper.jsonSearchToTwitter(helper.getResponseBody(timeline)).size());
		// getTwitterStream with the same URL returns the seven-tweet timeline.
		assertEquals(7, helper.jsonSearchToTwitter(helper.getTwitterStream(timeline.getURI().toString())).size());
	}

	@Test
	public void tweetLinksIncludeSecureLinksWithHyphensAndQueries() {
		Helper helper = AppHost.startMain().helper;
		// Link extraction keeps https links whole, including hyphens and a query with "&". It
		// returns the links in the order they appear in the text.
		ArrayList<ObjectTweet> tweets = helper.jsonSearchToTwitter("[{\"text\":\"Tickets https://tickets.example.com/dfb-pokal/final?match=9&lang=de and the report http://news.google.com/articles/n1\"}]");
		assertEquals(Arrays.asList("https://tickets.example.com/dfb-pokal/final?match=9&lang=de", "http://news.google.com/articles/n1"), tweets.get(0).getListUrl());
	}
}
