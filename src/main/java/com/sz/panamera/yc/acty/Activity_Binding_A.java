/*
 * First binding screen: it shows the Wi-Fi hint text and a next button that starts
 * Activity_Binding_B_s for a result with request code 1000. It keeps itself in
 * BaseApplication.otherActivities from onCreate to onDestroy. When the chain below reports success
 * with result code 100, it passes the success up as result 1000 and closes.
 */
package com.sz.panamera.yc.acty;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.IntentUtils;

public class Activity_Binding_A extends BaseActivity {
    Button binding_b_back;
    private Button binding_b_btn;
    TextView tv_binding_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_a);
        BaseApplication.getInstance().otherActivities.add(this);
    }

    @Override
    protected void initView() {
        binding_b_back = (Button) findViewById(R.id.binding_b_back);
        binding_b_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding_b_btn = (Button) findViewById(R.id.binding_b_btn);
        binding_b_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startResultActivity(Activity_Binding_A.this, Activity_Binding_B_s.class,1000);
            }
        });
        tv_binding_hint=(TextView)findViewById(R.id.tv_binding_hint);
        // Html.fromHtml lets markup in the string resource show as styled text.
        tv_binding_hint.setText(Html.fromHtml(getString(R.string.wifi_staus)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("Activity_Binding_B_s=======AAAAAA======"+requestCode);
        // Only the result code is checked: any request returning 100 finishes this screen, while
        // other codes, such as a back press below, leave it open.
        if (resultCode==100) {
            setResult(1000);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getInstance().otherActivities.remove(this);
        super.onDestroy();
    }
}
