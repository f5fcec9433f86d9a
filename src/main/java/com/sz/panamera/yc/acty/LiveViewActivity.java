/*
 * Drives a full-screen live view of one camera channel, picked from CamList by the did extra: the
 * extra is matched against device UIDs first and nicknames second, and the camera must match on
 * both UID and UUID. init connects the camera when needed and asks the update server about
 * firmware. onResume registers the listeners, starts the stream three seconds later and builds the
 * portrait or landscape layout, which onConfigurationChanged rebuilds on rotation. Frame, status
 * and IO-control callbacks are relayed by message code to handler, while h handles UI work tied to
 * decoded frames: it hides the loading overlay, names the quality level and sends the first-frame
 * queries. Snapshots, recording and talk share flags such as isPlay, mIsRecording and mIsSpeaking,
 * and the firmware upgrade combines an IO command, a per-second HTTP poll and two Timers that end
 * in result code 2002.
 */
package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.dialog.AnimationDialogClickListener;
import com.sz.panamera.yc.dialog.ConfirmAnimationDialog;
import com.sz.panamera.yc.dialog.LoadingDialog;
import com.sz.panamera.yc.dialog.ProgressBar_Dialog;
import com.sz.panamera.yc.dialog.SimplenessHintDialog;
import com.sz.panamera.yc.dialog.UpData_Failure_HintDialog;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.interfaces.MyOnScrollChanged;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.BluetoothUtils;
import com.sz.panamera.yc.utils.DeviceUtils;
import com.sz.panamera.yc.utils.FileUtils;
import com.sz.panamera.yc.utils.JSONUtils;
import com.sz.panamera.yc.utils.SendCmdUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.TimeUtils;
import com.sz.panamera.yc.view.ArcProgressbar;
import com.sz.panamera.yc.view.MyHorizontalScrollView;
import com.sz.panamera.yc.view.PopMenu;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MediaCodecMonitor;
import com.tutk.IOTC.MonitorClickListener;
import com.tutk.IOTC.St_SInfo;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * This one activity is its own view factory, camera, IOTC and codec listener, and click and touch
 * handler, so those callbacks all share and change the fields below.
 *
 * Live view of one camera channel. It shows connection state and bitrate, switches quality and
 * environment mode, drives the direction pad, records and takes snapshots, and tracks device
 * update progress.
 *
 * This is the live view screen for one camera channel. Camera callbacks arrive off the UI thread
 * and are forwarded as messages to handler or h.
 */
