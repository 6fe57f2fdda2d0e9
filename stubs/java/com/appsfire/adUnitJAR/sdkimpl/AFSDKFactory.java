// Stand-in for the AppsFire SDK's AFSDKFactory: hands out the one shared AFAdSDK instance.
package com.appsfire.adUnitJAR.sdkimpl;

import com.appsfire.adUnitJAR.sdk.AFAdSDK;

public final class AFSDKFactory {
    private static AFAdSDK sAdSdk;

    private AFSDKFactory() { }

    public static synchronized AFAdSDK getAFAdSDK() {
        if (sAdSdk == null) sAdSdk = new AFAdSDK();
        return sAdSdk;
    }
}
