/*
 * Holds the discussion screen as shared static state that GroupDiscussActor checks before
 * forwarding events, plus a flag that marks the screen as active.
 */
package com.valdetra.studentclient.groupdiscuss;

import com.valdetra.studentclient.AppActivityMannager;

/**
 * 群组讨论页面管理类
 * 
 */
public class GroupDiscussManager{
	public static GroupDiscussActivity groupdiscussDialog = null;
	public static boolean increateinggroupdiscussDialog = false;

	/**
	 * 是否显示群组界面
	 */
	public static boolean hasShownDialog(){
		return groupdiscussDialog != null;
	}
	

	/**
	 * 群组界面是否已创建
	 */
	public static boolean hasCreateDialog(){
		// Ready only when the instance exists and the flag is set; hasShownDialog checks the
		// instance alone.
		return groupdiscussDialog != null && increateinggroupdiscussDialog;
	}

	/**
	 * 获取群组讨论界面
	 */
	public static synchronized GroupDiscussActivity getGroupDiscussDialog(){
		return groupdiscussDialog;
	}

	/**
	 * 销毁关闭所有群组相关界面
	 */
	public static synchronized void destroyDismissAllDialog(){
		AppActivityMannager.getInstance().finishActivity(GroupDiscussActivity.class);
	}
}
