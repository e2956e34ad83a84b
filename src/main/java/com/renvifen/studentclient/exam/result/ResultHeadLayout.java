/*
 * Fills the exam result header with the paper's name, class, teacher and total score from
 * CExamPapers, the student's score from a CObj, and the student name from the static
 * ExamResultFragment.studentName. updateData does nothing unless it receives a non-null CObj. Once
 * the CObj is stored, updateView clears every field when the papers object is null. Each text
 * field falls back to an empty string when its source is empty.
 */
package com.renvifen.studentclient.exam.result;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.smart.banke.R;

public class ResultHeadLayout extends LinearLayout {
	private View view;
	private CExamPapers papers;
	private CObj cObj;

	private TextView exam_title_tv;
	private TextView exam_class_tv;
	private TextView exam_teacher_tv;
	private TextView exam_score_tv;
	private TextView exam_student_name_tv;
	private TextView exam_studnet_score_tv;

	public ResultHeadLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ResultHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ResultHeadLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.result_exam_head_layout, null);
		exam_title_tv = (TextView) view.findViewById(R.id.exam_title_tv);
		exam_class_tv = (TextView) view.findViewById(R.id.exam_class_tv);
		exam_teacher_tv = (TextView) view.findViewById(R.id.exam_teacher_tv);
		exam_score_tv = (TextView) view.findViewById(R.id.exam_score_tv);

		exam_student_name_tv = (TextView) view
				.findViewById(R.id.exam_student_name_tv);
		exam_studnet_score_tv = (TextView) view
				.findViewById(R.id.exam_studnet_score_tv);
		addView(view);
	}

	public void updateData(CObj cObj, CExamPapers papers) {
		// A null CObj returns early and leaves both stored references and all fields unchanged,
		// even when papers is supplied.
		if (cObj != null) {
			this.cObj = cObj;
			this.papers = papers;
			updateView();
		}
	}

	private void updateView() {
		if (null != cObj && null != papers) {
			String paperNameStr = papers.GetExamPaperName();// 考试名称
			String classNameStr = papers.GetExam_classname();// 班级名称
			String teacherNameStr = papers.GetEditPaperTeacherName();// 老师名称
			// The score is truncated to an int, so 87.5 displays as 87; the total comes from the
			// paper as a ready-made string.
			String stuScoreStr = (int) cObj.getStudentScore() + "";// 学生成绩
			String totlaScore = papers.GetExamTotalScoreStr();
			// The name is read from a static field at refresh time, so it reflects whatever was
			// set there before this call.
			String studentName = ExamResultFragment.studentName;// 学生名称

			if (!TextUtils.isEmpty(paperNameStr)) {
				exam_title_tv.setText(paperNameStr);
			} else {
				exam_title_tv.setText("");
			}

			if (!TextUtils.isEmpty(classNameStr)) {
				exam_class_tv.setText(classNameStr);
			} else {
				exam_class_tv.setText("");
			}

			if (!TextUtils.isEmpty(teacherNameStr)) {
				exam_teacher_tv.setText(teacherNameStr);
			} else {
				exam_teacher_tv.setText("");
			}

			if (!TextUtils.isEmpty(totlaScore)) {
				exam_score_tv.setText(totlaScore + "");
			} else {
				exam_score_tv.setText("");
			}

			if (!TextUtils.isEmpty(stuScoreStr)) {
				exam_studnet_score_tv.setText(stuScoreStr + "");
			} else {
				exam_studnet_score_tv.setText("");
			}

			if (!TextUtils.isEmpty(studentName)) {
				exam_student_name_tv.setText(studentName);
			} else {
				exam_student_name_tv.setText("");
			}

		} else {
			// This branch runs when papers is null and blanks the header so no values from an
			// earlier paper remain.
			exam_title_tv.setText("");
			exam_class_tv.setText("");
			exam_teacher_tv.setText("");
			exam_score_tv.setText("");
			exam_student_name_tv.setText("");
			exam_studnet_score_tv.setText("");
		}
	}
}
