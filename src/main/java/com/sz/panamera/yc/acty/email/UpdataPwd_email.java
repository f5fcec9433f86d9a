/*
 * A password-change screen: initView wires the injected views, the watchers on the new and retype
 * fields toggle btn_submit, and a submit click posts an update_pwd request with the stored uid and
 * the old and new passwords. On a 200 reply the screen logs in again with the stored mobile value
 * and the new password. It then saves the returned uid, token and password in SharedPreUtils and
 * BaseApplication and closes. If that login fails, it still saves the new password and closes.
 */
package com.sz.panamera.yc.acty.email;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_User;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.utils.InjectView;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.Utils;

import java.util.HashMap;

public class UpdataPwd_email extends BaseActivity {

	@InjectView(R.id.btn_title_left)
	Button btn_title_left;
	@InjectView(R.id.tv_title_center)
	TextView title_center;
	
	@InjectView(R.id.btn_submit)
	Button btn_submit;
	
	@InjectView(R.id.et_old_pwd)
	EditText et_old_pwd;
	@InjectView(R.id.et_new_password)
	EditText et_new_password;
	@InjectView(R.id.et_retype_new_password)
	EditText et_retype_new_password;
	@InjectView(R.id.tv_password1_error)
	TextView tv_password1_error;
	@InjectView(R.id.tv_password2_error)
	TextView tv_password2_error;
	
	/**
	 * username comes from the stored "mobile" preference. new_passWord is set by the submit click
	 * and by the new-password watcher.
	 */
	String username = null,passWord = null,new_passWord = null,retype_new_passWord = null;
	boolean bo_password1 = false,bo_password2 = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updata_pwd);
		// This is null when no "mobile" value was stored; getHttpLogin then sends nothing after a
		// successful update.
		username = SharedPreUtils.getInstance(this).getString("mobile", null);
	}

	@Override
	protected void initView() {
		title_center.setText(R.string.change_password);
		btn_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passWord = et_old_pwd.getText().toString().trim();
				new_passWord = et_new_password.getText().toString().trim();
				retype_new_passWord = et_retype_new_password.getText().toString().trim();
				// The request goes out only when Utils.isNull returns true for all three trimmed
				// fields and the two new entries match. Otherwise the click does nothing.
				if(Utils.isNull(passWord) && Utils.isNull(new_passWord) && Utils.isNull(retype_new_passWord)
						&& new_passWord.equals(retype_new_passWord)){
					setIsNeedLoadPressdialog(true);
					// Sends the uid from BaseApplication; the reply is handled under the tag
					// "update_pwd".
					httpResquest(httpTag[0], "https://api.cloud.example/v1/user/update_pwd",
							Common_User.update_pwd(BaseApplication.getInstance().getUid(), passWord, new_passWord));
				}
			}
		});
		
		et_new_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Under six characters, submit is disabled. At six or more, submit is enabled only
				// if the old field is non-empty and the retype field matches. Example: new
				// "abcdef", retype "abcdef", old "x" enables submit.
				if (s.toString().length() < 6) {
					setPasswordError1(getString(R.string.register_text_1));
					bo_password1 = false;
					enablePhone(false);
				}else{
					setPasswordError1(null);
					bo_password1 = true;
					// The text is untrimmed here; the submit click overwrites it with the trimmed
					// text.
					new_passWord = s.toString();
					bo_password2 = new_passWord.equals(et_retype_new_password.getText().toString());
					if(!TextUtils.isEmpty(et_old_pwd.getText()) && bo_password1 && bo_password2)
					enablePhone(true);
				}
			}
		});
		et_retype_new_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Compared against the last new password of six or more characters. On a match,
				// submit is enabled if bo_password1 is true, without looking at the old-password
				// field; the click handler checks all three fields again.
				if (!s.toString().equals(new_passWord)) {
					setPasswordError2(getString(R.string.register_text_10));
					bo_password2 = false;
					enablePhone(false);
				}else{
					setPasswordError2(null);
					bo_password2 = true;
					if(bo_password1 && bo_password2)
					enablePhone(true);
				}
			}
		});
		
	}
	

	 /**
	  * Toggles btn_submit, the only button the watchers control.
	  */
	 protected void enablePhone(boolean b) {
		 btn_submit.setEnabled(b);
	 }
	 
	 /**
	  * A null or empty message clears and hides the error view; any other message shows it.
	  * setPasswordError2 applies the same rule to the retype field.
	  */
	 private void setPasswordError1(String errorMsg) {
			if (TextUtils.isEmpty(errorMsg)) {
				tv_password1_error.setText("");
				tv_password1_error.setVisibility(View.GONE);
			} else {
				tv_password1_error.setText(errorMsg);
				tv_password1_error.setVisibility(View.VISIBLE);
			}
		}
		private void setPasswordError2(String errorMsg) {
			if (TextUtils.isEmpty(errorMsg)) {
				tv_password2_error.setText("");
				tv_password2_error.setVisibility(View.GONE);
			} else {
				tv_password2_error.setText(errorMsg);
				tv_password2_error.setVisibility(View.VISIBLE);
			}
		}
	 
	    /**
	     * Index 0 is the update request and 1 is the login that follows it.
	     */
	    private String[] httpTag = { "update_pwd", "login", "user_info" };
	 @Override
	 protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
		 HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
		 if (httpTag[0].equals(tag)) {
			 // Code 200 starts a fresh login with the new password. Any other code only shows a
			 // toast, and the screen stays open.
			 if (Integer.parseInt(getStatus.get("_code").toString()) ==  200) {
				 getHttpLogin();
			 }else{
				 GToast.show(this, getString(R.string.share_text_4));
			 }
		 }else if (httpTag[1].equals(tag)) {
			 if(Integer.parseInt(getStatus.get("_code").toString()) ==  200){
				 HashMap<String, Object> getData = (HashMap<String, Object>) result.get("data");
				 // uid is saved as a String here. The token and uid also go into BaseApplication
				 // when present.
				 SharedPreUtils.getInstance(this).addOrModify("uid", String.valueOf(getData.get("uid")));
				 SharedPreUtils.getInstance(this).addOrModify("password", new_passWord);
				 SharedPreUtils.getInstance(this).addOrModify("mobile", username);
				 HashMap<String, Object> global_sesison = (HashMap<String, Object>) getData.get("global_session");
				 if (global_sesison.get("token") != null) {
					 SharedPreUtils.getInstance(this).addOrModify("token", String.valueOf(global_sesison.get("token")));
					 BaseApplication.getInstance().setToken(String.valueOf(global_sesison.get("token")));
				 }
				 if(getData.get("uid") != null){
					 BaseApplication.getInstance().setUid(Integer.parseInt(String.valueOf(getData.get("uid"))));
				 }
				 GToast.show(this, getString(R.string.share_text_3));
				 finish();
			 }else{
				 // The login is only sent after the update returned 200, so on a failed login the
				 // new password is still saved and the same message is shown before closing.
				 SharedPreUtils.getInstance(this).addOrModify("password", new_passWord);
				 GToast.show(this, getString(R.string.share_text_3));
				 finish();
			 }
		 }
		 super.getHttpResultForTag(tag, result);
	 }
	    
	    /** 登录 */
		private void getHttpLogin() {
			HashMap<String, Object> heads = new HashMap<String, Object>();
			heads.put("password", new_passWord);
			// With no stored username, no login request is sent, so no further result arrives and
			// the screen stays open.
			if(username !=null){
				httpResquest(httpTag[1], "https://api.cloud.example/v1/user/login",
						Common_User.login(username,new_passWord,10000001));
			}
		}
	
}
