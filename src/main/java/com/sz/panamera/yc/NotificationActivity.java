/*
 * Opens the camera screen a push notification points at, using the intent's "did", "time" (in
 * seconds) and "sd_in" extras. isLogin fills the shared fields device_did, device_Time, sd_in and
 * live_playback, which the later callbacks read. It then does one of three things: starts
 * LiveViewActivity at once, requests the device list so getCamListData can open the matching
 * camera for playback, or, when the application is absent or offline, posts SWITCH_MAINACTIVITY
 * after 500 ms. That message logs in with the saved mobile number and password, or shows the login
 * screen when either is empty. A successful login saves the token, uid and country code, records
 * the notification's did and its live-or-playback choice in BaseApplication, and starts Main.
 */
package com.sz.panamera.yc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sz.panamera.yc.acty.LiveViewActivity;
import com.sz.panamera.yc.acty.Main;
import com.sz.panamera.yc.acty.UserLoginActivity;
import com.sz.panamera.yc.acty.playback.NewPlayback_Acty;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_User;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.IntentUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class NotificationActivity extends BaseActivity{
	private static boolean isFirstLaunch = true;
    private static final int SWITCH_MAINACTIVITY = 1000;
    String device_did,device_Time;
    /**
     * True means live view. isLogin clears it when the event is more than ten minutes old; it
     * starts true, so a missing time extra leads to live view.
     */
    boolean live_playback=true;
    boolean token_invalid=false;
    /**
     * Read from the extra and 0 when absent; 0 forces live view on every path, whatever the
     * event's age.
     */
    int sd_in=0;
    /**
     * Handles only SWITCH_MAINACTIVITY, which decides between an automatic login and the login
     * screen.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_MAINACTIVITY:
					String umobileno= SharedPreUtils.getInstance(NotificationActivity.this).getString("mobile", "");
					String upass=SharedPreUtils.getInstance(NotificationActivity.this).getString("password","");
					LogUtils.e("umobileno:"+umobileno);
					// Both saved values must be non-empty; missing preferences default to "" and
					// so lead to the login screen.
					if(umobileno.length()>0&&upass.length()>0){
						userLogin(umobileno, upass);
					}else{
						Intent mIntent = new Intent();
						mIntent.setClass(NotificationActivity.this, UserLoginActivity.class);
						startActivity(mIntent);
						finish();
					}
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Index 0 tags the login call and index 1 the device-list call; getHttpResultForTag and
     * httpError branch on these strings.
     */
    private String[] httpTag={"login","getData"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		isLogin();
	}
	/**
	 * Reads the notification extras, derives live_playback from the event age, then routes. Every
	 * route ends by starting another activity and finishing, except the playback route, which
	 * waits for the device-list reply.
	 */
	private void isLogin(){
		Intent intent=getIntent();
		if (intent != null) {
			device_did=intent.getStringExtra("did");
			device_Time=intent.getStringExtra("time");
			sd_in=intent.getIntExtra("sd_in",0);
			LogUtils.e("---device_did:"+device_did);
			LogUtils.e("---device_Time:"+device_Time);
			LogUtils.e("---sd_in:"+sd_in);
		}
		if (device_Time!=null) {
			// The time extra is in seconds; appending "000" turns it into milliseconds without
			// arithmetic, e.g. "120" becomes 120000. A non-numeric value throws
			// NumberFormatException.
			Long opp_time = Long.valueOf(device_Time+"000");
			Date nowTime_opp = new Date( opp_time);
			long system_time = System.currentTimeMillis();
			//打印系统时间
			Log.e("", "--- system_time---:" + system_time);
			Log.e("", "--- opp_time---:" + opp_time);
			// 10*60*1000 is 600000 ms: an event 5 minutes old (300000 ms) keeps live view, while
			// one 11 minutes old (660000 ms) switches to playback.
			if((system_time-opp_time)>10*60*1000){
				live_playback=false;
				Log.e("", "--- 大于十分钟---:");
			}else{
				Log.e("", "---小于十分钟 ---:");
				live_playback=true;
			}
			long asd=Long.valueOf("28800000000");
			if((system_time-opp_time)>asd){
				token_invalid=true;
				Log.e("", "--- 大于8小时---:");
			}else{
				Log.e("", "---小于8小时 ---:");
				token_invalid=false;
			}
		}
		// When the application object is absent or reports offline, the flow goes through login
		// via the delayed handler message instead of opening a camera screen directly.
		if(BaseApplication.getInstance()!=null){

			LogUtils.e("----------isOnline:"+BaseApplication.getInstance().isOnline());
			if(BaseApplication.getInstance().isOnline()){
				Intent mIntent=null;
				if (sd_in==0){//判断是否有内存卡 0无1有
					mIntent = new Intent(NotificationActivity.this,LiveViewActivity.class);
				}else{
					// With a card present, recent events open live view and older ones go to
					// playback.
					if (live_playback) {
						LogUtils.e("----------跳转直播");
						mIntent = new Intent(NotificationActivity.this,LiveViewActivity.class);
					} else {
						LogUtils.e("----------跳转回放");
						getHttpData();// playback needs the camera's p2p details: getCamListData opens it
						return;
					}
				}
				// These extras carry the raw notification values, unlike getCamListData, which
				// passes the camera's p2p fields.
				mIntent.putExtra("did",device_did);
				mIntent.putExtra("time",device_Time);
				mIntent.putExtra("sd_in",sd_in);
				startActivity(mIntent);
				finish();
			}else{
				// Login starts 500 ms later from mHandler; this activity stays on the splash
				// layout meanwhile.
				mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY,500);
			}
		}else{
			mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY,500);
		}


	}
	/**
	 * Turns off the base class progress-dialog flag and logs in with the mobile number prefixed by
	 * Common_User.COUTRY_CODE; the reply arrives in getHttpResultForTag under httpTag[0].
	 */
	private void userLogin(String umobileno,String mmpassword){
		setIsNeedLoadPressdialog(false);
		httpResquest(httpTag[0], "https://api.camcloud.example/v1/user/login", Common_User.login(Common_User.COUTRY_CODE+umobileno,mmpassword,10000001));
	}
	/**
	 * Requests the account's device list with the uid and token already held by BaseApplication.
	 * It is only reached from the online branch of isLogin, and the reply arrives under
	 * httpTag[1].
	 */
	private void getHttpData() {
		HashMap<String, Object> heads = new HashMap<String, Object>();
		heads.put("uid", BaseApplication.getInstance().getUid());
		heads.put("method",1);
		heads.put("token", BaseApplication.getInstance().getToken());
		httpResquest(httpTag[1], "https://api.camcloud.example/v1/device/list", heads);
	}
	@Override
	@SuppressWarnings("unchecked")
	protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
		HashMap<String,Object> getStatus=(HashMap<String, Object>) result.get("_status");
		LogUtils.e("========getStatus======"+getStatus.get("_message"));
		if(httpTag[0].equals(tag)){
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
				HashMap<String, Object> getData = (HashMap<String, Object>) result.get("data");
				// On success the country code, token and uid go to shared preferences, and the
				// token and uid also go to BaseApplication; the token and uid are skipped when
				// absent.
				SharedPreUtils.getInstance(NotificationActivity.this).addOrModify("countryCode",String.valueOf(getData.get("countryCode")));
				HashMap<String, Object> global_session = (HashMap<String, Object>) getData.get("global_session");
				if(global_session.get("token")!=null){
					SharedPreUtils.getInstance(NotificationActivity.this).addOrModify("token",String.valueOf(global_session.get("token")));
					BaseApplication.getInstance().setToken(String.valueOf(global_session.get("token")));
				}
				if(getData.get("uid")!=null){
					SharedPreUtils.getInstance(NotificationActivity.this).addOrModify("uid",String.valueOf(getData.get("uid")));
					// uid must parse as an int; a non-numeric uid throws NumberFormatException.
					BaseApplication.getInstance().setUid(Integer.parseInt(String.valueOf(getData.get("uid"))));
				}
				BaseApplication.getInstance().setNotification_did(device_did);
				BaseApplication.getInstance().setNotification_L_or_P(live_playback || sd_in == 0);// no card: live, as when online
				LogUtils.e("***-------isNotification_L_or_P:"+BaseApplication.getInstance().isNotification_L_or_P());
				LogUtils.e("***-------getNotification_did:"+BaseApplication.getInstance().getNotification_did());
				BaseApplication.getInstance().exit();
				Intent mIntent = new Intent(NotificationActivity.this,Main.class);
				startActivity(mIntent);
				finish();
			} else {
				IntentUtils.startActivity(NotificationActivity.this,UserLoginActivity.class);
				finish();
			}
		}else if(httpTag[1].equals(tag)){
			// opened stays false when the code is not 200, data is null, or the list is empty;
			// each of these falls back to the login message, sent without delay.
			boolean opened=false;
			if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
				if(result.get("data")!=null){
					if(Utils.isNull(result.get("data").toString())){
						ArrayList<HashMap<String, Object>> getData = (ArrayList<HashMap<String, Object>>) result.get("data");
						if (getData != null && getData.size() > 0) {
							if (Utils.isNull(getData)) {
								getCamListData(getData);
								opened=true;
							}
						}

					}

				}

			}
			if(!opened){
				mHandler.sendEmptyMessage(SWITCH_MAINACTIVITY);
			}
		}
		super.getHttpResultForTag(tag, result);
	}
	@SuppressWarnings("unchecked")
	private void getCamListData(ArrayList<HashMap<String, Object>> getData){
		String mDevUID="";
		String dev_nickname="";
		String view_acc="";
		String view_pwd="";
		String name="";
		String now_version="";
		boolean notInList=true;
		for (int i = 0, length = getData.size(); i < length; i++) {
			// Each list element wraps its device fields in a "value" map.
			HashMap<String, Object> item = (HashMap<String, Object>) getData
					.get(i).get("value");
			//摄像机唯一标识
			mDevUID = String.valueOf(item.get("p2pUid"));
			dev_nickname=String.valueOf(item.get("did"));
			view_acc = String.valueOf(item.get("p2pId"));
			name = String.valueOf(item.get("name"));
			// p2pPwd uses toString, so a missing password throws NullPointerException, while the
			// String.valueOf fields turn a missing value into the text "null".
			view_pwd = item.get("p2pPwd").toString();
			now_version = String.valueOf(item.get("fwVersion"));
			int event_notification=3;
			// The camera's UUID goes both into DeviceInfo and into the dev_uuid extra.
			MyCamera mCamera = new MyCamera(dev_nickname, mDevUID, view_acc, view_pwd);
			DeviceInfo mDevice=new DeviceInfo(i,mCamera.getUUID(),dev_nickname,mDevUID,view_acc,view_pwd,"",event_notification,0,null,now_version);
			if(device_did.equalsIgnoreCase(dev_nickname)){
				notInList=false;
				Intent intent=null;
				if (sd_in==0){//判断是否有内存卡 0无1有
					intent = new Intent(NotificationActivity.this,LiveViewActivity.class);
				}else{
					if (live_playback) {
						LogUtils.e("----------跳转直播");
						intent = new Intent(NotificationActivity.this,LiveViewActivity.class);
					} else {
						LogUtils.e("----------跳转回放");
						intent = new Intent(NotificationActivity.this,NewPlayback_Acty.class);
					}
				}
				// Here "did" carries the p2pUid; the notification's own did is sent as
				// OriginallyUID.
				intent.putExtra("did", mDevUID);
				intent.putExtra("dev_uid", mDevUID);
				intent.putExtra("dev_uuid", mCamera.getUUID());
				intent.putExtra("dev_nickname", dev_nickname);
				intent.putExtra("conn_status", "");
				intent.putExtra("view_acc", view_acc);
				intent.putExtra("view_pwd", view_pwd);
				intent.putExtra("camera_channel", "0");
				intent.putExtra("name", name);
				intent.putExtra("OriginallyUID", dev_nickname);
				intent.putExtra("OriginallyChannelIndex", "0");
				Bundle mBundle=new Bundle();
				mBundle.putSerializable("DeviceInfo", mDevice);
				intent.putExtras(mBundle);
				startActivity(intent);
				finish();
				// Stopping at the first match means later entries with the same did are ignored,
				// and notInList stays false, so the fallback below is skipped.
				break;
			}
		}
		//如果设备未在列表中
		if(notInList){
			// Index 0 is used as the device, and its DeviceInfo gets position 0. This branch also
			// reads name with toString, so a missing name throws, and it sets no "did" extra.
			HashMap<String, Object> item = (HashMap<String, Object>) getData
					.get(0).get("value");
			//摄像机唯一标识
			mDevUID = String.valueOf(item.get("p2pUid"));
			dev_nickname=String.valueOf(item.get("did"));
			view_acc = String.valueOf(item.get("p2pId"));
			view_pwd = item.get("p2pPwd").toString();
			name = item.get("name").toString();
			now_version = String.valueOf(item.get("fwVersion"));
			int event_notification=3;
			MyCamera mCamera = new MyCamera(dev_nickname, mDevUID, view_acc, view_pwd);
			DeviceInfo mDevice=new DeviceInfo(0,mCamera.getUUID(),dev_nickname,mDevUID,view_acc,view_pwd,"",event_notification,0,null,now_version);
			Intent intent=null;
			if (sd_in==0){//判断是否有内存卡 0无1有
				intent = new Intent(NotificationActivity.this,LiveViewActivity.class);
			}else{
				if (live_playback) {
					LogUtils.e("----------跳转直播");
					intent = new Intent(NotificationActivity.this,LiveViewActivity.class);
				} else {
					LogUtils.e("----------跳转回放");
					intent = new Intent(NotificationActivity.this,NewPlayback_Acty.class);
				}
			}
			intent.putExtra("name", name);
			intent.putExtra("dev_uid", mDevUID);
			intent.putExtra("dev_uuid", mCamera.getUUID());
			intent.putExtra("dev_nickname", dev_nickname);
			intent.putExtra("conn_status", "");
			intent.putExtra("view_acc", view_acc);
			intent.putExtra("view_pwd", view_pwd);
			intent.putExtra("camera_channel", "0");
			intent.putExtra("OriginallyUID", dev_nickname);
			intent.putExtra("OriginallyChannelIndex", "0");
			Bundle mBundle=new Bundle();
			mBundle.putSerializable("DeviceInfo", mDevice);
			intent.putExtras(mBundle);
			startActivity(intent);
			finish();

		}

	}
	@Override
	protected void httpError(String tag) {
		// Only a failed login leads to the login screen here; a failed device-list request gets no
		// handling in this method beyond the base call.
		if(httpTag[0].equals(tag)){
			IntentUtils.startActivity(NotificationActivity.this,UserLoginActivity.class);
			finish();
		}
		super.httpError(tag);
	}
	@Override
	protected void initView() {
	}
}
