/*
 * Shows the graded result of a sorting question with two option lists: option_lv shows the
 * student's order and right_answer_lv shows the correct order. Both orders pair each option with
 * the answer at the same index. The answer's first text is that option's rank. getAnswerOptions
 * orders the options by the student's answer texts, and getRightAnswerOptions orders them by
 * sorting the answer texts. updateData must set cObj before either public method is called,
 * because getAnswerOptions dereferences it without a check.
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
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ResultSortLayout extends LinearLayout implements AdapterView.OnItemClickListener {

	private View view = null;
	private TextView topic_type_tv;
	private TextView topic_title_tv;
	private TextView topic_score_tv;
	private TextView right_answer_tv;
	private TextView note_tv;
	private CustemGridView accessory;
	private List<CAccessory> accessories;
	private AccessoryAdapter accessoryAdapter;
	private CustomListView option_lv;
	/**
	 * Lists the options in correct order, fed by rightOptionsAdapter.
	 */
	private CustomListView right_answer_lv;

	private SortOptionsAdapter optionsAdapter;
	private SortOptionsAdapter rightOptionsAdapter;

	private CObj cObj;
	private List<COption> cOptions;
	
	private List<COption> rightOptions;

	public ResultSortLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ResultSortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ResultSortLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		rightOptions=new ArrayList<COption>();
		view = LayoutInflater.from(getContext()).inflate(R.layout.result_sort_layout, null);

		topic_type_tv = (TextView) view.findViewById(R.id.topic_type_tv);
		topic_score_tv = (TextView) view.findViewById(R.id.topic_score_tv);
		topic_title_tv = (TextView) view.findViewById(R.id.topic_title_tv);
		note_tv = (TextView) view.findViewById(R.id.note_tv);

		accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
		accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
		accessory.setAdapter(accessoryAdapter);

		option_lv = (CustomListView) view.findViewById(R.id.option_lv);
		optionsAdapter = new SortOptionsAdapter(getContext(), cOptions, cObj);
		option_lv.setAdapter(optionsAdapter);

		accessory.setOnItemClickListener(this);
		
		right_answer_lv=(CustomListView) view.findViewById(R.id.right_answer_lv);
		// Starts over the same cOptions list as optionsAdapter; updateData later gives it a
		// separate vector from getRightAnswerOptions.
		rightOptionsAdapter=new SortOptionsAdapter(getContext(), cOptions, cObj);
		right_answer_lv.setAdapter(rightOptionsAdapter);
		
		addView(view);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		if (parent.getAdapter() == accessoryAdapter) {
			CAccessory item = (CAccessory) parent.getItemAtPosition(position);
			if (!TextUtils.isEmpty(item.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(), new File(item.getM_csPath()));
				} catch (Exception e) {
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
	 * Returns at once on null, keeping the previous question shown; otherwise it refills the
	 * title, note, score, accessories and both option lists.
	 */
	public void updateData(CObj cObj) {

		if (cObj == null) {
			return;
		}
		this.cObj = cObj;
		topic_type_tv.setText("[" + getContext().getResources().getString(R.string.text_sort) + "]");

		if (!TextUtils.isEmpty(cObj.getM_csText())) {// 标题
			// Unlike the choice layouts, the title is shown as given, without any marker
			// processing.
			topic_title_tv.setText(cObj.getM_csText());
		} else
			topic_title_tv.setText("");

		String note = cObj.getM_csNote();
		if (!TextUtils.isEmpty(note)) {
			note_tv.setText(note);
		} else
			note_tv.setText("");

		// Truncated values set the colour: 4.5 of 4.8 shows 4/4 in black.
		int totalScore = (int) this.cObj.getObjScore();
		int numOfScore = (int) this.cObj.getStudentScore();
		String score = getContext().getResources().getString(com.renvifen.sdk.R.string.grade) + numOfScore + "/" + totalScore;
		topic_score_tv.setText(score);
		if (totalScore == numOfScore) {
			int black = Color.parseColor("#000000");
			topic_score_tv.setTextColor(black);
		} else {
			int red = Color.parseColor("#FF0000");
			topic_score_tv.setTextColor(red);
		}

		// 附件
		if (cObj.getM_verAccessory() != null) {// 有附件
			// Runs only for a non-null accessory vector; otherwise the grid keeps the previous
			// list.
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

		// 选项

		cOptions.clear();
		// getAnswerOptions runs twice here, building new clones each time. When it returns empty,
		// because no student text is non-blank or none matches, the options fall back to their
		// original order.
		if (!getAnswerOptions().isEmpty()) {
			cOptions.addAll(getAnswerOptions());
		} else {
			if (cObj.getM_verOption() != null) {
				COption[] list = new COption[cObj.getM_verOption().size()];
				cObj.getM_verOption().toArray(list);
				if (list != null) {
					List<COption> temp = Arrays.asList(list);
					cOptions.addAll(temp);
				}
			}
		}

		optionsAdapter.setList(cOptions);
		optionsAdapter.setcObj(cObj);
		optionsAdapter.notifyDataSetChanged();

		// A fresh vector on every call, built from cObj's options and answers.
		rightOptionsAdapter.setList(getRightAnswerOptions());
		rightOptionsAdapter.setcObj(cObj);
		rightOptionsAdapter.notifyDataSetChanged();
	}

	/** 响应 自己的答案 */
	public Vector<COption> getAnswerOptions() {

		// No null check on cObj, so this must follow updateData.
		Vector<CStudentAnser> sortStudnetAnswers = cObj.getM_verStuAnswer();
		Vector<CAnswer> sortAnswers = cObj.getM_verAnswer();

		Vector<COption> sortOptions = cObj.getM_verOption();
		// Keys and values are clone() results, so the returned options are not the elements of
		// cObj's own vector.
		Map<COption, CAnswer> map = new HashMap<COption, CAnswer>();
		Vector<COption> vectorOptions = new Vector<COption>();
		Vector<CAnswer> vectorAnswers = new Vector<CAnswer>();

		// Pairs option j with answer j, so the answer vector needs at least as many entries as the
		// options.
		for (int j = 0; j < sortOptions.size(); j++) {// 生成选项与之对应答案 图
			map.put(sortOptions.get(j).clone(), sortAnswers.get(j).clone());
		}

		// isEmpty stays true unless some student answer has non-blank text, so all-blank answers
		// count as no answer.
		boolean isEmpty = true;
		if (sortStudnetAnswers != null && !sortStudnetAnswers.isEmpty()) {
			for (CStudentAnser studentAnser : sortStudnetAnswers) {
				String studentAnswerStr = studentAnser.getM_csText();

				if (!TextUtils.isEmpty(studentAnswerStr)) {
					isEmpty = false;
					break;
				}
			}
		}

		if (sortStudnetAnswers != null && !sortStudnetAnswers.isEmpty() && !isEmpty) {// 学生是有答案的

			// The result follows the student's order. For each student text, the option whose
			// answer's first text equals it is taken. Example: options A, B, C with answers "2",
			// "1", "3" and student texts "1", "2", "3" give B, A, C. A student text matching no
			// answer adds nothing, so the result can be shorter than the option list. If answer
			// texts repeat, HashMap iteration order decides which option matches.
			for (CStudentAnser studentAnser : sortStudnetAnswers) {
				String studentAnswerStr = studentAnser.getM_csText();
				Set<Map.Entry<COption, CAnswer>> set = map.entrySet();
				for (Iterator<Map.Entry<COption, CAnswer>> it = set.iterator(); it.hasNext();) {
					java.util.Map.Entry<COption, CAnswer> entry = it.next();
					COption key = entry.getKey();
					CAnswer value = entry.getValue();
					String stemp = value.getM_csText().get(0);
					if (stemp.equals(studentAnswerStr)) {
						vectorOptions.add(key);
						vectorAnswers.add(value);
						break;
					}

				}
			}

			return vectorOptions;
		}
		// Empty when no student answer has text.
		return vectorOptions;

	}

	/** 自带正确答案 */
	public Vector<COption> getRightAnswerOptions() {
		// Returns an empty vector if cObj is null.
		Vector<COption> tmpCOptions = new Vector<COption>();
		Map<String, COption> map = new HashMap<String, COption>();
		Vector<String> vector = new Vector<String>();
		if (cObj != null) {
			//提取选项
			Vector<COption> copions = cObj.getM_verOption();
			//提取选项对应的顺序号
			Vector<CAnswer> cAnswers = cObj.getM_verAnswer();

			int i = 0 ;
			// Maps each answer's first text to a clone of the option at the same index. Example:
			// answers "2", "1", "3" for A, B, C sort to "1", "2", "3" and give B, A, C.
			for (CAnswer cAnswer : cAnswers) {
				String str = cAnswer.getM_csText().get(0);
				vector.add(str);
				
				// Needs at least as many options as answers, since the index follows the answers.
				COption addOption = copions.get(i);
				addOption=addOption.clone();
				map.put(str, addOption);
				i++ ;
			}

		}
		// The sort compares strings, so "10" comes before "2". A repeated text keeps only the last
		// option put in the map, and that option then appears once per repeat.
		Collections.sort(vector);
		for (String str : vector) {
			COption option = map.get(str);
			tmpCOptions.add(option);
		}
		return tmpCOptions;
	}

}
