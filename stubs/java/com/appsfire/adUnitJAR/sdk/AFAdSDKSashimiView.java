// Stand-in for the AppsFire SDK's AFAdSDKSashimiView: an in-stream ad view made by AFAdSDK.sashimiViewForFormat,
// showing the "Ad" placeholder at the provided pixel size; a tap is reported to its click listener.
package com.appsfire.adUnitJAR.sdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.FrameLayout;

public class AFAdSDKSashimiView extends FrameLayout {
    public interface AFAdSDKSashimiClickListener {
        void onSashimiClicked(AFAdSDKSashimiView sashimiView);
    }

    private AFAdSDKSashimiClickListener mClickListener;

    AFAdSDKSashimiView(Context context, int widthPixels, int heightPixels) {
        super(context);
        TextView placeholder = AFPlaceholder.create(context);
        placeholder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mClickListener != null) mClickListener.onSashimiClicked(AFAdSDKSashimiView.this);
            }
        });
        addView(placeholder, new LayoutParams(widthPixels, heightPixels));
    }

    public void setOnClickListener(AFAdSDKSashimiClickListener listener) { mClickListener = listener; }
}
