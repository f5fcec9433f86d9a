/*
 * Holds the user-account endpoint URLs, request key names and server result codes, plus static
 * builders that each put their arguments into a new HashMap for one account request: login, phone
 * or email registration, SMS or email verification, password change or reset, and user config. No
 * method sends anything or reads a response. Each call returns a fresh map, so a caller can add
 * keys to it without affecting later calls. The URLs are built from Commons.CURRENT_URI, and
 * register reads the mutable static COUTRY_CODE on each call, so a change to either affects every
 * later use.
 */
package com.sz.panamera.yc.globle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户接口
 *
 */
public class Common_User {

    /**
     * Commons.CURRENT_URI already ends in a slash, so each path here is appended without a leading
     * one. Both parts are compile-time constants, so callers inline these URLs and only pick up a
     * change when they are recompiled.
     */
    public final static String URL_GET = Commons.CURRENT_URI + "user/get"; //获取信息

    public final static String URL_GET_BY_NAME = Commons.CURRENT_URI + "user/get_by_name"; //根据姓名获取用户信息

    public final static String URL_UPDATE = Commons.CURRENT_URI + "user/update"; //修改用户信息

    public final static String URL_REGISTER = Commons.CURRENT_URI + "user/register"; //注册用户信息

    public final static String URL_UPDATE_PWD = Commons.CURRENT_URI + "user/update_pwd"; //修改密码

    public final static String URL_REQUEST_SMS_VALIDATION = Commons.CURRENT_URI + "user/request_sms_validation"; //获取短信验证码

    public final static String URL_CHECK_USERNAME = Commons.CURRENT_URI + "user/check_username"; //检查用户名

    public final static String URL_LOGIN = Commons.CURRENT_URI + "user/login"; //用户登录

    public final static String URL_LOGOUT = Commons.CURRENT_URI + "user/logout"; //用户注销

    public final static String URL_RESET_PWD = Commons.CURRENT_URI + "user/reset_pwd"; //重置密码

    public final static String URL_VALIDATE_SMS_CODE = Commons.CURRENT_URI + "user/validate_sms_code"; //验证短信验证码是否正确

    public final static String URL_REQUEST_EMAIL_VALIDATION = Commons.CURRENT_URI + "user/requestEmailValidation"; //获取邮箱验证码

    public final static String URL_UPDATE_RELATION = Commons.CURRENT_URI + "family/updateFamilyRelation";//修改亲情关系

    /**
     * This one starts from Commons.BASE_URI_W instead, which has no trailing slash, so the path
     * carries its own leading slash. With the current Commons values it spells the same text as
     * CURRENT_URI plus the path.
     */
    public final static String Invite_Member_ToFamily = Commons.BASE_URI_W + "/family/invite_join";//邀请家庭成员

    public final static String URL_GET_USER_CONFIG = Commons.CURRENT_URI + "device/getUserConfig";
    
    public final static String URL_SET_USER_CONFIG = Commons.CURRENT_URI + "device/setUserConfig";
    
    public final static String URL_CHECK_UPDATE = Commons.CURRENT_URI + "device/checkappupdate";


    public final static String URL_CREATE_PERSON = Commons.CURRENT_URI + "face/createPerson";

    public final static String URL_ADD_FACE_PERSON = Commons.CURRENT_URI + "face/addFaceToPerson";

    public final static String URL_GET_PERSONS   = Commons.CURRENT_URI + "face/getPersons";

    public final static String URL_DELETE_PERSON =Commons.CURRENT_URI + "face/deletePerson";

    public final static String URL_UPLOAD_PHOTO = Commons.CURRENT_URI + "face/uploadphoto";

    /**
     * These are the two type strings this class defines; request_sms_validation and
     * request_email_validation pass their type argument through unchanged.
     */
    public final static String TPYE_RESET = "reset_password"; //重置密码

    public final static String TPYE_REGISTER = "register"; //注册用户

    /**
     * Not final, so it can be reassigned at run time. register reads it on every call, while
     * register_email ignores it. Common_User_Email and ConstantGloble each keep their own separate
     * copy.
     */
    public static int COUTRY_CODE = 86; //国家代码

    public final static String FIELD_GLOBAL_SESISON = "global_session"; //全局session

    public final static String FIELD_UID = "uid"; //uid

    public final static String FIELD_TOKEN = "token"; //token

    public final static String FIELD_NAME = "name"; //姓名

    public final static String FIELD_PHONE = "phone"; //手机号

    public final static String FIELD_PASSWORD = "password"; //用户密码

    public final static String FIELD_COUNTRYCODE = "countryCode"; //国家代码

    public final static String FIELD_DEVELOPID = "developerId"; //开发者Id

    public final static String FIELD_CLIENTID = "clientId"; //客户端id

    public final static String FIELD_EXPIRATION = "expiration"; //过期时间

    public final static String FIELD_REG_TIME = "reg_time"; //注册时间

    /**
     * 3211 and 3191 also appear in Commons as CODE_USER_ERROR and CODE_VAIDATE_FAILED, so the
     * copies have to be changed together.
     */
    public final static int CODE_USER_GET_FAILED = 3114; //获取用户信息失败

    public final static int CODE_USER_UPDATE_FAILED = 3141; //修改用户信息失败

    public final static int CODE_SHORT_MESSAGE_SEND_FAILED = 3181; //发送短信验证码失败

    public final static int CODE_CODE_VALIDATE_FAILED = 3191; //验证短信验证码失败

