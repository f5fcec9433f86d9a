/*
 * Collects a phone number for registration and checks it with the server before asking for an SMS
 * code. Every edit re-runs the format check, which either shows the error line and disables Next
 * or stores the number and enables Next. Next sends the username check, whose result arrives in
 * getHttpResultForTag. There code 3211 chains the SMS request, and a 200 on that request opens
 * Register_Input_Password with the number as the "mobile" extra.
 */
package com.sz.panamera.yc.acty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.Common_User;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.ToolBox;
import com.sz.panamera.yc.view.ClearEditText;
import com.sz.panamera.yc.view.CommonTitleBar;

import java.util.HashMap;

public class Register_Input_Phone extends BaseActivity {

    /**
     * Holds the last number that passed ToolBox.isMobileNO. It is not cleared when later text
     * fails the check, but Next is disabled then, so a click only sends a number that passed.
     */
    String mobileno;
    ClearEditText mobileNo;
    TextView email_error;
    Button button_next;

    /**
     * Request tags: index 0 marks the username check and index 1 the SMS request.
     * getHttpResultForTag compares the incoming tag with them to pick its branch.
     */
    private String[] httpTag = new String[] { "isCheck_Register", "request_sms", };

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title layout becomes the action bar's custom view. Its parent is cast to Toolbar so
        // that zero content insets let the title span the full width.
        ActionBar localActionBar = getSupportActionBar();
        localActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View localView = getLayoutInflater().inflate(
                R.layout.common_title, new LinearLayout(this), false);
        getSupportActionBar().setCustomView(localView);
        Toolbar localToolbar = (Toolbar) localView.getParent();
        localToolbar.setContentInsetsAbsolute(0, 0);

        CommonTitleBar.addLeftBackAndMidTitle(this, getString(R.string.register));
        setContentView(R.layout.activity_register_phone);

        button_next = (Button) findViewById(R.id.button_next);
        // Next starts disabled because no number has been typed yet.
        enablePhone(false);
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            LogUtils.e("************************+button_next:"+mobileno);
                checkExist(mobileno);
            }
        });

        email_error = (TextView) findViewById(R.id.tv_email_error);
        mobileNo = (ClearEditText) findViewById(R.id.mobile_num_tv);

        mobileNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change, so Next follows the current text: any failing edit
                // disables it even if an earlier value passed.
                if (!ToolBox.isMobileNO(s.toString())) {
                    setEmailError(getString(R.string.register_text_phone_error));
                    enablePhone(false);
                } else {
                    setEmailError(null);
                    mobileno = s.toString();
                    enablePhone(true);
                }
            }


        });
    }

    protected void checkExist(String phone) {
        setIsNeedLoadPressdialog(true);
        // Next is disabled while the check runs, so repeated taps do not send duplicate requests.
        // It is re-enabled on a result other than 3201 and 3211, on a failed send, or when an edit
        // passes the format check.
        enablePhone(false);
        // The server receives Common_User.COUTRY_CODE joined to the typed number.
        httpResquest(httpTag[0], "https://sh.cloud.example/v1/user/check_username",
                Common_User.check_username(Common_User.COUTRY_CODE + phone));
    }

    protected void send_SMS(String phone) {
        // Turns the loading dialog off for this call, then sends the prefixed number with the
        // purpose string "register".
        setIsNeedLoadPressdialog(false);
        httpResquest(httpTag[1],
                "https://sh.cloud.example/v1/user/request_sms_validation",
                Common_User.request_sms_validation(Common_User.COUTRY_CODE + phone ,"register"));
    }

    @Override
    protected void getHttpResultForTag(String httpTag,
                                       HashMap<String, Object> resultmap) {
        // Both branches read the numeric _code from the response's _status map, parsing its string
        // form as an int.
        HashMap<String, Object> getStatus = (HashMap<String, Object>) resultmap.get("_status");
        if (this.httpTag[0].equals(httpTag)) {

            // On 3201 the error line is shown and Next stays disabled. Codes other than 3201 and
            // 3211 enable Next again.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 3201) {
                setEmailError(getString(R.string.register_text_6));
                enablePhone(false);
            }else if(Integer.parseInt(getStatus.get("_code").toString()) == 3211){
                // The SMS request goes out here, and Next stays disabled until that request's own
                // result arrives.
                send_SMS(mobileno);
            }else {
                enablePhone(true);
            }

        } else if (this.httpTag[1].equals(httpTag)) {
            // A 200 opens the password screen and leaves Next disabled. Code 3181 and any other
            // code re-enable Next, and 3181 also shows a toast.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                Intent mIntent = new Intent();
                mIntent.setClass(this, Register_Input_Password.class);
                mIntent.putExtra("mobile", mobileno);
                startActivity(mIntent);

            }else if(Integer.parseInt(getStatus.get("_code").toString()) == 3181){
                enablePhone(true);
                showToast(getString(R.string.register_text_7));
            }else {
                enablePhone(true);
            }
        }
        // The base handler runs after this screen's branch.
        super.getHttpResultForTag(httpTag, resultmap);
    }

    private void setEmailError(String text) {
        // Both null and "" clear the text and hide the line.
        if (TextUtils.isEmpty(text)) {
            email_error.setText("");
            email_error.setVisibility(View.GONE);
        } else {
            email_error.setVisibility(View.VISIBLE);
            email_error.setText(text);
        }
    }

    protected void enablePhone(boolean b) {
        button_next.setEnabled(b);
    }
}
