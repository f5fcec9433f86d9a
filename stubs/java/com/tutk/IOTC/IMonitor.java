// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV): a view that shows a camera channel.
package com.tutk.IOTC;

import android.view.MotionEvent;
import android.view.View;

public interface IMonitor {
    void attachCamera(Camera camera, int avChannel);

    void deattachCamera();

    void cleanFrameQueue();

    void enableDither(boolean dither);

    void resetCodec();

    void setMaxZoom(float maxZoom);

    void SetOnMonitorClickListener(MonitorClickListener listener);

    void HorizontalScrollTouch(View view, MotionEvent event);
}