@SuppressLint("all")
public class LiveViewActivity extends Activity implements
		ViewSwitcher.ViewFactory, IRegisterIOTCListener,
		MonitorClickListener, View.OnTouchListener, CameraListener,
		View.OnClickListener, MediaCodecListener {
	private static final int BLEERROR = 0x30;
	public static final String TAG = "";
	private static final int DUAN = 0xa3;
	/**
	 * 0xa4 is the same value as the initial query_cmd that h sends as the headset query.
	 */
	private static final int CHA = 0xa4;
	/**
	 * Message types for the 360 big-image mode. The request carries one byte, 1 or 2, and handler
	 * reads the reply's first byte the same way: 1 means normal and 2 means panorama.
	 */
	public static final int IOTYPE_USER_360_BIGIMG_REQ = 12300;
	public static final int IOTYPE_USER_360_BIGIMG_RESP = 12301;
	/**
	 * handler uses this reply type to show or hide the 360 pan buttons according to the position
	 * mode in the reply's first byte.
	 */
	public static final int IOTYPE_USER_CHANGE_POSITION_REQ = 12291;
	public static final int IOTYPE_USER_CHANGE_POSITION_RESP = 12292;
	/**
	 * Talk request and reply. The request carries a single byte 1. A reply whose first byte is 1
	 * shows the talk_text_1 popup; any other reply starts local speaking if mIsSpeaking is still
	 * set.
	 */
	public static final int IOTYPE_USER_IPCAM_SPEAK_REQ = 12305;
	public static final int IOTYPE_USER_IPCAM_SPEAK_RESP = 12306;
	public static final int IOTYPE_USER_IPCAM_UPDATAING = 12296;
	public static final int IOTYPE_USER_IPCAM_UPDATAING_PROGRESS = 12298;
	public static final int IOTYPE_USER_IPCAM_UPDATAING_PROGRESS_RESP = 12299;
	/**
	 * Reply to the upgrade command 0x3008 that downView sends (0x3008 equals 12296,
	 * IOTYPE_USER_IPCAM_UPDATAING). A first byte of 1 starts the progress polling.
	 */
	public static final int IOTYPE_USER_IPCAM_UPDATAING_RESP = 12297;
	ImageView photo_icon, image_dian;
	TextView tv_devicesName, tv_time_or_volume;
	TextView title_center;
	private LinearLayout linPnlCameraInfo;
	private RelativeLayout linSpeaker, linQVGA;
	LinearLayout all_view;
	RelativeLayout opp_text;
	private RelativeLayout toolbar_layout;
	View view_loading;
	LinearLayout layout_title;
	ImageButton ib_playback, ib_title_right;
	ArcProgressbar arcProgressbar1;
	FrameLayout layout_direction;
	Button btn_reconnect;
	Button btn_direction_top, btn_direction_left, btn_direction_right,
			btn_direction_bottom;
	private TextView txt_title;
	Button button_toolbar_snapshot_protrait;
	Button button_toolbar_recording_protrait;
    Button button_toolbar_speaker_protrait; // portrait
	/**
	 * Set by reScaleMonitor: LANDSCAPE_COL_MAJOR when the monitor's layout width exceeds the
	 * screen width, LANDSCAPE_ROW_MAJOR otherwise. PORTRAIT is only the starting value.
	 */
	enum FrameMode {
		PORTRAIT, LANDSCAPE_ROW_MAJOR, LANDSCAPE_COL_MAJOR
	}
	/**
	 * handler's switch mixes these STS codes with session and channel result codes and IO-control
	 * types, so any new code must stay clear of 1 to 8 and of the IO types it handles; 98 and 99
	 * do. REQUEST_CODE_ALBUM shares the value 99, but it belongs to the separate request-code
	 * space of onActivityResult.
	 */
	private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;
	private static final int STS_SNAPSHOT_SCANED = 98;
	private static final int REQUEST_CODE_ALBUM = 99;
	private static final int OPT_MENU_ITEM_ALBUM = Menu.FIRST;
	private static final int OPT_MENU_ITEM_SNAPSHOT = Menu.FIRST + 1;
	private static final int OPT_MENU_ITEM_AUDIOCTRL = Menu.FIRST + 4;
	private static final int OPT_MENU_ITEM_AUDIO_IN = Menu.FIRST + 5;
	private static final int OPT_MENU_ITEM_AUDIO_OUT = Menu.FIRST + 6;

	// 显示图像参数
	int uid;
	private HorizontalScrollView toolbarScrollView;
    private String mDevUID;         // 设备的 UID

    private String mDevUUID;         // 设备的 UUID
	/**
	 * portraitHeight holds the measured height of the portrait video container. landscapeWidth is
	 * set in onCreate and gives the landscape width used for group C.
	 */
	protected int portraitHeight, landscapeWidth;
	/**
	 * mVideoWidth and mVideoHeight track the size of the last decoded frame; while either is 0,
	 * reScaleMonitor does nothing. The other counters are written only by receiveFrameInfo.
	 */
	private int mFrameCount, mIncompleteFrameCount, mVideoFPS, mMiniVideoWidth,
			mMiniVideoHeight, mVideoWidth, mVideoHeight;
	private int mOnlineNm;

	String name;
	private MyHorizontalScrollView myHorScrollView;
	protected RequestQueue mVolley;
	ImageView image_shot;
	FrameLayout frameLayout_shot;

	ConfirmAnimationDialog old_version_confirmAnimationDialog_2;
	/**
	 * Set for type group B in init. Hold-to-talk then sends IOTYPE_USER_IPCAM_SPEAK_REQ and lets
	 * the reply in handler decide whether speaking starts, instead of starting it locally.
	 */
	private boolean TOLK_SWITCH = false;

	HashMap<String, String> intentMap;

	Chronometer chronometer;

	// Reports a lost connection when neither Wi-Fi nor mobile data is connected.
	class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Activity.CONNECTIVITY_SERVICE);
			NetworkInfo mNetWorkInfoWifi = conn
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mNetWorkInfoMob = conn
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if ((mNetWorkInfoWifi == null || !mNetWorkInfoWifi.isConnected())
					&& (mNetWorkInfoMob == null || !mNetWorkInfoMob.isConnected())) {
				isReceiveitorData = false;
				setViewMonitorStaus();
				showTimeOutDialog(1006, null);
			}
		}
	}

	//拍照高宽限制
	private final int THUMBNAIL_LIMIT_HEIGHT = 720;
	private final int THUMBNAIL_LIMIT_WIDTH = 1280;

	private final int ROTATEMODE_NORMAL = 0;
	private final int ROTATEMODE_FLIP = 1;
	private final int ROTATEMODE_MIRROR = 2;
	private final int ROTATEMODE_FLIPANDMIRROR = 3;
	private RelativeLayout linPnlemode;
	ImageButton btn_lift;
	ImageButton btn_right;
	ImageView image_erji;

	// for IOTC
	// 直播区域View
	private IMonitor mSoftMonitor = null;
	private IMonitor mHardMonitor = null;
	private MyCamera mCamera = null;
	private DeviceInfo mDevice = null;

	/**
	 * Copied from mDevice.ChannelIndex together with mSelectedChannel in init, and returned to the
	 * caller by quit.
	 */
	private int OriginallyChannelIndex = 0;
	private LinearLayout nullLayout;
	/**
	 * Status text set by the connection cases in handler; init seeds it from the conn_status
	 * extra.
	 */
	private String mConnStatus = "";

	/**
	 * Path of the latest user snapshot. OnSnapshotComplete media-scans it when the snapshot is not
	 * the main picture.
	 */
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

	/**
	 * Audio state. mIsListening is the user's sound choice and is restored after talk, recording
	 * and quality changes. mIsSpeaking marks an active talk. mIsRecording blocks talk and is
	 * checked before pausing.
	 */
	private boolean mIsListening = false;
	private boolean mIsSpeaking = false;
	private boolean mIsRecording = false;


	/**
	 * Last bit rate from receiveFrameInfo. handler shows it divided by 8 as KB/s, so 4000 is shown
	 * as 500KB/s.
	 */
	private long mVideoBPS = 0;

	private boolean mIsHD = false;
	/**
	 * When true, onConfigurationChanged rebuilds the layout with software decoding forced on
	 * instead of keeping mSoftCodecCurrent.
	 */
	private boolean unavailable = false;

	/**
	 * mSoftCodecDefault is passed to startShow and to the layout built in refreshView.
	 * mSoftCodecCurrent records the decode choice of the layout built last and is reused on
	 * rotation.
	 */
	private boolean mSoftCodecDefault = true;
	private boolean mSoftCodecCurrent = false;

	/**
	 * 1 when landscape was entered from a button in portrait; quit then only rotates back to
	 * portrait instead of finishing.
	 */
	int isCamStatus = 0;
	/**
	 * Connection flag kept by handler's status cases. It is separate from the isConnect() method,
	 * which queries the camera and may start a reconnect.
	 */
	boolean isConnect = false;

	/**
	 * Mirrors the device's 360 mode as reported in the IOTYPE_USER_360_BIGIMG_RESP reply.
	 * landscape_mode sends the opposite mode, so it works as a toggle.
	 */
	private boolean is_panorama = false;// 360 全景模式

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

	/**
	 * Upgrade time limits in Mytask ticks of one second. Group A gives up after more than 300
	 * ticks (about five minutes); other groups give up after more than 900 (about fifteen
	 * minutes).
	 */
	private int UPDATA_TIME = 900;
	private int UPDATA_TIME_D303 = 300;

	boolean isPortrait = true;
	private boolean fistList = false;

	Button button_mode;
	private Button button_toolbar_speaker;
	private Button button_toolbar_recording;

	/**
	 * hd_isshow lets analyzeHD show its hint only once. While hd_first is true, h raises myHd_type
	 * to the highest decoded level. hd_type is the level read from the stream and myHd_type the
	 * level the user picked; both use 1 for low, 2 for middle and 3 for high.
	 */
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
				// Choosing panorama while in portrait sets isCamStatus to 1 and turns the screen
				// to landscape, so a later quit returns to portrait first.
				Configuration cfg = getResources().getConfiguration();
				if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {

					isCamStatus = 1;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {

					isCamStatus = 0;

				}
				// set_mode(true) sends mode byte 2 (panorama); the text_low item sends 1 (normal).
				set_mode(true);
				break;
			case R.id.text_low:
				set_mode(false);
				break;

			}
			// The loading overlay is shown for three seconds whether or not a new frame arrives; a
			// frame that arrives earlier hides it through h message 3.
			show_barrier_bed(true);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					show_barrier_bed(false);

				}
			}, 3000);

			// Four seconds after the switch, listening is stopped and started again if the user
			// has sound on, or just stopped otherwise, so the audio follows the new stream.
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
	 * Quality chosen for groups D and E: 1 for high, 2 for standard. h message 1 names their level
	 * from this value because their frame height does not decide it.
	 */
	private int hd_306 = 2;// 清晰度类型 （默认标清）

	/**
	 * Quality menu handler. Each item sends IO type 800 with a stream byte (1 high, 3 middle, 5
	 * low), restarts the show with the default codec, shows the overlay for three seconds and
	 * resets a hardware decoder. Clearing hd_first stops h from raising myHd_type above the user's
	 * pick.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			hd_first = false;
			switch (v.getId()) {
			case R.id.text_hight:
				LogUtils.i("--####--开始text_hight用接口");
				button_toolbar_hd.setText(getString(R.string.popmenu_text1));
				myHd_type = 3;
				hd_306 = 1;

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

				// Resets only a hardware monitor, and only when software decoding is off.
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

			// Groups D and E cannot derive the label from frame height, so h relabels from hd_306
			// at once.
			if (mCamera.getTypeGroup().equalsIgnoreCase("D") || mCamera.getTypeGroup().equalsIgnoreCase("E")) {
				h.sendEmptyMessage(1);
			}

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
	/**
	 * Created in init, which runs from onCreate. Every layout setup sends message 1 to it, so it
	 * must exist before onResume builds a layout.
	 */
	Handler h = null;

	ConnectionChangeReceiver mReceiver = null;// 定义一个BroadcastReceiver广播接收者
	/**
	 * Shared by every MyTimerTask for the loading dots. onDestroy cancels it, and after that it
	 * can no longer schedule tasks.
	 */
	private Timer timer_show = new Timer();
	private MyTimerTask mTimerTask_show = null;
	/**
	 * True while the loading overlay is shown. receiveFrameData sends h message 3 only then, so
	 * the overlay is hidden by the first frame after each show.
	 */
	private boolean show_dang = true;
	/**
	 * Set to 1 by hintVideo or onPause when talk or recording was still on at pause; onResume
	 * shows a toast for each.
	 */
	int statusSpeak = 0;
	int statusRecord = 0;
	/**
	 * Sub-command byte for the headset query built by SendCmdUtils.cmdErji. handler resends the
	 * query with the same value when the device answers 48.
	 */
	byte query_cmd = (byte) 0xa4;
	/**
	 * 1 for the portrait layout, 0 for landscape. It selects which toolbar setStatusRecording
	 * updates and which 360 controls the position reply changes.
	 */
	int isWindowType = 1;
	boolean isReceiveitorData = false;
	/**
	 * Height in pixels of the last decoded frame. A change sends h message 1 to rename the quality
	 * level.
	 */
	int sharpness = 0;
	FrameLayout live_dialog = null;
	/**
	 * Measured width of the portrait video container, compared with the scaled video width in
	 * reScaleMonitor.
	 */
	int view_width = 0;




	/**
	 * Shared one-byte pan command. Each direction button writes its code and passes setMove a
	 * clone, so a later click cannot change bytes that a background send is still using.
	 * btn_middle sends this array itself, repeating the last direction once.
	 */
	byte[] datap = new byte[1];
	/**
	 * 360 pan buttons: right sends 6, left 3, top 1 and bottom 2, each as IO type 4097. 4097 is
	 * 0x1001, the same type setDeviceDirection uses. Left goes through setMove's right_move gate
	 * and the others through left_move.
	 */
	View.OnClickListener mOnClickListener_360 = new View.OnClickListener() {


		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_right:
				is_OnC = true;
				datap[0] = 6;
				setMove(datap.clone(), true);


				break;
			case R.id.btn_middle:
				// The middle button acts only after a direction press, then clears is_OnC, so it
				// repeats at most once per direction press.
				if (is_OnC) {
					mCamera.sendIOCtrl(mSelectedChannel, 4097, datap);
					is_OnC = false;
				}
				break;
			case R.id.btn_lift:
				is_OnC = true;
				datap[0] = 3;
				setMove(datap.clone(), false);
				break;
			case R.id.btn_top:
				is_OnC = true;
				datap[0] = 1;
				setMove(datap.clone(), true);
				break;
			case R.id.btn_bottom:
				is_OnC = true;
				datap[0] = 2;
				setMove(datap.clone(), true);
				break;
			}

		}
	};
	boolean is360 = false;
	boolean is_OnC = false;
	boolean left_move = true;
	boolean right_move = true;
	/**
	 * Milliseconds until runTimeOut fires. Hiding the loading overlay removes it, so the dialog
	 * appears only when no frame is shown within 30 seconds.
	 */
	int timeout = 30000;// 连接超时
	Handler handerTimeOut = new Handler();
	/**
	 * Offers to finish with result code 1005 and an intent holding the camera name and device
	 * type.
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

	/**
	 * Created once by startLoading and attached again to each new loading view.
	 */
	ScaleAnimation animation = null;

	/**
	 * Environment menu: hides the panel and sends IO type 864 with value 0 to 3 for buttons 1 to
	 * 4.
	 */
	private View.OnClickListener EmodeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isOpenLinEmode = false;
			linPnlemode.setVisibility(View.GONE);
			nullLayout.setVisibility(View.VISIBLE);

			switch (v.getId()) {
			case R.id.emode_button1:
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
	/**
	 * Reset to true in onResume. The first frame after that sends h message 101, which clears it,
	 * so the follow-up queries go out once per resume.
	 */
	boolean isFirstPlay = true;
	// 控制工具条参数
	boolean isPlay = false;
	int bmpWidth = 0;
	int updata_num = 0;
	boolean er_swith = false;
	boolean speak_swith = true;
	/**
	 * Retry counter for the headset query. Each reply starting with 48 adds one and resends after
	 * a second, up to three resends; then the counter resets and retrying stops.
	 */
	int re_item = 0;
	/**
	 * Receives camera callbacks relayed by receiveFrameInfo, receiveChannelInfo,
	 * receiveSessionInfo and receiveIOCtrlData, plus STS_SNAPSHOT_SCANED. msg.what is a session or
	 * channel result code, an IO-control type or an STS code; IO replies carry their payload in
	 * the data extra.
	 */
	private Handler handler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final Bundle bundle = msg.getData();
			// Null for status and stream-info messages, which carry no data extra; only IO-control
			// replies fill it.
			byte[] data = bundle.getByteArray("data");
			int avChannel = bundle.getInt("avChannel");
			St_SInfo stSInfo = new St_SInfo();
			IOTCAPIs.IOTC_Session_Check(mCamera.getMSID(), stSInfo);
			LogUtils.i("---data:" + BluetoothUtils.byteArray2HexStr(data));

			switch (msg.what) {
			// Connecting. The status text changes only while the session or the channel is down,
			// so a late connecting event does not replace a connected label.
			case 1:// 连接中

				isConnect = false;

				if ((!(mCamera.isSessionConnected())) || (!(mCamera.isChannelConnected(mSelectedChannel)))) {
					mConnStatus = getText(R.string.connstus_connecting).toString();
				}
				show_barrier_bed(true);
				break;

			case 2:// 已连接

				isConnect = true;

				// Requires avChannel to be the selected channel. Session messages carry no
				// avChannel extra, so getInt yields 0 and they pass only when channel 0 is
				// selected.
				if (mCamera.isSessionConnected() && avChannel == mSelectedChannel) {
					if (mCamera.isChannelConnected(mSelectedChannel)) {
						mConnStatus = getText(R.string.connstus_connected).toString();
						invalidateOptionsMenu();

					}
				}

				break;

			// The disconnected, unknown-device, wrong-password, time-out and failure cases all
			// show the overlay and the no-connection panel with its reconnect button, and clear
			// isConnect.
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

			case STS_SNAPSHOT_SCANED:
				LogUtils.i("**********STS_SNAPSHOT_SCANED:" + snapshot_file);
				LogUtils.e("new_h265", " STS_SNAPSHOT_SCANED--Bg_Image:" + Bg_Image);

				show_Snapshot();

				break;

			// Stream info: the bit rate is shown as mVideoBPS / 8 KB/s, truncated, so 1001 shows
			// as 125KB/s.
			case STS_CHANGE_CHANNEL_STREAMINFO:

				LogUtils.i("999---STS_CHANGE_CHANNEL_STREAMINFO---");
				isConnect = true;
				if (text_kb != null) {
					int current_data = (int) (mVideoBPS / 8.0);

					text_kb.setText(current_data + "KB/s");
				}

				break;

			// Only logs the fifth byte of the reply.
			case 803:
				int type = data[4];
				LogUtils.i(data + "---------当前摄像头的清晰度是----------" + type);

				break;
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP:
				invalidateOptionsMenu();
				break;


			// Position reply. For group E, mode 0 shows only the left, middle and right pan
			// buttons, mode 1 adds up and down, and any other value turns 360 off. Group D inverts
			// this: mode 1 turns 360 off and any other value shows left, middle and right. In
			// portrait the change swaps layout_control with angle_dialog; in landscape it toggles
			// the buttons one by one.
			case IOTYPE_USER_CHANGE_POSITION_RESP:


				LogUtils.e("new_h265", "360模式切换返回_____IOTYPE_USER_CHANGE_POSITION_RESP________:");
				if (data != null) {
					int positionMode = data[0];
					LogUtils.e("new_h265", "360模式切换返回AAAAAAAAAAAAA:" + positionMode);
					if (mCamera.getTypeGroup().equalsIgnoreCase("E")) {
						if (isWindowType == 1) {
							if (positionMode == 0) {
								is360 = true;
								btn_top.setVisibility(View.GONE);
								btn_bottom.setVisibility(View.GONE);
								layout_control.setVisibility(View.VISIBLE);
								angle_dialog.setVisibility(View.GONE);

							} else if (positionMode == 1) {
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
							if (positionMode == 0) {
								is360 = true;
								btn_right.setVisibility(View.VISIBLE);
								btn_middle.setVisibility(View.VISIBLE);
								btn_lift.setVisibility(View.VISIBLE);
								btn_top.setVisibility(View.GONE);
								btn_bottom.setVisibility(View.GONE);
							} else if (positionMode == 1) {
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
							if (positionMode == 1) {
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
							if (positionMode == 1) {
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

			// Upgrade reply; a first byte of 1 means the device accepted. The command watchdog is
			// cancelled, Mytask starts polling, and media and the IOTC listener are dropped. From
			// then on, progress comes only from the HTTP poll.
			case IOTYPE_USER_IPCAM_UPDATAING_RESP:// 升级命令返回

				int updateResult = data[0];
				LogUtils.i("升级命令返回:" + updateResult);
				if (updateResult == 1) {

					time_Updata_cmd.cancel();
					time_Updata_cmd = null;
					check_updata = true;
					progressBoolean = true;
					// rec_time is 0 only before Mytask's first run, and a TimerTask can be
					// scheduled only once, so this guard keeps a repeated reply from scheduling it
					// again.
					if (rec_time == 0) {

						timer.schedule(task, 0, 1000);
					}

					if (mCamera != null) {
						mCamera.stopSpeaking(mSelectedChannel);
						mCamera.stopListening(mSelectedChannel);
						mCamera.stopShow(mSelectedChannel);
						mCamera.unregisterIOTCListener(LiveViewActivity.this);
					}

				}

				break;

			// 360 mode reply: 1 sets normal and 2 sets panorama, and the mode button is relabelled
			// to match; other values change nothing.
			case IOTYPE_USER_360_BIGIMG_RESP:// 360度切换返回

				if (data != null) {
					int panoramaMode = data[0];
					if (panoramaMode == 1) {
						is_panorama = false;
						if (button_mode != null) {
							button_mode.setText(getString(R.string.normal));
						}
					} else if (panoramaMode == 2) {
						is_panorama = true;
						if (button_mode != null) {
							button_mode.setText(getString(R.string.panorama));
						}
					}
					LogUtils.e("new_h265", ">>>>>>>>>>>>>>>360全景和正常模式切换返回:" + panoramaMode);
				}
				break;

			// Reply to the talk request that is sent when TOLK_SWITCH is set.
			case IOTYPE_USER_IPCAM_SPEAK_RESP:// 说话返回

				int speak_re = data[0];
				LogUtils.e(mIsSpeaking + "****说话返回speak_re:" + speak_re);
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

			// Headset state reply. A first byte of 48 asks for a resend. Otherwise a first byte of
			// 0xA4 is read by Java as -92, and -92 + 256 = 164 matches. The fourth byte then says
			// connected (non-zero) or not (0), which sets er_swith and the icon.
			case ConstantGloble.IOTYPE_HEADPHONE_GET_RESP:// 耳机状态返回
				if (data != null) {
					int item = 0;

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
									mCamera.sendIOCtrl(mDevice.ChannelIndex, ConstantGloble.IOTYPE_HEADPHONE_GET_REQ, data_cmd);

								}
							}, 1000);
						}
						return;
					}
					re_item = 0;
					int state = data[item];
					LogUtils.e("**state:" + state);
					state = state + 256;
					if (state == 164) {// 判断第一位状态

						int state2 = data[item + 3];

						LogUtils.e("**state2:" + state2);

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

	/**
	 * 1 while a backPhoto snapshot is pending, so OnSnapshotComplete scans isMainPhotoPath and
	 * skips the thumbnail. It is reset once the scan has started.
	 */
	int isMainPhoto = 0;
	String isMainPhotoPath = null;
	/**
	 * Path of a user snapshot that is waiting for its thumbnail; show_Snapshot saves and shows it,
	 * then clears it.
	 */
	String snapshot_file = null;
	FileData fileData_shot = null;
	/**
	 * Debounce flag: snapshot clears it and sets it back one second later.
	 */
	boolean is_can_snapshot = true;

	/**
	 * height is the portrait container height from setCameraHeight; width is the scaled video
	 * width that reScaleMonitor computes from it.
	 */
	int height = 0;
	int width = 0;

	/**
	 * Click handler for the landscape layout's buttons.
	 */
	private View.OnClickListener land_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:

				// Back in landscape returns to portrait and clears isCamStatus.
				isCamStatus = 0;

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				break;

			// Toggles sound only when isConnect() reports a connection; otherwise that call starts
			// a reconnect and nothing is toggled.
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
				// Only admins may change quality; other users get the popmenu_text0 message.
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

				if (!isConnect()) {
					LogUtils.e("---isConnect------false--横屏照相失败");
					return;

				}
				snapshot();

				break;
			case R.id.button_video:// 录像

				// Recording needs both session and channel connected and no active talk. Pressing
				// while recording stops it on the UI queue through h.
				if (getContentStaus()) {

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

					// Less than 300 MB free only triggers a warning; recording still goes ahead.
					if (getAvailaleSize() <= 300) {
						Toast.makeText(mContext, R.string.recording_tips_size, Toast.LENGTH_SHORT).show();
					}

					// If no frame has been decoded in this layout yet, nothing happens beyond the
					// warning above.
					if (!isPlay) {
						return;
					}

					// Only codec ids 78 and 80 are accepted for recording; any other id is refused
					// with recording_tips_format.
					if (mCamera.codec_ID_for_recording != 78 && mCamera.codec_ID_for_recording != 80) {
						Toast.makeText(mContext, R.string.recording_tips_format, Toast.LENGTH_SHORT).show();
						return;
					}

					// Listening is switched off and talk is stopped before recording starts;
					// stopVideo restores mIsListening afterwards.
					mIsRecording = true;
					setStatusListening(false);
					mCamera.startListening(mSelectedChannel, false);
					mCamera.stopSpeaking(mSelectedChannel);

					Drawable img_speaker = mContext.getResources().getDrawable(R.mipmap.btn_stop_video);
					img_speaker.setBounds(0, 0, img_speaker.getMinimumWidth(), img_speaker.getMinimumHeight());
					button_toolbar_recording.setCompoundDrawables(null, img_speaker, null, null);
					button_toolbar_recording.setTextColor(getResources().getColor(R.color.red));
					button_toolbar_recording.setText(getString(R.string.stop));

					// Groups B and C first take a snapshot into Bg_Image, which is stored with the
					// video later, and start recording 200 ms after. Other groups show the loading
					// dialog, clear Bg_Image and wait one second. If recording fails to start,
					// mIsRecording is cleared and the buttons are re-enabled.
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
									mIsRecording = false;
									setStatusRecording(isWindowType, mIsRecording);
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
									mIsRecording = false;
									setStatusRecording(isWindowType, mIsRecording);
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

	/**
	 * Milliseconds recorded so far, kept by the chronometer tick so that setStatusRecording can
	 * resume the display from the same elapsed time.
	 */
	long recordingTime = 0;
	boolean error_show = true;

	/**
	 * Request tags: index 0 is the first update check and index 1 the poll during an upgrade.
	 * getHttpResultForTag dispatches on them.
	 */
	private String[] httpTag = {"updating", "check_updating", "setup_updating"};
	int error_setup = 0;
	private int currentErrorCode = -1;// 初始化为一个不存在的错误代码

	private boolean isNeedLoadPressdialog = true;// 默认需要加载dialog
	boolean dev_up = true;
	/**
	 * Runs Mytask once a second after the device accepts an upgrade; onDestroy cancels it.
	 */
	Timer timer = new Timer();
	Mytask task = null;
	private int rec_time = 0;

	/**
	 * Simulated progress: each message to handlers moves the dialog up by 1, up to 100. Mytask
	 * sends one every 5 s for group A and every 12 s for the others. Because the first message
	 * shows 0, the bar shows at most 59 and 74 respectively before the time limits.
	 */
	int my_progress = 0;
	Handler handlers = new Handler() {
		public void handleMessage(Message msg) {
			if (my_progress <= 100) {
				mDialog.setProgress(my_progress);
				my_progress++;
			}
		};
	};

	int opp = 0;

	/**
	 * Upgrade outcome dialogs. Message 2 shows a failure hint whose text depends on whether the
	 * group is A; message 3 shows a simple hint. Confirming either stores today's date for
	 * dev_did, which suppresses update prompts for the rest of the day, then sets result 2002 and
	 * finishes.
	 */
	Handler mmHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mDialog.setProgress(opp);
				break;
			case 2:
				UpData_Failure_HintDialog dialog = null;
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
	/**
	 * Cleared when the user accepts the forced update. Until then, the forced dialog's scroll
	 * callback finishes the activity.
	 */
	boolean update_boolean = true;
	int time_num = 0;
	/**
	 * Watchdog for the upgrade command, run every second from downView. Its 11th run, about 10
	 * seconds after sending, cancels the timer and shows the failure dialog, unless the accepted
	 * reply has already cancelled it.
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
	 * Created by downView as a daemon Timer and set to null by the accepted reply.
	 */
	Timer time_Updata_cmd = null;

	boolean check_progressBoolean = true;
	boolean progressBoolean = true;
	int old_progress = 0;
	boolean check_updata = false;
	int opp_no = 0;
	/**
	 * Holds mDevice.NickName, used as the did of update requests and as the key of the once-a-day
	 * update date.
	 */
	String dev_did;

	/**
	 * Snapshot path taken before recording for groups B and C; stopVideo saves it with the video
	 * row.
	 */
	String Bg_Image = null;
	/**
	 * Posted with a three-second delay by refreshView and removed in onPause, so a show is not
	 * started after the activity has paused.
	 */
	private final Runnable startShowRunnable = new Runnable() {
		@Override
		public void run() {
			mCamera.startShow(mSelectedChannel, true, mSoftCodecCurrent);
		}
	};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen with no title bar, and the screen is kept on for the whole live view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // In portrait the display height is stored, and in landscape the width, so
        // landscapeWidth always holds the size that is the width once the screen is landscape.
        int type = this.getResources().getConfiguration().orientation;
        if (type == Configuration.ORIENTATION_PORTRAIT) {
            landscapeWidth = DeviceUtils.getDisplayHeight(this);
            LogUtils.e("——————————————竖屏的高度:" + landscapeWidth);
            isPortrait = true;
        } else {
            landscapeWidth = DeviceUtils.getDisplayWidth(this);
            LogUtils.e("——————————————横屏的宽度:" + landscapeWidth);
            isPortrait = false;
        }
        mContext = LiveViewActivity.this;
        uid = BaseApplication.getInstance().getUid();
        init();
        lodingDialog = new LoadingDialog(this);
        // Starts the 30-second connect timeout; show_barrier_bed(false) and onDestroy remove it.
        handerTimeOut.postDelayed(runTimeOut, timeout);
    }



    /**
     * Resolves the device and the camera, registers this activity as the camera's listener,
     * connects when needed and prepares the handler h and both popup menus. The did extra must
     * match a UID or a nickname in CamList.mDeviceList, because later lines use mDevice without a
     * check.
     */
    private void init() {
        task = new Mytask();
        Intent intent = getIntent();
        if (intent != null) {
            mConnStatus = intent.getStringExtra("conn_status");
            mDevUID = intent.getStringExtra("did");
            name = intent.getStringExtra("name");
            LogUtils.e("详细22222----mDevUID:" + mDevUID);
            // Fallback name; it is replaced below by the name or relationName extra.
            if (name == null) {
                name = mDevUID;
            }
        }



        LogUtils.i("---mSelectedChannel---" + mSelectedChannel);

        LogUtils.i(CamList.mCameraList.size() + "==mCameraList======列表数量====mDeviceList===" + CamList.mDeviceList.size());


        for (DeviceInfo dev : CamList.mDeviceList) {
            if (mDevUID.equalsIgnoreCase(dev.UID)) {
                mDevice = dev;
                break;
            }
        }
        // No UID matched, so the did extra is tried as a nickname.
        if (mDevice == null) {
            LogUtils.i("********mDevice===null----");
            for (DeviceInfo dev : CamList.mDeviceList) {
                if (mDevUID.equalsIgnoreCase(dev.NickName)) {
                    LogUtils.i("********mDevice*************----");
                    mDevice = dev;
                    break;
                }
            }
            mDevUID = mDevice.UID;
            mDevUUID = mDevice.UUID;
            mSelectedChannel = OriginallyChannelIndex = mDevice.ChannelIndex;
            dev_did = mDevice.NickName;
        } else {
            mDevUID = mDevice.UID;
            mDevUUID = mDevice.UUID;
            mSelectedChannel = OriginallyChannelIndex = mDevice.ChannelIndex;
            dev_did = mDevice.NickName;
        }

        // Admins see the name extra, other users the relationName extra.
        if (mDevice.is_admin) {
            name = intent.getStringExtra("name");
        } else {
            name = intent.getStringExtra("relationName");
        }

        LogUtils.i("********mCameraList.size()----" + CamList.mCameraList.size());
        // Both UID and UUID must match. With no match, mCamera stays null and both layout builders
        // finish the activity.
        for (MyCamera camera : CamList.mCameraList) {
            if (mDevUID.equalsIgnoreCase(camera.getUID()) && mDevUUID.equalsIgnoreCase(camera.getUUID())) {
                LogUtils.i("********mCamera!=null----");
                mCamera = camera;
                break;
            }
        }

        if (mCamera != null) {
            if (mCamera.getTypeGroup().equalsIgnoreCase("B")) {
                TOLK_SWITCH = true;
            }

            mCamera.registerIOTCListener(this);

            mCamera.SetCameraListener(this);

            // This local variable shadows the isConnect field.
            boolean isConnect = mCamera.isSessionConnected() && mCamera.isChannelConnected(mSelectedChannel);
            if (!isConnect) {
                show_barrier_bed(true);
                // Connects the session and starts the channel with the view account, then asks for
                // supported streams, device info and the audio out format.
                mCamera.connect(mDevUID);
                mCamera.start(mSelectedChannel, mDevice.View_Account, mDevice.View_Password);
                LogUtils.i(mDevUID + "---mDevUID------View_Account:" + mDevice.View_Account);

                mCamera.sendIOCtrl(mSelectedChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                mCamera.sendIOCtrl(mSelectedChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());

                mCamera.sendIOCtrl(mSelectedChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());

            }

        } else {
            LogUtils.e("*******mCamera==null--");
        }


        LogUtils.e("详细22222----mDevUID:" + mDevUID);


        // UI messages: 0 marks data received, 1 names the quality level, 3 ends loading after a
        // frame, 10 and 11 show and hide the loading dialog, and 101 sends the first-frame
        // queries.
        h = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        isReceiveitorData = true;
                        setViewMonitorStaus();
                        break;
                    case 1:
                        LogUtils.i("********777777777777777777");
                        LogUtils.e("********mCamera.getTypeGroup():" + mCamera.getTypeGroup());

                        LogUtils.i("********sharpness:" + sharpness);
                        // Group A, by frame height: 720 or more is high, 480 or more is middle,
                        // anything else is low. A 576-line frame is therefore middle, with hd_type
                        // 2.
                        if (mCamera.getTypeGroup().equalsIgnoreCase("A")) {
                            LogUtils.e("********304C---304R----");
                            if (sharpness >= 720) {
                                hd_type = 3;
                                button_toolbar_hd.setText(getString(R.string.popmenu_text1));
                            } else if (sharpness >= 480) {
                                hd_type = 2;
                                button_toolbar_hd.setText(getString(R.string.popmenu_text2));
                            } else {
                                hd_type = 1;
                                button_toolbar_hd.setText(getString(R.string.popmenu_text3));
                            }

                        } else if (mCamera.getTypeGroup().equalsIgnoreCase("C")) {
                            LogUtils.e("********305-------");
                            LogUtils.e("********305-------");
                            // Group C shows only two labels and leaves hd_type unchanged.
                            if (sharpness >= 720) {
                                button_toolbar_hd.setText(getString(R.string.popmenu_text4));
                            } else {
                                button_toolbar_hd.setText(getString(R.string.popmenu_text5));
                            }

                        } else if (mCamera.getTypeGroup().equalsIgnoreCase("D") || mCamera.getTypeGroup().equalsIgnoreCase("E")) {
                            // Groups D and E take the level from the menu choice stored in hd_306.
                            if (hd_306 == 1) {
                                hd_type = 3;
                                button_toolbar_hd.setText(getString(R.string.popmenu_text1));
                            } else {
                                hd_type = 2;
                                button_toolbar_hd.setText(getString(R.string.popmenu_text2));
                            }
                        } else {
                            LogUtils.e("********304-------");
                            // Other groups: 1080 or more is high, 720 or more is middle, anything
                            // else is low, so a 720-line frame is middle.
                            if (sharpness >= 1080) {
                                hd_type = 3;
                                button_toolbar_hd.setText(getString(R.string.popmenu_text1));
                            } else if (sharpness >= 720) {
                                hd_type = 2;
                                button_toolbar_hd.setText(getString(R.string.popmenu_text2));

                            } else {
                                hd_type = 1;
                                button_toolbar_hd.setText(getString(R.string.popmenu_text3));
                            }
                        }
                        // Until the user picks a level, myHd_type follows the highest decoded
                        // level. Once hd_type has reached 3, myHd_type stays 3 even if a later
                        // frame gives 2.
                        if (hd_first) {
                            if (hd_type > myHd_type) {
                                LogUtils.e("HttpService","----hd_first***hd_type:" + hd_type);
                                myHd_type = hd_type;
                            }
                        }
                        analyzeHD();

                        break;

                    case 3:
                        // First frame after the overlay: stop the loading bar and hide the
                        // overlay, which also cancels the connect timeout.
                        stopLoading();
                        show_barrier_bed(false);


                        // Groups D and E get two fixed one-byte commands, 0x3004 with 111 and
                        // 0x300c with 0x0a; other groups hide the 360 pan panel.
                        if (mCamera.getTypeGroup().equalsIgnoreCase("D") || mCamera.getTypeGroup().equalsIgnoreCase("E")) {
                            byte[] data22 = new byte[1];
                            data22[0] = 111;
                            mCamera.sendIOCtrl(mDevice.ChannelIndex, 0x3004,
                                    data22);
                            byte[] data33 = new byte[1];
                            data33[0] = 0x0a;
                            mCamera.sendIOCtrl(mDevice.ChannelIndex, 0x300c,
                                    data33);
                        } else {
                            if (layout_control != null) {
                                layout_control.setVisibility(View.GONE);

                            }
                        }


                        break;

                    case 10:
                        if (lodingDialog != null) {
                            lodingDialog.show();
                            LogUtils.e("new_h265","lodingDialog.show()");
                        }
                        break;
                    case 11:
                        if (lodingDialog != null) {
                            lodingDialog.dismiss();
                            LogUtils.e("new_h265","lodingDialog.dismiss()");
                        }
                        break;
                    case 101:


                        // Runs once per resume: sends a one-byte 1 to 0x3015, then the
                        // stream-control and audio-format queries and the headset query.
                        byte[] data = new byte[1];
                        data[0] = 1;
                        mCamera.sendIOCtrl(mSelectedChannel, 0x3015, data);
                        isFirstPlay = false;
                        mCamera.sendIOCtrl(mSelectedChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ,
                                AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(mSelectedChannel));

                        mCamera.sendIOCtrl(mSelectedChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ,
                                AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());


                        if (mCamera != null) {
                            query_cmd = (byte) 0xA4;
                            byte[] headsetQuery = SendCmdUtils.cmdErji(query_cmd, null);
                            LogUtils.e("btn_blue--data:" + BluetoothUtils.byteArray2HexStr(headsetQuery));
                            LogUtils.e("mCamera != null");
                            // The first headset query goes out as type 0xAAAA; the delayed resend
                            // below uses IOTYPE_HEADPHONE_GET_REQ.
                            mCamera.sendIOCtrl(mDevice.ChannelIndex, 0xAAAA, headsetQuery);
                            // Resend the query after a short delay
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.e("再次发送获取命令-----" + BluetoothUtils.byteArray2HexStr(headsetQuery));
                                    mCamera.sendIOCtrl(mDevice.ChannelIndex, ConstantGloble.IOTYPE_HEADPHONE_GET_REQ, headsetQuery);
                                }
                            }, 2000);
                        }

                        break;

                    default:
                        break;
                }
            }
        };


        // Quality menu by group: C hides item 1 and relabels items 2 and 3; D and E hide item 3,
        // the low choice; other groups keep all three.
        popMenu = new PopMenu(this);
        if (mCamera != null && mCamera.getTypeGroup().equalsIgnoreCase("C")) {
            popMenu.setVisibilityItem_GONE(1);
            popMenu.setTextItem(2, getString(R.string.popmenu_text4));
            popMenu.setTextItem(3, getString(R.string.popmenu_text5));
        } else if (mCamera != null && (mCamera.getTypeGroup().equalsIgnoreCase("D") || mCamera.getTypeGroup().equalsIgnoreCase("E"))) {
            popMenu.setVisibilityItem_GONE(3);
        }
        popMenu.setOnClickListener(clickListener);
        mode306_PopMenu = new PopMenu(this);
        mode306_PopMenu.setVisibilityItem_GONE(1);
        mode306_PopMenu.setTextItem(2, getString(R.string.panorama));
        mode306_PopMenu.setTextItem(3, getString(R.string.normal));

        mode306_PopMenu.setOnClickListener(mode306_clickListener);
        // Only admins check for firmware updates.
        if (mDevice != null && mDevice.is_admin) {
            LogUtils.i("----开始调用接口");
            updating_Version(dev_did);
        }
    }



    /**
     * For groups A and B, shows the hd_hint popup once per activity when the level the user wants
     * (myHd_type) is above the decoded level (hd_type), for example 3 chosen while frames give 2.
     */
    private void analyzeHD() {
        LogUtils.e("HttpService","----analyzeHD()1111--myHd_type:" + myHd_type);
        LogUtils.e("HttpService","----analyzeHD()1111--hd_type:" + hd_type);
        if (mCamera.getTypeGroup().equalsIgnoreCase("B")
                || mCamera.getTypeGroup().equalsIgnoreCase("A")) {
            if (hd_isshow) {
                LogUtils.e("HttpService","----analyzeHD()22222");
                if (myHd_type > hd_type) {
                    LogUtils.e("HttpService","----开始调用****analyzeHD()");
                    showPopupWindow(button_toolbar_hd, getString(R.string.hd_hint));
                    hd_isshow = false;
                }
            }
        }
    }

    /** One receiver for the activity's life; onDestroy unregisters it. */
    private void registerNetWorkReceiver() {
        if (mReceiver != null) return;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new ConnectionChangeReceiver();
        registerReceiver(mReceiver, filter);
    }

    /**
     * Counterpart of registerNetWorkReceiver, called from onDestroy.
     */
    private void unRegisterNetWorkReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }


    /**
     * OK sets the given result code, with the intent when one is passed, and finishes. Cancel only
     * closes the dialog. The codes used here are 1005 for the connect timeout and 1006 for lost
     * network.
     */
    private void showTimeOutDialog(final int code, final Intent intent) {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle(getString(R.string.dialog_palyback_titel));
        builer.setMessage(getString(R.string.connect_device_timeout));
        builer.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (intent != null) {
                    setResult(code, intent);
                } else {
                    setResult(code);
                }
                LiveViewActivity.this.finish();

            }
        });
        builer.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builer.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shows or hides the loading overlay. It does nothing until a layout has set live_dialog, so
     * calls made before the first setContentView have no effect. Showing starts at most one
     * dot-animation task; hiding removes the connect timeout, both overlays and that task.
     */
    private void show_barrier_bed(boolean boo) {
        if (live_dialog != null) {

            if (boo) {
                show_dang = true;
                live_dialog.setVisibility(View.VISIBLE);
                if (mTimerTask_show == null) {
                    mTimerTask_show = new MyTimerTask();
                    // Runs at once and then every second, stepping through the three dot images.
                    timer_show.schedule(mTimerTask_show, 0, 1000);
                }
            } else {

                handerTimeOut.removeCallbacks(runTimeOut);
                show_dang = false;
                live_dialog.setVisibility(View.GONE);
                live_no_dialog.setVisibility(View.GONE);
                if (mTimerTask_show != null) {
                    mTimerTask_show.cancel();
                    mTimerTask_show = null;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the network receiver, the upgrade ticker, the dot timer, the connect timeout and
        // the Volley queue.
        unRegisterNetWorkReceiver();

        if (timer != null) {
            timer.cancel();
        }
        timer_show.cancel();
        handerTimeOut.removeCallbacks(runTimeOut);
        if (mVolley != null)
            mVolley.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // An active recording is stopped (and saved) before hintVideo; statusRecord keeps that it was on.
        boolean recording = mIsRecording;
        if (mIsRecording) {
            stopVideo();
        }
        hintVideo();
        if (recording) statusRecord = 1;
        // Monitors and the camera are released and the delayed startShowRunnable is dropped;
        // refreshView undoes this on resume.
        if (mSoftMonitor != null)
            mSoftMonitor.deattachCamera();
        if (mHardMonitor != null)
            mHardMonitor.deattachCamera();

        handler.removeCallbacks(startShowRunnable);
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
            mCamera.stopSpeaking(mSelectedChannel);
            mCamera.stopListening(mSelectedChannel);
            mCamera.stopShow(mSelectedChannel);
        }
    }

    /**
     * Stops recording and talk, and records in statusRecord and statusSpeak whether each was on,
     * for the toasts in onResume.
     */
    private void hintVideo() {
        LogUtils.i(statusSpeak + "===退出小周是的状态111111============" + statusRecord);
        if (mIsRecording) {
            statusRecord = 1;
            mCamera.stopRecording();
            mIsRecording = false;
            setStatusRecording(isWindowType, mIsRecording);
        } else {
            statusRecord = 0;
        }

        if (mIsSpeaking) {
            mCamera.stopSpeaking(mSelectedChannel);
            mIsSpeaking = false;
            statusSpeak = 1;
        } else {
            statusSpeak = 0;
        }
        LogUtils.i(statusSpeak + "====退出小周是的状态2222222============" + statusRecord);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the view, then registers the network receiver. The status flags set at pause
        // trigger the toasts, and the first-frame and quality flags are reset for the new stream.
        refreshView();
        registerNetWorkReceiver();
        LogUtils.i(statusSpeak + "==进来是的状态1111111============" + statusRecord);
        if (statusRecord == 1) {
            GToast.show(LiveViewActivity.this, R.string.the_last_time_you_quit_didn_t_shut_down_video_has_shut_down_automatically_);
        }

        if (statusSpeak == 1) {
            GToast.show(LiveViewActivity.this, R.string.last_time_you_quit_without_close_talk_has_shut_down_automatically_);
        }
        isFirstPlay = true;
        hd_first = true;

    }
    /**
     * Re-registers the listeners dropped in onPause, starts the show three seconds later, resumes
     * listening or talking, then builds the layout for the current orientation. runOnUiThread runs
     * the builder at once because this is already the UI thread.
     */
    private void refreshView() {
        if (mCamera != null) {
            mCamera.registerIOTCListener(this);
            mCamera.SetCameraListener(this);
            isFirst = true;
            if (null != mCamera) {
                // Before the first layout, live_dialog is still null, so this call has no effect;
                // the layout builder shows the overlay itself.
                show_barrier_bed(true);
            }
            handler.postDelayed(startShowRunnable, 3000);

            if (mIsListening) {
                mCamera.startListening(mSelectedChannel, mIsListening);
            }
            if (mIsSpeaking) {
                mCamera.startSpeaking(mSelectedChannel);
            }
        }

        Configuration cfg = this.getResources().getConfiguration();
        if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupPortraitView(mSoftCodecDefault);
                }
            });

        } else if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupLandscapeView(mSoftCodecDefault);
                }
            });

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Detaches both monitors so the old views release the camera, then builds the layout for
        // the new orientation. The current decode choice is kept unless unavailable forces
        // software decoding.
        super.onConfigurationChanged(newConfig);
        // detach the monitors before the layout is rebuilt
        if (mSoftMonitor != null)
            mSoftMonitor.deattachCamera();
        if (mHardMonitor != null)
            mHardMonitor.deattachCamera();


        // rebuild the layout for the new orientation
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            if (unavailable)
                setupLandscapeView(true);
            else
                setupLandscapeView(mSoftCodecCurrent);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            if (unavailable)
                setupPortraitView(true);
            else
                setupPortraitView(mSoftCodecCurrent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 reattaches the camera to the soft monitor. Request 1001 refreshes the title,
        // and a result of 1 forwards its extras as this activity's result 1 and finishes.
        if (requestCode == 99) {
            mSoftMonitor = (IMonitor) findViewById(R.id.softMonitor);
            mSoftMonitor.setMaxZoom(3.0f);
            mSoftMonitor.enableDither(mCamera.mEnableDither);
            mSoftMonitor.attachCamera(mCamera, mSelectedChannel);
        } else if (requestCode == 1001) {
            txt_title.setText(mDevice.NickName);
            switch (resultCode) {
                case 1: {
                    Bundle extras = data.getExtras();
                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(extras);
                    setResult(1, resultIntent);
                    LogUtils.i("********finish()--1");
                    finish();
                }
            }

        }

    }


	
	 /**
	  * Press-and-hold button of the direction pad shown for group F. Down sends the button's
	  * direction code; up or cancel sends 0. Returning false leaves the event to the button as
	  * well.
	  */
	 class directionOnTuch implements View.OnTouchListener {
        int direction = 0;

        public directionOnTuch(int vidi) {
            super();
            this.direction = vidi;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.e("按下的方向:" + direction);
                    setDeviceDirection(direction);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    LogUtils.e("抬起:" + direction);
                    setDeviceDirection(0);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Builds the landscape layout, or finishes when no device or camera was found. It rebinds
     * every view field, so fields from the portrait layout no longer point at visible views;
     * isWindowType 0 tells later calls which toolbar exists.
     */
    private void setupLandscapeView(boolean bool) {
        if (mDevice == null || mCamera == null) {
            finish();
            return;
        }
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.live_view_landscape_panamera);
        layout_direction = (FrameLayout) findViewById(R.id.layout_direction);

        // Only group F gets the direction pad.
        if (mCamera.getTypeGroup().equalsIgnoreCase("F")) {
            layout_direction.setVisibility(View.VISIBLE);
        } else {
            layout_direction.setVisibility(View.GONE);
        }

        btn_direction_top = (Button) findViewById(R.id.btn_direction_top);
        btn_direction_bottom = (Button) findViewById(R.id.btn_direction_bottom);
        btn_direction_left = (Button) findViewById(R.id.btn_direction_left);
        btn_direction_right = (Button) findViewById(R.id.btn_direction_right);

        btn_direction_top.setOnTouchListener(new directionOnTuch(1));
        btn_direction_bottom.setOnTouchListener(new directionOnTuch(2));
        btn_direction_left.setOnTouchListener(new directionOnTuch(3));
        btn_direction_right.setOnTouchListener(new directionOnTuch(4));

        startLoading();

        chronometer = (Chronometer) findViewById(R.id.chronometer);


        tv_devicesName = (TextView) findViewById(R.id.tv_devicesName);
        tv_devicesName.setText(name);

        live_no_dialog = (FrameLayout) findViewById(R.id.live_no_dialog);
        btn_reconnect = (Button) findViewById(R.id.btn_reconnect);
        btn_reconnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                live_no_dialog.setVisibility(View.GONE);
                refresh_connet();
            }
        });

        button_mode = (Button) findViewById(R.id.button_mode);
        button_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode306_PopMenu.showAsDropDown(v);
            }
        });
        // isPlay is cleared so actions wait for a frame in the new layout.
        if (isPlay) {
            isPlay = false;
        }


        text_kb = (TextView) findViewById(R.id.text_kb);

        btn_lift = (ImageButton) findViewById(R.id.btn_lift);
        btn_middle = (Button) findViewById(R.id.btn_middle);
        btn_right = (ImageButton) findViewById(R.id.btn_right);
        btn_lift.setOnClickListener(mOnClickListener_360);
        btn_middle.setOnClickListener(mOnClickListener_360);
        btn_right.setOnClickListener(mOnClickListener_360);
        btn_top = (ImageButton) findViewById(R.id.btn_top);
        btn_top.setOnClickListener(mOnClickListener_360);
        btn_bottom = (ImageButton) findViewById(R.id.btn_bottom);
        btn_bottom.setOnClickListener(mOnClickListener_360);

        // D and E show the mode button and the left, middle and right pan buttons. The is360 check
        // below then overrides the pan buttons, so they stay visible only while a position reply
        // has turned 360 on.
        if (mCamera.getTypeGroup().equalsIgnoreCase("D") || mCamera.getTypeGroup().equalsIgnoreCase("E")) {
            button_mode.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.VISIBLE);
            btn_middle.setVisibility(View.VISIBLE);
            btn_lift.setVisibility(View.VISIBLE);
        } else {
            button_mode.setVisibility(View.GONE);
            btn_lift.setVisibility(View.GONE);
            btn_middle.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
        }


        if (is360) {
            btn_right.setVisibility(View.VISIBLE);
            btn_middle.setVisibility(View.VISIBLE);
            btn_lift.setVisibility(View.VISIBLE);
        } else {
            btn_right.setVisibility(View.GONE);
            btn_middle.setVisibility(View.GONE);
            btn_lift.setVisibility(View.GONE);
        }


        opp_text = (RelativeLayout) findViewById(R.id.opp_text);
        setViewBg();

        // Records the decode choice this layout was built with, for reuse by
        // onConfigurationChanged.
        mSoftCodecCurrent = false;
        if (bool) {
            mSoftCodecCurrent = true;
        }

        ib_playback = (ImageButton) findViewById(R.id.ib_playback);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        ib_exit_full = (ImageButton) findViewById(R.id.ib_exit_full);
        ib_playback.setOnClickListener(land_OnClickListener);
        ib_exit_full.setOnClickListener(land_OnClickListener);
        btn_back.setOnClickListener(land_OnClickListener);
        toolbar_layout = (RelativeLayout) findViewById(R.id.toolbar_layout);

        layout_title = (LinearLayout) findViewById(R.id.layout_title);
        live_dialog = (FrameLayout) findViewById(R.id.live_dialog);
        frameLayout_shot = (FrameLayout) findViewById(R.id.frameLayout_shot);


        image_shot = (ImageView) findViewById(R.id.image_shot);
        image_shot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the viewer on a one-item list holding the last snapshot; show_Snapshot
                // sets fileData_shot before the thumbnail becomes visible.
                if (fileData_shot.getPath() != null) {
                    Intent intent = new Intent(LiveViewActivity.this, PhotoViewerActivity.class);
                    Bundle bundle = new Bundle();
                    List<FileData> lsts = new ArrayList<FileData>();
                    lsts.add(fileData_shot);

                    bundle.putSerializable("files", (Serializable) lsts);
                    bundle.putString("filename",
                            FileUtils.getFileType(fileData_shot.getPath(), "/"));

                    bundle.putString("images_path",
                            fileData_shot.getPath());
                    bundle.putInt("size", 1);
                    bundle.putInt("pos", 0);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,
                            1015);
                }
            }
        });
        image_dian = (ImageView) findViewById(R.id.image_dian);
        show_barrier_bed(true);
        isFirst = true;
        button_toolbar_speaker =  (Button) findViewById(R.id.button_speaker);
        button_toolbar_speaker.setOnClickListener(land_OnClickListener);
        // Landscape hold-to-talk; while recording, only a toast shows. On down, group B sends the
        // talk request and other groups start speaking at once if isConnect() allows. On up or
        // cancel, the icon is reset, speaking stops and sound returns to the user's choice.
        button_toolbar_speaker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                click_View = v;
                LogUtils.i("我按下去了====2222222222222222222333333======="+isConnect());
                if (mIsRecording) {
                    GToast.show(LiveViewActivity.this, R.string.please_try_again_after_stop_video_);
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if(TOLK_SWITCH) {
                                mIsSpeaking = true;
                                byte[] data = {0x01};
                                mCamera.sendIOCtrl(mSelectedChannel,
                                        IOTYPE_USER_IPCAM_SPEAK_REQ, data);
                                setSpeakerView(mIsSpeaking);
                                setStatusListening(false);

                            }
                            else if (isConnect()) {
                                mIsSpeaking = true;

                                mCamera.stopListening(mSelectedChannel);
                                mCamera.startSpeaking(mSelectedChannel);
                                setSpeakerView(mIsSpeaking);
                                setStatusListening(false);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            Drawable img_off = mContext.getResources().getDrawable(R.mipmap.icon_hold_to_talk);
                            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                            button_toolbar_speaker.setCompoundDrawables(null, img_off, null, null);
                            button_toolbar_speaker.setText(getString(R.string.hold_to_talk));
                            button_toolbar_speaker.setTextColor(getResources().getColor(R.color.telte_blue));
                            button_toolbar_recording.setClickable(true);
                            mIsSpeaking = false;
                            mCamera.stopSpeaking(mSelectedChannel);
                            if (mIsListening) {
                                mCamera.startListening(mSelectedChannel, mIsListening);
                            } else {
                                mCamera.stopListening(mSelectedChannel);
                            }
                            setStatusListening(mIsListening);
                            break;
                    }

                }
                return false;
            }


        });

        button_toolbar_listen =  (ImageButton) findViewById(R.id.button_listen);
        button_toolbar_hd =  (Button) findViewById(R.id.button_hd);
        button_toolbar_snapshot = (Button) findViewById(R.id.button_snapshot);
        button_toolbar_recording = (Button) findViewById(R.id.button_video);

        // Names the quality level on the new toolbar button from the last frame height.
        h.sendEmptyMessage(1);
        if (popMenu != null) {
            popMenu.dismiss();
        }

        button_toolbar_listen.setOnClickListener(land_OnClickListener);
        button_toolbar_hd.setOnClickListener(land_OnClickListener);
        button_toolbar_snapshot.setOnClickListener(land_OnClickListener);
        button_toolbar_recording.setOnClickListener(land_OnClickListener);

        myHorScrollView = (MyHorizontalScrollView) findViewById(R.id.horizontalScrollView);

        toolbar_layout.setVisibility(View.VISIBLE);
        layout_title.setVisibility(View.VISIBLE);
        isShowToolBar = true;
        // 0 marks the landscape toolbar for setStatusRecording and for the position reply.
        isWindowType = 0;
            setStatusListening(mIsListening);
            setStatusRecording(isWindowType, mIsRecording);


        // Attaches the camera's selected channel to the soft monitor, with zoom up to 3x; taps on
        // the monitor reach the activity through OnClick.
        mSoftMonitor = (IMonitor) findViewById(R.id.softMonitor);
        mSoftMonitor.setMaxZoom(3.0f);
        mSoftMonitor.enableDither(mCamera.mEnableDither);
        mSoftMonitor.attachCamera(mCamera, mSelectedChannel);
        mSoftMonitor.SetOnMonitorClickListener(this);
        if (myHorScrollView != null) {
            myHorScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // forward the scroll to the monitor without consuming the event
                    mSoftMonitor.HorizontalScrollTouch(v, event);
                    return false;
                }
            });
        }
        invalidateOptionsMenu();
        // Has no effect until a frame size is known.
        reScaleMonitor();
    setHD();
    }

    private void setHD(){
    }
    /**
     * Swaps the sound icon only; the caller starts or stops listening.
     */
    private void setStatusListening(boolean bool) {

        if (bool) {
            button_toolbar_listen.setImageResource(R.mipmap.listen_on);
        } else {
            button_toolbar_listen.setImageResource(R.mipmap.listen_off);
        }
    }

    /**
     * The first argument receives isWindowType: 0 restyles the landscape toolbar, any other value
     * the portrait one. Both paths run the chronometer, which continues from recordingTime and
     * calls stopVideo once ConstantGloble.MAX_VIDEO_TIME is passed.
     */
    private void setStatusRecording(int height, boolean bool) {
        if (bool) {
            button_mode.setEnabled(false);
            chronometer.setVisibility(View.VISIBLE);
            // Subtracting recordingTime continues the display; with 12000 ms already recorded, it
            // shows 12 seconds at once.
            chronometer.setBase(SystemClock.elapsedRealtime() - recordingTime);
            chronometer.start();


            // stop recording once the maximum video length is reached
            chronometer
                    .setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

                        @Override
                        public void onChronometerTick(Chronometer cArg) {
                            if (SystemClock.elapsedRealtime()
                                    - cArg.getBase() > ConstantGloble.MAX_VIDEO_TIME) {

                                recordingTime = 0;
                                stopVideo();

                                return;

                            }
                            recordingTime=SystemClock.elapsedRealtime() - cArg.getBase();
                        }
                    });
        } else {
            button_mode.setEnabled(true);
            chronometer.setVisibility(View.INVISIBLE);
            chronometer.stop();
        }
        if (height == 0) {
            if (bool) {
                Drawable img_speaker = mContext.getResources().getDrawable(R.mipmap.btn_stop_video);
                img_speaker.setBounds(0, 0, img_speaker.getMinimumWidth(), img_speaker.getMinimumHeight());
                button_toolbar_recording.setCompoundDrawables(null, img_speaker, null, null);
                button_toolbar_recording.setBackgroundResource(R.drawable.a_hua_btn_yuan);
                button_toolbar_recording.setTextColor(getResources().getColor(R.color.red));
                button_toolbar_recording.setText(getString(R.string.stop));
                button_toolbar_listen.setClickable(false);
                setStatusListening(false);
                button_toolbar_hd.setEnabled(false);
                button_toolbar_snapshot.setEnabled(false);
                button_toolbar_speaker.setEnabled(false);
                button_toolbar_listen.setEnabled(false);
            } else {
                button_toolbar_speaker.setEnabled(true);
                button_toolbar_snapshot.setEnabled(true);
                button_toolbar_hd.setEnabled(true);
                button_toolbar_listen.setEnabled(true);
                setStatusListening(mIsListening);

                Drawable img_speaker = mContext.getResources().getDrawable(R.mipmap.icon_video);
                img_speaker.setBounds(0, 0, img_speaker.getMinimumWidth(), img_speaker.getMinimumHeight());
                button_toolbar_recording.setCompoundDrawables(null, img_speaker, null, null);
                button_toolbar_recording.setBackgroundResource(R.drawable.a_hua_btn_yuan);
                button_toolbar_recording.setTextColor(getResources().getColor(R.color.view_hui2));
                button_toolbar_recording.setText(getString(R.string.video));
            }
        } else {
            if (bool) {
                button_toolbar_recording_protrait.setBackgroundResource(R.mipmap.btn_stop);
                button_toolbar_speaker_protrait.setEnabled(false);
                button_toolbar_listen.setEnabled(false);
                button_toolbar_hd.setEnabled(false);
                button_toolbar_snapshot_protrait.setEnabled(false);
            } else {
                button_toolbar_recording_protrait.setBackgroundResource(R.mipmap.video_off);
                button_toolbar_speaker_protrait.setEnabled(true);
                button_toolbar_snapshot_protrait.setEnabled(true);
                button_toolbar_listen.setEnabled(true);
                button_toolbar_hd.setEnabled(true);
            }

            setRecordingView(bool);
        }
    }

