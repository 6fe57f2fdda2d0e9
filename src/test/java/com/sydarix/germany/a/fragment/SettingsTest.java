/*
 * Opens the settings screen from the drawer and checks each row. The news and tweet counts picked
 * in a list dialog are shown, stored and used by the next news download. The rate row stores
 * app_rated and opens the store once, and the share, contact, privacy, about and store rows open
 * their intents or dialogs. The helpers follow one pattern: click a view in the settings fragment,
 * run the looper for 100 ms, then read the latest dialog or drain the started activities.
 */
package com.sydarix.germany.a.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.ActivityMain;
import com.sydarix.germany.AppHost;
import com.sydarix.germany.R;
import com.sydarix.germany.news.NewsFeedTest;

import org.junit.Test;
import com.sydarix.germany.HostRunner;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static com.sydarix.germany.AppHost.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (drawer Settings -> FragmentSettings). */
@RunWith(HostRunner.class)
public class SettingsTest {

	static ActivityMain openSettings() {
		ActivityMain activity = AppHost.startMain();
		activity.findViewById(R.id.drawer_menu_settings_container).performClick();
		// If the fragment is still absent after 5 s, settings returns null and the caller's first
		// click throws.
		AppHost.waitFor(() -> settings(activity) != null, 5000);
		return activity;
	}

	static View settings(ActivityMain activity) {
		FragmentSettings fragment = (FragmentSettings) AppHost.fragment(activity, "frag_settings");
		// Null both while the fragment is not added and before it has a view.
		return fragment == null ? null : fragment.getView();
	}

	static void click(ActivityMain activity, int id) {
		settings(activity).findViewById(id).performClick();
		// Gives the click's dialog or delayed work 100 ms before the caller reads the result.
		AppHost.settle(100);
	}

	static MaterialDialog dialog() {
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	static List<Intent> started(ActivityMain activity) {
		List<Intent> out = new ArrayList<>();
		// Takes started activities off the queue until it is empty, so each call returns only
		// those started since the call before.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
			out.add(i);
		}
		return out;
	}

	@Test
	public void newsAndTweetCountsAreStoredAndUsedByTheNextDownload() {
		ActivityMain activity = openSettings();
		// The news count reads 20 before any choice is made.
		assertEquals("20", text(settings(activity), R.id.sett_container_news_selection));
		click(activity, R.id.sett_container_news);
		// Choosing the first list entry sets the count to 5, which the helper returns as the
		// string "5".
		NewsFeedTest.choose(0);
		click(activity, R.id.sett_container_twitter);
		NewsFeedTest.choose(0);
		assertEquals("5", text(settings(activity), R.id.sett_container_news_selection));
		assertEquals("5", text(settings(activity), R.id.sett_container_twitter_selection));
		assertEquals("5", activity.helper.getNewsNumOfresults());

		activity.findViewById(R.id.drawer_menu_news_container).performClick();
		// Opening the news afterwards must fill both pages with exactly 5 items each, which shows
		// that the next download uses the stored count.
		assertTrue(AppHost.waitFor(() -> NewsFeedTest.count(NewsFeedTest.page(activity, 0)) > 0
				&& NewsFeedTest.count(NewsFeedTest.page(activity, 1)) > 0, 20000));
		assertEquals(5, NewsFeedTest.count(NewsFeedTest.page(activity, 0)));
		assertEquals(5, NewsFeedTest.count(NewsFeedTest.page(activity, 1)));
	}

	@Test
	public void rateStoresTheFlagThanksAndOpensTheStoreOnce() {
		ActivityMain activity = openSettings();
		click(activity, R.id.sett_container_rate);
		// The flag is written to the shared_name preferences as soon as the row is clicked.
		assertTrue(activity.getSharedPreferences(activity.getString(R.string.shared_name), 0).getBoolean("app_rated", false));
		assertTrue(AppHost.visibleTexts(activity.getWindow().getDecorView()).contains("Thank you!"));
		// The store opens after a delay, so 1.5 s pass before exactly one started activity is
		// expected.
		AppHost.settle(1500);
		List<Intent> started = started(activity);
		assertEquals(1, started.size());
		assertEquals("market://details?id=com.sydarix.germany", started.get(0).getDataString());
	}

	@Test
	public void shareContactPrivacyAboutAndStoreRowsOpenTheirDialogsAndPages() {
		ActivityMain activity = openSettings();
		click(activity, R.id.sett_container_share);
		// Share starts a chooser, and the plain-text intent wrapped in its EXTRA_INTENT must end
		// with the app's store address.
		Intent share = started(activity).get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.sydarix.germany"));
		AppHost.menu(activity, R.id.menu_frag_settings_share);
		// The menu item's chooser is read from the application's queue of started activities, not
		// the activity's.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		click(activity, R.id.sett_container_contact);
		assertEquals("Contact", dialog().getTitleView().getText().toString());
		// The email entry starts a chooser around a mailto intent with a fixed subject, and it
		// closes the contact dialog.
		dialog().findViewById(R.id.sett_dialog_contact_email).performClick();
		Intent email = started(activity).get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto", email.getScheme());
		assertEquals("contact@publisher.example", email.getData().getSchemeSpecificPart());
		assertEquals("Germany Football Scores Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertFalse(dialog().isShowing());
		// The dialog is opened again because choosing email closed it; the web entry then opens a
		// page directly.
		click(activity, R.id.sett_container_contact);
		dialog().findViewById(R.id.sett_dialog_contact_web).performClick();
		assertEquals("https://publisher.example", started(activity).get(0).getDataString());

		click(activity, R.id.sett_container_privacy);
		assertEquals("Privacy policy", dialog().getTitleView().getText().toString());
		// About is opened while the privacy dialog is up, and the latest dialog must be About and
		// showing.
		click(activity, R.id.sett_container_about);
		assertEquals("About", dialog().getTitleView().getText().toString());
		assertTrue(dialog().isShowing());

		// The last two rows open store pages directly, with no chooser.
		click(activity, R.id.sett_container_more_apps);
		assertEquals("market://search?q=pub:ExamplePublisher", started(activity).get(0).getDataString());
		click(activity, R.id.sett_container_cocktails);
		assertEquals("market://details?id=com.guru.cocktails", started(activity).get(0).getDataString());
	}
}
