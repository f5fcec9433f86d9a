/*
 * Builder that creates a message dialog with one OK button. create() inflates the layout, adds it
 * at full width and content height, sets the message and makes the builder the button's click
 * handler. Pressing OK calls the text callback with an empty string and then dismisses the dialog.
 * Set the message before create(), and set a callback before OK is pressed.
 */
package com.sz.panamera.yc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.panamera.yc.R;

public class Hint_Dialog extends Dialog {

    public Hint_Dialog(Context context) {
        super(context);
    }

    protected Hint_Dialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public Hint_Dialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder implements android.view.View.OnClickListener {

        String content;
        Button btn_ok;
        OnTextChangeListener onTextChangeListener;
        Activity mAct;
        private Hint_Dialog dialog;

        public Builder(Activity act) {
            this.mAct = act;
        }

        /**
         * The string resource is resolved at once through the activity, so later language changes
         * do not affect an already stored title.
         */
        public Builder setTitle(int context) {
            this.content = mAct.getString(context);
            return this;
        }

        public Builder setTitle(String context) {
            this.content = context;
            return this;
        }

        public Builder setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
            this.onTextChangeListener = onTextChangeListener;
            return this;
        }

        public Hint_Dialog create() {
            LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each create() makes a new dialog and overwrites the field, so onClick dismisses the
            // most recently created one.
            dialog = new Hint_Dialog(mAct, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_device, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView text_content = (TextView) layout.findViewById(R.id.text_content);
            text_content.setText(content);
            btn_ok = (Button) layout.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(this);
            return dialog;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    // The callback always receives "", and it must have been set by this point.
                    onTextChangeListener.onTextChangeListener("");
                    break;

                default:
                    break;
            }
            // Dismissal runs after the switch for any clicked view id, not only the OK button.
            dialog.dismiss();
        }

        private class ToastRunnable implements Runnable {

            String mText;

            public ToastRunnable(String text) {
                mText = text;
            }

            @Override
            public void run() {
                Toast.makeText(mAct, mText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Callback invoked when the OK button is pressed. Its parameter receives the value passed by
     * the builder.
     */
    public interface OnTextChangeListener {
        public void onTextChangeListener(String pwd);
    }
}
