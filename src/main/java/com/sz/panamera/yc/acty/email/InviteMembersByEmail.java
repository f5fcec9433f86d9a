/*
 * Lets a user invite someone to a family by email: the typed address is checked locally, then sent
 * with the current user's uid and token and the family id from the "familyid" intent extra. A 200
 * reply hands the address back to the calling screen as the activity result and closes this one,
 * and any other code is left to the base class.
 */
package com.sz.panamera.yc.acty.email;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_Device;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.ToolBox;
import com.sz.panamera.yc.view.CommonTitleBar;

import java.util.HashMap;
import java.util.Locale;

public class InviteMembersByEmail extends BaseActivity {

	EditText emailEdit; // 输入的邮箱
	Button inviteBtn; // 发送

	/**
	 * Read once in onCreate; it is null if the caller did not supply the extra.
	 */
	private String familyUid; // 家庭ID

	private static String[] httpTags = {"invite_member"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_members);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View titleBar = getLayoutInflater().inflate(R.layout.common_title, new LinearLayout(this), false);
		getSupportActionBar().setCustomView(titleBar);
		Toolbar toolbar = (Toolbar) titleBar.getParent();
		toolbar.setContentInsetsAbsolute(0, 0);

		// 加载标题栏图标和标题
		CommonTitleBar.addLeftBackAndMidTitle(InviteMembersByEmail.this, getString(R.string.camera_share_invite_title));

		findViews();

		familyUid = getIntent().getStringExtra("familyid");
		LogUtils.e("**InviteMembersByEmail***familyUid:" + familyUid);
	}

	@Override
	protected void initView() {

	}


	private void findViews() {
		emailEdit = (EditText) findViewById(R.id.edit_invite_content);
		inviteBtn = (Button) findViewById(R.id.button_send);

		inviteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSendEmailInvition();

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

	private void onSendEmailInvition() {

		String email = emailEdit.getText().toString();

		// Empty input and malformed input get different toasts, and in both cases no request is
		// sent.
		if (TextUtils.isEmpty(email)) {
			GToast.show(getApplicationContext(),
					getString(R.string.email_not_null_));
			return;
		} else if (!ToolBox.isEmail(email)) {
			GToast.show(getApplicationContext(),
					getString(R.string.email_Illegal_));
			return;
		}else {
			// The loading dialog flag is set only when a request actually goes out.
			setIsNeedLoadPressdialog(true);
			// 发送邮箱
			String language = "chinese";
			httpResquest(httpTags[0], "https://api.cloud.example/v1/family/invite_user",
					Common_Device.family_invite_user(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken(), language, email, familyUid));
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
		HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
		if (httpTags[0].equals(tag)) {

			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {

				HashMap<String, Object> datas = (HashMap<String, Object>) result.get("data");

				// The returned address is read again from the field, not from the reply.
				String email = emailEdit.getText().toString();
				
				// The launching intent is reused as the result, so the caller gets its own extras
				// back plus "email".
				Intent mIntent = getIntent();
				mIntent.putExtra("email", email);
				setResult(RESULT_OK, mIntent);
				finish();

			}

		}
		// Runs for every reply, after this class's own handling.
		super.getHttpResultForTag(tag, result);
	}

	
}
