/*
 * Drives the league hub end to end in Robolectric: each test opens a competition, either from a
 * drawer row or through `showFragmentCompetition`, then swipes the hub's five pages and compares
 * their visible texts with the JSON file the hub was expected to load. `openFromDrawer` is the
 * usual entry point, and the page, card and dialog helpers build on the fragment references that
 * `hub` returns. Expected values are always read from the same data set the app loads, so the
 * tests follow the data rather than fixed strings. Intents from row clicks and menu items are
 * caught through the shadow activity or shadow application.
 */
package com.sydarix.germany.competition;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.AppHost;
import com.sydarix.germany.R;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.match.ActivityMatch;
import com.sydarix.germany.player.ActivityPlayer;
import com.sydarix.germany.team.ActivityTeam;
import com.sydarix.objects.ObjectComepetition;
import com.sydarix.objects.ObjectTeam;

import org.junit.Test;
import com.sydarix.germany.HostRunner;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The league hub, opened from the drawer's competition rows, against the data set in stubs/data/league. */
@RunWith(HostRunner.class)
public class LeagueHubTest {

	/**
	 * Keys of the eight player-stat arrays in a league file. The order is also the position of
	 * each kind in the stat card's choice dialog, so index `kind` picks both the dialog entry and
	 * the array. It runs parallel to the `icons` array in the player-stat test.
	 */
	private static final String[] KINDS = {"topScorers", "topScorersPenalty", "topScorerspenaltyMissed", "topAssist", "topRed", "topYellow", "topSubIn", "topSubOut"};

	/**
	 * Reads `stubs/data/league/<name>.json` as UTF-8 and parses it. A file whose top level is not
	 * a JSON object makes `getAsJsonObject` throw, which fails the test.
	 */
	private static JsonObject league(String name) throws Exception {
		return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/league/" + name + ".json")), "UTF-8")).getAsJsonObject();
	}

	/**
	 * Looks the hub up by its fragment tag. This can be null before the hub is attached, which is
	 * why `showsLeader` checks it first.
	 */
	private static FragmentComp_Tab hub(ActivityMain main) {
		return (FragmentComp_Tab) AppHost.fragment(main, "frag_comp");
	}

	/** Swipes the hub to a page and returns the texts it shows. */
	private static List<String> page(ActivityMain main, int index) {
		// Each call looks the hub up again, because opening another competition or a past season
		// may put a different fragment under the tag.
		FragmentComp_Tab hub = hub(main);
		((ViewPager) hub.getView().findViewById(R.id.pager_comp)).setCurrentItem(index, false);
		AppHost.settle(50);
		// Page order must match the pager's item order. `index` must lie in 0..4, or the array
		// access throws.
		Fragment[] pages = {hub.fragStanding, hub.fragFixtures, hub.fragTopPlayers, hub.fragCompStats, hub.fragTeams};
		return AppHost.visibleTexts(pages[index].getView());
	}

	/**
	 * Uses Gson's `get`, which returns null for a missing key, so a key absent from the item
	 * throws a `NullPointerException` instead of adding an empty text.
	 */
	private static List<String> texts(JsonObject item, String... keys) {
		List<String> texts = new ArrayList<String>();
		for (String key : keys) {
			texts.add(item.get(key).getAsString());
		}
		return texts;
	}

	private static List<String> row(JsonObject standing) {
		// The eight fields in the order a standings row shows them. Callers search for them as one
		// contiguous run of screen texts, so both the order and the adjacency matter.
		return texts(standing, "ps", "nm", "pg", "w", "d", "l", "gaGf", "pt");
	}

	private static List<String> firstPlayer(JsonObject league, String kind) {
		// First entry of the chosen stat array as points, player name and team name. Callers
		// compare this with screen texts 1 to 3, skipping the page's first text.
		return texts(league.getAsJsonArray(kind).get(0).getAsJsonObject(), "ppt", "pNM", "tNM");
	}

