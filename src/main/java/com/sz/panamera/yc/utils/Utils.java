package com.sz.panamera.yc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Collection;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Utils {

    /**
     * Despite the name, true when the value is present: not null, not blank, not the text "null",
     * and for a collection or map not empty. Every caller but one uses it so.
     */
    public static boolean isNull(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Collection) {
            return !((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return !((Map<?, ?>) obj).isEmpty();
        }
        String s = obj.toString().trim();
        return s.length() > 0 && !s.equalsIgnoreCase("null");
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 当前时区, e.g. "GMT+08:00" or "GMT-05:30" */
    public static String getCurrentTimeZone() {
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offset < 0 ? '-' : '+';
        offset = Math.abs(offset);
        return String.format(java.util.Locale.US, "GMT%c%02d:%02d", sign, offset / 60, offset % 60);
    }

    public static int dip2px(float dpValue, Context context) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * The row view showing the data item at dataPosition, or null when it is scrolled off screen.
     * Header views (e.g. XListView's pull header) are counted in.
     */
    public static View getItemView(AbsListView list, int dataPosition) {
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        return list.getChildAt(dataPosition + headers - list.getFirstVisiblePosition());
    }

    private static final Pattern SPECIAL = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？]");

    /** 名称中是否含有特殊字符 */
    public static boolean hasSpecialCharacter(String str) {
        return str != null && SPECIAL.matcher(str).find();
    }
}
