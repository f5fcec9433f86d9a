// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV): SingleDownloadManager's listener.
package com.tutk.IOTC;

public interface SingelDownloadListener {
    void getDownload(byte[] buf, int size);
}
