/*
 * Binds each option of a sorting question to a row that shows the option's text and a grid of its
 * attachments. Each bind sets a fresh AccessoryAdapter on the grid. Tapping an attachment with a
 * non-empty path asks HelperUtils to open that file, and an open-failed toast appears if the
 * attempt throws.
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
import com.renvifen.sdk.exam.COption;

import java.io.File;
import java.util.List;

/**
 * XXX: 排序题目选项适配器
 * 
 */
public class SortOptionsAdapter extends BaseListAdapter<COption> {

	public SortOptionsAdapter(Context mContext, List<COption> infos) {
		super(mContext, infos);
	}

	@Override
	public View bindView(View convertView, final int position, Object tag) {
		// Rows are reused when convertView is passed in, so both the label and the grid adapter
		// are reset on every bind.
		final COption infor = (COption) getItem(position);
		if (convertView == null) {
			convertView = mLInflater.inflate(R.layout.item_sort_options, null);
		}
		final TextView option_name = ViewHolderUtil.get(convertView, R.id.option_name);
		if (!TextUtils.isEmpty(infor.getM_csText())) {
			option_name.setText(infor.getM_csText());
		} else {
			option_name.setText("");
		}
		CustemGridView option_accessory = ViewHolderUtil.get(convertView, R.id.option_accessory);
		// A new adapter per bind keeps the grid in step with this option's own attachment list.
		AccessoryAdapter accessoryAdapter = new AccessoryAdapter(mContext, infor.getM_csAccessory());
		option_accessory.setAdapter(accessoryAdapter);
		option_accessory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Here position is the attachment's index inside the grid, shadowing the row
				// position of the outer method.
				CAccessory infor = (CAccessory) parent.getItemAtPosition(position);
				if (!TextUtils.isEmpty(infor.getM_csPath())) {
					try {
						HelperUtils.openFile(mContext, new File(infor.getM_csPath()));
					} catch (Exception e) {
						// The toast is posted through the tapped view so it is shown from that
						// view's message queue rather than inside the catch.
						view.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(
										mContext,
										mContext.getResources().getString(R.string.open_failed),
										Toast.LENGTH_LONG).show();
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
