/*
 * Binds a list of SpeakerSrtBean subtitle entries to right_scroll_srt_item rows, showing each
 * entry's index and source text and one of two state panels. getView reuses recycled rows through
 * a holder stored in the view tag, so the child lookups run only when a row is first inflated. The
 * list is kept by reference, so later changes to it show up once the list view redraws.
 */
package com.valdetra.studentclient.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.smart.banke.R;

import java.util.List;

public class ScrollSrtAdapter extends BaseAdapter {

	private List<SpeakerSrtBean> beans = null;

	private Context context = null;

	private LayoutInflater inflater = null;

	public ScrollSrtAdapter(Context cxt, List<SpeakerSrtBean> bs) {
		this.beans = bs;
		this.context = cxt;
		this.inflater = LayoutInflater.from(cxt);
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so the list view never calls getView and beans
		// is never read.
		return (beans == null || beans.isEmpty()) ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		// Only negative positions are mapped to null; any other position goes straight to the
		// list.
		return position >= 0 ? beans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an entry's id changes whenever entries before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LrcRateHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.right_scroll_srt_item, null);
			holder = new LrcRateHolder();
			holder.index = (TextView) convertView.findViewById(R.id.itemIndex);
			holder.content = (TextView) convertView.findViewById(R.id.cotent);
			holder.content2 = (TextView) convertView.findViewById(R.id.cotent_2);
			holder.listened = (LinearLayout) convertView.findViewById(R.id.listenState1);
			holder.checking = (LinearLayout) convertView.findViewById(R.id.listenState2);
			// The holder rides in the tag so a recycled row can skip the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (LrcRateHolder) convertView.getTag();
		}

		// A position past the end of the list leaves the row showing whatever its previous binding
		// set.
		if (position <= beans.size() - 1) {
			SpeakerSrtBean bean = beans.get(position);
			holder.content.setText(bean.sourceText);
			holder.index.setText(bean.getIndex() + "");
			// Checked entries show the checking panel, and content2 holds the user's input only if
			// the entry is also listened; otherwise it is cleared so a recycled row does not keep
			// another entry's text. Unchecked entries show the listened panel and leave content2
			// as it was.
			if (bean.isChecked()) {
				holder.checking.setVisibility(View.VISIBLE);
				holder.listened.setVisibility(View.GONE);
				if(bean.isListened()){
					holder.content2.setText(bean.userInputText);
				} else {
					holder.content2.setText("");
				}
			} else {
				holder.checking.setVisibility(View.GONE);
				holder.listened.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private static class LrcRateHolder {
		TextView index;
		TextView content;

		TextView content2;

		LinearLayout listened, checking;
	}
}
