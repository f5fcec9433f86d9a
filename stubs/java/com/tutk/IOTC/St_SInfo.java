// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV): the session info the app hands to IOTC_Session_Check; it reads none of it.
package com.tutk.IOTC;

public class St_SInfo {
}
