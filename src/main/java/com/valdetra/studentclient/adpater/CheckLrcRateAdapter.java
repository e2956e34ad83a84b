/*
 * Lists SpeakerSrtBean entries as rows showing index, the user's typed text, listening time in
 * seconds and a right-rate figure. Two flags drive each row. A checked entry swaps its index
 * number for an image. Only listened entries show their text, time and rate; other entries show a
 * status string instead.
 */
package com.valdetra.studentclient.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.smart.banke.R;

import java.util.List;

public class CheckLrcRateAdapter extends BaseAdapter {

	protected List<SpeakerSrtBean> beans = null;
	protected Context context = null;
	protected LayoutInflater inflater = null;

	public CheckLrcRateAdapter( Context context,List<SpeakerSrtBean> beans) {

		this.beans = beans;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return beans==null||beans.isEmpty()?0:beans.size();
	}

	@Override
	public Object getItem(int position) {
		// A negative position gives null; any other position goes straight to the list.
		return position >= 0 ? beans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final SpeakerSrtBean speakerSrtBean = beans.get(position);
		LrcRateHolder holder = null;
		// Every row uses the same layout, so a recycled view's tag is always an LrcRateHolder and
		// is cast without a check.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.right_input_item, null);
			holder = new LrcRateHolder();
			holder.index = (TextView) convertView.findViewById(R.id.itemIndex);
			holder.content = (TextView) convertView.findViewById(R.id.cotent);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.rightRate = (TextView) convertView.findViewById(R.id.rightRate);
			holder.itemIndexImg =  (ImageView) convertView.findViewById(R.id.itemIndexImg);
			convertView.setTag(holder);
		} else {
			holder = (LrcRateHolder) convertView.getTag();
		}
		holder.index.setText(speakerSrtBean.getIndex()+"");
		// Used time is in milliseconds and is divided as a double, so 2500 becomes 2.5 for the
		// format string.
		holder.time.setText(String.format(context.getString(com.renvifen.sdk.R.string.tougne_listen_last_time),(double)speakerSrtBean.getUsedtime()/1000));
		holder.rightRate.setText(String.format(context.getString(com.renvifen.sdk.R.string.tougne_result_percent_format), speakerSrtBean.getRightVote()));

		// Each branch sets the visibility of the index, image, time and rate views and the content
		// text. A recycled row therefore never keeps the previous entry's state.
		if(speakerSrtBean.isChecked()) {
			holder.itemIndexImg.setVisibility(View.VISIBLE);
			holder.index.setVisibility(View.GONE);
			if(speakerSrtBean.isListened()){
				holder.content.setText(speakerSrtBean.userInputText);
				 holder.time.setVisibility(View.VISIBLE);
				 holder.rightRate.setVisibility(View.VISIBLE);
			} else {
				// The listening status is only shown for a checked entry. An unchecked entry that
				// has not been listened to always shows the not-listened text.
				if( speakerSrtBean.isListening) {
					holder.content.setText(context.getString(com.renvifen.sdk.R.string.tougne_state_listening));
				} else {
					holder.content.setText(context.getString(com.renvifen.sdk.R.string.tougne_no_listened));
				}

				holder.time.setVisibility(View.GONE);
				holder.rightRate.setVisibility(View.GONE);
			}

		} else {
			holder.itemIndexImg.setVisibility(View.GONE);
			holder.index.setVisibility(View.VISIBLE);
			if(speakerSrtBean.isListened()){
				holder.content.setText(speakerSrtBean.userInputText);
				 holder.time.setVisibility(View.VISIBLE);
				 holder.rightRate.setVisibility(View.VISIBLE);
			} else {
				holder.content.setText(context.getString(com.renvifen.sdk.R.string.tougne_no_listened));
				holder.time.setVisibility(View.GONE);
				holder.rightRate.setVisibility(View.GONE);
			}

		}

		return convertView;
	}


	protected static class LrcRateHolder {

		TextView index;

		TextView content;

		TextView time;

		TextView rightRate;

		ImageView itemIndexImg;

	}
}
