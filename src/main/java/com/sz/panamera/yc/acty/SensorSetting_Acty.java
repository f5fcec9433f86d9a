/*
 * Shows two range sliders, one for temperature and one for humidity, each starting at 20 to 80. A
 * text line under each prints the current range through a format string. The slider listeners
 * store the truncated bounds in fields and post a message. The Handler then formats those fields
 * into the matching text view, so the text shows the values current when the message is handled.
 */
package com.sz.panamera.yc.acty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.view.SeekBarPressure;

public class SensorSetting_Acty extends BaseActivity {

	private SeekBarPressure temp_seekbar, hum_seekbar;
	private int temp_progressLow, temp_progressHigh, hum_progressLow,
			hum_progressHigh;
	private TextView title_center, textView_temp, textView_hum;
	private Button ib_title_right;
	/**
	 * Message codes that tell the handler which text view to refresh.
	 */
	private final int TEMP = 0x401, HUM = 0x402;
	/**
	 * Format strings read once in initView and reused for every update. Each takes the low and
	 * high values in that order.
	 */
	private String temformat, humformat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sensor_setting_acty);
	}

	@Override
	protected void initView() {
		temp_seekbar = (SeekBarPressure) findViewById(R.id.temp_seekbar);
		temp_seekbar.setProgressLow(20);
		temp_seekbar.setProgressHigh(80);
		temp_seekbar
				.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {

					@Override
					public void onProgressBefore() {

					}

					@Override
					public void onProgressChanged(SeekBarPressure seekBar,
							double progressLow, double progressHigh) {
						// The cast truncates, so a low of 35.7 shows as 35.
						temp_progressLow = (int) progressLow;
						temp_progressHigh = (int) progressHigh;
						// The text is updated through mHandler rather than directly. Several quick
						// changes can each post a message, and each message reads the latest
						// fields.
						mHandler.sendEmptyMessage(TEMP);
					}

					@Override
					public void onProgressAfter() {

					}
				});

		hum_seekbar = (SeekBarPressure) findViewById(R.id.hum_seekbar);
		hum_seekbar.setProgressLow(20);
		hum_seekbar.setProgressHigh(80);
		hum_seekbar
				.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {

					@Override
					public void onProgressBefore() {

					}

					@Override
					public void onProgressChanged(SeekBarPressure seekBar,
							double progressLow, double progressHigh) {
						hum_progressLow = (int) progressLow;
						hum_progressHigh = (int) progressHigh;
						mHandler.sendEmptyMessage(HUM);
					}

					@Override
					public void onProgressAfter() {

					}
				});
		ib_title_right = (Button) findViewById(R.id.ib_title_right);
		ib_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ib_title_right.setVisibility(View.VISIBLE);
		ib_title_right.setText(getString(R.string.delete));
		ib_title_right
				.setBackground(null);
		ib_title_right.setTextColor(ContextCompat.getColor(this, R.color.white));

		title_center = (TextView) findViewById(R.id.tv_title_center);
		title_center.setText(getString(R.string.sensor_text_1));

		findViewById(R.id.btn_title_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		textView_hum = (TextView)findViewById(R.id.textView_hum);
		textView_temp = (TextView)findViewById(R.id.textView_temp);
		temformat= getString(R.string.sensor_text_5);
		humformat= getString(R.string.sensor_text_55);
		
		// The initial text matches the 20 and 80 set on both sliders above, so changing those
		// defaults means updating both places.
		textView_temp.setText(String.format(temformat, 20,80));
		textView_hum.setText(String.format(humformat, 20,80));
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the thread that creates
	 * the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TEMP:
				textView_temp.setText(String.format(temformat, temp_progressLow,temp_progressHigh));
				break;
			case HUM:
				textView_hum.setText(String.format(humformat, hum_progressLow,hum_progressHigh));
				break;

			default:
				break;
			}
		}
	};

}
