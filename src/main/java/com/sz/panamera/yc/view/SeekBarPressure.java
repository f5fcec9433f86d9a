/*
 * Range slider with two thumbs holding values from 0 to 100 as doubles. onTouchEvent picks a thumb
 * on ACTION_DOWN, moves it on ACTION_MOVE, and redraws. It tells the listener onProgressBefore on
 * down, onProgressChanged on each move, and onProgressAfter on up or cancel. xOf and valueOf
 * convert between values and pixel positions.
 */
package com.sz.panamera.yc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sz.panamera.yc.R;

/**
 * Range bar from 0 to 100 with a low and a high thumb. The thumb nearest the touch follows the
 * finger (never past the other one); the listener hears the start, every change and the end.
 */
public class SeekBarPressure extends View {

    private double low = 0, high = 100;
    /**
     * State 3 is needed because equal thumbs give no nearest one. The first move chooses a side.
     */
    private int dragging; // 0 none, 1 low, 2 high, 3 thumbs together (side chosen on first move)
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekBarChangeListener mListener;

    public SeekBarPressure(Context context) {
        super(context);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float radius() {
        // The thumb radius is 10dp. The track is inset by the radius at both ends, so the circles
        // stay inside the view.
        return 10 * getResources().getDisplayMetrics().density;
    }

    private float xOf(double value) {
        float r = radius();
        // For example, width 220 and radius 10 give value 50 → 10 + 200 × 0.5 = 110.
        return (float) (r + (getWidth() - 2 * r) * value / 100);
    }

    private double valueOf(float x) {
        float r = radius();
        // This inverts xOf and clamps the result to 0 to 100, so a touch outside the track maps to
        // an end value.
        return Math.max(0, Math.min(100, (x - r) * 100 / (getWidth() - 2 * r)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius() * 2 + 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, r = radius();
        paint.setStrokeWidth(r / 3);
        paint.setColor(getResources().getColor(R.color.ui_line));
        canvas.drawLine(r, y, getWidth() - r, y, paint);
        paint.setColor(getResources().getColor(R.color.ui_accent));
        // The accent segment covers only the selected range between the thumbs.
        canvas.drawLine(xOf(low), y, xOf(high), y, paint);
        canvas.drawCircle(xOf(low), y, r, paint);
        canvas.drawCircle(xOf(high), y, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double v = valueOf(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch exactly halfway between the thumbs takes the low thumb.
                dragging = low == high ? 3 : Math.abs(v - low) <= Math.abs(v - high) ? 1 : 2;
                if (mListener != null) mListener.onProgressBefore();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving right from equal thumbs takes the high thumb, and moving left takes the
                // low thumb. With no movement, neither thumb is chosen yet.
                if (dragging == 3 && v != low) dragging = v > low ? 2 : 1;
                // The clamps keep low ≤ high, so the thumbs can meet but never cross.
                if (dragging == 1) low = Math.min(v, high);
                else if (dragging == 2) high = Math.max(v, low);
                invalidate();
                if (mListener != null) mListener.onProgressChanged(this, low, high);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                if (mListener != null) mListener.onProgressAfter();
                break;
        }
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    public void setProgressLow(double progressLow) {
        // The setters do not notify the listener and do not clamp. Callers pass values from 0 to
        // 100 with low ≤ high.
        low = progressLow;
        invalidate();
    }

    public void setProgressHigh(double progressHigh) {
        high = progressHigh;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks for a drag: onProgressBefore on touch down, onProgressChanged with both values on
     * every move, and onProgressAfter on release or cancel.
     */
    public interface OnSeekBarChangeListener {
        void onProgressBefore();

        void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh);

        void onProgressAfter();
    }
}
