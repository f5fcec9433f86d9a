/*
 * Replaces the text with a copy that has explicit line breaks wherever the next character would
 * overflow the width. The raw text is kept in mRaw, and the split copy is rebuilt in onMeasure
 * whenever the width or the text changes.
 */
package com.sz.panamera.yc.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that, when enabled, breaks lines at the last character that fits instead of at word
 * boundaries, so mixed Chinese/Latin text fills each line.
 */
public class AutoSplitTextView extends TextView {

    private boolean mEnabled;
    private boolean mSplitting;
    private CharSequence mRaw;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        mEnabled = enabled;
        requestLayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The setText call made from onMeasure sets mSplitting, so only text from outside is
        // remembered as the raw text.
        if (!mSplitting) mRaw = text;
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int avail = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Splitting needs a real width. UNSPECIFIED or zero width would give no limit to wrap
        // against.
        if (mEnabled && mRaw != null && avail > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            String split = split(mRaw.toString(), avail);
            // Comparing first avoids calling setText, and so another layout request, when the
            // split text is already shown.
            if (!split.equals(getText().toString())) {
                mSplitting = true;
                setText(split);
                mSplitting = false;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String split(String raw, float avail) {
        Paint paint = getPaint();
        StringBuilder sb = new StringBuilder();
        // The -1 limit keeps trailing empty lines, and carriage returns are removed so "\r\n"
        // counts as a single break.
        String[] lines = raw.replaceAll("\r", "").split("\n", -1);
        for (int l = 0; l < lines.length; l++) {
            if (l > 0) sb.append('\n');
            float width = 0;
            for (char c : lines[l].toCharArray()) {
                float w = paint.measureText(String.valueOf(c));
                // For example, with avail 100 and characters 30 wide, the fourth character (90 +
                // 30 > 100) starts a new line. The width > 0 test puts a character wider than the
                // line on a line of its own.
                if (width + w > avail && width > 0) {
                    sb.append('\n');
                    width = 0;
                }
                sb.append(c);
                width += w;
            }
        }
        return sb.toString();
    }
}
