/*
 * Application singleton that holds process-wide state: its own instance, the xUtils database
 * configuration, the activity lists, and the user's uid, token and flags. onCreate stores the
 * instance, starts xUtils, configures the database with write-ahead logging and a column-adding
 * upgrade, creates the image cache folder and configures image loading. The uid and token are
 * cached in memory; when unset they are read back from SharedPreUtils, and clean blanks both the
 * stored and the cached copies. The base URL and getCountry both depend on whether the language
 * string resource equals zh-rCN, ignoring case.
 */
package com.sz.panamera.yc.globle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.acty.playback.PlayItem;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.bean.Person;
import com.sz.panamera.yc.bean.PersonImage;
import com.sz.panamera.yc.utils.FileUtils;
import com.sz.panamera.yc.utils.ImageLoadTool;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class BaseApplication extends Application {

	public static final String TAG = "BaseApplication";

	/**
	 * Null until onCreate runs. getInstance and getAppContext return this same object.
	 */
	private static BaseApplication instance;

	private static DbManager.DaoConfig daoConfig;

	public ArrayList<Activity> mActivities = new ArrayList<Activity>();
	private Intent gattServiceIntent;
	/**
	 * daoConfig is only set in onCreate, so this must be called after the application has been
	 * created.
	 */
	public static DbManager getDbUtils(){
		return x.getDb(daoConfig);
	}

	public static BaseApplication getAppContext() {
		return instance;
	}

	public static BaseApplication getInstance() {

		return instance;
	}

	public boolean getCountry() {
		if (getString(R.string.language).equalsIgnoreCase("zh-rCN")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Picks one of two API endpoints from the same language check that getCountry uses.
	 */
	public String getBaseUrl() {
		if (getString(R.string.language).equalsIgnoreCase("zh-rCN")) {
			return "https://api1.example/v1";
		} else {
			return "https://api2.example/v1";
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		x.Ext.init(this);
		// Raising the version number makes xUtils call onUpgrade for existing databases created
		// with an older version.
		daoConfig = new DbManager.DaoConfig().setDbName("ipcam_db").setDbVersion(4)
				.setDbOpenListener(new DbManager.DbOpenListener() {

					@Override
					public void onDbOpened(DbManager db) {
						// 开启WAL
						db.getDatabase().enableWriteAheadLogging();
					}
				}).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
						// Each step from oldVersion up to the current version runs in turn. A
						// failed addColumn is only printed, and the upgrade carries on.
						if (oldVersion == 2) {
							try {
								db.addColumn(FileData.class, "h_image_path");
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
						if (oldVersion == 2 || oldVersion == 3) {
							try {
								db.addColumn(PlayItem.class, "name");
								db.addColumn(PlayItem.class, "deviceUid");
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				});

		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				"imageloader/Cache");
		// The cache folder is created if it is missing, before ImageLoadTool is configured.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		ImageLoadTool.config(this);
	}

	/**
	 * 得到相关联的人员列表在使用呼叫功能的时候
	 */
	private List<Person> list_Person = null;
	public List<Person> getList_Person() {
		return list_Person;
	}

	public void setList_Person(List<Person> list_Person) {
		this.list_Person = list_Person;
	}

	/**
	 * 常用的存储图片的信息
	 */
	private List<PersonImage> list = null;
	public List<PersonImage> getList() {
		return list;
	}

	public void setList(List<PersonImage> list) {
		this.list = list;
	}

	// ***** 关闭所有activity
	public void exit() {

		// finish only asks each activity to close; each BaseActivity2 removes itself from the list
		// later, in onDestroy.
		for (Activity act : mActivities) {
			act.finish();
		}

	}

	/**
	 * Writes empty strings for all four stored keys, then resets the in-memory token and uid.
	 */
	public void clean(Context mContext) {
		SharedPreUtils.getInstance(mContext).addOrModify("uid", "");
		SharedPreUtils.getInstance(mContext).addOrModify("username", "");
		SharedPreUtils.getInstance(mContext).addOrModify("password", "");
		SharedPreUtils.getInstance(mContext).addOrModify("token", "");

		// 清除存储的数据
		getInstance().setToken("");
		getInstance().setUid(0);
	}

	public boolean deleteCache() {
		return FileUtils.deleteFile(ConstantGloble.IMAGE_PATH);
	}

	/** 用户的id */
	private int uid = 0;

	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * A uid of zero or less counts as unset and is read from preferences again on every call until
	 * a positive value comes back.
	 */
	public int getUid() {
		if (uid > 0)
			return uid;
		uid = SharedPreUtils.getInstance(getApplicationContext()).getUserId();
		LogUtils.e("获取的uid=" + uid);
		return uid;
	}

	/** 用户的token */
	private String token = null;

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		// An empty token, or one Utils.isNull rejects, is read again from preferences, with "" as
		// the default.
		if (token != null && !Utils.isNull(token))
			return token;
		token = SharedPreUtils.getInstance(this).getString("token", "");
		return token;
	}

	/**
	 * 用来关闭其他的activity
	 */
	public ArrayList<Activity> otherActivities = new ArrayList<Activity>();
	public void exitOther() {
		// Finishes each activity in otherActivities but does not clear the list.
		for (Activity act : otherActivities) {
			act.finish();
		}

	}

	/** 判断是在线还是离线 */
	private boolean online = false;

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	private String Notification_did = "";
	public String getNotification_did() {
		return Notification_did;
	}

	public void setNotification_did(String notification_did) {
		Notification_did = notification_did;
	}

	private boolean Notification_L_or_P = false;
	public boolean isNotification_L_or_P() {
		return Notification_L_or_P;
	}

	public void setNotification_L_or_P(boolean notification_L_or_P) {
		Notification_L_or_P = notification_L_or_P;
	}

	private boolean is_push_sw = false;
	public boolean isIs_push_sw() {
		return is_push_sw;
	}

	public void setIs_push_sw(boolean is_push_sw) {
		this.is_push_sw = is_push_sw;
	}

}
