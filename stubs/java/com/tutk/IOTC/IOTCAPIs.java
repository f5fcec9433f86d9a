// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV, native, on no registry): the IOTC module.
package com.tutk.IOTC;

public class IOTCAPIs {
    public static final int IOTC_ER_INVALID_SID = -14;

    public static void IOTC_Get_Version(int[] version) {
        version[0] = 0x01100200; // 1.16.2.0
    }

    /** 0 for a connected camera's session id, else IOTC_ER_INVALID_SID. */
    public static int IOTC_Session_Check(int sid, St_SInfo info) {
        return Camera.bySid(sid) == null ? IOTC_ER_INVALID_SID : 0;
    }
}
