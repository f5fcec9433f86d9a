/*
 * Shows one folder's photos in a grid and toggles the chosen flag of each tapped photo, forwarding
 * the change to AlbumBrowser.setChoose and then notifying the host listener so it can refresh its
 * count. A local counter, seeded with the host's count across all folders, blocks new picks once
 * it reaches the host's maximum and shows a toast instead. Image loading pauses while the grid
 * scrolls. notifyDataChanged lets the host clear picks removed in the preview.
 */
package com.sz.panamera.yc.album;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.utils.ImageLoadTool;

import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends Fragment {

    private GridView gridView;
    private PhotoAdapter photoAdapter;
    private OnPhotoSelectClickListener onPhotoSelectClickListener;
    /**
     * Counts picks across all folders, not just this one: it starts from the total passed in the
     * arguments and moves by one per tap.
     */
    private int hasSelect = 0;//选择的数量
    private List<PhotoInfo> list;//数据源
    private int maxCount = 0;//最大选择数

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AlbumBrowser; both casts throw ClassCastException for any other
        // activity.
        if (onPhotoSelectClickListener == null) {
            onPhotoSelectClickListener = (OnPhotoSelectClickListener) activity;
        }
        AlbumBrowser albumBrowser = (AlbumBrowser) activity;
        maxCount = albumBrowser.getMaxChooseCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.album_fragment_photoselect, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The view lookup waits until here because getView() is null before onCreateView returns.
        gridView = (GridView) getView().findViewById(R.id.gridview);
        PhotoSerializable photoSerializable = (PhotoSerializable) getArguments().getSerializable("list");
        // Copies the list so the grid has its own list object; the PhotoInfo items are shared with
        // the arguments.
        list = new ArrayList<>();
        list.addAll(photoSerializable.getList());

        int totalcount = photoSerializable.getTotalCount();
        // The seed is added only when no adapter exists yet, so a later onActivityCreated on the
        // same instance does not count earlier picks twice.
        if (photoAdapter == null) {
            hasSelect += totalcount;
        }

        photoAdapter = new PhotoAdapter(getActivity(), list, gridView);
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.get(position).isChoose()) {//选择状态
                    list.get(position).setChoose(false);
                    --hasSelect;

                    setItemChoose(false, list.get(position).getImage_id(), null);

                } else {//未选择
                    // E.g. with maxCount 3 and hasSelect 3, a fourth pick shows the toast and
                    // changes nothing.
                    if (hasSelect < maxCount) {
                        list.get(position).setChoose(true);
                        ++hasSelect;

                        setItemChoose(true, list.get(position).getImage_id(), list.get(position).getPath_absolute());
                    } else {
                        Toast.makeText(getActivity(), "最多选择" + maxCount + "张图片！", Toast.LENGTH_SHORT).show();

                    }
                }
                // Only the tapped cell is redrawn, then the host recounts from its map.
                photoAdapter.refreshView(position);
                onPhotoSelectClickListener.onPhotoSelectClickListener(list);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) { //滚动停止后加载图片
                    ImageLoadTool.resume();
                } else {
                    ImageLoadTool.pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void setItemChoose(boolean choose, int imageid, String filepath) {
        AlbumBrowser activity = (AlbumBrowser) getActivity();
        activity.setChoose(choose, imageid, filepath);
    }

    /**
     * Clears the chosen flag of each reported id and lowers the counter once per id; invalidating
     * the adapter redraws the whole grid.
     */
    public void notifyDataChanged(ArrayList<Integer> unchoose) {
        for (Integer i : unchoose) {
            --hasSelect;
            for (PhotoInfo info : list) {
                if (info.getImage_id() == i) {
                    info.setChoose(false);
                    break;
                }
            }
        }
        photoAdapter.notifyDataSetInvalidated();
    }

    public interface OnPhotoSelectClickListener {
        public void onPhotoSelectClickListener(List<PhotoInfo> list);
    }
}
