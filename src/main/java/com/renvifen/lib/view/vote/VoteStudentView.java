package com.renvifen.lib.view.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.lib.ui.adapter.VoteOptionsAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CustomListView;
import com.renvifen.sdk.vote.voteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's side of a teacher's vote: the vote text as title and the options under it. A tap
 * selects an option (isSelected 1) until the vote is submitted. Type 1 is a judgement (the first
 * option "right", the second "wrong") and keeps one option selected; the other types let any
 * number of options be selected.
 */
public class VoteStudentView extends LinearLayout implements AdapterView.OnItemClickListener {
	/** Vote type whose answer is "1" (first option) or "0" (any other). */
	public static final int TYPE_JUDGE = 1;

	private TextView title;
	private CustomListView optionsList;
	private VoteOptionsAdapter adapter;
	private List<voteInfo> voteInfos = new ArrayList<voteInfo>();
	private int voteType;
	private boolean isSubmited = false;

	public VoteStudentView(Context context) {
		this(context, null);
	}

	public VoteStudentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		title = new TextView(context);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		optionsList = new CustomListView(context);
		addView(optionsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		adapter = new VoteOptionsAdapter(context, voteInfos);
		optionsList.setAdapter(adapter);
		optionsList.setOnItemClickListener(this);
	}

	/**
	 * Shows a vote: its text and options (their isSelected is the student's choice). mac names
	 * the teacher and time the seconds allowed; the owner runs the countdown.
	 */
	public void bindData(String mac, String voteContent, int voteType, List<voteInfo> infos, int time) {
		this.voteType = voteType;
		title.setText(voteContent);
		voteInfos.clear();
		if (infos != null) {
			voteInfos.addAll(infos);
		}
		adapter.notifyDataSetChanged();
	}

	public TextView getTitle() {
		return title;
	}

	public boolean isSubmited() {
		return isSubmited;
	}

	/** Once submitted the options no longer change. */
	public void setSubmited(boolean isSubmited) {
		this.isSubmited = isSubmited;
	}

	/** Whether the options show their selected state. */
	public void setShowSelectedState(boolean isShowSelectedState) {
		adapter.setShowSelectedState(isShowSelectedState);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The answer as the teacher's console reads it: for a judgement "1" when the first option is
	 * selected and "0" for another; otherwise the letters of the selected options in order, e.g.
	 * "AC". Nothing selected gives "".
	 */
	public String getVoteResult() {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < voteInfos.size(); i++) {
			if (voteInfos.get(i).getIsSelected() == 1) {
				if (voteType == TYPE_JUDGE) {
					result.append(i == 0 ? 1 : 0);
				} else {
					result.append(HelperUtils.getCharacter(i));
				}
			}
		}
		return result.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isSubmited || position < 0 || position >= voteInfos.size()) {
			return;
		}
		voteInfo info = voteInfos.get(position);
		boolean select = info.getIsSelected() != 1;
		if (voteType == TYPE_JUDGE) {
			for (voteInfo other : voteInfos) {
				other.setIsSelected(0);
			}
		}
		info.setIsSelected(select ? 1 : 0);
		adapter.notifyDataSetChanged();
	}
}
