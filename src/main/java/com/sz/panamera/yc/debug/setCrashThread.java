/*
 * upload stores the report fields and starts the thread. run then posts a JSON body of uid, token,
 * a name and a one-line content string to the feedback path and logs the HTTP status.
 */
package com.sz.panamera.yc.debug;

import android.os.Build;

import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Commons;
import com.sz.panamera.yc.globle.LogUtils;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 错误上报: sends one error report (code, where it happened, device did and type, phone model and
 * Android version) on its own thread, through the feedback path of the cloud API.
 */
public class setCrashThread extends Thread {

    private String code;
    private String where;
    private String did;
    private String deviceType;

    public void upload(String code, String where, String did, String deviceType) {
        this.code = code;
        this.where = where;
        this.did = did;
        this.deviceType = deviceType;
        // The fields are written before start, so run sees them. A Thread starts only once, so
        // each instance can send one report, and a second call throws IllegalThreadStateException.
        start();
    }

    @Override
    public void run() {
        try {
            BaseApplication app = BaseApplication.getInstance();
            JSONObject body = new JSONObject();
            body.put("uid", app.getUid());
            body.put("token", app.getToken());
            body.put("name", "error " + code);
            body.put("content", "code=" + code + " where=" + where + " did=" + did + " deviceType=" + deviceType
                    + " phone=" + Build.MANUFACTURER + " " + Build.MODEL + " android=" + Build.VERSION.RELEASE);
            HttpURLConnection conn = (HttpURLConnection) new URL(Commons.CURRENT_URI + "feedback/add").openConnection();
            // The connect and the read may each wait up to 20 seconds, blocking only this thread.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode waits for the server's reply before the status is logged.
            LogUtils.e("setCrashThread", "error " + code + " reported: " + conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            // Any failure, whether network or JSON, is logged and dropped; nothing is retried.
            LogUtils.e("setCrashThread", "report failed", e);
        }
    }
}
