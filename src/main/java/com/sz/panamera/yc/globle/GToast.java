/*
 * Keeps one static Toast built on the application context and reuses it, updating its text and
 * duration before showing it again.
 */
package com.sz.panamera.yc.globle;

import android.content.Context;
import android.widget.Toast;

/**
 * One reusable Toast: a new message replaces the one showing instead of queueing behind it.
 */
public class GToast {

    private static Toast toast;
    private static Context toastApp;

    public static void show(Context context, CharSequence msg, int duration) {
        Context app = context.getApplicationContext();
        // A toast is built only on first use, or when the caller's application context differs
        // from the one the cached toast was made with.
        if (toast == null || toastApp != app) {
            toast = Toast.makeText(app, msg, duration);
            toastApp = app;
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void show(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * The resource overloads resolve the text on the caller's context.
     */
    public static void show(Context context, int resId, int duration) {
        show(context, context.getText(resId), duration);
    }

    public static void show(Context context, int resId) {
        show(context, context.getText(resId), Toast.LENGTH_SHORT);
    }
}
