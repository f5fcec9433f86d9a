/*
 * newInstance puts the picture path into the arguments; onCreateView builds a new zoomable view on
 * a black background and loads that path into it through ImageLoadTool.
 */
package com.sz.panamera.yc.album;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.utils.ImageLoadTool;
import com.sz.panamera.yc.weight.ImageViewTouch;

/**
 * One full-screen, zoomable picture of the preview pager; the path travels in the arguments.
 */
public class ImageBrowserFrag extends Fragment {

    public static ImageBrowserFrag newInstance(String url) {
        ImageBrowserFrag f = new ImageBrowserFrag();
        // The fragment manager keeps the arguments when it recreates the fragment, so the path
        // survives where a constructor field would not.
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageViewTouch image = new ImageViewTouch(getActivity(), null);
        image.setBackgroundResource(android.R.color.black);
        ImageLoadTool.displayImage(getArguments().getString("url"), image, R.color.ui_line);
        return image;
    }
}
