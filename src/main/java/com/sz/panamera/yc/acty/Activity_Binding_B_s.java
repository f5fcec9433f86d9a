/*
 * Binding step that shows HTML hint text, checks Bluetooth once its widgets are set up, and offers
 * back and next buttons. Next starts Activity_Binding_C for a result with request code 101 and the
 * current way extra; a RESULT_CODE_OK reply is passed up to the caller and this screen finishes.
 * The activity stays in BaseApplication.otherActivities from onCreate to onDestroy. way begins at
 * 0 and changes only when handler parses a reply with status code 200.
 */
package com.sz.panamera.yc.acty;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.dialog.BingHintDialog;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Binding_B_s extends BaseActivity implements View.OnClickListener {
    private static final String Tag = "Activity_Binding_B";
    public static final int RESULT_CODE_OK = 100;
    public static final int RESULT_CODE_ERROR = 101;
    private int way = 0;
    Button binding_b_back;
    private Button binding_b_btn;
    private BingHintDialog bingHintDialog;
    private TextView text_no_green;

    /**
     * The manager and adapter are looked up once and kept, so later checkBLE calls reuse them.
     */
    private BluetoothManager blManager = null;
    private BluetoothAdapter blAdapter = null;

    /**
     * Request code for the system prompt that asks to turn Bluetooth on.
     */
    private int REQUEST_ENABLE_BT_95 = 9455;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("Tag", "Activity_Binding_B");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_b_s);
        addWidget();
        BaseApplication.getInstance().otherActivities.add(this);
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
        text_no_green=(TextView)findViewById(R.id.textView3);
        text_no_green.setText(Html.fromHtml(getString(R.string.bing_hint_text_2)));
        binding_b_btn = (Button) findViewById(R.id.binding_b_btn);
        binding_b_back.setOnClickListener(this);
        binding_b_btn.setOnClickListener(this);
        // Runs the Bluetooth check as soon as the buttons are wired, so the enable prompt can
        // appear when the screen opens.
        checkBLE();
    }
    /**
     * Returns true only when the device has a Bluetooth adapter and it is on. With no adapter it
     * returns false and asks nothing; with the adapter off it starts the system enable prompt and
     * returns false without waiting for the answer.
     */
    public boolean checkBLE(){

        boolean chekFlag = false;
        blManager = blManager == null ? (BluetoothManager) getSystemService(
                this.BLUETOOTH_SERVICE) : blManager;
        blAdapter = blAdapter == null ? blManager.getAdapter() : blAdapter;
        if (blAdapter != null && !blAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_95);
            chekFlag = false;
        } else {
            chekFlag = blAdapter != null;
        }
        return chekFlag;
    }

    /**
     * Makes the image blink: alpha runs from 1 to 0 in 500 ms, then back, endlessly, so one full
     * blink takes 1000 ms.
     */
    private void setFlickerAnimation(ImageView iv_chat_head) {
        final Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        iv_chat_head.setAnimation(animation);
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
                startActivityForResult(new Intent(Activity_Binding_B_s.this, Activity_Binding_C.class).putExtra("way",way), 101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtils.e("Activity_Binding_B_s=======BBBBBCCC======"+requestCode);
        LogUtils.e("Activity_Binding_B_s=======BBBBBCCC======"+"resultCode："+resultCode);
        // The Bluetooth prompt's answer also arrives here, but its results, RESULT_OK (-1) or
        // RESULT_CANCELED (0), never equal 100, so it does not close the screen.
        if (resultCode==RESULT_CODE_OK) {
            setResult(RESULT_CODE_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private Handler handler = new Handler() {
        // msg.obj must be non-null JSON text; with status code 200, "data" becomes way, e.g.
        // {"status":{"code":200},"data":1} gives way 1. Any other code keeps way, and parse errors
        // are printed and ignored.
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
