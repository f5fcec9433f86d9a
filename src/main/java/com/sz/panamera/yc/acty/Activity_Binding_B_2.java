/*
 * Binding step with back and next buttons; next starts Activity_Binding_C for a result with
 * request code 101 and passes the current way value as an extra. When that child returns
 * RESULT_CODE_OK, this screen returns the same code to its own caller and finishes, so success
 * travels back up the chain. The activity is listed in BaseApplication.otherActivities while it is
 * alive. way starts at 0 and is replaced only by handler after a reply whose status code is 200.
 */
package com.sz.panamera.yc.acty;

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

public class Activity_Binding_B_2 extends BaseActivity implements View.OnClickListener {
    private static final String Tag = "Activity_Binding_B";
    public static final int RESULT_CODE_OK = 100;
    public static final int RESULT_CODE_ERROR = 101;
    /**
     * Sent as the "way" extra; it stays 0 unless handler parses a reply with status code 200.
     */
    private int way = 0;
    Button binding_b_back;
    private Button binding_b_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("Tag", "Activity_Binding_B");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_b_2);
        BaseApplication.getInstance().otherActivities.add(this);

        addWidget();
    }


    @Override
    protected void onDestroy() {
        BaseApplication.getInstance().otherActivities.remove(this);
        super.onDestroy();
    }

    @Override
    protected void initView() {
    }

    /**
     * addWidget:初始化控件. <br/>
     *
     * @return void
     */
    public void addWidget() {
        // 得到需要加载的控件
        binding_b_back = (Button) findViewById(R.id.binding_b_back);
        binding_b_btn = (Button) findViewById(R.id.binding_b_btn);
        binding_b_back.setOnClickListener(this);
        binding_b_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 点击事件
        switch (v.getId()) {
            case R.id.binding_b_back:
                finish();
                break;
            case R.id.binding_b_btn:
                // way is read at click time, so the value handler stored before the click is the
                // one passed.
                startActivityForResult(new Intent(Activity_Binding_B_2.this, Activity_Binding_C.class).putExtra("way",way), 101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtils.e("Activity_Binding_B_2=======BBBBBCCC======"+requestCode);
        LogUtils.e("Activity_Binding_B_2=======BBBBBCCC======"+"resultCode："+resultCode);
        // Any other result code, including a cancelled child, keeps this screen open.
        if (resultCode==RESULT_CODE_OK) {
            setResult(RESULT_CODE_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private Handler handler = new Handler() {
        // Expects msg.obj to be non-null JSON text shaped like {"status":{"code":200},"data":2},
        // which sets way to 2. Another code leaves way unchanged, and malformed JSON is printed
        // and ignored.
        public void handleMessage(Message msg) {
            String result = msg.obj.toString();
            if (result != null && !result.equals("")) {
                try {
                    final JSONObject obj = new JSONObject(result);
                    JSONObject mPsot = obj.getJSONObject("status");
                    int code = mPsot.getInt("code");
                    if (code == 200) {
                        way = obj.getInt("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ;
    };
}
