/*
 * Holds one camera device's identity, viewing credentials, connection counters and display state
 * as a serializable record with public fields and matching accessors. Both constructors fill the
 * same core fields, the second also sets version, and each sets Online to false. The Bitmap
 * snapshot is transient, so a serialized copy restores everything except the image.
 */
package com.sz.panamera.yc.tutk;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Fields are public, so callers can bypass the accessors, which add no checks of their own.
 */
public class DeviceInfo implements Serializable {

	public long DBID;
	public String UUID;
	public String NickName;
	public String UID;
	public String View_Account;
	public String View_Password;
    public String relationName;
	public int EventNotification;
	/**
	 * Skipped by Java serialization, so it is null after deserialization until setSnapshot is
	 * called again.
	 */
	public transient Bitmap Snapshot;
	/**
	 * Starts at 0 and changes only through its public field or setConnect_count.
	 */
	public int connect_count=0;
	/**
	 * Starts at 0 and changes only through its public field or setN_gcm_count.
	 */
	public int n_gcm_count=0;
	public boolean is_admin=false;

	/**
	 * The -1 default holds only until a constructor runs, since both constructors overwrite it
	 * with camera_channel.
	 */
	public int ChannelIndex=-1;
	
	/**
	 * Not set by either constructor, so it stays 0 until setMode.
	 */
	public int Mode;

	public boolean ChangePassword=false;
	/**
	 * Neither constructor sets it, so it stays -1 until setmMonitorIndex is called.
	 */
	public int mMonitorIndex=-1;
	public boolean Online;
	/**
	 * Starts true, and both constructors set it to true again.
	 */
	public boolean ShowTipsForFormatSDCard=true;

    /**
     * Starts at 0 until setnSupportDropbox.
     */
    public short nSupportDropbox = 0;

    /**
     * Starts at 0 until setnLinked.
     */
    public short nLinked = 0;
	/**
	 * These strings are not set by either constructor, so they stay null until their setters run
	 * (the second constructor does set version).
	 */
	public String devicemodel;
	public String Status;
	public String deviceType;
	public String familyId;
	public String name;
	public String version;

	public String getDevicemodel() {
		return devicemodel;
	}

	public void setDevicemodel(String devicemodel) {
		this.devicemodel = devicemodel;
	}


	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getRelationName() {
		return relationName;
	}

	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	/**
	 * Returns the same field as is_admin(); the two getters always agree.
	 */
	public boolean isIs_admin() {
		return is_admin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIs_admin(boolean is_admin) {
		this.is_admin = is_admin;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public boolean isOnline() {
		return Online;
	}

	public void setOnline(boolean online) {
		Online = online;
	}

	public long getDBID() {
		return DBID;
	}

	public void setDBID(long DBID) {
		this.DBID = DBID;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getView_Account() {
		return View_Account;
	}

	public void setView_Account(String view_Account) {
		View_Account = view_Account;
	}

	public String getView_Password() {
		return View_Password;
	}

	public void setView_Password(String view_Password) {
		View_Password = view_Password;
	}

	public int getConnect_count() {
		return connect_count;
	}

	public void setConnect_count(int connect_count) {
		this.connect_count = connect_count;
	}

	public int getN_gcm_count() {
		return n_gcm_count;
	}

	public void setN_gcm_count(int n_gcm_count) {
		this.n_gcm_count = n_gcm_count;
	}

	public int getMode() {
		return Mode;
	}

	public void setMode(int mode) {
		Mode = mode;
	}

	public boolean is_admin() {
		return is_admin;
	}

	public Bitmap getSnapshot() {
		return Snapshot;
	}

	public void setSnapshot(Bitmap snapshot) {
		Snapshot = snapshot;
	}

	public int getEventNotification() {
		return EventNotification;
	}

	public void setEventNotification(int eventNotification) {
		EventNotification = eventNotification;
	}

	public int getChannelIndex() {
		return ChannelIndex;
	}

	public void setChannelIndex(int channelIndex) {
		ChannelIndex = channelIndex;
	}

	public boolean isChangePassword() {
		return ChangePassword;
	}

	public void setChangePassword(boolean changePassword) {
		ChangePassword = changePassword;
	}

	public boolean isShowTipsForFormatSDCard() {
		return ShowTipsForFormatSDCard;
	}

	public void setShowTipsForFormatSDCard(boolean showTipsForFormatSDCard) {
		ShowTipsForFormatSDCard = showTipsForFormatSDCard;
	}

	public int getmMonitorIndex() {
		return mMonitorIndex;
	}

	public void setmMonitorIndex(int mMonitorIndex) {
		this.mMonitorIndex = mMonitorIndex;
	}

	public short getnSupportDropbox() {
		return nSupportDropbox;
	}

	public void setnSupportDropbox(short nSupportDropbox) {
		this.nSupportDropbox = nSupportDropbox;
	}

	public short getnLinked() {
		return nLinked;
	}

	public void setnLinked(short nLinked) {
		this.nLinked = nLinked;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Maps view_Acc to View_Account, view_Pwd to View_Password, status to Status and
	 * camera_channel to ChannelIndex; version stays null.
	 */
	public DeviceInfo(long DBID, String UUID, String NickName, String UID, String view_Acc, String view_Pwd, String status, int EventNotification, int camera_channel, Bitmap Snapshot){
		this.DBID=DBID;
		this.UUID=UUID;
		this.NickName=NickName;
		this.UID=UID;
		View_Account=view_Acc;
		View_Password = view_Pwd;
		Status=status;
		this.EventNotification=EventNotification;
		this.ChannelIndex = camera_channel;
		this.Snapshot=Snapshot;
		Online=false;
		ShowTipsForFormatSDCard=true;
	}

	/**
	 * Same assignments as the first constructor, plus version, which is stored first.
	 */
	public DeviceInfo(long DBID, String UUID, String NickName, String UID, String view_Acc,
					  String view_Pwd, String status, int EventNotification, int camera_channel,
					  Bitmap Snapshot, String version){
		this.version=version;
		this.DBID=DBID;
		this.UUID=UUID;
		this.NickName=NickName;
		this.UID=UID;
		View_Account=view_Acc;
		View_Password = view_Pwd;
		Status=status;
		this.EventNotification=EventNotification;
		this.ChannelIndex = camera_channel;
		this.Snapshot=Snapshot;
		Online=false;
		ShowTipsForFormatSDCard=true;
	}



}
