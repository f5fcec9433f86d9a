/*
 * Reads one string value from the application's own manifest meta-data.
 */
package com.sz.panamera.yc.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 推送工具
 */
public class Push_Utils {

    /** The application's manifest meta-data value for metaKey (e.g. "api_key"), or null */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            // Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data entries at all.
            return ai.metaData == null ? null : ai.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
