/*
 * Lets a LinearLayout be dragged around inside its parent, which must use
 * RelativeLayout.LayoutParams, while a tap on one of its children still acts as a click. Every
 * event goes to dealDispatchTouchEvent before normal dispatch. A down picks and selects the child
 * under the finger. A move beyond a 5dp slop becomes a drag that shifts the layout by the finger's
 * delta. An up clears the selection and clicks that child only if no drag happened. The last
 * pointer position, the pressed child and the drag flag are shared across one gesture and reset on
 * down or up.
 */
package com.renvifen.studentclient.pen;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvifen.studentclient.common.util.DensityUtils;

public class PenDragLinelayout extends LinearLayout {

	/**
	 * Raw screen X of the last applied pointer position, so each move's delta is measured from the
	 * previous step rather than from the down point.
	 */
	private int startX;

	private int startY;

	/**
	 * Child hit on down; it stays selected during the gesture and is cleared on up.
	 */
	private View mStateView;

	/**
	 * Set by the first move that leaves the slop circle and kept until up.
	 */
	private boolean mIsDrag = false;

	public PenDragLinelayout(Context context) {
		super(context);
	}

	public PenDragLinelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public PenDragLinelayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.i("dispatchTouchEvent touch action", "dispatchTouchEvent touch  action:"
				+ ev.getAction());
		// Runs before super so drag tracking still happens when a child consumes the event; its
		// return value is ignored.
		dealDispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public boolean dealDispatchTouchEvent(MotionEvent event) {
		Log.i("onTouch touch action", "onTouch touch  action:"
				+ event.getAction());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw coordinates are used because getX/getY are relative to this view, which moves
			// during the drag.
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();
			Log.i("touch down", "touch down :startX:"+startX+"startY:"+startY);
			mStateView = null;
			mStateView = touchState(true, event);
			if (mStateView != null) {
				mStateView.setSelected(true);
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int moveX = (int) event.getRawX();
			int moveY = (int) event.getRawY();
			Log.i("touch move", "touch move :moveX:"+moveX+"moveY:"+moveY);
			// small movements before a drag has started are ignored
			if (!mIsDrag && isOrigion(startX, startY, moveX, moveY)) {
				// Returning before the anchor update keeps the slop measured from the down point.
				return true;
			}
			if (!mIsDrag) {
				mIsDrag = true;
			}
			int dx = moveX - startX;
			int dy = moveY - startY;
			Log.i("touch move dx", "touch move dx:dx:"+dx+"dy:"+dy);
			RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) this
					.getLayoutParams();

			int left = mLayoutParams.leftMargin;
			int right = mLayoutParams.rightMargin;
			int top = mLayoutParams.topMargin;
			int bottom = mLayoutParams.bottomMargin;
			checViewkBoundary(dx, dy);
			// Raw x of 100, then 112, then 115 gives steps of 12 and 3.
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			Log.i("touch action", "touch  action:up");
			if (mStateView != null) {
				mStateView.setSelected(false);
			}

			if (!mIsDrag) {
				Log.i("touch action not drag", "touch  action not drag");
				if (mStateView != null) {
					// Only a gesture that never left the slop circle counts as a tap on the child
					// pressed at down.
					mStateView.performClick();
				}
			}
			mStateView = null;

			mIsDrag = false;
		}
		return true;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every event keeps this layout receiving move and up events even over empty
		// space between children.
		return true;
	}

	public void checViewkBoundary(int dx, int dy) {
		int mLeft = getLeft();
		int mRight = getRight();
		int mTop = getTop();
		int mBottom = getBottom();
		int mWidth = getWidth();
		int mHeight = getHeight();
		RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) this
				.getLayoutParams();

		Log.i("mLeft", "mLeft:" + mLeft);
		Log.i("mRight", "mRight:" + mRight);
		Log.i("mTop", "mTop:" + mTop);
		Log.i("mBottom", "mBottom:" + mBottom);
		Log.i("mWidth", "mWidth:" + mWidth);
		Log.i("mHeight", "mHeight:" + mHeight);
		ViewGroup mParentViewGroup = (ViewGroup) getParent();
		int mParentWidth = mParentViewGroup.getMeasuredWidth();
		int mParentHeight = mParentViewGroup.getMeasuredHeight();
		Log.i("mParentWidth", "mParentWidth:" + mParentWidth);
		Log.i("mParentHeight", "mParentHeight:" + mParentHeight);
		Log.i("dx", "dx:" + dx);
		Log.i("dy", "dy:" + dy);
		boolean isMoveLeft = false;
		boolean isMoveRight = false;
		boolean isMoveTop = false;
		boolean isMoveBottom = false;
		if (dx>0) {
			isMoveRight = true;
		} else if (dx<0) {
			isMoveLeft = true;
		}
		if (dy>0) {
			isMoveBottom = true;
		} else if(dy<0){
			isMoveTop = true;
		}
		
		
		
		//left
		if (isMoveLeft &&!isMoveTop&&!isMoveBottom) {
			// With a left edge at 10 and dx -25, dx becomes -10, so the view stops at x 0.
			if (mLeft+dx<=0) {
				dx = -mLeft;
			}
			dy = 0;
		}
		
		//left-top
		if (isMoveLeft&&isMoveTop) {
			if (mLeft+dx<=0) {
				dx = -mLeft;
			}
			if (mTop+dy<=0) {
				dy = -mTop;
			}
		}
		
		//left-bottom
		if (isMoveLeft&&isMoveBottom) {
			if (mLeft+dx<=0) {
				dx = -mLeft;
			}
			// With parent height 800, bottom 790 and dy 30, dy becomes 10.
			if (mBottom+dy>=mParentHeight) {
				dy = mParentHeight-mBottom;
			}
		}
		
		//right
		if (isMoveRight&&!isMoveTop&&!isMoveBottom) {
			if (mRight+dx>=mParentWidth) {
				dx = mParentWidth-mRight;
			}
			dy = 0;
		}
		
		//right-top
		if (isMoveRight&&isMoveTop) {
			if (mRight+dx>=mParentWidth) {
				dx = mParentWidth-mRight;
			}
			if (mTop+dy<=0) {
				dy = -mTop;
			}
		}
		
		//right-bottom
		if (isMoveRight&&isMoveBottom) {
			if (mRight+dx>=mParentWidth) {
				dx = mParentWidth-mRight;
			}
			if (mBottom+dy>=mParentHeight) {
				dy = mParentHeight-mBottom;
			}
		}
		
		
		//top
		if (isMoveTop&&!isMoveLeft&&!isMoveRight) {
			if (mTop+dy<=0) {
				dy = -mTop;
			}
			dx = 0;
		}
		
		//bottom
		if (isMoveBottom&&!isMoveLeft&&!isMoveRight) {
			if (mBottom+dy>=mParentHeight) {
				dy = mParentHeight-mBottom;
			}
			dx = 0;
		}
		// layout moves the view at once; the margins below make the parent's next layout pass keep
		// it there.
		layout(mLeft+dx, mTop+dy, mRight+dx, mBottom+dy);
		
		mLayoutParams.leftMargin = mLeft+dx;
		mLayoutParams.topMargin = mTop+dy;
		
		// Right and bottom margins are the gaps from the new edges to the parent's measured size.
		mLayoutParams.rightMargin = mParentWidth-(mRight+dx);
		mLayoutParams.bottomMargin = mParentHeight-(mBottom+dy);
		this.setLayoutParams(mLayoutParams);
	}

	// true while the pointer stays within 5dp of the start point
	public boolean isOrigion(int startX, int startY, int moveX, int moveY) {
		boolean isORigion = false;
		int dx = moveX - startX;
		int dy = moveY - startY;
		// Squared distances avoid a square root; if 5dp is 10px, a move of (6, 8) gives 100 <= 100
		// and is still within.
		int dz = DensityUtils.dp2px(getContext(), 5.0F)*DensityUtils.dp2px(getContext(), 5.0F);
		if (dx*dx+dy*dy<=dz) {
			isORigion = true;
		} 
		return isORigion;
	} 

	public View touchState(boolean selected, MotionEvent event) {
		int mChildCount = getChildCount();
		View mView = null;
		if (mChildCount <= 0) {
			return mView;
		} else {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Hit rects share this layout's coordinates with getX/getY; the first containing child
			// wins, and null comes back when none does.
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
