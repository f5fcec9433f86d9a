package com.sz.panamera.yc.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.utils.ImageLoadTool;

import java.util.List;

/**
 * Grid cells of one folder: the picture with a pick mark in its corner (accent colour when
 * picked). refreshView redraws the mark of one visible cell.
 */
public class PhotoAdapter extends BaseAdapter {

    private Context mContext;
    private List<PhotoInfo> list;
    private GridView gridView;

    public PhotoAdapter(Context context, List<PhotoInfo> list, GridView gridView) {
        this.mContext = context;
        this.list = list;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_album_photo_item, parent, false);
        }
        ImageLoadTool.displayImage(list.get(position).getPath_absolute(),
                (ImageView) convertView.findViewById(R.id.ui_photo_image), R.color.ui_line);
        setMark(convertView, list.get(position).isChoose());
        return convertView;
    }

    private void setMark(View cell, boolean choose) {
        cell.findViewById(R.id.ui_photo_mark).setBackgroundResource(choose ? R.color.ui_accent : R.color.ui_mark_off);
    }

    public void refreshView(int position) {
        View cell = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
        if (cell != null) {
            setMark(cell, list.get(position).isChoose());
        }
    }
}
