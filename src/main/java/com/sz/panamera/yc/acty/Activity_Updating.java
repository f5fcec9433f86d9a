/*
 * Shows a ten-minute countdown while a device update runs and polls the check-update endpoint for
 * the device passed as dev_did. The first poll runs after one second and then every six seconds.
 * When a reply reports new_version 0, polling stops and the page finishes with result 2002. When
 * the countdown ends, the next button becomes clickable. Pressing it swaps layout_1 for layout_2
 * and arms the back key, which then calls BaseApplication's exit() and finishes.
 */
package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.LogUtils;

import java.util.HashMap;

/**
 * 设备升级中 页面
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Activity_Updating extends BaseActivity implements View.OnClickListener {
    private static final String Tag = "Activity_Binding_B";

    public static final int RESULT_CODE_OK = 100;
    public static final int RESULT_CODE_ERROR = 101;
    Button btn_next;
    private LinearLayout layout_1;
    private LinearLayout layout_2;
    private TextView text_time;
    private TimeCount time;

    private final static int ALLTIME = 10 * 60 * 1000;
    private final static int INTERVAL = 1 * 1000; // 倒计时频率

    private int way = 0;
    String dev_did;
    private String[] httpTag = new String[]{
            // url http请求 标签
            "check_updating_Version",
            // 标签
            "",};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("Tag", Tag);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.camera_updating);
        addWidget();
    }

    public void addWidget() {
        text_time = (TextView) findViewById(R.id.text_time);
        layout_1 = (LinearLayout) findViewById(R.id.layout_1);
        layout_2 = (LinearLayout) findViewById(R.id.layout_2);

        layout_1.setVisibility(View.VISIBLE);
        layout_2.setVisibility(View.GONE);

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        // The button stays unclickable and grey until the countdown's onFinish enables it.
        btn_next.setClickable(false);
        btn_next.setBackground(getResources().getDrawable(R.drawable.bg_btn_one_hui));


        dev_did = getIntent().getStringExtra("dev_did");
        LogUtils.e("dev_did:" + dev_did);
        CoundDown();// 倒计时
        // Only the first check is queued here; run then queues itself while check_updating is
        // true.
        handler.postDelayed(run, 1000);// 1秒
    }

    /**
     * Stop flag for the poll, cleared once the device reports no pending version.
     */
    boolean check_updating = true;
    Runnable run = new Runnable() {
        @Override
        public void run() {
            check_updating_Version();

            if (check_updating)
                handler.postDelayed(run, 1000 * 6);
            else
                handler.removeCallbacks(run);
        }
    };
    /**
     * Set only by the next button. Until then onKeyDown returns false for every key without
     * calling BaseApplication's exit().
     */
    boolean back_sw = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && back_sw) {
            BaseApplication.getInstance().exit();
            finish();
            return true;
        } else
            return false;
    }

    @Override
    protected void onDestroy() {
        // Removes the queued check and cancels the countdown so neither fires after the page is
        // gone.
        handler.removeCallbacks(run);
        time.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Reachable only after the countdown has made the button clickable.
            case R.id.btn_next:
                layout_1.setVisibility(View.GONE);
                layout_2.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.GONE);
                text_time.setVisibility(View.GONE);
                back_sw = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {

    }

    /**
     * 倒计时
     */
    public void CoundDown() {
        time = new TimeCount(ALLTIME, INTERVAL);// 构造CountDownTimer对象
        time.start();// 开始计时
    }

    public class TimeCount extends CountDownTimer {
        long all_second;
        long min;
        String second;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Shows a zero time when the countdown ends.
            text_time.setText("00:00:00");
            btn_next.setClickable(true);
            btn_next.setBackground(getResources().getDrawable(R.drawable.bg_btn_one_blue));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Builds the time text from whole seconds: 125400 ms gives 125 s, so second is "05"
            // and min is 2, which shows "00:02:05". Values under 10 get a leading zero for the
            // seconds.
            all_second = millisUntilFinished / 1000;
            if ((all_second % 60) >= 10)
                second = (all_second % 60) + "";
            else
                second = "0" + all_second % 60;

            if ((all_second / 60) > 0)
                min = all_second / 60;
            else
                min = 0;
            text_time.setText("00:0" + min + ":" + second);
        }
    }

    private void check_updating_Version() {
        setIsNeedLoadPressdialog(false);
        HashMap<String, Object> data = new HashMap<>();
        // Sends the token, uid and device id. The reply returns under httpTag[0].
        data.put("token", BaseApplication.getInstance().getToken());
        data.put("uid", BaseApplication.getInstance().getUid());

        data.put("did", dev_did);

        httpResquest(httpTag[0], "https://api.cloud.example/v1/device/checkupdate", data);
    }

    @Override
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
        HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");

        if (httpTag[0].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {

                // Going through String.valueOf lets a numeric or a string new_version parse the
                // same way.
                int new_version = Integer.valueOf(String.valueOf(result.get("new_version")));

                // Any nonzero version, or any code other than 200, leaves polling running until
                // the next six-second check.
                if (new_version == 0) {
                    LogUtils.e("---------new_version:" + new_version);

                    check_updating = false;
                    handler.removeCallbacks(run);
                    // Result 2002 tells the caller that the update has finished.
                    setResult(2002);
                    finish();
                }

            }
        }
        super.getHttpResultForTag(tag, result);
    }
}
