/*
 * Hosts the spoken practice fragment and lets the student pick a media file for it. On a fresh
 * start, onCreate adds the fragment with the intent's "bundle" extra as its arguments. With no
 * extra, it posts a BundlePassedEvent with no URL after 10 ms. onBundlePassedEvent answers that
 * event by opening a media file browser dialog. A file clicked in the dialog is posted on the
 * event bus for the fragment to receive. onDestroy posts a DoFileFilterEvent and leaves the bus
 * and the activity manager.
 */
package com.valdetra.studentclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.events.BundlePassedEvent;
import com.valdetra.studentclient.fragment.BroswerFilesDialog;
import com.valdetra.studentclient.fragment.SpokenPrictiseFragment_;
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

public class UISpokenActivity extends StudentBaseActivity implements
		NetDiskFileListView.NetDiskFileListener {

	/**
	 * Created only when the picker opens, and set back to null in onDestroy.
	 */
	BroswerFilesDialog broswerFilesDialog;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true, and all other keys return false without calling super, so none of
		// them reach the base class's key handling.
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
		// On recreation the saved fragment state restores the fragment, so returning early
		// prevents a duplicate and skips the delayed picker event. Bus and manager registration
		// above has still happened.
		if (savedInstanceState != null) {
			return;
		}
		Bundle bundle = getIntent().getBundleExtra("bundle");
		Fragment fragment = null;
		if (bundle != null) {
			fragment = SpokenPrictiseFragment_.builder().arg(bundle).build();
		} else {
			fragment = SpokenPrictiseFragment_.builder().build();
			// 延时10毫秒，让fragment可以先加载进来
			BusProvider.getInstance().postDelayed(new BundlePassedEvent(null),
					10);
		}
		// If the commit throws, the error is printed and the container stays empty.
		try {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.centerContainer, fragment).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected BaseFragment showSubView() {
		super.showSubView();
		return null;
	}

	// 弹出选择音频文件
	@Subscribe
	public void onBundlePassedEvent(final BundlePassedEvent bundle) {
		// A null URL is the signal to open the picker; events that carry a URL are ignored.
		if (bundle.url == null) {
			broswerFilesDialog = new BroswerFilesDialog(NetworkDiskFileTypeBean.NetworkDiskFileType.media, false);
			broswerFilesDialog.show(getSupportFragmentManager(), "fileSelector");
			broswerFilesDialog.setFileListener(this);
			// The dialog's callback sends a local "stop_all_cmd" broadcast, which reaches
			// receivers registered through LocalBroadcastManager for that action.
			broswerFilesDialog.setCallback(new HandleCallback<Object>() {
				@Override
				public void callback(Object obj) {
					LocalBroadcastManager
							.getInstance(UISpokenActivity.this).sendBroadcast(
									new Intent("stop_all_cmd"));
				}
			});
		}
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
		// A null DoFileFilterEvent is posted on every destroy, before this activity unregisters
		// from the bus.
		BusProvider.getInstance().post(new DoFileFilterEvent(null));
		// Exceptions while leaving the bus or the manager are swallowed, so onDestroy finishes
		// normally.
		try {
			broswerFilesDialog = null;
			BusProvider.getInstance().unregister(this);
			AppActivityMannager.getInstance().removeActivity(this);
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
		// The cast assumes the picker list holds NetDiskFile items. Posting the file on the bus
		// lets any NetDiskFile subscriber receive it, such as the hosted fragment.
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
