/*
 * Lists the options of an exam item, showing each option's text above a grid of its attachments.
 * Binding reuses recycled rows. Tapping an attachment that has a path opens its file through the
 * helper, and a failure shows a toast.
 */
package com.renvifen.studentclient.exam.result;

import android.content.Context;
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
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.List;

public class SortOptionsAdapter extends BaseListAdapter<COption> {
	
	/**
	 * Set by the constructor or by setcObj; bindView reads only the option list, not this field.
	 */
	private CObj cObj;
	
	
	public void setcObj(CObj cObj) {
		this.cObj = cObj;
	}

	public SortOptionsAdapter(Context mContext, List<COption> list, CObj cObj){
    	super(mContext, list);
    	this.cObj = cObj;
    }

	@Override
	public View bindView(View convertView, final int position, Object value) {
		// Rows handed back by the list are reused, so every view in the row is reset below rather
		// than only on first inflate.
		COption cOp = (COption) getItem(position);
		if (convertView == null) 
			convertView = mLInflater.inflate(R.layout.item_sort_options, null);
		
		final TextView textView = (TextView) ViewHolderUtil.get(convertView, R.id.option_name);
		// Empty or null text is set to "" so a recycled row never keeps the previous option's
		// text.
		if (!TextUtils.isEmpty(cOp.getM_csText())) {
			textView.setText(cOp.getM_csText());
		} else {
			textView.setText("");
		}
		CustemGridView optionsAcc = (CustemGridView) ViewHolderUtil.get(convertView, R.id.option_accessory);
		// A new attachment adapter is built on each bind, so the grid always shows the current
		// option's attachments.
		optionsAcc.setAdapter(new AccessoryAdapter(mContext, cOp.getM_csAccessory()));
		optionsAcc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long arg3) {
				CAccessory accessory = (CAccessory) adapterView.getItemAtPosition(position);
				// Attachments with an empty or null path are ignored on tap.
				if (!TextUtils.isEmpty(accessory.getM_csPath())) {
					// 打开附件
					try {
						HelperUtils.openFile(mContext, new File(accessory.getM_csPath()));
					} catch (Exception e) {
						// The toast is posted through the tapped view, so it shows after the click
						// handler returns.
						v.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, 
										mContext.getResources().getString(R.string.open_failed), 
										Toast.LENGTH_LONG)
								.show();
							}
						});
						e.printStackTrace();
					}
				}
			}
		});
		
		return convertView;
	}

}
