// Stand-in for the ad-mediation SDK's MNGClickListener: told when the user taps an ad.
package com.soltebex.listener;

public interface MNGClickListener {
    void onAdClicked();
}
