/*
 * Shows the text of a question group as a header. Each updateData call with a non-null object
 * replaces the shown text, and empty text clears it.
 */
package com.renvifen.studentclient.exam.test;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.sdk.exam.CObj;
import com.renvifen.smart.banke.R;

public class GroupLayout extends LinearLayout{
	
	private View view;
	private TextView topic_group_tv;
	private CObj cObj;
	
	public GroupLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public GroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public GroupLayout(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		view = LayoutInflater.from(getContext()).inflate(R.layout.remote_group_layout, null);
		
		topic_group_tv = (TextView) view.findViewById(R.id.topic_group_tv);
		
		addView(view);
	}
	
	/**
	 * A null argument is ignored and keeps the previous group on screen.
	 */
	public void updateData(CObj temp){
		if(temp != null) {
			cObj = temp;
			this.updateView();
		}
	}
	
	private void updateView() {
		if(cObj != null) {
			String text = cObj.getM_csText();
			// Empty or null text is shown as an empty string, so a group without text clears the
			// old header.
			if(!TextUtils.isEmpty(text)) {
				topic_group_tv.setText(text);
			} else {
				topic_group_tv.setText("");
			}
		}
		
	}
}
