/*
 * A LinearLayout the user can drag inside its parent while a tap still reaches a child. Every
 * event goes to dealDispatchTouchEvent. On down it records the raw start point and the child under
 * the finger. On move it ignores jitter within 5 dp until a drag starts, then shifts the layout by
 * the raw delta, clamped to the parent's measured bounds by checViewkBoundary. On up it clicks
 * that child only if no drag happened. mIsDrag, startX/startY and mStateView carry one gesture's
 * state and are reset on up.
 */
package com.evnetia.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvifen.studentclient.common.util.DensityUtils;

public class MyDragLinelayout extends LinearLayout implements View.OnTouchListener {
	private boolean mIsDrag = false;
	private int startX;
	private int startY;
	private View mStateView;

	public MyDragLinelayout(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	public MyDragLinelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	public MyDragLinelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Log.i("dispatchTouchEvent touch action",
				"dispatchTouchEvent touch  action:" + event.getAction());
		// Drag handling consumes every event; children get a tap only through performClick.
		return dealDispatchTouchEvent(event);
	}

	public boolean dealDispatchTouchEvent(MotionEvent event) {
		Log.i("onTouch touch action", "onTouch touch  action:"
				+ event.getAction());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw screen coordinates are used because the view moves during a drag, which would
			// shift view-relative coordinates under the finger.
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();
			Log.i("touch down", "touch down :startX:" + startX + "startY:"
					+ startY);
			mStateView = null;
			// touchState uses view-local coordinates, which match the children's hit rectangles.
			mStateView = touchState(true, event);
			if (mStateView != null) {
				// Shows the touched child as pressed, since its own touch handling never runs.
				mStateView.setSelected(true);
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int moveX = (int) event.getRawX();
			int moveY = (int) event.getRawY();
			Log.i("touch move", "touch move :moveX:" + moveX + "moveY:" + moveY);
			//尚未开始拖动且仍在按下点附近时不移动
			if (!mIsDrag && isOrigion(startX, startY, moveX, moveY)) {
				return true;
			}
			// Once set, the 5 dp check no longer applies, so small moves keep dragging until up.
			if (!mIsDrag) {
				mIsDrag = true;
			}
			int dx = moveX - startX;
			int dy = moveY - startY;
			Log.i("touch move dx", "touch move dx:dx:" + dx + "dy:" + dy);

			int mLeft = getLeft();
			int mRitht = getRight();
			int mTop = getTop();
			int mBottom = getBottom();

			checViewkBoundary(dx, dy);

			// The start point moves to the current one so each move applies only its own delta;
			// going from x=100 to 130 then 150 shifts by 30 and then 20.
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.i("touch action", "touch  action:up");
			if (mStateView != null) {
				mStateView.setSelected(false);
			}
			// Without a drag the gesture counts as a tap on the child found at down.
			if (!mIsDrag) {
				Log.i("touch action not drag", "touch  action not drag");
				if (mStateView != null) {
					mStateView.performClick();
				}
			}
			mStateView = null;
			mIsDrag = false;

		}
		return true;
	}

	/**
	 * 将拖动距离限制在父布局范围内并移动
	 */
	public void checViewkBoundary(int dx, int dy) {
		int mLeft = getLeft();
		int mRight = getRight();
		int mTop = getTop();
		int mBottom = getBottom();
		int mParentWidth = ((ViewGroup) getParent()).getMeasuredWidth();
		int mParentHeight = ((ViewGroup) getParent()).getMeasuredHeight();

		boolean isMoveLeft = false;
		boolean isMoveRight = false;
		boolean isMoveTop = false;
		boolean isMoveBottom = false;
		if (dx > 0) {
			isMoveRight = true;
		} else if (dx < 0) {
			isMoveLeft = true;
		}
		if (dy > 0) {
			isMoveBottom = true;
		} else if (dy < 0) {
			isMoveTop = true;
		}

		if (isMoveLeft && !isMoveTop && !isMoveBottom) {//只向左边移动
			if (mLeft + dx <= 0) {
				dx = -mLeft;
			}
			dy = 0;
		}

		if (isMoveLeft && isMoveTop) {//向左上方移动
			if (mLeft + dx <= 0) {
				dx = -mLeft;
			}

			if (mTop + dy <= 0) {
				dy = -mTop;
			}
		}

		if (isMoveLeft && isMoveBottom) {//向左下方移动
			if (mLeft + dx <= 0) {
				dx = -mLeft;
			}

			if (mBottom + dy >= mParentHeight) {
				dy = mParentHeight - mBottom;
			}
		}

		if (isMoveRight && !isMoveTop && !isMoveBottom) {//只向右移动
			if (mRight + dx >= mParentWidth) {
				dx = mParentWidth - mRight;
			}
			dy = 0;
		}

		if (isMoveRight && isMoveTop) {//向右上方移动
			if (mRight + dx >= mParentWidth) {
				dx = mParentWidth - mRight;
			}
			if (mTop + dy <= 0) {
				dy = -mTop;
			}
		}

		if (isMoveRight && isMoveBottom) {//向右下方移动
			if (mRight + dx >= mParentWidth) {
				dx = mParentWidth - mRight;
			}
			if (mBottom + dy >= mParentHeight) {
				dy = mParentHeight - mBottom;
			}
		}

		if (isMoveTop && !isMoveLeft && !isMoveRight) {//只向上方移动
			if (mTop + dy <= 0) {
				dy = -mTop;
			}
			dx = 0;
		}

		if (isMoveBottom && !isMoveLeft && !isMoveRight) {//只向下方移动
			if (mBottom + dy >= mParentHeight) {
				dy = mParentHeight - mBottom;
			}
			dx = 0;
		}

		// Moves the view by calling layout directly with the clamped offsets; its layout params
		// are left unchanged.
		layout(mLeft + dx, mTop + dy, mRight + dx, mBottom + dy);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("onTouch touch action", "onTouch touch  action:"
				+ event.getAction());
		return true;
	}

	/**
	 * Squared distances are compared, avoiding a square root. At density 2 the 5 dp radius is 10
	 * px, so the limit is 100; a move of (6,8) gives 100 and still counts as the origin.
	 */
	public boolean isOrigion(int startX, int startY, int moveX, int moveY) {
		boolean isORigion = false;
		int dx = moveX - startX;
		int dy = moveY - startY;
		int dz = DensityUtils.dp2px(getContext(), 5.0F)
				* DensityUtils.dp2px(getContext(), 5.0F);
		int isdz = dx * dx + dy * dy;
		if (isdz <= dz) {
			isORigion = true;
		}

		return isORigion;
	}

	/**
	 * Returns the first child, in index order, whose hit rectangle holds the touch point, or null
	 * when none does or there are no children.
	 */
	public View touchState(boolean selected, MotionEvent ev) {
		int mChildCount = getChildCount();
		View mView = null;
		if (mChildCount > 0) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			for (int i = 0; i < mChildCount; i++) {
				View mChildView = getChildAt(i);
				Rect mRect = new Rect();
				mChildView.getHitRect(mRect);
				if (mRect.contains(x, y)) {
					mView = mChildView;
					break;
				}
			}
		}
		return mView;
	}
}
