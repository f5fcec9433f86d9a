package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.interfaces.MyOnScrollChanged;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.FileUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.view.ArcProgressbar;
import com.sz.panamera.yc.view.MyHorizontalScrollView;
import com.sz.panamera.yc.view.PopMenu;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("all")
public class LiveViewActivity extends Activity implements ViewSwitcher.ViewFactory,
        IRegisterIOTCListener, MonitorClickListener, View.OnTouchListener, CameraListener,
        View.OnClickListener, MediaCodecListener {

    private boolean TOLK_SWITCH = false;
    boolean isPlay;//是否已播放

    private ImageButton button_toolbar_listen;
    ImageButton btn_lift, btn_right;
    Button btn_middle;
    ImageButton btn_top, btn_bottom;
    Button btn_direction_top, btn_direction_bottom, btn_direction_left, btn_direction_right;
    Button btn_reconnect;
    Button button_mode;


    private Button button_toolbar_hd;
    Button button_toolbar_snapshot_protrait, button_toolbar_recording_protrait;
    Button button_toolbar_speaker_protrait;

    private FrameLayout frameLayout_all;

    FrameLayout frameLayout_shot;
    ImageView image_shot;
    FileData fileData_shot;
    private Handler handler;
    Handler h;

    View view_loading;
    ScaleAnimation animation;
    protected int isPortraitHeight;

    ImageView image_erji;


    ImageButton ib_exit_full;
    String name;
    int uid;

    int height;
    int view_width;
    int isWindowType;
    TextView tv_time_or_volume;
    TextView text_kb;
    TextView title_center;
    Chronometer chronometer;

    PopMenu popMenu;
    private PopMenu mode306_PopMenu;
    FrameLayout live_dialog;
    FrameLayout live_no_dialog;
    View click_View;


    private MyHorizontalScrollView myHorScrollView;
    FrameLayout angle_dialog;
    ArcProgressbar arcProgressbar1;
    boolean left_move, right_move;
    View.OnClickListener mOnClickListener_360;
    boolean is360;

    ImageView image_dian;
    boolean isConnect;
    boolean er_swith;
    private boolean is_panorama = false;

    /**
     * Monitor
     **/
    private IMonitor mSoftMonitor; //用来显示画面
    /**
     * Camera
     **/
    private MyCamera mCamera;
    private DeviceInfo mDevice;
    private int mSelectedChannel;
    private boolean mIsListening;
    private boolean mIsSpeaking;
    private boolean mIsRecording;

    private boolean mSoftCodecDefault; //默认变量
    private boolean mSoftCodecCurrent; //当前变量

    LinearLayout layout_control;

    FrameLayout layout_direction;
    LinearLayout all_view;
    ImageButton ib_title_right;

    /**
     * Press-and-hold control for the direction pad. ACTION_DOWN sends this button's direction and
     * ACTION_UP sends 0, so the device moves only while the finger is down. It returns false so
     * the event is not consumed.
     */
    class directionOnTuch implements View.OnTouchListener {
        int direction = 0;

        public directionOnTuch(int direction) {
            this.direction = direction;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下回调方法
                    LogUtils.e("按下的方向:" + direction);
                    setDeviceDirection(direction);
                    break;
                case MotionEvent.ACTION_UP://抬起回调方法
                    LogUtils.e("抬起:" + direction);
                    setDeviceDirection(0);
                    break;
            }


            return false;
        }
    }

    /**
     * Rate-limits camera movement per side. A burst is sent only while that side's flag is true.
     * The flag is then cleared, and a handler post re-arms it 1000 ms later, so each side sends at
     * most one burst per second. The re-arm is scheduled only when a burst was actually sent.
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
                // Runs on a new thread so the sleep between the two sends never blocks the UI
                // thread. The same bytes go out twice with command 4097, 300 ms apart on this side
                // and 100 ms apart on the other.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // mCamera is read again inside the thread because it may have changed
                        // between scheduling and running.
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
     * Rebuilds the whole portrait UI. setContentView replaces every view, so all lookups,
     * listeners and status refreshes must come after it. It finishes the activity when there is no
     * device or camera, since nearly every step below dereferences both.
     */
    private void setupPortraitView(boolean runSoftwareDecode){
        if(mDevice == null || mCamera == null) {
            LogUtils.i("********finish()--2");
            finish();
            return;
        }
        // Playback is treated as not started after the views are rebuilt. The speaker button
        // ignores touches until isPlay becomes true.
        if(isPlay){
            isPlay = false;
        }
        // Keeps the screen on while live view is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.live_view_portrait_panamera);
        layout_direction = (FrameLayout) findViewById(R.id.layout_direction);
        // The direction pad is shown only for type group F; the comparison ignores case.
        if (mCamera.getTypeGroup().equalsIgnoreCase("F")) {
            layout_direction.setVisibility(View.VISIBLE);
        } else {
            layout_direction.setVisibility(View.GONE);
        }
        btn_direction_top = (Button) findViewById(R.id.btn_direction_top);
        btn_direction_bottom = (Button) findViewById(R.id.btn_direction_bottom);
        btn_direction_left = (Button) findViewById(R.id.btn_direction_left);
        btn_direction_right = (Button) findViewById(R.id.btn_direction_right);
        // Direction codes are top 1, bottom 2, left 3, right 4; 0 is sent on release.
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

                // The dialog is hidden before refresh_connet runs, so a new failure can show it
                // again.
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

        // The mode button and its menu exist only for groups D and E.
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


        ViewTreeObserver vto = frameLayout_all.getViewTreeObserver();
        // Height and width are known only after the first layout pass. The listener removes itself
        // so setCameraHeight runs once per inflation, not on every later layout.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                isPortraitHeight = frameLayout_all.getMeasuredHeight();
                int height = isPortraitHeight;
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
                // Opens the viewer only when the last snapshot has a path. It passes a one-item
                // list with size 1 and pos 0, using request code 1015.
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
        // The right title button is shown only to admins.
        if (mDevice.is_admin) {
            ib_title_right.setVisibility(View.VISIBLE);
        } else {
            ib_title_right.setVisibility(View.GONE);
        }
        ib_title_right.setOnClickListener(this);


        image_erji = (ImageView) findViewById(R.id.image_erji);
        if (er_swith) {
            image_erji.setImageDrawable(getResources().getDrawable(R.mipmap.iocn_erji_1));
        } else {
            image_erji.setImageDrawable(getResources().getDrawable(R.mipmap.iocn_erji_2));
        }
        image_erji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the Find_Device screen needs a connected session; otherwise a toast is
                // shown.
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

        // The image_erji control is visible only for device type ipcam-304.
        if (mCamera.getDeviceType().equals("ipcam-304")) {
            image_erji.setVisibility(View.VISIBLE);
        } else {
            image_erji.setVisibility(View.GONE);
        }
/* 返回监听 */
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // backPhoto runs before finish so it takes effect while the activity is still
                // alive.
                backPhoto();
                finish();
            }
        });
        ib_exit_full = (ImageButton) findViewById(R.id.ib_exit_full);
        ib_exit_full.setOnClickListener(this);


        // The current codec flag is reset on every rebuild and set only when software decoding is
        // requested.
        mSoftCodecCurrent = false;

        if (runSoftwareDecode) {
            mSoftCodecCurrent = true;
        }

        button_toolbar_speaker_protrait = (Button) findViewById(R.id.button_speaker);
        button_toolbar_speaker_protrait.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Talking is refused while recording. On press, the TOLK_SWITCH path sends command
                // 12305 with {1}. Otherwise, listening is stopped before speaking starts, and only
                // while connected.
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
                                    mCamera.sendIOCtrl(mSelectedChannel, 12305, data);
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
                        // Release always stops speaking and puts listening back to what
                        // mIsListening held before the press. This runs whichever path started the
                        // talk.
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
        // A menu left open from the previous layout is dismissed before the views it was anchored
        // to are replaced.
        if (popMenu != null) {
            popMenu.dismiss();
        }
        // Groups D and E are forced to stream setting 3 with command 800, and the HD button label
        // is reset to match. Other groups hand off to handler h with message 1.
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
        // For group A, the first live view per uid plus camera UID sets stream setting 5 and
        // restarts the show with the default codec. The stored flag is then cleared so this
        // happens only once for that pair.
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
        MyOnScrollChanged mMyOnScrollChanged = new MyOnScrollChanged() {
            @Override
            public void onScrollChanged(int poss) {
                arcProgressbar1.setProgress(poss);
            }
        };
        myHorScrollView.setOnMyOnScrollChanged(mMyOnScrollChanged);

        // In the non-D/E branch these two visibilities are always overwritten by the is360 block
        // just below. is360 alone decides which panel ends up shown.
        if (mCamera.getTypeGroup().equalsIgnoreCase("D") || mCamera.getTypeGroup().equalsIgnoreCase("E")) {
            LogUtils.e("________AAAAAAAAAAAAAAAAAAAAAAA_______");
        } else {
            layout_control.setVisibility(View.GONE);
            angle_dialog.setVisibility(View.VISIBLE);

        }
        if (is360) {
            layout_control.setVisibility(View.VISIBLE);
            angle_dialog.setVisibility(View.GONE);
        } else {
            layout_control.setVisibility(View.GONE);
            angle_dialog.setVisibility(View.VISIBLE);
        }

        // Status views are refreshed from the saved flags because the freshly inflated views start
        // in their layout defaults.
        isWindowType = 1;
        setStatusListening(mIsListening);
        setStatusRecording(isWindowType, mIsRecording);
        setSpeakerView(mIsSpeaking);

        mSoftMonitor = (IMonitor) findViewById(R.id.softMonitor);
        // 视频播放控件
        mSoftMonitor.setMaxZoom(3.f);
        mSoftMonitor.enableDither(mCamera.mEnableDither);
        // The monitor is bound to the camera and channel only after the camera null check above;
        // zoom is capped at 3x.
        mSoftMonitor.attachCamera(mCamera, mSelectedChannel);

        // Scroll touches are forwarded to the monitor but not consumed, so the scroll view still
        // scrolls.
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
     * The loading bar shrinks horizontally about its centre from full width to zero over 30 s,
     * with no repeat. fillAfter keeps it at zero width afterwards. The animation is created once;
     * later calls only re-attach it to the new view and do not restart it.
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
     * Cancels the shared animation if one was ever created.
     */
    private void stopLoading() {

        if (null != animation) {
            animation.cancel();
        }
    }

    /**
     * Sends command 12300 on the device's ChannelIndex, not mSelectedChannel. The data byte is 1
     * when is_panorama is set and 2 otherwise; op does not change what is sent.
     */
    protected void landscape_mode(boolean op) {
        //对new_h265的影响
        LogUtils.e("new_h265", "全景和正常模式切换is_panorama:" + is_panorama);
        if (is_panorama) {
            byte[] data22 = {1};
            mCamera.sendIOCtrl(mDevice.ChannelIndex, 12300, data22);
        } else {
            byte[] data22 = {2};
            mCamera.sendIOCtrl(mDevice.ChannelIndex, 12300, data22);
        }

    }
}
