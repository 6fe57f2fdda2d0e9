/*
 * Robolectric tests of the team page, favourite stars and per-team push subscriptions, driven
 * through the real screens with AppHost helpers. Every test first calls start(), which returns
 * once the team name map knows team 101. A test then opens a team page directly with openTeam() or
 * through the drawer with openDrawerTeam(). Both poll loaded() until the pager's pages show that
 * team. rows() flattens a page into strings, marking group and header lines with brackets, and
 * items() strips those lines. Subscription requests are read back from the local server's event
 * log, filtered by a random push id per test.
 */
package com.sydarix.germany.team;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.roomorama.caldroid.CaldroidFragment;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.AppHost;
import com.sydarix.germany.R;
import com.sydarix.germany.a.fragment.FragmentTeams;
import com.sydarix.germany.competition.FragmentComp_Tab;
import com.sydarix.objects.ObjectTeam;

import org.junit.Test;
import com.sydarix.germany.HostRunner;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static com.sydarix.germany.AppHost.texts;
import static com.sydarix.germany.AppHost.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Team page, favourite teams, push subscriptions per team. */
@RunWith(HostRunner.class)
public class TeamPageTest {

	@Test
	public void twoTeamsShowTheirOwnSixPages() {
		// Stored before start() so the drawer already lists RB Leipzig as drawer row 0 when the
		// main screen builds it.
		favourites("{\"103\":{\"name\":\"RB Leipzig\",\"id\":\"103\"}}");
		ActivityMain main = start(null);
		// For any id but 304, openTeam also waits for news items and twitter rows, so every page
		// asserted below is already filled.
		View bayern = openTeam("101", "Bayern Munich");
		// The page indices used below follow this order: 1 fixtures, 2 table, 3 squad, 4 news, 5
		// twitter.
		assertEquals(Arrays.asList("Info", "Fixtures", "Table", "Squad", "News", "Twitter"), titles(bayern));
		assertEquals("Bayern Munich", text(bayern, R.id.include_teams_dashboard_name));
		assertEquals("Bundesliga ,#2", text(bayern, R.id.include_teams_dashboard_cometition));
		assertEquals("[Bundesliga]", rows(bayern, 1).get(0));
		assertEquals("2 Bayern Munich 8 3 3 2 14:12 12", rows(bayern, 2).get(2));
		assertEquals(Arrays.asList("[Goalkeeper]", "Lukas Wagner Germany", "[Defender]"), rows(bayern, 3).subList(0, 3));
		// items() drops the header lines and titles() cuts the age suffix, so the check does not
		// depend on the day the test runs.
		assertEquals("Kai Thiel named player of the matchday", titles(items(rows(bayern, 4))).get(0));
		assertTrue(rows(bayern, 5).get(0).startsWith("#FC Bayern "));

		// The same main activity is reused; openDrawerTeam compares page text before and after the
		// click so it does not return the previous team's pages.
		View leipzig = openDrawerTeam(main, 0);
		assertEquals("RB Leipzig", main.getSupportActionBar().getTitle());
		assertEquals("RB Leipzig", text(leipzig, R.id.include_teams_dashboard_name));
		assertEquals("Bundesliga ,#5", text(leipzig, R.id.include_teams_dashboard_cometition));
		// subList(0, 2) checks only the first group header and the first fixture under it.
		assertEquals(Arrays.asList("[Bundesliga]", "22.08.2026 Bayern Munich 1 - 1 RB Leipzig"), rows(leipzig, 1).subList(0, 2));
		assertEquals(Arrays.asList("[Goalkeeper]", "Tim Werner Germany"), rows(leipzig, 3).subList(0, 2));
		assertEquals(Arrays.asList("RB Leipzig and Bayer Leverkusen level after an hour"), titles(items(rows(leipzig, 4))));
		assertTrue(rows(leipzig, 5).get(0).endsWith("67' RB Leipzig 1-1 Bayer Leverkusen, still all to play for"));
	}

