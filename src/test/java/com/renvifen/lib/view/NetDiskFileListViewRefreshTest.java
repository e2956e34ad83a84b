package com.renvifen.lib.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.AdapterView;

import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.view.pulltorefresh.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The network disk reloads its listing when its list refreshes (the search window starts that with
 * autoRefresh). One reload runs at a time: a second request while the list still shows loading is
 * dropped, and the list is ready again once it stops loading 1.5 s later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetDiskFileListViewRefreshTest {
	private int refreshes = 0;

	@Test
	public void oneReloadAtATimeUntilTheListStopsLoading() {
		NetDiskFileListView view = new NetDiskFileListView(RuntimeEnvironment.getApplication());
		view.setDiskFileClickListener(new NetDiskFileListView.NetDiskFileListener() {
			@Override
			public void onRefresh(XListView listView) {
				refreshes++;
			}

			@Override
			public void onLoadMore(XListView listView) {
			}

			@Override
			public void onNetDiskFileClicked(AdapterView<?> parent, View v, int position, long id) {
			}

			@Override
			public void onNetDiskFileLongClicked(AdapterView<?> parent, View v, int position, long id) {
			}

			@Override
			public void onCheckedChange(NetDiskFile fileInfo) {
			}
		});
		view.getListView().autoRefresh();
		view.getListView().autoRefresh();
		assertEquals(1, refreshes);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		view.getListView().autoRefresh();
		assertEquals(2, refreshes);
	}
}
