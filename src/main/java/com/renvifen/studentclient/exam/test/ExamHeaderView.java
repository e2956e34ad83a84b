/*
 * Header of an exam paper showing its name, class, teacher, time, total score and, once submitted,
 * the student's score. The constructors inflate the header layout. bindData copies the paper's
 * strings into the text fields, and setExamTime updates only the time field afterwards.
 */
package com.renvifen.studentclient.exam.test;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.smart.banke.R;

/**
 * 试卷信息，包括总分
 */
public class ExamHeaderView extends BaseExamView {

	private TextView paperName;// 试卷名称
	private TextView className;// 班级名称
	private TextView teacherName;// 创建试卷老师名称
	private TextView examTime;// 考试时间
	private TextView totalCore;// 试卷总分
	private TextView stuScore;// 考试分数
	
	/**
	 * Read only in bindData, so it must be set before binding to affect whether the score is
	 * shown.
	 */
	private boolean isSubmited;
	
	
	public ExamHeaderView(Context context) {
		super(context);
		init();
	}
	
	public ExamHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ExamHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.remote_exam_head_layout, null);
		paperName = (TextView)view.findViewById(R.id.paper_info);
		className = (TextView)view.findViewById(R.id.class_info);
		teacherName = (TextView)view.findViewById(R.id.teacher_info);
		examTime = (TextView)view.findViewById(R.id.exam_time_info);
		totalCore = (TextView)view.findViewById(R.id.total_grade);
		stuScore = (TextView)view.findViewById(R.id.stu_grade);
		// The inflated header fills this layout.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view, layoutParams);
	}
	
	
	public void setSubmited(boolean isSubmited) {
		this.isSubmited = isSubmited;
	}

	@Override
	public void bindData(CObj cObj, CExamPapers cExamPapers) {
		// A null paper leaves all fields as they were.
		if (cExamPapers != null) {
			// 试卷名称
			String strExamPaperName = cExamPapers.GetExamPaperName();
			// 班级名称
			String classname = cExamPapers.GetExam_classname();
			// 老师名称
			String theTeacherName = cExamPapers.GetEditPaperTeacherName();
			// 考试时间
			String examTimeStr = cExamPapers.GetExamPreTotalTime();
			// 试卷总分
			String totalScoreStr = cExamPapers.GetExamTotalScoreStr();
			// 学生分数
			String stuScoreStr = cExamPapers.GetTheFinalScore();
			
			cExamPapers.GetExamTotalScore();
			// Empty or null values are shown as "".
			paperName.setText(TextUtils.isEmpty(strExamPaperName) ? "" : strExamPaperName);
			className.setText(TextUtils.isEmpty(classname) ? "" : classname);
			teacherName.setText(TextUtils.isEmpty(theTeacherName) ? "" : theTeacherName);
			examTime.setText(TextUtils.isEmpty(examTimeStr) ? "" : examTimeStr);
			totalCore.setText(TextUtils.isEmpty(totalScoreStr) ? "" : totalScoreStr);
			stuScore.setText(TextUtils.isEmpty(stuScoreStr) ? "" : stuScoreStr);
			// INVISIBLE keeps the score's space in the layout, so the header does not shift after
			// submission.
			stuScore.setVisibility(isSubmited ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setExamTime(String examTime) {
		// Null only before init has found the view; otherwise the time text is replaced, with null
		// or empty shown as "".
		if (this.examTime != null) {
			this.examTime.setText(TextUtils.isEmpty(examTime) ? "" : examTime);
		}
	}

}
