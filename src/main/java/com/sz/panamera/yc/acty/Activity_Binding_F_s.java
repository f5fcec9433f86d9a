/*
 * Runs the waiting screen shown after network setup while the app checks whether the device has
 * been bound. A background thread lights one of five dots per second through the main-thread
 * `handler`. A two-minute CountDownTimer shows the seconds left, and `runnable` polls the
 * binding-status endpoint on `handlers` while `isGetHttp` is true. Responses come back by tag in
 * getHttpResultForTag: code 200 finishes with result 100, codes 1001 and 4151 or any HTTP error
 * finish with 101. When the countdown ends, the retry page opens for a result, and its return
 * finishes this page with 101. `isGetHttp` is the shared stop flag that the ending paths clear so
 * the poll stops rescheduling.
 */
package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.FamilyGroup;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_Device;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.BluetoothUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.ex.DbException;

/**
 * 配网 扫描中 页面
 *
 */
@SuppressLint("NewApi")
public class Activity_Binding_F_s extends BaseActivity implements View.OnClickListener {
    private static final String Tag = "Activity_Binding_F_s";

    private final int GATEWAY_STATUS_CODE = 141225;

    private final int SendUDPCode = 435;

    private final int GET_SCAN_DEVICE = 0x66;
    public static final int INTENT_WIFI_DIAOLOG_CODE = 1001;

    private Timer scanTimer;
    private TimerTask ScanTask;

    /**
     * ShowThread reads this on its own thread while the main thread clears it, hence volatile;
     * false stops the dot animation.
     */
    private volatile boolean skipState = true;
    private boolean gidstate = true;
    private TextView scan_b_countdown;// 倒计时

    private TimeCount time;
    private static boolean onstartactivitystate;

    public static final int REQUEST_ENABLE_BT = 1;
    private ImageView scan_b_image_a;
    private ImageView scan_b_image_b;
    private ImageView scan_b_image_c;
    private ImageView scan_b_image_d;
    private ImageView scan_b_image_e;
    private TextView scan_b_exit;

    private BroadcastReceiver myreceiver;
    Button scan_b_back;

    private boolean PollingState = false;
    private boolean state = true;
    private String SSIDStr = "Micam";
    private String SSIDPWD = "12341234";

    private String WIFINAME = "";// 路由器名称
    private String WIFIPWD = "";// 路由器密码
    private String userID = "";// UID

    private int gateway_id = 0;

    /**
     * 2 * 60 * 1000 = 120000 ms, so the countdown starts at about 119 seconds and the retry page
     * opens after two minutes.
     */
    private final static int ALLTIME = 2 * 60 * 1000;
    private final static int INTERVAL = 1000; // 倒计时频率

    List<ScanResult> list;

    private static final int INTERVAL_S = 1 * 1000;
    /**
     * Index of the dot to light next, in the range 1 to 5. ShowThread writes it, and the main
     * thread resets it to 1 when the fifth dot is shown.
     */
    private int count = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {// 图片显示UI刷新
        @Override
        public void handleMessage(Message msg) {
            // Resets all five dots first so only the dot named by arg1 stays highlighted; arg1 = 3
            // leaves only the third dot lit.
            defaultBG();
            switch (msg.arg1) {
                case 1:
                    scan_b_image_a.setBackgroundResource(R.mipmap.dian);
                    break;
                case 2:
                    scan_b_image_b.setBackgroundResource(R.mipmap.dian);
                    break;
                case 3:
                    scan_b_image_c.setBackgroundResource(R.mipmap.dian);
                    break;
                case 4:
                    scan_b_image_d.setBackgroundResource(R.mipmap.dian);
                    break;
                case 5:
                    scan_b_image_e.setBackgroundResource(R.mipmap.dian);
                    LogUtils.e("*********PollingState***" + PollingState);
                    LogUtils.e("*********gidstate***" + gidstate);
                    // Runs only once gidstate has been cleared and getCarmera has not run yet;
                    // getCarmera clears getcarmerastate, so this fires at most once.
                    if (!gidstate && getcarmerastate)
                        getCarmera();
                    count = 1;
                    break;
            }
        }
    };
    @Override
    protected void initView() {
    }

