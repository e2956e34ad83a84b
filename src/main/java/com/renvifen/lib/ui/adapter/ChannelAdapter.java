/*
 * Grid of channel names in which each cell shows its ChannelBean's name and checked state. A
 * checked cell gets the gridview_selector_2 background and white text; any other cell gets
 * gridview_selector and black text.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvifen.lib.entity.ChannelBean;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;

import java.util.List;

public class ChannelAdapter extends BaseListAdapter<ChannelBean>{

	public ChannelAdapter(Context context, List<ChannelBean> list) {
		super(context, list);
	}

	@Override
	public View bindView(View convertView, int position, Object item) {
		ChannelBean entity = (ChannelBean)getItem(position);
		if (convertView == null) {
			convertView = mLInflater.inflate(R.layout.textview_layout, null);
		}
		convertView.setBackgroundResource(R.drawable.gridview_selector);
		TextView textView = (TextView) ViewHolderUtil.get(convertView, R.id.textview);
		// A null or empty name is shown as an empty string.
		textView.setText(TextUtils.isEmpty(entity.getChannelName())?"":(entity).getChannelName());
		// Both branches set the background and the text color because a recycled cell may still
		// carry the other state.
		if(entity.isChecked()){
			convertView.setBackgroundResource(R.drawable.gridview_selector_2);
			textView.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			convertView.setBackgroundResource(R.drawable.gridview_selector);
			textView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		
		return convertView;
	}

}
