/*
 * Stand-in for PullToRefreshBase of the "Android-PullToRefresh" library
 * (com.handmark.pulltorefresh.library), which Maven serves only as an apklib, not as a jar.
 * Written for this project from its callers: the members they call (the Mode and AnimationStyle
 * constructors, setMode, setOnRefreshListener, setRefreshing, onRefreshComplete) and a working
 * pull gesture.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A refreshable view (list or grid) under a "loading" indicator. Pulling it down from its top
 * (or up from its end, as the Mode allows) farther than the indicator's height and letting go
 * shows the indicator and calls the {@link OnRefreshListener}; the owner hides it again with
 * {@link #onRefreshComplete()}. {@link #setRefreshing()} shows the indicator without calling the
 * listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends of the view can be pulled. */
	public static enum Mode {
		DISABLED, PULL_FROM_START, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == BOTH;
		}
	}

	/** How the indicator animates; callers only hand a style on, and this stand-in draws text. */
	public static enum AnimationStyle {
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mLoadingView;
	private final int mTouchSlop;
	private final int mPullThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing = false;
	private boolean mBeingDragged = false;
	private boolean mPullingFromStart = true;
	private float mInitialY;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mLoadingView = new TextView(context);
		mLoadingView.setGravity(Gravity.CENTER);
		mLoadingView.setText("\u2026");
		mLoadingView.setVisibility(GONE);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addLoadingView(mLoadingView);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context);
		mMode = mode;
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		this(context, mode);
	}

	/** The list or grid inside. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its first item at its top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its last item at its bottom. */
	protected abstract boolean isReadyForPullEnd();

	/** Puts the indicator above the refreshable view. */
	protected void addLoadingView(View loadingView) {
		addView(loadingView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Shows the indicator; the listener is not called. */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/** Shows the indicator; the listener is not called. doScroll is not used here. */
	public final void setRefreshing(boolean doScroll) {
		mRefreshing = true;
		mLoadingView.setVisibility(VISIBLE);
	}

	/** Hides the indicator: the refresh has ended. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mLoadingView.setVisibility(GONE);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float diff = event.getY() - mInitialY;
			if (diff > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
				mBeingDragged = true;
				mPullingFromStart = true;
			} else if (diff < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
				mBeingDragged = true;
				mPullingFromStart = false;
			}
			break;
		default:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mBeingDragged) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			return true;
		case MotionEvent.ACTION_UP:
			mBeingDragged = false;
			float pulled = event.getY() - mInitialY;
			if ((mPullingFromStart ? pulled : -pulled) > mPullThreshold) {
				setRefreshing(true);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			}
			return true;
		default:
			mBeingDragged = false;
			return true;
		}
	}
}
