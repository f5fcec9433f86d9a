/*
 * Runs the email-based password reset screen: the user enters the code sent by email and a new
 * password twice, and the reset request can only go out once all three inputs pass validation.
 * Three TextWatchers keep the flags bo_sms, bo_password1 and bo_password2 up to date, and the
 * submit button is enabled only when all three are true. A TimeCount countdown locks the resend
 * button for two minutes, starting when the screen opens and again on every resend. Server replies
 * come back through getHttpResultForTag, keyed by httpTag, and a 200 on the reset stores the
 * credentials and restarts at SplashActivity.
 */
package com.sz.panamera.yc.acty.email;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.acty.SplashActivity;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.Common_User;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.Http_Return;
import com.sz.panamera.yc.utils.InjectView;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.ToolBox;
import com.sz.panamera.yc.view.ClearEditText;
import com.sz.panamera.yc.view.CommonTitleBar;

import java.util.HashMap;
import java.util.Locale;

public class Forget_Password_Email extends BaseActivity {

	Button button_next;
	Button btn_code;
	ClearEditText sms_code;
	ClearEditText password1_edit;
	ClearEditText password2_edit;
	TextView tv_sms_error;
	TextView tv_password_error1;
	TextView tv_password_error2;
	@InjectView(R.id.tv_phone_hint)
    TextView tv_phone_hint;
	TextView tv_content_phone;

	/**
	 * Countdown length and tick period in milliseconds: 120000 / 1000 gives about 120 ticks, so
	 * the resend button stays locked for two minutes.
	 */
	private static final int COUNT_TOTAL = 120000;
	private static final int COUNT_INTERVAL = 1000;
	/**
	 * Holds the running countdown so onDestroy and the 3211 reply can cancel it.
	 */
	private TimeCount time;

	/**
	 * Address from the "mobile" intent extra; it is both where the code is mailed and the account
	 * name sent with the reset.
	 */
	String mobileno = null;
	String password = null;
	String smsCode = null;

	/**
	 * One validation flag per input; any failing check clears its flag and disables the submit
	 * button.
	 */
	boolean bo_sms = false;
	boolean bo_password1 = false;
	boolean bo_password2 = false;


