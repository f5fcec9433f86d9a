/*
 * Reveals an EditText's password while the user holds down an ImageView and hides it again on
 * release. The constructor only stores the two views, so EditShowPasswordStart must be called to
 * register this object as the image's touch listener.
 */
package com.sz.panamera.yc.utils;

import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sz.panamera.yc.globle.LogUtils;

/**密码显示隐藏作用类
 */
public class EditShowPassword implements View.OnTouchListener{

    private static final String Tag= "EditShowPassword";
    private EditText edittext;
    private ImageView imageview;

    public EditShowPassword(ImageView imageview, EditText edittext) {
        this.edittext = edittext;
        this.imageview = imageview;
    }

    //1.   注册事件-----------------------------------------------------
    public void EditShowPasswordStart(){
        //注册事件。
        imageview.setOnTouchListener(this);
    }

    //1.1 按住显示密码，松开不显示密码。
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LogUtils.e(Tag+":registered_imagelookpassword->OnTouchListener","Show the password");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下时
                Log.e("", "Down");
                // The visible-password input type shows the characters for as long as the finger
                // stays down.
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            // ACTION_CANCEL is handled like release, so the password is hidden again if the
            // gesture is taken away before the finger lifts.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP://抬起时
                Log.e("", "Up");
                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Puts the cursor back at the end of the text after the input type change.
                edittext.setSelection(edittext.getText().length());
                break;
        }
        // Returning true consumes ACTION_DOWN, which is what lets the later ACTION_UP or
        // ACTION_CANCEL reach this listener.
        return true;//事件执行完毕
    }




}
