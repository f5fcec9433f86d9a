package com.sz.panamera.yc.acty;

/**
 * The live view as CamList opens it while getFistLive(uid) holds, with the live view's extras.
 * The live view shows the first-use guide itself, so this is the same screen under that name.
 */
public class Activity_Fist_Live extends LiveViewActivity {
}
