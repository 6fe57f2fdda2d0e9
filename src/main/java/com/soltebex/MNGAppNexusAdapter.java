/*
 * Connects the AppNexus SDK to the SolteBexAdapter contract. createBanner or createInterstitial
 * builds an SDK view from the placement id and the targeting preferences, posts a timeout on the
 * supplied handler, and starts loading. The SDK then reports back through the AdListener methods.
 * Whichever comes first of load success, load failure or timeout flips mIsWaiting, cancels the
 * timer and notifies the matching banner or interstitial listener; later outcomes are ignored.
 * Clicks are forwarded whenever they happen, and releaseMemory detaches and frees the SDK views.
 */
package com.soltebex;

import android.content.Context;
import android.os.Handler;

import com.appnexus.opensdk.AdListener;
import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.MNGBannerAdView;
import com.appnexus.opensdk.MNGInterstitialAdView;
import com.appnexus.opensdk.ResultCode;
import com.appnexus.opensdk.SDKSettings;
import com.soltebex.util.MNGAdSize;
import com.soltebex.util.MNGDebugLog;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;

import java.util.HashMap;
import java.util.concurrent.TimeoutException;

public class MNGAppNexusAdapter extends SolteBexAdapter implements AdListener {
	private MNGBannerAdView mBanner;
	private MNGInterstitialAdView mInterstitial;
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * Passed unchanged to the interstitial's close-button delay.
	 */
	private int mCloseButtonDelay = 0;
	/**
	 * Parsed from "native-browser": 0 keeps clicks inside the app, and any other integer makes the
	 * views open the native browser.
	 */
	private int mIsInBrowser = 0;
	
	private final String TAG = MNGAppNexusAdapter.class.getSimpleName();
	private String mAppNexusdPlacementId;

	/**
	 * Starts true, and the first load, failure or timeout sets it false. Nothing sets it back, so
	 * each adapter reports at most one outcome.
	 */
	private boolean mIsWaiting = true;
	
	/**
	 * Constructor
	 * @param parameters hashMap
	 * @param context
	 * @param timeOutHandler
	 */
	public MNGAppNexusAdapter(HashMap<String, String> parameters, Context context, Handler timeOutHandler) {
		super(parameters, context);
		mAppNexusdPlacementId = mParameters.get("placementId");
		String mBrowser = mParameters.get("native-browser");
		if (mBrowser != null) {
			// A value that isn't a number, such as "yes", is logged and leaves mIsInBrowser at 0.
			try { mIsInBrowser = Integer.parseInt(mBrowser); }
			catch(NumberFormatException ex) { MNGDebugLog.e(TAG, ex.toString()); }
		}
		mHandler = timeOutHandler;
		// Stored in a field so that cancelTimeOut can remove this exact Runnable from the handler.
		mRunnable = new Runnable() { public void run() { onTimeOut(); } };
	}

