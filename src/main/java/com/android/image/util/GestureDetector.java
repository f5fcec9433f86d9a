/*
 * Contract for a detector that takes touch events, reports whether a scale gesture is in progress,
 * and sends its results to an OnGestureListener.
 */
package com.android.image.util;

import android.view.MotionEvent;

public interface GestureDetector {
	public abstract boolean onTouchEvent(MotionEvent event);
	public abstract boolean isScaling();
	public abstract void setOnGestureListener(OnGestureListener listener);
}
