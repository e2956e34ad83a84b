package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.renvifen.lib.ui.adapter.DragGridBaseAdapter;

/**
 * GridView whose cells can be dragged onto other cells (picture ligature questions). A press held
 * for the drag response time hands the cell's picture to the {@link GridViewLongClickedListener},
 * which decides whether a drag starts ({@link #startDrag()}, {@link #createDragImage}). On release
 * the listener gets {@link GridViewLongClickedListener#onItemStopDrag}, and answers with
 * {@link #onStopDrag(boolean)}: true moves the dragged item to the cell under the release point
 * through the adapter's {@link DragGridBaseAdapter#reorderItems}, false puts it back.
 */
public class DragGridView extends GridView {
	private long dragResponseMS = 1000;
	private boolean playAnimation = true;
	private GridViewLongClickedListener clickedListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int touchSlop;

	private boolean isDrag = false;
	private int mDownX;
	private int mDownY;
	private int moveX;
	private int moveY;
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private int mOffsetX;
	private int mOffsetY;

	private final Runnable mLongClickRunnable = new Runnable() {
		@Override
		public void run() {
			int position = pointToPosition(mDownX, mDownY);
			if (position == INVALID_POSITION || clickedListener == null || !isEnabled()) {
				return;
			}
			View child = getChildAt(position - getFirstVisiblePosition());
			clickedListener.longClicked(drawChild(child), mDownX, mDownY);
		}
	};

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// all rows are laid out, as the grid sits in a scrolling exam page
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/** How long (ms) a press must be held before it counts as a long click. */
	public void setDragResponseMS(long dragResponseMS) {
		this.dragResponseMS = dragResponseMS;
	}

	/** Whether cells should animate into their new places after a drop; this grid draws none. */
	public void setPlayAnimation(boolean playAnimation) {
		this.playAnimation = playAnimation;
	}

	public void setClickedListener(GridViewLongClickedListener clickedListener) {
		this.clickedListener = clickedListener;
	}

	/** The position of the item being dragged, or INVALID_POSITION. */
	public int getmDragPosition() {
		return mDragPosition;
	}

	/** Starts dragging the item under the press; it is hidden in the grid until the drop. */
	public void startDrag() {
		mDragPosition = pointToPosition(mDownX, mDownY);
		if (mDragPosition == INVALID_POSITION) {
			return;
		}
		isDrag = true;
		moveX = mDownX;
		moveY = mDownY;
		if (getAdapter() instanceof DragGridBaseAdapter) {
			((DragGridBaseAdapter) getAdapter()).setHideItem(mDragPosition);
		}
	}

	/** The picture that follows the finger, placed as the cell was under (downX, downY). */
	public void createDragImage(Bitmap bitmap, int downX, int downY) {
		mDragBitmap = bitmap;
		View child = getChildAt(mDragPosition - getFirstVisiblePosition());
		if (child != null) {
			mOffsetX = downX - child.getLeft();
			mOffsetY = downY - child.getTop();
		}
		invalidate();
	}

	/**
	 * Ends the drag. With exchange the dragged item moves to the cell under the release point;
	 * otherwise the grid stays as it was.
	 */
	public void onStopDrag(boolean exchange) {
		int target = pointToPosition(moveX, moveY);
		if (exchange && getAdapter() instanceof DragGridBaseAdapter && mDragPosition != INVALID_POSITION
				&& target != INVALID_POSITION && target != mDragPosition) {
			((DragGridBaseAdapter) getAdapter()).reorderItems(mDragPosition, target);
		}
		if (getAdapter() instanceof DragGridBaseAdapter) {
			((DragGridBaseAdapter) getAdapter()).setHideItem(INVALID_POSITION);
		}
		isDrag = false;
		mDragBitmap = null;
		mDragPosition = INVALID_POSITION;
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			mHandler.postDelayed(mLongClickRunnable, dragResponseMS);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isDrag && (Math.abs(ev.getX() - mDownX) > touchSlop || Math.abs(ev.getY() - mDownY) > touchSlop)) {
				mHandler.removeCallbacks(mLongClickRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mLongClickRunnable);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDrag) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moveX = (int) ev.getX();
			moveY = (int) ev.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			moveX = (int) ev.getX();
			moveY = (int) ev.getY();
			if (clickedListener != null) {
				clickedListener.onItemStopDrag(moveX, moveY);
			}
			if (isDrag) {
				onStopDrag(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onStopDrag(false);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isDrag && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, moveX - mOffsetX, moveY - mOffsetY, null);
		}
	}

	private Bitmap drawChild(View child) {
		if (child == null || child.getWidth() <= 0 || child.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
		child.draw(new Canvas(bitmap));
		return bitmap;
	}

	public interface GridViewLongClickedListener {
		/** A cell was held; bitmap is its picture and (downX, downY) the press point in the grid. */
		void longClicked(Bitmap bitmap, int downX, int downY);

		/** A started drag was released at (x, y) in the grid. */
		void onItemStopDrag(int x, int y);
	}
}
