/*
 * Extends QDevice with one integer reading, data, which starts at 0 and is read and written only
 * through getData and setData.
 */
package com.sz.panamera.yc.bean;

public class Q6CH2O extends QDevice {

    private static final long serialVersionUID = 7361694238997366089L;

    public Q6CH2O() {
        super();
    }

    public Q6CH2O(String did, int user_uid, FamilyGroup mesh, String name, String deviceType, String password) {
        super(did, user_uid, mesh, name, deviceType, password);
    }

    private int data = 0;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
