// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV): a tap on a Monitor.
package com.tutk.IOTC;

public interface MonitorClickListener {
    void OnClick();
}
