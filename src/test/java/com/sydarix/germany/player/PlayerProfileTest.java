/*
 * Robolectric tests for ActivityPlayer. Each test starts it with four string extras: player JSON,
 * team_id, player_id and player_name. When the JSON is empty or cannot be parsed, the player is
 * found by name in the team's squad. `open` waits until the dashboard shows a name or the screen
 * closes. Page 0 holds the profile, the stats list and the career rows. Pages 1 and 2 fill
 * asynchronously with news and tweets about the player, and are read through header-unwrapped
 * adapters.
 */
package com.sydarix.germany.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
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
import com.google.gson.reflect.TypeToken;
import com.sydarix.germany.AppHost;
import com.sydarix.germany.HostRunner;
import com.sydarix.germany.R;
import com.sydarix.germany.team.ActivityTeam;
import com.sydarix.objects.ObjectPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static com.sydarix.germany.AppHost.texts;
import static com.sydarix.germany.AppHost.values;
import static com.sydarix.germany.AppHost.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Player profile: dashboard with career and stats, news and tweets about him. */
@RunWith(HostRunner.class)
public class PlayerProfileTest {
	@Test
	public void playerFoundByNameInHisSquadShowsProfileCareerStatsNewsAndTweets() {
		// An empty player JSON forces a lookup of the named player in the squad of team 101.
		ActivityPlayer activity = open(extras("", "101", "10110", "Kai Thiel"));
		View dashboard = page(activity, 0).getView();
		// `values` returns the texts in the order of the ids given, so each expected string lines
		// up with one field.
		assertEquals(List.of("Kai Thiel", "Forward", "1993/10/28", "87 kg", "191 cm", "Germany"), values(dashboard, R.id.player_profile_name,
				R.id.player_profile_position, R.id.player_profile_dob, R.id.player_metrics_weight_value, R.id.player_metrics_height_value,
				R.id.player_metrics_country_value));
		// Age depends on the current date, so only the "<number> years" shape is checked.
		assertTrue(text(dashboard, R.id.player_metrics_age_value).matches("\\d+ years"));
		// stats grouped per competition and season, counts summed per kind
		assertEquals(List.of("Bundesliga - 2026/2027 [Goals 7, Assists 5]", "Bundesliga - 2025/2026 [Assists 8]"), stats(page(activity, 0)));
		// career: current club first; a row opens the team
		ViewGroup career = (ViewGroup) dashboard.findViewById(R.id.player_profile_teams);
		// There are two career rows, the current club first. Row 1 is the earlier club with its
		// start and end dates, and tapping it opens ActivityTeam with that club's id.
		assertEquals(2, career.getChildCount());
		assertEquals("Borussia Dortmund", text(career.getChildAt(1), R.id.player_team));
		assertEquals("2019/07/01 - 2022/06/30", text(career.getChildAt(1), R.id.player_dates));
		career.getChildAt(1).performClick();
		Intent team = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityTeam.class.getName(), team.getComponent().getClassName());
		assertEquals("102", team.getStringExtra("team_id"));

