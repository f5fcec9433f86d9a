/*
 * Wraps a PopupWindow holding three text entries, addressed by the numbers 1, 2 and 3. Callers can
 * rename an entry, hide it, or attach one shared click listener to all three. The entries come
 * from the popmenu layout, and showAsDropDown places the popup under an anchor view.
 */
package com.sz.panamera.yc.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sz.panamera.yc.R;

import java.util.ArrayList;

public class PopMenu {

	private ArrayList<String> itemList;
	private Context context;
	private PopupWindow popupWindow;
	TextView text_hight,text_middle,text_low;

	public PopMenu(Context context) {
		this.context = context;
		itemList = new ArrayList<String>(5);
	 LayoutInflater layoutInflater = LayoutInflater.from(context);
		View v = layoutInflater.inflate(R.layout.popmenu, null);
		text_hight=(TextView) v.findViewById(R.id.text_hight);
		text_middle=(TextView) v.findViewById(R.id.text_middle);
		text_low=(TextView) v.findViewById(R.id.text_low);
		popupWindow = new PopupWindow(v, 100, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// The window kept is this one, sized to its content in both directions and holding view v.
		popupWindow = new PopupWindow(v, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	/**
	 * 1, 2 and 3 select the three entries, and any other value does nothing; setTextItem uses the
	 * same numbering.
	 */
	public void  setVisibilityItem_GONE(int item){
		if (1==item) {
			text_hight.setVisibility(View.GONE);
		}else if (2==item) {
			text_middle.setVisibility(View.GONE);
		}else if (3==item) {
			text_low.setVisibility(View.GONE);
		}
	}
	public void setTextItem(int item,String name){
		if (1==item) {
			text_hight.setText(name);
		}else if (2==item) {
			text_middle.setText(name);
		}else if (3==item) {
			text_low.setText(name);
		}
	}

	/**
	 * One listener serves all three entries, so it has to tell them apart by the clicked view.
	 */
	public void setOnClickListener(View.OnClickListener itemClickListener) {
		text_hight.setOnClickListener(itemClickListener);
		text_middle.setOnClickListener(itemClickListener);
		text_low.setOnClickListener(itemClickListener);
	}
	/**
	 * Entries are appended to itemList, which starts with room for five; the visible text entries
	 * are set through setTextItem.
	 */
	public void addItems(String[] items) {
		for (String s : items)
			itemList.add(s);
	}
	public void addItem(String item) {
		itemList.add(item);
	}


	
	
	public void showAsDropDown(View parent) {
		// Offsets the popup 10 pixels right and 10 down from the anchor. The focus and
		// outside-touch flags are set after showing, so update() is what applies them to the
		// window that is already open.
		popupWindow.showAsDropDown(parent, 10, 10);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}
}
