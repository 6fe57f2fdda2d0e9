// Stand-in for the ad-mediation SDK's SolteBexFactory: the app's entry point for banners and interstitials.
// A request runs through the project's own adapters in mediation order: MNGAppNexusAdapter first, then
// MNGAppsFireAdapter when the first one fails. The mediation setup the real SDK would fetch is fixed here:
// AppNexus gets {"placementId": the factory's placement id}; AppsFire gets {"sdkToken": the id passed to
// initialize, "secretKey": the factory's placement id}. A loaded banner is wrapped in the project's
// MNGContainerView, which refreshes itself every REFRESH_SECONDS (unless setRefreshableBanner(false), as the
// container itself asks for its refreshes). A loaded interstitial is shown at once.
// Listener calls arrive on the main thread.
package com.soltebex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGClickListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.SolteBexSDKFactoryListener;
import com.soltebex.util.MNGDebugLog;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.SolteBexType;

import java.util.HashMap;

public class SolteBexFactory {
    /** Refresh interval (s) of the MNGContainerView that wraps a loaded banner. */
    static final int REFRESH_SECONDS = 30;

    private static final String TAG = "SolteBexFactory";
    private static String sAppId;
    private static volatile boolean sInitialized;
    private static SolteBexSDKFactoryListener sFactoryListener;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mPlacementId;
    private boolean mRefreshable = true;
    private MNGBannerListener mBannerListener;
    private MNGInterstitialListener mInterstitialListener;
    private MNGClickListener mClickListener;
    private boolean mBusy;
    private Request mRequest;
    /** What the last successful request produced; released by the next one and by releaseMemory. */
    private SolteBexAdapter mAdapter;
    private MNGContainerView mContainer;

