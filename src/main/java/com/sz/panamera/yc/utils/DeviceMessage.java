/*
 * Stores per-camera settings in one private SharedPreferences file named by SharedPreferenceskey.
 * Each typed getter and setter builds its key by appending a fixed suffix to the device id it is
 * given; for example, uid "C01" with the move switch becomes "C01Move". It then passes that key to
 * the generic put and get helpers at the bottom, which open the file and read or commit a single
 * value. getInstance returns one shared instance, created on first use.
 */
package com.sz.panamera.yc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在本地数据
 */
public class DeviceMessage {

    /**
     * Created on the first getInstance call and kept for the life of the process; nothing in this
     * class resets it.
     */
    private static DeviceMessage instance;
    /**
     * Every helper opens the preferences file by this name, so changing it sends all later reads
     * and writes to a different file.
     */
    public String SharedPreferenceskey = "IPC";

    public static DeviceMessage getInstance() {
        if (instance == null) {
            instance = new DeviceMessage();
        }
        return instance;
    }


    public String Share_Name = "myIpc";

    /***推送开关***/
    public Boolean getMovePushSwitch(String uid, Context context) {

        // Unlike the other switches, the push switch defaults to on when nothing has been saved
        // for this device.
        return getBoolean(context, uid + "MovePushSwitch", true);
    }

    public void setMovePushSwitch(String uid, Context context, Boolean Flag) {
        System.out.println("--tMoveSound:" + Flag);
        putBoolean(context, uid + "MovePushSwitch", Flag);
    }

    /**
     * 获取移动侦测布防
     */
    public Boolean getMoveSwitch(String uid, Context context) {

        return getBoolean(context, uid + "Move", false);
    }

    /**
     * 设置移动侦测布防
     */
    public void setMoveSwitch(String uid, Context context, Boolean Flag) {
        System.out.println("--tMoveSound:" + Flag);
        putBoolean(context, uid + "Move", Flag);
    }

    /**
     * 获取移动侦测布防的声音报警
     */
    public Boolean getMoveSoundSwitch(String uid, Context context) {

        return getBoolean(context, uid + "MoveSound", false);
    }

    /**
     * 设置移动侦测布防的声音报警
     */
    public void setMoveSoundSwitch(String uid, Context context, Boolean Flag) {
        System.out.println("--tMoveSound:" + Flag);
        putBoolean(context, uid + "MoveSound", Flag);
    }

    /**
     * 获取灯光开关
     */
    public Boolean geLightSwitch(String entity_id, Context context) {

        return getBoolean(context, entity_id + "Light", false);
    }

    /**
     * 设置灯光开关
     */
    public void setLightSwitch(String uid, Context context, Boolean Flag) {
        System.out.println("--Light:" + Flag);
        putBoolean(context, uid + "Light", Flag);
    }

    /**
     * 获取声音开关
     */
    public Boolean getSoundSwitch(String entity_id, Context context) {

        return getBoolean(context, entity_id + "Sound", false);
    }

    /**
     * 设置声音开关
     */
    public void setSoundSwitch(String uid, Context context, Boolean Flag) {
        System.out.println("--Sound:" + Flag);
        putBoolean(context, uid + "Sound", Flag);
    }

    /**
     * 获取视频的清晰度设置
     */
    public String getVideoSetting(String entity_id, Context context) {
        // Returns "720P" until a value is saved for this device.
        return getString(context, entity_id + "VideoSetting", "720P");
    }

    /**
     * 设置视频的清晰度
     */
    public void setVideoSetting(String uid, Context context, String Flag) {
        System.out.println("--VideoSetting:" + Flag);
        putString(context, uid + "VideoSetting", Flag);
    }

    /**
     * 获取回放自动播放的时间
     */
    public long getPlaybackTime(String entity_id, Context context) {

        // Returns 0 when no time has been saved for this device.
        return getLong(context, entity_id + "PlaybackTime", 0);
    }

    /**
     * 设置回放自动播放的时间
     */
    public void setPlaybackTime(String uid, Context context, Long mLong) {
        System.out.println("--PlaybackTime:" + mLong);
        putLong(context, uid + "PlaybackTime", mLong);
    }

    /**
     * Returns the given Context unchanged, so each helper uses whatever Context the caller passed
     * in.
     */
    private Context getAppContext(Context context) {
        return context;
    }

    public void putString(Context context, String key, String value) {
        Context mContext = getAppContext(context);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SharedPreferenceskey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes to storage before returning, and its boolean result is not checked.
        editor.commit();
    }

    public void putInt(Context context, String key, int value) {
        Context mContext = getAppContext(context);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SharedPreferenceskey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(Context context, String key, Long value) {
        Context mContext = getAppContext(context);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SharedPreferenceskey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The Long is unboxed here, so a null value throws NullPointerException; putFloat and
        // putBoolean behave the same way with null.
        editor.putLong(key, value);
        editor.commit();
    }

    public void putFloat(Context context, String key, Float value) {
        Context mContext = getAppContext(context);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SharedPreferenceskey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void putBoolean(Context context, String key, Boolean value) {
        Context mContext = getAppContext(context);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SharedPreferenceskey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void Delete(Context context) {
        Context mContext = getAppContext(context);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SharedPreferenceskey, Context.MODE_PRIVATE);
        // Clears every key in the file, which covers the settings of all devices, not just one.
        sharedPreferences.edit().clear().commit();
    }

    public String getString(Context context, String key, String defaultValue) {
        Context mContext = getAppContext(context);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SharedPreferenceskey, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException when a key was stored with a different type,
        // so each key must be written and read through the same typed pair.
        return sharedPreferences.getString(key, defaultValue);
    }

    public int getInt(Context context, String key, int defaultValue) {
        Context mContext = getAppContext(context);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SharedPreferenceskey, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public long getLong(Context context, String key, long defaultValue) {
        Context mContext = getAppContext(context);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SharedPreferenceskey, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultValue);
    }

    public float getFloat(Context context, String key, float defaultValue) {
        Context mContext = getAppContext(context);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SharedPreferenceskey, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        Context mContext = getAppContext(context);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SharedPreferenceskey, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

}
