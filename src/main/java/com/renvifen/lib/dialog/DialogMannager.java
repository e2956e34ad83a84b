/*
 * Keeps one shared registry of dialogs keyed by string, so a dialog cached in one place can be
 * dismissed elsewhere by its key. putInCache stores a dialog, removeFromCache or
 * closeDialogFragmentByKey take one out and dismiss it, and closeAllDialogFragment dismisses and
 * forgets every cached dialog.
 */
package com.renvifen.lib.dialog;

import android.app.Dialog;

import java.util.HashMap;
import java.util.Map;

public class DialogMannager {
	private static DialogMannager instance = null;
	private static Object object = new Object();

	private DialogMannager() {
	}

	public static DialogMannager getInstance() {
		if (instance == null) {
			synchronized (object) {
				instance = new DialogMannager();
			}
		}
		return instance;
	}

	/**
	 * A second put with the same key replaces the earlier dialog without dismissing it.
	 */
	private Map<String, Dialog> dialogFragmentCache = new HashMap<String, Dialog>();

	/**
	 * 将Dialog放入缓存。
	 * 
	 * @param key
	 *            缓存dialog的key。
	 * @param DialogFragment
	 *            要缓存的Dialog。
	 */
	public void putInCache(String key, Dialog DialogFragment) {
		// A null key or dialog is ignored without any error.
		if (key != null && DialogFragment != null) {
			dialogFragmentCache.put(key, DialogFragment);
		}
	}

	/**
	 * 从缓存中移除Dialog，移除后自动调用Dialog.dismiss
	 * 
	 * @param key
	 *            移除dialog的key。
	 */
	public void removeFromCache(String key) {
		if (key != null) {
			Dialog dialogFragment = dialogFragmentCache.remove(key);
			if (dialogFragment != null) {
				dialogFragment.dismiss();
			}
		}
	}

	public void closeAllDialogFragment() {
		for (Map.Entry<String, Dialog> entry : dialogFragmentCache.entrySet()) {
			Dialog dialogFragment = entry.getValue();
			if (null != dialogFragment) {
				dialogFragment.dismiss();
			}
		}
		// Cleared only after the loop, because removing entries while iterating the entry set
		// would throw ConcurrentModificationException.
		dialogFragmentCache.clear();
	}

	/**
	 * Same steps as removeFromCache; an unknown key does nothing.
	 */
	public void closeDialogFragmentByKey(String key) {
		if (key != null) {
			Dialog dialogFragment = dialogFragmentCache.remove(key);
			if (null != dialogFragment) {
				dialogFragment.dismiss();
			}
		}
	}
}
