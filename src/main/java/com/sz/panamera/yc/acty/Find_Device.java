/*
 * Runs a screen that presents one of three accessory kinds, chosen by the "type" intent extra,
 * and, for the headset kind, pairs a Bluetooth device through a networked camera. Pressing the
 * pair button sends a query command to the camera over IO-control; replies come back through the
 * camera listener callbacks, are posted to the handlers Handler on the UI thread, and are parsed
 * into a popup list of found devices. Choosing an entry sends a connect command, and a success
 * reply closes the screen. A separate path scans for BLE advertisers and opens a GATT link through
 * FloodMeshGattEr; its results arrive as broadcasts. The shared fields last_cmd, nomber, mCamera
 * and mDeviceInfo tie the send, retry and reply steps together.
 */
package com.sz.panamera.yc.acty;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bluetooth.FloodMesh;
import com.sz.panamera.yc.bluetooth.FloodMeshGattEr;
import com.sz.panamera.yc.dialog.Hint_Dialog;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.GToast;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.tutk.MyCamera;
import com.sz.panamera.yc.utils.BluetoothUtils;
import com.sz.panamera.yc.utils.SendCmdUtils;
import com.sz.panamera.yc.view.CommonTitleBar;
import com.sz.panamera.yc.view.TitlePopup;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity that also receives camera session, channel and IO-control callbacks, so it must be
 * registered with a camera (see startConnectCam) before any reply can reach it.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Find_Device extends BaseActivity  implements CameraListener,
																			IRegisterIOTCListener{
	public final static String TYPE="type";
	public final static int TYPE_DUO_DEVICE=1;
	public final static int TYPE_JIA_DEVICE=2;
	public final static int TYPE_ER_DEVICE=3;//耳机
	/**
	 * Command byte sent by the pair button; a reply whose first byte, read unsigned, equals it
	 * carries the device list parsed by initData.
	 */
	private static final int CHA_ST = 161;
	/**
	 * Command byte sent when a listed device is chosen; a reply starting with it reports whether
	 * the connection succeeded.
	 */
	private static final int CON_ST = 162;
	/**
	 * First byte of a reply that means the request should be sent again; a retry is made up to 15
	 * times.
	 */
	private static final int BLEERROR = 48;
	
	
	
	/**
	 * Popup of devices decoded from a list reply; it is rebuilt in onResume and set to null in
	 * onDestroy, so every use checks for null.
	 */
	private TitlePopup erji_Popup;
	@ViewInject(R.id.image_device)
	ImageView image_device;
	@ViewInject(R.id.text_name)
	TextView text_name;
	@ViewInject(R.id.text_content)
	TextView text_content;
	@ViewInject(R.id.btn_buy)
	Button btn_buy;
	@ViewInject(R.id.btn_pei)
	Button btn_pei;
	
	
	/**
	 * Kind of accessory shown, read from the TYPE extra; it is -1 when the extra is missing, and
	 * then no init method runs and the layout keeps its default text.
	 */
	int viewType;
	

	
	/**
	 * Builds the custom title bar, injects the annotated views and fills them for the requested
	 * kind. mDeviceInfo must be read before initEr runs, because initEr connects the camera with
	 * it. The Bluetooth adapter is looked up here, so scanning and connectDevice rely on onCreate
	 * having run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置自定义的标题栏
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View viewActionBar = getLayoutInflater().inflate(R.layout.common_title,
				new LinearLayout(this), false);

		getSupportActionBar().setCustomView(viewActionBar);
		Toolbar parent = (Toolbar) viewActionBar.getParent();
		// Removes the toolbar's content insets so the custom title view spans the full width.
		parent.setContentInsetsAbsolute(0, 0);
		CommonTitleBar.addLeftBackAndMidTitle(this, getString(R.string.find_text_));

		setContentView(R.layout.activity_find_device);
		x.view().inject(this);
		viewType=getIntent().getIntExtra(TYPE, -1);
		mDeviceInfo=(DeviceInfo) getIntent().getSerializableExtra("DeviceInfo");
		if(viewType==TYPE_DUO_DEVICE){
			initDuo();
		}else if(viewType==TYPE_JIA_DEVICE){
			initJia();
		}else if(viewType==TYPE_ER_DEVICE){
			initEr();
		}
		btn_buy.setOnClickListener(mOnClickListener);
		btn_pei.setOnClickListener(mOnClickListener);
		 blManager=blManager==null?
					(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE):blManager;
			 blAdapter=blAdapter==null?
					blManager.getAdapter():blAdapter;
			 
			 popup_device=new TitlePopup(this);
			 popup_device.setText_title(getString(R.string.my_cameras));
			 popup_device.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
					
					@Override
					public void onItemClick(HashMap<String, String> item, int position) {//点击监听
						LogUtils.e("----popup_device:"+item.get("name"));
						did=item.get("did");
						
					}
				});
		
	}
	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//配网
			case R.id.btn_pei:
				switch (viewType) {
				case TYPE_ER_DEVICE:
					// Resets the retry count so each press allows a fresh run of up to 15 retries
					// in the 43693 reply case.
					nomber=0;
					re_item=0;
					// Stored so the reply handlers know which command an acknowledgement or error
					// refers to.
					last_cmd=(byte) CHA_ST;
					byte[] data = SendCmdUtils.cmdErji(last_cmd, null);
					LogUtils.e("btn_blue--data:" + BluetoothUtils.byteArray2HexStr(data));
					if (mCamera != null) {
						LogUtils.e("mCamera != null");
						// Sends the command with IO-control type 43690 and, eight seconds later,
						// sends the same bytes again with type 43692 so the result can be fetched;
						// without a found camera nothing is sent, but the wait dialog still opens.
						mCamera.sendIOCtrl(mDeviceInfo.ChannelIndex, 43690, data);
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								LogUtils.e("再次发送获取命令-----"+BluetoothUtils.byteArray2HexStr(data));
								mCamera.sendIOCtrl(mDeviceInfo.ChannelIndex, 43692, data);
								
							}
						}, 8000);
					}
					showDialog();
					break;

				default:
					break;
				}
				break;
			//购买
			case R.id.btn_buy:
				// The buy screen needs the family id from mDeviceInfo; with no device info the
				// press only logs.
				if(mDeviceInfo!=null){
					Intent i=new Intent(Find_Device.this,Buy_Acty.class);
					i.putExtra("family_uid", mDeviceInfo.getFamilyId());
					startActivity(i);
				}else{
					LogUtils.e("mCamera==null:"+(mCamera==null)+"");
					LogUtils.e("mDeviceInfo==null:"+(mDeviceInfo==null)+"");
				}
				break;
			}
			
		}
	};
	/**
	 * Walks CamList.mCameraList and takes the first camera whose UID matches, ignoring case, then
	 * registers this activity for its callbacks. It reconnects when either the session or the
	 * device's channel is down. If nothing matches, mCamera stays null and later sends are
	 * skipped. mDevice must not be null, since its UID is read in the loop.
	 */
	private void startConnectCam(DeviceInfo mDevice){
		for(MyCamera camera: CamList.mCameraList){
			if(mDevice.UID.equalsIgnoreCase(camera.getUID())){
				mCamera=camera;
				LogUtils.e("mCamera=======dev_uid="+mCamera.getUID());
				break;
			}
		}
		if (mCamera != null) {
			LogUtils.e("camera:" + mCamera.getUID() + "---摄像头连接状态---" + mCamera.isSessionConnected() + "<----->"
					+ mCamera.isChannelConnected(mDevice.ChannelIndex));
			mCamera.registerIOTCListener(Find_Device.this);
			mCamera.SetCameraListener(Find_Device.this);
			if (!mCamera.isSessionConnected()||!mCamera.isChannelConnected(mDevice.ChannelIndex))
			{
				mCamera.connect(mDevice.UID);
				LogUtils.e("摄像头重新连接:" + mCamera.getUID());
			}
		}
	}
	/**
	 * Camera whose IO-control replies are accepted; receiveIOCtrlData drops callbacks from any
	 * other camera.
	 */
	MyCamera mCamera=null;
	DeviceInfo mDeviceInfo=null;
	/**
	 * Shows the headset texts and starts the camera connection that the pair command is later sent
	 * over.
	 */
	private void initEr() {
		image_device.setImageDrawable(getResources().getDrawable(R.mipmap.erji_2));
		text_name.setText(getString(R.string.find_text_6));
		text_content.setText(getString(R.string.find_text_erji));
		btn_pei.setText(getString(R.string.find_text_9));
		btn_buy.setText(getString(R.string.find_text_99));
		
		//建立一个连接
		startConnectCam(mDeviceInfo);
		if (mCamera != null) {
			LogUtils.e("UID----:"+mCamera.getUID());
		}
	}
	private void initDuo() {
		image_device.setImageDrawable(getResources().getDrawable(R.mipmap.duogongneng_2));
		text_name.setText(getString(R.string.find_text_4));
		text_content.setText(getString(R.string.find_text_duo));
		btn_pei.setText(getString(R.string.find_text_7));
		btn_buy.setText(getString(R.string.find_text_77));
	}
	private void initJia() {
		image_device.setImageDrawable(getResources().getDrawable(R.mipmap.jiaquan_2));
		text_name.setText(getString(R.string.find_text_5));
		text_content.setText(getString(R.string.find_text_jia));
		btn_pei.setText(getString(R.string.find_text_8));
		btn_buy.setText(getString(R.string.find_text_88));
	}
	TitlePopup popup_device;
	/**
	 * True while a BLE scan runs, so onDestroy knows to stop it.
	 */
	boolean mScanning=false;
	boolean is_device=false;
	@SuppressWarnings("deprecation")
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			mScanning = true;
			blAdapter.startLeScan(mLeScanCallback);

		} else {
			mScanning = false;
			if (blAdapter != null)
				blAdapter.stopLeScan(mLeScanCallback);

		}

	}
	
	/**
	 * Accepts only advertisers whose trimmed name equals the one name it checks, ignoring case;
	 * for a match it adds the name and the address with colons removed to the device popup, for
	 * example AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, and stops scanning after that first hit.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRec) {
			Log.v("", "onLeScan: scanRec(" + scanRec.length + "): " + FloodMesh.toHexString(scanRec));
			LogUtils.e(String.format("%s - %s", device.getName(), device.getAddress()));
			// 获取广播
			LogUtils.e("scanRec: " + BluetoothUtils.byteArray2HexStr(scanRec));
			if (device.getName()!=null) {
				String name = device.getName().trim();
				if (name.equalsIgnoreCase("QiwoIPC")) {
					is_device = true;
				} else {
					is_device = false;
				}

				if (is_device) {
					LogUtils.e("-----通过");
					String deviceName = name;
					did=device.getAddress().replace(":", "");
					//放页面显示
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("name", deviceName);
					item.put("did", did);
					popup_device.addAction(item);
					is_device = false;
					scanLeDevice(false);
					LogUtils.e(name+"-----通过--did:"+did);
					
				}
			}
			
			}
	};

	
	/**
	 * Creates the GATT helper once and registers for its broadcasts; onDestroy unregisters the
	 * receiver, so it must be registered exactly once per activity.
	 */
	@Override
	protected void initView() {
		if (meshGatt == null) {
			meshGatt = new FloodMeshGattEr();
			meshGatt.init(Find_Device.this);
		}
		initBroadcastReceiver();
	}
	
	/* BroadcastReceiver Begin */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Reacts to the GATT helper's broadcasts. Data content is handed to mHandler as a hex
		// string with what 1. A status-133 failure restarts the Bluetooth check and connection. A
		// send status closes the wait dialog.
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.i(TAG, "Received intent: " + action);
			if (action.equals("mobi.qiwo.smarthome.extra.content")) {
				String content = intent.getStringExtra("mobi.qiwo.smarthome.extra.content");
				LogUtils.e("数据返回*********************"+ content);
				Message msg=new Message();
				msg.obj=content;
				msg.what=1;
				mHandler.sendMessage(msg);
			} else if (action.equals("mobi.qiwo.smarthome.action.GATT_CONNECTED")) {
				LogUtils.e("Connected!***********************************************************");
			} else if (action.equals("mobi.qiwo.smarthome.action.GATT_DISCONNECTED")) {
				LogUtils.e("Disconnected!");
			} else if (action.equals("mobi.qiwo.smarthome.extra.STATUS_133")) {
				LogUtils.e("连接不成功返回133，重新查找连接");
				checkBLE();
			} else if (action.equals("mobi.qiwo.smarthome.action.GATT_SEND_STATUS")) {
				int status = intent.getIntExtra("mobi.qiwo.smarthome.extra.STATUS", 0);
				LogUtils.e("Send Status [" + status + "] !"+no);
				dismissDialog();
			}
		}
	};
	int no = 0;
	Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			String content = (String) msg.obj;
			byte[] value = BluetoothUtils.hexStr2ByteArray(content);
			
		}
	};
	private FloodMeshGattEr meshGatt;
	private BluetoothManager blManager = null;
	private BluetoothAdapter blAdapter = null;
	private int REQUEST_ENABLE_BT = 9455;
	/**
	 * 检查蓝牙是否打开
	 */
	public void checkBLE() {
		// When the adapter is missing or off, asks the system to turn Bluetooth on with request
		// code 9455; otherwise connects at once to the address in did.
		if (blAdapter == null||!blAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			
			
		} else{
			
			connectDevice();
		}
			
			
	}
	/**
	 * The actions listed here must match the ones tested in mReceiver's onReceive; an action left
	 * out here never reaches it.
	 */
	public void initBroadcastReceiver() {
		final IntentFilter filter = new IntentFilter();
		// BLE
		filter.addAction("mobi.qiwo.smarthome.action.GATT_CONNECTED");
		filter.addAction("mobi.qiwo.smarthome.action.GATT_DISCONNECTED");
		filter.addAction("mobi.qiwo.smarthome.action.GATT_SEND_STATUS");
		filter.addAction("mobi.qiwo.smarthome.extra.STATUS_133");
		filter.addAction("mobi.qiwo.smarthome.extra.content");
		registerReceiver(mReceiver, filter);
	}
	/* BroadcastReceiver End */

	boolean isConfig = false;

	/**
	 * Message code for a change in channel stream info, handled in the handlers switch.
	 */
	private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;

	String did;
	/**
	 * Needs did to be set by a scan hit or a popup click first, since it is turned into a MAC
	 * address for getRemoteDevice. A new GATT helper replaces the one made in initView on every
	 * call.
	 */
	private void connectDevice() {
		LogUtils.e("meshGatt.connect----------"+did);
		BluetoothDevice dev = blAdapter.getRemoteDevice(BluetoothUtils.StringToAddress(did));
		meshGatt = new FloodMeshGattEr();
		meshGatt.init(Find_Device.this);
		LogUtils.e("BluetoothDevice  Name: " + dev.getName());
		LogUtils.e("BluetoothDevice  Address: " + dev.getAddress());
		meshGatt.connect(dev);
	}
	boolean sendfimalyID=true;
	int requestDevice;
	byte last_cmd;
	/**
	 * Gets camera state codes from receiveSessionInfo and receiveChannelInfo and IO-control reply
	 * types from receiveIOCtrlData, all in msg.what, so one switch handles both. It runs on the
	 * thread that created the activity, so UI calls here are allowed. requestDevice is refreshed
	 * from the device's DBID only for the log lines.
	 */
	private Handler handlers = new Handler() {
		public void handleMessage(Message msg) {
		 byte[] data=msg.getData().getByteArray("data");
		 if (mDeviceInfo != null) {
				requestDevice = (int) mDeviceInfo.DBID;
			}
			switch (msg.what) {
			case Camera.CONNECTION_STATE_CONNECTING:
				LogUtils.e("Find_Device__CONNECTION_STATE_CONNECTING...----requestDevice:" + requestDevice);
				break;
			case Camera.CONNECTION_STATE_CONNECTED:
				LogUtils.e("连接成功-------------");
				LogUtils.e("Find_Device__STATE_CONNECTED连接成功:----requestDevice:" + requestDevice);
				showToast("连接成功");
				break;
			case Camera.CONNECTION_STATE_DISCONNECTED:
				LogUtils.e("Find_Device__断开连接----requestDevice:" + requestDevice);
				showToast("连接已断开");
				break;
			case Camera.CONNECTION_STATE_UNKNOWN_DEVICE:
				LogUtils.e("Find_Device___连接错误----requestDevice:" + requestDevice);
				break;
			case Camera.CONNECTION_STATE_WRONG_PASSWORD:
				LogUtils.e("Find_Device_CONNECTION_STATE_WRONG_PASSWORD----requestDevice:" + requestDevice);
				break;
			case Camera.CONNECTION_STATE_TIMEOUT:
				LogUtils.e("Find_Device___TIMEOUT----requestDevice:" + requestDevice);
				break;
			case 8:
				LogUtils.e("Find_Device__CONNECT_连接失败----requestDevice:" + requestDevice);
				break;
			// Result reply to a query. An error byte schedules the last command again after one
			// second until nomber passes 15. Otherwise the first byte, read unsigned, picks the
			// reply kind.
			case 43693:
				LogUtils.e("Find_Device_IOTYPE_HEADPHONE_GET_RESP-返回数据:" + BluetoothUtils.byteArray2HexStr(data));
				if (data!=null && data.length > 0) {
					if(data[0]==BLEERROR){
						nomber+=1;
						if (nomber<=15) {
							byte[] data_cmd= SendCmdUtils.cmdErji(last_cmd, null);
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									LogUtils.e("再次发送获取命令-----"+BluetoothUtils.byteArray2HexStr(data_cmd));
									mCamera.sendIOCtrl(mDeviceInfo.ChannelIndex, 43692, data_cmd);
									
								}
							}, 1000);
						}
					} else {
						dismissDialog();
						int index = 0;
						int state = data[index++];
						// A signed byte plus 256 gives its unsigned value only for negative bytes;
						// 161 and 162 are both stored negative, so -94 + 256 = 162 matches CON_ST.
						if ((state + 256) == CON_ST) {
							// Skips the two bytes after the command byte; the fourth byte is the
							// result flag, and 1 means the connection succeeded.
							index++;
							index++;
							if (index < data.length && data[index++] == 1) {
								dismissDialog();
								GToast.show(getApplicationContext(),getString(R.string.wifi_text_successful));
								finish();
							}
						} else if ((state + 256) == CHA_ST) {
							initData(data);
						}
					}
				}
				
				
				break;
			// Acknowledgement of a command. When it reads as the single byte "31" after a connect
			// command, the result is fetched with type 43692 four seconds later; after a list
			// query only a log is written.
			case 43691:
				LogUtils.e("Find_Device_IOTYPE_IPCAM_ACCEPT_DATA-返回数据:" + BluetoothUtils.byteArray2HexStr(data));
				if(BluetoothUtils.byteArray2HexStr(data).equals("31")){
					int cmd=last_cmd;
					LogUtils.e("cmd:"+cmd);
					if (cmd==(byte) CHA_ST) {
						LogUtils.e("last_cmd==161-返回数据:"+BluetoothUtils.byteArray2HexStr(data));
						
					}else if (cmd==(byte) CON_ST) {
						byte[] data_cmd= SendCmdUtils.cmdErji(last_cmd, null);
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mCamera.sendIOCtrl(mDeviceInfo.ChannelIndex, 43692, data_cmd);
								
							}
						}, 4000);
						
					}
				}
				break;
			// 频道状态改变
			case STS_CHANGE_CHANNEL_STREAMINFO:
				LogUtils.e("Find_Device_STS_CHANGE_CHANNEL_STREAMINFO----requestDevice:" + requestDevice);
				break;
			// 获取音视频通讯协议
			case 809:
				LogUtils.e("Find_Device_IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP----requestDevice:" + requestDevice);
				break;

			default:
				break;
			}
		}

		

		
		
	};
	/**
	 * Decodes a device-list reply into popup entries. Bytes 1 and 2 form a big-endian length that
	 * is only logged, and byte 3 is the device count. From byte 4 on, each device is a 6-byte
	 * address followed by a name length byte and that many name bytes. Each loop pass reads
	 * exactly one byte, so index stays equal to i.
	 */
	private void initData(byte[] data ) {
		// Entries from an earlier reply are cleared so the popup lists only the devices in this
		// reply.
		if(erji_Popup!=null){
		  erji_Popup.cleanAction();
		}
		LogUtils.e("------------------initData");
		int index = 0;
		int commandByte = data[index++];
		LogUtils.e("-----------------commandByte:" + commandByte);
		if (commandByte < 0) {
			commandByte = commandByte + 256;

		}
		int lenght = 0;
		int number = 0;
		
			if (commandByte == CHA_ST && data.length >= 4) {
				lenght = data[index++] << 8;
				lenght += data[index++];
				number = data[index++];
				LogUtils.e("-----------------lenght:-" + lenght);
				LogUtils.e("------------------number:" + number);
				// A count of zero shows a "none found" hint dialog instead of the list.
				if (number == 0) {
					try {
						new Hint_Dialog.Builder(Find_Device.this).setTitle(getString(R.string.find_text_16))
								.setOnTextChangeListener(new Hint_Dialog.OnTextChangeListener() {

									@Override
									public void onTextChangeListener(String content) {
										LogUtils.e("------------------" + content);

									}
								}).create().show();
					} catch (Exception e) {
					}
				} else {
					byte[] address = null;
					byte[] name = null;
					int no_address = 0;
					int no_name = -1;
					boolean address_or_name = true;// 判断接下来走的是address还是name
					int name_length = 0;
					HashMap<String, String> item = new HashMap<String, String>();
					// Example: after the header, the bytes a0 a1 a2 a3 a4 a5 02 41 42 fill the
					// address over six passes, then read a name length of 2, then store 41 and 42,
					// and the item is added with the name "AB".
					for (int i = 4; i < data.length; i++) {
						if (address_or_name) {
							// The sixth address byte completes the address, starts a new item
							// keyed by its hex string, and switches to reading the name.
							if (no_address == 5) {
								address[no_address] = data[index++];
								address_or_name = false;
								no_address = 0;
								item = new HashMap<String, String>();
								item.put("address", BluetoothUtils.byteArray2HexStr(address));

								LogUtils.e("------------------address:"+  BluetoothUtils.byteArray2HexStr(address));
							} else {
								if (no_address == 0) {
									address = new byte[6];
									address[no_address++] = data[index++];
								} else {
									address[no_address++] = data[index++]; 
								}
							}

						} else {
							// -1 means the next byte is the name length; a length of zero adds the
							// item with a placeholder name and goes straight back to reading an
							// address.
							if (no_name == -1) {
								name_length = data[index++] & 0xFF;
								name = new byte[name_length];
								if (name_length == 0) {
									address_or_name = true;
									no_name = -1;
									
										item.put("name", "未知设备");
										
										if(erji_Popup!=null){
									    erji_Popup.addAction(item);
									}	
								}else {
									no_name += 1;
								}
								LogUtils.e("------------------name_length::" + name_length);
							} else if (no_name == (name_length - 1)) {
								LogUtils.e("------------------no_name::" + no_name);
								name[no_name] = data[index++];
								address_or_name = true;
								no_name = -1;
								String nameStr = new String(name);
								if (nameStr.equals("")) {
									nameStr = "未知设备";
								}
								item.put("name", nameStr);
								LogUtils.e("------------------name:"+  BluetoothUtils.byteArray2HexStr(name));
								if (item==null) {
									LogUtils.e("------map==null-------");
								}
								if(erji_Popup!=null){
								 erji_Popup.addAction(item);
								}	
							} else {
								name[no_name++] = data[index++];
							}
						}
					}
					LogUtils.e("--------erji_Popup.show(btn_pei);-----");
					if (erji_Popup!=null) {
						erji_Popup.show(btn_pei);
					}
				}
			}
	}
	int re_item=0;
	int nomber=0;

	/* Camera Listener Begin */
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		// Forwards a channel result to handlers with the result code as msg.what, along with the
		// channel and camera UID.
		LogUtils.e("receiveChannelInfo----" + avChannel);
		Bundle bundle = new Bundle();
		bundle.putInt("avChannel", avChannel);
		bundle.putString("dev_uid",((MyCamera) camera).getUID());
		if (handlers != null) {
			Message msg = handlers.obtainMessage();
			msg.what = resultCode;
			msg.setData(bundle);
			handlers.sendMessage(msg);
		}

	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int frameSize, byte[] frameInfo,
			boolean isIFrame, int codecId) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	/**
	 * Only replies from the camera in mCamera are forwarded; the payload goes under "data", which
	 * the handlers switch reads for every message.
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
		if (mCamera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", sessionChannel);
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handlers.sendMessage(msg);
		}
	}

	/**
	 * Forwards a session result code to handlers, so codes such as connected or timed out reach
	 * the same switch as IO replies.
	 */
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		LogUtils.e("receiveSessionInfo");
		if (handlers != null) {
			Bundle bundle = new Bundle();
			bundle.putString("dev_uid",((MyCamera) camera).getUID());
			
			Message msg = handlers.obtainMessage();
			msg.what = resultCode;
			msg.setData(bundle);

			handlers.sendMessage(msg);
		}

	}

	@Override
	public void OnSnapshotComplete() {

	}

	/**
	 * Rebuilds the headset popup on every resume; a click sends the connect command for the chosen
	 * address.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		  erji_Popup = new TitlePopup(this);
		erji_Popup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			
			@Override
			public void onItemClick(HashMap<String, String> item, int position) {//点击监听
				LogUtils.e("-name:---"+item.get("name"));
				LogUtils.e("-address:---"+item.get("address"));
				String er_adderss=item.get("address");
				sendGattConnected(er_adderss);
				
			}
		});
		
	}

	/**
	 * Undoes what onCreate and initView started: the broadcast receiver, the camera listener, the
	 * GATT link, the popup and any running scan.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(Find_Device.this);
		}
		Log.i(TAG, "########################################");
		Log.i(TAG, "onDestroy");
		Log.i(TAG, "########################################");
		if (meshGatt != null) {
			meshGatt.disconnect();
		}
		if(erji_Popup!=null){
			erji_Popup.dismiss();
			erji_Popup=null;
		}
		if(mScanning){
			scanLeDevice(false);
		}
		
	}


	
	
	
	/**
	 * Sets last_cmd before sending so that the 43691 acknowledgement triggers the follow-up result
	 * fetch. Sends with type 43690 and the address in the payload; mDeviceInfo must be set
	 * whenever mCamera is.
	 */
	private void sendGattConnected(String address) {
		showDialog();
		last_cmd=(byte) CON_ST;
		byte[] data = SendCmdUtils.cmdErji(last_cmd, address);
		LogUtils.e("btn_blue--data:" + BluetoothUtils.byteArray2HexStr(data));
		if (mCamera != null) {
			LogUtils.e("mCamera != null");
			mCamera.sendIOCtrl(mDeviceInfo.ChannelIndex, 43690, data);
		}
	}
	
	String last_data;

}
