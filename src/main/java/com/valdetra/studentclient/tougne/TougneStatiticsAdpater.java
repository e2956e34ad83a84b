/*
 * List adapter that shows per-line results for subtitle lines: index, source text, the user's
 * input, right-answer percentage and time used. Rows come from filterData, which stays empty until
 * getFilter().filter(...) publishes a result. Constraint "0" shows every line, "1" answered lines
 * under 100 percent, and "2" answered lines at exactly 100 percent.
 */
package com.valdetra.studentclient.tougne;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.smart.banke.R;

import java.util.ArrayList;
import java.util.List;

public class TougneStatiticsAdpater extends BaseAdapter {
	private List<SpeakerSrtBean> datasource = null;
	private Context context = null;
	private RightRateFilter filter;
	private List<SpeakerSrtBean> filterData = null;

	public TougneStatiticsAdpater(List<SpeakerSrtBean> datasource, Context context) {
		super();
		this.datasource = datasource;
		this.context = context;
		this.filterData = new ArrayList<SpeakerSrtBean>();

	}

	@Override
	public int getCount() {
		// Counts filterData rather than datasource, so the list is empty until a filter result has
		// been published.
		return datasource != null ? filterData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return filterData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StatiViewHold viewHold = null;
		SpeakerSrtBean entity = (SpeakerSrtBean) getItem(position);
		// New rows cache their TextViews in a holder stored as the tag; recycled rows reuse it
		// instead of calling findViewById again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tougne_statitic_result_item, null);
			viewHold = new StatiViewHold();
			viewHold.seq = (TextView) convertView.findViewById(R.id.seq);
			viewHold.old = (TextView) convertView.findViewById(R.id.old);
			viewHold.user = (TextView) convertView.findViewById(R.id.user);
			viewHold.percent = (TextView) convertView.findViewById(R.id.percent);
			viewHold.usetime = (TextView) convertView.findViewById(R.id.usetime);

			convertView.setTag(viewHold);
		} else {
			viewHold = (StatiViewHold) convertView.getTag();
		}
		viewHold.seq.setText(entity.getIndex() + "");
		viewHold.old.setText(entity.sourceText);
		// Lines the user has not listened to show a placeholder string instead of whatever input
		// text they hold.
		if (entity.isListened()) {
			viewHold.user.setText(entity.userInputText);
		} else {
			viewHold.user.setText(context.getString(com.renvifen.sdk.R.string.tougne_no_listened));
		}

		// One decimal place, for example 87.5 gives "87.5%" and a used time of 2500 ms gives
		// "2.5s".
		viewHold.percent.setText(String.format("%1.1f%%",entity.getRightVote()));
		viewHold.usetime.setText(String.format("%1.1fs",entity.getUsedtime()/1000.0));

		// The background alternates by the line's own index rather than its row position, so a
		// line keeps its shade when filtering removes rows around it.
		int bgdrawable = (entity.getIndex() % 2) == 0 ?
				com.renvifen.sdk.R.drawable.tougne_list_head_rect_bg : com.renvifen.sdk.R.drawable.tougne_list_item_rect_bg;
		viewHold.seq.setBackgroundResource(bgdrawable);
		viewHold.old.setBackgroundResource(bgdrawable);
		viewHold.user.setBackgroundResource(bgdrawable);
		viewHold.percent.setBackgroundResource(bgdrawable);
		viewHold.usetime.setBackgroundResource(bgdrawable);
		return convertView;
	}

	class StatiViewHold {
		private TextView seq;
		private TextView old;
		private TextView user;
		private TextView percent;
		private TextView usetime;
	}

	/**
	 * Created on first use and reused for all later calls.
	 */
	public Filter getFilter() {
		if (filter == null) {
			filter = new RightRateFilter();
		}
		return filter;
	}

	class RightRateFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<SpeakerSrtBean> tempdata = new ArrayList<SpeakerSrtBean>();
			if (constraint.toString().equals("0")) {//全部
				results.values = datasource;
				return results;
			} else if (constraint.toString().equals("1")) {
				for (SpeakerSrtBean ptypebean : datasource) {
					if(ptypebean.userInputText != null && ptypebean.getRightVote() < 100)
						tempdata.add(ptypebean);
				}
				results.values = tempdata;
				return results;
			} else if (constraint.toString().equals("2")) {//正确

				for (SpeakerSrtBean ptypebean : datasource) {
					if(ptypebean.userInputText != null && ptypebean.getRightVote() == 100)
						tempdata.add(ptypebean);
				}
				results.values = tempdata;
				return results;
			}
			return results;

		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread; a non-empty result refreshes the rows, otherwise the view is
			// marked invalid.
			filterData = (List<SpeakerSrtBean>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
