// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV, native, on no registry): its logger.
package com.tutk.Logger;

import android.util.Log;

public class Glog {
    public static void I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
