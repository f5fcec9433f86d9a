/*
 * Shows the signed-in user's cameras as a list, keeps a connection open to each one, and sends
 * taps on a row to live view, playback, sharing, renaming or removal. A cached copy of the
 * server's device list is drawn first without connecting. The fresh server reply then replaces it,
 * and getCamListData rebuilds the static mCameraList and mDeviceList so that their positions match
 * the rows in listData. Camera callbacks arrive on library threads and are wrapped as Messages
 * that carry the device UID. The `handlers` Handler processes them on the main thread, finds the
 * row through DeviceInfo.DBID, and stores 0, 1 or 2 (offline, connected, connecting) under
 * is_connect. Every server reply comes back through getHttpResultForTag, keyed by the httpTag
 * strings, and the field `index` holds the row a dialog or request acted on until its reply
 * arrives.
 */
package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.coremedia.iso.boxes.Container;
import com.google.android.gcm.GCMRegistrar;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.H264TrackImpl;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.acty.email.CameraShareListByEmail;
import com.sz.panamera.yc.acty.playback.NewPlayback_Acty;
import com.sz.panamera.yc.adapter.CommAdapter;
import com.sz.panamera.yc.adapter.CommViewHolder;
import com.sz.panamera.yc.bean.FamilyGroup;
import com.sz.panamera.yc.bean.FileData;
import com.sz.panamera.yc.bean.Q6;
import com.sz.panamera.yc.bean.Q6CH2O;
import com.sz.panamera.yc.bean.Q6Mfas;
import com.sz.panamera.yc.debug.setCrashThread;
import com.sz.panamera.yc.dialog.Custom_Dialog_Edit2;
import com.sz.panamera.yc.dialog.LoadingDialog;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_Device;
import com.sz.panamera.yc.globle.ConstantGloble;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.DeviceMessage;
import com.sz.panamera.yc.utils.DeviceUtils;
import com.sz.panamera.yc.utils.FileUtils;
import com.sz.panamera.yc.utils.InjectView;
import com.sz.panamera.yc.utils.IntentUtils;
import com.sz.panamera.yc.utils.JSONUtils;
import com.sz.panamera.yc.utils.Push_Utils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.utils.Utils;
import com.sz.panamera.yc.xlistView.XListView;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.MonitorClickListener;
import com.tutk.IOTC.Packet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Implements IRegisterIOTCListener so that each MyCamera registered in startConnectCam, onResume
 * or onActivityResult reports session, channel, frame and IO control events to the receive methods
 * below. Those methods run on the camera library's threads and only forward Messages to
 * `handlers`.
 */
public class CamList extends BaseActivity implements IRegisterIOTCListener {

    @InjectView(R.id.mListView)
    XListView cam_list;
    @InjectView(R.id.rlayout_no_device)
    View rlayout_no_device;
    @InjectView(R.id.yout_1)
    LinearLayout yout_1;
    @InjectView(R.id.btn_title_left)
    Button btn_title_left;
    @InjectView(R.id.btn_title_right)
    Button btn_title_right;
    @InjectView(R.id.image_play)
    ImageView image_play;
    @InjectView(R.id.iv_image_time)
    ImageView iv_image_time;
    @InjectView(R.id.lyout_senser)
    RelativeLayout lyout_senser;
    @InjectView(R.id.more_lyt)
    LinearLayout more_lyt;
    @InjectView(R.id.more_lyt2)
    LinearLayout more_lyt2;
    @InjectView(R.id.btn_more_delete)
    ImageButton btn_more_delete;
    @InjectView(R.id.btn_more_event)
    ImageButton btn_more_event;
    @InjectView(R.id.btn_more_photo)
    ImageButton btn_more_photo;
    @InjectView(R.id.btn_more_set)
    ImageButton btn_more_set;
    /**
     * Dialog ids passed to showDialog and removeDialog and resolved in onCreateDialog. They live
     * apart from the request codes below even though the numbers coincide, because dialog ids and
     * activity request codes are separate number spaces.
     */
    private static final int DIALOG_EDIT_NAME = 1000;
    private static final int DIALOG_EXIT_PLAYBACK = 1001;
    private static final int DIALOG_EDIT_REMARK = 1002;

    /**
     * 请求码
     */
    public static final int REQUEST_CODE_CAMERA_ADD = 1000;
    public static final int REQUEST_CODE_CAMERA_EDIT = 1001;
    public static final int REQUEST_CODE_CAMERA_START = 1002;
    public static final int REQUEST_CODE_CAMERA_PLAYBACK = 1003;
    public static final int REQUEST_CODE_CAMERA_EMAIL = 1004;
    /**
     * These are result codes, not request codes. The live view returns them for
     * REQUEST_CODE_CAMERA_START, and onActivityResult branches on them to report a crash, log a
     * network failure, or otherwise refresh the row's snapshot.
     */
    public static final int REQUEST_CODE_CAMERA_LIVE_ERROR = 1005;
    public static final int REQUEST_CODE_CAMERA_LIVE_NETWORK_ERROR = 1006;
    public static final int REQUEST_CODE_CAMERA_PLAYBACK_ERROR = 1005;

    public static final int REQUEST_CODE_CAMERA_EDIT_DATA_OK = 5;
    public static final int REQUEST_CODE_CAMERA_EDIT_DELETE_OK = 1;
    /**
     * Support use WireLess to connect with device?
     * 是否支持无线连接设备
     */
    public static final boolean SupportWire = true;

    /**
     * Support store alarming file on dropbox server?
     * 是否支持存储报警文件到dropbox上
     */
    public static final boolean SupportOnDropbox = false;

    public static int nShowMessageCount = 0;
    /*
     * 保存设备的列表对象
     */
    public static ArrayList<MyCamera> mCameraList = new ArrayList<MyCamera>();

    /*
     * 保存设备的列表对象 -- device list
     */
    public static List<DeviceInfo> mDeviceList = Collections.synchronizedList(new ArrayList<DeviceInfo>());
    /**
     * Row of the device named by the notification did, set in getCamListData, or -1. While it is
     * not -1, the CONNECTED branch of `handlers` opens live view or playback for that row as soon
     * as it connects. IntentLiveView and btn_event_click set it back to -1 so the jump happens
     * once.
     */
    public static int device_index = -1;

    /**
     * When another screen sets this static flag to 1, onResume fetches the device list again and
     * sets the flag back to 0.
     */
    public static int isDeleteShareUser = 0;

