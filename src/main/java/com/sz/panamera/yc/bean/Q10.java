/*
 * Extends QDevice with an on/off flag and a string of modes, plus string key constants for mode
 * fields.
 */
package com.sz.panamera.yc.bean;

public class Q10 extends QDevice {

    /**
     * Public constants only; nothing in this class reads them.
     */
    public static final String MODE_F_MODES = "modes";
    public static final String MODE_F_NAME = "name";
    public static final String MODE_F_OPACITY = "opacity";
    public static final String MODE_F_COLOR = "color";
    public static final String MODE_F_INDEX = "index";

    private static final long serialVersionUID = 1694637175442797604L;

    public Q10() {
        super();
    }

    public Q10(String did, int user_uid, FamilyGroup mesh, String name, String deviceType, String password) {
        super(did, user_uid, mesh, name, deviceType, password);
    }

    /**
     * Read through getStatu; it stays false until setStatu is called.
     */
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
}
