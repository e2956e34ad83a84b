/*
 * Reads rows of the menus table that MyDBHelper creates and turns each one into a
 * FunctionAssociateBean, copying every column except isTeacher. A single instance, created lazily,
 * wraps the shared MyDBHelper. Callers get it through getInstance, and only the context passed on
 * the first call is used.
 */
package com.valdetra.studentclient.db;

import android.content.Context;
import android.database.Cursor;

import com.renvifen.lib.entity.FunctionAssociateBean;

import java.util.ArrayList;
import java.util.List;

public class FunctionMenuDbManager {

	private MyDBHelper dbHelper;
	public static FunctionMenuDbManager instance = null;

	private FunctionMenuDbManager(Context context) {
		dbHelper = MyDBHelper.getDBHelperInstance(context);
	}

	/**
	 * Synchronized so that two threads making the first call at the same time cannot build two
	 * instances.
	 */
	public static synchronized FunctionMenuDbManager getInstance(Context context) {
		if (instance == null) {
			instance = new FunctionMenuDbManager(context);
		}
		return instance;
	}

	public List<FunctionAssociateBean> queryAllMenusByGroupId() {
		// Every row is read with no selection or ordering, and the method takes no group id.
		Cursor cursor = dbHelper.getReadableDatabase().query(
				"menus", null, null, null, null, null, null);
		List<FunctionAssociateBean> menus = new ArrayList<FunctionAssociateBean>();
		while (cursor.moveToNext()) {
			FunctionAssociateBean temp = new FunctionAssociateBean();
			temp.setWidgetId(cursor.getInt(cursor.getColumnIndex("widget_id")));
			temp.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
			temp.setType(cursor.getInt(cursor.getColumnIndex("type")));
			temp.setCmdStr(cursor.getString(cursor.getColumnIndex("flag_str")));
			temp.setFragment(cursor.getString(cursor.getColumnIndex("fragment")));
			temp.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
			temp.setMenuIcon(cursor.getString(cursor.getColumnIndex("icon")));
			temp.setMenuName(cursor.getString(cursor.getColumnIndex("name")));
			temp.setSeq(cursor.getInt(cursor.getColumnIndex("seq")));
			// insertMenus in MyDBHelper writes an empty string here, which becomes a one-element
			// array holding 0: the split gives one empty entry, and parsing it fails.
			String confictIdxStr = cursor.getString(cursor.getColumnIndex("confictIdx"));
			temp.setConfictIdex(getConfictIdx(confictIdxStr));
			temp.setFloatwindowShow(cursor.getInt(cursor.getColumnIndex("floatwindowshow")));
			
			menus.add(temp);
		}
		cursor.close();
		return menus;
	}
	
	// Parses a comma separated index list; unparsable entries stay 0
	private int[] getConfictIdx(String confictIdxStr){
		// Null input returns null rather than an empty array. For example, "1,x,3" gives {1,0,3},
		// and "1, 2" gives {1,0} because the leading space makes the second entry unparsable.
		int[] idxs = null;
		if(confictIdxStr != null) {
			String[] temp = confictIdxStr.split(",");
			if(temp != null && temp.length > 0){
				idxs = new int[temp.length];
			 	for(int i = 0;i < idxs.length;i++){
			 		try{
			 			idxs[i] = Integer.valueOf(temp[i]);
			 		}catch(NumberFormatException e){
			 			
			 		}
			 	}
			}
		}
		return idxs;
	}

	public List<FunctionAssociateBean> queryCmdMenuItems(){
		List<FunctionAssociateBean> cmdMenuItems = new ArrayList<FunctionAssociateBean>();
		try{
			// Only rows whose type is 2 are selected. The default rows from MyDBHelper all have
			// type 1, so on a freshly created table the result is empty.
			Cursor cursor = dbHelper.getWritableDatabase().query("menus", null,
					"type = 2", null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					FunctionAssociateBean temp = new FunctionAssociateBean();
					temp.setWidgetId(cursor.getInt(cursor.getColumnIndex("widget_id")));
					temp.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
					temp.setType(cursor.getInt(cursor.getColumnIndex("type")));
					temp.setCmdStr(cursor.getString(cursor.getColumnIndex("flag_str")));
					temp.setFragment(cursor.getString(cursor.getColumnIndex("fragment")));
					temp.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
					temp.setMenuIcon(cursor.getString(cursor.getColumnIndex("icon")));
					temp.setMenuName(cursor.getString(cursor.getColumnIndex("name")));
					temp.setSeq(cursor.getInt(cursor.getColumnIndex("seq")));
					String confictIdxStr = cursor.getString(cursor.getColumnIndex("confictIdx"));
					temp.setConfictIdex(getConfictIdx(confictIdxStr));
					temp.setFloatwindowShow(cursor.getInt(cursor.getColumnIndex("floatwindowshow")));
					
					cmdMenuItems.add(temp);
				}
				cursor.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return cmdMenuItems;
	}

}
