/*
 * Each row view carries its holder in its tag, so get returns the same holder and its cached views
 * when a row is recycled; the setters return the holder so calls can chain.
 */
package com.sz.panamera.yc.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for CommAdapter: inflates the row once, keeps itself in the row's tag and caches each
 * view looked up by id.
 */
public class CommViewHolder {

    /**
     * Keyed by view id. A null lookup is stored but still reads as missing, so such an id is
     * searched again each time.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private CommViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static CommViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A recycled view is taken to have been made here: its tag is cast without a check and
        // layoutId is ignored, so one adapter should use one layout.
        if (convertView == null) {
            return new CommViewHolder(context, parent, layoutId);
        }
        return (CommViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public CommViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public CommViewHolder setImageResource(int viewId, int drawableId) {
        ((ImageView) getView(viewId)).setImageResource(drawableId);
        return this;
    }
}
