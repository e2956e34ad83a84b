/*
 * Renders one graded free-writing question inside an exam result screen. init inflates a fixed
 * layout, hides the right-answer row and wires an attachment grid, then updateData fills the views
 * from one CObj. The title shown is the text of the first student answer. The score line turns red
 * whenever the truncated earned score differs from the truncated full score. Attachments are
 * copied into a list shared with the grid's adapter, and tapping one passes its file path to
 * HelperUtils.openFile, showing a toast on failure.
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
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResultFreedWriteLayout extends LinearLayout implements
		AdapterView.OnItemClickListener {
	private View view = null;
	private CObj cObj;
	private TextView topic_title_tv;
	private TextView right_answer_tv;
	private TextView freedom_write_input_tv;
	private TextView topic_score_tv;
	private TextView topic_type_tv;
	private TextView note_tv;

	private CustemGridView accessory;
	/**
	 * This is the same list instance the adapter receives in init, so updateData refills it in
	 * place rather than replacing it.
	 */
	private List<CAccessory> accessories;
	private AccessoryAdapter accessoryAdapter;
	private List<COption> cOptions;

	public ResultFreedWriteLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ResultFreedWriteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ResultFreedWriteLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.result_freedwrite_layout, null);
		// The correct-answer row is set to gone here, so right_answer_tv sits inside a hidden row.
		view.findViewById(R.id.right_answer_ll).setVisibility(View.GONE);
		topic_type_tv = (TextView) view.findViewById(R.id.topic_type_tv);
		topic_score_tv = (TextView) view.findViewById(R.id.topic_score_tv);
		topic_title_tv = (TextView) view.findViewById(R.id.topic_title_tv);
		right_answer_tv = (TextView) view.findViewById(R.id.right_answer_tv);
		note_tv = (TextView) view.findViewById(R.id.note_tv);
		freedom_write_input_tv = (TextView) view
				.findViewById(R.id.freedom_write_input_tv);
		accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
		accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
		accessory.setAdapter(accessoryAdapter);
		accessory.setOnItemClickListener(this);
		addView(view);
	}

	public void updateData(CObj cObj) {
		if (null != cObj) {
			this.cObj = cObj;
			// Clearing the grid first means a question with no attachment vector shows an empty
			// grid instead of the files of the previously shown question.
			if (null != accessories) {
				accessories.clear();
				if (accessoryAdapter != null) {
					accessoryAdapter.notifyDataSetChanged();
				}
			}
			topic_type_tv.setText("["
					+ (getContext().getResources()
							.getString(R.string.text_simple)) + "]");// 类型
			// The student answer vector must hold at least one entry or get(0) throws; an empty
			// text yields a blank title.
			String text = cObj.getM_verStuAnswer().get(0).getM_csText();
			if (!TextUtils.isEmpty(text)) {
				topic_title_tv.setText(text);
			} else {
				topic_title_tv.setText("");
			}
			String answerStr = "";
			freedom_write_input_tv.setText(answerStr);

			String note = cObj.getM_csNote();
			if (!TextUtils.isEmpty(note)) {
				note_tv.setText(note);
			} else {
				note_tv.setText("");
			}
			// Casting drops any fraction before comparing, so a full score of 4.5 with 4.0 earned
			// shows "4/4" in black, while 3 of 5 shows "3/5" in red.
			int totalScore = (int) this.cObj.getObjScore();
			int numOfScore = (int) this.cObj.getStudentScore();
			String score = getContext().getResources().getString(com.renvifen.sdk.R.string.grade)
					+ numOfScore + "/" + totalScore;
			topic_score_tv.setText(score);
			if (totalScore == numOfScore) {
				int black = android.graphics.Color.parseColor("#000000");// 黑
				topic_score_tv.setTextColor(black);
			} else {
				int red = android.graphics.Color.parseColor("#FF0000");// 红
				topic_score_tv.setTextColor(red);
			}

			if (cObj.getM_verAccessory() != null) {
				accessories.clear();
				// The vector is copied through a sized array into the shared list, and the same
				// list is then handed back to the adapter and redrawn.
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
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only clicks from the attachment grid are handled, and items with an empty path are
		// ignored.
		if (parent.getAdapter() == accessoryAdapter) {
			CAccessory item = (CAccessory) parent.getItemAtPosition(position);
			if (!TextUtils.isEmpty(item.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(),
							new File(item.getM_csPath()));
				} catch (Exception e) {
					// The failure toast is posted through the clicked item view, and the exception
					// is still printed afterwards.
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
