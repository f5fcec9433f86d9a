package com.sz.panamera.yc.dialog;

/**
 * Click callback of the app's dialogs; gets the clicked view (a Button).
 */
public interface AnimationDialogClickListener {
    void onAnimationDialogClick(Object clicked);
}
