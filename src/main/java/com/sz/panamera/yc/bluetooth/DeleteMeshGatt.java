/*
 * Holds one Bluetooth LE GATT link to a device, finds the service and command characteristic named
 * by FloodMesh, writes byte commands to it without response, and reports progress to a Handler as
 * Message codes. init must run first, since connect uses its Activity and every callback posts to
 * its Handler without a null check. The expected order is connect, then waiting for
 * ACTION_DE_GATT_CONNECTED, then send; each completed write posts ACTION_DE_GATT_SEND_STATUS.
 * mGatt, mGattService and mGattChar are shared between the public methods and the callbacks:
 * discovery fills them and a disconnect of the current link clears them.
 */
package com.sz.panamera.yc.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.BluetoothUtils;

@SuppressLint("NewApi")
public class DeleteMeshGatt {
    private static String TAG = "FloodMeshGatt";

    private Activity mActivity = null;
    private BluetoothGatt mGatt = null;
    private BluetoothGattService mGattService = null;
    private BluetoothGattCharacteristic mGattChar = null;
    /**
     * These are Message.what values posted to deHandler; only ACTION_DE_GATT_SEND_STATUS carries
     * data, the GATT status in arg1.
     */
    public static final int ACTION_DE_GATT_CONNECTED = 101;
    public static final int ACTION_DE_GATT_DISCONNECTED = 102;
    public static final int ACTION_DE_GATT_SEND_STATUS = 103;
    public static final int ACTION_DE_GATT_DISCONNECTED_133 = 104;
    Handler deHandler;

    public void init(Activity activity, Handler deHandler) {
        this.mActivity = activity;
        this.deHandler = deHandler;
    }

    /**
     * Any existing link gets disconnect() and close() before mGatt is replaced. autoConnect is false, so this
     * is one direct attempt. true only means the attempt started; ACTION_DE_GATT_CONNECTED follows
     * after discovery.
     */
    public boolean connect(BluetoothDevice device) {
        if (mGatt != null) {
            Log.e(TAG, "connect: GATT is busy...");
            mGatt.disconnect();
            mGatt.close();
        }

        // The same callback object serves every link, old and new, which is why the disconnect
        // branch compares gatt with mGatt before clearing state.
        mGatt = device.connectGatt(mActivity, false, mGattCallbacks);
        if (mGatt == null) {
            Log.e(TAG, "connect: Failed to connect device " + device);
            return false;
        }
        return true;
    }

    /**
     * This only asks for disconnection; close, clearing of the fields and the
     * ACTION_DE_GATT_DISCONNECTED message follow later in onConnectionStateChange.
     */
    public void disconnect() {
        if (mGatt != null) {
            mGatt.disconnect();
        }
    }

    /**
     * send returns false until discovery has set all three fields. A true result means the write
     * was handed to the stack, and its outcome arrives later in onCharacteristicWrite.
     */
    public boolean send(byte[] data) {
        if ((mGatt == null) || (mGattService == null) || (mGattChar == null)) {
            Log.e(TAG, "send: mGatt = " + mGatt + ", mGattService = " + mGattService + ", mGattChar = " + mGattChar);
            return false;
        }
        LogUtils.e("******发送命令");
        mGattChar.setValue(data);
        mGattChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        if (!mGatt.writeCharacteristic(mGattChar)) {
            Log.e(TAG, "send: writeCharacteristic() failed");
            return false;
        }
        return true;
    }

    private BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.i(TAG, "onConnectionStateChange: status = " + status + ", newState = " + newState);

