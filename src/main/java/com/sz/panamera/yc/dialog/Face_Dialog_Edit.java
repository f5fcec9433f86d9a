/*
 * Shows a text-entry dialog with two buttons and passes the user's choice to a registered
 * callback. The constructor stores the texts and flags and inflates the layout once. onCreate
 * installs that view and makes visible only the title, content and input views whose strings are
 * non-null. Both buttons go through one click listener, which dismisses the dialog and then calls
 * left_click, or calls right_click with the trimmed input, or shows a toast when that input is
 * blank. A callback must be set through setOn_button_click_Listener before either button is
 * pressed.
 */
package com.sz.panamera.yc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.panamera.yc.R;

public class Face_Dialog_Edit extends AlertDialog implements android.content.DialogInterface.OnClickListener {

    String title_txt, content_txt, hint;
    boolean isPassword, isCancel;
    String left_txt, right_txt;
    EditText edit_tv;
    Context mContext;
    View mView;

    public Face_Dialog_Edit(Context context, String title_txt, String content_txt, String hint, String left_button_txt, String right_button_txt, boolean isPassword, boolean isCancal) {
        super(context, R.style.ThemeDialogCustom);
        mContext = context;
        this.title_txt = title_txt;
        this.content_txt = content_txt;
        this.hint = hint;
        this.left_txt = left_button_txt;
        this.right_txt = right_button_txt;
        this.isPassword = isPassword;
        this.isCancel = isCancal;

        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.face_dialog_edit, null);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Multiplication runs before the integer division, so a 1080-pixel-wide display gives a
        // minimum width of 1080 * 1 / 3 = 360 pixels.
        int w = wm.getDefaultDisplay().getWidth();
        //设置窗口宽高，根据自己的需求而定
        view.setMinimumWidth(w * 1 / 3);
        mView = view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard connect to the EditText inside
        // this dialog window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        // When a string is null its view keeps the visibility set in the layout, so the layout
        // decides what shows when no text is given.
        if (title_txt != null) {
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(title_txt);
        }

        TextView content_tv = (TextView) findViewById(R.id.content_tv);
        if (content_txt != null) {
            content_tv.setVisibility(View.VISIBLE);
            content_tv.setText(content_txt);
        }

        edit_tv = (EditText) findViewById(R.id.edit_tv);
        if (hint != null) {
            edit_tv.setVisibility(View.VISIBLE);
            edit_tv.setHint(hint);
        }

        // The password variation masks the typed characters, while the visible-password variation
        // shows them as typed.
        if (isPassword) {
            edit_tv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            edit_tv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        Button left_button = (Button) findViewById(R.id.left_button);
        left_button.setOnClickListener(button_click_listener);
        left_button.setText(left_txt);

        Button right_button = (Button) findViewById(R.id.right_button);
        right_button.setOnClickListener(button_click_listener);
        right_button.setText(right_txt);

        setCanceledOnTouchOutside(isCancel);
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * A single listener serves both buttons and picks the action by view id, so an id that matches
     * neither case does nothing.
     */
    private View.OnClickListener button_click_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_button:
                    dismiss();
                    left_button_click(Face_Dialog_Edit.this);
                    break;
                case R.id.right_button:
                    // Dismissal comes before the input check, so blank input still closes the
                    // dialog. For example, "  " trims to "", the toast is shown and right_click is
                    // never called.
                    dismiss();
                    if (TextUtils.isEmpty(edit_tv.getText().toString().trim())) {
                        Toast.makeText(mContext, mContext.getString(R.string.sense_text_29), Toast.LENGTH_SHORT).show();
                    } else {
                        right_button_click(Face_Dialog_Edit.this, edit_tv.getText().toString().trim());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Callback contract. The dialog is passed back to each method, and only the right button's
     * method receives the trimmed, non-empty input text.
     */
    public interface On_button_click_listener {
        public void left_click(DialogInterface dlg);

        public void right_click(DialogInterface dlg, String edt_txt);
    }

    /**
     * The field has the same name as its interface type. It holds the callback and stays null
     * until setOn_button_click_Listener is called.
     */
    On_button_click_listener On_button_click_listener;

    public void left_button_click(DialogInterface dlg) {
        On_button_click_listener.left_click(dlg);
    }

    public void right_button_click(DialogInterface dlg, String edt_txt) {
        On_button_click_listener.right_click(dlg, edt_txt);
    }

    public void setOn_button_click_Listener(On_button_click_listener listener) {
        On_button_click_listener = listener;
    }

}
