/*
 * Shows a one-button hint dialog whose title and content can be set before or after it appears.
 * The setters store the string and also update the view once it exists. onCreate applies the
 * stored strings to the newly created views. Pressing OK closes the dialog and then notifies an
 * optional callback.
 */
package com.sz.panamera.yc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sz.panamera.yc.R;

public class SimplenessHintDialog extends AlertDialog {

    Context context;
    Button mOkBtn;
    protected AnimationDialogClickListener middleListener;
    TextView text_content;
    TextView text_title;
    String tv_title = null, tv_content = null;


    public SimplenessHintDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected SimplenessHintDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SimplenessHintDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Before onCreate the view is null, so only the field is stored and onCreate applies it later.
     * After onCreate both the view and the field are updated.
     */
    public void setText(String text) {
        if (text_content != null) {
            text_content.setText(text);
        }
        tv_content = text;
    }

    public void setTextTitle(String text) {
        if (text_title != null) {
            text_title.setText(text);
        }
        tv_title = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simpleness_hint);
        mOkBtn = (Button) findViewById(R.id.btn_dialog_ok);
        text_title = (TextView) findViewById(R.id.text_title);
        // A null title leaves the title view with the layout's own text.
        if (tv_title != null) {
            text_title.setText(tv_title);
        }
        text_content = (TextView) findViewById(R.id.text_content);
        // Null content falls back to a default string, read from the dialog's own context.
        if (tv_content == null) {
            text_content.setText(getContext().getString(R.string.ipdata_error2_min));
        } else {
            text_content.setText(tv_content);
        }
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
     * The dialog closes before middleListener runs. With no listener set, pressing OK only closes
     * the dialog.
     */
    public void onClickOk() {
        dismiss();
        if (middleListener != null) {
            middleListener.onAnimationDialogClick(mOkBtn);
        }
    }
}
