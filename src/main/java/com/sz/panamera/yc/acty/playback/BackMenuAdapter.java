/*
 * Groups a camera's recorded play items by hour and shows one list row per hour, each with up to
 * 20 clickable time slots. The constructor sorts the items by hour, largest first, then walks them
 * once, starting a new inner list whenever the hour changes. Items therefore holds one list per
 * distinct hour, in descending order. getView fills a recycled row from the group at its position.
 * initText binds each slot to an item, and a click starts NewPlayback_Acty with the camera's
 * connection details and that item's start time.
 */
package com.sz.panamera.yc.acty.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.Camera_Message;
import com.sz.panamera.yc.dialog.AnimationDialogClickListener;
import com.sz.panamera.yc.dialog.HintPlayBackDialog;
import com.sz.panamera.yc.globle.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("NewApi")
public class BackMenuAdapter extends BaseAdapter {
	private Activity mAct;
	private LayoutInflater mInflater;
	 /**
	  * One inner list per hour, from the latest hour to the earliest; each inner list has at least
	  * one item.
	  */
	 List<List<PlayItem>> Items;
	 /**
	  * The group being filled during construction; it stays null until the first item is seen, and
	  * the loop uses that to skip flushing before the first group.
	  */
	 List<PlayItem> myPlayItems ;
	 Camera_Message camera_Message;
	public BackMenuAdapter(Activity act ,List<PlayItem> PlayItems, Camera_Message camera_Messages) {
		mAct = act;
		camera_Message=camera_Messages;
		mInflater = LayoutInflater.from(act);

		// A null list gives an adapter with no rows, as does an empty list, since the grouping
		// loop never runs.
		if (PlayItems ==null){
			Items=new ArrayList<>();

		}else {
			// Orders by hour only, larger hours first. The caller's list is reordered in place,
			// and because Collections.sort is stable, items with the same hour keep their incoming
			// order.
			Comparator comp = new Comparator() {

				@Override
				public int compare(Object o1, Object o2) {
					int flag = 0;
					PlayItem p1 = (PlayItem) o1;
					PlayItem p2 = (PlayItem) o2;
					if(p1.getHour() <p2.getHour())  flag=1;
					else if(p1.getHour() == p2.getHour()) flag=0;
					else if(p1.getHour() > p2.getHour()) flag=-1;
					return flag;
				}
			};
			Collections.sort(PlayItems,comp);

			// Starts at -1 so that, for hours of 0 or more, the first item opens a new group.
			int myHhour=-1;

			Items=new ArrayList<>();

			// Traced for sorted hours 14, 14, 9: the first 14 opens group A and the second joins
			// it, 9 flushes A and opens B, and the last index adds B, giving [[14,14],[9]].
			for (int i=0;i<PlayItems.size();i++ ) {

				if (myHhour==PlayItems.get(i).getHour()){
					myPlayItems.add(PlayItems.get(i));
				} else {
					if (myPlayItems != null) {
						Items.add(myPlayItems);//如果集合不为空就添加到列表中
					}
					myHhour=PlayItems.get(i).getHour();

					myPlayItems = new ArrayList<>();
					myPlayItems.add(PlayItems.get(i));
				}
				//表示 存储读完
				if (i==PlayItems.size()-1){
					Items.add(myPlayItems);//添加上面的List
				}
			}
		}

	}

	public void setClick(int position) {
	}

