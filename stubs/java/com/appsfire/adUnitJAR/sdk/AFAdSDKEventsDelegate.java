// Stand-in for the AppsFire SDK's AFAdSDKEventsDelegate: events of the SDK (ads available, modal ad shown,
// clicked, dismissed ...). The stand-in AFAdSDK sends the modal-ad events; ads are available once prepared.
package com.appsfire.adUnitJAR.sdk;

public interface AFAdSDKEventsDelegate {
    void onEngageSDKInitialized();

    void onAdsLoaded();

    void onModalAdAvailable();

    void onNativeAdAvailable();

    void onInStreamAdAvailable();

    void onModalAdDisplayed();

    void onLeaveApplication();

    void onModalAdClicked();

    void onNativeAdClicked();

    void onInStreamAdClicked();

    void onModalAdFailedToDisplay(AFAdSDK.AFAdSDKError error);

    void onModalAdDismissed();

    void onAdUnitInitialized();

    void onModalAdPreDisplay();

    void onModalAdPreDismiss();
}
