/*
 * Checks that each screen puts one banner into container_ads, wrapped in a container view, and
 * that an Appsfire banner fills the slot when AppNexus requests are made to fail. The shared
 * banner helper waits until the slot holds exactly one child, checks that it is visible and that
 * it shows only the text "Ad", then returns the ad view inside. failAdRequests is a static switch,
 * so it is reset after each test. The interstitial test starts the player screen many times
 * because the app asks for an interstitial only on some starts.
 */
package com.sydarix.germany;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.appnexus.opensdk.MNGBannerAdView;
import com.appnexus.opensdk.MNGInterstitialAdView;
import com.appnexus.opensdk.SDKSettings;
import com.appsfire.adUnitJAR.sdk.AFAdSDKHimonoBannerView;
import com.soltebex.SolteBexFactory;
import com.soltebex.util.MNGFrame;
import com.sydarix.germany.player.ActivityPlayer;
import com.sydarix.germany.team.ActivityTeam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Banners in each activity's container_ads through SolteBexFactory, the project's adapters and MNGContainerView. */
@RunWith(HostRunner.class)
public class AdsTest {

	/**
	 * Runs after every test, because the static switch would otherwise carry a failing state into
	 * the tests that follow.
	 */
	@After
	public void resetAdSwitch() {
		SDKSettings.failAdRequests = false;
	}

	@Test
	public void bannerInMainAndTeamScreens() {
		// The main screen needs no intent, but the team screen needs the team_id and team_name
		// extras.
		assertTrue(banner(AppHost.startMain()) instanceof MNGBannerAdView);
		Intent team = new Intent().putExtra("team_id", "101").putExtra("team_name", "Bayern Munich");
		assertTrue(banner(AppHost.start(ActivityTeam.class, team)) instanceof MNGBannerAdView);
	}

	@Test
	public void appsFireServesTheBannerWhenAppNexusFails() {
		// Even with AppNexus requests failing, the slot must still end up with one container, now
		// holding the Appsfire view.
		SDKSettings.failAdRequests = true;
		assertTrue(banner(AppHost.startMain()) instanceof AFAdSDKHimonoBannerView);
	}

	/** ActivityPlayer asks for an interstitial at random (one start in MADVERTISE_INTERSTITIAL_PERCENTAGE). */
	@Test
	public void playerInterstitialComesThroughTheAdapters() {
		Dialog shown = null;
		// Stops at the first start that leaves a dialog. With the random draw, a run that gets no
		// interstitial in 80 starts fails.
		for (int i = 0; i < 80 && shown == null; i++) {
			Intent player = new Intent().putExtra("player", "").putExtra("team_id", "101")
					.putExtra("player_id", "1").putExtra("player_name", "Manuel Neuer");
			// Only create() runs here, not AppHost.start, so background tasks are not held back
			// and the request must come from creation alone.
			Robolectric.buildActivity(ActivityPlayer.class, player).create();
			AppHost.settle(20);
			shown = ShadowDialog.getLatestDialog();
		}
		assertNotNull(shown);
		assertTrue(shown.isShowing());
		// The interstitial is shown as a dialog, and the first child of its content frame must be
		// the interstitial view, with "Ad" as its only visible text.
		View content = ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content instanceof MNGInterstitialAdView);
		assertEquals(List.of("Ad"), AppHost.visibleTexts(content));
	}

	/** The ad view inside the MNGContainerView that the activity's container_ads shows. */
	private static View banner(Activity activity) {
		ViewGroup ads = (ViewGroup) activity.findViewById(R.id.container_ads);
		// Exactly one child means one ad is attached and none is stacked. The wait runs the looper
		// for up to 5 s while downloads finish.
		assertTrue(AppHost.waitFor(() -> ads.getChildCount() == 1, 5000));
		assertEquals(View.VISIBLE, ads.getVisibility());
		ViewGroup container = (ViewGroup) ads.getChildAt(0);
		// The container class is checked by its name because the test does not reference that
		// class directly.
		assertEquals("com.soltebex.MNGContainerView", container.getClass().getName());
		assertEquals(List.of("Ad"), AppHost.visibleTexts(container));
		return container.getChildAt(0);
	}

	/** The next banner of the activity's ad timer (a tick every 30 s) releases the first ad, whose container has not refreshed. */
	@Test
	public void theNextBannerReleasesTheFirstAd() {
		ActivityMain main = AppHost.startMain();
		ViewGroup first = (ViewGroup) banner(main);
		// The activity's factory field is read by reflection, so the next banner can be asked for
		// now instead of at the next timer tick.
		SolteBexFactory factory = ReflectionHelpers.getField(main, "solteBexBannerAdsFactory");
		// The factory must accept a request for a 320 by 50 frame.
		assertTrue(factory.createBanner(new MNGFrame(320, 50)));
		ViewGroup ads = (ViewGroup) main.findViewById(R.id.container_ads);
		// Waits until the view inside the slot's container is no longer the first ad.
		assertTrue(AppHost.waitFor(() -> ((ViewGroup) ads.getChildAt(0)).getChildAt(0) != first, 5000));
		// The released first ad must be left with no children.
		assertEquals(0, first.getChildCount());
	}
}
