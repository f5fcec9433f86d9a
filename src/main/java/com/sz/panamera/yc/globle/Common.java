/*
 * Shared constants (preference file name, grade labels, request codes and a guide key) plus a
 * helper that joins a string map into a query fragment.
 */
package com.sz.panamera.yc.globle;

import android.util.Log;

import java.util.Map;

public class Common {

	private static final String TAG = "Common";

	private static final String api_secret = "API_SECRET_PLACEHOLDER";
	public static final String SHAREDPREFERENCES_NAME = "kidswatcher_pref";
	/**
	 * Holds 11 entries: index 0 is "Pre-School", and indexes 1 to 10 match grades 1 to 10.
	 */
	public static final CharSequence grade_choice[] = new CharSequence[] { "Pre-School",
			"1 st Grade", "2 nd Grade", "3 th Grade", "4 th Grade", "5 th Grade", "6 th Grade",
			"7 th Grade", "8 th Grade", "9 th Grade", "10 th Grade" };

	public static final int REQUEST_CODE_REGISTER = 10;
	public static final int REQUEST_CODE_REGISTER_LOGIN = 11;
	public static final int REQUEST_CODE_REGISTER_LOGIN_FORGETPW = 12;
	public static final int REQUEST_CODE_REGISTER_NEWACCOUNT = 13;
	public static final String KEY_GUIDE_ACTIVITY = "guide_activity";

	/**
	 * Every pair gets a leading '&'. For example, {a=1, b=2} gives "&a=1&b=2" in keySet order, and
	 * an empty map gives "". Values are not encoded.
	 */
	public static String GetUrlPara(Map<String, String> inputParams) {
		// 拼接字符串
		String str_para = "";
		if (inputParams.isEmpty()) {
			str_para += "";
		} else {
			for (String key : inputParams.keySet()) {
				String value = inputParams.get(key);
				str_para += "&" + key + "=" + value;
			}
			Log.d(TAG, "GetUrlPara=" + str_para);
		}
		return str_para;
	}
}
