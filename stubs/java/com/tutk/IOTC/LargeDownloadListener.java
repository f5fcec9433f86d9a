// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV): LargeDownloadManager's listener.
package com.tutk.IOTC;

public interface LargeDownloadListener {
    void getDownload(byte[] buf, int size, boolean isStart, boolean isEnd);

    void getFinish(String reqPath);
}
