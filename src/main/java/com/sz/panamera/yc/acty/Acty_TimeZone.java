/*
 * Reads and changes a camera's time-zone offset, in minutes from GMT, over IOTC control messages,
 * using two wheels that show the device's current local time. `init` finds the camera in
 * `CamList.mCameraList` by UID, registers this activity as its listener, connects if needed and
 * sends a GET request. `receiveIOCtrlData` forwards every reply to `handler`, whose GET branch
 * calls `setTime` to turn GMT time plus the device offset into an hour and minute on the wheels.
 * The complete button turns the chosen time back into an offset against the GMT time captured in
 * `setTime` and sends a SET request. The activity finishes only when the SET reply echoes that
 * same offset.
 */
package com.sz.panamera.yc.acty;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.BluetoothUtils;
import com.sz.panamera.yc.utils.Utils;
import com.sz.panamera.yc.view.WheelView;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the camera's IOTC and camera listener. Only `receiveIOCtrlData` does real work; the
 * other callbacks are empty.
 */
public class Acty_TimeZone extends BaseActivity implements CameraListener, IRegisterIOTCListener {
    @ViewInject(R.id.btn_return)
    Button btn_return;
    @ViewInject(R.id.btn_complete)
    Button btn_complete;

    @ViewInject(R.id.wheel_hour)
    WheelView wheel_hour;
    @ViewInject(R.id.wheel_minute)
    WheelView wheel_minute;

    /**
     * Stays null if no camera in `CamList.mCameraList` matches `mDevUID`; every send is guarded by
     * a null check.
     */
    private MyCamera mCamera = null;
    private int mCameraChannel;
    String familyId;
    String mDevUID, mDevNickName, mDevUUID;
    String nowTimeHour;
    String nowTimeMinute;
    int hour_item, minute_item;
    /**
     * Offset in minutes last sent in a SET request; the SET reply handler compares the echoed
     * offset with it before finishing.
     */
    int gmt_last = 0;
    String mViewAcc, mViewPwd;
    TextView title_center;

