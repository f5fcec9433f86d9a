/*
 * Screen that turns motion detection on or off for the user's cameras and keeps a stored copy of
 * the switch state. Flipping the slip button saves the user-wide flag and, when switching on,
 * posts a user config request. Each admin camera in CamList.mCameraList gets a per-camera flag,
 * and those with a live session or channel 0 also get a set-motion-detect command, staggered on a
 * Handler. Camera callbacks are wrapped into Messages for one handler, which re-queries a camera
 * on type 805 and stores the sensitivity it reports on type 807. The listener is registered in
 * setMove and removed from every listed camera in onDestroy.
 */
package com.sz.panamera.yc.acty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.BluetoothUtils;
import com.sz.panamera.yc.utils.DeviceMessage;
import com.sz.panamera.yc.utils.InjectView;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.view.SlipButton;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Acty_Set_Move extends BaseActivity implements IRegisterIOTCListener {

    TextView title_center;

    @ViewInject(R.id.slipButton_move)
    SlipButton slipButton_move;
    @ViewInject(R.id.layout_sound)
    RelativeLayout layout_sound;

    @InjectView(R.id.tv_setting_hint)
    TextView tv_setting_hint;

    @Override
    protected void initView() {
        title_center = (TextView) findViewById(R.id.tv_title_center);
        title_center.setText(getString(R.string.timezone_text_2));
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title button returns result code 100 to the caller before closing.
                Acty_Set_Move.this.setResult(100);
                Acty_Set_Move.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_move);
        // Injection has to follow setContentView so the annotated views can be found in the
        // inflated layout.
        x.view().inject(this);
        // uid is the string form of the user id; it alone keys the user-wide switch, and uid plus
        // a camera UID keys each camera's switch.
        uid =  "" + BaseApplication.getInstance().getUid();
        slipButton_move.setOnChangedListener("switch", new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(String name, boolean CheckState) {
                LogUtils.e("CheckState:" + CheckState);
                // On maps to sensitivity 75 and off to 0, which setMove sends unchanged to each
                // camera.
                int sensitivity = 0;
                if (CheckState){
                    sensitivity = 75;
                    is_push_sw = true;
                    tv_setting_hint.setText(R.string.setting_hint_2);
                }else {
                    sensitivity = 0;
                    is_push_sw = false;
                    tv_setting_hint.setText(R.string.setting_hint_1);
                }
                setMove(is_push_sw , sensitivity);
                showDialog();
                // The progress dialog closes after a fixed 2000 ms, whether or not any camera has
                // replied.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dismissDialog();
                    }

                }, 2000);
            }
        });

        // The initial button state and hint text come from the stored switch, not from querying a
        // camera.
        boolean isopen = DeviceMessage.getInstance().getMoveSwitch(uid,getApplicationContext());
        if(isopen){
            tv_setting_hint.setText(R.string.setting_hint_2);
        }else {
            tv_setting_hint.setText(R.string.setting_hint_1);
        }
        slipButton_move.setCheck(isopen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    boolean switch_sound = false;
    boolean switch_move = false;
    boolean show_push = true;
    String familyId  ;
    String uid  ;
    DeviceInfo mDevice;
    /**
     * The user-wide flag is written before any camera work, and the config request is only sent
     * when switching on; switching off sends no request.
     */
    private void setMove(boolean is_push_sw , int sensitivity) {
        int delay = 100;
        DeviceMessage.getInstance().setMoveSwitch(uid,getApplicationContext(),is_push_sw);
        if(is_push_sw){
            //开启推送服务
            setUserConfig();
        }
        // Every camera gets this activity as its listener, so replies from any of them reach the
        // handler below.
        for (final MyCamera mMyCamera : CamList.mCameraList) {
            mMyCamera.registerIOTCListener(this);
            if (mMyCamera.is_admin){
                DeviceMessage.getInstance().setMoveSwitch(uid+mMyCamera.getUID(),this,is_push_sw);
                mMyCamera.registerIOTCListener(this);
                // Admin cameras without a live session or channel 0 only get their stored flag
                // updated and no command.
                if(mMyCamera.isSessionConnected() || mMyCamera.isChannelConnected(0)) {
                    // Each connected admin camera adds 1 ms to the delay, so with two of them the
                    // commands go out at 101 ms and 102 ms.
                    delay = delay + 1;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (mMyCamera != null) {
                                LogUtils.e("mCamera != null" + mMyCamera.getName());
                                LogUtils.e("发送移动监测的开或者关的命令:" + sensitivity);
                                // parseContent receives channel 0 and the chosen sensitivity, 75
                                // or 0.
                                mMyCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(0, sensitivity));
                            }

                        }
                    }, delay);
                }
            }
        }
    }

    /**
     * The same tag names the outgoing request and is matched again in getHttpResultForTag to pick
     * out its reply.
     */
    private String[] httpTag = new String[]{
            "setUserConfig"
    };

    /**
     * Builds a body of uid, token and data.motionAlarm = 1; a JSON error is only printed, and the
     * request is sent with whatever was built.
     */
    private void setUserConfig(){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("uid" , BaseApplication.getInstance().getUid());
            jobj.put("token" , BaseApplication.getInstance().getToken());
            JSONObject temp = new JSONObject();
            temp.put("motionAlarm" , 1);
            jobj.put("data" , temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e1){

        }

        httpResquest(httpTag[0], "https://api.camera-cloud.example/v1/device/setUserConfig", jobj);
    }

    @Override
    protected void getHttpResultForTag(String tag, HashMap<String, Object> data) {
        super.getHttpResultForTag(tag, data);
        // The reply map carries a "_status" map whose "_code" is parsed as an int; only a code of
        // 200 for the config tag saves the push flag as true.
        HashMap<String, Object> getStatus = (HashMap<String, Object>) data.get("_status");
        if (httpTag[0].equals(tag) && Integer.parseInt(getStatus.get("_code").toString()) == 200) {
            //开启推送
            SharedPreUtils.getInstance(getApplicationContext()).setPuth(""+BaseApplication.getInstance().getUid(), true);
        }
    }
    private MyCamera mMessageCamera = null;

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int frameType, byte[] info,
            boolean isIframe, int codecId) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    /**
     * The session result code becomes msg.what, so the handler's small cases 1 to 8 only log
     * connection states; no "data" bytes are attached here.
     */
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        LogUtils.e("receiveSessionInfo--resultCode:" + resultCode);
        if (handler != null) {
            Bundle bd = new Bundle();
            MyCamera mCamera = (MyCamera) camera;
            bd.putString("dev_uid", mCamera.getUID());
            Message msg = handler.obtainMessage();
            msg.what = resultCode;
            msg.setData(bd);
            msg.obj = camera;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    /**
     * The IO control type becomes msg.what, so session codes and IO types share one switch in the
     * handler, with the payload passed under "data".
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        Bundle bd = new Bundle();
        bd.putInt("sessionChannel", avChannel);
        bd.putByteArray("data", data);
        Message msg = new Message();
        msg.what = avIOCtrlMsgType;
        msg.setData(bd);
        msg.obj = camera;
        handler.sendMessage(msg);
    }

    /**
     * Latest toggle state, set by the slip button listener and passed to setMove.
     */
    private boolean is_push_sw = false;

    /**
     * Only appears in log lines.
     */
    int requestDevice = 0;

    /**
     * Created with no looper argument, so messages run on the looper of the thread that constructs
     * the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            byte[] data = bd.getByteArray("data");
            String dev_uid = bd.getString("dev_uid");
            LogUtils.e("handleMessage--返回数据data:" + BluetoothUtils.byteArray2HexStr(data));
            LogUtils.e("--.....msg.what:" + msg.what);
            // The sending camera is taken from msg.obj, so the 805 and 807 cases act on the camera
            // that produced the message.
            mMessageCamera = (MyCamera) msg.obj;
            switch (msg.what) {
                case 1:
                    LogUtils.e("CONNECTION_STATE_CONNECTING...----requestDevice:" + requestDevice);
                    break;
                case 2:
                    LogUtils.e("CONNECTION_STATE_CONNECTED----requestDevice:" + requestDevice);
                    break;
                case 3:
                    LogUtils.e("CONNECTION_STATE_DISCONNECTED----requestDevice:" + requestDevice);

                    break;
                case 4:
                    LogUtils.e("CONNECTION_STATE_TIMEOUT----requestDevice:" + requestDevice);

                    break;
                case 5:
                    LogUtils.e("CONNECTION_STATE_WRONG_PASSWORD----requestDevice:" + requestDevice);
                    break;
                case 6:
                    LogUtils.e("CONNECTION_STATE_TIMEOUT----requestDevice:" + requestDevice);
                    break;
                case 8:

                    LogUtils.e("CONNECTION_STATE_CONNECT_FAILED----requestDevice:" + requestDevice);

                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP:
                    LogUtils.e("IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP----requestDevice:" + requestDevice);
                    break;

                case 805:
                    if (mMessageCamera != null) {
                        // Asks the same camera for its current motion-detect setting on channel 0.
                        mMessageCamera.sendIOCtrl(Camera.DEFAULT_AV_CHANNEL, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(0));
                    }
                    break;
                case 807:
                    LogUtils.e("移动监测.....:");
                    // Reads a little-endian int at byte offset 4, so the payload must hold at
                    // least 8 bytes.
                    int sensitivity = Packet.byteArrayToInt_Little(data, 4);
                    LogUtils.e("移动监测.....sensitivity:" + sensitivity);

                    // Only values from 66 to 95 count as on: 75 gives true, while 0, 50 or 100
                    // give false.
                    if (sensitivity == 0) {//关闭
                        switch_move = false;
                    } else if (sensitivity > 0 && sensitivity <= 35) {
                        switch_move = false;
                    } else if (sensitivity > 35 && sensitivity <= 65) {
                        switch_move = false;
                    } else if (sensitivity > 65 && sensitivity <= 95) {
                        switch_move = true;
                    } else if (sensitivity > 95) {
                        switch_move = false;
                    }
                    // Uses the same uid plus camera UID key that setMove writes, so the stored
                    // per-camera flag follows what the camera reports.
                    DeviceMessage.getInstance().setMoveSwitch(uid+mMessageCamera.getUID(),Acty_Set_Move.this,switch_move);
                    LogUtils.e("-返回移动监测开关状态--switch_move:" + switch_move);

                    break;

                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TIMEZONE_RESP://视频时间查询
                    LogUtils.e("时区查询...:" + BluetoothUtils.byteArray2HexStr(data));
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_TIMEZONE_RESP://视频时间z设置
                    LogUtils.e("时区设置...:" + BluetoothUtils.byteArray2HexStr(data));
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this listener from each camera in the list, matching the registrations made in
        // setMove.
        for (MyCamera mMyCamera : CamList.mCameraList) {
            mMyCamera.unregisterIOTCListener(this);
        }
    }

}
