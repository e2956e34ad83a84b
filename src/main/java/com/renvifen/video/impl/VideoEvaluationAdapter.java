/*
 * Lists survey questions, and each row holds its own nested CustomListView of answer options.
 * Tapping an option flips the checked flag on the EvaluationAnswers object that the nested list
 * holds, then redraws that nested list. The check mark is drawn from that flag on every bind, so
 * the view always follows the model.
 */
package com.renvifen.video.impl;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.CustomListView;
import com.renvifen.sdk.R;
import com.renvifen.video.impl.VideoEvaluation.EvaluationAnswers;

import java.util.List;

public class VideoEvaluationAdapter extends
		BaseListAdapter<VideoEvaluation> {

	public VideoEvaluationAdapter(Context mContext, List<VideoEvaluation> list) {
		super(mContext, list);
	}

	@Override
	public View bindView(View convertView, final int position, Object value) {
		final VideoEvaluation bean = (VideoEvaluation) getItem(position);
		if (convertView == null) {
			convertView = mLInflater.inflate(
					R.layout.item_video_evaluation, null);
		}
		final CustomListView customListView = (CustomListView) ViewHolderUtil.get(convertView,
				R.id.evaluation_item_list);
		TextView tv_Question = (TextView) ViewHolderUtil.get(convertView,
				R.id.question_name);
		tv_Question.setText(bean.getQuestion());
		// A new inner adapter is made on every bind, so a recycled row never shows the answers of
		// the question it held before.
		customListView.setAdapter(
				new EvaluationItemAdapter(mContext, bean.getEvaluationAnswers()));
		// The listener is replaced on each bind as well. It fetches the adapter from
		// customListView at click time, so it updates whichever adapter is currently set.
		customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This position parameter shadows the outer row position; here it is the index
				// within the answer list.
				EvaluationAnswers item = (EvaluationAnswers) parent.getItemAtPosition(position);
				item.setChecked(!item.isChecked());
				EvaluationItemAdapter evaluationItemAdapter = (EvaluationItemAdapter) customListView.getAdapter();
				evaluationItemAdapter.notifyDataSetChanged();
			}
			
		});
		return convertView;
	}

	class EvaluationItemAdapter extends
		BaseListAdapter<EvaluationAnswers> {

		public EvaluationItemAdapter(Context mContext,List<EvaluationAnswers> list) {
			super(mContext, list);
		}

		@Override
		public View bindView(View convertView, int position, Object value) {
			EvaluationAnswers item = (EvaluationAnswers) getItem(position);
			if (convertView == null) {
				convertView = mLInflater.inflate(R.layout.item_video_evaluation_options, null);
			}
			ImageView tv_check = (ImageView) ViewHolderUtil.get(convertView, R.id.tv_check);
			TextView tv_ItemName = (TextView) ViewHolderUtil.get(convertView, R.id.tv_item_name);
			tv_ItemName.setText(item.getAnswer());
			// Each bind sets one of the two drawables, so a recycled option view always matches
			// the answer's current flag.
			if (item.isChecked()) {
				tv_check.setBackgroundResource(R.drawable.chx_ckecked);
			} else {
				tv_check.setBackgroundResource(R.drawable.chx_unchecked);
			}
			return convertView;
		}
	
	}
}
