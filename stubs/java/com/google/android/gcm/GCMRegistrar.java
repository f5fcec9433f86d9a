package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Stand-in for GCMRegistrar of the GCM client helper jar (gcm.jar), which no registry serves.
 * Keeps the registration id in SharedPreferences; register hands a made-up id to the app's
 * GCMIntentService as the registration intent. No network.
 */
public final class GCMRegistrar {
    private static final String PREFS = "com.google.android.gcm";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    /** Throws when the app's GCMIntentService is not declared in the manifest. */
    public static void checkManifest(Context context) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, serviceClass(context)), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Service " + serviceClass(context) + " is not declared in the manifest");
        }
    }

    /** "" when not registered. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setClassName(context, serviceClass(context));
        intent.putExtra("registration_id", "APA91b" + UUID.randomUUID().toString().replace("-", ""));
        context.startService(intent);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean("onServer", false);
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString("regId", regId).apply();
    }

    private static String serviceClass(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
