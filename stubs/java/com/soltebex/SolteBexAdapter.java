// Stand-in for the ad-mediation SDK's SolteBexAdapter: base of the project's adapters (MNGAppNexusAdapter,
// MNGAppsFireAdapter). SolteBexFactory sets the ad type and the listeners before it calls a create method; the
// adapter reports the result to those listeners.
package com.soltebex;

import android.content.Context;

import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGClickListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.SolteBexType;

import java.util.HashMap;

public abstract class SolteBexAdapter {
    /** Timeout (ms) of one request when none was set. */
    static final int DEFAULT_TIMEOUT = 10000;

    protected HashMap<String, String> mParameters;
    protected Context mContext;
    protected int mTimeOut;
    protected SolteBexType mAdsType;
    protected MNGBannerListener mBannerListener;
    protected MNGInterstitialListener mInterstitialListener;
    protected MNGNativeListener mNativeListener;
    protected MNGClickListener mClickListener;

    public SolteBexAdapter(HashMap<String, String> parameters, Context context) {
        mParameters = parameters != null ? parameters : new HashMap<String, String>();
        mContext = context;
    }

    /** Makes sure the request has a usable timeout: the one the factory set, else the default. */
    protected void checkTimeoutPriority() {
        if (mTimeOut <= 0) mTimeOut = DEFAULT_TIMEOUT;
    }

    public boolean createBanner(MNGFrame frame, MNGPreference preference) { return false; }

    public boolean createInterstitial(MNGPreference preference, boolean autoLoadInterstitial) { return false; }

    public boolean createNative(MNGPreference preference) { return false; }

    public boolean displayInterstitial() { return false; }

    public boolean isInterstitialReady() { return false; }

    /** Detaches the listeners, so nothing is reported after release. */
    public void releaseMemory() {
        mBannerListener = null;
        mInterstitialListener = null;
        mNativeListener = null;
        mClickListener = null;
    }
}
