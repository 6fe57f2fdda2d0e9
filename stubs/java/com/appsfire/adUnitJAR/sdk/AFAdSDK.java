// Stand-in for the AppsFire SDK's AFAdSDK: the shared SDK object (from AFSDKFactory.getAFAdSDK()). Once
// prepared with an API key and secret, one ad of each kind is always available: in-stream (Sashimi) views with
// the "Ad" placeholder, native ads, and a modal (Sushi) ad that requestModalAd shows in a full-screen dialog
// with the placeholder; closing the dialog (back) sends onModalAdPreDismiss / onModalAdDismissed to the events
// delegates, a tap on it onModalAdClicked. Starting, stopping, context registration and cancelling pending
// requests have nothing to do here.
package com.appsfire.adUnitJAR.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.appsfire.adUnitJAR.exceptions.AFAdAlreadyDisplayedException;

import java.util.ArrayList;
import java.util.List;

public class AFAdSDK {
    public enum AFAdSDKSashimiFormat { AFAdSDKSashimiFormatMinimal, AFAdSDKSashimiFormatExtended }

    public enum AFAdSDKModalType { AFAdSDKModalTypeSushi }

    public interface AFAdSizeProvider {
        AFAdSize provideSize();
    }

    public static class AFAdSize {
        public int width;
        public int height;
    }

    /** Why a modal ad could not be shown (never sent by the stand-in). */
    public static class AFAdSDKError { }

    private String mApiKey;
    private String mApiSecret;
    private boolean mPrepared;
    private Dialog mModal;
    private final List<AFAdSDKEventsDelegate> mDelegates = new ArrayList<AFAdSDKEventsDelegate>();

    public AFAdSDK() { }

    public AFAdSDK setAPIKey(String apiKey) {
        mApiKey = apiKey;
        return this;
    }

    public AFAdSDK setAPISecret(String apiSecret) {
        mApiSecret = apiSecret;
        return this;
    }

    /** Ads become available when key and secret are set. */
    public void prepare(Context context) {
        mPrepared = mApiKey != null && !mApiKey.isEmpty() && mApiSecret != null && !mApiSecret.isEmpty();
    }

    public void onStart(Context context) { }

    public void onStop() { }

    public void unRegisterContext(Context context) { }

    public void cancelAllPendingAdRequests(AFAdSDKModalType type) { }

    public void addEventsDelegate(AFAdSDKEventsDelegate delegate) {
        if (delegate != null && !mDelegates.contains(delegate)) mDelegates.add(delegate);
    }

    public void removeEventsDelegate(AFAdSDKEventsDelegate delegate) {
        mDelegates.remove(delegate);
    }

    public int numberOfSashimiAdsAvailableForFormat(AFAdSDKSashimiFormat format) {
        return mPrepared ? 1 : 0;
    }

    public int numberOfNativeAdsAvailable() {
        return mPrepared ? 1 : 0;
    }

    public boolean isAModalAdOfTypeAvailable(AFAdSDKModalType type) {
        return mPrepared && mModal == null;
    }

    public boolean isModalAdDisplayingNow() {
        return mModal != null;
    }

    public AFAdSDKSashimiView sashimiViewForFormat(AFAdSDKSashimiFormat format, AFAdSizeProvider sizeProvider, Context context) {
        AFAdSize size = sizeProvider.provideSize();
        return new AFAdSDKSashimiView(context, size.width, size.height);
    }

    public void releaseSashimiView(AFAdSDKSashimiView view) {
        if (view != null) view.removeAllViews();
    }

    public AFNativeAd nativeAd(Context context) {
        return new AFNativeAd();
    }

    public void requestModalAd(AFAdSDKModalType type, Context context) throws AFAdAlreadyDisplayedException {
        if (mModal != null) throw new AFAdAlreadyDisplayedException("a modal ad is already displayed");
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mModal = dialog;
        TextView placeholder = AFPlaceholder.create(context);
        placeholder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                for (AFAdSDKEventsDelegate d : delegates()) d.onModalAdClicked();
            }
        });
        dialog.setContentView(placeholder);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface di) {
                for (AFAdSDKEventsDelegate d : delegates()) d.onModalAdPreDismiss();
                if (mModal == dialog) mModal = null;
                for (AFAdSDKEventsDelegate d : delegates()) d.onModalAdDismissed();
            }
        });
        for (AFAdSDKEventsDelegate d : delegates()) d.onModalAdPreDisplay();
        dialog.show();
        for (AFAdSDKEventsDelegate d : delegates()) d.onModalAdDisplayed();
    }

    /** A copy, since delegates may add or remove themselves while being told. */
    private List<AFAdSDKEventsDelegate> delegates() {
        return new ArrayList<AFAdSDKEventsDelegate>(mDelegates);
    }
}
