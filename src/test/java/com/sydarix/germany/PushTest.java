/*
 * Drives push handling from end to end. Starting the main screen asks for GCM registration, and
 * the registration intent is passed to GCMIntentService by hand. The service then reports the app
 * and the default teams to a local subscription web service, which subscribedTeams reads back.
 * Incoming pushes are simulated with RECEIVE intents whose data extra holds a match event as JSON,
 * and the tests inspect the notifications that are posted.
 */
package com.sydarix.germany;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydarix.germany.a.utils.Helper;
import com.sydarix.germany.match.ActivityMatch;
import com.sydarix.objects.ObjectTeam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration (ActivityMain -> GCMRegistrar -> GCMIntentService -> push web service) and push display. */
@RunWith(HostRunner.class)
public class PushTest {

	/**
	 * The %d is the event type. In this event team 101 leads team 102 by 2 to 1, which the app
	 * shows in the title as "[2:1]" followed by both names.
	 */
	private static final String MATCH_PUSH = "{\"eventId\":1001022,\"type\":%d,\"team1\":\"Bayern Munich\",\"team2\":\"Borussia Dortmund\","
			+ "\"team1ID\":\"101\",\"team2ID\":\"102\",\"team1Score\":\"2\",\"team2Score\":\"1\"}";

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void registrationSubscribesAppAndDefaultTeams() throws Exception {
		String regId = register();
		// Subscriptions are sent in the background, so the server is polled for up to 8 s until
		// three entries exist for this key.
		assertTrue(AppHost.waitFor(() -> subscribedTeams(regId).size() == 3, 8000));
		assertEquals(new TreeSet<>(List.of("-1", "101", "102")), subscribedTeams(regId));
		// Registration also stores teams 101 and 102 as notification teams with all three flags
		// on. The entry -1 is subscribed on the server but is not kept in this map.
		HashMap<String, ObjectTeam> stored = new Helper(ActivityMain.CTX).getNotifTeams();
		assertEquals(Set.of("101", "102"), stored.keySet());
		for (ObjectTeam team : stored.values()) {
			assertTrue(team.isNotifGoal && team.isNotifStart && team.isNotifStop);
		}
	}

	@Test
	public void laterRegistrationSavesTheIdButSubscribesNothing() throws Exception {
		String first = register();
		AppHost.waitFor(() -> subscribedTeams(first).size() == 3, 8000);
		// A later registration intent with a changed id must only replace the stored push id;
		// nothing may be subscribed under the new key.
		Intent again = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", first + "-new");
		service().onHandleIntent(again);
		AppHost.settle(1500);
		assertEquals(first + "-new", new Helper(ActivityMain.CTX).getPushID());
		assertTrue(subscribedTeams(first + "-new").isEmpty());
	}

	@Test
	public void goalPushNotifiesOnlyForSubscribedTeam() throws Exception {
		register();
		// A goal push for the default teams gives one notification. A goal between teams 103 and
		// 104, which nobody subscribed to, adds none.
		push(String.format(MATCH_PUSH, 1));
		assertEquals(1, notifications().size());
		assertEquals("[2:1] Bayern Munich-Borussia Dortmund", shadowOf(notifications().get(0)).getContentTitle().toString());
		push("{\"eventId\":1001023,\"type\":1,\"team1\":\"RB Leipzig\",\"team2\":\"Bayer Leverkusen\","
				+ "\"team1ID\":\"103\",\"team2ID\":\"104\",\"team1Score\":\"1\",\"team2Score\":\"0\"}");
		assertEquals(1, notifications().size());
	}