	@Override
	public int getCount() {
		return Items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return Items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.play_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the group's first item supplies the hour label, which holds because every item in a
		// group shares that hour.
		PlayItem menu_Item = Items.get(position).get(0);

		//设置当 取第一个值时，重绘界面
		if (position==0){
			// Only row 0 shows the title bar with its help button. image_di is shown only on the
			// last row, so a one-row list shows both. Every branch sets both views, so recycled
			// rows do not keep a stale state.
			holder.frameLayout_title.setVisibility(View.VISIBLE);
			// A new listener is attached each time row 0 is bound; the dialog's button only logs.
			holder.image_help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HintPlayBackDialog hintDialog = new HintPlayBackDialog(mAct);
					hintDialog.setCanceledOnTouchOutside(false);
					hintDialog.setMiddleListener(new AnimationDialogClickListener() {
						@Override
						public void onAnimationDialogClick(Object oj) {
							LogUtils.e("****I Know***");
						}
					});
					hintDialog.show();
				}
			});
			holder.text_title.setVisibility(View.GONE);
			holder.image_di.setVisibility(View.INVISIBLE);
			if (position==Items.size()-1){
				holder.image_di.setVisibility(View.VISIBLE);
			}
		}else{
			if (position==Items.size()-1){
				holder.image_di.setVisibility(View.VISIBLE);
				holder.frameLayout_title.setVisibility(View.GONE);
			}else{
				holder.image_di.setVisibility(View.INVISIBLE);
				holder.frameLayout_title.setVisibility(View.GONE);
			}
		}
        int size = Items.get(position).size();
        // Label such as 14:00, built from the group's hour.
        holder.image_menu.setText(menu_Item.getHour()+":00");
        LogUtils.e("-----------1:"+menu_Item.getHour()+":00");
        LogUtils.e("------size()-----2:"+size);
        LogUtils.e("------getMinute-----3:"+Items.get(position).get(0).getMinute());
		initText(convertView, size,Items.get(position),position);

		return convertView;
	}


    /**
     * Packs the camera's identity, credentials, connection status and channel with the chosen
     * start time; request code 1002 delivers the result to mAct's onActivityResult.
     */
    private void startPlayAcy(long startTime) {
    	Bundle bundle = new Bundle();
		bundle.putString("dev_uid", camera_Message.getmDevUID());
		bundle.putString("dev_uuid", camera_Message.getmDevUUID());
	    bundle.putString("dev_nickname",camera_Message.getmDevNickName());
	    bundle.putString("conn_status",camera_Message.getConn_status());
	    bundle.putString("view_acc",camera_Message.getmViewAcc());
	    bundle.putString("view_pwd",camera_Message.getmViewPwd());
	    bundle.putInt("camera_channel",camera_Message.getmCameraChannel());
	    bundle.putLong("startTime",startTime);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(mAct, NewPlayback_Acty.class);
		mAct.startActivityForResult(intent, 1002);
	}

    private String getMinute(int minute) {

		// Pads to two digits: 5 gives "05" and 12 stays "12".
		return minute >= 10 ? (minute + "") : ("0" + minute);
	}
	/**
	 * Slot views are found by building names from a 1-based index (relativeLayoutN, imageN, textN)
	 * and resolving them with getIdentifier, so the row layout must provide ids numbered 1 to 20.
	 */
	private void initText(View convertView, int size, final List<PlayItem> myItems, final int position){
		for (int i = 0; i<myItems.size();i++){
			// Items after the 20th in an hour are not shown.
			if (i>=20){
				break;
			}
            int s= i+1;
            // A final copy of the index, so each slot's listener opens its own item.
            final int myItem=i;
			int resID=mAct.getResources().getIdentifier("relativeLayout"+s, "id", "com.sz.panamera.yc");
			RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(resID);
			LogUtils.e("---relativeLayout1-------relativeLayout--name:relativeLayout"+ s);
			if (relativeLayout==null){
				LogUtils.e("----------relativeLayout==null:"+size);
			}

            relativeLayout.setVisibility(View.VISIBLE);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					startPlayAcy(myItems.get(myItem).getStart_time());

                }
            });


			resID=mAct.getResources().getIdentifier("image"+ s, "id", "com.sz.panamera.yc");
			ImageView imageView = (ImageView) convertView.findViewById(resID);

			// Event types 0 and 1 choose different icons; any other value leaves the recycled
			// view's background as it was.
			if (myItems.get(i).getEvent_type()==0) {//普通
				imageView.setBackground(mAct.getResources().getDrawable(R.mipmap.icon_lishi));
			}else if (myItems.get(i).getEvent_type()==1) {//异常
				imageView.setBackground(mAct.getResources().getDrawable(R.mipmap.icon_yichang));
			}


			resID=mAct.getResources().getIdentifier("text"+ s, "id", "com.sz.panamera.yc");
			TextView textView = (TextView) convertView.findViewById(resID);
			textView.setText(myItems.get(i).getHour()+":"+getMinute(myItems.get(i).getMinute()));
		}
		LogUtils.e("----------size:"+size);
        // Slots from size+1 to 20 are hidden, which also clears slots left visible by a recycled
        // row that had more items; size 3 hides slots 4 to 20.
        if (size < 20){
			for (int i = 0; i < 20; i++) {
				if (i>=size) {
					int s= i+1;
					int resID=mAct.getResources().getIdentifier("relativeLayout"+s, "id", "com.sz.panamera.yc");
					RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(resID);
			        relativeLayout.setVisibility(View.GONE);
				}

		 	}
		}
		// For an odd count below 20, the slot after the last item is switched from GONE to
		// INVISIBLE so that it keeps its space: size 3 does this to slot 4, and size 1 to slot 2.
		if (size == 1) {
			int resID=mAct.getResources().getIdentifier("relativeLayout2", "id", "com.sz.panamera.yc");
			RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(resID);
			relativeLayout.setVisibility(View.INVISIBLE);
		}else if (size % 2!=0 && size<20){
			int resID=mAct.getResources().getIdentifier("relativeLayout"+(size+1), "id", "com.sz.panamera.yc");
			RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(resID);
			relativeLayout.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Holds the row's named views; getView reads only the title bar, title text, help icon,
	 * image_di and image_menu, while the slot views are looked up by name in initText.
	 */
	class ViewHolder {
		@ViewInject(R.id.relativeLayout1)
		RelativeLayout relativeLayout1;
		@ViewInject(R.id.text1)
		TextView text1;
		@ViewInject(R.id.image1)
		ImageView image1;
		@ViewInject(R.id.relativeLayout2)
		RelativeLayout relativeLayout2;
		@ViewInject(R.id.text2)
		TextView text2;
		@ViewInject(R.id.image2)
		ImageView image2;
		@ViewInject(R.id.relativeLayout3)
		RelativeLayout relativeLayout3;
		@ViewInject(R.id.text3)
		TextView text3;
		@ViewInject(R.id.image3)
		ImageView image3;
		@ViewInject(R.id.relativeLayout4)
		RelativeLayout relativeLayout4;
		@ViewInject(R.id.text4)
		TextView text4;
		@ViewInject(R.id.image4)
		ImageView image4;
		@ViewInject(R.id.relativeLayout5)
		RelativeLayout relativeLayout5;
		@ViewInject(R.id.text5)
		TextView text5;
		@ViewInject(R.id.image5)
		ImageView image5;
		@ViewInject(R.id.relativeLayout6)
		RelativeLayout relativeLayout6;
		@ViewInject(R.id.text6)
		TextView text6;
		@ViewInject(R.id.image6)
		ImageView image6;


		@ViewInject(R.id.frameLayout_title)
		FrameLayout frameLayout_title;
		@ViewInject(R.id.text_title)
		TextView text_title;
		@ViewInject(R.id.image_help)
		ImageView image_help;
		@ViewInject(R.id.image_di)
		ImageView image_di;

		@ViewInject(R.id.image_menu)
		TextView image_menu;
		@ViewInject(R.id.linearLayout_item)
		LinearLayout linearLayout_item;

		public ViewHolder(View v) {
			x.view().inject(this, v);
		}
	}
	
}
