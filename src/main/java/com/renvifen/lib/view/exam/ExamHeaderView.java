/*
 * Exam paper header. It inflates the header layout once and then fills six text fields from the
 * paper in bindData: paper, class, teacher, exam time, total score and student score. Null or
 * empty values show as blank. The student score is visible only when setSubmited(true) was called
 * before bindData. setExamTime updates the time field on its own later.
 */
package com.renvifen.lib.view.exam;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;

public class ExamHeaderView extends BaseExamView {
    private TextView paperName, className, teacherName, examTime, totalCore, stuScore;
    /**
     * Read only inside bindData, so changing it has no visible effect until the next bindData
     * call.
     */
    private boolean isSubmited;

    public ExamHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExamHeaderView(Context context) {
        super(context);
        init();
    }

    public ExamHeaderView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // Inflated with a null parent, so the layout's own root parameters are not applied; the
        // match-parent parameters passed to addView are used instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.composite_header, null);
        paperName = (TextView) view.findViewById(R.id.paper_info);
        className = (TextView) view.findViewById(R.id.class_info);
        teacherName = (TextView) view.findViewById(R.id.teacher_info);

        examTime = (TextView) view.findViewById(R.id.exam_time_info);
        totalCore = (TextView) view.findViewById(R.id.total_grade);
        stuScore = (TextView) view.findViewById(R.id.stu_grade);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
    }

    public void setSubmited(boolean submited) {
        this.isSubmited = submited;
    }

    @Override
    public void bindData(CObj cObj, CExamPapers cExamPapers) {
        if (null != cExamPapers) {

            String paperNameInfo = cExamPapers.GetExamPaperName();
            String classNameInfo = cExamPapers.GetExam_classname();
            String teacherNametInfo = cExamPapers.GetEditPaperTeacherName();
            String examTimeInfo = cExamPapers.GetExamPreTotalTime();
            String totalCoreInfo = cExamPapers.GetExamTotalScoreStr();
            String stuScoreInfo = cExamPapers.GetTheFinalScore();
            cExamPapers.GetExamTotalScore();

            String paperNameStr = TextUtils.isEmpty(paperNameInfo) ? "" : paperNameInfo;
            this.paperName.setText(paperNameStr);

            String classNameStr = TextUtils.isEmpty(classNameInfo) ? "" : classNameInfo;
            this.className.setText(classNameStr);

            String teacherNameStr = TextUtils.isEmpty(teacherNametInfo) ? "" : teacherNametInfo;
            this.teacherName.setText(teacherNameStr);

            String examTimeStr = TextUtils.isEmpty(examTimeInfo) ? "" : examTimeInfo;
            this.examTime.setText(examTimeStr);

            String totalCoreStr = TextUtils.isEmpty(totalCoreInfo) ? "" : totalCoreInfo;
            this.totalCore.setText(totalCoreStr);

            String stuScoreStr = TextUtils.isEmpty(stuScoreInfo) ? "" : stuScoreInfo;
            this.stuScore.setText(stuScoreStr);

            // INVISIBLE rather than GONE keeps the score's space, so the header layout does not
            // shift after submission.
            this.stuScore.setVisibility(isSubmited ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Updates the exam time text.
     */
    public void setExamTime(String time) {
        // The field is null only if the inflated layout lacks that id; null or empty time clears
        // the text.
        if (examTime != null) {
            examTime.setText(TextUtils.isEmpty(time) ? "" : time);
        }
    }
}