	private static JsonArray normal(JsonObject league) {
		// `tableNormal` holds an array of tables, and only the first inner array is used as the
		// league table.
		return league.getAsJsonArray("tableNormal").get(0).getAsJsonArray();
	}

	/** The first four rows of the data set's table are on screen. */
	private static void assertTableShows(ActivityMain main, JsonArray table) {
		List<String> screen = page(main, 0);
		for (int i = 0; i < 4; i++) {
			// `indexOfSubList` requires the eight texts in a row with nothing between them. Rows 0
			// to 3 must exist, since `JsonArray.get` throws on a shorter table.
			assertTrue(screen + " lacks " + table.get(i), Collections.indexOfSubList(screen, row(table.get(i).getAsJsonObject())) >= 0);
		}
	}

	private static JsonObject leader(JsonObject league) {
		return normal(league).get(0).getAsJsonObject();
	}

	private static boolean showsLeader(ActivityMain main, JsonObject league) {
		// Short-circuits on a null hub so that polling right after a click does not throw before
		// the fragment is attached.
		return hub(main) != null && Collections.indexOfSubList(page(main, 0), row(leader(league))) >= 0;
	}

	/** Clicks a competition row of the drawer and waits until the table shows the data set's leader. */
	private static JsonObject openFromDrawer(ActivityMain main, int row) throws Exception {
		// The drawer row index doubles as the index into the URL list, and each URL is also the
		// file name under the league folder.
		JsonObject league = league(Constants.COMPETETIONS_URLS[row]);
		((ViewGroup) main.findViewById(R.id.drawer_menu_competitions_container)).getChildAt(row).performClick();
		// Opening is asynchronous, so the helper polls until the leader's row appears and fails if
		// `waitFor` reports false within its 8000 limit.
		assertTrue(AppHost.waitFor(() -> showsLeader(main, league), 8000));
		return league;
	}

	/** Picks an entry of the single-choice dialog on screen. */
	private static void choose(int position) {
		// Takes the most recently shown dialog, so it must be called right after the click that
		// opens the single-choice dialog.
		ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
		// Builds the item view through the adapter and passes `position` as both position and id,
		// as a real tap on that entry would.
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
		AppHost.settle(100);
	}

	/** The view at a position of a page's list on screen. */
	private static android.view.View child(Fragment page, int position) {
		// `getChildAt` counts on-screen children, not adapter positions. The tests treat child 1
		// as the first data row, since clicking it opens the leader's team and the first listed
		// player.
		return ((ViewGroup) page.getView().findViewById(R.id.list)).getChildAt(position);
	}

	/**
	 * Opens the page's card dialog and picks an entry. The short settle lets the dialog appear
	 * before `choose` reads the latest one.
	 */
	private static void cardChoice(Fragment page, int position) {
		page.getView().findViewById(R.id.cardViewTextView).performClick();
		AppHost.settle(50);
		choose(position);
	}

