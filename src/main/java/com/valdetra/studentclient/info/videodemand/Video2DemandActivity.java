/*
 * Shows the video home screen with two pull-to-refresh lists: categories on the left and home-page
 * sections in the main list. Pulling the left list asks the video service for the category types.
 * On success the types are copied into videoAllType, and a pool thread builds one section per type
 * behind a leading "latest update" section. The handler's messages 0 and 1 create each list's
 * adapter on first delivery and only notify it after that. Clicking a category or a section's
 * "more" opens VideoclassifyActivity, and clicking a video of program type 0 opens the player.
 */
package com.valdetra.studentclient.info.videodemand;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.sdk.R;
import com.renvifen.video.impl.GetVideoDataHandler;
import com.renvifen.video.impl.IVideoInterface;
import com.renvifen.video.impl.Video2MainListViewAdapter;
import com.renvifen.video.impl.VideoAllType;
import com.renvifen.video.impl.VideoBean;
import com.renvifen.video.impl.VideoHomePageBean;
import com.renvifen.video.impl.VideoInterfaceImpl;
import com.renvifen.video.impl.VidoHomePageAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;

public class Video2DemandActivity extends ActivityBase implements
		AdapterView.OnItemClickListener, Handler.Callback, VidoHomePageAdapter.OnVideoClickListener {

	private IVideoInterface videoService;

	private Button back;

	private XListView listView;

	private Handler handler;

	private GetVideoDataHandler videoHandler;

	private Video2MainListViewAdapter listViewAdpter;

	private List<VideoAllType> videoAllType;

	private VidoHomePageAdapter homePageAdapter;

	private XListView mainListview;

	private List<VideoHomePageBean> homePageBeans;

	@Override
	public int getContentLayoutId() {
		return R.layout.video2_main;
	}

	@Override
	public void initListeners() {

		listView.setOnItemClickListener(this);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only a pull on the left list requests categories; initData starts one through
		// autoRefresh.
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				getClassTypeList();

			}

			@Override
			public void onLoadMore() {

			}
		});

		// Refreshing the main list makes no request: it redraws the current sections and hides the
		// indicator after 1 s.
		mainListview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				if (homePageAdapter != null) {
					homePageAdapter.notifyDataSetChanged();
				}

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mainListview.stopRefresh();
						mainListview.stopLoadMore();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	@Override
	public void initViews() {

		videoService = VideoInterfaceImpl.getVideoInterfaceImpl(this);

		homePageBeans = new ArrayList<VideoHomePageBean>();

		videoHandler = new GetVideoDataHandler();

		videoAllType = new ArrayList<VideoAllType>();

		handler = new Handler(this);

		back = (Button) findViewById(R.id.back);

		listView = (XListView) findViewById(R.id.video2_main_left_list);

		mainListview = (XListView) findViewById(R.id.video2_main_listview);

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);

		listView.setRefreshTime(getTime());

		mainListview.setPullRefreshEnable(true);
		mainListview.setPullLoadEnable(false);
		mainListview.setAutoLoadEnable(true);

		mainListview.setRefreshTime(getTime());

		// After 5 s both adapters get attached even if no response has arrived, so the lists show
		// whatever the shared lists hold by then, possibly nothing.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(1);
			}
		}, 5000);
	}

	@Override
	public void initData() {
		// Both lists refresh 1 s after start, and the left list's refresh runs getClassTypeList.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.autoRefresh();
				mainListview.autoRefresh();
			}
		}, 1000);
	}

	/**
	 * Gives the refresh label as month-day then 24-hour hour:minute for the current moment.
	 */
	private String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		Date curDate = new Date();
		String str = formatter.format(curDate);
		return str;
	}

	private void getClassTypeList() {

		if (videoService != null)

			videoService.getClassTypeList(new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONArray response) {

					// A non-200 status or an empty array leaves both lists as they were, and the
					// left list's indicator is only stopped from inside this branch.
					if (statusCode == 200 && response.length() > 0) {

						final List<VideoAllType> types = videoHandler
								.formatVideoAllypeData(response.toString());
						// The list is cleared and refilled, not replaced, so it stays the same
						// object that message 0 hands to the adapter.
						videoAllType.clear();
						videoAllType.addAll(types);

						handler.sendEmptyMessage(0);

						// The sections are built on a pool thread and swapped in on the handler's
						// thread, where message 1 then attaches or refreshes its adapter.
						LocalThreadPool.getThreadPool().exeTask(
								new Runnable() {

									@Override
									public void run() {
										// This runs on a pool thread, so stopping the indicator is
										// posted back to the handler, 1 s later.
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												listView.stopRefresh();
												listView.stopLoadMore();

											}
										}, 1000);

										final List<VideoHomePageBean> beans = new ArrayList<VideoHomePageBean>();

										VideoHomePageBean latesBean = new VideoHomePageBean();
										VideoAllType recentAllType = new VideoAllType();
										// A made-up first section with id -100 and the
										// latest_update label comes before one section per fetched
										// type, so three types give four sections.
										recentAllType.setId(-100);
										recentAllType.setName(getResources()
												.getString(
														R.string.latest_update));

										latesBean.setAllType(recentAllType);

										beans.add(latesBean);

										for (int i = 0; i < types.size(); i++) {

											VideoAllType allType = types
													.get(i);
											VideoHomePageBean bean = new VideoHomePageBean();
											bean.setAllType(allType);
											beans.add(bean);
										}

										// homePageBeans is only changed on the handler's thread,
										// where message 1 then attaches or refreshes the adapter
										// that reads it.
										handler.post(new Runnable() {
											@Override
											public void run() {
												homePageBeans.clear();
												homePageBeans.addAll(beans);
												handler.sendEmptyMessage(1);
											}
										});
									}
								});
					}
				}
			});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {

		VideoAllType allType = (VideoAllType) parent
				.getItemAtPosition(position);

		Bundle args = new Bundle();
		args.putSerializable("allType", allType);
		Intent intent = new Intent(this, VideoclassifyActivity.class);
		intent.putExtra("data", args);
		startActivity(intent);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Message 0 is for the category list and message 1 is for the home-page sections.
		switch (msg.what) {
		case 0:

			if (listViewAdpter == null) {

				listViewAdpter = new Video2MainListViewAdapter(this,
						videoAllType);
				listView.setAdapter(listViewAdpter);
			} else {
				listViewAdpter.notifyDataSetChanged();
			}
			break;

		case 1:

			if (homePageAdapter == null) {
				homePageAdapter = new VidoHomePageAdapter(this, homePageBeans);
				mainListview.setAdapter(homePageAdapter);
				homePageAdapter.setOnVideoClickListener(this);
			} else {
				homePageAdapter.notifyDataSetChanged();
			}

			break;
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onVideoClick(VideoBean videoBean) {

		// Only program type 0 opens the player; clicks on other types do nothing.
		switch (videoBean.getProgramTypeId()) {
		case 0:

			Bundle bundle = new Bundle();
			bundle.putSerializable("videoBean", videoBean);

			Intent intent = new Intent(this, VideoPlayerActivity.class);
			intent.putExtra("data", bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onMoreClick(VideoAllType allType) {
		// Uses the same extras as onItemClick: the type goes under "allType" in a Bundle stored as
		// "data", which VideoclassifyActivity reads in initViews.
		Bundle args = new Bundle();
		args.putSerializable("allType", allType);
		Intent intent = new Intent(this, VideoclassifyActivity.class);
		intent.putExtra("data", args);
		startActivity(intent);
	}
}
