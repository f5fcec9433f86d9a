/*
 * Second pairing step. It takes the SSID and password from the wifi_ssid and wifi_pwd extras and
 * starts a 20-second countdown, shown in whole seconds. During it, a Bluetooth LE scan runs
 * alongside a server lookup of a family circle that has no bound device. The first scanned device
 * named QiwoIPC stops the scan and opens Activity_Binding_D. Otherwise, when the countdown ends
 * the screen opens BindingVolumeTip with the familyId, or shows an error and closes if no familyId
 * arrived. start_int makes the two routes exclusive, and results 100 and 101 from either next
 * screen are passed back to the caller.
 */
package com.sz.panamera.yc.acty;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.FamilyGroup;
import com.sz.panamera.yc.bluetooth.FloodMesh;
import com.sz.panamera.yc.debug.setCrashThread;
import com.sz.panamera.yc.globle.BaseActivity2;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_Device;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.BluetoothUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.WifiUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity_Wifi_2_Dialog extends BaseActivity2 {
    private TextView number;
    private TimeCount time;
    /**
     * Countdown length in milliseconds, ticking every INTERVAL, one second.
     */
    private static final int ALLTIME = 20000;
    private static final int INTERVAL = 1000;
    private String WIFINAME = "";
    private String WIFIPWD = "";
    private BluetoothManager blManager = null;
    private BluetoothAdapter blAdapter = null;
    /**
     * Request code of the system Bluetooth-enable prompt; onActivityResult uses it to tell that
     * prompt apart from the binding screens.
     */
    private int REQUEST_ENABLE_BT_95 = 9455;
    private boolean wifi_or_blue;
    private WifiUtils wifiUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_2_dialog);
        number = (TextView) findViewById(R.id.number);
        Intent intent = getIntent();
        WIFINAME = intent.getStringExtra("wifi_ssid");
        WIFIPWD = intent.getStringExtra("wifi_pwd");
        checkBLE();
        scanLeDevice(true);
        setError_switch(false);

        // The HTTP lookup and the countdown run at the same time; familyId is set by the reply in
        // getHttpResultForTag and is only read when the timer finishes.
        getFamily();
        CoundDown();
    }

    /**
     * Fetches the manager and adapter once and reuses them. Returns true only when an adapter
     * exists and is on; otherwise it opens the system enable prompt and returns false.
     */
    public boolean checkBLE() {
        blManager = (blManager == null) ? (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE) : blManager;
        blAdapter = (blAdapter == null) ? blManager.getAdapter() : blAdapter;

        boolean ret = false;
        if ((blAdapter != null) && blAdapter.isEnabled()) {
            ret = true;

        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_95);
            ret = false;
        }
        return ret;
    }

    @Override
    protected void initView() {

    }

    /**
     * Any message closes the screen; onFinish sends one with a 3-second delay after showing the
     * no-family error.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onFinish from opening another screen after this activity is
        // gone. The pending HTTP requests and the scan are stopped as well.
        if (time != null) {
            time.cancel();
        }
        cancelAllHttpByTag(httpTag);
        scanLeDevice(false);
        super.onDestroy();
    }

    /**
     * 定时器 倒计时
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, e.g. 19400 ms shows "19".
            number.setText(millisUntilFinished / 1000 + "");//设置倒计时时间
        }

        @Override
        public void onFinish() {
            // The scan stops at timeout on every route, including the early return below.
            scanLeDevice(false);
            // start_int is false once the scan callback has opened Activity_Binding_D, so the
            // timeout must not launch a second binding screen.
            if (!start_int) {
                return;
            }
            if (familyId == null) {
                LogUtils.e("familyId==null---familyId获取失败");
                number.setText(getString(R.string.wifi_text_0));
                number.setTextSize(20);
                // Leaves the error text up for 3 seconds before mHandler closes the screen.
                mHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                if (start_int) {
                    LogUtils.e("familyId!=null---跳转声波绑定");
                    Intent binddevice = new Intent();
                    binddevice.setClass(getApplicationContext(), BindingVolumeTip.class);
                    binddevice.putExtra("wifi_ssid", WIFINAME);
                    binddevice.putExtra("wifi_pwd", WIFIPWD);
                    binddevice.putExtra("familyId", familyId);
                    startActivityForResult(binddevice, 101);
                }
            }
        }
    }

    /**
     * Starts a new TimeCount of ALLTIME and keeps it in time so onDestroy can cancel it; myHandler
     * also calls this.
     */
    public void CoundDown() {
        time = new TimeCount(ALLTIME, INTERVAL);
        time.start();
    }

    /**
     * The Bluetooth enable prompt restarts the scan when accepted. Any other returning result
     * closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scan started in onCreate was requested while the adapter could be off, so it is
        // issued again once the user accepts. The mScanning check skips the restart if the timeout
        // or a device match has already stopped scanning.
        if (requestCode == REQUEST_ENABLE_BT_95) {
            if (resultCode == RESULT_OK && mScanning) {
                scanLeDevice(true);
            }
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        LogUtils.e(resultCode + "=======AAAAWWWWWWDDDD======" + requestCode);
        LogUtils.e("resultCode:======" + resultCode);
        // Results from the binding screens: 100 and 101 are forwarded to the caller, and the
        // screen closes whatever the code.
        if (resultCode == 100) {
            setResult(100);
        } else {
            if (resultCode == 101) {
                setResult(101);
            }
        }
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any message, whatever its what value, starts a fresh countdown through CoundDown.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            CoundDown();
        }
    };
    /**
     * Index 0 tags the family-add request and index 1 the family-list request; onDestroy cancels
     * both by these tags.
     */
    private String[] httpTag = {"family_add", "family_list"};
    String publicKey = null;
    String familyId = null;

    /**
     * Creates a family named after the user id. It uses the network password of a freshly reset
     * FamilyGroup as the key sent to the server, and the reply is handled under httpTag[0].
     */
    private void createFamily() {
        String name = "" + BaseApplication.getInstance().getUid();
        FamilyGroup group = new FamilyGroup();
        group.reset();
        publicKey = group.getNetwork_password();

        httpResquest(httpTag[0], "https://api.example/v1/family/add",
                Common_Device.family_add(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken(), name,
                        publicKey));
    }

    private void getFamily() {
        setIsNeedLoadPressdialog(false);
        httpResquest(httpTag[1], "https://api.example/v1/family/get",
                Common_Device.family_getAll(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken()));
    }

    /**
     * True until the scan callback takes the Bluetooth route; the countdown's onFinish checks it.
     */
    boolean start_int = true;
    @Override
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
        // Every reply carries a _status map whose _code decides the branch below.
        HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");

        if (httpTag[0].equals(tag)) {
            // On success the new familyId goes both into the field read by onFinish and into
            // SharedPreUtils under the user id.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                String userID = "" + BaseApplication.getInstance().getUid();
                familyId = result.get("familyId").toString();
                SharedPreUtils.getInstance(this).setNewFamily_Id(userID, familyId);
                LogUtils.e("新的家庭圈--familyId:" + familyId);
            } else {
                // On failure an error report with code "001" is sent and familyId stays null, so
                // the countdown ends with the error text.
                new setCrashThread().upload("001", this.getClass().getName(), null, null);
            }
        } else if (httpTag[1].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) result.get("family");
                // A missing list returns without setting familyId, so the timeout shows the error
                // unless the scan found a device.
                if (list == null) {// 云端数据为空
                    LogUtils.e("云端数据为空");
                    return;
                }
                String userID = "" + BaseApplication.getInstance().getUid();
                // Picks the first family the user administers whose bindDevice is not 1. For
                // example, with entries (admin other), (admin user, bindDevice 1) and (admin user,
                // bindDevice 0), the third one is chosen and the method returns.
                for (int i = 0; i < list.size(); i++) {
                    String my_admin = list.get(i).get("admin").toString();// 读取管理员id
                    if (my_admin.equals("" + BaseApplication.getInstance().getUid())) {
                        String family_Id = list.get(i).get("familyId").toString();// 读取家庭圈id
                        int bindDevice = Integer.valueOf(list.get(i).get("bindDevice").toString());
                        if (bindDevice != 1) {
                            LogUtils.e("刚好有一个空闲的family----");
                            SharedPreUtils.getInstance(this).setNewFamily_Id(userID, family_Id);
                            familyId = family_Id;
                            return;
                        } else {
                            LogUtils.e("family----有设备");
                        }
                    } else {
                        LogUtils.e("不是管理员不能删除");
                    }
                }
                // When no free family exists, the stored id is cleared before a new family is
                // created.
                SharedPreUtils.getInstance(this).setNewFamily_Id(userID, "");// 没有空闲的家庭圈，清空本地记录后新建
                createFamily();
            } else if (Integer.parseInt(getStatus.get("_code").toString()) == 5145) {
                LogUtils.e("没有家庭圈");
                createFamily();
            } else {
                // Any other code repeats the list request; the shown code sets no retry limit.
                getFamily();
            }
        }
        super.getHttpResultForTag(tag, result);
    }

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int newRssi, final byte[] scanRecord) {
            Log.v("", "onLeScan: scanRec(" + scanRecord.length + "): " + FloodMesh.toHexString(scanRecord));
            LogUtils.e(String.format("%s - %s", device.getName(), device.getAddress()));
            LogUtils.e("scanRec: " + BluetoothUtils.byteArray2HexStr(scanRecord));
            String deviceType = device.getName();

            if (null != deviceType) {
                // The match ignores case, so a device named "qiwoipc" also counts; devices without
                // a name are skipped.
                if (deviceType.equalsIgnoreCase("QiwoIPC")) {
                    is_device = true;
                } else {
                    is_device = false;
                }
                if (is_device) {
                    // start_int allows only one launch: later scan hits and the countdown's
                    // onFinish both see it as false and do nothing.
                    if (start_int) {
                        LogUtils.e("-----通过");
                        scanLeDevice(false);
                        start_int = false;
                        LogUtils.e("familyId!=null---跳转蓝牙绑定");
                        Intent binddevice = new Intent();
                        binddevice.setClass(getApplicationContext(), Activity_Binding_D.class);
                        binddevice.putExtra("wifi_ssid", WIFINAME);
                        binddevice.putExtra("wifi_pwd", WIFIPWD);
                        startActivityForResult(binddevice, 101);
                    }
                }
            }
        }
    };
    /**
     * Tracks whether a scan was last started rather than stopped; onActivityResult reads it before
     * restarting the scan.
     */
    boolean mScanning = false;
    boolean is_device = false;

    private void scanLeDevice(final boolean enable) {
        if (enable) {
            mScanning = true;
            // blAdapter is set by checkBLE, which onCreate calls just before the first scan.
            blAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            if (blAdapter != null)
                blAdapter.stopLeScan(mLeScanCallback);
        }
    }
}
