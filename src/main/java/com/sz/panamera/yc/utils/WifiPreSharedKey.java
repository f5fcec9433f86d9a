package com.sz.panamera.yc.utils;

import android.content.Context;

import com.sz.panamera.yc.globle.BaseApplication;

/**
 * 保存各 Wi-Fi 的密码, by SSID
 */
public class WifiPreSharedKey {

    private static final String FILE = "wifi_key";

    /** The key saved for ssid, or null */
    public static String getWifiKeyBySSID(String ssid) {
        return BaseApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(ssid, null);
    }

    public static void saveWifiKeyBySSID(String ssid, String key) {
        BaseApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(ssid, key).commit();
    }
}
