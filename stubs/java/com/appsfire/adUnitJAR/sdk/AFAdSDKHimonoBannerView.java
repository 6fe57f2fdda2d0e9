// Stand-in for the AppsFire SDK's AFAdSDKHimonoBannerView: a small banner of a given pixel size. loadAd()
// answers on the main thread, as a network answer would: the view shows the "Ad" placeholder and tells its
// delegate himonoBannerViewDidLoadAd; a tap is reported as himonoBannerViewDidRecordClick.
package com.appsfire.adUnitJAR.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AFAdSDKHimonoBannerView extends FrameLayout {
    private final int mWidth;
    private final int mHeight;
    private AFAdSDKHimonoBannerViewDelegate mDelegate;

    public AFAdSDKHimonoBannerView(Context context, int widthPixels, int heightPixels) {
        super(context);
        mWidth = widthPixels;
        mHeight = heightPixels;
    }

    public void setDelegate(AFAdSDKHimonoBannerViewDelegate delegate) { mDelegate = delegate; }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                TextView placeholder = AFPlaceholder.create(getContext());
                placeholder.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (mDelegate != null) mDelegate.himonoBannerViewDidRecordClick(AFAdSDKHimonoBannerView.this);
                    }
                });
                removeAllViews();
                addView(placeholder, new LayoutParams(mWidth, mHeight));
                if (mDelegate != null) mDelegate.himonoBannerViewDidLoadAd(AFAdSDKHimonoBannerView.this);
            }
        });
    }
}
