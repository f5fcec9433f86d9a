/*
 * Describes a Q6 device as its own Serializable type rather than as a QDevice subclass. It keeps
 * the family as a plain id string and adds a p2p uid, id and password plus a device nickname. The
 * long constructor fills the record in one step, and the setters change single fields afterwards.
 */
package com.sz.panamera.yc.bean;

import java.io.Serializable;

public class Q6 implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized Q6 objects readable as long as the field
     * set stays compatible.
     */
    private static final long serialVersionUID = -3782425510031238084L;

    protected String did;
    protected int user_uid;
    protected String familyId;
    protected String name;
    protected String deviceType;
    protected String password;


    /**
     * Set by the long constructor or by their setters; the no-argument constructor leaves them
     * null.
     */
    protected String p2pUid;
    protected String p2pId;
    protected String p2pPwd;
    protected String dev_nickname;

    public Q6() {
        super();
    }

    /**
     * Fills the identity, family and p2p fields in one call; the user uid is an int and every
     * other argument is a string.
     */
    public Q6(String did, int user_uid, String familyId, String name, String deviceType, String p2pUid, String p2pId, String p2pPwd, String dev_nickname) {

        this.p2pUid = p2pUid;
        this.p2pId = p2pId;
        this.p2pPwd = p2pPwd;
        this.dev_nickname = dev_nickname;

        this.did = did;
        this.user_uid = user_uid;
        this.familyId = familyId;
        this.name = name;
        this.deviceType = deviceType;
        this.password = password;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getUser_uid() {
        return user_uid;
    }

    public void setUser_uid(int user_uid) {
        this.user_uid = user_uid;
    }

    public String getP2pUid() {
        return p2pUid;
    }

    public void setP2pUid(String p2pUid) {
        this.p2pUid = p2pUid;
    }

    public String getP2pId() {
        return p2pId;
    }

    public void setP2pId(String p2pId) {
        this.p2pId = p2pId;
    }

    public String getP2pPwd() {
        return p2pPwd;
    }

    public void setP2pPwd(String p2pPwd) {
        this.p2pPwd = p2pPwd;
    }

    public String getDev_nickname() {
        return dev_nickname;
    }

    public void setDev_nickname(String dev_nickname) {
        this.dev_nickname = dev_nickname;
    }
}
