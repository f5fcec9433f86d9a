/*
 * Hosts four tab screens in an ActivityGroup, where each radio button shows one child activity's
 * window inside the container. HttpService is started in onCreate and stopped in onDestroy, where
 * the application is also set offline through BaseApplication.
 */
package com.sz.panamera.yc.acty;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.service.HttpService;
import com.sz.panamera.yc.service.LogService;

public class Main extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	private LinearLayout mContainer;
	private RadioGroup mRadioGroup;
	RadioButton rb_devices, rb_files, rb_find, rb_setting;

	private Intent mServiceIntent = null;
	private Intent gattServiceIntent = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		initView();
		// Checking the tab fires onCheckedChanged, which loads the devices screen, so this must
		// come after initView has registered the listener.
		rb_devices.setChecked(true);

		mServiceIntent = new Intent(this, HttpService.class);
		startService(mServiceIntent);
	}

	private void service() {
		LogUtils.e(" ************service****service  ");
		gattServiceIntent = new Intent(this, LogService.class);
	}

	protected void initView() {
		mContainer = (LinearLayout) findViewById(R.id.container);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		rb_devices = (RadioButton) findViewById(R.id.rb_devices);
		rb_files = (RadioButton) findViewById(R.id.rb_files);
		rb_find = (RadioButton) findViewById(R.id.rb_find);
		rb_setting = (RadioButton) findViewById(R.id.rb_setting);
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Clears the container so only one tab's window is shown, then starts the child activity under
	 * id and adds its decor view to fill the container.
	 */
	private void changeUI(String id, int flag, Class<?> clasz) {
		mContainer.removeAllViews();
		mContainer.addView(getLocalActivityManager()
				.startActivity(id, new Intent(this, clasz).addFlags(flag))
				.getDecorView(), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab uses a fixed id string; an unmatched checkedId leaves the current view in
		// place.
		switch (checkedId) {
		case R.id.rb_devices:
			changeUI("devices", Intent.FLAG_ACTIVITY_NEW_TASK, CamList.class);
			break;
		case R.id.rb_files:
			changeUI("files", Intent.FLAG_ACTIVITY_NEW_TASK, CamFiles.class);
			break;
		case R.id.rb_setting:
			changeUI("setting", Intent.FLAG_ACTIVITY_NEW_TASK, CamSetting.class);
			break;
		case R.id.rb_find:
			changeUI("find", Intent.FLAG_ACTIVITY_NEW_TASK, CamSense.class);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Matches the startService call in onCreate, so the service does not outlive this screen.
		stopService(mServiceIntent);
		BaseApplication.getInstance().setOnline(false);
		super.onDestroy();
	}
}
