/*
 * Starts a password reset by email. The user enters an address, the screen checks with the server
 * that it is registered, and then asks the server to send a reset email before opening
 * Forget_Password_Email. Both requests go through httpResquest with tags from httpTag, and replies
 * arrive in getHttpResultForTag. A check_username code of 3201 leads to sending the email and 3211
 * shows a not-registered message. A send reply of 200 opens the next screen with the address in
 * the "mobile" extra and closes this one. The input is prefilled from the launching intent's
 * "mobile" extra.
 */
package com.sz.panamera.yc.acty.email;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.Common_User;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.Http_Return;
import com.sz.panamera.yc.utils.ToolBox;
import com.sz.panamera.yc.view.ClearEditText;
import com.sz.panamera.yc.view.CommonTitleBar;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity_Email extends BaseActivity {

    /**
     * Log tag used by request_sms_listener.
     */
    private final String TAG = "RegisterNewAccountActivity";
    /**
     * Index 0 sends the reset email, index 1 checks whether the address is registered.
     */
    private String[] httpTag = new String[] { "get_sms_code",
            "isCheck_Register" };
    private Button button_next;

    private String password;
    private ClearEditText password_text;
    /**
     * Last address accepted by Next; send_SMS uses it once the check reply arrives.
     */
    private String mobile;
    String countryCode;

    ProgressDialog progressDialog = null;

    /**
     * Volley success listener: it logs the reply's "error" code, catching the exception if the key
     * is missing, then dismisses progressDialog if it is showing.
     */
    Response.Listener<JSONObject> request_sms_listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            System.out.println("response=" + response);
            JSONObject json = response;
            try {
                int code = json.getInt("error");
                Log.d(TAG, "code=" + code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Volley failure listener: it toasts the error message and dismisses progressDialog if it is
     * showing.
     */
    Response.ErrorListener error_listener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(ForgetPwdActivity_Email.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            System.out.println("sorry, Request Error.");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the action bar content with the shared custom title layout, before the content
        // view is set.
        ActionBar mBar = getSupportActionBar();
        mBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflator = (LayoutInflater) this
                .getLayoutInflater();
        View v = inflator.inflate(R.layout.common_title, new LinearLayout(this), false);
        getSupportActionBar().setCustomView(v);
        // 读取ToolBar的父控件Toolbar实例
        Toolbar toolBar = (Toolbar)v.getParent();
        // 取消内边距->实际上是设置给左侧标题预留的内边距
        toolBar.setContentInsetsAbsolute(0,0);

        CommonTitleBar.addLeftBackAndMidTitle(this, getString(R.string.forget_password_text));



        setContentView(R.layout.activity_register_new_account_email);

        password_text = (ClearEditText) findViewById(R.id.password_tv);
        button_next = (Button) findViewById(R.id.button_next);

        mobile = getIntent().getStringExtra("mobile");
        countryCode = getIntent().getStringExtra("countryCode");

        // A missing or empty extra leaves the field blank.
        password_text.setText(TextUtils.isEmpty(mobile) ? "" : mobile);


        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = password_text.getText().toString();

                // Rejects empty or non-email text before any request is sent.
                if (TextUtils.isEmpty(phone) || !ToolBox.isEmail(phone)) {
                    GToast.show(getApplicationContext(), getString(R.string.register_email_null_));
                    return;
                }
                // Stored so the check reply sends to this address even if the field changes
                // meanwhile.
                mobile = phone;
                checkExist(phone);
            }
        });
    }

    /**
     * True when the default locale's language code ends with "ja".
     */
    private boolean isJa() {
        Locale locale = getResources().getConfiguration().locale;
        String language = Locale.getDefault().getLanguage();
        LogUtils.e("language", "language:" + language);
        return language.endsWith("ja");
    }

    @Override
    protected void initView() {

    }



    // 请求邮箱验证接口
    protected void send_SMS(String email) {
        // Asks the server to send an email with the "reset_password" purpose.
        setIsNeedLoadPressdialog(true);

        String language = "chinese";

        httpResquest(httpTag[0], "https://api.camera-cloud.example/v1/user/requestEmailValidation", Common_User.request_email_validation(language, email, "reset_password"));
    }
    // 判断邮箱是否已注册
    protected void checkExist(String mobile) {
        // Checks with the server whether the address is registered.
        setIsNeedLoadPressdialog(true);
        httpResquest(httpTag[1], "https://api.camera-cloud.example/v1/user/check_username", Common_User.check_username(mobile));
    }
    @Override
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
        // Each reply must carry a "_status" map whose "_code" parses as an int.
        HashMap<String, Object> getStatus = (HashMap<String, Object>) result
                .get("_status");
        LogUtils.e("========getStatus======"+getStatus.get("_message"));
        if (httpTag[0].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                // 发送验证码过去,进入下一步
                String email = password_text.getText().toString();
                // 跳转到找回界面
                Intent nextIntent = new Intent();
                // The next screen gets the address read from the field at reply time.
                nextIntent.putExtra("mobile", email);
                nextIntent.setClass(getApplicationContext(), Forget_Password_Email.class);
                startActivity(nextIntent);
                finish();
            } else {
                // 提示错误码的错误信息
                new Http_Return(this,
                        Integer.parseInt(getStatus.get("_code").toString()));
            }
        } else if (httpTag[1].equals(tag)) {
            // 3201 (registered) leads on to sending the email; 3211 shows not-exist; any other
            // code gets no local action.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 3201) {
                send_SMS(mobile);
            } else if(Integer.parseInt(getStatus.get("_code").toString()) == 3211){
                GToast.show(this, getString(R.string.register_email_not_exist));
            }
        }
        // The base class handles the reply after the local handling, for every tag.
        super.getHttpResultForTag(tag, result);
    }
}
