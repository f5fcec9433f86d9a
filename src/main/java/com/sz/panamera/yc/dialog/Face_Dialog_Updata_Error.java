/*
 * Shows an error notice with an optional title, optional content and a single button that closes
 * it. The constructor stores the texts and the outside-touch flag and inflates the layout once.
 * onCreate installs that view, shows each text view only when its string is non-null, and wires
 * the button to dismiss.
 */
package com.sz.panamera.yc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sz.panamera.yc.R;

public class Face_Dialog_Updata_Error extends AlertDialog implements android.content.DialogInterface.OnClickListener {

    String title_txt, content_txt;
    boolean isPassword, isCancel;
    EditText edit_tv;
    Context mContext;
    View mView;

    public Face_Dialog_Updata_Error(Context context, String title_txt, String content_txt, boolean isCancal) {
        super(context, R.style.ThemeDialogCustom);
        mContext = context;
        this.isCancel = isCancal;
        this.title_txt = title_txt;
        this.content_txt = content_txt;

        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.face_dialog_updata_error, null);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Minimum width is a third of the display width, for example 720 * 1 / 3 = 240 pixels.
        int w = wm.getDefaultDisplay().getWidth();
        //设置窗口宽高，根据自己的需求而定
        view.setMinimumWidth(w * 1 / 3);
        mView = view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);

        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        // A null title or content leaves that view with the visibility set in the layout.
        if (title_txt != null) {
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(title_txt);
        }

        TextView content_tv = (TextView) findViewById(R.id.content_tv);
        if (content_txt != null) {
            content_tv.setVisibility(View.VISIBLE);
            content_tv.setText(content_txt);
        }

        // This is the only button wired here. Its click reaches the listener below, which closes
        // the dialog and reports no result.
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(button_click_listener);

        // When isCancel is true, a touch outside the dialog closes it. When it is false, only the
        // button does.
        setCanceledOnTouchOutside(isCancel);
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    private View.OnClickListener button_click_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void dismiss() {


        super.dismiss();
    }

}
