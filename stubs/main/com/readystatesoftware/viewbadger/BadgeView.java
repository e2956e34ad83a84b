/*
 * Stand-in for the BadgeView widget of the "viewbadger" library (com.readystatesoftware.viewbadger),
 * which no Maven registry serves as a jar. Written for this project from its callers: only the
 * members the app calls (constructor on a target view, setBadgePosition, increment, show, hide,
 * and TextView's setText).
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small counter drawn over a corner of another view. The target view is put into a FrameLayout
 * in its place, and the badge sits above it in that frame. It starts hidden.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
		setBackgroundDrawable(background);
		setVisibility(GONE);
		if (target != null) {
			attachTo(context, target);
		}
	}

	private void attachTo(Context context, View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout frame = new FrameLayout(context);
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			parent.addView(frame, index, lp);
		}
		frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		frame.addView(this);
		applyPosition();
	}

	/** One of the POSITION_ constants: the corner (or centre) of the target it sits on. */
	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
		applyPosition();
	}

	private void applyPosition() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		setLayoutParams(lp);
	}

	/** Adds to the number shown; text that is not a number counts as 0. Returns the new number. */
	public int increment(int offset) {
		int count;
		try {
			count = Integer.parseInt(getText().toString());
		} catch (NumberFormatException e) {
			count = 0;
		}
		count += offset;
		setText(String.valueOf(count));
		return count;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	/** Shows the badge; this stand-in has no animation. */
	public void show(boolean animate) {
		show();
	}

	public void hide() {
		setVisibility(GONE);
	}

	/** Hides the badge; this stand-in has no animation. */
	public void hide(boolean animate) {
		hide();
	}
}
