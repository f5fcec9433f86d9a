/*
 * Keeps one boolean and draws it: onDraw takes the track colour and the knob's end from isChecked,
 * and onTouchEvent flips it on each finger lift and calls the listener with the stored name. The
 * name and the listener are set together, so one listener can tell several switches apart by name.
 */
package com.sz.panamera.yc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sz.panamera.yc.R;

/**
 * On/off switch: a rounded track (on colour or off colour) with a white knob at the matching end.
 * A tap flips it and reports the new state, with the name given to setOnChangedListener.
 * setCheck only shows a state and reports nothing.
 */
public class SlipButton extends View {

    private boolean isChecked;
    private String name;
    private OnChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlipButton(Context context) {
        super(context);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 52 x 30 dp (104 x 60 px at density 2), which resolveSize lets the parent's
        // measure spec shrink or override.
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the height, so both ends of the track are semicircles and the
        // knob centre sits one radius in from either end.
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(getResources().getColor(isChecked ? R.color.ui_switch_on : R.color.ui_switch_off));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob radius is 3 px smaller than the track's, which leaves a thin coloured ring
        // around the knob.
        canvas.drawCircle(isChecked ? w - r : r, r, r - 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift toggles, so a press and any moves before it change nothing; returning true
        // keeps the rest of the gesture coming here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isChecked = !isChecked;
            invalidate();
            if (listener != null) {
                listener.onChanged(name, isChecked);
            }
        }
        return true;
    }

    public void setCheck(boolean isChecked) {
        this.isChecked = isChecked;
        invalidate();
    }

    public void setOnChangedListener(String name, OnChangedListener l) {
        this.name = name;
        this.listener = l;
    }

    public interface OnChangedListener {
        void onChanged(String name, boolean checkState);
    }
}
