/*
 * Draws a 240-degree arc gauge: a grey track, then an accent arc over it whose length is
 * proportional to progress out of 120. setProgress stores the value and invalidates, so the next
 * onDraw redraws both arcs.
 */
package com.sz.panamera.yc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sz.panamera.yc.R;

/**
 * Arc gauge for the panorama position: a grey 240-degree arc, filled in the accent colour up to
 * progress out of 120 (the range MyHorizontalScrollView reports).
 */
public class ArcProgressbar extends View {

    private static final int MAX = 120;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ArcProgressbar(Context context) {
        super(context);
    }

    public ArcProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 4dp converted to pixels.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        // The diameter is the smaller side minus one stroke width, so half the stroke on each side
        // stays inside the view.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(getResources().getColor(R.color.ui_line));
        // Android angles run clockwise from 3 o'clock. Starting at 150 and sweeping 240 goes over
        // the top and ends at 30, leaving a 120-degree gap at the bottom.
        canvas.drawArc(oval, 150, 240, false, paint);
        paint.setColor(getResources().getColor(R.color.ui_accent));
        // For example, progress 60 gives a 120-degree sweep that ends at 270, the top centre.
        canvas.drawArc(oval, 150, 240f * progress / MAX, false, paint);
    }
}
