package com.sz.panamera.yc.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;
import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.tutk.MyCamera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;
import java.util.TimerTask;

@SuppressLint("all")
public class LiveViewActivity extends Activity implements ViewSwitcher.ViewFactory,
        IRegisterIOTCListener,MonitorClickListener,View.OnTouchListener,CameraListener,View.OnClickListener,MediaCodecListener{
    private MyCamera mCamera;
    private int rec_time;

    private int  UPDATA_TIME;//执行升级  软件 后  等待D301  恢复 的超时
    private int  UPDATA_TIME_D303;//A 组设备的升级超时
    boolean isReceiveitorData;
    Mytask task;
    Handler handlers;


    /**
     * Timer tick counter: each run adds one to rec_time. Group "A" devices send message 0 every 5
     * ticks and others every 12; both call setup_updating_Version every 8 ticks. At tick 40 an "A"
     * device does both.
     */
    public  class Mytask extends  TimerTask{

        @Override
        public void run() {
            rec_time++;
            LogUtils.i("rec_time:--"+rec_time);
            if(mCamera.getTypeGroup().equalsIgnoreCase("A"))
            {

                if(rec_time%5==0)
                {
                    handlers.sendEmptyMessage(0);
                }
                if(rec_time%8==0)
                {
                    setup_updating_Version();
                }
                if(rec_time>UPDATA_TIME_D303)
                {
                    if(task!=null)
                    {
                        // cancel stops later runs but not this one, so message 2 below still goes
                        // out, once.
                        task.cancel();
                    }
                    mmHandler.sendEmptyMessage(2);
                }
            }
            else
            {
                if(rec_time%12==0)
                {
                    handlers.sendEmptyMessage(0);
                }
                if(rec_time%8==0)
                {
                    setup_updating_Version();
                }
                // The test is strict, so message 2 is first sent on tick UPDATA_TIME + 1. The same
                // holds for UPDATA_TIME_D303 above.
                if(rec_time>UPDATA_TIME)
                {
                    if(task!=null)
                    {
                        task.cancel();
                    }
                    mmHandler.sendEmptyMessage(2);
                }
            }

        }

    }
    class directionOnTuch implements View.OnTouchListener
    {
        int direction=0;
        public directionOnTuch(int direction)
        {
            super();
            this.direction=direction;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.e("按下的方向:"+direction);
                    setDeviceDirection(direction);
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtils.e("抬起:"+direction);
                    setDeviceDirection(0);
                    break;
                default:
                    break;
            }
            // Returning false hands the event to the view's own handling. ACTION_UP, which sends
            // direction 0 to stop, arrives only if that handling takes the ACTION_DOWN.
            return false;
        }
    }
    Handler  mmHandler;
    
    /**
     * opo is reset before the increment, so it cycles 1, 2, 3, 1 and is always 1 to 3 when the
     * Runnable is posted.
     */
    class MyTimerTask extends TimerTask
    {
     int  opo=0;
        @Override
        public void run() 
        {
            if(opo==3)
            {
                opo=0;
            }
            opo++;
            if(image_dian!=null)
            {
                // The timer thread cannot touch views, so the change is posted to the UI thread.
                // There it reads opo when it runs, which may be a later value.
                image_dian.post(new Runnable() 
                {
					
					@Override
					public void run() 
					{
						if(opo==1)
						    {
						       image_dian.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.mipmap.dian_1));
						    }
						    else if(opo==2)
						    {
						        image_dian.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.mipmap.dian_2));
						    }
						    else if(opo==3)
						    {
						        image_dian.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.mipmap.dian_3));
						    }
						
					}
				});
            }
        }
    }
    class ConnectionChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            ConnectivityManager conn = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetWorkInfoWifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mNetWorkInfoMob = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // 设备可能没有 WiFi 或移动网络，此时对应的 NetworkInfo 为 null
            if((mNetWorkInfoWifi==null||!mNetWorkInfoWifi.isConnected())&&(mNetWorkInfoMob==null||!mNetWorkInfoMob.isConnected()))
            {
            	isReceiveitorData=false;
                setViewMonitorStaus();
                showTimeOutDialog(1006, null);
            }


        }

    }
    ImageView  image_dian;
    //视频充满方式
    enum FrameMode {
        PORTRAIT,
        LANDSCAPE_ROW_MAJOR, /* row major */
        LANDSCAPE_COL_MAJOR  /* column major */
    }
}