    /**
     * Starts the SDK for an app id. It finishes on the main thread (as after the real SDK's setup
     * download): then isInitialized() is true and the factory listener is told.
     */
    public static void initialize(Context context, String appId) {
        sAppId = appId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                sInitialized = true;
                MNGDebugLog.d(TAG, "initialized");
                SolteBexSDKFactoryListener listener = sFactoryListener;
                if (listener != null) listener.onSolteBexSDKFactoryDidFinishInitializing();
            }
        });
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setSolteBexSDKFactoryListener(SolteBexSDKFactoryListener listener) {
        sFactoryListener = listener;
    }

    /** Debug mode: the SDK and its adapters write their debug log lines. */
    public static void setDebugModeEnabled(boolean enabled) {
        MNGDebugLog.setDebugEnabled(enabled);
    }

    public SolteBexFactory(Context context) {
        mContext = context;
    }

    public void setPlacementId(String placementId) { mPlacementId = placementId; }

    public void setRefreshableBanner(boolean refreshable) { mRefreshable = refreshable; }

    public void setBannerListener(MNGBannerListener listener) { mBannerListener = listener; }

    public void setInterstitialListener(MNGInterstitialListener listener) { mInterstitialListener = listener; }

    public void setClickListener(MNGClickListener listener) { mClickListener = listener; }

    /** True while a request waits for its adapters. */
    public boolean isBusy() { return mBusy; }

    public boolean createBanner(MNGFrame frame) {
        return createBanner(frame, null);
    }

    /**
     * Returns false when the request cannot start (SDK not initialized, request pending, no placement id
     * or no adapter accepted it); otherwise the banner listener gets the result.
     */
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        return start(new Request(SolteBexType.SolteBexTypeBanner, frame, preference));
    }

    public boolean createInterstitial() {
        return start(new Request(SolteBexType.SolteBexTypeInterstitial, null, null));
    }

    public void releaseMemory() {
        if (mRequest != null) mRequest.cancel();
        mRequest = null;
        mBusy = false;
        releaseLast();
    }

    private boolean start(Request request) {
        if (!sInitialized || mBusy || mPlacementId == null) {
            MNGDebugLog.e(TAG, "request refused: " + (!sInitialized ? "SDK not initialized" : mBusy ? "busy" : "no placement id"));
            return false;
        }
        mBusy = true;
        mRequest = request;
        if (request.next()) return true;
        mBusy = false;
        mRequest = null;
        return false;
    }

    private void releaseLast() {
        if (mContainer != null) mContainer.releaseMemory();
        mContainer = null;
        if (mAdapter != null) mAdapter.releaseMemory();
        mAdapter = null;
    }

    /** Mediation setup: the adapter at position index, or null past the last one. */
    private SolteBexAdapter buildAdapter(int index) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        switch (index) {
        case 0:
            parameters.put("placementId", mPlacementId);
            return new MNGAppNexusAdapter(parameters, mContext, mHandler);
        case 1:
            parameters.put("sdkToken", sAppId);
            parameters.put("secretKey", mPlacementId);
            return new MNGAppsFireAdapter(parameters, mContext, mHandler);
        default:
            return null;
        }
    }

    /** One request: tries the adapters in order and takes the first result that loads. */
    private class Request implements MNGBannerListener, MNGInterstitialListener {
        private final SolteBexType mType;
        private final MNGFrame mFrame;
        private final MNGPreference mPreference;
        private int mIndex = -1;
        private SolteBexAdapter mCurrent;
        private Exception mLastError;

        Request(SolteBexType type, MNGFrame frame, MNGPreference preference) {
            mType = type;
            mFrame = frame;
            mPreference = preference;
        }

        /** Hands the request to the next adapter that accepts it; false when none is left. */
        boolean next() {
            while (true) {
                SolteBexAdapter adapter = buildAdapter(++mIndex);
                if (adapter == null) return false;
                adapter.mAdsType = mType;
                adapter.mClickListener = mClickListener;
                mCurrent = adapter;
                boolean accepted;
                if (mType == SolteBexType.SolteBexTypeBanner) {
                    adapter.mBannerListener = this;
                    accepted = adapter.createBanner(mFrame, mPreference);
                } else {
                    adapter.mInterstitialListener = this;
                    accepted = adapter.createInterstitial(mPreference, true);
                }
                if (accepted) {
                    MNGDebugLog.d(TAG, "request handed to " + adapter.getClass().getSimpleName());
                    return true;
                }
                adapter.releaseMemory();
                mCurrent = null;
            }
        }

        void cancel() {
            if (mCurrent != null) mCurrent.releaseMemory();
            mCurrent = null;
        }

        private boolean isActive() {
            return mRequest == this;
        }

        /** Failure of the current adapter: the next one gets the request, else the app is told. */
        private boolean failedOver(Exception error) {
            MNGDebugLog.d(TAG, mCurrent.getClass().getSimpleName() + " failed: " + error);
            mLastError = error;
            mCurrent.releaseMemory();
            mCurrent = null;
            if (next()) return true;
            mBusy = false;
            mRequest = null;
            return false;
        }

        public void bannerDidLoad(View adView) {
            if (!isActive()) return;
            mBusy = false;
            mRequest = null;
            releaseLast();
            View shown = adView;
            if (mRefreshable) {
                mContainer = new MNGContainerView(mContext, mFrame, mPreference, mPlacementId, REFRESH_SECONDS, mCurrent);
                mContainer.setClickListener(mClickListener);
                mContainer.addView(adView);
                shown = mContainer;
            } else {
                mAdapter = mCurrent;
            }
            mCurrent = null;
            if (mBannerListener != null) mBannerListener.bannerDidLoad(shown);
        }

        public void bannerDidFail(Exception adsException) {
            if (!isActive()) return;
            if (!failedOver(adsException) && mBannerListener != null) mBannerListener.bannerDidFail(mLastError);
        }

        public void interstitialDidLoad() {
            if (!isActive()) return;
            mBusy = false;
            mRequest = null;
            releaseLast();
            final SolteBexAdapter adapter = mAdapter = mCurrent;
            mCurrent = null;
            if (mInterstitialListener != null) mInterstitialListener.interstitialDidLoad();
            // shown once the adapter has finished its own load handling
            mHandler.post(new Runnable() {
                public void run() {
                    if (mAdapter == adapter) adapter.displayInterstitial();
                }
            });
        }

        public void interstitialDidFail(Exception adsException) {
            if (!isActive()) return;
            if (!failedOver(adsException) && mInterstitialListener != null) mInterstitialListener.interstitialDidFail(mLastError);
        }

        public void interstitialDisappear() {
            if (mInterstitialListener != null) mInterstitialListener.interstitialDisappear();
        }
    }
}
