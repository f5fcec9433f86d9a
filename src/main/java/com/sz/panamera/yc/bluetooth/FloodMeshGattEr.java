/*
 * Manages one BLE GATT client link to a device that exposes the FloodMesh service, and reports
 * each event to the app as a broadcast sent through the Activity given to init. connect opens the
 * client with the shared callback object. On a successful connection the callback starts service
 * discovery, looks up the service and the command characteristic, turns on notifications and
 * broadcasts ACTION_GATT_CONNECTED. After that, sendBoT writes command bytes to that
 * characteristic, and notifications, reads and write completions come back as ACTION_GATT_CONTENT
 * or ACTION_GATT_SEND_STATUS broadcasts. init must run before connect, because connectGatt and
 * every callback use mActivity.
 */
package com.sz.panamera.yc.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.BluetoothUtils;

import java.util.List;
import java.util.UUID;

@TargetApi(18)
public class FloodMeshGattEr {

    private static String TAG = "FloodMeshGatt";

    private Activity mActivity = null;
    /**
     * The current client, replaced by connect and used by sendBoT and disconnect.
     */
    private BluetoothGatt mGatt = null;
    /**
     * Set only in onServicesDiscovered; sendBoT refuses to write while this or mGattChar_BOT is
     * null.
     */
    private BluetoothGattService mGattService = null;
    private BluetoothGattCharacteristic mGattChar_BOT = null;
    /**
     * One callback instance is shared by every client that connect creates, so all of them write
     * to the same fields and broadcast to the same Activity.
     */
    private BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            Log.i(TAG, "onConnectionStateChange: status = " + status + ", newState = " + newState);
            if(status!=0){
                LogUtils.e("onConnectionStateChange: status !=0 ");
                LogUtils.e("onConnectionStateChange: status == :" +status);
                LogUtils.e("onConnectionStateChange: newState == :" +newState);
            }else{
                LogUtils.e("onConnectionStateChange: status ==0 ");
                LogUtils.e("onConnectionStateChange: status == :" +status);
                LogUtils.e("onConnectionStateChange: newState == :" +newState);
            }

