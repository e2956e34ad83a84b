/*
 * Fills each row of a question list from a CObj, choosing the label, which views show and the
 * status icon from the item's type code. Codes 0 and 1 give header rows with only the label line,
 * while codes 2 to 12 add the numbered question text and an icon. The icon prefers a mark flag
 * read from shared preferences, keyed by guidStr and the item id, and falls back to the answered
 * flag; for codes 5, 7, 9 and 10 the selected row also checks every answer step for empty text.
 * After the switch the selected row is highlighted and the text of codes 2, 5, 6 and 9 is rebuilt.
 */
package com.valdetra.studentclient.info.exam;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.SharePreferenceUtils;
import com.renvifen.lib.utils.StringUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.exam.test.SelectLayout;

import java.util.List;
import java.util.Vector;

public class RemoteExamQuestionAdapter extends BaseListAdapter<CObj> {

	/**
	 * -1 matches no position, so no row is highlighted and the step check for codes 5, 7, 9 and 10
	 * never runs.
	 */
	private int selectedPositon = -1;
	/**
	 * Prefix of the preference keys behind the mark icon; null or empty turns all marks off.
	 */
	private String guidStr;
	
	public RemoteExamQuestionAdapter(Context mContext, List<CObj> list) {
		super(mContext, list);
	}
	
	/**
	 * @return the guidStr
	 */
	public String getGuidStr() {
		return guidStr;
	}

	/**
	 * @param guidStr the guidStr to set
	 */
	public void setGuidStr(String guidStr) {
		this.guidStr = guidStr;
	}

