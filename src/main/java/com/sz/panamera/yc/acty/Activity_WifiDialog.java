/*
 * Asks for the password of the Wi‑Fi network named in the wifi_name extra, then passes the SSID
 * and password to Activity_Wifi_2_Dialog under request code 101. An empty password must first be
 * confirmed in a Custom_Dialog_Edit. Result codes 100 and 101 from the next screen are handed on
 * to this screen's caller, and any returning result closes this screen. A worker-thread connect
 * path stores the key through WifiPreSharedKey when it succeeds. It retries through mHandler
 * message 2 and reports back through messages 0 and 1, which mHandler runs on the main thread
 * where it was created.
 */
package com.sz.panamera.yc.acty;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.dialog.Custom_Dialog_Edit;
import com.sz.panamera.yc.globle.BaseActivity2;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.EditShowPassword;
import com.sz.panamera.yc.utils.WifiPreSharedKey;
import com.sz.panamera.yc.utils.WifiUtils;

/**
 * 系统wifi
 */
public class Activity_WifiDialog extends BaseActivity2 implements View.OnClickListener {
    /**
     * wifi_input and wifi_confirm are the password row and the button row;
     * onWifiConnectingUiChanged hides them while the connection progress is shown.
     */
    private LinearLayout wifi_layout, wifi_input, wifi_confirm;
    private TextView mWifiConnectStatus;
    private ProgressBar mWifiProgress;
    private Button wifi_create, wifi_cancel;
    private TextView wifi_name;
    private EditText wifi_edit;
    private ImageView wifi_eyeimage;
    private String WifiName;
    private WifiUtils wifiUtil;
    private boolean wifi_or_blue;
    public static final String WIFINAME = "wifi_name";
    public static final String WIFIADDRESS = "wifi_address";
    public static final String WIFIPASSWORD = "wifi_password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_dialog);
        // The SSID is shown in wifi_name and later forwarded unchanged as the wifi_ssid extra.
        WifiName = getIntent().getStringExtra(WIFINAME);
        wifi_or_blue = getIntent().getBooleanExtra("wifi_or_blue", true);
        wifi_layout = (LinearLayout) findViewById(R.id.wifi_layout);
        wifi_input = (LinearLayout) findViewById(R.id.login_user_layout);
        wifi_confirm = (LinearLayout) findViewById(R.id.linear_confrim);
        mWifiConnectStatus = (TextView) findViewById(R.id.wifi_connect_status);
        mWifiProgress = (ProgressBar) findViewById(R.id.wifi_connect_progress);
        wifi_create = (Button) findViewById(R.id.wifi_create);
        wifi_cancel = (Button) findViewById(R.id.wifi_cancel);
        wifi_name = (TextView) findViewById(R.id.wifi_name);
        wifi_edit = (EditText) findViewById(R.id.wifi_edit);
        wifi_eyeimage = (ImageView) findViewById(R.id.wifi_eyeimage);
        EditShowPassword editshow = new EditShowPassword(wifi_eyeimage, wifi_edit);
        editshow.EditShowPasswordStart();
        wifi_name.setText(WifiName);
        wifi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
            }
        });
        wifi_cancel.setOnClickListener(this);
        // Taps on wifi_layout reach onClick and share the cancel branch, so they close the screen.
        wifi_layout.setOnClickListener(this);
        wifi_create.setOnClickListener(this);
        wifiUtil = new WifiUtils(getApplicationContext());
        // The saved key and the existing network id are only read here for logging; the key is
        // logged as *** or null, so the password text is not written to the log.
        String pwd = WifiPreSharedKey.getWifiKeyBySSID(WifiName);
        LogUtils.d("wifi", "get wifypreshared key:" + (pwd == null ? "null" : "***"));
        int networkid = wifiUtil.IsConfiguration(WifiName);
        LogUtils.d("wifi", "get wify id :" + networkid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_layout:
            case R.id.wifi_cancel: // 点击取消
                finish();
                break;
            case R.id.wifi_create:// 创建wifi
                // The text is trimmed, so a password of only spaces, such as "   ", becomes "" and
                // takes the empty-password confirmation branch.
                wifi_pwd = wifi_edit.getText().toString().trim();
                if (wifi_pwd == null) {
                    wifi_pwd = "";
                }
                if (wifi_pwd.equals("")) {// 不设置密码提示
                    // The left button only dismisses the prompt and leaves the user on this
                    // screen; the right button continues with the empty password.
                    Custom_Dialog_Edit dlg = new Custom_Dialog_Edit(Activity_WifiDialog.this, null,
                            getText(R.string.dialog_text_conten).toString(), null,
                            getText(R.string.cancel).toString(), getText(R.string.ok).toString(), false, false);
                    dlg.setOn_button_click_Listener(new Custom_Dialog_Edit.On_button_click_listener() {
                        @Override
                        public void right_click(DialogInterface dialog, String edt_txt) {
                            dialog.dismiss();
                            Intent binddevice = new Intent();
                            binddevice.setClass(getApplicationContext(), Activity_Wifi_2_Dialog.class);
                            binddevice.putExtra("wifi_ssid", WifiName);
                            binddevice.putExtra("wifi_pwd", wifi_pwd);// 密码为空
                            LogUtils.e("wifi------WifiPreSharedKey.getWifiKeyBySSID(WifiName):--",
                                    WifiPreSharedKey.getWifiKeyBySSID(WifiName) == null ? "null" : "***");
                            // The result comes back to onActivityResult, which forwards it to the
                            // caller and closes this screen.
                            startActivityForResult(binddevice, 101);
                        }

                        @Override
                        public void left_click(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                    });
                    dlg.show();
                } else {
                    // A non-empty password skips the prompt and goes straight to the next screen
                    // with the same extras.
                    Intent binddevice = new Intent();
                    binddevice.setClass(getApplicationContext(), Activity_Wifi_2_Dialog.class);
                    binddevice.putExtra("wifi_ssid", WifiName);
                    binddevice.putExtra("wifi_pwd", wifi_pwd);// 设置了密码
                    startActivityForResult(binddevice, 101);
                }
                break;
        }
    }

    @Override
    protected void initView() {

    }

    /**
     * Swaps the input and button rows for the spinner and the "connecting" text. wifi_input
     * becomes INVISIBLE rather than GONE, so its space is kept in the layout.
     */
    private void onWifiConnectingUiChanged() {
        wifi_confirm.setVisibility(View.GONE);
        wifi_input.setVisibility(View.INVISIBLE);
        mWifiProgress.setVisibility(View.VISIBLE);
        mWifiConnectStatus.setText(getString(R.string.wifi_text_1));
        mWifiConnectStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the spinner and replaces the status text with the outcome; the status view is left
     * visible from the connecting state.
     */
    private void onWifiConnectedUiChanged(boolean connected) {
        mWifiProgress.setVisibility(View.GONE);
        if (connected) {
            mWifiConnectStatus.setText(getString(R.string.wifi_text_successful));
        } else {
            mWifiConnectStatus.setText(getString(R.string.wifi_text_error));
        }
    }

    /**
     * Message protocol from connectWifi: 0 means the attempts were used up, 1 means connected, and
     * 2 means try again. Because the handler was created on the main thread, the UI changes and
     * activity launches here run there, not on the worker thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                case 0: // wifi 连接失败
                    onWifiConnectedUiChanged(false);
                    // The failure text stays up for 5 seconds before the screen closes.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 5000);
                    break;
                case 1: // wifi 连接成功，跳转到下一步

                    onWifiConnectedUiChanged(true);
                    // The password forwarded here comes from WifiPreSharedKey, which connectWifi
                    // saved just before sending 1, rather than from the edit field.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent binddevice = new Intent();
                            binddevice.setClass(getApplicationContext(), Activity_Wifi_2_Dialog.class);
                            binddevice.putExtra("wifi_ssid", WifiName);
                            binddevice.putExtra("wifi_pwd", WifiPreSharedKey.getWifiKeyBySSID(WifiName));
                            startActivityForResult(binddevice, 101);
                        }
                    }, 500);
                    break;
                case 2:
                    // Each retry starts a new worker thread; connectNomber carries the count
                    // between them.
                    connectWifi();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A field rather than a local, because the confirmation dialog's callback reads it after
     * onClick returns.
     */
    String wifi_pwd;
    /**
     * Counts failed connect attempts across worker threads. It is reset to 0 only after the fifth
     * failure.
     */
    int connectNomber = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e(resultCode + "=======AAAAWWWWWWDDDD======" + requestCode);
        LogUtils.e("resultCode:======" + resultCode);
        // Only 100 and 101 are forwarded; any other code leaves this screen's result at the
        // platform default, RESULT_CANCELED.
        if (resultCode == 100) {
            setResult(100);
        } else {
            if (resultCode == 101) {
                setResult(101);
            }
        }
        // The screen closes whatever request or result came back.
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs one connect attempt on a new thread and reports through mHandler. A failed attempt
     * either asks for another try or, after five failures, clears the saved key and the network
     * config.
     */
    private void connectWifi() {
        new Thread() {
            public void run() {
                super.run();
                // Not trimmed, unlike in onClick, so the comparison with the saved key uses the
                // exact typed text.
                String pwd = wifi_edit.getText().toString();
                String savepwd = WifiPreSharedKey.getWifiKeyBySSID(WifiName);
                int networkid = wifiUtil.IsConfiguration(WifiName);
                // The existing network id is reused only when the saved key equals the typed text
                // and a config exists. For example, saved "abc" and typed "abcd" adds a new config
                // from the current scan results.
                if (!pwd.equals(savepwd) || networkid == -1) { // 保存的密码与输入不一致或尚未配置时，重新添加配置
                    networkid = wifiUtil.addWifiConfig(
                            wifiUtil.getScanResults(), WifiName, pwd);
                }
                LogUtils.d("wifi", "get connect wifi networkId:"
                        + networkid);
                if (wifiUtil.connectWifi(networkid)) {
                    // 连接成功
                    WifiPreSharedKey.saveWifiKeyBySSID(WifiName, pwd);
                    mHandler.sendEmptyMessage(1);
                    LogUtils.e("----发送连接成功消息");
                } else {
                    connectNomber++;
                    // Trace: failures 1 to 4 raise the counter to 4 or less and send 2. The fifth
                    // failure makes it 5, which is above 4, so the counter resets, the key is
                    // saved as "NULL", the config is removed and 0 is sent.
                    if (connectNomber > 4) {
                        connectNomber = 0;
                        LogUtils.e("wifi------连接失败");
                        WifiPreSharedKey.saveWifiKeyBySSID(WifiName, "NULL");
                        wifiUtil.removeWifiConfig(networkid);
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }
            }
        }.start();
    }

}
