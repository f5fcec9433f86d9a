/*
 * Collects an SMS code and a password typed twice for a phone number passed in the "mobile" extra,
 * and enables the Next button only while all three inputs pass their checks. Three text watchers
 * set the shared flags bo_sms, bo_password1 and bo_password2, and each one re-evaluates the
 * button. Next sends a register request; a 200 reply triggers a login with the same number and
 * password, and a successful login stores the uid, credentials and token before starting Main. A
 * 120-second countdown on the resend button starts on entry and again on each resend.
 * getHttpResultForTag handles replies by comparing their tag against httpTag.
 */
package com.sz.panamera.yc.acty;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_User;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.Http_Return;
import com.sz.panamera.yc.utils.InjectView;
import com.sz.panamera.yc.utils.IntentUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.ToolBox;
import com.sz.panamera.yc.view.CommonTitleBar;

import java.util.HashMap;

public class Register_Input_Password extends BaseActivity {

	Button button_next, btn_code;
	EditText sms_code, password1_edit, password2_edit;
	TextView tv_content_phone, tv_sms_error, tv_password_error1, tv_password_error2;

	/**
	 * Values sent to the server; password and smsCode are set only once their watchers accept the
	 * text.
	 */
	String mobileno = null, password = null, smsCode = null;

	/**
	 * Validity of each input; Next is enabled only while all three are true.
	 */
	boolean bo_sms = false, bo_password1 = false, bo_password2 = false;

	/**
	 * Request tags in order: index 0 is the SMS request, 1 is register, 2 is login;
	 * getHttpResultForTag uses them to tell replies apart.
	 */
	private String[] httpTag = { "request_sms", "register", "login" };

	/* 倒计时120秒，一次1秒 */
	private static final int COUNT_TOTAL = 2 * 60 * 1000;
	/**
	 * With 120000 ms in total and 1000 ms ticks, the resend button counts down in whole seconds
	 * from about 120 s before it is enabled again.
	 */
	private static final int COUNT_INTERVAL = 1 * 1000;
	/**
	 * The current countdown; it is replaced on each resend and cancelled in onDestroy and on SMS
	 * reply code 3211.
	 */
	private TimeCount time;

	@InjectView(R.id.tv_phone_hint)
	TextView tv_phone_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加入自定义标题
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View mTitleView = getLayoutInflater().inflate(R.layout.common_title, new LinearLayout(this), false);
		getSupportActionBar().setCustomView(mTitleView);
		// 设置两边无空隙
		Toolbar parent = (Toolbar) mTitleView.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		CommonTitleBar.addLeftBackAndMidTitle(Register_Input_Password.this, getString(R.string.register));

		setContentView(R.layout.activity_register_password);
		tv_content_phone = (TextView) findViewById(R.id.tv_content_phone);
		tv_sms_error = (TextView) findViewById(R.id.tv_sms_error);
		tv_password_error1 = (TextView) findViewById(R.id.tv_password1_error);
		tv_password_error2 = (TextView) findViewById(R.id.tv_password2_error);

		sms_code = (EditText) findViewById(R.id.mobile_sms_tv);
		password1_edit = (EditText) findViewById(R.id.edit_password1);
		password2_edit = (EditText) findViewById(R.id.edit_password2);

		button_next = (Button) findViewById(R.id.button_next);

