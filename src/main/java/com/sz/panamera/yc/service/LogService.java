/*
 * Runs one background thread that starts a logcat process and appends its output to a daily file
 * until the stream ends or fails. onStartCommand starts that thread once, and onDestroy kills
 * logcat, which ends the copy loop.
 */
package com.sz.panamera.yc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sz.panamera.yc.globle.Commons;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志写入文件: while Commons.LOG_SWITCH is on, copies the app's logcat into
 * <sd>/IPCam_Log/yyyy-MM-dd.log; otherwise it stops at once.
 */
public class LogService extends Service {

    private Process process;

    /**
     * Stops a repeated start from opening a second capture thread.
     */
    private boolean started;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!Commons.LOG_SWITCH) {
            stopSelf();
            // Not sticky, so the system does not restart a service that has nothing to do.
            return START_NOT_STICKY;
        }
        if (!started) {
            started = true;
            new Thread() {
                @Override
                public void run() {
                    writeLog();
                }
            }.start();
        }
        // Sticky, so the system recreates the service after killing it, and the new instance
        // starts capture again.
        return START_STICKY;
    }

    private void writeLog() {
        FileOutputStream out = null;
        try {
            File dir = new File(FileUtils.getSDPath(this), "IPCam_Log");
            dir.mkdirs();
            // The name is fixed when capture starts, so a run past midnight keeps writing to the
            // earlier day's file.
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            // Append mode keeps earlier captures from the same day.
            out = new FileOutputStream(new File(dir, day + ".log"), true);
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
            InputStream in = process.getInputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reaches -1 once logcat's output closes, for example after onDestroy kills the
            // process.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            LogUtils.e("LogService", "log capture stopped", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (process != null) {
            process.destroy();
        }
        super.onDestroy();
    }
}
