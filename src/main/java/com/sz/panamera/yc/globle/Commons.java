/*
 * Gathers app-wide constants: client and developer ids, logging switches, result codes, device
 * type letters, server base URIs, response field names, broadcast strings, Android permission
 * names, language names, and help and purchase links. CURRENT_URI is the base that Common_User and
 * Common_User_Email put in front of their endpoint paths, so it decides which server those classes
 * address. Every field is static final with a constant value, so other classes inline the values
 * and must be recompiled after a change.
 */
package com.sz.panamera.yc.globle;

import android.Manifest;

/**
 * 公共参数管理
 *
 */
public class Commons {
    public final static int CLIENT_ID = 2; //客户ID

    public static final boolean DEBUG_IS_DISPLAY = true; //打印Log日志开关

    public static final boolean LOG_IS_DISPLAY = true; //写入Log日志开关

    public static final boolean LOG_SWITCH = false; //写入文件开关

    public static final String DEFAULT_ENCODE = "UTF-8"; //默认编码

    public static final int CODE_DEVICE_OFFLINE = 4145; //设备不在线

    /**
     * The same number as CODE_USER_DOES_NOT_EXIST in Common_User and Common_User_Email.
     */
    public static final int CODE_USER_ERROR = 3211; //用户不存在

    /**
     * 200, 400, 401, 404 and 500 share their numbers with the standard HTTP status codes.
     */
    public final static int CODE_REQUEST_SUCCESSFUL = 200; //请求成功

    public final static int CODE_PARAMETER_ERROR = 400; //传递参数出错

    public final static int CODE_PERMISSION_DENIED = 401; //权限不足

    public final static int CODE_SERVER_ERROR = 500; //服务器出错

    public final static int CODE_PAGE_NOT_FOUND = 404; //打开网页失败

    /**
     * 账户
     */
    public final static int CODE_VAIDATE_FAILED = 3191; //验证码验证失败

    /**
     * TYPE_ID, TYPE_ID_QIWO and DEVELOPER_ID hold the same number. The register builders send
     * TYPE_ID as developerId, so changing it changes what every registration reports.
     */
    public final static int TYPE_ID = 10000001; //Type ID

    public final static int TYPE_ID_QIWO = 10000001; //Type ID

    public final static int TYPE_ID_HAIER = 10001001; //Type ID

    public final static int DEVELOPER_ID = 10000001; //develper id

    /**
     * 设备类型
     */
    public static final String DEVICE_TYPE_A = "A"; //设备类型 A

    public static final String DEVICE_TYPE_B = "B"; //设备类型B

    public static final String DEVICE_TYPE_C = "C"; //设备类型C

    public static final String DEVICE_TYPE_D = "D"; //设备类型D

    public static final String DEVICE_TYPE_E = "E"; //设备类型E

    public static final String DEVICE_TYPE_F = "F"; //设备类型F

    /**
     * 当前访问域名
     */
    public final static String BASE_URI_W = "https://sh.cloud1.example/v1"; //外网基础域名

    public final static String BASE_URI_1 = "https://sh.cloud1.example/v1"; //基础域名

    public final static String BASE_URI_2 = "https://sh.cloud2.example/v1"; //内网基础域名

    /**
     * The trailing slash lets callers append paths such as user/login directly; pointing the app
     * at another base means changing this one expression.
     */
    public final static String CURRENT_URI = BASE_URI_1 + "/"; //正在使用的域名

    /**
     * Fields
     */

    public static final String F_STATUS = "_status"; //状态字段

    public static final String F_DATA = "data"; //数据字段

    public static final String F_STATUS_CODE = "_code"; //状态码

    public static final String F_STATUS_MESSAGE = "_message"; //状态信息


    public static final boolean COUNTRY = true; //国家开关 true 中国 false ：国外


    public static final String BTOADCAST_CONNECT_STATUS = "com.qiwo.ipcam.globle.broadcast.connect.status"; //设备连接状态广播

    public static final String BTOADCAST_SHOW_DIALOG = "com.qiwo.ipcam.globle.broadcast.show.dialog"; //显示需要展示的弹框


    public static final String BTOADCAST_PLAY_LIVE = "com.qiwo.ipcam.globle.broadcast.play.live"; //播放直播

    public static final String BTOADCAST_PLAY_BACK = "com.qiwo.ipcam.globle.broadcast.play.back"; //播放重播


    /**
     * Each alias holds the full Android permission name from Manifest.permission, so it can be
     * passed wherever a permission name string is expected.
     */
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public static final String CAMERA = Manifest.permission.CAMERA;

    public static final String MICROPHONE = Manifest.permission.RECORD_AUDIO;

    public static final String READ_CONTACTS = Manifest.permission.READ_CONTACTS;

    public static final String READ_SMS = Manifest.permission.READ_SMS;

    public static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;


    //语言代码
    public static final String LANGUAGE_CN = "chinese";

    public static final String LANGUAGE_EN = "english";

    public static final String LANGUAGE_JA = "japanese";

    public static final String LANGUAGE_FT = "traditional";

    //关闭弹框广播

    public static final String BTOADCAST_DISMISS_DIALOG = "com.qiwo.ipcam.globle.broadcast.dismiss.dialog"; //关闭弹框广播

    //常见问题链接

    public static final String PROBLEM_CN = "http://www.faq.example/apppage/d304/faq.html#/cn"; //中文

    public static final String PROBLEM_EN = "http://www.faq.example/apppage/d304/faq.html#/en"; //英语

    public static final String PROBLEM_JA = "http://www.faq.example/apppage/d304/faq.html#/jp"; //日文

    public static final String BUY_CN = "https://ugsb.tmall.com/p/rd798950.htm?spm=a220o.1000855.w5001-13956993330.4.u4N3Iv&scene=taobao_shop"; //中文购买

    public static final String BUY_EN = "https://www.amazon.co.uk/gp/aag/main/ref=olp_merch_rating_1?ie=UTF8&asin=B016A9NTUC&isAmazonFulfilled=1&seller=A27AF56ZYUSBD6"; //英语购买

    public static final String BUY_JA = "http://www.amazon.co.jp/s/ref=nb_sb_ss_c_0_7?__mk_ja_JP=%E3%82%AB%E3%82%BF%E3%82%AB%E3%83%8A&url=search-alias%3Daps&field-keywords=misafe"; //日文购买



}
