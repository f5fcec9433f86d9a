package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for GCMBaseIntentService of the GCM client helper jar (gcm.jar), which no registry
 * serves. Hands the registration and message intents the service gets to the app's callbacks.
 * No network: GCMRegistrar.register delivers a made-up id; a run sends a message by starting the
 * app's service with ACTION_MESSAGE and the message extras. The unregistered, error and
 * deleted-messages callbacks are declared for the app's overrides; nothing here leads to them.
 */
public abstract class GCMBaseIntentService extends IntentService {
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context c = getApplicationContext();
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String regId = intent.getStringExtra("registration_id");
            GCMRegistrar.setRegistrationId(c, regId);
            onRegistered(c, regId);
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(c, intent);
        }
    }
}
