// Stand-in for the ad-mediation SDK's native-ad listener (the type of SolteBexAdapter.mNativeListener).
package com.soltebex.listener;

import com.soltebex.MNGNativeObject;

public interface MNGNativeListener {
    void nativeObjectDidLoad(MNGNativeObject nativeObject);

    void nativeObjectDidFail(Exception adsException);
}
