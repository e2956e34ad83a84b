/*
 * Non-cancelable dialog showing a fixed layout with a message view; both constructors inflate and
 * set the same content, so only a dismiss call from code closes it.
 */
package com.valdetra.studentclient.info.exam;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvifen.smart.banke.R;

public class ExamPrepareDialog extends Dialog{
	private View mView;
	private TextView mMessageTv;
	
	public ExamPrepareDialog(Context context, int theme) {
		super(context, theme);
		initUI();
	}

	public ExamPrepareDialog(Context context) {
		super(context);
		initUI();
	}

	private void initUI(){
		mView = LayoutInflater.from(getContext()).inflate(R.layout.exam_prepare_dialog_layout, null);
		mMessageTv = (TextView)mView.findViewById(R.id.message);
		setContentView(mView);
		setCancelable(false);
	}
}
