// Stand-in for the ad-mediation SDK's MNGBannerListener: told when a banner request loaded a view or failed.
package com.soltebex.listener;

import android.view.View;

public interface MNGBannerListener {
    void bannerDidLoad(View adView);

    void bannerDidFail(Exception adsException);
}
