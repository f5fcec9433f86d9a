package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.FileUtils;
import com.sz.panamera.yc.view.MyHorizontalScrollView;
import com.sz.panamera.yc.view.PopMenu;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("all")
public class LiveViewActivity extends Activity implements ViewSwitcher.ViewFactory, IRegisterIOTCListener, MonitorClickListener, View.OnTouchListener, CameraListener, View.OnClickListener, MediaCodecListener {

    private MyCamera mCamera;
    private DeviceInfo mDevice;
    private int mSelectedChannel;
    private IMonitor mSoftMonitor;

    private boolean isShowToolBar;
    private boolean mIsListening;
    private boolean mIsSpeaking;
    private boolean mIsRecording;
    private boolean unavailable;

    private boolean mSoftCodecDefault;
    private boolean mSoftCodecCurrent;

    boolean isConnect, isPortrait;
    protected boolean isFirst;

    private IMonitor mHardMonitor;

    View click_View;
    Button button_toolbar_recording_protrait, button_toolbar_speaker_protrait, button_toolbar_snapshot_protrait;
    int isWindowType;

    boolean is360, isPlay;

    private Handler handler;
    Handler h;
    private Context mContext;

    FileData fileData_shot;
    long recordingTime;
    private RelativeLayout toolbar_layout;

    private TextView txt_title;

    String name;

