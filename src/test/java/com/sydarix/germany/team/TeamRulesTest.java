/*
 * Further Robolectric tests on the team screens that reuse TeamPageTest's static helpers. They
 * cover the bell while offline, fixture grouping, the table's competition choice and row
 * highlighting, the news feed picker, the dashboard star reaching the drawer on resume, and an
 * offline reload. Being offline is simulated by clearing the shadow ConnectivityManager's active
 * network info. group() slices one group's rows out of the rows() output.
 */
package com.sydarix.germany.team;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nispok.snackbar.SnackbarManager;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.AppHost;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentTeams;

import org.junit.Test;
import com.sydarix.germany.HostRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.sydarix.germany.AppHost.text;
import static com.sydarix.germany.AppHost.texts;
import static com.sydarix.germany.team.TeamPageTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the team page, favourite and push jobs rest on (helpers in TeamPageTest). */
@RunWith(HostRunner.class)
public class TeamRulesTest {

	@Test
	public void offlineBellShowsSnackbarAndSendsNothing() {
		ActivityMain main = start(null);
		String key = pushId(main);
		FragmentTeams teams = teams(main);
		// Records the dialog count and the current snackbar, so the asserts see only what the
		// click produced.
		int dialogs = ShadowDialog.getShownDialogs().size();
		Object before = SnackbarManager.getCurrentSnackbar();
		// A null active network info makes the app see no connection.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		row(teams, "RB Leipzig").findViewById(R.id.imageViewNotif).performClick();
		AppHost.settle(1000);
		// No new dialog means the bell did not open the notification choice.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertNotSame(before, SnackbarManager.getCurrentSnackbar());
		assertEquals("No internet connection", SnackbarManager.getCurrentSnackbar().getText().toString());
		// An empty event list shows that no request reached the server.
		assertEquals(new ArrayList<String>(), events(key));
		assertFalse(main.helper.getNotifTeams().containsKey("103"));
	}

	/** Stage groups, then All / Wins / Draws / Defeats from the team's side and Future; kick-off in the device zone (UTC). */
	@Test
	public void fixturesAreGroupedByStageThenByResultAndFuture() {
		start(null);
		List<String> rows = rows(openTeam("101", "Bayern Munich"), 1);
		List<String> groups = new ArrayList<String>(rows);
		// Removing every item line leaves only the group headers, in order.
		groups.removeAll(items(rows));
		assertEquals(Arrays.asList("[Bundesliga]", "[DFB-Pokal]", "[All]", "[Wins]", "[Draws]", "[Defeats]", "[Future]"), groups);
		assertEquals(Arrays.asList("16.08.2026 Bayern Munich 4 - 2 Hannover 96", "12.09.2026 Borussia Dortmund 2 - 4 Bayern Munich",
				"28.10.2026 Bayern Munich 2 - 1 Bayer Leverkusen", "21.11.2026 Bayer Leverkusen 1 - 2 Bayern Munich",
				"12.12.2026 Bayern Munich 2 - 1 Borussia Dortmund"), group(rows, "[Wins]"));
		assertEquals(Arrays.asList("22.08.2026 Bayern Munich 1 - 1 RB Leipzig", "26.09.2026 Bayern Munich 2 - 2 Eintracht Frankfurt",
				"31.10.2026 RB Leipzig 2 - 2 Bayern Munich"), group(rows, "[Draws]"));
		assertEquals(Arrays.asList("29.08.2026 Bayern Munich 1 - 2 Bayer Leverkusen", "17.10.2026 Bayern Munich 0 - 1 VfB Stuttgart"), group(rows, "[Defeats]"));
		List<String> unplayed = Arrays.asList("20.02.2027 Eintracht Frankfurt 14:30 Bayern Munich", "15.05.2027 VfB Stuttgart 13:30 Bayern Munich",
				"22.05.2027 Bayern Munich 18:00 Borussia Dortmund");
		// All holds the 10 played fixtures (5 wins, 3 draws, 2 defeats), so positions 10 to 12 are
		// the three unplayed ones.
		assertEquals(unplayed, group(rows, "[All]").subList(10, 13));
		List<String> future = new ArrayList<String>();
		// Future depends on today's date, so the expected list keeps the unplayed rows dated today
		// or later, and the test stays valid once those dates pass.
		for (String row : unplayed) if (!LocalDate.parse(row.substring(0, 10), DateTimeFormatter.ofPattern("dd.MM.yyyy")).isBefore(LocalDate.now())) future.add(row);
		assertEquals(future, group(rows, "[Future]"));
	}

