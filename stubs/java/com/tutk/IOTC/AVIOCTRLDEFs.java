// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV, native, on no registry): IO-control
// types and the structs the app sends and reads, little-endian, in fixed layouts.
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.TimeZone;

public class AVIOCTRLDEFs {
    public static final int IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ = 804;
    public static final int IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ = 806;
    public static final int IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ = 802;
    public static final int IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ = 808;
    public static final int IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP = 809;
    public static final int IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ = 810;
    public static final int IOTYPE_USER_IPCAM_GET_AUDIOOUTFORMAT_REQ = 810; // second spelling, same type
    public static final int IOTYPE_USER_IPCAM_DEVINFO_REQ = 816;
    public static final int IOTYPE_USER_IPCAM_GET_TIMEZONE_RESP = 929;
    public static final int IOTYPE_USER_IPCAM_SET_TIMEZONE_RESP = 945;

    static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** int channel + 4 reserved. */
    static byte[] channelOnly(int channel) {
        return le(8).putInt(channel).array();
    }

    /** 8 bytes: year (short), month, day, wday, hour, minute, second. */
    public static class STimeDay {
        public short year;
        public byte month, day, wday, hour, minute, second;

        public STimeDay(byte[] data) {
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            year = b.getShort();
            month = b.get();
            day = b.get();
            wday = b.get();
            hour = b.get();
            minute = b.get();
            second = b.get();
        }

        public static byte[] parseContent(int year, int month, int day, int wday, int hour, int minute, int second) {
            return le(8).putShort((short) year).put((byte) month).put((byte) day).put((byte) wday)
                    .put((byte) hour).put((byte) minute).put((byte) second).array();
        }

        public byte[] toByteArray() {
            return parseContent(year, month, day, wday, hour, minute, second);
        }

        /** The time as UTC. */
        public long getTimeInMillis() {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.clear();
            c.set(year, month - 1, day, hour, minute, second);
            return c.getTimeInMillis();
        }
    }

    /** One event record: STimeDay, event, status, statusType, 1 reserved. */
    public static class SAvEvent {
        public static int getTotalSize() {
            return 12;
        }
    }

    /** channel, command, param, STimeDay, 4 reserved. */
    public static class SMsgAVIoctrlPlayRecord {
        public static byte[] parseContent(int channel, int command, int param, byte[] stTimeDay) {
            return le(24).putInt(channel).putInt(command).putInt(param).put(stTimeDay, 0, 8).array();
        }
    }

    /** channel, quality byte, 3 reserved. */
    public static class SMsgAVIoctrlSetStreamCtrlReq {
        public static byte[] parseContent(int channel, byte quality) {
            return le(8).putInt(channel).put(quality).array();
        }
    }

    public static class SMsgAVIoctrlGetStreamCtrlReq {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    /** channel, sensitivity (0 off .. 100); the 807 reply has the same layout. */
    public static class SMsgAVIoctrlSetMotionDetectReq {
        public static byte[] parseContent(int channel, int sensitivity) {
            return le(8).putInt(channel).putInt(sensitivity).array();
        }
    }

    public static class SMsgAVIoctrlGetMotionDetectReq {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    /** cbSize, isSupported, gmtDiff (minutes), 256-byte zone name; the replies have the same layout. */
    public static class SMsgAVIoctrlTimeZone {
        public static byte[] parseContent(int cbSize, int isSupported, int gmtDiff, byte[] tzName) {
            return le(268).putInt(cbSize).putInt(isSupported).putInt(gmtDiff).put(tzName, 0, Math.min(tzName.length, 256)).array();
        }
    }

    /** channel, 72-byte path, purpose, 3 reserved. The reply: result, channel, purpose. */
    public static class SMsgAVIoctrlDownloadReq {
        public static byte[] parseContent(int channel, String path, byte purpose) {
            byte[] p = path.getBytes();
            return le(80).putInt(channel).put(p, 0, Math.min(p.length, 72)).put(76, purpose).array();
        }
    }

    public static class SMsgAVIoctrlSetClientRecvReadyReq {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    /** channel, mode byte (0..3), 3 reserved. */
    public static class SMsgAVIoctrlSetEnvironmentReq {
        public static byte[] parseContent(int channel, byte mode) {
            return le(8).putInt(channel).put(mode).array();
        }
    }

    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlGetSupportStreamReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            return channelOnly(0);
        }
    }
}