    /**
     * Delay of 10 000 ms that CheckConnectRunnable waits before re-posting itself through
     * `handlers`.
     */
    private final int mTimeCheckConnect = 10 * 1000;
    /**
     * One map per row as parsed from the server: "value" holds the device fields (did, name,
     * familyId, p2pUid, adminUid, relationName, ...), and "is_connect" holds the last status
     * written by setConnectStatus. Position i here must match position i in mCameraList and
     * mDeviceList.
     */
    ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    /**
     * Stays null until setCamListData builds it. initJson checks this field to choose between
     * notifyDataSetChanged and building a new adapter.
     */
    CommAdapter<HashMap<String, Object>> mAdapter = null;
    LoadingDialog loadingDialog;
    /**
     * show_text keeps at most one pending task in mTimerTask_show on this single Timer. onDestroy
     * cancels the Timer.
     */
    private Timer timer_show = new Timer();
    private TimerTask mTimerTask_show = null;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.e("ppp--mOnClickListener");
            show_text();
        }
    };

    /**
     * Row the user last acted on. Click listeners set it before starting a dialog or request, and
     * the dialog buttons, the HTTP reply branches and onActivityResult read it later. A second tap
     * before a reply arrives therefore changes the row that reply applies to.
     */
    int index = 0;
    boolean isRefresh = false;
    /**
     * Set true by every HTTP reply or error and set false once a non-empty list is loaded.
     * onResume refetches only when this is true and listData is still empty.
     */
    boolean isGetData = false;
    String family_Id;
    String delete_family_id = null;
    String userID;
    String updataDeviceName;
    /**
     * True while rows come from the cached JSON. In that state getCamListData does not connect
     * cameras and each bound row shows "connecting". A successful live list reply sets it false
     * before the rows are rebuilt.
     */
    private boolean isFake = false;
    ArrayList<Q6> mQ6_list = new ArrayList<>();
    int now_Mun = -1;
    private int mVideoHeight;
    private int mVideoWidth;

    /**
     * Tags for server requests, read by position. The request methods send httpTag[k] and
     * getHttpResultForTag compares the reply's tag against the same entry, so reordering the array
     * changes which branch handles a reply.
     */
    private String[] httpTag = new String[]{"CamList", "deleteItem", "updata_cam_name", "exit_family", "get_devices_status", "get_all_family", "delete_device", "push", "updateFamilyRelation"};

    Handler photoHander = new Handler();
    Runnable photoRunable = new Runnable() {
        @Override
        public void run() {
            if (mMessageCamera != null && mMessageDeviceInfo != null) {
                snapshot(mMessageCamera, mMessageDeviceInfo, requestDevice);
            }
            isSnapshot = true;
            photoHander.removeCallbacks(CamList.this.photoRunable);
        }
    };

    /**
     * Prepares the no-device state: it hides the empty layout and yout_1, sets placeholder images,
     * makes image_play open the binding screen for REQUEST_CODE_CAMERA_ADD, and makes lyout_senser
     * open Sensor_Acty.
     */
    private void init_nullDevice() {
        rlayout_no_device.setVisibility(View.GONE);
        yout_1.setVisibility(View.GONE);
        image_play.setImageResource(R.mipmap.bg_no_divice);
        image_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startResultActivity(CamList.this, Activity_Binding_A.class, REQUEST_CODE_CAMERA_ADD);
            }
        });
        iv_image_time.setImageResource(R.mipmap.bg_device_item2);
        lyout_senser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(CamList.this, Sensor_Acty.class);
            }
        });
    }

    /**
     * Hides more_lyt right away and schedules it to reappear, with more_lyt2 hidden, 3 seconds
     * later. Calling it again cancels the pending task and starts a new 3-second wait, so only the
     * last call's timer fires.
     */
    private void show_text() {
        more_lyt.setVisibility(View.GONE);
        if (mTimerTask_show == null) {
            mTimerTask_show = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, and views may only be touched on
                    // the UI thread, so the visibility change is posted through yout_1.
                    yout_1.post(new Runnable() {
                        @Override
                        public void run() {
                            more_lyt2.setVisibility(View.GONE);
                            more_lyt.setVisibility(View.VISIBLE);
                        }
                    });
                }
            };
            timer_show.schedule(mTimerTask_show, 3000);
        } else {
            mTimerTask_show.cancel();
            mTimerTask_show = new TimerTask() {
                @Override
                public void run() {
                    yout_1.post(new Runnable() {
                        @Override
                        public void run() {
                            more_lyt2.setVisibility(View.GONE);
                            more_lyt.setVisibility(View.VISIBLE);
                        }
                    });
                }
            };
            timer_show.schedule(mTimerTask_show, 3000);
        }
    }

    /**
     * Logs the IOTC and AV library versions, each unpacked by verN2Str from a packed 32-bit value.
     */
    private void logSdkVersions() {
        int[] iotcVersion = new int[1];
        int avApiVersion = AVAPIs.avGetAVApiVer();
        IOTCAPIs.IOTC_Get_Version(iotcVersion);
        String ver = String.format("IOTCVER:[%s]    AVAPIVER:[%s]\n", verN2Str(iotcVersion[0]), verN2Str(avApiVersion));
        LogUtils.e("TUTK版本信息**ver:" + ver);
    }

    public static String verN2Str(long nVer) {
        return String.format("%d.%d.%d.%d", ((nVer >> 24) & 0xFF),
                ((nVer >> 16) & 0xFF),
                ((nVer >> 8) & 0xFF),
                (nVer & 0xFF));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cam_listview_activity);
        BaseApplication.getInstance().setOnline(true);
        MyCamera.init();
        LogUtils.i("----用户名:" + SharedPreUtils.getInstance(this).getUserName());
        LogUtils.i("----tutk\u9417\u581f\u6e70\u9359\u7a47_IOTCAPis:" + getIOTCAPis() + "__AVAPis:" + getAVAPis());
        loadingDialog = new LoadingDialog(this);
        mTimerTasks = new ConcurrentHashMap<>();
        mTimers = new ConcurrentHashMap<>();
        init_nullDevice();
        // Draws the cached list first and then requests the live one, and the live reply replaces
        // the cached rows.
        getDeviceData();
        mConnect = new ConcurrentHashMap<>();
        initPush();
        initGCM();
        logSdkVersions();
    }

    private void setH264OrMp4File(String file, String file_new) {

        try {
            LogUtils.e("CamList.onCreate:开始了");
            H264TrackImpl h264Track = new H264TrackImpl(new FileDataSourceImpl(file));
            Movie movie = new Movie();
            movie.addTrack(h264Track);
            Container mp4file = new DefaultMp4Builder().build(movie);
            FileChannel fc = new FileOutputStream(new File(file_new)).getChannel();
            mp4file.writeContainer(fc);
            fc.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("CamList.onCreate:出错了");
        }
    }

    /**
     * Registers the receiver that handles the push status broadcast, then starts Baidu push with
     * the api_key value read by Push_Utils.getMetaValue.
     */
    private void initPush() {
        addBroadcastReceiver();
        LogUtils.i("----注册baidu_push:----------------------api_key：" + Push_Utils.getMetaValue(CamList.this, "api_key"));
        PushManager.startWork(getApplicationContext(), 0, Push_Utils.getMetaValue(CamList.this, "api_key"));
    }


    /**
     * Checks GCM support and the manifest, then either registers with GCM or sends an existing
     * registration id to the server through userPush. Any exception from these checks is only
     * logged, so a device without GCM support keeps working on the other push path.
     */
    private void initGCM() {
        try {
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            final String regId = GCMRegistrar.getRegistrationId(this);
            Log.e("gcm", "regId:" + regId);
            // An empty registration id means this device has not registered yet. In that case only
            // register is called here, and no token is sent to the server from this method.
            if (regId.equals("")) {
                Log.e("gcm", "register...");
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            } else {
                userPush(regId);
            }
        } catch (Exception e) {
            LogUtils.e("没有google play------------------------");
        }
    }

    private String getIOTCAPis() {
        byte[] bytVer = new byte[4];
        int[] lVer = new int[1];
        IOTCAPIs.IOTC_Get_Version(lVer);
        int ver = lVer[0];
        StringBuffer sb = new StringBuffer();
        // The unsigned shift >>> and the byte cast keep just the low 8 bits of each shifted value,
        // so bytVer[0] holds the top byte and bytVer[3] the bottom byte.
        bytVer[3] = (byte) ver;
        bytVer[2] = (byte) (ver >>> 8);
        bytVer[1] = (byte) (ver >>> 16);
        bytVer[0] = (byte) (ver >>> 24);
        sb.append(bytVer[0] & 0xFF).append('.').append(bytVer[1] & 0xFF).append('.').append(bytVer[2] & 0xFF).append('.').append(bytVer[3] & 0xFF);
        return sb.toString();
    }

    /**
     * Formats the AV library version with the same byte split and &0xFF printing as getIOTCAPis.
     */
    private String getAVAPis() {
        byte[] bytVer = new byte[4];
        int ver = AVAPIs.avGetAVApiVer();
        StringBuffer sb = new StringBuffer();

        bytVer[3] = (byte) (ver);
        bytVer[2] = (byte) (ver >>> 8);
        bytVer[1] = (byte) (ver >>> 16);
        bytVer[0] = (byte) (ver >>> 24);

        sb.append(bytVer[0] & 0xFF).append('.').append(bytVer[1] & 0xFF).append('.').append(bytVer[2] & 0xFF).append('.').append(bytVer[3] & 0xFF);

        return sb.toString();
    }

    @Override
    protected void initView() {
        btn_title_left.setVisibility(View.GONE);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleLeft(v);
            }
        });
        btn_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startResultActivity(CamList.this, Activity_Binding_A.class, REQUEST_CODE_CAMERA_ADD);
            }
        });
    }

    /**
     * Requests the device list for the current uid and token under httpTag[0]. Branch 0 of
     * getHttpResultForTag handles the reply, and pull-to-refresh, onResume and onActivityResult
     * call this again.
     */
    private void getHttpData() {
        httpResquest(httpTag[0], "https://cloud.example/v1/device/list", Common_Device.device_list(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken()));
    }

    /**
     * userID must be set here before any reply arrives, because branch 0 stores the cached list
     * under it.
     */
    private void getDeviceData() {
        LogUtils.i("开始调用查看绑定接口*****/////--");
        userID = "" + BaseApplication.getInstance().getUid();
        family_Id = SharedPreUtils.getInstance(this).getNewFamily_Id(userID);
        LogUtils.i("上次的家庭圈--familyId:" + family_Id);
        // The cached list is stored per user id, so switching accounts never shows another user's
        // devices from cache.
        initJson(SharedPreUtils.getInstance(getApplicationContext()).getDeviceList(userID));
        getHttpData();
    }

    /**
     * Used when the current user administers the device. It sends the device's familyId under
     * httpTag[1], and a 200 reply removes the row at `index`.
     */
    private void deleteHttpData(String family_id) {
        httpResquest(httpTag[1], "https://cloud.example/v1/family/flush", Common_Device.family_delete(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken(), family_id));
    }

    /**
     * Used by a non-admin to leave the device's family. When getCountry is true the stored mobile
     * number is sent with "86" in front of it, and otherwise unchanged. The reply is handled under
     * httpTag[3].
     */
    private void getHttpDeleteFamily(String family_id) {
        delete_family_id = family_id;
        httpResquest(httpTag[3], "https://cloud.example/v1/family/remove", Common_Device.family_remove_user(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken(), (BaseApplication.getInstance().getCountry() ? "86" : "") + SharedPreUtils.getInstance(this).getString("mobile", ""), family_id));
    }

    private void getHttpAllFamily() {
        httpResquest(httpTag[5], "https://cloud.example/v1/family/get", Common_Device.family_getAll(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken()));
    }

    //修改摄像头
    private void setUpdataCamListName(String did, String myfamily_Id) {
        HashMap<String, Object> heads = new HashMap<String, Object>();
        heads.put("uid", "" + BaseApplication.getInstance().getUid());
        heads.put("name", updataDeviceName);
        heads.put("familyUid", myfamily_Id);
        heads.put("nodeId", 0);
        heads.put("did", did);
        heads.put("token", BaseApplication.getInstance().getToken());

        httpResquest(httpTag[2], "https://cloud.example/v1/device/update", heads);
    }

    /**
     * Registers the push token with the server under httpTag[7] without the loading dialog. It is
     * called with the GCM registration id or the Baidu channel id, and its reply is only logged.
     */
    private void userPush(String deviceToken) {
        setIsNeedLoadPressdialog(false);

        HashMap<String, Object> heads = new HashMap<String, Object>();
        heads.put("uid", BaseApplication.getInstance().getUid());
        heads.put("token", BaseApplication.getInstance().getToken());
        heads.put("deviceToken", deviceToken);
        heads.put("clientType", "android");
        heads.put("developerId", 10000001);
        String string = "https://cloud.example/v1/device/setdevicetoken";
        httpResquest(httpTag[7], string, heads);
    }

    /**
     * Renders the list from the cached JSON. Entries that have a deviceModel or deviceType become
     * rows, and isFake is set first so getCamListData builds camera objects without connecting
     * them. Invalid JSON leaves result null, and then nothing on screen changes.
     */
    private void initJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            HashMap<String, Object> result = null;
            try {
                result = (HashMap<String, Object>) JSONUtils.parseJsonResponse(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (result != null) {
                // Setting this before getCamListData runs is what keeps cached rows from
                // connecting. A later live reply sets it false and then connects.
                isFake = true;
                ArrayList<HashMap<String, Object>> myData = new ArrayList<>();
                ArrayList<HashMap<String, Object>> getData = (ArrayList<HashMap<String, Object>>) result.get("data");
                for (int i = 0; i < getData.size(); i++) {
                    HashMap<String, Object> value = (HashMap<String, Object>) getData.get(i).get("value");
                    // Each entry wraps its device fields in a "value" map. An entry with neither
                    // field set is not shown as a camera here.
                    if (value.get("deviceModel") != null || value.get("deviceType") != null) {
                        myData.add(getData.get(i));
                        LogUtils.i("---解析摄像头");
                        LogUtils.i("---did:" + value.get("did"));
                    }
                }
                if (myData != null && myData.size() > 0 && Utils.isNull(myData)) {
                    isGetData = false;
                    if (listData != null) {
                        listData.clear();
                    }
                    isNullIcon(true);
                    listData.addAll(myData);
                    // Rebuilds mCameraList and mDeviceList from listData before the adapter binds
                    // rows, because binding reads mDeviceList by position.
                    getCamListData();
                    if (listData != null && listData.size() > 0) {
                        // Keeps an existing adapter, which already points at listData, and builds
                        // one only the first time.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            setCamListData();
                        }
                    }
                } else {
                    isNullIcon(false);
                }
            }
        }
    }

    @Override
    protected void getHttpResultForTag(String tag, HashMap<String, Object> result, JSONObject
            response) {
        cam_list.stopRefresh();
        isGetData = true;
        HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
        if (httpTag[0].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                isFake = false;
                // Caches the raw reply per user id. On the next start getDeviceData feeds it to
                // initJson, so rows show before the network answers.
                SharedPreUtils.getInstance(getApplicationContext()).setDeviceList(userID, response.toString());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (result.get("data") != null && Utils.isNull(result.get("data").toString())) {
                    ArrayList<HashMap<String, Object>> myData = new ArrayList<>();
                    ArrayList<HashMap<String, Object>> getData = (ArrayList<HashMap<String, Object>>) result.get("data");
                    for (int i = 0; i < getData.size(); i++) {
                        HashMap<String, Object> value = (HashMap<String, Object>) getData.get(i).get("value");
                        // Entries with neither deviceModel nor deviceType are written to the local
                        // database instead of becoming list rows. The camera rows are only the
                        // entries collected in myData in the else branch.
                        if (value.get("deviceModel") == null && value.get("deviceType") == null) {
                            try {
                                String deviceType = String.valueOf(value.get("deviceType"));
                                LogUtils.i("deviceType:--" + deviceType);
                                String name = String.valueOf(value.get("name"));
                                String did = String.valueOf(value.get("did"));
                                String password = String.valueOf(value.get("password"));
                                int nodeId = Integer.valueOf(String.valueOf(value.get("nodeId")));
                                String familyId = String.valueOf(value.get("familyId"));

                                int group_id = 0;
                                try {
                                    group_id = Integer.valueOf(String.valueOf(value.get("groupId")));
                                } catch (Exception e) {

                                }
                                // Records are looked up by did. When none exists a new one is
                                // saved; otherwise the name, family group, node id, password and
                                // type are overwritten and saveOrUpdate writes them back. A
                                // DbException is only printed, and the loop moves on to the next
                                // entry.
                                FamilyGroup familyGroup = BaseApplication.getDbUtils().findById(FamilyGroup.class, familyId);
                                if (deviceType.equalsIgnoreCase("Q6MFAS-00")) {
                                    Q6Mfas q6Mfas = BaseApplication.getDbUtils().findById(Q6Mfas.class, did);
                                    if (q6Mfas == null) {
                                        q6Mfas = new Q6Mfas(did, BaseApplication.getInstance().getUid(), familyGroup, name, deviceType, password);
                                        BaseApplication.getDbUtils().save(q6Mfas);
                                    } else {
                                        q6Mfas.setName(name);
                                        q6Mfas.setFamilyGroup(familyGroup);
                                        q6Mfas.setNodeId(nodeId);
                                        q6Mfas.setPassword(password);
                                        q6Mfas.setDeviceType(deviceType);
                                        BaseApplication.getDbUtils().saveOrUpdate(q6Mfas);
                                    }
                                } else if (deviceType.equalsIgnoreCase("Q6CH2O-00")) {
                                    Q6CH2O q6ch2O = BaseApplication.getDbUtils().findById(Q6CH2O.class, did);
                                    if (q6ch2O == null) {
                                        q6ch2O = new Q6CH2O(did, BaseApplication.getInstance().getUid(), familyGroup, name, deviceType, password);
                                        BaseApplication.getDbUtils().save(q6ch2O);
                                    } else {
                                        q6ch2O.setName(name);
                                        q6ch2O.setFamilyGroup(familyGroup);
                                        q6ch2O.setNodeId(nodeId);
                                        q6ch2O.setPassword(password);
                                        q6ch2O.setDeviceType(deviceType);
                                        BaseApplication.getDbUtils().saveOrUpdate(q6ch2O);
                                    }
                                }


                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Keeps the whole entry, not only its value map, so listData rows have
                            // the same shape as those built from the cache.
                            myData.add(getData.get(i));
                            LogUtils.i("---解析摄像头");
                            LogUtils.i("---did:" + value.get("did"));
                            String p2pUid = String.valueOf(value.get("p2pUid"));
                            String did = String.valueOf(value.get("did"));
                            String p2pid = String.valueOf(value.get("p2pId"));
                            String pwd = String.valueOf(value.get("p2pPwd"));
                            String familyId = String.valueOf(value.get("familyId"));
                            String dev_nickname = String.valueOf(value.get("did"));
                            String devName = String.valueOf(value.get("name"));
                            String devtype = String.valueOf(value.get("deviceType"));
                            int mAdmin_uid = value.get("adminUid") != null ? Integer.valueOf(String.valueOf(value.get("adminUid"))) : 0;
                            LogUtils.i("保存的--familyId:" + SharedPreUtils.getInstance(this).getNewFamily_Id(userID));
                        }
                    }
                    // Unlike initJson, this always builds a new adapter through setCamListData.
                    // Because isFake is now false, getCamListData connects each camera.
                    if (myData != null && myData.size() > 0 && Utils.isNull(myData)) {
                        isGetData = false;
                        if (listData != null) {
                            listData.clear();
                        }
                        isNullIcon(true);
                        listData.addAll(myData);
                        getCamListData();
                        if (listData != null && listData.size() > 0) {
                            setCamListData();
                        }
                    } else {
                        isNullIcon(false);
                    }

                } else {
                    // A reply with no data empties the rows and shows the no-device view, which
                    // also clears the static camera lists.
                    if (listData != null) {
                        listData.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    isNullIcon(false);
                }
            } else {
                // A non-200 reply leaves the list unchanged and shows the server's message when
                // there is one.
                if (getStatus.get("_message") != null) {
                    GToast.show(this, getStatus.get("_message").toString());
                }
            }
        } else if (httpTag[1].equals(tag)) {


            // On a 200 reply to the admin delete, a connected camera first receives an IO control
            // on its channel. deleteMonitor then stops it and removes row `index` from all three
            // lists.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                LogUtils.i("Camlist", "--------删除...");
                if (mCameraList != null && mCameraList.get(index) != null) {
                    LogUtils.i("Camlist", mCameraList.get(index).isSessionConnected() + "--------\u95ab\u6c36\u4ebe\u6769\u6a3b\u6e6d\u934f\u62bd\u68f4..." + mCameraList.get(index).isChannelConnected(index));
                    if (mCameraList.get(index).isSessionConnected() && mCameraList.get(index).isChannelConnected(mDeviceList.get(index).ChannelIndex)) {
                        LogUtils.i("Camlist", "--------删除摄像头...");
                        mCameraList.get(index).sendIOCtrl(mDeviceList.get(index).ChannelIndex, 12291, AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(mDeviceList.get(index).ChannelIndex));
                    }
                }
                // deleteMonitor uses `index`, so this reply acts on whichever row was last tapped.
                deleteMonitor();
                if (mDeviceList.size() == 0) {
                    isNullIcon(false);
                }
            } else {
                if (getStatus.get("_message") != null) {
                    GToast.show(this, getString(R.string.delete_failed));
                }
            }

        } else if (httpTag[2].equals(tag)) {


            // On a 200 reply the new name is written to every FileData record of this device for
            // the current user, and then to the row itself. A database failure is only printed and
            // does not stop the row update.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {

                int uid = BaseApplication.getInstance().getUid();
                HashMap<String, Object> getItem = null;
                try {
                    getItem = (HashMap<String, Object>) ((HashMap<String, Object>) listData.get(index)).get("value");
                    LogUtils.e("----修改摄像头名字*1111*********" + getItem.get("name"));
                    List<FileData> fileLists = null;
                    fileLists = BaseApplication.getDbUtils().selector(FileData.class)
                            .where("device_uid", "=", mDeviceList.get(index).UID).and(WhereBuilder.b("user_id", "=", uid))
                            .orderBy("id", true).findAll();
                    if (fileLists != null && fileLists.size() > 0) {
                        LogUtils.e("----修改摄像头名字*2222********");
                        for (int i = 0; i < fileLists.size(); i++) {
                            LogUtils.e("----修改摄像头名字*********");
                            FileData fileData = fileLists.get(i);
                            fileData.setAdmin(updataDeviceName);
                            BaseApplication.getDbUtils().saveOrUpdate(fileData);
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // Only the row's "value" name changes here. The DeviceInfo keeps its earlier name
                // until getCamListData runs again.
                updataDeviceName(index, updataDeviceName);
                GToast.show(this, R.string.updata_ok);
            } else {
                if (getStatus.get("_message") != null) {
                    GToast.show(this, getString(R.string.modify_name_failied));
                }
            }

        } else if (httpTag[3].equals(tag)) {
            // A successful leave-family reply removes the row the same way as a delete, without
            // sending anything to the camera.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                deleteMonitor();
            } else {
                GToast.show(this, R.string.exit_family_error);
            }
        } else if (httpTag[4].equals(tag)) {
            LogUtils.i("返回查看绑定接口***********-----");
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
            }
        } else if (httpTag[5].equals(tag)) {
            LogUtils.i("获取全部家庭圈的返回接口***********************-----");
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                HashMap<String, Object> getFamily = (HashMap<String, Object>) result.get("family");
                String familyId = String.valueOf(getFamily.get("familyId"));
            }
            // The device list is requested again whatever the family reply's code was.
            getHttpData();//再查看绑定接口
        } else if (httpTag[6].equals(tag)) {
            // Same teardown as the httpTag[1] reply: an optional IO control to a connected camera,
            // then deleteMonitor, and the empty view when no devices are left.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                LogUtils.i("Camlist", "--------删除...");
                if (mCameraList != null && mCameraList.get(index) != null) {
                    LogUtils.i("Camlist", mCameraList.get(index).isSessionConnected() + "--------\u95ab\u6c36\u4ebe\u6769\u6a3b\u6e6d\u934f\u62bd\u68f4..." + mCameraList.get(index).isChannelConnected(index));
                    if (mCameraList.get(index).isSessionConnected() && mCameraList.get(index).isChannelConnected(index)) {
                        LogUtils.i("Camlist", "--------删除摄像头...");
                        mCameraList.get(index).sendIOCtrl(mDeviceList.get(index).ChannelIndex, 12291, AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(mDeviceList.get(index).ChannelIndex));
                    }
                }
                deleteMonitor();
                if (mDeviceList.size() == 0) {
                    isNullIcon(false);
                }
            }
        } else if (httpTag[7].equals(tag)) {
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {
                LogUtils.i("调用push接口*****成功******-----");
            } else {
                LogUtils.i("调用push接口*****失败******-----");
            }
        } else if (httpTag[8].equals(tag)) {


            // On a 200 reply the relation name is written to the device's FileData records and to
            // both the row's "value" map and the DeviceInfo, so the list and later intents show it
            // at once.
            if (Integer.parseInt(getStatus.get("_code").toString()) == 200) {

                int uid = BaseApplication.getInstance().getUid();
                HashMap<String, Object> getItem = null;
                try {
                    getItem = (HashMap<String, Object>) ((HashMap<String, Object>) listData.get(index)).get("value");
                    LogUtils.e("----修改摄像头名字*1111*********" + getItem.get("relationName"));
                    List<FileData> fileLists = null;
                    fileLists = BaseApplication.getDbUtils().selector(FileData.class)
                            .where("device_uid", "=", mDeviceList.get(index).UID).and(WhereBuilder.b("user_id", "=", uid))
                            .orderBy("id", true).findAll();
                    if (fileLists != null && fileLists.size() > 0) {
                        LogUtils.e("----修改摄像头名字*2222********");
                        for (int i = 0; i < fileLists.size(); i++) {
                            LogUtils.e("----修改摄像头名字*********");
                            FileData fileData = fileLists.get(i);
                            fileData.setAdmin(updataDeviceName);
                            BaseApplication.getDbUtils().saveOrUpdate(fileData);
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

                LogUtils.e("----修改摄像头名字*444********");
                HashMap<String, Object> value = (HashMap<String, Object>) listData.get(index).get("value");
                value.put("relationName", updataDeviceName);
                mDeviceList.get(index).setRelationName(updataDeviceName);
                mAdapter.notifyDataSetChanged();

            } else {
                GToast.show(this, R.string.share_text_4);
            }
        }

    }

    @Override
    protected void httpError(String tag) {
        super.httpError(tag);
        cam_list.stopRefresh();
        isGetData = true;
    }

    /**
     * Builds a new adapter over listData with pull-to-load disabled. Pull-to-refresh re-requests
     * the list. Each call replaces the adapter and the refresh listener.
     */
    private void setCamListData() {
        isNullIcon(true);
        cam_list.setPullLoadEnable(false);
        mAdapter = new CommAdapter<HashMap<String, Object>>(this, listData, R.layout.item_cam_list) {
            @Override
            public void convert(final com.sz.panamera.yc.adapter.CommViewHolder helper, final int position, HashMap<String, Object> item) {
                TextView tv_camera_name = (TextView) helper.getView(R.id.tv_camera_name);
                TextView tv_connect_status = (TextView) helper.getView(R.id.tv_connect_status);
                TextView tv_from = (TextView) helper.getView(R.id.tv_from);
                Monitor view = (Monitor) helper.getView(R.id.item_monitor);
                ImageView image_dian = (ImageView) helper.getView(R.id.image_dian);
                LinearLayout view1 = (LinearLayout) helper.getView(R.id.more_lyt);
                ImageButton btn_more_event = (ImageButton) helper.getView(R.id.btn_more_event);
                ImageButton btn_more_photo = (ImageButton) helper.getView(R.id.btn_more_photo);
                ImageButton btn_more_set = (ImageButton) helper.getView(R.id.btn_more_set);
                ImageButton btn_more_delete = (ImageButton) helper.getView(R.id.btn_more_delete);
                // `index` must be set before showDialog, because the remark dialog's OK button
                // reads listData at `index`.
                tv_from.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        index = position;
                        showDialog(DIALOG_EDIT_REMARK);
                    }
                });
                btn_more_event.setOnClickListener(new onCamListOnItemMoreNameClick(position));
                btn_more_photo.setOnClickListener(new onCamListOnItemClick(position));
                btn_more_set.setOnClickListener(new onCamListOnItemClick(position));
                LogUtils.e("999", "999----m");
                if (item != null) {
                    HashMap<String, Object> value = (HashMap<String, Object>) item.get("value");
                    String did = String.valueOf(value.get("did"));
                    String relationName = String.valueOf(value.get("relationName"));
                    String mDevUID = String.valueOf(value.get("p2pUid"));
                    ImageView iv_image_time = (ImageView) helper.getView(R.id.iv_image_time);
                    String fileName = getFileName(mDevUID);
                    LogUtils.e("999", "999----mDevUID:" + "---position:" + position);
                    LogUtils.e("999", "999----mDevUID:" + mDevUID);
                    // Snapshots are stored per p2pUid at the path from getFileName. inSampleSize 2
                    // decodes at half width and half height, so a 1280x720 file loads as 640x360.
                    // A missing or undecodable file shows the placeholder image.
                    if (FileUtils.isFileExist(fileName)) {
                        LogUtils.e("999", "999----fileName:" + fileName);
                        iv_image_time.setVisibility(View.VISIBLE);
                        BitmapFactory.Options bfo = new BitmapFactory.Options();
                        bfo.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeFile((fileName), bfo);
                        if (bitmap != null) {
                            iv_image_time.setImageBitmap(bitmap);
                        } else {
                            iv_image_time.setImageResource(R.mipmap.bg_device_item2);
                        }
                    } else {
                        LogUtils.e("999", "999--nono--fileName:" + fileName);
                        iv_image_time.setImageResource(R.mipmap.bg_device_item2);
                    }

                    iv_image_time.setOnClickListener(new onCamListOnItemClick(position));
                    // Cached rows start in state 2, which sets "connecting" text and starts the
                    // dot animation until a live status arrives.
                    if (isFake) {
                        setIsConnectStatus(position, 2, tv_connect_status, image_dian);
                    }
                    tv_from.setText(mContext.getString(R.string.from_s, relationName));
                    tv_camera_name.setText(value.get("name").toString());

                    // The row is treated as admin when adminUid equals the current uid. Admins see
                    // the device name and the photo and settings buttons; others see the relation
                    // text instead. The delete listener receives is_admin to choose which request
                    // it sends.
                    if (null != value.get("adminUid") && Utils.isNull(value.get("adminUid"))) {
                        int is_admin = 0;
                        if (BaseApplication.getInstance().getUid() == Integer.parseInt(String.valueOf(value.get("adminUid")))) {
                            is_admin = 1;
                            mDeviceList.get(position).setIs_admin(true);
                        }
                        if (is_admin == 1) {
                            tv_camera_name.setVisibility(View.VISIBLE);
                            tv_from.setVisibility(View.GONE);
                            btn_more_photo.setVisibility(View.VISIBLE);
                            btn_more_set.setVisibility(View.VISIBLE);
                        } else {
                            tv_camera_name.setVisibility(View.GONE);
                            tv_from.setVisibility(View.VISIBLE);
                            btn_more_photo.setVisibility(View.GONE);
                            btn_more_set.setVisibility(View.GONE);
                        }
                        btn_more_delete.setOnClickListener(new onCamListOnItemClick(is_admin, position));
                    }
                    int is_connect = 0;
                    // A stored is_connect value overrides the isFake default above, so a row
                    // rebound after scrolling keeps its last known state.
                    if (item.get("is_connect") != null && Utils.isNull(item.get("is_connect"))) {
                        is_connect = Integer.parseInt(String.valueOf(item.get("is_connect")));
                        setIsConnectStatus(position, is_connect, tv_connect_status, image_dian);
                    }
                }
            }

            // One listener for several row buttons. It sets `index` from the captured position,
            // then acts on the clicked view id. The more_up_btn and more_dm_btn cases do something
            // only when the four-argument constructor supplied those views.
            class onCamListOnItemClick implements View.OnClickListener {
                int is_admin = 0;
                int item_index = 0;
                private ImageButton more_dm_btn;
                private ImageButton more_up_btn;
                private LinearLayout more_lyt;

                public onCamListOnItemClick(int postion) {
                    item_index = postion;
                }

                public onCamListOnItemClick(int is_admin, int postion) {
                    item_index = postion;
                    this.is_admin = is_admin;
                }

                public onCamListOnItemClick(int postion, ImageButton more_dm_btn, ImageButton more_up_btn, LinearLayout more_lyt) {
                    item_index = postion;
                    this.more_dm_btn = more_dm_btn;
                    this.more_up_btn = more_up_btn;
                    this.more_lyt = more_lyt;
                }

                @Override
                public void onClick(View v) {
                    LogUtils.i(index + "===index===\u935d\u581d\u6431\u935d\u581d\u6431\u935d\u581c\u7b01\u9365\u6d98\u5d04\u6d93\ufffd===item_index===" + item_index);
                    index = item_index;
                    HashMap<String, String> map = new HashMap<>();
                    HashMap<String, Object> getItem = (HashMap<String, Object>) listData.get(index);
                    map.put("uid", getItem.get("uid") + "");

                    switch (v.getId()) {
                        // Opening live view is gated in IntentLiveView on network access and on
                        // the row's stored status being 1.
                        case R.id.iv_image_time:
                            IntentLiveView(index);
                            break;
                        case R.id.more_up_btn:
                            if (more_lyt != null && more_dm_btn != null && more_up_btn != null) {
                                more_lyt.setVisibility(View.VISIBLE);
                                more_dm_btn.setVisibility(View.VISIBLE);
                                more_up_btn.setVisibility(View.GONE);
                            }
                            break;
                        case R.id.more_dm_btn:
                            if (more_lyt != null && more_dm_btn != null && more_up_btn != null) {
                                more_lyt.setVisibility(View.GONE);
                                more_dm_btn.setVisibility(View.GONE);
                                more_up_btn.setVisibility(View.VISIBLE);
                            }
                            break;
                        case R.id.btn_more_photo:
                            btn_event_click(index);
                            break;
                        case R.id.btn_more_set:
                            showDialog(DIALOG_EDIT_NAME);
                            break;
                        // Asks for confirmation before deleting. On OK, admins flush the device's
                        // family and others leave it, and either reply removes the row through
                        // deleteMonitor.
                        case R.id.btn_more_delete:
                            Custom_Dialog_Edit2 dlg = new Custom_Dialog_Edit2(CamList.this, null,
                                    CamList.this.getText(R.string.tips_remove_camera_confirm).toString(),
                                    null,
                                    CamList.this.getText(R.string.cancel).toString(),
                                    CamList.this.getText(R.string.ok).toString(),
                                    false,
                                    false,
                                    20);
                            dlg.setOn_button_click_Listener(new Custom_Dialog_Edit2.On_button_click_listener() {

                                @Override
                                public void right_click(DialogInterface dialog, String edt_txt) {
                                    //进入到删除摄像头
                                    dialog.dismiss();
                                    HashMap<String, Object> getItem = (HashMap<String, Object>) listData.get(index).get("value");
                                    // is_admin was fixed when the listener was made in convert. A
                                    // row without adminUid keeps whatever delete listener its
                                    // recycled view already had.
                                    if (is_admin == 1) {
                                        deleteHttpData("" + getItem.get("familyId"));
                                    } else {
                                        getHttpDeleteFamily("" + getItem.get("familyId"));
                                    }
                                }

                                @Override
                                public void left_click(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dlg.show();
                            break;
                    }
                }


            }

            // Opens the share screen for the tapped row, passing uid, family_id, family_name and
            // did as a Serializable map under "send_data". getCountry picks which of the two share
            // screens opens.
            class onCamListOnItemMoreNameClick implements View.OnClickListener {
                int item_index = 0;

                public onCamListOnItemMoreNameClick(int postion) {
                    LogUtils.i(item_index + "=========" + postion);
                    item_index = postion;
                }

                @Override
                public void onClick(View v) {
                    index = item_index;
                    HashMap<String, String> map = new HashMap<>();
                    HashMap<String, Object> getItem = (HashMap<String, Object>) listData.get(index).get("value");
                    map.put("uid", "" + getItem.get("uid"));
                    LogUtils.i("=========" + index + "---didssss222---" + getItem.get("did"));
                    map.put("family_id", "" + getItem.get("familyId"));
                    map.put("family_name", "" + getItem.get("name"));
                    map.put("did", "" + getItem.get("did"));
                    LogUtils.e("Share---family_id:" + getItem.get("familyId"));
                    Intent intent = new Intent();
                    intent.setClass(CamList.this, BaseApplication.getInstance().getCountry() ? CamerasShareSmartHomeList.class : CameraShareListByEmail.class);
                    if (map != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("send_data", map);
                        intent.putExtras(bundle);
                    }
                    startActivityForResult(intent, REQUEST_CODE_CAMERA_EMAIL);
                }
            }
        };
        cam_list.setAdapter(mAdapter);
        // A pull sets isRefresh and requests the list again. The reply stops the spinner in
        // getHttpResultForTag or httpError.
        cam_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                getHttpData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Makes a click on the given Monitor open live view for row `index`. The camera and info are
     * read only to check that the row exists.
     */
    public void setCamListData(final int index, Monitor monitor) {

        MyCamera camera = mCameraList.get(index);
        DeviceInfo info = mDeviceList.get(index);
        monitor.SetOnMonitorClickListener(new MonitorClickListener() {
            @Override
            public void OnClick() {
                IntentLiveView(index);
            }
        });
        LogUtils.i(mCameraList.size() + "==mCameraList======列表数量====mDeviceList===" + mDeviceList.size());
    }

    /**
     * Rebuilds the static camera lists from listData so that position i matches row i. An existing
     * MyCamera and DeviceInfo whose UID matches a row are reused, keeping their session, and rows
     * with a new UID get fresh objects. Unless isFake, each camera is reconnected, and the row
     * named by the notification did is recorded in device_index.
     */
    private void getCamListData() {
        String device_did = BaseApplication.getInstance().getNotification_did();
        ArrayList<MyCamera> mNewCameraList = new ArrayList<MyCamera>();
        // Copies are taken before clearing because the static lists are rebuilt in place, and
        // other screens holding them see the new contents.
        mNewCameraList.addAll(mCameraList);
        List<DeviceInfo> mNewDeviceList = Collections.synchronizedList(new ArrayList<DeviceInfo>());
        mNewDeviceList.addAll(mDeviceList);
        if (mCameraList != null && mDeviceList != null) {
            mCameraList.clear();
            mDeviceList.clear();
        }
        int length = listData.size();
        for (int i = 0; i < length; i++) {
            HashMap<String, Object> item = (HashMap<String, Object>) listData.get(i).get("value");
            if (item.get("deviceModel") != null || item.get("deviceType") != null) {
                LogUtils.i("---解析摄像头");
                String mFamilyId = String.valueOf(item.get("familyId"));
                String deviceType = String.valueOf(item.get("deviceType"));
                String deviceModel = String.valueOf(item.get("deviceModel"));
                // An empty model is derived from deviceType, ignoring case. Example: "ipcam-305"
                // gives "C", "ipcam-304r" gives "A", and any unlisted type also gives "A".
                if (TextUtils.isEmpty(deviceModel)) {
                    if (deviceType.equalsIgnoreCase("ipcam-304c") || deviceType.equalsIgnoreCase("ipcam-304r")) {
                        deviceModel = "A";
                    } else if (deviceType.equalsIgnoreCase("ipcam-304")) {
                        deviceModel = "B";
                    } else if (deviceType.equalsIgnoreCase("ipcam-305")) {
                        deviceModel = "C";
                    } else if (deviceType.equalsIgnoreCase("ipcam-306")) {
                        deviceModel = "D";
                    } else if (deviceType.equalsIgnoreCase("ipcam-306b")) {
                        deviceModel = "E";
                    } else {
                        deviceModel = "A";
                    }
                }
                String mDevUID = String.valueOf(item.get("p2pUid"));
                String view_pwd = String.valueOf(item.get("p2pPwd"));
                String dev_nickname = String.valueOf(item.get("did"));
                String view_acc = String.valueOf(item.get("p2pId"));
                String fwVersion = String.valueOf(item.get("fwVersion"));
                String relationName = String.valueOf(item.get("relationName"));
                String name = String.valueOf(item.get("name"));
                int event_notification = 3;

                LogUtils.i("mDevUID: " + mDevUID);
                LogUtils.i("dev_nickname: " + dev_nickname);
                LogUtils.i("view_acc: " + view_acc);

                MyCamera mCamera = null;
                DeviceInfo mDevice = null;
                boolean is_hane = false;
                // Matches by UID, ignoring case. A match is removed from both copies so the same
                // old object is not handed to a second row.
                for (int j = 0; j < mNewDeviceList.size(); j++) {
                    if (mNewDeviceList.get(j).UID.equalsIgnoreCase(mDevUID)) {
                        mCamera = mNewCameraList.get(j);
                        mDevice = mNewDeviceList.get(j);
                        mNewCameraList.remove(j);
                        mNewDeviceList.remove(j);
                        is_hane = true;
                    }
                }

                // New devices start with status "0" and DBID i. The event notification value 3 is
                // passed to the DeviceInfo constructor unchanged.
                if (!is_hane) {
                    mCamera = new MyCamera(dev_nickname, mDevUID, view_acc, view_pwd, deviceType, deviceModel);
                    mDevice = new DeviceInfo(i, mCamera.getUUID(), dev_nickname, mDevUID, view_acc, view_pwd, "0", event_notification, 0, null, fwVersion);
                } else {
                    // A reused device may have new credentials from the server, so both the
                    // DeviceInfo and the MyCamera are updated before any reconnect.
                    mDevice.setView_Account(view_acc);
                    mDevice.setView_Password(view_pwd);
                    mCamera.setmAcc(view_acc);
                    mCamera.setmPwd(view_pwd);
                }
                // DBID must equal the row position. `handlers` turns each camera callback into a
                // row through DBID, and deleteMonitor renumbers it after a removal.
                mDevice.DBID = i;
                mDevice.setDeviceType(deviceType);
                mDevice.setDevicemodel(deviceModel);
                mDevice.setRelationName(relationName);
                mDevice.setName(name);
                mDevice.setFamilyId(mFamilyId);

                // The admin flag is set only when adminUid is present, so a reused object with no
                // adminUid keeps its previous flag.
                if (null != item.get("adminUid") && Utils.isNull(item.get("adminUid"))) {
                    if (BaseApplication.getInstance().getUid() == Integer.parseInt(String.valueOf(item.get("adminUid")))) {
                        LogUtils.e("**********************是管理员 ");
                        mDevice.setIs_admin(true);
                        mCamera.setIs_admin(true);
                    } else {
                        LogUtils.e("**********************不是管理员*********** ");
                        mDevice.setIs_admin(false);
                        mCamera.setIs_admin(false);
                    }
                }
                LogUtils.e("**mDevice.isIs_admin()：" + mDevice.isIs_admin());
                mCameraList.add(mCamera);

                mDeviceList.add(mDevice);

                LogUtils.e("isFake-------1111----: " + isFake);
                // A live list connects every camera here, and now_Mun records the last row
                // started.
                if (!isFake) {
                    LogUtils.e("isFake-----------: " + isFake);
                    now_Mun = i;
                    startConnectCam(mCamera, mDevice);
                }
                // The notification did is compared with the device did, ignoring case. A match
                // makes the CONNECTED handler open that device once it connects.
                if (device_did.equalsIgnoreCase(dev_nickname)) {
                    device_index = i;
                }
            }
        }

        LogUtils.e("***-------device_index:" + device_index);
        LogUtils.e("***-------isNotification_L_or_P:" + BaseApplication.getInstance().isNotification_L_or_P());
        LogUtils.e("***-------getNotification_did:" + BaseApplication.getInstance().getNotification_did());
        // The loading dialog stays up until that device connects, when the CONNECTED branch
        // dismisses it.
        if (device_index != -1 && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void connectCam(Monitor monitor, MyCamera mCamera, DeviceInfo mDevice) {
        startConnectCam(mCamera, mDevice);

    }

    private void startConnectCamView(final Monitor monitor, MyCamera camera, DeviceInfo deviceInfo) {
        monitor.deattachCamera();
        monitor.setPTZ(false);
        monitor.setFixXY(true);
        monitor.setMaxZoom(3f);
        monitor.mEnableDither = camera.mEnableDither;
        monitor.attachCamera(camera, 0);
        camera.startShow(0, true, true);
    }

    /**
     * Updates the status text and dot of a row that is on screen. Any exception from finding the
     * row view is only printed. listData still holds the status, so the next bind shows it.
     */
    private void updateView(int itemIndex, int isConnect) {
        if (cam_list != null && itemIndex < listData.size()) {
            try {
                View view = Utils.getItemView(cam_list, itemIndex);
                TextView tv_connect_status = (TextView) view.findViewById(R.id.tv_connect_status);
                ImageView iv_image_time = (ImageView) view.findViewById(R.id.image_dian);
                if (tv_connect_status != null) {
                    setIsConnectStatus(itemIndex, isConnect, tv_connect_status, iv_image_time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Status 0 shows offline and stops that row's dot timer. Status 2 shows connecting and starts
     * the timer. Any other value stops the timer and, after 1 second, shows connected with the
     * "on" dot.
     */
    private void setIsConnectStatus(int item, final int isConnect, final TextView tv_connect_status, final ImageView iv_image_dian) {
        if (tv_connect_status != null) {
            tv_connect_status.setVisibility(View.VISIBLE);
            if (isConnect == 0) {
                removeTime(item);
                tv_connect_status.setText(getString(R.string.offine));
                iv_image_dian.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.icon_dian_off));
            } else if (isConnect == 2) {
                tv_connect_status.setText(getString(R.string.connstus_connecting));
                startTime(item, tv_connect_status, iv_image_dian);
                iv_image_dian.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.icon_dian_off));
            } else {
                removeTime(item);
                // The Handler is bound to the calling thread's looper. Both callers, convert and
                // setConnectStatus, run on the main thread, so the delayed text change does too.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_connect_status.setText(getString(R.string.connstus_connected));
                        iv_image_dian.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.icon_dian_on));
                    }
                }, 1000);
            }
        }
    }

    /**
     * One Timer and one MyTimerTask per row, keyed by row position. mTimer and mTimerTask only
     * hold the most recently created pair.
     */
    private ConcurrentHashMap<Integer, MyTimerTask> mTimerTasks;
    private ConcurrentHashMap<Integer, Timer> mTimers;
    private Timer mTimer;
    private MyTimerTask mTimerTask;

    /**
     * Starts the connecting animation for a row. An existing Timer is reused and gets a task only
     * when that row has none, so rebinding a row does not stack animations. A new Timer is a
     * daemon (true), so it does not keep the process alive.
     */
    private void startTime(int item, TextView mTextView, ImageView iv_image_dian) {
        if (mTimers.containsKey(item)) {
            mTimer = mTimers.get(item);
            if (!mTimerTasks.containsKey(item)) {
                mTimerTask = new MyTimerTask(mTextView, iv_image_dian);
                // A delay of 0 and a period of 500 ms make the first dot appear at once and the
                // text cycle every half second.
                mTimer.schedule(mTimerTask, 0, 500);
                mTimerTasks.put(item, mTimerTask);
            }
        } else {
            mTimer = new Timer(

                    true);
            mTimerTask = new MyTimerTask(mTextView, iv_image_dian);
            mTimer.schedule(mTimerTask, 0, 500);
            mTimers.put(item, mTimer);
            mTimerTasks.put(item, mTimerTask);
        }
    }

    /**
     * Both the task and the Timer are cancelled and removed. A cancelled java.util.Timer rejects
     * new schedules, so dropping it lets startTime create a fresh one for this row.
     */
    private void removeTime(int item) {
        if (mTimerTasks.containsKey(item)) {
            mTimerTasks.get(item).cancel();
            mTimerTasks.remove(item);
        }
        if (mTimers.containsKey(item)) {
            mTimers.get(item).cancel();
            mTimers.remove(item);
        }
    }

    /**
     * Cycles the connecting text through one, two and three dots. run executes on the Timer thread
     * and posts the text change to the view's UI thread.
     */
    class MyTimerTask extends TimerTask {
        int dotStep = 0;
        TextView mTextView;
        ImageView image_dian;

        MyTimerTask(TextView mTextView, ImageView iv_image) {
            this.mTextView = mTextView;
            this.image_dian = iv_image;
        }

        @Override
        public void run() {
            // Wraps after 3, then increments, so successive runs give 1, 2, 3, 1, 2, ... and never
            // 0.
            if (dotStep == 3) {
                dotStep = 0;
            }
            dotStep++;
            mTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (dotStep == 1) {
                        mTextView.setText(getString(R.string.connstus_connecting) + ".");
                    } else if (dotStep == 2) {
                        mTextView.setText(getString(R.string.connstus_connecting) + "..");
                    } else if (dotStep == 3) {
                        mTextView.setText(getString(R.string.connstus_connecting) + "...");
                    }
                    image_dian.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.icon_dian_off));
                }
            });
        }
    }

    public ConcurrentHashMap<Integer, Integer> mConnect;

    /**
     * Stores a row's new status. It stops any dot timer, updates the visible row, and sets the
     * DeviceInfo status to "1" only for 1 (both 0 and 2 become "0"). It also writes is_connect
     * into the row map so rebinding keeps the state. An index past the end is ignored.
     */
    private void setConnectStatus(int index, int status) {
        LogUtils.i(index + "=index===================连接状态: " + status);
        if (listData != null && listData.size() != 0 && listData.size() > index) {
            HashMap<String, Object> item = (HashMap<String, Object>) listData.get(index);
            int type = 0;
            if (item.get("is_connect") != null && Utils.isNull(item.get("is_connect"))) {
                type = Integer.parseInt(String.valueOf(item.get("is_connect")));
            }
            LogUtils.i(type + ":type====1连接状态=====status:" + status);
            removeTime(index);
            updateView(index, status);
            if (status == 1) {
                mDeviceList.get(index).setStatus("1");
            } else {
                mDeviceList.get(index).setStatus("0");
            }

            // is_connect is written only when it differs from the stored value. The view update
            // above happens either way.
            if (type != status) {
                item.put("is_connect", status);
                listData.set(index, item);
                LogUtils.i("--index:" + index);
                LogUtils.i(status + "--status---listData.get(index).get():" + listData.get(index).get("is_connect"));
            }
        }
    }

    /**
     * An empty name is ignored. Otherwise the row's "value" map gets the new name and the adapter
     * redraws.
     */
    private void updataDeviceName(int index, String name) {
        HashMap<String, Object> item = (HashMap<String, Object>) listData.get(index).get("value");
        if (!TextUtils.isEmpty(name)) {
            item.put("name", name);
            listData.get(index).put("value", item);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the row's stored is_connect, or 0 when none is stored. IntentLiveView and
     * btn_event_click open a screen only when this is 1.
     */
    private int getConnectStatus(int index) {
        int type = 0;
        LogUtils.i("getConnectStatus--index:" + index);
        HashMap<String, Object> item = (HashMap<String, Object>) listData.get(index);
        LogUtils.i("--***--listData.get(index).get():" + listData.get(index).get("is_connect"));
        if (item.get("is_connect") != null && Utils.isNull(item.get("is_connect"))) {
            type = Integer.parseInt(String.valueOf(item.get("is_connect")));
        }
        return type;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(listData.size() + "===onResume===" + isGetData);
        if (isDeleteShareUser == 1) {
            getHttpData();
            isDeleteShareUser = 0;
        }
        if (isFake) {
            if (isGetData) {
                if (listData == null || listData.size() == 0) {
                    getHttpData();
                }
            }
            for (MyCamera mCamera : mCameraList) {
                mCamera.registerIOTCListener(this);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private Monitor getMonitorView(int itemIndex) {
        Monitor monitor = null;
        try {
            if (cam_list != null && itemIndex < listData.size()) {
                View view = Utils.getItemView(cam_list, itemIndex);
                monitor = (Monitor) view.findViewById(R.id.item_monitor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monitor;
    }

    /**
     * Registers for callbacks, drops any current session, then after 50 ms connects by UID and
     * starts the device's channel with its view account and password. The Handler runs the delayed
     * step on the calling thread, which is the main thread in every caller here.
     */
    private void startConnectCam(final MyCamera mCamera, final DeviceInfo mDevice) {
        mCamera.registerIOTCListener(this);
        LogUtils.i("now_Mun:" + now_Mun + "***camera:" + mCamera.getUID() + "--**requ---开始准备连接摄像头---" + mCamera.isSessionConnected() + "<----->" + mCamera.isChannelConnected(mDevice.ChannelIndex));
        // Disconnecting first makes a camera reused from the previous list open a new session with
        // the credentials just set.
        mCamera.disconnect();
        LogUtils.i("View_Account:" + mDevice.View_Account + "--**requ------");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mCamera.connect(mDevice.UID);
                mCamera.start(mDevice.ChannelIndex, mDevice.View_Account, mDevice.View_Password);
            }
        }, 50);
    }

    /**
     * Opens live view for a row when the device has network access and the row's status is 1, and
     * shows a toast otherwise. The result comes back under REQUEST_CODE_CAMERA_START. device_index
     * is cleared first so a later connect does not open a screen again.
     */
    private void IntentLiveView(int index) {
        device_index = -1;
        LogUtils.i("详细--LiveViewActivity--" + mDeviceList.size());
        if (mDeviceList.get(index) != null) {
            Intent intent = null;
            // When the per-user flag from getFistLive is set, Activity_Fist_Live opens instead of
            // LiveViewActivity, and both receive the same extras.
            if (SharedPreUtils.getInstance(getApplicationContext()).getFistLive(BaseApplication.getInstance().getUid() + "")) {
                intent = new Intent(this, Activity_Fist_Live.class);
            } else {
                intent = new Intent(this, LiveViewActivity.class);
            }
            HashMap<String, Object> map = (HashMap<String, Object>) listData.get(index).get("value");
            LogUtils.e("详细----UID:" + mDeviceList.get(index).UID);
            intent.putExtra("relationName", mDeviceList.get(index).getRelationName());
            intent.putExtra("name", String.valueOf(map.get("name")));
            intent.putExtra("did", mDeviceList.get(index).UID);
            intent.putExtra("dev_uid", mDeviceList.get(index).UID);
            intent.putExtra("dev_uuid", mDeviceList.get(index).UUID);
            intent.putExtra("dev_nickname", mDeviceList.get(index).NickName);
            intent.putExtra("conn_status", mDeviceList.get(index).Status);
            intent.putExtra("view_acc", mDeviceList.get(index).View_Account);
            intent.putExtra("view_pwd", mDeviceList.get(index).View_Password);
            intent.putExtra("camera_channel", mDeviceList.get(index).ChannelIndex + "");

            intent.putExtra("OriginallyUID", mDeviceList.get(index).UID);
            intent.putExtra("OriginallyChannelIndex", mDeviceList.get(index).ChannelIndex + "");

            LogUtils.i("详细--LiveViewActivity---当前摄像头状态:" + getConnectStatus(index));
            if (DeviceUtils.haveInternet(this)) {
                if (getConnectStatus(index) == 1) {
                    startActivityForResult(intent, REQUEST_CODE_CAMERA_START);
                } else {
                    GToast.show(this, R.string.equipment_is_not_connected_);
                }
            } else {
                GToast.show(this, R.string.http_error_code_1);
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        loadingDialog = null;
        stopCam();
        for (Map.Entry<Integer, MyTimerTask> e : mTimerTasks.entrySet()) {
            e.getValue().cancel();
        }
        for (Map.Entry<Integer, Timer> e : mTimers.entrySet()) {
            e.getValue().cancel();
        }
        timer_show.cancel();
    }

    private void pauseCam() {
        int length = mCameraList.size();
        for (int i = 0; i < length; i++) {
            pauseCamListItem(i);
        }
    }

    /**
     * Stops the camera at `index`, removes that position from listData, mCameraList and
     * mDeviceList together, and renumbers DBID. Example: deleting row 1 of rows 0, 1 and 2 makes
     * the old row 2 become DBID 1, so later callbacks still map to the right row.
     */
    private void deleteMonitor() {
        stopCamListItem(index);
        listData.remove(index);
        mCameraList.remove(index);
        mDeviceList.remove(index);
        for (int i = 0; i < mDeviceList.size(); i++) {
            mDeviceList.get(i).DBID = i;
        }
        if (listData != null && listData.size() > 0) {
            isNullIcon(true);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            isNullIcon(false);
        }
    }

    /**
     * Calls stopCamListItem for every position of the static camera list.
     */
    private void stopCam() {
        int length = mCameraList.size();
        LogUtils.i("=====mCameraList.size=" + length);
        for (int i = 0; i < length; i++) {
            stopCamListItem(i);
        }
    }

    /**
     * Returns without acting when either list is empty, the index is out of range, or either entry
     * is null. Otherwise it stops the device's channel, disconnects, and unregisters this activity
     * as listener.
     */
    private void stopCamListItem(int index) {
        if (mCameraList.size() == 0 || mDeviceList.size() == 0 || index >= mCameraList.size()) {
            return;
        }
        if (mCameraList.get(index) == null || mDeviceList.get(index) == null) {
            return;
        }
        MyCamera mCamera = mCameraList.get(index);
        DeviceInfo mDeviceInfo = mDeviceList.get(index);

        if (mCamera != null) {
            mCamera.stop(mDeviceInfo.ChannelIndex);
            mCamera.disconnect();
            mCamera.unregisterIOTCListener(this);
            LogUtils.i(index + "------------停止连接-----------" + mDeviceInfo.ChannelIndex);
        }
    }

    /**
     * Message code that receiveFrameInfo posts. `handlers` treats it as proof the row is connected
     * and sets status 1.
     */
    final private int STS_CHANGE_CHANNEL_STREAMINFO = 99;
    boolean isSnapshot = true;

    public void snapshot(Camera mCamera, DeviceInfo mDeviceInfo, int mSelectedChannel) {
    }

    /**
     * Path of a device's stored snapshot: ConstantGloble.IMAGE_PATH2 followed by the UID and
     * ".jpg". Example: UID "ABC" gives IMAGE_PATH2 + "ABC.jpg".
     */
    public static String getFileName(String uid) {
        return ConstantGloble.IMAGE_PATH2 + uid + ".jpg";
    }

    private void pauseCamListItem(int index) {
        if (mCameraList.get(index) == null || mDeviceList.get(index) == null) {
            return;
        }
        MyCamera mCamera = mCameraList.get(index);
        DeviceInfo info = mDeviceList.get(index);
        if (mCamera != null && mCamera.isSessionConnected()) {
            getMonitorView(index);
        }
    }

    /**
     * true shows the list and hides the empty view. false shows the empty view and also clears
     * mDeviceList and mCameraList, so later code that indexes them sees empty lists.
     */
    private void isNullIcon(boolean bool) {
        if (bool) {
            rlayout_no_device.setVisibility(View.GONE);
            cam_list.setVisibility(View.VISIBLE);
        } else {
            LogUtils.e("498465465465465456");
            rlayout_no_device.setVisibility(View.VISIBLE);
            cam_list.setVisibility(View.GONE);
            mDeviceList.clear();
            mCameraList.clear();
        }
    }


    public void btn_set_click(int index) {

    }

    /**
     * Opens playback for a row with its family, UID, credentials, channel and model as extras. It
     * opens only when the row's status is 1, and the result returns under
     * REQUEST_CODE_CAMERA_PLAYBACK.
     */
    public void btn_event_click(int index) {
        device_index = -1;
        if (mDeviceList.get(index) != null) {
            Bundle extras = new Bundle();

            LogUtils.e("---------------mDevNickName:" + mDeviceList.get(index).NickName);
            extras.putString("familyId", mDeviceList.get(index).familyId);
            extras.putString("dev_uid", mDeviceList.get(index).UID);
            extras.putString("did", mDeviceList.get(index).UID);
            extras.putString("dev_uuid", mDeviceList.get(index).UUID);
            extras.putString("dev_nickname", mDeviceList.get(index).NickName);
            extras.putString("conn_status", mDeviceList.get(index).Status);
            extras.putString("view_acc", mDeviceList.get(index).View_Account);
            extras.putString("view_pwd", mDeviceList.get(index).View_Password);
            extras.putInt("camera_channel", mDeviceList.get(index).ChannelIndex);
            extras.putString("dev_model", mDeviceList.get(index).devicemodel);
            Intent intent = new Intent();
            intent.putExtras(extras);
            intent.setClass(this, NewPlayback_Acty.class);
            if (getConnectStatus(index) == 1) {
                // This activity stops receiving that camera's callbacks during playback. The
                // REQUEST_CODE_CAMERA_PLAYBACK branch of onActivityResult registers it again.
                mCameraList.get(index).unregisterIOTCListener(this);
                startActivityForResult(intent, REQUEST_CODE_CAMERA_PLAYBACK);
            } else {
                GToast.show(this, R.string.equipment_is_not_connected_);
            }
        }
    }

    private void titleLeft(View viewClick) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("CamList.onActivityResult:" + resultCode);
        if (resultCode == REQUEST_CODE_CAMERA_ADD) {
            LogUtils.i("重新获取数据");
            getHttpData();
        } else if (requestCode == REQUEST_CODE_CAMERA_PLAYBACK) {
            Log.i("AAA","mDeviceList.get(index).UID="+mDeviceList.get(index).UID);
            mCameraList.get(index).stop(0);
            mCameraList.get(index).disconnect();
            Log.i("AAA","mCameraList.get(index).isSessionConnected()="+mCameraList.get(index).isSessionConnected()+"   mCameraList.get(index).isChannelConnected(0)="+mCameraList.get(index).isChannelConnected(0));
            // After playback the camera is stopped and disconnected. Only when both the session
            // and channel 0 report disconnected does this reconnect, on channel 0 with account
            // "admin" and the stored password.
            if (!mCameraList.get(index).isSessionConnected() && !mCameraList.get(index).isChannelConnected(0)) {
                Log.i("AAA","playback");
                mCameraList.get(index).registerIOTCListener(this);
                mCameraList.get(index).connect(mDeviceList.get(index).UID);
                mCameraList.get(index).start(0, "admin", mDeviceList.get(index).View_Password);
            }

        } else if (requestCode == REQUEST_CODE_CAMERA_START) {
            LogUtils.e("回来了，刷新" + requestCode + "________" + resultCode + "===" + REQUEST_CODE_CAMERA_LIVE_ERROR);
            // A live view error returns the camera id and device type, which are sent through
            // setCrashThread.upload. A missing data Intent skips the report.
            if (resultCode == REQUEST_CODE_CAMERA_LIVE_ERROR) {
                if (data != null) {
                    String did = data.getStringExtra("camera_id");
                    String deviceType = data.getStringExtra("device_type");
                    new setCrashThread().upload("003", LiveViewActivity.class.getName(), did, deviceType);
                }
            } else if (resultCode == REQUEST_CODE_CAMERA_LIVE_NETWORK_ERROR) {
                LogUtils.e("CamList.onActivityResult:当前无网络");
            } else {
                // Any other live view result refreshes the row's snapshot. It returns early when
                // `index` is past the end of mDeviceList, and it reconnects the camera if its
                // session dropped.
                View view = Utils.getItemView(cam_list, index);
                if (view != null) {
                    ImageView iv_image_time = (ImageView) view.findViewById(R.id.iv_image_time);
                    if (index >= mDeviceList.size()) {
                        return;
                    }
                    String fileName = getFileName(mDeviceList.get(index).UID);
                    if (FileUtils.isFileExist(fileName)) {
                        iv_image_time.setVisibility(View.VISIBLE);
                        BitmapFactory.Options bfo = new BitmapFactory.Options();
                        // inSampleSize 4 decodes at a quarter of the width and height, so a
                        // 1280x720 snapshot loads as 320x180. A file that fails to decode gives a
                        // gray background.
                        bfo.inSampleSize = 4;
                        Bitmap bitmap = BitmapFactory.decodeFile((fileName), bfo);
                        LogUtils.e("fileName=========" + fileName);
                        if (bitmap != null) {
                            iv_image_time.setImageBitmap(bitmap);
                        } else {
                            iv_image_time.setBackgroundResource(R.color.gray_999);
                        }
                    }
                }
                MyCamera mCamera = mCameraList.get(index);
                DeviceInfo mDeviceInfo = mDeviceList.get(index);
                if (mCamera != null && !mCamera.isSessionConnected()) {
                    startConnectCam(mCamera, mDeviceInfo);
                }
            }

        } else if (requestCode == REQUEST_CODE_CAMERA_EMAIL) {
            LogUtils.i("REQUEST_CODE_CAMERA_EMAIL: ****************");
        }
    }

    @Override
    public void receiveChannelInfo(final Camera camera, final int avChannel, final int resultCode) {
        LogUtils.i("receiveChannelInfo----" + avChannel);
        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);
        bundle.putString("dev_uid", ((MyCamera) camera).getUID());
        if (handlers != null) {
            Message msg = handlers.obtainMessage();
            msg.what = resultCode;
            msg.setData(bundle);
            handlers.sendMessage(msg);
        }


    }


    @Override
    public void receiveFrameData(final Camera camera, final int avChannel, Bitmap bmp) {
        LogUtils.i("receiveFrameData");

    }

    @Override
    public void receiveFrameInfo(final Camera camera, final int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
        LogUtils.i("receiveFrameInfo");
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", ((MyCamera) camera).getUID());
        if (handlers != null) {
            Message msg = handlers.obtainMessage();
            msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
            msg.setData(bundle);
            handlers.sendMessage(msg);
        }

    }


    @Override
    public void receiveIOCtrlData(final Camera camera, final int avChannel, final int avIOCtrlMsgType, final byte[] data) {
        LogUtils.i("receiveIOCtrlData----avChannel:" + avChannel);
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", ((MyCamera) camera).getUID());
        bundle.putByteArray("data", data);
        if (handlers != null) {
            Message msg = handlers.obtainMessage();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handlers.sendMessage(msg);
        }

    }

    /**
     * Counts timeouts in a row, in one field shared by all cameras. The CONNECTED branch and the
     * fourth timeout reset it to 0.
     */
    private int timeout_ = 0;

    // Session states (1-8) and IO control responses (805, 807, 809) from the camera callbacks
    @SuppressLint("HandlerLeak")
    private Handler handlers = new Handler() {
        // Runs on the main thread. It resolves the sender by UID, ignoring case, into
        // mMessageCamera and mMessageDeviceInfo and turns DBID into requestDevice. When no camera
        // matches, both fields keep their previous values, and so does requestDevice.
        public void handleMessage(android.os.Message msg) {
            if (mCameraList == null || mCameraList.size() <= 0) {
                return;
            }
            Bundle bundle = msg.getData();
            int avChannel = bundle.getInt("avChannel");
            String dev_uid = bundle.getString("dev_uid");
            byte[] data = bundle.getByteArray("data");
            for (MyCamera myCamera : mCameraList) {
                if (myCamera.getUID().equalsIgnoreCase(dev_uid)) {
                    mMessageCamera = myCamera;
                }
            }
            for (DeviceInfo dev : mDeviceList) {
                if (dev.UID.equalsIgnoreCase(dev_uid)) {
                    mMessageDeviceInfo = dev;
                }
            }
            if (mMessageDeviceInfo != null) {
                requestDevice = (int) mMessageDeviceInfo.DBID;
            }
            // Session states and IO control types share the what number space, with
            // STS_CHANGE_CHANNEL_STREAMINFO (99) added.
            switch (msg.what) {
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP:
                    LogUtils.i("IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP----requestDevice:" + requestDevice);
                    break;
                case 807:
                    LogUtils.e("mMessageCamera:" + mMessageCamera.getName());
                    // Reads a little-endian int at byte offset 4 of the payload. Values in 66..95
                    // store the switch for this uid and camera as true, and anything else as
                    // false. Example: 75, the value this class sends when enabling, stores true,
                    // while 0 stores false.
                    int time = Packet.byteArrayToInt_Little(data, 4);
                    if (time > 65 && time <= 95) {
                        LogUtils.e("**************移动监测开启");
                        DeviceMessage.getInstance().setMoveSwitch(BaseApplication.getInstance().getUid() + mMessageCamera.getUID(), CamList.this, true);
                    } else {
                        DeviceMessage.getInstance().setMoveSwitch(BaseApplication.getInstance().getUid() + mMessageCamera.getUID(), CamList.this, false);
                    }
                    break;
                // Follows up by asking the camera for its current value on channel 0; the answer
                // arrives as message 807.
                case 805:
                    if (mMessageCamera != null) {
                        mMessageCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(0));
                    }
                    break;
                // Marks the row offline on the device and sets status 2, which starts the dot
                // animation.
                case Camera.CONNECTION_STATE_CONNECTING:
                    LogUtils.e("new_h265", "连接中-------------false:" + requestDevice);
                    if (mDeviceList != null && mDeviceList.size() > requestDevice) {
                        if (mDeviceList.get(requestDevice) != null) {
                            mDeviceList.get(requestDevice).setOnline(false);
                            setConnectStatus(requestDevice, 2);
                        }
                    }
                    LogUtils.i("CONNECTION_STATE_CONNECTING...----requestDevice:" + requestDevice);
                    break;
                case Camera.CONNECTION_STATE_CONNECTED: {
                    // Only when channel 0 and the session both report connected is the row marked
                    // online and status 1. Otherwise this message only logs.
                    if (mMessageCamera.isChannelConnected(0) && mMessageCamera.isSessionConnected()) {
                        mDeviceList.get(requestDevice).setOnline(true);
                        timeout_ = 0;
                        LogUtils.e("new_h265", "连接成功-------------true:" + requestDevice);
                        LogUtils.i("连接成功-------------");
                        setConnectStatus(requestDevice, 1);
                        LogUtils.e("***-------device_index:" + device_index);
                        LogUtils.e("***-------requestDevice:" + requestDevice);
                        // A pending notification for another row leaves this one alone, skipping
                        // both the notification flow and the switch sync below.
                        if (device_index != -1 && device_index != requestDevice) {
                            break;
                        }
                        if (device_index != -1) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // For the notification's own row, isNotification_L_or_P picks live
                            // view, after clearing the stored did, or playback. Both clear
                            // device_index, so this happens once.
                            if (BaseApplication.getInstance().isNotification_L_or_P()) {
                                BaseApplication.getInstance().setNotification_did("");
                                LogUtils.e("***-------IntentLiveView" + device_index);
                                IntentLiveView(device_index);
                            } else {
                                LogUtils.e("***-------btn_event_playback" + device_index);
                                btn_event_click(device_index);
                            }
                        } else {
                            // Without a pending notification, the stored switch is pushed to the
                            // camera on channel 0: 75 when true and 0 when false.
                            if (DeviceMessage.getInstance().getMoveSwitch(BaseApplication.getInstance().getUid() + mMessageCamera.getUID(), CamList.this)) {
                                if (mMessageCamera != null) {
                                    LogUtils.e("mCamera != null" + mMessageCamera.getName());
                                    LogUtils.e("发送移动监测的开或者关的命令:75");
                                    mMessageCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(0, 75));
                                }
                            } else {
                                if (mMessageCamera != null) {
                                    LogUtils.e("mCamera != null" + mMessageCamera.getName());
                                    LogUtils.e("发送移动监测的开或者关的命令:0");
                                    mMessageCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(0, 0));
                                }
                            }
                        }
                    }
                    LogUtils.i("CONNECTION_STATE_CONNECTED----requestDevice:" + requestDevice);
                    break;
                }

                // Disconnect, unknown device, wrong password and connect failure all mark the row
                // offline and set status 0 when requestDevice is within mDeviceList.
                case Camera.CONNECTION_STATE_DISCONNECTED:
                    if (requestDevice < mDeviceList.size()) {
                        mDeviceList.get(requestDevice).setOnline(false);
                        LogUtils.e("new_h265", "连接中失败-------CONNECTION_STATE_DISCONNECTED------false:" + requestDevice);
                        setConnectStatus(requestDevice, 0);
                        LogUtils.i("CONNECTION_STATE_DISCONNECTED----requestDevice:" + requestDevice);
                    }
                    break;

                case Camera.CONNECTION_STATE_UNKNOWN_DEVICE:
                    if (requestDevice < mDeviceList.size()) {
                        mDeviceList.get(requestDevice).setOnline(false);
                        LogUtils.e("new_h265", "连接中失败------CONNECTION_STATE_UNKNOWN_DEVICE-------false:" + requestDevice);
                        setConnectStatus(requestDevice, 0);
                        LogUtils.i("CONNECTION_STATE_TIMEOUT----requestDevice:" + requestDevice);
                    }
                    break;

                case Camera.CONNECTION_STATE_WRONG_PASSWORD:
                    if (requestDevice < mDeviceList.size()) {
                        mDeviceList.get(requestDevice).setOnline(false);
                        LogUtils.e("new_h265", "连接中失败--------CONNECTION_STATE_WRONG_PASSWORD-----false:" + requestDevice);
                        setConnectStatus(requestDevice, 0);
                        LogUtils.i("CONNECTION_STATE_WRONG_PASSWORD----requestDevice:" + requestDevice);
                    }
                    break;

                case Camera.CONNECTION_STATE_TIMEOUT:
                    if (requestDevice < mDeviceList.size()) {
                        mDeviceList.get(requestDevice).setOnline(false);
                        LogUtils.e("new_h265", "连接中失败--------CONNECTION_STATE_TIMEOUT-----false:" + requestDevice);
                        LogUtils.i("CONNECTION_STATE_TIMEOUT----requestDevice:" + requestDevice);
                        // Pre-increment: the first three timeouts (count 1, 2, 3) restart the
                        // session, and the fourth (count 4 > 3) resets the count and marks the row
                        // offline.
                        if (++timeout_ > 3) {
                            timeout_ = 0;
                            setConnectStatus(requestDevice, 0);
                        } else {
                            // A retry stops channel 0, disconnects, and reconnects with the stored
                            // UID and credentials on the device's own channel.
                            if (mMessageCamera != null) {
                                mMessageCamera.stop(0);
                                mMessageCamera.disconnect();
                                mMessageCamera.connect(mMessageDeviceInfo.UID);
                                mMessageCamera.start(mMessageDeviceInfo.ChannelIndex, mMessageDeviceInfo.View_Account, mMessageDeviceInfo.View_Password);
                            }
                        }
                    }
                    break;

                case Camera.CONNECTION_STATE_CONNECT_FAILED:
                    if (requestDevice < mDeviceList.size()) {
                        mDeviceList.get(requestDevice).setOnline(false);
                        LogUtils.e("new_h265", "连接中失败-------CONNECTION_STATE_CONNECT_FAILED------false:" + requestDevice);
                        setConnectStatus(requestDevice, 0);
                        LogUtils.i("CONNECTION_STATE_CONNECT_FAILED----requestDevice:" + requestDevice);
                    }
                    break;

                case STS_CHANGE_CHANNEL_STREAMINFO:
                    LogUtils.i("STS_CHANGE_CHANNEL_STREAMINFO----requestDevice:" + requestDevice);
                    setConnectStatus(requestDevice, 1);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * mReceiver is registered by addBroadcastReceiver and unregistered in onDestroy.
     * mReceiver_Service is registered by addServiceBroadcastReceiver.
     */
    public BroadcastReceiver mReceiver = null;
    public BroadcastReceiver mReceiver_Service = null;

    @Override
    public void receiveSessionInfo(final Camera camera, final int resultCode) {
        LogUtils.i("receiveSessionInfo--resultCode：" + resultCode);
        if (handlers != null) {
            Bundle bundle = new Bundle();
            bundle.putString("dev_uid", ((MyCamera) camera).getUID());
            Message msg = handlers.obtainMessage();
            msg.what = resultCode;
            msg.setData(bundle);
            handlers.sendMessage(msg);
        }
    }

    /**
     * Support event type
     */
    public static final String getEventType(Context context, int nEventType, boolean isSearch) {
        // Maps an event code to its text. Codes 1–6, 16 and 17 each have one string. Code 0 gives
        // "all" when isSearch is true and "full-time recording" otherwise. Any other code gives an
        // empty string.
        String strEventType = "";
        switch (nEventType) {
            case 1: {
                strEventType = context.getText(R.string.evttype_motion_detection).toString();
                break;
            }
            case 2: {
                strEventType = context.getText(R.string.evttype_video_lost).toString();
                break;
            }
            case 3: {
                strEventType = context.getText(R.string.evttype_io_alarm).toString();
                break;
            }
            case 4: {
                strEventType = context.getText(R.string.evttype_motion_pass).toString();
                break;
            }
            case 5: {
                strEventType = context.getText(R.string.evttype_video_resume).toString();
                break;
            }
            case 6: {
                strEventType = context.getText(R.string.evttype_io_alarm_pass).toString();
                break;
            }
            case 16: {
                strEventType = context.getText(R.string.evttype_expt_reboot).toString();
                break;
            }
            case 17: {
                strEventType = context.getText(R.string.evttype_sd_fault).toString();
                break;
            }
            case 0: {
                if (isSearch)
                    strEventType = context.getText(R.string.evttype_all).toString();
                else
                    strEventType = context.getText(R.string.evttype_fulltime_recording).toString();
            }
        }
        return strEventType;
    }

    /**
     * Last camera and device that `handlers` resolved from a message's UID. Later branches send
     * commands through them, and photoRunable reads them too.
     */
    MyCamera mMessageCamera = null;
    DeviceInfo mMessageDeviceInfo = null;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_EDIT_NAME:
                dialog = new Dialog(this, R.style.MyDialog_Fullscreen);
                dialog.setContentView(editName());
                break;
            case DIALOG_EXIT_PLAYBACK:
                dialog = new Dialog(this, R.style.MyDialog_Fullscreen);
                dialog.setContentView(playback());
                break;
            case DIALOG_EDIT_REMARK:
                dialog = new Dialog(this, R.style.MyDialog_Fullscreen);
                dialog.setContentView(editRemark());
                break;
        }
        return dialog;
    }

    /**
     * Sends the new relation name for a family under httpTag[8]. Branch 8 then writes
     * updataDeviceName into row `index`.
     */
    private void setUpdataRelation(String great_family_id, String great_email) {
        HashMap<String, Object> heads = new HashMap<String, Object>();
        heads.put("uid", BaseApplication.getInstance().getUid());
        heads.put("relationName", great_email);
        heads.put("familyId", great_family_id);
        heads.put("token", BaseApplication.getInstance().getToken());

        httpResquest(httpTag[8], "https://cloud.example/v1/family/updateFamilyRelation", heads);
    }

    /**
     * Reuses the rename layout with the title changed to the remark text. OK reads row `index`,
     * trims the input and sends it only when it is non-empty and Utils.hasSpecialCharacter returns
     * false. The dialog closes either way, so rejected input is dropped silently.
     */
    private View editRemark() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View productView = (View) inflater.inflate(R.layout.dialog_edit_name, null);

        final EditText et_edit_name = (EditText) productView.findViewById(R.id.et_edit_name);
        TextView text_content = (TextView) productView.findViewById(R.id.text_content);
        text_content.setText(getString(R.string.remark));
        Button btn_canter = (Button) productView.findViewById(R.id.wifi_cancel);
        Button btn_ok = (Button) productView.findViewById(R.id.wifi_create);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("--***--index:" + index);
                HashMap<String, Object> value = (HashMap<String, Object>) listData.get(index).get("value");
                updataDeviceName = et_edit_name.getText().toString().trim();
                String did = value.get("did").toString();
                String familyUid = value.get("familyId").toString();
                LogUtils.i(did + "-----ssss------" + Utils.hasSpecialCharacter(updataDeviceName));
                if (!TextUtils.isEmpty(updataDeviceName)) {
                    if (!Utils.hasSpecialCharacter(updataDeviceName)) {
                        setUpdataRelation(familyUid, updataDeviceName);
                    }
                }
                removeDialog(DIALOG_EDIT_REMARK);

            }
        });
        btn_canter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog(DIALOG_EDIT_REMARK);
            }
        });
        return productView;
    }

    /**
     * Same flow as editRemark, but accepted input goes to setUpdataCamListName with the row's did
     * and familyId.
     */
    private View editName() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View productView = (View) inflater.inflate(R.layout.dialog_edit_name, null);

        final EditText et_edit_name = (EditText) productView.findViewById(R.id.et_edit_name);
        Button btn_canter = (Button) productView.findViewById(R.id.wifi_cancel);
        Button btn_ok = (Button) productView.findViewById(R.id.wifi_create);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("--***--index:" + index);
                HashMap<String, Object> value = (HashMap<String, Object>) listData.get(index).get("value");
                updataDeviceName = et_edit_name.getText().toString().trim();
                String did = value.get("did").toString();
                String familyUid = value.get("familyId").toString();
                LogUtils.i(did + "-----ssss------" + Utils.hasSpecialCharacter(updataDeviceName));
                if (!TextUtils.isEmpty(updataDeviceName)) {
                    if (!Utils.hasSpecialCharacter(updataDeviceName)) {
                        setUpdataCamListName(did, familyUid);
                    }
                }
                removeDialog(DIALOG_EDIT_NAME);

            }
        });
        btn_canter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog(DIALOG_EDIT_NAME);
            }
        });
        return productView;
    }

    /**
     * Builds the playback notice with title and body text and a single button that closes it.
     */
    private View playback() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View productView = (View) inflater.inflate(R.layout.again_dialog, null);

        TextView tv_dialog_title = (TextView) productView.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_body = (TextView) productView.findViewById(R.id.tv_dialog_body);
        tv_dialog_title.setText(getString(R.string.dialog_palyback_titel));
        tv_dialog_body.setText(getString(R.string.dialog_palyback_body));

        Button again_btn = (Button) productView.findViewById(R.id.again_btn);
        again_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog(DIALOG_EXIT_PLAYBACK);
            }
        });
        return productView;
    }


    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int isIframe, byte[] version, boolean isH265, int typme) {

    }

    /**
     * Listens for the push status broadcast and sends its "channelId" extra to the server through
     * userPush. A missing or empty id is sent as "android".
     */
    public void addBroadcastReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("mobi.qiwo.smarthome.action.push_STATUS")) {
                    String deviceToken = intent.getStringExtra("channelId");// 百度推送的通道地址
                    LogUtils.i("------------FloodMeshIntent--channelId:" + deviceToken);
                    if (TextUtils.isEmpty(deviceToken)) {
                        deviceToken = "android";
                    }

                    userPush(deviceToken);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("mobi.qiwo.smarthome.action.push_STATUS");
        registerReceiver(mReceiver, filter);
    }

    private CheckConnectRunnable mCheckConnectRunnable;

    class CheckConnectRunnable implements Runnable {
        @Override
        public void run() {
            int length = mCameraList.size();
            if (mCameraList == null || length <= 0) {
                return;
            }
            for (int i = 0; i < length; i++) {
                MyCamera mCamera = mCameraList.get(i);
                DeviceInfo mDevice = mDeviceList.get(i);
                LogUtils.i(mDevice.ChannelIndex + "--------CheckConnectRunnable开始重连-------" + mCamera.isSessionConnected() + "===" + mCamera.isChannelConnected(mDevice.ChannelIndex));
                if (!mCamera.isSessionConnected() || !mCamera.isChannelConnected(mDevice.ChannelIndex)) {
                    LogUtils.i(mDevice.ChannelIndex + "---连接----uid: " + mDevice.UID + "--__name: " + mDevice.View_Account);
                    mCamera.connect(mDevice.UID);
                    mCamera.start(mDevice.ChannelIndex, mDevice.View_Account, mDevice.View_Password);
                }
            }

            if (mCheckConnectRunnable != null) {
                handlers.postDelayed(mCheckConnectRunnable, mTimeCheckConnect);
            }

        }
    }

    /**
     * Row position of the device in the last message `handlers` processed, taken from DBID. It
     * starts at 0 until a message resolves a device.
     */
    int requestDevice = 0;

    /**
     * Runs the live view and playback requests from addServiceBroadcastReceiver on the main
     * thread, with the row position in arg1.
     */
    Handler serviceHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BTOADCAST_PLAY_LIVE:
                    IntentLiveView(msg.arg1);
                    break;
                case BTOADCAST_PLAY_BACK:
                    btn_event_click(msg.arg1);
                    break;
            }
        }
    };
    private final int BTOADCAST_PLAY_LIVE = 1089;
    private final int BTOADCAST_PLAY_BACK = 1090;
    private final int BTOADCAST_CONNECT_STATUS = 1091;

    /**
     * Maps five broadcast actions to this screen: show or dismiss the loading dialog, a connection
     * status, or opening live view or playback for a row. The row comes from extra "age0" and the
     * status from "age1". A missing extra defaults to -1, and such broadcasts are ignored.
     */
    public void addServiceBroadcastReceiver() {
        mReceiver_Service = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.qiwo.ipcam.globle.broadcast.show.dialog")) {
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                } else if (intent.getAction().equals("com.qiwo.ipcam.globle.broadcast.dismiss.dialog")) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } else if (intent.getAction().equals("com.qiwo.ipcam.globle.broadcast.connect.status")) {
                    int item = intent.getIntExtra("age0", -1);
                    int status = intent.getIntExtra("age1", -1);
                    // Only messages whose both extras are present are passed on. serviceHandler
                    // has no case for BTOADCAST_CONNECT_STATUS, so these messages reach it without
                    // an effect.
                    if (status != -1 && item != -1) {
                        sendHandler(BTOADCAST_CONNECT_STATUS, item, status);
                    }
                } else if (intent.getAction().equals("com.qiwo.ipcam.globle.broadcast.play.live")) {
                    int item = intent.getIntExtra("age0", -1);
                    if (item != -1) {
                        sendHandler(BTOADCAST_PLAY_LIVE, item, 0);
                    }
                } else if (intent.getAction().equals("com.qiwo.ipcam.globle.broadcast.play.back")) {
                    int item = intent.getIntExtra("age0", -1);
                    if (item != -1) {
                        sendHandler(BTOADCAST_PLAY_BACK, item, 0);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qiwo.ipcam.globle.broadcast.show.dialog");
        filter.addAction("com.qiwo.ipcam.globle.broadcast.dismiss.dialog");
        filter.addAction("com.qiwo.ipcam.globle.broadcast.connect.status");
        filter.addAction("com.qiwo.ipcam.globle.broadcast.play.live");
        filter.addAction("com.qiwo.ipcam.globle.broadcast.play.back");
        registerReceiver(mReceiver_Service, filter);
    }

    /**
     * Wraps the code and two ints into a new Message and queues it on serviceHandler.
     */
    private void sendHandler(int what, int ag0, int ag1) {
        Message mMessage = new Message();
        mMessage.what = what;
        mMessage.arg1 = ag0;
        mMessage.arg2 = ag1;
        serviceHandler.sendMessage(mMessage);
    }
}
