package com.renvifen.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;

import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.sdk.R;

/**
 * Base for full-screen dialogs. onCreate runs the four abstract hooks in a fixed order: layout,
 * views, listeners, data.
 */
public abstract class BaseFullScreenDialog extends Dialog implements
		Handler.Callback {

	public Handler mHandler;

	/**
	 * The window size given to the constructor, 0 and 0 when none was given.
	 */
	private int mWidth;
	private int mHeight;

	public BaseFullScreenDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public BaseFullScreenDialog(Context context, int theme) {
		super(context, theme);
	}

	public BaseFullScreenDialog(Context context, int theme, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, theme);
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
	}

	/**
	 * The one-argument form applies the fullscreen_dialog style.
	 */
	public BaseFullScreenDialog(Context context) {
		this(context, R.style.fullscreen_dialog);
	}

	public BaseFullScreenDialog(Context context, int width, int height,
			int theme) {
		this(context, theme);
		// Set on the window in onCreate: a floating (dialog) theme resets the window to wrap its
		// content when the content is set, so a size set here would be lost.
		mWidth = width;
		mHeight = height;
	}

	public BaseFullScreenDialog(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdcardMananger.syncSdCardFilesToExternalDatabase(getContext());

		// The handler is created before the hooks run, so subclasses can use mHandler inside them.
		// Messages go to handleMessage on the thread that ran onCreate.
		mHandler = new Handler(this);
		// Colour 0 is fully transparent, so the default window background is not drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// The content is set before initViews, so view lookups there find this layout.
		setContentView(getContentLayoutId());
		if (mWidth != 0 || mHeight != 0) {
			getWindow().setLayout(mWidth, mHeight);
		}
		initViews();
		initListeners();
		initData();
	}

	public abstract int getContentLayoutId();

	public abstract void initViews();

	public abstract void initListeners();

	public abstract void initData();
}
