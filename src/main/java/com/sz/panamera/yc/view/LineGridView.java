/*
 * Draws one-pixel divider lines over the grid after the children are drawn: a right line for each
 * cell that is not in the last column, and a bottom line for each cell that has a cell below it.
 */
package com.sz.panamera.yc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.sz.panamera.yc.R;

/**
 * GridView with divider lines between its cells (right and bottom edge of each cell that has a
 * neighbour there).
 */
public class LineGridView extends GridView {

    private final Paint paint = new Paint();

    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the lines on top of the cell views.
        super.dispatchDraw(canvas);
        int count = getChildCount();
        // This keeps the modulo below working even if the column count is reported as less than
        // one.
        int columns = Math.max(1, getNumColumns());
        paint.setColor(getResources().getColor(R.color.ui_line));
        paint.setStrokeWidth(1);
        for (int i = 0; i < count; i++) {
            View c = getChildAt(i);
            if ((i + 1) % columns != 0) {
                canvas.drawLine(c.getRight(), c.getTop(), c.getRight(), c.getBottom(), paint);
            }
            // For example, with 3 columns and 7 children, children 0 to 3 get bottom lines, and 4
            // and 5 get none because no child sits below them.
            if (i + columns < count) {
                canvas.drawLine(c.getLeft(), c.getBottom(), c.getRight(), c.getBottom(), paint);
            }
        }
    }
}
