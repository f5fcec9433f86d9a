/*
 * Holds the app's base network URL as a constant, ending in a slash.
 */
package com.sz.panamera.yc.globle;

public class Common_URL {
	/** 应用网络绝对路径 */
	public static final String BASE_URL = "https://api1.example/v1/";

    public Common_URL() {

    }
}
