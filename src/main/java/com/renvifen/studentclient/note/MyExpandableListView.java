package com.renvifen.studentclient.note;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * The day groups of the note list, which are shown open.
 */
public class MyExpandableListView extends ExpandableListView {

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Opens every group of the adapter set now.
	 */
	public void expandAllGroup() {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			expandGroup(i);
		}
	}
}
