// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV, native, on no registry): the AV module.
// No device, so no AV client channel opens and no frame data comes.
package com.tutk.IOTC;

public class AVAPIs {
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_TIMEOUT = -20011;
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
    public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;

    public static int avGetAVApiVer() {
        return 0x01090400; // 1.9.4.0
    }

    public static int avClientStart2(int sid, String acc, String pwd, int timeoutSec, int[] servType, int channel, int[] resend) {
        return AV_ER_TIMEOUT;
    }

    public static void avClientStop(int avIndex) {}

    public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] outBufSize, int[] outFrameSize, byte[] frameInfo, int frameInfoSize, int[] outFrameInfoSize, int[] frameIdx) {
        return AV_ER_DATA_NOREADY;
    }
}
