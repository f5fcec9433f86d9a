package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.dialog.AnimationDialogClickListener;
import com.sz.panamera.yc.dialog.ConfirmAnimationDialog;
import com.sz.panamera.yc.dialog.LoadingDialog;
import com.sz.panamera.yc.dialog.ProgressBar_Dialog;
import com.sz.panamera.yc.dialog.SimplenessHintDialog;
import com.sz.panamera.yc.dialog.UpData_Failure_HintDialog;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.BluetoothUtils;
import com.sz.panamera.yc.utils.SendCmdUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.view.PopMenu;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;
import com.tutk.IOTC.St_SInfo;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live view of one camera channel. It shows connection state and bitrate, switches quality and
 * environment mode, drives the direction pad, records and takes snapshots, and tracks device
 * update progress.
 */
@SuppressLint("all")
public class LiveViewActivity extends Activity implements ViewSwitcher.ViewFactory,IRegisterIOTCListener, MonitorClickListener, View.OnTouchListener,
		CameraListener, View.OnClickListener, MediaCodecListener {

	//拍照高宽限制
	private final int THUMBNAIL_LIMIT_HEIGHT = 720;
	/**
	 * Snapshot limit of 1280 by 720.
	 */
	private final int THUMBNAIL_LIMIT_WIDTH = 1280;

	private final int ROTATEMODE_NORMAL = 0;
	private final int ROTATEMODE_FLIP = 1;
	private final int ROTATEMODE_MIRROR = 2;
	/**
	 * Flip and mirror combine, 1 + 2 = 3.
	 */
	private final int ROTATEMODE_FLIPANDMIRROR = 3;
	private RelativeLayout linPnlemode;
	ImageButton btn_lift;
	ImageButton btn_right;
	ImageView image_erji;

	// for IOTC
	private IMonitor mSoftMonitor = null;
	private IMonitor mHardMonitor = null;
	private MyCamera mCamera = null;
	private DeviceInfo mDevice = null;

	private int OriginallyChannelIndex = 0;
	private LinearLayout nullLayout;
	private String mConnStatus = "";

	private String mPhotoFilePath = "";
	private String mVideoFilePath = "";
	private int mSelectedChannel = 0;
	private int mRotateMode = 0;// normal

	private Context mContext;
	private FrameLayout frameLayout_all = null;

	private boolean LevelFlip = false;
	private boolean VerticalFlip = false;
	private boolean isOpenLinQVGA = false;
	private boolean isOpenLinEmode = false;
	private boolean isShowToolBar = true;
	private boolean mIsShowActionBar = true;

	private boolean mIsListening = false;
	private boolean mIsSpeaking = false;
	private boolean mIsRecording = false;


	private long mVideoBPS = 0;

	private boolean mIsHD = false;
	private boolean unavailable = false;

	private boolean mSoftCodecDefault = true;
	private boolean mSoftCodecCurrent = false;

	int isCamStatus = 0;
	boolean isConnect = false;

	private boolean is_panorama = false;// 360 全景模式

	enum FrameMode {
		PORTRAIT, LANDSCAPE_ROW_MAJOR, LANDSCAPE_COL_MAJOR
	};

	private FrameMode mFrameMode = FrameMode.PORTRAIT;

	LinearLayout layout_control;

	ImageButton btn_back;
	FrameLayout live_no_dialog;
	TextView text_kb;

	ImageButton btn_top;
	ImageButton btn_bottom;
	Button btn_middle;
	FrameLayout angle_dialog;
	ProgressBar_Dialog mDialog;

	// 以下为画质相晓成员 hd=Definition
	ImageButton ib_exit_full;
	PopMenu popMenu;
	private Button button_toolbar_hd;
	private Button button_toolbar_snapshot;
	private ImageButton button_toolbar_listen;
	private LoadingDialog lodingDialog;

	private int UPDATA_TIME = 900;
	private int UPDATA_TIME_D303 = 300;

	boolean isPortrait = true;
	private boolean fistList = false;

	Button button_mode;
	private Button button_toolbar_speaker;
	private Button button_toolbar_recording;

	private boolean hd_isshow = true;
	private boolean hd_first = true;
	private int hd_type = 0;// 清晰度类型
	private int myHd_type = 0;

	// 306 清晰度切换
	private PopMenu mode306_PopMenu = null;

	View.OnClickListener mode306_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.text_hight:
				LogUtils.i("--####--开始text_hight用接口");
				break;
			case R.id.text_middle:
				// In portrait this forces landscape and sets isCamStatus to 1. In landscape only
				// isCamStatus is reset; the orientation is left alone.
				Configuration cfg = getResources().getConfiguration();
				if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {

					isCamStatus = 1;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {

					isCamStatus = 0;

				}
				set_mode(true);
				break;
			case R.id.text_low:
				set_mode(false);
				break;

			}
			show_barrier_bed(true);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					show_barrier_bed(false);

				}
			}, 3000);

			handler.postDelayed(new Runnable() {// 每次重新连接后多久再重新监听声音

				public void run() {
					if (mCamera != null) {
						if (mIsListening) {
							mCamera.stopListening(mSelectedChannel);
							mCamera.startListening(mSelectedChannel, mIsListening);
						} else {
							mCamera.stopListening(mSelectedChannel);
						}

					}

				}
			}, 1000 * 4);
			mode306_PopMenu.dismiss();

		}
	};

	/**
	 * Starts at 2, the same value the middle-quality choice sets.
	 */
	private int hd_306 = 2;// 清晰度类型 （默认标清）

	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			hd_first = false;
			switch (v.getId()) {
			case R.id.text_hight:
				LogUtils.i("--####--开始text_hight用接口");
				button_toolbar_hd.setText(getString(R.string.popmenu_text1));
				myHd_type = 3;
				hd_306 = 1;

				// Command 800 requests the stream level, here byte 1. Showing is then restarted so
				// the new stream is decoded, and the barrier covers the switch for 3 seconds.
				mCamera.sendIOCtrl(mSelectedChannel, 800,
						AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mSelectedChannel, (byte) 1));

				if (mCamera != null) {
					mCamera.stopShow(mSelectedChannel);
					mCamera.startShow(mSelectedChannel, true, mSoftCodecDefault);
				}
				show_barrier_bed(true);

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						show_barrier_bed(false);

					}
				}, 3000);

				reSetCodec();

				break;
			case R.id.text_middle:
				button_toolbar_hd.setText(getString(R.string.popmenu_text2));
				myHd_type = 2;
				hd_306 = 2;
				LogUtils.i("--####--text_middle");

				mCamera.sendIOCtrl(mSelectedChannel, 800,
						AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mSelectedChannel, (byte) 3));
				if (mCamera != null) {
					mCamera.stopShow(mSelectedChannel);
					mCamera.startShow(mSelectedChannel, true, mSoftCodecDefault);
				}
				show_barrier_bed(true);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						show_barrier_bed(false);

					}
				}, 3000);

				reSetCodec();
				break;
			case R.id.text_low:
				button_toolbar_hd.setText(getString(R.string.popmenu_text3));
				myHd_type = 1;
				LogUtils.i("--####--text_low");
				mCamera.sendIOCtrl(mSelectedChannel, 800,
						AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mSelectedChannel, (byte) 5));
				if (mCamera != null) {

					mCamera.stopShow(mSelectedChannel);
					mCamera.startShow(mSelectedChannel, true, mSoftCodecDefault);
				}
				show_barrier_bed(true);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						show_barrier_bed(false);

					}
				}, 3000);
				reSetCodec();
				break;
			}

			// Groups D and E also post message 1 to h after any quality change.
			if (mCamera.getTypeGroup().equalsIgnoreCase("D") || mCamera.getTypeGroup().equalsIgnoreCase("E")) {
				h.sendEmptyMessage(1);
			}

			// Four seconds after the change, listening is stopped and restarted if it was on, so
			// audio follows the restarted stream. If it was off, it is only stopped again.
			handler.postDelayed(new Runnable() {// 每次重新连接后多久再重新监听声音
				public void run() {
					if (mCamera != null) {
						if (mIsListening) {

							mCamera.stopListening(mSelectedChannel);
							mCamera.startListening(mSelectedChannel, mIsListening);

						} else {
							mCamera.stopListening(mSelectedChannel);
						}

					}

				}
			}, 1000 * 4);
			popMenu.dismiss();
		}
	};

	protected boolean isFirst = true;

	View click_View = null;
	Handler h = null;

	ConnectionChangeReceiver mReceiver = null;// 定义一个BroadcastReceiver广播接收者
	private Timer timer_show = new Timer();
	private MyTimerTask mTimerTask_show = null;
	private boolean show_dang = true;
	int statusSpeak = 0;
	int statusRecord = 0;
	/**
	 * Sent as the headset query command, and compared as 164 when the reply's first byte comes
	 * back.
	 */
	byte query_cmd = (byte) 0xa4;
	int isWindowType = 1;
	boolean isReceiveitorData = false;
	int sharpness = 0;
	FrameLayout live_dialog = null;
	int view_width = 0;




	/**
	 * One shared byte holds the last direction code: 1 up, 2 down, 3 left, 6 right. The middle
	 * button resends that code with command 4097, but only once after each direction press.
	 */
	byte[] datap = new byte[1];
	View.OnClickListener mOnClickListener_360 = new View.OnClickListener() {


		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_right:
				is_OnC = true;
				datap[0] = 6;
				setMove(datap, true);


				break;
			case R.id.btn_middle:
				if (is_OnC) {
					mCamera.sendIOCtrl(mSelectedChannel, 4097, datap);
					is_OnC = false;
				}
				break;
			case R.id.btn_lift:
				is_OnC = true;
				datap[0] = 3;
				setMove(datap, false);
				break;
			case R.id.btn_top:
				is_OnC = true;
				datap[0] = 1;
				setMove(datap, true);
				break;
			case R.id.btn_bottom:
				is_OnC = true;
				datap[0] = 2;
				setMove(datap, true);
				break;
			}

		}
	};
	boolean is360 = false;
	boolean is_OnC = false;
	boolean left_move = true;
	boolean right_move = true;
	int timeout = 30000;// 连接超时
	Handler handerTimeOut = new Handler();
	/**
	 * Shows dialog 1005 with the camera name and type once the connection wait runs out. timeout
	 * holds that wait in milliseconds: 30000, i.e. 30 s.
	 */
	Runnable runTimeOut = new Runnable() {

		@Override
		public void run() {
			Intent it = new Intent();
			it.putExtra("camera_id", mCamera.getName());
			it.putExtra("device_type", mCamera.getDeviceType());
			showTimeOutDialog(1005, it);

		}
	};

	ScaleAnimation animation = null;

	private View.OnClickListener EmodeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isOpenLinEmode = false;
			linPnlemode.setVisibility(View.GONE);
			nullLayout.setVisibility(View.VISIBLE);

			switch (v.getId()) {
			case R.id.emode_button1:
				// Command 864 sets the environment mode to byte 0 through 3, one per button. The
				// panel is hidden first, for every button.
				mCamera.sendIOCtrl(mSelectedChannel, 864,
						AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(mSelectedChannel, (byte) 0));
				break;
			case R.id.emode_button2:
				mCamera.sendIOCtrl(mSelectedChannel, 864,
						AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(mSelectedChannel, (byte) 1));
				break;
			case R.id.emode_button3:
				mCamera.sendIOCtrl(mSelectedChannel, 864,
						AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(mSelectedChannel, (byte) 2));
				break;
			case R.id.emode_button4:
				mCamera.sendIOCtrl(mSelectedChannel, 864,
						AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(mSelectedChannel, (byte) 3));
				break;
			default:
				break;
			}
		}
	};
	boolean isFirstPlay = true;
	boolean isPlay = false;
	int bmpWidth = 0;
	int updata_num = 0;
	boolean er_swith = false;
	boolean speak_swith = true;
	int re_item = 0;
	private Handler handler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			int avChannel = bundle.getInt("avChannel");
			St_SInfo stSInfo = new St_SInfo();
			// Every message, whatever its type, reads mCamera here, so mCamera must be set before
			// anything is posted to this handler.
			IOTCAPIs.IOTC_Session_Check(mCamera.getMSID(), stSInfo);
			LogUtils.i("---data:" + BluetoothUtils.byteArray2HexStr(data));

			switch (msg.what) {
			case 1:// 连接中

				isConnect = false;

				// The status text changes to connecting only while the session or the selected
				// channel is actually down.
				if ((!(mCamera.isSessionConnected())) || (!(mCamera.isChannelConnected(mSelectedChannel)))) {
					mConnStatus = getText(R.string.connstus_connecting).toString();
				}
				show_barrier_bed(true);
				break;

			case 2:// 已连接

				isConnect = true;

				// A connected report for any channel other than the selected one leaves the status
				// text unchanged.
				if (mCamera.isSessionConnected() && avChannel == mSelectedChannel) {
					if (mCamera.isChannelConnected(mSelectedChannel)) {
						mConnStatus = getText(R.string.connstus_connected).toString();
						invalidateOptionsMenu();

					}
				}

				break;

			case 3:// 已断开

				show_barrier_bed(true);
				live_no_dialog.setVisibility(View.VISIBLE);
				isConnect = false;

				mConnStatus = getText(R.string.connstus_disconnect).toString();

				break;

			case 4:// 未知设备
				show_barrier_bed(true);
				live_no_dialog.setVisibility(View.VISIBLE);
				isConnect = false;
				GToast.show(LiveViewActivity.this, R.string.connstus_unknown_device);
				mConnStatus = getText(R.string.connstus_unknown_device).toString();
				break;

			case 5:// 密码错误
				live_no_dialog.setVisibility(View.VISIBLE);
				show_barrier_bed(true);
				isConnect = false;
				GToast.show(LiveViewActivity.this, R.string.connstus_wrong_password);
				mConnStatus = getText(R.string.connstus_wrong_password).toString();
				break;

			case 6:// 连接超时
				show_barrier_bed(true);
				isConnect = false;
				GToast.show(LiveViewActivity.this, R.string.connection_timeout);

				live_no_dialog.setVisibility(View.VISIBLE);
				break;

			case 8:// 连接失败

				show_barrier_bed(true);
				isConnect = false;

				GToast.show(LiveViewActivity.this, R.string.connstus_connection_failed);
				mConnStatus = getText(R.string.connstus_connection_failed).toString();
				live_no_dialog.setVisibility(View.VISIBLE);
				break;

			case 98:
				LogUtils.i("**********STS_SNAPSHOT_SCANED:" + snapshot_file);
				LogUtils.e("new_h265", " STS_SNAPSHOT_SCANED--Bg_Image:" + Bg_Image);

				show_Snapshot();

				break;

			case 99:

				LogUtils.i("999---STS_CHANGE_CHANNEL_STREAMINFO---");
				isConnect = true;
				if (text_kb != null) {
					// Divides by 8 and truncates. For example, 4100 becomes 512 and is shown as
					// "512KB/s".
					int current_data = (int) (mVideoBPS / 8.0);

					text_kb.setText(current_data + "KB/s");
				}

				break;

			case 803:
				int type = data[4];
				LogUtils.i(data + "---------当前摄像头的清晰度是----------" + type);

				break;
			case 809:
				invalidateOptionsMenu();
				break;


			case 12292:


				LogUtils.e("new_h265", "360模式切换返回_____IOTYPE_USER_CHANGE_POSITION_RESP________:");
				if (data != null) {
					// In group E, 0 shows the pad without the up and down buttons, 1 shows every
					// direction, and any other value hides the pad. In group D, 1 hides the pad
					// and any other value shows only left, middle and right. isWindowType 1
					// toggles the whole layout_control with angle_dialog; other window types
					// toggle the buttons one by one.
					int as = data[0];
					LogUtils.e("new_h265", "360模式切换返回AAAAAAAAAAAAA:" + as);
					if (mCamera.getTypeGroup().equalsIgnoreCase("E")) {
						if (isWindowType == 1) {
							if (as == 0) {
								is360 = true;
								btn_top.setVisibility(View.GONE);
								btn_bottom.setVisibility(View.GONE);
								layout_control.setVisibility(View.VISIBLE);
								angle_dialog.setVisibility(View.GONE);

							} else if (as == 1) {
								is360 = true;
								btn_top.setVisibility(View.VISIBLE);
								btn_bottom.setVisibility(View.VISIBLE);
								layout_control.setVisibility(View.VISIBLE);
								angle_dialog.setVisibility(View.GONE);
							} else {
								is360 = false;
								layout_control.setVisibility(View.GONE);
								angle_dialog.setVisibility(View.VISIBLE);
							}
						} else {
							if (as == 0) {
								is360 = true;
								btn_right.setVisibility(View.VISIBLE);
								btn_middle.setVisibility(View.VISIBLE);
								btn_lift.setVisibility(View.VISIBLE);
								btn_top.setVisibility(View.GONE);
								btn_bottom.setVisibility(View.GONE);
							} else if (as == 1) {
								is360 = true;
								btn_top.setVisibility(View.VISIBLE);
								btn_bottom.setVisibility(View.VISIBLE);
								btn_right.setVisibility(View.VISIBLE);
								btn_middle.setVisibility(View.VISIBLE);
								btn_lift.setVisibility(View.VISIBLE);
							} else {
								is360 = false;
								btn_top.setVisibility(View.GONE);
								btn_bottom.setVisibility(View.GONE);
								btn_right.setVisibility(View.GONE);
								btn_middle.setVisibility(View.GONE);
								btn_lift.setVisibility(View.GONE);
							}
						}

					} else if (mCamera.getTypeGroup().equalsIgnoreCase("D")) {

						if (isWindowType == 1) {
							if (as == 1) {
								is360 = false;
								layout_control.setVisibility(View.GONE);
								angle_dialog.setVisibility(View.VISIBLE);
							} else {
								is360 = true;
								btn_top.setVisibility(View.GONE);
								btn_bottom.setVisibility(View.GONE);
								layout_control.setVisibility(View.VISIBLE);
								angle_dialog.setVisibility(View.GONE);

							}
						} else {
							if (as == 1) {
								is360 = false;
								btn_top.setVisibility(View.GONE);
								btn_bottom.setVisibility(View.GONE);
								btn_right.setVisibility(View.GONE);
								btn_middle.setVisibility(View.GONE);
								btn_lift.setVisibility(View.GONE);
							} else {
								is360 = true;
								btn_right.setVisibility(View.VISIBLE);
								btn_middle.setVisibility(View.VISIBLE);
								btn_lift.setVisibility(View.VISIBLE);
								btn_top.setVisibility(View.GONE);
								btn_bottom.setVisibility(View.GONE);
							}
						}
					}

				}
				break;

			case 12297:// 升级命令返回

				int re = data[0];
				LogUtils.i("升级命令返回:" + re);
				if (re == 1) {

					// The device accepted the update, so the command timeout is cancelled before
					// it can report failure. The progress task is scheduled once per second only
					// while rec_time is still 0.
					time_Updata_cmd.cancel();
					time_Updata_cmd = null;
					check_updata = true;
					progressBoolean = true;
					if (rec_time == 0) {

						timer.schedule(task, 0, 1000);
					}

					// Streaming stops and this activity unregisters, so no further camera
					// callbacks arrive while the device updates.
					if (mCamera != null) {
						mCamera.stopSpeaking(mSelectedChannel);
						mCamera.stopListening(mSelectedChannel);
						mCamera.stopShow(mSelectedChannel);
						mCamera.unregisterIOTCListener(LiveViewActivity.this);
					}

				}

				break;

			case 12301:// 360度切换返回

				if (data != null) {
					int ass = data[0];
					// Only 1 and 2 change the mode; any other value leaves is_panorama and the
					// label as they were.
					if (ass == 1) {
						is_panorama = false;
						if (button_mode != null) {
							button_mode.setText(getString(R.string.normal));
						}
					} else if (ass == 2) {
						is_panorama = true;
						if (button_mode != null) {
							button_mode.setText(getString(R.string.panorama));
						}
					}
					LogUtils.e("new_h265", ">>>>>>>>>>>>>>>360全景和正常模式切换返回:" + ass);
				}
				break;

			case 12306:// 说话返回

				int speak_re = data[0];
				LogUtils.e(mIsSpeaking + "****说话返回speak_re:" + speak_re);
				// A reply of 1 shows the same hint in both orientations. Any other reply, while
				// speaking, runs the speaker toggle that matches the current orientation.
				if (speak_re == 1) {
					Configuration cfg = getResources().getConfiguration();
					if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
						showPopupWindow(button_toolbar_hd, getString(R.string.talk_text_1));

					} else if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						showPopupWindow(button_toolbar_hd, getString(R.string.talk_text_1));

					}

				} else {
					Configuration cfg = getResources().getConfiguration();
					if (mIsSpeaking) {
						if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
							LogUtils.e(mIsSpeaking + "****说话返回----1");
							speaker();

						} else if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
							speaker_land();

						}

					}
				}
				break;

			case 43693:// 耳机状态返回
				if (data != null) {
					int item = 0;

					// A first byte of 48 asks for the query to be resent after 1000 ms. re_item
					// counts these resends in a row, and after more than 3 it resets to 0 and
					// gives up. Any other reply also resets the count.
					if (data[0] == 48) {
						re_item++;
						if (re_item > 3) {
							LogUtils.e("re_item>3--");
							re_item = 0;
							return;
						}

						byte[] data_cmd = SendCmdUtils.cmdErji(query_cmd, null);
						LogUtils.e("返回30重发一次btn_blue--data:" + BluetoothUtils.byteArray2HexStr(data_cmd));
						if (mCamera != null) {
							LogUtils.e("mCamera != null");

							new Handler().postDelayed(new Runnable() {
								public void run() {
									LogUtils.e("再次重发获取命令-----" + BluetoothUtils.byteArray2HexStr(data_cmd));
									mCamera.sendIOCtrl(mDevice.ChannelIndex, 43692, data_cmd);

								}
							}, 1000);
						}
						return;
					}
					re_item = 0;
					int state = data[item];
					LogUtils.e("**state:" + state);
					// Java bytes are signed, so a first byte of 0xA4 reads as -92 and adding 256
					// gives 164, the value of query_cmd. A first byte below 0x80 becomes 256 or
					// more and never matches, so only a reply to the query command updates the
					// headset icon.
					state = state + 256;
					if (state == 164) {// 判断第一位状态

						// The headset state is the fourth byte of the reply; 0 means not connected
						// and any other value means connected.
						int state2 = data[item + 3];

						LogUtils.e("**state2:" + (int) state2);

						if (image_erji != null) {
							if (state2 == 0) {
								LogUtils.e("耳机吗没有连接");
								er_swith = false;
								image_erji.setImageDrawable(getResources().getDrawable(R.mipmap.iocn_erji_2));
							} else {
								er_swith = true;
								LogUtils.e("耳机已经连接");
								image_erji.setImageDrawable(getResources().getDrawable(R.mipmap.iocn_erji_1));
							}
						}
					}
				}

				break;
			}

		}

		;
	};
	private Timer timer_Snapshot = new Timer();
	private TimerTask mTimerTask_shot = null;

	int isMainPhoto = 0;
	String isMainPhotoPath = null;
	String snapshot_file = null;
	FileData fileData_shot = null;
	boolean is_can_snapshot = true;

	int height = 0;
	int width = 0;

	private View.OnClickListener land_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:

				isCamStatus = 0;

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				break;

			case R.id.button_listen:

				if (isConnect()) {

					LogUtils.i(isConnect + "---是否连接----mIsListening--------" + mIsListening);
					if (mIsListening) {

						LogUtils.i("-------------关闭声音");
						mCamera.stopListening(mSelectedChannel);
						mIsListening = false;


						setStatusListening(mIsListening);

					} else {
						mIsListening = true;
						LogUtils.i("-------------开启声音");

						mCamera.startListening(mSelectedChannel, mIsListening);

						setStatusListening(mIsListening);


					}

				}

				break;
			case R.id.button_hd:
				// Only admins may open the quality menu; others get a hint instead.
				if (mDevice.is_admin) {
					popMenu.showAsDropDown(v);
					reSetCodec();
				} else {
					GToast.show(LiveViewActivity.this, getString(R.string.popmenu_text0));

				}


				break;
			case R.id.ib_exit_full:
				isCamStatus = 0;

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				break;
			case R.id.button_snapshot:// 拍照
				LogUtils.e("---横屏照相");

				// A snapshot is taken only while connected; otherwise the press is ignored apart
				// from a log line.
				if (!isConnect()) {
					LogUtils.e("---isConnect------false--横屏照相失败");
					return;

				}
				snapshot();

				break;
			case R.id.button_video:// 录像

				if (getContentStaus()) {

					// Recording is refused while talking. Pressing the button while recording
					// stops it and re-enables the toolbar on h.
					if (mIsSpeaking) {
						GToast.show(LiveViewActivity.this, R.string.please_try_again_after_stop_talk_);
						return;
					}

					if (mIsRecording) {
						h.post(new Runnable() {
							public void run() {
								button_toolbar_speaker.setEnabled(true);
								button_mode.setEnabled(true);
								button_toolbar_snapshot.setEnabled(true);
								button_toolbar_hd.setEnabled(true);
								button_toolbar_listen.setEnabled(true);
								Drawable img_speaker;
								img_speaker = mContext.getResources().getDrawable(R.mipmap.icon_video);
								img_speaker.setBounds(0, 0, img_speaker.getMinimumWidth(), img_speaker.getMinimumHeight());
								button_toolbar_recording.setCompoundDrawables(null, img_speaker, null, null);
								button_toolbar_recording.setTextColor(getResources().getColor(R.color.view_hui2));
								button_toolbar_recording.setText(getString(R.string.video));
								stopVideo();
							}
						});

						return;
					}

					// Low space only warns; recording still goes ahead if a picture is playing and
					// the codec id is 78 or 80.
					if (getAvailaleSize() <= 300) {
						Toast.makeText(mContext, R.string.recording_tips_size, Toast.LENGTH_SHORT).show();
					}

					if (!isPlay) {
						return;
					}

					if (mCamera.codec_ID_for_recording != 78 && mCamera.codec_ID_for_recording != 80) {
						Toast.makeText(mContext, R.string.recording_tips_format, Toast.LENGTH_SHORT).show();
						return;
					}

					// Listening and talking are turned off before recording starts.
					mIsRecording = true;
					setStatusListening(false);
					mCamera.startListening(mSelectedChannel, false);
					mCamera.stopSpeaking(mSelectedChannel);

					Drawable img_speaker = mContext.getResources().getDrawable(R.mipmap.btn_stop_video);
					img_speaker.setBounds(0, 0, img_speaker.getMinimumWidth(), img_speaker.getMinimumHeight());
					button_toolbar_recording.setCompoundDrawables(null, img_speaker, null, null);
					button_toolbar_recording.setTextColor(getResources().getColor(R.color.red));
					button_toolbar_recording.setText(getString(R.string.stop));

					// Groups B and C grab a background image and start after 200 ms. Other groups
					// post message 10 to h, clear Bg_Image and wait 1000 ms. If starting fails,
					// the toolbar buttons are re-enabled.
					if (mCamera.getTypeGroup().equalsIgnoreCase("B") || mCamera.getTypeGroup().equalsIgnoreCase("C")) {
						getBg_Image();
						h.postDelayed(new Runnable() {
							public void run() {
								if (mCamera.startRecording(LiveViewActivity.this, mSelectedChannel, true)) {
									button_toolbar_hd.setEnabled(false);
									button_toolbar_snapshot.setEnabled(false);
									button_toolbar_speaker.setEnabled(false);
									button_toolbar_listen.setEnabled(false);
									LogUtils.e("new_h265", "oooooooooooo----mIsRecording2:" + mIsRecording);
									startVideo();

								} else {
									button_toolbar_speaker.setEnabled(true);
									button_toolbar_snapshot.setEnabled(true);
									button_toolbar_listen.setEnabled(true);
									button_toolbar_hd.setEnabled(true);
								}
							}
						}, 200);

					} else {
						h.sendEmptyMessage(10);
						Bg_Image = null;
						h.postDelayed(new Runnable() {
							public void run() {
								if (mCamera.startRecording(LiveViewActivity.this, mSelectedChannel, true)) {
									LogUtils.e("new_h265", "oooooooooooo----mIsRecording2:" + mIsRecording);
									button_mode.setEnabled(false);
									button_toolbar_hd.setEnabled(false);
									button_toolbar_snapshot.setEnabled(false);
									button_toolbar_speaker.setEnabled(false);
									button_toolbar_listen.setEnabled(false);
									if (lodingDialog != null) {
										lodingDialog.dismiss();
									}
									startVideo();

								} else {
									if (lodingDialog != null) {
										lodingDialog.dismiss();
									}
									button_mode.setEnabled(true);
									button_toolbar_speaker.setEnabled(true);
									button_toolbar_snapshot.setEnabled(true);
									button_toolbar_listen.setEnabled(true);
									button_toolbar_hd.setEnabled(true);
								}
							}
						}, 1000);

					}

				} else {
					GToast.show(LiveViewActivity.this, R.string.device_not_connect_2);
				}

				break;
			}
		}

	};

	long recordingTime = 0;
	boolean error_show = true;

	private String[] httpTag = {"updating", "check_updating", "setup_updating"};
	int error_setup = 0;
	private int currentErrorCode = -1;// 初始化为一个不存在的错误代码

	private boolean isNeedLoadPressdialog = true;// 默认需要加载dialog
	boolean dev_up = true;
	Timer timer = new Timer();
	Mytask task = null;
	private int rec_time = 0;

	int my_progress = 0;
	/**
	 * Each message advances the dialog by one step. Updates stop once my_progress passes 100, so
	 * the dialog only ever sees 0 to 100.
	 */
	Handler handlers = new Handler() {
		public void handleMessage(Message msg) {
			if (my_progress <= 100) {
				mDialog.setProgress(my_progress);
				my_progress++;
			}
		};
	};

	int opp = 0;

	Handler mmHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mDialog.setProgress(opp);
				break;
			case 2:
				UpData_Failure_HintDialog dialog = null;
				// Group A gets its own text. Either way, acknowledging stores today's date for
				// dev_did, returns result 2002 and closes the screen.
				if (mCamera.getTypeGroup().equalsIgnoreCase("A")) {
					dialog = new UpData_Failure_HintDialog(LiveViewActivity.this,
							getString(R.string.device_version_updata_text));
				} else {
					dialog = new UpData_Failure_HintDialog(LiveViewActivity.this,
							getString(R.string.device_version_updata_text_8));
				}

				dialog.setCanceledOnTouchOutside(false);
				dialog.setMiddleListener(new AnimationDialogClickListener() {

					@Override
					public void onAnimationDialogClick(Object obj) {

						LogUtils.i("****I Know***");
						SharedPreUtils.getInstance(LiveViewActivity.this).setUpData_Date(dev_did, getNow_Date());
						setResult(2002);
						finish();

					}
				});
				dialog.show();
				break;

			case 3:
				SimplenessHintDialog dialog1 = new SimplenessHintDialog(LiveViewActivity.this);
				dialog1.setMiddleListener(new AnimationDialogClickListener() {

					@Override
					public void onAnimationDialogClick(Object obj) {

						LogUtils.i("****I Know***");
						SharedPreUtils.getInstance(LiveViewActivity.this).setUpData_Date(dev_did, getNow_Date());

						setResult(2002);
						finish();

					}
				});
				dialog1.show();

				break;
			}
		}
	};
	ConfirmAnimationDialog confirmAnimationDialog = null;
	ConfirmAnimationDialog old_version_confirmAnimationDialog = null;
	boolean update_boolean = true;
	int time_num = 0;
	/**
	 * This task runs on the timer thread, so it only counts. After more than 10 runs without an
	 * accepted reply, it stops the timer and posts message 2 so the failure dialog is built on the
	 * main thread.
	 */
	TimerTask task_Updata_cmd = new TimerTask() {
		public void run() {
			time_num++;

			if (time_num > 10) {
				time_Updata_cmd.cancel();
				time_num = 0;
				mmHandler.sendEmptyMessage(2);
			}

		}
	};

	/**
	 * Null while no update command is pending; the accepted-update branch cancels it and clears
	 * it.
	 */
	Timer time_Updata_cmd = null;

	boolean check_progressBoolean = true;
	boolean progressBoolean = true;
	int old_progress = 0;
	boolean check_updata = false;
	int opp_no = 0;
	String dev_did;

	String Bg_Image = null;
}
