/*
 * Converts the horizontal scroll position into a value from 0 to 120 and reports it, on every
 * scroll change, to an optional MyOnScrollChanged listener. The scrollable distance is imageWidth,
 * set through setImageWidth, minus the view's own width.
 */
package com.sz.panamera.yc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.sz.panamera.yc.globle.LogUtils;
import com.sz.panamera.yc.interfaces.MyOnScrollChanged;

public class MyHorizontalScrollView extends HorizontalScrollView {
	/**
	 * While this is 0, xWidth is negative, so any nonzero scroll reports 120.
	 */
	int imageWidth=0;//图片的宽度
	int xWidth=0;// 移动屏幕的宽度
	
	
	public MyHorizontalScrollView(Context context) {
		super(context);
	}
	
	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
		LogUtils.e("MyHorizontalScrollView","-----imageWidth:-"+imageWidth);
		LogUtils.e("MyHorizontalScrollView","-----getWidth():-"+getWidth());
	}
	

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	    LogUtils.e("MyHorizontalScrollView","--------------------------");
		// Recomputed on every change, so the view width is read as it is at that moment.
		xWidth=imageWidth-getWidth();
		// The left edge is tested first, so when xWidth is 0 a scroll of 0 reports 0 rather than
		// 120.
		if (l==0) {
			LogUtils.e("MyHorizontalScrollView","l==0");
			if (null!=mMyOnScrollChanged) {
				mMyOnScrollChanged.onScrollChanged(0);
			}
		}else if (l>=xWidth) {
			LogUtils.e("MyHorizontalScrollView","l>=xWidth");
			if (null!=mMyOnScrollChanged) {
				mMyOnScrollChanged.onScrollChanged(120);
			}
		}else{
			
			// Proportional case: with imageWidth 2000 and a width of 1000, xWidth is 1000, so
			// l=250 gives 250/1000*120 = 30. This branch runs only when 0 < l < xWidth, so xWidth
			// is positive here.
			int  a=(int) ((((float)l/(float)xWidth))*120);
			LogUtils.e("MyHorizontalScrollView","---a:"+a);
			if (null!=mMyOnScrollChanged) {
				mMyOnScrollChanged.onScrollChanged(a);
			}
		
		}
		LogUtils.e("MyHorizontalScrollView","xWidth:"+xWidth);
		LogUtils.e("MyHorizontalScrollView","x:"+l);
		LogUtils.e("MyHorizontalScrollView","y:"+t); 
		LogUtils.e("MyHorizontalScrollView","this.getWidth():"+this.getWidth());
		LogUtils.e("MyHorizontalScrollView","this.getHeight:"+this.getHeight());
		LogUtils.e("MyHorizontalScrollView","this.getMeasuredWidth():"+this.getMeasuredWidth());
		LogUtils.e("MyHorizontalScrollView","this.getMeasuredHeight:"+this.getMeasuredHeight());
		// The base class is notified after the listener has been called.
		super.onScrollChanged(l, t, oldl, oldt);
	}
	MyOnScrollChanged mMyOnScrollChanged = null;
	public void setOnMyOnScrollChanged(MyOnScrollChanged mMyOnScrollChanged) {
		this.mMyOnScrollChanged = mMyOnScrollChanged;
	}
	
}
