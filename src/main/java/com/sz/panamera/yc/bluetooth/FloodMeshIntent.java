/*
 * Holds the action and extra strings that FloodMeshGattEr and FloodMeshLeScan put on their
 * broadcasts, plus two helpers that broadcast a device under BluetoothDevice.EXTRA_DEVICE.
 * Receivers must match these exact strings, so changing a value stops any receiver that filters on
 * the old one.
 */
package com.sz.panamera.yc.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

public class FloodMeshIntent {
    public static final String ACTION_GATT_CONNECTED = "mobi.qiwo.smarthome.action.GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "mobi.qiwo.smarthome.action.GATT_DISCONNECTED";
    /**
     * Although its text says extra, it is used as an action: FloodMeshGattEr broadcasts it for any
     * failed connection status.
     */
    public static final String ACTION_GATT_DISCONNECTED_133 = "mobi.qiwo.smarthome.extra.STATUS_133";
    public static final String ACTION_GATT_DISCONNECTED_NO_SERVER = "mobi.qiwo.smarthome.extra.STATUS_noserver";
    public static final String ACTION_GATT_SEND_STATUS = "mobi.qiwo.smarthome.action.GATT_SEND_STATUS";
    /**
     * Used both as the action and as the extra key that carries hex text from notifications and
     * reads.
     */
    public static final String ACTION_GATT_CONTENT = "mobi.qiwo.smarthome.extra.content";
    public static final String ACTION_START_MESH_DEVICE_SCANNING = "mobi.qiwo.smarthome.action.START_MESH_DEVICE_SCANNING";
    public static final String ACTION_STOP_MESH_DEVICE_SCANNING = "mobi.qiwo.smarthome.action.STOP_MESH_DEVICE_SCANNING";
    public static final String ACTION_PROXY_DEVICE_FOUND = "mobi.qiwo.smarthome.action.PROXY_DEVICE_FOUND";
    public static final String ACTION_MESH_DEVICE_FOUND = "mobi.qiwo.smarthome.action.MESH_DEVICE_FOUND";
    public static final String ACTION_ADD_MESH_DEVICE = "mobi.qiwo.smarthome.action.ADD_MESH_DEVICE";
    public static final String ACTION_MESH_DEVICE_ADDED = "mobi.qiwo.smarthome.action.MESH_DEVICE_ADDED";
    public static final String ACTION_PUSH_STATUS = "mobi.qiwo.smarthome.action.push_STATUS";

    public static final String EXTRA_DEVICE_NAME = "mobi.qiwo.smarthome.extra.DEVICE_NAME";
    public static final String EXTRA_DEVICE_RSSI = "mobi.qiwo.smarthome.extra.DEVICE_RSSI";
    public static final String EXTRA_STATUS = "mobi.qiwo.smarthome.extra.STATUS";

    /**
     * Broadcasts ACTION_ADD_MESH_DEVICE through the given Context with the device attached;
     * sendMeshDeviceAddedIntent below follows the same pattern for ACTION_MESH_DEVICE_ADDED.
     */
    public static void sendAddMeshDeviceIntent(Context c, BluetoothDevice d) {
        Intent i = new Intent(ACTION_ADD_MESH_DEVICE);
        i.putExtra(BluetoothDevice.EXTRA_DEVICE, d);
        c.sendBroadcast(i);
    }

    public static void sendMeshDeviceAddedIntent(Context c, BluetoothDevice d) {
        Intent i = new Intent(ACTION_MESH_DEVICE_ADDED);
        i.putExtra(BluetoothDevice.EXTRA_DEVICE, d);
        c.sendBroadcast(i);
    }
}
