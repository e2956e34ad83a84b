/*
 * Generic adapter over a caller-supplied List. Subclasses build each row in bindView. getView
 * records the parent, calls bindView with the item at that position, and then wires click
 * listeners onto the child views registered by id through setOnInternalViewClickListener. The
 * listeners are attached again on every getView, so a recycled row always reports its current
 * position and item. add, addAll and remove change the list and refresh; setList does not.
 */
package com.renvifen.lib.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * clickItem is a HashMap with Integer keys rather than a SparseArray.
 */
@SuppressLint("UseSparseArrays")
public abstract class BaseListAdapter<E> extends BaseAdapter {
	protected Context mContext;
	protected List<E> list;
	protected LayoutInflater mLInflater;
	/**
	 * Bound to the Looper of the thread that constructs the adapter.
	 */
	protected Handler mHandler;
	
	/**
	 * Maps a child view id to its listener; null until the first registration.
	 */
	protected Map<Integer, OnInternalViewClickListener> clickItem;
	/**
	 * Parent passed to the most recent getView call.
	 */
	protected ViewGroup mvparentGroup = null;

	/**
	 * Null items are ignored and nothing is refreshed.
	 */
	public void add(E item) {
		if (null != item) {
			list.add(item);
			notifyDataSetChanged();
		}
	}
	
	public void addAll(List<E> items){
		if (null != items) {
			list.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * An out-of-range position throws from List.remove before any refresh.
	 */
	public void remove(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	public BaseListAdapter(Context context, List<E> list) {
		mContext = context;
		this.list = list;
		
		// With a null context both mLInflater and mHandler stay null.
		if( context != null )
		{
			mLInflater = LayoutInflater.from(mContext);
			mHandler = new Handler();
		}
		
	}

	public List<E> getList() {
		return list;
	}

	/**
	 * Does not call notifyDataSetChanged, so callers must refresh themselves.
	 */
	public void setList(List<E> list) {
		this.list = list;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public LayoutInflater getmLInflater() {
		return mLInflater;
	}

	public void setmLInflater(LayoutInflater mLInflater) {
		this.mLInflater = mLInflater;
	}

	@Override
	public int getCount() {
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise an out-of-range position throws from
		// List.get.
		return list != null && !list.isEmpty() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		mvparentGroup = parent;
		
		View view = bindView(convertView,position,getItem(position));

		// Runs after bindView so that listeners land on the view bindView returns, including a
		// freshly inflated one.
		addInternalClickListener(view, position, getItem(position));
		
		return view;
	}

	public abstract View bindView(View convertView, int position, Object item);

	private void addInternalClickListener(final View itemView, final int position, final Object item) {
		if (clickItem != null) {
			for (Integer key : clickItem.keySet()) {
				final View inView = itemView.findViewById(key);
				final OnInternalViewClickListener onInternalViewClickListener = clickItem.get(key);
				// Ids missing from this row's layout are skipped, and so are null listeners.
				if (inView != null && onInternalViewClickListener != null) {
					inView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// rootView receives the row; clickView receives the clicked child,
							// since the listener is set on inView itself.
							onInternalViewClickListener.onInternalViewClick(itemView, v, position,item);
						}
					});

				}
			}
		}
	}

	public void setOnInternalViewClickListener(int key, OnInternalViewClickListener onInternalViewClickListener) {

		if (clickItem == null) {
			clickItem = new HashMap<Integer, OnInternalViewClickListener>();
		}
		// Registering the same id again replaces the earlier listener; rows already on screen pick
		// it up only when they are bound again.
		clickItem.put(key, onInternalViewClickListener);

	}

	public interface OnInternalViewClickListener {
		public void onInternalViewClick(View rootView,View clickView, int position,Object item);
	}

}
