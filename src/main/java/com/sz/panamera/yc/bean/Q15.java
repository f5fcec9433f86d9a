/*
 * Extends QDevice with an on/off flag, a modes string and two seven-byte command arrays exposed
 * through accessors, plus string key constants for mode fields.
 */
package com.sz.panamera.yc.bean;

public class Q15 extends QDevice {

    public static final String MODE_F_MODES = "modes";
    public static final String MODE_F_NAME = "name";
    public static final String MODE_F_OPACITY = "opacity";
    public static final String MODE_F_COLOR = "color";
    public static final String MODE_F_INDEX = "index";

    private static final long serialVersionUID = 1694637175442797604L;

    public Q15() {
        super();
    }

    public Q15(String did, int user_uid, FamilyGroup mesh, String name, String deviceType, String password) {
        super(did, user_uid, mesh, name, deviceType, password);
    }

    private boolean statu;//开关

    private String modes;

    public boolean getStatu() {
        return statu;
    }

    public void setStatu(boolean statu) {
        this.statu = statu;
    }

    public String getModes() {
        return modes;
    }

    public void setModes(String modes) {
        this.modes = modes;
    }

    /**
     * Each instance starts with its own array; getDataOn returns that same array, so a caller that
     * writes into it changes this device's value.
     */
    byte[] dataOn = new byte[]{(byte) 0xB7, (byte) 0x03, (byte) 0x01, (byte) 0x02, (byte) 0x02, (byte) 0x08, (byte) 0xD7};

    public byte[] getDataOn() {
        return dataOn;
    }

    public void setDataOn(byte[] dataOn) {
        this.dataOn = dataOn;
    }

    public byte[] getDataOff() {
        return dataOff;
    }

    public void setDataOff(byte[] dataOff) {
        this.dataOff = dataOff;
    }

    /**
     * Declared below its accessors; like dataOn, it can be swapped out with setDataOff.
     */
    byte[] dataOff = new byte[]{(byte) 0xB7, (byte) 0x03, (byte) 0x01, (byte) 0x03, (byte) 0x03, (byte) 0x0A, (byte) 0xD7};
}
