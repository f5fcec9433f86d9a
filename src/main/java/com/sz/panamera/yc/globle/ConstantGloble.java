/*
 * Holds a second set of constants: a base URL written as its own literal, endpoint URLs built on
 * it, response field names, paging and image limits, storage folders, device command numbers and
 * local error codes. Most fields are compile-time constants. IMAGE_PATH, IMAGE_PATH2 and
 * FACE_IMAGE_PATH, however, call FileUtils.getSDPath with BaseApplication.getAppContext() when the
 * class is initialized, which happens on the first read of a non-constant field such as these
 * paths or MAX_DATA. The application context therefore has to be available before that first read,
 * and the paths are not recomputed afterwards.
 */
package com.sz.panamera.yc.globle;

import com.sz.panamera.yc.utils.FileUtils;

import java.io.File;

/**
 * 相关常量的标示
 * 
 * 
 */
public class ConstantGloble {

	/**
	 * The same text as Commons.CURRENT_URI but a separate literal, so changing one server base
	 * leaves the other as it was.
	 */
	public static final String BASE_REQUEST = "https://sh.cloud1.example/v1/"; // 原始服务器

	public static final String SHARED_PREF_FILE_NAME = "qiwoIpcam_pref"; //sp 存数据文件路径
	/**
	 * 200, the same number as Commons.CODE_REQUEST_SUCCESSFUL.
	 */
	public static final int NULL_CODE = 200;
	// 配置服务器URL
	public static final String GET_MAIN_INFO_BY_ISCHECK_REGISTER = BASE_REQUEST + "user/check_username"; //是否注册

	public static final String GET_MAIN_INFO_BY_GETSMSCODE = BASE_REQUEST + "user/request_email_code";  //获取邮箱验证码

	public static final String GET_MAIN_INFO_BY_REGISTER = BASE_REQUEST + "user/register";  //注册接口

	public static final String GET_MAIN_INFO_BY_LOGIN = BASE_REQUEST + "user/login";  // 登录接口

	public static final String GET_MAIN_INFO_BY_GETUSERINFO_NAME = BASE_REQUEST + "user/get_by_name";  // 根据用户名获取信息接口

	public static final String GET_MAIN_INFO_BY_GETUSERINFO = BASE_REQUEST + "user/get";  //获取登录信息

	public static final String GET_MAIN_INFO_BY_UPDATAPWD = BASE_REQUEST + "user/update_pwd";  //修改密码

	public static final String GET_MAIN_INFO_BY_FEEDBACK = BASE_REQUEST + "feedback/add";   //意见反馈

	public static final String GET_MAIN_INFO_BY_UPDATA_NAME = BASE_REQUEST + "family/change_name";   //修改名称

	public static final String GET_MAIN_INFO_BY_DEVICES_LIST = BASE_REQUEST + "device/list";  //列表

	public static final String GET_MAIN_INFO_BY_DEVICES_DELETE = BASE_REQUEST + "family/unbind";  //删除

	public static final String GET_MAIN_INFO_BY_UPLOADAPK = BASE_REQUEST + "public/check_version"; //检测升级

	public static final String GET_MAIN_INFO_BY_RESET_PWD = BASE_REQUEST + "user/reset_pwd";   //重置密码

	public static final String GET_MAIN_INFO_BY_RESET_EMAIL = BASE_REQUEST + "user/email_code_verify";   //邮箱验证重置密码

	public static final String GET_MAIN_INFO_BY_GET_DEVICES_STATUS = BASE_REQUEST + "family/exist";  //判断设备在不在家庭里面

	public static final String Delete_Member_FromFamily = BASE_REQUEST + "family/member_delete";  //删除家庭成员

	public static final String Get_Members_FromFamily = BASE_REQUEST + "family/get_group_list";  //获取家庭成员列表

	public static final String Invite_Member_ToFamily = BASE_REQUEST + "family/invite_join";  //邀请成员

	public static final int TIMEOUT = 20000;
	public static final String DEFAULT_ENCODE = "UTF-8";

	// 状态码 字段
	public static final String RESULT_STATUS = "_status"; 
	/**
	 * RESULT_STATUS and these three hold the same strings as Commons.F_STATUS, F_DATA,
	 * F_STATUS_MESSAGE and F_STATUS_CODE.
	 */
	public static final String RESULT_DATA = "data";
	public static final String RESULT_MESSAGE = "_message";
	public static final String RESULT_CODE = "_code";
	public static final String SENDDATA = "send_data";
	/**
	 * DEBUG_IS_DISPLAY agrees with Commons, but LOG_IS_DISPLAY is false here and true in Commons.
	 */
	public static final boolean DEBUG_IS_DISPLAY = true;
	public static final boolean LOG_IS_DISPLAY = false;
	/**
	 * There are two different size limits with similar names: MAX_IMAGE_SIZE is 1,000,000, while
	 * IMAGE_MAX_SIZE below is 2 * 1024 * 1024 = 2,097,152.
	 */
	public static final long MAX_IMAGE_SIZE = 1000000;
	/**
	 * MIN_CURPAGE and MAX_DATA are not final, so any code may reassign them and every later reader
	 * sees the new value.
	 */
	public static int MIN_CURPAGE = 1;
	public static int MAX_DATA = 10;  // 页面数据条数

