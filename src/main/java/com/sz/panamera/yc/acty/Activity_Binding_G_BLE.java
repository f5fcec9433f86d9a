/*
 * Runs a device-binding screen: it fetches the user's families, picks one the user administers
 * that has no bound device, and sends the Wi-Fi credentials, uid, time zone and family id to a
 * nearby BLE device named QiwoIPC in numbered 20-byte packets. Control passes from the family-list
 * reply to an LE scan, then to a GATT connect. From there mReceiver sends one packet per
 * send-status event through handleGattConnected, indexed by list_Item. Once every packet is sent,
 * it disconnects, starts a dot animation, and after 5 s polls the cloud binding check every 3 s
 * until a reply finishes the screen with result 100 or 101. A 120 s countdown, a 20 s scan timeout
 * and repeated status-133 failures each open Activity_AgainWifi, and returning from it ends the
 * screen with 101.
 */
package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.FamilyGroup;
import com.sz.panamera.yc.bean.Q6CH2O;
import com.sz.panamera.yc.bean.QDevice;
import com.sz.panamera.yc.bluetooth.FloodMesh;
import com.sz.panamera.yc.bluetooth.FloodMeshGattEr;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_Device;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.BluetoothUtils;
import com.sz.panamera.yc.utils.SendCmdUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.Utils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.ex.DbException;

