// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV): the hardware-decoder Monitor. No frames
// are decoded, so the video size stays 0 x 0.
package com.tutk.IOTC;

import android.content.Context;
import android.util.AttributeSet;

public class MediaCodecMonitor extends Monitor {
    public MediaCodecMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }
}
