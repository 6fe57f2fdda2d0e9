// Stand-in for the (vendor-modified) AppNexus SDK's MNGBannerAdView: a banner view of a set size (dp) that
// loads without being attached to a window. See AdView for how a request is answered.
package com.appnexus.opensdk;

import android.content.Context;

public class MNGBannerAdView extends AdView {
    private int mWidth = 320;
    private int mHeight = 50;
    private int mAutoRefreshInterval;

    public MNGBannerAdView(Context context) {
        super(context);
    }

    /** The stand-in never refreshes by itself; MNGContainerView does the refreshing. */
    public void setAutoRefreshInterval(int interval) { mAutoRefreshInterval = interval; }

    public void setAdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void loadAdOffscreen() {
        requestAd();
    }

    public void releaseMemory() {
        cancelRequest();
        removeAllViews();
    }

    @Override
    LayoutParams placeholderParams() {
        float density = getResources().getDisplayMetrics().density;
        return new LayoutParams((int) (mWidth * density), (int) (mHeight * density));
    }
}
