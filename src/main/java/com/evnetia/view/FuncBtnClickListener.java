/*
 * Turns a click on any view into a doSend call on the one button object it was given at
 * construction.
 */
package com.evnetia.view;

import android.view.View;

class FuncBtnClickListener implements View.OnClickListener {
	final RemoteControlItemLayout.FuncBtn funcBtn;

	FuncBtnClickListener(RemoteControlItemLayout.FuncBtn btn) {
		this.funcBtn = btn;
	}

	@Override
	public void onClick(View v) {
		this.funcBtn.doSend();
	}
}
