package com.renvifen.lib.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Base of the app's dialog fragments. The subclass names its layout; once the view exists, the
 * views, listeners and data are set up in that order. By default the dialog window takes a fixed
 * share of the screen; setFixedSize(false) lets it wrap its content.
 */
public abstract class BaseDialogFragment extends DialogFragment {

	/**
	 * Share of the screen's width and height that a fixed-size dialog takes.
	 */
	private static final float FIXED_SIZE_RATIO = 0.8f;

	private boolean fixedSize = true;

	public abstract int getContentLayoutId();

	public abstract void initViews();

	public abstract void initListeners();

	public abstract void initData();

	public void setFixedSize(boolean fixedSize) {
		this.fixedSize = fixedSize;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getContentLayoutId(), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initListeners();
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog == null || dialog.getWindow() == null) {
			return;
		}
		if (fixedSize) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			dialog.getWindow().setLayout((int) (dm.widthPixels * FIXED_SIZE_RATIO),
					(int) (dm.heightPixels * FIXED_SIZE_RATIO));
		} else {
			dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}
}
