// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV): session info filled by IOTC_Session_Check.
package com.tutk.IOTC;

public class St_SInfo {
    public byte Mode; // 0 P2P, 1 relay, 2 LAN
    public String UID;
}
