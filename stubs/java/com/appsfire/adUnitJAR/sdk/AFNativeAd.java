// Stand-in for the AppsFire SDK's AFNativeAd: a native ad; a tap on the view registered for interaction is
// reported to its click listener.
package com.appsfire.adUnitJAR.sdk;

import android.view.View;

public class AFNativeAd {
    public interface AFNativeAdClickListener {
        void onNativeAdClicked(AFNativeAd nativeAd);
    }

    private AFNativeAdClickListener mClickListener;
    private View mView;

    AFNativeAd() { }

    public void setOnClickListener(AFNativeAdClickListener listener) { mClickListener = listener; }

    /** Null unregisters the previous view. */
    public void registerViewForInteraction(View view) {
        if (mView != null) mView.setOnClickListener(null);
        mView = view;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mClickListener != null) mClickListener.onNativeAdClicked(AFNativeAd.this);
                }
            });
        }
    }
}