            // In effect this tests status == 133. The checks below still run, so with status 133
            // and newState 0 the handler gets ACTION_DE_GATT_DISCONNECTED_133 and then, if this is
            // the current link, ACTION_DE_GATT_DISCONNECTED as well.
            if ((status != 0) && (status == 133)) {
                LogUtils.e("onConnectionStateChange*****: " + status);
                deHandler.sendEmptyMessage(ACTION_DE_GATT_DISCONNECTED_133);
            }
            // An error status while not disconnected only requests a disconnect; cleanup waits for
            // the later STATE_DISCONNECTED callback.
            if ((status != 0) && (newState != 0)) {
                gatt.disconnect();
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogUtils.e("onConnectionStateChange: newState == BluetoothProfile.STATE_CONNECTED(2): " + newState);
                // If discoverServices returns true, onServicesDiscovered follows; if it returns
                // false, the link is dropped instead.
                if (!gatt.discoverServices()) {
                    LogUtils.e("onConnectionStateChange: gatt.disconnect() ");
                    gatt.disconnect();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // After close() of the current link the fields are cleared, so send() refuses until
                // a new connect and discovery complete. A replaced link is only closed.
                gatt.close();
                if (gatt == mGatt) {
                    mGatt = null;
                    mGattService = null;
                    mGattChar = null;
                    deHandler.sendEmptyMessage(ACTION_DE_GATT_DISCONNECTED);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG, "onServicesDiscovered: status = " + status);

            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            } else {

                // ACTION_DE_GATT_CONNECTED is posted only when both the service and its command
                // characteristic are found; if either is missing, the link is disconnected.
                mGattService = gatt.getService(FloodMesh.UUID_SERVICE);
                if (mGattService == null) {
                    Log.e(TAG, "onServicesDiscovered: Flood Mesh Service (" + FloodMesh.UUID_SERVICE + ") not found");
                    gatt.disconnect();
                    mGattChar = null;
                } else {
                    mGattChar = mGattService.getCharacteristic(FloodMesh.UUID_CMD);
                    // If the service is found but the characteristic is not, mGattService stays
                    // set while mGattChar is null, and that still keeps send refusing.
                    if (mGattChar == null) {
                        Log.e(TAG, "onServicesDiscovered: Flood Mesh Characteristic (" + FloodMesh.UUID_CMD
                                + ") not found");
                        gatt.disconnect();
                    } else {
                        LogUtils.e("删除设备的连接蓝牙成功*****: " + status);
                        deHandler.sendEmptyMessage(ACTION_DE_GATT_CONNECTED);
                    }
                }
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications arrive here and are handled only by the base class.
            super.onCharacteristicChanged(gatt, characteristic);

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {

                LogUtils.e("---读取BLE发过来的数据: gatt.getDevice().getName()= " + gatt.getDevice().getName());
                LogUtils.e("---读取BLE发过来的数据: getUuid= " + characteristic.getUuid());
                LogUtils.e("---读取BLE发过来的数据: Value = "
                        + BluetoothUtils.byteArray2HexStr(characteristic.getValue()));
                // This compares characters 4..7 of the UUID string, the 16-bit short-form part;
                // for 0000abcd-0000-1000-8000-00805f9b34fb the substring is abcd.
                if (characteristic.getUuid().toString().substring(4, 8).equals("2a24")) {
                    byte[] readValue = characteristic.getValue();
                    LogUtils.e("---读取BLE发过来的数据: opp= " + byteArray2HexStr(readValue));
                    // The length check ensures byteArray2HexStr returns a non-null string here,
                    // which asciiToString needs.
                    if (readValue != null && readValue.length > 0) {
                        LogUtils.e("---读取BLE发过来的数据: opp= " + asciiToString(byteArray2HexStr(readValue)));
                    }
                }
            }

            super.onCharacteristicRead(gatt, characteristic, status);
        }

        // 将逗号分隔的16进制值转换成字符串，跳过值为0的字节
        public String asciiToString(String value) {
            // Each comma-separated token is parsed as hex and appended as a char unless it is
            // zero. String.split drops the trailing empty token, so 41,00,42, yields AB. A non-hex
            // or empty token throws NumberFormatException.
            StringBuffer sbu = new StringBuffer();
            String[] chars = value.split(",");
            for (int i = 0; i < chars.length; i++) {
                if (Integer.parseInt(chars[i], 16) != 0) {
                    sbu.append((char) Integer.parseInt(chars[i], 16));
                }
            }
            return sbu.toString();
        }

        // byte转为16进制
        public String byteArray2HexStr(byte[] bs) {
            // Null or empty input returns null. Each byte is masked to 0..255 and padded to two
            // lowercase hex digits, each followed by a comma, so {0x0A, (byte) 0xFF} gives 0a,ff,.
            String s = null;
            StringBuilder stringBuilder = new StringBuilder("");
            if (bs == null || bs.length <= 0) {
                return null;
            }
            for (int i = 0; i < bs.length; i++) {
                int v = bs[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
                stringBuilder.append(",");
            }
            s = stringBuilder.toString();
            return s;
        }

        // The write result is forwarded to the handler even for no-response writes;
        // BluetoothGatt.GATT_SUCCESS is 0.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "onCharacteristicWrite: status = " + status);
            Message message = new Message();
            message.what = ACTION_DE_GATT_SEND_STATUS;
            message.arg1 = status;
            deHandler.sendMessage(message);
        }
    };
}