		// Next starts disabled; only the watchers below turn it on.
		enablePhone(false);
		button_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.e("************************+button_next:" + mobileno);
				// Disables Next while the request is pending; the register failure branch enables
				// it again.
				enablePhone(false);
				register_new_account(mobileno, password, smsCode);

			}
		});
		// 编辑 验证码事件
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.e("************************+btn_code:");
				// Resending builds a new countdown, which disables this button until that
				// countdown finishes.
				send_SMS(mobileno);
			}
		});
		// Both click listeners read mobileno when clicked, not when set, so they see this value.
		mobileno = getIntent().getStringExtra("mobile");
		if (mobileno != null) {
			tv_content_phone.setText(mobileno);

		}
		tv_phone_hint.setText(Html.fromHtml(getString(R.string.register_create_new_account_tip)));

		sms_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An invalid code clears bo_sms and disables Next, while smsCode keeps its last
				// accepted value.
				if (!ToolBox.isSMS_Code(s.toString())) {
					setSMS_CodeError(getString(R.string.register_text_9));
					bo_sms = false;

					enablePhone(false);
				} else {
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
				// Passwords shorter than 6 characters are rejected. A valid first password is
				// compared again with the confirmation field, so editing it after the second field
				// was filled still updates bo_password2.
				if (s.toString().length() < 6) {
					setPasswordError1(getString(R.string.register_text_1));
					bo_password1 = false;
					enablePhone(false);
				} else {
					setPasswordError1(null);
					bo_password1 = true;

					password = s.toString();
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

				// Compares against password, the last first-field text that passed the length
				// check; it is null until one has, and equals(null) is false.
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

		// 验证码倒计时开始
		time = new TimeCount(COUNT_TOTAL, COUNT_INTERVAL);
		// TimeCount's constructor touches btn_code, so the timer must be built after btn_code is
		// looked up; starting it here keeps the resend button disabled for the first 120 seconds.
		time.start();

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onDestroy() {
		// Stops the timer so its ticks no longer write to the button after the activity is
		// destroyed.
		if (time != null)
			time.cancel();
		super.onDestroy();
	}

	/**
	 * 设置验证码错误提示，null则隐藏
	 * 
	 * @param text
	 */
	private void setSMS_CodeError(String text) {
		if (TextUtils.isEmpty(text)) {
			tv_sms_error.setText("");
			tv_sms_error.setVisibility(View.GONE);
		} else {
			tv_sms_error.setVisibility(View.VISIBLE);
			tv_sms_error.setText(text);
		}
	}

	/**
	 * 设置密码错误提示，null则隐藏
	 * 
	 * @param error
	 */
	private void setPasswordError1(String error) {
		if (TextUtils.isEmpty(error)) {
			tv_password_error1.setText("");
			tv_password_error1.setVisibility(View.GONE);
		} else {
			tv_password_error1.setText(error);
			tv_password_error1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same show-or-hide rule as setPasswordError1, for the confirmation field's error label.
	 */
	private void setPasswordError2(String error) {
		if (TextUtils.isEmpty(error)) {
			tv_password_error2.setText("");
			tv_password_error2.setVisibility(View.GONE);
		} else {
			tv_password_error2.setText(error);
			tv_password_error2.setVisibility(View.VISIBLE);
		}
	}

	// 倒计时
	public class TimeCount extends CountDownTimer {
		/**
		 * Disables the resend button as soon as a timer is built, even before start is called.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			btn_code.setEnabled(false);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_code.setText(getResources().getString(R.string.register_text_11));
			btn_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Whole seconds left, truncated: 119500 ms shows as "119 s".
			btn_code.setText(millisUntilFinished / 1000 + " s");
		}
	}

	// 设置Button是否被点击
	protected void enablePhone(boolean b) {
		button_next.setEnabled(b);
	}

	// 请求发送验证码
	protected void send_SMS(String mobile) {

		// Passes false here, where register and login pass true.
		setIsNeedLoadPressdialog(false);

		// 验证码倒计时
		time = new TimeCount(COUNT_TOTAL, COUNT_INTERVAL);
		time.start();
		httpResquest(httpTag[0], "https://cloud.example/v1/user/request_sms_validation",
				Common_User.request_sms_validation(Common_User.COUTRY_CODE + mobile, "register"));

	}

	// 请求注册
	private void register_new_account(String mobileno, String password, String smsCode) {
		setIsNeedLoadPressdialog(true);

		// smsCode reaches here only after ToolBox.isSMS_Code accepted it, and Integer.valueOf
		// requires it to be a decimal integer within int range.
		httpResquest(httpTag[1], "https://cloud.example/v1/user/register",
				Common_User.register(password, Common_User.COUTRY_CODE + mobileno, Integer.valueOf(smsCode)));

	}

	// 请求登陆
	private void userLogin(String umobileno, String mmpassword) {

		setIsNeedLoadPressdialog(true);

		// Uses the fields mobileno and password, not the parameters; the only caller passes those
		// same fields.
		httpResquest(httpTag[2], "https://cloud.example/v1/user/login",
				Common_User.login(Common_User.COUTRY_CODE + mobileno, password, 10000001));

	}

	@Override
	@SuppressWarnings("unchecked")
	protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {

		// Every reply is expected to carry a "_status" map whose "_code" parses as an int.
		HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
		if (httpTag[0].equals(tag)) {
			// For the SMS reply, code 3201 leaves the countdown running, while 3211 stops it,
			// enables the resend button and shows a message.
			if (Integer.parseInt(getStatus.get("_code").toString()) == 3201) {
			} else if (Integer.parseInt(getStatus.get("_code").toString()) == 3211) {

				time.cancel();
				btn_code.setText(getResources().getString(R.string.register_text_11));
				btn_code.setEnabled(true);

				showToast(getString(R.string.register_text_7));

			}
		} else if (httpTag[1].equals(tag)) {
			// A successful registration leads straight into a login with the same number and
			// password.
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {

				userLogin(mobileno, password);
				// 调用登陆

			} else {
				// Any other code enables Next again so the user can retry; 400 gets its own
				// message, and other codes go to Http_Return when a "_message" is present.
				enablePhone(true);
				if (Integer.parseInt(getStatus.get("_code").toString()) == 400) {
					GToast.show(this, getString(R.string.email_Illegal_));
				} else {
					if (getStatus.get("_message") != null) {
						new Http_Return(this, Integer.parseInt(getStatus.get("_code").toString()));
					}
				}

			}
		} else if (httpTag[2].equals(tag)) {

			// On success, uid, username, password, mobile and token are saved through
			// SharedPreUtils, token and uid are also set on BaseApplication, and exit is called
			// before Main starts. A failed login goes to UserLoginActivity instead.
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
				GToast.show(Register_Input_Password.this, R.string.login_success_);
				HashMap<String, Object> getData = (HashMap<String, Object>) result.get("data");
				SharedPreUtils.getInstance(Register_Input_Password.this).addOrModify("uid",
						Integer.parseInt(String.valueOf(getData.get("uid"))));
				SharedPreUtils.getInstance(Register_Input_Password.this).addOrModify("username", mobileno); // 保存登陆用户名
				SharedPreUtils.getInstance(Register_Input_Password.this).addOrModify("password", password);

				SharedPreUtils.getInstance(Register_Input_Password.this).addOrModify("mobile", mobileno);

				HashMap<String, Object> global_sesison = (HashMap<String, Object>) getData.get("global_session");
				if (global_sesison.get("token") != null) {
					SharedPreUtils.getInstance(Register_Input_Password.this).addOrModify("token", String.valueOf(global_sesison.get("token")));
					BaseApplication.getInstance().setToken(String.valueOf(global_sesison.get("token")));
				}
				if (getData.get("uid") != null)
					BaseApplication.getInstance().setUid(Integer.parseInt(String.valueOf(getData.get("uid"))));

				BaseApplication.getInstance().exit();
				IntentUtils.startActivity(Register_Input_Password.this, Main.class);

			} else {
				BaseApplication.getInstance().exit();
				IntentUtils.startActivity(Register_Input_Password.this, UserLoginActivity.class);
			}

		}
		// The superclass handler still runs after this one for every tag.
		super.getHttpResultForTag(tag, result);
	}
}
