/*
 * Queries every image in MediaStore in a background task, groups the images by bucket name into
 * the parallel names and folders lists, and shows one row per folder through a CommAdapter over
 * folders. The query sorts by modification date, newest first, and the grouping keeps first-seen
 * order, so folders are ordered by their newest picture and each folder lists its newest picture
 * first. A row tap passes that folder's PhotoInfo list, the same objects the fragment holds, to
 * the listener taken in onAttach.
 */
package com.sz.panamera.yc.album;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.adapter.CommAdapter;
import com.sz.panamera.yc.adapter.CommViewHolder;
import com.sz.panamera.yc.utils.AsyncQueryTask;
import com.sz.panamera.yc.utils.ImageLoadTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's picture folders (MediaStore buckets, newest picture first), each with its first
 * picture, name and count. Tapping one hands its pictures to the host activity, which must
 * implement OnPageLodingClickListener.
 */
public class PhotoFolderFragment extends Fragment {

    /**
     * Taken from the host activity on first attach; a host without the interface fails there with
     * a ClassCastException.
     */
    private OnPageLodingClickListener onPageLodingClickListener;
    /**
     * Index i of names is the bucket name of folders.get(i); the two lists are refilled together.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<List<PhotoInfo>> folders = new ArrayList<List<PhotoInfo>>();
    private BaseAdapter adapter;

    public PhotoFolderFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (onPageLodingClickListener == null) {
            onPageLodingClickListener = (OnPageLodingClickListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new CommAdapter<List<PhotoInfo>>(getActivity(), folders, R.layout.ui_album_folder_item) {
            @Override
            public void convert(CommViewHolder helper, int position, List<PhotoInfo> photos) {
                // Every folder list holds at least one picture, because a bucket's list is created
                // only when a picture is added to it.
                ImageLoadTool.displayImage(photos.get(0).getPath_absolute(),
                        (ImageView) helper.getView(R.id.ui_folder_image), R.color.ui_line);
                helper.setText(R.id.ui_folder_name, names.get(position));
                helper.setText(R.id.ui_folder_count, String.valueOf(photos.size()));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPageLodingClickListener.onPageLodingClickListener(folders.get(position));
            }
        });
        // Runs for each new view, so the lists are read again whenever the view is created.
        load();
        return listView;
    }

    /** Reads the pictures off the main thread and groups them by folder. */
    private void load() {
        new AsyncQueryTask<Map<String, List<PhotoInfo>>>() {
            @Override
            public Map<String, List<PhotoInfo>> onStartExecute() {
                Map<String, List<PhotoInfo>> map = new LinkedHashMap<String, List<PhotoInfo>>();
                Cursor c = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // No cursor gives an empty map, which leaves the list empty.
                if (c == null) return map;
                while (c.moveToNext()) {
                    PhotoInfo info = new PhotoInfo();
                    // Column indexes follow the projection order: id, path, bucket name.
                    info.setImage_id(c.getInt(0));
                    info.setPath_absolute(c.getString(1));
                    String bucket = c.getString(2);
                    // Example: pictures a (Camera), b (Screenshots), c (Camera), newest first,
                    // give Camera [a, c] followed by Screenshots [b].
                    if (!map.containsKey(bucket)) map.put(bucket, new ArrayList<PhotoInfo>());
                    map.get(bucket).add(info);
                }
                c.close();
                return map;
            }

            @Override
            public void onCompleteExecute(Map<String, List<PhotoInfo>> map) {
                // Cleared before refilling so a reload adds no duplicates; the adapter holds this
                // same folders list, so notifying it is enough.
                names.clear();
                folders.clear();
                names.addAll(map.keySet());
                folders.addAll(map.values());
                adapter.notifyDataSetChanged();
            }
        }.start();
    }

    public interface OnPageLodingClickListener {
        void onPageLodingClickListener(List<PhotoInfo> list);
    }
}
