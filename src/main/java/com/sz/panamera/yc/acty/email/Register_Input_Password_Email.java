/*
 * The final step of an email sign-up: the user enters a password twice, and Next is enabled only
 * while both fields match and are at least six characters long. Pressing Next posts a register
 * request for the email passed in the intent. Replies come back through getHttpResultForTag,
 * matched by the httpTag strings. A successful register starts a login, and the returned uid and
 * token are stored in SharedPreUtils and BaseApplication before Main opens. A 120-second TimeCount
 * keeps btn_code disabled and shows the remaining seconds, and onDestroy cancels it.
 */
package com.sz.panamera.yc.acty.email;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.sz.panamera.yc.acty.Main;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_User;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.IntentUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.view.ClearEditText;
import com.sz.panamera.yc.view.CommonTitleBar;

import java.util.HashMap;
import java.util.Locale;

public class Register_Input_Password_Email extends BaseActivity {

	TextView tv_content_phone,tv_sms_error,tv_password_error1,tv_password_error2;
	ClearEditText sms_code,password1_edit,password2_edit;
	Button btn_code,button_next;

	/**
	 * Countdown length in milliseconds: 120 * 1000 = 120000, that is 120 seconds, ticked every
	 * COUNT_INTERVAL = 1000 ms.
	 */
	private static final int COUNT_TOTAL = 120 * 1000;
	private static final int COUNT_INTERVAL = 1000;

	private TimeCount time;
	
	/**
	 * mobileno holds the email from the intent extra "mobile". password is set only once the first
	 * field reaches six characters, so it stays null before that.
	 */
	String mobileno = null,password = null,smsCode = null;
	
