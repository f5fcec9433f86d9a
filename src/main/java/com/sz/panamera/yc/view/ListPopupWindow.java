/*
 * Presents a full-screen popup over a translucent backdrop that lists the names of Person items,
 * with cancel and edit buttons. Each user action dismisses the popup and reports through
 * KkOnClicklistener.onItemClick(type, position). A row tap sends 1 and the row position, cancel
 * sends 0 and -1, and edit sends 0 and -3. When the given list is null or empty, the list section
 * is hidden, no adapter is attached and cancel gets no handler, while edit stays wired.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.adapter.CommAdapter;
import com.sz.panamera.yc.adapter.CommViewHolder;
import com.sz.panamera.yc.bean.Person;
import com.sz.panamera.yc.interfaces.KkOnClicklistener;

import java.util.List;

public class ListPopupWindow extends PopupWindow {
    private ListView mListView;
    private Button btn_cancel;
    private Button btn_edit;
    Activity mActivity;
    private View mMenuView;
    KkOnClicklistener mPWItemOnListener;
    private List<Person> listData;
    private LinearLayout layout;
    /**
     * Set in the constructor before initView runs, because initView decides from it what to build.
     */
    private boolean is_null = false;

    /**
     * The listener must be non-null, because every handler calls it directly. listData keeps the
     * caller's own list.
     */
    public ListPopupWindow(Activity mActivity, List<Person> list, KkOnClicklistener mPWItemOnListener) {
        super(mActivity);
        this.mActivity = mActivity;
        if (null == list || 0 == list.size()) {
            is_null = true;
        } else {
            is_null = false;
            listData = list;
        }
        this.mPWItemOnListener = mPWItemOnListener;
        initView(mActivity);
    }

    public void show(View view) {
        showAtLocation(view, Gravity.CENTER | Gravity.BOTTOM, 0, 0);
    }

    public void show(View view, int gravity, int x, int y) {
        showAtLocation(view, gravity, x, y);
    }

    private List<Person> getListData() {
        return listData;
    }

    private void initView(Activity mActivity) {

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_face_list_bottom, null);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        btn_edit = (Button) mMenuView.findViewById(R.id.btn_edit);
        mListView = (ListView) mMenuView.findViewById(R.id.mListView);
        layout = (LinearLayout) mMenuView.findViewById(R.id.layout);
        setContentView(mMenuView);
        // Filling the screen in both directions lets the translucent background cover everything
        // behind the menu.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable();
        if (is_null) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            // CommAdapter binds each row by calling convert, which writes the Person's name into
            // tv_item_name.
            CommAdapter<Person> mAdapter = new CommAdapter<Person>(mActivity, listData, R.layout.popupwindow_list_bottom_item) {
                @Override
                public void convert(CommViewHolder helper, int position, Person item) {
                    helper.setText(R.id.tv_item_name, item.getName());
                }

            };

            mListView.setAdapter(mAdapter);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Type 0 marks a button event, as opposed to row taps, which use type 1; -1
                    // identifies cancel.
                    mPWItemOnListener.onItemClick(0, -1);
                }
            });
        }

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // -3 identifies edit and keeps it distinct from cancel's -1 under the same type 0.
                mPWItemOnListener.onItemClick(0, -3);
            }
        });

        // This handler is attached even when the list section is hidden. The position is the
        // tapped row's index in listData.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                mPWItemOnListener.onItemClick(1, position);
            }
        });
    }

    /**
     * 设置窗口背景为全透明
     */
    protected void setBackgroundAlpha() {
        // Gives the window a fully transparent background, as an alternative to the translucent
        // one set in initView.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }

    /**
     * 设置窗口背景为灰色透明
     */
    protected void setBackgroundDrawable() {
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
    }

}
