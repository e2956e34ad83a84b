package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row of a QuickAdapter: the row view, the views found in it by id (each looked up
 * once) and the position the row shows now. The setters act on the view with the given id.
 */
public class BaseAdapterHelper {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private final int layoutId;
	private int position;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		this.layoutId = layoutId;
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/**
	 * Reuses the helper of convertView when that row was made from the same layout, otherwise
	 * inflates a new row.
	 */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		BaseAdapterHelper helper = null;
		if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
			helper = (BaseAdapterHelper) convertView.getTag();
			if (helper.layoutId != layoutId) {
				helper = null;
			}
		}
		if (helper == null) {
			helper = new BaseAdapterHelper(context, parent, layoutId);
		}
		helper.position = position;
		return helper;
	}

	View getConvertView() {
		return convertView;
	}

	/**
	 * The position in the adapter of the item this row shows.
	 */
	public int getPosition() {
		return position;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T retrieveView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public <T extends View> T getView(int viewId) {
		return retrieveView(viewId);
	}

	public BaseAdapterHelper setText(int viewId, CharSequence text) {
		TextView view = retrieveView(viewId);
		view.setText(text);
		return this;
	}

	public BaseAdapterHelper setTextColor(int viewId, int color) {
		TextView view = retrieveView(viewId);
		view.setTextColor(color);
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
		ImageView view = retrieveView(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	public BaseAdapterHelper setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView view = retrieveView(viewId);
		view.setImageBitmap(bitmap);
		return this;
	}

	public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
		retrieveView(viewId).setBackgroundColor(color);
		return this;
	}

	public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
		retrieveView(viewId).setBackgroundResource(backgroundRes);
		return this;
	}

	/**
	 * Shows the view, or hides it without keeping its space (GONE).
	 */
	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		retrieveView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		retrieveView(viewId).setOnClickListener(listener);
		return this;
	}
}
