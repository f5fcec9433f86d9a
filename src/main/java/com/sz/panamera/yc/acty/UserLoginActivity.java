/*
 * Signs a user in by phone number when BaseApplication.getCountry() is true, and otherwise opens
 * UserLoginActivity_Email. The login button checks the input and calls userLogin. After that,
 * getHttpResultForTag drives a chain of requests keyed by httpTag. A successful login stores the
 * credentials, token and uid, then requests the family list. The family reply chooses a family id
 * to record through setNewFamily_Id and then opens Main after BaseApplication.exit().
 * loadingDialog is shown when login starts and dismissed on each branch that ends the chain. An
 * addFamily reply saves a FamilyGroup row to the local database when none exists for that id.
 */
package com.sz.panamera.yc.acty;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sz.panamera.yc.acty.email.UserLoginActivity_Email;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.FamilyGroup;
import com.sz.panamera.yc.dialog.LoadingDialog;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_Device;
import com.sz.panamera.yc.globle.Common_User;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.BluetoothUtils;
import com.sz.panamera.yc.utils.Http_Return;
import com.sz.panamera.yc.utils.InjectView;
import com.sz.panamera.yc.utils.IntentUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.ToolBox;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.ex.DbException;

/**
 * 用户登录页面
 */
public class UserLoginActivity extends BaseActivity {
	/**
	 * Found with findViewById in onCreate, while pwd_icon is bound through InjectView.
	 */
	private EditText username_text, password_text;
	private Button button_next;
	private TextView forget_password_textview, new_account_text;
	private final String TAG = "UserLoginActivity";

	/**
	 * Request tags: 0 login, 1 family list, 2 the flush request sent by deleteFamily, 3 the
	 * addFamily reply handled in getHttpResultForTag.
	 */
	private String[] httpTag = { "login", "getFamily", "delete", "addFamily" };
	
	@InjectView(R.id.tbtn_login_pwd)
	ToggleButton pwd_icon;

