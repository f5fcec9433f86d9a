package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.TimeUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import org.xutils.ex.DbException;

/**
 * This is the live view screen for one camera channel. Camera callbacks arrive off the UI thread
 * and are forwarded as messages to handler or h.
 */
@SuppressLint("all")
public class LiveViewActivity extends Activity implements ViewSwitcher.ViewFactory, IRegisterIOTCListener, MonitorClickListener, View.OnTouchListener, CameraListener, View.OnClickListener, MediaCodecListener {

    private IMonitor mHardMonitor;
    private MyCamera mCamera;
    private int mOnlineNm;
    private int mFrameCount;
    private int mIncompleteFrameCount;

    private String mPhotoFilePath;

    private RelativeLayout toolbar_layout;

    private boolean mIsShowActionBar;
    private boolean mIsRecording;
    private boolean mIsListening;
    private boolean mIsSpeaking;
    private boolean mSoftCodecDefault;
    private boolean mSoftCodecCurrent;
    private boolean isShowToolBar;
    private int mSelectedChannel;
    private DeviceInfo mDevice;
    private String mDevUID;
    private int OriginallyChannelIndex;
    private int mVideoFPS;
    private long mVideoBPS;


    private int mVideoHeight;
    private int mVideoWidth;
    private String mDevUUID;
    Handler h;
    private Context mContext;
    private ImageButton button_toolbar_listen;
    Button button_toolbar_speaker_protrait; // portrait
    Button button_toolbar_recording_protrait;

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
            mCamera.sendIOCtrl(mDevice.ChannelIndex, 12300, data22);
        } else {
            byte[] data22 = new byte[1];
            data22[0] = 0x01;
            mCamera.sendIOCtrl(mDevice.ChannelIndex, 12300, data22);
        }
    }

    private void setSpeakerView(boolean isOpen) {
        // 得到当前屏幕的方向
        Configuration cfg = getResources().getConfiguration();
        // Only portrait updates the talk button. In landscape the view is left unchanged.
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

    private void setRecordingView(boolean isOpen) {
        if (isOpen) {
            // While recording, the listen button is disabled and shown as off. On stop it is
            // restored to the saved mIsListening state.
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

    boolean isPlay;
    int sharpness;
    String snapshot_file;

    private void showMessage() {
    }

    LinearLayout layout_title;
    FrameLayout frameLayout_shot;
    ImageView image_shot;
    FileData fileData_shot;

    private void reSetCodec() {

        // Only the hardware decoder monitor is reset. With the soft codec this does nothing.
        if (!mSoftCodecCurrent && (mHardMonitor != null)) {
            mHardMonitor.resetCodec();
        }
    }

    private String getSessionMode(int mode) {
        String result = "";

        // 0 is P2P, 1 is relay, 2 is LAN, and any other value is shown as none.
        if (mode == 0) result = getText(R.string.connmode_p2p).toString();
        else if (mode == 1) result = getText(R.string.connmode_relay).toString();
        else if (mode == 2) result = getText(R.string.connmode_lan).toString();
        else result = getText(R.string.connmode_none).toString();

        return result;
    }

    private String getPerformance(int mode) {

        String result = "";

        // Below 30 is bad, 30 to 59 is normal, and 60 or more is good.
        if (mode < 30) {
            result = getText(R.string.txtBad).toString();
        } else if (mode < 60) {
            result = getText(R.string.txtNormal).toString();
        } else result = getText(R.string.txtGood).toString();
        return result;

    }

    int isCamStatus;
    int uid;
    String name;
    Button btn_middle;
    ImageButton btn_right;
    ImageButton btn_lift;
    private Handler handler;

    int isMainPhoto;
    String isMainPhotoPath;
    boolean is_can_snapshot;

    private static boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * When isCamStatus is 1, Back only rotates to portrait and the activity stays open. Otherwise
     * the audio state is saved and the result is returned.
     */
    private void quit() {
        if (isCamStatus == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (mCamera != null) {
                // Listening takes precedence over speaking: mode 1 is listening, 2 is speaking, 0
                // is neither.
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
     * This does a JPEG round trip at quality 5. Images above 900*1024 = 921600 pixels are decoded
     * at 1/4 size per side. For example, 1920x1080 (2073600 pixels) becomes 480x270, while
     * 1280x720 (exactly 921600) is not reduced. On an exception the input bitmap is returned.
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
        // The event is still passed on, so Back finishes the activity as usual after the snapshot
        // request is issued.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves a snapshot of the current view as the device's main picture.
     */
    private void backPhoto() {
        if (mCamera != null) {
            if (mCamera.isChannelConnected(mSelectedChannel)) {
                if (isSDCardValid()) {
                    File rootFolder = new File(ConstantGloble.IMAGE_PATH2);
                    if (!rootFolder.exists()) {
                        rootFolder.mkdir();
                    }
                    // This flag makes OnSnapshotComplete scan isMainPhotoPath instead of
                    // mPhotoFilePath.
                    isMainPhoto = 1;
                    // Using one file per UID means each back press overwrites the previous main
                    // picture.
                    isMainPhotoPath = rootFolder.getAbsoluteFile() + File.separator + mDevice.UID + ".jpg";
                    mCamera.setSnapshot(mContext, mSelectedChannel, isMainPhotoPath);
                }
            }
        }
    }

    private long getAvailaleSize() {
        File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The byte count is a long product and the result is in whole MB, truncated. For example,
        // 1,000,000 blocks of 4096 bytes gives 3906.
        return (availableBlocks * blockSize) / 1024 / 1024;//单位MB
    }

    boolean is360;

    @Override
    public void receiveFrameData(final Camera camera, final int avChannel, final Bitmap bmp) {
        // Only frames from the current camera and selected channel with a non-null bitmap update
        // state. Message 0 is still sent for every callback, including frames filtered out here.
        LogUtils.e("-------receiveFrameData----图像数据返回--------" +mCamera.getTypeGroup()+"_________"+isPortrait);
        if (mCamera == camera && avChannel == mSelectedChannel && bmp != null) {
            if (bmp.getWidth() != mVideoWidth || bmp.getHeight() != mVideoHeight) {
                mVideoWidth = bmp.getWidth();
                mVideoHeight = bmp.getHeight();
                // A size change posts 1701 only when both dimensions are small and 1700 otherwise.
                // For example, 640x480 gives 1701 and 1280x720 gives 1700.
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
                // This tracks the last frame height so message 1 is sent only when the height
                // changes, not on every frame.
                if (!(sharpness == bmp.getHeight())) {
                    sharpness = bmp.getHeight();
                    h.sendEmptyMessage(1);
                }
            }
        }
        h.sendEmptyMessage(0);
    }

    boolean isPortrait;

    @Override
    public void receiveFrameInfo(final Camera camera, final int avChannel, final long bitRate, final int frameRate, final int onlineNm, final int frameCount, final int incompleteFrameCount) {
        // The stream statistics are stored here and message 99 tells the handler to show them.
        if (mCamera != camera || avChannel != mSelectedChannel) return;
        mVideoFPS = frameRate;
        mVideoBPS = bitRate;
        mOnlineNm = onlineNm;
        mFrameCount = frameCount;
        mIncompleteFrameCount = incompleteFrameCount;

        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);

        Message msg = handler.obtainMessage();
        msg.what = 99;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveChannelInfo(final Camera camera, final int avChannel, final int resultCode) {
        LogUtils.i("999---receiveChannelInfo---avChannel:" + avChannel);
        LogUtils.i("999---receiveChannelInfo---resultCode:" + resultCode);

        if (mCamera != camera || avChannel != mSelectedChannel) return;
        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);

        Message msg = handler.obtainMessage();
        // The channel result code is used directly as the message what, so the handler's cases are
        // shared with the other what values sent here (0, 1, 3, 98, 99, 101, 1700, 1701).
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveSessionInfo(final Camera camera, final int resultCode) {
        LogUtils.i("999---receiveSessionInfo---avChannel:" + resultCode);

        if (mCamera != camera) return;
        Bundle bundle = new Bundle();

        Message msg = handler.obtainMessage();
        // Session results carry no avChannel in the bundle, unlike channel results.
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(final Camera camera, final int avChannel, final int avIOCtrlMsgType, final byte[] data) {
        LogUtils.i("999---receiveIOCtrlData---avChannel:" + avChannel);
        LogUtils.i("999---receiveIOCtrlData---avChannel:" + avIOCtrlMsgType);
        LogUtils.e("-------receiveIOCtrlData----图像数据返回122222--------" + data);
        // This is filtered by camera only, not by channel. The IOCTRL type becomes the message
        // what, and the raw payload travels in the bundle under "data".
        if (mCamera != camera) return;
        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);
        bundle.putByteArray("data", data);

        Message msg = handler.obtainMessage();
        msg.what = avIOCtrlMsgType;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    int height;
    private Timer timer_Snapshot;
    private TimerTask mTimerTask_shot;
    private boolean show_dang;
    boolean isFirstPlay;

    /**
     * Everything on the channel is stopped before disconnect, then it reconnects in the order
     * connect, start, startShow and the info requests. Listening resumes only if it was on before.
     * Speaking is never resumed.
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
        // This runs even when mCamera is null.
        show_barrier_bed(true);
    }

    /**
     * Snapshot callback update UI
     */
    private void show_Snapshot() {
        if (snapshot_file != null) {
            try {
                fileData_shot = new FileData(TimeUtils.getTime(),
                        3, uid,
                        snapshot_file, name,
                        TimeUtils.getTimeFileName(),
                        TimeUtils.getNowTime(), mDevice.UID);
                // A database failure is only logged. The preview is still shown.
                BaseApplication.getDbUtils().save(fileData_shot);
            } catch (DbException e) {
                e.printStackTrace();
            }

            File fileName = new File(snapshot_file);
            if (fileName != null) {
                frameLayout_shot.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file:///" + fileName.getPath(), image_shot);
            }
            // Any pending hide task is cancelled, so repeated snapshots restart the 3000 ms
            // countdown instead of hiding the preview early.
            if (mTimerTask_shot == null) {
                mTimerTask_shot = new TimerTask() {
                    public void run() {
                        // Timer tasks run off the UI thread, so the visibility change is posted to
                        // the view.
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
            // The path is cleared so each snapshot is recorded and shown only once.
            snapshot_file = null;
        }
    }

    @Override
    public View makeView() {
        TextView t = new TextView(this);
        return t;
    }

    @Override
    public void OnClick() {
        if (isShowToolBar) {
            isShowToolBar = false;
            mIsShowActionBar = false;
            if (toolbar_layout != null) {
                toolbar_layout.setVisibility(View.GONE);
            }
            layout_title.setVisibility(View.GONE);
            // Hiding the toolbar hides the left and right buttons but leaves btn_middle as it is.
            btn_lift.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
        } else {
            isShowToolBar = true;
            mIsShowActionBar = true;
            if (toolbar_layout != null) {
                toolbar_layout.setVisibility(View.VISIBLE);
            }
            layout_title.setVisibility(View.VISIBLE);
            // The left, right and middle buttons are shown only for type groups D and E, and only
            // in 360 mode. For other groups they keep their current visibility.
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
        // A main-picture snapshot resets the flag and sends no message. An ordinary snapshot posts
        // 98 once the media scan completes.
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
                    msg.what = 98;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * There is a 1000 ms debounce, and no snapshot is taken until the first frame has set isPlay.
     * The flag is cleared even when the device is not connected, so failure toasts appear at most
     * once per second.
     */
    public void snapshot() {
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
                    // mkdir creates only one level, so the folders are created parent first:
                    // IMAGE_PATH, then the UID folder, then the time-named folder.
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
}
