// Stand-in for the GCM client library's GCMRegistrar. It keeps the registration id in its own preferences
// ("gcm_registrar", key "regId"). checkDevice / checkManifest have nothing to check on the host. register()
// makes a new id (UUID-based), stores it and hands it to the app's "<package>.GCMIntentService" with a
// REGISTRATION intent (extra "registration_id"), as the push service would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFERENCES = "gcm_registrar";
    private static final String KEY_REG_ID = "regId";

    private GCMRegistrar() { }

    public static void checkDevice(Context context) { }

    public static void checkManifest(Context context) { }

    /** The stored registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String regId = "standin-" + UUID.randomUUID();
        storeRegistrationId(context, regId);
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
        context.startService(intent);
    }

    static void storeRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(KEY_REG_ID, regId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
