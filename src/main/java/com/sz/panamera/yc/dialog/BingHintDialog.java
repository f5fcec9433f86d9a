package com.sz.panamera.yc.dialog;

import android.content.Context;

/**
 * Binding hint: the one-button hint dialog (Activity_Binding_B_s only declares a field of it).
 */
public class BingHintDialog extends SimplenessHintDialog {

    public BingHintDialog(Context context) {
        super(context);
    }
}
