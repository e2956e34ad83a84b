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

	public BaseFullScreenDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public BaseFullScreenDialog(Context context, int theme) {
		super(context, theme);
	}

	public BaseFullScreenDialog(Context context, int theme, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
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
		// The window exists once the Dialog constructor returns, so its size can be set here,
		// before onCreate.
		getWindow().setLayout(width, height);
	}

	public BaseFullScreenDialog(Context context, int width, int height) {
		super(context);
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
		initViews();
		initListeners();
		initData();
	}

	public abstract int getContentLayoutId();

	public abstract void initViews();

	public abstract void initListeners();

	public abstract void initData();
}
