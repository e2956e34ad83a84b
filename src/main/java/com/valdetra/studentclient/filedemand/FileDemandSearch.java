/*
 * An activity that searches files by keyword and shows the matches in a FileDemandFragment2 set to
 * search mode. A click on search cancels any running request, clears old results through a clean
 * event and starts a new request through IFileDemand, keeping its RequestHandle. FileDemandEvent
 * messages on the Otto bus then re-enable the button or update a match count. The activity listens
 * to the bus only between onResume and onPause. Leaving by the back button or the back key sets
 * result code 1013.
 */
package com.valdetra.studentclient.filedemand;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CustomEdittext;
import com.renvifen.lib.view.SafeTextView;
import com.renvifen.smart.banke.R;
import com.loopj.android.http.RequestHandle;
import com.squareup.otto.Subscribe;

public class FileDemandSearch extends ActivityBase {
	IFileDemand demand;
	SafeTextView back;
	CustomEdittext filter;
	Button search;
	/**
	 * Handle of the latest search request; null before the first search and after a cancel.
	 */
	RequestHandle requestHandle;
	FileDemandFragment2 demandFragment;

	TextView searchProgress;

	Runnable searhTip = new Runnable() {

		@Override
		public void run() {
			searchProgress.setVisibility(View.GONE);
		}
	};

	public FileDemandSearch() {
		// Created and put into search mode in the constructor, before initViews attaches it.
		this.demandFragment = new FileDemandFragment2();
		this.demandFragment.setSearchMode(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_file_demand_search;
	}

	@Override
	public void initViews() {
		this.demand = new FileDemandImpl();

		this.back = (SafeTextView) findViewById(R.id.file_demand_back);
		this.search = (Button) findViewById(com.renvifen.sdk.R.id.search);
		this.filter = (CustomEdittext) findViewById(R.id.file_filter);
		this.filter.setMaxLenth(32);
		this.searchProgress = (TextView) findViewById(R.id.search_progress);

		// commit() only schedules the transaction, so the fragment's views may not exist yet; the
		// null checks below cover that case.
		getSupportFragmentManager().beginTransaction().replace(R.id.demand_fragment_container, demandFragment, "FileDemandFragment")
				.commit();
		if (demandFragment.getHorizontalScrollView() != null) {
			demandFragment.getHorizontalScrollView().setVisibility(View.GONE);
		}
		if (demandFragment.getLoading() != null) {
			demandFragment.getLoading().setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BusProvider.getInstance().register(this);
		// A search that completed while paused posted its event with no subscriber here.
		if (search != null && requestHandle != null && requestHandle.isFinished()) {
			search.setEnabled(true);
		}
	}

	@Override
	public void initListeners() {
		this.back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(1013);
				finish();
			}
		});

		this.search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelperUtils.hideSoftInput(FileDemandSearch.this);
				// An empty keyword starts no request; it only posts clean to empty the results and
				// reset the count.
				if (TextUtils.isEmpty(filter.getText().toString())) {
					BusProvider.getInstance().post(new FileDemandEvent(FileDemandEvent.FileDemandEventCmd.clean, null));
				} else {
					if (demandFragment.getLoading() != null) {
						demandFragment.getLoading().setVisibility(View.VISIBLE);
					}
					searchProgress.setVisibility(View.GONE);
					// Cancelling first keeps at most one search running and leaves the handle
					// pointing at the newest one.
					if (requestHandle != null) {
						requestHandle.cancel(true);
						requestHandle = null;

					}
					// Stays disabled until a search or error event arrives, or until onResume
					// finds the request finished.
					search.setEnabled(false);
					// Posted before the request so old results and the count (reset to 0 by the
					// clean case below) are gone before new ones arrive.
					BusProvider.getInstance().post(new FileDemandEvent(FileDemandEvent.FileDemandEventCmd.clean, null));
					demandFragment.isLoadData = true;
					requestHandle = demand.searchFile(filter.getText().toString());
				}

			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1013);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initData() {

	}

	protected void onDestroy() {
		super.onDestroy();
		if (requestHandle != null) {
			requestHandle.cancel(true);
			requestHandle = null;

		}
	};

	@Subscribe
	public void searhEvent(FileDemandEvent event) {
		switch (event.getCmd()) {
		case search:
			if (search != null) {
				search.setEnabled(true);
			}
			break;
		case search_progress:
			if (searchProgress.getVisibility() == View.GONE) {
				searchProgress.setVisibility(View.VISIBLE);
			}
			// search_progress events must carry an Integer; for example, args 7 formats the tip
			// with 7.
			int size = (Integer) event.getArgs();
			searchProgress.setText(String.format(getString(com.renvifen.sdk.R.string.search_result_tip), size));
			break;
		case clean:
			// Resets the count text to 0 without changing whether the label is visible.
			searchProgress.setText(String.format(getString(com.renvifen.sdk.R.string.search_result_tip), 0));
			break;
		case error:
			if (search != null) {
				search.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}
}
