package com.sz.panamera.yc.globle;

import java.util.HashMap;

/**
 * 设备与家庭圈接口的请求参数. Each call returns a new map; the URLs are at the callers.
 */
public class Common_Device {

    public final static String FIELD_UID = "uid";

    public final static String FIELD_TOKEN = "token";

    public final static String FIELD_FAMILY_ID = "familyId";

    private static HashMap<String, Object> base(int uid, String token) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(FIELD_UID, uid);
        params.put(FIELD_TOKEN, token);
        return params;
    }

    /** device/list */
    public static HashMap<String, Object> device_list(int uid, String token) {
        return base(uid, token);
    }

    /** device/check_device_binding: has a device joined this family? Token comes first here. */
    public static HashMap<String, Object> device_is_binding(String token, int uid, String familyId) {
        HashMap<String, Object> params = base(uid, token);
        params.put(FIELD_FAMILY_ID, familyId);
        return params;
    }

    /** device/update; the family goes under "familyUid", as in CamList's body for the same path */
    public static HashMap<String, Object> device_update(int uid, String token, String did, String nodeId, String familyId) {
        HashMap<String, Object> params = base(uid, token);
        params.put("did", did);
        params.put("nodeId", nodeId);
        params.put("familyUid", familyId);
        return params;
    }

    /** family/add */
    public static HashMap<String, Object> family_add(int uid, String token, String name, String publicKey) {
        HashMap<String, Object> params = base(uid, token);
        params.put("name", name);
        params.put("publicKey", publicKey);
        return params;
    }

    /** family/flush */
    public static HashMap<String, Object> family_delete(int uid, String token, String familyId) {
        HashMap<String, Object> params = base(uid, token);
        params.put(FIELD_FAMILY_ID, familyId);
        return params;
    }

    /** family/get, one family */
    public static HashMap<String, Object> family_get(int uid, String token, String familyId) {
        HashMap<String, Object> params = base(uid, token);
        params.put(FIELD_FAMILY_ID, familyId);
        return params;
    }

    /** family/get, all families of the user */
    public static HashMap<String, Object> family_getAll(int uid, String token) {
        return base(uid, token);
    }

    /** family/invite_user; account is the login name ("86"+phone or e-mail), sent as "username" */
    public static HashMap<String, Object> family_invite_user(int uid, String token, String language, String account, String familyId) {
        HashMap<String, Object> params = base(uid, token);
        params.put("language", language);
        params.put("username", account);
        params.put(FIELD_FAMILY_ID, familyId);
        return params;
    }

    /** family/remove; account as in family_invite_user */
    public static HashMap<String, Object> family_remove_user(int uid, String token, String account, String familyId) {
        HashMap<String, Object> params = base(uid, token);
        params.put("username", account);
        params.put(FIELD_FAMILY_ID, familyId);
        return params;
    }

    /** device/getAlertList, one page */
    public static HashMap<String, Object> sense_List(int uid, String token, int pageSize, int pageCurrent) {
        HashMap<String, Object> params = base(uid, token);
        params.put("pageSize", pageSize);
        params.put("pageCurrent", pageCurrent);
        return params;
    }

    /** device/deleteAlertMessage */
    public static HashMap<String, Object> sense_Delete(int uid, String token, String alertId) {
        HashMap<String, Object> params = base(uid, token);
        params.put("alertId", alertId);
        return params;
    }
}
