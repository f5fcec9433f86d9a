package com.sz.panamera.yc.acty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;

public class MailPhoActivity extends BaseActivity implements View.OnClickListener{
	TextView txt_addressee, txt_cc, txt_mail_title, txt_mail_content;
	TextView photo_title ;
	ImageView iv;
	String mFileName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View actionBarView = getLayoutInflater().inflate(R.layout.common_title,
				new LinearLayout(this), false);
		actionBar.setCustomView(actionBarView);
		Toolbar parent = (Toolbar) actionBarView.getParent(); // 这个地方是导航栏的父控件
		parent.setContentInsetsAbsolute(0, 0);
		
		// The bar buttons come from the custom action-bar view set just above, so they can be
		// looked up before setContentView.
		ImageButton bar_btn = (ImageButton) findViewById(R.id.bar_btn);
		bar_btn.setVisibility(View.VISIBLE);
		bar_btn.setBackgroundResource(R.mipmap.back);
		bar_btn.setOnClickListener(this);
		
		Button bar_right_btn = (Button) findViewById(R.id.bar_right_btn);
		bar_right_btn.setVisibility(View.VISIBLE);
		bar_right_btn.setText(getText(R.string.txt_mail));
		bar_right_btn.setTextColor(getResources().getColor(R.color.white));
		bar_right_btn.setOnClickListener(this);
		
		TextView bar_text = (TextView) findViewById(R.id.bar_text);
		bar_text.setText(getText(R.string.txt_share_mail_pho));

		setContentView(R.layout.mail_activity);
		initViewdata();
	}

	@Override
	protected void initView() {
		
	}

	private void initViewdata() {
		txt_addressee = (TextView) findViewById(R.id.txt_addressee);
		txt_cc = (TextView) findViewById(R.id.txt_cc);
		txt_mail_title = (TextView) findViewById(R.id.txt_mail_title);
		txt_mail_content = (TextView) findViewById(R.id.txt_mail_content);
		
		photo_title = (TextView) findViewById(R.id.photo_title);
		iv = (ImageView) findViewById(R.id.iv);
		
		// getExtras() is used directly, so the intent must carry extras; a missing key gives "".
		mFileName = getIntent().getExtras().getString("mFileName","");
		String str_pho_title = "";
		// The caption is the last path segment, e.g. "/sdcard/x/a.jpg" gives "a.jpg"; "/" splits
		// to an empty array, so the length check leaves the caption "".
		String[] arrStrings = mFileName.split("/");
		if (arrStrings.length>0) {
			str_pho_title = arrStrings[arrStrings.length-1];
		}
		photo_title.setText(str_pho_title);
		// decodeFile returns null for a missing or unreadable file, and the ImageView then shows
		// no image.
		Bitmap bm = BitmapFactory.decodeFile(mFileName);
		iv.setImageBitmap(bm);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_btn:
			finish();
			break;
		case R.id.bar_right_btn:
			sendMail("file://"+mFileName);
			break;

		default:
			break;
		}
	}
	
	public void sendMail(String uri) {
		// Only the recipient is required; CC, subject and body may be empty.
		if (txt_addressee.getText().toString().trim().length() == 0) {
			Toast.makeText(MailPhoActivity.this, "please input address", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The trimmed field goes in as a single address in a one-element array; CC is always
			// one element, even when blank.
			String[] tos = { txt_addressee.getText().toString().trim() };// 收件人邮箱
			String[] ccs = { txt_cc.getText().toString().trim() };// 抄送人邮箱
			String[] bccs = { "" };// 密送人邮箱
			intent.putExtra(Intent.EXTRA_EMAIL, tos);
			intent.putExtra(Intent.EXTRA_CC, ccs);
			intent.putExtra(Intent.EXTRA_BCC, bccs);
			intent.putExtra(Intent.EXTRA_TEXT, txt_mail_content.getText().toString().trim());// 邮件内容
			intent.putExtra(Intent.EXTRA_SUBJECT, txt_mail_title.getText().toString().trim());// 邮件主题
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
			intent.setType("image/*");
			// The second setType replaces the first, so the intent's type is message/rfc822.
			intent.setType("message/rfc822");

			startActivity(Intent.createChooser(intent, "Choose Email Client"));
			Log.i("AAAA", "str= " + uri);
		}
	}

}
