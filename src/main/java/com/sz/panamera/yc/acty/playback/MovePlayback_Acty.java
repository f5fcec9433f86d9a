/*
 * Plays back a camera's recorded video starting at the time of a motion event passed in through
 * the intent. At start it finds the camera and device for the passed UID, then either asks a
 * connected camera for its SD card state or connects and waits for the session reply. Both
 * replies, like every other device callback, are posted to one Handler whose message code picks
 * the next step. A locally cached list of recording slots, refreshed from a web request when no
 * slot lies near the event time, decides whether the playback command is sent. The device's
 * playback replies then drive mMediaState and attach the monitor view to the assigned playback
 * channel, while recording, snapshots, listening and stream quality act on the same camera and the
 * layout is re-inflated on every orientation change.
 */
package com.sz.panamera.yc.acty.playback;

import android.annotation.SuppressLint;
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
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.acty.CamList;
import com.sz.panamera.yc.acty.LiveViewActivity;
import com.sz.panamera.yc.bean.MoveEvent;
import com.sz.panamera.yc.dialog.AnimationDialogClickListener;
import com.sz.panamera.yc.dialog.Custom_Dialog_Edit2;
import com.sz.panamera.yc.dialog.SimplenessHintDialog;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.DatabaseManager;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.AsyncQueryTask;
import com.sz.panamera.yc.utils.BluetoothUtils;
import com.sz.panamera.yc.utils.DeviceMessage;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.xutils.ex.DbException;

/**
 * Implements the camera SDK's listener interfaces, so frame, session and IOCtrl callbacks arrive
 * here and are mostly forwarded to handler; it is also the click listener for the portrait buttons
 * registered in setWindowScreenView.
 */
