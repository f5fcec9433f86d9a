/*
 * Builds request maps for a smaller set of user-account calls that share their paths and key names
 * with Common_User and use the same Commons.CURRENT_URI base. Each static builder returns a new
 * HashMap and sends nothing. Its constants and COUTRY_CODE are separate copies, so changing one in
 * Common_User leaves this class as it was. The builders also differ in places: register takes the
 * code as a String, and login sends no developerId.
 */
package com.sz.panamera.yc.globle;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户接口
 *
 */
public class Common_User_Email {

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

    /**
     * Built from CURRENT_URI rather than from BASE_URI_W as in Common_User. With the current
     * Commons values both spell the same URL.
     */
    public final static String Invite_Member_ToFamily = Commons.CURRENT_URI + "family/invite_join";//邀请家庭成员


    public final static String TPYE_RESET = "reset_password"; //重置密码

    public final static String TPYE_REGISTER = "register"; //注册用户

    /**
     * Mutable and independent of Common_User.COUTRY_CODE; register reads this copy on every call.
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
     * 3211 matches Commons.CODE_USER_ERROR and 3191 matches Commons.CODE_VAIDATE_FAILED, so these
     * values have to stay aligned across the classes.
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
     * Sends type phone and a country code from COUTRY_CODE on every call, even though the code
     * argument is a String here. developerId and clientId come from Commons.TYPE_ID and
     * Commons.CLIENT_ID.
     */
    public static HashMap<String, Object> register(String password, String username, String smsCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put("type","phone");
        params.put(FIELD_PASSWORD, password);
        params.put("username", username);
        params.put("smsCode", smsCode);
        params.put(FIELD_COUNTRYCODE, COUTRY_CODE);
        params.put(FIELD_DEVELOPID, Commons.TYPE_ID);
        params.put(FIELD_CLIENTID, Commons.CLIENT_ID);
        return params;
    }

    /**
     * Sends only the uid, without a token.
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
     * The setting object is stored by reference, so later changes to it show up in the returned
     * map.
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

    public static HashMap<String, Object> update_pwd(int uid, String opwd, String npwd) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put(FIELD_UID, uid);
        params.put("oldPassword", opwd);
        params.put("newPassword", npwd);
        return params;
    }

    /**
     * The account is placed under the phone key, and type is passed through unchanged, for example
     * TPYE_REGISTER or TPYE_RESET.
     */
    public static HashMap<String, Object> request_sms_validation(String account, String type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put("phone", account);
        params.put("type", type);
        return params;
    }

    public static HashMap<String, Object> check_username(String uname) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put("username", uname);
        return params;
    }

    /**
     * Sends only username and password; unlike Common_User.login, no developerId key is added.
     */
    public static HashMap<String, Object> login(String phone, String password) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put("username", phone);
        params.put(FIELD_PASSWORD, password);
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
     * The phone argument goes under username. There is no overload with a type key here, and null
     * arguments become keys with null values, as HashMap allows.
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
     * Both values are Strings, and the map holds exactly the phone and smsCode keys.
     */
    public static HashMap<String, Object> validate_sms_code(String phone, String code) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 设置参数
        params.put("phone", phone);
        params.put("smsCode", code);
        return params;
    }
}
