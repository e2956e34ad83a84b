/*
 * List adapter for the video class column: each row shows a VideoAllType's name and its video
 * count. The row at selectedPosition gets a highlight background, and every other row is set
 * transparent.
 */
package com.renvifen.video.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;

import java.util.List;

public class Video2MainListViewAdapter extends
		BaseListAdapter<VideoAllType> {

	/**
	 * -1 matches no row, so nothing is highlighted at first. The setter does not redraw rows, so a
	 * new highlight appears only as rows are bound again.
	 */
	private int selectedPosition = -1;

	public Video2MainListViewAdapter(Context mContext, List<VideoAllType> list) {
		super(mContext, list);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View bindView(View convertView, final int position, final Object value) {
		VideoAllType bean = (VideoAllType) getItem(position);
		if (convertView == null) {
			convertView = mLInflater.inflate(
					R.layout.video2_main_left_list, null);
		}
		TextView name = (TextView) ViewHolderUtil.get(convertView,
				R.id.video2_main_left_name);
		TextView des = (TextView) ViewHolderUtil.get(convertView,
				R.id.video2_main_left_number);
		name.setText(bean.getName());
		// The count text is built around getProgramCount(): for example, 12 puts the number 12
		// into the sentence.
		des.setText("有" + bean.getProgramCount() + "个视频!");
		// Both branches set a colour because rows are recycled through convertView; without the
		// else branch, a reused row would keep an old highlight.
		if (selectedPosition == position) {
			convertView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.search_item_color));
		} else {
			convertView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.transparent));
		}
		return convertView;
	}
}
