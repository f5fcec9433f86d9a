// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV): snapshot callback.
package com.tutk.IOTC;

public interface CameraListener {
    void OnSnapshotComplete();
}
