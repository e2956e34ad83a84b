package com.renvifen.studentclient.exam.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens an exam database and owns its ANSWER_TABLE; a new version drops and remakes the table.
 */
public class ExamSQLiteOpenHelper extends SQLiteOpenHelper {

	public ExamSQLiteOpenHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(AnswerTable.getCreateAnswerTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(AnswerTable.getDropAnswerTableSql());
		onCreate(db);
	}
}
