/*
 * Plays back recordings stored on a remote camera, or lists them when no start time is given. init
 * picks the camera for the UID in the intent extras, connects if needed, and starPlay then
 * startMonitor send IO control 794 to start playback from a given minute. The camera's 795 reply
 * names a playback channel, which is then shown, listened to, snapshotted or recorded locally.
 * Camera callbacks arrive off the UI thread and are all forwarded as Messages to one Handler,
 * which drives the media state: stopped, opening, playing, paused. Each orientation change
 * inflates a new layout and reattaches the monitor at a height chosen for that orientation.
 */
package com.sz.panamera.yc.acty.playback;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.acty.CamList;
import com.sz.panamera.yc.bean.Camera_Message;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.DatabaseManager;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.BluetoothUtils;
import com.sz.panamera.yc.utils.DeviceUtils;
import com.sz.panamera.yc.utils.FileUtils;
import com.sz.panamera.yc.utils.InjectView;
import com.sz.panamera.yc.utils.TimeUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Acts as the camera's frame and IO control callback sink, as its snapshot listener, and as the
 * click listener for the portrait layout's buttons.
 */
@SuppressLint("NewApi")
public class NewPlayback_Acty extends BaseActivity implements IRegisterIOTCListener,CameraListener,View.OnClickListener{
	/**
	 * Device identity from the intent extras. The UID selects the camera from CamList, and the
	 * nickname is sent as "did" in the video-list request.
	 */
	String mDevUID;
	String mDevNickName;
	String mDevUUID;
	/**
	 * Channel for control requests, listening and stream quality; separate from mPlaybackChannel,
	 * which carries the recorded video.
	 */
	private int mCameraChannel;
	private MyCamera mCamera = null;
	/**
	 * The start minute sent with the play command. The stop commands in stopMonitor and on play
	 * end resend it, and stopMonitor sends one only once this is set.
	 */
	private AVIOCTRLDEFs.STimeDay mEvtTime2 = null;
	private final int MEDIA_STATE_STOPPED = 0;
	private final int MEDIA_STATE_PLAYING = 1;
	private final int MEDIA_STATE_PAUSED = 2;
	private final int MEDIA_STATE_OPENING = 3;
	/**
	 * -1 means no playback channel. A start reply with a result of 0 to 31 sets it; stop and end
	 * replies reset it, and the 5 s check in startMonitor reads it.
	 */
	private int mPlaybackChannel = -1;
	private int mMediaState = MEDIA_STATE_STOPPED;

	private boolean FLAG_FINISH = false;

	private boolean mIsSoftwareDecode = true;
	
	String mViewAcc;
	String mViewPwd;
	
	private boolean mIsListening = false;
	private boolean mIsRecording = false;
	
	/**
	 * Size of the last decoded frame; rescaleMonitor does nothing while either is zero.
	 */
	private int mVideoWidth;
	private int mVideoHeight;

	/**
	 * Flipped by the quality button and overwritten by each 803 reply.
	 */
	private boolean mIsHD = false;

	
	int portraitHeight;//竖屏时的高度
	int landscapeHeight;//横屏时的高度
	
	String mPhotoFilePath = "";// 截图保存的全路径
	String mVideoFilePath = "";// 录像保存的全路径

	SimpleDateFormat sf;// 时间
	/**
	 * Events parsed from 793 replies, appended across replies and sorted by time after each one;
	 * synchronized because several threads may touch it.
	 */
	private List<EventInfo> listTime = Collections
			.synchronizedList(new ArrayList<EventInfo>());
	/**
	 * Start time read in seconds from the extras, then replaced by the millisecond value in init.
	 */
	long myStartTime;
	Long opp_time;
	long startTime;
	/**
	 * Event type of the newest cached search, or 0 when there is none.
	 */
	int eventType;
	Handler h = null;

	/**
	 * First data byte of the 12290 reply; a nonzero value shows the insert-SD-card toast.
	 */
	int isDevicesSDCard;

	@InjectView(R.id.chronometer)
	Chronometer chronometer;

	long nextVideoTime = 36000000L;
	
