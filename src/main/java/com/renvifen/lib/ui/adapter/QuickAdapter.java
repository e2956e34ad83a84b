package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the caller's own list (not a copy), so changes the caller makes to the list
 * show after notifyDataSetChanged. Each row is bound in convert through a BaseAdapterHelper.
 * Rows use one layout, or with a MultiItemTypeSupport the layout it names for each item.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected final List<T> data;
	private final int layoutResId;
	private final MultiItemTypeSupport<T> multiItemSupport;

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.data = data;
		this.multiItemSupport = null;
	}

	public QuickAdapter(Context context, List<T> data, MultiItemTypeSupport<T> multiItemSupport) {
		this.context = context;
		this.layoutResId = 0;
		this.data = data;
		this.multiItemSupport = multiItemSupport;
	}

	/**
	 * Fills the row held by helper with item.
	 */
	protected abstract void convert(BaseAdapterHelper helper, T item);

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With a MultiItemTypeSupport this is one more than its count, so its type numbers may run
	 * from 0 or from 1 up to its count (callers number their types from 1).
	 */
	@Override
	public int getViewTypeCount() {
		return multiItemSupport != null ? multiItemSupport.getViewTypeCount() + 1 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		return multiItemSupport != null ? multiItemSupport.getItemViewType(position, getItem(position)) : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		int layoutId = multiItemSupport != null ? multiItemSupport.getLayoutId(position, item) : layoutResId;
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutId, position);
		convert(helper, item);
		return helper.getConvertView();
	}

	public void add(T item) {
		data.add(item);
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		data.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
}
