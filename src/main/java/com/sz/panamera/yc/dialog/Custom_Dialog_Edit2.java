package com.sz.panamera.yc.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sz.panamera.yc.R;

/**
 * Face_Dialog_Edit (same layout, listener and setters) with two changes: the right button reports
 * the trimmed text even when it is empty (callers use it to confirm), and the message gets a
 * padding of n dp on every side (20 in most callers, 0 for a tight one).
 */
public class Custom_Dialog_Edit2 extends Face_Dialog_Edit {

    private int n;

    public Custom_Dialog_Edit2(Context context, String title_txt, String content_txt, String hint, String left_button_txt, String right_button_txt, boolean isPassword, boolean isCancel, int n) {
        super(context, title_txt, content_txt, hint, left_button_txt, right_button_txt, isPassword, isCancel);
        this.n = n;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int p = (int) (n * getContext().getResources().getDisplayMetrics().density);
        findViewById(R.id.content_tv).setPadding(p, p, p, p);
        findViewById(R.id.right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                right_button_click(Custom_Dialog_Edit2.this, edit_tv.getText().toString().trim());
            }
        });
    }
}
