/*
 * Callbacks that receive drag deltas, a fling's start point and velocities, and a scale factor
 * with its focus point.
 */
package com.android.image.util;

public interface OnGestureListener {
	public abstract void onDrag(float dx, float dy);
	public abstract void onFling(float startX, float startY, float velocityX, float velocityY);
	public abstract void onScale(float scaleFactor, float focusX, float focusY);
}
