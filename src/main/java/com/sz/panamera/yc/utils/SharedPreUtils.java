package com.sz.panamera.yc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在本地数据: login state, family circle, cached device list and first-use flags.
 * Every value of addOrModify is stored as a String, so "uid" reads back the same whether a
 * caller wrote it as int or as String.
 */
public class SharedPreUtils {

    private static SharedPreUtils instance;
    private final Context app;
    private final SharedPreferences sp;

    private SharedPreUtils(Context app) {
        this.app = app;
        sp = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** One instance per application (a new Application, as in a test, gets a new one). */
    public static SharedPreUtils getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new SharedPreUtils(app);
        }
        return instance;
    }

    public void addOrModify(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void addOrModify(String key, int value) {
        addOrModify(key, String.valueOf(value));
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /** 0 when no user is logged in ("" after logout). */
    public int getUserId() {
        try {
            return Integer.parseInt(getString("uid", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getUserName() {
        return getString("username", "");
    }

    public String getMobile() {
        return getString("mobile", "");
    }

    /** 当前用户最近的家庭圈 */
    public String getNewFamily_Id(String userId) {
        return getString(userId + "NewFamily_Id", "");
    }

    public void setNewFamily_Id(String userId, String familyId) {
        addOrModify(userId + "NewFamily_Id", familyId);
    }

    /** 缓存的设备列表(json) */
    public String getDeviceList(String userId) {
        return getString(userId + "DeviceList", "");
    }

    public void setDeviceList(String userId, String json) {
        addOrModify(userId + "DeviceList", json);
    }

    /** 推送开关, on until the server or the user turns it off */
    public boolean getPuth(String uid) {
        return sp.getBoolean(uid + "Puth", true);
    }

    public void setPuth(String uid, boolean flag) {
        sp.edit().putBoolean(uid + "Puth", flag).commit();
    }

    /** 第一次启动 */
    public boolean getFistApp() {
        return sp.getBoolean("FistApp", true);
    }

    public void setFistApp(boolean flag) {
        sp.edit().putBoolean("FistApp", flag).commit();
    }

    public boolean getFistLive(String key) {
        return sp.getBoolean(key + "FistLive", true);
    }

    public void setFistLive(String key, boolean flag) {
        sp.edit().putBoolean(key + "FistLive", flag).commit();
    }

    public boolean getFistPerson(String uid) {
        return sp.getBoolean(uid + "FistPerson", true);
    }

    public void setFistPerson(String uid, boolean flag) {
        sp.edit().putBoolean(uid + "FistPerson", flag).commit();
    }

    public boolean getFistFaceEdit(String uid) {
        return sp.getBoolean(uid + "FistFaceEdit", true);
    }

    public void setFistFaceEdit(String uid, boolean flag) {
        sp.edit().putBoolean(uid + "FistFaceEdit", flag).commit();
    }

    public void setFistFaceList(String uid, boolean flag) {
        sp.edit().putBoolean(uid + "FistFaceList", flag).commit();
    }

    /** 升级提示日期(yyyy-MM-dd), so the prompt shows at most once a day */
    public String getUpData_Date(String key) {
        return getString(key + "UpData_Date", "");
    }

    public void setUpData_Date(String key, String date) {
        addOrModify(key + "UpData_Date", date);
    }
}