    boolean opp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_timezone);
        x.view().inject(this);
        init();
        initData();
    }


    @Override
    protected void initView() {
        title_center = (TextView) findViewById(R.id.tv_title_center);
        title_center.setText(getString(R.string.timezone_text_5));
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(100);
                finish();
            }
        });

    }

    /**
     * Copies the device details from the intent extras, then binds to the matching camera.
     * `dev_uid` must be present whenever the camera list is non-empty, since the loop calls
     * `equalsIgnoreCase` on it.
     */
    private void init() {
        if (getIntent().getExtras() != null) {
            LogUtils.e("init--data");
            Bundle bundle = getIntent().getExtras();
            familyId = bundle.getString("familyId");
            mDevUUID = bundle.getString("dev_uuid");
            mDevUID = bundle.getString("dev_uid");
            mDevNickName = bundle.getString("dev_nickname");
            mCameraChannel = bundle.getInt("camera_channel");
            mViewAcc = bundle.getString("view_acc");
            mViewPwd = bundle.getString("view_pwd");
        }
        // UID match ignores case and stops at the first hit, so only one listener registration
        // happens.
        for (MyCamera camera : CamList.mCameraList) {
            if (mDevUID.equalsIgnoreCase(camera.getUID())) {
                mCamera = camera;
                LogUtils.e("mCamera=======dev_uid=" + mCamera.getUID());
                break;
            }

        }

        if (mCamera != null) {
            mCamera.registerIOTCListener(this);
            mCamera.SetCameraListener(this);
            // Reconnects when either the session or this activity's channel is down, so the query
            // below has a link to go over.
            if (!mCamera.isSessionConnected() || !mCamera.isChannelConnected(mCameraChannel)) {
                mCamera.connect(mDevUID);
                Log.i("AAA", "con");
            }
            // The loading dialog shown here is dismissed by the GET reply in `handler`. `init`
            // runs before `initData`, yet the wheels are filled first, because the reply is queued
            // on the main thread and handled only after `onCreate` returns.
            byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(1, 1, 8, new byte[1]);
            LogUtils.e("btn_blue--data:" + BluetoothUtils.byteArray2HexStr(data));
            if (mCamera != null) {
                LogUtils.e("mCamera != null");
                showDialog();
                // 查询设备时区
                mCamera.sendIOCtrl(mCameraChannel, ConstantGloble.IOTYPE_USER_GET_TIMEZONE_REQ, data);
            }

        }
        btn_return.setOnClickListener(mOnClickListener);
        btn_complete.setOnClickListener(mOnClickListener);

    }

    /**
     * Both buttons send a SET request and keep the dialog up until a reply arrives.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_return:
                    LogUtils.e("nowTimeHour:" + nowTimeHour);
                    try {
                        showDialog();
                        // Return sends the phone's own offset from `getGMT` rather than the wheel
                        // selection, e.g. 330 for a "+05:30" zone.
                        int nowGMT = Integer.parseInt(getGMT());
                        gmt_last = nowGMT;
                        LogUtils.e("gmt_last:" + gmt_last);
                        byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(1, 1, nowGMT, new byte[1]);
                        LogUtils.e("btn_blue--data:" + BluetoothUtils.byteArray2HexStr(data));
                        if (mCamera != null) {
                            LogUtils.e("mCamera != null");
                            // 设置设备时区
                            mCamera.sendIOCtrl(mCameraChannel, ConstantGloble.IOTYPE_USER_SET_TIMEZONE_REQ, data);
                        }
                    } catch (Exception e) {

                    }

                    break;
                case R.id.btn_complete:
                    LogUtils.e("nowTimeHour:" + nowTimeHour);
                    LogUtils.e("nowTimeMinute:" + nowTimeMinute);
                    try {
                        showDialog();
                        // Offset = chosen local time minus the GMT time saved by `setTime`, in
                        // minutes. Example: wheels at 04:15 with GMT 22:45 give (4-22)*60+15-45 =
                        // -1110. That is below -780, so 1440 is added, giving 330, the same offset
                        // `setTime` started from. If no GET reply has arrived yet, `gmtHour` and
                        // `gmtMinute` are still 0, so the chosen time is treated as if GMT were
                        // 00:00.
                        gmt_last = (Integer.valueOf(nowTimeHour) - gmtHour) * 60 + Integer.valueOf(nowTimeMinute)
                                - gmtMinute;
                        // Wraps by one day so the result stays within ±13 hours (-780..780
                        // minutes); a difference that crosses midnight is not read as a day-long
                        // offset.
                        if (gmt_last > 13 * 60) {
                            gmt_last = gmt_last - (24 * 60);
                        } else if (gmt_last < -13 * 60) {
                            gmt_last = gmt_last + (24 * 60);
                        }
                        LogUtils.e("gmt_last:" + gmt_last);
                        byte[] data = AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(1, 1, gmt_last, new byte[1]);
                        LogUtils.e("btn_blue--data:" + BluetoothUtils.byteArray2HexStr(data));
                        if (mCamera != null) {
                            LogUtils.e("mCamera != null");
                            // 设置设备时区
                            mCamera.sendIOCtrl(mCameraChannel, ConstantGloble.IOTYPE_USER_SET_TIMEZONE_REQ, data);
                        }
                    } catch (Exception e) {
                        // A null or non-numeric hour or minute string makes parsing throw, and the
                        // dialog is closed here.
                        dismissDialog();
                    }

                    break;
            }
        }

    };

    /**
     * Last offset in minutes decoded from a GET or SET reply.
     */
    private int nGMTDiff = 0;

    @Override
    public void receiveChannelInfo(Camera arg0, int arg1, int arg2) {

    }

    int requestDevice = 0;
    /**
     * Runs on the thread that built the activity, so the wheel and dialog calls below are made on
     * the UI thread. Apart from the two time-zone replies, the cases only log.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            byte[] data = msg.getData().getByteArray("data");
            LogUtils.e("handleMessage--返回数据data:" + BluetoothUtils.byteArray2HexStr(data));
            LogUtils.e("msg.what...:" + msg.what);
            switch (msg.what) {
                case Camera.CONNECTION_STATE_CONNECTING:
                    LogUtils.e("CONNECTION_STATE_CONNECTING...----requestDevice:" + requestDevice);

                    break;
                case Camera.CONNECTION_STATE_CONNECTED:
                    LogUtils.e("CONNECTION_STATE_CONNECTED----requestDevice:" + requestDevice);

                    break;
                case Camera.CONNECTION_STATE_DISCONNECTED:
                    LogUtils.e("CONNECTION_STATE_DISCONNECTED----requestDevice:" + requestDevice);

                    break;
                case Camera.CONNECTION_STATE_TIMEOUT:
                    LogUtils.e("CONNECTION_STATE_TIMEOUT----requestDevice:" + requestDevice);

                    break;
                case Camera.CONNECTION_STATE_UNKNOWN_DEVICE:
                    LogUtils.e("CONNECTION_STATE_TIMEOUT----requestDevice:" + requestDevice);

                    break;
                case Camera.CONNECTION_STATE_CONNECT_FAILED:
                    LogUtils.e("CONNECTION_STATE_CONNECT_FAILED----requestDevice:" + requestDevice);
                    break;
                case Camera.CONNECTION_STATE_WRONG_PASSWORD:
                    LogUtils.e("CONNECTION_STATE_WRONG_PASSWORD----requestDevice:" + requestDevice);
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TIMEZONE_RESP:
                    // 时区查询应答
                    dismissDialog();

                    // Reads the offset as a 4-byte little-endian int at byte 8 of the payload; the
                    // payload must be at least 12 bytes long, or `arraycopy` throws.
                    byte[] bGMTDiff = new byte[4];
                    System.arraycopy(data, 8, bGMTDiff, 0, 4);
                    nGMTDiff = Packet.byteArrayToInt_Little(bGMTDiff);

                    LogUtils.e("时区查询...:" + nGMTDiff);
                    setTime(nGMTDiff);

                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_TIMEZONE_RESP:
                    // 时区设置应答
                    LogUtils.e("时区设置...:" + BluetoothUtils.byteArray2HexStr(data));
                    dismissDialog();
                    byte[] bGMTDiff2 = new byte[4];
                    System.arraycopy(data, 8, bGMTDiff2, 0, 4);
                    nGMTDiff = Packet.byteArrayToInt_Little(bGMTDiff2);
                    LogUtils.e("*****时区设置成功--nGMTDiff:" + nGMTDiff);
                    // A mismatched echo leaves the activity open with the dialog already
                    // dismissed, so the user can retry.
                    if (gmt_last == nGMTDiff) {
                        finish();
                    }
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP:
                    LogUtils.e("IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP----requestDevice:" + requestDevice);

                    break;

            }
        }
    };
    /**
     * GMT hour and minute captured by the last `setTime` call; the complete button subtracts them
     * to get the new offset.
     */
    int gmtHour = 0, gmtMinute = 0;

    @Override
    public void receiveFrameData(Camera arg0, int arg1, Bitmap arg2) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera arg0, int arg1, byte[] arg2, int arg3, int arg4, byte[] arg5, boolean arg6, int arg7) {
    }

    @Override
    public void receiveFrameInfo(Camera arg0, int arg1, long arg2, int arg3, int arg4, int arg5, int arg6) {

    }

    /**
     * Called by the camera library, so the message type, channel and payload are packed into a
     * `Message` and posted to `handler` rather than handled here.
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Identity check drops replies from other cameras that share the listener interfaces.
        if (mCamera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);
            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveSessionInfo(Camera arg0, int arg1) {

    }

    @Override
    public void OnSnapshotComplete() {

    }

    /**
     * Shows the device's local time on the wheels by adding the offset in minutes to the current
     * GMT time. Example: offset 330 and GMT 22:45 give zone hour 5 and minute 30, so 45+30=75
     * gives minute 15 with a carry of 1, and 22+5+1=28 wraps to hour 4, i.e. 04:15.
     */
    private void setTime(int nGMTDiff) {
        int nowGMT = Integer.parseInt(getGMT());
        // Java integer division and remainder truncate toward zero, so a negative offset gives a
        // negative hour and minute. Example: -210 gives -3 and -30.
        int zone_hour = nGMTDiff / (60);
        int zone_minute = nGMTDiff % 60;
        LogUtils.e("--nGMTDiff:" + nowGMT);
        LogUtils.e("--nGMTDiff:" + nGMTDiff);
        LogUtils.e("--zone_hour:" + zone_hour + "--zone_minute:" + zone_minute);
        int dev_zone = zone_hour;
        String[] ti = getGMTHour().split(":");
        LogUtils.e("--getGMTHour():" + getGMTHour());
        int minute;
        int jia_hour = 0;
        // The minute carry goes either way. With GMT 10:10 and offset -210, 10-30=-20 borrows an
        // hour, giving minute 40, and 10-3-1 gives hour 6, i.e. 06:40.
        if ((Integer.valueOf(ti[1]) + zone_minute) >= 60) {
            minute = Integer.valueOf(ti[1]) + zone_minute - 60;
            jia_hour = 1;
        } else if ((Integer.valueOf(ti[1]) + zone_minute) < 0) {
            minute = Integer.valueOf(ti[1]) + zone_minute + 60;
            jia_hour = -1;
        } else {
            minute = Integer.valueOf(ti[1]) + zone_minute;
        }
        // Saved for the complete button, which must subtract the same GMT time that the wheels
        // were derived from.
        gmtHour = Integer.valueOf(ti[0]);
        gmtMinute = Integer.valueOf(ti[1]);
        LogUtils.e("--hour:" + gmtHour + "--minute:" + minute);
        LogUtils.e("--zone_hour:" + zone_hour + "--zone_minute:" + zone_minute);

        if (minute > 10) {
            nowTimeMinute = "" + minute;
        } else {
            nowTimeMinute = "0" + minute;
        }
        wheel_minute.setSeletion(minute);
        // The sum of GMT hour, zone hour and carry can leave 0..23 by at most one day, so a single
        // ±24 correction brings it back.
        int to = gmtHour + dev_zone + jia_hour;
        LogUtils.e("--gmtHour:" + gmtHour);
        LogUtils.e("--dev_zone:" + dev_zone);
        LogUtils.e("--to:" + to);
        if (to >= 24) {
            to = to - 24;
        } else if (to < 0) {
            to = 24 + to;
        }
        LogUtils.e("--to:" + to);
        nowTimeHour = Integer.toString(to);
        wheel_hour.setSeletion(to);

    }

    /** 本地时区与GMT的偏差（分钟）. */
    private static String getGMT() {
        // Returns the phone's offset from GMT in minutes as a string, read from a time-zone string
        // such as "GMT+05:30" (330) or "GMT-03:30" (-210). The hour is taken between the sign and
        // ':' and the minute after ':'. Any string without '+' goes through the negative branch.
        int time_gmt;
        // 本地时区
        String gmt = (Utils.getCurrentTimeZone());
        LogUtils.e("gmt:" + gmt);

        if (gmt.indexOf("+") >= 0) {
            int nStart = gmt.indexOf("+") + 1;
            int nEnd = gmt.indexOf(":");
            int nHour = Integer.parseInt(gmt.substring(nStart, nEnd));
            int nMinute = Integer.parseInt(gmt.substring(nEnd + 1));
            time_gmt = (nHour * 60 + nMinute);

        } else {
            int nStart = gmt.indexOf("-") + 1;
            int nEnd = gmt.indexOf(":");
            int nHour = Integer.parseInt(gmt.substring(nStart, nEnd));
            int nMinute = Integer.parseInt(gmt.substring(nEnd + 1));
            time_gmt = (-nHour * 60 - nMinute);

        }
        LogUtils.e("time_gmt:" + time_gmt);

        return String.valueOf(time_gmt);
    }

    /**
     * Unregisters this activity as the camera's IOTC listener, so the camera stops calling it
     * after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
    }

    /**
     * Fills the wheels with zero-padded strings "00".."23" and "00".."59", so a wheel index equals
     * the numeric value that `setTime` passes to `setSeletion`.
     */
    private void initData() {

        for (int i = 0; i < 24; i++) {

            if (i < 10) {
                mHourTime.add("0" + i);
            } else {
                mHourTime.add("" + i);
            }

        }

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                mMinuteTime.add("0" + i);
            } else {
                mMinuteTime.add("" + i);
            }

        }

        wheel_minute.setOffset(1);
        wheel_minute.setItems(mMinuteTime);
        wheel_minute.setSeletion(0);
        wheel_minute.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The wheel listeners store the picked text in `nowTimeHour` and `nowTimeMinute`,
                // which the complete button parses.
                minute_item = selectedIndex - 1;
                nowTimeMinute = item;

                LogUtils.e(item + "--minute_item:" + hour_item);
            }
        });
        wheel_hour.setOffset(1);
        wheel_hour.setItems(mHourTime);
        wheel_hour.setSeletion(0);
        wheel_hour.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                hour_item = selectedIndex - 1;
                nowTimeHour = item;
                LogUtils.e(item + "--hour_item:" + hour_item);

            }
        });
    }

    ArrayList<String> mHourTime = new ArrayList<>();
    ArrayList<String> mMinuteTime = new ArrayList<>();

    /**
     * 得到当前格林尼治时间（HH:mm）
     */
    private String getGMTHour() {

        // Formats the current instant in GMT as "HH:mm", e.g. "22:45"; `setTime` splits it on ':'
        // into hour and minute.
        DateFormat df = new SimpleDateFormat("HH:mm");
        Calendar cd = Calendar.getInstance();
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String str = df.format(cd.getTime());
        return str;
    }

}
