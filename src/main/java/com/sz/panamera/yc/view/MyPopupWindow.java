/*
 * Shows a full-screen popup over a translucent backdrop that lists plain strings, with a cancel
 * button. It can be built from a list or from an array; the array constructor appends the entries
 * to the field list. A row tap dismisses the popup and reports type 1 with the row position;
 * cancel dismisses it and reports type 0 with -1. Both go through KkOnClicklistener.onItemClick.
 */
package com.sz.panamera.yc.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.adapter.CommAdapter;
import com.sz.panamera.yc.adapter.CommViewHolder;
import com.sz.panamera.yc.interfaces.KkOnClicklistener;

import java.util.ArrayList;

public class MyPopupWindow extends PopupWindow{
	private	ListView mListView;
	private Button btn_cancel;
	Activity mActivity;
	private View mMenuView;
	KkOnClicklistener mPWItemOnListener;
	/**
	 * This initializer runs before either constructor body, so the array constructor has an empty
	 * list to append to. The list constructor replaces it with the caller's list.
	 */
	private ArrayList<String> listData=new ArrayList<String>();
	public MyPopupWindow(Activity mActivity,ArrayList<String> listStr, KkOnClicklistener mPWItemOnListener) {
		super(mActivity);
		this.mActivity=mActivity;
		this.listData=listStr;
		this.mPWItemOnListener=mPWItemOnListener;
		initView(mActivity);
	}

	public MyPopupWindow(Activity mActivity, String[] listStr, KkOnClicklistener mPWItemOnListener) {
		super(mActivity);
		this.mActivity=mActivity;
		// For example, {"A","B"} becomes the list ["A","B"], in the same order.
		this.listData=getListData(listStr);
		this.mPWItemOnListener=mPWItemOnListener;
		initView(mActivity);
	}
	
	public void show(View view){
		// Places the popup at the bottom of the anchor's window, centered horizontally, with no
		// offset.
		showAtLocation(view, Gravity.CENTER | Gravity.BOTTOM, 0, 0);
	}
	
	public void show(View view,int gravity, int x, int y){
		showAtLocation(view, gravity, x, y);
	}
	
	private ArrayList<String> getListData(String[] listStr){
		for(String item : listStr){
			listData.add(item);
		}
		return listData;
	}
	
	private void initView(Activity mActivity){

		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_list_bottom, null);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		mListView=(ListView) mMenuView.findViewById(R.id.mListView);
		setContentView(mMenuView);
		// Filling the screen in both directions lets the translucent background cover everything
		// behind the list.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable();
		
		// convert writes each string into the tv_item_name view of its row layout.
		CommAdapter<String> mAdapter=new CommAdapter<String>(mActivity, listData,R.layout.popupwindow_list_bottom_item) {
			
			@Override
			public void convert(CommViewHolder helper, int position, String item) {
				helper.setText(R.id.tv_item_name, item);
			}

		};
		
		mListView.setAdapter(mAdapter);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Type 0 with -1 signals cancel, which keeps it separate from row taps at type 1.
				mPWItemOnListener.onItemClick(0,-1);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// The position is the tapped row's index in listData.
				mPWItemOnListener.onItemClick(1,position);
			}
		});
	}
	
	/**
	 * 设置窗口背景为全透明
	 */
	protected void setBackgroundAlpha(){
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}
	/**
	 * 设置窗口背景为灰色透明
	 */
	protected void setBackgroundDrawable(){
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
	}

}
