package com.sydarix.germany;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The host's part: builds the app's activities under Robolectric, lets downloads finish and reads the screen. */
public class AppHost {

	/**
	 * Builds the activity as a device orders it: the first frame (pagers creating their pages) comes
	 * before any download answers. Robolectric's slow first lifecycle steps would otherwise deliver a
	 * reply before the pages exist, so background tasks are held until the activity is visible.
	 */
	public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		final List<Runnable> held = new ArrayList<Runnable>();
		final boolean[] open = {false};
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			synchronized (held) {
				if (open[0]) AsyncTask.THREAD_POOL_EXECUTOR.execute(task); else held.add(task);
			}
		});
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		synchronized (held) {
			open[0] = true;
			ShadowPausedAsyncTask.overrideExecutor(null);
			for (Runnable task : held) AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
		}
		return controller.get();
	}

	public static ActivityMain startMain() {
		return start(ActivityMain.class, null);
	}

	/** Runs the main looper while background downloads finish, until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	/** Lets pending work run for a while, for screens whose end state has no single marker. */
	public static void settle(long millis) {
		waitFor(() -> false, millis);
	}

	public static void menu(Activity activity, int itemId) {
		activity.onOptionsItemSelected(new RoboMenuItem(itemId));
	}

	public static Fragment fragment(android.support.v4.app.FragmentActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Every non-empty text of shown TextViews under the view, in drawing order, on screen or not. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts, false);
		return texts;
	}

	/** Every non-empty text on screen under the view, in drawing order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts, true);
		return texts;
	}

	private static void collect(View view, List<String> texts, boolean onScreenOnly) {
		if (view.getVisibility() != View.VISIBLE || (onScreenOnly && !view.getGlobalVisibleRect(new android.graphics.Rect()))) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts, onScreenOnly);
			}
		}
	}

	/** The text of the TextView with this id under root, "" when there is none. */
	public static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	public static List<String> values(View root, int... ids) {
		List<String> values = new ArrayList<String>();
		for (int id : ids) values.add(text(root, id));
		return values;
	}

	/** Draws the activity's window into a PNG; returns false where the host cannot draw. */
	public static boolean screenshot(Activity activity, String path) {
		try {
			View root = activity.getWindow().getDecorView().getRootView();
			int width = root.getWidth() > 0 ? root.getWidth() : 480;
			int height = root.getHeight() > 0 ? root.getHeight() : 800;
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(path)) {
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Throwable e) {
			return false;
		}
	}
}