	boolean isPortrait = true;
	
	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation is read before any layout exists, because setWindowScreenView picks the
		// portrait or landscape layout from isPortrait.
		int ori = getResources().getConfiguration().orientation;
		LogUtils.e("回放__NewPlayback_Acty____1竖屏0横屏 type:" + ori);
		
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			isPortrait = true;
		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			isPortrait = false;
		}
		
		// Keeps the display awake for as long as the activity window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Measured once. In portrait this width is the height the video gets after rotating; if
		// the activity starts in landscape, it is the long side instead.
		landscapeHeight = DeviceUtils.getDisplayWidth(this);
		// Must run before init, which writes tv_title_center and may attach the monitor; both are
		// only found here.
		setWindowScreenView();

		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK && !isPortrait){
    		isPortrait = true;
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return false;
        }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtils.e("_______onConfigurationChanged_________" + monitor);
		
		if (monitor != null) {
			monitor.deattachCamera();
		}
		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
			// landscapeHeight is the display width measured in onCreate. In portrait, that width
			// is the height available once the screen turns.
			height = landscapeHeight;
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			isPortrait = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
			// portraitHeight is zero until a portrait layout has been measured once; the layout
			// listener set in setWindowScreenView then sets height again.
			height = portraitHeight;
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			isPortrait = true;
		}
		setWindowScreenView();

		LogUtils.e("------------屏幕高度------------" + height);
	}

	Button button_video;
	Button btn_title_left;
	Button button_snapshot;
	FrameLayout layout_camera;
	/**
	 * Rebuilds the whole screen for the current orientation. Only the portrait layout binds the
	 * title, buttons and recordings list here; both layouts bind the monitor and the full-screen
	 * toggle, and playback is reattached once frames have arrived.
	 */
	private void setWindowScreenView() {
		
		if (isPortrait) {//竖屏
			setContentView(R.layout.playback_portrait3);
			
			tv_title_center = (TextView) findViewById(R.id.tv_title_center);
			btn_title_left = (Button) findViewById(R.id.btn_title_left);
			button_video = (Button) findViewById(R.id.button_video);
			button_snapshot = (Button) findViewById(R.id.button_snapshot);
			
			btn_title_left.setOnClickListener(this);
			button_video.setOnClickListener(this);
			button_snapshot.setOnClickListener(this);
			
			
			layout_camera = (FrameLayout) findViewById(R.id.layout_camera);
			// getMeasuredHeight is still zero when setContentView returns, so the height is read
			// on the first global layout pass. The listener then removes itself so later layouts
			// cannot change portraitHeight.
			ViewTreeObserver vto = layout_camera.getViewTreeObserver();
			  vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			  
			   @Override
			   public void onGlobalLayout() {
				   portraitHeight = layout_camera.getMeasuredHeight();
				   height = portraitHeight;
				   //此处可以获取到layout的高度
				   layout_camera.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				   LogUtils.e("height______" + height);
			   }
			  });
			
			// The new ListView starts without an adapter, so the recordings fetched earlier are
			// rebound; before the HTTP reply this sets null.
			showRecordings();
		} else {//横屏
			setContentView(R.layout.playback_landscape);
		}
		
		monitor = (Monitor) findViewById(R.id.monitor);
		btn_full_screen = (ImageButton) findViewById(R.id.btn_full_screen);
		// isPortrait flips before the orientation request. onConfigurationChanged then sets it
		// again from the configuration it actually receives.
		btn_full_screen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    if(isPortrait){
			    	isPortrait = false;
			    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			    }else{
			    	isPortrait = true;
			        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			    }
			}
		});
		
		// isPlay becomes true with the first decoded frame. From then on each rebuilt monitor is
		// cleared and attached to the playback channel, so video continues after rotation.
		if (isPlay) {
			monitor.cleanFrameQueue();
			monitor.setMaxZoom(3.0f);
			monitor.enableDither(mCamera.mEnableDither);
			monitor.attachCamera(mCamera, mPlaybackChannel);
			invalidateOptionsMenu();
		}
		
	}
	
	/**
	 * OK sets the result code, with the intent when one is given, and finishes; Cancel only closes
	 * the dialog. Both timeouts pass 1005 and an intent holding the camera name and device type.
	 */
	private void showTimeOutDialog(final int code, final Intent intent) {
		AlertDialog.Builder builer = new AlertDialog.Builder(NewPlayback_Acty.this);

		builer.setTitle(getString(R.string.dialog_palyback_titel));
		builer.setMessage(getString(R.string.connect_device_timeout));
		builer.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (intent != null)
							setResult(code, intent);
						else
							setResult(code);
						finish();
					}
				});

		builer.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog dialog = builer.create();
		if (!isFinishing() && !dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	protected void initView() {
	}

	/**
	 * Reads the extras, finds or creates the camera, and loads the search history. It then either
	 * starts playback at once or connects and waits for the session message; with no start time,
	 * it asks the server for the device's video list.
	 */
	private void init() {
		if (getIntent().getExtras() != null) {
			LogUtils.e("init--data");
			Bundle bundle = getIntent().getExtras();
			mDevUUID = bundle.getString("dev_uuid");
			mDevUID = bundle.getString("dev_uid");
			mDevNickName = bundle.getString("dev_nickname");
			mCameraChannel = bundle.getInt("camera_channel");
			mViewAcc = bundle.getString("view_acc");
			mViewPwd = bundle.getString("view_pwd");
			myStartTime = bundle.getLong("startTime");
		}
		LogUtils.e(CamList.mCameraList.size()+"--------------mDevUID:" + mDevUID);
		// The first camera in CamList whose UID matches, ignoring case, is used. Otherwise a new
		// MyCamera is built from the extras' credentials, so mCamera is never null after this.
		if (CamList.mCameraList.size() > 0) {
			for (MyCamera camera : CamList.mCameraList) {
				if (mDevUID.equalsIgnoreCase(camera.getUID())) {
					mCamera = camera;
					LogUtils.e("mCamera=======dev_uid="+mCamera.getUID());
					break;
				}
			}
		} 
		if (mCamera == null) {
			LogUtils.e("mCamera==null------------");
			mCamera = new MyCamera(mDevNickName, mDevUID, mViewAcc, mViewPwd);
		}
		

		Calendar calStart = Calendar.getInstance(TimeZone
				.getTimeZone("gmt"));
		Calendar calEnd = Calendar.getInstance(TimeZone
				.getTimeZone("gmt"));
		calStart.add(Calendar.DAY_OF_YEAR, -1);

		// Only used to log the start time in starPlay; the pattern follows the device's default
		// time zone.
		sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

		// Must run before eventType is read below, since it fills list, newest row first.
		initCachedHistoryList();
		eventType = 0;

		if (list != null && list.size() > 0)// 若大于0，则倒序最大那条元素（即最新的那条）
		{
			eventType = list.get(0).EventType;
		}

		LogUtils.e("-------------myStartTime:----****: " + myStartTime);
		// the start time is given in seconds; append "000" to get milliseconds
		opp_time = Long.valueOf(myStartTime+"000");
		// The seconds value 1500000000 becomes 1500000000000. A missing start time gives "0000",
		// which parses to 0, so starPlay does nothing and the video-list request below runs
		// instead.
		myStartTime = opp_time;
		startTime = opp_time;
		
		if (mCamera != null) { 
			mCamera.registerIOTCListener(this);
			mCamera.SetCameraListener(this);
			if (tv_title_center != null)
				tv_title_center.setText(mCamera.getName());
			LogUtils.e("mCamera.connect-------");
			LogUtils.e("mDevice.UID-------" + mDevUID);
			LogUtils.e("mDevice.ChannelIndex-------" + mCameraChannel);
			LogUtils.e("mDevice.View_Account-------" + mViewAcc);
			LogUtils.e("mDevice.View_Password-------******");
			// Already connected: playback can be requested now. Otherwise the connection is
			// opened, the progress dialog is shown, and the handler calls starPlay when session
			// result 2 arrives.
			if (mCamera.isSessionConnected() && mCamera.isChannelConnected(mCameraChannel)) {
				starPlay(opp_time);
			} else {
				mCamera.connect(mDevUID);
				mCamera.start(mCameraChannel, mViewAcc, mViewPwd);
				Log.i("AAA", "con");
				showDialog();
			}
		} else {
			tv_title_center.setText(R.string.dialog_Playback);
		}
		// Opened from the camera list, with no start time: the camera's recordings are listed by
		// the hour, and each opens playback at its time.
		if (myStartTime == 0) {
			setIsNeedLoadPressdialog(false);
			// The request carries the app user's uid and token and the device nickname as "did".
			// getHttpResultForTag below reads the reply's "data" map of file entries.
			HashMap<String, Object> heads = new HashMap<>();
			heads.put("uid", BaseApplication.getInstance().getUid());
			heads.put("token", BaseApplication.getInstance().getToken());
			heads.put("did", mDevNickName);
			httpResquest("getVideoList", "https://api.cloud.example/v1/device/getVideoList", heads);
		}
	}

	/**
	 * Built from the video-list reply; null until then, and showRecordings binds it to the list.
	 */
	BackMenuAdapter recordings;

	/** The recordings of the newest day, named "yyyyMMdd-HHmm" as MovePlayback_Acty reads them. */
	@Override
	protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
		super.getHttpResultForTag(tag, result);
		// A reply without "data" is treated as empty, which leads to the no-result toast.
		HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
		TreeMap<String, Integer> files = new TreeMap<>();
		for (Object value : data == null ? new ArrayList<>() : data.values()) {
			HashMap<String, Object> map = (HashMap<String, Object>) value;
			// Names containing "_" after their first character are skipped. The TreeMap sorts
			// names in text order, and a repeated name keeps the last event type seen.
			if (!(map.get("fileName").toString().indexOf("_") > 0))
				files.put(map.get("fileName").toString(), Integer.valueOf(map.get("eventType").toString()));
		}
		List<PlayItem> items = new ArrayList<>();
		for (Map.Entry<String, Integer> file : files.entrySet()) {
			String name = file.getKey();
			// Names are "yyyyMMdd-HHmm", so the greatest key holds the newest day, and its first 8
			// characters are that date. Only files from that day are kept.
			if (!name.startsWith(files.lastKey().substring(0, 8)))
				continue;
			PlayItem item = new PlayItem();
			item.setFileTime(name);
			try {
				// Parsed in the device time zone and divided by 1000 to give seconds, the unit
				// init expects for "startTime". Names that do not match the pattern are skipped.
				item.setStart_time(new SimpleDateFormat("yyyyMMdd-HHmm").parse(name).getTime() / 1000);
			} catch (ParseException e) {
				continue;
			}
			item.setEvent_type(file.getValue());
			items.add(item);
		}
		if (items.isEmpty()) {
			GToast.show(this, R.string.tips_search_event_no_result);
			return;
		}
		// Connection details for the adapter, so a chosen item can open playback for the same
		// device.
		Camera_Message message = new Camera_Message();
		message.setmDevUID(mDevUID);
		message.setmDevUUID(mDevUUID);
		message.setmDevNickName(mDevNickName);
		message.setmViewAcc(mViewAcc);
		message.setmViewPwd(mViewPwd);
		message.setmCameraChannel(mCameraChannel);
		recordings = new BackMenuAdapter(this, items, message);
		showRecordings();
	}

	/**
	 * The ListView exists only in the portrait layout; in landscape the lookup returns null and
	 * nothing is bound.
	 */
	private void showRecordings() {
		ListView list = (ListView) findViewById(R.id.lv_playback);
		if (list != null)
			list.setAdapter(recordings);
	}

	/**
	 * runTimeOut is posted by starPlay and removed only when the start-playing reply arrives;
	 * after 30000 ms it offers to close with result 1005.
	 */
	Handler handerTimeOut = new Handler();
	int timeout = 30000;
	Runnable runTimeOut = new Runnable() {

		@Override
		public void run() {
			Intent intent=new Intent();
			intent.putExtra("camera_id", mCamera.getName());
			intent.putExtra("device_type",
					mCamera.getDeviceType());
			showTimeOutDialog(1005, intent);
		}
	};

	/**
	 * Turns a millisecond time into the device's STimeDay in the default time zone, then sends the
	 * play command 500 ms later. A time of 0 or less does nothing. Only year, month, day, hour and
	 * minute are taken from the calendar; the other two fields are sent as 0.
	 */
	private void starPlay(long sendStartTime) {
		if (sendStartTime > 0) {
			handerTimeOut.postDelayed(runTimeOut, timeout);
			LogUtils.e("newTime:----****: " + sf.format(new Date(sendStartTime)));
			Calendar startCal = Calendar.getInstance();
			startCal.setTimeInMillis(sendStartTime);

			LogUtils.e("YEAR:" + startCal.get(Calendar.YEAR)); // 获取年份
			LogUtils.e("MONTH:" + (startCal.get(Calendar.MONTH) + 1)); // 获取月份
			LogUtils.e("DAY_OF_MONTH:" + startCal.get(Calendar.DAY_OF_MONTH)); // 获取日
			LogUtils.e("DAY_OF_WEEK:" + startCal.get(Calendar.DAY_OF_WEEK)); // 获取星期
			LogUtils.e("HOUR_OF_DAY:" + startCal.get(Calendar.HOUR_OF_DAY)); // 获取时
			LogUtils.e("MINUTE:" + startCal.get(Calendar.MINUTE)); // 分钟
			byte[] start = AVIOCTRLDEFs.STimeDay.parseContent(
					startCal.get(Calendar.YEAR),
					startCal.get(Calendar.MONTH) + 1,
					startCal.get(Calendar.DAY_OF_MONTH), 0,
					startCal.get(Calendar.HOUR_OF_DAY),
					startCal.get(Calendar.MINUTE), 0);
			mEvtTime2 = new AVIOCTRLDEFs.STimeDay(start);
			// A new Handler on the calling thread's looper. Both callers, init and the session
			// branch of handler, run on the UI thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					startMonitor();
				}
			}, 500);

		}
	}

	private static String formatPlayingTime(long time) {
		SimpleDateFormat formater = new SimpleDateFormat("MM-dd");
		Date date = new Date(time);
		return formater.format(date);
	}

	/**
	 * Puts value, such as "08:15", in place of the time of day in the current date: "yyyy-MM-dd "
	 * keeps 11 characters, including the space. The loops only log event times, and the result is
	 * mEvtTime2 as it stands.
	 */
	private AVIOCTRLDEFs.STimeDay getStartTime(String value) {

		String time = TimeUtils.getStringDate("yyyy-MM-dd HH:mm");
		LogUtils.e("11111111====time:" + time);
		time = time.substring(0, 11) + value;
		LogUtils.e("22222222====time:" + time);
		long timeCode = TimeUtils.getStringToDate(time, "yyyy-MM-dd HH:mm");
		LogUtils.e(timeCode + "=====当前选中时间的时间戳===="
				+ TimeUtils.getDateToString(timeCode, "yyyy-MM-dd HH:mm:ss"));

		int size = listTime.size();
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (listTime.get(j).statusType == i) {
					long startTime = listTime.get(j).EventTime
							.getTimeInMillis();
					LogUtils.e(timeCode + "----------" + startTime);
				}
			}
		}

		return mEvtTime2;
	}

	/**
	 * Reads at most the 10 newest saved searches for this UID, ordered by _id descending, and
	 * appends them to list. The cursor indexes 2, 3 and 4 follow the projection order, and a null
	 * UID is queried as the text "null".
	 */
	private void initCachedHistoryList() {
		DatabaseManager mManager = new DatabaseManager(this);

		SQLiteDatabase db = mManager.getReadableDatabase();
		Cursor cursor = db.query("search_history",
				new String[] { "_id", "dev_uid", "search_event_type",
						"search_start_time", "search_stop_time" }, "dev_uid = ?",
				new String[] { String.valueOf(mDevUID) }, null, null, "_id DESC LIMIT "
						+ 10);

		while (cursor.moveToNext()) {
			int event_type = cursor.getInt(2);
			long start_time = cursor.getLong(3);
			long stop_time = cursor.getLong(4);
			CachedHistory history = new CachedHistory(event_type, start_time,
					stop_time);
			list.add(history);
		}
		cursor.close();
		db.close();
	}

	/**
	 * One saved search row: event type and the start and stop of the searched range.
	 */
	private class CachedHistory {
		public int EventType;
		public long StartTime;
		public long StopTime;

		public CachedHistory(int type, long start_time, long stop_time) {
			EventType = type;
			StartTime = start_time;
			StopTime = stop_time;
		}
	}

	/**
	 * Created with the activity instance, before onCreate, so init can append to it.
	 */
	List<CachedHistory> list = Collections
			.synchronizedList(new ArrayList<CachedHistory>());

	/**
	 * Sends the start-playing command for mEvtTime2 and marks the state OPENING. If no playback
	 * channel has been assigned 5 s later, the state returns to STOPPED and the timeout dialog is
	 * shown; the 30 s runTimeOut runs alongside this check.
	 */
	private void startMonitor() {
		if (mCamera != null) {
			// 794: record play control request, 16: start playing
			mCamera.sendIOCtrl(mCameraChannel,
					794,
					AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
							mCameraChannel, 16,
							0, mEvtTime2.toByteArray()));
			mMediaState = MEDIA_STATE_OPENING;

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mPlaybackChannel < 0 && mMediaState == MEDIA_STATE_OPENING) {
						mMediaState = MEDIA_STATE_STOPPED;
						 Intent intent = new Intent();
						 intent.putExtra("camera_id", mCamera.getName());
						 intent.putExtra("device_type",
						 mCamera.getDeviceType());
						 showTimeOutDialog(1005, intent);
					}
					invalidateOptionsMenu();
				}
			}, 5 * 1000);
		}
	}

	/**
	 * Returns the decimal text of the number, not its binary form: 123 gives the three bytes of
	 * "123".
	 */
	public static byte[] converLongToBytes(long l) {
		return Long.toString(l).getBytes();
	}

	/**
	 * Releases the playback channel, detaches the monitor and stops callbacks to this activity. A
	 * stop-playing request is sent only once a start time has been built.
	 */
	private void stopMonitor() {
		if (mCamera != null) {
			LogUtils.e(" 停止播放，释放通道");
			mCamera.stopListening(mPlaybackChannel);
			mCamera.stopShow(mPlaybackChannel);
			mCamera.stop(mPlaybackChannel);
			mCamera.unregisterIOTCListener(this);
			
			if (monitor != null)
				monitor.deattachCamera();

			if (mEvtTime2 != null) {
				// 794: record play control request, 1: stop playing
				mCamera.sendIOCtrl(
						mCameraChannel,
						794,
						AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
								mCameraChannel,
								1, 0,
								mEvtTime2.toByteArray()));
			}
			Log.i("AAA", "discon");
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		LogUtils.e("onDestroy() :");
		// The local recording is stopped before stopMonitor releases the channels it reads from.
		if (mIsRecording) {
			mCamera.stopRecording();
			mIsRecording = false;
		}
		stopMonitor();
	}

	/**
	 * These values share msg.what with session result codes and IO control types, so they must
	 * differ from every value the handler tests.
	 */
	private static final int STS_SNAPSHOT_SCANED = 98;
	
	private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;
	/**监控视频**/
	IMonitor monitor;
	ImageButton btn_full_screen;
	@InjectView(R.id.iv_monitor_bg)
	ImageView iv_monitor_bg;
	@InjectView(R.id.tv_time)
	TextView tv_PlayingTime;
	@InjectView(R.id.button_listen)
	ImageButton button_listen;
	@InjectView(R.id.button_hd)
	Button button_hd;
	TextView tv_title_center;
	@InjectView(R.id.ib_title_right2)
	ImageButton ib_title_right2;

	/**
	 * Set by the first frame from the playback channel; setWindowScreenView uses it to reattach
	 * after rotation.
	 */
	private boolean isPlay = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_listen:// 听
			if (isConnect()) {
				if (mIsListening) {
					mCamera.stopListening(mCameraChannel);
					mIsListening = false;
					setStatusListening(mIsListening);
				} else {
					mIsListening = true;
					mCamera.startListening(mCameraChannel, mIsRecording);
					setStatusListening(mIsListening);
				}
			} else {
				GToast.show(this, R.string.device_not_connect_2);
			}
			break;
		case R.id.button_hd:// 高/标清
			if (isConnect()) {
				// Sends IO control 800 with value 4 for the fluent stream or 1 for HD. The decoder
				// is reset afterwards because the incoming stream changes.
				if (mIsHD) {
					mIsHD = false;
					button_hd.setText(getString(R.string.fluent));
					mCamera.sendIOCtrl(
							mCameraChannel,
							800,
							AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
									.parseContent(mCameraChannel, (byte) 4));
				} else {
					mIsHD = true;
					button_hd.setText(getString(R.string.hd));
					mCamera.sendIOCtrl(
							mCameraChannel,
							800,
							AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq
									.parseContent(mCameraChannel, (byte) 1));
				}
				reSetCodec();
			} else {
				GToast.show(this, R.string.device_not_connect_2);
			}
			break;
		case R.id.button_snapshot:// 拍
			if (isConnect()) {
				snapshot();
			} else {
				GToast.show(this, R.string.device_not_connect_2);
			}
			break;
		case R.id.button_video:// 录
			if (isConnect()) {
				if (mIsRecording) {
					stopVideoRecording();
				} else {
					// Title, listen and quality controls are locked while recording. Low space
					// below 300 MB only warns; recording still starts.
					ib_title_right2.setClickable(false);
					button_listen.setClickable(false);
					button_hd.setEnabled(false);
					if (getAvailaleSize() <= 300) {
						GToast.show(this, R.string.recording_tips_size);
					}
					// Recording proceeds only for codec_ID_for_recording 78; any other value
					// unlocks the controls again and shows the format tip.
					if (mCamera.codec_ID_for_recording == 78) {
						mIsRecording = true;
						setStatusListening(false);
						mCamera.startListening(mCameraChannel, mIsRecording);
						mCamera.stopSpeaking(mCameraChannel);
						setRecordingView(mIsRecording);

						// Each mkdir creates one level, so the root, UID and time folders are made
						// in that order; a SecurityException is ignored and recording continues.
						File rootFolder = new File(ConstantGloble.IMAGE_PATH);
						File rootFolderUID = new File(ConstantGloble.IMAGE_PATH
								+ File.separator + mDevUID);
						File targetFolder = new File(
								rootFolderUID.getAbsolutePath() + File.separator
										+ TimeUtils.getTimeFileName());

						if (!rootFolder.exists()) {// 检查并创建全局存储文件夹和UID文件夹
							try {
								rootFolder.mkdir();
							} catch (SecurityException e) {
							}
						}
						if (!rootFolderUID.exists()) {
							try {
								rootFolderUID.mkdir();
							} catch (SecurityException e) {
							}
						}
						if (!targetFolder.exists()) {
							try {
								targetFolder.mkdir();
							} catch (SecurityException e) {
							}
						}

						String path = targetFolder + File.separator
								+ TimeUtils.getFileVideoNameTime();
						mVideoFilePath = path;
						// The file path is kept in mVideoFilePath; the chronometer starts after
						// the camera begins writing.
						mCamera.startRecording(path);
						startVideo();
					} else {
						ib_title_right2.setClickable(true);
						button_listen.setClickable(true);
						button_hd.setEnabled(true);
						GToast.show(this, R.string.recording_tips_format);
					}
				}
			} else {
				GToast.show(this, R.string.device_not_connect_2);
			}
			break;
		case R.id.btn_title_left:
			finish();
			break;
		}
	}

	/**
	 * Target height for the video surface in pixels, set by the portrait layout listener and by
	 * onConfigurationChanged.
	 */
	int height = 0;
	long recordingTime = 0;
	int opp_nomber = 0;

	/** Stops the recording as the record button's second tap does: controls back, listening as before. */
	private void stopVideoRecording() {
		ib_title_right2.setClickable(true);
		button_listen.setClickable(true);
		button_hd.setEnabled(true);
		// Listening goes back to what the user had before recording started, both in the camera
		// and on the button image.
		if (mIsListening) {
			mCamera.startListening(mCameraChannel, mIsListening);
		} else {
			mCamera.stopListening(mCameraChannel);
		}
		setStatusListening(mIsListening);
		mCamera.stopSpeaking(mCameraChannel);
		mCamera.stopRecording();
		mIsRecording = false;
		setRecordingView(mIsRecording);
		stopVideo();
	}

	/**
	 * Resets the chronometer to now and starts it. Each tick, about once a second, stores the
	 * elapsed time, and the first tick past ConstantGloble.MAX_VIDEO_TIME stops the recording.
	 */
	private void startVideo() {
		chronometer.setVisibility(View.VISIBLE);
		chronometer.setBase(SystemClock.elapsedRealtime());// 计时器清零
		chronometer.setFormat(getString(R.string.recorded_s));
		// 开始计时
		chronometer.start();
		// 计时监听
		chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chrono) {
				// 如果计时达到x分钟，自动停止录像
				if (SystemClock.elapsedRealtime() - chrono.getBase() > ConstantGloble.MAX_VIDEO_TIME) {
					recordingTime = 0;
					stopVideoRecording();
				} else {
					recordingTime = SystemClock.elapsedRealtime()
							- chrono.getBase();
				}
			}
		});
		GToast.show(this, R.string.the_video_to_start_);
	}

	/**
	 * Clears the timer and hides it; the saved-video toast shows on every stop, including the
	 * automatic one.
	 */
	private void stopVideo() {
		chronometer.stop();
		recordingTime = 0;
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.setVisibility(View.GONE);
		GToast.show(this, R.string.the_video_has_been_saved_);
	}

	/**
	 * Switches the record button between its stop and record looks and locks or restores the
	 * listen button; when recording ends, the listen image follows mIsListening.
	 */
	private void setRecordingView(boolean isOpen) {
		if (isOpen) {
			button_listen.setClickable(false);
			setStatusListening(false);
			button_video.setTextColor(getResources().getColor(R.color.red));
			button_video.setText(R.string.stop);
			button_video.setBackgroundResource(R.mipmap.btn_stop);
		} else {
			button_listen.setClickable(true);
			setStatusListening(mIsListening);
			button_video.setTextColor(getResources().getColor(R.color.view_hui2));
			button_video.setText(R.string.video);
			button_video.setBackgroundResource(R.mipmap.video_off);
		}
	}

	/**
	 * True when there is no camera object, or when either the session or the control channel
	 * reports connected.
	 */
	private boolean isConnect() {
		return mCamera == null || mCamera.isSessionConnected() || mCamera.isChannelConnected(mCameraChannel);
	}

	private void setStatusListening(boolean isOn) {
		if (isOn) {
			button_listen.setImageResource(R.mipmap.listen_on);
		} else {
			button_listen.setImageResource(R.mipmap.listen_off);
		}
	}
	
	private void reSetCodec() {
		if (monitor != null)
			monitor.resetCodec();
	}
	
	/**
	 * Free space on external storage in MiB. For example, 100000 free blocks of 4096 bytes give
	 * 409600000 bytes, then 400000 KiB, then 390 MiB after integer division.
	 */
	private long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize / 1024 / 1024;
	}
	
	/*************************** MyCamara **********************************************/

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
		// Called for each decoded frame on the camera's thread. Only frames of this camera's
		// playback channel update the size and isPlay, but rescaleMonitor runs for every call.
		LogUtils.e("----------receiveFrameData----------");
		if (mCamera == camera && sessionChannel == mPlaybackChannel) {
			if (bmp != null) {
				mVideoWidth = bmp.getWidth();
				mVideoHeight = bmp.getHeight();
				isPlay=true;
			}
		}
		rescaleMonitor();
	}
	
	SurfaceView surfaceView;
	/**
	 * Scales the surface to the target height and keeps the frame's aspect ratio, on the UI
	 * thread. A 1280x720 frame with height 600 gives a factor of 0.8333 and a width of
	 * ceil(1066.67) = 1067.
	 */
	private void rescaleMonitor() {
		
		if (mVideoHeight == 0 || mVideoWidth == 0 || monitor == null)
			return;

		surfaceView = (SurfaceView) monitor;
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {


				surfaceView.measure(View.MeasureSpec.getSize(View.MeasureSpec.EXACTLY), View.MeasureSpec
						.getSize(View.MeasureSpec.EXACTLY));

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				
				double num = (double) height / (double) mVideoHeight;
				double num2 = mVideoWidth * num;
				layoutParams.width = (int) Math.ceil(num2);
				layoutParams.height = height;
				
				surfaceView.setLayoutParams(layoutParams);
				surfaceView.getHolder().setFixedSize(layoutParams.width, layoutParams.height);
				LogUtils.e(monitor + "__视频大小设置：" + layoutParams.width + "X" + layoutParams.height);
			}
		});

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		// The camera calls this off the UI thread, so the result code is passed to handler as
		// msg.what; only code 2 starts playback there.
		LogUtils.e("receiveSessionInfo--resultCode:" + resultCode);
		if (handler != null) {
			Bundle bundle = new Bundle();
			bundle.putString("dev_uid", ((MyCamera) camera).getUID());

			Message msg = handler.obtainMessage();
			msg.what = resultCode;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel,
			int resultCode) {
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel,
			long bitRate, int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {
		// Only statistics of the playback channel are forwarded, and the handler only logs them.
		if (mCamera == camera && sessionChannel == mPlaybackChannel) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", sessionChannel);
			bundle.putInt("videoFPS", frameRate);
			bundle.putLong("videoBPS", bitRate);
			bundle.putInt("frameCount", frameCount);
			bundle.putInt("inCompleteFrameCount", incompleteFrameCount);

			Message msg = handler.obtainMessage();
			msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel,
			int avIOCtrlMsgType, byte[] data) {

		LogUtils.e("-------receiveIOCtrlData--------:  "+avIOCtrlMsgType);
		LogUtils.e("***********:  793");
		// Every IO control reply from this camera is passed on with its type as msg.what, its
		// channel and its raw bytes.
		if (mCamera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", sessionChannel);
			bundle.putByteArray("data", data);

			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera,
			int sessionChannel, byte[] buf, int length, int pFrmNo,
			byte[] pFrmInfoBuf, boolean isIframe, int codecId) {

	}
	/**
	 * Created with the activity on the UI thread, so every forwarded callback is handled there. IO
	 * control types, session codes and the two local codes share one what space.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// Null for session, stream-info and snapshot messages; only the IO control branches
			// read it.
			byte[] data = bundle.getByteArray("data");
			LogUtils.e("-------msg.what=="+msg.what);
			if (msg.what == STS_CHANGE_CHANNEL_STREAMINFO) {// 频率的改变
				int frameRate = bundle.getInt("videoFPS");
				long bitRate = bundle.getLong("videoBPS");
				int frameCount = bundle.getInt("frameCount");
				int incompleteframeCount = bundle.getInt("inCompleteFrameCount");
				
				LogUtils.e("videoFPS==" + frameRate);
				LogUtils.e("videoBPS==" + bitRate);
				LogUtils.e("frameCount==" + frameCount);
				LogUtils.e("inCompleteFrameCount=="
						+ incompleteframeCount);
			} else if (msg.what == 2) {// session connected
				dismissDialog();
				// Once the session is up, the motion-detection setting is requested on channel 0
				// and playback starts from opp_time.
				mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ,
						AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(mCameraChannel));
				starPlay(opp_time);
			} else if (msg.what == STS_SNAPSHOT_SCANED) {

				GToast.show(NewPlayback_Acty.this, R.string.tips_snapshot_ok);

			} else if (msg.what == 12290) {// 获取是否插SD卡
				LogUtils.e("是否有SD卡" + "--data=" + data[0]);
				isDevicesSDCard = data[0];
				dismissDialog();
				if (isDevicesSDCard != 0) {
					GToast.show(NewPlayback_Acty.this, R.string.equipment_are_not_inserted_to_read_sd_card_please_retry_after_insert_sd_card_);
				}
			} else if (msg.what == 795) {// record play control response
				// The reply holds two little-endian ints: the command at byte 0 and its result at
				// byte 4.
				int av_recordId = Packet.byteArrayToInt_Little(data, 0);
				int avRet = Packet.byteArrayToInt_Little(data, 4);

				switch (av_recordId) {
				case 16:// AVIOCTRL_RECORD_PLAY_START
					handerTimeOut.removeCallbacks(runTimeOut);
					LogUtils.e(mMediaState+":-----------AVIOCTRL_RECORD_PLAY_START------------:3");
					LogUtils.e(avRet+":------AAAAAAAAAAAAAAAAAAAAAA-----:"
											+ mPlaybackChannel);
					// Acts only while OPENING, so a start reply arriving after the 5 s check set
					// STOPPED is ignored. A result from 0 to 31 is the playback channel; any other
					// value ends the activity.
					if (mMediaState == MEDIA_STATE_OPENING) {
						if (avRet >= 0 && avRet <= 31) {
							mPlaybackChannel = avRet;
							mMediaState = MEDIA_STATE_PLAYING;
							if (mCamera != null) {
								// The channel is started, decoded and listened to, then bound to
								// the monitor that draws its frames.
								mCamera.start(mPlaybackChannel, mViewAcc, mViewPwd);
								mCamera.startShow(mPlaybackChannel, false, mIsSoftwareDecode);
								mCamera.startListening(mPlaybackChannel, true);
								monitor.enableDither(mCamera.mEnableDither);
								monitor.attachCamera(mCamera, mPlaybackChannel);
							}
							invalidateOptionsMenu();
						} else {
							GToast.show(NewPlayback_Acty.this, R.string.tips_play_record_failed);
							finish();
						}
					}
					break;

				case 0:// AVIOCTRL_RECORD_PLAY_PAUSE
					LogUtils.i("-----------AVIOCTRL_RECORD_PLAY_PAUSE--------------");
					if (mPlaybackChannel >= 0 && mCamera != null) {
						// Each pause reply toggles between PAUSED and PLAYING; pausing detaches
						// the monitor, and resuming attaches it again.
						if (mMediaState == MEDIA_STATE_PAUSED) {
							mMediaState = MEDIA_STATE_PLAYING;
						} else if (mMediaState == MEDIA_STATE_PLAYING) {
							mMediaState = MEDIA_STATE_PAUSED;
						}

						if (mMediaState == MEDIA_STATE_PAUSED)
							monitor.deattachCamera();
						else {
							monitor.enableDither(mCamera.mEnableDither);
							monitor.attachCamera(mCamera, mPlaybackChannel);
						}

						invalidateOptionsMenu();
					}
					break;

				case 1:// AVIOCTRL_RECORD_PLAY_STOP
						LogUtils.e("---------AVIOCTRL_RECORD_PLAY_STOP--------");
					if (mPlaybackChannel >= 0 && mCamera != null) {
						mCamera.stopListening(mPlaybackChannel);
						mCamera.stopShow(mPlaybackChannel);
						mCamera.stop(mPlaybackChannel);

						monitor.deattachCamera();
					}
					// Reset even when no channel was open, so the state is always STOPPED
					// afterwards.
					mPlaybackChannel = -1;
					mMediaState = MEDIA_STATE_STOPPED;
					invalidateOptionsMenu();
					break;

				case 7:// AVIOCTRL_RECORD_PLAY_END
					LogUtils.i("--------AVIOCTRL_RECORD_PLAY_END---------");
					if (mPlaybackChannel >= 0 && mCamera != null) {
						mCamera.stopListening(mPlaybackChannel);
						mCamera.stopShow(mPlaybackChannel);
						mCamera.stop(mPlaybackChannel);

						monitor.deattachCamera();
						// At the end of a recording the channel is released and a stop-playing
						// command for the same start time is sent to the device.
						mCamera.sendIOCtrl(mCameraChannel,
								794,
								AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
										mCameraChannel,
										1, 0,
										mEvtTime2.toByteArray()));
					}
					GToast.show(NewPlayback_Acty.this, R.string.tips_play_record_end);
					FLAG_FINISH = true;
					mPlaybackChannel = -1;
					mMediaState = MEDIA_STATE_STOPPED;
					invalidateOptionsMenu();

					break;

				default:
					break;
				}
			}else if (msg.what == 803) {
				// The fifth byte of the reply gives the quality level: 3 to 5 count as fluent, any
				// other value as HD, and the button text follows.
				int quality = data[4];
				LogUtils.e(data+"---------当前摄像头的清晰度是----------"+quality);
				if (quality > 2
						&& quality <= 5) {
					mIsHD = false;
					Configuration cfg = getResources().getConfiguration();
					if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT && button_hd != null) {
						button_hd.setText(getString(R.string.fluent));
					} else if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE && button_hd != null) {
						button_hd.setText(getString(R.string.fluent));
					}
				} else {
					mIsHD = true;
					Configuration cfg = getResources().getConfiguration();
					if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT && button_hd != null) {
						button_hd.setText(getString(R.string.hd));
					} else if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE && button_hd != null) {
						button_hd.setText(getString(R.string.hd));
					}
				}

			} else if (msg.what == 793) {// event list response
				LogUtils.i("-------------IOTYPE_USER_IPCAM_LISTEVENT_RESP---------");
				// Layout read here: end flag at byte 9, event count at byte 10, records from byte
				// 12, each SAvEvent.getTotalSize() long. Within a record, bytes 0 to 7 hold the
				// time and bytes 8, 9 and 10 the event, status and status type.
				if (data.length >= 12) {
					LogUtils.e(data.length + ":data=========***********:" + BluetoothUtils.byteArray2HexStr(data));

					int end = data[9];
					int cnt = data[10];
					LogUtils.e(data.length+":data==============end:"+end+"==============cnt:"+cnt);
					if (cnt > 0) {
						int pos = 12;
						int size = AVIOCTRLDEFs.SAvEvent.getTotalSize();
						for (int i = 0; i < cnt; i++) {
							// Stops when a record's status-type byte, at offset 10 within it,
							// would lie past the data, so a short reply yields fewer than cnt
							// events.
							if (i * size + pos + 11 > data.length) {
								break;
							}
							byte[] t = new byte[8];
							System.arraycopy(data, i * size + pos, t, 0, 8);
							AVIOCTRLDEFs.STimeDay time = new AVIOCTRLDEFs.STimeDay(
									t);
							byte event = data[i * size + pos + 8];
							byte status = data[i * size + pos + 9];
							byte statusType = data[i * size + pos + 10];
							listTime.add(new EventInfo(event, time, status, statusType));

							long eventTimeMs = listTime.get(i).EventTime.getTimeInMillis();
							LogUtils.e(statusType+"-------"+eventTimeMs + "---返回的列表数据---"
									+ TimeUtils.stampOrTime(eventTimeMs, "yyyy-MM-dd HH:mm:ss"));
						}
						// Sorted ascending by event time after each reply, then h is notified if
						// it has been set.
						Collections.sort(listTime, new SortByTime());
						if (h != null) {
							h.sendEmptyMessage(0);
						}
					}
					// The no-result toast appears only on the final packet, and only when no reply
					// so far has added an event.
					if (end == 1 && listTime.size() == 0) {
						GToast.show(NewPlayback_Acty.this, R.string.tips_search_event_no_result);
					}
				}

			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Needs the control channel connected and an SD card. It uses the same root/UID/time folder
	 * chain as recording and captures from the playback channel; OnSnapshotComplete follows.
	 */
	public void snapshot() {

		if (mCamera != null) {
			if (mCamera.isChannelConnected(mCameraChannel)) {
				if (FileUtils.sdCardIsAvailable()) {
					File rootFolder = new File(ConstantGloble.IMAGE_PATH);
					File rootFolderUID = new File(ConstantGloble.IMAGE_PATH
							+ File.separator + mDevUID);
					File targetFolder = new File(
							rootFolderUID.getAbsolutePath() + File.separator
									+ TimeUtils.getTimeFileName());

					if (!rootFolder.exists()) {// 检查并创建全局存储文件夹和UID文件夹
						rootFolder.mkdir();
					}
					if (!rootFolderUID.exists()) {
						rootFolderUID.mkdir();
					}
					if (!targetFolder.exists()) {
						targetFolder.mkdir();
					}

					String file = targetFolder.getAbsoluteFile() + "/"
							+ TimeUtils.getFileImageNameTime();
					mPhotoFilePath = file;
					if (mCamera != null)
						mCamera.setSnapshot(this, mPlaybackChannel, file);
				} else {
					GToast.show(this, R.string.tips_no_sdcard);
				}
			} else {
				GToast.show(this, R.string.device_not_connect_);
			}
		} else {
			GToast.show(this, R.string.device_not_connect_);
		}
	}

	/**
	 * Scans the saved image so the media store lists it, then routes the success toast through
	 * handler so it is shown on the UI thread.
	 */
	@Override
	public void OnSnapshotComplete() {

		MediaScannerConnection
				.scanFile(
						this,
						new String[] { mPhotoFilePath.toString() },
						new String[] { "image/*" },
						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
								LogUtils.e("ExternalStorage",
										"拍照返回的path：" + path);
								LogUtils.e("ExternalStorage", "拍照返回的uri="
										+ uri);
								Message msg = handler.obtainMessage();
								msg.what = STS_SNAPSHOT_SCANED;
								handler.sendMessage(msg);
							}
						});
	}
	
	/**
	 * Formats with SimpleDateFormat's default pattern in the device time zone; subMonth moves the
	 * date back one calendar month first.
	 */
	private static String getLocalTime(long utcTime, boolean subMonth
			) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(utcTime);

		SimpleDateFormat sFmt = new SimpleDateFormat();
		sFmt.setTimeZone(TimeZone.getDefault());
		if (subMonth) {
			calendar.add(Calendar.MONTH, -1);
		}
		return sFmt.format(calendar.getTime());
	}
	
	/**
	 * One device event. The constructors cover time-based events from the camera and alarm entries
	 * with a URL and sensor, and m_uuid gives each instance its own identifier.
	 */
	public static class EventInfo {
		public static final int EVENT_UNREADED = 0;
		public static final int EVENT_READED = 1;
		public static final int EVENT_NORECORD = 2;

		public int EventType;// Event类型

		public AVIOCTRLDEFs.STimeDay EventTime;// Event时间

		public String Time;

		public long startTime;
		
		public long endTime;
		
		public int EventStatus;// 状态，0未读，1已读

		public String url;

		public String Sensor;
		
		private UUID m_uuid = UUID.randomUUID();

		public int statusType;

		public String getUUID() {
			return m_uuid.toString();
		}
		
		public EventInfo() {

		}
		
		public EventInfo(int EventType, AVIOCTRLDEFs.STimeDay EventTime, int EventStatus) {
			this.EventType = EventType;

			this.EventTime = EventTime;

			// Time is fixed at construction as local-time text from the event's milliseconds.
			this.Time = NewPlayback_Acty.getLocalTime(EventTime.getTimeInMillis(), false);

			this.EventStatus = EventStatus;
		}
		
		public EventInfo(int EventType, AVIOCTRLDEFs.STimeDay EventTime, int EventStatus,int statusType) {
			this.EventType = EventType;

			this.EventTime = EventTime;

			this.Time = NewPlayback_Acty.getLocalTime(EventTime.getTimeInMillis(), false);

			this.EventStatus = EventStatus;

			this.statusType = statusType;
		}
		
		public EventInfo(int alarmType, String Time, int EventStatus, String url, String Sensor) {
			this.EventType = alarmType;

			this.Time = Time;

			this.EventStatus = EventStatus;

			this.url = url;

			this.Sensor = Sensor;
		}
		
	}
	
	/**
	 * Orders EventInfo objects by ascending event time in milliseconds; equal times compare as 0.
	 */
	class SortByTime implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			EventInfo s1 = (EventInfo) o1;
			EventInfo s2 = (EventInfo) o2;
			if (s1.EventTime.getTimeInMillis() > s2.EventTime.getTimeInMillis())
				return 1;
			else if (s1.EventTime.getTimeInMillis() < s2.EventTime.getTimeInMillis())
				return -1;
			else
				return 0;
		}
	}

}
