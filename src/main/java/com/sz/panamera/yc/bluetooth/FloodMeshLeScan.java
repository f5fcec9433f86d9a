/*
 * Runs a legacy BLE scan and keeps only devices whose advertisement has a manufacturer-specific
 * section with the FloodMesh vendor and device ids, followed by a type byte: 0 for mesh scans, 1
 * for proxy scans. Each match goes to addDevice, which records the device and broadcasts
 * ACTION_MESH_DEVICE_FOUND or ACTION_PROXY_DEVICE_FOUND at most once per 2000 ms per device. init
 * must run before startScan. mScanType decides both whether results are kept and which action is
 * sent.
 */
package com.sz.panamera.yc.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class FloodMeshLeScan implements BluetoothAdapter.LeScanCallback {
    public static final byte SCAN_TYPE_NONE = 0;
    public static final byte SCAN_TYPE_MESH_DEVICE = 1;
    public static final byte SCAN_TYPE_PROXY_DEVICE = 2;

    private static final String TAG = "FloodMeshLeScan";

    private Activity mActivity = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    private byte mScanType = SCAN_TYPE_NONE;
    /**
     * Devices seen in the current scan, guarded by their own lock and cleared on each startScan.
     */
    private final ArrayList<DeviceRecord> mDevices = new ArrayList<>();

    class DeviceRecord {
        public BluetoothDevice device;
        public String name;
        public int rssi;
        public long lastScanned;

        public DeviceRecord(BluetoothDevice d, String n, int r) {
            device = d;
            name = n;
            rssi = r;
            lastScanned = System.currentTimeMillis();
        }
    }

    public void init(Activity activity, BluetoothAdapter bluetoothAdapter) {
        mActivity = activity;
        mBluetoothAdapter = bluetoothAdapter;
        mScanType = SCAN_TYPE_NONE;

        mDevices.clear();
    }

    public void startScan(byte scanType) {
        if (mBluetoothAdapter != null) {
            // Any other value sets SCAN_TYPE_NONE without starting a scan, and onLeScan drops
            // results while the type is NONE.
            if (scanType == SCAN_TYPE_MESH_DEVICE || scanType == SCAN_TYPE_PROXY_DEVICE) {
                mScanType = scanType;

                synchronized (mDevices) {
                    mDevices.clear();
                }

                mBluetoothAdapter.startLeScan(this);
            } else {
                mScanType = SCAN_TYPE_NONE;
            }

        }
    }

    public void stopScan() {
        if (mBluetoothAdapter != null) {
            if (mScanType != SCAN_TYPE_NONE) {
                mBluetoothAdapter.stopLeScan(this);
            }
            mScanType = SCAN_TYPE_NONE;
        }
    }

    // BluetoothAdapter.LeScanCallback methods
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (FloodMesh.Verbose) {
            Log.v(TAG, "onLeScan: scanRec(" + scanRecord.length + "): " + FloodMesh.toHexString(scanRecord));
        }
        if (mScanType == SCAN_TYPE_NONE) {
            return;
        }

        // check advertising data
        String name = null;
        int i = 0;
        // Walks AD structures, each a length byte followed by that many bytes, the first of which
        // is the type. A match needs type 0xFF, a length of at least 6, the vendor and device ids
        // in bytes i+2..i+5, and byte i+6 inside the record. For example, 07 FF v0 v1 d0 d1 01 at
        // i=0 matches a proxy scan. Otherwise i advances by 1+length, so a length of 2 at i=0
        // moves to i=3.
        while (i < scanRecord.length - 1) {
            int sectionLen = scanRecord[i] & 0xFF;
            if (sectionLen >= 6 && i + 6 < scanRecord.length && scanRecord[i+1] == (byte)0xFF && scanRecord[i+2] == FloodMesh.ADV_VENDOR_ID_BCM[0] && scanRecord[i+3] == FloodMesh.ADV_VENDOR_ID_BCM[1] && scanRecord[i+4] == FloodMesh.ADV_DEVICE_ID_FLOOD_MESH[0] && scanRecord[i+5] == FloodMesh.ADV_DEVICE_ID_FLOOD_MESH[1]) {
                if (mScanType == SCAN_TYPE_MESH_DEVICE) {
                    if (scanRecord[i+6] == (byte)0) {
                        // name is always null here, so broadcasts carry a null EXTRA_DEVICE_NAME.
                        name = null;
                        addDevice(device, name, rssi);
                        return;
                    }
                } else if (mScanType == SCAN_TYPE_PROXY_DEVICE) {
                    if (scanRecord[i+6] == (byte)0x01) {
                        name = null;
                        addDevice(device, name, rssi);
                        return;
                    }
                }
            }

            i += (1 + sectionLen);
        }
    }

    private void addDevice(BluetoothDevice device, String name, int rssi) {
        synchronized (mDevices) {
            for (DeviceRecord r : mDevices) {
                // A known device is refreshed and rebroadcast only when more than 2000 ms have
                // passed since its last broadcast. If it was seen at t=0, a hit at 1500 is dropped
                // without touching lastScanned, and one at 2500 is sent.
                if (r.device.equals(device)) {
                    long curTime = System.currentTimeMillis();
                    if (curTime - r.lastScanned > 2000) {
                        r.name = name;
                        r.rssi = rssi;
                        r.lastScanned = curTime;
                        updateDevice(device, name, rssi);
                    }
                    return;
                }
            }

            mDevices.add(new DeviceRecord(device, name, rssi));
            updateDevice(device, name, rssi);
        }
    }

    private void updateDevice(BluetoothDevice device, String name, int rssi) {
        Intent i = null;

        // The action follows the current scan type, so nothing is sent if the scan was stopped in
        // the meantime.
        if (mScanType == SCAN_TYPE_MESH_DEVICE) {
            i = new Intent(FloodMeshIntent.ACTION_MESH_DEVICE_FOUND);
        } else if (mScanType == SCAN_TYPE_PROXY_DEVICE) {
            i = new Intent(FloodMeshIntent.ACTION_PROXY_DEVICE_FOUND);
        }

        if (i != null) {
            i.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            i.putExtra(FloodMeshIntent.EXTRA_DEVICE_NAME, name);
            i.putExtra(FloodMeshIntent.EXTRA_DEVICE_RSSI, rssi);
            mActivity.sendBroadcast(i);
        }
    }
}