	@Test
	public void starInTeamsListPutsTeamInDrawerAndLiveFavourites() {
		// Picks 2026-12-12 in the live-score calendar before the favourites check below.
		ActivityMain main = start("2026-12-12");
		// The row is built fresh by the teams adapter, and a click on its star saves RB Leipzig as
		// a favourite.
		row(teams(main), "RB Leipzig").findViewById(R.id.imageViewFavorite).performClick();
		assertEquals(Arrays.asList("RB Leipzig"), drawerTeams(main));
		main.findViewById(R.id.drawer_menu_live_container).performClick();
		// The refresh reloads the live list; waitFor then polls for up to 10 s until the
		// favourites group appears.
		AppHost.menu(main, R.id.menu_frag_livescore_refresh);
		AppHost.waitFor(() -> AppHost.visibleTexts(main.findViewById(R.id.container)).contains("Favourite teams"), 10000);
		List<String> live = AppHost.visibleTexts(main.findViewById(R.id.container));
		int group = live.indexOf("Favourite teams");
		// Expects the group header, then the favourite's match as drawn: home team, score, minute,
		// away team.
		assertEquals(Arrays.asList("Favourite teams", "RB Leipzig", "1 - 1", "67'", "Bayer Leverkusen"), live.subList(group, group + 5));
	}

	@Test
	public void savedBellChoiceReachesServerAsInsAndEmptiedOneAsDel() {
		ActivityMain main = start(null);
		// A fresh random push id lets events() pick out this test's requests from the server's
		// shared log.
		String key = pushId(main);
		FragmentTeams teams = teams(main);
		MaterialDialog dialog = bell(teams);
		// After ticking items 0 and 2, the assertion below expects the goal and stop flags set and
		// the start flag unset.
		click(dialog, 0);
		click(dialog, 2);
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		// Saving sends the request asynchronously, so the test waits up to 5 s for exactly one
		// event under this key.
		AppHost.waitFor(() -> events(key).size() == 1, 5000);
		assertEquals(Arrays.asList("ins 103 com.sydarix.germany"), events(key));
		ObjectTeam flags = main.helper.getNotifTeams().get("103");
		assertTrue(flags.isNotifGoal && !flags.isNotifStart && flags.isNotifStop);
		assertTrue(row(teams, "RB Leipzig").findViewById(R.id.imageViewNotif).isSelected());

		dialog = bell(teams);
		// Reopening the dialog preselects the saved choice, and clicking the same two items
		// unticks them.
		assertEquals(Arrays.asList(0, 2), Arrays.asList(dialog.getSelectedIndices()));
		click(dialog, 0);
		click(dialog, 2);
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		// With every item cleared, saving sends "del" and removes team 103 from the notification
		// map.
		AppHost.waitFor(() -> events(key).size() == 2, 5000);
		assertEquals(Arrays.asList("ins 103 com.sydarix.germany", "del 103 com.sydarix.germany"), events(key));
		assertFalse(main.helper.getNotifTeams().containsKey("103"));
	}

	// ------------------------------------------------------------------ helpers

	/** The start, on a day picked through the calendar menu; waits for the team data map. */
	static ActivityMain start(String day) {
		ActivityMain main = AppHost.startMain();
		// null keeps the default day and skips the calendar entirely.
		if (day != null) {
			AppHost.menu(main, R.id.menu_frag_livescore_calendar);
			// Gives the calendar dialog fragment time to be added before it is looked up by tag.
			AppHost.settle(200);
			try {
				((CaldroidFragment) AppHost.fragment(main, "CALDROID_DIALOG_FRAGMENT")).getCaldroidListener().onSelectDate(new SimpleDateFormat("yyyy-MM-dd").parse(day), null);
			} catch (java.text.ParseException e) {
				// A day not in yyyy-MM-dd form is a caller error, not a test failure of the app.
				throw new IllegalArgumentException(e);
			}
		}
		// The team data map fills asynchronously; team 101 being known serves as the ready signal,
		// with a 10 s limit.
		AppHost.waitFor(() -> main.helper.getTeamName("101") != null, 10000);
		return main;
	}

