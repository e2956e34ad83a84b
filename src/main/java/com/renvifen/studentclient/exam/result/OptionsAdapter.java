/*
 * Renders the answer options of a question as rows, each with a letter title from the row
 * position, the option text and a tappable grid of attachments. After each bind, updateSelectState
 * colors the row from the question's type code in cObj and the student's recorded answers. Rows
 * that match get the highlight color and the others black. Only type codes 2, 3, 6, 8 and 11
 * change colors; for any other code, or when cObj is null, a row keeps whatever colors it already
 * had.
 */
package com.renvifen.studentclient.exam.result;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.List;
import java.util.Vector;

public class OptionsAdapter extends BaseListAdapter<COption> {
	
	/**
	 * Supplies both the type code and the student answers; a question set through setcObj takes
	 * effect as rows are next bound.
	 */
	private CObj cObj;
	
	public void setcObj(CObj cObject) {
		cObj = cObject;
	}

	public OptionsAdapter(Context mContext, List<COption> list,CObj cObj) {
		super(mContext, list);
		this.cObj = cObj;
	}
	
	@Override
	public View bindView(View convertView, int position, Object value) {
		COption option = (COption) getItem(position);
		if(convertView==null){
			convertView = mLInflater.inflate(R.layout.item_options, null);
		}
		// The background is reset before the coloring step, so a recycled row starts from the
		// plain drawable.
		convertView.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.bg_exam_answer_normal);
		TextView name_tv = ViewHolderUtil.get(convertView, R.id.option_name);
		TextView title_tv = ViewHolderUtil.get(convertView, R.id.option_title);
		// Unlike ImageSelectAdapter, the letter always follows the current row position.
		title_tv.setText(HelperUtils.getCharacter(position));
		if(!TextUtils.isEmpty(option.getM_csText())){
			name_tv.setText(option.getM_csText());
		} else {
			name_tv.setText("");
		}
		CustemGridView accessory = ViewHolderUtil.get(convertView, R.id.option_accessory);
		// A fresh attachment adapter on each bind keeps recycled rows from showing another
		// option's files.
		accessory.setAdapter(new AccessoryAdapter(mContext,option.getM_csAccessory()));
		accessory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,
					long id) {
				CAccessory accessory = (CAccessory)parent.getItemAtPosition(position);
				if (!TextUtils.isEmpty(accessory.getM_csPath())) {
					// An empty path is ignored; if openFile fails, the exception is caught and
					// shown as a long toast posted to the tapped view.
					try {
						HelperUtils.openFile(mContext,new File(accessory.getM_csPath()));
					} catch (Exception e) {
						view.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(mContext, mContext.getResources().getString(R.string.open_failed), Toast.LENGTH_LONG).show();
							}
						});
						e.printStackTrace();
					}
				}
			}
		});
		updateSelectState(convertView,position);
		return convertView;
	}
	
	/**
	 * Empty answer texts are dropped before matching, so they can never highlight a row.
	 */
	public void updateSelectState(View convertView, int position){
		Vector<String> studentAnswers = new Vector<String>();
		if(cObj!=null){
			Vector<CStudentAnser> cStudentAnsers =cObj.getM_verStuAnswer();
			for (CStudentAnser cStudentAnser : cStudentAnsers) {
				String answer = cStudentAnser.getM_csText();
				if(!TextUtils.isEmpty(answer)){
					studentAnswers.add(answer);
				}
			}
		}else{
			return;
		}
		// Codes 2, 6 and 8 compare zero-based positions, 11 compares one-based positions, and 3
		// reads a single text answer.
		int type = cObj.getM_nType();
		View content_layout = convertView.findViewById(R.id.content_layout);
		TextView name_tv = (TextView) convertView.findViewById(R.id.option_name);
		TextView title_tv = (TextView) convertView.findViewById(R.id.option_title);
		String index = "";
		String judgeIndex = "";
		String judgeAnswer ="";
		switch (type) {
		case 3:
			// no answer given: nothing is highlighted
			if(studentAnswers.isEmpty()){
				int color = Color.parseColor("#000000");
				name_tv.setTextColor(color);
				title_tv.setTextColor(color);
				content_layout.setBackgroundResource(R.drawable.bg_exam_answer_normal);
				break;
			}
			// Only the first answer counts. "TRUE" in any letter case highlights row 0 and leaves
			// the rest black; any other text, e.g. "false", highlights every row except row 0.
			judgeAnswer = studentAnswers.get(0);
			if("TRUE".equalsIgnoreCase(judgeAnswer)){
				if(position==0){
					int color = Color.parseColor("#009ada");
					name_tv.setTextColor(color);
					title_tv.setTextColor(color);
					content_layout.setBackgroundResource(R.drawable.bg_exam_answer_normal);
				}else{
					int color = Color.parseColor("#000000");
					name_tv.setTextColor(color);
					title_tv.setTextColor(color);
					content_layout.setBackgroundResource(R.drawable.bg_exam_answer_normal);
				}
			}else{
				if(position==0){
					int color = Color.parseColor("#000000");
					name_tv.setTextColor(color);
					title_tv.setTextColor(color);
					content_layout.setBackgroundResource(R.drawable.bg_exam_answer_normal);
				}else{
					int color = Color.parseColor("#009ada");
					name_tv.setTextColor(color);
					title_tv.setTextColor(color);
					content_layout.setBackgroundResource(R.drawable.bg_exam_answer_normal);
				}
			}
			break;
		case 2:
			// Position 1 becomes "1", so an answer text of "1" highlights the second row; a text
			// like "01" matches nothing.
			index = position+"";
			if(studentAnswers.contains(index)){
				int color = Color.parseColor("#009ada");
				name_tv.setTextColor(color);
				title_tv.setTextColor(color);
				content_layout.setBackgroundResource(R.drawable.bg_exam_answer_normal);
			}else{
				int color = Color.parseColor("#000000");
				name_tv.setTextColor(color);
				title_tv.setTextColor(color);
				content_layout.setBackgroundResource(R.drawable.bg_exam_answer_normal);
			}
			break;
		// Same zero-based match as the case above.
		case 6:
			index = position+"";
			if(studentAnswers.contains(index)){
				int color = Color.parseColor("#009ada");
				name_tv.setTextColor(color);
				title_tv.setTextColor(color);
				content_layout.setBackgroundResource(R.drawable.bg_exam_answer_normal);
			}else{
				int color = Color.parseColor("#000000");
				name_tv.setTextColor(color);
				title_tv.setTextColor(color);
				content_layout.setBackgroundResource(R.drawable.bg_exam_answer_normal);
			}
			break;
		case 8:
			index = position+"";
			if(studentAnswers.contains(index)){
				int color = Color.parseColor("#009ada");
				name_tv.setTextColor(color);
				title_tv.setTextColor(color);
				content_layout.setBackgroundResource(R.drawable.bg_exam_answer_normal);
			}else{
				int color = Color.parseColor("#000000");
				name_tv.setTextColor(color);
				title_tv.setTextColor(color);
				content_layout.setBackgroundResource(R.drawable.bg_exam_answer_normal);
			}
			break;
		case 11:
			// answers for this type are 1-based
			judgeIndex = (position+1)+"";
			// Row 0 matches answer "1" and row 3 matches "4"; an answer of "0" matches no row.
			if(studentAnswers.contains(judgeIndex)){
				int color = Color.parseColor("#009ada");
				name_tv.setTextColor(color);
				title_tv.setTextColor(color);
				content_layout.setBackgroundResource(R.drawable.bg_exam_answer_normal);
			}else{
				int color = Color.parseColor("#000000");
				name_tv.setTextColor(color);
				title_tv.setTextColor(color);
				content_layout.setBackgroundResource(R.drawable.bg_exam_answer_normal);
			}
			break;
		default:
			break;
		}
	}
}
