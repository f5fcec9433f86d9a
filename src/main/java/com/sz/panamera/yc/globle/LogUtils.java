/*
 * Thin wrappers over android.util.Log for the error, info, debug, verbose and warn levels. Each
 * call writes either under the fixed tag Misafecam or under a tag the caller supplies. Every call
 * is gated by the DEBUG constant, so setting it to false turns every method into a no-op.
 */
package com.sz.panamera.yc.globle;

import android.util.Log;

public class LogUtils {
	
    private static final String TAG = "Misafecam";
	
    private static final boolean DEBUG = true;
    
	public static void e(Object msg){
		if(DEBUG) {
	        // The "${msg}:" prefix is plain Java text with no substitution, so e("x") logs
	        // ${msg}:x, and a null msg logs ${msg}:null through string concatenation.
	        Log.e(TAG, "${msg}:" + msg);
		}
	}
	
	public static void e(Object tag,Object msg){
		if(DEBUG) {
			// String.valueOf lets any object serve as the tag, and a null tag becomes the text
			// "null" instead of throwing.
			Log.e(String.valueOf(tag), "${msg}:" + msg);
		}
	}
	
	public static void e(Object tag, Object msg,Throwable ex){
		if(DEBUG) {
			Log.e(String.valueOf(tag), "${msg}:" + msg, ex);
		}
	}

	public static void i(Object msg){
		if(DEBUG) {
			Log.i(TAG, "${msg}:" + msg);
		}
	}
	
	public static void i(Object tag,Object msg){
		if(DEBUG) {
			Log.i(String.valueOf(tag), "${msg}:" + msg);
		}
	}
	
	public static void i(Object tag, Object msg,Throwable ex){
		if(DEBUG) {
			Log.i(String.valueOf(tag), "${msg}:" + msg, ex);
		}
	}
	
	public static void d(Object tag,Object msg){
		if(DEBUG) {
			Log.d(String.valueOf(tag), "${msg}:" + msg);
		}
	}
	
	public static void d(Object msg){
	    if(DEBUG){
            Log.d(TAG, "${msg}:" + msg);
        }
	}
	
	public static void v(Object msg){
	    if(DEBUG) {
            Log.v(TAG, "${msg}:" + msg);
        }
	}
	
	public static void v(Object tag, Object msg){
	    if(DEBUG) {
			Log.v(String.valueOf(tag), "${msg}]:" + msg);
		}
	}

    public static void w(Throwable t) {
        if(DEBUG) {
            // Only t's toString is logged here, with no stack trace; the three-argument form
            // passes t so that Log prints the trace.
            Log.w(TAG, "${msg}:" + t);
        }
    }
    
    public static void w(Object tag,Throwable t) {
        if(DEBUG) {
            Log.w(String.valueOf(tag), "${msg}:" + t);
        }
    }
    
    public static void w(Object tag,Object msg, Throwable t) {
        if(DEBUG) {
            Log.w(String.valueOf(tag), "${msg}:" + msg, t);
        }
    }
}