            // Any non-success status, whatever its value, closes the client and blocks this
            // callback thread for 200 ms before broadcasting ACTION_GATT_DISCONNECTED_133; the
            // branches below still run afterwards.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.close();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mActivity.sendBroadcast(new Intent(FloodMeshIntent.ACTION_GATT_DISCONNECTED_133));
            }

            // A failure whose new state is not disconnected also requests a disconnect. A
            // successful connect starts discovery, and drops the link if discovery cannot be
            // started. A clean disconnect closes the client and broadcasts
            // ACTION_GATT_DISCONNECTED. Other combinations, such as success with a connecting
            // state, do nothing.
            if (status != BluetoothGatt.GATT_SUCCESS && newState != BluetoothProfile.STATE_DISCONNECTED) {
                LogUtils.e("onConnectionStateChange: ****BluetoothProfile.STATE_DISCONNECTED ");
                gatt.disconnect();
            } else if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                LogUtils.e("onConnectionStateChange: newState == BluetoothProfile.STATE_CONNECTED(2): " + newState);
                if (!gatt.discoverServices()) {
                    LogUtils.e("onConnectionStateChange: gatt.disconnect() ");
                    gatt.disconnect();
                }
            } else if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtils.e("newState == BluetoothProfile.STATE_DISCONNECTED");
                LogUtils.e("onConnectionStateChange: status == :" +status);
                LogUtils.e("onConnectionStateChange: newState == :" +newState);
                gatt.close();
                mActivity.sendBroadcast(new Intent(FloodMeshIntent.ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG, "onServicesDiscovered: status = " + status);
            // Failed discovery only requests a disconnect and sends no broadcast of its own,
            // leaving reporting to onConnectionStateChange.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            } else {

                //获取服务群(一个蓝牙可以有多个serivce)
                List<BluetoothGattService> serviceslist = gatt.getServices();
                for(int i=0;i<serviceslist.size();i++) {
                    LogUtils.e("UUID: " + serviceslist.get(i).getUuid());
                }

                //获取指定UUID的service
                mGattService = gatt.getService(FloodMesh.UUID_SERVICE);

                // A missing service disconnects without a broadcast here, unlike the missing
                // characteristic case below, which sends ACTION_GATT_DISCONNECTED_NO_SERVER first.
                if (mGattService == null) {
                    Log.e(TAG, "onServicesDiscovered: Flood Mesh Service (" + FloodMesh.UUID_SERVICE + ") not found");
                    gatt.disconnect();


                }else{

                    LogUtils.e("----------------1:"+mGattService.getUuid());

                    //获取service下的characteristic
                    List<BluetoothGattCharacteristic> characteristicslist = mGattService.getCharacteristics();
                    for(int i=0;i<characteristicslist.size();i++) {
                        LogUtils.e("Characteristic-UUID: " + characteristicslist.get(i).getUuid());
                    }


                    mGattChar_BOT = mGattService.getCharacteristic(FloodMesh.UUID_CMD_BOT);

                    if (mGattChar_BOT == null) {
                        Log.e(TAG, "onServicesDiscovered: Flood Mesh Characteristic (" + FloodMesh.UUID_CMD_BOT + ") not found");
                        mActivity.sendBroadcast(new Intent(FloodMeshIntent.ACTION_GATT_DISCONNECTED_NO_SERVER));
                        gatt.disconnect();
                    } else {
                        Log.e(TAG, "mGattChar_BOT.getUuid():" + mGattChar_BOT.getUuid());
                        LogUtils.e("----------------2");
                        // Enables delivery to onCharacteristicChanged here, and asks the device
                        // to notify through its client configuration descriptor.
                        mGatt.setCharacteristicNotification(mGattChar_BOT, true);
                        BluetoothGattDescriptor config = mGattChar_BOT.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        if (config != null) {
                            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            mGatt.writeDescriptor(config);
                        }
                        LogUtils.e("----------------3");

                        // ACTION_GATT_CONNECTED goes out right after the descriptor write is
                        // requested, not after it completes, since no descriptor write callback is
                        // handled here.
                        mActivity.sendBroadcast(new Intent(FloodMeshIntent.ACTION_GATT_CONNECTED));
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            //发送广播返回数据到界面
             String return_data = BluetoothUtils.byteArray2HexStr(characteristic.getValue());
             LogUtils.e("返回设备状态Char: "+characteristic.getUuid()+" "+return_data);
            // The hex text is stored under an extra key equal to the action string itself, so
            // receivers use ACTION_GATT_CONTENT as both the action and the key.
            mActivity.sendBroadcast(new Intent(FloodMeshIntent.ACTION_GATT_CONTENT).putExtra(FloodMeshIntent.ACTION_GATT_CONTENT,return_data));
             super.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtils.e("---读取BLE发过来的数据: gatt.getDevice().getName()= "+gatt.getDevice().getName()+"");
            LogUtils.e("---读取BLE发过来的数据: getUuid= "+characteristic.getUuid());
            LogUtils.e("---读取BLE发过来的数据: Value = "+BluetoothUtils.byteArray2HexStr(characteristic.getValue()));
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // substring(4,8) takes the four hex digits after the first four characters of the
                // UUID string, so "00002a24-..." yields "2a24"; for that characteristic the value
                // is also logged as text.
                if (characteristic.getUuid().toString().substring(4,8).equals("2a24")) {
                    byte[] readValue=   characteristic.getValue();
                    LogUtils.e("---读取BLE发过来的数据: opp= "+byteArray2HexStr(readValue));

                    // asciiToString is reached only with a non-empty value, so it never receives
                    // the empty text that Integer.parseInt would reject.
                    if (readValue != null && readValue.length > 0) {
                        LogUtils.e("---读取BLE发过来的数据: opp= "+asciiToString(byteArray2HexStr(readValue)));
                    }

                }
                // Every successful read, of any characteristic, is broadcast as hex under
                // ACTION_GATT_CONTENT; failed reads send nothing.
                LogUtils.e("---读取BLE发过来的数据--发送广播 ");
                String data = BluetoothUtils.byteArray2HexStr(characteristic.getValue());
                mActivity.sendBroadcast(new Intent(FloodMeshIntent.ACTION_GATT_CONTENT).putExtra(FloodMeshIntent.ACTION_GATT_CONTENT,data));
            }
            super.onCharacteristicRead(gatt, characteristic, status);
        }
        // Turns the comma-separated hex text from byteArray2HexStr back into characters and skips
        // zero bytes. For example, "41,00,42," splits into "41", "00" and "42", because split
        // drops the trailing empty piece, and gives "AB". A piece that is not hex throws
        // NumberFormatException.
        public  String asciiToString(String value)
        {
            StringBuffer sbu = new StringBuffer();
            String[] chars = value.split(",");
            for (int i = 0; i < chars.length; i++) {
                if(   Integer.parseInt(chars[i], 16)==0)
                {

                }else
                {
                    sbu.append((char) Integer.parseInt(chars[i], 16));
                }
            }
            return sbu.toString();
        }

        // Returns each byte as two lowercase hex digits followed by a comma, so {0x0A, (byte)0xFF}
        // gives "0a,ff,"; null or empty input returns null.
        public String byteArray2HexStr(byte[] bs) {
            StringBuilder stringBuilder = new StringBuilder("");
            if (bs == null || bs.length <= 0) {
                return null;
            }
            for (int i = 0; i < bs.length; i++) {
                // Masking with 0xFF maps negative bytes onto 0..255, so toHexString never yields
                // "ffffffxx".
                int v = bs[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
                stringBuilder.append(",");
            }

            return stringBuilder.toString();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "onCharacteristicWrite: status = " + status);
            LogUtils.e("status:"+status+"---onCharacteristicWrite"+BluetoothUtils.byteArray2HexStr(characteristic.getValue()));
            // Sent for every write completion, successful or not, with the raw status as
            // EXTRA_STATUS.
            Intent intent = new Intent(FloodMeshIntent.ACTION_GATT_SEND_STATUS);
            intent.putExtra(FloodMeshIntent.EXTRA_STATUS, status);
            mActivity.sendBroadcast(intent);
        }
    };

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Replaces any earlier client after disconnecting and closing it. autoConnect is false, so this is a
     * direct connect. True means only that a client object was created; the outcome arrives in
     * onConnectionStateChange.
     */
    public boolean connect(BluetoothDevice d) {
        boolean result = false;

        if (mGatt != null) {
            Log.e(TAG, "connect: GATT is busy...");
            mGatt.disconnect();
            mGatt.close();
        }

        mGatt = d.connectGatt(mActivity, false, mGattCallbacks);
        if (mGatt != null) {
            result = true;
        } else {
            Log.e(TAG, "connect: Failed to connect device " + d);
        }

        return result;
    }

    /**
     * Only requests the disconnect. The client is closed later in onConnectionStateChange when a
     * successful disconnected state arrives, and mGatt keeps pointing at it.
     */
    public void disconnect() {
        if (mGatt != null) {
            mGatt.disconnect();
        }
    }

    /**
     * Requires a finished discovery that found the command characteristic; otherwise it logs the
     * three references and returns false.
     */
    public boolean sendBoT(byte[] data) {
        boolean result = false;

        if (mGatt != null && mGattService != null && mGattChar_BOT != null) {
            LogUtils.e("******发送命令");
            mGattChar_BOT.setValue(data);
            // The default write type asks for a response, so completion comes back through
            // onCharacteristicWrite as ACTION_GATT_SEND_STATUS; true here means only that the
            // write was started.
            mGattChar_BOT.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            if (!mGatt.writeCharacteristic(mGattChar_BOT)) {
                Log.e(TAG, "send: writeCharacteristic() failed");
            } else {
                result = true;
            }
        } else {
            Log.e(TAG, "send: mGatt = " + mGatt + ", mGattService = " + mGattService + ", mGattChar_BOT = " + mGattChar_BOT);
        }
        return result;
    }
}
