/*
 * Lists exam question objects (CObj), each with a type label, numbered question text and a status
 * cell. Before submission the status is an answered or unanswered label. After setSubmited(true)
 * and a refresh, it becomes a right or wrong icon, decided by comparing the summed answer grades
 * with the question's score. Type 1 rows are drawn as short, disabled rows, and the row at
 * selectedPositon is highlighted. getFillStr blanks out the answer texts held between [##]
 * markers.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.utils.StringUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CObj;

import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

public class CompositeExamAdapter extends BaseListAdapter<CObj> {

	public CompositeExamAdapter(Context context, List<CObj> list) {
		super(context, list);
	}
	
	/**
	 * Read only in bindView; setting it does not refresh, so call notifyDataSetChanged afterwards.
	 */
	private boolean isSubmited = false;
	
	public void setSubmited(boolean isSubmited) {
		this.isSubmited = isSubmited;
	}
	
	
	/**
	 * Drops everything up to and including the first "[##]" marker, which is 4 characters long:
	 * "ab[##]cd" becomes "cd", and text without the marker is returned unchanged.
	 */
	public static String removeFormatSpecialString( String szsrc){
		int npos = szsrc.indexOf("[##]");
		if( npos >= 0 ){
			szsrc =szsrc.substring(npos+4);
		}
		
		return szsrc;
	}

	/**
	 * -1 means no row is highlighted, since positions start at 0.
	 */
	private int selectedPositon = -1;

	@Override
	public View bindView(View convertView, int position, Object item) {

		CObj entity = (CObj) getItem(position);
		if (convertView == null) {
			convertView = mLInflater.inflate(R.layout.paper_question_list_item, null);
		}

		TextView question_type = (TextView) ViewHolderUtil.get(convertView,
				R.id.question_type);
		TextView question_name = (TextView) ViewHolderUtil.get(convertView,
				R.id.question_name);
		TextView state = (TextView) ViewHolderUtil.get(convertView, R.id.state);
		ImageView wrong_or_not_state = (ImageView) ViewHolderUtil.get(convertView, R.id.wrong_or_not_state);

		state.setVisibility(View.VISIBLE);
		// Set on every bind because rows are recycled: green text for answered questions, red
		// otherwise.
		state.setText(entity.isAnswered() ? "("
				+ mContext.getResources().getString(R.string.is_answered)
				+ ")" : "("
				+ mContext.getResources().getString(R.string.no_answered)
				+ ")");
		state.setTextColor(entity.isAnswered() ? mContext.getResources()
				.getColor(R.color.green_color) : mContext.getResources()
				.getColor(R.color.red_color));
		String type = "";

		// after submission show the right/wrong icon instead of the answered state
		if (isSubmited) {
			state.setVisibility(View.GONE);
			wrong_or_not_state.setVisibility(View.VISIBLE);

			double standardScore = entity.GetStuAnswerScore();
			double realScore = 0;
			// Sums the grade of every answer; an empty answer vector leaves realScore at 0, which
			// counts as right only when the score is also 0.
			for (int i = 0; i < entity.getM_verAnswer().size(); i++) {
				CAnswer answerEntity = entity.getM_verAnswer().get(i);

				double grade = answerEntity.getM_shGrade();

				realScore += grade;
			}

			// Exact double comparison: grades 2 and 3 against a score of 5 show result_right,
			// while 2 and 2.5 show result_wrong.
			wrong_or_not_state
					.setBackgroundResource((realScore == standardScore) ? R.drawable.result_right
							: R.drawable.result_wrong);

			// Types not listed here keep the icon visible, as set above.
			switch (entity.getM_nType()) {
			case 0:
			case 1:
			case 4:
			case 5:
			case 9:
			case 12: {
				wrong_or_not_state.setVisibility(View.INVISIBLE);
			}
				break;
			case 2:
			case 3:
			case 6:
			case 7:
			case 8:
			case 10:
			case 11: {
				wrong_or_not_state.setVisibility(View.VISIBLE);
			}
				break;
			}

		} else {
			wrong_or_not_state.setVisibility(View.INVISIBLE);
			// Type 0 rows show no status before submission.
			if(entity.getM_nType() != 0) {
				state.setVisibility(View.VISIBLE);
			}else {
				state.setVisibility(View.GONE);
			}


		}

		// The else branch restores height, enabled state, type label and background, because a
		// recycled row may have been a type 1 row.
		if (entity.getM_nType() == 1) {
			convertView.setMinimumHeight(30);
			convertView.setEnabled(false);
			View typeLayout = convertView.findViewById(R.id.type_layout);
			typeLayout.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.bg_exam_answer_normal);
		} else {
			View typeLayout = convertView.findViewById(R.id.type_layout);
			typeLayout.setVisibility(View.VISIBLE);
			convertView.setEnabled(true);
			convertView.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.list_item_heigth));
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		}

		// Type 1 and unlisted types leave the label empty.
		switch (entity.getM_nType()) {
		case 0:
			type = mContext.getString(R.string.text_head);
			break;
		case 2:
			type = mContext.getString(R.string.text_select);
			break;
		case 3:
			type = mContext.getString(R.string.text_judge);
			break;
		case 4:
			type = mContext.getString(R.string.text_simple);
			break;
		case 5:
			type = mContext.getString(R.string.text_fill);
			break;
		case 6:
			type = mContext.getString(R.string.text_chose_error);
			break;
		case 7:
			type = mContext.getString(R.string.text_ligature);
			break;
		case 8:
			type = mContext.getString(R.string.text_pic_chose);
			break;
		case 9:
			type = mContext.getString(R.string.text_translate);
			break;
		case 10:
			type = mContext.getString(R.string.text_pic_ligature);
			break;
		case 11:
			type = mContext.getString(R.string.text_sort);
			break;
		case 12:
			type = mContext.getString(R.string.text_xxxxxx);
			break;
		}

		question_type.setText(type);
		// Row 0 gets no number; row 3 shows "3、" before its text.
		question_name
				.setText((position != 0 ? (position + "、"
						+ entity.getM_csText()) : entity.getM_csText()));

		// The row at selectedPositon gets item_pressed and every other row gets white.
		if (selectedPositon == position) {
			convertView.setBackgroundResource(R.drawable.item_pressed);
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}

		// For type 5 and type 2 rows other than row 0, the text set above is replaced: type 5 goes
		// through StringUtils.getReplaceStr, and type 2 has everything up to the first [##]
		// removed.
		if (entity.getM_nType() == 5 && position != 0) {
			question_name
					.setText((position + "、" + StringUtils
							.getReplaceStr(entity.getM_csText())));
		} else if (entity.getM_nType() == 2 && position != 0) {
			question_name
					.setText((
									position
									+ "、"
									+ removeFormatSpecialString(entity.getM_csText())));
		}

		return convertView;
	}

	/**
	 * Replaces each answer text found wrapped in [##] markers with "____": "Sky is [##]blue[##]."
	 * with answer "blue" gives "Sky is ____.". Null answer vectors and null texts are skipped.
	 */
	public String getFillStr(CObj obj) {
		Vector<CAnswer> verAnswers = obj.getM_verAnswer();
		String csOb = obj.getM_csText();
		// Contains no $ or backslash, so replaceAll inserts it literally.
		String newCsOb = "____";
		if (null != verAnswers) {
			for (CAnswer cAnswer : verAnswers) {
				Vector<String> verText = cAnswer.getM_csText();

				if (null != verText) {
					for (String text : verText) {
						if (null != text) {
							// answer text is matched literally between the [##] markers
							text = "\\[##\\]" + Pattern.quote(text) + "\\[##\\]";
							csOb = csOb.replaceAll(text, newCsOb);
						}
					}
				}
			}
		}

		return csOb;
	}

	public int getSelectedPositon() {
		return selectedPositon;
	}

	/**
	 * Does not refresh; call notifyDataSetChanged to move the highlight.
	 */
	public void setSelectedPositon(int selectedPositon) {
		this.selectedPositon = selectedPositon;
	}

}
