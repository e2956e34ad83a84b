package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by dragging (ordering questions). It shows all of its rows, as
 * it sits in a scrolling page. A press on a row tells the {@link CustomTouchListener} that a drag
 * may start (onTouchUp(false)); moving the finger drags the row's picture, and releasing it over
 * another row hands both positions to the {@link DropListener}. The release, dragged or not, is
 * reported as onTouchUp(true).
 */
public class TouchInterceptorListView extends ListView {
	private DropListener mDropListener;
	private CustomTouchListener mCustomTouchListener;
	private final int touchSlop;
	private boolean dragEnable = true;

	private int mDragFrom = INVALID_POSITION;
	private boolean isDragging = false;
	private int mDownY;
	private int mMoveY;
	private int mOffsetY;
	private Bitmap mDragBitmap;

	public TouchInterceptorListView(Context context) {
		this(context, null);
	}

	public TouchInterceptorListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setCustomTouchListener(CustomTouchListener l) {
		mCustomTouchListener = l;
	}

	/** Whether rows can be dragged; without it the list only takes clicks. */
	public void setDragEnable(boolean dragEnable) {
		this.dragEnable = dragEnable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || !dragEnable || mDropListener == null) {
			return super.onTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDragFrom = pointToPosition(x, y);
			mDownY = y;
			isDragging = false;
			if (mCustomTouchListener != null) {
				mCustomTouchListener.onTouchUp(false);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging && mDragFrom != INVALID_POSITION && Math.abs(y - mDownY) > touchSlop) {
				startDrag(ev);
			}
			if (isDragging) {
				mMoveY = y;
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mCustomTouchListener != null) {
				mCustomTouchListener.onTouchUp(true);
			}
			if (isDragging) {
				stopDrag(ev.getAction() == MotionEvent.ACTION_UP ? dropPosition(x, y) : INVALID_POSITION);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag(MotionEvent ev) {
		View row = getChildAt(mDragFrom - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		isDragging = true;
		mOffsetY = mDownY - row.getTop();
		if (row.getWidth() > 0 && row.getHeight() > 0) {
			mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(mDragBitmap));
		}
		// the list lets go of the press, so it does not end as a row click
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/** The row under (x, y); above the first row is 0, below the last row the last position. */
	private int dropPosition(int x, int y) {
		int to = pointToPosition(x, y);
		if (to == INVALID_POSITION && getCount() > 0) {
			to = y < 0 ? 0 : getCount() - 1;
		}
		return to;
	}

	private void stopDrag(int to) {
		int from = mDragFrom;
		isDragging = false;
		mDragFrom = INVALID_POSITION;
		mDragBitmap = null;
		invalidate();
		if (to != INVALID_POSITION && from != INVALID_POSITION && to != from) {
			mDropListener.drop(from, to);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isDragging && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, 0, mMoveY - mOffsetY, null);
		}
	}

	public interface DropListener {
		/** The row at from was dropped on the row at to. */
		void drop(int from, int to);
	}

	public interface CustomTouchListener {
		/** false when a press on the list begins (a drag may follow), true when it ends. */
		void onTouchUp(boolean isTouchUp);
	}
}
