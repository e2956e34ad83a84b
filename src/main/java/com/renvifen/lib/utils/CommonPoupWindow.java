/*
 * PopupWindow that shows itself below an anchor view as soon as it is built, marking the anchor
 * selected while open and clearing that on dismiss before calling the optional listener.
 */
package com.renvifen.lib.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.renvifen.sdk.R;

@SuppressLint("ViewConstructor")
public class CommonPoupWindow extends PopupWindow {

	public CommonPoupWindow(final View contentView, int width,
			int height, final View anchor,
			final OnDismissListener dismissListener) {
		super(contentView, width, height);
		try {
			setAnimationStyle(R.style.Animations_PopUpMenu_bottom_in);
			// A background drawable is what lets outside touches and the back key dismiss the
			// popup on older Android versions.
			setBackgroundDrawable(new ColorDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			showAsDropDown(anchor);
			setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					anchor.setSelected(false);
					if(dismissListener!=null){
						dismissListener.onDismiss();
					}
				}
			});
			anchor.setSelected(true);
		}catch (Exception e) {
			// Failures inside this block are printed, not thrown to the caller.
			e.printStackTrace();
		}
	}

 	public static CommonPoupWindow popuWindowWith(View contentView, int width,
			int height, final View anchor, final OnDismissListener dismissListener) {
		CommonPoupWindow window=new CommonPoupWindow(contentView, width, height, anchor, dismissListener);
		return window;
	}

	public CommonPoupWindow(View contentView, int width, int height,
			View anchor, int animationStyle,
			OnDismissListener dismissListener) {
		this(contentView, width, height, anchor, dismissListener);
		
	}



}
