package com.valdetra.studentclient;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 主要功能：管理Activity
 */
public class AppActivityMannager {
	/**
	 * 保存所有的activity
	 */
	private Stack<FragmentActivity> activities;
	/**
	 * 单实例对象
	 */
	private static AppActivityMannager instance;

	/**
	 * 构造函数
	 */
	private AppActivityMannager() {
		if (activities == null) {
			activities = new Stack<FragmentActivity>();
		}
	}

	/**
	 * 获取实例对象
	 * 
	 * @return
	 */
	public synchronized static AppActivityMannager getInstance() {
		// Synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new AppActivityMannager();
		}
		return instance;
	}

	/**
	 * 添加Activity
	 * 
	 * @param paramActivity
	 */
	public void addActivity(FragmentActivity paramActivity) {
		// Only one activity per class is kept: an older one of the same class is finished and
		// dropped before the new one is pushed.
		if (paramActivity != null) {
			for (FragmentActivity activity : activities) {
				if (activity.getClass().equals(paramActivity.getClass())) {
					activity.finish();
					activities.remove(activity);
					// The break is required, because removing inside a for-each and then stepping
					// again throws ConcurrentModificationException.
					break;
				}
			}
			activities.add(paramActivity);
		}
	}

	/**
	 * 移除Activity
	 * 
	 * @param paramActivity
	 * @return
	 */
	public boolean removeActivity(FragmentActivity paramActivity) {
		boolean isResult = false;
		try {
			// Returns false both when the activity is absent and when remove throws.
			isResult = this.activities.remove(paramActivity);
		} catch (Exception e) {
			isResult = false;
		}
		return isResult;
	}

	/**
	 * 结束这个Activity
	 * 
	 * @param paramClass
	 * @return
	 */
	public boolean finishActivity(Class<?> paramClass) {
		// A null class finishes nothing but still returns true.
		if (paramClass != null) {
			Iterator<FragmentActivity> iterator = activities.iterator();
			while (iterator.hasNext()) {
				FragmentActivity activity = iterator.next();
				if (activity.getClass().equals(paramClass)) {
					activity.finish();
					// Removes through the stack, not the iterator, so returning at once is what
					// avoids ConcurrentModificationException.
					activities.remove(activity);
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * 查找
	 * @param paramClass
	 * @return
	 */
	public FragmentActivity findActivityRef(Class<?> paramClass) {
		for (FragmentActivity activity : activities) {
			if (activity.getClass().equals(paramClass)) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * 结束最后一个Activity
	 */
	public void finishActivity() {
		if (!activities.isEmpty()) {
			// The last element is the most recently added activity.
			FragmentActivity activity = activities.lastElement();
			activity.finish();
			activities.remove(activity);
		}
	}

	/**
	 * 结束所有的
	 */
	public void finishAllAcitivities() {
		if (!activities.isEmpty()) {
			// 先复制一份在清除
			Stack<FragmentActivity> copylist = clonelist();
			// Clears first and finishes from a copy, so changes to activities made while finishing
			// cannot disturb the loop.
			activities.clear();
			for (FragmentActivity temp : copylist) {
				temp.finish();
			}
			copylist.clear();
		}
	}

	/**
	 * 复制列表， 方便清楚
	 * 
	 * @return
	 */
	private Stack<FragmentActivity> clonelist() {
		Stack<FragmentActivity> copylist = new Stack<FragmentActivity>();
		for (FragmentActivity temp : activities) {
			copylist.push(temp);
		}
		return copylist;
	}

	/**
	 * 退出
	 */
	public void appExit(Context paramContext) {
		// Activities are finished before the process is killed; System.exit never returns.
		finishAllAcitivities();
		// 干掉进程
		ActivityManager activityManager = (ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.killBackgroundProcesses(paramContext.getPackageName());
		System.exit(0);
	}

	/**
	 * 获取最后一个Activity
	 * 
	 * @return
	 */
	public FragmentActivity getLastActivity() {
		FragmentActivity lastActivity = null;

		if (activities != null && !activities.isEmpty()) {
			int len = activities.size();
			lastActivity = activities.get(len - 1);
		}

		return lastActivity;
	}

	/**
	 * 获取所有的Activity
	 * 
	 * @return
	 */
	public Stack<FragmentActivity> getActivities() {
		// Returns the live stack, not a copy, so caller changes affect this manager.
		return this.activities;
	}
}
