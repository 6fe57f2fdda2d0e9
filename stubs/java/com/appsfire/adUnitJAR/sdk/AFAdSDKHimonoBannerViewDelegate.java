// Stand-in for the AppsFire SDK's AFAdSDKHimonoBannerViewDelegate: result and clicks of a Himono banner.
package com.appsfire.adUnitJAR.sdk;

public interface AFAdSDKHimonoBannerViewDelegate {
    void himonoBannerViewDidFailToLoadAd(AFAdSDKHimonoBannerView view, String message);

    void himonoBannerViewDidLoadAd(AFAdSDKHimonoBannerView view);

    void himonoBannerViewDidRecordClick(AFAdSDKHimonoBannerView view);
}
