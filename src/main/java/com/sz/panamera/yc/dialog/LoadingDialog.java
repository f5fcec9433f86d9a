/*
 * Wraps a plain Dialog that shows a frame animation with an optional caption. Both constructors
 * build the dialog through createLoadingDialog, replace its window content with a fresh inflation
 * of the loading layout, and start the animation before the dialog is shown. show, dismiss,
 * isShowing and setCancelable delegate to the wrapped dialog.
 */
package com.sz.panamera.yc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.LogUtils;

public class LoadingDialog {

    Context context;
    Dialog ad;
    ImageView mImageView;
    AnimationDrawable animationDrawable;
    TextView text_content;


    public LoadingDialog(Context context) {
        this.context = context;
        this.ad = createLoadingDialog(context);
        Window window = ad.getWindow();
        // Window.setContentView replaces the view installed by createLoadingDialog, so the lookups
        // that follow find views in this second inflation.
        window.setContentView(R.layout.loading);
        mImageView = (ImageView) window.findViewById(R.id.imageView1);
        mImageView.setImageResource(R.drawable.loading);
        animationDrawable = (AnimationDrawable) mImageView.getDrawable();
        // The animation starts here in the constructor, so it is already running when show() is
        // called.
        animationDrawable.start();
    }

    public LoadingDialog(Context context, String content) {
        this.context = context;
        this.ad = createLoadingDialog(context);
        Window window = ad.getWindow();
        window.setContentView(R.layout.loading);
        text_content = (TextView) window.findViewById(R.id.text_content);
        text_content.setText(content);
        mImageView = (ImageView) window.findViewById(R.id.imageView1);
        mImageView.setImageResource(R.drawable.loading);
        animationDrawable = (AnimationDrawable) mImageView.getDrawable();
        animationDrawable.start();
    }

    /**
     * Static factory usable on its own. It returns an unshown dialog in the Dialog style with the
     * loading layout filling both directions.
     */
    public static Dialog createLoadingDialog(Context context) {

        View v = LayoutInflater.from(context).inflate(
                R.layout.loading, null);// 得到加载view

        Dialog loadingDialog = new Dialog(context, R.style.Dialog);// 创建自定义样式dialog
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

        return loadingDialog;

    }

    public boolean isShowing() {
        return this.ad.isShowing();
    }

    /**
     * A null wrapped dialog is skipped here, while isShowing and setCancelable call it directly.
     */
    public void show() {
        if (this.ad != null) {
            LogUtils.e("Loading----show***");
            this.ad.show();
        }
    }

    public void dismiss() {
        LogUtils.e("Loading----dismiss***");
        // The isShowing check makes repeated dismiss calls do nothing after the first one.
        if (this.ad != null && this.ad.isShowing()) {
            this.ad.dismiss();
        }
    }

    public void setCancelable(boolean b) {
        this.ad.setCancelable(b);
    }
}
