// Stand-in for the ad-mediation SDK's SolteBexType: the kind of ad an adapter is asked for.
package com.soltebex.util;

public enum SolteBexType {
    SolteBexTypeBanner, SolteBexTypeInterstitial, SolteBexTypeNative
}
