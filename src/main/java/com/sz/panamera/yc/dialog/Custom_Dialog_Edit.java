package com.sz.panamera.yc.dialog;

import android.content.Context;

/**
 * Custom_Dialog_Edit2 with the usual 20 dp message padding: the right button confirms even an
 * empty input.
 */
public class Custom_Dialog_Edit extends Custom_Dialog_Edit2 {

    public Custom_Dialog_Edit(Context context, String title_txt, String content_txt, String hint, String left_button_txt, String right_button_txt, boolean isPassword, boolean isCancel) {
        super(context, title_txt, content_txt, hint, left_button_txt, right_button_txt, isPassword, isCancel, 20);
    }
}