    /**
     * Stop flag for the poll: the runnable reschedules itself only while this is true. Success,
     * the two error codes, HTTP errors, the countdown end and onDestroy clear it.
     */
    boolean isGetHttp = true;
    Handler handlers = new Handler();
    /**
     * Polls the binding status every 5 s. Without Wi-Fi it shows a toast and tries again 5 s
     * later.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (!isFinishing()) {
                if (Utils.isWifiConnected(Activity_Binding_F_s.this)) {
                    LogUtils.e("*********getHttpDeviceData()***");
                    setIsNeedLoadPressdialog(false);
                    getHttpDeviceData();

                    // Rescheduling depends on the flag at this moment, before the response
                    // arrives. Paths that clear it later also finish the page, which the
                    // isFinishing check at the top of the next run catches.
                    if (isGetHttp) {
                        handlers.postDelayed(this, 5000);
                    } else {
                        handlers.removeCallbacks(runnable);
                    }
                } else {
                    GToast.show(Activity_Binding_F_s.this, R.string.wifi_not_applicable_);
                    // Without Wi-Fi, no request is sent, but polling continues so it resumes once
                    // Wi-Fi returns.
                    if (isGetHttp) {
                        handlers.postDelayed(this, 5000);
                    }
                }
            }
        }
    };

    private boolean getcarmerastate = true;

    /**
     * Tags route responses in getHttpResultForTag: index 0 is the binding poll, index 1 a
     * family-creation reply, and index 2 the device update.
     */
    private String[] httpTag = new String[]{
            // url http请求 标签
            "get_devices_status",
            // 标签
            "family_add",
            // 标签
            "update_device",};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("Tag", Tag);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_b);
        addWidget();
    }

    /**
     * Reads the router name, password and familyId extras, then starts the dot thread, the
     * countdown and the first poll five seconds later.
     */
    public void addWidget() {
        onstartactivitystate = true;
        Intent intent = getIntent();
        WIFINAME = intent.getStringExtra("wifi_name");
        WIFIPWD = intent.getStringExtra("wifi_password");
        familyId = intent.getStringExtra("familyId");
        // If the uid lookup throws, userID keeps its initial empty string.
        try {
            userID = (BaseApplication.getInstance().getUid() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("bbbbbbbb", intent.getStringExtra("wifi_name") + "---------uid--" + userID);
        scan_b_back = (Button) findViewById(R.id.scan_b_back);

        scan_b_image_a = (ImageView) findViewById(R.id.scan_b_image_a);
        scan_b_image_b = (ImageView) findViewById(R.id.scan_b_image_b);
        scan_b_image_c = (ImageView) findViewById(R.id.scan_b_image_c);
        scan_b_image_d = (ImageView) findViewById(R.id.scan_b_image_d);
        scan_b_image_e = (ImageView) findViewById(R.id.scan_b_image_e);
        scan_b_exit = (TextView) findViewById(R.id.scan_b_exit);
        scan_b_countdown = (TextView) findViewById(R.id.scan_b_countdown);

        scan_b_back.setOnClickListener(this);
        scan_b_exit.setOnClickListener(this);

        new Thread(new ShowThread()).start();// 图片显示
        CoundDown();// 倒计时
        getGid();
    }

    /**
     * 注册我的广播
     */
    public void addIntentFilter() {
        // Must be called before MyBroadcastReceiver can receive the retry action, because the
        // receiver unregisters itself on that action.
        myreceiver = new MyBroadcastReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.qiwo.bbcare.again_wifi_action");// 重新配网广播
        registerReceiver(myreceiver, intentfilter);
    }

    public void getGid() {
        LogUtils.e("*********getGid()***");
        // Only the first run is queued here; after that the runnable queues itself.
        handlers.postDelayed(runnable, 5000);
    }

    public void getCarmera() {
        getcarmerastate = false;
    }

    private void getHttpDeviceData() {

        // The request carries the token, the uid and the familyId extra. The reply returns under
        // httpTag[0].
        httpResquest(
                httpTag[0],
                "https://api.cloud.example/v1/device/check_device_binding",
                Common_Device.device_is_binding(BaseApplication.getInstance().getToken(), BaseApplication
                        .getInstance().getUid(), familyId));
    }

    private String publicKey = null;// 秘钥

    private void createFamily(String name) {

    }

    private void updateDevice(String did, String nodeId, String family_Id) {

        // Sends only while is_updateDevice is true; the success paths clear it so a finished
        // binding does not send another update.
        if (is_updateDevice)
            httpResquest(
                    httpTag[2],
                    "https://api.cloud.example/v1/device/update",
                    Common_Device.device_update(BaseApplication.getInstance().getUid(), BaseApplication.getInstance()
                            .getToken(), did, nodeId, family_Id));
    }

    boolean is_updateDevice = true;
    String device_did = null;
    String familyId = null;
    int step = -1;

    private int timeState = 1;
    @SuppressLint("HandlerLeak")
    private Handler ScanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            timeState = timeState + 1;
        }
    };

    @Override
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
        // Each branch below decides by the numeric _code inside the _status map.
        HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
        LogUtils.e(this, "result：" + result);
        if (httpTag[0].equals(tag)) {
            // If CamList.isDeleteShareUser is already 1, the page ends with result 100 before the
            // reply is examined.
            if (!isFinishing() && CamList.isDeleteShareUser == 1) {
                BaseApplication.getInstance().exitOther();
                setResult(100);
                finish();
                return;
            }

            // Code 200 means the device is bound: polling stops, CamList.isDeleteShareUser is set
            // to 1, and the page returns 100. Codes other than 200, 1001 and 4151 change nothing,
            // so polling continues.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {

                HashMap<String, Object> getData = (HashMap<String, Object>) result.get("data");
                // device_did is kept for the later family and update requests.
                device_did = getData.get("did").toString();
                step = Integer.parseInt(getData.get("step").toString());
                LogUtils.e("SharedPreUtils.getInstance(this).getNewFamily_Id():---"
                        + SharedPreUtils.getInstance(Activity_Binding_F_s.this).getNewFamily_Id(userID));
                isGetHttp = false;
                handlers.removeCallbacks(runnable);
                GToast.show(this, R.string.bangding_ok);
                is_updateDevice = false;
                CamList.isDeleteShareUser = 1;
                BaseApplication.getInstance().exitOther();
                setResult(100);
                finish();

            } else if (Integer.parseInt(getStatus.get("_code").toString()) == 1001) {

                // Codes 1001 and 4151 each show an error toast, stop polling and return 101;
                // neither removes the queued run, which then sees isFinishing and stops.
                GToast.show(this, R.string.this_device_has_been_binding_please_choose_other_devices_);
                isGetHttp = false;
                setResult(101);
                finish();

            } else if (Integer.parseInt(getStatus.get("_code").toString()) == 4151) {

                GToast.show(this, getString(R.string.binding_device_error));
                isGetHttp = false;
                setResult(101);
                finish();

            }
        }

        else if (httpTag[1].equals(tag)) {

            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {

                // The new familyId replaces the one from the intent and is stored in preferences
                // under userID.
                familyId = result.get("familyId").toString();
                SharedPreUtils.getInstance(Activity_Binding_F_s.this).setNewFamily_Id(userID, familyId);
                try {
                    // A local FamilyGroup row is created only when none exists for this familyId.
                    // The first 16 hex characters of publicKey become the IV, and the rest becomes
                    // the key.
                    FamilyGroup familyGroup = BaseApplication.getDbUtils().findById(FamilyGroup.class, familyId);
                    if (familyGroup == null) {
                        LogUtils.e("familyGroup==null:  ");
                        int uid = BaseApplication.getInstance().getUid();
                        String mobile = SharedPreUtils.getInstance(getApplicationContext()).getMobile();
                        familyGroup = new FamilyGroup(uid, uid, familyId, device_did, mobile);
                        familyGroup.setIv(BluetoothUtils.hexStr2ByteArray(publicKey.substring(0, 16)));
                        familyGroup.setKey(BluetoothUtils.hexStr2ByteArray(publicKey.substring(16)));
                        familyGroup.setNetwork_password(publicKey);
                        BaseApplication.getDbUtils().save(familyGroup);
                    }
                } catch (DbException e1) {
                    e1.printStackTrace();
                }

                // Passes node id "0" and chains into the update request, whose reply arrives under
                // httpTag[2].
                updateDevice(device_did, "0", familyId);
            }

        } else if (httpTag[2].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                // Clears the stored new-family id for this user once the update has succeeded.
                SharedPreUtils.getInstance(Activity_Binding_F_s.this).setNewFamily_Id(userID, "");
                GToast.show(this, R.string.bangding_ok);
                isGetHttp = false;
                is_updateDevice = false;
                CamList.isDeleteShareUser = 1;
                BaseApplication.getInstance().exitOther();
                setResult(100);
                finish();
            } else {
                // A failed update only shows a toast; the page stays open and polling continues
                // while isGetHttp is true.
                GToast.show(this, R.string.this_device_has_been_binding_please_choose_other_devices_);
            }
        }
        super.getHttpResultForTag(tag, result);
    }

    @Override
    protected void httpError(String tag) {
        super.httpError(tag);
        // A failure on any tag ends the page with 101.
        isGetHttp = false;
        setResult(101);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause marks the page as failed and pauses polling until onResume schedules it again.
        // A later success path still overrides the result with 100.
        handlers.removeCallbacks(runnable);
        setResult(101);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGetHttp && !isFinishing()) {
            // Removing the pending run first keeps at most one poll queued. The first resume after
            // onCreate replaces the run that getGid queued, with the same five-second delay.
            handlers.removeCallbacks(runnable);
            handlers.postDelayed(runnable, 5000);
        }
    }

    public void Mydestruction() {
        // ShowThread ends once skipState is false.
        skipState = false;
        closeTimer();
    }

    public void defaultBG() {
        scan_b_image_a.setBackgroundResource(R.mipmap.dian_s);
        scan_b_image_b.setBackgroundResource(R.mipmap.dian_s);
        scan_b_image_c.setBackgroundResource(R.mipmap.dian_s);
        scan_b_image_d.setBackgroundResource(R.mipmap.dian_s);
        scan_b_image_e.setBackgroundResource(R.mipmap.dian_s);
    }

    /**
     * 图片更换显示默认值
     */
    public class ShowThread implements Runnable {
        @Override
        public void run() {
            Looper.prepare();
            // Runs until skipState is false; the looper is quit first so Looper.loop() returns.
            for (int i = 0; skipState; i++) {
                try {
                    // One dot per second, so a full pass over all five dots takes five seconds.
                    Thread.sleep(INTERVAL_S);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after the sleep so no message is posted if the page stopped during
                // the wait.
                if (skipState == true) {
                    Message mes = new Message();
                    // count is advanced here, wrapping from 5 back to 1.
                    mes.arg1 = count;
                    handler.sendMessage(mes);
                    // For example, 5 % 5 + 1 = 1 and 3 % 5 + 1 = 4.
                    count = count % 5 + 1;
                }
            }
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_b_back: {
                // Stops the animation and timers immediately, before finish.
                Mydestruction();
                skipState = false;
                finish();
                break;
            }
            // Only finishes; onDestroy still stops the animation, the poll and the countdown.
            case R.id.scan_b_exit://取消
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 自定义倒计时
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The retry page is opened under INTENT_WIFI_DIAOLOG_CODE, so whatever it returns,
            // onActivityResult finishes this page with 101.
            Intent againWifiIntent = new Intent(Activity_Binding_F_s.this, Activity_AgainWifi.class);
            startActivityForResult(againWifiIntent, INTENT_WIFI_DIAOLOG_CODE);
            // Clearing the flag stops the poll at its next reschedule.
            isGetHttp = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Shows whole seconds, truncated: 119500 ms shows 119.
            scan_b_countdown.setText(millisUntilFinished / 1000 + "");
        }
    }

    /**
     * 倒计时
     */
    public void CoundDown() {
        time = new TimeCount(ALLTIME, INTERVAL);// 构造CountDownTimer对象
        time.start();// 开始计时
    }

    @Override
    protected void onDestroy() {
        // Stops the dot thread, the poll reschedule and the countdown so none of them fire against
        // a destroyed page.
        Log.e("Chris", "onDestroy");
        state = false;
        Mydestruction();
        isGetHttp = false;
        if (time != null)
            time.cancel();// 取消计时器
        super.onDestroy();
    }

    public void closeTimer() {
        // The null checks and resets let this run more than once; the back button calls it, and
        // onDestroy calls it again.
        if (ScanTask != null) {
            ScanTask.cancel();
            ScanTask = null;
        }
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e(requestCode + "======2222FFFFSS=======" + INTENT_WIFI_DIAOLOG_CODE);
        // A cancelled Bluetooth-enable request finishes without setting a new result here, so the
        // 101 from onPause stands.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
        else {
            // The retry page's result code is not read; its return always ends this page with 101.
            if (requestCode == INTENT_WIFI_DIAOLOG_CODE) {
                setResult(101);
                finish();
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public String get() {
        // With WIFINAME "home", WIFIPWD "pw" and userID "7", this gives
        // SSID="home",PWD="pw",USER="7".
        String str = "SSID=\"" + WIFINAME + "\"," + "PWD=\"" + WIFIPWD + "\"," + "USER=\"" + userID + "\"";
        Log.e("", "str:SSID=\"" + WIFINAME + "\",USER=\"" + userID + "\"");
        return str;
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself before finishing, so it acts on the retry action
            // only once.
            if (intent.getAction().equals("com.qiwo.bbcare.again_wifi_action")) {
                unregisterReceiver(myreceiver);
                finish();
            }
        }
    }
}
