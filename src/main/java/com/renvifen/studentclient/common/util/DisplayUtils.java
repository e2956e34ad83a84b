/*
 * Reads screen and system-bar sizes in pixels, using the window manager's default display and
 * platform dimen resources looked up by name.
 */
package com.renvifen.studentclient.common.util;

import android.content.Context;
import android.view.WindowManager;

import com.renvifen.lib.service.PhysicsConrolService;

public class DisplayUtils {

	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getWidth();
	}

	public static int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getHeight();
	}
	
	public static int mStateBarHeight = 0;
	/**
	 * 通过系统属性获取状态栏高度
	 * @param mContext
	 * @return
	 */
	public static int getStateBarHeight(Context mContext) {
		int statusHeight = 0;
		
		// getIdentifier returns 0 when the platform has no resource by that name, which the
		// resourceId > 0 test below relies on.
		int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
	
		// On devices matched by this check the height is reported as 0 whatever the resource says.
		if(PhysicsConrolService.checkIsRenvifenOrderPanA210()){
			statusHeight = 0;
		} else if (resourceId > 0) {
			statusHeight = mContext.getResources().getDimensionPixelSize(resourceId);
		}
		
		return statusHeight;
	}
	
	/**
	 * 获取导航栏高度
	 * @param mContext
	 * @return
	 */
	public static int getNavigateBarHeight(Context mContext) {
		int navigationBarHeight = 0;
		// The navigation bar size is read only when the platform defines status_bar_height.
		// Otherwise the height stays 0.
		int rid = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (rid != 0)
		{
			int resourceId = mContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
			navigationBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
		}
		else
		{
			navigationBarHeight = 0;
		}
		return navigationBarHeight;
	}

}
