/*
 * Shows a one-button confirmation dialog whose message comes from the constructor and is applied
 * when onCreate inflates the layout. Pressing the button dismisses the dialog first. Then, if a
 * listener was set, it passes the button to that listener, so callers can react after the dialog
 * has closed.
 */
package com.sz.panamera.yc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sz.panamera.yc.R;

public class UpData_Failure_HintDialog extends AlertDialog {
    Context context;
    /**
     * Optional, and notified only from onClickOk, after dismiss.
     */
    protected AnimationDialogClickListener middleListener;

    Button mOkBtn ;
    TextView textView3;
    String content;
    public UpData_Failure_HintDialog(Context context,String tex) {
        super(context);
        this.context = context;
        this.content = tex;
    }

    protected UpData_Failure_HintDialog(Context context, boolean cancelable,
                                         OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public UpData_Failure_HintDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_i_confirm);

        mOkBtn = (Button) findViewById(R.id.btn_dialog_ok);
        textView3= (TextView)  findViewById(R.id.textView3);
        // content is set only by the string constructor; the other constructors leave it null.
        textView3.setText(content);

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
     * Writes straight to the view, so it works only after onCreate has found textView3. It does
     * not update the content field.
     */
    public void setText(String content){
        textView3.setText(content);
    }

    /**
     * Dismisses first, then calls the listener with mOkBtn as the clicked view. With no listener,
     * only the dismiss happens.
     */
    public void onClickOk() {
        dismiss();
        if (middleListener != null) {
            middleListener.onAnimationDialogClick(mOkBtn);
        }
    }
}