	/* (non-Javadoc)
	 * @see com.soltebex.SolteBexAdapter#createBanner(com.soltebex.util.MNGFrame, com.soltebex.util.MNGPreference)
	 */
	public boolean createBanner(MNGFrame frame, MNGPreference preference) {
		// Without a placement id nothing is created and false is returned, so no timer is started.
		if(!isValidId()) return false;
		
		mBanner = new MNGBannerAdView(mContext);
		mBanner.setPlacementID(mAppNexusdPlacementId);
		mBanner.setAutoRefreshInterval(0);
		if (mIsInBrowser == 0) mBanner.setOpensNativeBrowser(false);
		else mBanner.setOpensNativeBrowser(true);
		
		// pick the first standard size that fits in the requested frame
		if (frame != null) {
			MNGFrame mFrame = frame;
			// Sizes are tried in this order, and the first whose width and height both fit the
			// requested frame is used. If none fits, the frame's own dimensions are requested.
			MNGFrame[] frames = {MNGAdSize.MNG_MEDIUM_RECTANGLE, MNGAdSize.MNG_LEADERBOARD,
					MNGAdSize.MNG_FULL_BANNER, MNGAdSize.MNG_LARGE_BANNER, MNGAdSize.MNG_BANNER};
			for(MNGFrame _frame : frames) {
				if (_frame.getWidth() <= frame.getWidth()
						&& _frame.getHeight() <= frame.getHeight()) {
					mFrame = _frame;
					break;
				}
			}
			mBanner.setAdSize(mFrame.getWidth(), mFrame.getHeight());
		}
		else mBanner.setAdSize(320, 50);
		mBanner.setAdListener(this);
		
		if(preference != null) {
			if (preference.getKeyword() != null) {
				// Keywords arrive as "key=value" entries separated by semicolons. For example
				// "team=a;lang=en" adds two keywords. Entries "a", "a=" or "a=b=c" don't split
				// into exactly two parts and are dropped, and "=x" is skipped by the empty-key
				// check.
				String[] parts = preference.getKeyword().split(";");
				for (int i = 0; i < parts.length; i++) {
					String[] kvParts = parts[i].split("=");
					if (kvParts.length == 2) {
						String key = kvParts[0];
						String value = kvParts[1];
						if (key == null || value == null || key.equals("") || value.equals("")) continue;
						else mBanner.addCustomKeywords(key, value);
					}
				}
			}

			// SDKSettings holds the location for the whole SDK, so it is set to null whenever no
			// location is given and a value from an earlier request doesn't carry over.
			if (preference.getLocation() != null)
				SDKSettings.setLocation(preference.getLocation());
			else SDKSettings.setLocation(null);

			// -1 means no age was given; otherwise the number is sent as a string.
			if (preference.getAge() != -1)
				mBanner.setAge("" + preference.getAge());
			
			switch (preference.getGender()) {
			case MNGGenderMale: mBanner.setGender(AdView.GENDER.MALE); break;
			case MNGGenderFemale: mBanner.setGender(AdView.GENDER.FEMALE); break;
			default: mBanner.setGender(AdView.GENDER.UNKNOWN); break;
			}
		}
		else SDKSettings.setLocation(null);
		
		// The timer is posted before loading starts, so a callback that arrives during the load
		// can still remove it through cancelTimeOut.
		checkTimeoutPriority();
		scheduleTimer(mTimeOut);
		mBanner.loadAdOffscreen();
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.soltebex.SolteBexAdapter#createInterstitial(com.soltebex.util.MNGPreference, boolean)
	 */
	public boolean createInterstitial(MNGPreference preference, boolean autoLoadInterstitial) {
		mInterstitial = new MNGInterstitialAdView(mContext);
		mInterstitial.setPlacementID(mAppNexusdPlacementId);
		if (mIsInBrowser == 0) mInterstitial.setOpensNativeBrowser(false);
		else mInterstitial.setOpensNativeBrowser(true);
		mInterstitial.setAdListener(this);
		
		if(preference != null) {
			if (preference.getKeyword() != null) {
				String[] parts = preference.getKeyword().split(";");
				for (int i = 0; i < parts.length; i++) {
					String[] kvParts = parts[i].split("=");
					if (kvParts.length == 2) {
						String key = kvParts[0];
						String value = kvParts[1];
						if (key == null || value == null || key.equals("") || value.equals("")) continue;
						else mInterstitial.addCustomKeywords(key, value);
					}
				}
			}

			if (preference.getLocation() != null)
				SDKSettings.setLocation(preference.getLocation());
			else SDKSettings.setLocation(null);

			if (preference.getAge() != -1)
				mInterstitial.setAge("" + preference.getAge());
			
			switch (preference.getGender()) {
			case MNGGenderMale: mInterstitial.setGender(AdView.GENDER.MALE); break;
			case MNGGenderFemale: mInterstitial.setGender(AdView.GENDER.FEMALE); break;
			default: mInterstitial.setGender(AdView.GENDER.UNKNOWN); break;
			}
		}
		else SDKSettings.setLocation(null);
		// Set after targeting and just before the timer is posted and the load begins.
		mInterstitial.setCloseButtonDelay(mCloseButtonDelay);
		
		checkTimeoutPriority();
		scheduleTimer(mTimeOut);
		mInterstitial.loadAd();
		return true;
	}
	
	//AdListener implementation
	public void onAdLoaded(AdView adView) {
		// Failure and timeout check the same flag, so only the first of the three outcomes reaches
		// a listener.
		if(mIsWaiting == true) { // handle multiple callbacks
			mIsWaiting = false;
			cancelTimeOut();
			
			switch(mAdsType) {
			case SolteBexTypeBanner:
				// The banner is reported as loaded only while it has no parent view.
				if (mBannerListener != null && mBanner.getParent() == null) {
					mBannerListener.bannerDidLoad(adView);
				}
				break;
			case SolteBexTypeInterstitial:
				if (mInterstitialListener != null) {
					mInterstitialListener.interstitialDidLoad();
					// After the load is reported, the interstitial view is given the same listener
					// so its later events reach it too.
					mInterstitial.setAppNexusInterstitialListener(mInterstitialListener);
				}				
				break;
			}
		}
	}

	public void onAdRequestFailed(AdView adView, ResultCode errorCode) {
		String error;
		// A null ResultCode yields "Call to loadAd failed" and any other code yields "Ad request
		// failed "; the code itself is not included in the message.
		if (errorCode == null) error = "Call to loadAd failed";
		else error = "Ad request failed ";
		
		if(mIsWaiting == true) { // handle multiple callbacks
			mIsWaiting = false;
			cancelTimeOut();

			switch(mAdsType) {
			case SolteBexTypeBanner:
				if (mBannerListener != null) {
					MNGDebugLog.e(TAG, error);
					mBannerListener.bannerDidFail(new Exception(error));
				}
				break;
			case SolteBexTypeInterstitial:
				if (mInterstitialListener != null) {
					MNGDebugLog.e(TAG, error);
					mInterstitialListener.interstitialDidFail(new Exception(error));
				}
				break;
			}
		}
	}

	public void onAdExpanded(AdView adView) { }
	public void onAdCollapsed(AdView adView) { }
	public void onAdClicked(AdView adView) {
		if(mClickListener != null) mClickListener.onAdClicked();
	}
	//End AdListener implementation
	
	private void scheduleTimer(int timeOut) {
		// The delay is in milliseconds. Once cancelTimeOut has cleared mHandler this posts
		// nothing.
		if (mHandler != null) mHandler.postDelayed(mRunnable, timeOut);
	}
	
	/**
	 * Runs on the handler's thread mTimeOut milliseconds after scheduling. It sends a
	 * TimeoutException to the listener only if no SDK callback has arrived yet.
	 */
	private void onTimeOut() {
		if (mIsWaiting) {
			mIsWaiting = false;
			Exception timeOutException = new TimeoutException();
			MNGDebugLog.e(TAG, timeOutException.toString());
			
			switch(mAdsType) {
			case SolteBexTypeBanner:
				if (mBannerListener != null) mBannerListener.bannerDidFail(timeOutException);
				break;
			case SolteBexTypeInterstitial:
				if (mInterstitialListener != null) mInterstitialListener.interstitialDidFail(timeOutException);
				break;
			}
		}
	}
	
	/**
	 * Clearing mHandler and mRunnable makes the timeout single-use, so later scheduleTimer calls
	 * post nothing.
	 */
	private void cancelTimeOut() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
			mHandler = null;
			mRunnable = null;
		}
	}
	
	/**
	 * Each view's listener is removed before the view is freed, so no SDK callback reaches this
	 * adapter afterwards. The timer is cancelled before the superclass cleans up.
	 */
	public void releaseMemory() {
		if (mBanner != null) {
			mBanner.setAdListener(null);
			mBanner.releaseMemory();
			mBanner = null;
		}
		if (mInterstitial != null) {
			mInterstitial.setAdListener(null);
			mInterstitial.destroy();
			mInterstitial = null;
		}
		cancelTimeOut();
		super.releaseMemory();
	}

	@Override
	public boolean displayInterstitial() {
		// Returns false when no interstitial was created or when it hasn't finished loading.
		if (mInterstitial != null && mInterstitial.isReady()) {
			mInterstitial.show();
			return true;
		}
		else return false;
	}

	@Override
	public boolean isInterstitialReady() {
		if (mInterstitial != null) {
			return mInterstitial.isReady();
		}
		return false;
	}
	
	/**
	 * Verify ids 
	 * @return true if the placement id is set
	 */
	private boolean isValidId() {
		// A null or empty placement id is logged and rejected.
		if(mAppNexusdPlacementId == null || mAppNexusdPlacementId.equals("")) {
			MNGDebugLog.e(TAG, "verify your ids");
			return false;
		}
		return true;
	}

}