	/** What the stars saved before this start. */
	static void favourites(String json) {
		Context app = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the value is stored before the activity reads it.
		app.getSharedPreferences(app.getString(R.string.shared_name), 0).edit().putString("fav_teams", json).commit();
	}

	/** The push id GCMIntentService stores on registration; unique, so the server's records of this test are its own. */
	static String pushId(ActivityMain main) {
		String key = "team-test-" + UUID.randomUUID();
		// Saved through the helper the app reads its push id from, so the bell requests carry this
		// key.
		main.helper.savePushID(key);
		return key;
	}

	/** ActivityTeam as a table row, teams row, match logo or career row starts it; returns its pager when filled. */
	static View openTeam(String id, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTeam.class).putExtra("team_id", id).putExtra("team_name", name);
		View pager = AppHost.start(ActivityTeam.class, intent).findViewById(R.id.pager_team);
		// Team 304 is waited for without the news and twitter feeds. The empty "before" never
		// blocks, because feeds() returns at least "[][][]".
		AppHost.waitFor(() -> loaded(pager, name, "", !id.equals("304")), 20000);
		return pager;
	}

	/** A favourite's drawer row; the main screen's team page, once each page holds the new team's data. */
	static View openDrawerTeam(ActivityMain main, int index) {
		// The name is read before the click so the wait knows which team to expect.
		String name = drawerTeams(main).get(index);
		Fragment old = AppHost.fragment(main, "frag_team");
		// With no earlier team fragment, "" is used, which feeds() never returns, so the change
		// check passes at once.
		String before = old == null ? "" : feeds(old.getView().findViewById(R.id.pager_team));
		((ViewGroup) main.findViewById(R.id.drawer_menu_teams_container)).getChildAt(index).performClick();
		// frag_team is looked up again on each poll because the click may replace the fragment.
		AppHost.waitFor(() -> AppHost.fragment(main, "frag_team") != null && loaded(AppHost.fragment(main, "frag_team").getView().findViewById(R.id.pager_team), name, before, true), 20000);
		return AppHost.fragment(main, "frag_team").getView().findViewById(R.id.pager_team);
	}

	static boolean loaded(View root, String name, String before, boolean feeds) {
		// Squad rows must exist. News items and twitter rows are needed only when feeds is true,
		// and the combined page text must differ from before.
		return root != null && text(root, R.id.include_teams_dashboard_name).equals(name) && text(root, R.id.include_teams_dashboard_cometition).contains("#")
				&& rows(root, 3).size() > 0 && (!feeds || items(rows(root, 4)).size() > 0 && rows(root, 5).size() > 0) && !feeds(root).equals(before);
	}

	static String feeds(View root) {
		// Joins three list strings, e.g. "[a, b]" + "[c]" + "[d]" gives "[a, b][c][d]".
		return String.valueOf(rows(root, 3)) + items(rows(root, 4)) + rows(root, 5);
	}

	static FragmentTeams teams(ActivityMain main) {
		((ViewGroup) main.findViewById(R.id.drawer_menu_competitions_container)).getChildAt(0).performClick();
		// Waits up to 15 s for the first competition's teams tab to have at least one row.
		AppHost.waitFor(() -> AppHost.fragment(main, "frag_comp") != null && ((FragmentComp_Tab) AppHost.fragment(main, "frag_comp")).fragTeams.getAdapter().getCount() > 0, 15000);
		return ((FragmentComp_Tab) AppHost.fragment(main, "frag_comp")).fragTeams;
	}

	static View row(FragmentTeams teams, String name) {
		ListView list = (ListView) teams.getView().findViewById(R.id.list);
		for (int i = 0; i < teams.getAdapter().getCount(); i++) {
			// Passing a null convertView builds a fresh, detached row for each position; the first
			// row whose texts contain the name is returned.
			View row = teams.getAdapter().getView(i, null, list);
			if (texts(row).contains(name)) return row;
		}
		throw new AssertionError(name + " not in the teams list");
	}

	static MaterialDialog bell(FragmentTeams teams) {
		row(teams, "RB Leipzig").findViewById(R.id.imageViewNotif).performClick();
		AppHost.settle(200);
		// Returns the latest shown dialog, which after the 200 ms settle is the one the bell
		// opened.
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	static void click(MaterialDialog dialog, int item) {
		ListView list = dialog.getListView();
		// Passes the index as both position and id to fake a tap on that list item.
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		AppHost.settle(100);
	}

	static List<String> drawerTeams(ActivityMain main) {
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.drawer_menu_teams_container);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) names.add(text(rows.getChildAt(i), R.id.item_drawer_row_label));
		return names;
	}

	/** "op team package" of each subscription request made with this key, in order (the server's /ws/subscriptions). */
	static List<String> events(String key) {
		List<String> out = new ArrayList<String>();
		try (InputStreamReader in = new InputStreamReader(new URL("http://localhost:8089/ws/subscriptions").openStream(), "UTF-8")) {
			for (JsonElement e : new Gson().fromJson(in, JsonElement.class).getAsJsonObject().getAsJsonArray("events")) {
				JsonObject o = e.getAsJsonObject();
				// Keeps only this key's events, formatted e.g. "ins 103 com.sydarix.germany".
				if (o.get("key").getAsString().equals(key)) out.add(o.get("op").getAsString() + " " + o.get("team").getAsString() + " " + o.get("package").getAsString());
			}
		} catch (java.io.IOException e) {
			// A failed read of the server log fails the test rather than yielding an empty list.
			throw new AssertionError(e);
		}
		return out;
	}

	static Fragment page(View pager, int index) {
		return ((FragmentPagerAdapter) ((ViewPager) pager).getAdapter()).getItem(index);
	}

	static List<String> titles(View pager) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < ((ViewPager) pager).getAdapter().getCount(); i++) titles.add(((ViewPager) pager).getAdapter().getPageTitle(i).toString());
		return titles;
	}

	/** News rows cut before their age ("5 days ago"). */
	static List<String> titles(List<String> rows) {
		List<String> titles = new ArrayList<String>();
		// Splits at the first " <number> <word> ago", so "Title 5 days ago" becomes "Title".
		for (String row : rows) titles.add(row.split(" \\d+ \\w+ ago")[0]);
		return titles;
	}

	/** A page's list as its adapter draws it: "[header or group]" lines and one line per row. */
	static List<String> rows(View pager, int index) {
		// A page whose fragment has no view yet yields an empty list.
		View page = page(pager, index).getView();
		View list = page == null ? null : page.findViewById(R.id.list);
		List<String> out = new ArrayList<String>();
		// The expandable case is checked first because ExpandableListView is also a ListView; each
		// group becomes a bracketed line followed by its children.
		if (list instanceof ExpandableListView && ((ExpandableListView) list).getExpandableListAdapter() != null) {
			ExpandableListAdapter a = ((ExpandableListView) list).getExpandableListAdapter();
			for (int g = 0; g < a.getGroupCount(); g++) {
				out.add("[" + String.join(" ", texts(a.getGroupView(g, false, null, (ViewGroup) list))) + "]");
				for (int c = 0; c < a.getChildrenCount(g); c++) out.add(String.join(" ", texts(a.getChildView(g, c, false, null, (ViewGroup) list))));
			}
		} else if (list instanceof ListView && ((ListView) list).getAdapter() != null) {
			ListView lv = (ListView) list;
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				String row = String.join(" ", texts(lv.getAdapter().getView(i, null, lv)));
				// In a plain list, positions below the header count are bracketed as headers.
				out.add(i < lv.getHeaderViewsCount() ? "[" + row + "]" : row);
			}
		}
		return out;
	}

	static List<String> items(List<String> rows) {
		List<String> out = new ArrayList<String>();
		// Lines starting with "[" are group or header lines and are dropped.
		for (String row : rows) if (!row.startsWith("[")) out.add(row);
		return out;
	}
}
