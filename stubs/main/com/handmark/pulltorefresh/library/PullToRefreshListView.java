/*
 * Stand-in for PullToRefreshListView of the "Android-PullToRefresh" library
 * (com.handmark.pulltorefresh.library), which Maven serves only as an apklib, not as a jar.
 * Written for this project from its callers: the constructors, setAdapter and
 * setOnItemClickListener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. The indicator is the list's header row, so item positions in click
 * callbacks count it: the first item is at position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected void addLoadingView(View loadingView) {
		getRefreshableView().addHeaderView(loadingView, null, false);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int last = list.getChildCount() - 1;
		return last < 0 || (list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
