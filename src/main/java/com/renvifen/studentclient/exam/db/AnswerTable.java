/*
 * Column names and create/drop SQL for the answer table. The names are public static fields that
 * are not final, so reassigning one changes every SQL string built after that.
 */
package com.renvifen.studentclient.exam.db;

/** 
 * 保存用户的答案
 */
public class AnswerTable {
	
	public static String TableName = "ANSWER_TABLE"; // 答题表数据
	
	public static String INDEX = "INDEX"; // 题号
	public static String IS_ANSWER_RIGHT = "IS_ANSWER_RIGHT"; // 是否正确
	public static String RESULT = "RESULT"; // 结果
	public static String  SCORE = "SCORE"; // 分数
	
	
	public static String getCreateAnswerTableSql(){
		
		// Example result: create table ANSWER_TABLE(INDEX integer,IS_ANSWER_RIGHT integer default
		// -1,RESULT text,SCORE text); with no key or unique constraint on INDEX.
		String createSql = "create table "+TableName+"("
				+INDEX+" integer,"
				+IS_ANSWER_RIGHT+" integer default -1,"
				+RESULT+" text,"
				+SCORE+" text"
				+");";
		return createSql;
	}
	
	public static String getDropAnswerTableSql(){
		String dropSql = "drop table if exists "+TableName;
		return dropSql;
	}
}
