/*
 * Input connection that stores the last text committed by the input method in mCommitText,
 * readable through getmCommitText, then passes the commit on to the default BaseInputConnection
 * handling.
 */
package com.evnetia.view;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class MyInputConnection extends BaseInputConnection{
	private String mCommitText;
	public String getmCommitText() {
		return mCommitText;
	}

	public void setmCommitText(String mCommitText) {
		this.mCommitText = mCommitText;
	}

	public MyInputConnection(View targetView, boolean fullEditor) {
		super(targetView, fullEditor);
	}
	
	

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		String mTextStr = text.toString();
		Log.i("commitText", "commitText :" + mTextStr);
		setmCommitText(mTextStr);
		return super.commitText(text, newCursorPosition);
	}
}
