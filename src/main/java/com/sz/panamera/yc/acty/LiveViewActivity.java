package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.dialog.ConfirmAnimationDialog;
import com.sz.panamera.yc.dialog.LoadingDialog;
import com.sz.panamera.yc.dialog.ProgressBar_Dialog;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.view.ArcProgressbar;
import com.sz.panamera.yc.view.MyHorizontalScrollView;
import com.sz.panamera.yc.view.PopMenu;
import com.android.volley.RequestQueue;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This one activity is its own view factory, camera, IOTC and codec listener, and click and touch
 * handler, so those callbacks all share and change the fields below.
 */
@SuppressLint("all")
public class LiveViewActivity extends Activity implements
		ViewSwitcher.ViewFactory, IRegisterIOTCListener,
		MonitorClickListener, View.OnTouchListener, CameraListener,
		View.OnClickListener, MediaCodecListener {
	private static final int BLEERROR = 0x30;
	public static final String TAG = "";
	private static final int DUAN = 0xa3;
	private static final int CHA = 0xa4;
	/**
	 * Each response code is its request code plus one: 12300/12301, 12291/12292, 12305/12306. Keep
	 * new pairs in the same pattern.
	 */
	public static final int IOTYPE_USER_360_BIGIMG_REQ = 12300;
	public static final int IOTYPE_USER_360_BIGIMG_RESP = 12301;
	public static final int IOTYPE_USER_CHANGE_POSITION_REQ = 12291;
	public static final int IOTYPE_USER_CHANGE_POSITION_RESP = 12292;
	public static final int IOTYPE_USER_IPCAM_SPEAK_REQ = 12305;
	public static final int IOTYPE_USER_IPCAM_SPEAK_RESP = 12306;
	/**
	 * The update group spans 12296 to 12299: request 12296 answered by 12297, and progress 12298
	 * answered by 12299.
	 */
	public static final int IOTYPE_USER_IPCAM_UPDATAING = 12296;
	public static final int IOTYPE_USER_IPCAM_UPDATAING_PROGRESS = 12298;
	public static final int IOTYPE_USER_IPCAM_UPDATAING_PROGRESS_RESP = 12299;
	public static final int IOTYPE_USER_IPCAM_UPDATAING_RESP = 12297;
	ImageView photo_icon, image_dian, image_erji;
	TextView tv_devicesName, tv_time_or_volume;
	TextView text_kb, title_center;
	private LinearLayout linPnlCameraInfo;
	private RelativeLayout linSpeaker, linQVGA, linPnlemode;
	LinearLayout all_view, layout_control;
	RelativeLayout opp_text;
	private RelativeLayout toolbar_layout;
	FrameLayout angle_dialog, live_no_dialog, live_dialog;
	private FrameLayout frameLayout_all;
	View view_loading;
	LinearLayout layout_title;
	ImageButton ib_exit_full, ib_playback, ib_title_right;
	ArcProgressbar arcProgressbar1;
	FrameLayout layout_direction;
	ImageButton btn_bottom, btn_right, btn_top, btn_lift;

	private boolean LevelFlip = false, VerticalFlip = false, isOpenLinQVGA,
			isOpenLinEmode, isShowToolBar;

	private boolean mIsShowActionBar, mIsListening, mIsSpeaking, mIsRecording,
			mIsHD;
	private boolean unavailable;
	Button btn_middle, btn_reconnect;
	Button btn_direction_top, btn_direction_left, btn_direction_right,
			btn_direction_bottom;
	private TextView txt_title;
	private ImageButton button_toolbar_listen;
	private Button button_toolbar_snapshot;
	Button button_mode, button_toolbar_snapshot_protrait;
	private Button button_toolbar_recording;
	Button button_toolbar_recording_protrait;
	private Button button_toolbar_hd;
	private Button button_toolbar_speaker;
	Button button_toolbar_speaker_protrait;
	ProgressBar_Dialog mDialog;
	private boolean mSoftCodecDefault, mSoftCodecCurrent;
	/**
	 * The one layout mode in use is held in mFrameMode.
	 */
	enum FrameMode {
		PORTRAIT, LANDSCAPE_ROW_MAJOR, LANDSCAPE_COL_MAJOR
	}
	private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;
	private static final int STS_SNAPSHOT_SCANED = 98;
	/**
	 * Shares the value 99 with STS_CHANGE_CHANNEL_STREAMINFO. The two belong to different code
	 * spaces, so they must not be tested in the same switch.
	 */
	private static final int REQUEST_CODE_ALBUM = 99;
	/**
	 * Menu.FIRST is 1, so these ids are 1, 2, 5, 6 and 7. Any new item must pick an unused offset.
	 */
	private static final int OPT_MENU_ITEM_ALBUM = Menu.FIRST;
	private static final int OPT_MENU_ITEM_SNAPSHOT = Menu.FIRST + 1;
	private static final int OPT_MENU_ITEM_AUDIOCTRL = Menu.FIRST + 4;
	private static final int OPT_MENU_ITEM_AUDIO_IN = Menu.FIRST + 5;
	private static final int OPT_MENU_ITEM_AUDIO_OUT = Menu.FIRST + 6;
	int isCamStatus, uid;
	boolean isConnect;
	private Context mContext;
	private MyCamera mCamera;
	private HorizontalScrollView toolbarScrollView;
	private DeviceInfo mDevice;
	private String mDevUID, mDevUUID, mConnStatus;
	private String mPhotoFilePath, mVideoFilePath;
	private FrameMode mFrameMode;
	protected int isPortraitHeight, isLandscapeWidth;
	private int mFrameCount, mIncompleteFrameCount, mVideoFPS, mMiniVideoWidth,
			mMiniVideoHeight, mVideoWidth, mVideoHeight;
	private int mOnlineNm;
	private int hd_type, hd_306, myHd_type;
	private int OriginallyChannelIndex;
	private long mVideoBPS;
	private int mRotateMode;

	/**
	 * Holds one monitor per decoding path, chosen by mSoftCodecDefault and mSoftCodecCurrent.
	 */
	private IMonitor mSoftMonitor, mHardMonitor;
	boolean isPortrait;

	String name, dev_did;
	private boolean is_panorama = false;
	private MyHorizontalScrollView myHorScrollView;

	private int mSelectedChannel;

	/**
	 * These finals have no initializer, so every constructor must assign each of them exactly
	 * once, or the class will not compile.
	 */
	private final int THUMBNAIL_LIMIT_WIDTH;
	private final int THUMBNAIL_LIMIT_HEIGHT;
	private final int ROTATEMODE_NORMAL;
	private final int ROTATEMODE_FLIP;
	private final int ROTATEMODE_MIRROR;
	private final int ROTATEMODE_FLIPANDMIRROR;
	protected RequestQueue mVolley;
	protected boolean isFirst;
	private LoadingDialog lodingDialog;

	Timer timer;
	Mytask task;
	private int rec_time = 0;
	ImageView image_shot;
	FrameLayout frameLayout_shot;

	ConfirmAnimationDialog confirmAnimationDialog,
			old_version_confirmAnimationDialog,
			old_version_confirmAnimationDialog_2;

	int time_num = 0;
	private boolean TOLK_SWITCH = false;

	HashMap<String, String> intentMap;
	private boolean fistList;
	ImageButton btn_back;

	Chronometer chronometer;
	private LinearLayout nullLayout;
	PopMenu popMenu;
	private int UPDATA_TIME;
	private int UPDATA_TIME_D303;
	private boolean hd_isshow;
	private boolean hd_first;
	private PopMenu mode306_PopMenu;
	View.OnClickListener mode306_clickListener;
	View click_View;
	Handler h;
	ConnectionChangeReceiver mReceiver;
	private Timer timer_show;
	private MyTimerTask mTimerTask_show;
	private boolean show_dang;
	int statusSpeak;
	int statusRecord;
	byte query_cmd;
	int isWindowType;
	boolean isReceiveitorData;
	int sharpness;
	int view_width;
	byte[] datap;
	View.OnClickListener mOnClickListener_360;
	boolean is360;
	boolean is_OnC;
	boolean left_move;
	boolean right_move;
	int timeout;
	Handler handerTimeOut;
	Runnable runTimeOut;
	ScaleAnimation animation;
	private View.OnClickListener EmodeClick;
	boolean isFirstPlay;
	boolean isPlay;
	int bmpWidth;
	int updata_num;
	boolean er_swith;
	boolean speak_swith;
	private Handler handler;
	private Timer timer_Snapshot;
	private TimerTask mTimerTask_shot;
	int isMainPhoto;
	String isMainPhotoPath;
	String snapshot_file;
	FileData fileData_shot;
	boolean is_can_snapshot;
	int height;
	int width;
	View.OnClickListener clickListener;
	private View.OnClickListener land_OnClickListener;
	long recordingTime;
	boolean error_show;
	private String[] httpTag;
	int error_setup;
	private int currentErrorCode;
	private boolean isNeedLoadPressdialog;
	boolean dev_up;
	int my_progress;
	Handler handlers;
	int opp;
	boolean update_boolean;
	TimerTask task_Updata_cmd;
	Timer time_Updata_cmd;
	boolean check_progressBoolean;
	boolean progressBoolean;
	int old_progress;
	boolean check_updata;
	int opp_no;
	String Bg_Image;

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
			// A missing NetworkInfo counts as disconnected, so the branch runs only when neither
			// Wi-Fi nor mobile data reports a connection. A change that leaves either one up does
			// nothing, and each further broadcast while both are down repeats the status update
			// and the dialog.
			if ((mNetWorkInfoWifi == null || !mNetWorkInfoWifi.isConnected())
					&& (mNetWorkInfoMob == null || !mNetWorkInfoMob.isConnected())) {
				// The flag is cleared before setViewMonitorStaus runs, so the view update and the
				// time-out dialog follow a state that no longer expects monitor data.
				isReceiveitorData = false;
				setViewMonitorStaus();
				showTimeOutDialog(1006, null);
			}
		}
	}
	Handler mmHandler;
	int re_item;
}
