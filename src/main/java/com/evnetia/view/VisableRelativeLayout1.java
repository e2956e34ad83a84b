/*
 * A RelativeLayout that pins itself to the size measured at its first global layout and places its
 * first child in a rectangle the caller supplies. Once isOnce is set, every layout change lays
 * this view out again at (0, 0) with the recorded width and height. If mRect is non-null, it then
 * places child 0 at mRect's edges, replacing RelativeLayout's own placement of that child.
 */
package com.evnetia.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class VisableRelativeLayout1 extends RelativeLayout {

	private int mInitWidth;
	private int mInitHeight;

	private boolean isOnce = false;
	private Rect mRect;

	public VisableRelativeLayout1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListener();
	}

	public VisableRelativeLayout1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListener();
	}

	public VisableRelativeLayout1(Context context) {
		super(context);
		initListener();
	}

	public Rect getmRect() {
		return mRect;
	}

	/**
	 * Takes effect at the next layout change, not immediately.
	 */
	public void setmRect(Rect mRect) {
		this.mRect = mRect;
	}

	public void initListener() {

		addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				Log.i("cjy", "onLayoutChange1 left:" + left + "top:" + top + "right:" + right + "bottom:" + bottom + "oldLeft:" + oldLeft
						+ "oldTop:" + oldTop + "oldRight:" + oldRight + "oldBottom:" + oldBottom);

				if (isOnce) {
					// Forces the bounds back to the first recorded size, with the top-left corner
					// at the parent's origin, whatever bounds the parent just assigned.
					layout(0, 0, mInitWidth, mInitHeight);
					if (getChildCount() > 0) {
						View view = getChildAt(0);
						// Child bounds are relative to this layout. Example: Rect(10, 20, 310,
						// 220) gives the child a 300 by 200 box whose top-left corner is at (10,
						// 20).
						Rect mRect = getmRect();
						if (mRect != null) {
							int mRectLeft = mRect.left;
							int mRectTop = mRect.top;
							int mRectRight = mRect.right;
							int mRectBottom = mRect.bottom;
							view.layout(mRectLeft, mRectTop, mRectRight, mRectBottom);
						}
					}
				}
			}
		});
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Only the first global layout records the size. Every later layout change is then
				// forced back to that size.
				if (!isOnce) {
					// 获取控件初始测量大小
					mInitWidth = VisableRelativeLayout1.this.getMeasuredWidth();
					mInitHeight = VisableRelativeLayout1.this.getMeasuredHeight();
					Log.i("onGlobalLayout", "onGlobalLayout mInitWidth:" + mInitWidth + "mInitHeight:" + mInitHeight);

					isOnce = true;
				}
				
			}

		});
	}

}