@SuppressLint("NewApi")
public class Activity_Binding_G_BLE extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for Activity_AgainWifi; any return carrying it makes onActivityResult finish
     * the screen with result 101.
     */
    public static final int INTENT_WIFI_DIAOLOG_CODE = 1001;
    public static final int REQUEST_ENABLE_BT = 1;
    List<ScanResult> list;
    Button scan_b_back;
    private ImageView scan_b_image_a, scan_b_image_b, scan_b_image_c, scan_b_image_d, scan_b_image_e;
    private TextView scan_b_exit, scan_b_countdown;
    private BroadcastReceiver myreceiver;
    private boolean onstartactivitystate;
    /**
     * Drives the seconds shown in scan_b_countdown and, when it expires, the Wi-Fi reminder
     * fallback; 120000 ms with 1000 ms ticks gives about 120 updates.
     */
    private TimeCount time; //倒数计时
    private static final int ALLTIME = 120000; //倒计时120s
    private static final int INTERVAL = 1000; //间隔一秒 一秒回调一次 onTick 方法
    private static final int INTERVAL_S = 1000;
    /**
     * Number, 1 to 5, of the dot to light next; ShowThread sends it and advances it, and the
     * handler resets it to 1 after lighting dot 5.
     */
    private int count = 1;              //让白色的index跳起来
    private final int GATEWAY_STATUS_CODE = 141225;
    private final int SendUDPCode = 435;
    private final int GET_SCAN_DEVICE = 102;
    /**
     * While true, ShowThread keeps posting animation frames; Mydestruction and the back button
     * clear it.
     */
    private boolean skipState = true;
    private boolean gidstate = true;
    private boolean PollingState = false;
    /**
     * Volatile because ShowThread reads it on its own thread; onDestroy clears it to end that
     * loop.
     */
    private volatile boolean state = true;
    private String SSIDStr = "Micam";
    private String SSIDPWD = "12341234";
    private String WIFINAME = "";
    private String WIFIPWD = "";
    private String userID = "";
    private static final String Tag = "Activity_Binding_G_BLE";

    private int gateway_id = 0; //网关id
    /**
     * How long the LE scan started from the family list may run before scan_Timeout stops it.
     */
    private final int DELAY_Millis = 20000;

    /**
     * Posted on handler when the scan starts from the family list; if no QiwoIPC device has
     * stopped the scan by then, it stops scanning and opens the Wi-Fi reminder.
     */
    Runnable scan_Timeout = new Runnable() {
        @Override
        public void run() {
            if (mScanning) {
                scanLeDevice(false);
                startActivityForResult(new Intent(Activity_Binding_G_BLE.this, Activity_AgainWifi.class), INTENT_WIFI_DIAOLOG_CODE);  //启动提醒检测WIFI
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
                    // On dot 5, with gidstate false and getcarmerastate true, getCarmera runs and
                    // clears getcarmerastate, so this call happens at most once.
                    if (!gidstate) {
                        if (getcarmerastate) {
                            getCarmera();
                        }

                    }
                    count = 1;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("Tag", "Activity_Binding_G_BLE");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_b);
        addWidget();
    }


    /**
     * 添加控件
     */
    public void addWidget() {
        // SSID and password come from the launching intent and are used only by get(); a missing
        // extra is null, which getStringLen counts as 0 bytes while string concatenation writes it
        // as the text null.
        onstartactivitystate = true;
        Intent intent = getIntent();
        WIFINAME = intent.getStringExtra("wifi_ssid");
        WIFIPWD = intent.getStringExtra("wifi_pwd");

        try {
            // The uid as text keys the family id kept in SharedPreUtils.
            userID = "" + BaseApplication.getInstance().getUid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("bbbbbbbb", WIFINAME + "---------uid--" + userID);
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
        // Manager and adapter are fetched only if not already set, and checkBLE repeats this;
        // getAdapter returns null on hardware without Bluetooth.
        blManager = blManager == null ? (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE) : blManager;
        blAdapter = blAdapter == null ? blManager.getAdapter() : blAdapter;
        // The countdown starts as soon as the screen opens, so it covers the family lookup, scan,
        // transfer and polling together.
        CoundDown();

        // 初始化数据
        familyId = SharedPreUtils.getInstance(this).getNewFamily_Id(userID);
        // Restores the family id saved for this user, then asks the cloud for the family list; the
        // reply replaces the id if a free family is found.
        getFamily();
    }

    /**
     * 注册广播
     */
    public void addIntentFilter() {
        // myreceiver unregisters itself when the again-Wi-Fi action arrives and then finishes the
        // screen.
        myreceiver = new MyBroadcastReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.qiwo.bbcare.again_wifi_action");
        registerReceiver(myreceiver, intentfilter);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.qiwo.bbcare.again_wifi_action")) {
                unregisterReceiver(myreceiver);
                finish();
            }
        }
    }

    /**
     * Starts the binding poll 5 s after the last packet goes out; from then on runnable
     * reschedules itself.
     */
    public void getGid() {
        LogUtils.e("*********getGid()***");
        handlers.postDelayed(runnable, 5000);// 打开定时器，5秒后执行runnable操作
    }

    public void getCarmera() {
        getcarmerastate = false;
    }

    Handler handlers = new Handler();
    boolean isGetHttp = true;
    /**
     * Polls the binding check every 3 s while isGetHttp is true. A run already scheduled still
     * sends one request after isGetHttp is cleared, since the flag is read after the call. Without
     * Wi-Fi it shows a toast and tries again 3 s later.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (!isFinishing()) {
                if (Utils.isWifiConnected(Activity_Binding_G_BLE.this)) {
                    LogUtils.e("*********getHttpDeviceData()***");
                    setIsNeedLoadPressdialog(false);
                    getHttpDeviceData();// 开始轮询

                    if (isGetHttp) {
                        handlers.postDelayed(runnable, 3000);// 3秒后再次执行runnable操作
                    } else {
                        handlers.removeCallbacks(runnable);
                    }

                } else {
                    GToast.show(Activity_Binding_G_BLE.this, R.string.wifi_not_applicable_);
                    if (isGetHttp) {
                        handlers.postDelayed(runnable, 3000);
                    }
                }
            }
        }
    };

    private void getHttpDeviceData() {
        // Sent under tag get_devices_status with the current familyId; the first branch of
        // getHttpResultForTag reads the reply.
        httpResquest(httpTag[0], "https://cloud.example/v1/device/check_device_binding", Common_Device.device_is_binding(BaseApplication.getInstance().getToken(), BaseApplication.getInstance().getUid(), familyId));
    }

    private boolean getcarmerastate = true;  //让get gid转 get carmera

    /**
     * 定义CountDownTimer 类，重写 onTick 和 onFinish 方法
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left; integer division turns 119999 ms into 119.
            scan_b_countdown.setText("" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // When time runs out, the Wi-Fi reminder opens and the poll stops rescheduling; the
            // return from the reminder finishes the screen with 101.
            startActivityForResult(new Intent(Activity_Binding_G_BLE.this, Activity_AgainWifi.class), INTENT_WIFI_DIAOLOG_CODE);
            isGetHttp = false;
        }
    }

    /**
     * Each tag ties a request to one branch of getHttpResultForTag: index 0 the binding poll, 1
     * the family add, 2 the device update, 3 the family list. onDestroy cancels all four.
     */
    private String[] httpTag = new String[]{"get_devices_status", "family_add", "update_device", "family_list"};

    private void createFamily() {

    }

    private void getFamily() {
        setIsNeedLoadPressdialog(false);
        httpResquest(httpTag[3], "https://cloud.example/v1/family/get",
                Common_Device.family_getAll(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken()));
    }

    /**
     * Re-requests the family list unless the screen is finishing; onDestroy removes any pending
     * run.
     */
    private final Runnable familyRetry = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                getFamily();
            }
        }
    };

    @Override
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
        // Every branch reads _status._code from the reply to choose its path.
        HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
        LogUtils.e(this, "result：" + result);
        if (httpTag[0].equals(tag)) {
            // Code 200 means the device is bound: did and step are kept, polling stops, exitOther
            // runs, and the screen finishes with 100. Code 1001 means the device is bound
            // elsewhere and finishes with 101. Any other code leaves the poll running.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                HashMap<String, Object> getData = (HashMap<String, Object>) result.get("data");
                device_did = getData.get("did").toString();
                step = Integer.parseInt(getData.get("step").toString());

                LogUtils.e("SharedPreUtils.getInstance(this).getNewFamily_Id():---" + SharedPreUtils.getInstance(this).getNewFamily_Id(userID));

                isGetHttp = false;
                handlers.removeCallbacks(runnable);
                CamList.isDeleteShareUser = 1;
                BaseApplication.getInstance().exitOther();
                setResult(100, getIntent());
                finish();

            } else if (Integer.parseInt(getStatus.get("_code").toString()) == 1001) {
                GToast.show(this, R.string.this_device_has_been_binding_please_choose_other_devices_);
                isGetHttp = false;
                setResult(101, getIntent());
                finish();
            }
        } else if (httpTag[1].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                // A new family: its id is stored for this user and a local FamilyGroup is saved if
                // none exists. publicKey must hold at least 16 hex characters, because the first
                // 16 become the iv, the rest the key, and the whole string the network password.
                familyId = result.get("familyId").toString();
                SharedPreUtils.getInstance(this).setNewFamily_Id(userID, familyId);   //保存新的familyId
                LogUtils.e("新的家庭圈--familyId:" + familyId);
                try {
                    FamilyGroup familyGroup = BaseApplication.getDbUtils().findById(FamilyGroup.class, familyId);
                    if (familyGroup == null) {   //本地数据库没有familygrop
                        LogUtils.e("familyGroup==null:  ");
                        int uid = BaseApplication.getInstance().getUid();
                        String mobile = SharedPreUtils.getInstance(getApplicationContext()).getMobile();
                        FamilyGroup familyGroup1 = new FamilyGroup(uid, uid, familyId, device_did, mobile);
                        familyGroup1.setIv(BluetoothUtils.hexStr2ByteArray(publicKey.substring(0, 16)));
                        familyGroup1.setKey(BluetoothUtils.hexStr2ByteArray(publicKey.substring(16)));
                        familyGroup1.setNetwork_password(publicKey);
                        BaseApplication.getDbUtils().save(familyGroup1);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Packs the payload from get() into packets and starts scanning; unlike the
                // family-list path, no scan timeout is posted here.
                list_byte = getPackage(SendCmdUtils.sendWiFi(get()));  // 获取数据包
                scanLeDevice(true);     //去连接设备
            }
        } else if (httpTag[2].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                // Code 200 clears the stored family id, shows success and finishes with 100; any
                // other code calls editNetwork(2) and shows the already-bound message without
                // finishing.
                SharedPreUtils.getInstance(this).setNewFamily_Id(userID, "");   //绑定成功后 清空家庭圈
                GToast.show(this, R.string.bangding_ok);
                isGetHttp = false;
                is_updateDevice = false;
                setResult(100, getIntent());
                finish();
            } else {
                editNetwork(2);
                GToast.show(this, R.string.this_device_has_been_binding_please_choose_other_devices_);
            }
        } else if (httpTag[3].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) result.get("family");
                // A missing family list clears the stored family id and returns without calling
                // the superclass.
                if (list == null) {
                    LogUtils.e("云端数据为空");
                    SharedPreUtils.getInstance(this).setNewFamily_Id(userID, "");
                    return;
                }
                String userID = "" + BaseApplication.getInstance().getUid();
                // Takes the first family whose admin is the current uid and whose bindDevice is
                // not 1. Example: with uid 7 and families [admin 7, bindDevice 1] and [admin 7,
                // bindDevice 0], the second is chosen. Its id is saved, packets are built from
                // get(), the scan starts and scan_Timeout is posted for 20 s.
                for (int i = 0; i < list.size(); i++) {
                    String my_admin = list.get(i).get("admin").toString();
                    if (my_admin.equals("" + BaseApplication.getInstance().getUid())) {
                        String family_Id = list.get(i).get("familyId").toString();
                        if (Integer.valueOf(list.get(i).get("bindDevice").toString()) != 1) {
                            LogUtils.e("刚好有一个空闲的family----");
                            SharedPreUtils.getInstance(this).setNewFamily_Id(userID, family_Id);
                            familyId = family_Id;
                            list_byte = getPackage(SendCmdUtils.sendWiFi(get()));  // 获取数据包
                            scanLeDevice(true);     //去连接设备
                            handler.postDelayed(scan_Timeout, DELAY_Millis);
                            return;
                        } else {
                            LogUtils.e("family----有设备");
                        }
                    } else {
                        LogUtils.e("不是管理员不能删除");
                    }
                }
                //所有家庭圈都有设备
                SharedPreUtils.getInstance(this).setNewFamily_Id(userID, "");   //清空家庭圈
            } else if (Integer.parseInt(getStatus.get("_code").toString()) == 5145) {
                // Code 5145 and every other non-200 code request the family list again after
                // INTERVAL_S, until the screen ends.
                LogUtils.e("没有家庭圈");
                handlers.postDelayed(familyRetry, INTERVAL_S);
            } else {
                handlers.postDelayed(familyRetry, INTERVAL_S);
            }
        }
        // Reached by every branch except the two early returns of the family-list branch.
        super.getHttpResultForTag(tag, result);
    }

    @Override
    protected void httpError(String tag) {
        // Any failed request, whatever its tag, stops polling and finishes with 101.
        super.httpError(tag);
        isGetHttp = false;
        setResult(101, getIntent());
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen presets result 101 with no data; polling goes on until a reply, the
        // countdown (onFinish) or onDestroy ends it.
        setResult(101);
    }

    /**
     * 重置 5个白圈
     */
    public void defaultBG() {
        // All five dots go to the dim image so the handler can light just one.
        scan_b_image_a.setBackgroundResource(R.mipmap.dian_s);
        scan_b_image_b.setBackgroundResource(R.mipmap.dian_s);
        scan_b_image_c.setBackgroundResource(R.mipmap.dian_s);
        scan_b_image_d.setBackgroundResource(R.mipmap.dian_s);
        scan_b_image_e.setBackgroundResource(R.mipmap.dian_s);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back stops the animation and timers before finishing; exit finishes directly and
            // leaves cleanup to onDestroy.
            case R.id.scan_b_back:             //返回
                Mydestruction();
                skipState = false;
                finish();
                break;
            case R.id.scan_b_exit:             //退出
                finish();
                break;
        }
    }

    /**
     * 开始倒计时120s
     */
    public void CoundDown() {
        time = new TimeCount(ALLTIME, INTERVAL);   //由 120s 开始，間隔 1s;
        time.start();// 开始计时
    }

    @Override
    protected void onDestroy() {
        Log.e("Chris", "onDestroy");
        // Cancels pending requests, ends ShowThread through state, drops a queued family retry,
        // and clears isGetHttp so an already queued poll does not reschedule.
        cancelAllHttpByTag(httpTag);

        state = false;
        handlers.removeCallbacks(familyRetry);
        Mydestruction();
        isGetHttp = false;
        if (time != null) {
            time.cancel(); //取消倒计时120s
        }
        // Needs initBroadcastReceiver to have registered mReceiver, since unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(mReceiver);  //注销广播
        if (mScanning) {
            scanLeDevice(false);    //取消搜索
        }

        // Disconnects the most recent GATT client, the one from initView or the last
        // connectDevice.
        if (meshGatt != null) {
            meshGatt.disconnect();
        }
        cancelAllHttpByTag(httpTag);
        super.onDestroy();
    }

    public void Mydestruction() {
        // Stops the dot animation and the scan timer; onDestroy and the back button both call it.
        skipState = false;
        closeTimer();
    }

    private TimerTask ScanTask;
    private Timer scanTimer;

    /*让计时器停止*/
    public void closeTimer() {
        // The null checks let this run more than once; each timer and task is cancelled and then
        // cleared.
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
        // Declining the Bluetooth enable prompt for REQUEST_ENABLE_BT_95 ends the screen; accepting
        // it connects. Any return from Activity_AgainWifi finishes with 101.
        if (requestCode == REQUEST_ENABLE_BT_95 && resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        } else if (requestCode == REQUEST_ENABLE_BT_95 && resultCode == Activity.RESULT_OK) {
            connectDevice();
        } else if (requestCode == INTENT_WIFI_DIAOLOG_CODE) {
            setResult(101, getIntent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isJa() {
        final Configuration configuration = getResources().getConfiguration();
        final Locale locale = configuration.locale;
        // Returns true when the default locale's language code ends with ja.
        String language = Locale.getDefault().getLanguage();
        LogUtils.e("language", "language:" + language);
        return language.endsWith("ja");
    }

    ///////////////////

//    每项为两位十进制的字节长度加内容，依次为：
//    SSID、密码、uid、时区、familyId、country，拼接后 Base64 编码
    private String get() {
        // Example: SSID Home, password abc12345, uid 42, zone 1200, family f1 and country 1 give
        // 04Home08abc12345024204120002f1011 before Base64. Lengths are UTF-8 byte counts, and %02d
        // widens any length over 99 to three digits.
        String ssid = WIFINAME;
        String ssidLen = String.format(Locale.CHINA, "%02d", getStringLen(ssid));
        String pwd = WIFIPWD;
        String pwdLen = String.format(Locale.CHINA, "%02d", getStringLen(pwd));
        String uid = "" + BaseApplication.getInstance().getUid();
        String uidLen = String.format(Locale.CHINA, "%02d", getStringLen(uid));
        String zone = getGMT();
        String zoneLen = String.format(Locale.CHINA, "%02d", getStringLen(zone));
        String familyID = familyId;
        String familyLen = String.format(Locale.CHINA, "%02d", getStringLen(familyID));
        String country = "1";
        String countryLen = String.format(Locale.CHINA, "%02d", getStringLen(country));
        String sendString = ssidLen + ssid + pwdLen + pwd + uidLen + uid + zoneLen + zone + familyLen + familyID + countryLen + country;
        LogUtils.e("send", "country:" + country);
        return base64Encode(sendString);
    }

    private String base64Encode(String deviceString) {
        // NO_WRAP keeps the encoded text on one line with no trailing newline.
        return Base64.encodeToString(deviceString.getBytes(Charset.forName("Utf-8")), Base64.NO_WRAP);
    }

    private int getStringLen(String str) {
        // Counts UTF-8 bytes, not characters; null or empty gives 0.
        return TextUtils.isEmpty(str) ? 0 : str.getBytes(Charset.forName("Utf-8")).length;
    }

    private static String getGMT() {
        String gmt = Utils.getCurrentTimeZone();
        LogUtils.e("gmt:" + gmt);
        int time_gmt = 0;

        // 时区偏移（分钟）加上 720
        if (gmt.indexOf("+") >= 0) {
            int nStart = gmt.indexOf("+") + 1;
            int nEnd = gmt.indexOf(":");
            int nHour = Integer.parseInt(gmt.substring(nStart, nEnd));
            int nMinute = Integer.parseInt(gmt.substring(nEnd + 1));
            time_gmt = (nHour * 60 + nMinute) + 720;
        } else {
            int nStart = gmt.indexOf("-") + 1;
            int nEnd = gmt.indexOf(":");
            int nHour = Integer.parseInt(gmt.substring(nStart, nEnd));
            int nMinute = Integer.parseInt(gmt.substring(nEnd + 1));
            time_gmt = (0 - nHour * 60 - nMinute) + 720;
        }
        LogUtils.e("time_gmt:" + time_gmt);
        return String.valueOf(time_gmt);
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    private int timeState = 1;
    @SuppressLint("HandlerLeak")
    private Handler ScanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            timeState = timeState + 1;
        }
    };
    private BluetoothManager blManager = null;
    private BluetoothAdapter blAdapter = null;
    private FloodMeshGattEr meshGatt;
    /**
     * Request code for the system Bluetooth enable prompt raised by checkBLE.
     */
    private int REQUEST_ENABLE_BT_95 = 9455;

    @Override
    protected void initView() {
        // Creates the first GATT client and registers mReceiver; connectDevice later replaces
        // meshGatt with a new client on every connect.
        if (meshGatt == null) {
            meshGatt = new FloodMeshGattEr();
            meshGatt.init(this);
        }

        initBroadcastReceiver();
    }

    public void initBroadcastReceiver() {
        // Covers the connect, disconnect, send-status, status-133, content and no-service actions
        // that mReceiver handles.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("mobi.qiwo.smarthome.action.GATT_CONNECTED");
        filter.addAction("mobi.qiwo.smarthome.action.GATT_DISCONNECTED");
        filter.addAction("mobi.qiwo.smarthome.action.GATT_SEND_STATUS");
        filter.addAction("mobi.qiwo.smarthome.extra.STATUS_133");
        filter.addAction("mobi.qiwo.smarthome.extra.content");
        filter.addAction("mobi.qiwo.smarthome.extra.STATUS_noserver");
        registerReceiver(mReceiver, filter);
    }

    boolean isConfig = false;
    boolean mScanning = false;
    boolean is_device = false;
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRec) {
            Log.v("", "onLeScan: scanRec(" + scanRec.length + "): " + FloodMesh.toHexString(scanRec));
            LogUtils.e(String.format("%s - %s", device.getName(), device.getAddress()));
            LogUtils.e("scanRec: " + BluetoothUtils.byteArray2HexStr(scanRec));

            // Unnamed devices and any not named QiwoIPC, ignoring case, are skipped. The first
            // match sets did to its address without colons, stops the scan and moves on to
            // checkBLE; is_frist then blocks later results, including ones already queued.
            String deviceType = device.getName();
            if (deviceType == null) {
                return;
            }

            if (deviceType.equalsIgnoreCase("QiwoIPC")) {
                is_device = true;
            } else {
                is_device = false;
            }

            if (!is_frist) return;
            if (!is_device) return;
            if (is_frist) {
                LogUtils.e("-----通过");
                did = device.getAddress().replace(":", "");
                scanLeDevice(false);        // 停止搜索
                is_frist = false;
                checkBLE();
            }
            return;
        }
    };

    private void scanLeDevice(boolean enable) {
        // Starting needs blAdapter set, while stopping allows a null adapter; mScanning records
        // the state for scan_Timeout and onDestroy.
        if (enable) {
            mScanning = true;
            blAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            if (blAdapter != null)
                blAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Cleared after the first QiwoIPC match and never set back on this screen, so only one device
     * is taken.
     */
    boolean is_frist = true;

    /**
     * 查看蓝牙状态
     */
    public void checkBLE() {
        blManager = blManager == null ? (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE) : blManager;
        blAdapter = blAdapter == null ? blManager.getAdapter() : blAdapter;

        // With Bluetooth on, it connects at once; otherwise the system prompt opens, and
        // onActivityResult connects on RESULT_OK or finishes on RESULT_CANCELED. Disconnects and
        // status 133 also come back here to reconnect.
        if (blAdapter != null && blAdapter.isEnabled()) {
            // 连接
            connectDevice();
        } else {
            // 使能蓝牙模块
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_95);
        }
    }

    String did;

    /**
     * 连接设备
     */
    private void connectDevice() {
        LogUtils.e("meshGatt.connect");
        // getRemoteDevice accepts only a colon-separated address, so did goes through
        // BluetoothUtils.StringToAddress first.
        BluetoothDevice bd = blAdapter.getRemoteDevice(BluetoothUtils.StringToAddress(did));// 临时DID,设备DID
        meshGatt = new FloodMeshGattEr();
        meshGatt.init(this);
        LogUtils.e("BluetoothDevice  Address: " + bd.getAddress());
        meshGatt.connect(bd);
    }

    int no = 0;

    // Sends the next packet, or starts polling the binding state once all packets are sent.
    private void handleGattConnected() {
        // list_Item indexes the next packet and survives reconnects, so a dropped link resumes at
        // the pending packet. Once it equals the packet count, send_All is cleared so the coming
        // disconnect does not reconnect, the stored family id is cleared, the animation starts and
        // the binding poll is scheduled.
        if (list_Item == list_byte.size()) {
            send_All = false;
            LogUtils.e(list_Item + "==" + list_byte.size() + "--数据发完毕，查询绑定状态");
            meshGatt.disconnect();
            SharedPreUtils.getInstance(this).setNewFamily_Id(userID, "");   //清空家庭圈
            new Thread(new ShowThread()).start();
            getGid();
        } else {
            // A false return only logs; list_Item stays the same.
            if (meshGatt.sendBoT(list_byte.get(list_Item))) {
                LogUtils.e(list_Item + "发送连接wifi数据命令ing");
            } else {
                LogUtils.e(list_Item + "发送连接wifi数据命令失败");
            }
        }
    }

    /**
     * Read by the family-add branch to build the FamilyGroup iv, key and network password.
     */
    String publicKey = null;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.i(TAG, "Received intent: " + action);

            if (action.equals("mobi.qiwo.smarthome.action.GATT_CONNECTED")) {
                LogUtils.e("Connected!------连接成功");
                handleGattConnected();

            } else if (action.equals("mobi.qiwo.smarthome.extra.STATUS_noserver")) {
                showToast("找不到这个服务--36C42049-9397-4D02-8EEB-13A64A80D0E6");
            } else if (action.equals("mobi.qiwo.smarthome.extra.content")) {
                String data = intent.getStringExtra("mobi.qiwo.smarthome.extra.content");
                initData(data);
            } else if (action.equals("mobi.qiwo.smarthome.action.GATT_DISCONNECTED")) {
                LogUtils.e("Disconnected!---- 断开连接");
                // While packets remain, a disconnect reconnects through checkBLE; after the last
                // packet send_All is false and the disconnect is final.
                if (send_All) {  //断开后重连
                    checkBLE();
                }
            } else if (action.equals("mobi.qiwo.smarthome.extra.STATUS_133")) {
                LogUtils.e("连接不成功返回133，重新查找连接");
                // connet_number counts status-133 failures: failures 1 to 6 reconnect, and the 7th
                // resets the count and opens the Wi-Fi reminder.
                connet_number = connet_number + 1;
                if (connet_number > 6) {
                    connet_number = 0;
                    startActivityForResult(new Intent(Activity_Binding_G_BLE.this, Activity_AgainWifi.class), INTENT_WIFI_DIAOLOG_CODE);  //启动提醒检测WIFI
                } else {
                    LogUtils.e("重连次数connet_number：" + connet_number);
                    checkBLE();
                }
            } else if (action.equals("mobi.qiwo.smarthome.action.GATT_SEND_STATUS")) {
                int status = intent.getIntExtra("mobi.qiwo.smarthome.extra.STATUS", 0);
                LogUtils.e("Send Status [" + status + "] !" + no);
                no = no + 1;
                dismissDialog();
                // Status 0 advances list_Item and sends the next packet; any other status resends
                // the same one. Example: with 3 packets, the first goes out on connect, and the
                // third zero status brings list_Item to 3 and ends the transfer.
                if (status != 0) {
                    handleGattConnected();
                    LogUtils.e("发送命令失败");
                } else {
                    LogUtils.e("发送命令成功");
                    list_Item = list_Item + 1;
                    handleGattConnected();
                }
            }
        }
    };

    /**
     * Sends the current count to handler once a second while skipState is true. Clearing skipState
     * stops the animation but not the thread. The loop ends when the screen is destroyed.
     */
    public class ShowThread implements Runnable {
        @Override
        public void run() {
            Looper.prepare();
            for (int i = 0; state && i < i + 1; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (skipState) {
                    Message mes = new Message();
                    mes.arg1 = count;
                    handler.sendMessage(mes);
                    // Cycles 1, 2, 3, 4, 5, 1, because 5 % 5 + 1 is 1.
                    count = count % 5 + 1;
                }
            }
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    private int connet_number = 0;
    boolean sendfimalyID = true;
    int list_Item = 0;
    private boolean send_All = true;

    ArrayList<byte[]> list_byte;

    private void initData(String content) {
    }

    private void editNetwork(int state) {
    }

    QDevice bd;

    /**
     * Stores the device in bd as a Q6CH2O named Q6. A new row copies did, owner, family, type,
     * password, iv, key, packet counters and node id, and is marked set and online; an existing
     * row is only renamed and marked set. bd is then renamed and saved as well, and database
     * errors are printed, not rethrown.
     */
    public void save() {
        dismissDialog();
        String deviceName = "Q6";
        // 保存新的Q6信息.
        try {
            Q6CH2O q = BaseApplication.getDbUtils().findById(Q6CH2O.class, bd.getDid());
            if (q == null) {
                Q6CH2O device = new Q6CH2O(bd.getDid(), bd.getUser_uid(),
                        bd.getFamilyGroup(), deviceName, bd.getDeviceType(),
                        bd.getPassword());
                device.setSet(true);
                device.setOnline(true);
                device.setIv(bd.getIv());
                device.setKey(bd.getKey());
                device.setNetPktNumBase(bd.getNetPktNumBase());
                device.setNodePktNum(bd.getNodePktNum());
                device.setNodeId(bd.getNodeId());
                BaseApplication.getDbUtils().save(device);
            } else {
                q.setName(deviceName);
                q.setSet(true);
                BaseApplication.getDbUtils().saveOrUpdate(q);
            }

            bd.setName(deviceName);
            bd.setSet(true);
            BaseApplication.getDbUtils().saveOrUpdate(bd);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    boolean is_updateDevice = true;
    String device_did = null;                                                                           //新的device的DID
    /**
     * The family chosen for this binding; get() writes it into the payload, so it must be set
     * before the packets are built.
     */
    String familyId = null;                                                                             //新的familyId
    int step = -1;

    /**
     * Inserts sequence bytes 1, 2, 3 before input indexes 20, 39, 58, so that after splitting into
     * 20-byte packets each packet after the first starts with its number and carries 19 data
     * bytes. Example: 45 bytes get numbers before bytes 20 and 39, which land at output indexes 20
     * and 40, in a 47-byte array. Inputs shorter than 20 bytes come back unchanged.
     */
    private byte[] insertSequenceNumbers(byte[] all) {
        byte[] c = null;
        if (all.length >= 20) {
            int a = (all.length - 17) / 19;
            int b = (all.length - 17) % 19;
            LogUtils.e("a:- " + a);
            LogUtils.e("b:- " + b);
            if (b >= 0) {
                c = new byte[all.length + a + 1];
                int s = 0;
                int m = 1; //写入数据组的序号
                for (int i = 0, j = 0; i < all.length; i++) {
                    if (i == 20 + 19 * s) {
                        c[j++] = (byte) m;
                        m = m + 1;
                        c[j++] = all[i];
                        s = s + 1;
                    } else {
                        c[j++] = all[i];
                    }
                }
            }

            LogUtils.e("byteToByte2 : "+ BluetoothUtils.byteArray2HexStr(c));
            return c;
        }
        return all;
    }

    private ArrayList<byte[]> handl_data(byte[] data) {
        ArrayList<byte[]> list_byte = new ArrayList<>();
        return list_byte;
    }

    /**
     * Splits like getPackage, then joins the packets back into one array, so the result is the
     * numbered bytes zero-padded to a multiple of 20; 45 input bytes become 47 numbered bytes and
     * a 60-byte result.
     */
    private byte[] get_all_Package(byte[] command) {
        byte[] numbered = insertSequenceNumbers(command);
        byte[] data = new byte[20];
        ArrayList<byte[]> packets = new ArrayList<>();
        int len = 0;
        if (numbered.length > 20) {  //数据包超过20位
            int a = (numbered.length - 20) / 19 + 1;  //需要传入包的个数
            for (int i = 0,j = 0; i < numbered.length; i++) {
                if (i == 20 + 20 * len) {
                    packets.add(data);
                    Log.e("----------", numbered[i] + "--data*:---" + BluetoothUtils.byteArray2HexStr(data));
                    data = new byte[20];
                    j = 0;
                    data[j++] = numbered[i];
                    len = len + 1;
                } else {
                    data[j++] = numbered[i];
                    if (i == numbered.length - 1) {
                        packets.add(data);
                        Log.e("----------", "--ArrayList.size():---" + BluetoothUtils.byteArray2HexStr(data));
                    }
                }
            }
        } else {
            packets.add(numbered);
        }

        int l = 0;
        for (int n = 0; n < packets.size(); n++) {
            l = l + packets.get(n).length;
        }
        byte[] e = new byte[l];
        for (int i = 0, j = 0; i < packets.size(); i++) {
            for (int m = 0; m < packets.get(i).length; m++) {
                e[j++] = packets.get(i)[m];
            }
        }
        return e;
    }


    /**
     * Cuts the numbered bytes into new 20-byte arrays at indexes 20, 40, 60, so the last array is
     * zero-padded. Example: 47 numbered bytes give packets 0-19, 20-39, and 40-46 plus 13 zeros. A
     * numbered array of at most 20 bytes becomes one packet of its own length.
     */
    private ArrayList<byte[]> getPackage(byte[] command) {
        byte[] numbered = insertSequenceNumbers(command);
        byte[] data = new byte[20];
        ArrayList<byte[]> packets = new ArrayList<>();
        int len = 0;
        if (numbered.length > 20) {  //数据包超过20位
            int a = (numbered.length - 20) / 19 + 1;  //需要传入包的个数
            for (int i = 0,j = 0; i < numbered.length; i++) {
                // At a boundary, the full array is stored and the boundary byte opens the next
                // one; the last input byte stores the final array.
                if (i == 20 + 20 * len) {
                    packets.add(data);
                    Log.e("----------", numbered[i] + "--data*:---" + BluetoothUtils.byteArray2HexStr(data));
                    data = new byte[20];
                    j = 0;
                    data[j++] = numbered[i];
                    len = len + 1;
                } else {
                    data[j++] = numbered[i];
                    if (i == numbered.length - 1) {
                        packets.add(data);
                        Log.e("----------", "--ArrayList.size():---" + BluetoothUtils.byteArray2HexStr(data));
                    }
                }
            }
        } else {
            packets.add(numbered);
        }
        return packets;
    }
}
