/*
 * Hosts the speaking practice fragment and lets the student pick a media file for it. On a fresh
 * start, onCreate adds the fragment with the intent's "bundle" extra as arguments. With no extra,
 * it posts a BundlePassedEvent with no URL after 10 ms. onBundlePassedEvent answers that event by
 * opening a media file browser dialog. A file clicked in the dialog is posted on the event bus for
 * the fragment. onDestroy posts a DoFileFilterEvent, leaves the bus and the activity manager, and
 * hides the soft keyboard. The screen broadcast activity finishes this activity when it starts.
 */
package com.valdetra.studentclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.events.BundlePassedEvent;
import com.valdetra.studentclient.fragment.AtomSpeakerFragment_;
import com.valdetra.studentclient.fragment.BroswerFilesDialog;
import com.renvifen.bus.events.DoFileFilterEvent;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HandleCallback;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

public class UITonguePractiseActivity extends StudentBaseActivity implements
		NetDiskFileListView.NetDiskFileListener {

	/**
	 * Only set when the picker dialog is opened; cleared in onDestroy.
	 */
	BroswerFilesDialog broswerFilesDialog;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, and every other key returns false without calling super, so no key
		// goes through the base class's key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityMannager.getInstance().addActivity(this);
		BusProvider.getInstance().register(this);
		// After recreation the fragment comes back from the saved state, so returning early
		// prevents a second copy and skips the delayed event. Registration above still runs on
		// every create.
		if (savedInstanceState != null) {
			return;
		}
		Bundle bundle = getIntent().getBundleExtra("bundle");
		Fragment fragment = null;
		if (bundle != null) {
			fragment = AtomSpeakerFragment_.builder().arg(bundle).build();
		} else {
			fragment = AtomSpeakerFragment_.builder().build();
			// 延时10毫秒，让fragment可以先加载进来
			BusProvider.getInstance().postDelayed(new BundlePassedEvent(null),
					10);
		}
		// A failed commit is printed and swallowed, leaving the container without a fragment.
		try {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.centerContainer, fragment).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Subscribe
	public void onBundlePassedEvent(final BundlePassedEvent bundle) {
		// Only a BundlePassedEvent without a URL opens the picker; any event that has a URL is
		// ignored.
		if (bundle.url == null) {
			broswerFilesDialog = new BroswerFilesDialog(NetworkDiskFileTypeBean.NetworkDiskFileType.media, false);
			broswerFilesDialog.show(getSupportFragmentManager(), "fileSelector");
			broswerFilesDialog.setFileListener(this);
			// The callback sends a local "stop_all_cmd" broadcast, received only by receivers
			// registered through LocalBroadcastManager for that action.
			broswerFilesDialog.setCallback(new HandleCallback<Object>() {
				@Override
				public void callback(Object obj) {
					LocalBroadcastManager
							.getInstance(UITonguePractiseActivity.this).sendBroadcast(
									new Intent("stop_all_cmd"));
				}
			});
		}
	}

	@Override
	protected BaseFragment showSubView() {
		super.showSubView();
		return null;
	}

	// 当监听到老师下课后要实现的操作
	@Override
	public void finishedSelftFromRemote() {
		super.finishedSelftFromRemote();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posted with a null filter each time the activity is destroyed, while it is still on the
		// bus.
		BusProvider.getInstance().post(new DoFileFilterEvent(null));
		// Failures while leaving the bus or the manager are swallowed, so the keyboard step below
		// still runs.
		try {
			broswerFilesDialog = null;
			BusProvider.getInstance().unregister(this);
			AppActivityMannager.getInstance().removeActivity(this);
		} catch (Exception e) {
		}
		try {
			// Hides any soft keyboard tied to this window's token. Errors, including a missing
			// input method service, are swallowed.
			View view = getWindow().getDecorView();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onRefresh(XListView refreshView) {

	}

	@Override
	public void onLoadMore(XListView refreshView) {

	}

	@Override
	public void onNetDiskFileClicked(AdapterView<?> parent, View view,
			int position, long id) {
		// 利用总线传递，让fragment接收到
		NetDiskFile netDiskFile = (NetDiskFile) parent.getItemAtPosition(position);
		// The cast requires the picker list to hold NetDiskFile items. The bus then delivers the
		// file to every NetDiskFile subscriber, including the hosted fragment.
		BusProvider.getInstance().post(netDiskFile);
	}

	@Override
	public void onNetDiskFileLongClicked(AdapterView<?> parent, View view,
			int position, long id) {

	}

	@Override
	public void onCheckedChange(NetDiskFile diskFile) {

	}

}
