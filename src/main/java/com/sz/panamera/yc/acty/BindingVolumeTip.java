/*
 * Shows a tip screen before sound-wave binding and forwards the Wi-Fi name, password and family id
 * to BindingDevice. Its next button is enabled one second after creation and starts BindingDevice
 * with request code 101. A result code of 100 coming back from it finishes this screen with 100 as
 * well, so each screen in the chain closes in turn.
 */
package com.sz.panamera.yc.acty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.view.CommonTitleBar;

public class BindingVolumeTip extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ba = getSupportActionBar();
        ba.setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
        View v = getLayoutInflater().inflate(R.layout.common_title, new LinearLayout(this),
                false);
        getSupportActionBar().setCustomView(v);

        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        CommonTitleBar.addLeftBackAndMidTitle(this, getString(R.string.binding_device_title));
        // Registering in otherActivities lets exitOther close this screen together with
        // BindingDevice.
        BaseApplication.getInstance().otherActivities.add(this);
        setContentView(R.layout.binding_volumetip);
        // The incoming keys wifi_ssid and wifi_pwd are passed on under the keys ssid and pwd,
        // which are the ones BindingDevice reads.
        final String ssid = getIntent().getStringExtra("wifi_ssid");
        final String pwd = getIntent().getStringExtra("wifi_pwd");
        final String familyId = getIntent().getStringExtra("familyId");
        final Button nextStep = (Button) findViewById(R.id.btn_nextstep);
        nextStep.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(BindingVolumeTip.this, BindingDevice.class);
                intent.putExtra("ssid", ssid);
                intent.putExtra("pwd", pwd);
                intent.putExtra("familyId", familyId);
                startActivityForResult(intent, 101);
            }
        });

        // The Handler is bound to the thread running onCreate, so the button is enabled on the UI
        // thread after the one-second delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextStep.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("BindingDevice=======BBBBBCCC======" + requestCode);
        // Any result code other than 100 leaves this screen open, so the user can tap next again.
        if (resultCode == 100) {
            setResult(100);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removing the entry keeps exitOther from acting on a destroyed screen.
        BaseApplication.getInstance().otherActivities.remove(this);
        super.onDestroy();
    }
}
