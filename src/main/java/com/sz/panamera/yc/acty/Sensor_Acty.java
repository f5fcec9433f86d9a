/*
 * Sets up a title bar whose Add button gathers the cameras in CamList.mDeviceList that have device
 * model "B" and on which the user is admin. It then shows those cameras in a
 * SensorListDialogFragment.
 */
package com.sz.panamera.yc.acty;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.dialog.LoadingDialog;
import com.sz.panamera.yc.dialog.SensorListDialogFragment;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.tutk.DeviceInfo;

import java.util.ArrayList;

public class Sensor_Acty extends BaseActivity {

	private ArrayList<DeviceInfo> listDeviceInfo = new ArrayList<DeviceInfo>();
	LoadingDialog mLoadingDialog = null;
	SensorListDialogFragment mSensorListDialogFragment = null;
	private Button ib_title_right;
	private TextView title_center;
	private ImageButton sensor_null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sensor_acty);
	}

	@Override
	protected void initView() {
		ib_title_right = (Button) findViewById(R.id.ib_title_right);
		ib_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		ib_title_right.setVisibility(View.VISIBLE);
		ib_title_right.setText(getString(R.string.txt_add));
		ib_title_right
				.setBackground(null);
		ib_title_right.setTextColor(ContextCompat.getColor(this, R.color.white));

		title_center = (TextView) findViewById(R.id.tv_title_center);
		title_center.setText(getString(R.string.sensor_text_0));

		findViewById(R.id.btn_title_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		sensor_null = (ImageButton) findViewById(R.id.sensor_null);

	}

	private void search() {
		// The list is cleared first so repeated taps do not add the same cameras twice.
		listDeviceInfo.clear();
		for (DeviceInfo mDeviceInfo : CamList.mDeviceList) {
			// getDevicemodel() is called on each entry before the comparison, so every entry needs
			// a non-null model.
			if (mDeviceInfo.getDevicemodel().equals("B")
					&& mDeviceInfo.isIs_admin()) {
				listDeviceInfo.add(mDeviceInfo);
			}
		}

		// When nothing matches, nothing is shown.
		if (listDeviceInfo.size() == 0) {
		} else {
			if (listDeviceInfo.size() == 1) {
			}
			if (listDeviceInfo.size() > 0) {
				// The matching list is handed to the dialog, which is shown with an empty tag.
				mSensorListDialogFragment = new SensorListDialogFragment(
						listDeviceInfo);
				mSensorListDialogFragment.show(getFragmentManager(), "");
			}
		}
	}
}
