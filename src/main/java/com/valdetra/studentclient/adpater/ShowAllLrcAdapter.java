/*
 * Shows every subtitle entry in right_input_item rows, marking checked entries with an image in
 * place of the index number and orange-yellow text, and other entries with the number and black
 * text. It replaces only getView and uses beans, inflater and LrcRateHolder, which it does not
 * declare and so takes from its parent adapter.
 */
package com.valdetra.studentclient.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.smart.banke.R;

import java.util.List;

/**
 * 显示所有字幕
 * 
 */
public class ShowAllLrcAdapter extends CheckLrcRateAdapter {

	public ShowAllLrcAdapter(Context cxt, List<SpeakerSrtBean> bs) {
		super(cxt, bs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The bean is read before any view work and without a bounds check, so position must be a
		// valid list index.
		SpeakerSrtBean bean = beans.get(position);

		LrcRateHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.right_input_item, null);
			holder = new LrcRateHolder();

			holder.index = (TextView) convertView.findViewById(R.id.itemIndex);
			holder.content = (TextView) convertView.findViewById(R.id.cotent);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.rightRate = (TextView) convertView.findViewById(R.id.rightRate);
			holder.itemIndexImg = (ImageView) convertView.findViewById(R.id.itemIndexImg);
			convertView.setTag(holder);
		} else {
			holder = (LrcRateHolder) convertView.getTag();
		}

		holder.index.setText(bean.getIndex() + "");

		// The rate and time fields are hidden on every bind, whatever a recycled row showed
		// before.
		holder.rightRate.setVisibility(View.GONE);
		holder.time.setVisibility(View.GONE);

		// Both branches set the index visibility, the image visibility and the text colour, so no
		// recycled row keeps the previous entry's checked look.
		if (bean.isChecked()) {
			holder.index.setVisibility(View.GONE);
			holder.itemIndexImg.setVisibility(View.VISIBLE);

			holder.content.setTextColor(holder.content.getResources().getColor(com.renvifen.sdk.R.color.orange_yellow));
		} else {
			holder.index.setVisibility(View.VISIBLE);
			holder.itemIndexImg.setVisibility(View.GONE);

			holder.content.setTextColor(holder.content.getResources().getColor(R.color.black));
		}
		holder.content.setText(bean.sourceText);

		return convertView;
	}

}
