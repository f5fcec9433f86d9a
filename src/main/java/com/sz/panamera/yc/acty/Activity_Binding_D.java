/*
 * Entry screen for Bluetooth network setup. It reads a Wi-Fi SSID and password from its intent and
 * makes sure Bluetooth is on. When the button is pressed, it forwards both values to
 * Activity_Binding_G_BLE. checkBLE runs when the screen is created and again on each button press,
 * and the next screen opens only when an adapter exists and is enabled; otherwise the system
 * enable prompt is shown. A result code of 100 from any child is passed up, and the screen closes.
 */
package com.sz.panamera.yc.acty;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙配网入口
 */

@TargetApi(18)
public class Activity_Binding_D extends BaseActivity implements View.OnClickListener {
    private static final String Tag = "Activity_Binding_B";
    Button binding_b_back;
    private Button binding_b_btn;
    /**
     * The same value that Activity_Binding_C checks for, so a success result can pass up through
     * both screens.
     */
    public static final int RESULT_CODE_OK = 100;// 结果代码：成功
    public static final int RESULT_CODE_ERROR = 101;// 结果代码：失败
    /**
     * Set only by the handler below, from the response's "data" field when its status code is 200.
     */
    private int way = 0;
    /**
     * Overwritten in addWidget with the intent extras; getStringExtra gives null when an extra is
     * absent.
     */
    private String WIFINAME = "";
    private String WIFIPWD = "";
    private String userID = "";
    private BluetoothManager blManager = null;
    private BluetoothAdapter blAdapter = null;
    /**
     * onActivityResult does not check this code, and the enable prompt does not return 100, so
     * that result only falls through to super.
     */
    private int REQUEST_ENABLE_BT_95 = 9455;

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("Tag", "Activity_Binding_B");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_d_s);
        BaseApplication.getInstance().otherActivities.add(this);
        addWidget();

    }

    public void addWidget() {
        binding_b_back = (Button) findViewById(R.id.binding_b_back);
        binding_b_btn = (Button) findViewById(R.id.binding_b_btn);
        binding_b_back.setOnClickListener(this);
        binding_b_btn.setOnClickListener(this);
        Intent intent = getIntent();
        WIFINAME = intent.getStringExtra("wifi_ssid");
        WIFIPWD = intent.getStringExtra("wifi_pwd");
        // Runs at creation, so the enable prompt appears as soon as the screen opens if Bluetooth
        // is off.
        checkBLE();
    }


    /**
     * Looks up the manager and adapter once and caches them. Returns false when the adapter
     * is null or Bluetooth is off, and in that case asks the system to enable Bluetooth under request code 9455.
     */
    public boolean checkBLE() {
        blManager = (blManager == null) ? (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE) : blManager;
        blAdapter = (blAdapter == null) ? blManager.getAdapter() : blAdapter;

        boolean b = true;
        if (blAdapter == null || !blAdapter.isEnabled()) {
            b = false;
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_95);
        }
        return b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_b_back:
                finish();
                break;
            case R.id.binding_b_btn:
                LogUtils.e("Activity_Binding_B_s=======binding_b_btn");
                // If Bluetooth is still off, the prompt is shown again and nothing opens; the user
                // must tap again after enabling it.
                if (checkBLE()) {
                    Intent binddevice = new Intent();
                    binddevice.setClass(this, Activity_Binding_G_BLE.class);
                    binddevice.putExtra("wifi_ssid", WIFINAME);
                    binddevice.putExtra("wifi_pwd", WIFIPWD);
                    // onActivityResult ignores the request code and reacts only to the result
                    // code.
                    startActivityForResult(binddevice, 101);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getInstance().otherActivities.remove(this);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("Activity_Binding_D=======BBBBBCCC======" + requestCode);
        LogUtils.e("Activity_Binding_D=======BBBBBCCC======resultCode:" + resultCode);
        if (resultCode == RESULT_CODE_OK) {
            LogUtils.e("Activity_Binding_B_s=======BBBBBCCC======" + RESULT_CODE_OK);
            // Unlike Activity_Binding_C, this passes no data intent back.
            setResult(RESULT_CODE_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created on the main thread. msg.obj is expected to hold JSON text such as
     * {"status":{"code":200},"data":2}, which sets way to 2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            // msg.obj must be non-null, because toString is called before any check.
            String result = msg.obj.toString();
            if (result != null && !result.equals("")) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject json_status = json.getJSONObject("status");
                    int code_netstatus = json_status.getInt("code");
                    if (code_netstatus == 200) {
                        way = json.getInt("data");

                    }
                } catch (JSONException e) {
                    // Malformed JSON or missing keys are only printed, and way keeps its previous
                    // value.
                    e.printStackTrace();
                }
            }
        }
    };
}
