/*
 * Keeps one shared ApplicationDBHelper and opens its writable and readable databases once, in the
 * constructor. getInstance builds that single instance on first use and returns it afterwards, so
 * the context passed to later calls is ignored.
 */
package com.renvifen.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 客户端采用sqlite作为数据库。
 * 
 *
 */
public class ApplicationDBManager {

	private static ApplicationDBManager instance=null;
	
	private static Object object = new Object();
	
	private  SQLiteDatabase writableDatebase;
	
	private SQLiteDatabase readableDateBase;
	
	private ApplicationDBHelper helper;
	
	private ApplicationDBManager(Context context) {
		helper = new ApplicationDBHelper(context);
		writableDatebase = helper.getWritableDatabase();
		readableDateBase = helper.getReadableDatabase();
	}
	
	/**
	 * 获取数据库管理实例
	 * @param context
	 * @return
	 */
	public static ApplicationDBManager getInstance(Context context) {
		if (instance==null) {
			synchronized (object) {
				instance=new ApplicationDBManager(context);
			}
		}
		
		return instance;
	}
}
