package com.sz.panamera.yc.globle;

import android.content.Context;
import android.content.Intent;

/**
 * Push helpers shared by the GCM classes.
 */
public final class CommonUtilities {
    /** Action of the broadcast that carries a push status text, under EXTRA_MESSAGE. */
    public static final String DISPLAY_MESSAGE_ACTION = "com.sz.panamera.yc.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    /** Broadcasts message inside the app, for whatever screen shows push status. */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
