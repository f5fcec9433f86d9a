/*
 * A settings screen. Its rows open the password, feedback and FAQ screens, and a store page in the
 * browser. It shows the app version, and a switch turns motion-detection push on or off through a
 * server request; the confirmed state is saved per uid in shared preferences. The exit dialog can
 * clear the cache and then logs out. Each request is sent under an httpTag entry, and
 * getHttpResultForTag picks the branch by that tag. The update path checks the server version,
 * downloads the APK on a worker thread and installs it only when its package name and signatures
 * match this app.
 */
package com.sz.panamera.yc.acty;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.utils.InjectView;
import com.sz.panamera.yc.utils.IntentUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.view.SlipButton;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: CamSetting 
 * @Description: 设置
 *
 */
public class CamSetting extends BaseActivity{

	// 修改密码
	@InjectView(R.id.layout_pwd)
	LinearLayout layout_pwd; 
	// 购买设备
	@InjectView(R.id.layout_buy)
	LinearLayout layout_buy; 
	// 反馈意见
	@InjectView(R.id.layout_feedback)
	LinearLayout layout_feedback; 
	// 常见问题
	@InjectView(R.id.layout_question)
	LinearLayout layout_question; 
	
	// 返回
	@InjectView(R.id.btn_title_left)
	Button btn_title_left;
	// 退出
	@InjectView(R.id.btn_exit)
	Button btn_exit;
	// 版本号
	@InjectView(R.id.text_version)
	TextView text_version;
	// 移动侦测的滑动Button
	@InjectView(R.id.slipbtn_push)
	SlipButton slipbtn_push;
	@InjectView(R.id.tv_setting_hint)
	TextView tv_setting_hint;
	