		// News and tweets load after the dashboard. Each list needs at least two rows, with the
		// player's name in the first.
		AppHost.waitFor(() -> count(page(activity, 1)) > 0 && count(page(activity, 2)) > 0, 10000);
		assertTrue(count(page(activity, 1)) >= 2);
		assertTrue(texts(row(page(activity, 1), 0)).toString().contains("Kai Thiel"));
		assertTrue(count(page(activity, 2)) >= 2);
		assertTrue(texts(row(page(activity, 2), 0)).toString().contains("Kai Thiel"));
	}

	@Test
	public void playerGivenAsJsonShowsHisProfile() throws Exception {
		// The squad is read from a stub file relative to the working directory. Its first entry is
		// expected to be a goalkeeper.
		List<ObjectPlayer> squad = new Gson().fromJson(new FileReader("stubs/data/team_sq/102.json"), new TypeToken<List<ObjectPlayer>>() {}.getType());
		ObjectPlayer keeper = squad.get(0);
		// Passing the serialized player means the profile comes from the JSON itself rather than
		// from a squad lookup.
		ActivityPlayer activity = open(extras(new Gson().toJson(keeper), "102", String.valueOf(keeper.getId()), keeper.getNm()));
		View dashboard = page(activity, 0).getView();
		assertEquals(keeper.getNm(), text(dashboard, R.id.player_profile_name));
		// The position text comes from the goalkeeper string resource, not from a raw value in the
		// JSON.
		assertEquals(activity.getString(R.string.str_squad_goalkeeper), text(dashboard, R.id.player_profile_position));
		assertEquals(keeper.getCnm(), text(dashboard, R.id.player_metrics_country_value));
		assertEquals("Borussia Dortmund", text(((ViewGroup) dashboard.findViewById(R.id.player_profile_teams)).getChildAt(0), R.id.player_team));
		AppHost.waitFor(() -> count(page(activity, 1)) > 0, 10000);
		assertTrue(texts(row(page(activity, 1), 0)).toString().contains(keeper.getNm()));
	}

	@Test
	public void unknownPlayerAndOfflineLookupEachShowNoDataAndClose() {
		// Case 0 asks for a name with no match in the squad. Case 1 asks for a known player with
		// the network cut. Both must show the no_data toast and close.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			if (i == 1) {
				ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
				shadowOf(cm).setActiveNetworkInfo(null);
			}
			ActivityPlayer activity = open(extras("", "101", i == 0 ? "1" : "10110", i == 0 ? "Nobody Known" : "Kai Thiel"));
			assertTrue("case " + i, activity.isFinishing());
			assertEquals(activity.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void unreadablePlayerJsonFallsBackToTheSquadLookup() {
		// The truncated JSON cannot be parsed. The screen must then not close but fall back to the
		// squad lookup, which also supplies the height.
		ActivityPlayer activity = open(extras("{\"nm\":", "101", "10110", "Kai Thiel"));
		assertFalse(activity.isFinishing());
		assertEquals("Kai Thiel", text(page(activity, 0).getView(), R.id.player_profile_name));
		assertEquals("191 cm", text(page(activity, 0).getView(), R.id.player_metrics_height_value));
	}

	// ---------------------------------------------------------------- host helpers

	private static Intent extras(String player, String teamId, String playerId, String playerName) {
		// Every extra is a string, including the ids, so an empty string and not a missing extra
		// stands for "no player JSON".
		return new Intent().putExtra("player", player).putExtra("team_id", teamId).putExtra("player_id", playerId)
				.putExtra("player_name", playerName);
	}

	/** Starts the profile and waits until the dashboard is filled or the screen closes. */
	private static ActivityPlayer open(Intent intent) {
		ActivityPlayer activity = AppHost.start(ActivityPlayer.class, intent);
		// The wait ends on a non-empty name or on finishing, so callers check `isFinishing` to
		// tell the outcomes apart.
		AppHost.waitFor(() -> activity.isFinishing()
				|| text(page(activity, 0).getView(), R.id.player_profile_name).length() > 0, 10000);
		return activity;
	}

	private static Fragment page(ActivityPlayer activity, int position) {
		return AppHost.fragment(activity, "android:switcher:" + R.id.pager_player + ":" + position);
	}

	/** Each stats group as "header [kind count, ...]". */
	private static List<String> stats(Fragment dashboard) {
		// Each group becomes its header text followed by a list of "kind count" strings from its
		// children. For example, a header with goal and assist children gives "header [Goals 7,
		// Assists 5]".
		ExpandableListView list = (ExpandableListView) dashboard.getView().findViewById(R.id.list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> groups = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			List<String> kinds = new ArrayList<String>();
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View child = adapter.getChildView(g, c, false, null, list);
				kinds.add(text(child, R.id.textView1) + " " + text(child, R.id.textView2));
			}
			groups.add(text(adapter.getGroupView(g, true, null, list), R.id.textView1) + " " + kinds);
		}
		return groups;
	}

	private static ListAdapter adapter(Fragment page) {
		ListAdapter adapter = ((ListView) page.getView().findViewById(R.id.list)).getAdapter();
		// Header views are stripped so that count and row positions refer to data rows only.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int count(Fragment page) {
		// A list with no adapter yet counts as 0, so `count` can be polled before a page has
		// loaded.
		return adapter(page) == null ? 0 : adapter(page).getCount();
	}

	private static View row(Fragment page, int position) {
		return adapter(page).getView(position, null, (ViewGroup) page.getView().findViewById(R.id.list));
	}
}
