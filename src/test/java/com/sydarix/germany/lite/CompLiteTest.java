/*
 * Tests the quick league view opened for one stage id (`ts_id`). Each test starts
 * `ActivityCompLite`, reaches its four pager pages (table, live table, fixtures, player stats)
 * through the `tabs` fragment and compares their visible texts with JSON files stored under
 * folders named by the stage id. One test also reaches the quick view from a live-score group's
 * popup menu. Another slows down one background task to check that the fixtures still open at the
 * right matchday when the table arrives last. The remaining two check that stages lacking data
 * files leave the pages empty.
 */
package com.sydarix.germany.lite;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.roomorama.caldroid.CaldroidFragment;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.AppHost;
import com.sydarix.germany.R;

import org.junit.Test;
import com.sydarix.germany.HostRunner;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quick league view (ActivityCompLite) against the data set (stan, fix and the ts folders). */
@RunWith(HostRunner.class)
public class CompLiteTest {

	/**
	 * Reads `stubs/data/<path>.json` as UTF-8. The top level must be a JSON array, or
	 * `getAsJsonArray` throws.
	 */
	private static JsonArray data(String path) throws Exception {
		return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/" + path + ".json")), "UTF-8")).getAsJsonArray();
	}

	private static FragmentCompLite_Tab tabs(ActivityCompLite lite) {
		return (FragmentCompLite_Tab) AppHost.fragment(lite, "frag_comp_lite_tabs");
	}

	/** Swipes to a page and returns the texts it shows. */
	private static List<String> page(ActivityCompLite lite, int index) {
		((ViewPager) tabs(lite).getView().findViewById(R.id.pager_comp_lite)).setCurrentItem(index, false);
		AppHost.settle(50);
		return AppHost.visibleTexts(pages(lite)[index].getView());
	}

	private static Fragment[] pages(ActivityCompLite lite) {
		// Order matches the pager's items: table, live table, fixtures, player stats.
		return new Fragment[] {tabs(lite).fragStanding, tabs(lite).fragStandingLive, tabs(lite).fragFixtures, tabs(lite).fragTopPlayers};
	}

	private static List<String> texts(JsonObject item, String... keys) {
		List<String> texts = new ArrayList<String>();
		for (String key : keys) {
			texts.add(item.get(key).getAsString());
		}
		return texts;
	}

	private static boolean showsRow(List<String> screen, JsonObject standing) {
		// The eight standings fields must appear as one contiguous run of screen texts, in this
		// order.
		return Collections.indexOfSubList(screen, texts(standing, "ps", "nm", "pg", "w", "d", "l", "gaGf", "pt")) >= 0;
	}

	private static List<String> topRow(JsonArray players) {
		return texts(players.get(0).getAsJsonObject(), "ppt", "pNM", "tNM");
	}

	/** The matchday the table's leader played last. */
	private static String current(JsonArray table) {
		// Reads `pg` with `getAsInt`, so the label is "Matchday 7" for a leader who has played
		// seven games, whether `pg` is stored as a number or a numeric string.
		return "Matchday " + table.get(0).getAsJsonObject().get("pg").getAsInt();
	}

	private static void pickStat(ActivityCompLite lite, int position) {
		tabs(lite).fragTopPlayers.getView().findViewById(R.id.cardViewTextView).performClick();
		AppHost.settle(50);
		ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
		// Unlike the hub tests' `choose`, this does not settle afterwards. Callers wait for the
		// new rows themselves.
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
	}

