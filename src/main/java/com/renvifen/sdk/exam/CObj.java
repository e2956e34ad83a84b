/*
 * Models one exam question: a numeric type code, ids, text, options, correct answers with grades,
 * student answers, and a list of temporary picks. The type code chooses the branch in each scoring
 * path: judgeAnswerisRight checks the temporary picks, getStudentAnswerStr serializes the student
 * answers, getStudentScoreStr grades them against the correct answers, and getObjScore gives the
 * question's full score from the answer grades. Those three public methods wrap private workers
 * and turn any exception into an empty string or 0.0. createPicSelectQuestion draws option labels
 * on an image for type 8, and clone makes a deep copy.
 */
package com.renvifen.sdk.exam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.renvifen.lib.utils.HelperUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Vector;

public class CObj
{
	/**
	 * Type code that selects the branch taken in judgeAnswerisRight, createPicSelectQuestion and
	 * the answer, score and full-score methods below.
	 */
	int m_nType; 
	int m_nID; 
	int m_nSortID;
	int m_nGroupID;
	String m_csText; 
	String m_csFilePath; 
	Vector<CAccessory> m_verAccessory;
	/**
	 * For type 8, each option's m_fx and m_fy give the position where its label is drawn.
	 */
	Vector<COption> m_verOption; 
	/**
	 * Correct answers; the scoring code reads both their text lists and their m_shGrade values.
	 */
	Vector<CAnswer> m_verAnswer; 
	String m_csNote; 
	/**
	 * Submitted answers; their m_csText is what the answer-string and score-string methods read.
	 */
	Vector<CStudentAnser> m_verStuAnswer;
	String m_csPic; 

	//学生临时答案集合
	Vector<String> temporaryAnswers=new Vector<String>();
	boolean isAnswered = false;

	/**
	 * Only setStudentScore writes this and only getStudentScore reads it; nothing in this class
	 * computes it.
	 */
	private double score;
	
	public boolean isAnswered() {
		return isAnswered;
	}
	public void setAnswered(boolean isAnswered) {
		this.isAnswered = isAnswered;
	}
	public void setM_nType(int mNType) {
		m_nType = mNType;
	}
	public void setM_csText(String mCsText) {
		m_csText = mCsText;
	}
	
	public Vector<String> getTemporaryAnswers() {
		if(temporaryAnswers==null)
		{
			temporaryAnswers=new Vector<String>();
		}
		return temporaryAnswers;
	}
	public void setTemporaryAnswers(Vector<String> temporaryAnswers) {
		this.temporaryAnswers = temporaryAnswers;
	}
	public int getM_nType() {
		return m_nType;
	}
	public int getM_nID() {
		return m_nID;
	}
	public int getM_nSortID() {
		return m_nSortID;
	}
	public int getM_nGroupID() {
		return m_nGroupID;
	}
	public String getM_csText() {
		return m_csText;
	}
	public String getM_csFilePath() {
		return m_csFilePath;
	}
	/**
	 * Like the other list getters, creates an empty vector on first access so clone and the
	 * scoring code can iterate without null checks.
	 */
	public Vector<CAccessory> getM_verAccessory() 
	{
		if(m_verAccessory==null)
			m_verAccessory = new Vector<CAccessory>();
			
		return m_verAccessory;
	}
	public void setM_verOption(Vector<COption> mVerOption) {
		m_verOption = mVerOption;
	}