	private boolean TOLK_SWITCH = false;
    /**
     * Re-registers this activity for camera callbacks and restores audio state, then rebuilds the
     * layout. The layout uses mSoftCodecDefault, not the current codec.
     */
    private void refreshView() {
        if (mCamera != null) {
            mCamera.registerIOTCListener(this);
            mCamera.SetCameraListener(this);
            isFirst = true;
            if (null != mCamera) {
                show_barrier_bed(true);
            }
            // Video starts 3000 ms later, but the listening and speaking calls below run at once,
            // before the video starts. The runnable reads mCamera when it fires, not now.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mCamera.startShow(mSelectedChannel, true, mSoftCodecCurrent);
                }
            }, 3000);

            if (mIsListening) {
                mCamera.startListening(mSelectedChannel, mIsListening);
            }
            if (mIsSpeaking) {
                mCamera.startSpeaking(mSelectedChannel);
            }
        }

        Configuration cfg = this.getResources().getConfiguration();
        // Layouts are built through runOnUiThread because setContentView has to run on the UI
        // thread. Only portrait and landscape are handled; any other orientation leaves the layout
        // as it is.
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
        super.onConfigurationChanged(newConfig);
        // detach the monitors before the layout is rebuilt
        if (mSoftMonitor != null)
            mSoftMonitor.deattachCamera();
        if (mHardMonitor != null)
            mHardMonitor.deattachCamera();


        // rebuild the layout for the new orientation
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            // While unavailable is set, the soft codec is forced regardless of the current choice.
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
        // Re-attaches the soft monitor with the same zoom and dither settings used in
        // setupLandscapeView.
        if (requestCode == 99) {
            mSoftMonitor = (IMonitor) findViewById(R.id.softMonitor);
            mSoftMonitor.setMaxZoom(3.0f);
            mSoftMonitor.enableDither(mCamera.mEnableDither);
            mSoftMonitor.attachCamera(mCamera, mSelectedChannel);
        } else if (requestCode == 1001) {
            txt_title.setText(mDevice.NickName);
            // Result 1 is passed back to the caller with the same extras, and this screen closes.
            // Any other result only refreshes the title. Result 1 expects data to be non-null.
            switch (resultCode) {
                case 1: {
                    Bundle extras = data.getExtras();
                    Intent Intent = new Intent();
                    Intent.putExtras(extras);
                    setResult(1, Intent);
                    LogUtils.i("********finish()--1");
                    finish();
                }
            }

        }

    }

    FrameLayout frameLayout_shot;
    ImageView image_shot;
    ImageView image_dian;

    ImageButton ib_exit_full, ib_playback, btn_back;
    private View.OnClickListener land_OnClickListener;

    RelativeLayout opp_text;
    FrameLayout layout_direction;
    LinearLayout layout_title;
    FrameLayout live_dialog;
    FrameLayout live_no_dialog;
    Button btn_reconnect;
    Button button_mode;
    Button btn_direction_top, btn_direction_bottom, btn_direction_left, btn_direction_right;
    Chronometer chronometer;


	
	 /**
	  * Sends the button's direction on press and 0 on release, so movement lasts only while the
	  * button is held. Returning false leaves the event unconsumed.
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

    PopMenu popMenu;
    private PopMenu mode306_PopMenu;

    ImageButton btn_lift, btn_right, btn_top, btn_bottom;
    Button btn_middle;
    private Button button_toolbar_recording, button_toolbar_snapshot, button_toolbar_speaker;
    private ImageButton button_toolbar_listen;
    private Button button_toolbar_hd;


    TextView tv_devicesName, text_kb;


    View.OnClickListener mOnClickListener_360;

    private void setupLandscapeView(boolean bool) {
        // Keeps the screen on while the landscape live view is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.live_view_landscape_panamera);
        layout_direction = (FrameLayout) findViewById(R.id.layout_direction);

        // The direction pad is shown only for type group "F", in any letter case.
        if (mCamera.getTypeGroup().equalsIgnoreCase("F")) {
            layout_direction.setVisibility(View.VISIBLE);
        } else {
            layout_direction.setVisibility(View.GONE);
        }

        btn_direction_top = (Button) findViewById(R.id.btn_direction_top);
        btn_direction_bottom = (Button) findViewById(R.id.btn_direction_bottom);
        btn_direction_left = (Button) findViewById(R.id.btn_direction_left);
        btn_direction_right = (Button) findViewById(R.id.btn_direction_right);

        // Direction codes are 1 for top, 2 for bottom, 3 for left and 4 for right. 0 is sent on
        // release.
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
        // isPlay is always false after a landscape setup.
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


        // This check runs after the type-group check, so is360 alone decides whether left, middle
        // and right are visible. button_mode still follows the type group.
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

        // mSoftCodecCurrent follows the argument, so a later configuration change rebuilds with
        // the same codec.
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
                // fileData_shot must be non-null here. The viewer opens only when a snapshot path
                // is set, receiving a one-item list at position 0 under request code 1015.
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
        // Push-to-talk: speaking starts on press and stops on release. While recording, any touch
        // only shows a toast. Returning false lets the click listener on the same button still
        // fire.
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
                            // With TOLK_SWITCH set, talk is requested through IO control 12305
                            // with a single byte 0x01 instead of startSpeaking, and no connection
                            // check is made.
                            if(TOLK_SWITCH) {
                                mIsSpeaking = true;
                                byte[] data = {0x01};
                                mCamera.sendIOCtrl(mSelectedChannel,
                                        12305, data);
                                setSpeakerView(mIsSpeaking);
                                setStatusListening(false);

                            }
                            else if (isConnect()) {
                                mIsSpeaking = true;

                                // Listening is stopped before speaking starts.
                                mCamera.stopListening(mSelectedChannel);
                                mCamera.startSpeaking(mSelectedChannel);
                                setSpeakerView(mIsSpeaking);
                                setStatusListening(false);
                            }
                            break;
                        // Runs on every release, even when the press did not start speaking. It
                        // restores the hold-to-talk look, re-enables recording and returns
                        // listening to the state it had before the press.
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

        h.sendEmptyMessage(1);
        // Any open popup is closed when the layout is rebuilt.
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
        // Window type 0 marks the landscape toolbar, so the status calls below update the
        // landscape buttons.
        isWindowType = 0;
            setStatusListening(mIsListening);
            setStatusRecording(isWindowType, mIsRecording);


        // Looked up again after setContentView, since the previous monitor belongs to the replaced
        // layout. onConfigurationChanged detaches the old monitors before this runs.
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
        reScaleMonitor();
    setHD();
    }

    private void setHD(){
    }
    private void setStatusListening(boolean bool) {

        if (bool) {
            button_toolbar_listen.setImageResource(R.mipmap.listen_on);
        } else {
            button_toolbar_listen.setImageResource(R.mipmap.listen_off);
        }
    }

    private void setStatusRecording(int height, boolean bool) {
        if (bool) {
            // The mode button stays disabled for the whole recording.
            button_mode.setEnabled(false);
            chronometer.setVisibility(View.VISIBLE);
            // The base is set back by recordingTime so a rebuilt layout resumes the elapsed count
            // instead of starting at zero. For example, after 42,000 ms of recording the base sits
            // 42 s in the past and the clock shows 00:42.
            chronometer.setBase(SystemClock.elapsedRealtime() - recordingTime);
            chronometer.start();


            // stop recording once the maximum video length is reached
            chronometer
                    .setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

                        @Override
                        public void onChronometerTick(Chronometer cArg) {
                            if (SystemClock.elapsedRealtime()
                                    - cArg.getBase() > ConstantGloble.MAX_VIDEO_TIME) {

                                // Cleared before stopping so a later recording's chronometer base
                                // starts from the current time.
                                recordingTime = 0;
                                stopVideo();

                                return;

                            }
                            // Saved on every tick so the next setStatusRecording call, for example
                            // after an orientation change, can restore the clock from here.
                            recordingTime=SystemClock.elapsedRealtime() - cArg.getBase();
                        }
                    });
        } else {
            button_mode.setEnabled(true);
            chronometer.setVisibility(View.INVISIBLE);
            chronometer.stop();
        }
        // A height of 0 updates the landscape toolbar buttons, and setupLandscapeView always
        // passes 0. Any other value uses the portrait buttons, which must already be looked up.
        if (height == 0) {
            if (bool) {
                Drawable img_speaker = mContext.getResources().getDrawable(R.mipmap.btn_stop_video);
                img_speaker.setBounds(0, 0, img_speaker.getMinimumWidth(), img_speaker.getMinimumHeight());
                button_toolbar_recording.setCompoundDrawables(null, img_speaker, null, null);
                button_toolbar_recording.setBackgroundResource(R.drawable.a_hua_btn_yuan);
                button_toolbar_recording.setTextColor(getResources().getColor(R.color.red));
                button_toolbar_recording.setText(getString(R.string.stop));
                // While recording, the listen icon shows off and listen, HD, snapshot and speaker
                // are disabled. Stopping re-enables them and restores the listen icon from
                // mIsListening.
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
            // The portrait branch also toggles the shared listen and HD buttons, then hands the
            // rest to setRecordingView.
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

    private MyHorizontalScrollView myHorScrollView;

private void setViewMonitorStaus() {
}


    private void setViewBg() {
    }


}