	/**
	 * Index 0 is the version check, 1 is logout and 2 is the motion-alarm config; the index used
	 * when sending must match the branch tested in getHttpResultForTag.
	 */
	private String httpTag[] = { "update", "logout", "setUserConfig" };
	/**
	 * Volatile because the dialog's cancel listener sets it on the UI thread while the download
	 * loop reads it on the worker thread.
	 */
	private volatile boolean interceptFlag = false;
	/**
	 * Shared by showDialog, onCreateDialog and removeDialog to refer to the same managed exit
	 * dialog.
	 */
	private final static int DIALOG_EXIT = 1000;
	//移动侦测开关
	private boolean is_push_sw = false;
	/**
	 * Set in onResume when any listed device has model A, B or C; together with is_have_306 it
	 * decides whether the push switch is shown.
	 */
	private boolean isShowSense=false;//是否显示移动侦测的设置选项
	private boolean is_have_306 = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_main_setting);
	}

	@Override
	protected void initView() {
		// The dialog content comes from exit() via onCreateDialog.
		btn_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_EXIT);
			}
		});
		btn_title_left.setVisibility(View.GONE);
		layout_pwd.setOnClickListener(clickListener);
		layout_buy.setOnClickListener(clickListener);
		layout_feedback.setOnClickListener(clickListener);
		layout_question.setOnClickListener(clickListener);
		
			if(layout_buy!=null){
			    layout_buy.setVisibility(View.VISIBLE); 
			}
		
		if(text_version!=null){
			text_version.setText(getVersion());
		}
		
		//滑动Button的改变监听
		   slipbtn_push.setOnChangedListener("switch", new SlipButton.OnChangedListener(){						
				@Override
				public void onChanged(String strName, boolean CheckState) {
					// A checked switch sends 1 and an unchecked one sends 0; is_push_sw keeps the
					// requested state so the reply handler can save it or roll it back.
					int motionAlarm = 0;
					LogUtils.e("CheckState:"+CheckState);
					if(CheckState)
					{
						is_push_sw = true;
						motionAlarm = 1;
					}
					else
					{
						is_push_sw = false;
						motionAlarm = 0;
					}
					setUserConfig(motionAlarm);
				}
				
					
      });
		   // The saved push state is keyed by the uid turned into a string; the hint text and the
		   // switch position both follow it.
		   boolean isopen =SharedPreUtils.getInstance(getApplicationContext()).getPuth("" + BaseApplication.getInstance().getUid());
		   if(isopen){
			   tv_setting_hint.setText(R.string.setting_hint_2);
		   }else{
			   tv_setting_hint.setText(R.string.setting_hint_1);
		   }
		   slipbtn_push.setCheck(isopen);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The loop stops at the first A, B or C device, so D devices after it are never seen. The
		// switch is hidden only when no A/B/C device was found and at least one D was. Example:
		// [D, D] hides it, [D, B] shows it, and an empty or null list shows it.
		if(CamList.mDeviceList != null && CamList.mDeviceList.size() > 0)
		{			
			for (DeviceInfo dev : CamList.mDeviceList) {
				if(dev.getDevicemodel().equalsIgnoreCase("B")||dev.getDevicemodel().equalsIgnoreCase("A")||dev.getDevicemodel().equalsIgnoreCase("C"))
				{
					LogUtils.e("有移动监测的设备**+isShowSense"+isShowSense);
					isShowSense = true;
					break;
				}else if(dev.getDevicemodel().equalsIgnoreCase("D")){
					LogUtils.e("有移动监测的设备**是306**isShowSense"+isShowSense);
					is_have_306 = true;
				}
				LogUtils.e("dev.isIs_admin()："+dev.isIs_admin());
			}
		} 
		
		if(!isShowSense&&is_have_306){
		  slipbtn_push.setVisibility(View.GONE);
		}else{
		  slipbtn_push.setVisibility(View.VISIBLE); 
		}
		 // Repeats the refresh from initView each time the screen comes back to the front.
		 boolean isopen =SharedPreUtils.getInstance(getApplicationContext()).getPuth("" + BaseApplication.getInstance().getUid());
		   if(isopen){
			   tv_setting_hint.setText(R.string.setting_hint_2);
		   }else{
			   tv_setting_hint.setText(R.string.setting_hint_1);
		   }
		   slipbtn_push.setCheck(isopen);
	}


	 /**
		 * 设置移动侦测的开关
		 * @param is_push
		 */
		private void setUserConfig(int is_push) {
			// Builds a body of the form {"uid", "token", "data": {"motionAlarm": 0 or 1}}. If a
			// put throws, the request is still sent with whatever was built so far.
			JSONObject data = new JSONObject();
			try {
				data.put("uid", BaseApplication.getInstance().getUid());
				data.put("token",BaseApplication.getInstance().getToken());
		
				JSONObject mdata = new JSONObject();
				mdata.put("motionAlarm", is_push);
				data.put("data", mdata);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
			httpResquest(httpTag[2], "https://api.service.example/v1/device/setUserConfig", data);
		}
	
	
/**
 * 是否为日文版APP
 * @return
 */
	private boolean isJa()
	{
		Locale locale=getResources().getConfiguration().locale;  
		String language = Locale.getDefault().getLanguage();
		LogUtils.e("language", "language:"+language);
		
		 // True when the default locale's language code ends in "ja", for example "ja".
		 return language.endsWith("ja");  
	}
	

	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Ids that match no case are ignored.
			switch(v.getId())
			{
				case R.id.layout_pwd:
					IntentUtils.startActivity(CamSetting.this, UpdataPwd.class);
					break;
				case R.id.layout_buy:
					Uri uri = Uri.parse("https://store.example/p/item.htm");  
				    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				    startActivity(intent);
					break;
				case R.id.layout_feedback:
					IntentUtils.startActivity(CamSetting.this, FeedBack.class);
					break;
				case R.id.layout_question:
					IntentUtils.startActivity(CamSetting.this, Problem_Acty.class);
					break;
			}
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_EXIT yields a dialog; any other id returns null.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_EXIT:
			dialog = new Dialog(this, R.style.MyDialog_Fullscreen);
			dialog.setContentView(exit());
			break;
		}
		return dialog;
	}

	private View exit() {
		View productView = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
		final CheckBox cb_delete_file = (CheckBox) productView.findViewById(R.id.cb_delete_file);
		Button btn_canter = (Button) productView.findViewById(R.id.btn_canter);
		Button btn_ok = (Button) productView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When the box is ticked the cache is cleared before logout is sent. removeDialog,
				// unlike dismiss, drops the managed dialog, so onCreateDialog builds a fresh view
				// next time.
				boolean bool = cb_delete_file.isChecked();
				if (bool) {
					BaseApplication.getInstance().deleteCache();
				}
				logout();
				removeDialog(DIALOG_EXIT);
			}
		});
		btn_canter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeDialog(DIALOG_EXIT);
			}
		});
		return productView;
	}

	
	/**
	 * Returns the manifest versionName, or "v1.0.0" if the lookup throws.
	 */
	public String getVersion() {
		String vserionName;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			vserionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			vserionName = "v1.0.0";
		}
		return vserionName;
	}

	private void logout() {
		// The reply comes back under httpTag[1]; it is handled whatever the server code is.
		HashMap<String, Object> heads = new HashMap<String, Object>();
		heads.put( "uid", BaseApplication.getInstance().getUid());
		heads.put("token", BaseApplication.getInstance().getToken());
		httpResquest(httpTag[1], "https://api.service.example/v1/user/logout",
				heads);
	}

	private void setUpdataApk() {
		// version stays 0 if the package lookup fails; every value is sent as a string.
		int version = 0;
		HashMap<String, Object> prame = new HashMap<String, Object>();
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
		} catch (Exception e) {
			e.getMessage();
		}
		prame.put("version", "" + version);
		prame.put("device_type", "2");
		prame.put("device_code", android.os.Build.MODEL);
		prame.put("system_code", android.os.Build.VERSION.RELEASE);
		prame.put("package_name", getPackageName());
		prame.put("language", getString(R.string.language));
		httpResquest(httpTag[0],"https://api.service.example/v1/public/check_version",prame);
	}

	@Override
	protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
		super.getHttpResultForTag(tag, result);
		// Each branch expects result to hold a "_status" map whose "_code" parses as an int.
		if (httpTag[0].equals(tag)) {
			int code = Integer.parseInt(((HashMap<String, Object>) result.get("_status")).get("_code").toString());
			if (code == 200) {
				final String url = "" + ((HashMap<String, Object>) result.get("data")).get("download");
				AlertDialog.Builder builer = new AlertDialog.Builder(this);
				builer.setTitle(getString(R.string.setting_updata_item_2));
				builer.setMessage(getString(R.string.setting_updata_item_3));
				builer.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// Clears any earlier cancel so it cannot abort this new download.
						interceptFlag = false;
						downLoadApk(url);
					}
				});
				builer.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
					}
				});
				AlertDialog dialog = builer.create();
				dialog.show();
			} else {
				GToast.show(CamSetting.this, R.string.setting_updata_item_1);
			}
		
		} else if (httpTag[1].equals(tag)) {
			// The session is cleared and the login screen opened whatever the code; a 200 only
			// adds a log line.
			int code = Integer.parseInt(((HashMap<String, Object>) result.get("_status")).get("_code").toString());
			if (code == 200) {
				LogUtils.e("登出成功");
			}
			BaseApplication.getInstance().clean(this);
			BaseApplication.getInstance().exit();
			IntentUtils.startActivity(this, UserLoginActivity.class);
			finish();
		} else if (httpTag[2].equals(tag)) {
			// On 200 the requested state is saved. On any other code the flag is flipped back and
			// the switch reset. Example: the user switches on, the server answers 500, is_push_sw
			// becomes false, the switch unchecks, the toast shows, and the hint falls back to
			// setting_hint_1.
			int code = Integer.parseInt(((HashMap<String, Object>) result.get("_status")).get("_code").toString());
			if (code == 200) {
			
				// 保存是否开启推送
				SharedPreUtils.getInstance(getApplicationContext()).setPuth("" + BaseApplication.getInstance().getUid(), is_push_sw);
			}
			else
			{
				is_push_sw = (is_push_sw==true)?false:true;
				slipbtn_push.setCheck(is_push_sw);
				GToast.show(CamSetting.this, R.string.share_text_4);
			}
			if(is_push_sw){
			  tv_setting_hint.setText(R.string.setting_hint_2);
			 }else{
			  tv_setting_hint.setText(R.string.setting_hint_1);
			 }
		}
	}

	private void downLoadApk(final String url) {
		// Cancelling the progress dialog sets interceptFlag, which the copy loop in
		// getFileFromServer checks.
		final ProgressDialog pd = new ProgressDialog(this); // 进度条对话框
		// 设置canceledontouchoutside属性为false，点击外部不会将progressdialog取消
		pd.setCanceledOnTouchOutside(false);
		// 取消对话框时中断下载
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				interceptFlag = true;
			}
		});
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getString(R.string.setting_updata_item_4));
		pd.show();
		// The worker thread downloads, waits two seconds, then installs only a verified file and
		// deletes any other. The dialog is dismissed even after an exception, because the catch
		// falls through to it.
		new Thread() {
			public void run() {
				try {
					File file = getFileFromServer(url, pd);
					sleep(2000);
					if (file != null) {
						if (isSignedLikeThisApp(file)) {
							IntentUtils.installApk(CamSetting.this, file);
						} else {
							file.delete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				pd.dismiss(); // 结束掉进度条对话框
			}
		}.start();
	}

	/**
	 * 校验下载的安装包与当前应用包名及签名一致
	 */
	private boolean isSignedLikeThisApp(File file) {
		PackageManager pm = getPackageManager();
		// Rejects the file when the archive can't be parsed, carries no signatures, or names a
		// different package.
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// Both signature arrays become sets, so their order is ignored but the two must hold
			// exactly the same signatures; an app with no signatures of its own never matches.
			return own != null && own.length > 0
					&& new HashSet<Signature>(Arrays.asList(own)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		// The name is the text after the last '/', for example ".../files/app-2.apk" gives
		// "app-2.apk", and the file goes in the root of external storage.
		String apkName = path.substring(path.lastIndexOf("/") + 1);
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			// getContentLength returns -1 when the server sends no length, which leaves the bar
			// without a real maximum.
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(),apkName);
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			boolean done = false;
			try {
				byte[] buffer = new byte[1024 * 4];
				int len;
				int total = 0;
				while ((len = bis.read(buffer)) != -1) {
					// Checked after each read of up to 4096 bytes; returning null here leaves done
					// false, so the finally block deletes the partial file.
					if (interceptFlag) {
						return null;
					}
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
				done = true;
				return file;
			} finally {
				// Streams are closed and the connection dropped on every exit; the file is kept
				// only when the copy loop ran to the end.
				fos.close();
				bis.close();
				is.close();
				conn.disconnect();
				if (!done) {
					file.delete();
				}
			}
		} else {
			// When external storage isn't mounted, nothing is downloaded and downLoadApk skips the
			// install.
			return null;
		}
	}
}
