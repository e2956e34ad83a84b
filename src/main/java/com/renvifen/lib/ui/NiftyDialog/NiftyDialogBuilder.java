package com.renvifen.lib.ui.NiftyDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvifen.lib.ui.NiftyDialog.effects.Fall;
import com.renvifen.sdk.R;

/**
 * A dialog with an optional title, message, custom view and up to two buttons. Parts given no
 * text stay hidden; the button bar is hidden when neither button has text. The dialog's view
 * falls into place with the Fall effect each time it is shown.
 */
public class NiftyDialogBuilder extends Dialog {

	private final View mDialogView;
	private final TextView mTitle;
	private final TextView mMessage;
	private final FrameLayout mCustomView;
	private final View mButtonBar;
	private final Button mButton1;
	private final Button mButton2;

	/**
	 * Every call makes a new dialog, so several can be open at once.
	 */
	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogView = LayoutInflater.from(context).inflate(R.layout.nifty_dialog_layout, null);
		mTitle = (TextView) mDialogView.findViewById(R.id.nifty_dialog_title);
		mMessage = (TextView) mDialogView.findViewById(R.id.nifty_dialog_message);
		mCustomView = (FrameLayout) mDialogView.findViewById(R.id.nifty_dialog_custom);
		mButtonBar = mDialogView.findViewById(R.id.nifty_dialog_buttons);
		mButton1 = (Button) mDialogView.findViewById(R.id.nifty_dialog_button1);
		mButton2 = (Button) mDialogView.findViewById(R.id.nifty_dialog_button2);
		setContentView(mDialogView);
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		setTextOrHide(mTitle, title);
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence message) {
		setTextOrHide(mMessage, message);
		return this;
	}

	/**
	 * Puts view in the dialog's custom area, replacing what was there. A view still held by
	 * another parent is taken out of it first.
	 */
	public NiftyDialogBuilder setCustomView(View view, Context context) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mCustomView.removeAllViews();
		mCustomView.addView(view);
		mCustomView.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		setTextOrHide(mButton1, text);
		updateButtonBar();
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		setTextOrHide(mButton2, text);
		updateButtonBar();
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder isCancelable(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	@Override
	public void show() {
		super.show();
		new Fall().start(mDialogView);
	}

	private static void setTextOrHide(TextView view, CharSequence text) {
		view.setText(text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	private void updateButtonBar() {
		boolean anyButton = mButton1.getVisibility() == View.VISIBLE
				|| mButton2.getVisibility() == View.VISIBLE;
		mButtonBar.setVisibility(anyButton ? View.VISIBLE : View.GONE);
	}
}