	@Override
	protected void initView() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!BaseApplication.getInstance().getCountry()) {
			IntentUtils.startActivity(this, UserLoginActivity_Email.class);
			finish();
			return;
		}
		setContentView(R.layout.activity_userlogin);
		// Must exist before any click, since userLogin shows it and the result branches dismiss
		// it.
		loadingDialog = new LoadingDialog(this) ;
		String mobile = SharedPreUtils.getInstance(this).getMobile();
		countryCode = getIntent().getStringExtra("countryCode") ;
		
		username_text = (EditText) findViewById(R.id.username);
		password_text = (EditText) findViewById(R.id.password_tv);
		button_next = (Button) findViewById(R.id.button_next);
		username_text.setText(mobile == null ? "" : mobile);

		forget_password_textview = (TextView) findViewById(R.id.forget_password_textview);
		new_account_text = (TextView) findViewById(R.id.new_account_text);
		
		button_next.setOnClickListener(new View.OnClickListener() {//点击登录
			@Override
			public void onClick(View view) {
				// 获取输入的数据
				email = username_text.getText().toString().trim().toLowerCase();
				// email holds the lowercased, trimmed phone number; the login reply later stores
				// it as both "username" and "mobile".
				password = password_text.getText().toString().trim();
				Log.d(TAG, "smdcode=" + email);
				// Checks run in this order: empty number, then number format via
				// ToolBox.isMobileNO, then empty password.
				if (TextUtils.isEmpty(email)) {
					GToast.show(UserLoginActivity.this,
							R.string.phone_not_null_);
				} else {
					if (ToolBox.isMobileNO(email)) {
						if (TextUtils.isEmpty(password)) {
							GToast.show(UserLoginActivity.this,
									R.string.register_text_4);
						} else {
							userLogin(email, password);
						}
					} else {
						GToast.show(UserLoginActivity.this,
								R.string.phone_Illegal_);
					}
				}
			}
		});
		
		pwd_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked shows the password as plain text; unchecked masks it again.
				if (pwd_icon.isChecked()) {
					password_text
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					password_text
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Puts the cursor back at the end of the text after the input type changes.
				password_text.setSelection(password_text.getText().toString()
						.length());
			}
		});
		forget_password_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String email = username_text.getText().toString().trim();
				Intent mIntent = new Intent();
				mIntent.putExtra("mobile", email);
				mIntent.setClass(UserLoginActivity.this,
						ForgetPwdActivity.class);
				// Request code 12 is not handled in onActivityResult, so returning from this
				// screen changes nothing here.
				startActivityForResult(mIntent, 12);
			}
		});

		new_account_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent register = new Intent();
				register.setClass(getApplicationContext(),
						Register_Input_Phone.class);
				startActivityForResult(register, 1);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from registration (request code 1) refills the number field, using the
		// "mobile" extra.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String email = data.getStringExtra("mobile");
				username_text.setText(email == null ? "" : email);
			}
		}
	}

	/**
	 * Captured at click time; the login reply stores these, so they must match what userLogin
	 * sent.
	 */
	private String email, password;
	String countryCode, publicKey;
	LoadingDialog loadingDialog;

	private void userLogin(final String umobileno, final String mmpassword) {
		loadingDialog.show() ;
		// The base progress dialog is turned off; this screen shows its own loadingDialog instead.
		this.setIsNeedLoadPressdialog(false);
		httpResquest(httpTag[0],
				"https://api.cloud.example/v1/user/login",
				Common_User.login(Common_User.COUTRY_CODE + umobileno,
						mmpassword, 10000001));
	}

	private void getFamily() {
		this.setIsNeedLoadPressdialog(false);
		httpResquest(httpTag[1],
				"https://api.cloud.example/v1/family/get",
				Common_Device.family_getAll(BaseApplication.getInstance()
						.getUid(), BaseApplication.getInstance().getToken()));
	}

	private void deleteFamily(String family_id) {
		this.setIsNeedLoadPressdialog(false);
		httpResquest(
				httpTag[2],
				"https://api.cloud.example/v1/family/flush",
				Common_Device.family_delete(BaseApplication.getInstance()
						.getUid(), BaseApplication.getInstance().getToken(),
						family_id));
	}

	/**
	 * No request is sent here: it dismisses the dialog, starts Main, calls BaseApplication.exit()
	 * and finishes.
	 */
	private void createFamily() {
		loadingDialog.dismiss() ;
		IntentUtils.startActivity(this, Main.class);
		BaseApplication.getInstance().exit();
		finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getHttpResultForTag(String tag,
			HashMap<String, Object> result) {
		HashMap<String, Object> getStatus = (HashMap<String, Object>) result
				.get("_status");
		if (httpTag[0].equals(tag)) {// 登录
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {

				GToast.show(this, R.string.login_success_);
				HashMap<String, Object> getData = (HashMap<String, Object>) result
						.get("data");

				SharedPreUtils.getInstance(this).addOrModify("countryCode", String.valueOf(getData.get("countryCode")));
				SharedPreUtils.getInstance(this).addOrModify("username", email);
				SharedPreUtils.getInstance(this).addOrModify("password", password);
				SharedPreUtils.getInstance(this).addOrModify("mobile", email);
				HashMap<String, Object> global_session = (HashMap<String, Object>) getData
						.get("global_session");
				if (global_session.get("token") != null) {
					SharedPreUtils.getInstance(this).addOrModify("token", String.valueOf(global_session.get("token")));
					BaseApplication.getInstance().setToken(String.valueOf(global_session.get("token")));
				}
				if (getData.get("uid") != null) {
					// The uid is stored as an int in preferences, while UpdataPwd stores it as a
					// string.
					SharedPreUtils.getInstance(this).addOrModify("uid", Integer.parseInt(String.valueOf(getData.get("uid"))));
					BaseApplication.getInstance().setUid(Integer.parseInt(String.valueOf(getData.get("uid"))));
				}

				// Must run after setToken and setUid, because getFamily reads both from
				// BaseApplication.
				getFamily();

			} else {
				loadingDialog.dismiss() ;
				// Non-200 login codes go to Http_Return and the screen stays open.
				new Http_Return(this, Integer.parseInt(getStatus.get("_code")
						.toString()));

			}
		} else if (httpTag[1].equals(tag)) {// 拿到家庭圈
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {

				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) result
						.get("family");

				BaseApplication.getInstance().getUid();
				SharedPreUtils.getInstance(getApplicationContext()).getMobile();
				// If the family list is missing, an empty family id is recorded for this uid
				// before Main opens.
				if (list == null) {
					LogUtils.e("云端数据为空");
					SharedPreUtils.getInstance(this).setNewFamily_Id("" + BaseApplication.getInstance().getUid(), "");
					createFamily();
					return;
				} else {
					boolean is_haveFamily = false;
					String userID = "" + BaseApplication.getInstance().getUid();
					// Example: two entries whose admin is this uid, with bindDevice 1 and 0. Only
					// the second sets is_haveFamily and is saved. If several entries are free, the
					// last one saved wins.
					for (int i = 0; i < list.size(); i++) {

						String my_admin = list.get(i).get("admin").toString();
						if (my_admin.equals(""
								+ BaseApplication.getInstance().getUid())) {
							String familyId = list.get(i).get("familyId")
									.toString();
							list.get(i).get("publicKey").toString();

							if (Integer.valueOf(
									list.get(i).get("bindDevice").toString())
									.intValue() == 1) {// 家庭圈有设备
								LogUtils.e("family----有设备");
							} else {
								LogUtils.e("刚好有一个空闲的family----");
								is_haveFamily = true;
								SharedPreUtils
										.getInstance(this)
										.setNewFamily_Id(userID, familyId);
							}

						} else {
							// Families this user does not administer are only logged and never
							// chosen.
							LogUtils.e("不是管理员不能删除");
						}

					}

					if (!is_haveFamily) {// 需要建立空闲的家庭圈
						LogUtils.e("没有空闲的family，重新新建----");
						SharedPreUtils.getInstance(this)
								.setNewFamily_Id(userID, "");
						createFamily();
						return;
					} else {
						loadingDialog.dismiss() ;
						BaseApplication.getInstance().exit();
						IntentUtils.startActivity(this, Main.class);
						finish() ;
					}
				}
			} else if (Integer.parseInt(getStatus.get("_code").toString()) == 5145) {
				LogUtils.e("没有家庭圈");
				createFamily();

			} else {
				loadingDialog.dismiss() ;

				new Http_Return(this, Integer.parseInt(getStatus.get("_code")
						.toString()));
			}

		} else if (httpTag[3].equals(tag)) {
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
				String userID = "" + BaseApplication.getInstance().getUid();
				// familyId is read from the top level of the reply, not from a "data" map.
				String familyId = result.get("familyId").toString();
				SharedPreUtils.getInstance(this)
						.setNewFamily_Id(userID, familyId);

				FamilyGroup familyGroup = null;

				try {
					familyGroup = BaseApplication.getDbUtils().findById(
							FamilyGroup.class, familyId);
				} catch (DbException e1) {
					e1.printStackTrace();
				}
				// A local record is built only when none is found; a DbException during lookup
				// leaves familyGroup null, so a new one is saved.
				if (familyGroup == null) {
					int admin_uid = BaseApplication.getInstance().getUid();
					String mobile = SharedPreUtils
							.getInstance(getApplicationContext()).getMobile();
					LogUtils.e("familyGroup==null:  ");

					FamilyGroup family = new FamilyGroup(admin_uid, admin_uid,
							familyId, userID, mobile);

					// The split depends on length. Under 17 characters, the first 2 characters
					// become the iv and the rest the key. Otherwise, the first 16 characters
					// become the iv and the remainder the key. A 32-character value therefore
					// gives 16 characters to each.
					if (publicKey.length() < 17) {
						family.setIv(BluetoothUtils
								.hexStr2ByteArray(publicKey.substring(0, 2)));
						family.setKey(BluetoothUtils
								.hexStr2ByteArray(publicKey
										.substring(2)));
					} else {
						family.setIv(BluetoothUtils
								.hexStr2ByteArray(publicKey.substring(0, 16)));
						family.setKey(BluetoothUtils
								.hexStr2ByteArray(publicKey.substring(16)));
					}

					family.setNetwork_password(publicKey);
					try {
						BaseApplication.getDbUtils().save(family);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}

			} else {

				new Http_Return(this, Integer.parseInt(getStatus.get("_code")
						.toString()));
			}
			// Success and failure both end here, dismissing the dialog and opening Main.
			loadingDialog.dismiss() ;
			IntentUtils.startActivity(this, Main.class);
			BaseApplication.getInstance().exit();
			finish();
		}
		// The base handler is called for every tag after this screen's own handling.
		super.getHttpResultForTag(tag, result);
	}

}
