/*
 * Binds one row per student answer of a text question, showing the row number, the answer and the
 * accepted answers for the same position. The answer is black when it matches one of those answers
 * and red otherwise. Marking and the right-answer line need a question set through the constructor
 * or setcObj; without one, only the number and the answer appear.
 */
package com.renvifen.studentclient.exam.result;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.smart.banke.R;

import java.util.List;
import java.util.Vector;

public class ResutlTextAdapter extends BaseListAdapter<CStudentAnser> {

	private CObj cObj;

	public ResutlTextAdapter(Context mContext, List<CStudentAnser> list, CObj cObj) {
		super(mContext, list);
		this.cObj = cObj;
	}

	public void setcObj(CObj cObj) {
		this.cObj = cObj;
	}

	@Override
	public View bindView(View convertView, int position, Object value) {
		CStudentAnser item = (CStudentAnser) this.getItem(position);
		// A fresh row is inflated on every call; convertView is not reused.
		View view = mLInflater.inflate(
				R.layout.result_text_item_layout, null);
		TextView number_tv = ViewHolderUtil.get(view, R.id.number_tv);
				number_tv.setText(new StringBuilder().append(position + 1)
						.append(".").toString());
		TextView answer_tv = ViewHolderUtil.get(view, R.id.answer_tv);
		String optionTextStr = item.getM_csText();
		boolean isRight = false;
		if (!TextUtils.isEmpty(optionTextStr)) {
			// The question's answers are looked up by row position, so it must hold an answer
			// entry for each student answer. Matching ignores case and also tries the trimmed
			// answer: " Apple " against "apple" matches and is then shown as "apple".
			Vector<String> rightAnswerStrVec = cObj == null ? new Vector<String>() : cObj
					.getM_verAnswer().get(position).getM_csText();
			for (String str : rightAnswerStrVec) {
				if (!TextUtils.isEmpty(str)) {
					if (str.equalsIgnoreCase(optionTextStr) || str.equalsIgnoreCase(optionTextStr.trim())) {
						isRight = true;
						optionTextStr = str;
						break;
					}
				}
			}
			answer_tv.setText(optionTextStr);
		} else {
			answer_tv.setText("");
		}

		TextView right_answer_tv = ViewHolderUtil.get(view, R.id.right_answer_tv);
		if (cObj != null) {
			Vector<String> rightAnswerStrVec = cObj
					.getM_verAnswer().get(position).getM_csText();
			if (!rightAnswerStrVec.isEmpty()) {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append(mContext.getResources().getString(
						com.renvifen.sdk.R.string.right_answer));
				// Accepted answers are joined with "、" after the label, so "a" and "b" become
				// "a、b".
				for (int i = 0; i < rightAnswerStrVec.size(); i++) {
					if (i > 0) {
						stringBuffer.append("、");
					}
					stringBuffer.append(rightAnswerStrVec.get(i));
				}
				right_answer_tv.setText(stringBuffer.toString());
			} else {
				right_answer_tv.setText("");
			}

			// An empty answer is always red; a non-empty one is black only if it matched an
			// accepted answer.
			if (!TextUtils.isEmpty(optionTextStr)) {
				if (isRight) {
					int black = Color.parseColor("#000000");
					answer_tv.setTextColor(black);
				} else {
					int red = Color.parseColor("#FF0000");
					answer_tv.setTextColor(red);
				}
			} else {
				int red = Color.parseColor("#FF0000");
				answer_tv.setTextColor(red);
			} 
		}

		return view;
	}

}
