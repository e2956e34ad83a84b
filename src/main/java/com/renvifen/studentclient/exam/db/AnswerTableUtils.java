/*
 * Converts between AnswerBean and the answer table. One method reads the cursor's current row into
 * a bean and the other builds ContentValues for an insert or update. Each returns null when its
 * input is null.
 */
package com.renvifen.studentclient.exam.db;

import android.content.ContentValues;
import android.database.Cursor;

public class AnswerTableUtils {

	public static AnswerBean buildAnswerBean(Cursor cursor){

		AnswerBean bean = null;
		
		// The cursor must already be positioned on a row; columns are looked up by name on every
		// call, so column order in the table does not matter.
		if(cursor != null){
			int idIndex = cursor.getColumnIndex(AnswerTable.INDEX);
			int index = cursor.getInt(idIndex);
			
			int isAnswerRightIndex = cursor.getColumnIndex(AnswerTable.IS_ANSWER_RIGHT);
			int isAnswerRight = cursor.getInt(isAnswerRightIndex);
			
			int resultIndex = cursor.getColumnIndex(AnswerTable.RESULT);
			String result = cursor.getString(resultIndex);
			
			int scoreIndex = cursor.getColumnIndex(AnswerTable.SCORE);
			String score = cursor.getString(scoreIndex);
			
			bean = new AnswerBean();
			bean.setIndex(index);
			bean.setIsAnswerRignt(isAnswerRight);
			bean.setReslut(result);
			bean.setScore(score);
			
		}
		
		return bean;
	}
	
	public static ContentValues buildContentValue(AnswerBean bean){
		
		// All four fields are written, including a null result or score and the -1 default, so an
		// update using these values overwrites every column.
		ContentValues values = null;
		
		if(bean != null){
			values = new ContentValues();
			
			int index = bean.getIndex();
			int isAnswerRight = bean.getIsAnswerRignt();
			String result = bean.getReslut();
			String score = bean.getScore();
					
			values.put(AnswerTable.INDEX, index);
			values.put(AnswerTable.IS_ANSWER_RIGHT, isAnswerRight);
			values.put(AnswerTable.RESULT, result);
			values.put(AnswerTable.SCORE, score);
			
		}
		return values;
	}
}
