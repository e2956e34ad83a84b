/*
 * Renders one graded true/false question as a read-only result card. updateData fills the inflated
 * layout from a CObj, turns the stored answer strings into option letters, colours the score and
 * refreshes the accessory and option adapters. Both adapters are built in init around this class's
 * own lists, so updateData refreshes them by refilling those lists and notifying. Tapping an
 * accessory cell opens its file on the device. init gives the option adapter the cObj field while
 * it is still null, and updateData later supplies the real question.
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
import android.widget.Toast;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.CustomListView;
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class ResultJudgeLayout extends LinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * Question last passed to updateData; null until the first call with a non-null argument.
	 */
	private CObj cObj;

	/** 判断题答案的取值 **/
	private final String JUDGE_RIGHT = "TRUE";
	private final String JUDGE_WRONG = "FALSE";

	private View view = null;

	private TextView topic_score_tv, topic_title_tv, right_answer_tv, topic_type_tv;

	private TextView note_tv;

	/** 显示资源的gridview **/
	private CustemGridView accessory;

	/**
	 * Backing list for accessoryAdapter; updateData refills this instance in place.
	 */
	private List<CAccessory> accessories = new ArrayList<CAccessory>();

	private AccessoryAdapter accessoryAdapter;

	private CustomListView option_lv;

	/**
	 * Backing list for optionsAdapter, rebuilt on every updateData call.
	 */
	private List<COption> cOptions = new ArrayList<COption>();

	private OptionsAdapter optionsAdapter;

	public ResultJudgeLayout(Context context) {
		super(context);
		init();
	}

	public ResultJudgeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public ResultJudgeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * All three constructors call this. The layout is inflated without a parent and then added as
	 * this view's child, so every widget lookup goes through the inflated view.
	 */
	private void init() {
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		view = LayoutInflater.from(getContext()).inflate(R.layout.result_judge_layout, null);
		topic_type_tv = (TextView) this.view.findViewById(R.id.topic_type_tv);
		topic_score_tv = (TextView) view.findViewById(R.id.topic_score_tv);
		topic_title_tv = (TextView) this.view.findViewById(R.id.topic_title_tv);
		right_answer_tv = (TextView) this.view.findViewById(R.id.right_answer_tv);
		 note_tv = (TextView) view.findViewById(R.id.note_tv);
		accessory = (CustemGridView) this.view.findViewById(R.id.question_accessory);
		accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
		accessory.setAdapter(accessoryAdapter);
		option_lv = (CustomListView) this.view.findViewById(R.id.option_lv);

		// cObj is still null here; updateData passes the real question through setcObj before
		// notifying.
		optionsAdapter = new OptionsAdapter(getContext(), cOptions, cObj);
		option_lv.setAdapter(optionsAdapter);
		accessory.setOnItemClickListener(this);

		addView(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only clicks that come from the accessory grid's adapter are acted on, and items with an
		// empty path are ignored.
		if (parent.getAdapter() == accessoryAdapter) {
			CAccessory item = (CAccessory) parent.getItemAtPosition(position);
			if (!TextUtils.isEmpty(item.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(), new File(item.getM_csPath()));
				} catch (Exception e) {
					// The parameter view here is the clicked cell, not the field; the failure
					// toast is posted to it, so it appears after the failed open returns.
					view.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getContext(), getContext().getResources().getString(R.string.open_failed),
									Toast.LENGTH_LONG).show();
						}
					});
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A null question leaves every widget showing its previous content.
	 */
	public void updateData(final CObj cObj) {
		if (cObj != null) {
			this.cObj = cObj;
			topic_type_tv.setText("[" + getContext().getResources().getString(R.string.text_judge) + "]");
			if (!TextUtils.isEmpty(cObj.getM_csText())) {
				topic_title_tv.setText(cObj.getM_csText());
			} else {
				topic_title_tv.setText("");
			}

			StringBuffer buffer = new StringBuffer();

			Vector<CAnswer> answers = cObj.getM_verAnswer();
			int i;
			// Every non-empty text of every answer adds one letter: "TRUE" in any case gives A,
			// and any other text gives B. For example, ["true"] gives "A", and two answers
			// ["FALSE"] and ["TRUE"] give "BA".
			for (i = 0; i < answers.size(); i++) {
				CAnswer answer = answers.get(i);
				Vector<String> texts = answer.getM_csText();
				for (int j = 0; j < texts.size(); j++) {
					String string = texts.get(j);
					if (!TextUtils.isEmpty(string)) {
						if (JUDGE_RIGHT.equalsIgnoreCase(string)) {
							buffer.append("A");
						} else {
							buffer.append("B");
						}
					}
				}
			}
			right_answer_tv.setText(buffer.toString());
			String note = cObj.getM_csNote();
			if (!TextUtils.isEmpty(note)) {
				note_tv.setText(note);
			} else {
				note_tv.setText("");
			}

			// Both scores are truncated to int before they are compared. For example, 2.5 of 3.0
			// shows "2/3" in red, while 2.5 of 2.9 shows "2/2" in black because both values
			// truncate to 2.
			int totalScore = (int) this.cObj.getObjScore();
			int numOfScore = (int) this.cObj.getStudentScore();
			String score = getContext().getResources().getString(com.renvifen.sdk.R.string.grade) + numOfScore + "/"
					+ totalScore;
			topic_score_tv.setText(score);
			if (totalScore == numOfScore) {
				int black = Color.parseColor("#000000");
				topic_score_tv.setTextColor(black);

			} else {
				// 红色
				int red = Color.parseColor("#FF0000");
				topic_score_tv.setTextColor(red);
			}

			// A null accessory vector skips this block, so the grid keeps the accessories of the
			// previous question.
			if (cObj.getM_verAccessory() != null) {
				accessories.clear();
				CAccessory[] list = new CAccessory[cObj.getM_verAccessory().size()];
				cObj.getM_verAccessory().toArray(list);
				if (list != null) {
					List<CAccessory> temp = Arrays.asList(list);
					accessories.addAll(temp);
				}
				accessoryAdapter.setList(accessories);
				accessoryAdapter.notifyDataSetChanged();
			}

			if (cObj.getM_verOption() != null) {
				COption[] list = new COption[cObj.getM_verOption().size()];
				cObj.getM_verOption().toArray(list);
				if (list != null) {
					List<COption> temp = Arrays.asList(list);
					cOptions.addAll(temp);
				}
			}

			// Clearing here empties the list, so it is refilled only by one of the two branches
			// below.
			cOptions.clear();
			if (cObj.getM_verOption() == null || cObj.getM_verOption().isEmpty()) {
				// Index 0 becomes the "right" option and index 1 the "wrong" option.
				for (i = 0; i < 2; i++) {
					COption cOption = new COption();
					switch (i) {
					case 0:
						cOption.setM_csText(getContext().getResources().getString(R.string.right));
						break;
					case 1:
						cOption.setM_csText(getContext().getResources().getString(R.string.wrong));
						break;

					default:
						break;
					}
					cOptions.add(cOption);
				}
				// 如果选项为空的，需要设置进去，不然获取选项的时候会空指针
				Vector<COption> temp = new Vector<COption>();
				temp.addAll(cOptions);
				cObj.setM_verOption(temp);
			} else {
				COption[] list = new COption[cObj.getM_verOption().size()];
				cObj.getM_verOption().toArray(list);
				if (list != null) {
					List<COption> temp = Arrays.asList(list);
					cOptions.addAll(temp);
				}
			}

			// The adapter gets the same list instance along with the current question, so both
			// match before the redraw.
			optionsAdapter.setList(cOptions);
			optionsAdapter.setcObj(cObj);
			optionsAdapter.notifyDataSetChanged();

		}
	}

}