	/**
	 * The path ends with a separator so a file name can be appended directly. For example, with a
	 * storage root of /sdcard and / as separator, it becomes /sdcard/IPCam/.
	 */
	public static String IMAGE_PATH = FileUtils.getSDPath(BaseApplication.getAppContext()) + File.separator + "IPCam" +File.separator;  //本地图片存放

	public static String IMAGE_PATH2 = FileUtils.getSDPath(BaseApplication.getAppContext()) + File.separator + "IPCam_view" +File.separator;  //缓存图片

	public static String FACE_IMAGE_PATH = FileUtils.getSDPath(BaseApplication.getAppContext()) + File.separator + "IPCam_Face" +File.separator;  //Face 头像图片存放
	public static final long IMAGE_MAX_SIZE = 1024 * 1024 * 2;  // 图片大小限制2M
	public static final int REQUEST_CONTACT = 2015;

	public static int IMAGE_DAILY_MAX_WIDTH = 960;
	public static int IMAGE_DAILY_MAX_HEIGHT = 1080;

	/**
	 * 10*60*60*1000 evaluates to 36,000,000, well within int range.
	 */
	public static int MAX_VIDEO_TIME = 10*60*60*1000;
	/**
	 * A third independent copy, besides those in Common_User and Common_User_Email.
	 */
	public static int COUTRY_CODE = 86;

	/**
	 * The hex command numbers mostly come in pairs that differ by one, such as 0xaaaa and 0xaaab,
	 * 0x03a0 and 0x03a1, or 0x3016 and 0x3017. IOTYPE_IPCAM_RESET_REQ has no matching response
	 * constant.
	 */
	public static final int IOTYPE_IPCAM_SEND_DATA = 0xaaaa;  //开门采集数据接口
	public static final int IOTYPE_IPCAM_ACCEPT_DATA = 0xaaab; //关门采集数据接口


	public static final int IOTYPE_IPCAM_SEND_360_DATA = 0xaab1;  //开门采集360数据接口

	public static final int IOTYPE_IPCAM_ACCEPT_360_DATA = 0xaab2; //关门采集360数据接口

	public static final int IOTYPE_USER_IPCAM_START_RING = 0x3015;
	public static final int IOTYPE_USER_GET_TIMEZONE_REQ = 0x03a0;
	public static final int IOTYPE_USER_GET_TIMEZONE_RESP = 0x03a1;
	public static final int IOTYPE_USER_SET_TIMEZONE_REQ = 0x03b0;
	public static final int IOTYPE_USER_SET_TIMEZONE_RESP =0x03b1;
    public static final int IOTYPE_USER_SET_STORAGE_RESOLUTION_REQ = 0x3030;
    public static final int IOTYPE_USER_SET_STORAGE_RESOLUTION_RESP = 0x3031;

	public static final int IOTYPE_IPCAM_EVENT_REQ = 0x3001;

	public static final int IOTYPE_IPCAM_EVENT_RESP = 0x3002;

	public static final int IOTYPE_IPCAM_RESET_REQ = 0x3003;

	public static final int IOTYPE_HEADPHONE_GET_REQ = 0xaaac; //获取蓝牙耳机状态

	public static final int IOTYPE_HEADPHONE_GET_RESP = 0xaaad;


	public static final int IOTYPE_USER_READ_SOUND = 0x3007; //设备读取光电狗声音文件

	public static final int IOTYPE_USER_WRITE_SOUND = 0x3006; //设备写入光电狗声音文件


	public static final int IOTYPE_LIGHT_STATE_REQ = 0x3016;   //获取唤醒灯状态，用于有离线，开启抓拍的光电和红外

	public static final int IOTYPE_LIGHT_STATE_RESP = 0x3017; //唤醒灯状态应答


	/**
	 * ErrorCode1 to ErrorCode7 run from 1 to 7, one per failure named in their comments.
	 */
	public static final int ErrorCode1 = 0x01;   //开启直播前未收到关闭回调

	public static final int ErrorCode2 = 0x02;   //耳机事件监听过程异常

	public static final int ErrorCode3 = 0x03;   //声音采集过程异常

	public static final int ErrorCode4 = 0x04;   //声音编码过程异常

	public static final int ErrorCode5 = 0x05;   //声音帧过程异常

	public static final int ErrorCode6 = 0x06;   //设备开启声音失败

	public static final int ErrorCode7 = 0x07;   //没有配对码


	public static final int EXITTIMESPAN = 3000;

}
