/*
 * Robolectric tests for ActivityMatch. Each test starts it with an intent, either an event_id
 * extra or push JSON in the data URI, and `open` waits until the header is visible or the screen
 * is closing. The tests then read the five ViewPager fragments through `page`, which looks them up
 * by the FragmentPagerAdapter tag. Rows are read through `rows`, which flattens plain and
 * expandable adapters. Navigation is checked with the shadow activity's queue of started intents.
 * One test changes the static `ActivityMain.isActivityRunning` and restores it in a finally block,
 * so later tests see the earlier value.
 */
package com.sydarix.germany.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.AppHost;
import com.sydarix.germany.HostRunner;
import com.sydarix.germany.R;
import com.sydarix.germany.player.ActivityPlayer;
import com.sydarix.germany.team.ActivityTeam;
import com.sydarix.objects.ObjectPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static com.sydarix.germany.AppHost.texts;
import static com.sydarix.germany.AppHost.values;
import static com.sydarix.germany.AppHost.text;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Match centre and add match to calendar. */
@RunWith(HostRunner.class)
public class MatchCentreTest {
	/**
	 * A finished match shows a header in the order home name, home score, half-time score in
	 * brackets, away score, away name. Its pages are, in order, incidents, lineups, head-to-head,
	 * last games and standings.
	 */
	@Test
	public void finishedMatchShowsItsHeaderAndFivePages() {
		ActivityMatch activity = open(new Intent().putExtra("event_id", "1001022"));
		assertEquals(List.of("Bayern Munich", "2", "(2-1)", "1", "Borussia Dortmund"), texts(activity.findViewById(R.id.match_matchinfo)));
		assertEquals(activity.getString(R.string.str_match_status_finished), activity.getSupportActionBar().getTitle());
		// Page 0 is the incident timeline. Of its ten rows, the last four (indices 6 to 9) are the
		// goal rows that the incidents test checks in detail.
		assertEquals(10, rows(page(activity, 0)).size());
		View info = page(activity, 0).getView();
		assertEquals("Bundesliga", text(info, R.id.include_betting_competiton_value));
		assertEquals("12.12.2026 14:30", text(info, R.id.include_betting_date_value));
		assertEquals("Allianz Arena", text(info, R.id.include_betting_venue_value));
		assertEquals("2026/2027", text(info, R.id.include_betting_season_value));
		ViewGroup news = (ViewGroup) info.findViewById(R.id.match__media_news_container);
		// News articles are added to the container asynchronously, so the test polls for up to
		// 8000 ms. It accepts either team name, so the check does not depend on which article
		// comes first.
		AppHost.waitFor(() -> news.getChildCount() > 0, 8000);
		String article = texts(news.getChildAt(0)).toString();
		assertTrue(article, article.contains("Bayern Munich") || article.contains("Borussia Dortmund"));
		assertEquals(12, rows(page(activity, 1)).size());
		assertEquals(2, rows(page(activity, 2)).size());
		assertEquals(6, rows(page(activity, 3)).size());
		// The standings page fills later than the other pages, so the test waits until it has its
		// six table rows before reading them.
		AppHost.waitFor(() -> rows(page(activity, 4)).size() == 6, 8000);
		List<String> highlighted = new ArrayList<String>();
		// A row counts as highlighted only when its background was inflated from
		// background_gray_selector. Only the two teams of this match should have it, and they are
		// expected in table order.
		for (View row : rows(page(activity, 4)))
			if (shadowOf(row.findViewById(R.id.standings_main_holder).getBackground()).getCreatedFromResId() == R.drawable.background_gray_selector)
				highlighted.add(text(row, R.id.standings_team));
		assertEquals(List.of("Bayern Munich", "Borussia Dortmund"), highlighted);

		// Tapping the away logo starts ActivityTeam with team_id "102", the same away id that the
		// player intent carries in the incidents test.
		activity.findViewById(R.id.match_matchinfo_team2_logo).performClick();
		Intent team = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityTeam.class.getName(), team.getComponent().getClassName());
		assertEquals("102", team.getStringExtra("team_id"));
	}

	/**
	 * Before kick-off there is no score, so the header shows "-" for each score and "(---)" for
	 * half-time.
	 */
	@Test
	public void notStartedMatchShowsCountdownAndNoIncidents() {
		ActivityMatch activity = open(new Intent().putExtra("event_id", "1001024"));
		assertEquals(List.of("Eintracht Frankfurt", "-", "(---)", "-", "VfB Stuttgart"), texts(activity.findViewById(R.id.match_matchinfo)));
		// The short settle lets the countdown tick at least once, replacing the title with a time
		// in h:mm:ss form. The regex allows two or more hour digits, so a kick-off more than 99
		// hours away, shown for example as "123:04:05", still matches.
		AppHost.settle(1200);
		String title = String.valueOf(activity.getSupportActionBar().getTitle());
		assertTrue(title, title.matches("\\d{2,}:\\d{2}:\\d{2}"));
		// Without a kick-off there are no incidents and no lineup rows, but head-to-head and last
		// games are already filled.
		assertEquals(0, rows(page(activity, 0)).size());
		assertEquals(0, rows(page(activity, 1)).size());
		assertEquals(2, rows(page(activity, 2)).size());
		assertEquals(6, rows(page(activity, 3)).size());
	}

	@Test
	public void calendarMenuMakesTheEventFromKickOffToTwoHoursLater() {
		ActivityMatch activity = open(new Intent().putExtra("event_id", "1001022"));
		// The calendar menu item should produce an ACTION_EDIT intent with the calendar event item
		// MIME type, which opens the calendar's event editor.
		AppHost.menu(activity, R.id.menu_match_calendar);
		Intent event = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		assertEquals("vnd.android.cursor.item/event", event.getType());
		assertEquals("Bayern Munich - Borussia Dortmund", event.getStringExtra(CalendarContract.Events.TITLE));
		long kickOff = 1797085800000L; // 12.12.2026 15:30 Copenhagen = 14:30 UTC
		assertEquals(kickOff, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		// The end time is the begin time plus 2 × 3600 × 1000 = 7,200,000 ms, which is two hours.
		assertEquals(kickOff + 2 * 3600 * 1000, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		// not from a push: back only closes the match
		activity.onBackPressed();
		// A finishing activity with nothing in the started queue means back did not open the main
		// screen. The push test expects the opposite.
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void unknownEventMissingIdAndOfflineEachShowNoDataAndClose() {
		// There are three cases: an event id with no data, an intent with no event_id at all, and
		// a valid id opened while offline. Each case must end in the no_data toast and a finishing
		// activity.
		Intent[] intents = {new Intent().putExtra("event_id", "9999999"), new Intent(), new Intent().putExtra("event_id", "1001022")};
		for (int i = 0; i < intents.length; i++) {
			// The toast record is reset before each case, so getTextOfLatestToast only sees the
			// toast raised by that case.
			ShadowToast.reset();
			if (i == 2) {
				ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
				// A null active network makes the app see no connection. This is the last case, so
				// nothing later in this test needs the network.
				shadowOf(cm).setActiveNetworkInfo(null);
			}
			ActivityMatch activity = open(intents[i]);
			assertTrue("case " + i, activity.isFinishing());
			assertEquals(activity.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void pushDataOpensItsMatchAndBackOpensMainWhenNotRunning() {
		ObjectPush push = new ObjectPush(1001023L, 1, "", "RB Leipzig", "Bayer Leverkusen", "103", "104", "1", "1");
		// The static flag is saved and then set to false, so back behaves as if the main screen
		// were not running. The finally block puts the saved value back for the other tests.
		boolean running = ActivityMain.isActivityRunning;
		ActivityMain.isActivityRunning = false;
		try {
			// the push data wins over an event_id extra
			Intent intent = new Intent().putExtra("event_id", "1001022").setData(Uri.parse(new Gson().toJson(push)));
			ActivityMatch activity = open(intent);
			assertEquals("RB Leipzig", text(activity.findViewById(R.id.match_matchinfo), R.id.match_matchinfo_team1));
			activity.onBackPressed();
			assertTrue(activity.isFinishing());
			// When opened from a push while the main screen is not running, back finishes the
			// match and starts ActivityMain.
			assertEquals(ActivityMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		} finally {
			ActivityMain.isActivityRunning = running;
		}
	}

	@Test
	public void incidentsShowRunningScoreOnTheScorersSideAndOpenThePlayer() {
		ActivityMatch activity = open(new Intent().putExtra("event_id", "1001022"));
		// Rows are listed newest first, so the first goal of the match is the last row. Each goal
		// text is placed on the scorer's side with the running score in brackets. On an away row
		// the home text view is kept INVISIBLE rather than GONE, so the layout keeps its place.
		List<View> incidents = rows(page(activity, 0));
		// newest first: 21' Thiel (pen) 2-1, 6' Schuster (pen, away) 1-1, 6' assist, 6' Thiel 1-0
		assertEquals("Kai Thiel(Penalty) [2-1]", text(incidents.get(6), R.id.timeline_team1textview));
		assertEquals("Niklas Schuster(Penalty) [1-1]", text(incidents.get(7), R.id.timeline_team2textview));
		assertEquals(View.INVISIBLE, incidents.get(7).findViewById(R.id.timeline_team1textview).getVisibility());
		assertEquals("Leon Huber(Assist)", text(incidents.get(8), R.id.timeline_team1textview));
		assertEquals("Kai Thiel [1-0]", text(incidents.get(9), R.id.timeline_team1textview));

		// Tapping the row container opens ActivityPlayer with the scorer's team id, player id and
		// name as string extras.
		incidents.get(7).findViewById(R.id.container).performClick();
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals("102", player.getStringExtra("team_id"));
		assertEquals("10210", player.getStringExtra("player_id"));
		assertEquals("Niklas Schuster", player.getStringExtra("player_name"));
		// the lineup row of a scorer carries his incident minutes
		View thiel = rows(page(activity, 1)).get(9);
		assertEquals("Kai Thiel", text(thiel, R.id.fragment_teams_squad_item_name));
		// The minutes appear in ascending order, one text per incident, even though the timeline
		// lists the same goals newest first.
		assertEquals(List.of("6'", "21'"), texts(thiel.findViewById(R.id.fragment_teams_squad_incidents_holder)));
	}

	@Test
	public void headToHeadAndLastGamesCountEachTeamsResults() {
		ActivityMatch activity = open(new Intent().putExtra("event_id", "1001022"));
		// H2H: Dortmund 2-4 Bayern, Bayern 1-4 Dortmund
		View h2h = page(activity, 2).getView();
		assertEquals(List.of("1", "0", "1", "5", "6"), values(h2h, R.id.match_stats_textview1_value, R.id.match_stats_textview2_value,
				R.id.match_stats_textview3_value, R.id.match_stats_textview4_value, R.id.match_stats_textview5_value));
		// Bayern: W 2-1 away, D 2-2 away, W 2-1 home; Dortmund: L 1-2 away, D 1-1 away, W 3-0 away
		View last = page(activity, 3).getView();
		// Home team counts are wins, draws, losses, scored and conceded: 2, 1, 0, then 2 + 2 + 2 =
		// 6 scored and 1 + 2 + 1 = 4 conceded.
		assertEquals(List.of("2", "1", "0", "6", "4"), values(last, R.id.match_stats_textview1_value, R.id.match_stats_textview2_value,
				R.id.match_stats_textview3_value, R.id.match_stats_textview4_value, R.id.match_stats_textview5_value));
		// The second column uses the same order for the away team: 1, 1, 1, then 1 + 1 + 3 = 5
		// scored and 2 + 1 + 0 = 3 conceded.
		assertEquals(List.of("1", "1", "1", "5", "3"), values(last, R.id.match_stats_textview1_value2, R.id.match_stats_textview2_value2,
				R.id.match_stats_textview3_value2, R.id.match_stats_textview4_value2, R.id.match_stats_textview5_value2));
	}

	// ---------------------------------------------------------------- host helpers

	/** Starts the match centre and waits until it shows the match or closes. */
	private static ActivityMatch open(Intent intent) {
		ActivityMatch activity = AppHost.start(ActivityMatch.class, intent);
		// The wait ends on either outcome, finishing or a visible header, within 10000 ms. Each
		// caller then asserts which outcome it expects.
		AppHost.waitFor(() -> activity.isFinishing() || activity.findViewById(R.id.match_matchinfo).getVisibility() == View.VISIBLE, 10000);
		return activity;
	}

	private static Fragment page(ActivityMatch activity, int position) {
		// FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
		// id>:<position>". Building the same tag finds the instance the pager actually created.
		return AppHost.fragment(activity, "android:switcher:" + R.id.pager_match + ":" + position);
	}

	/** The bound rows of a page's list (children of every group for an expandable list). */
	private static List<View> rows(Fragment page) {
		List<View> rows = new ArrayList<View>();
		View list = page.getView().findViewById(R.id.list);
		// For an expandable list only child rows are collected, in group order, and group headers
		// are left out. Each view is newly bound from the adapter, with no recycled view passed
		// in.
		if (list instanceof ExpandableListView) {
			ExpandableListAdapter adapter = ((ExpandableListView) list).getExpandableListAdapter();
			for (int g = 0; g < adapter.getGroupCount(); g++)
				for (int c = 0; c < adapter.getChildrenCount(g); c++)
					rows.add(adapter.getChildView(g, c, false, null, (ViewGroup) list));
		} else {
			ListAdapter adapter = ((ListView) list).getAdapter();
			// Unwrapping the header adapter keeps header views out of the count, so the numbers
			// match data rows only.
			if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			for (int r = 0; r < adapter.getCount(); r++) rows.add(adapter.getView(r, null, (ViewGroup) list));
		}
		return rows;
	}
}
