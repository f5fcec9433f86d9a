package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.dialog.AnimationDialogClickListener;
import com.sz.panamera.yc.dialog.ConfirmAnimationDialog;
import com.sz.panamera.yc.dialog.ProgressBar_Dialog;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.interfaces.MyOnScrollChanged;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.JSONUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.TimeUtils;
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
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MediaCodecMonitor;
import com.tutk.IOTC.MonitorClickListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("all")
public class LiveViewActivity extends Activity implements ViewSwitcher.ViewFactory, IRegisterIOTCListener,
		MonitorClickListener, View.OnTouchListener, CameraListener, View.OnClickListener, MediaCodecListener {
	private String mDevUID;
	private int mSelectedChannel;
	private MyCamera mCamera;
	private IMonitor mSoftMonitor, mHardMonitor;
	private Context mContext;
	private int mVideoWidth, mVideoHeight;
	ProgressBar_Dialog mDialog;
	private String[] httpTag;
	/**
	 * Each dialog is built once on first use and then reused.
	 */
	ConfirmAnimationDialog confirmAnimationDialog, old_version_confirmAnimationDialog, old_version_confirmAnimationDialog_2;
	String dev_did;
	protected RequestQueue mVolley;
	private int currentErrorCode;
	boolean update_boolean, error_show;
	TimerTask task_Updata_cmd;
	Timer time_Updata_cmd;
	int error_setup;
	private boolean isNeedLoadPressdialog;
	boolean check_progressBoolean;

	/**
	 * Directions 0 to 3 send the same byte value and 4 sends 0x06. Any other value leaves the byte
	 * at 0x00, the same as direction 0.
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
	private void sendMsg(int msSvrCmdID,byte[] btParamData){
		LogUtils.e("*********************设置摄像头方向*********************");
		// Without a camera the command is dropped silently.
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
		// Only MediaCodecMonitor reports the decoded size. The monitor is rescaled only when width
		// or height changes, not on every frame.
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

	private void updating_Version(String did) {
		HashMap<String, Object> data = new HashMap<>();
		data.put("token", BaseApplication.getInstance().getToken());
		data.put("uid", BaseApplication.getInstance().getUid());
		data.put("did", did);
		//检查更新
		httpResquest(httpTag[0], "https://cloud.example/v1/device/checkupdate", data);
	}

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
	 * Routes a parsed response by the tag it was sent with: httpTag[0] is the first update check,
	 * httpTag[1] the re-check and httpTag[2] a counted failure. Every response sets
	 * isNeedLoadPressdialog back to true.
	 */
	protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
		isNeedLoadPressdialog = true;
		HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
		LogUtils.i(this, "result：" + result);
		if (httpTag[0].equals(tag)) {
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
				HashMap<String, Object> getData = (HashMap<String, Object>) result.get("data");
				// is_must_update:是否必须升级
				int is_must_update = 0;
				try {
					// A missing or non-numeric is_must_update stays 0 and leads to the optional
					// dialog. String.valueOf(null) yields "null", which fails to parse.
					is_must_update = Integer.valueOf(
							String.valueOf(getData.get("is_must_update")));
				} catch (Exception e) {
				}
				int new_version=Integer.valueOf(String.valueOf(getData.get("new_version")));
				// The prompt appears at most once per calendar day for each device. Every button
				// in the update dialogs stores today's date for dev_did, so the check stays quiet
				// until the date string changes.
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
				// On the re-check, new_version 0 means no update is pending any more. Progress is
				// forced to 100, result code 2002 goes back to the caller, and the dialog stays up
				// for 2.5 s before the activity finishes.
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

	public void httpResquest(final String tag, String url,
							 final HashMap<String, Object> params) {
		if (mVolley == null)
			mVolley = Volley.newRequestQueue(getApplication());

		LogUtils.i("RequestURL：", url);
		// only the keys are logged, the values hold the token
		LogUtils.i("params:" + params.keySet());
		// The params map becomes the JSON body. The reply is parsed into a map, passed through
		// filterNull, then routed by tag.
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
		// 20000 ms timeout with one retry. With multiplier 1.0 the retry waits 20000 + 20000 × 1.0
		// = 40000 ms, so about 60 s can pass before the error listener runs.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		// The tag lets cancelHttpByTag and cancelAllHttpByTag drop this request.
		request.setTag(tag);
		mVolley.add(request);
	}

	private String getUriParams(HashMap<String, Object> params) {
		StringBuilder sb = null;
		if (params != null) {
			sb = new StringBuilder();
			Iterator<Map.Entry<String, Object>> mapite = params.entrySet()
					.iterator();
			while (mapite.hasNext()) {
				Map.Entry<String, Object> testDemo = mapite.next();
				Object key = testDemo.getKey();
				Object value = testDemo.getValue();
				sb.append(key + "=" + value + "&");
			}
		}
		// Drops the trailing "&", e.g. {a=1, b=2} gives "a=1&b=2". Pair order follows HashMap
		// iteration and is not fixed.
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
		// A map with no "_status" passes through unchanged; only a "_status" that lacks "_code" is
		// turned into null.
		if (map != null && map.get("_status") != null) {
			HashMap<String, Object> statusMap = (HashMap<String, Object>) map.get("_status");
			if (statusMap == null || statusMap.get("_code") == null) {
				map = null;
			}
		}
		return map;
	}

	protected void httpError(String tag) {

	}

	protected synchronized void cancelHttpByTag(String tag) {
		if (mVolley != null)
			mVolley.cancelAll(tag);
	}

	/**
	 * Expects the request queue to exist already; only httpResquest creates it.
	 */
	protected synchronized void cancelAllHttpByTag(String[] httpTag) {
		for (int i = 0, length = httpTag.length; i < length; i++) {
			String s = httpTag[i];
			mVolley.cancelAll(s);
		}
	}

	private String getNow_Date() {
		// Compares by calendar day in the device's default time zone, so the once-a-day rule
		// resets at local midnight.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * Detaches both monitors and stops video and audio before the forced prompt. The scroll
	 * callback finishes the activity only while update_boolean is true; accepting clears it first.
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

		// dialog() and dialog_must() share this one field and build it only once. Whichever runs
		// first fixes the text and buttons for later calls.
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
							// Accepting starts the re-check under httpTag[1] and shows the second
							// prompt. setup_updating_Version clears isNeedLoadPressdialog and
							// error_show first.
							setup_updating_Version();
							show_noDownView();
						}
					});
		}
		old_version_confirmAnimationDialog.show();
	}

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
	 * Needs mCamera to be non-null. The progress dialog cannot be closed by touching outside it;
	 * it closes only when the re-check reports completion.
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
		// The timer is a daemon, so it does not keep the process alive. task_Updata_cmd runs at
		// once and then every 1000 ms. java.util.Timer rejects a TimerTask that was already
		// scheduled, so each call needs a fresh task.
		if (time_Updata_cmd == null) {
			time_Updata_cmd = new Timer(true);
		}
		time_Updata_cmd.schedule(task_Updata_cmd, 0, 1000);
	}

	String Bg_Image;

	private void getBg_Image() {
		// Runs only with a connected channel and a valid SD card; otherwise Bg_Image keeps its
		// earlier value.
		if (mCamera != null && mCamera.isChannelConnected(mSelectedChannel) && isSDCardValid()) {
			File f_rootFolder = new File(ConstantGloble.IMAGE_PATH);
			File f_rootFolderUID = new File(ConstantGloble.IMAGE_PATH + File.separator + mDevUID);
			File targetFolder = new File(f_rootFolderUID.getAbsolutePath() + File.separator + TimeUtils.getTimeFileName());
			// mkdir creates one level at a time, so the root, the UID folder and the time folder
			// are made in that order.
			if (!f_rootFolder.exists()) {
				f_rootFolder.mkdir();
			}
			if (!f_rootFolderUID.exists()) {
				f_rootFolderUID.mkdir();
			}
			if (!targetFolder.exists()) {
				targetFolder.mkdir();
			}
			// The path is IMAGE_PATH/UID/<time folder>/<time file name>.
			Bg_Image=targetFolder.getAbsoluteFile() + "/" + TimeUtils.getFileImageNameTime();
			mCamera.setSnapshot(mContext, mSelectedChannel, Bg_Image);
			LogUtils.e("new_h265", " getBg_Image()--Bg_Image:" + Bg_Image);
		}
	}



	/**
	 * pop弹窗，3秒后自动消失
	 */
	private void showPopupWindow(View anchor, String content) {
		View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popu, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		//设置允许点击
		popupWindow.setTouchable(true);
		TextView textcontent = (TextView) contentView.findViewById(R.id.textcontent);
		textcontent.setText(content);
		// Returning false lets the PopupWindow still get the touch, so tapping outside closes it.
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

		// Closes the popup 3 s after it is shown, even if the user has not touched it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				popupWindow.dismiss();
			}
		}, 3000);
	}


}
