package com.renvifen.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown where a list has no rows: a tip text and a refresh button under it.
 */
public class EmptyView extends LinearLayout {
	private TextView tipView;
	private Button refreshButton;

	public EmptyView(Context context) {
		this(context, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		tipView = new TextView(context);
		tipView.setGravity(Gravity.CENTER);
		addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		refreshButton = new Button(context);
		refreshButton.setText(android.R.string.ok);
		addView(refreshButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setEmptyTip(String emptyTip) {
		tipView.setText(emptyTip);
	}

	public void hideRefreshButton() {
		refreshButton.setVisibility(GONE);
	}
}
