/*
 * Shows the signed-in user's motion and face alert events from the device service as a paged,
 * pull-to-refresh list, and lets the user turn motion detection on. On every resume, init scans
 * the device list and picks one of several screen states: events shown, detection off, only model
 * D devices, or no devices. HTTP calls go through httpResquest with a tag from httpTag, and
 * getHttpResultForTag routes each reply by that tag to rebuild, extend or trim listMoveEvent.
 * Turning detection on sends a command to each connected admin camera and registers this activity
 * as its listener. Camera replies then come back through receiveIOCtrlData and the handlers
 * Handler, which updates the per-camera switch in DeviceMessage.
 */
package com.sz.panamera.yc.acty;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.acty.playback.MovePlayback_Acty;
import com.sz.panamera.yc.adapter.FaceEventAdapter;
import com.sz.panamera.yc.bean.MoveEvent;
import com.sz.panamera.yc.bean.PersonImage;
import com.sz.panamera.yc.dialog.Custom_Dialog_Edit2;
import com.sz.panamera.yc.globle.BaseActivity;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.globle.Common_Device;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.DeviceInfo;
import com.sz.panamera.yc.tutk.MyCamera;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.sz.panamera.yc.utils.DeviceMessage;
import com.sz.panamera.yc.utils.IntentUtils;
import com.sz.panamera.yc.utils.SharedPreUtils;
import com.sz.panamera.yc.view.PopMenu;
import com.sz.panamera.yc.xlistView.XListView;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CamSense extends BaseActivity implements IRegisterIOTCListener
{
	LinearLayout layout_fist_hint,layou_sense_data;
	LinearLayout layout_fist_hint_list;
	ImageButton btn_close,btn_close_list;
	
	LinearLayout layou_sense_no_data;
	Button btn_person;
	Button btn_title_right;
	TextView tv_title_center;
	
	XListView mListView;
	FaceEventAdapter mFaceEventAdapter;
	
	RelativeLayout layout_no_list;
	
	/**
	 * Paging state shared by refresh, load-more and the result handlers: total_rows comes from the
	 * last successful reply, and pageCurrent is the last page requested, counting from 1.
	 */
	private int total_rows=0;
	private int pageCurrent=1;
	private int pageSize=20;
	
	LinearLayout louyout_306;
	
	PopMenu mPopMenu = null;
	
	View.OnClickListener clickListener_Menu = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.text_middle:
					IntentUtils.startActivity(CamSense.this, Acty_Set_Move.class);
					break;
				case R.id.text_low:
					IntentUtils.startResultActivity(CamSense.this, Acty_Face_Person.class, 101);
					break;
			}
			// The menu is dismissed after any click, including one on an id neither case handles.
			mPopMenu.dismiss();
		}
	};
	String uid;
	FaceEventAdapter.DelListener mDelListener=new FaceEventAdapter.DelListener(){

		DeviceInfo mDevice;
		@Override
		public void onSelect(MoveEvent mMoveEvent) {
			String mDevNickName=mMoveEvent.getDevice_did();
			LogUtils.e("mDevice------------"+mDevNickName);
			// The event's device_did is compared case-insensitively with NickName, not UID.
			// mDevice is a listener field, so it is cleared first and an event with no match
			// opens nothing.
			mDevice=null;
			for(DeviceInfo dev:CamList.mDeviceList){
				if(mDevNickName.equalsIgnoreCase(dev.NickName)){
					LogUtils.e("mDevice------------");
					mDevice=dev;
					break;
				}
			}
			if(mDevice!=null){
				if(mDevice.isOnline()){
					Intent mIntent=new Intent(CamSense.this,MovePlayback_Acty.class);
					Bundle bundle=new Bundle();
		    		bundle.putString("did",mDevice.UID);
		    		bundle.putLong("time", mMoveEvent.getCreateTime());
		    		bundle.putSerializable("MoveEvent", mMoveEvent);
		    		mIntent.putExtras(bundle);
		    		startActivity(mIntent);
				}else{
					showToast(getString(R.string.sense_text_39));
				}
			}
		
		}

		@Override
		public void onDel(int position, MoveEvent mMoveEvent) {
			// The row index is stored here so the delete reply can remove the same row; it is only
			// valid while the list is not rebuilt between the dialog and the reply.
			delPosition= position;
			delDialog(mMoveEvent);
		
		}};
		
	int delPosition=-1;

	private View.OnClickListener clickListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_close:
				layout_fist_hint.setVisibility(View.GONE);
				// Closing the hint stores a per-user flag, so initView keeps the hint hidden for
				// this uid from then on.
				SharedPreUtils.getInstance(getApplicationContext()).setFistPerson(uid, false);
				break;
			case R.id.btn_start:
				is_haveDevice();
				break;
			case R.id.btn_person:
				IntentUtils.startActivity(CamSense.this, Acty_Face_Person.class);
				break;
			case R.id.btn_close_list:
				layout_fist_hint_list.setVisibility(View.GONE);
				SharedPreUtils.getInstance(getApplicationContext()).setFistFaceList(uid, false);
				break;
			case R.id.btn_title_right:
				// 设置
				IntentUtils.startActivity(CamSense.this, Acty_Set_Move.class);
				break;
			default:
				break;
			
			}
		
		}};

	private Button btn_start;
	private LinearLayout layou_off_sense;
	
	
	@Override
	protected void initView() {
		uid=""+BaseApplication.getInstance().getUid();
		louyout_306=(LinearLayout)findViewById(R.id.louyout_306);
		layout_no_list=(RelativeLayout)findViewById(R.id.layout_no_list);
		layout_fist_hint=(LinearLayout)findViewById(R.id.layout_fist_hint);
		btn_close=(ImageButton)findViewById(R.id.btn_close);
		btn_close.setOnClickListener(clickListener);
		
		// The first-use hint is shown until the user closes it with btn_close.
		if(SharedPreUtils.getInstance(getApplicationContext()).getFistPerson(uid)){
			layout_fist_hint.setVisibility(View.VISIBLE);
		}else{
			layout_fist_hint.setVisibility(View.GONE);
		}
		
		layou_sense_data=(LinearLayout)findViewById(R.id.layou_sense_data);
		layout_fist_hint_list=(LinearLayout)findViewById(R.id.layout_fist_hint_list);
		btn_close_list=(ImageButton)findViewById(R.id.btn_close_list);
		btn_close_list.setOnClickListener(clickListener);
		layout_fist_hint_list.setVisibility(View.GONE);
		layou_sense_no_data=(LinearLayout)findViewById(R.id.layou_sense_no_data);
		layou_sense_no_data.setVisibility(View.GONE);
		btn_person=(Button)findViewById(R.id.btn_person);
		btn_person.setOnClickListener(clickListener);
		btn_title_right=(Button)findViewById(R.id.btn_title_right);
		btn_title_right.setOnClickListener(clickListener);
		btn_start=(Button)findViewById(R.id.btn_start);
		btn_start.setOnClickListener(clickListener);
		layou_off_sense=(LinearLayout)findViewById(R.id.layou_off_sense);
		layou_off_sense.setVisibility(View.GONE);
		
		
		mListView = (XListView) findViewById(R.id.mListView);
		// Load-more starts enabled; initHttpData and addHttpData then switch it on or off from
		// total_rows.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {//向下刷新
				  //重新获取数据
				pageCurrent=1;
				getHttpData();
			}

			@Override
			public void onLoadMore() {//上拉加载
				
				// More pages are requested only while the rows already covered fit inside the
				// total. With total_rows 45 and pageSize 20: page 1 gives 20 <= 45, so page 2 is
				// requested; then 40 <= 45, so page 3; then 60 > 45, so no request.
				if ((pageCurrent * pageSize) <= total_rows)
				{
					pageCurrent++;
					getMoreHttpData(pageCurrent);
				}
				
			}});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				LogUtils.e("mListView--ClickListener---position:"+position);
				position--;
					}
				});
		
		mPopMenu = new PopMenu(this);
		// Item 1 of the pop menu is hidden, and items 2 and 3 get the two sense labels.
		mPopMenu.setVisibilityItem_GONE(1);
		mPopMenu.setTextItem(2, getString(R.string.sense_menu_text_1));
		mPopMenu.setTextItem(3, getString(R.string.sense_menu_text_2));

		mPopMenu.setOnClickListener(clickListener_Menu);
	}
	
	private void delDialog(final MoveEvent mMoveEvent){
		Custom_Dialog_Edit2 dlg = new Custom_Dialog_Edit2(this, null, getText(R.string.sense_text_41).toString(), null, getText(R.string.cancel).toString(),
				getText(R.string.confirm).toString(),false,false,20);
		dlg.setOn_button_click_Listener(new Custom_Dialog_Edit2.On_button_click_listener(){

			@Override
			public void right_click(DialogInterface dialog,String edt_txt) {
				dialog.dismiss();
				deleteData(mMoveEvent.getDoc_id());
			}

			@Override
			public void left_click(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dlg.show();
	}
	
	
	
	private void is_haveDevice(){
		boolean isHaveDevice = false;

		// The flag only needs one admin camera; the size check below also covers an empty list,
		// where the loop never runs.
		for (MyCamera mMyCamera : CamList.mCameraList)
		{
			if (mMyCamera.is_admin)
				isHaveDevice = true;
		}
		if (CamList.mCameraList.size() > 0 && isHaveDevice)
		{
			on_move();
		} else
		{
			show_dialog();
		}
	
	}
	
	private void on_move(){
		// Each connected admin camera gets its own delayed send, 1 ms later than the one before:
		// the first at 101 ms, the second at 102 ms, and so on.
		int delayMs=100;
		is_on_move=true;
		for (final MyCamera mMyCamera :CamList.mCameraList){ 
			if(mMyCamera.is_admin){
				// The switch is stored twice: once under the bare uid, which init and the list
				// handler read, and once under uid plus the camera UID for that camera.
				DeviceMessage.getInstance().setMoveSwitch(uid,getApplicationContext(),true);
				DeviceMessage.getInstance().setMoveSwitch(uid+mMyCamera.getUID(),CamSense.this,true);
				// Registration happens before the connection check, so disconnected admin cameras
				// still report back; onDestroy removes the listener from every camera because
				// is_on_move is set.
				mMyCamera.registerIOTCListener(CamSense.this);  
				
				
				if (mMyCamera.isSessionConnected() || mMyCamera.isChannelConnected(0))
				{ // 发送开启移动监测
					// Each Runnable is posted through a new Handler bound to the calling thread,
					// so the send runs there after the delay.
					delayMs++;
					new Handler().postDelayed(new Runnable()
				       {
				           @Override
				           public void run()
				           {
				        	   if (mMyCamera != null) {
									LogUtils.e("mCamera != null" + mMyCamera.getName());
									LogUtils.e("发送移动监测的开或者关的命令:75");
									mMyCamera.sendIOCtrl(
											0,
											AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ,
											AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq
											.parseContent(0, 75));
								}
				           }
				       }, delayMs);
				}
			}
	
		}//for
	// The user config request and the UI switch happen even if no camera was connected and no
	// command was sent.
	setUserConfig();
	
	// With detection shown as on, this also loads the first page if no events are held yet.
	sense_on_off(true);
	
	}
	
	
	
	/**
	 * Request tags by index: 0 first page, 1 next page, 2 delete, 3 user config;
	 * getHttpResultForTag and httpError compare against these same entries.
	 */
	private String[] httpTag={"SenseList","more_data","delete_data","setUserConfig"};
	
	private void setUserConfig(){
		JSONObject data = new JSONObject();
		try {
			data.put("uid",BaseApplication.getInstance().getUid());
			data.put("token", BaseApplication.getInstance().getToken());
			JSONObject d2 = new JSONObject();
			// Sets motionAlarm to 1 in the nested data object next to uid and token; a success
			// reply marks push as active for this uid.
			d2.put("motionAlarm", 1);
			
			data.put("data", d2);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		httpResquest(httpTag[3],"https://api.device-service.example/v1/device/" + "setUserConfig",data);
	}
	
	
	
	private void show_dialog(){
		Custom_Dialog_Edit2 dlg = new Custom_Dialog_Edit2(this, null, getText(R.string.sense_text_5).toString(), null, getText(R.string.i_know).toString(),
				getText(R.string.sense_text_35).toString(),false,false,0);
		dlg.setOn_button_click_Listener(new Custom_Dialog_Edit2.On_button_click_listener(){

			@Override
			public void right_click(DialogInterface dialog,String edt_txt) {
				dialog.dismiss();
				
				// The request code 1000 here is separate from the resultCode 1000 that
				// onActivityResult checks.
				IntentUtils.startResultActivity(CamSense.this, Activity_Binding_B_s.class, 1000);
			}

			@Override
			public void left_click(DialogInterface dialog) {
				dialog.dismiss();
				
			}
		});
		dlg.show();
	
	}
	
	/**
	 * 开或者关
	 * @param o
	 */
	private void sense_on_off(boolean o){
			
		if(o){
			btn_title_right.setVisibility(View.VISIBLE);
			layou_sense_data.setVisibility(View.VISIBLE);
			layou_off_sense.setVisibility(View.GONE);
			// A list that already holds events is left as is, so turning detection on again does
			// not reload it.
			if(listMoveEvent==null||listMoveEvent.size()==0){
				getHttpData();
			}
		}else{
			layou_off_sense.setVisibility(View.VISIBLE);
			btn_title_right.setVisibility(View.GONE);
			layou_sense_no_data.setVisibility(View.GONE);
			layou_sense_data.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * Switches between the list panel and the empty panel, and always hides the off panel while
	 * showing the title button.
	 */
	private void sense_is_Data(boolean o){
		
		layou_off_sense.setVisibility(View.GONE);
		btn_title_right.setVisibility(View.VISIBLE);
		if(o){
			layou_sense_no_data.setVisibility(View.GONE);
			layou_sense_data.setVisibility(View.VISIBLE);
		}else{
			layou_sense_data.setVisibility(View.GONE);
			layou_sense_no_data.setVisibility(View.VISIBLE);
			btn_person.setVisibility(View.GONE);
		}
		
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_main_sense);
		tv_title_center=(TextView)findViewById(R.id.tv_title_center);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// init runs on each resume, so returning from settings, binding or playback recomputes the
		// device flags and the panel layout.
		init();
		}
	
	@Override
	protected void onDestroy() {
		 super.onDestroy();
		 // Listeners are only registered in on_move, so they are removed only when it ran; the
		 // loop then unregisters from all cameras in the list.
		 if(is_on_move){
			    for (MyCamera mMyCamera : CamList.mCameraList)
	        		
	            	mMyCamera.unregisterIOTCListener(CamSense.this); 
		
		 }
		
	}
	private boolean is_on_move=false;
	private boolean isShowSense = false;
	
	private boolean is_have_306=false;//是否有306的设备
	
	/**
	 * The flags are recomputed on every resume. The loop stops at a model A, B or C device
	 * only once an admin device has been seen, so a later admin device still sets the flag.
	 */
	private void init(){
		isShowSense = false;
		isSdmin = false;
		is_have_306=false;
		
		if (CamList.mDeviceList != null && CamList.mDeviceList.size() > 0)
		{
			for (DeviceInfo dev : CamList.mDeviceList)
			{
				if (dev.isIs_admin()) {
					LogUtils.e("有移动监测的设备**是管理员isShowSense" + isShowSense);
					isSdmin = true;
				}
				// Device models are compared case-insensitively; models A, B and C set
				// isShowSense, and D sets is_have_306 unless the same device already matched A, B
				// or C.
				if (dev.getDevicemodel().equalsIgnoreCase("B") || dev.getDevicemodel().equalsIgnoreCase("A") || dev.getDevicemodel().equalsIgnoreCase("C"))
				{
					LogUtils.e("有移动监测的设备**+isShowSense" + isShowSense);
					isShowSense = true;
					
					if (isSdmin)
						break;
					
				}else if(dev.getDevicemodel().equalsIgnoreCase("D")){//306没有移动侦测
					LogUtils.e("有移动监测的设备**是306**isShowSense" + isShowSense);
					is_have_306=true;
				}
				LogUtils.e("dev.isIs_admin()："+dev.isIs_admin());

			}
		}
		
		if (isShowSense)
		{
			
			if (isSdmin) { //有管理员的有移动监测的设备
				LogUtils.e("有移动监测的设备");
	            // For admin users, the stored switch under the bare uid decides between the list
	            // and the off panel.
	            if(DeviceMessage.getInstance().getMoveSwitch(uid,getApplicationContext())){
	            	LogUtils.e("有移动监测的设备的移动监测功能打开了");
	            	sense_on_off(true);
	            }else{
	            	LogUtils.e("所有的移动监测的设备的移动监测功能都关闭了");
	            	sense_on_off(false);
	            }
	      
			}else{
				LogUtils.e("没有管理员的移动监测设备");
					// Users without an admin device cannot turn detection on here, so events are
					// shown if held, or else the first page is fetched directly.
					if (listMoveEvent != null && listMoveEvent.size() != 0)
					{
						sense_on_off(true);
					} else
					{
						getHttpData();
					}
		          
			}
		
		}else{
			
			LogUtils.e("没有移动监测的设备");
			
			// With only model D devices, every sense panel and the list are hidden, louyout_306 is
			// shown and the title is cleared.
			if(is_have_306){
				LogUtils.e("只有306的设备");
				layou_off_sense.setVisibility(View.GONE);
				layout_fist_hint_list.setVisibility(View.GONE);
				layou_sense_no_data.setVisibility(View.GONE);
				louyout_306.setVisibility(View.VISIBLE);
				
				btn_title_right.setVisibility(View.GONE);
				
				tv_title_center.setText("");
				mListView.setVisibility(View.GONE);
				layout_no_list.setVisibility(View.GONE);
				
			}else{
				LogUtils.e("没有任何设备");
				layou_off_sense.setVisibility(View.VISIBLE);
				layout_fist_hint_list.setVisibility(View.GONE);
				layou_sense_no_data.setVisibility(View.GONE);
				louyout_306.setVisibility(View.GONE);
				
				btn_title_right.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				layout_no_list.setVisibility(View.GONE);
			}
			
			
			
		}
		
		
	}
	private void getHttpData(){
		httpResquest(httpTag[0],"https://api.device-service.example/v1/device/" + "getAlertList",
				Common_Device.sense_List(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken(), pageSize, pageCurrent));
	}
	private void getMoreHttpData(int page_Current){
		httpResquest(httpTag[1],"https://api.device-service.example/v1/device/" + "getAlertList",
				Common_Device.sense_List(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken(), pageSize, page_Current));
	}
	
	private void deleteData(String alertId){
		httpResquest(httpTag[2],"https://api.device-service.example/v1/device/" + "deleteAlertMessage",Common_Device.sense_Delete(BaseApplication.getInstance().getUid(), BaseApplication.getInstance().getToken(), alertId));
	}
	
	private boolean isSdmin =false;
	
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void getHttpResultForTag(String tag, HashMap<String, Object> result) {
		// Every reply is expected to carry a _status map whose _code is parsed as an integer; 200
		// counts as success for every tag.
		HashMap<String, Object> getStatus = (HashMap<String, Object>) result.get("_status");
		
		if(httpTag[0].equals(tag)){ 
		//获取到数据，进行解析
			mListView.stopRefresh();
			// The refresh indicator is stopped before the code is checked, so it clears on both
			// success and failure.
			if(Integer.parseInt(getStatus.get("_code").toString()) == 200){
				//获取数据成功
				total_rows= Integer.parseInt(result.get("total_rows").toString());
				LogUtils.e("事件列表信息总数---total_rows:"+total_rows);
				// With no events, the empty-list view replaces the list only when a motion-capable
				// device exists.
				if(total_rows==0){
					//总数为0时，
					if(isShowSense){
						LogUtils.e("layout_no_list.setVisibility(View.VISIBLE)"+"---total_rows:"+total_rows);
						layou_sense_data.setVisibility(View.VISIBLE);
						layout_no_list.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						
					}
					
				}else{
					 
					//查询数据 返回的不是为空时，且总数大于0时，解析数据
					ArrayList<HashMap<String, Object>> getData = (ArrayList<HashMap<String, Object>>) result.get("rows");
					// A non-zero total without rows shows the empty view and stops before the list
					// is touched.
					if(getData==null){
						LogUtils.e("没有事件列表信息---total_rows:"+total_rows);
						layout_no_list.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						return;
					}
					layout_no_list.setVisibility(View.GONE);
				// The list view becomes visible only when the stored switch is on; initHttpData
				// still rebuilds the data either way.
				if(DeviceMessage.getInstance().getMoveSwitch(uid, getApplicationContext())){	
	            	LogUtils.e("有移动监测的设备的移动监测功能打开了");
	            	sense_on_off(true);
					mListView.setVisibility(View.VISIBLE);
				}
					//数据不为空，进行解析
					
					
					initHttpData(getData);
					
					
				}
				
			}else{
				showToast(getString(R.string.http_error_code_1));
			}
		
		}else if(httpTag[1].equals(tag)){//加载更多
			mListView.stopLoadMore();
			// On a failed page the counter is stepped back, so the next load-more asks for the
			// same page again.
			if(Integer.parseInt(getStatus.get("_code").toString()) != 200){
				pageCurrent--;
			}
			if(Integer.parseInt(getStatus.get("_code").toString()) == 200){
				//获取数据成功
				total_rows= Integer.parseInt(result.get("total_rows").toString());
				LogUtils.e("加载更多事件列表信息总数---total_rows:"+total_rows);
				// A zero total on a later page leaves the list as it is.
				if(total_rows!=0){
					 
					//查询数据 返回的不是为空时，且总数大于0时，解析数据
					ArrayList<HashMap<String, Object>> getData = (ArrayList<HashMap<String, Object>>) result.get("rows");
					if(getData==null){
						LogUtils.e("加载更多没有事件列表信息---total_rows:"+total_rows);
						return;
					}
					
					
					// Rows are appended to the existing list and adapter; initHttpData must have
					// created both first.
					addHttpData(getData);
					
					
				}
				
			}
			
		}else if(httpTag[2].equals(tag)){//删除单个事件
			mListView.stopLoadMore();
			
			if(Integer.parseInt(getStatus.get("_code").toString()) == 200){
				// Removes the row recorded by onDel, so the list updates without a new fetch.
				listMoveEvent.remove(delPosition);
				mFaceEventAdapter.notifyDataSetChanged();
				
				
			}
			
		}else if(httpTag[3].equals(tag)){
			//推送激活
			if(Integer.parseInt(getStatus.get("_code").toString()) == 200){
				// Records that push is active for this uid once the motionAlarm setting is
				// accepted.
				SharedPreUtils.getInstance(getApplicationContext()).setPuth(""+BaseApplication.getInstance().getUid(), true);
				
			}
			
		}
		
		super.getHttpResultForTag(tag, result);
	}
		
		
	
	private List<MoveEvent> listMoveEvent=null;
	@SuppressWarnings("unchecked")
	private void initHttpData(ArrayList<HashMap<String, Object>> getData){
		// The same list instance is cleared and reused, so an adapter already made from it sees
		// the new rows without being recreated.
		if(listMoveEvent==null){
			listMoveEvent=new ArrayList<MoveEvent>();
		}else{
			listMoveEvent.clear();
		}
		for(int i=0;i<getData.size();i++){
			
			String doc_id = getData.get(i).get("doc_id").toString();
			HashMap<String, Object> getValue = (HashMap<String, Object>) getData.get(i).get("value");
			String device_did = getValue.get("did").toString();
			int my_uid = Integer.parseInt(getValue.get("uid").toString());
			int adminUid = Integer.parseInt(getValue.get("adminUid").toString());
			long video_time=0l;
			String vo_time=null;
			try {
				vo_time=getValue.get("video_time").toString();
				// A video_time with a dash is read as formatted text; anything after the first dot
				// is dropped before parsing, and a value without a dash is parsed directly as a
				// number.
				if(vo_time.indexOf("-")!=-1){
					if(vo_time.indexOf(".")!=-1){
						vo_time=vo_time.substring(0, vo_time.indexOf("."));
						LogUtils.e("*********************vo_time:"+vo_time);
					}

					// The parsed text gives epoch milliseconds, for example "1234567890123";
					// dropping the last three digits leaves seconds, "1234567890", which is the
					// value stored.
					SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd-HHmm");
					String longTime=String.valueOf(sdf.parse(vo_time).getTime());
					LogUtils.e("***longTime:"+longTime);
					if(longTime.length()>3){
						 video_time=Integer.valueOf(longTime.substring(0, (longTime.length()-3))).intValue();
					}else{
						 video_time=Integer.valueOf(longTime).intValue();
					}
					LogUtils.e("***video_time:"+video_time);
				}else{
					// Here vo_time is reset to null, so only dash-formatted values reach
					// setVideo_name. Any exception in this block leaves video_time at 0.
					video_time=Long.parseLong(getValue.get("video_time").toString());
					vo_time=null;
				}
			} catch (Exception e) {
			}
			
			String photoId = getValue.get("photoId").toString();
			// createTime arrives in seconds, and appending "000" to the text scales it to
			// milliseconds: "1700" becomes 1700000.
			long createTime = Long.parseLong(getValue.get("createTime").toString()+"000");
			String photoUrl = getValue.get("photoUrl").toString();
			LogUtils.e("photoUrl:"+photoUrl);
			MoveEvent mMoveEvent=new MoveEvent(doc_id,device_did,my_uid,adminUid,photoId,createTime,photoUrl);
			mMoveEvent.setVideo_time(video_time);
			mMoveEvent.setVideo_name(vo_time);
			ArrayList<HashMap<String, Object>> faces = null;
			try {
				faces = (ArrayList<HashMap<String, Object>>) getValue.get("faces");
			} catch (Exception e) {
			}
		
			// Face boxes are optional. Each needs tp_face_id, width, heigh and an original_point
			// list whose entries 0 and 1 are x and y.
			if (faces != null && faces.size() > 0)
			{
				LogUtils.e("faces!=null");
				List<PersonImage> list_PersonImage = new ArrayList<PersonImage>();
	
				for (int j = 0; j < faces.size(); j++)
				{
					String tp_face_id = faces.get(j).get("tp_face_id").toString();
					LogUtils.e("tp_face_id:"+tp_face_id);
					
					double width = Double.parseDouble(faces.get(j).get("width").toString());
					double heigh = Double.parseDouble(faces.get(j).get("heigh").toString());
					LogUtils.e("width:"+width);
					LogUtils.e("heigh:"+heigh);
				
					 ArrayList<Object> list=(ArrayList<Object>) faces.get(j).get("original_point");
					
					double x = Double.parseDouble(list.get(0).toString());
					double y = Double.parseDouble(list.get(1).toString());
					LogUtils.e("x:"+x);
					LogUtils.e("y:"+y);
					
					PersonImage mPersonImage = new PersonImage(tp_face_id, x, y, width, heigh);
					
					list_PersonImage.add(mPersonImage);
				}	//faces_for
				LogUtils.e("mMoveEvent.setList_PersonImage");
				//人脸集合
				mMoveEvent.setList_PersonImage(list_PersonImage);
			}

			//把请求的数据放进 集合里面
			listMoveEvent.add(mMoveEvent);
		}
		
		LogUtils.e("解析成功"+"--size:"+listMoveEvent.size());
		  // The adapter is built once and bound to the delete and select listener; later rebuilds
		  // reuse it with the refilled list.
		  if(mFaceEventAdapter==null){
			  mFaceEventAdapter=new FaceEventAdapter(CamSense.this,listMoveEvent);
			  mFaceEventAdapter.setDelListener(mDelListener);
		  }
		  mListView.setAdapter(mFaceEventAdapter);
		   
		   // Load-more stays enabled only while the total exceeds the rows covered so far: 45 rows
		   // on page 2 gives 45 > 40, so it stays on; on page 3, 45 > 60 is false, so it turns
		   // off.
		   if(total_rows>(pageCurrent*pageSize)){
			   mListView.setPullLoadEnable(true);
         		}else{
         			mListView.setPullLoadEnable(false);
         		}
		sense_on_off(true);
	
	}
	@SuppressWarnings("unchecked")
	private void addHttpData(ArrayList<HashMap<String, Object>> getData){
		// Parses each row the same way as initHttpData, except that a faces value of another type
		// is not caught here.
		LogUtils.e("加载更多前"+"--size:"+listMoveEvent.size());
		for(int i=0;i<getData.size();i++){
			HashMap<String, Object> getValue = (HashMap<String, Object>) getData.get(i).get("value");
			long video_time=0l;
			String vo_time=null;
			try {
				vo_time=getValue.get("video_time").toString();
				if(vo_time.indexOf("-")!=-1){
					if(vo_time.indexOf(".")!=-1){
						vo_time=vo_time.substring(0, vo_time.indexOf("."));
						LogUtils.e("*********************vo_time:"+vo_time);
					}

					SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd-HHmm");
					String longTime=String.valueOf(sdf.parse(vo_time).getTime());
					LogUtils.e("***longTime:"+longTime);
					if(longTime.length()>3){
						 video_time=Integer.valueOf(longTime.substring(0, (longTime.length()-3))).intValue();
					}else{
						 video_time=Integer.valueOf(longTime).intValue();
					}
					LogUtils.e("***video_time:"+video_time);
				}else{
					video_time=Long.parseLong(getValue.get("video_time").toString());
					vo_time=null;
				}
			} catch (Exception e) {
			}
			String doc_id = getData.get(i).get("doc_id").toString();
			String device_did = getValue.get("did").toString();
			int my_uid = Integer.parseInt(getValue.get("uid").toString());
			int adminUid = Integer.parseInt(getValue.get("adminUid").toString());
			String photoId = getValue.get("photoId").toString();
			long createTime = Long.parseLong(getValue.get("createTime").toString()+"000");
			String photoUrl = getValue.get("photoUrl").toString();
			LogUtils.e("photoUrl:"+photoUrl);
			MoveEvent mMoveEvent=new MoveEvent(doc_id,device_did,my_uid,adminUid,photoId,createTime,photoUrl);
			mMoveEvent.setVideo_time(video_time);
			mMoveEvent.setVideo_name(vo_time);
			ArrayList<HashMap<String, Object>> faces = (ArrayList<HashMap<String, Object>>) getValue.get("faces");
		
			if (faces != null && faces.size() > 0)
			{
				LogUtils.e("faces!=null");
				List<PersonImage> list_PersonImage = new ArrayList<PersonImage>();
	
				for (int j = 0; j < faces.size(); j++)
				{
					String tp_face_id = faces.get(j).get("tp_face_id").toString();
					LogUtils.e("tp_face_id:"+tp_face_id);
					
					double width = Double.parseDouble(faces.get(j).get("width").toString());
					double heigh = Double.parseDouble(faces.get(j).get("heigh").toString());
					LogUtils.e("width:"+width);
					LogUtils.e("heigh:"+heigh);
				
					 ArrayList<Object> list=(ArrayList<Object>) faces.get(j).get("original_point");
					
					double x = Double.parseDouble(list.get(0).toString());
					double y = Double.parseDouble(list.get(1).toString());
					LogUtils.e("x:"+x);
					LogUtils.e("y:"+y);
					
					PersonImage mPersonImage = new PersonImage(tp_face_id, x, y, width, heigh);
					
					list_PersonImage.add(mPersonImage);
				}	//faces_for
				LogUtils.e("mMoveEvent.setList_PersonImage");
				//人脸集合
				mMoveEvent.setList_PersonImage(list_PersonImage);
			}

			//把请求的数据放进 集合里面
			listMoveEvent.add(mMoveEvent);
			
		}
		
		
		LogUtils.e("加载更多解析成功"+"--size:"+listMoveEvent.size());
		  // The adapter wraps listMoveEvent, so a notify is enough to show the appended rows.
		  if(mFaceEventAdapter!=null){
			  mFaceEventAdapter.notifyDataSetChanged();
		  }
		   
		   if(total_rows>(pageCurrent*pageSize)){
			   mListView.setPullLoadEnable(true);
         		}else{
         			mListView.setPullLoadEnable(false);
         		}
	
	}
	
	
	@Override
	protected void httpError(String tag) {
		super.httpError(tag);
		// Both indicators are stopped on any request error, whatever the failing tag.
		if(httpTag[1].equals(tag)){
			pageCurrent--;
		}
		mListView.stopLoadMore();
		mListView.stopRefresh();
		
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1000 is checked, whatever the requestCode; it sets
		// CamList.isDeleteShareUser to 1 instead of refreshing the adapter.
		if(resultCode==1000)
		{
			LogUtils.i("CamSense---重新获取数据");
			 CamList.isDeleteShareUser=1;
		}else{
			if(mFaceEventAdapter!=null){
				LogUtils.i("CamSense---重新刷新数据");
					 mFaceEventAdapter.notifyDataSetChanged();
				}
		}
		
	}
	
	
	

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}
	

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int type, byte[] buf1, boolean isIframe,
			int codecId) {
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,int onlineNm, int frameCount, int incompleteFrameCount) {
		
	}
	
	private Handler handlers = new Handler()
	{
		private MyCamera mMessageCamera;
		
		// Runs on the thread the Handler was created on, so camera replies posted from
		// receiveIOCtrlData are handled there rather than on the IOTC callback thread.
		public void handleMessage(android.os.Message msg)
		{
			Bundle bundle = msg.getData();
			String dev_uid = bundle.getString("dev_uid");
			
			byte[] data = bundle.getByteArray("data");
			
			for (MyCamera camera : CamList.mCameraList)
			{
				// The UID match is case-insensitive, and the last match in the list wins; because
				// mMessageCamera is a field, a message with no match leaves the previous camera in
				// place.
				if (camera.getUID().equalsIgnoreCase(dev_uid))
					mMessageCamera = camera;
			}
			
			switch (msg.what)
			{
				case 805:// 805 回应后查询移动监测状态
					// After an 805 reply, the handler asks the same camera for its current motion
					// detection state on channel 0.
					if (mMessageCamera != null)
					{
						mMessageCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ,
								AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(0));
					}
					break;
				case 807:// 807 移动监测状态回应
					LogUtils.e("mMessageCamera:" + mMessageCamera.getName());
					if (data != null)
					{
						// Reads a little-endian int at byte offset 4 of the 807 payload; only
						// values above 65 and up to 95 mark this camera's switch as on, and other
						// values leave it unchanged.
						int sensitivity = Packet.byteArrayToInt_Little(data, 4);
						if (sensitivity > 65 && sensitivity <= 95)
						{
							LogUtils.e("**************移动监测开启");
							DeviceMessage.getInstance().setMoveSwitch(uid + mMessageCamera.getUID(), CamSense.this, true);
						}
					}
					break;
				
			}
		}
		
	};
	
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		LogUtils.i("receiveIOCtrlData----avChannel:" + avChannel);
		
		Bundle bundle = new Bundle();
		bundle.putString("dev_uid", ((MyCamera) camera).getUID());
		bundle.putByteArray("data", data);
		
		if (handlers != null)
		{
			// The IOCtrl type becomes msg.what, so the switch in handlers matches replies by type,
			// and the device UID and payload travel in the bundle.
			Message msg = handlers.obtainMessage();
			msg.what = avIOCtrlMsgType;
			msg.obj = camera;
			msg.setData(bundle);
			handlers.sendMessage(msg);
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}

}
