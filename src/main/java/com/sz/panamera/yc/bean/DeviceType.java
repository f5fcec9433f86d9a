/*
 * Maps each supported device model to a numeric id, three icon resource ids, a label resource id,
 * a model-name string and a short type string. Static lookups scan values() linearly to find a
 * constant by id, by name or by type. The ...ById and ...ByName helpers then read one resource
 * from the constant found. The lookups return null when nothing matches, so the resource helpers
 * need a key that matches.
 */
package com.sz.panamera.yc.bean;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.LogUtils;

public enum DeviceType {
    DENG_PAO(0, R.mipmap.dengpao_online, R.mipmap.dengpao_offline, R.mipmap.dengpao_offline, R.string.dengpao_txt, "Q10-00", "Q10"),
    CHA_ZUO(1, R.mipmap.chazuo_online, R.mipmap.chazuo_offline, R.mipmap.chazuo_offline, R.string.chazuo_txt, "Q7-00", "Q7"),
    CHUAN_GAN(2, R.mipmap.chuangan_online, R.mipmap.chuangan_offline, R.mipmap.chuangan_offline, R.string.chuangan_txt, "Q6MFAS-00", "Q6MFAS"),
    KAI_GUAN(3, R.mipmap.kaiguan_online, R.mipmap.kaiguan_offline, R.mipmap.kaiguan_offline, R.string.kaiguan_txt, "Q8-00", "Q8"),
    JIA_QUAN(4, R.mipmap.jiaquan_online, R.mipmap.jiaquan_offline, R.mipmap.jiaquan_offline, R.string.jiaquan_txt, "Q6CH2O-00", "Q6CH2O"),
    /**
     * Ids are not contiguous (5 is absent), which is why lookup walks values() instead of indexing
     * by id.
     */
    AIR(6, R.mipmap.air_online, R.mipmap.air_offline, R.mipmap.air_offline, R.string.air_txt, "Q15-00", "Q15"),
    DI_ZUO(7, R.mipmap.air_online, R.mipmap.air_offline, R.mipmap.air_offline, R.string.q6_txt, "Q6-00", "Q6");
    private int id;
    private int onlineResId;
    private int offlineResId;
    private int offResId;
    private int txtResId;
    private String name;
    private String type;

    DeviceType(int id, int onlineResId, int offlineResId, int offResId, int txtResId, String name, String type) {
        this.id = id;
        this.onlineResId = onlineResId;
        this.offlineResId = offlineResId;
        this.offResId = offResId;
        this.txtResId = txtResId;
        this.name = name;
        this.type = type;
    }

    /**
     * Returns the first constant whose id equals the argument, or null; for example 6 gives AIR
     * and 5 gives null.
     */
    public static DeviceType getTypeById(int id) {
        for (DeviceType nodeTypeEnum : values()) {
            if (nodeTypeEnum.getId() == id) {
                return nodeTypeEnum;
            }
        }
        return null;
    }

    public static int getOnlineResById(int id) {
        // For an id with no constant, getTypeById returns null and this call throws
        // NullPointerException; the other ...ById and ...ByName helpers behave the same way.
        return getTypeById(id).getOnlineResId();
    }

    public static int getOfflineResById(int id) {
        return getTypeById(id).getOfflineResId();
    }

    public static int getOffResById(int id) {
        return getTypeById(id).getOffResId();
    }

    public static int getTxtResById(int id) {
        return getTypeById(id).getTxtResId();
    }

    /**
     * Trims the argument and compares it case-insensitively with each constant's name, so " q7-00
     * " finds CHA_ZUO; a null argument throws NullPointerException at trim.
     */
    public static DeviceType getTypeByName(String name) {
        for (DeviceType nodeTypeEnum : values()) {
            if (name.trim().equalsIgnoreCase(nodeTypeEnum.getName())) {
                return nodeTypeEnum;
            }
        }
        return null;
    }

    /**
     * Logs the raw argument, then matches the trimmed value case-insensitively against the whole
     * type field. So "q6" finds DI_ZUO and not CHUAN_GAN, even though "Q6MFAS" starts with it.
     */
    public static DeviceType getTypeByType(String type) {
        LogUtils.e("***type:" + type);
        for (DeviceType nodeTypeEnum : values()) {
            if (type.trim().equalsIgnoreCase(nodeTypeEnum.getType())) {
                return nodeTypeEnum;
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }

    /**
     * Enum constants are single shared instances, so this changes the type string everywhere the
     * constant is used and affects later getTypeByType lookups.
     */
    public void setType(String type) {
        this.type = type;
    }

    public static int getOnlineResByName(String name) {
        return getTypeByName(name).getOnlineResId();
    }

    public static int getOfflineResByName(String name) {
        return getTypeByName(name).getOfflineResId();
    }

    public static int getOffResByName(String name) {
        return getTypeByName(name).getOffResId();
    }

    public static int getTxtResByName(String name) {
        return getTypeByName(name).getTxtResId();
    }

    public int getId() {
        return id;
    }


    public int getOnlineResId() {
        return onlineResId;
    }

    public int getOfflineResId() {
        return offlineResId;
    }

    public int getOffResId() {
        return offResId;
    }

    public int getTxtResId() {
        return txtResId;
    }

    public String getName() {
        return name;
    }
}
