// Stand-in for the vendor's camera P2P SDK (TUTK IOTC/AV, native, on no registry): the view that
// shows a camera channel. No video comes, so it draws a plain background and, once a camera is
// attached, the label "camera attached". A tap reports MonitorClickListener.OnClick. A SurfaceView, as
// the SDK's is (the app sizes it through its holder).
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

public class Monitor extends SurfaceView implements IMonitor {
    public boolean mEnableDither;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bgColor = Color.DKGRAY;
    private Camera camera;

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        if (camera == null) return;
        int lum = (Color.red(bgColor) * 299 + Color.green(bgColor) * 587 + Color.blue(bgColor) * 114) / 1000;
        paint.setColor(lum > 128 ? Color.BLACK : Color.WHITE);
        canvas.drawText("camera attached", getWidth() / 2f, getHeight() / 2f, paint);
    }

    public void attachCamera(Camera camera, int avChannel) {
        this.camera = camera;
        invalidate();
    }

    public void deattachCamera() {
        camera = null;
        invalidate();
    }

    public void cleanFrameQueue() {}

    public void enableDither(boolean dither) {
        mEnableDither = dither;
    }

    public void resetCodec() {}

    // No picture, so nothing to zoom, pan or move.
    public void setMaxZoom(float maxZoom) {}

    public void SetOnMonitorClickListener(final MonitorClickListener listener) {
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClick();
            }
        });
    }

    public void HorizontalScrollTouch(View view, MotionEvent event) {}

    public void setPTZ(boolean ptz) {}

    public void setFixXY(boolean fixXY) {}

    public void setMonitorBackgroundColor(int color) {
        bgColor = color;
        invalidate();
    }
}