private void setViewMonitorStaus() {
}


    private void setViewBg() {
    }

    /**
     * Sends a pan command twice on a worker thread, 300 ms apart when l_or_r is true and 100 ms
     * apart when false, so the UI thread does not sleep. Each side has a gate that is closed after
     * every call and reopened one second after a send, so taps within that second are dropped.
     */
    private void setMove(byte[] bytes, boolean l_or_r) {
        if (l_or_r) {
            if (left_move) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        left_move = true;
                    }
                }, 1000);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCamera != null) {
                            mCamera.sendIOCtrl(mSelectedChannel, 4097, bytes);
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mCamera.sendIOCtrl(mSelectedChannel, 4097, bytes);
                        }
                    }
                }).start();

            }
            left_move = false;
        } else {
            if (right_move) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        right_move = true;
                    }
                }, 1000);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCamera != null) {
                            mCamera.sendIOCtrl(mSelectedChannel, 4097, bytes);
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mCamera.sendIOCtrl(mSelectedChannel, 4097, bytes);
                        }
                    }
                }).start();


            }
            right_move = false;
        }
    }

    /**
     * Builds the portrait layout in the same way as setupLandscapeView. It adds the title bar, a
     * settings button for admins, the headset icon, the scroll-driven angle indicator and a
     * measured container height.
     */
    private void setupPortraitView(boolean runSoftwareDecode){
        if(mDevice == null || mCamera == null) {
            LogUtils.i("********finish()--2");
            finish();
            return;
        }
        if(isPlay){
            isPlay = false;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.live_view_portrait_panamera);
        layout_direction = (FrameLayout) findViewById(R.id.layout_direction);
        if (mCamera.getTypeGroup().equalsIgnoreCase("F")) {
            layout_direction.setVisibility(View.VISIBLE);
        } else {
            layout_direction.setVisibility(View.GONE);
        }
        btn_direction_top = (Button) findViewById(R.id.btn_direction_top);
        btn_direction_bottom = (Button) findViewById(R.id.btn_direction_bottom);
        btn_direction_left = (Button) findViewById(R.id.btn_direction_left);
        btn_direction_right = (Button) findViewById(R.id.btn_direction_right);
        btn_direction_top.setOnTouchListener(new
                directionOnTuch(1));
        btn_direction_bottom.setOnTouchListener(new directionOnTuch(2));
        btn_direction_left.setOnTouchListener(new directionOnTuch(3));
        btn_direction_right.setOnTouchListener(new directionOnTuch(4));

        startLoading();
        text_kb = (TextView) findViewById(R.id.text_kb);
        live_no_dialog = (FrameLayout) findViewById(R.id.live_no_dialog);
        btn_reconnect = (Button) findViewById(R.id.btn_reconnect);
        btn_reconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                live_no_dialog.setVisibility(View.GONE);
                refresh_connet();
            }
        });
        button_mode = (Button) findViewById(R.id.button_mode);
        button_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode306_PopMenu.showAsDropDown(v);
            }
        });

        // For D and E, normal mode (byte 1) is sent each time this layout is built.
        if (mCamera.getTypeGroup().equalsIgnoreCase("D") || mCamera.getTypeGroup().equalsIgnoreCase("E")) {
            button_mode.setVisibility(View.VISIBLE);
            set_mode(false);
        } else {
            button_mode.setVisibility(View.GONE);
        }
        frameLayout_all = (FrameLayout) findViewById(R.id.frameLayout_all);
        layout_control = (LinearLayout) findViewById(R.id.layout_control);


        btn_lift = (ImageButton) findViewById(R.id.btn_lift);
        btn_middle = (Button) findViewById(R.id.btn_middle);
        btn_right = (ImageButton) findViewById(R.id.btn_right);
        btn_lift.setOnClickListener(mOnClickListener_360);
        btn_middle.setOnClickListener(mOnClickListener_360);
        btn_right.setOnClickListener(mOnClickListener_360);
        btn_top = (ImageButton) findViewById(R.id.btn_top);
        btn_top.setOnClickListener(mOnClickListener_360);
        btn_bottom = (ImageButton) findViewById(R.id.btn_bottom);
        btn_bottom.setOnClickListener(mOnClickListener_360);


        // The container is measured once, after layout. Its height goes to setCameraHeight for
        // reScaleMonitor and its width to view_width; until then height is 0.
        ViewTreeObserver vto = frameLayout_all.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                portraitHeight = frameLayout_all.getMeasuredHeight();
                int height = portraitHeight;
                view_width = frameLayout_all.getMeasuredWidth();
                frameLayout_all.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LogUtils.e("视频容器的高度：" + height);

                /* 动态设置高度 */
                setCameraHeight(height);
            }
        });

        frameLayout_shot = (FrameLayout) findViewById(R.id.frameLayout_shot);
        image_shot = (ImageView) findViewById(R.id.image_shot);
        image_shot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileData_shot.getPath() != null) {
                    Intent intent = new Intent(LiveViewActivity.this, PhotoViewerActivity.class);
                    Bundle bundle = new Bundle();
                    List<FileData> lsts = new ArrayList<>();
                    lsts.add(fileData_shot);
                    bundle.putSerializable("files", (Serializable) lsts);
                    bundle.putString("filename", FileUtils.getFileType(fileData_shot.getPath(), "/"));
                    bundle.putString("images_path", fileData_shot.getPath());
                    bundle.putInt("size", 1);
                    bundle.putInt("pos", 0);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1015);
                }
            }
        });
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        title_center = (TextView) findViewById(R.id.tv_title_center);
        title_center.setText(name);
        live_dialog = (FrameLayout) findViewById(R.id.live_dialog);

        image_dian = (ImageView) findViewById(R.id.image_dian);

        show_barrier_bed(true);
        all_view = (LinearLayout) findViewById(R.id.all_view);
        setViewBg();
        tv_time_or_volume = (TextView) findViewById(R.id.tv_time_or_volume);
        ib_title_right = (ImageButton) findViewById(R.id.ib_title_right2);
        LogUtils.e("是否是管理员:" + mDevice.is_admin);
        if (mDevice.is_admin) {
            ib_title_right.setVisibility(View.VISIBLE);
        } else {
            ib_title_right.setVisibility(View.GONE);
        }
        ib_title_right.setOnClickListener(this);


        // The headset icon reflects the last headset reply. Tapping it opens Find_Device with type
        // 3, but only while the session is connected.
        image_erji = (ImageView) findViewById(R.id.image_erji);
        if (er_swith) {
            image_erji.setImageDrawable(getResources().getDrawable(R.mipmap.iocn_erji_1));
        } else {
            image_erji.setImageDrawable(getResources().getDrawable(R.mipmap.iocn_erji_2));
        }
        image_erji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCamera.isSessionConnected()) {
                    Intent intent = new Intent(LiveViewActivity.this, Find_Device.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("er_swith", er_swith);
                    if (mDevice != null) {
                        intent.putExtra("DeviceInfo", mDevice);
                    }
                    startActivity(intent);
                } else {
                    GToast.show(LiveViewActivity.this, getString(R.string.find_text_14));
                }
            }
        });

        // Only device type ipcam-304 shows the headset icon.
        if (mCamera.getDeviceType().equals("ipcam-304")) {
            image_erji.setVisibility(View.VISIBLE);
        } else {
            image_erji.setVisibility(View.GONE);
        }