	@Test
	public void eachDrawerRowShowsItsOwnTableFixturesPlayerStatsStatsAndTeams() throws Exception {
		ActivityMain main = AppHost.startMain();
		// Goes through every drawer row in turn within one activity, so each row must replace the
		// previous competition's data on all five pages.
		for (int row = 0; row < Constants.COMPETETIONS_NAMES.length; row++) {
			JsonObject league = openFromDrawer(main, row);
			assertEquals(Constants.COMPETETIONS_NAMES[row], main.getSupportActionBar().getTitle());
			assertTableShows(main, normal(league));
			// The leader's `pg` is the matchday the fixtures page opens at. Concatenating the
			// `JsonElement` itself only matches when `pg` is stored as a JSON number, because Gson
			// prints a JSON string with its quotes.
			assertEquals("Matchday " + leader(league).get("pg"), page(main, 1).get(0));
			assertEquals(firstPlayer(league, KINDS[0]), page(main, 2).subList(1, 4));
			// The stats page shows the total game count inside a label of the form "Games (N)".
			assertTrue(page(main, 3).contains("Games (" + league.getAsJsonObject("statsObject").get("statsGamesTotal").getAsInt() + ")"));
			// Teams: every club of the games, home or away, in name order.
			TreeSet<String> clubs = new TreeSet<String>();
			// `TreeSet` drops repeats and sorts by natural `String` order. For example, a club
			// that plays at home in one game and away in another appears only once.
			for (JsonElement game : league.getAsJsonArray("games")) {
				clubs.addAll(texts(game.getAsJsonObject(), "t1N", "t2N"));
			}
			List<String> teams = new ArrayList<String>();
			// Reads the team adapter directly, not the visible texts, so every team counts,
			// including those scrolled off screen.
			for (int i = 0; i < hub(main).fragTeams.getAdapter().getCount(); i++) {
				teams.add(((ObjectTeam) hub(main).fragTeams.getAdapter().getItem(i)).getName());
			}
			assertEquals(new ArrayList<String>(clubs), teams);
		}
		// The loop has finished, so sharing acts on the last drawer row's competition.
		AppHost.menu(main, R.id.menu_frag_comp_share);
		// The started activity is a chooser. The share intent it wraps sits in `EXTRA_INTENT` and
		// must send a JPEG image.
		Intent share = shadowOf(main.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(List.of(Intent.ACTION_SEND, "image/jpeg"), List.of(share.getAction(), share.getType()));
	}

	@Test
	public void pastSeasonFromTheHistoryDialogShowsThatSeasonAndItsLastMatchday() throws Exception {
		ActivityMain main = AppHost.startMain();
		JsonObject current = openFromDrawer(main, 0);
		// The past season lives in a separate file whose name is the first competition's URL plus
		// a suffix.
		JsonObject past = league(Constants.COMPETETIONS_URLS[0] + "_2026");

		AppHost.menu(main, R.id.menu_frag_comp_history);
		// In the history dialog, entry 1 is the past season and entry 0, used below, is the
		// current one.
		choose(1);
		assertTrue(AppHost.waitFor(() -> showsLeader(main, past), 8000));
		assertTableShows(main, normal(past));
		// Uses `contains`, not the first text, because this test only checks that the matchday
		// label of the past season's leader appears on the fixtures page.
		assertTrue(page(main, 1).contains("Matchday " + leader(past).get("pg")));
		assertEquals(firstPlayer(past, KINDS[0]), page(main, 2).subList(1, 4));
		// Refresh downloads the chosen season again.
		ListView table = (ListView) hub(main).fragStanding.getView().findViewById(R.id.list);
		// Keeps the adapter's object at position 1 so that the refresh can be detected by
		// reference. New rows are new objects even when their texts are the same.
		Object first = table.getAdapter().getItem(1);
		AppHost.menu(main, R.id.menu_frag_comp_refresh);
		assertTrue(AppHost.waitFor(() -> table.getAdapter().getItem(1) != first, 8000));
		// After the refresh the past season's rows must still be shown, so the refresh reloads the
		// chosen season and not the current one.
		assertTableShows(main, normal(past));

		AppHost.menu(main, R.id.menu_frag_comp_history);
		choose(0);
		assertTrue(AppHost.waitFor(() -> showsLeader(main, current), 8000));
		assertTableShows(main, normal(current));
	}

	@Test
	public void tableCardSwitchesNormalLiveHomeAwayAndLastNextWithRowsOpeningTeamAndMatch() throws Exception {
		ActivityMain main = AppHost.startMain();
		JsonObject league = openFromDrawer(main, 0);
		Fragment table = hub(main).fragStanding;

		// Child 1 is the first data row, so the click must open the leader's team, carrying its
		// `id` and `nm` as extras.
		child(table, 1).findViewById(R.id.standings_main_container).performClick();
		Intent team = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityTeam.class.getName(), team.getComponent().getClassName());
		assertEquals(texts(leader(league), "id", "nm"), List.of(team.getStringExtra("team_id"), team.getStringExtra("team_name")));

		// Dialog positions 1 to 3 map to live, home and away. The live table is nested like the
		// normal one, but home and away are flat arrays.
		JsonArray[] tables = {league.getAsJsonArray("tableLive").get(0).getAsJsonArray(), league.getAsJsonArray("tableHome"), league.getAsJsonArray("tableAway")};
		for (int type = 1; type <= 3; type++) {
			cardChoice(table, type);
			assertTableShows(main, tables[type - 1]);
		}
		// Last 6 / next 6: one circle per match of the first row, a circle opens its match.
		String[] lists = {"listMatchesLast", "listMatchesNext"};
		// A row has five match circles. For a first row with three matches, circles 0 to 2 are
		// shown and 3 and 4 are hidden. With more than five matches, all five are shown.
		int[] circles = {R.id.standings_last_next_match1, R.id.standings_last_next_match2, R.id.standings_last_next_match3, R.id.standings_last_next_match4, R.id.standings_last_next_match5};
		for (int type = 4; type <= 5; type++) {
			cardChoice(table, type);
			// Both last and next views take their first row from `tableLastNext`. Only the match
			// list read from it changes with the chosen type.
			JsonObject first = league.getAsJsonArray("tableLastNext").get(0).getAsJsonObject();
			JsonArray matches = first.getAsJsonArray(lists[type - 4]);
			assertEquals(texts(first, "ps", "nm"), page(main, 0).subList(1, 3));
			for (int c = 0; c < circles.length; c++) {
				ImageView circle = (ImageView) child(table, 1).findViewById(circles[c]);
				assertEquals(c < matches.size(), circle.isShown());
			}
			// Needs at least one match in the list, since the first circle's click must open the
			// first match by its `id`.
			child(table, 1).findViewById(circles[0]).performClick();
			Intent match = shadowOf(main).getNextStartedActivity();
			assertEquals(ActivityMatch.class.getName(), match.getComponent().getClassName());
			assertEquals(matches.get(0).getAsJsonObject().get("id").getAsString(), match.getStringExtra("event_id"));
		}
		// Picking position 0 must restore the normal table after the other views.
		cardChoice(table, 0);
		assertTableShows(main, normal(league));
	}

