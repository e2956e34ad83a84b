/*
 * Lazily creates one shared LogManagerImpl from the first non-null context, then returns it on
 * every later call, under a class-level lock.
 */
package com.renvifen.lib.log.transaction.log.manager;

import android.content.Context;

/**
 * 日志管理类
 */
public class LogManager {
	private static ILogManager sManager;

	/**
	 * 获取单例的{@link ILogManager}；context为null时返回null
	 * @return {@link ILogManager}
	 */
	public synchronized static ILogManager getManager(Context context) {
		if (context == null) {
			return null;
		}
		if (sManager == null) {
			sManager = new LogManagerImpl(context);
		}
		return sManager;
	}
}
