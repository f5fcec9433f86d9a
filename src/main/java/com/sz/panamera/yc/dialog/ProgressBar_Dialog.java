/*
 * Shows a titled dialog whose percentage label is recomputed from the bar's own progress and max
 * after every change.
 */
package com.sz.panamera.yc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sz.panamera.yc.R;

/**
 * A title above a horizontal bar and its percentage (the firmware update progress).
 */
public class ProgressBar_Dialog extends Dialog {

    private ProgressBar mBar;
    private TextView mPercent;

    public ProgressBar_Dialog(Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_dialog_progress);
        ((TextView) findViewById(R.id.ui_progress_title)).setText(title);
        mBar = (ProgressBar) findViewById(R.id.ui_progress_bar);
        mPercent = (TextView) findViewById(R.id.ui_progress_percent);
    }

    public void setMax(int max) {
        mBar.setMax(max);
        // Refreshes the label for the new max: progress 50 reads 50% at max 100 and 25% at max
        // 200.
        setProgress(mBar.getProgress());
    }

    public void setProgress(int progress) {
        mBar.setProgress(progress);
        // Reads progress back from the bar, which clamps it to 0..max. Integer division truncates,
        // so 1 of 3 shows 33%, and a max of 0 divides by 1.
        mPercent.setText(mBar.getProgress() * 100 / Math.max(1, mBar.getMax()) + "%");
    }
}
