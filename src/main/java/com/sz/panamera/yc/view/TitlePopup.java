/*
 * Builds all of its content in code: a vertical LinearLayout holding a title row and a
 * fixed-height ListView whose adapter reads mActionItems. addAction and cleanAction change that
 * list and notify the adapter, and the item click handler reads the same list by position. The
 * popup is 70% of the screen wide, focusable, and dismissed by touches outside it. show places it
 * in the centre of the anchor's window.
 */
package com.sz.panamera.yc.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sz.panamera.yc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Centred popup: a title above a list of items, each shown by its "name". Picking one closes the
 * popup, then reports the item and its position. Items added while it is open show at once.
 */
public class TitlePopup extends PopupWindow {

    private Context mContext;
    private TextView mTitle;
    private List<HashMap<String, String>> mActionItems = new ArrayList<HashMap<String, String>>();
    private OnItemOnClickListener mItemOnClickListener;
    /**
     * The adapter keeps no copy: each call reads mActionItems, so a notify after any change is all
     * that is needed to redraw.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mActionItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mActionItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row can be cast straight to TextView, because every row this adapter
            // creates is one.
            TextView tv = convertView == null ? row(15) : (TextView) convertView;
            // An item with no "name" key shows as empty text.
            tv.setText(mActionItems.get(position).get("name"));
            return tv;
        }
    };

    public TitlePopup(Context context) {
        super(context);
        mContext = context;
        float d = context.getResources().getDisplayMetrics().density;
        // The width is 70% of the screen width in pixels, e.g. 756 px on a 1080 px screen.
        setWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.ui_popup_bg)));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTitle = row(17);
        mTitle.setTextColor(context.getResources().getColor(R.color.ui_accent));
        layout.addView(mTitle);
        ListView list = new ListView(context);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the listener runs, so the listener can show another
                // popup or screen without this one still on top.
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
        // The list is a fixed 240 dp tall whatever the item count, so the wrap_content height of
        // the popup works out to the title row plus 240 dp.
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (240 * d)));
        setContentView(layout);
    }

    /**
     * Shared style for the title and the item rows: sp is the text size in scaled pixels, with 12
     * dp of padding on every side.
     */
    private TextView row(int sp) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(sp);
        tv.setTextColor(mContext.getResources().getColor(R.color.ui_text));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        int p = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(p, p, p, p);
        return tv;
    }

    public void setText_title(String title) {
        mTitle.setText(title);
    }

    public void addAction(HashMap<String, String> item) {
        // Null items are dropped. The same map added twice is shown twice.
        if (item != null) {
            mActionItems.add(item);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void cleanAction() {
        mActionItems.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        void onItemClick(HashMap<String, String> item, int position);
    }
}
