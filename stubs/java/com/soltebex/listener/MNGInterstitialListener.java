// Stand-in for the ad-mediation SDK's MNGInterstitialListener: interstitial loaded, failed, or closed by the user.
package com.soltebex.listener;

public interface MNGInterstitialListener {
    void interstitialDidLoad();

    void interstitialDidFail(Exception adsException);

    void interstitialDisappear();
}
