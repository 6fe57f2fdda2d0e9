// Stand-in for the Fabric SDK's Fabric: with(context, kits) starts nothing; crash reporting is off on the host.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private Fabric() { }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
