/*
 * Inflates the menu items into the caller's layout and wraps that layout in a focusable,
 * wrap-content PopupWindow. All three items share one click listener, which picks the callback by
 * view id.
 */
package com.sz.panamera.yc.tutk;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sz.panamera.yc.R;

/**
 * The photo viewer's drop-down menu: delete, send by e-mail, save. The caller's menu layout is the
 * container; the items come from tutk_popup_menu. A tap dismisses the menu, then reports it.
 */
public class Custom_popupWindow {

	public interface On_PopupWindow_click_Listener {
		void btn_onDropbox_click(PopupWindow popupWindow);

		void btn_infomation_click(PopupWindow popupWindow);

		void btn_log_in_out_click(PopupWindow popupWindow);

		void btn_switch_codec_config_click(PopupWindow popupWindow);
	}

	public static PopupWindow Menu_PopupWindow_newInstance(Context context, View menuLayout, final On_PopupWindow_click_Listener listener) {
		// menuLayout must be a ViewGroup, and each call adds the items to it again, so reusing one
		// layout gives duplicate items.
		LayoutInflater.from(context).inflate(R.layout.tutk_popup_menu, (ViewGroup) menuLayout, true);
		final PopupWindow popupWindow = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Without a background, a PopupWindow on older Android does not close on an outside touch
		// or the back key.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the callback, so the handler always finds the menu already
				// closed.
				popupWindow.dismiss();
				// Delete calls btn_onDropbox_click and mail calls btn_infomation_click. Save, or
				// any other id, falls through to btn_switch_codec_config_click.
				if (v.getId() == R.id.tutk_popup_delete) {
					listener.btn_onDropbox_click(popupWindow);
				} else if (v.getId() == R.id.tutk_popup_mail) {
					listener.btn_infomation_click(popupWindow);
				} else {
					listener.btn_switch_codec_config_click(popupWindow);
				}
			}
		};
		menuLayout.findViewById(R.id.tutk_popup_delete).setOnClickListener(click);
		menuLayout.findViewById(R.id.tutk_popup_mail).setOnClickListener(click);
		menuLayout.findViewById(R.id.tutk_popup_save).setOnClickListener(click);
		return popupWindow;
	}
}
