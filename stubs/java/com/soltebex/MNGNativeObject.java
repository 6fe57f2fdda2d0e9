// Stand-in for the ad-mediation SDK's MNGNativeObject: a loaded native ad as handed to the native listener;
// MNGAppsFireAdapter builds it from an AppsFire native ad.
package com.soltebex;

import android.content.Context;

import com.appsfire.adUnitJAR.sdk.AFNativeAd;

public class MNGNativeObject {
    private final AFNativeAd mNativeAd;
    private final Context mContext;

    public MNGNativeObject(AFNativeAd nativeAd, Context context) {
        mNativeAd = nativeAd;
        mContext = context;
    }
}
