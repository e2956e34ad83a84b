/*
 * Owns the app's SQLite database. It creates the file history, menus and record file tables, and
 * fills menus with default entries chosen by the build's version setting. FileBrowserHistoryHelper
 * and FunctionMenuDbManager share its single static instance. Any change of schema version, up or
 * down, drops the three tables and runs onCreate again, so stored history, menus and records are
 * lost rather than migrated.
 */
package com.valdetra.studentclient.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdetra.studentclient.activity.UIFileUploadActivity;
import com.valdetra.studentclient.activity.UIMessageActivity;
import com.valdetra.studentclient.activity.UIReceivedFileActivity;
import com.valdetra.studentclient.activity.UISpokenActivity;
import com.valdetra.studentclient.activity.UITonguePractiseActivity;
import com.valdetra.studentclient.fileclean.FileCleanActivity;
import com.valdetra.studentclient.filedemand.FileDemandActivity;
import com.valdetra.studentclient.info.exam.CompositeExamWindow;
import com.renvifen.lib.db.DB;
import com.renvifen.lib.entity.FunctionAssociateBean;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.record.bean.RecordFileTable;
import com.renvifen.version.control.VersionControlConfig;

public class MyDBHelper extends SQLiteOpenHelper {
	
	/**
	 * idx is the autoincrement key and type defaults to 1. The NOT NULL ON CONFLICT FAIL columns
	 * make an insert without name, icon or seq fail. insertMenus never sets isTeacher, so it keeps
	 * its default of 0.
	 */
	public static final String CREATE_TABLE = "create table menus(idx integer primary key autoincrement,widget_id integer not null,type integer not null default 1,flag_str varchar(50),confictIdx VARCHAR(100), name varchar(50) NOT NULL ON CONFLICT FAIL, fragment VARCHAR(100), icon varchar(50) NOT NULL ON CONFLICT FAIL, isTeacher INT NOT NULL ON CONFLICT FAIL DEFAULT 0, seq INT NOT NULL ON CONFLICT FAIL, desc VARCHAR(40), floatwindowshow INT NOT NULL ON CONFLICT FAIL DEFAULT 0);";
	
	public static MyDBHelper dbHelper = null;
	
	/**
	 * Creates the shared helper from the first context passed, and later contexts are ignored.
	 */
	public static MyDBHelper getDBHelperInstance(Context context){
		if(dbHelper == null){
			dbHelper  = new MyDBHelper(context);
		}
		return dbHelper;
	}
	
	@SuppressLint("NewApi")
	private MyDBHelper(Context context) {
		// 20 is the schema version. SQLiteOpenHelper compares it with the version stored in the
		// database file and calls onUpgrade or onDowngrade when they differ.
		super(context, DB.DB_NAME, null, 20);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(FileBrowserHistoryHelper.CREATE_TABLE_FILE_HISTORY);
        db.execSQL(CREATE_TABLE);
        db.execSQL(RecordFileTable.getCreateRecordFileTableSql());
        // Default rows are inserted in the same onCreate call, so a new or rebuilt database always
        // starts with the menu entries for the current version.
        insertDefaultMenus(db);
	}

