package com.renvifen.lib.ui.Emojicon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.renvifen.lib.ui.Emojicon.beans.Emojicon;

/**
 * A grid of emojis; a tap on one goes to the activity when it is an {@link OnEmojiconClickedListener}.
 */
public class EmojiconGridFragment extends Fragment {
	/** Smileys and people, U+1F600 to U+1F64F. */
	private static final int FIRST_EMOJI = 0x1F600;
	private static final int LAST_EMOJI = 0x1F64F;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createGridView(getActivity());
	}

	/** The grid of emojis; a tap goes to the context when it is an OnEmojiconClickedListener. */
	static GridView createGridView(final Context context) {
		final Emojicon[] emojicons = new Emojicon[LAST_EMOJI - FIRST_EMOJI + 1];
		for (int i = 0; i < emojicons.length; i++) {
			emojicons[i] = Emojicon.fromCodePoint(FIRST_EMOJI + i);
		}
		GridView gridView = new GridView(context);
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setColumnWidth((int) (40 * context.getResources().getDisplayMetrics().density));
		gridView.setAdapter(new ArrayAdapter<Emojicon>(context, 0, emojicons) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(24);
				textView.setText(getItem(position).getEmoji());
				return textView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (context instanceof OnEmojiconClickedListener) {
					((OnEmojiconClickedListener) context).onEmojiconClicked(emojicons[position]);
				}
			}
		});
		return gridView;
	}

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
