/*
 * A LinearLayout that shows one graded question labelled with the text_fill string, together with
 * its score, note, attachments and the student's submitted answers. init inflates
 * result_fill_layout and wires an AccessoryAdapter and a ResutlTextAdapter to lists this class
 * owns. It then adds the inflated view as its only child. updateData refills those same lists in
 * place from a CObj and notifies the adapters, and onItemClick opens a tapped attachment file. The
 * right-answer row is hidden both at creation and on every update.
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
import com.renvifen.lib.utils.StringUtils;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.CustomListView;
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResultFillLayout extends LinearLayout implements AdapterView.OnItemClickListener {
	private View view;
	private TextView topic_type_tv;
	private TextView topic_title_tv;
	private TextView note_tv;
	private TextView topic_score_tv;//分数
	private TextView right_answer_tv;//正确答案
	private CustemGridView accessory;
	/**
	 * Backing list handed to accessoryAdapter; it is cleared and refilled in place, then also
	 * passed again through setList.
	 */
	private List<CAccessory> accessories;
	private AccessoryAdapter accessoryAdapter;
	private CObj cObj;

	private CustomListView option_lv;
	/**
	 * Backing list for resutlTextAdapter, refilled on each updateData.
	 */
	private List<CStudentAnser> cStudentAnsers;
	private ResutlTextAdapter resutlTextAdapter;

	public ResultFillLayout(Context context) {
		super(context);
		init();
	}

	public ResultFillLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ResultFillLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		accessories = new ArrayList<CAccessory>();
		cStudentAnsers = new ArrayList<CStudentAnser>();
		// Inflated without a parent and attached by addView at the end of init, so layout params
		// from the root of the layout file are not applied.
		view = LayoutInflater.from(getContext()).inflate(R.layout.result_fill_layout, null);
		view.findViewById(R.id.right_answer_ll).setVisibility(View.GONE);
		topic_type_tv = (TextView) view.findViewById(R.id.topic_type_tv);
		topic_score_tv = (TextView) view.findViewById(R.id.topic_score_tv);
		topic_title_tv = (TextView) view.findViewById(R.id.topic_title_tv);
		right_answer_tv = (TextView) view.findViewById(R.id.right_answer_tv);
		note_tv = (TextView) view.findViewById(R.id.note_tv);

		accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
		accessoryAdapter = new AccessoryAdapter(getContext(),accessories);
		accessory.setAdapter(accessoryAdapter);
		option_lv = (CustomListView) view.findViewById(R.id.option_lv);
		// cObj is still null here; updateData passes the question later through setcObj.
		resutlTextAdapter = new ResutlTextAdapter(getContext(), cStudentAnsers,cObj);
		option_lv.setAdapter(resutlTextAdapter);
		accessory.setOnItemClickListener(this);
		addView(view);
	}
	/**
	 * A null item changes nothing beyond hiding the right-answer row, leaving the previous
	 * question on screen.
	 */
	public void updateData(CObj item){
		view.findViewById(R.id.right_answer_ll).setVisibility(View.GONE);
		if(item!=null){
			this.cObj = item;
			if (accessories != null) {
				accessories.clear();
				if (accessoryAdapter != null) {
					accessoryAdapter.notifyDataSetChanged();
				}
			}
			topic_type_tv.setText("[" + getContext().getResources().getString(R.string.text_fill) + "]");

			if(!TextUtils.isEmpty(item.getM_csText())){
				topic_title_tv.setText(StringUtils.getReplaceSpanStr(item.getM_csText()));
			}else{
				topic_title_tv.setText("");
			}
			String note = item.getM_csNote();
			if(!TextUtils.isEmpty(note)){
				note_tv.setText(note);
			}else{
				note_tv.setText("");
			}
			// Any fraction is dropped by the casts before display and comparison, and the score
			// turns red whenever the two truncated values differ; e.g. 3 of 5 shows "3/5" in red.
			int score = (int)cObj.getObjScore();
			int studentGrade  = (int)cObj.getStudentScore();
			String grade = getContext().getResources().getString(com.renvifen.sdk.R.string.grade)+studentGrade+"/"+score;
			topic_score_tv.setText(grade);
			if(score==studentGrade){
				int color = Color.parseColor("#000000");
				topic_score_tv.setTextColor(color);
			}else{
				int color = Color.parseColor("#FF0000");
				topic_score_tv.setTextColor(color);
			}

			if(item.getM_verAccessory()!=null){
				accessories.clear();
				// The vector is copied into an array and then into accessories, replacing the
				// previous question's attachments.
				CAccessory[] objects = new CAccessory[item.getM_verAccessory().size()];
				item.getM_verAccessory().toArray(objects);
				if(objects!=null){
					List<CAccessory> cAccessories = Arrays.asList(objects);
					accessories.addAll(cAccessories);
				}
				accessoryAdapter.setList(accessories);
				accessoryAdapter.notifyDataSetChanged();
			}
			// Cleared even when the item has no answer vector, so the answer list then shows
			// empty.
			cStudentAnsers.clear();
			if(item.getM_verStuAnswer()!=null){
				CStudentAnser[] objects = new CStudentAnser[item.getM_verStuAnswer().size()];
				item.getM_verStuAnswer().toArray(objects);
				if(objects!=null){
					List<CStudentAnser> cStudentAnsers2 = Arrays.asList(objects);
					cStudentAnsers.addAll(cStudentAnsers2);
				}
			}
			resutlTextAdapter.setcObj(cObj);
			resutlTextAdapter.setList(cStudentAnsers);
			resutlTextAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// Guards the cast below, so only items from the attachment grid are treated as CAccessory.
		if(parent.getAdapter()==accessoryAdapter){
			CAccessory accessory = (CAccessory)parent.getItemAtPosition(position);
			if (!TextUtils.isEmpty(accessory.getM_csPath())) {
				// An empty path is ignored; if openFile throws, a long toast is posted on the
				// tapped view and the stack trace is printed.
				try {
					HelperUtils.openFile(getContext(),new File(accessory.getM_csPath()));
				} catch (Exception e) {
					view.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getContext(), getContext().getResources().getString(R.string.open_failed), Toast.LENGTH_LONG).show();
						}
					});
					e.printStackTrace();
				}
			}
		}
	}
}