	/**
	 * The index used when sending must match the one compared in getHttpResultForTag, so
	 * reordering this array changes which reply branch runs.
	 */
	private String[] httpTag = {"request_sms","change_password", "login"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View titleBar = getLayoutInflater().inflate(R.layout.common_title, new LinearLayout(this), false);
		getSupportActionBar().setCustomView(titleBar);
		Toolbar toolbar = (Toolbar) titleBar.getParent();
		toolbar.setContentInsetsAbsolute(0, 0);

		CommonTitleBar.addLeftBackAndMidTitle(this, getString(R.string.change_password));

		setContentView(R.layout.activity_register_password);
		tv_content_phone = (TextView) findViewById(R.id.tv_content_phone);
		tv_sms_error = (TextView) findViewById(R.id.tv_sms_error);
		tv_password_error1 = (TextView) findViewById(R.id.tv_password1_error);
		tv_password_error2 = (TextView) findViewById(R.id.tv_password2_error);

		sms_code = (ClearEditText) findViewById(R.id.mobile_sms_tv);
		password1_edit = (ClearEditText) findViewById(R.id.edit_password1);
		password2_edit = (ClearEditText) findViewById(R.id.edit_password2);

		tv_phone_hint.setText(Html.fromHtml(getString(R.string.register_create_new_account_tip)));
		button_next = (Button) findViewById(R.id.button_next);
		button_next.setText(getString(R.string.change_password));
		// Starts disabled because every flag is still false.
		enablePhone(false);
		// 重设密码
		button_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.e("************************+button_next:" + mobileno);
				// Disabled before sending so a second tap can't fire a duplicate reset; the reply
				// handler re-enables it on any non-200 code.
				enablePhone(false);
				reset_pwd();
			}
		});

		btn_code = (Button) findViewById(R.id.btn_code);
		// 发送验证邮件
		 btn_code.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 LogUtils.e("************************+btn_code:");
		 send_SMS(mobileno);
		 }
		 });


		// Read in onCreate, before any click can run, so send_SMS and reset_pwd see the address.
		mobileno = getIntent().getStringExtra("mobile");
		if (mobileno != null) {
			tv_content_phone.setText(mobileno);

		}



		sms_code.addTextChangedListener(new TextWatcher() {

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
				// Only a code that passes ToolBox.isSMS_Code is copied into smsCode, so smsCode
				// holds the last valid entry.
				if (!ToolBox.isSMS_Code(s.toString())){
					// 验证码输入错误
					setSMS_CodeError(getString(R.string.register_text_9));
					bo_sms = false;
					enablePhone(false);
				}else {
					setSMS_CodeError(null);
					smsCode = s.toString();
					bo_sms = true;
					if (bo_sms && bo_password1 && bo_password2)
						enablePhone(true);
				}
			}
		});

		password1_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A value under six characters leaves password unchanged, so a short entry never
				// becomes the value the confirm field is compared with.
				if (s.toString().length() < 6) {
					setPasswordError1(getString(R.string.register_text_1));
					bo_password1 = false;
					enablePhone(false);
				} else {
					setPasswordError1(null);
					bo_password1 = true;
					password = s.toString();
					// The confirm field is rechecked here because editing the first password can
					// break an earlier match, e.g. "abcdef" confirmed and then changed to
					// "abcdefg".
					bo_password2 = password.equals(password2_edit.getText().toString());
					setPasswordError2(bo_password2 ? null : getString(R.string.register_text_10));
					if (!bo_password2)
						enablePhone(false);
					if (bo_sms && bo_password1 && bo_password2)
						enablePhone(true);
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
				// Compared against password, not against the first field's text: if the first
				// entry is "abc" (too short), password stays null and any confirm text counts as a
				// mismatch.
				if (!s.toString().equals(password)) {
					setPasswordError2(getString(R.string.register_text_10));
					bo_password2 = false;
					enablePhone(false);
				} else {
					setPasswordError2(null);
					bo_password2 = true;
					if (bo_sms && bo_password1 && bo_password2)
						enablePhone(true);
				}

			}
		});

		/**
		 * 构造CountDownTimer对象
		 */
		time = new TimeCount(COUNT_TOTAL, COUNT_INTERVAL);
		// 开始计时
		time.start();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from writing to btn_code after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Null or empty text hides the error view with GONE so it takes no layout space; any other
	 * text shows it.
	 */
	private void setSMS_CodeError(String text){
		if (TextUtils.isEmpty(text)) {
			tv_sms_error.setText("");
			tv_sms_error.setVisibility(View.GONE);
		}else{
			tv_sms_error.setVisibility(View.VISIBLE);
			tv_sms_error.setText(text);
		}
	}

	/**
	 * Same show/hide rule, applied to the first password's error view.
	 */
	private void setPasswordError1(String error){
		if (TextUtils.isEmpty(error)) {
			tv_password_error1.setText("");
			tv_password_error1.setVisibility(View.GONE);
		}else {
			tv_password_error1.setText(error);
			tv_password_error1.setVisibility(View.VISIBLE);
		}
	}

	private void setPasswordError2(String error){
		if (TextUtils.isEmpty(error)) {
			tv_password_error2.setText("");
			tv_password_error2.setVisibility(View.GONE);
		}else {
			tv_password_error2.setText(error);
			tv_password_error2.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 使按钮是否可用
	 *
	 * @param b 是否可用
	 */
	protected void enablePhone(boolean b) {
		button_next.setEnabled(b);
	}

	private boolean isJa() {
		Locale l = getResources().getConfiguration().locale;
		String language = Locale.getDefault().getLanguage();
		LogUtils.e("language", "language:" + language);
		return (language.endsWith("ja")) ? true : false;
	}

	/**
	 * 请求发送重设密码的验证邮件
	 *
	 * @param email 邮箱
	 */
	protected void send_SMS(String email) {
		setIsNeedLoadPressdialog(false);
		// Each resend builds a fresh countdown, and its constructor disables btn_code before the
		// request goes out.
		time = new TimeCount(COUNT_TOTAL, COUNT_INTERVAL);
		// 开始计时
		time.start();
		String language = "chinese";
		// The "reset_password" purpose marks this as the reset variant, unlike the "register" one
		// sent at sign-up; the reply arrives under httpTag[0].
		httpResquest(httpTag[0], "https://api.cloud.example/v1/user/requestEmailValidation", Common_User.request_email_validation(language, email, "reset_password"));
	}

	private void reset_pwd(){
		setIsNeedLoadPressdialog(true);
		// The code and password fields are set only after their checks pass, and the button can
		// only be tapped while all flags are true.
		httpResquest(httpTag[1], "https://api.cloud.example/v1/user/reset_pwd",
				Common_User.reset_pwd(mobileno, password, smsCode, "email"));
	}

	private void userLogin(final String umobileno, final String mmpassword) {
		setIsNeedLoadPressdialog(true);
		httpResquest(httpTag[2], "https://api.cloud.example/v1/user/login",
				Common_User.login(umobileno, mmpassword, 10000001));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
		// Every reply carries a "_status" map whose "_code" is read as text and parsed as an int;
		// a non-numeric code would throw NumberFormatException.
		HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");

		if (httpTag[0].equals(tag)) {
			// 3201: 该邮箱已经注册过, 3211: 该邮箱还未注册过
			if (Integer.parseInt(getStatus.get("_code").toString()) == 3211) {
				// 取消计时
				time.cancel();
				// For 3211 the countdown is stopped early and the button gets its resend label
				// back, so the user can retry at once.
				btn_code.setText(getResources().getString(R.string.register_text_11));
				btn_code.setEnabled(true);

				showToast(getString(R.string.register_text_7));
			}
			

		}else if (httpTag[1].equals(tag)) {
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
				// The email is stored as both username and mobile, together with the new password,
				// before moving on.
				SharedPreUtils.getInstance(this).addOrModify("username", mobileno);
				SharedPreUtils.getInstance(this).addOrModify("password", password);
				SharedPreUtils.getInstance(this).addOrModify("mobile", mobileno);
				Intent mIntent = new Intent();
				mIntent.setClass(Forget_Password_Email.this, SplashActivity.class);
				startActivity(mIntent);
				// finish() removes this screen, so going back from SplashActivity does not return
				// to the reset form.
				finish();

			}else if (Integer.parseInt(getStatus.get("_code").toString()) == 400) {
				// A failure re-enables the submit button that the click disabled.
				enablePhone(true);
				GToast.show(Forget_Password_Email.this, getString(R.string.email_Illegal_));

			} else {
				enablePhone(true);
				if (getStatus.get("_message") != null) {
					// Http_Return is given the code only when the status carries a "_message".
					new Http_Return(this,Integer.parseInt(getStatus.get("_code").toString()));
				}
			}
		}
		// The base class handles the reply last, for every tag, including ones this class ignores.
		super.getHttpResultForTag(tag, result);
	}

	/* 定义一个倒计时的内部类 */
	public class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			// The button is locked as soon as any countdown is created, before start() is called.
			btn_code.setEnabled(false);

		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			btn_code.setText(getResources().getString(R.string.register_text_11));
			// Restores the resend button when the two minutes run out.
			btn_code.setEnabled(true);
		}

		/**
		 * Integer division truncates, so with 5600 ms left the button reads "5 s".
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			btn_code.setText((millisUntilFinished / 1000) + " s");
		}
	}



}
