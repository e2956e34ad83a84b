/*
 * Creates and upgrades the local SQLite schema. The Tables enum holds the table names. onCreate
 * issues one CREATE TABLE for each of the six entries, each table with an autoincrementing F_INDEX
 * key and an F_GUID text column. onUpgrade drops every table and runs onCreate again.
 * SQLiteOpenHelper calls onCreate when the database file is first made and onUpgrade when
 * dbVersion is higher than the stored version.
 */
package com.renvifen.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建表
 * 
 *
 */
public class ApplicationDBHelper extends SQLiteOpenHelper {

	/**数据库名字**/
	private static final String dbName = "application";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing databases, and here
	 * that erases all stored rows.
	 */
	private static final int dbVersion = 1;
	
	public ApplicationDBHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}

	/**
	 * The constant names are only keys; the SQL uses the string passed in, so tagExStu maps to the
	 * table TStudent.
	 */
	enum Tables{
		tagExTeacher("TTeacher"),
		tagExClassRoom("TClassRoom"),tagExGroup("TGroup"),tagExStu("TStudent")
		,tagExStudentSignIn("TSIGNINInfo")
		,tagExCollectionTask("TCOLLECTIONTASK");
		
		Tables(String tableName){
			this.tableName=tableName;
		}
		private String tableName;
		/**
		 * @return tableName
		 */
		public String getTableName() {
			return tableName;
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// LONG and DATETIME are not native SQLite types. SQLite derives an affinity from the
		// declared name, and both of them get NUMERIC affinity.
		StringBuilder sQuery=new StringBuilder()
		.append("CREATE TABLE ")
		.append(Tables.tagExTeacher.getTableName())
		.append("(F_INDEX INTEGER PRIMARY KEY AUTOINCREMENT, F_TEACHERNO TEXT, F_ACCOUNT TEXT,")
		.append(" F_PASSWORD TEXT, F_PWDQUESTION TEXT, F_SOLUTION TEXT, F_NAME TEXT, F_CREATEDTIME DATETIME,")
		.append(" F_ACTIVEDTIME DATETIME, F_STATUS LONG, F_TEACHCHANNEL TEXT, F_LANCODE LONG, F_SYSTEMSTYLE LONG,")
		.append(" F_STFRAMESHOWMODE LONG, F_GRIDTYPE LONG, F_BCASTNEWTYPE LONG, F_BCASTOLDTYPE LONG, F_BCASTTEACH LONG,")
		.append(" F_BCASTDEFINE LONG, F_BCASTSPEED LONG, F_GROUPNAME TEXT, F_GUID TEXT);");
		// execSQL runs a single statement per call, so each table is built in its own
		// StringBuilder and executed separately.
		db.execSQL(sQuery.toString());
				
		
		sQuery=new StringBuilder()
				.append("CREATE TABLE ")
				.append(Tables.tagExClassRoom.getTableName())
				.append("( F_INDEX INTEGER PRIMARY KEY AUTOINCREMENT,F_CRNO TEXT, F_NAME TEXT, F_CREATEDTIME DATETIME,")
				.append(" F_ACTIVEDTIME DATETIME, F_STATUS LONG, F_TEACHERID LONG, F_GUID TEXT );");
		
		db.execSQL(sQuery.toString());
		
		
		// Group and student rows point to classrooms, teachers, students and groups only through
		// plain LONG id columns; no foreign keys are declared.
		sQuery=new StringBuilder()
				.append("CREATE TABLE ")
				.append(Tables.tagExGroup.getTableName())
				.append("(F_INDEX INTEGER PRIMARY KEY AUTOINCREMENT, F_NAME TEXT, ")
				.append("F_GROUPNAME TEXT, F_STUID LONG,")
				.append("F_CREATEDTIME DATETIME, F_ACTIVEDTIME DATETIME, F_STATUS LONG, F_CLASSROOMID LONG, F_GUID TEXT );");
		
		db.execSQL(sQuery.toString());
		
		
		sQuery=new StringBuilder()
				.append("CREATE TABLE ")
				.append(Tables.tagExStu.getTableName())
				.append("( F_INDEX INTEGER PRIMARY KEY AUTOINCREMENT, F_CHANNELID LONG, F_MACADDR TEXT, ")
				.append(" F_IPADDR TEXT,F_NAME TEXT, F_CREATEDTIME DATETIME, F_ACTIVEDTIME DATETIME, ")
				.append("F_STATUS LONG, F_MACHINENAME TEXT, F_NETPOLICYNAME TEXT, F_APPPOLICYNAME TEXT, ")
				.append("F_USBPOLICYNAME TEXT, F_CDROOMPOLICYNAME TEXT, F_PRINTPOLICYNAME TEXT,")
				.append("F_TEACHERID LONG, F_CLASSROOMID LONG, F_GROUPID LONG, F_SEAT TEXT, F_GUID TEXT );");
		
		db.execSQL(sQuery.toString());
		
		sQuery=new StringBuilder()
				.append("CREATE TABLE ")
				.append(Tables.tagExStudentSignIn.getTableName())
				.append("(F_INDEX INTEGER PRIMARY KEY AUTOINCREMENT,F_CREATEDTIME DATETIME, F_ACTIVEDTIME DATETIME,F_STUDENTNUMBER TEXT,")
				.append(" F_STUDENTNAME TEXT, F_STUDENTSEX TEXT,")
				.append("F_DEPARTMENT TEXT, F_STUDENTCLASS TEXT, F_PASSWORD TEXT,")
				.append("F_PASSWORDTIP TEXT,F_GUID TEXT);");
		db.execSQL(sQuery.toString());
		
		sQuery=new StringBuilder()
				.append("CREATE TABLE ")
				.append(Tables.tagExCollectionTask.getTableName())
				.append("(F_INDEX INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("F_CREATEDTIME DATETIME, F_ACTIVEDTIME DATETIME, ")
				.append("F_TASKNAME TEXT, F_FILEEXTTYPE TEXT, F_REMOTECOLLECTPATH TEXT,")
				.append(" F_LOCALSAVEPATH TEXT, F_CLEARTEFOLDER LONG, ")
				.append("F_DELETESTUFOLDER LONG,F_FILENAMENETTHOD LONG,")
				.append(" F_GUID TEXT);");
		
		
		db.execSQL(sQuery.toString());		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//目前采用的策略是删除旧表，然后重新创建
		if(newVersion>oldVersion){
			
			// The if exists clause keeps a missing table from aborting the rebuild.
			db.execSQL("drop table if exists "+Tables.tagExTeacher.getTableName());
			db.execSQL("drop table if exists "+Tables.tagExClassRoom.getTableName());
			db.execSQL("drop table if exists "+Tables.tagExGroup.getTableName());
			db.execSQL("drop table if exists "+Tables.tagExStu.getTableName());
			
			db.execSQL("drop table if exists "+Tables.tagExStudentSignIn.getTableName());
			db.execSQL("drop table if exists "+Tables.tagExCollectionTask.getTableName());
			
			// Runs the same CREATE statements as a fresh install. The drop list above must
			// therefore name every table that onCreate creates, or the CREATE TABLE for any
			// surviving table fails.
			onCreate(db);}
		
	}

	
}
