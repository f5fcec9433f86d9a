package com.sz.panamera.yc.tutk;

import android.content.Context;

import com.sz.panamera.yc.utils.FileUtils;
import com.tutk.IOTC.Camera;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * A camera of the user's list: the SDK camera plus its name (the device did), its P2P UID, the
 * view credentials, the device type ("ipcam-304c" ...) and type group ("A".."F"), and a local
 * UUID that becomes DeviceInfo.UUID.
 */
public class MyCamera extends Camera {
	private String mName;
	private String mUID;
	private String mAcc;
	private String mPwd;
	private String mDeviceType;
	private String mTypeGroup;
	private String mUUID = UUID.randomUUID().toString();
	public boolean is_admin = false;
	/** The audio state the live view restores: 0 off, 1 listening, 2 speaking. */
	public int LastAudioMode = 0;

	public MyCamera(String name, String uid, String viewAcc, String viewPwd) {
		this(name, uid, viewAcc, viewPwd, "", "");
	}

	public MyCamera(String name, String uid, String viewAcc, String viewPwd, String deviceType, String deviceModel) {
		mName = name;
		mUID = uid;
		mAcc = viewAcc;
		mPwd = viewPwd;
		mDeviceType = deviceType;
		mTypeGroup = deviceModel;
	}

	public String getName() {
		return mName;
	}

	@Override
	public String getUID() {
		return mUID;
	}

	public String getUUID() {
		return mUUID;
	}

	public String getDeviceType() {
		return mDeviceType;
	}

	public String getTypeGroup() {
		return mTypeGroup;
	}

	public void setIs_admin(boolean is_admin) {
		this.is_admin = is_admin;
	}

	public String getmAcc() {
		return mAcc;
	}

	public String getmPwd() {
		return mPwd;
	}

	public void setmAcc(String acc) {
		mAcc = acc;
	}

	public void setmPwd(String pwd) {
		mPwd = pwd;
	}

	/**
	 * Records the channel to <sd>/Record/<UID>/yyyyMMdd_HHmmss.mp4 (.h265 for codec 80); the path
	 * comes back from stopRecording.
	 */
	public boolean startRecording(Context context, int avChannel, boolean withAudio) {
		if (!isChannelConnected(avChannel)) {
			return false;
		}
		File dir = new File(FileUtils.getSDPath(context) + File.separator + "Record" + File.separator + mUID);
		dir.mkdirs();
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + (codec_ID_for_recording == 80 ? ".h265" : ".mp4");
		return startRecording(dir + File.separator + name);
	}
}
