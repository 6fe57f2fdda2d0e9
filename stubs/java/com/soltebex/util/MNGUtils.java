// Stand-in for the ad-mediation SDK's MNGUtils: dp to pixel conversion for the adapters.
package com.soltebex.util;

import android.content.Context;

public final class MNGUtils {
    private MNGUtils() { }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