	public Vector<COption> getM_verOption() 
	{
		if(m_verOption==null)
			m_verOption = new Vector<COption>();
		return m_verOption;
	}
	public Vector<CAnswer> getM_verAnswer() 
	{
		if(m_verAnswer==null)
			m_verAnswer = new Vector<CAnswer>();
		return m_verAnswer;
	}
	public String getM_csNote() {
		return m_csNote;
	}
	public Vector<CStudentAnser> getM_verStuAnswer() 
	{
		if(m_verStuAnswer==null)
			m_verStuAnswer = new Vector<CStudentAnser>();
		return m_verStuAnswer;
	}
	public String getM_csPic() {
		return m_csPic;
	}
	
	
	/**
	 * Keeps the list free of duplicates, so its size counts distinct picks; judgeAnswerisRight
	 * relies on that when it compares sizes.
	 */
	public void addTemporaryAnswers(String answerContent){
		if(!temporaryAnswers.contains(answerContent)){
			temporaryAnswers.add(answerContent);
		}
	}
	/**
	 * Vector.remove(Object) drops the first equal entry; because adds never duplicate, that
	 * removes the pick entirely.
	 */
	public void deleteTemporaryAnswers(String answerContent){
		if(temporaryAnswers.contains(answerContent)){
			temporaryAnswers.remove(answerContent);
		}
	}

	/**
	 * Only types 2, 3, 6 and 8 can be judged right; any other type returns false. The text of
	 * every correct answer is pooled, and the temporary picks must have the same size and contain
	 * each pooled entry. Example: correct A and C with picks C, A gives counts 2 of 2, so true;
	 * picks A, B, C fail the size check.
	 */
	public boolean judgeAnswerisRight() {
		boolean isRight = false;
		switch (getM_nType()) {
			case 2:
			case 3:
			case 6:
			case 8: {
				Vector<String> rightAnswers = new Vector<String>();
				for (int j = 0; j < m_verAnswer.size(); j++) {
					CAnswer answer = m_verAnswer.get(j);
					rightAnswers.addAll(answer.getM_csText());
				}
				int counts = 0;
				if (temporaryAnswers.size() == rightAnswers.size()) {
					for (int k = 0; k < rightAnswers.size(); k++) {
						if (temporaryAnswers.contains(rightAnswers.get(k))) {
							counts++;
						}
					}
					if (counts == rightAnswers.size()) {
						isRight = true;
					}
				}
				break;
			}
		}
		return isRight;
	}