	@Override
	public View bindView(View convertView, int position, Object value) {
		// Items are read through getItem by position, not through the value argument.
		CObj item = (CObj)getItem(position);
		// Rows are recycled, and each case from 0 to 12 sets the visibility of all three views
		// itself. A code outside that range matches no case and leaves the texts, visibility and
		// icon from the row this view last showed.
		if (convertView == null) {
			convertView = mLInflater.inflate(R.layout.remote_exam_question_item_layout, null);
		}
		TextView questionType = (TextView) ViewHolderUtil.get(convertView, R.id.question_type);
		TextView questionName = (TextView) ViewHolderUtil.get(convertView, R.id.question_name); 
		ImageView state_iv = (ImageView)ViewHolderUtil.get(convertView, R.id.state_iv); 

		String strType;
		String strName;
		switch (item.getM_nType()) {
		// Code 0 shows just the exam_info label; the question text and icon are hidden.
		case 0 :
			strType = mContext.getString(com.renvifen.sdk.R.string.exam_info);
			questionName.setVisibility(TextView.GONE);
			state_iv.setVisibility(View.GONE);
			questionType.setVisibility(View.VISIBLE);
			questionType.setText(strType);
			break;
		case 1 :
			strName = item.getM_csText();
			questionName.setVisibility(TextView.GONE);
			state_iv.setVisibility(View.GONE);
			questionType.setVisibility(View.VISIBLE);
			// Code 1 joins the group id and the item text into one label line. For example, group
			// id 3 and text Part A give the text_group string followed by 3:Part A.
			questionType.setText(mContext.getResources().getString(R.string.text_group)+item.getM_nGroupID()+":"+strName);
			break;
		case 2 :
			strType = mContext.getString(R.string.text_select);
			
			questionName.setVisibility(TextView.VISIBLE);
			// Codes 2 to 12 show all three views, undoing the hiding done for a header row this
			// view may have shown.
			state_iv.setVisibility(View.VISIBLE);
			questionType.setVisibility(TextView.VISIBLE);
			questionType.setText(strType);
			// Example: sort id 4 and text Name give 4、Name; for code 2 this text is rebuilt again
			// after the switch.
			questionName.setText(item.getM_nSortID() + "、" + item.getM_csText());
			
			// Icon priority: marked wins over answered, which wins over unanswered. The same order
			// repeats in each case up to code 12.
			boolean isSelectStateMark = getStateMark(item);
			if (isSelectStateMark ) {
				state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_marked);
			} else {
				boolean isAnswered = item.isAnswered();//1:已作答
				if (isAnswered) {
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_completed);
				} else {//0:未作答
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_unanswered);
				}
			}
			break;
		case 3 :
			strType = mContext.getString(R.string.text_judge);
			
			questionName.setVisibility(TextView.VISIBLE);
			state_iv.setVisibility(View.VISIBLE);
			questionType.setVisibility(TextView.VISIBLE);
			questionType.setText(strType);
			questionName.setText(item.getM_nSortID() + "、" + item.getM_csText());
			
			boolean isJudgeStateMark = getStateMark(item);
			if (isJudgeStateMark ) {
				state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_marked);
			} else {
				boolean isAnswered = item.isAnswered();//1:已作答
				if (isAnswered) {
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_completed);
				} else {//0:未作答
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_unanswered);
				}
			}
			break;
		case 4 : 
			strType = mContext.getString(R.string.text_simple);
			
			questionName.setVisibility(TextView.VISIBLE);
			state_iv.setVisibility(View.VISIBLE);
			questionType.setVisibility(TextView.VISIBLE);
			questionType.setText(strType);
			questionName.setText(item.getM_nSortID() + "、" + item.getM_csText());
			
			boolean isSimpleStateMark = getStateMark(item);
			if (isSimpleStateMark ) {
				state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_marked);
			} else {
				boolean isAnswered = item.isAnswered();//1:已作答
				if (isAnswered) {
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_completed);
				} else {//0:未作答
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_unanswered);
				}
			}
			break;
		case 5 :
			strType = mContext.getString(R.string.text_fill);
			
			questionName.setVisibility(TextView.VISIBLE);
			state_iv.setVisibility(View.VISIBLE);
			questionType.setVisibility(TextView.VISIBLE);
			questionType.setText(strType);
			questionName.setText(item.getM_nSortID() + "、" + item.getM_csText());
			
			boolean isFillStateMark = getStateMark(item);
			if (isFillStateMark ) {
				state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_marked);
			} else {
				boolean isAnswered = item.isAnswered();//1:已作答
				if (isAnswered) {
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_completed);
					// Only the selected row is checked step by step. An answered item therefore
					// shows the uncompleted icon only while it is selected and has an empty step;
					// other rows keep the completed icon.
					if (position == selectedPositon) {
						boolean isStudentAnswerCompleted = getStudentAnswerCompleted(item);
						if (!isStudentAnswerCompleted) {
							// This replaces the completed icon just set, so the last
							// setImageResource call decides which icon shows.
							state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_uncompleted);
						}									
					}
				} else {//0:未作答
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_unanswered);
				}
			}
			break;
		case 6 :
			strType = mContext.getString(R.string.text_chose_error);
			
			questionName.setVisibility(TextView.VISIBLE);
			state_iv.setVisibility(View.VISIBLE);
			questionType.setVisibility(TextView.VISIBLE);
			questionType.setText(strType);
			questionName.setText(item.getM_nSortID() + "、" + item.getM_csText());
			
			boolean isChooseErrorStateMark = getStateMark(item);
			if (isChooseErrorStateMark ) {
				state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_marked);
			} else {
				boolean isAnswered = item.isAnswered();//1:已作答
				if (isAnswered) {
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_completed);
				} else {//0:未作答
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_unanswered);
				}
			}
			break;
		case 7 :
			strType = mContext.getString(R.string.text_ligature);
			
			questionName.setVisibility(TextView.VISIBLE);
			state_iv.setVisibility(View.VISIBLE);
			questionType.setVisibility(TextView.VISIBLE);
			questionType.setText(strType);
			questionName.setText(item.getM_nSortID() + "、" + item.getM_csText());
			
			boolean isLigatureStateMark = getStateMark(item);
			if (isLigatureStateMark ) {
				state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_marked);
			} else {
				boolean isAnswered = item.isAnswered();//1:已作答
				if (isAnswered) {
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_completed);
					// Same selected-row step check as code 5.
					if (position == selectedPositon) {
						boolean isStudentAnswerCompleted = getStudentAnswerCompleted(item);
						if (!isStudentAnswerCompleted) {
							state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_uncompleted);
						}									
					}
				} else {//0:未作答
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_unanswered);
				}
			}
			break;
		case 8 :
			strType = mContext.getString(R.string.text_pic_chose);
			
			questionName.setVisibility(TextView.VISIBLE);
			state_iv.setVisibility(View.VISIBLE);
			questionType.setVisibility(TextView.VISIBLE);
			questionType.setText(strType);
			questionName.setText(item.getM_nSortID() + "、" + item.getM_csText());
			
			boolean isPicChoseStateMark = getStateMark(item);
			if (isPicChoseStateMark ) {
				state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_marked);
			} else {
				boolean isAnswered = item.isAnswered();//1:已作答
				if (isAnswered) {
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_completed);
				} else {//0:未作答
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_unanswered);
				}
			}
			break;
		case 9 :
			strType = mContext.getString(R.string.text_translate);
			
			questionName.setVisibility(TextView.VISIBLE);
			state_iv.setVisibility(View.VISIBLE);
			questionType.setVisibility(TextView.VISIBLE);
			questionType.setText(strType);
			questionName.setText(item.getM_nSortID() + "、" + item.getM_csText());
			
			boolean isTranslateStateMark = getStateMark(item);
			if (isTranslateStateMark ) {
				state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_marked);
			} else {
				boolean isAnswered = item.isAnswered();//1:已作答
				if (isAnswered) {
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_completed);
					if (position == selectedPositon) {
						boolean isStudentAnswerCompleted = getStudentAnswerCompleted(item);
						if (!isStudentAnswerCompleted) {
							state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_uncompleted);
						}									
					}
				} else {//0:未作答
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_unanswered);
				}
			}
			break;
		case 10 :
			strType = mContext.getString(R.string.text_pic_ligature);
			
			questionName.setVisibility(TextView.VISIBLE);
			state_iv.setVisibility(View.VISIBLE);
			questionType.setVisibility(TextView.VISIBLE);
			questionType.setText(strType);
			questionName.setText(item.getM_nSortID() + "、" + item.getM_csText());
			
			boolean isPicLigatureStateMark = getStateMark(item);
			if (isPicLigatureStateMark ) {
				state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_marked);
			} else {
				boolean isAnswered = item.isAnswered();//1:已作答
				if (isAnswered) {
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_completed);
					// Codes 5, 7, 9 and 10 are the only ones with the per-step check; code 8 and
					// the others stop at the answered flag.
					if (position == selectedPositon) {
						boolean isStudentAnswerCompleted = getStudentAnswerCompleted(item);
						if (!isStudentAnswerCompleted) {
							state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_uncompleted);
						}									
					}
				} else {//0:未作答
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_unanswered);
				}
			}
			break;
		case 11 :
			strType = mContext.getString(R.string.text_sort);
			
			questionName.setVisibility(TextView.VISIBLE);
			state_iv.setVisibility(View.VISIBLE);
			questionType.setVisibility(TextView.VISIBLE);
			questionType.setText(strType);
			questionName.setText(item.getM_nSortID() + "、" + item.getM_csText());
			
			boolean isSortStateMark = getStateMark(item);
			if (isSortStateMark ) {
				state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_marked);
			} else {
				boolean isAnswered = item.isAnswered();//1:已作答
				if (isAnswered) {
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_completed);
				} else {//0:未作答
					state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_unanswered);
				}
			}
			break;
		case 12 :
			strType = mContext.getString(R.string.text_xxxxxx);
			
			questionName.setVisibility(TextView.VISIBLE);
			state_iv.setVisibility(View.VISIBLE);
			questionType.setVisibility(TextView.VISIBLE);
			questionType.setText(strType);
			questionName.setText(item.getM_nSortID() + "、" + item.getM_csText());
			// Same priority as the other cases, written as one chain.
			if (getStateMark(item)) {
				state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_marked);
			} else if (item.isAnswered()) {
				state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_completed);
			} else {
				state_iv.setImageResource(com.renvifen.sdk.R.drawable.state_unanswered);
			}
			break;
			
	}
	// Both branches set a background, so a recycled view never keeps the highlight of a row it
	// showed before.
	if (selectedPositon == position) {
		convertView.setBackgroundResource(R.drawable.item_pressed);
	} else {
		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
	}
		// Overwrites the question text set in the switch for codes 5, 6, 9 and 2, passing the raw
		// text through a helper for each; position 0 keeps the text from the switch. Example: a
		// code 5 item at position 3 with sort id 3 shows 3、 followed by getReplaceStr of its text.
		if (item.getM_nType() == 5 && position != 0) {
			strName = item.getM_nSortID() + "、" + StringUtils.getReplaceStr(item.getM_csText());
			questionName.setText(strName);
		} else if (item.getM_nType() == 6 && position != 0) {
			strName = item.getM_nSortID() + "、" + StringUtils.getEliminateStr(item.getM_csText());
			questionName.setText(strName);
		} else if (item.getM_nType() == 9 && position != 0) {
			strName = item.getM_nSortID() + "、" + StringUtils.getReplaceStr(item.getM_csText());
			questionName.setText(strName);
		} else if (item.getM_nType() == 2 && position != 0) {
			// For code 2 the text goes through SelectLayout.removeFormatSpecialString instead of a
			// StringUtils helper.
			strName = item.getM_nSortID() + "、" + SelectLayout.removeFormatSpecialString(item.getM_csText());
			questionName.setText(strName);
		}
		return convertView;
	}

	public int getSelectedPositon() {
		return selectedPositon;
	}
	
	/**
	 * Only stores the index; rows show the new highlight and step check the next time they are
	 * bound.
	 */
	public void setSelectedPositon(int selectedPositon) {
		this.selectedPositon = selectedPositon;
	}

	/**
	 * Reads the mark flag stored under the key "guid_id"; false when there is no guid.
	 * @param cObj 对象
	 */
	public boolean getStateMark(CObj cObj) {
		// Stays false for a null item or a missing guid, so no preference is read in those cases.
		Boolean isStateMark = false;
		if (cObj != null) {
			int id = cObj.getM_nID();
			String guid = getGuidStr();
			if (!TextUtils.isEmpty(guid)) {
				// Example: guid g1 and item id 12 give the key g1_12.
				String key =  guid + "_" + id;
				// When this flag is true the row shows state_marked, whatever its answered state.
				isStateMark = SharePreferenceUtils.getBoolean(key);
			}
		}
		return isStateMark;
	}
	
	/**
	 * Returns true when no answer step has empty text, including when there are no steps at all.
	 * The item and its step vector must be non-null, because both are dereferenced without a
	 * check.
	 */
	public boolean getStudentAnswerCompleted(CObj cObj) {
		boolean isAnswerComplete = true;
		// 得到相应题目的作答步骤
		Vector<CStudentAnser> cStudentAnsers = cObj.getM_verStuAnswer();
		// 遍历是否存在一个空的作答步骤，只要遍历到一个空的为空， 直接结束循环
		for (CStudentAnser cStudentAnser : cStudentAnsers) {
			String text = cStudentAnser.getM_csText();
			// TextUtils.isEmpty counts null and the empty string as empty, so a step holding only
			// spaces still counts as filled.
			if (TextUtils.isEmpty(text)) {
				isAnswerComplete = false;
				break;
			}
		}
		return isAnswerComplete;
	}
	
}
