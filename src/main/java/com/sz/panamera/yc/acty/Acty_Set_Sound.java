package com.sz.panamera.yc.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;

/**
 * The camera's settings page, opened from the live view with the camera's extras (dev_uid,
 * dev_uuid, dev_nickname, conn_status, view_acc, view_pwd, camera_channel, DeviceInfo). The time
 * zone row hands the same extras on to Acty_TimeZone.
 */
public class Acty_Set_Sound extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_set_sound);
    }

    @Override
    protected void initView() {
        findViewById(R.id.live_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.live_set_timezone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Acty_Set_Sound.this, Acty_TimeZone.class);
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });
    }
}
