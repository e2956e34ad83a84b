/*
 * Holds the SQL text for a table of recorded files, with two required text columns for file name
 * and path and an integer recording time. The create and drop statements are assembled from the
 * same public static names that the table helper uses in its queries.
 */
package com.renvifen.studentclient.record.bean;

public class RecordFileTable {
	public  static String TableName="RecordFileTable";
	public static String FileNameField="FileName";
	public static String FilePathField="FilePath";
	public static String RecordTimeField="RecordTime";

	public static String getCreateRecordFileTableSql() {
		StringBuilder sqlBuilder = new StringBuilder();
		// The names are static but not final, so changing one alters both this SQL and every query
		// that uses it.
		sqlBuilder.append("create table "+TableName+"(");
		sqlBuilder.append(FileNameField+" text not null,");
		sqlBuilder.append(FilePathField+" text not null ,");
		sqlBuilder.append(RecordTimeField+" int");
		sqlBuilder.append(");");
		return sqlBuilder.toString();
	}

	public static String getDropRecordFileTableSql(){
		return  "drop table if exists "+TableName;
	}
}