	@Test
	public void showTableOfALiveGroupOpensTheQuickViewWithItsFourPages() throws Exception {
		ActivityMain main = AppHost.startMain();
		AppHost.menu(main, R.id.menu_frag_livescore_calendar);
		AppHost.settle(100);
		((CaldroidFragment) AppHost.fragment(main, "CALDROID_DIALOG_FRAGMENT")).getCaldroidListener().onSelectDate(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-13"), null);
		// Fragments added by a `FragmentPagerAdapter` carry the tag "android:switcher:<pager
		// id>:<position>", which is how the first live page is found.
		ExpandableListView live = (ExpandableListView) AppHost.fragment(main, "android:switcher:" + R.id.pager_live + ":0").getView().findViewById(R.id.list);
		// Waits for both adapter groups and laid-out children, because the click below needs an
		// on-screen child 0.
		assertTrue(AppHost.waitFor(() -> live.getExpandableListAdapter().getGroupCount() > 0 && live.getChildCount() > 0, 8000));

		// The group's "⋮" menu, item "show table".
		live.getChildAt(0).findViewById(R.id.live_separator_league_click).performClick();
		AppHost.settle(50);
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView();
		// The popup's first entry opens the quick view, and its intent must carry the first live
		// group's stage id and name.
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		JsonObject group = data("live_days_new/-100_2026-12-13").get(0).getAsJsonObject();
		assertEquals(ActivityCompLite.class.getName(), intent.getComponent().getClassName());
		assertEquals(texts(group, "tsID", "tsNm"), List.of(intent.getStringExtra("ts_id"), intent.getStringExtra("ts_nm")));

		ActivityCompLite lite = AppHost.start(ActivityCompLite.class, intent);
		// Later checks read the files for the stage id the intent actually carried, so they follow
		// whatever group the live data lists first.
		String ts = intent.getStringExtra("ts_id");
		JsonArray table = data("stan/" + ts);
		JsonArray liveTable = data("stan/" + ts + "_lt");
		assertTrue(AppHost.waitFor(() -> showsRow(page(lite, 0), table.get(0).getAsJsonObject()), 8000));
		assertEquals(intent.getStringExtra("ts_nm"), lite.getSupportActionBar().getTitle());
		// Checks every row of both tables and assumes the live table has at least as many rows as
		// the normal one.
		for (int i = 0; i < table.size(); i++) {
			assertTrue(showsRow(page(lite, 0), table.get(i).getAsJsonObject()));
			assertTrue(showsRow(page(lite, 1), liveTable.get(i).getAsJsonObject()));
		}
		// Live table: an arrow for each team playing now, against its place in the normal table.
		List<Long> normal = new ArrayList<Long>();
		for (int i = 0; i < table.size(); i++) {
			normal.add(table.get(i).getAsJsonObject().get("id").getAsLong());
		}
		ListView rows = (ListView) tabs(lite).fragStandingLive.getView().findViewById(R.id.list);
		List<Integer> arrows = new ArrayList<Integer>();
		for (int i = 0; i < liveTable.size(); i++) {
			long team = liveTable.get(i).getAsJsonObject().get("id").getAsLong();
			// Live-table children are read from index 0, one per live row, so the list must have
			// all rows laid out.
			ImageView arrow = (ImageView) rows.getChildAt(i).findViewById(R.id.standings_live_indicator);
			// `was` is the team's place in the normal table. A team third there (`was` = 2) at
			// live row 0 climbs and gets the green arrow. A team missing from the normal table
			// gives -1 and counts as falling. Teams not in `MAPA_LIVE_EVENTS_TEAMS` get no shown
			// arrow, recorded as 0.
			int was = normal.indexOf(team);
			int expected = !ActivityMain.MAPA_LIVE_EVENTS_TEAMS.containsKey(team) ? 0
					: was > i ? R.drawable.ic_action_up_green : was < i ? R.drawable.ic_action_down_red : R.drawable.ic_action_neutral;
			assertEquals("row " + i, expected, arrow.isShown() ? shadowOf(arrow.getDrawable()).getCreatedFromResId() : 0);
			arrows.add(expected);
		}
		// Requires the data to hold at least one climbing and one falling team, so both arrow
		// kinds are exercised.
		assertTrue(arrows.contains(R.drawable.ic_action_up_green) && arrows.contains(R.drawable.ic_action_down_red));

		// Fixtures by matchday, opened at the one the leader played last; player stats start with goals.
		assertTrue(AppHost.waitFor(() -> page(lite, 2).indexOf(current(table)) == 0, 8000));
		// Player stats start with the goals kind, read from the `ts` folder.
		assertEquals(topRow(data("ts/" + ts)), page(lite, 3).subList(1, 4));
	}

	@Test
	public void statPickerLoadsEachKindAndTheMenuRefreshesCollapsesExpandsSharesAndGoesBack() throws Exception {
		// Starts the quick view directly with extras, skipping the live scores.
		ActivityCompLite lite = AppHost.start(ActivityCompLite.class, new Intent().putExtra("ts_id", "1001").putExtra("ts_nm", "Bundesliga"));
		// Folder and icon arrays run parallel, and index `kind` is also the picker entry.
		String[] folders = {"ts", "ts_rc", "ts_yc", "ts_sin", "ts_sout"};
		int[] icons = {R.drawable.event_goal, R.drawable.event_card_red, R.drawable.event_card_yellow, R.drawable.event_subst_in, R.drawable.event_subst_out};
		for (int kind = 0; kind < folders.length; kind++) {
			pickStat(lite, kind);
			List<String> expected = topRow(data(folders[kind] + "/1001"));
			// Polls because each pick starts a download. The folder name in the message identifies
			// the kind that failed.
			assertTrue(folders[kind], AppHost.waitFor(() -> page(lite, 3).subList(1, 4).equals(expected), 8000));
			ImageView icon = (ImageView) ((ListView) pages(lite)[3].getView().findViewById(R.id.list)).getChildAt(1).findViewById(R.id.topplayer_incident_image);
			assertEquals(folders[kind], icons[kind], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		// Refresh downloads the pages again (new rows), the chosen stat kind included; the table
		// (the first download it starts) answers last, yet the fixtures open at the current matchday.
		ListView players = (ListView) pages(lite)[3].getView().findViewById(R.id.list);
		ListView standings = (ListView) pages(lite)[0].getView().findViewById(R.id.list);
		ExpandableListView fixtures = (ExpandableListView) pages(lite)[2].getView().findViewById(R.id.list);
		// These references let the test detect by identity that each list received new objects
		// after the refresh.
		Object player = players.getAdapter().getItem(1);
		Object standing = standings.getAdapter().getItem(0);
		Object fixture = fixtures.getExpandableListAdapter().getChild(0, 0);
		ScheduledExecutorService slow = Executors.newSingleThreadScheduledExecutor();
		// A one-element array so the lambda can change the flag. Only the first `AsyncTask`
		// submitted after the override is delayed by one second on the scheduler, and all later
		// ones run on the thread pool.
		boolean[] first = {true};
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			if (first[0]) {
				first[0] = false;
				slow.schedule(task, 1, TimeUnit.SECONDS);
			} else {
				AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
			}
		});
		try {
			AppHost.menu(lite, R.id.menu_frag_comp_refresh);
			// All three lists must be non-empty and hold new objects before the test goes on.
			assertTrue(AppHost.waitFor(() -> players.getAdapter().getCount() > 1 && players.getAdapter().getItem(1) != player
					&& standings.getAdapter().getCount() > 0 && standings.getAdapter().getItem(0) != standing
					&& fixtures.getExpandableListAdapter().getGroupCount() > 0 && fixtures.getExpandableListAdapter().getChild(0, 0) != fixture, 8000));
		} finally {
			// Runs in `finally` so that the default executor comes back and the scheduler thread
			// ends even when the wait fails.
			ShadowPausedAsyncTask.overrideExecutor(null);
			slow.shutdown();
		}
		// The refresh reloads the stat kind chosen last, the `ts_sout` one, not goals.
		assertEquals(topRow(data("ts_sout/1001")), page(lite, 3).subList(1, 4));
		JsonArray table = data("stan/1001");
		assertTrue(showsRow(page(lite, 0), table.get(0).getAsJsonObject()));
		// Although the table answered last, the fixtures must still be positioned at the leader's
		// matchday.
		assertEquals(current(table), page(lite, 2).get(0));

		AppHost.menu(lite, R.id.menu_frag_comp_collapse);
		for (int g = 0; g < fixtures.getExpandableListAdapter().getGroupCount(); g++) {
			assertFalse(fixtures.isGroupExpanded(g));
		}
		// With every group collapsed, the first round's label is the first text.
		assertEquals("Matchday 1", page(lite, 2).get(0));
		AppHost.menu(lite, R.id.menu_frag_comp_expand);
		assertTrue(fixtures.isGroupExpanded(0));
		assertEquals(current(table), page(lite, 2).get(0));

		AppHost.menu(lite, R.id.menu_frag_comp_share);
		Intent chooser = shadowOf(lite.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The subject starts with the stage name given in `ts_nm`, followed by " | ".
		assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Bundesliga | "));

		// The up button must finish the activity.
		AppHost.menu(lite, android.R.id.home);
		assertTrue(lite.isFinishing());
	}

	@Test
	public void aStageWithoutFilesLeavesTheFourPagesEmptyAndBackCloses() {
		// The Premier League has a live group on the data days but no table, fixtures or stats files.
		ActivityCompLite lite = AppHost.start(ActivityCompLite.class, new Intent().putExtra("ts_id", "3001").putExtra("ts_nm", "Premier League"));
		// No download succeeds here, so the test waits a fixed time, then expects the first three
		// pages empty and only the stat card's goals label on the fourth.
		AppHost.settle(2000);
		assertEquals(List.of(), page(lite, 0));
		assertEquals(List.of(), page(lite, 1));
		assertEquals(List.of(), page(lite, 2));
		assertEquals(List.of(lite.getString(R.string.goals)), page(lite, 3));
		lite.onBackPressed();
		assertTrue(lite.isFinishing());
	}

	@Test
	public void aStageWithoutFixturesShowsNoneOfTheStageOpenedBefore() {
		ActivityCompLite bundesliga = AppHost.start(ActivityCompLite.class, new Intent().putExtra("ts_id", "1001").putExtra("ts_nm", "Bundesliga"));
		// Waits until the first stage's fixtures are shown, so the second activity starts after
		// they were loaded.
		assertTrue(AppHost.waitFor(() -> page(bundesliga, 2).size() > 0, 8000));
		// The Premier League has no fixtures file: its download fails.
		ActivityCompLite premier = AppHost.start(ActivityCompLite.class, new Intent().putExtra("ts_id", "3001").putExtra("ts_nm", "Premier League"));
		AppHost.settle(2000);
		// The second stage's failed download must leave its fixtures empty, so nothing loaded for
		// the first activity carries over into it.
		assertEquals(List.of(), page(premier, 2));
	}
}
