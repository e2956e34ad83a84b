/*
 * Non-cancelable alert with a title, a message and an OK button. Callers fill in the texts and the
 * click listener after construction. The one-argument constructor applies a fixed style.
 */
package com.valdetra.studentclient.info.exam;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvifen.smart.banke.R;

public class ExamSDCardeFullDialog extends Dialog{
	
	private View mView;
	private TextView mTitleTv;
	private TextView mMessageTv;
	private Button mOkBtn;

	public ExamSDCardeFullDialog(Context context, int theme) {
		super(context, theme);
		initUI();
	}

	public ExamSDCardeFullDialog(Context context) {
		super(context, R.style.dialog_untran);
		initUI();
	}

	private void initUI(){
		mView = LayoutInflater.from(getContext()).inflate(R.layout.exam_sdcard_full_dialog_layout, null);
		mTitleTv = (TextView)mView.findViewById(R.id.alertTitle);
		mMessageTv = (TextView)mView.findViewById(R.id.message);
		mOkBtn = (Button)mView.findViewById(R.id.ok_btn);
		setContentView(mView);
		// Back and outside touches cannot close it, so the listener given to setOnClick has to
		// dismiss the dialog itself.
		setCancelable(false);
	}
	
	public void updateDialogInfo(String title, String message, final String ok){
		// The checks keep each update independent, so a view missing from the layout is skipped
		// instead of throwing.
		if (mTitleTv != null) {
			mTitleTv.setText(title);
		}
		if(mMessageTv != null){
			mMessageTv.setText(message);
		}
		if(mOkBtn != null){
			mOkBtn.setText(ok);
		}
	}
	
	public void setOnClick(View.OnClickListener onClickListener){
		// A null listener is ignored and leaves any earlier listener in place.
		if (mOkBtn != null && onClickListener != null) {
			mOkBtn.setOnClickListener(onClickListener);
		}
	}
}
