package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.dialog.LoadingDialog;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.BluetoothUtils;
import com.sz.panamera.yc.utils.DeviceUtils;
import com.sz.panamera.yc.utils.SendCmdUtils;
import com.sz.panamera.yc.view.PopMenu;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;
import java.util.Timer;

@SuppressLint("all")
public class LiveViewActivity extends Activity implements ViewSwitcher.ViewFactory, IRegisterIOTCListener,
        MonitorClickListener, View.OnTouchListener, CameraListener, View.OnClickListener, MediaCodecListener {


    String name;
    String dev_did;
    private String mDevUID;         // 设备的 UID

    private String mDevUUID;         // 设备的 UUID
    private String mConnStatus;     // 设备连接状态


    private DeviceInfo mDevice;
    private int mSelectedChannel;   // 设备的频道
    private int OriginallyChannelIndex;

    protected int isLandscapeWidth;

    int uid;
    private boolean TOLK_SWITCH = false;

    private IMonitor mSoftMonitor;

    private IMonitor mHardMonitor;

    Handler h;
    private boolean mIsRecording;
    private boolean mIsSpeaking;
    private MyCamera mCamera;

    private LoadingDialog lodingDialog;
    private Context mContext;
    PopMenu popMenu;
    boolean isPortrait;
    FrameLayout live_dialog, live_no_dialog;
    private int hd_type, myHd_type, hd_306;
    private Button button_toolbar_hd;
    LinearLayout layout_control;
    private boolean hd_isshow, hd_first;

    private Timer timer_show;
    private MyTimerTask mTimerTask_show;
    private boolean show_dang;

    private PopMenu mode306_PopMenu;
    View.OnClickListener mode306_clickListener;
    View.OnClickListener clickListener;

    int statusRecord, statusSpeak;

    ConnectionChangeReceiver mReceiver;

    byte query_cmd;

    int isWindowType;

    boolean isReceiveitorData;//是否接收到数据流

    int sharpness;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // In portrait the display height is stored, and in landscape the width, so
        // isLandscapeWidth always holds the size that is the width once the screen is landscape.
        int type = this.getResources().getConfiguration().orientation;
        if (type == Configuration.ORIENTATION_PORTRAIT) {
            isLandscapeWidth = DeviceUtils.getDisplayHeight(this);
            LogUtils.e("——————————————竖屏的高度:" + isLandscapeWidth);
            isPortrait = true;
        } else {
            isLandscapeWidth = DeviceUtils.getDisplayWidth(this);
            LogUtils.e("——————————————横屏的宽度:" + isLandscapeWidth);
            isPortrait = false;
        }
        mContext = LiveViewActivity.this;
        uid = BaseApplication.getInstance().getUid();
        init();
        lodingDialog = new LoadingDialog(this);
        // Arms the connection timeout. show_barrier_bed(false) cancels it once the stream is up,
        // and onDestroy cancels it too.
        handerTimeOut.postDelayed(runTimeOut, timeout);
    }


    int timeout;
    Handler handerTimeOut;
    Runnable runTimeOut;



    private void init() {
        task = new Mytask();
        Intent intent = getIntent();
        if (intent != null) {
            mConnStatus = intent.getStringExtra("conn_status");
            mDevUID = intent.getStringExtra("did");
            name = intent.getStringExtra("name");
            LogUtils.e("详细22222----mDevUID:" + mDevUID);
            if (name == null) {
                name = mDevUID;
            }
        }



        LogUtils.i("---mSelectedChannel---" + mSelectedChannel);

        LogUtils.i(CamList.mCameraList.size() + "==mCameraList======列表数量====mDeviceList===" + CamList.mDeviceList.size());


        // The "did" extra is first matched against each device UID, ignoring case. If nothing
        // matches, it is matched against NickName instead, so either value can be passed in.
        for (DeviceInfo dev : CamList.mDeviceList) {
            if (mDevUID.equalsIgnoreCase(dev.UID)) {
                mDevice = dev;
                break;
            }
        }
        if (mDevice == null) {
            LogUtils.i("********mDevice===null----");
            for (DeviceInfo dev : CamList.mDeviceList) {
                if (mDevUID.equalsIgnoreCase(dev.NickName)) {
                    LogUtils.i("********mDevice*************----");
                    mDevice = dev;
                    break;
                }
            }
            // mDevUID is replaced by the matched device's real UID, because the camera lookup
            // below compares against UIDs, not nicknames.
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

        // This overwrites the name chosen above, including the fallback to the UID. Admins get the
        // "name" extra, other users get "relationName", and either may be null.
        if (mDevice.is_admin) {
            name = intent.getStringExtra("name");
        } else {
            name = intent.getStringExtra("relationName");
        }

        LogUtils.i("********mCameraList.size()----" + CamList.mCameraList.size());
        for (MyCamera camera : CamList.mCameraList) {
            // A camera is picked only when both UID and UUID match, ignoring case. If none does,
            // mCamera stays null and no listeners are registered.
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

            // Connecting, starting and the three capability queries happen only when the session
            // or the selected channel is not already connected. The overlay is shown first so the
            // timeout covers the connect.
            boolean isConnect = mCamera.isSessionConnected() && mCamera.isChannelConnected(mSelectedChannel);
            if (!isConnect) {
                show_barrier_bed(true);
                mCamera.connect(mDevUID);
                mCamera.start(mSelectedChannel, mDevice.View_Account, mDevice.View_Password);
                LogUtils.i(mDevUID + "---mDevUID------View_Account:" + mDevice.View_Account);

                mCamera.sendIOCtrl(mSelectedChannel, 808,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
                mCamera.sendIOCtrl(mSelectedChannel, 816,
                        AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());

                mCamera.sendIOCtrl(mSelectedChannel, 810,
                        AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());

            }

        } else {
            LogUtils.e("*******mCamera==null--");
        }


        LogUtils.e("详细22222----mDevUID:" + mDevUID);


        h = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message codes: 0 means stream data arrived, 1 means the resolution is known,
                    // 3 means the stream is ready, 10 and 11 show and hide the loading dialog, and
                    // 101 runs the first-play queries.
                    case 0:
                        isReceiveitorData = true;
                        setViewMonitorStaus();
                        break;
                    case 1:
                        LogUtils.i("********777777777777777777");
                        LogUtils.e("********mCamera.getTypeGroup():" + mCamera.getTypeGroup());

                        LogUtils.i("********sharpness:" + sharpness);
                        if (mCamera.getTypeGroup().equalsIgnoreCase("A")) {
                            LogUtils.e("********304C---304R----");
                            // Group A thresholds are lower than the default branch. For example,
                            // sharpness 720 gives hd_type 3 here but only 2 in the default branch,
                            // and sharpness 480 gives 2 here but 1 there.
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
                            // Group C only changes the label, so hd_type keeps its previous value.
                            if (sharpness >= 720) {
                                button_toolbar_hd.setText(getString(R.string.popmenu_text4));
                            } else {
                                button_toolbar_hd.setText(getString(R.string.popmenu_text5));
                            }

                        } else if (mCamera.getTypeGroup().equalsIgnoreCase("D") || mCamera.getTypeGroup().equalsIgnoreCase("E")) {
                            // Groups D and E take the level from hd_306, not from sharpness: 1
                            // means level 3, and anything else means level 2.
                            if (hd_306 == 1) {
                                hd_type = 3;
                                button_toolbar_hd.setText(getString(R.string.popmenu_text1));
                            } else {
                                hd_type = 2;
                                button_toolbar_hd.setText(getString(R.string.popmenu_text2));
                            }
                        } else {
                            LogUtils.e("********304-------");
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
                        // While hd_first is set (from onResume), myHd_type records the highest
                        // level seen. It is only ever raised here, never lowered.
                        if (hd_first) {
                            if (hd_type > myHd_type) {
                                LogUtils.e("HttpService","----hd_first***hd_type:" + hd_type);
                                myHd_type = hd_type;
                            }
                        }
                        analyzeHD();

                        break;

                    case 3:
                        stopLoading();
                        show_barrier_bed(false);


                        // Groups D and E get two follow-up IO controls on the device's own
                        // ChannelIndex. Every other group hides the control layout instead.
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


                        byte[] data = new byte[1];
                        data[0] = 1;
                        // This sends 0x3015 with a single byte of 1 before the stream and audio
                        // format queries. isFirstPlay is cleared so the first-play path is not
                        // repeated.
                        mCamera.sendIOCtrl(mSelectedChannel, 0x3015, data);
                        isFirstPlay = false;
                        mCamera.sendIOCtrl(mSelectedChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ,
                                AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(mSelectedChannel));

                        mCamera.sendIOCtrl(mSelectedChannel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ,
                                AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());


                        if (mCamera != null) {
                            // The 0xA4 query is wrapped by SendCmdUtils.cmdErji and sent with IO
                            // type 0xAAAA.
                            query_cmd = (byte) 0xA4;
                            byte[] dataaa = SendCmdUtils.cmdErji((byte) (query_cmd), null);
                            LogUtils.e("btn_blue--data:" + BluetoothUtils.byteArray2HexStr(dataaa));
                            LogUtils.e("mCamera != null");
                            mCamera.sendIOCtrl(mDevice.ChannelIndex, 0xAAAA, dataaa);
                            // Resend the query after a short delay
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.e("再次发送获取命令-----" + BluetoothUtils.byteArray2HexStr(dataaa));
                                    // The repeat reuses the same payload but sends it with IO type
                                    // 0xAAAC, not 0xAAAA.
                                    mCamera.sendIOCtrl(mDevice.ChannelIndex, 0xAAAC, dataaa);
                                }
                            }, 2000);
                        }

                        break;

                    default:
                        break;
                }
            }
        };


        popMenu = new PopMenu(this);
        // The menu items are arranged to match the labels set in message 1. Group C hides item 1
        // and uses text4/text5 for items 2 and 3, while D and E hide item 3.
        if (mCamera.getTypeGroup().equalsIgnoreCase("C")) {
            popMenu.setVisibilityItem_GONE(1);
            popMenu.setTextItem(2, getString(R.string.popmenu_text4));
            popMenu.setTextItem(3, getString(R.string.popmenu_text5));
        } else if (mCamera.getTypeGroup().equalsIgnoreCase("D") || mCamera.getTypeGroup().equalsIgnoreCase("E")) {
            popMenu.setVisibilityItem_GONE(3);
        }
        popMenu.setOnClickListener(clickListener);
        mode306_PopMenu = new PopMenu(this);
        mode306_PopMenu.setVisibilityItem_GONE(1);
        mode306_PopMenu.setTextItem(2, getString(R.string.panorama));
        mode306_PopMenu.setTextItem(3, getString(R.string.normal));

        mode306_PopMenu.setOnClickListener(mode306_clickListener);
        // The version check runs only for admins, and it uses the device nickname.
        if (mDevice != null && mDevice.is_admin) {
            LogUtils.i("----开始调用接口");
            updating_Version(dev_did);
        }
    }



    /**
     * The HD hint applies only to groups A and B. It appears when the current level is below the
     * best level seen since resume, and clearing hd_isshow limits it to one showing.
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


    Mytask task;
    Timer timer;

    /**
     * A new receiver instance is created on every call, and mReceiver keeps only the latest one.
     */
    private void registerNetWorkReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new ConnectionChangeReceiver();
        registerReceiver(mReceiver, filter);
    }

    private void unRegisterNetWorkReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }


    /**
     * OK sets the given result code, plus the intent if one is passed, and finishes. Cancel only
     * dismisses the dialog and leaves the live view open.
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
     * The "connectivity" string is the CONNECTIVITY_SERVICE name. The timeout dialog with code
     * 1006 appears only when neither Wi-Fi nor mobile is connected, and a null NetworkInfo counts
     * as disconnected.
     */
    class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo mNetWorkInfoWifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mNetWorkInfoMob = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean wifiConnected = mNetWorkInfoWifi != null && mNetWorkInfoWifi.isConnected();
            boolean mobConnected = mNetWorkInfoMob != null && mNetWorkInfoMob.isConnected();
            if (!wifiConnected && !mobConnected) {
                isReceiveitorData = false;
                setViewMonitorStaus();
                showTimeOutDialog(1006, null);//连接超时无法显示
            }
        }

    }

    /**
     * This does nothing while live_dialog is null. Showing starts at most one repeating 1-second
     * task, because mTimerTask_show is checked first. Hiding also cancels the connection timeout
     * and hides the no-signal overlay.
     */
    private void show_barrier_bed(boolean boo) {
        if (live_dialog != null) {

            if (boo) {
                show_dang = true;
                live_dialog.setVisibility(View.VISIBLE);
                if (mTimerTask_show == null) {
                    mTimerTask_show = new MyTimerTask();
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
        unRegisterNetWorkReceiver();

        if (timer != null) {
            timer.cancel();
        }
        // This stops the timeout from firing after the activity is gone.
        handerTimeOut.removeCallbacks(runTimeOut);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // An active recording is stopped before hintVideo stores the speak and record states.
        if (mIsRecording) {
            stopVideo();
        }
        hintVideo();
        // The monitors are detached before the channel's show is stopped.
        if (mSoftMonitor != null)
            mSoftMonitor.deattachCamera();
        if (mHardMonitor != null)
            mHardMonitor.deattachCamera();

        if (mCamera != null) {
            // The listener is removed here but added only in init, which runs from onCreate.
            mCamera.unregisterIOTCListener(this);
            mCamera.stopSpeaking(mSelectedChannel);
            mCamera.stopListening(mSelectedChannel);
            mCamera.stopShow(mSelectedChannel);
        }
    }

    /**
     * This stores 1 in statusRecord and statusSpeak for whatever was active when leaving, so
     * onResume can tell the user it was shut down automatically.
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

    boolean isFirstPlay;

    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
        registerNetWorkReceiver();
        LogUtils.i(statusSpeak + "==进来是的状态1111111============" + statusRecord);
        // The flags are read but not cleared here. They are only recomputed by the next hintVideo
        // call.
        if (statusRecord == 1) {
            GToast.show(LiveViewActivity.this, R.string.the_last_time_you_quit_didn_t_shut_down_video_has_shut_down_automatically_);
        }

        if (statusSpeak == 1) {
            GToast.show(LiveViewActivity.this, R.string.last_time_you_quit_without_close_talk_has_shut_down_automatically_);
        }
        // Both flags are re-armed on each resume. hd_first lets message 1 raise myHd_type again.
        isFirstPlay = true;
        hd_first = true;

    }
}
