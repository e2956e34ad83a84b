package com.renvifen.lib.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.WindowManager;

import com.renvifen.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The full-screen dialogs' base: the theme and the window size a dialog is made with are the ones
 * it shows with.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFullScreenDialogTest {

	@Test
	public void themeGivenWithCancelableAndListenerIsTheOneShown() {
		// dialog_untran turns the dimming behind the dialog off
		Plain dialog = new Plain(screen(), R.style.dialog_untran, false, null);
		dialog.show();
		assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Test
	public void widthAndHeightAreTheWindowsSizeOnShow() {
		Plain dialog = new Plain(screen(), 300, 200);
		dialog.show();
		assertEquals(300, dialog.getWindow().getAttributes().width);
		assertEquals(200, dialog.getWindow().getAttributes().height);
	}

	@Test
	public void widthAndHeightWithAThemeAreTheWindowsSizeOnShow() {
		Plain dialog = new Plain(screen(), 300, 200, R.style.fullscreen_dialog);
		dialog.show();
		assertEquals(300, dialog.getWindow().getAttributes().width);
		assertEquals(200, dialog.getWindow().getAttributes().height);
	}

	private static Activity screen() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	static class Plain extends BaseFullScreenDialog {
		Plain(Context context, int theme, boolean cancelable, OnCancelListener cancelListener) {
			super(context, theme, cancelable, cancelListener);
		}

		Plain(Context context, int width, int height) {
			super(context, width, height);
		}

		Plain(Context context, int width, int height, int theme) {
			super(context, width, height, theme);
		}

		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}

		@Override
		public int getContentLayoutId() {
			return R.layout.dialog_loading_layout;
		}

		@Override
		public void initViews() {
		}

		@Override
		public void initListeners() {
		}

		@Override
		public void initData() {
		}
	}
}
