/*
 * Puts one TextView per item, with offset blank rows at each end, in a vertical LinearLayout
 * inside the ScrollView, and gives every row the height itemHeight. onMeasure sizes the view to 2
 * * offset + 1 rows, onScrollChanged recolours the row in the middle band, and dispatchDraw draws
 * two lines around that band. After a finger lift, scrollerTask polls the scroll position every 50
 * ms until it stops, then snaps to the nearest row and sets selectedIndex. setOffset has to come
 * before setItems, because setItems uses offset for the padding and for the first selectedIndex.
 */
package com.sz.panamera.yc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sz.panamera.yc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One-column picker. offset blank rows pad each end, so 2 * offset + 1 rows show and the middle
 * one is selected. After a fling or drag it snaps to a row and reports it; selectedIndex counts
 * the padding rows, so the first item is offset. setSeletion moves without reporting.
 */
public class WheelView extends ScrollView {

    private LinearLayout views;
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int selectedIndex = 1;
    /**
     * Pixel height of one row, measured from the first TextView built. It is 0 until setItems
     * runs, and the snap, recolour and measure steps skip their work while it is 0.
     */
    private int itemHeight;
    /**
     * Scroll y seen at the last poll. It is set to -1 on a lift, so the first poll only records
     * the position and polls again.
     */
    private int initialY;
    private final Paint paint = new Paint();
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            // Still moving: record the new position and check again in 50 ms. Only two equal
            // readings 50 ms apart count as stopped.
            if (initialY != getScrollY()) {
                initialY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            if (itemHeight == 0) return;
            // Example with itemHeight 60 and offset 1. Stopped at y 130: remainder 10, divided 2,
            // target 120, selectedIndex 3. Stopped at y 100: remainder 40 is more than 30, so the
            // target rounds up to 120 and the index to 3 as well.
            final int remainder = initialY % itemHeight;
            final int divided = initialY / itemHeight;
            int target = initialY - remainder;
            selectedIndex = divided + offset;
            if (remainder > itemHeight / 2) {
                target += itemHeight;
                selectedIndex++;
            }
            // Scrolls only when the stop is between rows; the listener is still called when it
            // stops exactly on a row.
            if (remainder != 0) smoothScrollTo(0, target);
            // The index and text come from the padded list. The size check skips the call if the
            // index runs past the end.
            if (onWheelViewListener != null && selectedIndex < items.size()) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        paint.setColor(getResources().getColor(R.color.ui_accent));
        paint.setStrokeWidth(2);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        // The caller's list is copied before the padding is added, so the caller's list does not
        // change.
        items = new ArrayList<String>(list);
        // Blanks go at both ends: with offset 1, [a, b] becomes ["", a, b, ""].
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setGravity(Gravity.CENTER);
            int p = (int) (12 * getResources().getDisplayMetrics().density);
            tv.setPadding(p, p, p, p);
            tv.setText(item);
            // Only the first row built is measured, with unspecified specs, and every row uses
            // that height. A later setItems keeps the height it already has.
            if (itemHeight == 0) {
                tv.measure(0, 0);
                itemHeight = tv.getMeasuredHeight();
            }
            views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // The selection resets to the first real item. The scroll position is left where it was,
        // and the row colours follow the scroll position.
        selectedIndex = offset;
        refreshItemView(getScrollY());
        // Requests layout again so onMeasure can size the view from the new itemHeight.
        requestLayout();
    }

    public void setSeletion(int position) {
        final int p = position;
        // selectedIndex is set at once, but the scroll happens in a posted runnable. position
        // counts real items, so position 2 scrolls to 2 * itemHeight. No listener call is made
        // here.
        selectedIndex = p + offset;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, p * itemHeight);
            }
        });
    }

    /** Darkens the row under the middle band, greys the others. */
    private void refreshItemView(int y) {
        if (itemHeight == 0) return;
        // Uses the same rounding as the snap: with itemHeight 60 and offset 1, y 100 gives 1 + 1 +
        // 1, so row 3 is darkened.
        int position = y / itemHeight + offset + (y % itemHeight > itemHeight / 2 ? 1 : 0);
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.ui_text : R.color.ui_text_dim));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight > 0) {
            // Forces exactly 2 * offset + 1 rows of height whatever the parent offered, e.g. 180
            // px for offset 1 and 60 px rows.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only the lift starts the polling; a fling that goes on after it is waited out by
            // scrollerTask.
            initialY = -1;
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int velocityY) {
        // Flings run at a third of the speed, so a swipe passes fewer rows before the snap.
        super.fling(velocityY / 3);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawing happens in content coordinates, so the scroll offset is added to keep the lines
        // fixed around the band that starts offset rows below the visible top.
        float top = getScrollY() + itemHeight * offset, bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, paint);
        canvas.drawLine(0, bottom, getWidth(), bottom, paint);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