	/** The table opens on the competition with most fixtures, wherever it sorts in the picker; the picker loads another. */
	@Test
	public void tableOpensOnCompetitionWithMostFixturesAndPickerSwitchesIt() {
		start(null);
		// Team 304 is the id for which openTeam waits without the news and twitter feeds.
		View benfica = openTeam("304", "Benfica");
		assertEquals("[Champions League]", rows(benfica, 2).get(0));
		assertEquals(5, rows(benfica, 2).size());
		assertTrue(text(benfica, R.id.include_teams_dashboard_cometition).startsWith("Champions League ,#"));
		ListView table = (ListView) page(benfica, 2).getView().findViewById(R.id.list);
		// getWrappedAdapter skips the header view, so positions cover standings rows only.
		ListAdapter standings = ((HeaderViewListAdapter) table.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < standings.getCount(); i++) {
			View row = standings.getView(i, null, table);
			// The team's own row uses the gray selector and every other row the middle one.
			assertEquals(texts(row).contains("Benfica") ? R.drawable.background_gray_selector : R.drawable.background_middle_selector,
					shadowOf(row.findViewById(R.id.standings_main_holder).getBackground()).getCreatedFromResId());
		}
		page(benfica, 2).getView().findViewById(R.id.cardViewTextView).performClick();
		MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
		// The picker lists the competition not shown, here Allianz Cup at position 0.
		assertEquals(Arrays.asList("Allianz Cup"), texts(picker.getListView().getAdapter().getView(0, null, picker.getListView())));
		click(picker, 0);
		// Three rows means one header plus the two teams of the newly loaded table.
		AppHost.waitFor(() -> rows(benfica, 2).size() == 3, 5000);
		assertEquals(Arrays.asList("[Allianz Cup]", "1 Benfica 1 1 0 0 4:1 3", "2 Sporting CP 1 0 0 1 1:4 0"), rows(benfica, 2));
	}

	/** The news card offers the team's own feed and loads it; a team without one gets no card, also when the main screen switches team. */
	@Test
	public void newsCardOffersTheTeamsOwnFeedOnlyWhenItHasOne() {
		favourites("{\"101\":{\"name\":\"Bayern Munich\",\"id\":\"101\"},\"103\":{\"name\":\"RB Leipzig\",\"id\":\"103\"}}");
		ActivityMain main = start(null);
		View team = openDrawerTeam(main, 1);
		// Equal lists mean there are no bracketed lines, so this team's news page shows no card
		// header.
		assertEquals(rows(team, 4), items(rows(team, 4)));
		openDrawerTeam(main, 0);
		// The assertions read the first pager again, relying on the switch refilling that same
		// view.
		assertEquals("[News]", rows(team, 4).get(0));
		page(team, 4).getView().findViewById(R.id.cardViewTextView).performClick();
		// Item 1 of the feed picker loads the team's own feed, whose header reads "[Official
		// website]".
		click((MaterialDialog) ShadowDialog.getLatestDialog(), 1);
		AppHost.waitFor(() -> items(rows(team, 4)).size() == 3, 5000);
		assertEquals("[Official website]", rows(team, 4).get(0));
		assertEquals(Arrays.asList("Kai Thiel named player of the matchday", "Bayern Munich beat Borussia Dortmund 2-1 in the top match",
				"DFB-Pokal final: Bayern Munich against Borussia Dortmund"), titles(items(rows(team, 4))));
		openDrawerTeam(main, 1);
		// Switching back to the team without a feed drops the card again.
		assertEquals(rows(team, 4), items(rows(team, 4)));
	}

	/** The star on the team page's dashboard saves the favourite; the main screen's drawer takes it on resume. */
	@Test
	public void dashboardStarReachesMainDrawerOnResume() {
		// Built directly rather than through start(), so the test holds the controller for pause
		// and resume.
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
		ActivityMain main = controller.get();
		AppHost.waitFor(() -> main.helper.getTeamName("101") != null, 10000);
		// Paused before the team page opens, so the drawer is checked both before and after the
		// resume.
		controller.pause();
		View star = openTeam("102", "Borussia Dortmund").findViewById(R.id.image_view_favorite_container);
		assertFalse(star.isSelected());
		star.performClick();
		assertTrue(star.isSelected());
		// While paused, the drawer still lists no favourites.
		assertEquals(new ArrayList<String>(), drawerTeams(main));
		controller.resume();
		assertEquals(Arrays.asList("Borussia Dortmund"), drawerTeams(main));
		// After the drawer takes the change on resume, the changed flag is cleared.
		assertFalse(ActivityMain.isFavMapsChanged);
	}

	/** The rows of one group of an expandable page. */
	private static List<String> group(List<String> rows, String name) {
		// A missing name gives indexOf -1, so from is 0 and the result runs from the start to the
		// first header.
		int from = rows.indexOf(name) + 1;
		int to = from;
		while (to < rows.size() && !rows.get(to).startsWith("[")) to++;
		return rows.subList(from, to);
	}

	/** A reload while offline ends the refresh indicator of every page, the fixtures, info and table ones too. */
	@Test
	public void offlineReloadEndsEveryPagesRefreshIndicator() {
		start(null);
		View bayern = openTeam("101", "Bayern Munich");
		shadowOf((ConnectivityManager) bayern.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppHost.menu((Activity) bayern.getContext(), R.id.menu_frag_default_refresh);
		AppHost.settle(1000);
		List<Integer> refreshing = new ArrayList<Integer>();
		// All six pages are checked, not only those whose reload needs the network.
		for (int i = 0; i < 6; i++) {
			if (((SwipeRefreshLayout) page(bayern, i).getView().findViewById(R.id.activity_main_swipe_refresh_layout)).isRefreshing()) refreshing.add(i);
		}
		assertEquals(new ArrayList<Integer>(), refreshing);
	}
}
