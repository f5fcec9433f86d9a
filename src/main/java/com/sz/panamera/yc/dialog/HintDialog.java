/*
 * Shows a confirm dialog with cancel and OK buttons from a fixed layout. Each button closes the
 * dialog and then tells its optional callback which button was pressed. leftListener handles
 * cancel and middleListener handles OK.
 */
package com.sz.panamera.yc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sz.panamera.yc.R;

public class HintDialog extends AlertDialog {

    Context context;
    Button mCancelBtn;
    Button mOkBtn;
    protected AnimationDialogClickListener leftListener;
    protected AnimationDialogClickListener leftleListener;
    protected AnimationDialogClickListener middleListener;

    public HintDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only the single-argument constructor stores the context field; this constructor and the
     * themed one leave it null.
     */
    protected HintDialog(Context context, boolean cancelable,
                         OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public HintDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_one_confirm);
        // Buttons can only be looked up after setContentView has installed the layout.
        mCancelBtn = (Button) findViewById(R.id.btn_dialog_cancel);
        mOkBtn = (Button) findViewById(R.id.btn_dialog_ok);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickCancel();
            }

        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickOk();
            }

        });
    }

    public void setMiddleListener(AnimationDialogClickListener middleListener) {
        this.middleListener = middleListener;
    }

    public void setLeftListener(AnimationDialogClickListener listener) {
        this.leftListener = listener;
    }

    /**
     * The dialog is dismissed before the callback runs. With no middleListener set, pressing OK
     * only closes the dialog.
     */
    public void onClickOk() {
        dismiss();
        if (middleListener != null) {
            middleListener.onAnimationDialogClick(mOkBtn);
        }
    }

    /**
     * Same pattern for cancel: close first, then pass the cancel button to leftListener if one is
     * set.
     */
    public void onClickCancel() {
        dismiss();
        if (leftListener != null) {
            leftListener.onAnimationDialogClick(mCancelBtn);
        }
    }

}
