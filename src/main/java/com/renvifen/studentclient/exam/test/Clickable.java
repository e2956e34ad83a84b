package com.renvifen.studentclient.exam.test;

import android.view.View;

/**
 * The same span as {@link com.renvifen.lib.view.exam.Clickable}, under the name this package's exam
 * views use.
 */
public class Clickable extends com.renvifen.lib.view.exam.Clickable {

	public Clickable(View.OnClickListener listener) {
		super(listener);
	}
}
