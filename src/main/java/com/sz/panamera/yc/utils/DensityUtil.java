package com.sz.panamera.yc.utils;

import android.content.Context;

/**
 * dp / sp / px 换算
 */
public class DensityUtil {

    private final float density;
    private final float scaledDensity;

    public DensityUtil(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    public int px2sp(float pxValue) {
        return (int) (pxValue / scaledDensity + 0.5f);
    }
}
