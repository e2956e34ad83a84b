/*
 * Shows attachments in a list. Each row has the file name with its size made readable by
 * HelperUtils.bytesToString. A second line shows the update date, with a prefix that depends on
 * the download progress.
 */
package com.renvifen.video.impl;

import android.content.Context;
import android.view.View;

import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.CustomSafeTextView;
import com.renvifen.sdk.R;

import java.util.List;

public class VideoAccessoryAdapter extends
		BaseListAdapter<VideoAccessory> {

	public VideoAccessoryAdapter(Context mContext, List<VideoAccessory> list) {
		super(mContext, list);
	}

	@Override
	public View bindView(View convertView, final int position, final Object value) {
		VideoAccessory bean = (VideoAccessory) getItem(position);
		if (convertView == null) {
			convertView = mLInflater.inflate(
					R.layout.item_video_accessory_list, null);
		}
		CustomSafeTextView name = (CustomSafeTextView) ViewHolderUtil.get(convertView,
				R.id.accessory_name);
		CustomSafeTextView createTime = (CustomSafeTextView) ViewHolderUtil.get(convertView,
				R.id.accessory_create_time);
		// The size is shown in brackets after the name and converted from the raw value by
		// HelperUtils.bytesToString.
		name.setText(bean.getName() + "(" + HelperUtils.bytesToString(bean.getSize())+ ")");
		createTime.setText(mContext.getResources().getString(R.string.update_date) + bean.getCreateDate());
		// Progress is read as a percentage. A value above 0 and below 100 shows the downloaded
		// share: for example, 40 gives the downloaded label plus 40% in brackets, then the date. A
		// value of 100 or more shows the finished label, and 0 or less shows only the date.
		if (bean.getProgress() > 0 && bean.getProgress() < 100) {
			createTime.setText("("+ mContext.getString(R.string.has_download) + bean.getProgress() + "%)   " 
					+ mContext.getResources().getString(R.string.update_date) + bean.getCreateDate());
		} else if (bean.getProgress() >= 100) {
			createTime.setText("("+mContext.getString(R.string.has_finished) +")   " + 
					mContext.getResources().getString(R.string.update_date) + bean.getCreateDate());
		} else {
			createTime.setText(mContext.getResources().getString(R.string.update_date) + bean.getCreateDate());
		}
		return convertView;
	}
	
}
