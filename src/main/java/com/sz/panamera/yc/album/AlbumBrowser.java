/*
 * Hosts a photo picker: a folder list fragment is shown first, choosing a folder puts a photo grid
 * on top of it, and picked images are kept in a map from image id to absolute path that the grid
 * fills through setChoose. The caller's cap comes from the MAX_CHOOSE_KEY extra and is read by the
 * grid through getMaxChooseCount. The preview button opens ImagePreview with the picked set, and
 * on its return the ids it reports as unchecked are dropped from the map. The confirm button
 * returns the picked paths to the caller under "paths". The folder fragment is only added once
 * storage write permission is held.
 */
package com.sz.panamera.yc.album;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.utils.EasyPermissions;
import com.sz.panamera.yc.utils.ImageLoadTool;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 相册浏览
 */
@SuppressLint("NewApi")
public class AlbumBrowser extends FragmentActivity implements
        PhotoFolderFragment.OnPageLodingClickListener,
        PhotoFragment.OnPhotoSelectClickListener, EasyPermissions.PermissionCallbacks {

    private FragmentManager manager;
    private PhotoFolderFragment photoFolderFragment;
    /**
     * 0 while the folder list is on top, raised when a folder's grid is pushed and lowered when
     * back returns to the list; reback and onActivityResult branch on it.
     */
    private int backInt = 0;//返回键处理
    /**
     * Keyed by image id and valued by absolute path, so picking the same image twice still counts
     * once.
     */
    private SparseArray<String> mChooseMap;//选择的
    private TextView mOkTextView, mSeeTextView, mCountTextView;
    private PhotoFragment photoFragment;
    /**
     * Cached size of mChooseMap, refreshed by onPhotoSelectClickListener and onActivityResult; the
     * confirm button does nothing while it is 0.
     */
    private int count; //记录选择的
    /**
     * Defaults to 1 when the caller gives no extra, and is clamped in onCreate, e.g. 20 becomes 9.
     */
    private int maxChooseCount = 0;
    public static final int Default_Max_Choose_Count = 9;
    public static final String MAX_CHOOSE_KEY = "max_choose";

    @ViewInject(R.id.btn_back)
    private ImageButton btn_back;
    @ViewInject(R.id.text_content)
    private TextView text_content;

    private void init_Title() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reback();
            }
        });
        btn_back.setVisibility(View.VISIBLE);
        text_content.setText(getString(R.string.photo));
        text_content.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_main);
        // Injection must run before init_Title, which dereferences the injected btn_back and
        // text_content.
        x.view().inject(this);
        init_Title();
        mCountTextView = (TextView) findViewById(R.id.tv_album_count);
        mOkTextView = (TextView) findViewById(R.id.tv_album_ok);
        mSeeTextView = (TextView) findViewById(R.id.tv_album_see);
        maxChooseCount = getIntent().getIntExtra(MAX_CHOOSE_KEY, 1);
        //超过最大值时限制处理
       if (maxChooseCount >Default_Max_Choose_Count ) {
            maxChooseCount = Default_Max_Choose_Count; //最多9张
        }
        manager = getSupportFragmentManager();
        // Capacity 10 is enough for the clamped maximum of 9 picks.
        mChooseMap = new SparseArray<String>(10);

        //查看选择照片
        mSeeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds PhotoInfo entries from the map, each marked chosen, so the preview
                // starts with every picked image checked; order follows SparseArray key order,
                // which is ascending image id.
                PhotoSerializable photo = new PhotoSerializable();
                ArrayList<PhotoInfo> infos = new ArrayList<>();
                for (int i = 0; i < mChooseMap.size(); i++) {
                    PhotoInfo info = new PhotoInfo();
                    info.setChoose(true);
                    int key = mChooseMap.keyAt(i);
                    info.setImage_id(key);
                    info.setPath_absolute(mChooseMap.get(key));
                    infos.add(info);
                }
                photo.setList(infos);
                browseAlbumPictures(photo);
            }
        });

        //点击确定选择的照片
        mOkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count > 0) {
                    // Reuses the launching intent as the result, so the caller gets its own extras
                    // back along with the path list.
                    Intent data = getIntent();
                    ArrayList<String> paths = new ArrayList<>();
                    for (int i = 0; i < mChooseMap.size(); i++) {
                        int key = mChooseMap.keyAt(i);
                        String path = mChooseMap.get(key);
                        paths.add(path);
                    }
                    data.putStringArrayListExtra("paths", paths);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        // Without the permission the folder fragment is only added later, by onPermissionsGranted
        // or by the settings return path in onActivityResult.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initFragment();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.Permission_text_6), 0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Adds the folder list to the body container on the back stack; commitAllowingStateLoss avoids
     * the exception a plain commit throws after state is saved, which matters because this runs
     * from permission and result callbacks too.
     */
    private void initFragment() {
        photoFolderFragment = new PhotoFolderFragment();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.body, photoFolderFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Image loading is resumed here and paused in onPause, so it only runs while the activity
        // is in the foreground.
        ImageLoadTool.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageLoadTool.pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePreview returns the ids the user unchecked under "array"; removing them and
        // recounting keeps the badge and buttons in step, e.g. 3 picked with 1 unchecked in the
        // preview leaves a count of 2.
        if (resultCode == RESULT_OK) {
            ArrayList<Integer> list = data.getIntegerArrayListExtra("array");
            for (Integer i : list) {
                mChooseMap.remove(i);
            }

            count = mChooseMap.size();
            if (count > 0) {
                mCountTextView.setText("" + count);
                mCountTextView.setVisibility(View.VISIBLE);
                mOkTextView.setEnabled(true);
                mSeeTextView.setEnabled(true);
            } else {
                mCountTextView.setVisibility(View.GONE);
                mOkTextView.setEnabled(false);
                mSeeTextView.setEnabled(false);
            }

            // Only when the grid is on top is it told to clear those ids' checkmarks and lower its
            // own counter.
            if (backInt == 1 && photoFragment != null) {
                photoFragment.notifyDataChanged(list);
            }
        }

        // 从应用设置页返回
        if (requestCode == 16061){
            LogUtils.e("从应用程序设置Activity回来");
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                initFragment();
            }
        }
    }

    /**
     * Called by the folder fragment with a folder's photos: each is marked chosen if its id is
     * already in the map, so picks made in other folders still show, then the grid gets the list
     * and the current count, the folder list is hidden and the grid is added above it on the back
     * stack.
     */
    @Override
    public void onPageLodingClickListener(List<PhotoInfo> list) {
        FragmentTransaction ft = manager.beginTransaction();
        photoFragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        PhotoSerializable photoSerializable = new PhotoSerializable();
        for (PhotoInfo photoInfoBean : list) {
            if (mChooseMap.get(photoInfoBean.getImage_id()) != null) {
                photoInfoBean.setChoose(true);
            } else {
                photoInfoBean.setChoose(false);
            }
        }
        // The grid adds this to its own counter, so the cap applies to picks across all folders.
        photoSerializable.setTotalCount(count);
        photoSerializable.setList(list);
        bundle.putSerializable("list", photoSerializable);
        photoFragment.setArguments(bundle);
        ft = manager.beginTransaction();
        ft.hide(photoFolderFragment).commit();

        ft = manager.beginTransaction();
        ft.add(R.id.body, photoFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
        // Marks the grid as on top, so back returns to the folder list instead of finishing.
        backInt++;
    }

    /**
     * Called after each grid tap; the grid has already updated the map through setChoose, so only
     * the count, badge and button states are refreshed here.
     */
    @Override
    public void onPhotoSelectClickListener(List<PhotoInfo> list) {
        count = mChooseMap.size();
        if (count > 0) {
            mCountTextView.setText("" + mChooseMap.size());
            mCountTextView.setVisibility(View.VISIBLE);
            mOkTextView.setEnabled(true);
            mSeeTextView.setEnabled(true);
        } else {
            mCountTextView.setVisibility(View.GONE);
            mOkTextView.setEnabled(false);
            mSeeTextView.setEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to reback, which either finishes or returns from the grid to the folder list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reback();
        }
        return false;
    }

    public int getMaxChooseCount() {
        return maxChooseCount;
    }

    /**
     * Adding an id already present keeps its first path, and removing an absent id leaves the map
     * unchanged.
     */
    public void setChoose(boolean choose, int imageid, String filepath) {
        if (choose) {
            if (mChooseMap.get(imageid) == null) {
                mChooseMap.put(imageid, filepath);
            }
        } else {
            mChooseMap.remove(imageid);
        }
    }

    private void reback() {
        if (backInt == 0) {
            finish();
        } else if (backInt == 1) {
            // The hide in onPageLodingClickListener was not put on the back stack, so the folder
            // list is shown explicitly before popBackStack(0, 0) pops the entries above the
            // back-stack entry whose id is 0.
            backInt--;
            FragmentTransaction ft = manager.beginTransaction();
            ft.show(photoFolderFragment).commit();
            manager.popBackStack(0, 0);
        }
    }

    /**
     * Opens the preview at the first image; its result returns to onActivityResult with request
     * code 0.
     */
    private void browseAlbumPictures(PhotoSerializable photo) {

        Intent intent = new Intent();
        intent.setClass(this, ImagePreview.class);
        intent.putExtra(ImagePreview.EXTRA_IMAGE_INDEX, 0);
        intent.putExtra(ImagePreview.EXTRA_IMAGE_URLS, photo);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        initFragment();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.Permission_text_10),
                R.string.setting, R.string.cancel, null, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result with this activity as callback, so EasyPermissions can call
        // onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


}
