package com.renvifen.lib.log.transaction.log.manager;

import android.app.Activity;

/**
 * 异常handler 与 log handler 统一管理接口<br>
 * 调用方式如下: <br>
 * LogManager.getManager(getApplicationContext()).funName ; 
 */
public interface ILogManager {
	/**
	 * Unregister Activity,used in {@link Activity#onDestroy()}
	 * 
	 * @return boolean
	 */
	public boolean unregisterActivity(Activity activity);

	/**
	 * 注册Activity
	 */
	public boolean registerActivity(Activity activity);

	/**
	 * Unregister CrashHandler
	 */
	public boolean unregisterCrashHandler();

	/**
	 * set a new custom handler
	 */
	public boolean registerCrashHandler();

	/**
	 * 记录自定义的log信息.
	 * 
	 * @param childFilePath
	 *            指定的日志信息路径
	 * @param logInfo
	 *            日志信息
	 * @param level
	 *            日志级别
	 */
	public boolean log(String childFilePath, String logInfo, int level);
}
