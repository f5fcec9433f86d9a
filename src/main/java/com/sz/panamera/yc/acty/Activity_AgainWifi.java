/*
 * Shows the again_dialog layout; tapping again_btn returns result code 1001 to the activity that
 * started this one, then closes it.
 */
package com.sz.panamera.yc.acty;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity2;

/**
 * 重新连接WIFI
 */
public class Activity_AgainWifi extends BaseActivity2 implements View.OnClickListener {
    public static final String AgainWIFIAction="com.qiwo.bbcare.again_wifi_action";
    private Button again_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.again_dialog);
        again_btn = (Button) findViewById(R.id.again_btn);
        again_btn.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.again_btn:
            // Leaving by the back key instead leaves the default RESULT_CANCELED, so the caller
            // can tell the two apart.
            setResult(1001);
            finish();
            break;

        }
    }
}
