package com.renvifen.studentclient.note;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the note viewer, one TouchImageView a page.
 */
public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context) {
		super(context);
	}

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
