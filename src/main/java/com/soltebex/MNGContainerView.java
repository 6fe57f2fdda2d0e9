/*
 * Hosts one banner view and, when given a positive refresh rate, loads a replacement at that
 * interval while attached to a window and shown. Loading goes through mFirstBannerFactory; on
 * success the new view replaces the old one, and that factory moves to mSecondBannerFactory, which
 * owns the displayed banner until the next success releases it. The adapter passed in at
 * construction owns the initial banner and is released on the first successful refresh or on
 * releaseMemory. Each load result re-arms the timer, rather than the timer repeating on its own.
 */
package com.soltebex;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGClickListener;
import com.soltebex.util.MNGDebugLog;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;

/**
 * MNG ContainerView
 * this view automatically does the banner refreshing
 * but it can be used without refreshing and like a normal view
 */
class MNGContainerView extends RelativeLayout implements MNGBannerListener {

    private SolteBexFactory mFirstBannerFactory;
    private SolteBexFactory mSecondBannerFactory;
    private MNGClickListener mClickListener;
    private boolean mIsAttachedToWindow = false;
    private boolean mIsReleased = false;
    private final String TAG = SolteBexFactory.class.getSimpleName();
    private String mPlacementId;
    private MNGFrame mMNGFrame;
    private int mRefreshRate;
    private Handler mHandler;
    private MNGPreference mMNGPreference;
    private Context mContext;
    private SolteBexAdapter mInitAdapter;
    private Runnable mRunnable;

    public MNGContainerView(Context context, MNGFrame mngFrame, MNGPreference mngPreference, String placmentId, int refreshRate, SolteBexAdapter initAdapter) {
        super(context);
        mMNGFrame = mngFrame;
        mContext = context;
        mPlacementId = placmentId;
        // Seconds are converted to milliseconds, so 30 becomes 30000; a rate of 0 or less leaves
        // refreshing off, because onAttachedToWindow never posts the first run.
        mRefreshRate = refreshRate * 1000;
        mMNGPreference = mngPreference;
        mInitAdapter = initAdapter;
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                refreshBanner();
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mIsAttachedToWindow = true;

        if (mRefreshRate > 0 && mHandler != null) {
            // Callbacks are removed first so that reattaching does not queue a second run, and
            // nothing is posted while a load is busy, because its result callback posts the next
            // run.
            mHandler.removeCallbacks(mRunnable);
            if (mFirstBannerFactory == null || !mFirstBannerFactory.isBusy())
                mHandler.postDelayed(mRunnable, mRefreshRate);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the pending refresh, and the next attach restarts the full interval.
        mIsAttachedToWindow = false;

        if (mHandler != null)
            mHandler.removeCallbacks(mRunnable);

        super.onDetachedFromWindow();
    }

    //call to clean the instance
    void releaseMemory() {
        // The flag is set before cleanup so that a load result still arriving does not repost the
        // refresh.
        mIsReleased = true;
        removeAllViews();
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }

        if (mFirstBannerFactory != null) {
            mFirstBannerFactory.releaseMemory();
            mFirstBannerFactory = null;
        }

        if (mSecondBannerFactory != null) {
            mSecondBannerFactory.releaseMemory();
            mSecondBannerFactory = null;
        }

        if (mInitAdapter != null) {
            mInitAdapter.releaseMemory();
            mInitAdapter = null;
        }
    }


    // This method is call only after the view attached to a window
    private void refreshBanner() {

        // An attached view that is not shown does not load and only checks again after another
        // interval, and a factory left over from a failed load is reused.
        if (mIsAttachedToWindow && !mIsReleased && mPlacementId != null) {
            if (isShown()) {

                if (mFirstBannerFactory == null)
                    mFirstBannerFactory = new SolteBexFactory(mContext);

                mFirstBannerFactory.setPlacementId(mPlacementId);
                mFirstBannerFactory.setRefreshableBanner(false);
                mFirstBannerFactory.setBannerListener(this);
                mFirstBannerFactory.setClickListener(mClickListener);
                mFirstBannerFactory.createBanner(mMNGFrame, mMNGPreference);
            } else {
                if (mHandler != null)
                    mHandler.postDelayed(mRunnable, mRefreshRate);
            }
        }
    }

    @Override
    public void bannerDidLoad(View adView) {
        MNGDebugLog.d(TAG, "Banner did refresh");
        // The factory behind the previously shown banner is released and the new one is kept as
        // mSecondBannerFactory, while clearing mFirstBannerFactory makes the next refresh create a
        // fresh factory.
        removeAllViews();

        addView(adView);

        if (mInitAdapter != null) {
            mInitAdapter.releaseMemory();
            mInitAdapter = null;
        }

        if (mSecondBannerFactory != null) {
            mSecondBannerFactory.releaseMemory();
        }

        mSecondBannerFactory = mFirstBannerFactory;
        mFirstBannerFactory = null;

        if (mHandler != null && mIsAttachedToWindow && !mIsReleased)
            mHandler.postDelayed(mRunnable, mRefreshRate);
    }

    @Override
    public void bannerDidFail(Exception adsException) {
        // The current banner stays in place, and only the next attempt is scheduled.
        MNGDebugLog.e(TAG, "Banner did fail to refresh " + adsException.toString());
        if (mHandler != null && mIsAttachedToWindow && !mIsReleased)
            mHandler.postDelayed(mRunnable, mRefreshRate);
    }

    void setClickListener(MNGClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void addView(View child) {
        // Null children are ignored, so a load that delivers no view leaves the container empty
        // after removeAllViews.
        if (child != null)
            super.addView(child);
    }
}
