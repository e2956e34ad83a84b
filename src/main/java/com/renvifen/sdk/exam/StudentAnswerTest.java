/*
 * Loads an exam paper from a fixed path on external storage. It walks each top-level node and adds
 * or deletes student answers according to the node type, then submits the paper. There are no
 * assertions, so the test passes unless one of the calls throws.
 */
package com.renvifen.sdk.exam;

import android.test.AndroidTestCase;

import java.util.ArrayList;

public class StudentAnswerTest extends AndroidTestCase{

	public void testAnswer(){
		//测试真实的答案数的获取
		CExamPapers examPapers = new CExamPapers();
		String fileName = "/mnt/sdcard/configbbb.exs";
		StringBuffer buffer = new StringBuffer();
		//定义一个结构树的数列
		ArrayList<CObj> objsArrayList = examPapers.loadExamPaperFromResource(fileName, buffer);
		for(CObj elemntObj : objsArrayList){
			if(elemntObj.m_nType==NodeType.SELECT){
				examPapers.addStudentAnswer(elemntObj, 2, "2");
				examPapers.addStudentAnswer(elemntObj, 3, "3");
				examPapers.addStudentAnswer(elemntObj, 1, "1");
				examPapers.deleteStudentAnswer(elemntObj, 1);
			}else if(elemntObj.m_nType==NodeType.JUDGE){
				examPapers.addStudentAnswer(elemntObj, 2, "TRUE");
			}else if(elemntObj.m_nType==NodeType.SIMPLE){//简答题
				examPapers.addStudentAnswer(elemntObj, 2, "这是一个答案题的答案!");
			}else if(elemntObj.m_nType==NodeType.LIGATURE){
				examPapers.addStudentAnswer(elemntObj, 0, "1");
				// Passes the constant NodeType.LIGATURE, whose value is 7, as the numeric argument
				// to both the add and the delete call.
				examPapers.addStudentAnswer(elemntObj, NodeType.LIGATURE, "6");
				examPapers.deleteStudentAnswer(elemntObj, NodeType.LIGATURE);
				examPapers.addStudentAnswer(elemntObj, NodeType.LIGATURE, "4");
			}else{
				int type = elemntObj.m_nType;
			}
			
		}
		
		// Runs only once every node has been processed, so the submission includes all the answers
		// added above.
		examPapers.submitExamPaper();
		
		
	}
}
