/*
 * Holds one camera's connection details (status, family id, nickname, device UID and UUID,
 * channel, viewing account and password, and a start time) as a plain Serializable bean whose
 * getters and setters read and write the fields directly with no checks.
 */
package com.sz.panamera.yc.bean;

import java.io.Serializable;

public class Camera_Message implements Serializable{
    String conn_status;
    String familyId;
    String mDevNickName;
    String mDevUID;
    /**
     * An int, so it reads as 0 until setmCameraChannel is called.
     */
    int mCameraChannel;
    String mDevUUID;
    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getmDevUUID() {
        return mDevUUID;
    }

    public void setmDevUUID(String mDevUUID) {
        this.mDevUUID = mDevUUID;
    }

    public String getmDevUID() {
        return mDevUID;
    }

    public void setmDevUID(String mDevUID) {
        this.mDevUID = mDevUID;
    }

    public String getConn_status() {
        return conn_status;
    }

    public void setConn_status(String conn_status) {
        this.conn_status = conn_status;
    }

    public String getmDevNickName() {
        return mDevNickName;
    }

    public void setmDevNickName(String mDevNickName) {
        this.mDevNickName = mDevNickName;
    }

    public String getmViewAcc() {
        return mViewAcc;
    }

    public void setmViewAcc(String mViewAcc) {
        this.mViewAcc = mViewAcc;
    }

    public String getmViewPwd() {

        return mViewPwd;
    }

    public void setmViewPwd(String mViewPwd) {
        this.mViewPwd = mViewPwd;
    }

    public int getmCameraChannel() {
        return mCameraChannel;
    }

    public void setmCameraChannel(int mCameraChannel) {
        this.mCameraChannel = mCameraChannel;
    }

    /**
     * Declared below the accessors that use them; where a field sits in the class has no effect on
     * behavior.
     */
    String mViewAcc;
    String mViewPwd;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * A long left at 0 until setStartTime runs; the class does not fix its unit.
     */
    long startTime;
}
