/*
 * A focusable view that can receive input-method text. When the platform asks for an input
 * connection, it returns a MyInputConnection, creating it on first request and reusing it after
 * that. The last committed text can then be read through getmMyInputConnection.
 */
package com.evnetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class MyInputConnectionView extends View{
	private MyInputConnection mMyInputConnection;

	public MyInputConnection getmMyInputConnection() {
		return mMyInputConnection;
	}

	public void setmMyInputConnection(MyInputConnection mMyInputConnection) {
		this.mMyInputConnection = mMyInputConnection;
	}

	public MyInputConnectionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initMethodState();
	}

	public MyInputConnectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMethodState();
	}

	public MyInputConnectionView(Context context) {
		super(context);
		initMethodState();
	}
	private void initMethodState(){
		// An input method can target only a view that can take focus, including in touch mode.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		Log.i("onCreateInputConnection", "onCreateInputConnection");
		// Reused on later calls, so text it recorded stays readable; false means the connection is
		// not a full editor.
		if (mMyInputConnection == null) {
			mMyInputConnection = new MyInputConnection(this, false);
		}
		return mMyInputConnection;
	}
	
	
	
}
