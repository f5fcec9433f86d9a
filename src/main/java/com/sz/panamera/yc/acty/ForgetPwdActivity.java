/*
 * Starts a password reset for a phone number. The user enters the number, which is checked with
 * ToolBox.isMobileNO; the server is then asked whether the account exists, and only after that is
 * a reset SMS requested. Both requests go through httpResquest and come back through
 * getHttpResultForTag, routed by httpTag. The check reply chains into send_SMS, and a successful
 * SMS reply opens Forget_Password with the number and closes this screen. The number in mobile is
 * shared between the click handler and the reply handler, so it must be set before checkExist is
 * called.
 */
package com.sz.panamera.yc.acty;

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
import com.sz.panamera.yc.utils.ToolBox;
import com.sz.panamera.yc.view.ClearEditText;
import com.sz.panamera.yc.view.CommonTitleBar;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity{
	
	private final String		TAG			= "RegisterNewAccountActivity";
	private Button				button_next;
	private ClearEditText password_text;
	private String				password;
	private String				mobile;
	String countryCode;
	/**
	 * Index 0 tags the SMS request and index 1 tags the account check.
	 */
	private String[] httpTag={"get_sms_code","isCheck_Register"};
	
	ProgressDialog progressDialog = null;
	Response.Listener<JSONObject> request_sms_listener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			System.out.println("response=" + response);
			int code = 0;
			try {
				code = response.getInt("error");
				Log.d(TAG, "code=" + code);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
		}

	};

	Response.ErrorListener error_listener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			Toast.makeText(ForgetPwdActivity.this, arg0.getMessage(),
					Toast.LENGTH_SHORT).show();
			System.out.println("sorry, Request Error.");

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		}

	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar mActionBar= getSupportActionBar();
		mActionBar.setDisplayOptions(this.getSupportActionBar().DISPLAY_SHOW_CUSTOM);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.common_title, new LinearLayout(this), false);
		getSupportActionBar().setCustomView(mCustomView);
		Toolbar parent =(Toolbar) mCustomView.getParent();
		parent.setContentInsetsAbsolute(0,0);
		CommonTitleBar.addLeftBackAndMidTitle(this,getString(R.string.forget_password_text));
		
		setContentView(R.layout.activity_register_new_account);
		password_text = (ClearEditText) findViewById(R.id.password_tv);
		button_next = (Button) findViewById(R.id.button_next);
		// A number passed in the "mobile" extra pre-fills password_text, the field that is read as
		// the phone number on submit.
		mobile = getIntent().getStringExtra("mobile");
		countryCode =getIntent().getStringExtra("countryCode");
		
		password_text.setText(TextUtils.isEmpty(mobile) ? "" : mobile);
		button_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		   		String strPhone = password_text.getText().toString();
		   		// An empty or invalid number shows a toast and sends nothing.
		   		if(TextUtils.isEmpty(strPhone)||!ToolBox.isMobileNO(strPhone)){
		   			GToast.show(getApplicationContext(),getString(R.string.register_phone_null_));
		   		}else{
		   			// Stored so the account-check reply can request the SMS for this same number.
		   			mobile = strPhone;
		   			checkExist(strPhone);
		   		}
			}
		});
	}


	protected void send_SMS(String phone){
		setIsNeedLoadPressdialog(true);
		String url = "https://api.cloud.example/v1/user/request_sms_validation";
		// The number is sent with Common_User.COUTRY_CODE prefixed and "reset_password" as the SMS
		// purpose; the reply arrives under get_sms_code.
		HashMap<String,Object> sendHeads = Common_User.request_sms_validation(Common_User.COUTRY_CODE+phone,"reset_password");
		httpResquest(httpTag[0], url, sendHeads);
	}
	
	protected void checkExist(String phone){
		setIsNeedLoadPressdialog(true);
		String url = "https://api.cloud.example/v1/user/check_username";
		// Uses the same Common_User.COUTRY_CODE prefix as the SMS request, so both calls refer to
		// the same full number.
		HashMap<String,Object> sendHeads = Common_User.check_username(Common_User.COUTRY_CODE+phone);
		httpResquest(httpTag[1], url, sendHeads);
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void getHttpResultForTag(String flag,
			HashMap<String, Object> result) {
		HashMap<String,Object> getStatus = (HashMap<String, Object>) result.get("_status");
		LogUtils.e("========getStatus======"+getStatus.get("_message"));
		if(httpTag[0].equals(flag)){
			// On 200, the number currently in the field is handed to Forget_Password, which
			// continues the reset.
			if(Integer.parseInt(getStatus.get("_code").toString())==200){
				String email = password_text.getText().toString();
				Intent nextIntent = new Intent();
	   			nextIntent.putExtra("mobile", email);
				nextIntent.setClass(getApplicationContext(), Forget_Password.class);
				startActivity(nextIntent);
				finish();
			}
			else if (Integer.parseInt(getStatus.get("_code").toString()) == 3181) {
				showToast(getString(R.string.register_text_7));
			}
			else if (getStatus.get("_message") != null)
				GToast.show(this,getStatus.get("_message").toString());
		}else if(httpTag[1].equals(flag)){
			// Code 3201 continues to the SMS request for mobile and code 3211 shows the
			// not-registered toast; other codes do nothing here.
			if(Integer.parseInt(getStatus.get("_code").toString())==3201){
				send_SMS(mobile);
				
			}else if(Integer.parseInt(getStatus.get("_code").toString())==3211){
				GToast.show(this,getString(R.string.register_phone_not_exist));
			}
		}
		// Every reply is passed on to the base class after this screen's own handling.
		super.getHttpResultForTag(flag, result);
	}

	@Override
	protected void initView() {
	}


}
