/*
 * Shows a set of images full screen in a pager, one fragment per absolute path, with a checkbox
 * that toggles the current image's chosen flag and a badge counting how many are still chosen. The
 * PhotoSerializable extra supplies the images and the index extra the starting page. Leaving by
 * the back key, the reback button or the finish text stores the ids of every unchecked image under
 * "array" and returns RESULT_OK, so the caller can drop them from its selection.
 */
package com.sz.panamera.yc.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.image.util.HackyViewPager;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.utils.ImageLoadTool;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

public class ImagePreview extends FragmentActivity implements View.OnClickListener {
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    /**
     * Absolute paths in the same order as photoInfos, so pager position i shows photoInfos entry
     * i.
     */
    private String[] urls = null;
    private ArrayList<PhotoInfo> photoInfos;
    private int pagerPosition;
    HackyViewPager mPager;
    ImageButton mRebackBtn;
    TextView mFinishedTextView;
    CheckBox mCheckedBox;
    TextView mCountTextView;

    /**
     * Updated on page change and only logged; the checkbox listener uses mPager.getCurrentItem()
     * instead.
     */
    private int mCurrChoosePosition = 0;//记录选择的下角标

    private int mCurrChooseCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_preview_pager);
        findViews();
        PhotoSerializable photo = (PhotoSerializable) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        photoInfos = (ArrayList<PhotoInfo>) photo.getList();

        urls = new String[photoInfos.size()];
        for (int i = 0; i < photoInfos.size(); i++) {
            urls[i] = photoInfos.get(i).getPath_absolute();
        }

        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        mPager.setCurrentItem(pagerPosition);

        // Counts every image as chosen at the start, which matches AlbumBrowser's preview list
        // where each entry is set chosen.
        mCurrChooseCount = urls.length;
        setChooseCount();

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrChoosePosition = position;
                LogUtil.d("position :" + position + " ischecked:" + photoInfos.get(position).isChoose());
                // Mirrors the newly shown image's chosen flag onto the checkbox.
                if (photoInfos.get(position).isChoose()) {
                    mCheckedBox.setChecked(true);
                } else {
                    mCheckedBox.setChecked(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mCheckedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.d("position :" + mCurrChoosePosition);
                LogUtil.d("onCheckedChanged isChecked:" + isChecked);
                // Recounts the whole list rather than adjusting by one, so the badge stays right
                // however often this fires, e.g. 4 images with one unchecked gives 3.
                photoInfos.get(mPager.getCurrentItem()).setChoose(isChecked);
                int choosecount = 0;
                for (PhotoInfo i : photoInfos) {
                    if (i.isChoose()) {
                        choosecount++;
                    }
                }
                mCurrChooseCount = choosecount;
                setChooseCount();
            }
        });
    }

    private void findViews() {
        mRebackBtn = (ImageButton) findViewById(R.id.ib_imagepreview_reback);
        mCheckedBox = (CheckBox) findViewById(R.id.cb_imagepreview_gouzi);
        mFinishedTextView = (TextView) findViewById(R.id.tv_imagepreview_ok);
        mCountTextView = (TextView) findViewById(R.id.tv_imagepreview_count);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        mRebackBtn.setOnClickListener(this);
        mFinishedTextView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageLoadTool.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageLoadTool.pause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_imagepreview_reback:
                setResultOk();
                finish();
                break;
            case R.id.tv_imagepreview_ok:
                setResultOk();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so it is in place when the activity finishes.
        setResultOk();
        super.onBackPressed();
    }

    /**
     * Reports the unchecked ids, not the checked ones, e.g. ids 5, 7 and 9 with 7 unchecked
     * returns [7]; the launching intent is reused, so its extras go back too.
     */
    private void setResultOk() {
        Intent data = getIntent();
        ArrayList<Integer> ids = new ArrayList<>();
        for (PhotoInfo info : photoInfos) {
            if (!info.isChoose()) {
                ids.add(info.getImage_id());
            }
        }
        data.putIntegerArrayListExtra("array", ids);
        setResult(RESULT_OK, data);
        finish();
    }

    private void setChooseCount() {
        mCountTextView.setText("" + mCurrChooseCount);
        // The badge is hidden at zero rather than showing 0.
        if (mCurrChooseCount == 0) {
            mCountTextView.setVisibility(View.GONE);
        } else {
            mCountTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby page fragments alive and saves state for the
     * rest, so a large image set does not keep every page in memory.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public String[] fileList;

        public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList[position];
            return ImageBrowserFrag.newInstance(url);
        }

    }
}
