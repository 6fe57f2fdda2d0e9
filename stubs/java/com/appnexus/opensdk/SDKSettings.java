// Stand-in for the AppNexus SDK's SDKSettings: global settings of all AppNexus requests.
// TEST SWITCH: set SDKSettings.failAdRequests = true to make every AppNexus stand-in request fail
// (onAdRequestFailed with ResultCode.UNABLE_TO_FILL), so that SolteBexFactory hands the request on to
// MNGAppsFireAdapter. Default false: every request loads the "Ad" placeholder.
package com.appnexus.opensdk;

import android.location.Location;

public final class SDKSettings {
    /** Test switch, see above. */
    public static volatile boolean failAdRequests = false;

    private static Location sLocation;

    private SDKSettings() { }

    /** Location sent with the next requests; null sends none. */
    public static void setLocation(Location location) {
        sLocation = location;
    }
}