	@Test
	public void notificationOpensTheMatch() throws Exception {
		register();
		push(String.format(MATCH_PUSH, 2));
		// The notification's pending intent is unwrapped to the intent it will start, which must
		// target the match screen. Starting that screen with it must fill both team names into the
		// header.
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ActivityMatch.class.getName(), open.getComponent().getClassName());
		ActivityMatch match = AppHost.start(ActivityMatch.class, open);
		View header = match.findViewById(R.id.match_matchinfo);
		assertTrue(AppHost.waitFor(() -> "Borussia Dortmund".equals(text(match, R.id.match_matchinfo_team2)), 8000));
		assertEquals("Bayern Munich", text(match, R.id.match_matchinfo_team1));
		assertEquals(View.VISIBLE, header.getVisibility());
	}

	/** Start, goal (either side) and end follow their own flag; the flags of both teams add up. */
	@Test
	public void eachEventKindFollowsItsFlag() throws Exception {
		// Starting the main screen makes ActivityMain.CTX available to the Helper. The saved map
		// alone then decides which events notify.
		AppHost.startMain();
		HashMap<String, ObjectTeam> teams = new HashMap<>();
		teams.put("101", team("101", true, false, false));
		teams.put("102", team("102", false, false, true));
		new Helper(ActivityMain.CTX).saveMapNotifTeams(teams);
		List<String> texts = new ArrayList<>();
		// Types 0 to 3 are pushed. Team 101 wants only goals and team 102 only the end, yet both
		// goals and the end appear, because the flags of the two teams add up. No start
		// notification appears because neither team has the start flag.
		for (int type = 0; type <= 3; type++) {
			push(String.format(MATCH_PUSH, type));
		}
		for (Notification n : notifications()) {
			texts.add(shadowOf(n).getContentText().toString());
			assertEquals("[2:1] Bayern Munich-Borussia Dortmund", shadowOf(n).getContentTitle().toString());
		}
		// Texts are compared as sets, so the order of the notifications does not matter.
		assertEquals(new TreeSet<>(List.of("Bayern Munich " + app.getString(R.string.str_push_goal),
				"Borussia Dortmund " + app.getString(R.string.str_push_goal), app.getString(R.string.str_push_game_end))),
				new TreeSet<>(texts));
	}

	@Test
	public void noSubscriptionsOrBadDataShowNothing() throws Exception {
		// The first push comes before registration, when no teams are stored. After registration,
		// data that is not JSON and a RECEIVE intent with no data extra must also post nothing.
		AppHost.startMain();
		push(String.format(MATCH_PUSH, 1));
		register();
		push("not json");
		service().onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE"));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void onePushPlaysTheSoundOnce() throws Exception {
		register();
		// The default notification sound is given a length of 1000 ms and the ring volume is set
		// to 5. Every MediaPlayer the app creates is recorded, and exactly one must be started
		// after a single push.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		push(String.format(MATCH_PUSH, 1));
		AppHost.settle(200);
		assertEquals(1, notifications().size());
		assertEquals(1, players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).count());
	}

	/** The first start: registerGCM asks the GCM stand-in, whose registration intent is handed to the service. */
	private String register() throws Exception {
		AppHost.startMain();
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		service().onHandleIntent(registration);
		// Returns the id carried by the registration intent, so callers can look up subscriptions
		// under it.
		return registration.getStringExtra("registration_id");
	}


	private GCMIntentService service() {
		// A new service instance is built and created for every intent.
		return Robolectric.buildIntentService(GCMIntentService.class).create().get();
	}

	private void push(String data) {
		service().onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("data", data));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Sets only the id and the three flags; the name stays null.
	 */
	private static ObjectTeam team(String id, boolean goal, boolean start, boolean stop) {
		ObjectTeam team = new ObjectTeam();
		team.setId(id);
		team.isNotifGoal = goal;
		team.isNotifStart = start;
		team.isNotifStop = stop;
		return team;
	}

	private static String text(android.app.Activity activity, int id) {
		// Throws when the id is not found, unlike AppHost.text, which returns an empty string.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Teams the server replacement holds as subscribed for this key and the app's package. */
	@SuppressWarnings("unchecked")
	private static Set<String> subscribedTeams(String key) {
		Set<String> teams = new TreeSet<>();
		// The \A delimiter reads the whole response as one string. Only entries whose key and
		// package both match are kept, and any failure, including an unreachable server, becomes
		// an AssertionError.
		try (InputStream in = new URL("http://localhost:8089/ws/subscriptions").openStream()) {
			Map<String, Object> all = new Gson().fromJson(new Scanner(in).useDelimiter("\\A").next(), Map.class);
			for (Map<String, String> s : (List<Map<String, String>>) all.get("subscriptions")) {
				if (s.get("key").equals(key) && s.get("package").equals("com.sydarix.germany")) {
					teams.add(s.get("team"));
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return teams;
	}
}
