// Stand-in for the GCM client's GCMRegistrar: registration stores a local id and hands it to the app's GCMIntentService; no push server.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

    static final String PREFS = "com.google.android.gcm", KEY = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public static void register(Context context, String... senderIds) {
        String regId = UUID.randomUUID().toString();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, regId).commit();
        context.startService(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).setClassName(context, GCMBaseIntentService.serviceName(context))
                .putExtra("registration_id", regId));
    }
}
