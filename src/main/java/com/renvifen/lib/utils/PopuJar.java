package com.renvifen.lib.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small pop-up menu by an anchor view. Its entries (PopuItem) stand in a row, or in a column
 * for orientation 1; a click on one hands its position and action id to the listener and closes
 * the menu. It can also show any content view set with setContentView.
 */
public class PopuJar extends PopupWindow {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private final Context context;
	private final List<PopuItem> items = new ArrayList<PopuItem>();
	private LinearLayout itemLayout = null;
	private OnPopuItemClickListener onPopuItemClickListener;

	public PopuJar(Context context) {
		this(context, VERTICAL);
	}

	public PopuJar(Context context, int orientation) {
		super(context);
		this.context = context;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xfff5f5f5));
		itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		setContentView(itemLayout);
	}

	public void addPopuItem(PopuItem item) {
		final int pos = items.size();
		final PopuItem popuItem = item;
		items.add(item);
		TextView textView = new TextView(context);
		textView.setText(item.getTitle());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setTextColor(0xff333333);
		textView.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		textView.setPadding(padding * 2, padding, padding * 2, padding);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPopuItemClickListener != null) {
					onPopuItemClickListener.onItemClick(PopuJar.this, pos, popuItem.getActionId());
				}
				dismiss();
			}
		});
		itemLayout.addView(textView);
	}

	public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
		this.onPopuItemClickListener = listener;
	}

	/**
	 * Shows the menu under the anchor, or above it when there is no room below.
	 */
	public void show(View anchor) {
		int[] size = new int[2];
		measurePopup(this, size);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		int y = location[1] + anchor.getHeight();
		if (y + size[1] > screenHeight) {
			y = Math.max(0, location[1] - size[1]);
		}
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], y);
	}

	/**
	 * Shows the menu with its bottom left corner at the anchor's top right corner.
	 */
	public void showAtRightTop(View anchor) {
		int[] size = new int[2];
		measurePopup(this, size);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth(),
				Math.max(0, location[1] - size[1]));
	}

	/**
	 * Measures the pop-up's content: size[0] gets its width, size[1] its height.
	 */
	public static void measurePopup(PopupWindow pw, int[] size) {
		View content = pw.getContentView();
		if (content == null) {
			size[0] = 0;
			size[1] = 0;
			return;
		}
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		content.measure(spec, spec);
		size[0] = content.getMeasuredWidth();
		size[1] = content.getMeasuredHeight();
	}

	public interface OnPopuItemClickListener {
		/**
		 * @param source the menu
		 * @param pos the entry's position in the menu
		 * @param actionId the entry's action id
		 */
		void onItemClick(PopuJar source, int pos, int actionId);
	}
}
