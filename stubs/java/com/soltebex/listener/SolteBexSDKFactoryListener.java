// Stand-in for the ad-mediation SDK's SolteBexSDKFactoryListener: told once SolteBexFactory.initialize has finished.
package com.soltebex.listener;

public interface SolteBexSDKFactoryListener {
    void onSolteBexSDKFactoryDidFinishInitializing();
}
