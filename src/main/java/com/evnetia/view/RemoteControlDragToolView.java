/*
 * A floating toolbar that inflates a layout of five button rows, which the user can drag around
 * its parent with one finger. A tap that does not become a drag is passed to a single outside
 * click listener. The view is its own touch listener. ACTION_DOWN records the raw start point and
 * marks the row under the finger as selected. ACTION_MOVE moves the whole view by calling layout
 * again once the finger leaves a 5-pixel radius. ACTION_UP clears the selections and, if no drag
 * happened, hit-tests the rows in a fixed order and calls onClick on the first match. startX,
 * startY and mIsDrag carry state from one touch event to the next.
 */
package com.evnetia.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetra.studentclient.SmartSubVersionMgr;
import com.renvifen.smart.banke.R;

public class RemoteControlDragToolView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

	private LinearLayout mBroadCastLL;
	private ImageView mBroadCastIv;
	private TextView mBroadCastTv;

	private LinearLayout mPageUpLL;
	private ImageView mPageUpIv;
	private TextView mPageUpTv;

	private LinearLayout mPageDownLL;
	private ImageView mPageDownIv;
	private TextView mPageDownTv;

	private LinearLayout mDisplayHomeLL;
	private ImageView mDisplayHomeIv;
	private TextView mDisplayHomeTv;

	private LinearLayout mCloseLL;
	private ImageView mCloseIv;
	private TextView mCloseTv;

	/**
	 * Receives each row click that gets through the filter, with the row view itself as the
	 * argument. While it is null, taps on rows are hit-tested and then dropped.
	 */
	private OnClickListener mOnClickListener;

	/**
	 * Raw screen coordinates of the last touch point that was handled. ACTION_DOWN sets them, and
	 * each drag step moves them forward, so every move shifts the view by the change since the
	 * previous event rather than since the press.
	 */
	private int startX;
	private int startY;
	/**
	 * Becomes true once a move leaves the 5-pixel radius and stays true until ACTION_UP. This
	 * keeps small later moves dragging and stops the release from counting as a tap.
	 */
	private boolean mIsDrag = false;

	/**
	 * Every constructor inflates the content and then installs this view as its own touch
	 * listener, so the touch handling below runs for every instance.
	 */
	public RemoteControlDragToolView(Context context) {
		super(context);
		initUI();
		setOnTouchListener(this);
	}

	public RemoteControlDragToolView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
		setOnTouchListener(this);
	}

	public RemoteControlDragToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
		setOnTouchListener(this);
	}

	public void setmOnClickListener(OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	public LinearLayout getmBroadCastLL() {
		return mBroadCastLL;
	}

	public ImageView getmBroadCastIv() {
		return mBroadCastIv;
	}

	public TextView getmBroadCastTv() {
		return mBroadCastTv;
	}

	public LinearLayout getmPageUpLL() {
		return mPageUpLL;
	}

	/**
	 * Replacing a row field only changes which view the hit-tests and selection resets use. It
	 * does not change what the layout actually displays.
	 */
	public void setmPageUpLL(LinearLayout mPageUpLL) {
		this.mPageUpLL = mPageUpLL;
	}

	public ImageView getmPageUpIv() {
		return mPageUpIv;
	}

	public void setmPageUpIv(ImageView mPageUpIv) {
		this.mPageUpIv = mPageUpIv;
	}

	public TextView getmPageUpTv() {
		return mPageUpTv;
	}

	public void setmPageUpTv(TextView mPageUpTv) {
		this.mPageUpTv = mPageUpTv;
	}

	public LinearLayout getmPageDownLL() {
		return mPageDownLL;
	}

	public void setmPageDownLL(LinearLayout mPageDownLL) {
		this.mPageDownLL = mPageDownLL;
	}

	public ImageView getmPageDownIv() {
		return mPageDownIv;
	}

	public void setmPageDownIv(ImageView mPageDownIv) {
		this.mPageDownIv = mPageDownIv;
	}

	public TextView getmPageDownTv() {
		return mPageDownTv;
	}

	public void setmPageDownTv(TextView mPageDownTv) {
		this.mPageDownTv = mPageDownTv;
	}

	public LinearLayout getmDisplayHomeLL() {
		return mDisplayHomeLL;
	}

	public ImageView getmDisplayHomeIv() {
		return mDisplayHomeIv;
	}

	public TextView getmDisplayHomeTv() {
		return mDisplayHomeTv;
	}

	public LinearLayout getmCloseLL() {
		return mCloseLL;
	}

	public ImageView getmCloseIv() {
		return mCloseIv;
	}

	public TextView getmCloseTv() {
		return mCloseTv;
	}

	/**
	 * Inflates the toolbar layout with no parent, makes it the only child, and looks up each row,
	 * icon and label by id. The casts throw if the layout declares other view types for these ids.
	 * Start state: the broadcast and close rows are visible, page up and page down are gone, and
	 * the home row keeps its visibility from the layout.
	 */
	private void initUI() {
		View childView = LayoutInflater.from(getContext()).inflate(R.layout.remote_control_drag_tool_layout, null);
		if (getChildCount() != 0) {
			removeAllViews();
		}
		addView(childView);
		mBroadCastLL = (LinearLayout) findViewById(R.id.broadcast_ll);
		mBroadCastIv = (ImageView) findViewById(R.id.broadcast_iv);
		mBroadCastTv = (TextView) findViewById(R.id.broadcast_tv);
		mDisplayHomeLL = (LinearLayout) findViewById(R.id.home_ll);
		mDisplayHomeIv = (ImageView) findViewById(R.id.home_iv);
		mDisplayHomeTv = (TextView) findViewById(R.id.home_tv);

		mCloseLL = (LinearLayout) findViewById(R.id.close_ll);
		mCloseIv = (ImageView) findViewById(R.id.close_iv);
		mCloseTv = (TextView) findViewById(R.id.close_tv);

		mPageUpLL = (LinearLayout) findViewById(R.id.page_up_ll);
		mPageUpIv = (ImageView) findViewById(R.id.page_up_iv);
		mPageUpTv = (TextView) findViewById(R.id.page_up_tv);

		mPageDownLL = (LinearLayout) findViewById(R.id.page_down_ll);
		mPageDownIv = (ImageView) findViewById(R.id.page_down_iv);
		mPageDownTv = (TextView) findViewById(R.id.page_down_tv);

		mBroadCastLL.setVisibility(View.VISIBLE);

		mPageUpLL.setVisibility(View.GONE);
		mPageDownLL.setVisibility(View.GONE);
		mCloseLL.setVisibility(View.VISIBLE);
		// The flag is read once, at construction. Changing it later does not hide or show the
		// broadcast row again.
		SmartSubVersionMgr ins = SmartSubVersionMgr.getInstance();
		if (!ins.isAllowScreenBcast) {
			mBroadCastLL.setVisibility(View.GONE);
		}
	}

	/**
	 * Forwards the click only for enabled views whose id is one of the five rows. Every case does
	 * the same thing, so the switch works purely as an id filter. Other ids and disabled views are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		Log.i("DragToolView onClick", "DragToolView onClick");
		if (v.isEnabled()) {
			switch (v.getId()) {
			case R.id.broadcast_ll:
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				}
				break;
			case R.id.page_up_ll:
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				}
				break;
			case R.id.page_down_ll:
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				}
				break;
			case R.id.home_ll:
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				}
				break;
			case R.id.close_ll:
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				}
				break;
			}
		}
	}

	/**
	 * Returns true on every path. Consuming ACTION_DOWN is what keeps the MOVE and UP events of
	 * the gesture coming to this listener. Only DOWN, MOVE and UP are handled; any other action
	 * leaves all state unchanged.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("touch action", "touch  action:" + event.getAction());
		// Selects each visible row whose on-screen rectangle contains the touch point, giving it a
		// pressed look. For the broadcast row, the row must also be enabled.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();
			Log.i("touch down", "touch down :startX:" + startX + "startY:" + startY);

			// This is the same point as startX and startY; it is only used for hit-testing the
			// rows.
			int endX = (int) event.getRawX();
			int endY = (int) event.getRawY();
			// One buffer is shared by all rows; each getLocationOnScreen call overwrites it before
			// that row's rectangle is built.
			int[] loactions = new int[2];
			if (mBroadCastLL.isShown()) {
				if (mBroadCastLL.isEnabled()) {
					Log.i("mBroadCastLL touch down", "mBroadCastLL:touch down");
					mBroadCastLL.getLocationOnScreen(loactions);
					int width = mBroadCastLL.getMeasuredWidth();
					int height = mBroadCastLL.getMeasuredHeight();
					// The screen position plus the measured size matches the raw event
					// coordinates. Example: a row at (100, 400) that is 80 wide and 60 tall gives
					// Rect(100, 400, 180, 460). contains() includes the left and top edges but not
					// the right and bottom, so x = 180 misses.
					Rect rect = new Rect(loactions[0], loactions[1], loactions[0] + width, loactions[1] + height);
					if (rect.contains(endX, endY)) {
						mBroadCastLL.setSelected(true);
					}
				}
			}

			if (mDisplayHomeLL.isShown()) {
				Log.i("mDisplayHomeLL touch down", "mDisplayHomeLL:touch down");
				mDisplayHomeLL.getLocationOnScreen(loactions);
				int width = mDisplayHomeLL.getMeasuredWidth();
				int height = mDisplayHomeLL.getMeasuredHeight();
				Rect rect = new Rect(loactions[0], loactions[1], loactions[0] + width, loactions[1] + height);
				if (rect.contains(endX, endY)) {
					mDisplayHomeLL.setSelected(true);
				}
			}

			if (mCloseLL.isShown()) {
				Log.i("mCloseLL touch down", "mCloseLL:touch down");
				mCloseLL.getLocationOnScreen(loactions);
				int width = mCloseLL.getMeasuredWidth();
				int height = mCloseLL.getMeasuredHeight();
				Rect rect = new Rect(loactions[0], loactions[1], loactions[0] + width, loactions[1] + height);
				if (rect.contains(endX, endY)) {
					mCloseLL.setSelected(true);
				}
			}

			if (mPageUpLL.isShown()) {
				Log.i("mPageUpLL touch down", "mPageUpLL:touch down");
				mPageUpLL.getLocationOnScreen(loactions);
				int width = mPageUpLL.getMeasuredWidth();
				int height = mPageUpLL.getMeasuredHeight();
				Rect rect = new Rect(loactions[0], loactions[1], loactions[0] + width, loactions[1] + height);
				if (rect.contains(endX, endY)) {
					mPageUpLL.setSelected(true);
				}
			}

			if (mPageDownLL.isShown()) {
				Log.i("mPageDownLL touch down", "mPageDownLL:touch down");
				mPageDownLL.getLocationOnScreen(loactions);
				int width = mPageDownLL.getMeasuredWidth();
				int height = mPageDownLL.getMeasuredHeight();
				Rect rect = new Rect(loactions[0], loactions[1], loactions[0] + width, loactions[1] + height);
				if (rect.contains(endX, endY)) {
					mPageDownLL.setSelected(true);
				}
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int moveX = (int) event.getRawX();
			int moveY = (int) event.getRawY();
			Log.i("touch move", "touch move :moveX:" + moveX + "moveY:" + moveY);

			// A drag begins only when the finger is more than 5 pixels from the recorded point;
			// after that every move drags, however small. Example: from (200, 300), a move to
			// (203, 304) gives 9 + 16 = 25, which is not above 25, so it is still a tap. A move to
			// (204, 304) gives 32, and the drag starts.
			if (mIsDrag || !isOrigion(startX, startY, moveX, moveY)) {
				if (!mIsDrag) {
					mIsDrag = true;
				}
				int dx = moveX - startX;
				int dy = moveY - startY;
				Log.i("touch move dx", "touch move dx:dx:" + dx + "dy:" + dy);

				int left = getLeft();
				int right = getRight();
				int top = getTop();
				int bottom = getBottom();

				// Shifts the current bounds by the change directly, without requesting a layout. A
				// later layout pass of the parent can therefore put the view back where its layout
				// params place it.
				layout(left + dx, top + dy, right + dx, bottom + dy);

				// Resetting the base point to the current point makes the next move apply only the
				// new change. Without it, the total offset would be added again on every event and
				// the view would run away from the finger.
				startX = (int) event.getRawX();
				startY = (int) event.getRawY();
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// An enabled broadcast row stays selected only when its tag is the string "1".
			// Otherwise the release clears its selection.
			if (mBroadCastLL.isEnabled()) {
				String mBroadCastTag = (String) mBroadCastLL.getTag();
				if ("1".equals(mBroadCastTag)) {
					if (mBroadCastLL.isEnabled()) {
						mBroadCastLL.setSelected(true);
					}
				} else {
					if (mBroadCastLL.isEnabled()) {
						mBroadCastLL.setSelected(false);
					}
				}
			}
			// The other four rows always lose their pressed selection on release.
			mDisplayHomeLL.setSelected(false);
			mCloseLL.setSelected(false);
			mPageUpLL.setSelected(false);
			mPageDownLL.setSelected(false);

			Log.i("touch action", "touch  action:up");
			// Tap path: the release point is tested against broadcast, home, close, page up and
			// page down in that order, and only the first row that contains it is clicked. Enabled
			// state is not checked here; onClick does the filtering.
			if (!mIsDrag) {
				Log.i("touch action not drag", "touch  action not drag");
				mIsDrag = false;
				int endX = (int) event.getRawX();
				int endY = (int) event.getRawY();
				int[] loactions = new int[2];
				if (mBroadCastLL.isShown()) {
					mBroadCastLL.getLocationOnScreen(loactions);
					int width = mBroadCastLL.getMeasuredWidth();
					int height = mBroadCastLL.getMeasuredHeight();
					Rect rect = new Rect(loactions[0], loactions[1], loactions[0] + width, loactions[1] + height);
					if (rect.contains(endX, endY)) {
						onClick(mBroadCastLL);
						// Returning early skips the reset below. mIsDrag is already false on this
						// path.
						return true;
					}
				}

				if (mDisplayHomeLL.isShown()) {
					Log.i("mDisplayHomeLL", "mDisplayHomeLL:show");
					mDisplayHomeLL.getLocationOnScreen(loactions);
					int width = mDisplayHomeLL.getMeasuredWidth();
					int height = mDisplayHomeLL.getMeasuredHeight();
					Rect rect = new Rect(loactions[0], loactions[1], loactions[0] + width, loactions[1] + height);
					if (rect.contains(endX, endY)) {
						Log.i("mDisplayHomeLL", "mDisplayHomeLL:onClick");
						onClick(mDisplayHomeLL);
						return true;
					}
				}

				if (mCloseLL.isShown()) {
					Log.i("mCloseLL", "mCloseLL:show");
					mCloseLL.getLocationOnScreen(loactions);
					int width = mCloseLL.getMeasuredWidth();
					int height = mCloseLL.getMeasuredHeight();
					Rect rect = new Rect(loactions[0], loactions[1], loactions[0] + width, loactions[1] + height);
					if (rect.contains(endX, endY)) {
						Log.i("mCloseLL", "mCloseLL:onClick");
						onClick(mCloseLL);
						return true;
					}
				}

				if (mPageUpLL.isShown()) {
					Log.i("mPageUpLL", "mPageUpLL:show");
					mPageUpLL.getLocationOnScreen(loactions);
					int width = mPageUpLL.getMeasuredWidth();
					int height = mPageUpLL.getMeasuredHeight();
					Rect rect = new Rect(loactions[0], loactions[1], loactions[0] + width, loactions[1] + height);
					if (rect.contains(endX, endY)) {
						Log.i("mPageUpLL", "mPageUpLL:onClick");
						onClick(mPageUpLL);
						return true;
					}
				}

				if (mPageDownLL.isShown()) {
					Log.i("mPageDownLL", "mPageDownLL:show");
					mPageDownLL.getLocationOnScreen(loactions);
					int width = mPageDownLL.getMeasuredWidth();
					int height = mPageDownLL.getMeasuredHeight();
					Rect rect = new Rect(loactions[0], loactions[1], loactions[0] + width, loactions[1] + height);
					if (rect.contains(endX, endY)) {
						Log.i("mPageDownLL", "mPageDownLL:onClick");
						onClick(mPageDownLL);
						return true;
					}
				}

			}
			// Reset so the next gesture starts out as a possible tap.
			mIsDrag = false;
		}
		return true;
	}

	/**
	 * Returns true when the move point lies within 5 pixels of the start point. It compares
	 * squared distances against 25, so no square root is needed. The parameters shadow the fields,
	 * so the caller chooses which two points are compared.
	 */
	public boolean isOrigion(int startX, int startY, int moveX, int moveY) {
		boolean isORigion = false;
		int dx = moveX - startX;
		int dy = moveY - startY;
		int dz = 25; // 5*5
		if (dx * dx + dy * dy <= dz) {
			isORigion = true;
		}
		return isORigion;
	}

}
