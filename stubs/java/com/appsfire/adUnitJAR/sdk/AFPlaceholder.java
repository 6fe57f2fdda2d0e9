// Part of the AppsFire SDK stand-in (no counterpart in the SDK): the plain placeholder every stand-in ad shows,
// a TextView reading "Ad" on a solid background.
package com.appsfire.adUnitJAR.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

final class AFPlaceholder {
    private AFPlaceholder() { }

    static TextView create(Context context) {
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        return placeholder;
    }
}
