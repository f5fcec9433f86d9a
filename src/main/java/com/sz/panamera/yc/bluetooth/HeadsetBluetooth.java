/*
 * Stores the Context given to its constructor and does nothing else with it.
 */
package com.sz.panamera.yc.bluetooth;

import android.content.Context;

public class HeadsetBluetooth {
    Context mContext;
    public HeadsetBluetooth(Context context) {
        mContext = context;

    }
}