	// Any version change drops all tables and recreates them
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if ( newVersion != oldVersion) {
			// The tables must be dropped before onCreate, because its create statements lack "if
			// not exists" and would fail on tables that still exist.
			db.execSQL("drop table if exists  file_history ");
			db.execSQL("drop table if exists menus");
			db.execSQL(RecordFileTable.getDropRecordFileTableSql());
			onCreate(db);
		}
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper's default onDowngrade throws, so here a downgrade rebuilds the tables
		// the same way an upgrade does.
		onUpgrade(db,oldVersion,newVersion);
	}

	/**
	 * Rows get idx values in insertion order starting from 1, so which rows exist decides their
	 * numbers. A WIRE build gets message 1, upload 2, exam 3, received files 4, tongue practice 5,
	 * file clean 6, spoken 7 and file demand 8. A SMART build gets 1 to 6, without the two
	 * practice rows. Any other version gets only message, upload, received files and file clean,
	 * numbered 1 to 4.
	 */
	private void insertDefaultMenus(SQLiteDatabase db){
		FunctionAssociateBean associateBean = new FunctionAssociateBean();
		associateBean.setWidgetId(R.id.menu_msg_to_teacher);
		associateBean.setType(1);
		associateBean.setCmdStr("");
		associateBean.setConfictIdex(new int[] {});
		associateBean.setMenuName("message");
		associateBean.setMenuIcon("ic_menu_msg");
		associateBean.setFragment(UIMessageActivity.class.getCanonicalName());
		associateBean.setSeq(2);
		associateBean.setDesc("");
		associateBean.setFloatwindowShow(1);
		insertMenus(db, associateBean);
		
		associateBean = new FunctionAssociateBean();
		associateBean.setWidgetId(R.id.menu_file_up_load);
		associateBean.setType(1);
		associateBean.setCmdStr("");
		associateBean.setConfictIdex(new int[] {});
		associateBean.setMenuName("file_upload");
		associateBean.setMenuIcon("ic_menu_tj");
		associateBean.setFragment(UIFileUploadActivity.class.getCanonicalName());
		associateBean.setSeq(3);
		associateBean.setDesc("");
		associateBean.setFloatwindowShow(1);
		insertMenus(db, associateBean);
		
		associateBean = new FunctionAssociateBean();
		associateBean.setWidgetId(R.id.menu_autonomously_exam);
		associateBean.setType(1);
		associateBean.setCmdStr("");
		associateBean.setConfictIdex(new int[] {});
		associateBean.setMenuName("menu_autonomously_exam");
		associateBean.setMenuIcon("ic_menu_begin_exam");
		associateBean.setFragment(CompositeExamWindow.class.getCanonicalName());
		associateBean.setSeq(5);
		associateBean.setDesc("");
		associateBean.setFloatwindowShow(0);
		// The exam entry is added only for WIRE and SMART builds.
		if (VersionControlConfig.getVersion() == VersionControlConfig.VersionEnum.WIRE) {
			insertMenus(db, associateBean);
		} else if(VersionControlConfig.getVersion() == VersionControlConfig.VersionEnum.SMART) {
			insertMenus(db, associateBean);
		}
		
		associateBean = new FunctionAssociateBean();
		associateBean.setWidgetId(R.id.menu_files);
		associateBean.setType(1);
		associateBean.setCmdStr("");
		associateBean.setConfictIdex(new int[] {});
		associateBean.setMenuName("android_file_receive");
		associateBean.setMenuIcon("ic_file_manager");
		associateBean.setSeq(10);
		associateBean.setDesc("");
		associateBean.setFloatwindowShow(0);
		associateBean.setFragment(UIReceivedFileActivity.class.getCanonicalName());
		insertMenus(db, associateBean);
		
		associateBean = new FunctionAssociateBean();
		associateBean.setWidgetId(R.id.menu_mediaplayer);
		associateBean.setType(1);
		associateBean.setCmdStr("");
		associateBean.setConfictIdex(new int[] {});
		associateBean.setMenuName("menu_tougne_practise");
		associateBean.setMenuIcon("ic_menu_listener_practices");
		associateBean.setSeq(11);
		associateBean.setDesc("");
		associateBean.setFloatwindowShow(0);
		associateBean.setFragment(UITonguePractiseActivity.class.getCanonicalName());
		// The tongue practice entry is added only for WIRE builds.
		if(VersionControlConfig.getVersion() == VersionControlConfig.VersionEnum.WIRE) {
			insertMenus(db, associateBean);
		}
		
		associateBean = new FunctionAssociateBean();
		associateBean.setWidgetId(R.id.menu_file_clean);
		associateBean.setType(1);
		associateBean.setCmdStr("");
		associateBean.setConfictIdex(new int[] {});
		associateBean.setMenuName("android_file_clean");
		associateBean.setMenuIcon("ic_menu_file_clean");
		// Several entries share seq 11, so sorting by seq alone does not separate them.
		associateBean.setSeq(11);
		associateBean.setDesc("");
		associateBean.setFloatwindowShow(0);
		associateBean.setFragment(FileCleanActivity.class.getCanonicalName());
		insertMenus(db, associateBean);
		
		associateBean = new FunctionAssociateBean();
		// This row reuses R.id.menu_mediaplayer, so in a WIRE build two menu rows share the same
		// widget_id.
		associateBean.setWidgetId(R.id.menu_mediaplayer);
		associateBean.setType(1);
		associateBean.setCmdStr("");
		associateBean.setConfictIdex(new int[] {});
		associateBean.setMenuName("menu_tougne_spoken");
		associateBean.setMenuIcon("ic_menu_spoken_practices");
		associateBean.setSeq(11);
		associateBean.setDesc("");
		associateBean.setFloatwindowShow(0);
		associateBean.setFragment(UISpokenActivity.class.getCanonicalName());
		if(VersionControlConfig.getVersion() == VersionControlConfig.VersionEnum.WIRE) {
			insertMenus(db, associateBean);
		}
		
		associateBean = new FunctionAssociateBean();
		associateBean.setWidgetId(R.id.menu_file_demand);
		associateBean.setType(1);
		associateBean.setCmdStr("");
		associateBean.setConfictIdex(new int[] {});
		associateBean.setMenuName("menu_file_demand");
		associateBean.setMenuIcon("ic_menu_file_demand");
		associateBean.setSeq(11);
		associateBean.setDesc("");
		associateBean.setFloatwindowShow(0);
		associateBean.setFragment(FileDemandActivity.class.getCanonicalName());
		// Like the exam entry, file demand is added only for WIRE and SMART builds.
		if(VersionControlConfig.getVersion() == VersionControlConfig.VersionEnum.WIRE) {
			insertMenus(db, associateBean);
		} else if(VersionControlConfig.getVersion() == VersionControlConfig.VersionEnum.SMART) {
			insertMenus(db, associateBean);
		}
	}
	
	public long insertMenus(SQLiteDatabase database,FunctionAssociateBean associateBean){
		ContentValues values = new ContentValues();
		values.put("widget_id", associateBean.getWidgetId());
		values.put("type", associateBean.getType());
		values.put("flag_str", associateBean.getCmdStr());
		// confictIdx is always written as an empty string, whatever the bean holds, and
		// FunctionMenuDbManager reads that back as an array holding one 0.
		values.put("confictIdx", "");
		values.put("name", associateBean.getMenuName());
		values.put("fragment", associateBean.getFragment());
		values.put("icon", associateBean.getMenuIcon());
		values.put("seq", associateBean.getSeq());
		values.put("desc", associateBean.getDesc());
		values.put("floatwindowshow", associateBean.getFloatwindowShow());
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
		// when a NOT NULL ON CONFLICT FAIL column is null.
		return database.insert("menus", null, values);
	}
}