/* 返回监听 */
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requests the main-picture snapshot before finishing.
                backPhoto();
                finish();
            }
        });
        ib_exit_full = (ImageButton) findViewById(R.id.ib_exit_full);
        ib_exit_full.setOnClickListener(this);


        mSoftCodecCurrent = false;

        if (runSoftwareDecode) {
            mSoftCodecCurrent = true;
        }

        button_toolbar_speaker_protrait = (Button) findViewById(R.id.button_speaker);
        // Portrait hold-to-talk. It works like the landscape one, but both press and release act
        // only after a frame has played.
        button_toolbar_speaker_protrait.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                click_View = v;
                LogUtils.i("我按下去了=====3444444444======" + isConnect());
                if (mIsRecording) {
                    GToast.show(LiveViewActivity.this, R.string.please_try_again_after_stop_video_);
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (isPlay) {
                                if (TOLK_SWITCH) {
                                    mIsSpeaking = true;
                                    byte[] data = {1};
                                    mCamera.sendIOCtrl(mSelectedChannel, IOTYPE_USER_IPCAM_SPEAK_REQ, data);
                                    setSpeakerView(mIsSpeaking);
                                    setStatusListening(false);
                                } else if (isConnect()) {
                                    mIsSpeaking = true;
                                    mCamera.stopListening(mSelectedChannel);
                                    mCamera.startSpeaking(mSelectedChannel);
                                    setSpeakerView(mIsSpeaking);
                                    setStatusListening(false);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (isPlay) {
                                mIsSpeaking = false;
                                mCamera.stopSpeaking(mSelectedChannel);
                                if (mIsListening) {
                                    mCamera.startListening(mSelectedChannel, mIsListening);
                                } else {
                                    mCamera.stopListening(mSelectedChannel);
                                }
                                setSpeakerView(mIsSpeaking);
                                setStatusListening(mIsListening);
                            }
                            break;
                    }
                }

                return false;
            }
        });
        button_toolbar_listen = (ImageButton) findViewById(R.id.button_listen);
        button_toolbar_hd = (Button) findViewById(R.id.button_hd);
        button_toolbar_snapshot_protrait = (Button) findViewById(R.id.button_snapshot);
        button_toolbar_recording_protrait = (Button) findViewById(R.id.button_video);
        if (popMenu != null) {
            popMenu.dismiss();
        }
        // Each portrait build sets D and E to middle quality: stream byte 3 is sent and the
        // overlay is shown until the next frame.
        if (mCamera.getTypeGroup().equalsIgnoreCase("D")
                || mCamera.getTypeGroup().equalsIgnoreCase("E")) {
            LogUtils.e("q强制-----竖屏切换普通的清晰度");
            button_toolbar_hd.setText(getString(R.string.popmenu_text2));
            if (mCamera != null) {
                mCamera.sendIOCtrl(mSelectedChannel, 800, AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mSelectedChannel,
                        (byte) 3));
            }
            show_barrier_bed(true);
        } else {
            h.sendEmptyMessage(1);
        }
        // Group A's first live view for this user and camera switches to low quality (byte 5),
        // restarts the show and clears the flag, so it happens only once.
        if (mCamera.getTypeGroup().equalsIgnoreCase("A") && SharedPreUtils.getInstance(this)
                .getFistLive(uid + mCamera.getUID())) {
            if (mCamera != null) {
                mCamera.sendIOCtrl(mSelectedChannel, 800, AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mSelectedChannel, (byte) 5));

                mCamera.stopShow(mSelectedChannel);
                mCamera.startShow(mSelectedChannel, true, mSoftCodecDefault);
                SharedPreUtils.getInstance(this).setFistLive(uid + mCamera.getUID(), false);

            }
        }
