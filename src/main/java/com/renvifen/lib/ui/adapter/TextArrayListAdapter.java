/*
 * Shows a list of plain strings, one per row, inflating the single-TextView layout only when no
 * recycled view is passed and then setting that row's string.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;

import java.util.List;

public class TextArrayListAdapter extends BaseListAdapter<String>{

	public TextArrayListAdapter(Context mContext, List<String> infos) {
		super(mContext, infos);
	}

	@Override
	public View bindView(View convertView, int position, Object tag) {
		String infor = (String) getItem(position);
		if (convertView == null) {
			convertView = mLInflater.inflate(R.layout.textview_layout, null);
		}
		TextView textView = ViewHolderUtil.get(convertView, R.id.textview);
		textView.setText(infor);
		return convertView;
	}
}
