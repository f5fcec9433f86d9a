package com.android.image.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    /**
     * Delegates to View.postOnAnimation, which runs update on the next animation frame.
     */
    public static void postOnAnimation(View imageview, Runnable update) {
        imageview.postOnAnimation(update);
    }

}