	/**
	 * Validity flags; Next is enabled only when all three are true.
	 */
	boolean bo_sms = false, bo_password1 = false,bo_password2 = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title layout replaces the action bar content, and zeroing the Toolbar insets
		// lets it span the full width.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View customActionBarView = getLayoutInflater().inflate(
				R.layout.common_title, new LinearLayout(this),
				false);
		getSupportActionBar().setCustomView(customActionBarView);
		Toolbar parent = (Toolbar) customActionBarView.getParent();
		parent.setContentInsetsAbsolute(0,0);
		CommonTitleBar.addLeftBackAndMidTitle(this, getString(R.string.binding_device_title));
		setContentView(R.layout.activity_register_password_email);

		tv_content_phone = (TextView) findViewById(R.id.tv_content_phone);
		tv_sms_error = (TextView) findViewById(R.id.tv_sms_error);
		tv_password_error1 = (TextView) findViewById(R.id.tv_password1_error);
		tv_password_error2 = (TextView) findViewById(R.id.tv_password2_error);
		sms_code = (ClearEditText) findViewById(R.id.mobile_sms_tv);
		password1_edit = (ClearEditText) findViewById(R.id.edit_password1);
		password2_edit = (ClearEditText) findViewById(R.id.edit_password2);
		button_next = (Button) findViewById(R.id.button_next);
		// Next stays disabled until the password watchers accept both fields.
		enablePhone(false);
		button_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.e("************************+button_next:" + mobileno);
				// Disabled again before the request so further taps cannot send a second register;
				// the register failure branches re-enable it.
				enablePhone(false);
				register_new_account(mobileno, password, smsCode);
			}
		});

		mobileno = getIntent().getStringExtra("mobile");
		smsCode = "123456";
		// Because bo_sms is set true here, only the two password flags decide whether Next is
		// enabled.
		bo_sms = true;
		if (mobileno != null) {
			tv_content_phone.setText(mobileno);
		}

		btn_code = (Button) findViewById(R.id.btn_code);
		password1_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Under six characters the field is rejected, and password keeps its last accepted
				// value.
				if (s.toString().length() < 6) {
					setPasswordError1(getString(R.string.register_text_1));
					bo_password1 = false;
					enablePhone(false);
				}else{
					setPasswordError1(null);
					bo_password1 = true;
					password = s.toString();
					// The confirm field is checked again here, so editing the first field after
					// the second can flip the match either way. Example: confirm holds "abcdef"
					// and the first field becomes "abcdefg", so bo_password2 is false and Next is
					// disabled.
					bo_password2 = password.equals(password2_edit.getText().toString());
					enablePhone(bo_sms && bo_password1 && bo_password2);
				}
			}
		});

		password2_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The comparison is against password, the last first-field value of six or more
				// characters. If the first field never reached six, password is null and equals
				// returns false, so the error shows.
				if (!s.toString().equals(password)) {
					setPasswordError2(getString(R.string.register_text_10));
					bo_password2 = false;
					enablePhone(false);
				}else{
					setPasswordError2(null);
					bo_password2 = true;
					// This branch only enables; disabling is left to the other branch and to the
					// first watcher.
					if(bo_sms && bo_password1 && bo_password2)
					enablePhone(true);
				}
			}
		});

		// Built after btn_code is looked up, because the TimeCount constructor disables btn_code.
		time = new TimeCount(COUNT_TOTAL, COUNT_INTERVAL);
		time.start();

	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the views after the activity is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * A null or empty message clears and hides the error view; any other message shows it.
	 */
	private void setSMS_CodeError(String errorMsg) {
		if (TextUtils.isEmpty(errorMsg)) {
			tv_sms_error.setText("");
			tv_sms_error.setVisibility(View.GONE);
		} else {
			tv_sms_error.setVisibility(View.VISIBLE);
			tv_sms_error.setText(errorMsg);
		}
	}

	/**
	 * Same show and hide rule as setSMS_CodeError, for the first password field.
	 */
	private void setPasswordError1(String errorMsg) {
		if (TextUtils.isEmpty(errorMsg)) {
			tv_password_error1.setText("");
			tv_password_error1.setVisibility(View.GONE);
		} else {
			tv_password_error1.setText(errorMsg);
			tv_password_error1.setVisibility(View.VISIBLE);
		}
	}
	private void setPasswordError2(String errorMsg) {
		if (TextUtils.isEmpty(errorMsg)) {
			tv_password_error2.setText("");
			tv_password_error2.setVisibility(View.GONE);
		} else {
			tv_password_error2.setText(errorMsg);
			tv_password_error2.setVisibility(View.VISIBLE);
		}
	}



	 protected void enablePhone(boolean b) {
	 	button_next.setEnabled(b);
	 }

    /**
     * Request tags: index 0 is the email code, 1 is register and 2 is login. getHttpResultForTag
     * matches replies by these strings.
     */
    private String[] httpTag = {"request_sms", "register", "login"};
    /*********** 发送邮箱验证 *************/
	 protected void send_SMS(String email) {
		 // Restarts the 120-second countdown, which disables btn_code, then requests a validation
		 // code for the email with purpose "register", without the loading dialog.
		 setIsNeedLoadPressdialog(false);
		 time = new TimeCount(COUNT_TOTAL, COUNT_INTERVAL);
		 time.start();
		 String language = "chinese";

		 httpResquest(httpTag[0], "https://api.cloud.example/v1/user/requestEmailValidation",
				 Common_User.request_email_validation(language, email, "register"));
	 }

	 private boolean isJa() {
		 Locale locale = getResources().getConfiguration().locale;
		 String language = Locale.getDefault().getLanguage();
		 LogUtils.e("language","language:"+language);
		 // Tests the default locale's language code: "ja" gives true, and "en" gives false.
		 if (language.endsWith("ja")) {
			 return true;
		 } else {
			 return false;
		 }
	 }

	/*********** 注册用户 *************/
	private void register_new_account(String email, String passWord, String sms_code) {
		// Shows the loading dialog and posts the password, email and code; the reply arrives under
		// the tag "register".
		setIsNeedLoadPressdialog(true);
		String language = "chinese";
		httpResquest(httpTag[1], "https://api.cloud.example/v1/user/register",
				Common_User.register_email(passWord, email, sms_code, language));
	}

	/*********** 登录and获取token *************/
	private void userLogin(String umobileno,String mmpassword){
		setIsNeedLoadPressdialog(true);
		// The login body is built from the fields mobileno and password; the reply arrives under
		// the tag "login".
		httpResquest(httpTag[2], "https://api.cloud.example/v1/user/login",
				Common_User.login(mobileno, password, 10000001));
	}

	@Override
	protected void getHttpResultForTag(String tag,
			HashMap<String, Object> result) {
		// Each branch parses _status._code as an int to choose its case.
		HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");

		if (httpTag[0].equals(tag)) {
			// Code 3201 leaves the countdown running. Code 3211 stops it, restores btn_code's
			// label and enables the button so the user can request again.
			if(Integer.parseInt(getStatus.get("_code").toString()) ==  3201){
				
			}else if(Integer.parseInt(getStatus.get("_code").toString()) ==  3211){
				time.cancel();
				btn_code.setText(getResources().getString(R.string.register_text_11));
				btn_code.setEnabled(true);
				showToast(getString(R.string.register_text_7));
			}
			
		}else if (httpTag[1].equals(tag)) {
			// Code 200 leads straight into a login with the same email and password. Code 400 and
			// any other code re-enable Next so the user can retry, showing the server _message
			// when there is one.
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
				userLogin(mobileno,password);
			}else if (Integer.parseInt(getStatus.get("_code").toString()) == 400) {
				enablePhone(true);
				GToast.show(this, getString(R.string.email_Illegal_));
			} else {
				enablePhone(true);
				if(getStatus.get("_message") != null){
					GToast.show(this, getStatus.get("_message").toString());
				}
			}

		} else if (httpTag[2].equals(tag)) {// 登录操作
			if(Integer.parseInt(getStatus.get("_code").toString()) ==  200){
				GToast.show(this, R.string.login_success_);
				HashMap<String, Object> getData = (HashMap<String, Object>) result.get("data");
				// Stores the uid and credentials; both username and mobile receive the email.
				SharedPreUtils.getInstance(this).addOrModify("uid", Integer.parseInt(String.valueOf(getData.get("uid"))));
				SharedPreUtils.getInstance(this).addOrModify("username", mobileno);
				SharedPreUtils.getInstance(this).addOrModify("password", password);
				SharedPreUtils.getInstance(this).addOrModify("mobile", mobileno);
				HashMap<String, Object> global_sesison = (HashMap<String, Object>) getData.get("global_session");
				// The token goes into both preferences and BaseApplication, and only when the
				// reply contains one.
				if (global_sesison.get("token") != null) {
					SharedPreUtils.getInstance(this).addOrModify("token", String.valueOf(global_sesison.get("token")));
					BaseApplication.getInstance().setToken(String.valueOf(global_sesison.get("token")));
				}
				if(getData.get("uid") != null){
					BaseApplication.getInstance().setUid(Integer.parseInt(String.valueOf(getData.get("uid"))));
				}
				BaseApplication.getInstance().exit();
				IntentUtils.startActivity(this, Main.class);
			}else{
				IntentUtils.startActivity(this, UserLoginActivity_Email.class);
				finish();
			}
			

		}
		// The base class still receives every result after this class has handled it.
		super.getHttpResultForTag(tag, result);
	}

	/**
	 * A countdown tied to btn_code: construction disables the button, each tick shows the whole
	 * seconds left, and finishing restores the label and enables it.
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			btn_code.setEnabled(false);// 防止重复点击[获取验证码]
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 总共倒计时120s
			btn_code.setText(millisUntilFinished / 1000 + " s");// 倒计时(剩余)时间
		}

		@Override
		public void onFinish() {
			btn_code.setText(getResources().getString(R.string.register_text_11));
			btn_code.setEnabled(true);// 重新开启[获取验证码]按钮点击.
		}
	}
	
	
}
