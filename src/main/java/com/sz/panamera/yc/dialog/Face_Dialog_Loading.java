/*
 * Shows a loading dialog whose title cycles through one, two and three trailing dots, one step per
 * second. onCreate installs the pre-inflated view, looks up the title and starts a Timer. On each
 * tick the Timer's task advances a step counter on the timer thread and posts the text change to
 * the title view. dismiss stops both the timer and the task before closing, so calling it is what
 * ends the ticking.
 */
package com.sz.panamera.yc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sz.panamera.yc.R;

import java.util.Timer;
import java.util.TimerTask;

public class Face_Dialog_Loading extends AlertDialog implements android.content.DialogInterface.OnClickListener {

    boolean isPassword, isCancel;
    String left_txt, right_txt;
    EditText edit_tv;
    Context mContext;
    View mView;
    private Timer timer_show = null;
    private MyTimerTask mTimerTask_show = null;
    TextView title_tv;

    public Face_Dialog_Loading(Context context, boolean isCancal) {
        super(context, R.style.ThemeDialogCustom);
        mContext = context;
        this.isCancel = isCancal;

        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.face_dialog_loading, null);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int w = wm.getDefaultDisplay().getWidth();
        //设置窗口宽高，根据自己的需求而定
        view.setMinimumWidth(w * 1 / 3);
        mView = view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        title_tv = (TextView) findViewById(R.id.title_tv);
        // Only the first onCreate creates and schedules the task. A delay of 0 shows one dot at
        // once, and the 1000 ms period changes the text each second after that.
        if (mTimerTask_show == null) {
            mTimerTask_show = new MyTimerTask();
            timer_show = new Timer();
            timer_show.schedule(mTimerTask_show, 0, 1000);
        }
        setCanceledOnTouchOutside(isCancel);
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

    }


    @Override
    public void dismiss() {
        // Timer.cancel ends the timer thread and drops its scheduled runs. Cancelling the task as
        // well ensures it never runs again.
        if (timer_show != null) {
            timer_show.cancel();
        }
        if (mTimerTask_show != null) {
            mTimerTask_show.cancel();
        }

        super.dismiss();
    }

    class MyTimerTask extends TimerTask {
        /**
         * The counter is written on the timer thread and read later by the posted Runnable, which
         * sees the value current when it runs, not when it was posted.
         */
        int dotStep = 0;

        public void run() {
            // dotStep runs 1, 2, 3, 1, and so on. Values outside 1..3 would leave the text unchanged.
            if (dotStep == 3) {
                dotStep = 0;
            }
            dotStep++;
            if (title_tv != null) {
                // The text update is posted to the view because a TextView may only be changed on
                // the UI thread, not from the Timer thread.
                title_tv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dotStep == 1) {
                            title_tv.setText(mContext.getString(R.string.sense_text_32) + ".");
                        } else if (dotStep == 2) {
                            title_tv.setText(mContext.getString(R.string.sense_text_32) + "..");
                        } else if (dotStep == 3) {
                            title_tv.setText(mContext.getString(R.string.sense_text_32) + "...");
                        }
                    }
                });
            }
        }
    }
}
