/*
 * Renders the graded result of a translation question: the header texts, the score as
 * student/total, the attachment grid, and one row per student answer through ResutlTextAdapter,
 * which marks each answer. The adapter is built in init before any question exists, so it starts
 * with a null question. updateData hands it the question through setcObj before setting the list
 * and notifying, so rows are bound with right answers and colors.
 */
package com.renvifen.studentclient.exam.result;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.utils.StringUtils;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.CustomListView;
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.smart.banke.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResultTranslateLayout extends LinearLayout implements
		AdapterView.OnItemClickListener {

	private View view = null;
	private TextView topic_type_tv;
	private TextView topic_score_tv;
	private TextView topic_title_tv;
	private TextView right_answer_tv;
	private TextView note_tv;
	private CustemGridView accessory;
	private AccessoryAdapter accessoryAdapter;
	private List<CAccessory> accessories;
	private CustomListView option_lv;
	private List<CStudentAnser> cStudentAnsers;
	private ResutlTextAdapter resutlTextAdapter;
	private CObj cObj;

	public ResultTranslateLayout(Context context) {
		super(context);
		init();
	}

	public ResultTranslateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ResultTranslateLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Called from every constructor. The layout's separate right-answer section is hidden here;
	 * correct answers appear in each answer row instead.
	 */
	private void init() {
		accessories = new ArrayList<CAccessory>();
		cStudentAnsers = new ArrayList<CStudentAnser>();
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.result_translate_layout, null);
		view.findViewById(R.id.right_answer_ll).setVisibility(View.GONE);
		topic_type_tv = (TextView) view.findViewById(R.id.topic_type_tv);
		topic_score_tv = (TextView) view.findViewById(R.id.topic_score_tv);
		topic_title_tv = (TextView) view.findViewById(R.id.topic_title_tv);
		right_answer_tv = (TextView) view.findViewById(R.id.right_answer_tv);
		note_tv = (TextView) view.findViewById(R.id.note_tv);
		accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
		accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
		accessory.setAdapter(accessoryAdapter);
		option_lv = (CustomListView) view.findViewById(R.id.option_lv);
		// cObj is still null at this point, so until updateData runs the adapter shows answers
		// without marking them.
		resutlTextAdapter = new ResutlTextAdapter(getContext(), cStudentAnsers,
				cObj);
		option_lv.setAdapter(resutlTextAdapter);
		accessory.setOnItemClickListener(this);
		addView(view);
	}

	/**
	 * Ignores null. Old attachments are cleared and the adapter notified first; then texts, score,
	 * attachments and answers are refilled from the new question.
	 */
	public void updateData(CObj cObj) {
		if (cObj != null) {
			this.cObj = cObj;
			if (accessories != null) {
				accessories.clear();
				if (accessoryAdapter != null) {
					accessoryAdapter.notifyDataSetChanged();
				}
			}
			topic_type_tv.setText("[" + getContext().getResources().getString(R.string.text_translate) + "]");
			if (!TextUtils.isEmpty(cObj.getM_csText())) {
				topic_title_tv.setText(StringUtils.getReplaceSpanStr1(cObj
						.getM_csText()));
			} else {
				topic_title_tv.setText("");
			}
			String note = cObj.getM_csNote();
			if (!TextUtils.isEmpty(note)) {
				note_tv.setText(note);
			} else {
				note_tv.setText("");
			}
			// Scores are truncated to int, and the score turns black only when the truncated
			// values match: 3.5 of 4 shows as 3/4 in red.
			int totalScore = (int) this.cObj.getObjScore();
			int numOfScore = (int) this.cObj.getStudentScore();
			String score = new StringBuilder()
					.append(numOfScore).append("/").append(totalScore)
					.toString();
			topic_score_tv.setText(score);
			if (totalScore == numOfScore) {
				int black = Color.parseColor("#000000");
				topic_score_tv.setTextColor(black);
			} else {
				int red = Color.parseColor("#FF0000");
				topic_score_tv.setTextColor(red);
			}

			// Attachments are refilled only when the vector is present; otherwise the list stays
			// cleared from above.
			if (cObj.getM_verAccessory() != null) {
				accessories.clear();
				CAccessory[] list = new CAccessory[cObj.getM_verAccessory()
						.size()];
				cObj.getM_verAccessory().toArray(list);
				if (list != null) {
					List<CAccessory> temp = Arrays.asList(list);
					accessories.addAll(temp);
				}
				accessoryAdapter.setList(accessories);
				accessoryAdapter.notifyDataSetChanged();
			}
			// Answers are cleared even when the new question has no answer vector, so such a
			// question shows no rows.
			cStudentAnsers.clear();
			if (cObj.getM_verStuAnswer() != null) {
				CStudentAnser[] list = new CStudentAnser[cObj
						.getM_verStuAnswer().size()];
				cObj.getM_verStuAnswer().toArray(list);
				if (list != null) {
					List<CStudentAnser> temp = Arrays.asList(list);
					cStudentAnsers.addAll(temp);
				}
			}
			// Order matters here: the question must be set before notifyDataSetChanged rebinds
			// rows that look up its answers by position.
			resutlTextAdapter.setcObj(cObj);
			resutlTextAdapter.setList(cStudentAnsers);
			resutlTextAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
