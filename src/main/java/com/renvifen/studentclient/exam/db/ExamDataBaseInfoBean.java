package com.renvifen.studentclient.exam.db;

/**
 * Name and schema version of an exam answer database.
 */
public class ExamDataBaseInfoBean {
	private String dbName;
	private int dbVersion;

	public ExamDataBaseInfoBean(String dbName, int dbVersion) {
		this.dbName = dbName;
		this.dbVersion = dbVersion;
	}

	public String getDbName() {
		return dbName;
	}

	public int getDbVersion() {
		return dbVersion;
	}
}
