// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV): hardware-decoder monitor events.
package com.tutk.IOTC;

public interface MediaCodecListener {
    void Unavailable();

    void monitorIsReady();

    void zoomSurface(float scale);
}
