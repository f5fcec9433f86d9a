/*
 * Adds no behaviour of its own: both constructors and both scale overrides pass straight to the
 * library superclass, so layouts can inflate the view and callers can set the zoom bounds.
 */
package com.sz.panamera.yc.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * imagezoom's pinch/double-tap zoomable ImageView, with setMaxScale/setMinScale made public.
 */
public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setMaxScale(float value) {
        super.setMaxScale(value);
    }

    @Override
    public void setMinScale(float value) {
        super.setMinScale(value);
    }
}
