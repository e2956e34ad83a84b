/*
 * Keeps a process-wide map from string keys to DialogFragments so dialogs can be dismissed by key
 * or all at once. Callers register a dialog with putInCache and later close it by key or close
 * everything. Closing removes the entry, so a closed key is not dismissed again.
 */
package com.renvifen.lib.ui.fragment;

import android.support.v4.app.DialogFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * fragment的管理器
 * 
 */
public class DialogFragmentMannager {

	private static DialogFragmentMannager instance = null;
	private static Object object = new Object();
	private Map<String, DialogFragment> DialogFragmentFragmentCache = new HashMap<String, DialogFragment>();

	/**
	 * Creates the instance on the first call that finds none and returns that same instance
	 * afterwards.
	 */
	public static DialogFragmentMannager getInstance() {
		if (instance == null) {
			synchronized (object) {
				instance = new DialogFragmentMannager();
			}
		}
		return instance;
	}

	private DialogFragmentMannager() {

	}

	// 缓存
	public void putInCache(String containViewId, DialogFragment fragment) {
		// Null keys or dialogs are ignored; putting an existing key replaces the earlier dialog
		// without dismissing it.
		if (containViewId != null && fragment != null) {
			DialogFragmentFragmentCache.put(containViewId, fragment);
		}
	}

	// 移除缓存
	public void removeFromCache(String containViewId) {
		if (containViewId != null) {
			DialogFragmentFragmentCache.remove(containViewId);
		}
	}

	// 关闭所有DialogFragmentFragment
	public void closeAllDialogFragment() {
		Iterator<Entry<String, DialogFragment>> itor = DialogFragmentFragmentCache.entrySet()
				.iterator();
		while (itor.hasNext()) {
			Entry<String, DialogFragment> entry = itor.next();
			DialogFragment DialogFragmentFragment = entry.getValue();
			if (DialogFragmentFragment != null) {
				DialogFragmentFragment.dismiss();
			}
		}
		// The map is cleared after the loop instead of removing entries while iterating, which
		// keeps the iterator valid.
		DialogFragmentFragmentCache.clear();
	}

	// 关闭DialogFragmentFragment
	public void closeDialogFragmentByKey(String key) {
		if (key != null) {
			// remove both evicts the entry and returns the cached dialog in one step; an unknown
			// key does nothing.
			DialogFragment DialogFragmentFragment = DialogFragmentFragmentCache.remove(key);
			if (DialogFragmentFragment != null) {
				DialogFragmentFragment.dismiss();
			}
		}
	}
}
