/*
 * Shows a single-button confirmation from the playback layout. Pressing OK closes the dialog, then
 * passes the OK button to middleListener if one has been set.
 */
package com.sz.panamera.yc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sz.panamera.yc.R;

public class HintPlayBackDialog extends AlertDialog {

    Context context;
    Button mOkBtn;
    protected AnimationDialogClickListener middleListener;


    public HintPlayBackDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only the single-argument constructor stores the context field.
     */
    protected HintPlayBackDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public HintPlayBackDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_playback_confirm);
        mOkBtn = (Button) findViewById(R.id.btn_dialog_ok);
        mOkBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickOk();
            }

        });
    }

    public void setMiddleListener(AnimationDialogClickListener middleListener) {
        this.middleListener = middleListener;
    }

    /**
     * Dismissal happens first, so the callback runs after this dialog has started closing. A null
     * listener means the press only closes the dialog.
     */
    public void onClickOk() {
        dismiss();
        if (middleListener != null) {
            middleListener.onAnimationDialogClick(mOkBtn);
        }
    }
}
