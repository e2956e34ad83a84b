/*
 * Shows the graded result of one choice question. init inflates the layout once and binds an
 * accessory grid and an option list to adapters over lists this view owns. updateData then fills
 * the type label, title, correct answer, note, score, accessories and options from a CObj. It can
 * be called again for another question, because each call refills those same lists in place and
 * notifies the adapters. Tapping an accessory opens the file at its path, and a toast appears if
 * opening throws.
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
import com.renvifen.studentclient.exam.test.SelectLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class ResultSelectLayout extends LinearLayout implements AdapterView.OnItemClickListener {

	private View view = null;
	private TextView topic_type_tv;
	private TextView topic_title_tv;
	private TextView right_answer_tv;
	private TextView topic_score_tv;
	private TextView note_tv;
	private CustemGridView accessory;
	/**
	 * Owned by this view; accessoryAdapter is built over this list, and updateData clears and
	 * refills it in place.
	 */
	private List<CAccessory> accessories;
	private AccessoryAdapter accessoryAdapter;
	private CustomListView option_lv;

	private OptionsAdapter optionsAdapter;

	private CObj cObj;
	private List<COption> cOptions;

	public ResultSelectLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ResultSelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ResultSelectLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * Runs from every constructor, so the views and adapters exist before updateData is first
	 * called.
	 */
	private void init() {
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		view = LayoutInflater.from(getContext()).inflate(R.layout.result_select_layout, null);

		topic_type_tv = (TextView) view.findViewById(R.id.topic_type_tv);
		topic_score_tv = (TextView) view.findViewById(R.id.topic_score_tv);
		topic_title_tv = (TextView) view.findViewById(R.id.topic_title_tv);
		right_answer_tv = (TextView) view.findViewById(R.id.right_answer_tv);
		note_tv = (TextView) view.findViewById(R.id.note_tv);

		accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
		accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
		accessory.setAdapter(accessoryAdapter);

		option_lv = (CustomListView) view.findViewById(R.id.option_lv);
		// cObj is still null here; updateData gives the adapter the real object through setcObj.
		optionsAdapter = new OptionsAdapter(getContext(), cOptions, cObj);
		option_lv.setAdapter(optionsAdapter);

		accessory.setOnItemClickListener(this);

		addView(view);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// Only clicks whose adapter is the accessory adapter are handled.
		if (parent.getAdapter() == accessoryAdapter) {
			CAccessory item = (CAccessory) parent.getItemAtPosition(position);
			// Items with an empty or null path are ignored.
			if (!TextUtils.isEmpty(item.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(), new File(item.getM_csPath()));
				} catch (Exception e) {
					// The failure toast is posted to the clicked view's queue, and the stack trace
					// is logged instead of rethrown.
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
	 * A null cObj returns at once and leaves the previous question's content on screen.
	 */
	public void updateData(CObj cObj) {

		if (cObj == null) {
			return;
		}
		this.cObj = cObj;
		topic_type_tv.setText("[" + getContext().getResources().getString(R.string.text_select) + "]");

		if (!TextUtils.isEmpty(cObj.getM_csText())) {// 标题
			String sztext = SelectLayout.removeFormatSpecialString(cObj.getM_csText());
			topic_title_tv.setText(sztext);
		} else
			topic_title_tv.setText("");

		// 答案
		StringBuffer buffer = new StringBuffer();
		Vector<CAnswer> answers = cObj.getM_verAnswer();
		// Each text of each answer is parsed as an integer and passed to HelperUtils.getCharacter.
		// A text that does not parse, such as "x", throws and is appended unchanged. The comma is
		// appended before the conversion, so it stays when the fallback runs. Commas separate
		// texts within one answer only.
		for (int i = 0; i < answers.size(); i++) {
			CAnswer answer = answers.get(i);
			Vector<String> texts = answer.getM_csText();
			for (int j = 0; j < texts.size(); j++) {
				String string = texts.get(j);
				try {
					if (j > 0) {
						buffer.append(",");
					}
					buffer.append(HelperUtils.getCharacter((Integer.valueOf(string))));

				} catch (Exception e) {
					buffer.append(string);
				}

			}
		}
		right_answer_tv.setText(buffer.toString());

		String note = cObj.getM_csNote();
		if (!TextUtils.isEmpty(note)) {
			note_tv.setText(note);
		} else
			note_tv.setText("");

		// The casts truncate, and the colour compares the truncated values: a score of 4.5 against
		// 4.8 shows 4/4 in black.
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
			// Reached only when the accessory vector is non-null; otherwise the grid keeps the
			// list from the previous call.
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
		// Options were cleared before this check, so a question with no option vector shows an
		// empty list.
		if (cObj.getM_verOption() != null) {
			COption[] list = new COption[cObj.getM_verOption().size()];
			cObj.getM_verOption().toArray(list);
			if (list != null) {
				List<COption> temp = Arrays.asList(list);
				cOptions.addAll(temp);
			}
		}
		optionsAdapter.setList(cOptions);
		// The adapter gets both the refilled list and the current cObj before it is notified.
		optionsAdapter.setcObj(cObj);
		optionsAdapter.notifyDataSetChanged();

	}
}
