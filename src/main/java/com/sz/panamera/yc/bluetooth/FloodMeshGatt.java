/*
 * Manages a single BLE GATT link to a mesh device and reports its progress to an Activity through
 * broadcast intents. init must supply the Activity first, because connectGatt and every broadcast
 * use it. connect opens the link, and the callback then chains connected state, service discovery,
 * and lookup of the mesh service and its command characteristic before the connected broadcast is
 * sent. send writes packet bytes to that characteristic without waiting for a response, and each
 * completed write is broadcast with its status. mGatt, mGattService and mGattChar are shared
 * between these methods and the callbacks, and they are cleared together when the current link
 * disconnects.
 */
package com.sz.panamera.yc.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.BluetoothUtils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FloodMeshGatt {
    private  static String   TAG = "FloodMeshGatt";

    /**
     * Context passed to connectGatt and the sender of every broadcast; it stays null until init is
     * called.
     */
    private  Activity                   mActivity            = null;
    private  BluetoothGatt              mGatt                = null;
    /**
     * Set by onServicesDiscovered; send refuses to write until the service, the characteristic and
     * mGatt are all non-null.
     */
    private  BluetoothGattService       mGattService         = null;
    private  BluetoothGattCharacteristic mGattChar           = null;

    public FloodMeshGatt() {}

    public void init(Activity a) {
        mActivity = a;
    }

    /**
     * true only means connectGatt returned a handle. The link is usable once the GATT_CONNECTED
     * broadcast arrives after service discovery. A previous connection is disconnected and closed
     * before its reference is replaced.
     */
    public boolean connect(BluetoothDevice device) {
        boolean    result = false;

        // An earlier handle is disconnected and closed before being replaced, so only one link is
        // held at a time.
        if (mGatt != null) {
            Log.e(TAG, "connect: GATT is busy...");
            mGatt.disconnect();
            mGatt.close();
        }
        // autoConnect is false, so this asks for a direct connection now; the result arrives later
        // in onConnectionStateChange.
        mGatt = device.connectGatt(mActivity, false, mGattCallbacks);
        if (mGatt != null) {
            result = true;
        } else {
            Log.e(TAG, "connect: Failed to connect device " + device);
        }
        return result;
    }

    /**
     * Only requests the disconnect; closing the handle and clearing the fields happen later in the
     * callback when the disconnected state arrives.
     */
    public void disconnect() {
        if (mGatt != null) {
            mGatt.disconnect();
        }
    }

    /**
     * Returns true only if the write was queued; WRITE_TYPE_NO_RESPONSE means the device sends no
     * reply, and the local completion is reported through onCharacteristicWrite.
     */
    public boolean send(byte[] data) {
        boolean    result = false;

        if ((mGatt != null) && (mGattService != null) && (mGattChar != null)) {
        	LogUtils.e("******发送命令");
            mGattChar.setValue(data);
            mGattChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            if (mGatt.writeCharacteristic(mGattChar) != true) {
                Log.e(TAG, "send: writeCharacteristic() failed");
            } else {
                result = true;
            }
        } else {
            Log.e(TAG, "send: mGatt = " + mGatt + ", mGattService = " + mGattService + ", mGattChar = " + mGattChar);
        }
        return result;
    }


    // BLE GATT
    private BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.i(TAG, "onConnectionStateChange: status = " + status + ", newState = " + newState);
            // Status code 133 gets its own broadcast in addition to the handling below.
            if (status != BluetoothGatt.GATT_SUCCESS && status == 133) {
                mActivity.sendBroadcast(new Intent("mobi.qiwo.smarthome.extra.STATUS_133"));
            }

            // On an error while not yet disconnected, the link is dropped, and the later
            // disconnected callback closes it and clears the fields.
            if (status != BluetoothGatt.GATT_SUCCESS && newState != BluetoothProfile.STATE_DISCONNECTED) {
                // There are errors.  Disconnect from GATT Server side.
                gatt.disconnect();
            } else if (newState == BluetoothProfile.STATE_CONNECTED){
                LogUtils.e("onConnectionStateChange: newState == BluetoothProfile.STATE_CONNECTED(2): " + newState);
                // Successfully connected to the GATT Server
                if (gatt.discoverServices()==false) {
                    // Fails to discover services.  Disconnect from GATT Server side.
                    LogUtils.e("onConnectionStateChange: gatt.disconnect() ");
                    gatt.disconnect();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Disconnected from the GATT Server
                gatt.close();
                // connect may already have put a newer handle in mGatt, so a late disconnect from
                // an old handle must not clear the current link's fields.
                if (gatt == mGatt) {
                    mGatt = null;
                    mGattService = null;
                    mGattChar = null;
                }
                mActivity.sendBroadcast(new Intent("mobi.qiwo.smarthome.action.GATT_DISCONNECTED"));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG, "onServicesDiscovered: status = " + status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // Service discovery failed, disconnect
                gatt.disconnect();
            } else {
                // Check if GATT server has Flood Mesh Service
                mGattService = gatt.getService(FloodMesh.UUID_SERVICE);
                // A device without the mesh service is dropped, and the disconnect callback then
                // sends the disconnected broadcast.
                if (mGattService == null) {
                    Log.e(TAG, "onServicesDiscovered: Flood Mesh Service (" + FloodMesh.UUID_SERVICE + ") not found");
                    // Devices doesn't have Flood Mesh Gatt Service, disconnect
                    gatt.disconnect();
                } else {
                    // GATT server has Flood Mesh Service, check CMD characteristic
                    mGattChar = mGattService.getCharacteristic(FloodMesh.UUID_CMD);
                    // Only the UUID_CMD characteristic is looked up; the connected broadcast is
                    // sent only once both the service and this characteristic are found.
                    if (mGattChar == null) {
                        Log.e(TAG, "onServicesDiscovered: Flood Mesh Characteristic (" + FloodMesh.UUID_CMD + ") not found");
                        // Devices doesn't have the Flood Mesh CMD characteristic, disconnect
                        gatt.disconnect();
                    } else {
                        // Tell the activity that the connection is ready
                        mActivity.sendBroadcast(new Intent("mobi.qiwo.smarthome.action.GATT_CONNECTED"));
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
        }

        /**
         * 读取蓝牙数据回调
         */

        @Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			
        	
        	// Successful reads are only logged; values are not passed on to the Activity.
        	if (status==BluetoothGatt.GATT_SUCCESS) {
        		LogUtils.e("---读取BLE发过来的数据: gatt.getDevice().getName()= "+gatt.getDevice().getName());
        		LogUtils.e("---读取BLE发过来的数据: getUuid= "+characteristic.getUuid());
        		LogUtils.e("---读取BLE发过来的数据: Value = "+BluetoothUtils.byteArray2HexStr(characteristic.getValue()));
        		// Characters 4 to 7 of a UUID string hold the 16-bit short id of a standard base
        		// UUID; UUID.toString gives lowercase hex, so the lowercase literal can match.
        		if(characteristic.getUuid().toString().substring(4, 8).equals("2a24")){
        		byte[] readValue=characteristic.getValue();
				LogUtils.e("---读取BLE发过来的数据: opp= "+byteArray2HexStr(readValue));
				if (readValue != null && readValue.length > 0) {
					LogUtils.e("---读取BLE发过来的数据: opp= "+asciiToString( byteArray2HexStr(readValue)));
				}
        		}
				
			}
        	
			super.onCharacteristicRead(gatt, characteristic, status);
		}
        // Each comma-separated field is parsed as hex and kept as a char unless it is zero. For
        // "41,42,00," split drops the trailing empty field, giving "AB".
        public String asciiToString(String value)  
        {  
              StringBuffer sbu = new StringBuffer();  
              String[] chars = value.split(","); //以','间隔  
              for (int i = 0; i < chars.length; i++) {  
                 if(Integer.parseInt(chars[i], 16)!=0){
                  sbu.append((char) Integer.parseInt(chars[i], 16));  
                 } 
              }  
              return sbu.toString();  
          }  

        // byte数组转换为16进制字符串
        public String byteArray2HexStr(byte[] bs) {
            StringBuilder stringBuilder = new StringBuilder("");
            if (bs == null || bs.length <= 0) {
                return null;
            }
            for (int i = 0; i < bs.length; i++) {
                // Masking with 0xFF turns negative bytes into 0..255, so toHexString never
                // produces a sign or eight digits.
                int v = bs[i] & 0xFF;
                String hv = Integer.toHexString(v);
                // Values below 16 give one digit, so a leading 0 keeps every field two digits
                // wide.
                if (hv.length() < 2) {    stringBuilder.append(0); }
                stringBuilder.append(hv);
                stringBuilder.append(",");
            }
            return stringBuilder.toString();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "onCharacteristicWrite: status = " + status);

            // Every completed write is broadcast with its status as an int extra, whether the
            // write succeeded or failed.
            Intent intent = new Intent("mobi.qiwo.smarthome.action.GATT_SEND_STATUS");
            intent.putExtra("mobi.qiwo.smarthome.extra.STATUS", status);
            mActivity.sendBroadcast(intent);
        }
    };
}