@SuppressLint("NewApi")
public class MovePlayback_Acty extends BaseActivity implements  IRegisterIOTCListener,
        CameraListener, View.OnClickListener {

    /**
     * Local message code posted to handler after the media scanner has indexed a snapshot; it
     * shares handler with device message types, so it must not equal any type code the handler
     * also tests.
     */
    private static final int STS_SNAPSHOT_SCANED = 98;
    /**
     * Local message code carrying frame statistics from receiveFrameInfo; handled in the same
     * if-chain as the device codes.
     */
    private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;
    private MyCamera mCamera = null;
    private AVIOCTRLDEFs.STimeDay mEvtTime2 = null;
    /**
     * Playback state machine: startMonitor sets OPENING, a start reply with a valid channel sets
     * PLAYING, pause replies toggle between PLAYING and PAUSED, and stop, end or the 5-second open
     * timeout return to STOPPED.
     */
    private final int MEDIA_STATE_STOPPED = 0;
    private final int MEDIA_STATE_PLAYING = 1;
    private final int MEDIA_STATE_PAUSED = 2;
    private final int MEDIA_STATE_OPENING = 3;
    /**
     * Session channel the device assigned for playback; -1 means no playback is open, and the stop
     * and end replies reset it to -1 so later frames and stats are ignored.
     */
    private int mPlaybackChannel = -1;
    private int mMediaState = MEDIA_STATE_STOPPED;
    /**
     * Set to true when the device reports that the recording reached its end.
     */
    private boolean FLAG_FINISH = false;
    /**
     * Passed to startShow when the playback channel is opened.
     */
    private boolean mIsSoftwareDecode = true;
    private boolean mIsListening = false;
    /**
     * Drives the record button toggle and makes onDestroy stop an unfinished recording before the
     * channels are torn down.
     */
    private boolean mIsRecording = false;
    /**
     * Toggled by the quality button and overwritten from the stream quality reply, so the label
     * follows what the device reports.
     */
    private boolean mIsHD = false;
    /**
     * Channel from the stored device info; control commands (playback start/stop, SD query,
     * quality, listening) go here, while video and audio of the playback itself use
     * mPlaybackChannel.
     */
    private int mCameraChannel;
    private DeviceInfo mDevice;
    /**
     * Taken from the newest cached history row in init, or 0 when there is none.
     */
    private int eventType;
    String mDevUUID;
    String mDevUID;
    String mDevNickName;
    String mViewAcc;
    String mViewPwd;

    String mPhotoFilePath = "";
    String mVideoFilePath = "";
    /**
     * Synchronized because callbacks may touch it off the UI thread; filled by event list replies
     * and kept sorted by event time.
     */
    private List<EventInfo> listTime = Collections.synchronizedList(new ArrayList<EventInfo>());
    /**
     * When non-null, receives an empty message 0 after each event list update.
     */
    Handler h = null;
    /**
     * Ten hours in milliseconds: 1000 × 60 × 60 × 10 = 36,000,000.
     */
    private long nextVideoTime = 1000 * 60 * 60 * 10L;
    /**
     * Picks which layout setWindowScreenView inflates; set from the orientation in onCreate,
     * flipped by the full screen button and the back key, and confirmed in onConfigurationChanged.
     */
    boolean isPortrait = true;
    /**
     * Only bound in the portrait layout, where its height is measured once after each inflation.
     */
    FrameLayout layout_camera;
    @InjectView(R.id.iv_monitor_bg)
    ImageView iv_monitor_bg;
    @InjectView(R.id.tv_time)
    TextView tv_PlayingTime;
    @InjectView(R.id.button_listen)
    ImageButton button_listen;

    ImageButton btn_full_screen;
    /**
     * Cached recording slot matched against stTime; when non-null, starPlay builds the device time
     * from its stored date fields instead of from the event time.
     */
    private PlayItem mPlayItem = null;
    /**
     * Tag passed with the video list request and matched in getHttpResultForTag to recognise its
     * result.
     */
    private String[] httpTag = {"playback"};
    /**
     * Up to ten most recent search history rows for this device, loaded once in init.
     */
    List<CachedHistory> list = Collections.synchronizedList(new
            ArrayList<CachedHistory>());
    /**
     * Milliseconds recorded so far, updated on every chronometer tick and reset to 0 when
     * recording stops.
     */
    long recordingTime = 0;
    /**
     * Becomes true once a non-null frame arrives on the playback channel, so setWindowScreenView
     * reattaches the new monitor view after a rotation.
     */
    private boolean isPlay = false;
    /**
     * Target height used by rescaleMonitor; portraitHeight is the measured video area,
     * landscapeHeight the display width read in onCreate, which is the screen height after
     * rotating to landscape when onCreate ran in portrait.
     */
    int height = 0;
    int portraitHeight;
    int landscapeHeight;
    int opp_nomber = 0;
    /**
     * Event start time in milliseconds, sent by every call to starPlay.
     */
    Long opp_time;

    @InjectView(R.id.chronometer)
    Chronometer chronometer;

    @InjectView(R.id.ib_title_right2)
    ImageButton ib_title_right2;
    @InjectView(R.id.button_hd)
    Button button_hd;

    /**
     * Only used to format times for log output.
     */
    SimpleDateFormat sf;

    /**
     * Rebound on every inflation, so any earlier instance must be detached first.
     */
    IMonitor monitor;
    SurfaceView surfaceView;
    TextView tv_title_center;
    Button btn_title_left;
    Button button_video;
    Button button_snapshot;

    /**
     * Created lazily on first use and reused afterwards.
     */
    private SimplenessHintDialog mSimplenessHintDialog = null;
    /**
     * First byte of the SD card reply: 0 leads to the cache search, any other value to the SD hint
     * dialog.
     */
    int isDevicesSDCard;
    /**
     * True between onStart and onStop; dialogs and the web result are only acted on while it
     * holds.
     */
    boolean isActive = false;
    /**
     * Cleared when the device's playback start reply arrives.
     */
    private boolean isCanPlay=true;


    /**
     * Sets the system UI for the current orientation, keeps the screen on and records the
     * landscape height before inflating; isPortrait must be set first because setWindowScreenView
     * picks the layout from it, and init needs the inflated views.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            int type= getResources().getConfiguration().orientation;
            LogUtils.e("回放1竖屏0横屏 type:"+type);
            // 1 is Configuration.ORIENTATION_PORTRAIT; every other value, landscape included, is
            // handled as landscape and hides the status bar.
            if (type  == 1){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                isPortrait=true;

            }else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                isPortrait=false;
            }


        // Keeps the display awake for as long as this window is shown, so long playbacks are not
        // cut by the screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager
                .LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Read while the activity may still be in portrait; onConfigurationChanged later uses it
        // as the video height in landscape.
        landscapeHeight = DeviceUtils.getDisplayWidth(this);
        setWindowScreenView();
        // Must follow setWindowScreenView because init writes the camera name into
        // tv_title_center, which the inflation binds.
        init();

    }

    /**
     * In landscape, back only rotates to portrait; returning without calling super keeps the
     * activity from closing on that press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isPortrait == false) {
            isPortrait = true;
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Detaches the old monitor view before setWindowScreenView replaces the whole content view,
     * then switches height to the value stored for the new orientation so rescaleMonitor sizes the
     * next frames to it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.e("_______onConfigurationChanged_________" + monitor
        );
        if (monitor != null)
            monitor.deattachCamera();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = landscapeHeight;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            isPortrait = false;

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            height = portraitHeight;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            isPortrait = true;
        }
        setWindowScreenView();
        LogUtils.e("------------屏幕高度------------" + height);

    }


    /**
     * Inflates the portrait or landscape layout and rebinds the views; listeners are attached
     * again because every inflation creates new view objects.
     */
    private void setWindowScreenView() {
        if (isPortrait) {
            setContentView(R.layout.playback_portrait3);
            tv_title_center = (TextView) findViewById(R.id.tv_title_center);
            btn_title_left = (Button) findViewById(R.id.btn_title_left);
            button_video = (Button) findViewById(R.id.button_video);
            button_snapshot = (Button) findViewById(R.id.button_snapshot);
            btn_title_left.setOnClickListener(this);
            button_video.setOnClickListener(this);
            button_snapshot.setOnClickListener(this);

            layout_camera = (FrameLayout) findViewById(R.id.layout_camera);
            ViewTreeObserver vto = layout_camera.getViewTreeObserver();
            // The video area only has a size after layout, so its height is read in the first
            // global layout pass rather than right after setContentView.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    portraitHeight = layout_camera.getMeasuredHeight();
                    height = portraitHeight;
                    // Removed inside the callback so the measurement runs once per inflation and
                    // later layout passes do not overwrite height.
                    layout_camera.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    LogUtils.e("height______" + height);
                }
            });
        } else {
            setContentView(R.layout.playback_landscape);



        }
        // Both layouts provide the monitor and the full screen button, so these are bound outside
        // the orientation branch.
        monitor = (Monitor) findViewById(R.id.monitor);
        btn_full_screen = (ImageButton) findViewById(R.id.btn_full_screen);
        // Only requests the new orientation; the configuration change that follows re-inflates the
        // layout and resets the flags again.
        btn_full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPortrait) {

                    isPortrait = false;
                    setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {

                    isPortrait = true;
                    setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }


            }

        });
        // After a rotation during playback the freshly inflated monitor has no camera, so the
        // frame queue is cleared and it is attached to the playback channel again.
        if (isPlay) {
            monitor.cleanFrameQueue();
            monitor.setMaxZoom(3.0f);
            monitor.enableDither(mCamera.mEnableDither);
            monitor.attachCamera(mCamera, mPlaybackChannel);
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void initView() {

    }

    /**
     * Reads the device UID and event time from the intent, finds the camera and device info, loads
     * history and converts the event time to milliseconds before choosing to connect, query or
     * redirect.
     */
    private void init() {
        if (getIntent().getExtras() != null) {
            LogUtils.e("init--data");
            Bundle bundle = getIntent().getExtras();
            // The event's video_time is in seconds; stTime keeps that unit because the cached
            // slots store start_time in seconds too.
            MoveEvent mMoveEvent = (MoveEvent) getIntent().getSerializableExtra("MoveEvent");
            mDevUID = bundle.getString("did");
            if (mMoveEvent != null) {
                myStartTime = mMoveEvent.getVideo_time();
                stTime = mMoveEvent.getVideo_time();
                if (stTime == 0) {
                }
            }
        }
        LogUtils.e(CamList.mCameraList.size() + "--------------mDevUID:" + mDevUID);

        // Picks the first camera whose UID matches, ignoring case; mCamera stays null when none
        // does.
        if (CamList.mCameraList.size() > 0) {
            for (MyCamera camera : CamList.mCameraList) {
                if (mDevUID.equalsIgnoreCase(camera.getUID())) {
                    mCamera = camera;
                    LogUtils.e("mCamera=======dev_uid=" + mCamera.getUID());
                    break;
                }
            }
        }
        // Copies connection data from the first matching device entry; mDevUID is replaced with
        // the UID as stored there.
        if(mDevice==null){
            for (DeviceInfo dev : CamList.mDeviceList) {
                if (mDevUID.equalsIgnoreCase(dev.UID)) {
                    LogUtils.i("********mDevice*************----");
                    mDevice = dev;
                    mDevUUID = mDevice.UUID;
                    mDevUID = mDevice.UID;
                    mDevNickName = mDevice.NickName;
                    mCameraChannel = mDevice.ChannelIndex;
                    mViewAcc = mDevice.View_Account;
                    mViewPwd = mDevice.View_Password;
                    break;
                }
            }
        }

        Calendar calStart = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        Calendar calEnd = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calStart.add(Calendar.DAY_OF_YEAR, -1);
        // Pattern only used when logging start times.
        sf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        initCachedHistoryList();
        // Defaults to 0 so an empty history leaves a defined type.
        eventType = 0;
        if (list != null && list.size() > 0) {
            eventType = list.get(0).EventType;
        }
        LogUtils.e("-------------myStartTime:----****: " + myStartTime);

        // the event time comes in seconds; append "000" to get milliseconds
        opp_time = Long.valueOf(myStartTime + "000");
        // From here myStartTime, startTime and opp_time all hold milliseconds, while stTime still
        // holds seconds.
        myStartTime = opp_time;
        startTime = opp_time;
        // A camera and a positive event time are both needed; otherwise only the generic title is
        // shown and the stTime check below decides whether to redirect.
        if (mCamera != null && stTime > 0) {
            mCamera.registerIOTCListener(this);
            mCamera.SetCameraListener(this);
            tv_title_center.setText(mCamera.getName());
            LogUtils.e("mCamera.connect-------");
            LogUtils.e("mDevice.UID-------" + mDevUID);
            LogUtils.e("mDevice.ChannelIndex-------" + mCameraChannel);
            LogUtils.e("mDevice.View_Account-------" + mViewAcc);
            LogUtils.e("mDevice.View_Password-------***");
            if (mCamera.isSessionConnected() && mCamera.isChannelConnected(mCameraChannel)) {
                // ask the device for its SD card state
                mCamera.sendIOCtrl(mCameraChannel, 12289, com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(mCameraChannel));
                // The progress dialog stays until the SD card reply or the first frame dismisses
                // it.
                showDialog();
            } else {
                // The session result comes back through receiveSessionInfo; result code 2 then
                // starts playback directly without the SD query.
                mCamera.connect(mDevUID);
                mCamera.start(mCameraChannel, mViewAcc, mViewPwd);
                Log.i("AAA", "con");
                showDialog();
            }
        } else {
            tv_title_center.setText(R.string.dialog_Playback);
        }
        // Without an event time there is nothing to seek to, so the device's data is handed to the
        // general playback screen and this one closes.
        if (stTime == 0) {
            Bundle extras = new Bundle();
            LogUtils.e("---------------mDevNickName:" + mDevice.NickName);
            extras.putString("familyId", mDevice.familyId);
            extras.putString("dev_uid", mDevice.UID);
            extras.putString("did", mDevice.UID);
            extras.putString("dev_uuid", mDevice.UUID);
            extras.putString("dev_nickname", mDevice.NickName);
            extras.putString("conn_status", mDevice.Status);
            extras.putString("view_acc", mDevice.View_Account);
            extras.putString("view_pwd", mDevice.View_Password);
            extras.putInt("camera_channel", mDevice.ChannelIndex);
            Intent intent = new Intent();
            intent.putExtras(extras);
            intent.setClass(this, NewPlayback_Acty.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Looks for a cached slot that started in the ten minutes before the event; with stTime = 1000
     * the window is 401 to 999 seconds, and when no row fits the list is fetched again from the
     * server.
     */
    private void searchHttp() {

        mPlayItem = null;
        try {
            // Among matches the row chosen is the first after ordering by id with the flag true,
            // which this database library treats as descending.
            mPlayItem = BaseApplication.getDbUtils().selector(PlayItem.class).where("start_time", "<", stTime).
                    and("start_time", ">", stTime - 600).and("deviceUid", "=", mDevNickName).orderBy("id", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        LogUtils.e("***stTime:" + stTime);
        // A matching slot starts playback at the event time in milliseconds.
        if (mPlayItem != null) {
            LogUtils.e("***mPlayItem.getStart_time():" + mPlayItem.getStart_time());
            LogUtils.e("***myStartTime:" + stTime);
            if (mPlayItem.getStart_time() - stTime > 600) {
                LogUtils.e("********************>600**********************************");
            } else {
                starPlay(opp_time);
            }
        } else {
            LogUtils.e("************获取列表重新匹配*************************");
            user_playback(mDevNickName);

        }
    }

    /**
     * Runs after the server list has been stored; the window reaches 100 seconds past the event,
     * so with stTime = 1000 it covers 401 to 1099, and no match ends in the no-video dialog.
     */
    private void search() {
        try {
            mPlayItem = BaseApplication.getDbUtils().selector(PlayItem.class).where("start_time", "<", stTime + 100).
                    and("start_time", ">", stTime - 600).and("deviceUid", "=", mDevNickName).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (mPlayItem != null) {
            LogUtils.e("***mPlayItem.getStart_time():" + mPlayItem.getStart_time());
            LogUtils.e("***myStartTime:" + stTime);
            if (mPlayItem.getStart_time() - stTime > 600) {
                LogUtils.e("***>600");
                show_NoVideo_Dialog();
            } else {
                starPlay(opp_time);
            }
        } else {
            LogUtils.e("mPlayItem=null");
            show_NoVideo_Dialog();
        }
    }

    /**
     * Requests the device's video list with the user's uid and token; the value passed as did is
     * the device nickname, which is also the deviceUid key of the cached rows.
     */
    private void user_playback(final String did) {
        try {
            showDialog();
        } catch (Exception e) {

        }
        int uid = BaseApplication.getInstance().getUid();
        String token = BaseApplication.getInstance().getToken();
        // The progress dialog was already shown above, so the request is issued with that flag
        // off.
        setIsNeedLoadPressdialog(false);
        HashMap<String, Object> heads = new HashMap<>();
        heads.put("uid", uid);
        heads.put("token", token);
        heads.put("did", did);
        httpResquest(httpTag[0], "https://api.cloud.example/v1/device/getVideoList", heads);
    }

    /**
     * Handles the video list response only while the activity is started; code 200 with a data map
     * replaces this device's cached slots, any other code shows the server message.
     */
    @Override
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
        final HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
        LogUtils.e("========getStatus======" + getStatus.get("_message"));
        if (isActive) {
            if (httpTag[0].equals(tag)) {
                if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                    final HashMap<String, Object> getData = (HashMap<String, Object>) result.get("data");
                    if (getData == null) {
                        show_NoVideo_Dialog();
                    } else {
                        try {
                            showDialog();
                        } catch (Exception e) {
                        }

                        // onStartExecute does the database work and hands its list to
                        // onCompleteExecute, which chooses between search and the no-video dialog.
                        new AsyncQueryTask<List<PlayItem>>() {

                            @Override
                            public void onPrepareExecute() {
                                super.onPrepareExecute();
                            }

                            @Override
                            public List<PlayItem> onStartExecute() {
                                try {
                                    // All earlier slots for this device are deleted first, so only
                                    // the fresh list can match in search.
                                    List<PlayItem> myPlayItems = BaseApplication.getDbUtils().selector
                                            (PlayItem.class)
                                            .where("deviceUid", "=", mDevNickName).findAll();
                                    if (myPlayItems != null)
                                        BaseApplication.getDbUtils().delete(myPlayItems);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }

                                List<PlayItem> playItems = new ArrayList<>();
                                Set<String> s = getData.keySet();
                                Iterator<String> it = s.iterator();
                                // Each value of the data map is itself a map holding at least
                                // fileName and eventType.
                                while (it.hasNext()) {
                                    String s1 = it.next();
                                    HashMap<String, Object> map = (HashMap<String, Object>) getData.get(s1);
                                    PlayItem playItem = new PlayItem();
                                    String fileName = map.get("fileName").toString();
                                    int eventType = Integer.valueOf(map.get("eventType").toString());
                                    LogUtils.e("--fileName:--" + fileName);
                                    // Names with an underscore after their first character are
                                    // skipped; a name without one, or starting with one, is parsed
                                    // as a slot.
                                    if (!(fileName.indexOf("_") > 0)) {
                                        playItem.setFileTime(fileName);
                                        // Parsed in the default time zone, so the slot time
                                        // follows the phone's zone.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmm");
                                        int start_time=0;
                                        try {
                                            String longTime = String.valueOf(sdf.parse(fileName).
                                                    getTime());
                                            LogUtils.e("***longTime:" + longTime);
                                            // getTime gives milliseconds; dropping the last three
                                            // digits yields seconds, e.g. 1234567890123 becomes
                                            // 1234567890. A name that fails to parse leaves
                                            // start_time at 0.
                                            if (longTime.length() > 3) {
                                                start_time = Integer.valueOf(longTime.substring
                                                        (0, longTime.length() - 3));
                                            } else {
                                                start_time = Integer.valueOf(longTime);
                                            }
                                            LogUtils.e("***---start_time:" + start_time);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        playItem.setStart_time(start_time);
                                        playItem.setEvent_type(eventType);
                                        playItem.setDeviceUid(mDevNickName);
                                        try {
                                            // Only rows that were saved are added to the result,
                                            // so a failed save does not count towards the match
                                            // attempt.
                                            BaseApplication.getDbUtils().saveOrUpdate(playItem);
                                            playItems.add(playItem);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Stores when the list was last fetched, keyed by user id plus
                                // device UID.
                                long system_time = System.currentTimeMillis();
                                DeviceMessage.getInstance().setPlaybackTime((BaseApplication.getInstance().getUid() + mDevUID), MovePlayback_Acty.this, system_time);
                                return playItems;

                            }

                            @Override
                            public void onCompleteExecute(List<PlayItem> result) {
                                LogUtils.e("-----------*************--------------------");
                                // An empty result means no usable slot at all, so matching is
                                // skipped and the user is offered live view.
                                if (result.size() > 0) {
                                    search();
                                } else {
                                    try {
                                        dismissDialog();
                                    } catch (Exception e) {
                                    }
                                    show_NoVideo_Dialog();
                                }
                            }
                        }.start();
                    }

                } else if (getStatus.get("_message") != null) {
                    GToast.show(this, getStatus.get("_message").toString());
                }
            }
            // The base class sees the result only while the activity is active, the same gate as
            // above.
            super.getHttpResultForTag(tag, result);
        }

    }

    /**
     * Builds the device time for the playback request and opens playback 500 ms later; a value of
     * 0 or less does nothing, which is the case when the event time was 0.
     */
    private void starPlay(long sendStartTime) {

        if (sendStartTime > 0 ) {
            if (mPlayItem != null) {
                LogUtils.e("newTime:----****: " + sf.format(new Date(sendStartTime)));
                Calendar startCal = Calendar.getInstance();
                startCal.setTimeInMillis(sendStartTime);
                // Date and time come from the cached slot while the weekday comes from
                // sendStartTime in the default zone; seconds are always 0, so playback starts at
                // the slot's minute.
                byte[] start = AVIOCTRLDEFs.STimeDay.parseContent(mPlayItem.getYear(), mPlayItem.getMonth(), mPlayItem
                                .getDay(),
                        startCal.get(Calendar.DAY_OF_WEEK), mPlayItem.getHour(), mPlayItem.getMinute(), 0);

                mEvtTime2 = new AVIOCTRLDEFs.STimeDay(start);
                // new Handler() binds to the calling thread's Looper, so starPlay has to run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMonitor();
                    }
                }, 500);
            } else {
                LogUtils.e("newTime:----****: " + sf.format(new Date(sendStartTime)));
                Calendar startCal = Calendar.getInstance();
                startCal.setTimeInMillis(sendStartTime);
                // Calendar.MONTH counts from 0, hence the +1: month index 0 is sent as 1.
                byte[] start = AVIOCTRLDEFs.STimeDay.parseContent(startCal.get(Calendar.YEAR)
                        , startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DAY_OF_MONTH),
                        startCal.get(Calendar.DAY_OF_WEEK), startCal.get(Calendar.HOUR_OF_DAY), startCal
                                .get(Calendar.MINUTE), 0);

                mEvtTime2 = new AVIOCTRLDEFs.STimeDay(start);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMonitor();
                    }
                }, 500);
            }

        }
    }

    /**
     * Formats a millisecond time as two-digit month and day in the default time zone.
     */
    private static String formatPlayingTime(long time) {
        SimpleDateFormat formater = new SimpleDateFormat("MM-dd");
        return formater.format(new Date(time));
    }


    /**
     * Builds today's date with the given time: substring(0, 11) keeps "yyyy-MM-dd " including the
     * space, so value must be "HH:mm", e.g. "09:30". The loops only log events grouped by
     * statusType; the result is the time starPlay last built.
     */
    private AVIOCTRLDEFs.STimeDay getStartTime(String value) {
        String time = TimeUtils.getStringDate("yyyy-MM-dd HH:mm");
        LogUtils.e("11111111====time:" + time);
        time = time.substring(0, 11) + value;
        LogUtils.e("22222222====time:" + time);
        long timeCode = TimeUtils.getStringToDate(time, "yyyy-MM-dd HH:mm");
        LogUtils.e(timeCode + "=====当前选中时间的时间戳====" + TimeUtils.getDateToString(timeCode, "yyyy-MM-dd HH:mm:ss"));
        int size = listTime.size();
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {

                if (listTime.get(j).statusType == i) {
                    long startTime = listTime.get(j).EventTime.getTimeInMillis();
                    LogUtils.e(timeCode + "----------" + startTime);
                }
            }


        }


        return mEvtTime2;
    }

    /**
     * Loads this device's search history from the local SQLite table into list.
     */
    private void initCachedHistoryList() {
        DatabaseManager manager = new DatabaseManager(this);
        SQLiteDatabase db = manager.getReadableDatabase();
        Cursor cursor = db.query("search_history",
                new String[]{
                        "_id",
                        "dev_uid",
                        "search_event_type",
                        "search_start_time",
                        "search_stop_time"},
                "dev_uid = ?",
                new String[]{String.valueOf(mDevUID)},
                null,
                null,
                "_id DESC LIMIT 10");

        // Indexes refer to the projection above: 2 is search_event_type, 3 the start and 4 the
        // stop time; _id and dev_uid are not read.
        while (cursor.moveToNext()) {
            int event_type = cursor.getInt(2);
            long start_time = cursor.getLong(3);
            long stop_time = cursor.getLong(4);
            CachedHistory history = new CachedHistory(event_type, start_time, stop_time);
            list.add(history);
        }
        // Both are closed right after reading; the rows live on only in list.
        cursor.close();
        db.close();
    }


    /**
     * Sends the playback start command with the time starPlay stored in mEvtTime2, then waits for
     * the device's reply.
     */
    private void startMonitor() {
        if (mCamera != null) {
            // 794: record playback control, 16: start playing
            mCamera.sendIOCtrl(mCameraChannel, 794,
                    com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(mCameraChannel,
                            16, 0, mEvtTime2.toByteArray()));
            // Set before the timer so the timeout can tell whether the start reply ever came.
            mMediaState = MEDIA_STATE_OPENING;
                // After 5 seconds, if no playback channel was assigned and the state is still
                // OPENING, playback is marked stopped and a timeout toast is shown; in every case
                // the options menu is rebuilt.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlaybackChannel < 0 && mMediaState == MEDIA_STATE_OPENING) {
                            mMediaState = MEDIA_STATE_STOPPED;
                            GToast.show(MovePlayback_Acty.this,R.string.tips_play_record_timeout);
                        }
                        LogUtils.e("****mMediaState:" + mMediaState);
                        LogUtils.e("****mPlaybackChannel:" + mPlaybackChannel);
                        MovePlayback_Acty.this.invalidateOptionsMenu();
                    }
                }, 5000);
        }

    }

    /**
     * Returns the decimal text of the value, not its 8-byte binary form: 42 becomes the two bytes
     * '4' and '2'.
     */
    public static byte[] converLongToBytes(long l) {
        return Long.toString(l).getBytes();
    }

    /**
     * Tears down audio, video and the playback channel, stops listening for callbacks and detaches
     * the view, then tells the device to stop playback at the same start time.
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
                // 794: record playback control, 1: stop playing
                mCamera.sendIOCtrl(mCameraChannel, 794,
                        com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(mCameraChannel,
                                1, 0, mEvtTime2.toByteArray()));
            }
            Log.i("AAA", "discon");
        }
    }

    /**
     * Recording is stopped before stopMonitor closes the playback channel.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("onDestroy() :");
        if (mIsRecording) {
            mCamera.stopRecording();
            mIsRecording = false;
        }
        stopMonitor();
    }

    /**
     * Dispatches the portrait toolbar buttons; every action except back first checks isConnect and
     * otherwise shows a not-connected toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.button_video:
                if (isConnect()) {
                    if (mIsRecording) {
                        stopVideoRecording();
                    } else {
                        // Listening, quality and the title button are locked while recording; the
                        // else branch below and stopVideoRecording unlock them again.
                        ib_title_right2.setClickable(false);
                        button_listen.setClickable(false);
                        button_hd.setEnabled(false);
                        // Only warns when 300 MB or less are free; recording still starts.
                        if (getAvailaleSize() <= 300) {
                            GToast.show(this, R.string.recording_tips_size);
                        }
                        // only H.264 streams can be recorded
                        if (mCamera.codec_ID_for_recording == 78) {
                            mIsRecording = true;
                            setStatusListening(false);
                            // Audio is started with the recording flag so it goes into the file,
                            // while the listen icon is shown off.
                            mCamera.startListening(mCameraChannel, mIsRecording);
                            mCamera.stopSpeaking(mCameraChannel);
                            setRecordingView(mIsRecording);
                            // Creates IMAGE_PATH, then the per-device folder, then a time-named
                            // folder, one level per mkdir, which is why the parents are made
                            // first; security errors are ignored.
                            File rootFolder = new File(ConstantGloble.IMAGE_PATH);
                            File rootFolderUID = new File(ConstantGloble.IMAGE_PATH + File.separator + mDevUID);
                            File targetFolder = new File(rootFolderUID.getAbsolutePath()
                                    + File.separator
                                    + TimeUtils.getTimeFileName());
                            if (!rootFolder.exists()) {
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
                            String path = targetFolder + File.separator + TimeUtils.getFileVideoNameTime();
                            // Kept so the file path is known after recording ends.
                            mVideoFilePath = path;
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
            case R.id.button_snapshot:
                if (isConnect()) {
                    snapshot();
                } else {
                    GToast.show(this, R.string.device_not_connect_2);
                }
                break;
            case R.id.button_listen:
                if (isConnect()) {
                    // Toggles audio on mCameraChannel and keeps the icon in step with
                    // mIsListening.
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
            case R.id.button_hd:
                if (isConnect()) {
                    // 800: set stream quality
                    if (mIsHD) {
                        mIsHD = false;
                        button_hd.setText(getString(R.string.fluent));
                        // 0x04 goes with the fluent label and 0x01 with the HD label; the quality
                        // reply handler maps modes 3 to 5 back to fluent.
                        mCamera.sendIOCtrl(mCameraChannel, 800, com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mCameraChannel, (byte) 0x04));
                    } else {
                        mIsHD = true;
                        button_hd.setText(getString(R.string.hd));
                        mCamera.sendIOCtrl(mCameraChannel, 800, com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(mCameraChannel, (byte) 0x01));
                    }
                    // The decoder is reset so it starts again on the stream at the new quality.
                    reSetCodec();
                } else {
                    GToast.show(this, R.string.device_not_connect_2);
                }
                break;

        }
    }

    /** Stops the recording as the record button's second tap does: controls back, listening as before. */
    private void stopVideoRecording() {
        ib_title_right2.setClickable(true);
        button_listen.setClickable(true);
        button_hd.setEnabled(true);
        // While recording, listening was forced on for the file; this restores the user's own
        // listening choice.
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
     * Restarts the chronometer from now and shows it; the tick listener ends the recording once
     * the time limit is passed.
     */
    private void startVideo() {
        chronometer.setVisibility(View.VISIBLE);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setFormat(getString(R.string.recorded_s));
        chronometer.start();
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer cArg) {
                // Once elapsed time passes ConstantGloble.MAX_VIDEO_TIME (ms), the recording is
                // stopped and the timer reset and hidden.
                if (SystemClock.elapsedRealtime() - cArg.getBase() > ConstantGloble.MAX_VIDEO_TIME) {
                    recordingTime = 0;
                    stopVideoRecording();
                } else {
                    recordingTime = SystemClock.elapsedRealtime() - cArg.getBase();
                }
            }
        });
        GToast.show(this, R.string.the_video_to_start_);
    }

    /**
     * Resets the chronometer and hides it.
     */
    private void stopVideo() {
        chronometer.stop();
        recordingTime = 0;
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setVisibility(View.GONE);
        GToast.show(this, R.string.the_video_has_been_saved_);
    }

    /**
     * Switches the record button between its stop and idle look; while recording the listen button
     * is locked and shown off, afterwards it shows mIsListening again.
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
     * Free space on external storage in megabytes: 76,800 free blocks of 4,096 bytes give
     * 314,572,800 bytes, which is 300 MB.
     */
    private long getAvailaleSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / 1024 / 1024;
    }

    /**
     * Either a live session or a connected channel counts as connected; snapshot applies the
     * stricter channel-only check.
     */
    private boolean isConnect() {
        return mCamera != null && (mCamera.isSessionConnected() || mCamera.isChannelConnected(mCameraChannel));
    }


    private void setStatusListening(boolean bool) {
        if (bool) {
            button_listen.setImageResource(R.mipmap.listen_on);
        } else {
            button_listen.setImageResource(R.mipmap.listen_off);
        }
    }

    /**
     * Does nothing when no monitor view is bound.
     */
    private void reSetCodec() {
        if (monitor != null) {
            monitor.resetCodec();
        }
    }

    /**
     * Records the frame size and isPlay only for frames from this camera on the playback channel,
     * but dismisses the dialog and rescales on every call.
     */
    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
        LogUtils.e("----------receiveFrameData----------");
        if ((mCamera == camera) && (sessionChannel == mPlaybackChannel)) {
            if (bmp != null) {
                mVideoWidth = bmp.getWidth();
                mVideoHeight = bmp.getHeight();
                isPlay = true;
            }
        }
        dismissDialog();
        rescaleMonitor();
    }

    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Scales the video to height while keeping its aspect ratio: height 600 with a 1280×720 frame
     * gives 600 / 720 = 0.833, times 1280 is 1066.67, so 1067 × 600.
     */
    private void rescaleMonitor() {
        if (mVideoHeight != 0 && mVideoWidth != 0 && monitor != null) {
            surfaceView = (SurfaceView) monitor;
            // Layout changes must run on the UI thread, and this may be reached from a frame
            // callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    surfaceView.measure(View.MeasureSpec.getSize(View.MeasureSpec.EXACTLY), View.MeasureSpec.getSize(View.MeasureSpec.EXACTLY));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    double num = (double) height / mVideoHeight;

                    double num2 = mVideoWidth * num;
                    params.width = (int) Math.ceil(num2);
                    params.height = height;
                    surfaceView.setLayoutParams(params);
                    surfaceView.getHolder().setFixedSize(params.width, params.height);
                    LogUtils.e(monitor + "__视频大小设置：" + params.width + "X" + params.height);
                }
            });
        }
    }

    /**
     * Posts the session result code as the message code, with the camera UID attached; only code
     * 2, connected, triggers work in handler.
     */
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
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

    /**
     * Runs every device reply and local event on the thread that created the activity, since the
     * no-arg Handler binds to that thread's Looper; session codes, IOCtrl types and local codes
     * share one if-chain keyed on msg.what.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Only IOCtrl messages carry data; the branches that read it are the IOCtrl ones.
            byte[] data = bundle.getByteArray("data");
            LogUtils.e("-------msg.what==" + msg.what);
            // Frame statistics are only logged.
            if (msg.what == STS_CHANGE_CHANNEL_STREAMINFO) {

                int videoFPS = bundle.getInt("videoFPS");
                long videoBPS = bundle.getLong("videoBPS");
                int frameCount = bundle.getInt("frameCount");
                int inCompleteFrameCount = bundle.getInt("inCompleteFrameCount");
                LogUtils.e("videoFPS==" + videoFPS);
                LogUtils.e("videoBPS==" + videoBPS);
                LogUtils.e("frameCount==" + frameCount);
                LogUtils.e("inCompleteFrameCount==" + inCompleteFrameCount);

            } else if (msg.what == 2) {
                // session connected: query motion detection, then start playback
                dismissDialog();
                mCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(mCameraChannel));
                // Playback starts straight away on connect, without the SD card query or the cache
                // search.
                starPlay(opp_time);
            } else if (msg.what == 8) {
            } else if (msg.what == 12290) {
                // SD card state reply: 0 means a card is present
                LogUtils.e("是否有SD卡--data=" + (int) data[0]);
                // Stored as a signed byte widened to int.
                isDevicesSDCard = data[0];
                dismissDialog();
                if (isDevicesSDCard == 0) {
                    searchHttp();
                } else {
                    show_Hint();
                }
            } else if (msg.what == 795) {
                // First little-endian int is the playback command the reply is about, second the
                // result; for a start command the result is the channel the device opened.
                int channel = Packet.byteArrayToInt_Little(data, 0);
                int result = Packet.byteArrayToInt_Little(data, 4);
                switch (channel) {
                    // Recording reached its end: the playback channel is released and a stop
                    // command sent so the device also ends playback.
                    case 7:
                        LogUtils.e(mMediaState + ":-----------AVIOCTRL_RECORD_PLAY_END------------:" + MEDIA_STATE_OPENING);
                        LogUtils.e("--------AVIOCTRL_RECORD_PLAY_END-----**--**--**----");
                        if ((mPlaybackChannel >= 0) && (mCamera != null)) {
                            mCamera.stopListening(mPlaybackChannel);
                            mCamera.stopShow(mPlaybackChannel);
                            mCamera.stop(mPlaybackChannel);
                            monitor.deattachCamera();
                            mCamera.sendIOCtrl(mCameraChannel, 794,
                                    com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(mCameraChannel,
                                            1, 0, mEvtTime2.toByteArray()));
                        }
                        GToast.show(MovePlayback_Acty.this, R.string.tips_play_record_end);
                        FLAG_FINISH = true;
                        mPlaybackChannel = -1;
                        mMediaState = MEDIA_STATE_STOPPED;
                        invalidateOptionsMenu();
                        break;
                    // Stop confirmed by the device: only the local channel and view are released;
                    // no further command is sent.
                    case 1:
                        LogUtils.e(mMediaState + ":-----------AVIOCTRL_RECORD_PLAY_STOP------------:" + MEDIA_STATE_OPENING);
                        if ((mPlaybackChannel >= 0) && (mCamera != null)) {
                            mCamera.stopListening(mPlaybackChannel);
                            mCamera.stopShow(mPlaybackChannel);
                            mCamera.stop(mPlaybackChannel);
                            monitor.deattachCamera();
                        }
                        mPlaybackChannel = -1;
                        mMediaState = MEDIA_STATE_STOPPED;
                        invalidateOptionsMenu();
                        break;
                    // The same command pauses and resumes, so the state toggles; a paused view is
                    // detached and a resumed one attached again.
                    case 0:
                        LogUtils.i("-----------AVIOCTRL_RECORD_PLAY_PAUSE--------------");
                        LogUtils.e(mMediaState + ":-----------AVIOCTRL_RECORD_PLAY_PAUSE------------:" + MEDIA_STATE_OPENING);
                        if ((mPlaybackChannel >= 0) && (mCamera != null)) {
                            if (mMediaState == MEDIA_STATE_PAUSED)
                                mMediaState = MEDIA_STATE_PLAYING;
                            else if (mMediaState == MEDIA_STATE_PLAYING)
                                mMediaState = MEDIA_STATE_PAUSED;

                            if (mMediaState == MEDIA_STATE_PAUSED) {
                                monitor.deattachCamera();
                            } else {
                                monitor.enableDither(mCamera.mEnableDither);
                                monitor.attachCamera(mCamera, mPlaybackChannel);
                            }
                            invalidateOptionsMenu();
                        }
                        break;
                    // Start reply: it is only acted on while OPENING, so a late reply after the
                    // timeout is ignored.
                    case 16:
                        isCanPlay = false;
                        LogUtils.e(mMediaState + ":-----------AVIOCTRL_RECORD_PLAY_START------------:" + MEDIA_STATE_OPENING);
                        LogUtils.e(result + ":------AAAAAAAAAAAAAAAAAAAAAA-----:" + mPlaybackChannel);
                        showDialog();
                        if (mMediaState == MEDIA_STATE_OPENING) {
                            // A channel number outside 0 to 31 is a failure; the state stays
                            // OPENING.
                            if (result < 0 || result > 31) {
                                GToast.show(MovePlayback_Acty.this, R.string.tips_play_record_failed);
                                break;
                            }
                            mPlaybackChannel = result;
                            mMediaState = MEDIA_STATE_PLAYING;
                            if (mCamera != null) {
                                // Opens the assigned channel, starts video and audio, then
                                // attaches the view so frames are drawn.
                                mCamera.start(mPlaybackChannel, mViewAcc, mViewPwd);
                                mCamera.startShow(mPlaybackChannel, false, mIsSoftwareDecode);
                                mCamera.startListening(mPlaybackChannel, true);
                                monitor.enableDither(mCamera.mEnableDither);
                                monitor.attachCamera(mCamera, mPlaybackChannel);
                            }
                            invalidateOptionsMenu();
                        }
                        break;
                }
            } else if (msg.what == STS_SNAPSHOT_SCANED) {
                GToast.show(MovePlayback_Acty.this, R.string.tips_snapshot_ok);
            } else if (msg.what == 793) {
                LogUtils.i("-------------IOTYPE_USER_IPCAM_LISTEVENT_RESP---------");
                // The reply header is 12 bytes; anything shorter carries no event records.
                if (data.length < 12) {
                    return;
                }
                LogUtils.e(data.length + ":data=========***********:" + BluetoothUtils.byteArray2HexStr(data));
                // data[9] flags the last reply of the list and data[10] holds the record count as
                // a signed byte.
                int end = data[9];
                int cnt = data[10];

                LogUtils.e(data.length + ":data==============end:" + end + "==============cnt:" + cnt);

                if (cnt > 0) {
                    int pos = 12;
                    int size = AVIOCTRLDEFs.SAvEvent.getTotalSize();
                    // Each record is SAvEvent.getTotalSize() bytes starting at offset 12; the
                    // bound keeps bytes +8 to +10 inside the array. With a size of 12 and 36
                    // bytes, record 0 needs 23 and record 1 needs 35, record 2 would need 47, so
                    // two are read.
                    for (int i = 0; i < cnt && i * size + pos + 11 <= data.length; i++) {
                        byte[] t = new byte[8];
                        System.arraycopy(data, i * size + pos, t, 0, 8);
                        AVIOCTRLDEFs.STimeDay time = new AVIOCTRLDEFs.STimeDay(t);
                        byte event = data[i * size + pos + 8];
                        byte status = data[i * size + pos + 9];
                        byte statusType = data[i * size + pos + 10];
                        listTime.add(new EventInfo(event, time, status, statusType));
                        long eventTimeMs = listTime.get(i).EventTime.getTimeInMillis();
                        LogUtils.e(statusType + "-------" + eventTimeMs + "---返回的列表数据---" + TimeUtils.stampOrTime(eventTimeMs, "yyyy-MM-dd HH:mm:ss"));
                    }
                    // The list is sorted by event time, ascending. Records with equal times keep
                    // their arrival order.
                    Collections.sort(listTime, new SortByTime());
                    if (h != null)
                        h.sendEmptyMessage(0);
                }
                // Only the final reply with an empty list reports no results, so multi-part lists
                // are not cut short.
                if (end == 1 && listTime.size() == 0) {
                    GToast.show(MovePlayback_Acty.this, R.string.tips_search_event_no_result);
                }
            } else if (msg.what == 803) {
                // current stream quality reply
                int mode = data[4];
                LogUtils.e(data + "---------当前摄像头的清晰度是----------" + mode);
                // Modes 3 to 5 count as fluent and all others as HD: mode 4 shows fluent, mode 1
                // shows HD.
                if (mode > 2 && mode <= 5) {
                    mIsHD = false;
                    Configuration cfg = getResources().getConfiguration();
                    // Both orientation branches set the same label; the null check covers a layout
                    // without the button.
                    if (cfg.orientation == cfg.ORIENTATION_PORTRAIT && button_hd != null) {
                        button_hd.setText(getString(R.string.fluent));
                    } else if (cfg.orientation == cfg.ORIENTATION_LANDSCAPE && button_hd != null) {
                        button_hd.setText(getString(R.string.fluent));
                    }
                } else {
                    mIsHD = true;
                    Configuration cfg = getResources().getConfiguration();
                    if (cfg.orientation == cfg.ORIENTATION_PORTRAIT && button_hd != null) {
                        button_hd.setText(getString(R.string.hd));
                    } else if (cfg.orientation == cfg.ORIENTATION_LANDSCAPE && button_hd != null) {
                        button_hd.setText(getString(R.string.hd));
                    }
                }
            }
            // Hands the message to the base Handler after the chain above.
            super.handleMessage(msg);
        }
    };

    /**
     * One event of a device event list: type, time, read status and status type; the status
     * constants mark unread, read and no-record events.
     */
    public static class EventInfo {
        public static final int EVENT_UNREADED = 0;
        public static final int EVENT_READED = 1;
        public static final int EVENT_NORECORD = 2;
        public int EventType;
        public AVIOCTRLDEFs.STimeDay EventTime;
        public String Time;
        public int EventStatus;
        public String Sensor;
        public String url;
        public long startTime;
        public int statusType;
        public long endTime;
        /**
         * Random per instance, so two events with equal fields still have different ids.
         */
        private UUID m_uuid = UUID.randomUUID();

        public EventInfo() {
        }

        /**
         * Time is the event time rendered by getLocalTime in the phone's zone.
         */
        public EventInfo(int eventType, AVIOCTRLDEFs.STimeDay eventTime, int eventStatus) {
            EventType = eventType;
            EventTime = eventTime;
            Time = getLocalTime(eventTime.getTimeInMillis(), false);
            EventStatus = eventStatus;
        }

        public EventInfo(int eventType, AVIOCTRLDEFs.STimeDay eventTime, int eventStatus, int statusType) {
            EventType = eventType;
            EventTime = eventTime;
            Time = getLocalTime(eventTime.getTimeInMillis(), false);
            EventStatus = eventStatus;
            this.statusType = statusType;
        }

        /**
         * Builds an event from text fields only; EventTime stays null.
         */
        public EventInfo(int paramEventType, String paramTime, int paramEventStatus,
                         String paramUrl, String paramSensor) {
            EventType = paramEventType;
            Time = paramTime;
            EventStatus = paramEventStatus;
            url = paramUrl;
            Sensor = paramSensor;
        }

        public String getUUID() {
            return m_uuid.toString();
        }
    }

    /**
     * One row of the search history table; only EventType is read, in init.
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
     * Raw comparator used only on listTime; every element must be an EventInfo with a non-null
     * EventTime or the cast or lookup fails.
     */
    class SortByTime implements Comparator {
        public int compare(Object o1, Object o2) {
            EventInfo firstObject = (EventInfo) o1;
            EventInfo secondObject = (EventInfo) o2;

            // Two events with the same millisecond time compare as equal.
            return Long.compare(firstObject.EventTime.getTimeInMillis(), secondObject.EventTime.getTimeInMillis());
        }
    }


    /**
     * Formats a millisecond time with the default SimpleDateFormat pattern in the default zone;
     * with subMonth true the month is moved back by one first.
     */
    private static String getLocalTime(long utcTime, boolean subMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(utcTime);

        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.setTimeZone(TimeZone.getDefault());
        if (subMonth)
            calendar.add(Calendar.MONTH, -1);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Shows the no-SD-card hint; its middle button closes the activity.
     */
    private void show_Hint() {
        if (mSimplenessHintDialog == null) {
            mSimplenessHintDialog = new SimplenessHintDialog(this);
            mSimplenessHintDialog.setTextTitle(getString(R.string.sd_hint));
            mSimplenessHintDialog.setText(getString(R.string.sd_hint_1));
            mSimplenessHintDialog.setMiddleListener(new AnimationDialogClickListener() {
                @Override
                public void onAnimationDialogClick(Object oj) {
                    finish();
                }
            });
        }
        // A stopped activity gets no dialog; the instance is kept for a later call.
        if (isActive)
            mSimplenessHintDialog.show();
    }

    /**
     * Opens the gate checked by show_Hint and getHttpResultForTag.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    /**
     * Closes that gate, so replies arriving while in the background are dropped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * Event start in seconds, compared with the start_time of cached slots.
     */
    private long stTime;
    private long startTime;
    private long myStartTime;

    /**
     * Offers live view when no recording matches: right button opens live view and closes this
     * screen, left button only closes it.
     */
    private void show_NoVideo_Dialog() {
        Custom_Dialog_Edit2 dlg = new Custom_Dialog_Edit2(this, null
                , getText(R.string.novideo).toString(), null
                , getText(R.string.cancel).toString()
                , getText(R.string.real_time).toString()
                , false, false, 20);
        dlg.setOn_button_click_Listener(new Custom_Dialog_Edit2.On_button_click_listener() {
            @Override
            public void right_click(DialogInterface dialog, String edt_txt) {
                dialog.dismiss();
                startActy();
                finish();
            }

            @Override
            public void left_click(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });

        dlg.show();
    }

    /**
     * Passes the device data to live view; channel numbers go as strings, and this activity
     * finishes right after, so the result for request 1002 is not received here.
     */
    private void startActy() {
        Intent intent = new Intent(this, LiveViewActivity.class);
        intent.putExtra("relationName", mDevice.getRelationName());
        intent.putExtra("name", mDevice.getName());
        intent.putExtra("did", mDevice.UID);
        intent.putExtra("dev_uid", mDevice.UID);
        intent.putExtra("dev_uuid", mDevice.UUID);
        intent.putExtra("dev_nickname", mDevice.NickName);
        intent.putExtra("conn_status", mDevice.Status);
        intent.putExtra("view_acc", mDevice.View_Account);
        intent.putExtra("view_pwd", mDevice.View_Password);
        intent.putExtra("camera_channel", mDevice.ChannelIndex + "");
        intent.putExtra("OriginallyUID", mDevice.UID);
        intent.putExtra("OriginallyChannelIndex", mDevice.ChannelIndex + "");
        startActivityForResult(intent, 1002);
    }

    /**
     * Requires a connected channel and an available SD card, builds the same folder chain as
     * recording, then asks the camera for a snapshot of the playback channel.
     */
    public void snapshot() {
        if (mCamera == null || !mCamera.isChannelConnected(mCameraChannel)) {
            GToast.show(this, R.string.device_not_connect_);
            return;
        }
        if (!FileUtils.sdCardIsAvailable()) {
            GToast.show(this, R.string.tips_no_sdcard);
            return;
        }
        File rootFolder = new File(ConstantGloble.IMAGE_PATH);
        File rootFolderUID = new File(ConstantGloble.IMAGE_PATH + File.separator + mDevUID);
        File targetFolder = new File(rootFolderUID.getAbsolutePath()
                + File.separator
                + TimeUtils.getTimeFileName());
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
        mPhotoFilePath = file;
        if (mCamera == null)
            return;
        // The camera calls OnSnapshotComplete when the file is written.
        mCamera.setSnapshot(this, mPlaybackChannel, file);
    }

    /**
     * Has the media scanner index the new picture; the scan callback posts a message so the
     * success toast is shown on the handler's thread.
     */
    @Override
    public void OnSnapshotComplete() {
        MediaScannerConnection.scanFile(this, new String[]{mPhotoFilePath.toString()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                LogUtils.e("ExternalStorage", "拍照返回的path：" + path);
                LogUtils.e("ExternalStorage", "拍照返回的uri=" + uri);
                Message msg = handler.obtainMessage();
                msg.what = STS_SNAPSHOT_SCANED;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
    }

    /**
     * Forwards statistics only for this camera's playback channel; other channels are ignored.
     */
    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
        if ((mCamera == camera) && (sessionChannel == mPlaybackChannel)) {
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

    /**
     * Forwards every IOCtrl reply from this camera, whatever the channel, with the reply type as
     * the message code and the raw payload under "data".
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        LogUtils.e("-------receiveIOCtrlData--------:  " + avIOCtrlMsgType);
        LogUtils.e("***********:  793");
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
    public void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf, boolean isIframe, int codecId) {

    }
}
