// Stand-in for the ad-mediation SDK's MNGDebugLog: logcat output of the SDK and its adapters. Debug lines (d)
// are written only in debug mode (SolteBexFactory.setDebugModeEnabled(true)); errors (e) always.
package com.soltebex.util;

import android.util.Log;

public final class MNGDebugLog {
    private static volatile boolean sDebug = false;

    private MNGDebugLog() { }

    /** Set by SolteBexFactory.setDebugModeEnabled. */
    public static void setDebugEnabled(boolean enabled) { sDebug = enabled; }

    public static void d(String tag, String message) {
        if (sDebug) Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
