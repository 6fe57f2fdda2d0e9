/*
 * Tests the live-score pager of `ActivityMain`: days are picked through the calendar dialog, and
 * each page's expandable list is read straight from its adapter as "home-away" strings. The tests
 * cover day changes, an empty day, the status spinner with a saved favourite team, a tap while
 * offline and a recreated activity. `loadDay` is the usual way to load a day, because it waits for
 * page 0 to change.
 */
package com.sydarix.germany.live;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.roomorama.caldroid.CaldroidFragment;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.AppHost;
import com.sydarix.germany.R;
import com.sydarix.germany.match.ActivityMatch;
import com.sydarix.objects.ObjectLiveMatch;
import com.sydarix.objects.ObjectTeam;

import org.junit.After;
import org.junit.Test;
import com.sydarix.germany.HostRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class LiveScoresTest {

	/**
	 * `ACTUAL_NAVIGATION_ITEM` is static, so a spinner choice made in one test would otherwise
	 * remain for the next. Zero is the "All" choice the spinner test returns to.
	 */
	@After
	public void resetFilter() {
		FragmentLive_Tab.ACTUAL_NAVIGATION_ITEM = 0;
	}

	/**
	 * Opens the calendar from the menu, then calls its listener with the parsed day and a null
	 * view.
	 */
	private static void pickDay(ActivityMain activity, String day) throws Exception {
		AppHost.menu(activity, R.id.menu_frag_livescore_calendar);
		AppHost.settle(100);
		CaldroidFragment calendar = (CaldroidFragment) AppHost.fragment(activity, "CALDROID_DIALOG_FRAGMENT");
		calendar.getCaldroidListener().onSelectDate(new SimpleDateFormat("yyyy-MM-dd").parse(day), null);
	}

	private static ExpandableListView page(ActivityMain activity, int position) {
		// Finds a page by the "android:switcher:<pager id>:<position>" tag that
		// `FragmentPagerAdapter` gives its fragments.
		return (ExpandableListView) AppHost.fragment(activity, "android:switcher:" + R.id.pager_live + ":" + position).getView().findViewById(R.id.list);
	}

	/** Every match of a page, group by group, as "home-away". */
	private static List<String> matches(ExpandableListView list) {
		List<String> result = new ArrayList<String>();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				ObjectLiveMatch match = (ObjectLiveMatch) adapter.getChild(g, c);
				result.add(match.getT1NM() + "-" + match.getT2NM());
			}
		}
		return result;
	}

	private static List<String> loadDay(ActivityMain activity, String day) throws Exception {
		List<String> before = matches(page(activity, 0));
		pickDay(activity, day);
		// The `waitFor` result is ignored. A day whose matches equal the previous list does not
		// fail here, but returns once the limit has passed.
		AppHost.waitFor(() -> !matches(page(activity, 0)).equals(before), 8000);
		return matches(page(activity, 0));
	}

	@Test
	public void eachDayShowsItsGroupsAndARowOpensTheMatch() throws Exception {
		ActivityMain activity = AppHost.startMain();
		List<String> first = loadDay(activity, "2026-12-12");
		assertTrue(first.contains("Bayern Munich-Borussia Dortmund"));
		assertTrue(first.contains("Chelsea-Everton"));
		// "Popular" holds only the country's and the European cups' matches.
		assertFalse(matches(page(activity, 1)).contains("Chelsea-Everton"));
		assertTrue(matches(page(activity, 1)).contains("Bayern Munich-Borussia Dortmund"));

		ExpandableListView list = page(activity, 0);
		// Clicks a fresh child view built by the adapter, so no layout is needed. The first child
		// of the first group must open its match by `event_id`.
		list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.live_match_holder).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityMatch.class.getName(), intent.getComponent().getClassName());
		assertEquals("1001022", intent.getStringExtra("event_id"));

		List<String> second = loadDay(activity, "2026-12-13");
		assertFalse(second.isEmpty());
		// The second day must bring a different, non-empty list.
		assertFalse(second.equals(first));
	}

	@Test
	public void aDayWithoutMatchesShowsEmptyLists() throws Exception {
		ActivityMain activity = AppHost.startMain();
		pickDay(activity, "2020-01-01");
		// Settles for a fixed time, since an empty day gives `loadDay` nothing to wait for. Both
		// pages must have no groups and the progress view must be gone.
		AppHost.settle(1500);
		assertEquals(0, page(activity, 0).getExpandableListAdapter().getGroupCount());
		assertEquals(0, page(activity, 1).getExpandableListAdapter().getGroupCount());
		View progress = AppHost.fragment(activity, "android:switcher:" + R.id.pager_live + ":0").getView().findViewById(R.id.progress);
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void spinnerFiltersByStatusAndKeepsOneFavouritesGroup() throws Exception {
		ActivityMain boot = AppHost.startMain();
		HashMap<String, ObjectTeam> favourites = new HashMap<String, ObjectTeam>();
		favourites.put("101", new ObjectTeam("Bayern Munich", "101"));
		// Favourites are saved through the first activity's helper. A second `ActivityMain` is
		// then started so that it reads them when it starts.
		boot.helper.saveMapFavTeams(favourites);
		ActivityMain activity = AppHost.startMain();
		loadDay(activity, "2026-12-12");

		// Spinner position 1 keeps matches in play and drops ones that are not.
		activity.toolbarSpinner.setSelection(1);
		AppHost.settle(100);
		List<String> live = matches(page(activity, 0));
		assertTrue(live.contains("RB Leipzig-Bayer Leverkusen"));
		assertFalse(live.contains("Bayern Munich-Borussia Dortmund"));

		// Position 3 leaves exactly one match on this day.
		activity.toolbarSpinner.setSelection(3);
		AppHost.settle(100);
		assertEquals(List.of("Eintracht Frankfurt-VfB Stuttgart"), matches(page(activity, 0)));

		// Back to "All": the favourites group stands first, once, and each match once within it.
		activity.toolbarSpinner.setSelection(0);
		AppHost.settle(100);
		List<String> all = matches(page(activity, 0));
		assertEquals("Bayern Munich-Borussia Dortmund", all.get(0));
		// The favourite's match is counted twice: once in the favourites group and once in its
		// league group.
		assertEquals(2, all.stream().filter(m -> m.equals("Bayern Munich-Borussia Dortmund")).count());
	}

	@Test
	public void aRowTappedOfflineShowsNoMatch() throws Exception {
		ActivityMain activity = AppHost.startMain();
		loadDay(activity, "2026-12-12");
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Going offline after the day has loaded means only the tap itself meets the missing
		// network.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ExpandableListView list = page(activity, 0);
		list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.live_match_holder).performClick();
		// No activity may be started, so `getNextStartedActivity` returns null.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void turningTheDeviceRebuildsTheLiveScores() throws Exception {
		// The manifest lets the system recreate ActivityMain on a rotation; the toolbar spinner's
		// restored selection then fires during the first measure, before the pager adds its pages.
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
		// Lets the first instance settle before `recreate` destroys it and builds a new one with
		// restored state.
		AppHost.settle(500);
		controller.recreate();
		// `loadDay` must act on the recreated instance from `controller.get()`, whose pager and
		// lists are new.
		List<String> day = loadDay(controller.get(), "2026-12-12");
		assertTrue(day.contains("Bayern Munich-Borussia Dortmund"));
	}
}
