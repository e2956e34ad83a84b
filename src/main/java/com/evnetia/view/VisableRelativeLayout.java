/*
 * A RelativeLayout that reports to one listener when its bottom edge moves up or down. It also
 * asks a hosting RemoteControlActivity to lay out its drawing screen again. A global-layout
 * listener records the measured size once and sets isOnce. Only after that first global layout
 * does a layout change call layoutDrawScreen, and only if the first child is a SurfaceView.
 */
package com.evnetia.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.valdetra.studentclient.activity.RemoteControlActivity;

public class VisableRelativeLayout extends RelativeLayout {

	private int mInitWidth;
	private int mInitHeight;
	private int mInitBottom;
	private int mInitalLeft;
	private int mInitalTop;
	private int mInitRight;
	private int mKeyBoardHeight;

	private boolean isOnce = false;

	private boolean isShowKeyBoard = false;
	private Handler mHandler = new Handler();

	private KeyBoardListener mKeyBoardListener;

	public VisableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListener();
	}

	public VisableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListener();
	}

	public VisableRelativeLayout(Context context) {
		super(context);
		initListener();
	}

	public void initListener() {

		addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				Log.i("cjy", "onLayoutChange left:" + left + "top:" + top + "right:" + right + "bottom:" + bottom + "oldLeft:" + oldLeft
						+ "oldTop:" + oldTop + "oldRight:" + oldRight + "oldBottom:" + oldBottom);

				if (isOnce && getChildCount()>0) {
					View view=getChildAt(0);
					if (view instanceof SurfaceView) {
						Context mContext = VisableRelativeLayout.this.getContext();
						// The instanceof check means a layout hosted by any other context skips
						// the call.
						if (mContext != null && mContext instanceof RemoteControlActivity) {
							RemoteControlActivity mRemoteControlActivity = (RemoteControlActivity) mContext;
							mRemoteControlActivity.layoutDrawScreen();
						}
					}
				}

				// Both bottom values must be nonzero, so the first layout, where the old bottom is
				// 0, reports nothing. Example: a bottom going from 1920 to 1100 calls
				// keyBorad(true); going from 1100 to 1920 calls keyBorad(false); an unchanged
				// bottom calls neither.
				if (bottom != 0 && oldBottom != 0) {
					if (bottom < oldBottom && mKeyBoardListener != null) {
						mKeyBoardListener.keyBorad(true);
					}
					if (bottom > oldBottom && mKeyBoardListener != null) {
						mKeyBoardListener.keyBorad(false);
					}
				}
			}
		});
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Only the first global layout records the size. Later passes leave mInitWidth and
				// mInitHeight as they are, even if the view is resized.
				if (!isOnce) {
					// 获取控件初始测量大小
					mInitWidth = VisableRelativeLayout.this.getMeasuredWidth();
					mInitHeight = VisableRelativeLayout.this.getMeasuredHeight();
					Log.i("cjy", "VisibleRelativeLayout onGlobalLayout mInitWidth:" + mInitWidth + "mInitHeight:" + mInitHeight);

					isOnce = true;
				}
			}
		});

	}

	public void setmKeyBoardListener(KeyBoardListener mKeyBoardListener) {
		this.mKeyBoardListener = mKeyBoardListener;
	}

	/**
	 * Called with true when the bottom edge moved up, and false when it moved down.
	 */
	public interface KeyBoardListener {
		/*
		 * keyboard 是否显示键盘
		 */
		public void keyBorad(boolean keyboard);
	}

}
