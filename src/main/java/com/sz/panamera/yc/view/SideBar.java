/*
 * Draws the 27 labels of b as equal horizontal bands down the view and turns touch positions into
 * band indices. dispatchTouchEvent maps the y coordinate to a band, stores it in choose, calls the
 * listener and fills the overlay TextView. onDraw reads choose to paint that label in the accent
 * colour. Lifting or cancelling sets choose back to -1 and hides the overlay. The overlay and the
 * listener are both optional, and each use of them is null-checked.
 */
package com.sz.panamera.yc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sz.panamera.yc.R;

/**
 * A-Z and # index bar. Touching a letter reports it once per change and shows it in the overlay
 * TextView until the finger lifts.
 */
public class SideBar extends View {

    public static String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal share of the height; on a 540 px view each of the 27 cells is
        // 20 px tall.
        float cell = getHeight() / (float) b.length;
        // Text takes 80% of a cell but is capped at 14 dp, so a tall bar does not draw oversized
        // letters.
        paint.setTextSize(Math.min(cell * 0.8f, 14 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < b.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.ui_accent : R.color.ui_text));
            float x = (getWidth() - paint.measureText(b[i])) / 2;
            // The baseline sits 80% of the way down the cell: in 20 px cells the third label (i =
            // 2) is drawn at y = 56.
            canvas.drawText(b[i], x, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Band under the finger: y 130 on a 540 px view gives (int)(130 / 540 * 27) = 6, which is
        // "G". A finger dragged past the bottom gives 27 or more, which the range check ignores.
        int c = (int) (event.getY() / getHeight() * b.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (c != choose && c >= 0 && c < b.length) {
            // Fires only when the band changes, so dragging within one letter does not repeat the
            // callback.
            choose = c;
            if (listener != null) {
                listener.onTouchingLetterChanged(b[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(b[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consuming every event keeps the later MOVE and UP events of the gesture coming to this
        // view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        this.listener = l;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
