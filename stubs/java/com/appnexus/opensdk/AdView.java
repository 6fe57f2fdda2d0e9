// Stand-in for the AppNexus SDK's AdView: base of the banner and interstitial views. A load request is
// answered on the main thread, as a network answer would be: the view shows a plain placeholder (a TextView
// reading "Ad" on a solid background) and tells its AdListener onAdLoaded, or, while the test switch
// SDKSettings.failAdRequests is set, tells it onAdRequestFailed. A tap on the placeholder is reported as
// onAdClicked. Targeting values (keywords, age, gender) are kept but not used.
package com.appnexus.opensdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;

public abstract class AdView extends FrameLayout {
    public enum GENDER { MALE, FEMALE, UNKNOWN }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAnswer = new Runnable() {
        public void run() { answerRequest(); }
    };
    private AdListener mAdListener;
    private String mPlacementId;
    private boolean mOpensNativeBrowser;
    private final HashMap<String, String> mKeywords = new HashMap<String, String>();
    private String mAge;
    private GENDER mGender = GENDER.UNKNOWN;

    AdView(Context context) {
        super(context);
    }

    public void setPlacementID(String placementId) { mPlacementId = placementId; }

    public void setOpensNativeBrowser(boolean opensNativeBrowser) { mOpensNativeBrowser = opensNativeBrowser; }

    public void setAdListener(AdListener listener) { mAdListener = listener; }

    public void addCustomKeywords(String key, String value) { mKeywords.put(key, value); }

    public void setAge(String age) { mAge = age; }

    public void setGender(GENDER gender) { mGender = gender; }

    /** Sends the request; the answer comes on the main thread. */
    void requestAd() {
        mMainHandler.removeCallbacks(mAnswer);
        mMainHandler.post(mAnswer);
    }

    void cancelRequest() {
        mMainHandler.removeCallbacks(mAnswer);
    }

    /** Size of the placeholder inside this view. */
    abstract LayoutParams placeholderParams();

    /** Called after the placeholder is in place, before the listener is told. */
    void onPlaceholderLoaded() { }

    private void answerRequest() {
        AdListener listener = mAdListener;
        if (SDKSettings.failAdRequests) {
            if (listener != null) listener.onAdRequestFailed(this, ResultCode.UNABLE_TO_FILL);
            return;
        }
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mAdListener != null) mAdListener.onAdClicked(AdView.this);
            }
        });
        removeAllViews();
        addView(placeholder, placeholderParams());
        onPlaceholderLoaded();
        if (listener != null) listener.onAdLoaded(this);
    }
}
