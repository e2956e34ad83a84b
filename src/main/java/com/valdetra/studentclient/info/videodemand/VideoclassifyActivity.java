/*
 * Shows one category's screen: a list of its subcategories on the left and a grid of its videos,
 * for the type passed in the intent. initData loads both lists. After that the grid is filled by
 * searchProgramByCondition, which gets the current keyword, length range, subcategory, year, sort
 * index and grade each time a filter changes. A breadcrumb shows the root label, the grade's name
 * and the chosen subcategory. Clicking the root closes the screen, and clicking the grade clears
 * the selection and reloads. As on the home screen, handler messages 0 and 1 create or refresh the
 * left-list adapter and the grid adapter.
 */
package com.valdetra.studentclient.info.videodemand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.CustomEdittext;
import com.renvifen.lib.view.FileNavigation;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.sdk.R;
import com.renvifen.video.impl.GetVideoDataHandler;
import com.renvifen.video.impl.IVideoInterface;
import com.renvifen.video.impl.Video2MainListViewAdapter;
import com.renvifen.video.impl.VideoAllType;
import com.renvifen.video.impl.VideoBean;
import com.renvifen.video.impl.VideoInterfaceImpl;
import com.renvifen.video.impl.VideoListAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;

public class VideoclassifyActivity extends ActivityBase implements
		Handler.Callback, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher,
		FileNavigation.FileNavigationClickListener {

	private GridView custemGridView;
	private Handler handler;

	private IVideoInterface videoService;
	private GetVideoDataHandler videoHandler;
	private int page;
	private int pageSize;

	private XListView listView;

	private Video2MainListViewAdapter listViewAdpter;

	private List<VideoBean> videoBeans;

	private List<VideoAllType> videoAllType;

	private VideoAllType allType;
	private CustomEdittext etSearch;

	private Button search;
	private VideoListAdapter adapter;
	private FileNavigation fileNavigation;
	
	private CustemGridView yearGridView;
	private CustemGridView lengthGridView;
	private CustemGridView sortGridView;
	private List<String> yearList;
	private List<String> lengthList; 
	private List<String> sortList;
	
	private SearchGridViewAdapter yearAdapter;
	private SearchGridViewAdapter lengthAdapter;
	private SearchGridViewAdapter sortAdapter;
	/**
	 * An empty keyword is sent as is; it is only set from the text field by the search button or
	 * by clearing the field.
	 */
	private String keyword="";
	/**
	 * Both bounds stay -1 until a length entry other than the first is picked in onItemClick.
	 */
	private int startTimeLength=-1;
	private int endTimeLenght=-1;
	private int categoryId=-1;  //类别ID
	private int year;			//输入的年份,0表示不限
	private int orderId=0;     //排序id
	/**
	 * Set from the id of the type in the intent and sent with every search.
	 */
	private int gradeId;	   //年级id

	@Override
	public int getContentLayoutId() {
		return R.layout.fragment_video_category_info;
	}

	@Override
	public void initListeners() {
		fileNavigation.setFileNavigationClickListener(this);
		etSearch.addTextChangedListener(this);
		search.setOnClickListener(this);
		// A pull on the left list reloads both the subcategory list and the unfiltered video grid.
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				initData();
			}

			@Override
			public void onLoadMore() {

			}
		});

		custemGridView.setOnItemClickListener(this);
		yearGridView.setOnItemClickListener(this);
		lengthGridView.setOnItemClickListener(this);
		sortGridView.setOnItemClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				VideoAllType allType = (VideoAllType) parent.getItemAtPosition(position);
				// The chosen subcategory becomes a search filter straight away, before the
				// breadcrumb is updated.
				categoryId = allType.getId();
				
				listViewAdpter.setSelectedPosition(position-1);
				listViewAdpter.notifyDataSetChanged();
				searchVideo();
				
				// Drop the previously selected category from the path, keeping the root grade
				if(fileNavigation.getCurrentPath().length() > (File.separatorChar + VideoclassifyActivity.this.allType.getName()).length()){
					// Trace: for grade "Math" the path "/Math" is not longer than the limit, so
					// nothing is cut. After "Algebra" is picked, "/Math/Algebra" is longer and is
					// cut back to "/Math" before the new name is added.
					fileNavigation.setCurrentPath(fileNavigation.getCurrentPath()
							.substring(0,fileNavigation.getCurrentPath().lastIndexOf(File.separator)));
				}
				
				fileNavigation.setCurrentPath(fileNavigation.getCurrentPath()
						+ File.separator + allType.getName());
				
				fileNavigation.initPathView(fileNavigation.getCurrentPath());
			}
		});
	}

	@Override
	public void initViews() {

		// Needs the "data" Bundle holding a serialized VideoAllType under "allType", as sent by
		// Video2DemandActivity.
		VideoAllType t = (VideoAllType) getIntent().getBundleExtra("data")
				.getSerializable("allType");

		gradeId = t.getId();
		// On a first call allType is still null because it is set just below, so this delayed load
		// is skipped and onResume's check loads the data instead.
		if (allType != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initData();
				}
			}, 100);
		}

		allType = t;

		videoService = VideoInterfaceImpl.getVideoInterfaceImpl(this);

		videoHandler = new GetVideoDataHandler();

		videoAllType = new ArrayList<VideoAllType>();

		videoBeans = new ArrayList<VideoBean>();

		handler = new Handler(this);
		
		search = (Button) findViewById(R.id.search);
		
		etSearch = (CustomEdittext) findViewById(R.id.et_search);
		etSearch.setMaxLenth(15);
		
		fileNavigation = (FileNavigation) findViewById(R.id.files_navigation);
		// The breadcrumb starts as the root label plus separator and grade name.
		// onFileNavigationClick compares the clicked key with the separator and with that name.
		fileNavigation.setRoot(getString(R.string.home_page));
        fileNavigation.setCurrentPath(File.separator + allType.getName());
        fileNavigation.initPathView(fileNavigation.getCurrentPath());
		
		listView = (XListView) findViewById(R.id.video2_main_left_list);

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);

		listView.setRefreshTime(getTime());

		custemGridView = (GridView) findViewById(R.id.video_gridview);
		yearGridView = (CustemGridView) findViewById(R.id.year_gridview);
		lengthGridView = (CustemGridView) findViewById(R.id.video_length_gridview);
		sortGridView = (CustemGridView) findViewById(R.id.video_sort_gridview);
		
		String[] yeasrArray = getResources().getStringArray(R.array.year_array); 
		// The order of each string array matters: onItemClick turns a clicked entry into a filter
		// value through its index in these lists.
		yearList = Arrays.asList(yeasrArray);
		
		yearAdapter = new SearchGridViewAdapter(this, yearList);
		yearGridView.setAdapter(yearAdapter);
		
		String[] lengthArray = getResources().getStringArray(R.array.length_array); 
		lengthList = Arrays.asList(lengthArray);
		
		lengthAdapter = new SearchGridViewAdapter(this, lengthList);
		lengthGridView.setAdapter(lengthAdapter);
		
		String[] sortArray = getResources().getStringArray(R.array.sort_array); 
		sortList = Arrays.asList(sortArray);
		
		sortAdapter = new SearchGridViewAdapter(this, sortList);
		sortGridView.setAdapter(sortAdapter);
		

	}

	private String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		Date curDate = new Date();
		String str = formatter.format(curDate);
		return str;
	}

	@Override
	public void onResume() {
		super.onResume();
		// adapter stays null until the first message 1, so each resume before the grid has been
		// filled starts another load.
		if (adapter == null) {
			initData();
		}
	}

	@Override
	public void initData() {

		// The two requests go out 1 s and 2 s later on the handler. Message 0 is sent even for an
		// empty result, so the left list's indicator still stops.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				videoService.getLessonInfoByClassId(allType.getId(),
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONArray response) {
								super.onSuccess(statusCode, headers, response);

								List<VideoAllType> temp = videoHandler
										.formatVideoAllypeData(response
												.toString());

								// A null or empty parse keeps the previous subcategories.
								if (temp != null && !temp.isEmpty()) {

									videoAllType.clear();
									videoAllType.addAll(temp);

								}
								handler.sendEmptyMessage(0);
							}
						});
			}
		}, 1000);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// This fills the grid with the class's videos without the search filters,
				// replacing any earlier search result that had entries.
				videoService.getVideoByClassId(allType.getId(), 1, 1000,
						new JsonHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable e,
									JSONArray errorResponse) {
								super.onFailure(statusCode, headers, e,
										errorResponse);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONArray response) {
								super.onSuccess(statusCode, headers, response);

								List<VideoBean> temp = videoHandler
										.formatVideoByClassIdData(response
												.toString());

								if (temp != null && !temp.isEmpty()) {

									videoBeans.clear();
									videoBeans.addAll(temp);
								}
								handler.sendEmptyMessage(1);
							}
						});
			}
		}, 2000);
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 0:

			// Each delivery of message 0 also ends a pull-refresh in progress on the left list.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (listViewAdpter == null) {
				listViewAdpter = new Video2MainListViewAdapter(this,
						videoAllType);
				listView.setAdapter(listViewAdpter);

			} else {
				listViewAdpter.notifyDataSetChanged();
			}
			break;

		case 1:
			if (adapter == null) {
				adapter = new VideoListAdapter(this, videoBeans);
				
				custemGridView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			break;

		default:
			break;
		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The four grids share this listener and are told apart by which adapter object the
		// clicked grid holds.
		if(adapter == parent.getAdapter()){
			VideoBean videoBean = (VideoBean) parent.getItemAtPosition(position);

			Bundle args = new Bundle();

			args.putSerializable("videoBean", videoBean);

			Intent intent = new Intent(this, VideoPlayerActivity.class);
			intent.putExtra("data", args);
			startActivity(intent);
		}else if(yearAdapter == parent.getAdapter()){
			
			String yearStr = (String) parent.getItemAtPosition(position);
			int yearPosition = yearList.indexOf(yearStr);
			
			// Index 0 means any year and maps to 0. Every other entry is parsed as an integer, so
			// those entries must be numeric.
			if(yearPosition > 0){
				year = Integer.valueOf(yearStr);
			} else {
				year = 0;
			}
			
			yearAdapter.setSelectedPosition(position);
			yearAdapter.notifyDataSetChanged();
		}else if(lengthAdapter == parent.getAdapter()){
			
			String length = (String) parent.getItemAtPosition(position);
			int lengthIndex = lengthList.indexOf(length);
			
			// The entry's index, not its text, picks the range. Index 2 gives 5 to 30, index 5
			// gives a start of 120 with an end of 0, and an index outside 0–5 keeps the previous
			// bounds.
			switch (lengthIndex) {
			case 0:
				startTimeLength=-1;
				endTimeLenght=-1;
				break;
			case 1:
				startTimeLength=0;
				endTimeLenght=5;
				break;
			case 2:
				startTimeLength=5;
				endTimeLenght=30;
				break;
			case 3:
				startTimeLength=30;
				endTimeLenght=60;
				break;
			case 4:
				startTimeLength=60;
				endTimeLenght=120;
				break;
			case 5:
				startTimeLength=120;
				endTimeLenght=0;
				break;

			default:
				break;
			}
			lengthAdapter.setSelectedPosition(position);
			lengthAdapter.notifyDataSetChanged();
		}else if(sortAdapter == parent.getAdapter()){
			
			String sortKey = (String) parent.getItemAtPosition(position);
			// The sort filter is the clicked entry's index in sortList, so index 0 is the default
			// order.
			orderId = sortList.indexOf(sortKey);
			
			sortAdapter.setSelectedPosition(position);
			sortAdapter.notifyDataSetChanged();
		}
		// Every grid click searches with the current filters, even a video click that also opens
		// the player.
		searchVideo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			
			keyword = etSearch.getText().toString();
			
			searchVideo();
			break;

		default:
			break;
		}
	}
	
	private void searchVideo() {
		videoService.searchProgramByCondition(keyword, startTimeLength, 
				endTimeLenght, categoryId, year, orderId, gradeId, page, pageSize, 
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);

						List<VideoBean> temp = videoHandler
								.formatVideoByClassIdData(response.toString());

						// An empty result clears the grid, so a search with no matches shows
						// nothing. A null parse keeps the old videos.
						if (temp != null) {
							videoBeans.clear();
							videoBeans.addAll(temp);
						}
						handler.sendEmptyMessage(1);
					}
				});
	}
	
	/**
	 * Highlights one entry per grid. The start value 0 highlights the first entry, which matches
	 * the default year 0, length -1/-1 and order 0.
	 */
	class SearchGridViewAdapter extends BaseListAdapter<String> {

		private int selectedPosition = 0;

		public SearchGridViewAdapter(Context mContext, List<String> list) {
			super(mContext, list);
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public View bindView(View convertView, int position, Object value) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_search_layout, null);
			}
			// The text view id and colors come from a different R class than the layout.
			final TextView textView = (TextView) ViewHolderUtil.get(convertView,
					com.renvifen.smart.banke.R.id.textview);
			textView.setTextSize(10);
			textView.setText((CharSequence) getItem(position));
			if (selectedPosition == position) {
				convertView.setBackgroundColor(mContext.getResources()
						.getColor(com.renvifen.smart.banke.R.color.search_item_color));
			} else {
				convertView.setBackgroundColor(mContext.getResources()
						.getColor(com.renvifen.smart.banke.R.color.transparent));
			}
			return convertView;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Typing alone never searches; only emptying the field resets the keyword and searches
		// again.
		if(TextUtils.isEmpty(s)){
			keyword = "";
			searchVideo();
		}
	}

	@Override
	public void onFileNavigationClick(String clickPath, String key) {
		// A key equal to the separator means the root was clicked. The grade's name clears the
		// subcategory highlight and reloads, and any other key is ignored.
		if (File.separator.equals(key)) {
			finish();
		} else {
			if (allType.getName().equals(key)) {
				
				listViewAdpter.setSelectedPosition(-1);
				listViewAdpter.notifyDataSetChanged();
				
				initData();
			}
		}
		
	}

}
