/*
 * Shared helper that one Activity creates and then uses for preferences, screen sizing, snackbars
 * and dialogs, time conversion, code-to-label lookup tables and Twitter fetching. The constructor
 * runs in a fixed order: it decodes three configuration strings from an asset, opens the plain and
 * the encrypted SharedPreferences, then measures the display to build layout params that are
 * reused everywhere. The decoded values are shared state: DB_PSSWD becomes the key of the secure
 * preferences, and URL_CONTROLL is the base of the push-registration URL. Persistence goes through
 * Gson JSON strings and one shared Editor. The network and sleep work runs on AsyncTask background
 * threads or on the caller's thread.
 */
package com.sydarix.germany.a.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydarix.germany.R;
import com.sydarix.germany.a.activity.Activity_Parent;
import com.sydarix.objects.ObjectIncident;
import com.sydarix.objects.ObjectTeam;
import com.sydarix.objects.ObjectTeamNamesTwitterYoutube;
import com.sydarix.objects.ObjectTweet;
import com.sydarix.objects.ObjectTweetSearch;
import com.sydarix.objects.ObjectTweeterAuth;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;

public class Helper {
	/**
	 * Shared Gson instance; the Twitter parsers build their own local instances, but the
	 * preference readers and writers use this one.
	 */
	private Gson gson;
	private Context context;
	/**
	 * Encrypted store that holds the team metadata; it is keyed by the DB_PSSWD value that
	 * initShit decodes, so it is only usable after initShit has run.
	 */
	private SecurePreferences prefSecured;

