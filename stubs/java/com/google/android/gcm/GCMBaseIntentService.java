package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for GCMBaseIntentService of the GCM client helper jar (gcm.jar), which no registry
 * serves. Hands the registration and message intents the service gets to the app's callbacks.
 * No network: GCMRegistrar.register delivers a made-up id; a run sends a message by starting the
 * app's service with ACTION_MESSAGE and the message extras.
 */
public abstract class GCMBaseIntentService extends IntentService {
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    private final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
        this.senderIds = senderIds;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    /** True asks for a retry of the registration. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context c = getApplicationContext();
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String regId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (regId != null) {
                GCMRegistrar.setRegistrationId(c, regId);
                onRegistered(c, regId);
            } else if (intent.getStringExtra("unregistered") != null) {
                String old = GCMRegistrar.getRegistrationId(c);
                GCMRegistrar.setRegistrationId(c, "");
                onUnregistered(c, old);
            } else if (!"SERVICE_NOT_AVAILABLE".equals(error)) {
                onError(c, error);
            } else if (onRecoverableError(c, error)) {
                GCMRegistrar.register(c, senderIds);
            }
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                String total = intent.getStringExtra("total_deleted");
                onDeletedMessages(c, total == null ? 0 : Integer.parseInt(total));
            } else {
                onMessage(c, intent);
            }
        }
    }
}
