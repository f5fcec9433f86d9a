/*
 * Single-method contract for objects that return a Bitmap.
 */
package com.sz.panamera.yc.weight;

import android.graphics.Bitmap;

public interface IBitmapDrawable
{
    Bitmap getBitmap();
}
