/*
 * Binds each PhotoInfo to a grid cell and keeps the grid, so one cell's pick mark can change
 * without rebinding the whole grid.
 */
package com.sz.panamera.yc.album;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.adapter.CommAdapter;
import com.sz.panamera.yc.adapter.CommViewHolder;
import com.sz.panamera.yc.utils.ImageLoadTool;

import java.util.List;

/**
 * Grid cells of one folder: the picture with a pick mark in its corner (accent colour when
 * picked). refreshView redraws the mark of one visible cell.
 */
public class PhotoAdapter extends CommAdapter<PhotoInfo> {

    private GridView gridView;

    public PhotoAdapter(Context context, List<PhotoInfo> list, GridView gridView) {
        super(context, list, R.layout.ui_album_photo_item);
        this.gridView = gridView;
    }

    @Override
    public void convert(CommViewHolder helper, int position, PhotoInfo item) {
        ImageLoadTool.displayImage(item.getPath_absolute(), (ImageView) helper.getView(R.id.ui_photo_image), R.color.ui_line);
        setMark(helper.getConvertView(), item.isChoose());
    }

    private void setMark(View cell, boolean choose) {
        // Finds the mark on the cell itself, not through the holder, so refreshView can use it on
        // any visible child.
        cell.findViewById(R.id.ui_photo_mark).setBackgroundResource(choose ? R.color.ui_accent : R.color.ui_mark_off);
    }

    public void refreshView(int position) {
        // Child indexes count from the first visible cell: position 10 with position 8 first
        // visible is child 2. An off-screen cell gives null and is redrawn by convert when it
        // scrolls into view.
        View cell = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
        if (cell != null) {
            setMark(cell, mDatas.get(position).isChoose());
        }
    }
}
