package com.renvifen.lib.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds the child views of a list row in the row's tag, so each id is looked up once per row.
 */
public final class ViewHolderUtil {

	private ViewHolderUtil() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
