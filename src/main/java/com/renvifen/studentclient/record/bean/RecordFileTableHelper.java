/*
 * Reads and inserts rows of the recorded-file table through the MyDBHelper passed to the
 * constructor. Each row maps to a RecordFileInfo by file name, file path and time length.
 */
package com.renvifen.studentclient.record.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdetra.studentclient.db.MyDBHelper;

public class RecordFileTableHelper {
	private MyDBHelper helper;

	public RecordFileTableHelper(MyDBHelper helper) {
		super();
		this.helper = helper;
	}

	/**
	 * Matches the path exactly. If several rows share that path, only the first row the cursor
	 * returns is used. Returns null when no row matches.
	 */
	public RecordFileInfo queryByFilePath(String filePath) {
		RecordFileInfo recordFileInfo = null;
		String selection = RecordFileTable.FilePathField + "=?";
		String[] selectionArgs = {filePath};
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(RecordFileTable.TableName, null, selection, selectionArgs, null, null, null);
		// The create statement sets no unique constraint on the path, so duplicate paths can
		// exist, and this lookup silently ignores the extra rows.
		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			String fileName = cursor.getString(cursor.getColumnIndex(RecordFileTable.FileNameField));
			String filePath1 = cursor.getString(cursor.getColumnIndex(RecordFileTable.FilePathField));
			// The RecordTime column is stored into timeLength.
			int timeLen = cursor.getInt(cursor.getColumnIndex(RecordFileTable.RecordTimeField));
			recordFileInfo = new RecordFileInfo();
			recordFileInfo.setFileName(fileName);
			recordFileInfo.setFilePath(filePath1);
			recordFileInfo.setTimeLength(timeLen);
		}
		return recordFileInfo;
	}
	
	/**
	 * Returns true when SQLiteDatabase.insert gives a row id. Insert returns -1 on failure, which
	 * gives false, and a null info also gives false without touching the database.
	 */
	public boolean insertRecordFileInfo(RecordFileInfo recordFileInfo){
		long s = -1;
		if(recordFileInfo != null){
			SQLiteDatabase db = helper.getReadableDatabase();
			String fileName = recordFileInfo.getFileName();
			String filePath = recordFileInfo.getFilePath();
			int timeLen = recordFileInfo.getTimeLength();
			ContentValues contentValues = new ContentValues();
			contentValues.put(RecordFileTable.FileNameField,fileName);
			contentValues.put(RecordFileTable.FilePathField,filePath);
			contentValues.put(RecordFileTable.RecordTimeField,timeLen);
			s = db.insert(RecordFileTable.TableName,null,contentValues);
		}
		return s > -1 ? true : false;
	}
}
