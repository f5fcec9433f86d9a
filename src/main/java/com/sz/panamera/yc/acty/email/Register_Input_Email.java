/*
 * Takes the email for a new account and chains two requests: check_username first, then a
 * "register" validation email if the check returns 3211. A 200 on the second request opens
 * Register_Input_Password_Email with the address in the "mobile" extra, and 3201 on the check
 * shows an already-registered error. The next button is disabled while the check is pending and is
 * enabled again by the next edit or by an error reply. The address format is checked only on
 * click, not while typing.
 */
package com.sz.panamera.yc.acty.email;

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
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.ToolBox;
import com.sz.panamera.yc.view.ClearEditText;
import com.sz.panamera.yc.view.CommonTitleBar;

import java.util.HashMap;
import java.util.Locale;

public class Register_Input_Email extends BaseActivity {

	Button button_next;
	String mobileno;
	TextView email_error;
	ClearEditText mobileNo;
	/**
	 * Index 0 tags the existence check and index 1 the email request; getHttpResultForTag branches
	 * on these same entries.
	 */
	private String[]httpTag={"isCheck_Register","request_sms"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View titleBar = getLayoutInflater().inflate(R.layout.common_title, new LinearLayout(this), false);
		getSupportActionBar().setCustomView(titleBar);
		Toolbar toolbar = (Toolbar) titleBar.getParent();
		toolbar.setContentInsetsAbsolute(0, 0);

		//加载标题栏图标和标题
		CommonTitleBar.addLeftBackAndMidTitle(Register_Input_Email.this,getString(R.string.register));
		setContentView(R.layout.activity_register_email);

		button_next = (Button) findViewById(R.id.button_next);
		// Disabled until the first edit, so a click never sees mobileno null.
		enablePhone(false);
		// 检测是否存在
		button_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.e("************************+button_next:" + mobileno);
				// Typing enables the button for any text, even empty text, so this is the only
				// format check before the request.
				if (!ToolBox.isEmail(mobileno)) {
					GToast.show(getApplicationContext(),
							getString(R.string.register_email_null_));
					return;
				}else{
					checkExist(mobileno);
				}

			}
		});

		email_error = (TextView) findViewById(R.id.tv_email_error);
		
		mobileNo = (ClearEditText) findViewById(R.id.mobile_num_tv);

		mobileNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Each edit clears the previous server error and re-enables the button, including
				// after a 3201 reply.
				setEmailError(null);
				
				mobileno = s.toString();
				enablePhone(true);
			}
		});
	}

	// 判断是否是日语
	private boolean isJa() {
		Locale l = getResources().getConfiguration().locale;
		String language = Locale.getDefault().getLanguage();
		LogUtils.e("language", "language:" + language);
		return (language.endsWith("ja")) ? true : false;
	}

	/**
	 * 验证邮箱是否已注册
	 *
	 * @param mobileno 邮箱
	 */
	protected void checkExist(String mobileno) {
		setIsNeedLoadPressdialog(true);
		// Disabled while the check is in flight so it can't be sent twice.
		enablePhone(false);
		httpResquest(httpTag[0], "https://api.cloud.example/v1/user/check_username",
				Common_User.check_username(mobileno));
	}

	/** 发送邮箱 */
	protected void send_SMS(String mobileno) {

		setIsNeedLoadPressdialog(true);
		String language = "chinese";
		// Uses the "register" purpose; the reply comes back under httpTag[1].
		httpResquest(httpTag[1], "https://api.cloud.example/v1/user/requestEmailValidation", Common_User.request_email_validation(language, mobileno, "register"));

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
		HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");

		if (httpTag[0].equals(tag)) {
			// 验证是否存在
			if (Integer.parseInt(getStatus.get("_code").toString()) == 3201 ) {
				setEmailError(getString(R.string.register_text_13));
				// The button stays disabled for an already-registered address until the user edits
				// it.
				enablePhone(false);
			}else if (Integer.parseInt(getStatus.get("_code").toString()) == 3211) {
				// The chain continues with the same stored address, and the loading dialog flag is
				// set again for this second request.
				send_SMS(mobileno);
			}else {
				enablePhone(true);
				if (getStatus.get("_message") != null) {
					GToast.show(this, getStatus.get("_message").toString());
				}
			}


		}else if (httpTag[1].equals(tag)) {

			// 验证邮件已发送，进入下一个页面
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {

				Intent mIntent = new Intent();
				mIntent.setClass(Register_Input_Email.this, Register_Input_Password_Email.class);
				mIntent.putExtra("mobile", mobileno);
				// This screen is not finished and its button stays disabled, so after coming back
				// the user must edit the address before trying again.
				startActivity(mIntent);



			} else if (Integer.parseInt(getStatus.get("_code").toString()) == 3181) {

				// For 3181 the button is re-enabled and a fixed message is shown instead of the
				// server's text.
				enablePhone(true);

				showToast(getString(R.string.register_text_7));
			}else {
				enablePhone(true);
				if (getStatus.get("_message") != null) {
					GToast.show(this, getStatus.get("_message").toString());
				}
			}

		}
		// The base class handles the reply after this one, for both tags.
		super.getHttpResultForTag(tag, result);
	}

	private void setEmailError(String errorText) {
		// Null or empty text hides the error view with GONE; any other text shows it.
		if (TextUtils.isEmpty(errorText)) {
			email_error.setText("");
			email_error.setVisibility(View.GONE);
		}else {
			email_error.setVisibility(View.VISIBLE);
			email_error.setText(errorText);
		}

	}

	/**
	 * 使注册按钮是否可用
	 *
	 * @param b 是否可用
	 */
	protected void enablePhone(boolean b) {
		button_next.setEnabled(b);
	}

	@Override
	protected void initView() {

	}

}
