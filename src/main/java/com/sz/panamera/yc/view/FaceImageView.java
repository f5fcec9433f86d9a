/*
 * ImageView that draws a numbered marker over its image for each PersonImage in a list. setData
 * stores the list and a mode, then calls invalidate. onDraw draws the image and, when a list is
 * set and the mode is not negative, adds a green outline at each entry's bounds, a blue dot at its
 * text point, and a 1-based number. A single Paint is reused and reset for each shape.
 */
package com.sz.panamera.yc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sz.panamera.yc.bean.PersonImage;
import com.sz.panamera.yc.globle.LogUtils;

import java.util.List;

public class FaceImageView extends ImageView {

	/**
	 * A negative value turns the overlay off and only the image is drawn.
	 */
	int drawMode;

    Paint paint;
	private boolean isDraw = false;
	/**
	 * Kept by reference and null until setData gets a non-null list. A later setData(null) does
	 * not clear it, so the last list is drawn again while drawMode >= 0.
	 */
	private List<PersonImage> list = null;
	PersonImage mPersonImage;

	public FaceImageView(Context context) {
		super(context);
        init();
	}

	public FaceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init();
	}

	public FaceImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init();
	}

    private void init(){
        paint = new Paint();
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true); //设置抗锯齿，平滑
        paint.setTextSize(25);
        paint.setStyle(Paint.Style.STROKE);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		LogUtils.e("HomeMain", "isDraw：" + this.getWidth());
        LogUtils.e("***onDraw*****llp:" + drawMode);
        if (list != null && drawMode >= 0) {
			super.onDraw(canvas);
            LogUtils.e("HomeMain", "list.size()：" + list.size());
			for (int i = 0; i < list.size(); i++) {
                mPersonImage = list.get(i);

				LogUtils.e("HomeMain", "mPersonImage.getTextX()：" + mPersonImage.getTextX());
				LogUtils.e("HomeMain", "mPersonImage.getTextY()：" + mPersonImage.getTextY());

				// The stroke style and width are set again here because the previous entry's text
				// drawing left the shared Paint in FILL mode with width 8.
				paint.setColor(Color.GREEN);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
				canvas.drawRect(mPersonImage.getLeft(), mPersonImage.getTop(), mPersonImage.getRight(), mPersonImage.getBottom(), paint);

				paint.setColor(Color.BLUE);
				paint.setStyle(Paint.Style.FILL);
				// Filled circle of radius 20 px centered on the entry's text point, used as the
				// badge behind the number.
				canvas.drawCircle(mPersonImage.getTextX(), mPersonImage.getTextY() , 20, paint);

				paint.setColor(Color.WHITE);
				paint.setStrokeWidth(8);
				paint.setTextSize(26);
				paint.setStyle(Paint.Style.FILL);
				// The -7/+7 shift roughly centers one digit in the badge. For example, entry 0
				// draws "1" at (textX-7, textY+7) with size 26 text.
				canvas.drawText("" + (i + 1), mPersonImage.getTextX() - 7 , mPersonImage.getTextY() + 7, paint);
			}
		}else{
			super.onDraw(canvas);
		}
	}

	/**
	 * Always triggers a redraw, including for null, so a change to llp alone takes effect. The
	 * overlay shows only if some non-null list has been stored.
	 */
	public void setData(List<PersonImage> list,int llp) {
        drawMode = llp;
		LogUtils.e("***setData*****llp:" + drawMode);
		if(list != null){
            LogUtils.e("***setData*****list!=null");
			this.list = list;
			isDraw = true;
			invalidate();
		}else{
            LogUtils.e("***setData*****list=====null");
			invalidate();
		}
	}

}
