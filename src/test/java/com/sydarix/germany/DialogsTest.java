/*
 * Covers what the app asks through dialogs: the team-data map loaded at start, the update prompt
 * that compares the map's store version with the app's own version, the rate prompt on the team
 * screen, and the drawer's Exit and About items. startWithTeamMap treats a known name for team 101
 * as the sign that the map download has been stored. rateDialogShown tells the rate prompt apart
 * from other dialogs by its title. manageDialogRateApp is called many times because it shows the
 * prompt only at random.
 */
package com.sydarix.germany;

import android.content.Intent;
import android.os.Process;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.sydarix.germany.news.NewsFeedTest;
import com.sydarix.germany.team.ActivityTeam;
import com.sydarix.objects.ObjectTeamNamesTwitterYoutube;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team-data map and update dialog at start, rate dialog, drawer Exit. */
@RunWith(HostRunner.class)
public class DialogsTest {

	static ActivityMain startWithTeamMap() {
		ActivityMain activity = AppHost.startMain();
		// Waits up to 10 s of looper time for the map to arrive.
		assertTrue(AppHost.waitFor(() -> activity.helper.getTeamName("101") != null, 10000));
		return activity;
	}

	static boolean rateDialogShown() {
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		// There is no latest dialog before any dialog has been shown. The title check keeps other
		// dialogs from counting.
		return dialog != null && dialog.isShowing() && dialog.getTitleView().getText().toString().equals("Feedback");
	}

	@Test
	public void startStoresTheTeamMapAndAsksNoUpdateForTheSameVersion() {
		ActivityMain activity = startWithTeamMap();
		assertEquals("Bayern Munich", activity.helper.getTeamName("101"));
		assertEquals("bvb", activity.helper.getTeamTwitter("102"));
		assertEquals("http://news.google.com/feeds/hsv.rss", activity.helper.getTeamRss("201"));
		// An id that is not in the map gives null, not a default name.
		assertNull(activity.helper.getTeamName("999"));
		assertEquals(Integer.valueOf(1), activity.helper.getMapTeamsData().getMapAppVersions().get("com.sydarix.germany"));
		// The stored store version is 1, so after 300 ms of looper time no update dialog may have
		// appeared.
		AppHost.settle(300);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void updateDialogForAHigherStoreVersionOpensTheStore() {
		ActivityMain activity = startWithTeamMap();
		// Calls the version check directly with a map whose only entry raises the package's store
		// version to 2.
		activity.checkForNewVersion(new Gson().fromJson("{\"mapAppVersions\":{\"com.sydarix.germany\":2}}", ObjectTeamNamesTwitterYoutube.class));
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("Update available", dialog.getTitleView().getText().toString());
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		// The positive button must open the app's page in the store.
		assertEquals("market://details?id=com.sydarix.germany", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void rateDialogShowsAtRandomOnTheTeamPageUntilAnswered() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTeam.class)
				.putExtra("team_id", "101").putExtra("team_name", "Bayern Munich");
		ActivityTeam team = AppHost.start(ActivityTeam.class, intent);
		// With the prompt appearing at random, a run that shows no prompt in 300 calls fails.
		for (int i = 0; i < 300 && !rateDialogShown(); i++) {
			team.helper.manageDialogRateApp();
		}
		assertTrue(rateDialogShown());
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
		// Declining with the negative button does not stop the prompt; it must come back within
		// another 300 calls.
		for (int i = 0; i < 300 && !rateDialogShown(); i++) {
			team.helper.manageDialogRateApp();
		}
		assertTrue("asked again after 'not now'", rateDialogShown());
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		// After the positive answer, a thank-you text is shown first and the store opens only
		// later, hence the 1200 ms wait before checking the started activity.
		AppHost.settle(100);
		assertTrue(AppHost.visibleTexts(team.getWindow().getDecorView()).contains("Thank you!"));
		AppHost.settle(1200);
		assertEquals("market://details?id=com.sydarix.germany", shadowOf(team).getNextStartedActivity().getDataString());
		// Once the prompt has been answered positively it must not return: 300 more calls leave
		// the number of shown dialogs unchanged.
		int shown = ShadowDialog.getShownDialogs().size();
		for (int i = 0; i < 300; i++) {
			team.helper.manageDialogRateApp();
		}
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void drawerExitThanksTheUserAndEndsTheProcess() {
		ActivityMain activity = AppHost.startMain();
		activity.findViewById(R.id.drawer_menu_exit_container).performClick();
		AppHost.settle(100);
		assertTrue(AppHost.visibleTexts(activity.getWindow().getDecorView()).contains("Thank you for using the app!"));
		// The process is ended after a delay, so it is still alive right after the thanks appear,
		// and it must be killed within 10 s.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(AppHost.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()), 10000));
	}

	@Test
	public void drawerAboutShowsTheAboutDialog() {
		ActivityMain activity = AppHost.startMain();
		activity.findViewById(R.id.drawer_menu_about_container).performClick();
		AppHost.settle(100);
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertEquals("About", dialog.getTitleView().getText().toString());
		// About only opens a dialog and adds no news fragment.
		assertNull(AppHost.fragment(activity, "frag_news"));
	}
}
