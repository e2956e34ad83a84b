/*
 * Shows a summary of subtitle scoring results passed in through a bundle, with one row per
 * sentence in a list. setBundle must run before initViews. initViews builds the adapter, sums the
 * totals through createResult, fills six text views and applies filter "0". A long press on the
 * list is detected by onTouch with a delayed runnable and opens a popup radio menu. Choosing an
 * item refilters the adapter and closes the popup, and the chosen id is kept so the next popup can
 * pre-check it.
 */
package com.valdetra.studentclient.tougne;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.PopuJar;
import com.renvifen.smart.banke.R;

import java.util.ArrayList;

public class TougneStatiticsResultFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener,
		RadioGroup.OnCheckedChangeListener {

	private Button back;
	private TextView total_words, total_right_words, error_words, ignor_words,
			more_words, totalRightRate;
	/**
	 * Id of the last checked menu radio button. It starts at 0, and showMoreMenu only checks a
	 * button when findViewById finds one with this id.
	 */
	private int checkedindex = 0;

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message unhandled by this fragment.
		return false;
	}

	/**
	 * Totals accumulated by createResult. rightRate first holds a sum of per-item right votes and
	 * then their mean.
	 */
	class TougneResult {
		int words;
		int rightwords;
		int morewords;
		int errorwords;
		int ignorewords;
		float rightRate;
	}

	private ArrayList<SpeakerSrtBean> datasource;
	private ListView listView;
	private TougneResult tougneResult;
	private TougneStatiticsAdpater statiticsAdpater;

	@Override
	public void setBundle(Bundle bundle) {
		super.setBundle(bundle);
		// The list stays null if the bundle holds no "srtBeans" entry, and createResult then
		// leaves every total at zero.
		datasource = (ArrayList<SpeakerSrtBean>) bundle
				.getSerializable("srtBeans");
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.tougne_statitic_result, null);
		return root;
	}

	@Override
	public void initViews() {
		back = (Button) contentView.findViewById(R.id.static_back);
		listView = (ListView) contentView.findViewById(R.id.tougne_result);
		back.setOnClickListener(this);
		statiticsAdpater = new TougneStatiticsAdpater(datasource, activity);
		listView.setAdapter(statiticsAdpater);

		total_words = (TextView) contentView.findViewById(R.id.totalwords);
		total_right_words = (TextView) contentView.findViewById(R.id.rightword);
		error_words = (TextView) contentView.findViewById(R.id.wrongwords);
		ignor_words = (TextView) contentView.findViewById(R.id.lowwords);
		more_words = (TextView) contentView.findViewById(R.id.moreWords);
		totalRightRate = (TextView) contentView.findViewById(R.id.rightRate);
		tougneResult = new TougneResult();
		listView.setOnTouchListener(this);
		// Totals must be computed before the text views are formatted below, since each one reads
		// a tougneResult field.
		createResult();
		total_words.setText(String.format(
				getString(com.renvifen.sdk.R.string.tougne_result_total_words),
				tougneResult.words));
		total_right_words
				.setText(String.format(
						getString(com.renvifen.sdk.R.string.tougne_result_total_right_words),
						tougneResult.rightwords));
		error_words
				.setText(String.format(
						getString(com.renvifen.sdk.R.string.tougne_result_total_error_words),
						tougneResult.errorwords));
		ignor_words
				.setText(String.format(
						getString(com.renvifen.sdk.R.string.tougne_result_total_ignor_words),
						tougneResult.ignorewords));
		more_words.setText(String.format(
				getString(com.renvifen.sdk.R.string.tougne_result_total_more_words),
				tougneResult.morewords));
		totalRightRate.setText(String.format(
				getString(com.renvifen.sdk.R.string.tougne_result_total_total_right_rate),
				tougneResult.rightRate));
		// Starts with the same filter value "0" that the first menu item applies.
		statiticsAdpater.getFilter().filter("0");

	}

	private void createResult() {
		if (datasource == null) {
			return;
		}
		for (SpeakerSrtBean d : datasource) {
			tougneResult.words += d.worldsCounts;
			tougneResult.morewords += d.moreSpellCounts;
			tougneResult.errorwords += d.errorSpellCounts;
			tougneResult.rightwords += d.rightTotalWords;
			// Rates are summed here and divided by the item count after the loop.
			tougneResult.rightRate += d.getRightVote();
			tougneResult.ignorewords += d.leftcounts;
		}
		// Example: two items with right votes 0.8 and 0.6 sum to 1.4 and give 0.7. With an empty
		// list this float division yields NaN.
		tougneResult.rightRate /= datasource.size();
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void uninit() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.static_back:
			// Detaching removes the fragment's views while the fragment manager keeps the
			// fragment.
			getFragmentManager().beginTransaction().detach(this).commit();
			break;
		}
	}

	/**
	 * Touch-down coordinates within the list, which longTouchRunnable uses to place the popup.
	 */
	private int x;
	private int y;
	/**
	 * Forwards the choice to the fragment's own handler, then dismisses and drops the popup so
	 * that a later long press builds a new one.
	 */
	RadioGroup.OnCheckedChangeListener menuListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			TougneStatiticsResultFragment.this.onCheckedChanged(group,
					checkedId);
			if (menuPop != null) {
				menuPop.dismiss();
			}
			menuPop = null;
		}
	};
	PopuJar menuPop = null;

	private void showMoreMenu(View view, int x, int y) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.tougne_contextmenu, null);
		RadioGroup group = (RadioGroup) root.findViewById(R.id.menuGroup);
		RadioButton t = (RadioButton) root.findViewById(checkedindex);
		if (t != null)
			t.setChecked(true);
		group.setOnCheckedChangeListener(menuListener);
		menuPop = new PopuJar(getActivity());
		menuPop.setContentView(root);
		// The popup is placed at the stored touch point and shown through the list view's window.
		menuPop.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
	}

	private boolean isMoved = false;
	private Runnable longTouchRunnable = new Runnable() {
		@Override
		public void run() {
			showMoreMenu(listView, x, y);
		}
	};

	/**
	 * ACTION_DOWN schedules the menu after the system long-press timeout, and the first move or
	 * the lift cancels it, so only a still press held that long opens the menu. Returning false
	 * lets the list still scroll and take clicks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getX();
			y = (int) event.getY();
			isMoved = false;
			listView.postDelayed(longTouchRunnable,
					ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isMoved) {
				isMoved = true;
				listView.removeCallbacks(longTouchRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
			listView.removeCallbacks(longTouchRunnable);
			break;
		}
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the three menu items to adapter filter values "0", "1" and "2". Other ids change no
		// filter but are still stored.
		switch (checkedId) {
		case R.id.group_1:
			statiticsAdpater.getFilter().filter("0");
			break;
		case R.id.group_2:
			statiticsAdpater.getFilter().filter("1");
			break;
		case R.id.group_3:
			statiticsAdpater.getFilter().filter("2");
			break;
		}
		checkedindex = checkedId;
	}
}
