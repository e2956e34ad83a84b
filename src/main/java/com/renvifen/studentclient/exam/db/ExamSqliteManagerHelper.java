/*
 * Builds an ExamSQLiteOpenHelper from the name and version in the given ExamDataBaseInfoBean and
 * offers query, update and delete operations on the answer table. Each operation opens a database
 * from the helper and closes it before returning, so no connection is kept between calls.
 */
package com.renvifen.studentclient.exam.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ExamSqliteManagerHelper {

	private Context context;
	private ExamDataBaseInfoBean dbInfo;
	
	private ExamSQLiteOpenHelper helper;
	
	/**
	 * The helper is made once here; databases are opened from it per call, not in the constructor.
	 */
	public ExamSqliteManagerHelper(Context context,ExamDataBaseInfoBean dbInfo){
		this.context = context;
		this.dbInfo = dbInfo;
		
		String dbName = this.dbInfo.getDbName();
		int dbVersion = this.dbInfo.getDbVersion();
		this.helper = new ExamSQLiteOpenHelper(context, dbName, dbVersion);
	}
	
	
	
	//--------------------------------Answer AnswerTable 相关操作-------------------------------------//
	public AnswerBean queryAnswerTableByInex(int index){
		AnswerBean answerBean = null;
		
		SQLiteDatabase database = helper.getReadableDatabase();
		
		String queryWhereSql = AnswerTable.INDEX+"=?";
		String[] queryArgs = new String[]{String.valueOf(index)};
		
		Cursor cursor = database.query(AnswerTable.TableName, null,queryWhereSql,queryArgs, null, null, null, null);
		
		if(cursor != null){

			// Only the first match is read even if several rows share the same index, because
			// INDEX is not unique.
			if(cursor.moveToNext()){
				answerBean = AnswerTableUtils.buildAnswerBean(cursor);
				//# 良好习惯总是不可少的
				cursor.close();
			}
		}
		
		//# 良好习惯总是不可少的
		database.close();
		
		return answerBean;
	}
	
	/**
	 * 不带条件，修改表中所有记录
	 * */
	public boolean updateAnswerTable(AnswerBean answerBean){
		boolean isUpdate = false;
		
		SQLiteDatabase database = helper.getWritableDatabase();
		
		ContentValues values = AnswerTableUtils.buildContentValue(answerBean);
		if(values != null){
			
			// update returns the number of rows changed, which is never negative, so the result is
			// true whenever update returns, including on an empty table.
			int rowId = database.update(AnswerTable.TableName, values, null, null);
			
			if(rowId >= 0){
				isUpdate = true;
			}
			
		}
		
		//# 良好习惯总是不可少的
		database.close();
		
		return isUpdate;
	}
	
	
	/**
	 * Returns true only when at least one row with the given index was removed; an index that is
	 * not present gives false.
	 */
	public boolean deleteAnswerTableByInex(int index){
		
		boolean isDelete = false;
		
		SQLiteDatabase database = helper.getWritableDatabase();
		
		String deleteWhereSql = AnswerTable.INDEX+"=?";
		String[] deleteArgs = new String[]{String.valueOf(index)};
		
		int rowId = database.delete(AnswerTable.TableName, deleteWhereSql, deleteArgs);
		
		if(rowId > 0){
			isDelete = true;
		}
		
		//# 良好习惯总是不可少的
		database.close();
		
		return isDelete;
	}
	
}
