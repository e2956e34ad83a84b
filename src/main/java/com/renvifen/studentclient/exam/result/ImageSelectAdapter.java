/*
 * Renders each answer option of a question as a row with a letter title, the option text and a
 * grid of attachments, then colors the row by whether the student's recorded answers include that
 * option. bindView fills the row and always ends with updateSelectState, which reads the answers
 * from the shared cObj. When isMix is set, the letter comes from the option's place in the
 * snapshot held by initList rather than from its current row. For that, setInitList must be given
 * the first order of the options before mixed rows are bound.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ImageSelectAdapter extends BaseListAdapter<COption> {
	
	/**
	 * Question whose student answers drive the highlighting; when it is null, no row is
	 * highlighted.
	 */
	private CObj cObj;

	/**
	 * Snapshot of the options in their first order; only read when isMix is true.
	 */
	private List<COption> initList = new ArrayList<COption>();
	private boolean isMix = false;
	public ImageSelectAdapter(Context mContext, List<COption> list,CObj cObj) {
		super(mContext, list);
		this.cObj = cObj;
	}
	
	public void setcObj(CObj cObject) {
		cObj = cObject;
	}

	/**
	 * Copies the elements, so later edits to the caller's list do not change the snapshot; a null
	 * or empty list leaves the previous snapshot in place.
	 */
	public void setInitList(List<COption> list) {
		if (null == list || list.isEmpty()) {
			return;
		}

		this.initList.clear();
		for (COption item : list) {
			this.initList.add(item);
		}
	}
	
	public boolean isMix() {
		return isMix;
	}

	public void setMix(boolean isMix) {
		this.isMix = isMix;
	}
	
	@Override
	public View bindView(View convertView, int position, Object value) {
		COption option = (COption) getItem(position);
		if(convertView==null){
			convertView = mLInflater.inflate(R.layout.item_options, null);
		}
		convertView.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.bg_exam_answer_normal);
		TextView name_tv = ViewHolderUtil.get(convertView, R.id.option_name);
		TextView title_tv = ViewHolderUtil.get(convertView, R.id.option_title);
		if (isMix) {
			// indexOf relies on COption equality; an option missing from the snapshot gives -1.
			int pos = initList.indexOf(option);
			title_tv.setText(HelperUtils.getCharacter(pos));
		} else {
			title_tv.setText(HelperUtils.getCharacter(position));
		}
		if(!TextUtils.isEmpty(option.getM_csText())){
			name_tv.setText(option.getM_csText());
		} else {
			name_tv.setText("");
		}
		CustemGridView accessory = ViewHolderUtil.get(convertView, R.id.option_accessory);
		// A new AccessoryAdapter on every bind, so a recycled row never shows the previous
		// option's attachments.
		accessory.setAdapter(new AccessoryAdapter(mContext,option.getM_csAccessory()));
		accessory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,
					long id) {
				CAccessory accessory = (CAccessory)parent.getItemAtPosition(position);
				if (!TextUtils.isEmpty(accessory.getM_csPath())) {
					// An empty path does nothing; if opening fails, the exception is caught and a
					// long toast is posted to the clicked view.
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
	 * Answers are stored as zero-based option indexes in text form, so row 2 is highlighted when
	 * any answer's text is "2"; empty answer texts are skipped.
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
		}
		View content_layout = convertView.findViewById(R.id.content_layout);
		TextView name_tv = (TextView) convertView.findViewById(R.id.option_name);
		TextView title_tv = (TextView) convertView.findViewById(R.id.option_title);
		String index = position+"";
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
	}
}
