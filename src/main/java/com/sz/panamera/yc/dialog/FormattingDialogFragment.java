/*
 * Shows a non-cancellable fragment dialog with a looping frame animation and an optional message.
 */
package com.sz.panamera.yc.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.panamera.yc.R;

@SuppressLint("ValidFragment")
public class FormattingDialogFragment extends DialogFragment {

    private AnimationDrawable animationDrawable;
    private String content = null;
    private LayoutInflater minflater = null;
    private TextView text_content;

    public FormattingDialogFragment() {
    }

    /**
     * The message is kept only in a field, not in the fragment's arguments. A fragment rebuilt
     * through the no-argument constructor therefore has null content and keeps the layout's own
     * text.
     */
    public FormattingDialogFragment(String content) {
        this.content = content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The window feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        minflater = inflater;
        View view;
        view = inflater.inflate(R.layout.formatting_dialog, null);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        text_content = (TextView) view.findViewById(R.id.text_content);
        if (content != null) {
            text_content.setText(content);
        }
        image.setImageResource(R.drawable.loading_2);
        // The cast holds only while the loading_2 drawable resource is a frame animation.
        animationDrawable = (AnimationDrawable) image.getDrawable();
        animationDrawable.start();
        return view;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.setCancelable(false);
        // Style 0 with theme 0 selects the normal dialog style and the default theme.
        this.setStyle(0, 0);
    }
}
