/*
 * Builds a two-button confirmation whose texts can be set at any time. Each setter stores its
 * value in a field and calls apply, which copies the stored values onto the views; the views exist
 * only after onCreate runs on the first show. onCreate finds the views, applies what was stored so
 * far, then wires both buttons, while the constructor wires the show and cancel listeners so they
 * hold from the start.
 */
package com.sz.panamera.yc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.interfaces.MyOnScrollChanged;

/**
 * Message with a left and a middle button, shown with the Fall effect. A button closes the dialog
 * and then reports the clicked Button to its listener. Leaving it otherwise (back key, outside tap)
 * cancels it and calls MyOnScrollChanged with 0. setMidBtn_Gone leaves the left button alone.
 */
public class ConfirmAnimationDialog extends Dialog {

    private View mRoot;
    private TextView mContent;
    private Button mLeftBtn, mMidBtn;
    /**
     * Values kept until the views exist; a null leaves the layout's own text in place.
     */
    private String content, leftText, midText;
    /**
     * One-way: no method clears it, so the middle button stays hidden for the rest of this
     * dialog's life.
     */
    private boolean midGone;
    protected AnimationDialogClickListener leftListener, middleListener;
    /**
     * Reached only through the cancel listener; a button click dismisses rather than cancels, so
     * it does not call this.
     */
    private MyOnScrollChanged mOnLeave;

    public ConfirmAnimationDialog(Context context) {
        super(context);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A new Fall on each show, since an AnimatorSet keeps whatever was added to it and
                // must not be reused across runs.
                new Fall().start(mRoot);
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mOnLeave != null) {
                    mOnLeave.onScrollChanged(0);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs window features requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_dialog_confirm);
        mRoot = findViewById(R.id.ui_confirm_root);
        mContent = (TextView) findViewById(R.id.ui_confirm_text);
        mLeftBtn = (Button) findViewById(R.id.ui_confirm_left);
        mMidBtn = (Button) findViewById(R.id.ui_confirm_mid);
        // Applies values set before the first show; later setter calls go straight through apply.
        apply();
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, so anything the listener opens
                // appears over a closed dialog.
                dismiss();
                if (leftListener != null) {
                    leftListener.onAnimationDialogClick(v);
                }
            }
        });
        mMidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (middleListener != null) {
                    middleListener.onAnimationDialogClick(v);
                }
            }
        });
    }

    /** Texts set before the first show are kept and applied once the views exist. */
    private void apply() {
        if (mContent == null) return;
        if (content != null) mContent.setText(content);
        if (leftText != null) mLeftBtn.setText(leftText);
        if (midText != null) mMidBtn.setText(midText);
        mMidBtn.setVisibility(midGone ? View.GONE : View.VISIBLE);
    }

    public void setContentText(String text) {
        content = text;
        apply();
    }

    public void setLeftBtnText(String text) {
        leftText = text;
        apply();
    }

    public void setMidBtnText(String text) {
        midText = text;
        apply();
    }

    public void setMidBtn_Gone() {
        midGone = true;
        apply();
    }

    public void setLeftListener(AnimationDialogClickListener listener) {
        this.leftListener = listener;
    }

    public void setMiddleListener(AnimationDialogClickListener listener) {
        this.middleListener = listener;
    }

    public void setMyOnScrollChanged(MyOnScrollChanged onLeave) {
        this.mOnLeave = onLeave;
    }
}
