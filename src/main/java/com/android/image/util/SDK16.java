package com.android.image.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    /**
     * Delegates to View.post, which queues update on the view's UI message queue.
     */
    public static void postOnAnimation(View imageview, Runnable update) {
        imageview.post(update);
    }

}
