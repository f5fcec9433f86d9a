/*
 * Shows a centered popup listing the names of Person items, and dims the host activity window
 * while the popup is open. Items live in mActionItems. The setter, addAction and cleanAction mark
 * that list dirty, and show builds a fresh adapter only when the flag is set, so one of them must
 * run before the first show or the list stays empty. Tapping a row dismisses the popup, which
 * restores full window alpha, and then hands the tapped Person and its position to the registered
 * OnItemOnClickListener.
 */
package com.sz.panamera.yc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.bean.Person;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FacePopup extends PopupWindow {
    private Context mContext;
    private List<Person> mActionItems = new ArrayList<Person>();
    protected final int LIST_PADDING = 10;
    private ListView mListView;
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private int mScreenWidth, mScreenHeight;
    /**
     * Set by every list change and cleared in populateActions; show reads it to decide whether to
     * rebuild the adapter.
     */
    private boolean mIsDirty;
    private int popupGravity = 0;
    private OnItemOnClickListener mItemOnClickListener;
    BaseAdapter baseAdapter;

    public FacePopup(Context context) {
        this(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The width comes from the screen rather than from the width argument: a 1080-pixel-wide
     * screen gives a 540-pixel popup. Only the height argument is applied.
     */
    public FacePopup(Context context, int width, int height) {
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        mScreenWidth = Utils.getScreenWidth(mContext);
        mScreenHeight = Utils.getScreenHeight(mContext);

        setWidth(mScreenWidth / 2);
        setHeight(height);

        // A transparent drawable gives the window a background with no visible color.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        setContentView(LayoutInflater.from(mContext)
                .inflate(R.layout.face_popup, null));

        // initUI must run after setContentView, because it looks up the list inside that content
        // view.
        initUI();

    }

    private void initUI() {
        mListView = (ListView) getContentView().findViewById(R.id.title_list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                                    long arg3) {
                // Dismiss first so the window alpha is back to 1 before the listener runs. The
                // index is the row position and indexes straight into mActionItems.
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(index), index);
                }
            }
        });
    }

    /**
     * x and y are offsets from the window center, because of the CENTER gravity. mRect records the
     * anchor's on-screen bounds; for example, a 50x30 view at (100,200) gives the rect
     * (100,200,150,230).
     */
    public void show(View view, int x, int y) {
        backgroundAlpha(0.5f);
        view.getLocationOnScreen(mLocation);

        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
                mLocation[1] + view.getHeight());

        if (mIsDirty) {
            populateActions();
        }

        showAtLocation(view, Gravity.CENTER, x, y);
    }

    @Override
    public void dismiss() {
        // Undoes the dimming applied in show before the window closes.
        backgroundAlpha(1);
        super.dismiss();
    }


    /**
     * mContext must be an Activity, because the method casts it to reach the window. A value of
     * 0.5 dims the window and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    private void populateActions() {
        mIsDirty = false;

        // A new adapter is created on each rebuild. It reads mActionItems live, so later additions
        // can appear through notifyDataSetChanged in addAction.
        baseAdapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = null;

                // Text styling is set only when a new view is created; a recycled view keeps its
                // styling and only its text changes.
                if (convertView == null) {
                    textView = new TextView(mContext);
                    textView.setTextColor(mContext.getResources().getColor(
                            android.R.color.black));
                    textView.setTextSize(15);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(20, 15, 20, 15);
                    textView.setSingleLine(true);
                } else {
                    textView = (TextView) convertView;
                }

                Person item = mActionItems.get(position);
                LogUtils.e("****name:" + item.getName());
                LogUtils.e("****address:" + item.getName());
                textView.setText(item.getName());
                textView.setCompoundDrawablePadding(10);

                return textView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public int getCount() {
                return mActionItems.size();
            }
        };

        mListView.setAdapter(baseAdapter);

    }

    public List<Person> getmActionItems() {
        return mActionItems;
    }

    /**
     * Stores the given list itself rather than a copy, and the adapter is rebuilt at the next
     * show.
     */
    public void setmActionItems(List<Person> mActionItems) {
        this.mActionItems = mActionItems;
        mIsDirty = true;
    }

    /**
     * Returns 0 for a null list, for example after setmActionItems(null).
     */
    public int getListCount() {
        return mActionItems == null ? 0 : mActionItems.size();
    }

    /**
     * A null action is ignored. If an adapter already exists, it refreshes right away; the dirty
     * flag also forces a rebuild on the next show.
     */
    public void addAction(Person action) {
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * An existing adapter is not notified here, so the cleared list only shows after the next show
     * rebuilds the adapter.
     */
    public void cleanAction() {
        mActionItems.clear();
        mIsDirty = true;
    }

    /**
     * Positions that are out of range, including negative ones, return null instead of throwing.
     */
    public Person getAction(int position) {
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    public void setItemOnClickListener(
            OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        public void onItemClick(Person item, int position);

    }
}