/* 视频参数设置为可点击 */
        button_toolbar_listen.setOnClickListener(this);
        button_toolbar_hd.setOnClickListener(this);
        button_toolbar_snapshot_protrait.setOnClickListener(this);
        button_toolbar_recording_protrait.setOnClickListener(this);
        /* 360 */

        myHorScrollView = (MyHorizontalScrollView) findViewById(R.id.horizontalScrollView);
        angle_dialog = (FrameLayout) findViewById(R.id.angle_dialog);
        arcProgressbar1 = (ArcProgressbar) findViewById(R.id.arcProgressbar1);
        // Scrolling the wide video moves the angle indicator.
        MyOnScrollChanged mMyOnScrollChanged = new MyOnScrollChanged() {
            @Override
            public void onScrollChanged(int poss) {
                arcProgressbar1.setProgress(poss);
            }
        };
        myHorScrollView.setOnMyOnScrollChanged(mMyOnScrollChanged);

        if (mCamera.getTypeGroup().equalsIgnoreCase("D") || mCamera.getTypeGroup().equalsIgnoreCase("E")) {
            LogUtils.e("________AAAAAAAAAAAAAAAAAAAAAAA_______");
        } else {
            layout_control.setVisibility(View.GONE);
            angle_dialog.setVisibility(View.VISIBLE);

        }
        // This check decides the final state for every group: the pan panel shows only when is360
        // is set, and the angle indicator otherwise.
        if (is360) {
            layout_control.setVisibility(View.VISIBLE);
            angle_dialog.setVisibility(View.GONE);
        } else {
            layout_control.setVisibility(View.GONE);
            angle_dialog.setVisibility(View.VISIBLE);
        }

        // 1 marks the portrait toolbar.
        isWindowType = 1;
        setStatusListening(mIsListening);
        setStatusRecording(isWindowType, mIsRecording);
        setSpeakerView(mIsSpeaking);

        mSoftMonitor = (IMonitor) findViewById(R.id.softMonitor);
        // 视频播放控件
        mSoftMonitor.setMaxZoom(3.f);
        mSoftMonitor.enableDither(mCamera.mEnableDither);
        mSoftMonitor.attachCamera(mCamera, mSelectedChannel);

        if (myHorScrollView != null) {
            myHorScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    mSoftMonitor.HorizontalScrollTouch(view, event);
                    return false;
                }
            });
        }

        reScaleMonitor();

        setHD();
    }

    /**
     * Loading bar: it shrinks horizontally to nothing around its centre over 30 s, matching the
     * connect timeout. The animation is created once and attached again to each new layout's view.
     */
    private void startLoading() {

        view_loading = findViewById(R.id.view_loading);

        if (animation == null) {
            animation = new ScaleAnimation(1.0f, 0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(30000);
            animation.setRepeatCount(0);
            animation.setFillAfter(true);
            view_loading.setAnimation(animation);
            animation.startNow();
        } else {
            view_loading.setAnimation(animation);
        }
    }

    /**
     * Cancels the shared animation; the next startLoading reattaches the same object.
     */
    private void stopLoading() {

        if (null != animation) {
            animation.cancel();
        }
    }

    /**
     * Asks the device to leave its current mode: it sends 1 (normal) while is_panorama is set and
     * 2 (panorama) otherwise, and the reply updates is_panorama.
     */
    protected void landscape_mode(boolean op) {
        //对new_h265的影响
        LogUtils.e("new_h265", "全景和正常模式切换is_panorama:" + is_panorama);
        if (is_panorama) {
            byte[] data22 = {1};
            mCamera.sendIOCtrl(mDevice.ChannelIndex, IOTYPE_USER_360_BIGIMG_REQ, data22);
        } else {
            byte[] data22 = {2};
            mCamera.sendIOCtrl(mDevice.ChannelIndex, IOTYPE_USER_360_BIGIMG_REQ, data22);
        }

    }

    protected void setCameraHeight(int height) {
        LogUtils.e("------------屏幕高度------------" + height);
        this.height = height;
    }

    /**
     * Sends the mode switch command to the device.
     *
     * @param op true sends mode value 2, false sends mode value 1
     */
    private void set_mode(boolean op) {
        LogUtils.e("new_h265", "全景和正常模式切换op:" + op);
        if (op) {
            byte[] data22 = new byte[1];
            data22[0] = 0x02;
            mCamera.sendIOCtrl(mDevice.ChannelIndex, IOTYPE_USER_360_BIGIMG_REQ, data22);
        } else {
            byte[] data22 = new byte[1];
            data22[0] = 0x01;
            mCamera.sendIOCtrl(mDevice.ChannelIndex, IOTYPE_USER_360_BIGIMG_REQ, data22);
        }
    }

    /**
     * Restyles only the portrait talk button; the landscape button's touch listener sets its own
     * icons.
     */
    private void setSpeakerView(boolean isOpen) {
        // 得到当前屏幕的方向
        Configuration cfg = getResources().getConfiguration();
        if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isOpen) {
                button_toolbar_speaker_protrait.setTextColor(getResources().getColor(R.color.white));
                button_toolbar_speaker_protrait.setText(R.string.hold_to_talk);
                button_toolbar_speaker_protrait.setBackgroundResource(R.mipmap.speaker_on);
            } else {
                button_toolbar_speaker_protrait.setTextColor(getResources().getColor(R.color.telte_blue));
                button_toolbar_speaker_protrait.setText(R.string.hold_to_talk);
                button_toolbar_speaker_protrait.setBackgroundResource(R.mipmap.speaker_off);
            }
        } else if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
    }

    /**
     * Portrait recording look: while recording is on, the sound button stops taking clicks and
     * shows as off.
     */
    private void setRecordingView(boolean isOpen) {
        if (isOpen) {
            button_toolbar_listen.setClickable(false);
            setStatusListening(false);
            button_toolbar_recording_protrait.setTextColor(getResources().getColor(R.color.red));
            button_toolbar_recording_protrait.setText(R.string.stop);
            button_toolbar_recording_protrait.setBackgroundResource(R.mipmap.btn_stop);
        } else {
            button_toolbar_listen.setClickable(true);
            setStatusListening(mIsListening);
            button_toolbar_recording_protrait.setTextColor(getResources().getColor(R.color.view_hui2));
            button_toolbar_recording_protrait.setText(R.string.video);
            button_toolbar_recording_protrait.setBackgroundResource(R.mipmap.video_off);
        }
    }

    private void showMessage() {
    }

    private void reSetCodec() {

        if (!mSoftCodecCurrent && (mHardMonitor != null)) {
            mHardMonitor.resetCodec();
        }
    }

    /**
     * Connection mode label: 0 is p2p, 1 relay, 2 LAN, and anything else none.
     */
    private String getSessionMode(int mode) {
        String result = "";

        if (mode == 0) result = getText(R.string.connmode_p2p).toString();
        else if (mode == 1) result = getText(R.string.connmode_relay).toString();
        else if (mode == 2) result = getText(R.string.connmode_lan).toString();
        else result = getText(R.string.connmode_none).toString();

        return result;
    }

    /**
     * Quality label by threshold: below 30 is bad, below 60 normal, otherwise good, so 45 is
     * normal.
     */
    private String getPerformance(int mode) {

        String result = "";

        if (mode < 30) {
            result = getText(R.string.txtBad).toString();
        } else if (mode < 60) {
            result = getText(R.string.txtNormal).toString();
        } else result = getText(R.string.txtGood).toString();
        return result;

    }

    private static boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Back handling. If landscape was entered from a button, it only rotates back. Otherwise
     * LastAudioMode is set to 1 for listening, 2 for speaking and 0 for neither, with listening
     * winning when both are set, and the ids are returned with RESULT_OK.
     */
    private void quit() {
        if (isCamStatus == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (mCamera != null) {
                if (mIsListening) {
                    mCamera.LastAudioMode = 1;
                } else if (mIsSpeaking) {
                    mCamera.LastAudioMode = 2;
                } else {
                    mCamera.LastAudioMode = 0;
                }
            }
            Bundle extras = new Bundle();
            extras.putString("dev_uuid", mDevUUID);
            extras.putString("dev_uid", mDevUID);
            extras.putString("dev_nickname", mDevice.NickName);
            extras.putInt("camera_channel", mSelectedChannel);
            extras.putInt("OriginallyChannelIndex", OriginallyChannelIndex);
            Intent intent = new Intent();
            intent.putExtras(extras);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 5 and decodes it again. Above 900 * 1024 = 921600
     * pixels it decodes at a quarter of each side, so 1920x1080 (2073600 pixels) becomes 480x270,
     * while 1280x720 (exactly 921600) keeps full size. Any exception returns the input unchanged.
     */
    private Bitmap compressImage(Bitmap image) {
        Bitmap tempBitmap = image;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 5, baos);
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            if ((image.getWidth() * image.getHeight()) > 900 * 1024) {    //压缩图片
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 4;
                tempBitmap = BitmapFactory.decodeStream(isBm, null, opts);
            } else {    //不压缩
                tempBitmap = BitmapFactory.decodeStream(isBm, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempBitmap;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home stops recording and talk; Back first asks for the main-picture snapshot. Both then
        // fall through to the default key handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                hintVideo();
                break;
            case KeyEvent.KEYCODE_BACK:
                backPhoto();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves a snapshot of the current view as the device's main picture.
     */
    private void backPhoto() {
        // Acts only with the channel connected and storage mounted. The file is named after the
        // device UID, so each call replaces the previous picture; mkdir creates only the last
        // folder level.
        if (mCamera != null) {
            if (mCamera.isChannelConnected(mSelectedChannel)) {
                if (isSDCardValid()) {
                    File rootFolder = new File(ConstantGloble.IMAGE_PATH2);
                    if (!rootFolder.exists()) {
                        rootFolder.mkdir();
                    }
                    isMainPhoto = 1;
                    isMainPhotoPath = rootFolder.getAbsoluteFile() + File.separator + mDevice.UID + ".jpg";
                    mCamera.setSnapshot(mContext, mSelectedChannel, isMainPhotoPath);
                }
            }
        }
    }

    /**
     * Free external space in MB, from block count times block size: 76800 blocks of 4096 bytes is
     * 314572800 bytes, or 300 MB, which is exactly at the recording warning limit.
     */
    private long getAvailaleSize() {
        File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (availableBlocks * blockSize) / 1024 / 1024;//单位MB
    }

    /**
     * Frame callback from the camera library's thread. Frames from other cameras or channels and
     * null bitmaps are ignored, yet h message 0 is sent on every call. A size change updates
     * mVideoWidth and mVideoHeight, and the monitor is rescaled. The first frame after a resume
     * sends message 101, and while the overlay shows, message 3 hides it.
     */
    @Override
    public void receiveFrameData(final Camera camera, final int avChannel, final Bitmap bmp) {
        LogUtils.e("-------receiveFrameData----图像数据返回--------" +mCamera.getTypeGroup()+"_________"+isPortrait);
        if (mCamera == camera && avChannel == mSelectedChannel && bmp != null) {
            if (bmp.getWidth() != mVideoWidth || bmp.getHeight() != mVideoHeight) {
                mVideoWidth = bmp.getWidth();
                mVideoHeight = bmp.getHeight();
                if (mVideoHeight < 1000 && mVideoWidth < 700) {
                    handler.obtainMessage(1701).sendToTarget();
                } else {
                    handler.obtainMessage(1700).sendToTarget();
                }
            }
            reScaleMonitor();
            if (isFirstPlay) {
                h.sendEmptyMessage(101);
            }
            if (!isPlay) {
                isPlay = true;
            }
            if (show_dang) {
                h.sendEmptyMessage(3);
            }
            if (bmp != null) {
                // A new frame height, for example 720 changing to 1080, sends h message 1 to
                // rename the quality level.
                if (!(sharpness == bmp.getHeight())) {
                    sharpness = bmp.getHeight();
                    h.sendEmptyMessage(1);
                }
            }
        }
        h.sendEmptyMessage(0);
    }

    @Override
    public void receiveFrameInfo(final Camera camera, final int avChannel, final long bitRate, final int frameRate, final int onlineNm, final int frameCount, final int incompleteFrameCount) {
        // Stores the stats for the selected channel only and asks handler to show the bit rate.
        if (mCamera != camera || avChannel != mSelectedChannel) return;
        mVideoFPS = frameRate;
        mVideoBPS = bitRate;
        mOnlineNm = onlineNm;
        mFrameCount = frameCount;
        mIncompleteFrameCount = incompleteFrameCount;

        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);

        Message msg = handler.obtainMessage();
        msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveChannelInfo(final Camera camera, final int avChannel, final int resultCode) {
        LogUtils.i("999---receiveChannelInfo---avChannel:" + avChannel);
        LogUtils.i("999---receiveChannelInfo---resultCode:" + resultCode);

        // The channel result code becomes msg.what, so it reaches handler's status cases 1 to 8
        // directly.
        if (mCamera != camera || avChannel != mSelectedChannel) return;
        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);

        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveSessionInfo(final Camera camera, final int resultCode) {
        LogUtils.i("999---receiveSessionInfo---avChannel:" + resultCode);

        // The session result code goes to the same status cases, with no avChannel in the bundle.
        if (mCamera != camera) return;
        Bundle bundle = new Bundle();

        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(final Camera camera, final int avChannel, final int avIOCtrlMsgType, final byte[] data) {
        LogUtils.i("999---receiveIOCtrlData---avChannel:" + avChannel);
        LogUtils.i("999---receiveIOCtrlData---avChannel:" + avIOCtrlMsgType);
        LogUtils.e("-------receiveIOCtrlData----图像数据返回122222--------" + data);
        // The IO type becomes msg.what and the payload travels as the data extra.
        if (mCamera != camera) return;
        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);
        bundle.putByteArray("data", data);

        Message msg = handler.obtainMessage();
        msg.what = avIOCtrlMsgType;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Reconnect button. It stops talk, sound, show and channel and disconnects, then connects
     * again, restarts the channel and the show, and repeats the info requests. Sound restarts only
     * if the user had it on.
     */
    private void refresh_connet() {
        if (mCamera != null) {
            mCamera.stopSpeaking(mSelectedChannel);
            mCamera.stopListening(mSelectedChannel);
            mCamera.stopShow(mSelectedChannel);
            mCamera.stop(mSelectedChannel);
            mCamera.disconnect();

            mCamera.connect(mDevUID);
            mCamera.start(mSelectedChannel, mDevice.View_Account, mDevice.View_Password);
            mCamera.startShow(mSelectedChannel, true, mSoftCodecDefault);

            mCamera.sendIOCtrl(mSelectedChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
            mCamera.sendIOCtrl(mSelectedChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
            mCamera.sendIOCtrl(mSelectedChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());

            if (mIsListening) {
                mCamera.startListening(mSelectedChannel, mIsRecording);
            }
        }
        show_barrier_bed(true);
    }

    /**
     * Snapshot callback update UI
     */
    private void show_Snapshot() {
        // Saves a FileData row of type 3 for the snapshot, shows its thumbnail and hides it three
        // seconds later. Any pending hide task is cancelled and a new one scheduled, because a
        // TimerTask cannot be scheduled twice, so the latest snapshot gets the full three seconds.
        // Clearing snapshot_file makes a repeated scan message do nothing.
        if (snapshot_file != null) {
            try {
                fileData_shot = new FileData(TimeUtils.getTime(),
                        3, uid,
                        snapshot_file, name,
                        TimeUtils.getTimeFileName(),
                        TimeUtils.getNowTime(), mDevice.UID);
                BaseApplication.getDbUtils().save(fileData_shot);
            } catch (DbException e) {
                e.printStackTrace();
            }

            File fileName = new File(snapshot_file);
            if (fileName != null) {
                frameLayout_shot.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file:///" + fileName.getPath(), image_shot);
            }
            if (mTimerTask_shot == null) {
                mTimerTask_shot = new TimerTask() {
                    public void run() {
                        frameLayout_shot.post(new Runnable() {
                            public void run() {
                                frameLayout_shot.setVisibility(View.GONE);
                            }
                        });
                    }
                };
                timer_Snapshot.schedule(mTimerTask_shot, 3000L);
            } else {
                mTimerTask_shot.cancel();
                mTimerTask_shot = new TimerTask() {
                    public void run() {
                        frameLayout_shot.post(new Runnable() {
                            public void run() {
                                frameLayout_shot.setVisibility(View.GONE);
                            }
                        });
                    }
                };
                timer_Snapshot.schedule(mTimerTask_shot, 3000L);
            }
            snapshot_file = null;
        }
    }

    /**
     * ViewSwitcher factory that supplies a plain TextView.
     */
    @Override
    public View makeView() {
        return new TextView(this);
    }

    @Override
    public void OnClick() {
        // Tapping the video toggles the title and the toolbar. Hiding also hides the left and
        // right pan buttons; showing restores the pan buttons for D and E only while is360 is set.
        if (isShowToolBar) {
            isShowToolBar = false;
            mIsShowActionBar = false;
            if (toolbar_layout != null) {
                toolbar_layout.setVisibility(View.GONE);
            }
            layout_title.setVisibility(View.GONE);
            btn_lift.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
        } else {
            isShowToolBar = true;
            mIsShowActionBar = true;
            if (toolbar_layout != null) {
                toolbar_layout.setVisibility(View.VISIBLE);
            }
            layout_title.setVisibility(View.VISIBLE);
            if (mCamera.getTypeGroup().equalsIgnoreCase("D") || mCamera.getTypeGroup().equalsIgnoreCase("E")) {
                if (is360) {
                    btn_right.setVisibility(View.VISIBLE);
                    btn_middle.setVisibility(View.VISIBLE);
                    btn_lift.setVisibility(View.VISIBLE);
                } else {
                    btn_right.setVisibility(View.GONE);
                    btn_middle.setVisibility(View.GONE);
                    btn_lift.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Generic talk touch: press starts speaking and stops sound; release stops speaking and
     * restarts listening.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) { // OnTouchListener
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (mCamera != null) {
                    mCamera.startSpeaking(mSelectedChannel);
                    mCamera.stopListening(mSelectedChannel);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP: {
                if (mCamera != null) {
                    mCamera.stopSpeaking(mSelectedChannel);
                    mCamera.startListening(mSelectedChannel, mIsRecording);
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return false;
    }

    @Override
    public void OnSnapshotComplete() {
        // A main-picture snapshot is only media-scanned. Any other completion scans mPhotoFilePath
        // and then asks handler to show the thumbnail. show_Snapshot acts only while snapshot_file
        // is set, so background snapshots taken for recording add no thumbnail once it has been
        // cleared.
        if (isMainPhoto == 1) {
            MediaScannerConnection.scanFile(LiveViewActivity.this, new String[]{isMainPhotoPath.toString()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    LogUtils.i("ExternalStorage", "fanh拍照返回的path：" + path);
                    LogUtils.i("ExternalStorage", "fanhu拍照返回的uri=" + uri);
                }
            });
            isMainPhoto = 0;
        } else {
            MediaScannerConnection.scanFile(LiveViewActivity.this, new String[]{mPhotoFilePath.toString()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    LogUtils.i("ExternalStorage", "拍照返回的path：" + path);
                    LogUtils.i("ExternalStorage", "拍照返回的uri=" + uri);
                    Message msg = handler.obtainMessage();
                    msg.what = STS_SNAPSHOT_SCANED;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    public void snapshot() {
        // Requires a played frame and allows one snapshot per second. The file goes to
        // IMAGE_PATH/UID/<time folder>/<time name>, with each folder created in order because
        // mkdir makes only one level.
        if (is_can_snapshot && isPlay) {
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    is_can_snapshot = true;
                }
            }, 1000L);
            is_can_snapshot = false;
            if (mCamera != null && mCamera.isChannelConnected(mSelectedChannel)) {
                if (isSDCardValid()) {
                    File rootFolder = new File(ConstantGloble.IMAGE_PATH);
                    File rootFolderUID = new File(ConstantGloble.IMAGE_PATH + File.separator + mDevUID);
                    File targetFolder = new File(rootFolderUID.getAbsolutePath() + File.separator + TimeUtils.getTimeFileName());
                    if (!rootFolder.exists()) {
                        rootFolder.mkdir();
                    }
                    if (!rootFolderUID.exists()) {
                        rootFolderUID.mkdir();
                    }
                    if (!targetFolder.exists()) {
                        targetFolder.mkdir();
                    }
                    String file = targetFolder.getAbsoluteFile() + "/" + TimeUtils.getFileImageNameTime();
                    snapshot_file = file;
                    mPhotoFilePath = file;
                    if (mCamera != null) {
                        LogUtils.e("mCamera.setSnapshot---mSelectedChannel:" + mSelectedChannel);
                        LogUtils.e("mCamera.setSnapshot---file:" + file);
                        mCamera.setSnapshot(mContext, mSelectedChannel, file);
                        LogUtils.e("mCamera.setSnapshot---name:" + name);
                    }
                } else {
                    GToast.show(this, R.string.tips_no_sdcard);
                }
            } else {
                GToast.show(this, R.string.device_not_connect_);
            }
        }
    }



	/**
	 * Sizes the soft monitor from the last frame size, first moving itself to the UI thread if
	 * needed. Nothing happens until both sizes are known.
	 */
	private void reScaleMonitor() {
		if (mVideoHeight == 0 || mVideoWidth == 0) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					reScaleMonitor();
				}
			});
			return;
		}

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		final int screenWidth = size.x;
		final int screenHeight = size.y;

		final SurfaceView surfaceView = (SurfaceView) mSoftMonitor;
		if (surfaceView != null) {
			// Pre-sizing based on the current layout width: a width wider than the screen is
			// fitted to the width, otherwise the height is fitted. For a 1280x720 video on a
			// 1920-high screen, the height path gives a width of 1280 * 1920 / 720 = 3413. The
			// runnable below replaces these params.
			if (surfaceView.getLayoutParams().width > screenWidth) {
				mFrameMode = FrameMode.LANDSCAPE_COL_MAJOR;
				surfaceView.getLayoutParams().width = screenWidth;
				surfaceView.getLayoutParams().height = (int) ((float) (mVideoHeight
						* screenWidth) / mVideoWidth);
			} else {
				mFrameMode = FrameMode.LANDSCAPE_ROW_MAJOR;
				surfaceView.getLayoutParams().height = screenHeight;
				surfaceView.getLayoutParams().width = (int) ((float) (mVideoWidth
						* screenHeight) / mVideoHeight);

				int mwidth = surfaceView.getLayoutParams().width;
			}
			mMiniVideoHeight = surfaceView.getLayoutParams().height;
			mMiniVideoWidth = surfaceView.getLayoutParams().width;

			// This already runs on the UI thread, so runOnUiThread executes the runnable at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Configuration cfg = getResources().getConfiguration();
					if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
						surfaceView.measure(
								View.MeasureSpec.getSize(View.MeasureSpec.EXACTLY),
								View.MeasureSpec.getSize(View.MeasureSpec.EXACTLY));

						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.FILL_PARENT,
								FrameLayout.LayoutParams.FILL_PARENT);
						// Portrait keeps the container height and scales the width: height 600
						// with a 1920x1080 video gives 600 / 1080 * 1920 = 1066.7, rounded up to
						// 1067. If that width fits view_width, the angle indicator is hidden; a
						// wider video scrolls and shows either the pan panel or the indicator,
						// depending on is360.
						double num = height / ((double) mVideoHeight);
						double bigWidth = ((double) mVideoWidth) * num;
						width = (int) Math.ceil(bigWidth);
						if(view_width >=width ){
							if (angle_dialog != null) {
								angle_dialog.setVisibility(View.GONE);
							}
						}else {
							if (is360) {
								if (layout_control != null) {
									layout_control.setVisibility(View.VISIBLE);
								}
								if (angle_dialog != null) {
									angle_dialog.setVisibility(View.GONE);
								}
							} else {
								if (layout_control != null) {
									layout_control.setVisibility(View.GONE);
								}
								if (angle_dialog != null) {
									angle_dialog.setVisibility(View.VISIBLE);
								}
							}
						}

						myHorScrollView.setImageWidth(width);
						params.width = width;
						params.height = height;
						surfaceView.setLayoutParams(params);
						surfaceView.getHolder().setFixedSize(params.width,
								params.height);
					} else if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						WindowManager wm = getWindowManager();
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.FILL_PARENT);
						int mwidth = wm.getDefaultDisplay().getWidth();
						int mheight = wm.getDefaultDisplay().getHeight();
						// Groups D and E fit the screen width; C takes its width from
						// landscapeWidth and its height from the screen width; all others fit
						// the screen height and are centered.
						if (mCamera.getTypeGroup().equalsIgnoreCase("D") || mCamera.getTypeGroup().equalsIgnoreCase("E")) {
							// A 1280x720 video on a 1920-wide screen gets height 720 * 1920 / 1280
							// = 1080.
							params.width = mwidth;
							params.height = (int) ((float) (mVideoHeight * mwidth) / mVideoWidth);
							params.gravity = Gravity.CENTER_VERTICAL;
						}else if (mCamera.getTypeGroup().equalsIgnoreCase("C")) {
							// A 1920x1080 video on a 1920-wide screen gets height 1080 / (1920 /
							// 1920) = 1080, with the width taken from landscapeWidth.
							params.width = landscapeWidth;
							params.height = (int) (mVideoHeight / (float)(mVideoWidth / (float) mwidth));
							params.gravity = Gravity.CENTER_VERTICAL;
						} else {
							// A 1280x720 video on a 1080-high screen gets width 1280 * 1080 / 720
							// = 1920.
							params.width = (int) ((float) (mVideoWidth * mheight) / mVideoHeight);
							params.height = mheight;
							params.gravity = Gravity.CENTER;
						}

						surfaceView.setLayoutParams(params);
						surfaceView.getHolder().setFixedSize(params.width,
								params.height);
					}
				}
			});

		}
	}

	// 会话和当前通道是否都已连接
	private boolean getContentStaus() {
		LogUtils.i(mCamera.isSessionConnected()  + "-----" +  mCamera.isChannelConnected(mSelectedChannel) + "-------mSelectedChannel=" + mSelectedChannel + "--------mCamera=" + mCamera);
		// True only when mCamera exists and both the session and the selected channel are
		// connected.
		if (mCamera != null && mCamera.isSessionConnected() && mCamera.isChannelConnected(mSelectedChannel) ) {
			return true;
		}else {
			return false;
		}


	}

	private void setSharpness(int mode) {
		if (mCamera.getTypeGroup().equalsIgnoreCase("B") || !mCamera.getTypeGroup().equalsIgnoreCase("C")) {
		}
	}

	// 横屏说话
	private void speaker_land() {
		// Starts talk in landscape when isConnect() allows, muting sound while talking.
		if (isConnect()) {
			mIsSpeaking = true;
			mCamera.stopListening(mSelectedChannel);
			mCamera.startSpeaking(mSelectedChannel);
			setSpeakerView(mIsSpeaking);
			setStatusListening(false);
		}
	}

	// 判断是否已连接，未连接时重新连接并返回false
	private boolean isConnect() {
		// Returns false only when mCamera exists and both session and channel are down; in that
		// case it starts a reconnect with the same requests as init. In every other case,
		// including a null mCamera, it returns true.
		boolean isConnect = false;
		if ((mCamera != null && !mCamera.isSessionConnected() && !mCamera.isChannelConnected(mSelectedChannel))) {
			isConnect = false;
			mCamera.connect(mDevUID);
			mCamera.start(mSelectedChannel, mDevice.View_Account, mDevice.View_Password);
			mCamera.sendIOCtrl(mSelectedChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ,
					AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
			// 获取设备信息
			mCamera.sendIOCtrl(mSelectedChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ,
					AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
			mCamera.sendIOCtrl(mSelectedChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ,
					AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
		} else {
			isConnect = true;
		}
		return isConnect;
	}

	// 说话
	private void speaker() {
		// Starts talk locally after a talk reply; refused with a toast while recording.
		if (mIsRecording) {
			LogUtils.e(mIsSpeaking + "****说话返回----2");
			GToast.show(this, R.string.please_try_again_after_stop_video_);
		} else {
			if(isConnect()) {
				LogUtils.e(mIsSpeaking + "****说话返回----3");
				mIsSpeaking = true;
				mCamera.stopListening(mSelectedChannel);
				mCamera.startSpeaking(mSelectedChannel);
				setSpeakerView(mIsSpeaking);
				setStatusListening(false);
			}
		}
	}

	// Button点击事件
	@Override
	public void onClick(View v) {
		// Handles the portrait buttons and the title actions.
		switch (v.getId()) {
			// 设置
			case R.id.ib_title_right2:

				// Opens Acty_Set_Sound with the device's ids, account and status.
				Bundle bundle1 = new Bundle();
				bundle1.putString("dev_uid", mDevice.UID);
				bundle1.putString("dev_uuid", mDevice.UUID);
				bundle1.putString("dev_nickname", mDevice.NickName);
				bundle1.putString("conn_status", mDevice.Status);
				bundle1.putString("view_acc", mDevice.View_Account);
				bundle1.putString("view_pwd", mDevice.View_Password);
				bundle1.putInt("camera_channel", mSelectedChannel);
				bundle1.putSerializable("DeviceInfo", mDevice);
				// 跳转至设置页面
				Intent intent1 = new Intent();
				intent1.putExtras(bundle1);
				intent1.setClass(this, Acty_Set_Sound.class);
				startActivity(intent1);
				break;
			case R.id.ib_exit_full: {
				// Entering landscape from this button sets isCamStatus to 1, so back returns to
				// portrait.
				isCamStatus = 1;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			}
			case R.id.button_hd:{
				 if (mDevice.is_admin) {
					popMenu.showAsDropDown(v);
					 reSetCodec();
				} else {
					GToast.show(this, getString(R.string.popmenu_text0));
				}
				break;
			}
			//返回
			case R.id.bar_btn: {
				quit();
				break;
			}
			// 照相
			case R.id.button_snapshot:{
				LogUtils.e("---竖屏照相");
				if (!isConnect()) {
					LogUtils.e("---isConnect------false--竖屏照相失败");
					return;
				}
				snapshot();
			}
				break;
			// 对讲
			case R.id.button_speaker: {
				// Talk request with byte 1; the reply in handler decides what happens next.
				byte[] data = new byte[1];
				data[0] = (byte) 1;// PushOn
				mCamera.sendIOCtrl(mSelectedChannel, IOTYPE_USER_IPCAM_SPEAK_REQ, data);
			}
			break;
			// 录像
			case R.id.button_video:
				// Portrait recording works like the landscape one, but a second press stops
				// recording directly, and a refused codec only re-enables the controls before
				// returning.
				if (getContentStaus()) {
					if(mIsSpeaking) {
						GToast.show(this, R.string.please_try_again_after_stop_talk_);
						return;
					}

					if(mIsRecording) {
						button_toolbar_speaker_protrait.setEnabled(true);
						button_toolbar_snapshot_protrait.setEnabled(true);
						button_toolbar_listen.setEnabled(true);
						button_toolbar_hd.setEnabled(true);
						button_mode.setEnabled(true);

						LogUtils.e("new_h265","oooooooooooo----mIsRecording2:"+mIsRecording);
						stopVideo();
					} else {
						if (getAvailaleSize() <= 300) {
							Toast.makeText(mContext, R.string.recording_tips_size, Toast.LENGTH_SHORT).show();
						}
						LogUtils.e("new_h265","oooooooooooo----isPlay:"+isPlay);
						if (isPlay) {
							if (mCamera.codec_ID_for_recording==78 || mCamera.codec_ID_for_recording==80) {
							} else {
								button_toolbar_speaker_protrait.setClickable(true);
								button_toolbar_snapshot_protrait.setEnabled(true);
								button_toolbar_listen.setClickable(true);
								button_toolbar_hd.setEnabled(true);

								Toast.makeText(mContext, R.string.recording_tips_format, Toast.LENGTH_SHORT).show();
								return;
							}

							mIsRecording = true;
							setStatusListening(false);
							mCamera.startListening(mSelectedChannel, false);
							mCamera.stopSpeaking(mSelectedChannel);
							setRecordingView(mIsRecording);

							LogUtils.e("new_h265","oooooooooooo-Environment:"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/Record/"+mDevUID);

							if (mCamera.getTypeGroup().equalsIgnoreCase("B") || mCamera.getTypeGroup().equalsIgnoreCase("C")) {
								getBg_Image();
								h.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (mCamera.startRecording(LiveViewActivity.this, mSelectedChannel, true)==true) {
											LogUtils.e("new_h265","oooooooooooo----mIsRecording2:"+mIsRecording);

											button_toolbar_speaker_protrait.setEnabled(false);
											button_toolbar_listen.setEnabled(false);
											button_toolbar_hd.setEnabled(false);
											button_toolbar_snapshot_protrait.setEnabled(false);
											startVideo();
										} else {
											mIsRecording = false;
											setRecordingView(mIsRecording);
											button_toolbar_speaker_protrait.setEnabled(true);
											button_toolbar_snapshot_protrait.setEnabled(true);
											button_toolbar_listen.setEnabled(true);
											button_toolbar_hd.setEnabled(true);

										}
									}
									}, 200);

							} else {
								// The loading dialog is shown and hidden through h messages 10 and
								// 11.
								h.sendEmptyMessage(10);

								Bg_Image=null;
								h.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (mCamera.startRecording(LiveViewActivity.this, mSelectedChannel, true)) {
												LogUtils.e("new_h265","oooooooooooo----mIsRecording2:"+mIsRecording);
												button_mode.setEnabled(false);
												button_toolbar_speaker_protrait.setEnabled(false);
												button_toolbar_listen.setEnabled(false);
												button_toolbar_hd.setEnabled(false);
												button_toolbar_snapshot_protrait.setEnabled(false);
												h.sendEmptyMessage(11);
												LogUtils.e("new_h265", "lodingDialog.dismiss()");
												startVideo();
											}else{
												mIsRecording = false;
												setRecordingView(mIsRecording);
												if (lodingDialog != null) {
													lodingDialog.dismiss();
													}
												button_mode.setEnabled(true);
												h.sendEmptyMessage(11);
												button_toolbar_speaker_protrait.setEnabled(true);
												button_toolbar_snapshot_protrait.setEnabled(true);
												button_toolbar_listen.setEnabled(true);
												button_toolbar_hd.setEnabled(true);
											}
										}
									}, 1000);
							}
						}
					}
				} else {
					GToast.show(this, R.string.device_not_connect_2);
				}
			break;
			// 声音
			case R.id.button_listen:
				// Turning sound on also refreshes the recording and talk button looks from
				// mIsRecording.
				if (isConnect()) {
					if (mIsListening) {
						mCamera.stopListening(mSelectedChannel);
						LogUtils.i("--竖屏-----------关闭声音--" + mIsRecording);
						mIsListening = false;
					} else {
						mIsListening = true;
						LogUtils.i("--竖屏-----------开启声音" + mIsRecording);
						mCamera.startListening(mSelectedChannel, mIsListening);
						setRecordingView(mIsRecording);
						setSpeakerView(mIsRecording);
					}
					setStatusListening(mIsListening);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Disable or re-enable whichever talk buttons the current layout has.
	 */
	private void speak_no() {
		if (button_toolbar_speaker_protrait != null) {
			button_toolbar_speaker_protrait.setEnabled(false);
		}
		if (button_toolbar_speaker != null) {
			button_toolbar_speaker.setEnabled(false);
		}
	}

	private void speak_yes() {
		if (button_toolbar_speaker_protrait != null) {
			button_toolbar_speaker_protrait.setEnabled(true);
			button_toolbar_speaker_protrait.setBackgroundResource(R.mipmap.speaker_off);
		}
		if (button_toolbar_speaker != null) {
			button_toolbar_speaker.setEnabled(true);
		}
	}

	/**
	 * Starts the elapsed-time display from zero and stops recording through stopVideo once
	 * MAX_VIDEO_TIME is passed.
	 */
	private void startVideo() {
		chronometer.setVisibility(View.VISIBLE);
		chronometer.setBase(SystemClock.elapsedRealtime());// 设置开始时间
		chronometer.setFormat(getString(R.string.recorded_s));
		chronometer.start();

		chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if (SystemClock.elapsedRealtime() - chronometer.getBase() > ConstantGloble.MAX_VIDEO_TIME) {
					recordingTime = 0;
					stopVideo();
				} else {
					recordingTime = SystemClock.elapsedRealtime() - chronometer.getBase();
				}
			}
		});
		GToast.show(this, R.string.the_video_to_start_);
	}

	/**
	 * Ends recording: sound goes back to the user's choice, the UI is reset, and the path returned
	 * by stopRecording decides the result. A null path shows recording_fail; otherwise a FileData
	 * row of type 2 is saved.
	 */
	private void stopVideo() {
		if (mIsListening) {
			mCamera.startListening(mSelectedChannel, mIsListening);
		} else {
			mCamera.stopListening(mSelectedChannel);
		}
		mIsRecording = false;
		setRecordingView(mIsRecording);
		setStatusListening(mIsListening);
		mCamera.stopSpeaking(mSelectedChannel);
		final String myPath=mCamera.stopRecording();
		chronometer.stop();
		recordingTime = 0;
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.setVisibility(View.INVISIBLE);
		if (myPath == null) {
			GToast.show(this, R.string.recording_fail);
		} else {
			GToast.show(this, R.string.the_video_has_been_saved_);

			try {
				List<FileData> fileDatas;
				// TimeUtils.getTime() serves as the row's database id.
				final int did = TimeUtils.getTime(); // datebase_id
				String admin_name = mDevice.NickName;
				FileData fileData = new FileData(did,
						2, // fileType
						uid, // user_id
						myPath, name,
						TimeUtils.getTimeFileName(), // path_name
						TimeUtils.getNowTime(), // path_time
						mDevice.UID // dev_uid
				);
				// Video subtype from the file extension: 1 for .mp4, 2 for .h265; any other path
				// keeps the default.
				if (myPath.contains(".mp4")) {
					fileData.setFileType_video(1);
				}else if (myPath.contains(".h265")) {
					fileData.setFileType_video(2);
				}

				if (Bg_Image != null) {
					fileData.setH265_image_path(Bg_Image);
				}

				LogUtils.e("new_h265", "开始存储视频-myPath:"+myPath);
				LogUtils.e("new_h265", "开始存储视频-getFileType_video:"+fileData.getFileType_video());
				LogUtils.e("new_h265", "开始存储视频-fileDatas:"+fileData.getPath());

				LogUtils.i(fileData.getFileType()+"-:-开始存储视频--path:" + fileData.getPath());

				BaseApplication.getDbUtils().save(fileData);
				// Reads back every row for this user, only to log them.
				fileDatas = BaseApplication.getDbUtils().selector(FileData.class).where("user_id", "=", String.valueOf(uid)).findAll();
				LogUtils.i("**fileDatas***********************************************:"+fileDatas.size());
				for (int i = 0; i < fileDatas.size(); i++) {
					LogUtils.i(fileDatas.get(i).getFileType()+"**fileDatas**" + fileDatas.get(i).getPath());
					LogUtils.e("new_h265", "for-fileDatas:"+fileDatas.get(i).getPath());
				}
			} catch (DbException e) {
				LogUtils.e("new_h265", "开始存储视频----出错**"+myPath);
				LogUtils.i("开始存储视频----出错**" );
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pan command 0x1001 (4097). Direction 0 means stop and 1 to 3 are sent as they are; 4 is sent
	 * as 6, the same byte the right 360 button uses. Any other direction leaves the byte at 0,
	 * which is a stop.
	 */
	protected void setDeviceDirection(int Direction) {
		short btSvrCmdID = 0x1001;
		byte[] bTParamData = new byte[1];
		switch (Direction) {
			case 0:
				bTParamData[0] = 0x00;
				break;
			case 1:
				bTParamData[0] = 0x01;
				break;
			case 2:
				bTParamData[0] = 0x02;
				break;
			case 3:
				bTParamData[0] = 0x03;
				break;
			case 4:
				bTParamData[0] = 0x06;
				break;
		}
		sendMsg(btSvrCmdID, bTParamData);
	}
	/**
	 * Sends only when a camera was found.
	 */
	private void sendMsg(int msSvrCmdID,byte[] btParamData){
		LogUtils.e("*********************设置摄像头方向*********************");
		if (mCamera != null)
			mCamera.sendIOCtrl(mSelectedChannel, msSvrCmdID, btParamData);
	}

	@Override
	public void monitorIsReady() {

	}

	@Override
	public void zoomSurface(float scale) {

	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera arg0, int arg1, byte[] arg2, int arg3, int arg4, byte[] arg5,
											  boolean arg6, int arg7) {
		// Hardware decode path: only a MediaCodecMonitor reports the frame size, and a change in
		// size rescales the monitor.
		if (mHardMonitor != null && mHardMonitor.getClass().equals(MediaCodecMonitor.class)) {
			if (mVideoWidth != ((MediaCodecMonitor) mHardMonitor).getVideoWidth()
					|| mVideoHeight != ((MediaCodecMonitor) mHardMonitor).getVideoHeight()) {
				mVideoWidth = ((MediaCodecMonitor) mHardMonitor).getVideoWidth();
				mVideoHeight = ((MediaCodecMonitor) mHardMonitor).getVideoHeight();
				reScaleMonitor();
			}
		}
	}

	@Override
	public void Unavailable() {
	}

	/**
	 * First update check, tagged httpTag[0], sending token, uid and did.
	 */
	private void updating_Version(String did) {
		HashMap<String, Object> data = new HashMap<>();
		data.put("token", BaseApplication.getInstance().getToken());
		data.put("uid", BaseApplication.getInstance().getUid());
		data.put("did", did);
		//检查更新
		httpResquest(httpTag[0], "https://cloud.example/v1/device/checkupdate", data);
	}

	/**
	 * Upgrade progress poll, tagged httpTag[1]; Mytask calls it every 8 ticks.
	 */
	private void setup_updating_Version() {
		isNeedLoadPressdialog = false;
		error_show = false;
		HashMap<String, Object> data = new HashMap<>();
		data.put("token", BaseApplication.getInstance().getToken());
		data.put("uid", BaseApplication.getInstance().getUid());
		data.put("did", dev_did);
		//检查更新
		httpResquest(httpTag[1], "https://cloud.example/v1/device/checkupdate", data);
	}

	/**
	 * Handles update replies by tag; null results, including those dropped by filterNull, are
	 * ignored. Tag 0 with code 200 and new_version 1 opens the forced or the optional dialog,
	 * unless today's date is already stored for dev_did. Tag 1 with new_version 0 means the
	 * upgrade has finished: progress goes to 100, the result is 2002, and the dialog and activity
	 * close 2.5 s later. Tag 2 counts non-200 replies.
	 */
	protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
		isNeedLoadPressdialog = true;
		if (result == null) return;
		HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
		LogUtils.i(this, "result：" + result);
		if (httpTag[0].equals(tag)) {
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
				HashMap<String, Object> getData = (HashMap<String, Object>) result.get("data");
				// is_must_update:是否必须升级
				int is_must_update = 0;
				// A missing or non-numeric is_must_update stays 0, which means the update is
				// optional.
				try {
					is_must_update = Integer.valueOf(
							String.valueOf(getData.get("is_must_update")));
				} catch (Exception e) {
				}
				int new_version=Integer.valueOf(String.valueOf(getData.get("new_version")));
				// Dates are compared as yyyy-MM-dd strings, so the prompt comes back the next day.
				if(!getNow_Date().equals(SharedPreUtils.getInstance(this).getUpData_Date(dev_did))){
				try {
					if (new_version == 1) {
						LogUtils.i("--新版本升级");
						//强制升级
						if (is_must_update == 1) {
							dialog_must();
						} else {
							dialog();
						}
					} else {
						LogUtils.i("--没新版本升级");
					}
				} catch (Exception e) {
				}
				}
			}
		} else if (httpTag[1].equals(tag)) {
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
				HashMap<String, Object> getData = (HashMap<String, Object>) result.get("data");

				int new_version = Integer.valueOf(String.valueOf(getData.get("new_version")));
				if (new_version== 0) {
					check_progressBoolean=false;
					mDialog.setProgress(100);
					LogUtils.e("升级成功******");
					setResult(2002);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mDialog.dismiss();
							finish();
						}
					}, 2500);
				}
			}

		} else if (httpTag[2].equals(tag)) {
			if (Integer.parseInt(getStatus.get("_code").toString()) != 200) {
				error_setup++;
				if (error_setup > 5) {
				}

			}
		}
	}

	/**
	 * POSTs params as a JSON body through a Volley queue that is created on first use. Replies are
	 * parsed into a map, filtered and passed to getHttpResultForTag; errors set currentErrorCode
	 * according to their class and then call httpError.
	 */
	public void httpResquest(final String tag, String url,
							 final HashMap<String, Object> params) {
		if (mVolley == null)
			mVolley = Volley.newRequestQueue(getApplication());

		LogUtils.i("RequestURL：", url);
		// only the keys are logged, the values hold the token
		LogUtils.i("params:" + params.keySet());
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					LogUtils.i("onResponse：" + response.toString());
					HashMap<String, Object> map = (HashMap<String, Object>) JSONUtils.parseJsonResponse(response.toString());
					getHttpResultForTag(tag, filterNull(map));
				} catch (JSONException e) {
					LogUtils.i("", "response is not a jsonobject  error:", e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.i("onErrorResponse：" + error.toString());
				if (error instanceof TimeoutError) {
					currentErrorCode = 1;
				} else if (error instanceof NetworkError) {
					currentErrorCode = 2;
				} else if (error instanceof NoConnectionError) {
					currentErrorCode = 3;
				} else if (error instanceof ParseError) {
					currentErrorCode = 4;
				} else if (error instanceof ServerError) {
					currentErrorCode = 5;
				} else if (error instanceof AuthFailureError) {
					currentErrorCode = 6;
				}
				filterHttp(currentErrorCode);
				httpError(tag);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<>();
				map.put("Accept", "application/json");
				map.put("Content-Type", "application/json; charset=UTF-8");
				return map;
			}
		};
		// 20 s timeout, one retry and backoff 1.0, so the retry waits 20000 + 20000 * 1.0 = 40000
		// ms.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// The tag lets cancelHttpByTag drop pending requests.
		request.setTag(tag);
		mVolley.add(request);
	}

	/**
	 * Joins the entries as key=value pairs separated by & and drops the trailing &, so {a=1, b=2}
	 * gives a=1&b=2, in HashMap iteration order.
	 */
	private String getUriParams(HashMap<String, Object> params) {
		StringBuilder sb = null;
		if (params != null) {
			sb = new StringBuilder();
			Iterator<Map.Entry<String, Object>> mapite = params.entrySet()
					.iterator();
			while (mapite.hasNext()) {
				Map.Entry<String, Object> entry = mapite.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				sb.append(key + "=" + value + "&");
			}
		}
		int index = sb.length() - 1;
		return sb.substring(0, index);
	}

	private void filterHttp(int errorCode) {
		switch (errorCode) {
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				break;
			case 6:
				break;
		}
	}

	// a result whose "_status" has no "_code" is dropped
	private HashMap<String, Object> filterNull(HashMap<String, Object> map) {
		if (map != null && map.get("_status") != null) {
			HashMap<String, Object> statusMap = (HashMap<String, Object>) map.get("_status");
			if (statusMap == null || statusMap.get("_code") == null) {
				map = null;
			}
		}
		return map;
	}

	/**
	 * Empty hook called after every request error.
	 */
	protected void httpError(String tag) {

	}

	protected synchronized void cancelHttpByTag(String tag) {
		if (mVolley != null)
			mVolley.cancelAll(tag);
	}

	/**
	 * Cancels each tag; the queue must already have been created by an earlier request.
	 */
	protected synchronized void cancelAllHttpByTag(String[] httpTag) {
		for (int i = 0, length = httpTag.length; i < length; i++) {
			String s = httpTag[i];
			mVolley.cancelAll(s);
		}
	}

	/**
	 * Today's local date as yyyy-MM-dd, used as the once-a-day key for update prompts.
	 */
	private String getNow_Date() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		return formatter.format(curDate);
	}

	/**
	 * Forced update. It stops the stream and detaches the monitors first, then shows a dialog
	 * whose only button records today's date and starts downView; the dialog's scroll callback
	 * finishes the activity unless the user has already accepted. The dialog is built once and
	 * shared with dialog(), so whichever method runs first fixes its content.
	 */
	private void dialog_must() {
		if (mSoftMonitor != null) {
			mSoftMonitor.deattachCamera();
		}
		if (mHardMonitor != null) {
			mHardMonitor.deattachCamera();
		}
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
			mCamera.stopSpeaking(mSelectedChannel);
			mCamera.stopListening(mSelectedChannel);
			mCamera.stopShow(mSelectedChannel);
		}

		if (confirmAnimationDialog == null) {
			confirmAnimationDialog = new ConfirmAnimationDialog(LiveViewActivity.this);
			confirmAnimationDialog.setContentText(getString(R.string.live_update_2));
			confirmAnimationDialog
					.setLeftBtnText(getString(R.string.live_update_1));
			confirmAnimationDialog
					.setLeftListener(new AnimationDialogClickListener() {
						@Override
						public void onAnimationDialogClick(Object oj) {
							update_boolean = false;
							LogUtils.i("****update***");
							SharedPreUtils.getInstance(LiveViewActivity.this).setUpData_Date(dev_did, getNow_Date());
							downView();
						}

					});
			confirmAnimationDialog.setMidBtn_Gone();
			confirmAnimationDialog.setMyOnScrollChanged(new MyOnScrollChanged() {
				@Override
				public void onScrollChanged(int poss) {
					if (update_boolean) {
						finish();
					}

				}
			});
		}
		confirmAnimationDialog.show();
	}

	/**
	 * Optional update: No only records today's date; Yes records it and starts downView.
	 */
	private void dialog() {
		if (confirmAnimationDialog == null) {
			confirmAnimationDialog = new ConfirmAnimationDialog(LiveViewActivity.this);
			confirmAnimationDialog.setContentText(getString(R.string.device_version_updata_text_6));
			confirmAnimationDialog
					.setLeftBtnText(getString(R.string.no));
			confirmAnimationDialog
					.setLeftListener(new AnimationDialogClickListener() {
						@Override
						public void onAnimationDialogClick(Object oj) {
							LogUtils.i("****NO***");
							SharedPreUtils.getInstance(LiveViewActivity.this).setUpData_Date(dev_did, getNow_Date());
						}

					});

			confirmAnimationDialog
					.setMidBtnText(getString(R.string.yes));
			confirmAnimationDialog
					.setMiddleListener(new AnimationDialogClickListener() {
						@Override
						public void onAnimationDialogClick(Object oj) {
							LogUtils.i("****YES***");
							SharedPreUtils.getInstance(LiveViewActivity.this).setUpData_Date(dev_did, getNow_Date());
							downView();
						}
					});
		}
		confirmAnimationDialog.show();
	}

	/**
	 * Yes records today's date, polls once for the version and asks again through show_noDownView.
	 */
	void noDownView() {
		if (old_version_confirmAnimationDialog == null) {
			old_version_confirmAnimationDialog = new ConfirmAnimationDialog(LiveViewActivity.this);
			old_version_confirmAnimationDialog.setContentText(getString(R.string.device_version_updata_text_6));
			old_version_confirmAnimationDialog
					.setLeftBtnText(getString(R.string.no));
			old_version_confirmAnimationDialog
					.setLeftListener(new AnimationDialogClickListener() {
						@Override
						public void onAnimationDialogClick(Object oj) {
							LogUtils.i("****NO***");
							SharedPreUtils.getInstance(LiveViewActivity.this).setUpData_Date(dev_did, getNow_Date());
						}

					});

			old_version_confirmAnimationDialog
					.setMidBtnText(getString(R.string.yes));
			old_version_confirmAnimationDialog
					.setMiddleListener(new AnimationDialogClickListener() {
						@Override
						public void onAnimationDialogClick(Object oj) {
							LogUtils.i("****YES***");
							SharedPreUtils.getInstance(LiveViewActivity.this).setUpData_Date(dev_did, getNow_Date());
							setup_updating_Version();
							show_noDownView();
						}
					});
		}
		old_version_confirmAnimationDialog.show();
	}

	/**
	 * Yes records today's date, opens Activity_Updating with dev_did for request 1002 and finishes
	 * this activity.
	 */
	void show_noDownView() {
		if (old_version_confirmAnimationDialog_2 == null) {
			old_version_confirmAnimationDialog_2 = new ConfirmAnimationDialog(LiveViewActivity.this);
			old_version_confirmAnimationDialog_2.setContentText(getString(R.string.update_text_27));
			old_version_confirmAnimationDialog_2
					.setLeftBtnText(getString(R.string.update_text_29));
			old_version_confirmAnimationDialog_2
					.setLeftListener(new AnimationDialogClickListener() {
						@Override
						public void onAnimationDialogClick(Object oj) {
							LogUtils.i("****NO***");
							SharedPreUtils.getInstance(LiveViewActivity.this).setUpData_Date(dev_did, getNow_Date());
						}

					});

			old_version_confirmAnimationDialog_2
					.setMidBtnText(getString(R.string.update_text_28));
			old_version_confirmAnimationDialog_2
					.setMiddleListener(new AnimationDialogClickListener() {
						@Override
						public void onAnimationDialogClick(Object oj) {
							LogUtils.i("****YES***");
							SharedPreUtils.getInstance(LiveViewActivity.this).setUpData_Date(dev_did, getNow_Date());
							Intent intent_update = new Intent(LiveViewActivity.this, Activity_Updating.class);
							intent_update.putExtra("dev_did", dev_did);
							startActivityForResult(intent_update, 1002);
							finish();
						}
					});
		}
		old_version_confirmAnimationDialog_2.show();
	}

	/**
	 * Starts the on-device upgrade. It shows a progress dialog, sends 0x3008 (12296,
	 * IOTYPE_USER_IPCAM_UPDATAING) with byte 1, and starts the one-second command watchdog.
	 * task_Updata_cmd is a single TimerTask, which can be scheduled only once, so this can start
	 * once per activity.
	 */
	void downView() {
		if (mCamera.getTypeGroup().equalsIgnoreCase("A")) {
			mDialog = new ProgressBar_Dialog(LiveViewActivity.this, getString(R.string.device_version_updata_text_33));
		} else {
			mDialog = new ProgressBar_Dialog(LiveViewActivity.this, getString(R.string.device_version_updata_text_3));
		}
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		mDialog.setMax(100);
		mDialog.setProgress(0);
		short btSvrCmdID = (short) 0x3008;
		byte[] bTParamData = new byte[1];
		bTParamData[0] = 0x01;
		mCamera.sendIOCtrl(mSelectedChannel, btSvrCmdID, bTParamData);
		LogUtils.i("升级命令发送");
		if (time_Updata_cmd == null) {
			time_Updata_cmd = new Timer(true);
		}
		time_Updata_cmd.schedule(task_Updata_cmd, 0, 1000);
	}

	/**
	 * Uses the same folder scheme as snapshot, and the path goes to Bg_Image for stopVideo.
	 * Nothing happens unless the channel is connected and storage is mounted, in which case
	 * Bg_Image keeps its previous value.
	 */
	private void getBg_Image() {
		if (mCamera != null && mCamera.isChannelConnected(mSelectedChannel) && isSDCardValid()) {
			File f_rootFolder = new File(ConstantGloble.IMAGE_PATH);
			File f_rootFolderUID = new File(ConstantGloble.IMAGE_PATH + File.separator + mDevUID);
			File targetFolder = new File(f_rootFolderUID.getAbsolutePath() + File.separator + TimeUtils.getTimeFileName());
			if (!f_rootFolder.exists()) {
				f_rootFolder.mkdir();
			}
			if (!f_rootFolderUID.exists()) {
				f_rootFolderUID.mkdir();
			}
			if (!targetFolder.exists()) {
				targetFolder.mkdir();
			}
			Bg_Image=targetFolder.getAbsoluteFile() + "/" + TimeUtils.getFileImageNameTime();
			mCamera.setSnapshot(mContext, mSelectedChannel, Bg_Image);
			LogUtils.e("new_h265", " getBg_Image()--Bg_Image:" + Bg_Image);
		}
	}



	/**
	 * pop弹窗，3秒后自动消失
	 */
	private void showPopupWindow(View anchor, String content) {
		// Shows the content in a popup centred horizontally, 110 px below the top of the anchor on
		// screen, and dismisses it after three seconds.
		View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popu, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		//设置允许点击
		popupWindow.setTouchable(true);
		TextView textcontent = (TextView) contentView.findViewById(R.id.textcontent);
		textcontent.setText(content);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtils.i("popup_touch", "onTouch : ");
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		int popupWidth = contentView.getMeasuredWidth();
		int popupHeight = contentView.getMeasuredHeight();

		int[] location = new int[2];
		//获得位置（获得相对于屏幕左上角的坐标）
		anchor.getLocationOnScreen(location);
		//显示在anchor下方，水平居中显示
		popupWindow.showAtLocation(anchor, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, (location[1]+110));

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				popupWindow.dismiss();
			}
		}, 3000);
	}



    /**
     * Upgrade ticker with one run per second. Group A steps the bar every 5 runs and other groups
     * every 12; all groups poll every 8 runs. Past the group's limit it cancels itself and shows
     * the failure dialog. For example, run 40 polls and, for group A, also steps the bar.
     */
    public  class Mytask extends  TimerTask{

        @Override
        public void run() {
            rec_time++;
            LogUtils.i("rec_time:--"+rec_time);
            if(mCamera.getTypeGroup().equalsIgnoreCase("A"))
            {

                if(rec_time%5==0)
                {
                    handlers.sendEmptyMessage(0);
                }
                if(rec_time%8==0)
                {
                    setup_updating_Version();
                }
                if(rec_time>UPDATA_TIME_D303)
                {
                    if(task!=null)
                    {
                        task.cancel();
                    }
                    mmHandler.sendEmptyMessage(2);
                }
            }
            else
            {
                if(rec_time%12==0)
                {
                    handlers.sendEmptyMessage(0);
                }
                if(rec_time%8==0)
                {
                    setup_updating_Version();
                }
                if(rec_time>UPDATA_TIME)
                {
                    if(task!=null)
                    {
                        task.cancel();
                    }
                    mmHandler.sendEmptyMessage(2);
                }
            }

        }

    }
    
    /**
     * dotStep is reset before the increment, so it cycles 1, 2, 3, 1 and is always 1 to 3 when the
     * Runnable is posted.
     */
    class MyTimerTask extends TimerTask
    {
     int  dotStep=0;
        @Override
        public void run() 
        {
            if(dotStep==3)
            {
                dotStep=0;
            }
            dotStep++;
            if(image_dian!=null)
            {
                // The timer thread cannot touch views, so the change is posted to the UI thread.
                // There it reads dotStep when it runs, which may be a later value.
                image_dian.post(new Runnable() 
                {
					
					@Override
					public void run() 
					{
						if(dotStep==1)
						    {
						       image_dian.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.mipmap.dian_1));
						    }
						    else if(dotStep==2)
						    {
						        image_dian.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.mipmap.dian_2));
						    }
						    else if(dotStep==3)
						    {
						        image_dian.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.mipmap.dian_3));
						    }
						
					}
				});
            }
        }
    }
}
