/*
 * Lists students with their total exam score, one row per StudentExamScoreBean. Each row is bound
 * from the value handed to bindView and uses the inflater held by BaseListAdapter.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.StudentExamScoreBean;

import java.util.List;

public class ExamTotalAdapter extends BaseListAdapter<StudentExamScoreBean>{

	public ExamTotalAdapter(Context mContext, List<StudentExamScoreBean> list) {
		super(mContext, list);
	}

	@Override
	public View bindView(View convertView, int position, Object value) {
		StudentExamScoreBean item = (StudentExamScoreBean) value;
		// Recycled rows are reused, and both text fields are set again on every bind.
		if (convertView == null) {
			convertView = mLInflater.inflate(R.layout.item_total_score, null);
		}
		TextView name = (TextView) ViewHolderUtil.get(convertView, R.id.student_name);
		TextView score = (TextView) ViewHolderUtil.get(convertView, R.id.score);
		name.setText(item.getStudentName());
		score.setText(item.getStudentTotalScore());
		return convertView;
	}

}