	public Helper(Context ctx) {
		context = ctx;
		gson = new Gson();
		// Load the configuration values from the assets
		initShit();

		// MODE_PRIVATE is a static constant read through the instance; it limits the file to this
		// app's UID.
		pref = ctx.getSharedPreferences(ctx.getResources().getString(R.string.shared_name), ctx.MODE_PRIVATE);
		prefSecured = new SecurePreferences(ctx, ctx.getResources().getString(R.string.shared_secure_name), getSharedPrefString(), true);

		// One Editor is kept for the object's lifetime, and every save method below writes through
		// it and commits at once.
		prefEditor = pref.edit();

		// The cast means the constructor throws ClassCastException unless ctx is an Activity; DW
		// and DH hold the pixel size at construction time and are not refreshed on rotation.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		DW = displaymetrics.widthPixels;
		DH = displaymetrics.heightPixels;

		paramsLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// A margin of one fifth of the width on each side leaves three fifths for content, e.g. DW
		// = 1080 gives 216 px margins and a 648 px wide child.
		paramsLL.setMargins(DW / 5, 0, DW / 5, 0);
		paramsLLTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The 7 dp top margin is converted to pixels and truncated, e.g. 14 px at density 2.0.
		paramsLLTop.setMargins(DW / 5, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()), DW / 5, 0);
		paramsRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		paramsRL.setMargins(DW / 5, 0, DW / 5, 0);
		// The same side margins as paramsRL, but with a fixed height of 95 dp from
		// getDensityPixels.
		paramsRLMatch = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getDensityPixels(95));
		paramsRLMatch.setMargins(DW / 5, 0, DW / 5, 0);
		paramsRLTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		paramsRLTop.setMargins(DW / 5, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()), DW / 5, 0);

	}

	private void initShit() {
		try {
			String tmp_loaded = loadFileFromAssets();
			String keys = null;
			// DEOBFS
			String baseKey = deObfuscateString(tmp_loaded);
			// BASE64
			keys = fromBase64String(baseKey);
			// DECRYPT
			keys = decryptStringInitial(keys);

			// The array must hold at least three strings; a shorter array throws
			// IndexOutOfBoundsException, which the empty catch absorbs after the earlier fields
			// are set.
			ArrayList<String> list = gson.fromJson(keys, new TypeToken<ArrayList<String>>() {
			}.getType());
			DB_PSSWD = list.get(0);
			URL_CONTROLL = list.get(1);
			URL_STATIC = list.get(2);

		} catch (Exception e) {
		}

	}

	/**
	 * Masks out only the size bits of screenLayout, so both LARGE and XLARGE screens count as
	 * tablets while SMALL and NORMAL do not.
	 */
	public boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}


	/**
	 * Reads the whole asset into one buffer sized by available() and turns it into a String with
	 * the platform default charset; on IOException it returns the empty string, which makes the
	 * later stages fail and be caught.
	 */
	private String loadFileFromAssets() {
		String tContents = "";

		try {

			Context context = this.context;
			InputStream tStream = context.getAssets().open("fonts/Roboto-Thin.ttf");
			// Grab our resource data from the Input Stream
			int tSize = tStream.available();

			// Create a buffer for the assets data
			byte[] buffer = new byte[tSize];
			tStream.read(buffer);
			tStream.close();
			// Place the bytes data into a string
			tContents = new String(buffer);

		} catch (IOException e) {
		}
		return tContents;
	}




	/**
	 * For each stride d from 9 down to 3, the characters at indices 0, d, 2d, ..., s rotate by one
	 * slot: the one at s ends at 0 and each other one moves up by d. For example, with length 10
	 * and d = 3, the values at 0, 3, 6, 9 (v0, v3, v6, v9) end as v9, v0, v3, v6. Other indices
	 * are never touched, and an empty input comes back empty.
	 */
	private String deObfuscateString(String inputOrig) {

		char[] input = inputOrig.toCharArray();

		for (int d = 9; d > 2; d--) {
			// s is the largest multiple of d that is not above the last index, e.g. length 10 and
			// d = 4 gives 9 - 1 = 8.
			int s = input.length - (input.length - 1) % d - 1;
			for (int a = s; a > 0; a -= d) {
				// a is always a positive multiple of d inside the loop, so this check always
				// holds; each swap carries the element from the top slot one step further down.
				if (a - d >= 0) {
					char temp = input[a - d];
					input[a - d] = input[a];
					input[a] = temp;
				}
			}
		}

		return String.valueOf(input);
	}


	private String fromBase64String(String input) {

		// Decodes to bytes and builds a String with the platform default charset; that string is
		// itself Base64 text, which decryptStringInitial decodes again.
		String result = new String(Base64.decode(input, Base64.DEFAULT));

		return result;
	}

	/**
	 * Supplies the RC4 key for decryptStringInitial as the text of a string resource; changing
	 * that resource changes the key and breaks decoding of the asset.
	 */
	public String getKeyInitial() {

		return context.getResources().getString(R.string.rate_app_dialog);


	}


	/**
	 * Base64-decodes the input, then RC4-decrypts it in one update call (RC4 is a stream cipher,
	 * so the output has the same length as the input) and reads the result as UTF-8. Any failure,
	 * including a bad key or bad Base64, returns the empty string.
	 */
	private String decryptStringInitial(String input) {

		String s = "";

		try {

			byte[] base64Text = base64IntoArray(input);

			// The key bytes are the resource text encoded as ASCII, so any non-ASCII characters in
			// it would be replaced before use.
			SecretKeySpec rc4Key = new SecretKeySpec(getKeyInitial().getBytes("ASCII"), "RC4");
			Cipher rc4Decrypt = Cipher.getInstance("RC4");

			rc4Decrypt.init(Cipher.DECRYPT_MODE, rc4Key);
			byte[] clearText2 = rc4Decrypt.update(base64Text);

			s = new String(clearText2, "UTF8");

		} catch (Exception e) {
		}
		return s;
	}


	/**
	 * parent must be an Activity_Parent, whose preloaded typeface is reused here; any other
	 * Activity throws ClassCastException.
	 */
	public void setBoldTypeface(Activity parent, TextView textView) {
		textView.setTypeface(((Activity_Parent) parent).TYPEFACE_ROOBOT_MEDIUM);
	}



	/**
	 * Reads the JSON map stored under "fav_teams"; a missing key gives null, Gson turns null input
	 * into a null map, and that becomes an empty map, so callers never receive null.
	 */
	public HashMap<String, ObjectTeam> getFavTeams() {
		HashMap<String, ObjectTeam> mapTeams = new HashMap<>();
		String stringReesults = pref.getString("fav_teams", null);
		Type collectionType = new TypeToken<HashMap<String, ObjectTeam>>() {
		}.getType();
		mapTeams = gson.fromJson(stringReesults, collectionType);
		if (mapTeams == null) {
			mapTeams = new HashMap<>();
		}
		return mapTeams;
	}

	/**
	 * Replaces the whole stored map; commit writes synchronously on the calling thread.
	 */
	public void saveMapFavTeams(HashMap<String, ObjectTeam> input) {
		prefEditor.putString("fav_teams", gson.toJson(input));
		prefEditor.commit();
	}

	/**
	 * Same scheme as getFavTeams but under its own key, so the favourite and notification team
	 * sets are stored separately.
	 */
	public HashMap<String, ObjectTeam> getNotifTeams() {
		HashMap<String, ObjectTeam> mapTeams = new HashMap<>();
		String stringReesults = pref.getString("HASH_MAP_NOTIFICATION_TEAMS", null);
		Type collectionType = new TypeToken<HashMap<String, ObjectTeam>>() {
		}.getType();
		mapTeams = gson.fromJson(stringReesults, collectionType);
		if (mapTeams == null) {
			mapTeams = new HashMap<>();
		}
		return mapTeams;
	}

	public void saveMapNotifTeams(HashMap<String, ObjectTeam> input) {
		prefEditor.putString("HASH_MAP_NOTIFICATION_TEAMS", gson.toJson(input));
		prefEditor.commit();
	}


	/**
	 * Fade from fully transparent to opaque over length milliseconds; the caller must start it on
	 * a view.
	 */
	public Animation animIn(final int length) {
		Animation anim1 = new AlphaAnimation(0.0f, 1.0f);
		anim1.setDuration(length);
		return anim1;
	}

	public Animation animOut(final int length) {
		Animation anim1 = new AlphaAnimation(1.0f, 0.0f);
		anim1.setDuration(length);
		return anim1;
	}

	/**
	 * Returns -1 for null, empty, non-numeric or out-of-range input, so -1 cannot be told apart
	 * from a real -1.
	 */
	public Long longValueOf(String input) {

		Long integer = new Long(-1);

		try {
			integer = Long.valueOf(input);
		} catch (Exception e) {
		}

		return integer;
	}

	/**
	 * Strips every non-digit before parsing, e.g. "12'+3" becomes 123 and "-5" becomes 5. Input
	 * with no digits, null, or more digits than fit in an int returns 0.
	 */
	public Integer integerValueOf(String input) {

		Integer integer = 0;

		try {
			integer = Integer.valueOf(input.replaceAll("[^0-9]", ""));
		} catch (Exception e) {
		}

		return integer;
	}

	/**
	 * Multiplies by the screen density and truncates, e.g. 95 dp at density 3.0 gives 285 px.
	 */
	public int getDensityPixels(int input) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, input, context.getResources().getDisplayMetrics());
	}

	/**
	 * Like getDensityPixels, but scales by the scaled density, which includes the user's font-size
	 * setting.
	 */
	public int getScaledPixels(int input) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, input, context.getResources().getDisplayMetrics());
	}

	/**
	 * Field initializers run before the constructor body even though this one is declared far
	 * below it, so DB_PSSWD is the empty string when initShit starts and keeps whatever initShit
	 * assigns.
	 */
	private String DB_PSSWD = "";

	private String getSharedPrefString() {
		return DB_PSSWD;
	}

	/**
	 * Both URLs stay null until initShit has decoded them successfully.
	 */
	private String URL_STATIC;
	private String URL_CONTROLL;

	public String getUrlStatic() {
		return URL_STATIC;
	}

	public String getUrlWS() {
		return URL_CONTROLL;
	}


	/**
	 * lenght is the display time in milliseconds; any failure while building or showing the
	 * snackbar is only logged.
	 */
	public void showSnackbarError(int lenght) {
		try {
			SnackbarManager.show(Snackbar
					.with(context).type(SnackbarType.MULTI_LINE).duration(lenght)
					.text(context.getResources().getString(R.string.msg_error_ocurred))
			);
		} catch (Exception e) {
			Log.e("showSnackbarError", "error showwing snackar");

		}
	}

	/**
	 * Fixed 1.5-second single-line message read from resources.
	 */
	public void showSnackbarNoInternet() {
		try {
			SnackbarManager.show(Snackbar
					.with(context).type(SnackbarType.SINGLE_LINE).duration(1500)
					.text(context.getResources().getString(R.string.str_activity_main_no_internet))
			);
		} catch (Exception e) {
			Log.e("showSnackbarError", "error showwing snackar");

		}
	}


	public void showSnackbar(int lenght, String text) {
		try {
			SnackbarManager.show(Snackbar
					.with(context).type(SnackbarType.MULTI_LINE).duration(lenght)
					.text(text)
			);
		} catch (Exception e) {
			Log.e("showSnackbarError", "error showwing snackar");
		}
	}

	/**
	 * The action label is tinted with the indigo colour resource; the click listener body is
	 * empty.
	 */
	public void showSnackbarLogin(int lenght) {
		try {
			SnackbarManager.show(Snackbar
					.with(context).type(SnackbarType.MULTI_LINE).duration(lenght)
					.text("Please Login").actionLabel("Login").actionColorResource(R.color.material_indigo_100).actionListener(new ActionClickListener() {
						@Override
						public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
						}
					}));
		} catch (Exception e) {
			Log.e("showSnackbarError", "error showwing snackar");
		}
	}

	/**
	 * Public so other classes can read and write the same preferences file; writes should go
	 * through prefEditor and commit, as the save methods here do.
	 */
	public SharedPreferences pref;
	public SharedPreferences.Editor prefEditor;

	/**
	 * Stores any object as JSON under the given key in the plain preferences; read it back with
	 * pref.getString and a Gson call with the matching type.
	 */
	public void storeObject(String filename, Object object) {
		prefEditor.putString(filename, gson.toJson(object));
		prefEditor.commit();
	}


	/**
	 * Strings longer than 20 characters keep their first 16 and get "..." appended, so a
	 * 25-character name becomes 19 characters; a null input throws NullPointerException.
	 */
	public String shortenIngredientForChart(String input) {
		int MAX_LENGTH = 20;
		if (input.length() > MAX_LENGTH) {
			return input.substring(0, MAX_LENGTH - 4) + "...";
		}
		return input;
	}

	public int randInt(int min, int max) {
		Random rand = new Random();
		// Both bounds are inclusive: nextInt(max - min + 1) yields 0 to max - min, e.g. randInt(1,
		// 5) calls nextInt(5) and returns 1 to 5; max < min makes the bound non-positive and
		// throws IllegalArgumentException.
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}

	/**
	 * Inflates zlib-compressed bytes in 160 KB chunks and decodes the result as UTF-8. An
	 * IOException, such as corrupt data, is rethrown as an unchecked AssertionError, so callers
	 * get no checked exception to handle.
	 */
	public static String decompress(byte[] bytes) {
		InputStream in = new InflaterInputStream(new ByteArrayInputStream(bytes));

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[16 * 10 * 1024];
			int len;
			while ((len = in.read(buffer)) > 0)
				baos.write(buffer, 0, len);
			return new String(baos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}


	/**
	 * Opens a blocking connection on the calling thread, so it must not run on the main thread. An
	 * IOException, or content that is no image, returns null.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			Log.e("getBitmapFromURL", String.valueOf(myBitmap));
			return myBitmap;
		} catch (IOException e) {
			return null;
		}
	}


	private String base64IntoString(byte[] input) {

		// DEFAULT inserts line breaks into long output, so the text is not suitable for
		// single-line uses such as HTTP headers.
		String result = Base64.encodeToString(input, Base64.DEFAULT);

		return result;
	}

	private byte[] base64IntoArray(String input) {

		byte[] result = Base64.decode(input, Base64.DEFAULT);

		return result;
	}


	/**
	 * Compresses to JPEG at quality 80, which drops any alpha channel, then returns line-wrapped
	 * Base64 text.
	 */
	public String encodeTobase64(Bitmap image) {
		Bitmap immagex = image;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		immagex.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

		return imageEncoded;
	}

	/**
	 * Counts a network that is still connecting as online; a null context or any exception gives
	 * false.
	 */
	public boolean isDeviceOnline(Context context) {
		boolean isAvailable = false;
		try {
			if (context != null) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnectedOrConnecting()) {
					isAvailable = true;
				}
			}
		} catch (Exception ex) {
		}
		return isAvailable;
	}

	/**
	 * The installed factory is process-wide and affects every HttpsURLConnection opened
	 * afterwards, including in getBitmapFromURL; it has no effect on the Apache DefaultHttpClient
	 * used by getResponseBody. A failure is only printed.
	 */
	public void trust() {
		try {
			// Install a TLS context backed by the platform's default trust managers
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Tries the market: scheme first; only when no installed app handles it does it open the web
	 * store page, and a failure of that second launch propagates to the caller.
	 */
	public void goToGooglePlayStore() {
		String appPackageName = context.getResources().getString(R.string.app_package);
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		}
	}
	/**
	 * Once "app_rated" is true the dialog never appears again. Otherwise each call shows it with a
	 * chance of 1 in Constants.RATE_APP_MAX_RANDOM; with a maximum of 5, for example, that is 20
	 * percent.
	 */
	public void manageDialogRateApp(){

		boolean notRated = !(pref.getBoolean("app_rated", false));
		if (notRated) {
			int showDialog = randInt(1, Constants.RATE_APP_MAX_RANDOM);
			if (showDialog == 1) {
				showDialogRateApp();
			}
		}
	}

	// Show the dialog

	public void showDialogRateApp() {
		// The three buttons differ in what they persist: the positive one sets "app_rated" and
		// starts the thank-you-then-store sequence, the neutral one sets the flag only, and the
		// negative one stores nothing, so manageDialogRateApp may show the dialog again.
		MaterialDialog dialog = new MaterialDialog.Builder(context)
				.title(context.getResources().getString(R.string.feedback))
				.customView(R.layout.dialog_rate_app, true)
				.positiveText(context.getResources().getString(R.string.sure_rate))
				.negativeText(context.getResources().getString(R.string.not_now))
				.neutralText(context.getResources().getString(R.string.never))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						// rate app
						prefEditor.putBoolean("app_rated", true);
						prefEditor.commit();
						// Runs on the thread pool executor, so the 800 ms wait is not queued
						// behind other AsyncTasks on the default serial executor.
						new AsyncThankYouForrating().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						// no thanks

					}

					@Override
					public void onNeutral(MaterialDialog dialog) {
						super.onNeutral(dialog);
						// never
						prefEditor.putBoolean("app_rated", true);
						prefEditor.commit();
					}

				}).build();
		dialog.show();
	}

	/**
	 * Nothing is stored, so the dialog appears every time it is called; the positive button goes
	 * straight to the store listing.
	 */
	public void showDialogUpdateApp() {

		MaterialDialog dialog = new MaterialDialog.Builder(context)
				.title(context.getResources().getString(R.string.update_available))
				.customView(R.layout.dialog_update_app, true)
				.positiveText(context.getResources().getString(R.string.yes))
				.negativeText(context.getResources().getString(R.string.not_now))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						// launch app
						goToGooglePlayStore();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						// no thanks
					}

				}).build();
		dialog.show();
	}
	/**
	 * Shows the thank-you snackbar on the UI thread, sleeps 800 ms on a worker thread so the
	 * message is seen, then opens the store from onPostExecute on the UI thread. The returned
	 * Boolean is ignored.
	 */
	public class AsyncThankYouForrating extends AsyncTask<InputStream, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			showSnackbar(1500,context.getResources().getString(R.string.thank_you)) ;
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean parsingError) {
			goToGooglePlayStore();
		}
	}

	/**
	 * Up to two decimals, with trailing zeros dropped and half-even rounding, e.g. 3.456 gives
	 * "3.46" and 3.0 gives "3"; DecimalFormat is not thread-safe, so this shared instance should
	 * be used from one thread.
	 */
	public DecimalFormat df2places = new DecimalFormat("#.##");;
	public DecimalFormat df1places = new DecimalFormat("#.#");;


	/**
	 * Each params object is one shared instance; assigning it to several views means a change made
	 * through one of them affects all of them.
	 */
	public LinearLayout.LayoutParams paramsLL;
	public LinearLayout.LayoutParams paramsLLTop;
	public RelativeLayout.LayoutParams paramsRL;
	public RelativeLayout.LayoutParams paramsRLMatch;
	public RelativeLayout.LayoutParams paramsRLTop;
	public int DW;
	public int DH;

	/**
	 * Shows a goodbye snackbar, waits 1.5 seconds on a worker thread, then kills the app's own
	 * process from the UI thread, without finishing any Activity.
	 */
	public class AsyncShutDown extends AsyncTask<InputStream, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			showSnackbar(1500,context.getResources().getString(R.string.thank_you_for_using_app));

		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean parsingError) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}



	/**
	 * The background step does nothing, so the effect is only to defer setting the view visible
	 * and fading it in until the task completes on the UI thread; a null view is ignored.
	 */
	public class AsyncMakeViewVisible extends AsyncTask<InputStream, Void, Boolean> {
		View view = null;

		public AsyncMakeViewVisible(View view) {
			this.view = view;
		}

		@Override
		protected void onPreExecute() {}

		@Override
		protected Boolean doInBackground(InputStream... params) {

			return false;
		}

		@Override
		protected void onPostExecute(Boolean parsingError) {
			if (view != null) {
				view.setVisibility(View.VISIBLE);
				view.startAnimation(animIn(Constants.USER_PROFILE_ANIMATION_lENGHT));
			}
		}
	}



	public String getMonth(int month) {

		// month is 1-based, e.g. 1 gives the first month name in the default locale; 0 throws
		// ArrayIndexOutOfBoundsException.
		return new DateFormatSymbols().getMonths()[month - 1];
	}

	/**
	 * Builds a feed path prefix from the device's raw UTC offset in whole hours, lowered by one
	 * hour when daylight time is not in effect now. At raw offset +1 h this gives
	 * "live_days_new/100_" in summer and "live_days_new/000_" in winter; at -5 h in winter it
	 * gives "-600_". Division truncates toward zero, so +5:30 counts as 5.
	 */
	public String TimeZoneGmtPreffix() {
		String TimeZone = "live_days/";
		try {
			String timezonePreffix = "";
			if (java.util.TimeZone.getDefault().inDaylightTime(new Date())) {
				timezonePreffix = String.valueOf(java.util.TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60) + "00" + "_";
			} else {
				timezonePreffix = String.valueOf((java.util.TimeZone.getDefault().getRawOffset() - 3600000) / 1000 / 60 / 60) + "00" + "_";
			}
			TimeZone = "live_days_new/" + timezonePreffix;
		} catch (Exception e) {
		}
		return TimeZone;
	}





	/**
	 * Parses "yyyy-MM-dd HH:mm" as Europe/Copenhagen local time and formats only the HH:mm in the
	 * device's default zone, e.g. a winter 18:30 in Copenhagen (UTC+1) shows as 17:30 on a device
	 * set to UTC. Unparseable input leaves dt null, and the format call then throws
	 * NullPointerException to the caller.
	 */
	public String resolveTimeNew(String input) {
		String tm = input;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
		Date dt = null;
		try {
			dt = sdf.parse(tm);// Note that this variable is a Date.
			sdf.format(dt);
		} catch (Exception e) {
			// Error
			e.printStackTrace();
		}
		// Just to be sure we are in the correct tz:

		Calendar cl = Calendar.getInstance();
		// Calendar.getInstance uses the default zone, so this is the device's current time zone
		// setting.
		TimeZone z = cl.getTimeZone();

		sdf = new SimpleDateFormat("HH:mm");
		sdf.setTimeZone(z);
		String result = sdf.format(dt);



		return result;
	}


	/**
	 * Same conversion as resolveTimeNew, but the input pattern is "dd.MM.yyyy HH:mm".
	 */
	public String resolveTime(String input) {
		String tm = input;
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
		Date dt = null;
		try {
			dt = sdf.parse(tm);// Note that this variable is a Date.
			sdf.format(dt);
		} catch (Exception e) {
			// Error
			e.printStackTrace();
		}
		// Just to be sure we are in the correct tz:

		Calendar cl = Calendar.getInstance();
		TimeZone z = cl.getTimeZone();

		sdf = new SimpleDateFormat("HH:mm");
		sdf.setTimeZone(z);
		String result = sdf.format(dt);



		return result;
	}


	/**
	 * Input and output share the "dd.MM.yyyy HH:mm" pattern and only the zone changes, so the date
	 * can roll over, e.g. a winter 23:30 in Copenhagen becomes 01:30 of the next day on a UTC+3
	 * device.
	 */
	public String resolveDateTime(String input) {
		String tm = input;
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
		Date dt = null;
		try {
			dt = sdf.parse(tm);// Note that this variable is a Date.
			sdf.format(dt);
		} catch (Exception e) {
			// Error
			e.printStackTrace();
		}
		// Just to be sure we are in the correct tz:

		Calendar cl = Calendar.getInstance();
		TimeZone z = cl.getTimeZone();

		sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		sdf.setTimeZone(z);
		String result = sdf.format(dt);



		return result;
	}

	/**
	 * Shifts the Copenhagen time into the device zone before dropping the time, so the returned
	 * date is the device-local day, which can differ from the input's day.
	 */
	public String resolveDate(String input) {
		String tm = input;
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
		Date dt = null;
		try {
			dt = sdf.parse(tm);// Note that this variable is a Date.
			sdf.format(dt);
		} catch (Exception e) {
			// Error
			e.printStackTrace();
		}
		// Just to be sure we are in the correct tz:

		Calendar cl = Calendar.getInstance();
		TimeZone z = cl.getTimeZone();

		sdf = new SimpleDateFormat("dd.MM.yyyy");
		sdf.setTimeZone(z);
		String result = sdf.format(dt);



		return result;
	}




	/**
	 * Unlike integerValueOf, nothing is stripped, so "12a", null and overflow all give 0.
	 */
	public int integerValue(String object) {
		int id = 0;
		try {
			id = Integer.valueOf(object);
		} catch (Exception ex) {
		}

		return id;
	}








	/**
	 * Maps a country id to a flag asset file name. The checks are separate ifs rather than
	 * else-ifs, so all of them run and the last match wins; an id matching none of them, or one of
	 * the ids listed with "flag_world", gives "flag_world.png". Different ids may share one flag,
	 * e.g. 107 and 108.
	 */
	public String resolveFlagUrl(int countryFK) {

		String result = "flag_world";

		if (countryFK == 71) {
			result = "flag_albania";
		}
		if (countryFK == 85) {
			result = "flag_algeria";
		}

		if (countryFK == 76) {
			result = "flag_andorra";
		}

		if (countryFK == 119) {
			result = "flag_angola";
		}

		if (countryFK == 192) {
			result = "flag_antigua_and_barbuda";
		}

		if (countryFK == 48) {
			result = "flag_argentina";
		}

		if (countryFK == 72) {
			result = "flag_armenia";
		}

		if (countryFK == 39) {
			result = "flag_australia";
		}

		if (countryFK == 34) {
			result = "flag_austria";
		}

		if (countryFK == 64) {
			result = "flag_azerbaijan";
		}

		if (countryFK == 144) {
			result = "flag_bahrain";
		}

		if (countryFK == 149) {
			result = "flag_barbados";
		}

		if (countryFK == 57) {
			result = "flag_belarus";
		}

		if (countryFK == 14) {
			result = "flag_belgium";
		}

		if (countryFK == 131) {
			result = "flag_benin";
		}

		if (countryFK == 183) {
			result = "flag_bermuda";
		}

		if (countryFK == 81) {
			result = "flag_bolivia";
		}

		if (countryFK == 70) {
			result = "flag_bosnia_and_herzegovina";
		}

		if (countryFK == 151) {
			result = "flag_botswana";
		}

		if (countryFK == 51) {
			result = "flag_brazil";
		}

		if (countryFK == 56) {
			result = "flag_bulgaria";
		}

		if (countryFK == 110) {
			result = "flag_burkina_faso";
		}

		if (countryFK == 32) {
			result = "flag_cameroon";
		}

		if (countryFK == 23) {
			result = "flag_canada";
		}


		if (countryFK == 153) {
			result = "flag_cape_verde";
		}

		if (countryFK == 209) {
			result = "flag_chad";
		}


		if (countryFK == 77) {
			result = "flag_chile";
		}

		if (countryFK == 125) {
			result = "flag_china";
		}

		if (countryFK == 78) {
			result = "flag_colombia";
		}

		if (countryFK == 107) {
			result = "flag_democratic_republic_of_the_congo";
		}

		if (countryFK == 117) {
			result = "flag_costa_rica";
		}

		if (countryFK == 44) {
			result = "flag_croatia";
		}

		if (countryFK == 137) {
			result = "flag_cuba";
		}

		if (countryFK == 59) {
			result = "flag_cyprus";
		}

		if (countryFK == 19) {
			result = "flag_czech_republic";
		}

		if (countryFK == 1) {
			result = "flag_denmark";
		}

		if (countryFK == 108) {
			result = "flag_democratic_republic_of_the_congo";
		}

		if (countryFK == 80) {
			result = "flag_ecuador";
		}

		if (countryFK == 31) {
			result = "flag_egypt";
		}

		if (countryFK == 116) {
			result = "flag_el_salvador";
		}

		if (countryFK == 2) {
			result = "flag_england";
		}

		if (countryFK == 60) {
			result = "flag_estonia";
		}

		if (countryFK == 67) {
			result = "flag_faroes";
		}

		if (countryFK == 94) {
			result = "flag_fiji";
		}

		if (countryFK == 24) {
			result = "flag_finland";
		}

		if (countryFK == 5) {
			result = "flag_france";
		}

		if (countryFK == 152) {
			result = "flag_gabon";
		}

		if (countryFK == 205) {
			result = "flag_gambia";
		}

		if (countryFK == 55) {
			result = "flag_georgia";
		}

		if (countryFK == 3) {
			result = "flag_germany";
		}

		if (countryFK == 102) {
			result = "flag_ghana";
		}

		if (countryFK == 213) {
			result = "flag_world";
		}

		if (countryFK == 33) {
			result = "flag_greece";
		}

		if (countryFK == 229) {
			result = "flag_world";
		}

		if (countryFK == 136) {
			result = "flag_guatemala";
		}

		if (countryFK == 146) {
			result = "flag_guinea";
		}

		if (countryFK == 139) {
			result = "flag_haiti";
		}

		if (countryFK == 118) {
			result = "flag_honduras";
		}

		if (countryFK == 128) {
			result = "flag_hong_kong";
		}

		if (countryFK == 26) {
			result = "flag_hungary";
		}

		if (countryFK == 69) {
			result = "flag_iceland";
		}

		if (countryFK == 133) {
			result = "flag_india";
		}

		if (countryFK == 141) {
			result = "flag_indonesia";
		}

		if (countryFK == 11) {
			result = "flag_world";
		}

		if (countryFK == 122) {
			result = "flag_iran";
		}

		if (countryFK == 123) {
			result = "flag_iraq";
		}

		if (countryFK == 45) {
			result = "flag_ireland";
		}

		if (countryFK == 38) {
			result = "flag_israel";
		}

		if (countryFK == 4) {
			result = "flag_italy";
		}

		if (countryFK == 111) {
			result = "flag_cote_d_ivoire";
		}

		if (countryFK == 112) {
			result = "flag_jamaica";
		}

		if (countryFK == 25) {
			result = "flag_japan";
		}

		if (countryFK == 127) {
			result = "flag_jordan";
		}

		if (countryFK == 129) {
			result = "flag_kazakhstan";
		}

		if (countryFK == 147) {
			result = "flag_kenya";
		}

		if (countryFK == 87) {
			result = "flag_kuwait";
		}

		if (countryFK == 61) {
			result = "flag_latvia";
		}

		if (countryFK == 160) {
			result = "flag_lebanon";
		}

		if (countryFK == 175) {
			result = "flag_lesotho";
		}

		if (countryFK == 66) {
			result = "flag_lithuania";
		}

		if (countryFK == 41) {
			result = "flag_luxembourg";
		}

		if (countryFK == 68) {
			result = "flag_macedonia";
		}

		if (countryFK == 120) {
			result = "flag_madagascar";
		}

		if (countryFK == 109) {
			result = "flag_malawi";
		}

		if (countryFK == 89) {
			result = "flag_malaysia";
		}

		if (countryFK == 126) {
			result = "flag_mali";
		}

		if (countryFK == 54) {
			result = "flag_malta";
		}

		if (countryFK == 138) {
			result = "flag_world";
		}

		if (countryFK == 178) {
			result = "flag_mauritius";
		}

		if (countryFK == 114) {
			result = "flag_mexico";
		}

		if (countryFK == 65) {
			result = "flag_moldova";
		}

		if (countryFK == 230) {
			result = "flag_montenegro";
		}

		if (countryFK == 52) {
			result = "flag_morocco";
		}

		if (countryFK == 215) {
			result = "flag_mozambique";
		}

		if (countryFK == 42) {
			result = "flag_ireland";
		}

		if (countryFK == 105) {
			result = "flag_namibia";
		}

		if (countryFK == 9) {
			result = "flag_netherlands";
		}

		if (countryFK == 93) {
			result = "flag_new_zealand";
		}

		if (countryFK == 115) {
			result = "flag_nicaragua";
		}

		if (countryFK == 30) {
			result = "flag_nigeria";
		}

		if (countryFK == 7) {
			result = "flag_norway";
		}

		if (countryFK == 134) {
			result = "flag_oman";
		}

		if (countryFK == 163) {
			result = "flag_pakistan";
		}

		if (countryFK == 157) {
			result = "flag_palestine";
		}

		if (countryFK == 143) {
			result = "flag_panama";
		}

		if (countryFK == 82) {
			result = "flag_paraguay";
		}

		if (countryFK == 83) {
			result = "flag_peru";
		}

		if (countryFK == 47) {
			result = "flag_poland";
		}

		if (countryFK == 12) {
			result = "flag_portugal";
		}

		if (countryFK == 142) {
			result = "flag_puerto_rico";
		}

		if (countryFK == 91) {
			result = "flag_qatar";
		}

		if (countryFK == 21) {
			result = "flag_romania";
		}

		if (countryFK == 22) {
			result = "flag_russia";
		}

		if (countryFK == 145) {
			result = "flag_rwanda";
		}

		if (countryFK == 73) {
			result = "flag_san_marino";
		}

		if (countryFK == 63) {
			result = "flag_saudi_arabia";
		}

		if (countryFK == 15) {
			result = "flag_scotland";
		}

		if (countryFK == 106) {
			result = "flag_senegal";
		}

		if (countryFK == 20) {
			result = "flag_serbia";
		}

		if (countryFK == 104) {
			result = "flag_sierra_leone";
		}

		if (countryFK == 90) {
			result = "flag_singapore";
		}

		if (countryFK == 62) {
			result = "flag_slovakia";
		}

		if (countryFK == 17) {
			result = "flag_slovenia";
		}

		if (countryFK == 169) {
			result = "flag_solomon_islands";
		}

		if (countryFK == 28) {
			result = "flag_south_africa";
		}

		if (countryFK == 88) {
			result = "flag_south_korea";
		}

		if (countryFK == 8) {
			result = "flag_spain";
		}

		if (countryFK == 165) {
			result = "flag_world";
		}

		if (countryFK == 101) {
			result = "flag_sudan";
		}

		if (countryFK == 210) {
			result = "flag_swaziland";
		}

		if (countryFK == 6) {
			result = "flag_sweden";
		}

		if (countryFK == 37) {
			result = "flag_switzerland";
		}

		if (countryFK == 158) {
			result = "flag_syria";
		}

		if (countryFK == 168) {
			result = "flag_world";
		}

		if (countryFK == 95) {
			result = "flag_taiwan";
		}

		if (countryFK == 218) {
			result = "flag_tanzania";
		}

		if (countryFK == 50) {
			result = "flag_thailand";
		}

		if (countryFK == 99) {
			result = "flag_togo";
		}

		if (countryFK == 113) {
			result = "flag_trinidad_and_tobago";
		}

		if (countryFK == 29) {
			result = "flag_tunisia";
		}

		if (countryFK == 13) {
			result = "flag_turkey";
		}

		if (countryFK == 35) {
			result = "flag_united_arab_emirates";
		}

		if (countryFK == 154) {
			result = "flag_uganda";
		}

		if (countryFK == 53) {
			result = "flag_ukraine";
		}

		if (countryFK == 79) {
			result = "flag_uruguay";
		}

		if (countryFK == 16) {
			result = "flag_united_states";
		}

		if (countryFK == 130) {
			result = "flag_uzbekistan";
		}

		if (countryFK == 167) {
			result = "flag_vanuatu";
		}

		if (countryFK == 84) {
			result = "flag_venezuela";
		}

		if (countryFK == 155) {
			result = "flag_vietnam";
		}

		if (countryFK == 58) {
			result = "flag_wales";
		}

		if (countryFK == 148) {
			result = "flag_yemen";
		}

		if (countryFK == 100) {
			result = "flag_zambia";
		}

		if (countryFK == 92) {
			result = "flag_zimbabwe";
		}







		// The suffix is added to every result, including the fallback.
		return result + ".png";
	}


	/**
	 * Codes 1 to 13; 6, 8 and 13 return fixed English text instead of resources, 11 and 12 return
	 * empty text, and any other code also returns empty text.
	 */
	public String resolvePosition(int pos) {
		String result = "";
		if (pos == 1) {
			result = context.getResources().getString(R.string.str_squad_keeper);
		}
		else if (pos == 2) {
			result = context.getResources().getString(R.string.str_squad_defender);
		}
		else if (pos == 3) {
			result = context.getResources().getString(R.string.str_squad_midfielder);
		}
		else if (pos == 4) {
			result = context.getResources().getString(R.string.str_squad_forward);
		}
		else if (pos == 5) {
			result = context.getResources().getString(R.string.str_squad_substitute);
		}
		else if (pos == 6) {
			result = "Unknow";
		}
		else if (pos == 7) {
			result = context.getResources().getString(R.string.str_squad_injured);
		}
		else if (pos == 8) {
			result = "Suspended";
		}
		else if (pos == 9) {
			result = context.getResources().getString(R.string.str_squad_unavailable);
		}
		else if (pos == 10) {
			result = context.getResources().getString(R.string.str_squad_coach);
		}
		else if (pos == 11) {
			result = "";
		}
		else if (pos == 12) {
			result = "";
		}
		else if (pos == 13) {
			result = "Doubtful";
		}

		return result;
	}


	/**
	 * Returns a bracketed English qualifier for special goal and penalty incidents; any other
	 * code, including 7, gives an empty string.
	 */
	public String resolveIncidentString(int type) {
		String result = "";

		if (type == 8) {
			result = "(Penalty)";
		}
		else if (type == 9) {
			result = "(Penalty missed)";
		}
		else if (type == 34) {
			result = "(Assist)";
		}
		else if (type == 35) {
			result = "(Assist 2nd)";
		}
		else if (type == 10) {
			result = "(Own goal)";
		}
		else if (type == 11) {
			result = "(Penalty shootout missed)";
		}
		else if (type == 12) {
			result = "(Penalty shootout scored)";
		}
		else if (type == 18) {
			result = "(Extratime Goal)";
		}
		else if (type == 19) {
			result = "(Extratime missed penalty)";
		}
		else if (type == 28) {
			result = "(Extratime penalty scored)";
		}
		else if (type == 41) {
			result = "(Extratime own goal)";
		}


		return result;
	}

	/**
	 * Counts goal incidents from index position to the end of the list; getNumber() == 1 credits
	 * home and any other value credits away. For example, [home goal, card, away goal, home goal]
	 * from position 1 gives "[1-1]". A position at or past the end gives "[0-0]", and a negative
	 * one throws.
	 */
	public String resolveScore(ArrayList<ObjectIncident> input, int position) {

		int homeScore = 0;
		int awayScore = 0;
		for (int x = position; x <= input.size() - 1; x++) {
			if (isGoalIncident(input.get(x).getInc_id())) {
				if (input.get(x).getNumber() == 1) {
					homeScore = homeScore + 1;
				} else {
					awayScore = awayScore + 1;
				}
			}
		}

		return "[" + String.valueOf(homeScore) + "-" + String.valueOf(awayScore) + "]";
	}


	/**
	 * Goal codes are 7, 8, 12, 10, 18, 28 and 41; missed penalties (9, 11, 19) and assists (34,
	 * 35) are not counted.
	 */
	public boolean isGoalIncident(int input) {
		boolean result = false;
		if (input == 7 || input == 8 || input == 12 || input == 10 || input == 18 || input == 28 || input == 41) {
			result = true;
		}
		return result;
	}


	/**
	 * Compares against the Constants TOP_PLAYER_* codes; an unmatched code keeps the goal icon.
	 */
	public int resolveTopPlayerDrawable(int type) {
		int imageDrawable = R.drawable.event_goal;

		if (type == Constants.TOP_PLAYER_GOALS) {
			imageDrawable = R.drawable.event_goal;
		}
		else if (type == Constants.TOP_PLAYER_PEN) {
			imageDrawable = R.drawable.event_penalty;
		}
		else if (type == Constants.TOP_PLAYER_PEN_MIS) {
			imageDrawable = R.drawable.event_goal_missed;
		}
		else if (type == Constants.TOP_PLAYER_ASS) {
			imageDrawable = R.drawable.event_asist;
		}
		else if (type == Constants.TOP_PLAYER_RC) {
			imageDrawable = R.drawable.event_card_red;
		}
		else if (type == Constants.TOP_PLAYER_YC) {
			imageDrawable = R.drawable.event_card_yellow;
		}
		else if (type == Constants.TOP_PLAYER_SIN) {
			imageDrawable = R.drawable.event_subst_in;
		}
		else if (type == Constants.TOP_PLAYER_SOUT) {
			imageDrawable = R.drawable.event_subst_out;
		}
		return imageDrawable;
	}

	/**
	 * Branches are tested in order, so code 15 matches the red-card branch before the yellow one
	 * and returns the red-card string; an unmatched code keeps the goals string.
	 */
	public String resolveTopPlayerString(int type) {
		String resultString = context.getResources().getString(R.string.goals);

		if (type == 7 || type == 18) {
			resultString = context.getResources().getString(R.string.goals);
		}
		else if (type == 12 || type == 8 || type == 28) {
			resultString = context.getResources().getString(R.string.penalties);
		}
		else if (type == 9 || type == 11 || type == 19) {
			resultString = context.getResources().getString(R.string.penalties_missed);
		}
		else if (type == 34) {
			resultString = context.getResources().getString(R.string.assists);
		}
		else if (type == 15 || type == 16) {
			resultString = context.getResources().getString(R.string.cards_red);
		}
		else if (type == 14 || type == 15) {
			resultString = context.getResources().getString(R.string.cards_yellow);
		}
		else if (type == 32) {
			resultString = context.getResources().getString(R.string.substitution_in);
		}
		else if (type == 20) {
			resultString = context.getResources().getString(R.string.substitution_out);
		}
		return resultString;
	}


	/**
	 * An unmatched code falls back to the goal icon; 15 gets the icon showing both cards.
	 */
	public int resolveIncidentDrawable(int type) {
		int imageDrawable = R.drawable.event_goal;

		if (type == 7) {
			imageDrawable = R.drawable.event_goal;
		}
		else if (type == 8) {
			imageDrawable = R.drawable.event_penalty;
		}
		else if (type == 12) {
			imageDrawable = R.drawable.event_penalty;
		}
		else if (type == 10 || type == 18) {
			imageDrawable = R.drawable.event_goal;
		}
		else if (type == 28) {
			imageDrawable = R.drawable.event_penalty;
		}
		else if (type == 41) {
			imageDrawable = R.drawable.event_goal;
		}
		else if (type == 34) {
			imageDrawable = R.drawable.event_asist;
		}
		else if (type == 35) {
			imageDrawable = R.drawable.event_asist;
		}
		else if (type == 9) {
			imageDrawable = R.drawable.event_goal_missed;
		}
		else if (type == 11) {
			imageDrawable = R.drawable.event_goal_missed;
		}
		else if (type == 19) {
			imageDrawable = R.drawable.event_goal_missed;
		}
		else if (type == 20) {
			imageDrawable = R.drawable.event_subst_out;
		}
		else if (type == 32) {
			imageDrawable = R.drawable.event_subst_in;
		}
		else if (type == 14) {
			imageDrawable = R.drawable.event_card_yellow;
		}
		else if (type == 15) {
			imageDrawable = R.drawable.event_card_both;
		}
		else if (type == 16) {
			imageDrawable = R.drawable.event_card_red;
		}
		return imageDrawable;
	}


	/**
	 * Exact, case-sensitive matching against English status text from the feed; unrecognized
	 * statuses are returned unchanged, and null throws NullPointerException.
	 */
	public String resolveMatchStatus(String input) {
		String result = input;
		if (input.equals("Not started")) {
			result = context.getResources().getString(R.string.str_match_status_not_started);
		}
		else if (input.equals("1st half")) {
			result = context.getResources().getString(R.string.str_match_status_1st_half);
		}
		else if (input.equals("Halftime")) {
			result = context.getResources().getString(R.string.str_match_status_halftime);
		}
		else if (input.equals("2nd half")) {
			result = context.getResources().getString(R.string.str_match_status_2nd_half);
		}
		else if (input.equals("Finished")) {
			result = context.getResources().getString(R.string.str_match_status_finished);
		}
		else if (input.equals("Penalty")) {
			result = context.getResources().getString(R.string.str_match_status_penalty);
		}
		else if (input.equals("Extra Time - 1st half")) {
			result = context.getResources().getString(R.string.str_match_status_et_1);
		}
		else if (input.equals("Extra Time - 2nd half")) {
			result = context.getResources().getString(R.string.str_match_status_et_2);
		}
		else if (input.equals("Finished AET")) {
			result = context.getResources().getString(R.string.str_match_status_finished_aet);
		}
		else if (input.equals("Finished AP")) {
			result = context.getResources().getString(R.string.str_match_status_finished_ap);
		}
		else if (input.equals("Abandoned")) {
			result = context.getResources().getString(R.string.str_match_status_abandoned);
		}
		else if (input.equals("Cancelled")) {
			result = context.getResources().getString(R.string.str_match_status_cancelled);
		}
		else if (input.equals("Postponed")) {
			result = context.getResources().getString(R.string.str_match_status_postponed);
		}
		else if (input.equals("Interrupted")) {
			result = context.getResources().getString(R.string.str_match_status_interrupted);
		}
		return result;
	}

	public String resolveMatchStats(int input) {
		String result = String.valueOf(input);

		// Each group of codes shares one label: 10-12, 40 and 50 are overall, 20-22, 41 and 51
		// home, and 30-32, 42 and 52 away.
		if (input == 11 || input == 10 || input == 12 || input == 40 || input == 50) {
			result = context.getResources().getString(R.string.str_match_h2h_overal);
		}
		else if (input == 21 || input == 20 || input == 22 || input == 41 || input == 51) {
			result = context.getResources().getString(R.string.str_match_h2h_home);
		}
		else if (input == 31 || input == 30 || input == 32 || input == 42 || input == 52) {
			result = context.getResources().getString(R.string.str_match_h2h_away);
		}
		// 70, // Participate
		// 71, // Participate Home
		// 72, // Participate Away
		else if (input == 70) {
			result = context.getResources().getString(R.string.str_leagues_played);
		}
		else if (input == 71) {
			result = context.getResources().getString(R.string.str_leagues_playedhome);
		}
		else if (input == 72) {
			result = context.getResources().getString(R.string.str_leagues_playedaway);
		}
		else if (input == 80) {
			result = context.getResources().getString(R.string.str_match_stats_80);
		}
		else if (input == 81) {
			result = context.getResources().getString(R.string.str_match_stats_81);
		}
		else if (input == 82) {
			result = context.getResources().getString(R.string.str_match_stats_82);
		}
		else if (input == 510) {
			result = context.getResources().getString(R.string.str_match_stats_510);
		}
		else if (input == 511) {
			result = context.getResources().getString(R.string.str_match_stats_511);
		}
		else if (input == 512) {
			result = context.getResources().getString(R.string.str_match_stats_512);
		}
		else if (input == 513) {
			result = context.getResources().getString(R.string.str_match_stats_513);
		}
		else if (input == 514) {
			result = context.getResources().getString(R.string.str_match_stats_514);
		}
		else if (input == 515) {
			result = context.getResources().getString(R.string.str_match_stats_515);
		}
		else if (input == 516) {
			result = context.getResources().getString(R.string.str_match_stats_516);
		}
		else if (input == 517) {
			result = context.getResources().getString(R.string.str_match_stats_517);
		}
		else if (input == 518) {
			result = context.getResources().getString(R.string.str_match_stats_518);
		}
		else if (input == 519) {
			result = context.getResources().getString(R.string.str_match_stats_519);
		}
		else if (input == 520) {
			result = context.getResources().getString(R.string.str_match_stats_520);
		}
		else if (input == 521) {
			result = context.getResources().getString(R.string.str_match_stats_521);
		}
		else if (input == 789) {
			result = context.getResources().getString(R.string.str_match_stats_789);
		}
		else if (input == 790) {
			result = context.getResources().getString(R.string.str_match_stats_790);
		}
		else if (input == 791) {
			result = context.getResources().getString(R.string.str_match_stats_791);
		}
		else if (input == 792) {
			result = context.getResources().getString(R.string.str_match_stats_792);
		}
		else if (input == 793) {
			result = context.getResources().getString(R.string.str_match_stats_793);
		}
		else if (input == 794) {
			result = context.getResources().getString(R.string.str_match_stats_794);
		}
		else if (input == 795) {
			result = context.getResources().getString(R.string.str_match_stats_795);
		}
		else if (input == 796) {
			result = context.getResources().getString(R.string.str_match_stats_796);
		}
		else if (input == 797) {
			// Codes with no case here fall through unchanged as their decimal text, e.g. 99
			// returns "99".
			result = context.getResources().getString(R.string.str_match_stats_797);
		}

		return result;
	}

	/**
	 * Matching ignores case through toLowerCase in the default locale; unrecognized groups come
	 * back with their original casing.
	 */
	public String resolveSquadGroup(String input) {
		if (input.toLowerCase().equals("keeper")) {
			input = context.getResources().getString(R.string.str_squad_keeper);
		}
		else if (input.toLowerCase().equals("defender")) {
			input = context.getResources().getString(R.string.str_squad_defender);
		}
		else if (input.toLowerCase().equals("midfielder")) {
			input = context.getResources().getString(R.string.str_squad_midfielder);
		}
		else if (input.toLowerCase().equals("forward")) {
			input = context.getResources().getString(R.string.str_squad_forward);
		}
		else if (input.toLowerCase().equals("goalkeeper")) {
			input = context.getResources().getString(R.string.str_squad_goalkeeper);
		}
		else if (input.toLowerCase().equals("defence")) {
			input = context.getResources().getString(R.string.str_squad_defence);
		}
		else if (input.toLowerCase().equals("midfield")) {
			input = context.getResources().getString(R.string.str_squad_midfield);
		}
		else if (input.toLowerCase().equals("substitute")) {
			input = context.getResources().getString(R.string.str_squad_substitute);
		}
		else if (input.toLowerCase().equals("injured")) {
			input = context.getResources().getString(R.string.str_squad_injured);
		}
		else if (input.toLowerCase().equals("unavailable")) {
			input = context.getResources().getString(R.string.str_squad_unavailable);
		}
		else if (input.toLowerCase().equals("coach")) {
			input = context.getResources().getString(R.string.str_squad_coach);
		}
		return input;
	}








	/**
	 * Renders viewParent through its drawing cache to a JPEG at quality 70 at one fixed
	 * external-storage path, overwriting it on every share. It then sends ACTION_SEND through a
	 * chooser with that file attached if it exists, a subject of "subject | app name (Android)"
	 * and text with the store link. A null view shares text only. A null subject or description
	 * prints as "null".
	 */
	public void showDialogShareScreenshot(Context ctx, String subject, String description, View viewParent, boolean isPictureWatermark) {

		File image = null;
		if (viewParent != null) {
			View view = viewParent;
			Log.e("root view share", view.toString());
			// Clears the pressed state so a pressed highlight does not appear in the captured
			// image.
			view.setPressed(false);
			String state;
			state = Environment.getExternalStorageState();
			// Capture is skipped when external storage is not mounted; the share still goes ahead.
			if (Environment.MEDIA_MOUNTED.equals(state)) {

				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache(true);
				Bitmap bitmap = view.getDrawingCache();

				File picFile = new File(Environment.getExternalStorageDirectory() + File.separator + "footy.jpg");
				try {

					picFile.createNewFile();
					FileOutputStream picOut = new FileOutputStream(picFile);

					// Copies the cache bitmap into a new one before compressing.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());

					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, picOut);

					picOut.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Frees the drawing cache once the file is written.
				view.destroyDrawingCache();
			}

			image = new File(Environment.getExternalStorageDirectory() + File.separator + "footy.jpg");

		}

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		// Plain text is the default type; it is replaced with image/jpeg whenever a view was
		// given.
		intent.setType("text/plain");
		if (viewParent != null) {
			intent.setType("image/jpeg");
			if (image.exists()) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, String.valueOf(subject) + " | " + ctx.getResources().getString(R.string.app_name) + " (Android)");
		intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(description)
				+ " \n\nvia "
				+ ctx.getResources().getString(R.string.app_name)
				+ "\nhttps://play.google.com/store/apps/details?id="
				+ ctx.getResources().getString(R.string.app_package));
		Intent shareIntent = Intent.createChooser(intent, "Share using");
		// NEW_TASK is needed because ctx may be a non-Activity Context.
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(shareIntent);
	}


	public ArrayList<String> parseUrls(String input) {
		ArrayList<String> output = new ArrayList<String>();
		String regex = "https?://[a-zA-Z0-9/.?=&%_#-]*";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(input);
		while (m.find()) {
			output.add(m.group());
		}
		return output;
	}

	/**
	 * First parses the text as a plain JSON array of tweets; if that throws, for example because
	 * the text is an object, it parses a search response and takes its statuses. Each tweet gets
	 * the URLs found in its text. A null or empty input, or a failure in both formats, returns an
	 * empty list.
	 */
	public ArrayList<ObjectTweet> jsonSearchToTwitter(String result) {
		ArrayList<ObjectTweet> twits = new ArrayList<>();

		if (result != null) {
			int length = result.length();
			try {
				if (length > 0) {
					try {
						Gson gson = new Gson();
						java.lang.reflect.Type collectionType = new TypeToken<ArrayList<ObjectTweet>>() {
						}.getType();
						twits = gson.fromJson(result, collectionType);

						for (int i = 0; i < twits.size(); i++) {
							twits.get(i).setListUrl(parseUrls(twits.get(i).getText()));
						}
					} catch (Exception e) {
						// Fall back to the search response format
						ObjectTweetSearch searchObject = gson.fromJson(result, ObjectTweetSearch.class);
						twits.addAll(searchObject.getStatuses());
						for (int i = 0; i < twits.size(); i++) {
							twits.get(i).setListUrl(parseUrls(twits.get(i).getText()));
						}
					}
				}
			} catch (Exception e) {
				twits = new ArrayList<>();
			}
		}
		return twits;
	}


	/**
	 * Array format only. Exceptions from fromJson leave the initial empty list in place, and a
	 * null or empty input also returns it.
	 */
	public ArrayList<ObjectTweet> jsonToTwitter(String result) {
		ArrayList<ObjectTweet> twits = new ArrayList<>();
		if (result != null) {
			int length = result.length();
			try {
				if (length > 0) {
					java.lang.reflect.Type collectionType = new TypeToken<ArrayList<ObjectTweet>>() {
					}.getType();
					Gson gson = new Gson();
					twits = gson.fromJson(result, collectionType);

					for (int i = 0; i < twits.size(); i++) {
						twits.get(i).setListUrl(parseUrls(twits.get(i).getText()));
					}
				}
			} catch (Exception e) {
			}
		}
		return twits;
	}

	/**
	 * Returns null for null, empty or malformed text, which getTwitterStream treats as an
	 * authentication failure.
	 */
	public ObjectTweeterAuth jsonToAuthenticated(String rawAuthorization) {

		ObjectTweeterAuth auth = null;
		if (rawAuthorization != null && rawAuthorization.length() > 0) {
			try {
				java.lang.reflect.Type collectionType = new TypeToken<ObjectTweeterAuth>() {
				}.getType();
				Gson gson = new Gson();
				auth = gson.fromJson(rawAuthorization, collectionType);

			} catch (Exception ex) {
			}
		}
		return auth;
	}

	/**
	 * Opens a new client for each call and blocks the calling thread. On HTTP 200 it returns the
	 * body with line breaks removed, since readLine drops them; on any other status it returns
	 * only the reason phrase, which callers cannot tell apart from a body. IO errors return
	 * whatever was read so far, possibly nothing.
	 */
	public String getResponseBody(HttpRequestBase request) {
		StringBuilder sb = new StringBuilder();
		try {

			DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			String reason = response.getStatusLine().getReasonPhrase();

			if (statusCode == HttpStatus.SC_OK) {

				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();

				BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
				String line = null;
				while ((line = bReader.readLine()) != null) {
					sb.append(line);
				}
			}
			else {
				sb.append(reason);
			}
		} catch (UnsupportedEncodingException ex) {
		} catch (ClientProtocolException ex1) {} catch (IOException ex2) {}
		return sb.toString();
	}


	/**
	 * App-only OAuth2 flow: POST the URL-encoded key:secret as Basic credentials to get a token,
	 * then GET url with it as a Bearer token. It returns the response text, or null when the token
	 * response cannot be parsed or is not of type "bearer". Both requests block, so it must run
	 * off the main thread.
	 */
	public String getTwitterStream(String url) {
		String results = null;

		try {
			String urlApiKey = URLEncoder.encode(Constants.CONSUMER_KEY, "UTF-8");
			String urlApiSecret = URLEncoder.encode(Constants.CONSUMER_SECRET, "UTF-8");

			String combined = urlApiKey + ":" + urlApiSecret;

			// NO_WRAP keeps the encoded credentials on one line; the DEFAULT flag would add a line
			// break that ends up inside the Authorization header.
			String base64Encoded = Base64.encodeToString(combined.getBytes(), Base64.NO_WRAP);

			HttpPost httpPost = new HttpPost(Constants.TwitterTokenURL);
			httpPost.setHeader("Authorization", "Basic " + base64Encoded);
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			httpPost.setEntity(new StringEntity("grant_type=client_credentials"));

			String rawAuthorization = getResponseBody(httpPost);

			ObjectTweeterAuth auth = jsonToAuthenticated(rawAuthorization);

			// The token type is compared case-sensitively to lowercase "bearer".
			if (auth != null && auth.token_type.equals("bearer")) {

				HttpGet httpGet = new HttpGet(url);
				httpGet.setHeader("Authorization", "Bearer " + auth.access_token);
				httpGet.setHeader("Content-Type", "application/json");
				results = getResponseBody(httpGet);


			}
		} catch (UnsupportedEncodingException e) {} catch (IllegalStateException e1) {}

		return results;
	}



	public String getTwitterNumOfresults() {

		// Returns the count as stored text, falling back to the Constants default when the user
		// never set one.
		return pref.getString("num_results_twitter", Constants.TWITTER_RESULTS_COUNT);
	}

	public String getNewsNumOfresults() {

		return pref.getString("num_results_news", Constants.NEWS_RESULTS_COUNT);
	}


	public String getPushID() {

		// Returns an empty string until savePushID has stored a token.
		return pref.getString("GCM_TOKEN", "");
	}


	public void savePushID(String token) {
		prefEditor.putString("GCM_TOKEN", token);
		prefEditor.commit();
	}

	/**
	 * Reads the team names, Twitter, news and video maps from the encrypted store; when Gson
	 * yields null, a new empty object is returned instead.
	 */
	public ObjectTeamNamesTwitterYoutube getMapTeamsData() {
		ObjectTeamNamesTwitterYoutube mapTeams = new ObjectTeamNamesTwitterYoutube();
		String stringReesults = prefSecured.getString("ObjectTeamNamesTwitterYoutube");
		Type collectionType = new TypeToken<ObjectTeamNamesTwitterYoutube>() {
		}.getType();
		mapTeams = gson.fromJson(stringReesults, collectionType);
		if (mapTeams == null) {
			mapTeams = new ObjectTeamNamesTwitterYoutube();
		}
		return mapTeams;
	}


	public void saveMapTeamsData(ObjectTeamNamesTwitterYoutube input) {
			// Serializes the whole object and writes it to the encrypted store under its class
			// name, replacing any earlier copy.
			prefSecured.put("ObjectTeamNamesTwitterYoutube", gson.toJson(input));
	}


	/**
	 * Each call reloads and deserializes the whole stored object; for several lookups, call
	 * getMapTeamsData once and read its maps directly. An unknown team id gives null.
	 */
	public String getTeamName(String teamId) {
		ObjectTeamNamesTwitterYoutube mapObject = getMapTeamsData();
		String result = null;
		if (mapObject != null && mapObject.getMapNames().containsKey(teamId)) {
			result = mapObject.getMapNames().get(teamId);
		}
		return result;
	}

	public String getTeamTwitter(String teamId) {
		ObjectTeamNamesTwitterYoutube mapObject = getMapTeamsData();
		String result = null;
		if (mapObject != null && mapObject.getMapTwitter().containsKey(teamId)) {
			result = mapObject.getMapTwitter().get(teamId);
		}
		return result;
	}

	public String getTeamRss(String teamId) {
		ObjectTeamNamesTwitterYoutube mapObject = getMapTeamsData();
		String result = null;
		if (mapObject != null && mapObject.getMapNews().containsKey(teamId)) {
			result = mapObject.getMapNews().get(teamId);
		}
		return result;
	}

	public String getTeamVideo(String teamId) {
		ObjectTeamNamesTwitterYoutube mapObject = getMapTeamsData();
		String result = null;
		if (mapObject != null && mapObject.getMapYoutube().containsKey(teamId)) {
			result = mapObject.getMapYoutube().get(teamId);
		}
		return result;
	}

	/**
	 * Sends a push registration or removal request as a GET to a URL built from getUrlWS, a path
	 * resource and the four values joined by "&&". The values are concatenated as given, so they
	 * must already be safe inside a URL.
	 */
	public class RegisterForPushNotifications extends AsyncTask<InputStream, Void, Boolean> {
		ByteArrayBuffer baf;
		String operation = "";
		String key = "";
		String team = "";
		String apppackage = "";
		String mUrl = "";

		public RegisterForPushNotifications(String operation, String key, String team, String apppackage) {
			this.operation = operation;
			this.key = key;
			this.team = team;
			this.apppackage = apppackage;
			Log.e("RegisterForPushNotifications", team);
		}

		@Override
		protected void onPreExecute() {
			// The URL is built in onPreExecute on the UI thread and reused by doInBackground on
			// the worker thread.
			mUrl = getUrlWS()
					+ context.getResources().getString(R.string.url_push_reg)
					+ operation
					+ "&&" + team
					+ "&&" + key
					+ "&&" + apppackage;
		}

		@Override
		protected Boolean doInBackground(InputStream... params) {
			try {
				URL url = new URL(mUrl);
				// When offline no request is made and the task ends silently.
				if (isDeviceOnline(context)) {
					InputStream inputStream;
					try {
						// The response is read as gzip data; a body that is not gzip throws
						// IOException, which the outer catch prints.
						inputStream = new GZIPInputStream(url.openConnection().getInputStream());
						InputSource inputSource = new InputSource(inputStream);
						new BufferedInputStream(inputSource.getByteStream());
					} catch (FileNotFoundException e) {
						Thread.sleep(30);
						inputStream = null;
					}
					BufferedInputStream bis = new BufferedInputStream(inputStream, 8096);
					// Starts at 50 bytes and grows as the response bytes are appended one by one.
					baf = new ByteArrayBuffer(50);

					int current;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					bis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is always false whatever happened, and onPostExecute ignores it.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean parsingError) {}
	}


}
