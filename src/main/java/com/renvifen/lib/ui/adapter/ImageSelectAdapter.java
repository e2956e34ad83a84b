/*
 * Binds exam answer options to rows with a letter title, the option text, a grid of attachments
 * and a background that follows the option's selected state. In mix mode the letter comes from the
 * option's place in a stored initial list instead of its displayed position. The initial order
 * therefore has to be supplied through setInitList before rows are drawn in mix mode.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p/>
 * 描述：图片选择适配器
 */
public class ImageSelectAdapter extends BaseListAdapter<COption> {

	/**
	 * Holds a copy of the options in their initial order, which mix mode uses to pick letters.
	 */
	private List<COption> initList = new ArrayList<COption>();
	private boolean isMix = false;

	/**
	 * A null or empty argument leaves the earlier copy as it is. Otherwise the copy is cleared and
	 * refilled in the given order.
	 */
	public void setInitList(List<COption> optList) {
		if(optList==null||optList.isEmpty()){
			
		}else{
		this.initList.clear();
		for(COption option:optList){
			this.initList.add(option);
		}
		}
	}

	public boolean isMix() {
		return isMix;
	}

	public void setMix(boolean isMix) {
		this.isMix = isMix;
	}

	public ImageSelectAdapter(Context mContext, List<COption> list, CObj cObj) {
		super(mContext, list);
	}

	@Override
	public View bindView(View convertView, int position, Object value) {
		COption mOption = (COption) getItem(position);
		if (convertView == null) {
			convertView = mLInflater.inflate(R.layout.item_options, null);
		}

		// Resets the background first, because a recycled row may still carry the selected one.
		// The switch below overrides it.
		convertView.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.bg_exam_answer_normal);
		
		TextView textView = (TextView) ViewHolderUtil.get(convertView, R.id.option_name);
		TextView title = (TextView) ViewHolderUtil.get(convertView, R.id.option_title);
		if(isMix){
			
			// Matching relies on COption.equals. If the option is not in initList, for example
			// when setInitList was never called, pos is -1.
			int pos = initList.indexOf(mOption);
			
			// For example, an option shown first that was third in initList gets getCharacter(2).
			title.setText(HelperUtils.getCharacter(pos));
		}else{
			title.setText(HelperUtils.getCharacter(position));
		}
		
		// With empty text, option_name is cleared.
		if (!TextUtils.isEmpty(mOption.getM_csText())) {
			textView.setText(mOption.getM_csText());
		} else {
			textView.setText("");
		}
		CustemGridView custemGridView = (CustemGridView) ViewHolderUtil.get(convertView,R.id.option_accessory);
		custemGridView.setAdapter(new AccessoryAdapter(mContext, mOption.getM_csAccessory()));
		// The position here is the attachment's place inside the grid, not the option row.
		custemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				CAccessory item = (CAccessory) parent.getItemAtPosition(position);
				// Attachments with an empty path are ignored on click.
				if(!TextUtils.isEmpty(item.getM_csPath())){
					try{
					HelperUtils.openFile(mContext, new File(item.getM_csPath()));
					}catch (Exception e) {
						// A failure to open the file shows an open_failed toast, posted through
						// the clicked view.
						view.post(new Runnable(){
							@Override
							public void run() {
								Toast.makeText(mContext, mContext.getResources().getString(R.string.open_failed), Toast.LENGTH_LONG).show() ;
							}
						});
						e.printStackTrace();
					}
				}
			}
		});
		
		// Any other state keeps the normal background set above.
		switch (mOption.getSelectedState()) {
		case SelectedState_Selected:

			
			convertView.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.bg_exam_answer_selected);
			
			break;
		case SelectedState_UnSelected:
			
			
			convertView.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.bg_exam_answer_normal);
			break;

		default:
			break;
		}
		return convertView;
	}

}
