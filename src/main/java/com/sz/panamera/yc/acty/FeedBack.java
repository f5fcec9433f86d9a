/*
 * Lets a signed-in user send a free-text feedback message to the server. initView wires the title,
 * the back button and the submit button. Submit sends the trimmed text with uid, token and the
 * localized feedback title as its name, and the reply comes back through getHttpResultForTag under
 * the "Feedback" tag.
 */
package com.sz.panamera.yc.acty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.GToast;

import java.util.HashMap;

public class FeedBack extends BaseActivity{
	
	EditText feedback_content;
	
	Button btn_submit;

	TextView title_center;

	private String[] httpTag = { "Feedback" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
	}

	@Override
	protected void initView() {
		title_center = (TextView) findViewById(R.id.tv_title_center);
		title_center.setText(getString(R.string.feedback));
		
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		feedback_content = (EditText) findViewById(R.id.feedback_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String cont = feedback_content.getText().toString().trim();
				String name = getString(R.string.feedback);
				// Text that is empty after trimming, such as only spaces, is not sent; a toast
				// asks for content instead.
				if(!TextUtils.isEmpty(cont)){
					HashMap<String, Object> sendHeads = new HashMap<String, Object>();
					sendHeads.put("uid", BaseApplication.getInstance().getUid());
					sendHeads.put("token", BaseApplication.getInstance().getToken());
					sendHeads.put("name",name);
					sendHeads.put("content",cont);
					String url = "https://api.cloud.example/v1/feedback/add";
					httpResquest(httpTag[0], url, sendHeads);
					
				}else{
					GToast.show(FeedBack.this, getString(R.string.feedback_message_null));
				}
			}
		});
	}

	@Override
	protected void getHttpResultForTag(String flag,
			HashMap<String, Object> result) {
		if(httpTag[0].equals(flag)){
			int code = Integer.parseInt(((HashMap<String, Object>) result.get("_status")).get("_code").toString());
			// Only a 200 code shows the thanks toast and closes the screen; any other code leaves
			// the screen open with the text kept.
			if(code==200){
				GToast.show(FeedBack.this, getString(R.string.feedback_message));
				finish();
			}
		}
		super.getHttpResultForTag(flag, result);
	}
}
