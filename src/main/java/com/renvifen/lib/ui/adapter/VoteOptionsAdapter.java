/*
 * Renders the options of a vote question as lettered rows and gives the options the user picked a
 * selected background. A separate list of standard answers, matched to options by index, decides
 * whether a picked row gets a right or a wrong icon. When standard answers are shown, the icon
 * slot is also made visible on each row whose standard entry is selected. bindView reads the flags
 * and the standard list on every bind, so callers set them before the list is drawn.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;
import com.renvifen.sdk.vote.voteInfo;

import java.util.ArrayList;
import java.util.List;

public class VoteOptionsAdapter extends BaseListAdapter<voteInfo> {

	private boolean isShowSelectedState = true;
	private boolean isShowStandardAnswer = false;
	private List<voteInfo> standardInfors = new ArrayList<voteInfo>();
	/**
	 * Becomes true once any standard entry has isSelected 1; no code here sets it back to false.
	 */
	private boolean isHasStandards = false;

	public VoteOptionsAdapter(Context mContext, List<voteInfo> infors) {
		super(mContext, infors);
	}

	public List<voteInfo> getStandardInfors() {
		return standardInfors;
	}

	// setStandardInfors方法确定了该题目是否选中了答案
	public void setStandardInfors(List<voteInfo> standardInfors) {
		// A null list is ignored and the previous standards stay; the loop stops at the first
		// entry whose isSelected is 1.
		if (standardInfors != null) {
			this.standardInfors = standardInfors;
			for (int i = 0; i < this.standardInfors.size(); i++) {
				voteInfo infor = this.standardInfors.get(i);
				if (infor.getIsSelected() == 1) {
					isHasStandards = true;
					break;
				}
			}
		}
	}

	public boolean isShowStandardAnswer() {
		return isShowStandardAnswer;
	}

	public void setShowStandardAnswer(boolean isShowStandardAnswer) {
		this.isShowStandardAnswer = isShowStandardAnswer;
	}

	public boolean isShowSelectedState() {
		return isShowSelectedState;
	}

	public void setShowSelectedState(boolean isShowSelectedState) {
		this.isShowSelectedState = isShowSelectedState;
	}

	@Override
	public View bindView(View convertView, int position, Object tag) {
		final voteInfo infor = (voteInfo) getItem(position);
		if (convertView == null) {
			convertView = mLInflater.inflate(R.layout.item_options, null);
		}
		// Background and state icon are reset first because recycled rows may still show another
		// option's state.
		convertView.findViewById(R.id.content_layout).setBackgroundResource(
				R.drawable.bg_exam_answer_normal);
		final TextView option_name = ViewHolderUtil.get(convertView, R.id.option_name);
		final TextView option_title = ViewHolderUtil.get(convertView, R.id.option_title);
		final ImageView option_state = ViewHolderUtil.get(convertView, R.id.state);
		option_state.setVisibility(View.INVISIBLE);
		// The letter shown comes from the row index through HelperUtils.getCharacter, not from the
		// option itself.
		option_title.setText(HelperUtils.getCharacter(position));
		if (!TextUtils.isEmpty(infor.getText())) {
			option_name.setText(infor.getText());
		}
		if (isShowSelectedState) {
			switch (infor.getIsSelected()) {
			case 0:
				convertView.findViewById(R.id.content_layout).setBackgroundResource(
						R.drawable.bg_exam_answer_normal);
				break;
			case 1:
				convertView.findViewById(R.id.content_layout).setBackgroundResource(
						R.drawable.bg_exam_answer_selected);
				// Standards are compared by position. If the entry at this row's index equals the
				// option, the right icon is shown. Otherwise the wrong icon appears only if some
				// standard is selected, and if none is, the icon stays hidden. Example: only
				// standard index 2 is selected and the picked option at index 0 does not equal
				// standard 0, so it gets the wrong icon.
				if (standardInfors != null && !standardInfors.isEmpty()) {
					option_state.setVisibility(View.VISIBLE);
					voteInfo standardInfo = standardInfors.get(position);
					if (standardInfo != null && standardInfo.equals(infor)) {
						option_state.setBackgroundResource(R.drawable.right_big);
					} else {
						if (isHasStandards) {
							option_state.setBackgroundResource(R.drawable.wrong_big);
						} else {
							option_state.setVisibility(View.INVISIBLE);
						}
					}
				}
			default:
				break;
			}
		}

		// This pass only makes the state icon visible on rows whose standard entry is selected; it
		// does not choose the icon image.
		if (isShowStandardAnswer) {
			for (int i = 0; i < standardInfors.size(); i++) {
				voteInfo voteinfo = standardInfors.get(i);
				if (voteinfo.getIsSelected() == 1) {
					if (i == position) {
						option_state.setVisibility(View.VISIBLE);
					}
				}
			}
			return convertView;
		} else {
			return convertView;
		}

	}
}
