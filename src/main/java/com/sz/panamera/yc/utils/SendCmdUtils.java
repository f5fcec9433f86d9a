package com.sz.panamera.yc.utils;

import java.nio.charset.Charset;

/**
 * 设备命令帧: command byte, 2-byte big-endian payload length, payload. The headset replies
 * (IO type 43693) come back in the same layout.
 */
public class SendCmdUtils {

    /** BLE 配网 command */
    public static final byte CMD_WIFI = (byte) 0xA0;

    private static byte[] frame(byte cmd, byte[] payload) {
        byte[] out = new byte[3 + payload.length];
        out[0] = cmd;
        out[1] = (byte) (payload.length >> 8);
        out[2] = (byte) payload.length;
        System.arraycopy(payload, 0, out, 3, payload.length);
        return out;
    }

    /** 耳机命令 (0xA1 query, 0xA2 connect); address: 12 hex digits, or null */
    public static byte[] cmdErji(byte cmd, String address) {
        return frame(cmd, address == null ? new byte[0] : BluetoothUtils.hexStr2ByteArray(address));
    }

    /** BLE 配网帧 carrying the Base64 Wi-Fi payload */
    public static byte[] sendWiFi(String base64) {
        return frame(CMD_WIFI, base64.getBytes(Charset.forName("UTF-8")));
    }
}