	@Test
	public void playerStatCardSwitchesTheEightKindsAndARowOpensThePlayer() throws Exception {
		ActivityMain main = AppHost.startMain();
		JsonObject league = openFromDrawer(main, 0);
		Fragment players = hub(main).fragTopPlayers;
		// Drawable resources parallel to `KINDS`, giving the icon each kind's first row must
		// carry.
		int[] icons = {R.drawable.event_goal, R.drawable.event_penalty, R.drawable.event_goal_missed, R.drawable.event_asist, R.drawable.event_card_red, R.drawable.event_card_yellow, R.drawable.event_subst_in, R.drawable.event_subst_out};
		for (int kind = 0; kind < KINDS.length; kind++) {
			cardChoice(players, kind);
			assertEquals(firstPlayer(league, KINDS[kind]), page(main, 2).subList(1, 4));
			ImageView icon = (ImageView) child(players, 1).findViewById(R.id.topplayer_incident_image);
			// `getCreatedFromResId` gives the resource the drawable was loaded from, so the test
			// can tell the icons apart without comparing bitmaps.
			assertEquals(KINDS[kind], icons[kind], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// The last kind picked in the loop is still shown, which is why the expected extras come
		// from `KINDS[7]`.
		child(players, 1).findViewById(R.id.topplayer_main_holder).performClick();
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals(texts(league.getAsJsonArray(KINDS[7]).get(0).getAsJsonObject(), "tid", "pID", "pNM"),
				List.of(player.getStringExtra("team_id"), player.getStringExtra("player_id"), player.getStringExtra("player_name")));
		// The `player` extra is expected as an empty string.
		assertEquals("", player.getStringExtra("player"));
	}

	@Test
	public void fixturesAreGroupedByMatchdayAndTheMenuCollapsesAndExpandsThem() throws Exception {
		ActivityMain main = AppHost.startMain();
		// Uses drawer row 1's competition for the fixtures checks.
		JsonObject league = openFromDrawer(main, 1);
		String current = "Matchday " + leader(league).get("pg");
		// A `LinkedHashMap` keeps rounds in the order their first game appears, and `merge` counts
		// games per round. For example, rounds 1, 1, 2 give {"Matchday 1"=2, "Matchday 2"=1}.
		Map<String, Integer> rounds = new LinkedHashMap<String, Integer>();
		String firstOfCurrent = null;
		for (JsonElement game : league.getAsJsonArray("games")) {
			String label = "Matchday " + game.getAsJsonObject().get("r").getAsString();
			rounds.merge(label, 1, Integer::sum);
			// Records only the first game of the leader's matchday and stays null if no game has
			// that round.
			firstOfCurrent = firstOfCurrent == null && label.equals(current) ? game.getAsJsonObject().get("id").getAsString() : firstOfCurrent;
		}
		ExpandableListView list = (ExpandableListView) hub(main).fragFixtures.getView().findViewById(R.id.list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		Map<String, Integer> groups = new LinkedHashMap<String, Integer>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Reads each group's label from a freshly built group view, paired with its child
			// count, so group order, labels and game counts are all compared.
			groups.put(((TextView) adapter.getGroupView(g, true, null, list).findViewById(R.id.live_separator_country_textview)).getText().toString(), adapter.getChildrenCount(g));
			assertTrue(list.isGroupExpanded(g));
		}
		assertEquals(List.copyOf(rounds.entrySet()), List.copyOf(groups.entrySet()));
		// On opening, the fixtures list is positioned so that the current matchday's group is the
		// first text on screen.
		assertEquals(current, page(main, 1).get(0));

		AppHost.menu(main, R.id.menu_frag_comp_collapse);
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			assertFalse(list.isGroupExpanded(g));
		}
		// Once everything is collapsed, the list shows the first round's label at the top.
		assertEquals(rounds.keySet().iterator().next(), page(main, 1).get(0));
		AppHost.menu(main, R.id.menu_frag_comp_expand);
		// Expanding again scrolls back to the current matchday.
		assertEquals(current, page(main, 1).get(0));

		// With the current group at the top, child 1 is its first game, and its click must carry
		// that game's `id` as `event_id`.
		child(hub(main).fragFixtures, 1).findViewById(R.id.fixtures_child_main_holder).performClick();
		Intent match = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityMatch.class.getName(), match.getComponent().getClassName());
		assertEquals(firstOfCurrent, match.getStringExtra("event_id"));
	}

	@Test
	public void failedDownloadsLeaveThePagesEmptyWithoutACrash() throws Exception {
		ActivityMain main = AppHost.startMain();
		// Keeps the real network info so it can be restored after the offline part.
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network stands for being offline when the drawer row is clicked.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		((ViewGroup) main.findViewById(R.id.drawer_menu_competitions_container)).getChildAt(0).performClick();
		assertEmptyPages(main, "offline");
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// No file on the server (404), then a body that is no league object (parse failure).
		for (String download : new String[] {"regionalliga", "unreadable"}) {
			// Builds competitions by hand whose downloads cannot succeed, so that both failure
			// paths reach the hub.
			main.showFragmentCompetition(new ObjectComepetition(download, "0", download));
			assertEmptyPages(main, download);
		}
		// The hub must still open a real competition normally after the failures.
		openFromDrawer(main, 1);
	}

	private static void assertEmptyPages(ActivityMain main, String download) {
		// Waits a fixed time, since nothing on screen changes to poll for. Every one of the five
		// pages must then show no text at all, and the message names the download and page that
		// failed.
		AppHost.settle(1500);
		for (int i = 0; i < 5; i++) {
			assertEquals(download + " page " + i, List.of(), page(main, i));
		}
	}
}
