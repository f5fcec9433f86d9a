package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.dialog.LoadingDialog;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.TimeUtils;
import com.sz.panamera.yc.view.MyHorizontalScrollView;
import com.sz.panamera.yc.view.PopMenu;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;
import java.util.List;
import org.xutils.ex.DbException;

@SuppressLint("all")
public class LiveViewActivity extends Activity implements ViewSwitcher.ViewFactory, IRegisterIOTCListener,
		MonitorClickListener, View.OnTouchListener, CameraListener, View.OnClickListener, MediaCodecListener {

	enum FrameMode {
		PORTRAIT, LANDSCAPE_ROW_MAJOR, LANDSCAPE_COL_MAJOR
	};

	String Bg_Image;
	private LoadingDialog lodingDialog;

	// 直播区域View
	private IMonitor mSoftMonitor;

	private int mSelectedChannel;// 默认通道为0
	private String mDevUID; // 设备UID
	private DeviceInfo mDevice;
	private MyCamera mCamera;

	// 显示图像参数
	int uid;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mMiniVideoWidth;
	private int mMiniVideoHeight;
	private FrameMode mFrameMode;
	int view_width;
	int height;
	int width;
	boolean is360;

	// 控制工具条参数
	boolean isPlay;// 是否正在播放

	private boolean mIsListening; // 播放时声音
	private boolean mIsSpeaking; // 通话时声音
	private boolean mIsRecording;// 录像

	private Context mContext;
	private Button button_toolbar_hd;// 高清、标清
	private Button button_toolbar_speaker;
	private ImageButton button_toolbar_listen;
	PopMenu popMenu;
	String name;
	int isCamStatus=0;

	protected int isLandscapeWidth;

	boolean isConnect;

	FrameLayout angle_dialog;
	LinearLayout layout_control;
	ImageButton ib_exit_full;
	private MyHorizontalScrollView myHorScrollView;
	Handler h;

	Chronometer chronometer;
	long recordingTime;
	Button button_toolbar_snapshot_protrait;
	Button button_toolbar_speaker_protrait;
	Button button_mode;



	/**
	 * Sizes the video surface to the stream's aspect ratio and the current orientation, and shows
	 * either the pan control or the angle hint when the portrait image is wider than the view.
	 */
	private void reScaleMonitor() {
		// Both dimensions divide below, so nothing is resized until the stream size is known.
		if (mVideoHeight == 0 || mVideoWidth == 0) {
			return;
		}

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		final int screenWidth = size.x;
		final int screenHeight = size.y;

		final SurfaceView surfaceView = (SurfaceView) mSoftMonitor;
		if (surfaceView != null) {
			// A surface wider than the screen is fitted to the screen width, otherwise to the
			// screen height, keeping the video ratio.
			if (surfaceView.getLayoutParams().width > screenWidth) {
				mFrameMode = FrameMode.LANDSCAPE_COL_MAJOR;
				surfaceView.getLayoutParams().width = screenWidth;
				// Example: a 1280x720 stream on a 1080 wide screen gives height 1080*720/1280 =
				// 607.
				surfaceView.getLayoutParams().height = (int) ((float) (mVideoHeight
						* screenWidth) / mVideoWidth);
			} else {
				mFrameMode = FrameMode.LANDSCAPE_ROW_MAJOR;
				surfaceView.getLayoutParams().height = screenHeight;
				// Example: a 1280x720 stream on a 1920 high screen gives width 1280*1920/720 =
				// 3413.
				surfaceView.getLayoutParams().width = (int) ((float) (mVideoWidth
						* screenHeight) / mVideoHeight);

				int mwidth = surfaceView.getLayoutParams().width;
			}
			mMiniVideoHeight = surfaceView.getLayoutParams().height;
			mMiniVideoWidth = surfaceView.getLayoutParams().width;

			// runOnUiThread runs at once on the UI thread and posts otherwise, so the layout
			// changes below always happen on the UI thread.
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
						// Portrait fills the given height and lets the width follow: height 600
						// with a 1280x720 stream gives 1066.67, rounded up to 1067.
						double num = height / ((double) mVideoHeight);
						double bigWidth = ((double) mVideoWidth) * num;
						width = (int) Math.ceil(bigWidth);
						// If the scaled image fits the view, no angle hint is needed; when it is
						// wider, a 360 device gets the control bar and others get the angle hint.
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

						// The scroll view gets the same width as the surface so both agree on how
						// far the image overflows.
						myHorScrollView.setImageWidth(width);
						params.width = width;
						params.height = height;
						surfaceView.setLayoutParams(params);
						// The buffer size is fixed to the layout size so frames are drawn at the
						// size just computed.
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
						// isLandscapeWidth and its height from the screen width; all others fit
						// the screen height and are centered.
						if (mCamera.getTypeGroup().equalsIgnoreCase("D") || mCamera.getTypeGroup().equalsIgnoreCase("E")) {
							params.width = mwidth;
							params.height = (int) ((float) (mVideoHeight * mwidth) / mVideoWidth);
							params.gravity = Gravity.CENTER_VERTICAL;
						}else if (mCamera.getTypeGroup().equalsIgnoreCase("C")) {
							params.width = isLandscapeWidth;
							// Example: 720 / (1280 / 1920) = 1080 for a 1280x720 stream on a 1920
							// wide screen.
							params.height = (int) (mVideoHeight / (float)(mVideoWidth / (float) mwidth));
							params.gravity = Gravity.CENTER_VERTICAL;
						} else {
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
		// Listening is stopped before talking starts, so sound-on and talk are never active
		// together.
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
		// When the session is down this starts a reconnect and returns false, so the caller's
		// action is dropped and must be repeated by the user.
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
		// Talking is refused while recording, just as recording is refused while talking.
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
		switch (v.getId()) {
			// 设置
			case R.id.ib_title_right2:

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
				// Records that the orientation change came from the exit-full button before it is
				// requested.
				isCamStatus = 1;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			}
			case R.id.button_hd:{
				 // Only admin devices may change the stream quality; others get a tip.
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
				// No snapshot without a connection; isConnect has already started a reconnect by
				// then.
				if (!isConnect()) {
					LogUtils.e("---isConnect------false--竖屏照相失败");
					return;
				}
				snapshot();
			}
				break;
			// 对讲
			case R.id.button_speaker: {
				byte[] data = new byte[1];
				data[0] = (byte) 1;// PushOn
				mCamera.sendIOCtrl(mSelectedChannel, 12305, data);
			}
			break;
			// 录像
			case R.id.button_video:
				if (getContentStaus()) {
					if(mIsSpeaking) {
						GToast.show(this, R.string.please_try_again_after_stop_talk_);
						return;
					}

					// The same button toggles: a second tap stops recording and re-enables the
					// controls disabled when it started.
					if(mIsRecording) {
						button_toolbar_speaker_protrait.setEnabled(true);
						button_toolbar_snapshot_protrait.setEnabled(true);
						button_toolbar_listen.setEnabled(true);
						button_toolbar_hd.setEnabled(true);
						button_mode.setEnabled(true);

						LogUtils.e("new_h265","oooooooooooo----mIsRecording2:"+mIsRecording);
						stopVideo();
					} else {
						// Low space only warns; recording still goes on.
						if (getAvailaleSize() <= 300) {
							Toast.makeText(mContext, R.string.recording_tips_size, Toast.LENGTH_SHORT).show();
						}
						LogUtils.e("new_h265","oooooooooooo----isPlay:"+isPlay);
						if (isPlay) {
							// Only recording codec IDs 78 and 80 can be recorded; any other
							// restores the controls, shows the format tip and stops here.
							if (mCamera.codec_ID_for_recording==78 || mCamera.codec_ID_for_recording==80) {
							} else {
								button_toolbar_speaker_protrait.setClickable(true);
								button_toolbar_snapshot_protrait.setEnabled(true);
								button_toolbar_listen.setClickable(true);
								button_toolbar_hd.setEnabled(true);

								Toast.makeText(mContext, R.string.recording_tips_format, Toast.LENGTH_SHORT).show();
								return;
							}

							// The flag and view are set before the delayed start so a second tap
							// during the delay reaches the stop branch.
							mIsRecording = true;
							setStatusListening(false);
							mCamera.startListening(mSelectedChannel, false);
							mCamera.stopSpeaking(mSelectedChannel);
							setRecordingView(mIsRecording);

							LogUtils.e("new_h265","oooooooooooo-Environment:"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/Record/"+mDevUID);

							// Groups B and C capture a background image and start after 200 ms;
							// others send message 10, clear the image and start after 1000 ms,
							// sending message 11 whichever way the start goes.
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
											button_toolbar_speaker_protrait.setEnabled(true);
											button_toolbar_snapshot_protrait.setEnabled(true);
											button_toolbar_listen.setEnabled(true);
											button_toolbar_hd.setEnabled(true);

										}
									}
									}, 200);

							} else {
								h.sendEmptyMessage(10);

								// Cleared so stopVideo does not attach an image path left from an
								// earlier B or C recording.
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

	private void speak_no() {
		if (button_toolbar_speaker_protrait != null) {
			button_toolbar_speaker_protrait.setEnabled(false);
		}
		if (button_toolbar_speaker != null) {
			button_toolbar_speaker.setEnabled(false);
		}
	}

	/**
	 * Besides enabling talk, the portrait button is reset to the off icon.
	 */
	private void speak_yes() {
		if (button_toolbar_speaker_protrait != null) {
			button_toolbar_speaker_protrait.setEnabled(true);
			button_toolbar_speaker_protrait.setBackgroundResource(R.mipmap.speaker_off);
		}
		if (button_toolbar_speaker != null) {
			button_toolbar_speaker.setEnabled(true);
		}
	}

	private void startVideo() {
		chronometer.setVisibility(View.VISIBLE);
		chronometer.setBase(SystemClock.elapsedRealtime());// 设置开始时间
		chronometer.setFormat(getString(R.string.recorded_s));
		chronometer.start();

		chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Recording stops on its own once elapsed milliseconds pass MAX_VIDEO_TIME.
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

	private void stopVideo() {
		// Recording forced listening, so the user's own choice is restored here.
		if (mIsListening) {
			mCamera.startListening(mSelectedChannel, mIsListening);
		} else {
			mCamera.stopListening(mSelectedChannel);
		}
		mIsRecording = false;
		setRecordingView(mIsRecording);
		setStatusListening(mIsListening);
		mCamera.stopSpeaking(mSelectedChannel);
		// A null path means the recording failed; nothing is saved to the database.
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
				// Video type 1 is .mp4 and 2 is .h265; any other extension keeps the default.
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
				// This re-query only feeds the log lines below.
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

}
