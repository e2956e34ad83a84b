/*
 * Shows the graded result of a choice-error question. The title's "[##]" markers become
 * underscores, with Clickable spans between paired markers, through getClickableString. init
 * inflates the layout once and binds an accessory grid and an option list to adapters over owned
 * lists. updateData refills the texts, score and those lists for each CObj, clearing first so it
 * can be called repeatedly. Tapping an accessory opens its file and shows a toast if that throws.
 */
package com.renvifen.studentclient.exam.result;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.renvifen.lib.utils.StringUtils;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.CustomListView;
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.exam.test.Clickable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class ResultSelectWrongLayout extends LinearLayout implements AdapterView.OnItemClickListener {

	private View view = null;
	private TextView topic_type_tv;
	private TextView topic_title_tv;
	private TextView right_answer_tv;
	private TextView topic_score_tv;
	private TextView note_tv;
	private CustemGridView accessory;
	private List<CAccessory> accessories;
	private AccessoryAdapter accessoryAdapter;
	private CustomListView option_lv;

	private OptionsAdapter optionsAdapter;

	private CObj cObj;
	private List<COption> cOptions;

	
	 /**
	  * Each marker becomes this one character, so every marker shortens the title by three
	  * characters.
	  */
	 private final String replacement="_";
	 /**
	  * Regex for the literal four-character marker "[##]"; the escaped brackets stop it being read
	  * as a character class.
	  */
	 private final String patternCondition="\\[##\\]";
	 /**
	  * Fields reused by getClickableString, which empties all three at its start.
	  */
	 private List<Integer> positions;
	 private List<Integer> jishu; 
	 private List<Integer> oushu; 
	 
	public ResultSelectWrongLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ResultSelectWrongLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ResultSelectWrongLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		positions=new ArrayList<Integer>();
		jishu=new ArrayList<Integer>();
		oushu=new ArrayList<Integer>();
		  
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		view = LayoutInflater.from(getContext()).inflate(R.layout.result_selectwrong_layout, null);

		topic_type_tv = (TextView) view.findViewById(R.id.topic_type_tv);
		topic_score_tv = (TextView) view.findViewById(R.id.topic_score_tv);
		topic_title_tv = (TextView) view.findViewById(R.id.topic_title_tv);
		right_answer_tv = (TextView) view.findViewById(R.id.right_answer_tv);
		note_tv = (TextView) view.findViewById(R.id.note_tv);

		accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
		accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
		accessory.setAdapter(accessoryAdapter);

		option_lv = (CustomListView) view.findViewById(R.id.option_lv);
		// cObj is still null here; updateData passes it later through setcObj.
		optionsAdapter = new OptionsAdapter(getContext(), cOptions, cObj);
		option_lv.setAdapter(optionsAdapter);

		accessory.setOnItemClickListener(this);

		addView(view);

	}

	/**
	 * A null cObj returns at once, leaving the previous content shown.
	 */
	public void updateData(CObj cObj) {

		if (cObj == null) {
			return;
		}
		this.cObj = cObj;
		topic_type_tv.setText("[" + getContext().getResources().getString(R.string.text_chose_error) + "]");

		if (!TextUtils.isEmpty(cObj.getM_csText())) {// 标题
			// getClickableString swaps the markers for underscores and attaches the spans.
			topic_title_tv.setText(getClickableString(cObj.getM_csText()));
		} else
			topic_title_tv.setText("");

		// 答案
		StringBuffer buffer = new StringBuffer();
		Vector<CAnswer> answers = cObj.getM_verAnswer();
		// Only the first text of each answer is used, with a comma between answers. Each answer
		// must hold at least one text, because get(0) sits outside the try. A first text that
		// fails integer parsing is appended raw after its comma.
		for (int i = 0; i < answers.size(); i++) {
			CAnswer answer = answers.get(i);
			Vector<String> texts = answer.getM_csText();

			String string = texts.get(0);
			try {
				if (i > 0) {
					buffer.append(",");
				}
				buffer.append(HelperUtils.getCharacter((Integer.valueOf(string))));

			} catch (Exception e) {
				buffer.append(string);
			}

		}
		right_answer_tv.setText(buffer.toString());

		String note = cObj.getM_csNote();
		if (!TextUtils.isEmpty(note)) {
			note_tv.setText(note);
		} else
			note_tv.setText("");

		// Truncated scores decide the colour: 4.5 of 4.8 shows 4/4 in black, while 4 of 5 shows
		// red.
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
			// Skipped when the accessory vector is null, so the grid then keeps its previous list.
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
		// cOptions is already cleared, so a null option vector leaves the list empty.
		if (cObj.getM_verOption() != null) {
			COption[] list = new COption[cObj.getM_verOption().size()];
			cObj.getM_verOption().toArray(list);
			if (list != null) {
				List<COption> temp = Arrays.asList(list);
				cOptions.addAll(temp);
			}
		}
		optionsAdapter.setList(cOptions);
		optionsAdapter.setcObj(cObj);
		optionsAdapter.notifyDataSetChanged();

	}
	/**
	 * Returns the title with every "[##]" replaced and a span over each pair of consecutive
	 * markers.
	 */
	private SpannableString getClickableString(String text) {
		// The lists persist between calls, so stale positions from the previous title are removed
		// first.
		positions.clear();
		oushu.clear();
		jishu.clear();
		String temp = text.replaceAll(patternCondition, replacement);

		// Only the "[##]" markers count, not a "_" already in the title.
		StringUtils.addMarkerPositions(text, patternCondition, replacement, positions);

		// Spans are set on temp, the replaced text, so the recorded positions must be offsets in
		// that shorter string.
		SpannableString spannableString = new SpannableString(temp);

		// Splits the positions alternately: for positions [3, 8, 12], jishu gets 3 and 12 and
		// oushu gets 8.
		for (int i = 0; i < positions.size(); i++) {

			if ((i + 1) % 2 == 0) {
				oushu.add(positions.get(i));
			} else {
				jishu.add(positions.get(i));
			}

		}
		// Each odd marker opens a span that the following even marker closes
		for (int j = 0; j < jishu.size() && j < oushu.size(); j++) {// 做标识位置的处理
			// The loop stops at the shorter list, so for [3, 8, 12] only the span 3 to 9 is made
			// and the unpaired third marker stays plain.
			int start = jishu.get(j);
			// Adding replacement.length() extends the exclusive end past the closing underscore,
			// so that underscore is inside the span.
			int end = oushu.get(j) + replacement.length();
			// The listener's body is empty, so no code here runs when a span is tapped.
			Clickable clickableSpan = new Clickable(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either
			// edge.
			spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// Only clicks from the accessory grid's adapter are handled, and items with an empty path
		// are ignored.
		if (parent.getAdapter() == accessoryAdapter) {
			CAccessory item = (CAccessory) parent.getItemAtPosition(position);
			if (!TextUtils.isEmpty(item.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(), new File(item.getM_csPath()));
				} catch (Exception e) {
					// The failure toast is posted to the clicked view's queue and the exception is
					// logged, not rethrown.
					view.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getContext(),
									getContext().getResources().getString(R.string.open_failed), Toast.LENGTH_LONG)
									.show();
						}
					});
					e.printStackTrace();
				}
			}
		}

	}
}
