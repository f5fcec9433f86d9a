/*
 * Plays one local recording chosen from a list passed in the launching intent, drawing its frames
 * into a Monitor view. onCreate reads the list and index, builds a camera object, registers this
 * activity as its listener and starts playback before any layout exists; only then is a layout
 * picked by orientation. Each layout method finds the views again, rewires the pause/resume and
 * back buttons and attaches the monitor to the camera, and onConfigurationChanged detaches the old
 * monitor first. receiveFrameData is the only listener callback with a body: it moves mPlayState
 * and posts visibility changes to the UI thread. onDestroy unregisters the listener and stops
 * playback.
 */
package com.sz.panamera.yc.acty.playback;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.MyCamera;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

import java.util.List;

public class NewLocalPlaybackActivity extends Activity implements
        IRegisterIOTCListener, View.OnClickListener

{
    Button binding_b_back;
    /**
     * Index into VIDEO_FILES of the recording to play, read from the "position" extra; mPath is
     * taken from that entry once, in onCreate.
     */
    private int mPosition;
    private int mSize;

    private RelativeLayout layout_bar;
    private MyCamera mCamera;
    private Monitor mSoftMonitor;
    private ProgressBar progressBar;
    private String mPath;
    private ImageButton btn_play_center;
    /**
     * Comes from the "videos" extra and must hold an entry at mPosition, or onCreate throws when
     * it reads the path.
     */
    private List<FileData> VIDEO_FILES = null;
    /**
     * Channel number passed to Monitor.attachCamera by both layout methods.
     */
    private int mSelectedChannel = 20;

    /**
     * Set true by every layout setup. The first frame after that clears it, hides the progress bar
     * and moves mPlayState to 2, so unless playback has ended the spinner shows again after each
     * rotation until a frame arrives.
     */
    private boolean mResume = true;
    // 1: initial, 2: playing, 3: playback finished
    private int mPlayState = 1;
    /**
     * True while button_play shows the pause image; each tap flips it and either stops playback or
     * starts mPath again. It is separate from mPlayState, so the center replay button does not
     * change it.
     */
    boolean is_Play = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        // Precondition: the intent carries the "videos", "position" and "size" extras; without any
        // extras the bundle is null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        VIDEO_FILES = (List<FileData>) bundle.getSerializable("videos");
        mPosition = bundle.getInt("position");
        mSize = bundle.getInt("size");
        mPath = VIDEO_FILES.get(mPosition).getPath();
        LogUtils.e("new_h265", "NewLocalPlaybackActivity--mPath:" + mPath);
        // Built with empty strings for the other arguments and "admin" as the third; in this class
        // it is used only to play a local file and feed the monitor.
        mCamera = new MyCamera("", "", "admin", "");
        mCamera.registerIOTCListener(this);
        // Playback starts before any layout is set, so early frames can arrive while progressBar
        // and btn_play_center are still null; receiveFrameData checks them before posting UI work.
        mCamera.startPlayLocalRecording(mPath, true);
        Configuration cf = this.getResources().getConfiguration();
        if (cf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentViewPort();
        } else {
            setContentViewLand();
        }
    }

    ImageButton button_play;

    /**
     * Inflates the layout, binds every view field and listener again, and sets mResume. Visibility
     * comes from mPlayState: in state 3 the replay button shows and the spinner is hidden; in
     * states 1 and 2 it is the other way round.
     */
    private void setContentViewPort() {
        setContentView(R.layout.new_local_port);
        mResume = true;
        button_play = (ImageButton) findViewById(R.id.button_play);
        button_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (is_Play) {
                    is_Play = false;
                    // No playback position is kept here; resuming calls
                    // startPlayLocalRecording(mPath, true) again.
                    mCamera.stopPlayLocalRecording();
                    button_play.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ceo_rcplay));
                } else {
                    is_Play = true;
                    mCamera.startPlayLocalRecording(mPath, true);
                    button_play.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ceo_pause));
                }

            }
        });
        binding_b_back = (Button) findViewById(R.id.binding_b_back);
        binding_b_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSoftMonitor = (Monitor) findViewById(R.id.softMonitor);
        mSoftMonitor.setMaxZoom(3.0f);
        mSoftMonitor.setMonitorBackgroundColor(Color.WHITE);
        // Binds the Monitor just inflated; on rotation onConfigurationChanged has already detached
        // the previous one.
        mSoftMonitor.attachCamera(mCamera, mSelectedChannel);
        btn_play_center = (ImageButton) findViewById(R.id.btn_play_center);
        btn_play_center.setVisibility(mPlayState == 3 ? View.VISIBLE : View.GONE);
        btn_play_center.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(mPlayState == 3 ? View.GONE : View.VISIBLE);
    }

    /**
     * Does the same steps as setContentViewPort with the same layout resource, and also binds
     * layout_bar.
     */
    private void setContentViewLand() {
        setContentView(R.layout.new_local_port);
        mResume = true;
        button_play = (ImageButton) findViewById(R.id.button_play);
        button_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (is_Play) {
                    is_Play = false;
                    mCamera.stopPlayLocalRecording();
                    button_play.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ceo_rcplay));
                } else {
                    is_Play = true;
                    mCamera.startPlayLocalRecording(mPath, true);
                    button_play.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ceo_pause));
                }

            }
        });

        binding_b_back = (Button) findViewById(R.id.binding_b_back);
        binding_b_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSoftMonitor = (Monitor) findViewById(R.id.softMonitor);
        mSoftMonitor.setMaxZoom(3.0f);
        mSoftMonitor.setMonitorBackgroundColor(Color.WHITE);
        mSoftMonitor.attachCamera(mCamera, mSelectedChannel);
        layout_bar = (RelativeLayout) findViewById(R.id.layout_bar);
        btn_play_center = (ImageButton) findViewById(R.id.btn_play_center);
        btn_play_center.setVisibility(mPlayState == 3 ? View.VISIBLE : View.GONE);
        btn_play_center.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(mPlayState == 3 ? View.GONE : View.VISIBLE);
    }

    // 该方法在屏幕旋转时被回调
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Detaches the monitor of the outgoing layout before the new layout method attaches a
        // fresh one to the same camera.
        if (null != mSoftMonitor) {
            mSoftMonitor.deattachCamera();
        }
        // 检查屏幕的方向：横屏或竖屏
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentViewPort();
        } else {
            setContentViewLand();
        }
    }

    @Override
    protected void onPause() {
        System.gc();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first means this activity no longer receives listener callbacks while
        // playback is being stopped.
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
            mCamera.stopPlayLocalRecording();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play_center:
                // Acts only after the end-of-file callback has set state 3. It restarts the file
                // with a stop/start pair and returns the state to 2. The spinner is not shown
                // again, because mResume stays false after the first frame.
                if (mPlayState == 3) {
                    mCamera.stopPlayLocalRecording();
                    mCamera.startPlayLocalRecording(mPath, true);
                    btn_play_center.setVisibility(View.GONE);
                    mPlayState = 2;
                }
                break;
        }
    }

    /**
     * These callbacks are left empty; this activity reacts only to receiveFrameData.
     */
    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
                                 int frameRate, int onlineNm, int frameCount,
                                 int incompleteFrameCount) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel,
                                  int avIOCtrlMsgType, byte[] data) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel,
                                              byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf,
                                              boolean isIframe, int codecId) {
    }

    /**
     * View changes are posted with runOnUiThread, while mPlayState and mResume are written
     * directly from the callback's thread.
     */
    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
        // local playback reports the end-of-file state through avChannel
        if (avChannel == 3) {
            Log.i("H265LocalRecord", "AVFrame.FRM_STATE_END");
            // The state is set even while finishing; only the view update is skipped then.
            mPlayState = 3;
            if (!NewLocalPlaybackActivity.this.isFinishing()) {
                if (btn_play_center != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_play_center.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
        // Passes only for the first frame after each layout setup. Clearing the flag here keeps
        // later frames from posting again.
        if (mResume) {
            mResume = false;
            mPlayState = 2;
            if (!NewLocalPlaybackActivity.this.isFinishing()) {
                // Both fields stay null until a layout method has run, so a frame that arrives
                // earlier only clears mResume.
                if (progressBar != null && btn_play_center != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }
}