    public final static int CODE_USER_DOES_EXIST = 3201; //用户已存在

    public final static int CODE_USER_DOES_NOT_EXIST = 3211; //用户不存在

    public final static int CODE_PASSWORD_VALIDATE_FAILED = 3221; //验证密码失败

    public final static int CODE_ACCOUNT_BEEN_LOCKED = 3231; //账户已锁

    public final static int CODE_TOKEN_VALIDATE_FAIL = 3232; //验证token失败

    public final static int CODE_LOGIN_FAILED = 3115; //登录失败

    public final static int CODE_REGISTER_FAILED = 3110; //注册失败

    public final static int CODE_USER_PASSWORD_UPDATE_FAILED = 3151; //修改密码失败

    /**
     * Unlike the other builders it takes uid as a String. It asks for a single setting by putting
     * a one-element list holding motionAlarm under fields, so the map mixes String and list
     * values.
     */
    public static HashMap<String, Object> getUserConfig(String uid, String token) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put(FIELD_UID, uid);
        params.put(FIELD_TOKEN, token);
        ArrayList<String> keys = new ArrayList<>();
        keys.add("motionAlarm");
        params.put("fields", keys);
        return params;
    }


    /**
     * Phone registration sends the code as an int and takes the country code from COUTRY_CODE,
     * which is 86 unless reassigned. developerId and clientId are fixed to Commons.TYPE_ID
     * (10000001) and Commons.CLIENT_ID (2).
     */
    public static HashMap<String, Object> register(String password, String username, int smsCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put("type", "phone");
        params.put(FIELD_PASSWORD, password);
        params.put("username", username);
        params.put("smsCode", smsCode);
        params.put(FIELD_COUNTRYCODE, COUTRY_CODE);
        params.put(FIELD_DEVELOPID, Commons.TYPE_ID);
        params.put(FIELD_CLIENTID, Commons.CLIENT_ID);
        return params;
    }

    /**
     * Uses the same keys as register, but sends type email, the code as a String, an extra
     * language key, and an empty String as countryCode instead of an int.
     */
    public static HashMap<String, Object> register_email(String password, String username, String smsCode, String language) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put("type", "email");
        params.put(FIELD_PASSWORD, password);
        params.put("username", username);
        params.put("language", language);
        params.put("smsCode", smsCode);
        params.put(FIELD_COUNTRYCODE, "");
        params.put(FIELD_DEVELOPID, Commons.TYPE_ID);
        params.put(FIELD_CLIENTID, Commons.CLIENT_ID);
        return params;
    }

    /**
     * Sends only the uid, with no token, unlike get_by_name and update.
     */
    public static HashMap<String, Object> get(int uid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put(FIELD_UID, uid);
        return params;
    }

    public static HashMap<String, Object> get_by_name(int uid, String token, String username) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put(FIELD_UID, uid);
        params.put(FIELD_TOKEN, token);
        params.put("username", username);
        return params;
    }

    /**
     * The JSONObject is stored by reference under setting, so later changes to it still show in
     * the returned map.
     */
    public static HashMap<String, Object> update(int uid, String token, String nickname, JSONObject setting) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put(FIELD_UID, uid);
        params.put(FIELD_TOKEN, token);
        params.put(FIELD_NAME, nickname);
        params.put("setting", setting);
        return params;
    }

    /**
     * Only the uid goes with the two passwords; no token is added.
     */
    public static HashMap<String, Object> update_pwd(int uid, String opwd, String npwd) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put(FIELD_UID, uid);
        params.put("oldPassword", opwd);
        params.put("newPassword", npwd);
        return params;
    }

    /**
     * The account goes under the phone key whatever it holds, whereas request_email_validation
     * uses an email key and adds language.
     */
    public static HashMap<String, Object> request_sms_validation(String account, String type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put("phone", account);
        params.put("type", type);
        return params;
    }

    public static HashMap<String, Object> request_email_validation(String language, String account, String type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put("email", account);
        params.put("type", type);
        params.put("language", language);
        return params;
    }

    public static HashMap<String, Object> check_username(String uname) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put("username", uname);
        return params;
    }

    /**
     * The phone argument is sent under username, and developerId comes from the caller rather than
     * from Commons.TYPE_ID as in register.
     */
    public static HashMap<String, Object> login(String phone, String password, int developerId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put("username", phone);
        params.put(FIELD_PASSWORD, password);
        params.put(FIELD_DEVELOPID, developerId);
        return params;
    }

    public static HashMap<String, Object> logout(int uId, String token) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put(FIELD_UID, uId);
        params.put(FIELD_TOKEN, token);
        return params;
    }

    /**
     * HashMap accepts nulls, so a null argument here, as in every builder, becomes a key with a
     * null value rather than a missing key.
     */
    public static HashMap<String, Object> reset_pwd(String phone, String password, String smsCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put("username", phone);
        params.put("newPassword", password);
        params.put("smsCode", smsCode);
        return params;
    }

    /**
     * Same as the three-argument form plus a type key; the fourth argument becomes the type value,
     * not an email field.
     */
    public static HashMap<String, Object> reset_pwd(String phone, String password, String smsCode, String email) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put("username", phone);
        params.put("newPassword", password);
        params.put("smsCode", smsCode);
        params.put("type", email);
        return params;
    }

    /**
     * The code is a String here, whereas register takes it as an int.
     */
    public static HashMap<String, Object> validate_sms_code(String phone, String code) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put("phone", phone);
        params.put("smsCode", code);
        return params;
    }
}