	/**
	 * Only type 8 produces a bitmap; other types, and any exception such as a missing or
	 * undecodable file, return null. The decoded image is copied as mutable ARGB_8888 because a
	 * Canvas can draw only onto a mutable bitmap.
	 */
	public Bitmap createPicSelectQuestion(String sdcard) {
		if (getM_nType() == 8) {
			try {
				FileInputStream fin = new FileInputStream(new File(sdcard));
				Bitmap bm = null;
				try {
					bm = BitmapFactory.decodeStream(fin);
				} finally {
					// Closing in finally releases the file stream even when decoding throws.
					fin.close();
				}
				bm = bm.copy(Bitmap.Config.ARGB_8888, true);
				if (bm == null) {
					return null;
				} else {
					Canvas mCanvas = new Canvas(bm);
					Paint mPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
					Vector<COption> positions = getM_verOption();
					if (positions != null) {
						int size = positions.size();
						for (int i = 0; i < size; i++) {
							COption temp = positions.get(i);
							// Each option is labelled at its own coordinates with the text from
							// HelperUtils.getCharacter(i), so the label follows the option's list
							// index, not its m_csText.
							float x = (float) (temp.m_fx);
							float y = (float) (temp.m_fy);
							int bmLinW = bm.getWidth();
							int bmLinH = bm.getHeight();
							String idx = temp.m_csText;

							// 绘制选项序号
							mPaint.setColor(Color.BLACK);
							mPaint.setTextSize(30);
							mPaint.setTypeface(Typeface.DEFAULT_BOLD);
							mPaint.setStrokeWidth(10);
							mCanvas.drawText(HelperUtils.getCharacter(i), x, y, mPaint);
						}
					}
					return bm;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "CObj [m_nType=" + m_nType + ", m_nID=" + m_nID + ", m_nSortID="
				+ m_nSortID + ", m_nGroupID=" + m_nGroupID + ", m_csText="
				+ m_csText + ", m_csFilePath=" + m_csFilePath
				+ ", m_verAccessory=" + m_verAccessory + ", m_verOption="
				+ m_verOption + ", m_verAnswer=" + m_verAnswer + ", m_csNote="
				+ m_csNote + ", m_verStuAnswer=" + m_verStuAnswer
				+ ", m_csPic=" + m_csPic + "]";
	}
	public void setM_nID(int mNID) {
		m_nID = mNID;
	}
	public void setM_nSortID(int mNSortID) {
		m_nSortID = mNSortID;
	}
	public void setM_nGroupID(int mNGroupID) {
		m_nGroupID = mNGroupID;
	}
	public void setM_csFilePath(String mCsFilePath) {
		m_csFilePath = mCsFilePath;
	}
	public void setM_verAccessory(Vector<CAccessory> mVerAccessory) {
		m_verAccessory = mVerAccessory;
	}
	public void setM_verAnswer(Vector<CAnswer> mVerAnswer) {
		m_verAnswer = mVerAnswer;
	}
	public void setM_csNote(String mCsNote) {
		m_csNote = mCsNote;
	}
	public void setM_verStuAnswer(Vector<CStudentAnser> mVerStuAnswer) {
		m_verStuAnswer = mVerStuAnswer;
	}
	public void setM_csPic(String mCsPic) {
		m_csPic = mCsPic;
	}
	
	
	/**
	 * Deep copy: every vector is rebuilt, with options, accessories, correct answers and student
	 * answers cloned per element and temporary pick strings copied by reference. The score field
	 * is not copied, so a clone reports 0.0 from getStudentScore until setStudentScore is called.
	 */
	public CObj clone()
	{
		CObj sobj;
		Vector<CAnswer> vecAnswers;
		Vector<CAccessory> vecAccessories;
		Vector<COption> vecOptions;
		Vector<CStudentAnser> vecCStudentAnsers;
		Vector<String> vecStr=new Vector<String>();
		sobj=new CObj();
		
		sobj.setAnswered(this.isAnswered());
		sobj.setM_nType(this.getM_nType());
		sobj.setM_csText(this.getM_csText());
		vecStr=new Vector<String>();
		if(this.getTemporaryAnswers()!=null)
		{
			
			for(String item:this.getTemporaryAnswers())
			{
				vecStr.add(item);
			}
		}
		sobj.setTemporaryAnswers(vecStr);
		vecOptions=new Vector<COption>();
		if(this.getM_verOption()!=null)
		{
			
			for(COption item:this.getM_verOption())
			{
				vecOptions.add(item.clone());
			}
		}
		sobj.setM_verOption(vecOptions);
		sobj.setM_nID(this.getM_nID());
		sobj.setM_nSortID(this.getM_nSortID());
		sobj.setM_nGroupID(this.getM_nGroupID());
		sobj.setM_csFilePath(this.getM_csFilePath());
		vecAccessories=new Vector<CAccessory>();
		if(this.getM_verAccessory()!=null)
		{
			
			for(CAccessory item:this.getM_verAccessory())
			{
				vecAccessories.add(item.clone());
			}
		}
		sobj.setM_verAccessory(vecAccessories);
		vecAnswers=new Vector<CAnswer>();
		if(this.getM_verAnswer()!=null)
		{
			
			for(CAnswer item:this.getM_verAnswer())
			{
				vecAnswers.add(item.clone());
			}	
		}
		sobj.setM_verAnswer(vecAnswers);
		sobj.setM_csNote(this.getM_csNote());
		vecCStudentAnsers=new Vector<CStudentAnser>();
		if(this.getM_verStuAnswer()!=null)
		{
			
			for(CStudentAnser item:this.getM_verStuAnswer())
			{
				vecCStudentAnsers.add(item.clone());
			}
		}
		sobj.setM_verStuAnswer(vecCStudentAnsers);
		sobj.setM_csPic(this.getM_csPic());
		
		
		return sobj;
	}
	
	

	
	/**
	 * Any exception from the per-type serializer, such as an index error on an empty answer list,
	 * is printed and becomes an empty string.
	 */
	public String getStudentAnswerStr()
	{
		String szret;
		
		
		szret="";
		
		try
		{
			szret=getStudentAnswerStrPrivate();
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
			szret="";
		}
		
		return szret;
	}
	

	/**
	 * Types without a branch here, such as 1, return an empty string.
	 */
	private String getStudentAnswerStrPrivate()
	{
		String answerStr = "";
		int type = this.getM_nType();
		Vector<CStudentAnser> studentAnswer = this.getM_verStuAnswer();
		
		if(type == 5 || type == 9)
		{
			// Builds a JSON-style object keyed by 1-based position, with empty answers written as
			// "". Example: answers x and empty give {"1":"x","2":""}.
			Vector<String> studentAnswers = new Vector<String>();
			for (int i=0;i<studentAnswer.size();i++)
			{
				studentAnswers.add(TextUtils.isEmpty(studentAnswer.get(i).getM_csText()) == true ? "" : studentAnswer.get(i).getM_csText());
			}
			int length = studentAnswer.size(); 
			
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("{");
			for(int i =0; i < length;i++)
			{
				String item = studentAnswers.get(i);
				// The first entry is appended without a leading comma, so separators appear only
				// between entries.
				if(i == 0)
				{
					String jsonStr = "\""+String.valueOf(i+1)+"\""+":"+"\""+item+"\"";
					stringBuffer.append(jsonStr);
					continue;
				}
				stringBuffer.append(",");
				String jsonStr = "\""+String.valueOf(i+1)+"\""+":"+"\""+item+"\"";
				stringBuffer.append(jsonStr);
			}
			stringBuffer.append("}");
			
			answerStr = stringBuffer.toString();
			
		}
		else
			if(type == 7 || type == 10)
			{
				// Concatenates the answers in order with no separator, writing -1 for each empty
				// one; answers B, empty, A give B-1A.
				Vector<String> studentAnswers = new Vector<String>();
				for (int i=0;i<studentAnswer.size();i++) 
				{
					studentAnswers.add(TextUtils.isEmpty(studentAnswer.get(i).getM_csText()) == true ? "-1" : studentAnswer.get(i).getM_csText());
				}
				int length = studentAnswer.size();
				StringBuffer stringBuffer = new StringBuffer();
				String string = stringBuffer.toString();
				
				for (String answer : studentAnswers)
				{
					stringBuffer.append(answer);
				}
				answerStr = stringBuffer.toString(); 
			}
			else 
				if(type == 11)
				{
					// Same output rule as types 7 and 10: in order, unseparated, with -1 for empty
					// answers.
					Vector<String> studentAnswers = new Vector<String>();
					for (int i=0;i<studentAnswer.size();i++) 
					{
						studentAnswers.add(TextUtils.isEmpty(studentAnswer.get(i).getM_csText()) == true ? "-1" : studentAnswer.get(i).getM_csText());
					}
					StringBuffer stringBuffer = new StringBuffer();
					String string = stringBuffer.toString();
					
					for (String temp : studentAnswers) 
					{
						stringBuffer.append(temp);
					}
					answerStr = stringBuffer.toString(); 
				}
				else if(type == 4)
				{
					// Only the first student answer is used; an empty list throws here, and the
					// public wrapper turns that into an empty string.
					String textStudentAnswer = studentAnswer.get(0).m_csText;
					if(TextUtils.isEmpty(textStudentAnswer) == true)
					{
						answerStr = "";
					}
					else
					{
						answerStr = textStudentAnswer;
					}
					
				}
				else if(type == 2 || type == 8 ||type == 3)
				{
					// Skips empty answers and joins the rest directly, so A, empty, C gives AC.
					Vector<String> myAnswers = new Vector<String>();
					for (CStudentAnser stu : studentAnswer)
					{
						String text = stu.m_csText;
						if(!TextUtils.isEmpty(text))
							myAnswers.add(text);
					}
					StringBuffer stringBuffer = new StringBuffer();
					for (String answer : myAnswers) 
					{
						stringBuffer.append(answer);
					}
					answerStr = stringBuffer.toString();
				}
				else if(type == 6)
				{
					// Produces the same output as the branch for types 2, 3 and 8.
					Vector<String> myAnswers = new Vector<String>();
					for (CStudentAnser stu : studentAnswer)
					{
						if(!TextUtils.isEmpty(stu.m_csText))
							myAnswers.add(stu.m_csText);
					}
					StringBuffer stringBuffer = new StringBuffer();
					for (String answer : myAnswers)
					{
						stringBuffer.append(answer) ;
					}
					answerStr = stringBuffer.toString();
				}
				
		
		
		return answerStr;
	}
	




	/**
	 * Any exception from the per-type grader is printed and becomes an empty string.
	 */
	public String getStudentScoreStr()
	{
		String szret;
		
		
		szret="";
		
		try
		{
			szret=getStudentScoreStrPrivate();
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
			szret="";
		}
		
		return szret;
	}
	
	private String getStudentScoreStrPrivate() 
	{
		String studentCoreStr = "";
		
		Vector<CAnswer> right = this.getM_verAnswer();
		Vector<CStudentAnser> studentAnswer = this.getM_verStuAnswer();
		
		boolean answerIsRight = false;
		int type = this.getM_nType();
		if(type == 5 || type == 9)//填空题
		{
			// Blank i is checked against every non-empty accepted text of correct answer i,
			// ignoring case, both as typed and trimmed. A match writes that answer's grade,
			// otherwise "0", keyed 1-based. Example: grade 2.0, accepted Paris, typed " paris"
			// gives {"1":"2.0"}.
			Vector<String> studentAnswers = new Vector<String>();
			for (int i=0;i<studentAnswer.size();i++) 
			{
				studentAnswers.add(TextUtils.isEmpty(studentAnswer.get(i).getM_csText()) == true ? "" : studentAnswer.get(i).getM_csText());
				
			}
			int studentAnswerLength = studentAnswer.size(); 
			
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("{");
			for(int i = 0; i < studentAnswerLength;i++)
			{
				String stuAnswer = studentAnswers.get(i);
				
				// Needs at least as many correct answers as blanks; a shorter correct list throws,
				// and the wrapper returns an empty string.
				Vector<String> answerVector = right.get(i).getM_csText();
				
				
				boolean isRight = false;
				for (String item : answerVector)
				{
					if(TextUtils.isEmpty(item) == true) continue;
					if(item.equalsIgnoreCase(stuAnswer) || item.equalsIgnoreCase(stuAnswer.trim()))
					{
						isRight = true;
						break;
					}
				}
				
				if(!TextUtils.isEmpty(stuAnswer) && isRight== true)
				{
					double grade = right.get(i).getM_shGrade()  ;
					
					if(i == 0)
					{
						String jsonStr = "\""+String.valueOf(i+1)+"\""+":"+"\""+grade+"\"";
						stringBuffer.append(jsonStr);
						continue;
					}
					stringBuffer.append(",");
					String jsonStr = "\""+String.valueOf(i+1)+"\""+":"+"\""+grade+"\"";
					stringBuffer.append(jsonStr);
				}
				else 
				{
					if(i == 0)
					{
						String jsonStr = "\""+String.valueOf(i+1)+"\""+":"+"\""+"0"+"\"";
						stringBuffer.append(jsonStr);
						continue;
					}
					stringBuffer.append(",");
					String jsonStr = "\""+String.valueOf(i+1)+"\""+":"+"\""+"0"+"\"";
					stringBuffer.append(jsonStr);
				}
			}
			stringBuffer.append("}");
			studentCoreStr = stringBuffer.toString();
		}
		else
			if(type == 7 || type == 10) //排序题
			{
				// Pools the correct texts in order and scores position i with right.get(i)'s grade
				// when the student text there is non-empty and equal. Example: correct A, B, C
				// with grade 1 each and student A, C, B gives {"1":"1.0","2":"0","3":"0"}. Unequal
				// counts return an empty string.
				Vector<String> rightAnswers = new Vector<String>();
				Vector<String> stuRightAnswers = new Vector<String>();
				for (int i=0;i<right.size();i++) 
				{
					rightAnswers.addAll(right.get(i).getM_csText());  
				}
				for (int i=0;i<studentAnswer.size();i++) 
				{
					stuRightAnswers.add(studentAnswer.get(i).getM_csText()); 
				}
				
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("{");
				if(rightAnswers.size() == stuRightAnswers.size())
				{
					for (int i = 0; i < rightAnswers.size(); i++) 
					{
						String studentAnswerStr = stuRightAnswers.get(i);
						if (!TextUtils.isEmpty(studentAnswerStr) && rightAnswers.get(i).equals(studentAnswerStr))
						{
							double grade = right.get(i).getM_shGrade();
							
							if(i == 0)
							{
								String jsonStr = "\""+String.valueOf(i+1)+"\""+":"+"\""+grade+"\"";
								stringBuffer.append(jsonStr);
							}
							else 
							{
								stringBuffer.append(",");
								String jsonStr = "\""+String.valueOf(i+1)+"\""+":"+"\""+grade+"\"";
								stringBuffer.append(jsonStr);
							}
						}
						else 
						{
							if(i == 0)
							{
								String jsonStr = "\""+String.valueOf(i+1)+"\""+":"+"\""+"0"+"\"";
								stringBuffer.append(jsonStr);
							}
							else 
							{
								stringBuffer.append(",");
								String jsonStr = "\""+String.valueOf(i+1)+"\""+":"+"\""+"0"+"\"";
								stringBuffer.append(jsonStr);
							}
						}
					}
				}
				else 
				{
					return studentCoreStr;
				}
				stringBuffer.append("}");
				studentCoreStr = stringBuffer.toString();
				
			}
			
			
			else if(type == 11) //多项排序题
			{
				// Sorts the pooled correct texts and compares them position by position with the
				// student texts in entered order, so full marks need the answers entered in sorted
				// order. It is all or nothing: the summed grades truncated to int when every
				// position matches, otherwise 0. Example: correct C, A sorted to A, C, student A,
				// C, grades 2 and 3 gives 5.
				Vector<String> rightAnswers = new Vector<String>();
				Vector<String> stuRightAnswers = new Vector<String>();
				for (int i=0;i<right.size();i++) 
				{
					rightAnswers.addAll(right.get(i).getM_csText()); 
				}
				for (int i=0;i<studentAnswer.size();i++) 
				{
					stuRightAnswers.add(studentAnswer.get(i).getM_csText()); 
				}
				answerIsRight = false;
				Collections.sort(rightAnswers);				
				double grade = 0;int count = 0;
				if (!rightAnswers.isEmpty() && !stuRightAnswers.isEmpty()) 
				{
					for (int i =0; i<rightAnswers.size(); i++) 
					{
						String rightStr = rightAnswers.get(i); 
						String stuRightStr = stuRightAnswers.get(i);
						if(rightStr.equals(stuRightStr))
						{
							count++;
							grade += right.get(i).getM_shGrade() ;
						}
					}
				}
				
				if (count ==  rightAnswers.size()) 
				{
						answerIsRight = true;
				}
				if(answerIsRight)
				{
					studentCoreStr = String.valueOf((int)grade);
				}
				else 
				{
					studentCoreStr = String.valueOf(0);
				}
				
			}
			
			else if(type == 4)
			{
				// Type 4 always scores "0" here; no comparison is made.
				studentCoreStr = "0" ; 
			}
		
			else if(type == 2 || type == 8 ||type == 3 )
			{
				// Uses only the first correct answer's text list and grade. The non-empty student
				// picks must match its size and contain each of its entries; then the grade
				// truncated to int is given, otherwise 0. Example: correct A, C with grade 2.5 and
				// picks C, A gives "2".
				Vector<String> myAnswers = new Vector<String>();
				for (CStudentAnser stu : studentAnswer)
				{
					if(!TextUtils.isEmpty(stu.m_csText))
						myAnswers.add(stu.m_csText);
				}
				int myAnswerSize  = myAnswers.size();
				int	rightAnswersize = right.get(0).getM_csText().size();
				int score = 0;int counts = 0;
				if(myAnswerSize == rightAnswersize)
				{
					for (String rightAnswers : right.get(0).getM_csText())
					{
						if(myAnswers.contains(rightAnswers))
						{
							counts++;
						}
					}
					if(counts == rightAnswersize)
					{
						score = (int) right.get(0).m_shGrade  ;
					}
				}
				studentCoreStr = String.valueOf(score);
			}
			
			else if(type == 6)
			{
				// Takes the first text of every correct answer and requires exactly that many
				// non-empty student answers, each correct text among them. A full match awards
				// only the first answer's grade, truncated to int.
				Vector<String> myAnswers = new Vector<String>();
				for (CStudentAnser stu : studentAnswer)
				{
					if(!TextUtils.isEmpty(stu.m_csText))
						myAnswers.add(stu.m_csText);
				}
				int myAnswerSize  = myAnswers.size();
				int	rightAnswersize = right.size();
				int score = 0;int counts = 0;

				if(myAnswerSize == rightAnswersize)
				{
					String rightAnswers;

					for (CAnswer temp : right)
					{
						rightAnswers = temp.getM_csText().get(0);
						if(myAnswers.contains(rightAnswers))
						{
							counts++;
						}
					}
					if(counts == rightAnswersize)
					{
						score = (int) right.get(0).m_shGrade  ;
					}
					}
				
				studentCoreStr = String.valueOf(score);
			}
		
			
		
		return studentCoreStr; 
	}
	
	/**
	 * Stores a score computed elsewhere; getStudentScore returns it unchanged.
	 */
	public void setStudentScore(double score) {
		this.score = score;
	}

	/**
	 * Any exception, such as a type that reads the first answer while the answer list is empty, is
	 * printed and gives 0.0.
	 */
	public double getObjScore()
	{
		double dret;
		
		
		dret=0.0;
		
		try
		{
			dret=getObjScorePrivate();
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
			dret=0.0;
		}
		
		return dret;
	}
	
	
	/**
	 * Computes the full score: types 5, 9, 7 and 10 sum all answer grades, while 11, 4, 2, 3, 8
	 * and 6 take only the first answer's grade, and other types give 0.0. Example: three blanks
	 * graded 1, 2 and 2 give 5.0.
	 */
	private double getObjScorePrivate() 
	{
		double score  = 0.0; 
		Vector<CAnswer> right = this.getM_verAnswer() ;

		int type = this.getM_nType();
		if(type == 5 || type == 9)
		{
			double fillScore = 0;
			for (CAnswer temp:right)
			{
				double grade = temp.getM_shGrade();
				fillScore = fillScore + grade;
			}
			score = fillScore;
		}else if(type == 7 || type == 10)
		{
			for (CAnswer temp:right)
			{
				double grade = temp.getM_shGrade();
				score += grade   ;
			}
		}
		
		else if(type == 11)
		{
			score =	right.get(0).getM_shGrade() ;
		}
		else if(type == 4)
		{
			score = right.get(0).getM_shGrade()  ;
		}
		
		else if(type == 2 ||type == 8 || type == 3)
		{
			score =	right.get(0).getM_shGrade()  ;
		}
		
		else if(type == 6)
		{
			score =	right.get(0).getM_shGrade()  ;
		}
		
	
		
		return score;
	}

	public double getStudentScore()
	{
		return score;
	}
	
	/**
	 * These are JNI declarations; the native library that implements them must be loaded before
	 * any is called, or the call throws UnsatisfiedLinkError.
	 */
	native void AddStudentAnswer(String szAnswer,double dScore);
	native boolean GetStudentAnswer(int nIndex,String szAnswer,double dScore);
	native boolean ModifyStudentAnswer(int nIndex,String szAnswer,double dScore);
	native boolean DeleteStuAnswer(int nIndex);
	native int InsertRightAnswer();
	native int GetRightAnswerCount();
	native int GetStuAnswerCount();
	native double GetTestScores();
	public native double GetStuAnswerScore();
	native void SetAnswerNote(String szNote);
	native String GetAnswerNote();
	native void SetGeneratePic(String szPic);
	native void GetGeneratePic(String szPic);
}
