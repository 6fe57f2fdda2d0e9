/*
 * Starts the main screen and, if the system property "day" is set, switches to that day through
 * the calendar dialog. It then lets downloads run for 4 s, prints every visible text and writes a
 * screenshot. The qualifier fixes the screen size, and native graphics mode lets the window really
 * be drawn.
 */
package com.sydarix.germany;

import android.view.View;

import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;

/**
 * The start: hosts the app on Robolectric as a device would. Run by start.sh; the optional
 * system property "day" (yyyy-MM-dd) is picked through the app's own calendar menu.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		ActivityMain activity = AppHost.startMain();
		String day = System.getProperty("day", "");
		if (day.length() > 0) {
			AppHost.menu(activity, R.id.menu_frag_livescore_calendar);
			AppHost.settle(200);
			CaldroidFragment calendar = (CaldroidFragment) AppHost.fragment(activity, "CALDROID_DIALOG_FRAGMENT");
			// The date is parsed as yyyy-MM-dd and passed straight to the calendar's listener, the
			// same as a tap on that day. A malformed value makes parse throw and fails the run.
			calendar.getCaldroidListener().onSelectDate(new SimpleDateFormat("yyyy-MM-dd").parse(day), null);
		}
		AppHost.settle(4000);
		View content = activity.findViewById(android.R.id.content);
		System.out.println("=== Screen of " + activity.getClass().getSimpleName() + " for " + ActivityMain.ACTUAL_DAY + " ===");
		for (String text : AppHost.visibleTexts(content)) {
			System.out.println(text);
		}
		// A failed drawing is printed as a message instead of failing the run.
		String shot = System.getProperty("screenshot", "target/screen.png");
		System.out.println(AppHost.screenshot(activity, shot) ? "Screenshot: " + shot : "Screenshot: the host cannot draw here");
	}
}
