package com.renvifen.studentclient.note;

import android.content.Context;
import android.util.AttributeSet;

import com.renvifen.lib.view.CustemGridView;

/**
 * A grid that sits in a list row: it measures to the height of all its rows instead of
 * scrolling, as CustemGridView does.
 */
public class MyGridView extends CustemGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
