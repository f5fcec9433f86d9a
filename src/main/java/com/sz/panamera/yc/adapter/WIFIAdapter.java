/*
 * Lists scan results in the platform's one-line row layout.
 */
package com.sz.panamera.yc.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;

import java.util.List;

/**
 * One row per scanned network, showing its SSID.
 */
public class WIFIAdapter extends CommAdapter<ScanResult> {

    public WIFIAdapter(Context context, List<ScanResult> list) {
        super(context, list, android.R.layout.simple_list_item_1);
    }

    @Override
    public void convert(CommViewHolder helper, int position, ScanResult item) {
        // android.R.id.text1 is the text view inside simple_list_item_1, so each row shows only
        // the SSID.
        helper.setText(android.R.id.text1, item.SSID);
    }
}
