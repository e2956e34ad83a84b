/*
 * Shows the text of one group heading in an exam result. init inflates the layout once, and
 * updateData stores the given CObj and copies its text into the single TextView, writing an empty
 * string when the text is empty.
 */
package com.renvifen.studentclient.exam.result;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.sdk.exam.CObj;
import com.renvifen.smart.banke.R;

public class ResultGroupLayout extends LinearLayout {
	private View view;
	private TextView topic_group_tv;
	private CObj cObj;
	public ResultGroupLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public ResultGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public ResultGroupLayout(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		view = LayoutInflater.from(getContext()).inflate(R.layout.result_group_layout, null);
		topic_group_tv = (TextView) view.findViewById(R.id.topic_group_tv);
		addView(view);
	}
	
	
	public void updateData(CObj cObj) {
		// A null object is ignored, so the text shown before stays in place.
		if(null != cObj) {
			this.cObj = cObj;
			updateView();
		}
	}
	
	private void updateView() {
		if(null != cObj) {
			String groupInfoText = cObj.getM_csText();
			if(!TextUtils.isEmpty(groupInfoText)) {
				topic_group_tv.setText(groupInfoText);
			} else {
				topic_group_tv.setText("");
			}
		}
	}
}
