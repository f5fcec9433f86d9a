// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV): the camera callbacks.
// Both receiveFrameInfo forms have default bodies, as the app's implementors use either.
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {
    void receiveFrameData(Camera camera, int avChannel, Bitmap bmp);

    void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int frameType, byte[] frameInfo, boolean isIframe, int codecId);

    default void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {}

    default void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int width, int height, int endFlag, int onlineNum) {}

    void receiveSessionInfo(Camera camera, int resultCode);

    void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

    void receiveIOCtrlData(Camera camera, int avChannel, int ioType, byte[] data);
}
