// Stand-in for the (vendor-modified) AppNexus SDK's MNGInterstitialAdView: loads a full-screen placeholder
// (see AdView) and, on show(), displays it in a full-screen dialog. The dialog can be closed (back) once the
// close-button delay has passed; closing it tells the listener set with setAppNexusInterstitialListener
// interstitialDisappear().
package com.appnexus.opensdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.soltebex.listener.MNGInterstitialListener;

public class MNGInterstitialAdView extends AdView {
    private int mCloseButtonDelay;
    private boolean mReady;
    private Dialog mDialog;
    private MNGInterstitialListener mInterstitialListener;

    public MNGInterstitialAdView(Context context) {
        super(context);
    }

    /** Delay (ms) before the shown interstitial can be closed. */
    public void setCloseButtonDelay(int delay) { mCloseButtonDelay = delay; }

    public void setAppNexusInterstitialListener(MNGInterstitialListener listener) { mInterstitialListener = listener; }

    public void loadAd() {
        mReady = false;
        requestAd();
    }

    /** True once loaded and until shown. */
    public boolean isReady() { return mReady; }

    public void show() {
        if (!mReady) return;
        mReady = false;
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog = dialog;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        dialog.setContentView(this);
        dialog.setCancelable(mCloseButtonDelay <= 0);
        if (mCloseButtonDelay > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() { dialog.setCancelable(true); }
            }, mCloseButtonDelay);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                mDialog = null;
                if (mInterstitialListener != null) mInterstitialListener.interstitialDisappear();
            }
        });
        dialog.show();
    }

    public void destroy() {
        cancelRequest();
        mReady = false;
        mInterstitialListener = null;
        if (mDialog != null) mDialog.dismiss();
        mDialog = null;
    }

    @Override
    void onPlaceholderLoaded() { mReady = true; }

    @Override
    LayoutParams placeholderParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
