/*
 * Lists nearby Wi-Fi networks for device network setup and hands the chosen one to
 * Activity_WifiDialog. onCreate builds the views and turns Wi-Fi on. It then loads the list right
 * away if fine location is granted, or asks for that permission first; a grant or a return under
 * request code 16061 loads it again. Loading shows a dialog, waits one second, reads the last scan
 * results, filters them and binds them to the list. The filtered list field is shared by the
 * adapter and the item click handler, so a tapped position always maps to the right network. A
 * result code of 100 from the next screen is passed back up and this screen closes.
 */
package com.sz.panamera.yc.acty;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.adapter.WIFIAdapter;
import com.sz.panamera.yc.dialog.LoadingDialog;
import com.sz.panamera.yc.dialog.TextHintDialog;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.EasyPermissions;

import java.util.List;

/**
 * 设备配网：选择Wifi
 */
public class Activity_Binding_C extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final String Tag = "Activity_Binding_C";
    private Button binding_c_back;//返回键
    ImageButton binding_c_refresh;
    private WifiManager wifi_service;//扫描Wifi
    private ListView wifilist;//手机Wifi列表
    private Switch switch1;
    private List<ScanResult> list;
    private LinearLayout wifi_no_data; //无Wifi时
    private TextView text_no_data;
    /**
     * Passed to requestPermissions; neither permission callback checks it, so any granted request
     * reloads the list.
     */
    private final int REQUEST_CODE = 0;//用于权限回调
    /**
     * Never reassigned in this class, so every item click sends false to the dialog screen.
     */
    private boolean wifi_or_blue = false;//连接方式
    LoadingDialog lodingDialog;
    TextHintDialog mTextHintDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("Tag", "Activity_Binding_C");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_c);
        // Joins the application's otherActivities collection; onDestroy removes it again, so the
        // two calls must stay paired.
        BaseApplication.getInstance().otherActivities.add(this);
        // Must run before any list load, because showWifi uses wifi_service and the views that
        // addWidget looks up.
        addWidget();

        LogUtils.e("Device_Camera_Step_3_WifiList.checkWifi:" + EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION));
        // Location permission is needed before Android returns Wi-Fi scan results, so the list is
        // only read once it is granted.
        if (EasyPermissions.hasPermissions(Activity_Binding_C.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            getWifiListData();
        } else {
            EasyPermissions.requestPermissions(Activity_Binding_C.this, getString(R.string.Permission_text_2), REQUEST_CODE, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void onDestroy() {
        BaseApplication.getInstance().otherActivities.remove(this);
        super.onDestroy();
    }

    public void addWidget() {
        wifi_no_data = (LinearLayout) findViewById(R.id.wifi_no_data);
        text_no_data = (TextView) findViewById(R.id.text_no_data);
        text_no_data.setText(Html.fromHtml("<u>" + getString(R.string.no_wifi) + "</u>"));
        // Built once here and shown each time the underlined no-Wi-Fi text is tapped.
        mTextHintDialog = new TextHintDialog(this, getString(R.string.no_wifi).toString(), getString(R.string.no_wifi_hint).toString());
        text_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("**************");
                mTextHintDialog.show();
            }
        });
        binding_c_back = (Button) findViewById(R.id.binding_c_back);
        binding_c_refresh = (ImageButton) findViewById(R.id.binding_c_refresh);
        wifilist = (ListView) findViewById(R.id.wifi_list);
        // openWifi on the next line depends on this service being assigned first.
        wifi_service = (WifiManager) getSystemService(Context.WIFI_SERVICE);//启动WiFi服务
        openWifi();//打开Wifi
        binding_c_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding_c_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWifiListData();
            }
        });
    }


    /**
     * Reuses one loading dialog across calls. Each call posts its own delayed task, so quick
     * repeated refresh taps run showWifi once per tap.
     */
    private void getWifiListData() {
        if (lodingDialog == null) {
            lodingDialog = new LoadingDialog(this);
        }
        lodingDialog.show();

        // Created on the main thread, so showWifi runs on the UI thread and can touch the views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWifi();
            }
        }, 1000);
    }

    // 获取Wifi列表
    public void showWifi() {

        // Reads the system's most recent scan results; no new scan is started here, so the list
        // can be stale.
        list = wifi_service.getScanResults();
        if (list == null) {
            wifi_no_data.setVisibility(View.VISIBLE);
            wifilist.setVisibility(View.GONE);
            if (lodingDialog != null) lodingDialog.dismiss();
            return;
        }

        // Walks backwards so that removing an entry does not shift the ones still to be checked.
        // Empty SSIDs, "micam" in any case, and names containing "5g" or "5G" are dropped; for
        // example, "Home5G" and "Net_5g" are removed, while "Home" stays.
        for (int i = list.size() - 1; i >= 0; i--) {
            ScanResult scanResult = list.get(i);
            String ssid = scanResult.SSID;
            if (TextUtils.isEmpty(ssid) || ssid.equalsIgnoreCase("micam") || ssid.contains("5g") || ssid.contains("5G"))
                list.remove(scanResult);
        }

        LogUtils.e("wifi列表2222：" + list.size());
        // The adapter gets this same list instance, which is why list.get(position) in the click
        // handler matches the shown row.
        final WIFIAdapter adapter = new WIFIAdapter(this, list);

        wifilist.setAdapter(adapter);

        // Replaced on every showWifi call, so only the latest list is used.
        wifilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            // 点击显示输入框
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String address = list.get(position).BSSID;//获取WifiMAC地址
                String WifiName = list.get(position).SSID;
                Log.e("", "Wifi address:" + address);
                Log.e("", "Wifi Name:" + WifiName);
                // Request code 101. The "way" value is copied from this screen's own intent, with
                // 0 when it is absent.
                startActivityForResult(new Intent(Activity_Binding_C.this, Activity_WifiDialog.class)
                        .putExtra("wifi_address", address)//传递Wifi地址
                        .putExtra("wifi_name", WifiName)//传递Wifi名称
                        .putExtra("wifi_or_blue", wifi_or_blue)//连接方式
                        .putExtra("way", getIntent().getIntExtra("way", 0))
                        , 101);

            }
        });

        // An empty list after filtering shows the same no-data view as a null scan result.
        if (list.size() == 0) {
            LogUtils.e("***list.size()==0***");
            wifi_no_data.setVisibility(View.VISIBLE);
            wifilist.setVisibility(View.GONE);
        } else {
            LogUtils.e("***list.size()==：" + list.size());
            wifi_no_data.setVisibility(View.GONE);
            wifilist.setVisibility(View.VISIBLE);
        }
        // Both exits of showWifi dismiss the dialog that getWifiListData opened.
        if (lodingDialog != null) lodingDialog.dismiss();
    }


    /**
     * Called once from addWidget, and only asks to enable Wi-Fi when it is off.
     */
    private void openWifi() {
        // 如果系统wifi未打开，则打开
        if (!wifi_service.isWifiEnabled()) {
            wifi_service.setWifiEnabled(true);
        }
    }


    /**
     * 同意权限回调
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "同意权限返回:" + requestCode + "_______" + perms);
        getWifiListData();
    }

    /**
     * 拒绝权限回调
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.e(TAG, "拒绝权限返回:" + requestCode + "_________" + perms);
        // A denial shows the empty state at once, because no scan results can be read without the
        // permission.
        wifi_no_data.setVisibility(View.VISIBLE);
        wifilist.setVisibility(View.GONE);
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(
                this,
                getString(R.string.Permission_text_7),
                R.string.setting,
                R.string.cancel,
                null,
                perms
        );
    }

    /**
     * 系统权限返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.e("系统权限返回:" + permissions);
        // Hands the system result to EasyPermissions, which calls back into onPermissionsGranted
        // or onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, Activity_Binding_C.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("Activity_Binding_C=======BBBBBCCC======" + requestCode);
        LogUtils.e("Activity_Binding_C=======BBBBBCCC======resultCode：" + resultCode);
        // Any child returning 100 makes this screen return 100 with its own intent and close, so
        // success cascades upward.
        if (resultCode == 100) {
            setResult(100, getIntent());
            finish();
        }

        // 从应用设置页回来
        if (requestCode == 16061) {
            LogUtils.e("从应用程序设置Activity回来");
            getWifiListData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
