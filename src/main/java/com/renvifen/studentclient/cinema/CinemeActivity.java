/*
 * Plays a named video playlist, driven by bus events. Channel-item events add, remove or clear
 * playlist names, and a play-video event marks which entry is current. A live-item event stores a
 * URL and total on that current entry, then opens or closes a native ELCPlay player that renders
 * into a surface view kept as the display layout's first child. While a player is open, a runnable
 * on the activity's handler polls the stream time every second to update the progress bar and time
 * text until the total is reached. mHander (0 meaning no player), mCurrentPlayInfo and the list
 * shared with the adapter are the state these paths share, so the play-video event must come
 * before the live-item event for the URL to land on the right entry.
 */
package com.renvifen.studentclient.cinema;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.info.exam.VerticalVoiceProgressDialog;
import com.valdetra.studentclient.newtongue.TimeUtils;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

public class CinemeActivity extends ActivityBase implements View.OnClickListener {
	private RelativeLayout mHeadRl;
	private LinearLayout mDisplayLl;
	private RelativeLayout mBottomRl;
	private Button mPlayBt;
	private ListView mPlayLv;
	private PlayListAdapter mAdapter;
	private ProgressBar mProgressBar;
	private TextView mTimeTv;
	private ImageView mVolumeIv;
	private Context mContext;
	/**
	 * This is the same list object the adapter holds, so edits made here appear once update()
	 * calls notifyDataSetChanged.
	 */
	private List<PlayInfo> mPlayList = new ArrayList<PlayInfo>();
	/**
	 * Native player handle from ELCPlay.openFile; 0 means no player is open, and the poll
	 * runnable, getPlayTime and stopPlay all test for that value.
	 */
	private long mHander = 0;
	private PlayInfo mCurrentPlayInfo;
	/**
	 * Created along with the activity on its thread's looper, so the poll runnable runs on that
	 * thread and may touch views.
	 */
	private Handler handler = new Handler();
	/**
	 * Poll interval in milliseconds, passed to postDelayed.
	 */
	private int DelayTime = 1000;
	private VerticalVoiceProgressDialog mVerticalVoiceProgressDialog;

	@Override
	public int getContentLayoutId() {
		return R.layout.network_cinema_layout;
	}

	@Override
	public void initViews() {
		mContext = this;
		mDisplayLl = (LinearLayout) findViewById(R.id.display_ll);
		mDisplayLl.setOnClickListener(this);
		mHeadRl = (RelativeLayout) findViewById(R.id.head_rl);
		mBottomRl = (RelativeLayout) findViewById(R.id.bottom_rl);
		mPlayBt = (Button) findViewById(R.id.play_bt);
		mPlayBt.setOnClickListener(this);
		mPlayLv = (ListView) findViewById(R.id.play_list_lv);
		mAdapter = new PlayListAdapter(mPlayList, mContext);
		mPlayLv.setAdapter(mAdapter);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mTimeTv = (TextView) findViewById(R.id.time_tv);
		mVolumeIv = (ImageView) findViewById(R.id.volume_iv);
		mVolumeIv.setOnClickListener(this);
		// Registers the @Subscribe methods below with the bus; the matching unregister is in
		// onDestroy.
		BusProvider.getUIInstance().register(this);
		AppActivityMannager.getInstance().addActivity(this);

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Each run reads the stream time and the current item's total and divides both by 1000 before
	 * display: a total of 90500 and a current time of 30200 give a bar max of 90, progress 30, and
	 * text built from 30 and 90.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// With no open handle it returns without re-posting, which ends the poll chain.
			if (mHander == 0) {
				return;
			}
			long totalTime = 0;
			if (mCurrentPlayInfo != null) {
				totalTime = mCurrentPlayInfo.getnTotal();
			} else {
				// With no current item the total stays 0, so any stream time of 0 or more takes
				// the stopping branch below.
				handler.removeCallbacks(runnable);
			}
			long currentTime = getPlayTime();
			// Once the total is reached it draws the final state and does not re-post.
			if (currentTime >= totalTime) {
				setProgress((int) (totalTime / 1000),
						(int) (currentTime / 1000));
				handler.removeCallbacks(runnable);
				setTimeText((int) (totalTime / 1000),
						(int) (currentTime / 1000));
			} else {
				setProgress((int) (totalTime / 1000),
						(int) (currentTime / 1000));
				handler.postDelayed(runnable, DelayTime);
				setTimeText((int) (totalTime / 1000),
						(int) (currentTime / 1000));
			}
		}
	};

	@Override
	public void initListeners() {
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getUIInstance().unregister(this);
		AppActivityMannager.getInstance().removeActivity(this);
		// Closes the native handle and cancels pending polls once the activity is gone.
		stopPlay();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and never reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the video toggles the header and bottom bars with 500 ms slides. Out-slides set
		// GONE only when they end, and in-slides set VISIBLE first so the slide can be seen.
		// setFillAfter keeps each bar at its end position.
		case R.id.display_ll:
			if (mHeadRl != null) {
				// The measured height is the slide distance: a 120 px header moves from 0 to -120
				// when hiding and from -120 to 0 when showing.
				int mHeadHeight = mHeadRl.getMeasuredHeight();
				if (mHeadRl.isShown()) {
					TranslateAnimation mHeadOutAnimation = new TranslateAnimation(
							0, 0, 0, -mHeadHeight);
					mHeadOutAnimation.setDuration(500);
					mHeadOutAnimation.setFillAfter(true);
					mHeadOutAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									mHeadRl.setVisibility(View.GONE);
								}
							});
					// The playlist hides at once along with the header, and the branch below shows
					// it again with the header.
					mPlayLv.setVisibility(View.GONE);
					mHeadRl.startAnimation(mHeadOutAnimation);
				} else {
					TranslateAnimation mHeadInAnimation = new TranslateAnimation(
							0, 0, -mHeadHeight, 0);
					mHeadInAnimation.setDuration(500);
					mHeadInAnimation.setFillAfter(true);
					mHeadInAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {

								}
							});
					mHeadRl.setVisibility(View.VISIBLE);
					mPlayLv.setVisibility(View.VISIBLE);
					mHeadRl.startAnimation(mHeadInAnimation);
				}
			}
			if (mBottomRl != null) {
				int mBottomHeight = mBottomRl.getMeasuredHeight();
				if (mBottomRl.isShown()) {
					TranslateAnimation mBottomOutAnimation = new TranslateAnimation(
							0, 0, 0, mBottomHeight);
					mBottomOutAnimation.setDuration(500);
					mBottomOutAnimation.setFillAfter(true);
					mBottomOutAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									mBottomRl.setVisibility(View.GONE);
								}
							});
					mBottomRl.startAnimation(mBottomOutAnimation);
				} else {
					TranslateAnimation mBottomInAnimation = new TranslateAnimation(
							0, 0, mBottomHeight, 0);
					mBottomInAnimation.setDuration(500);
					mBottomInAnimation.setFillAfter(true);
					mBottomInAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {

								}
							});
					mBottomRl.setVisibility(View.VISIBLE);
					mBottomRl.startAnimation(mBottomInAnimation);
				}
			}
			break;
		// This toggles only the playlist and leaves the bars as they are.
		case R.id.play_bt:
			if (mPlayLv != null) {
				if (!mPlayLv.isShown()) {
					mPlayLv.setVisibility(View.VISIBLE);
				} else {
					mPlayLv.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.volume_iv:
			// The popup is built once and reused on later taps; a tap while it is showing does
			// nothing.
			if (mVerticalVoiceProgressDialog == null) {
				mVerticalVoiceProgressDialog = new VerticalVoiceProgressDialog(
						mContext);
			}
			if (!mVerticalVoiceProgressDialog.isShowing()) {
				View mView = mVerticalVoiceProgressDialog.getContentView();
				// Measuring with UNSPECIFIED gives the content's natural size before it has been
				// laid out.
				int intw = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int inth = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				mView.measure(intw, inth);
				int mWidth1 = mView.getMeasuredWidth();
				int mWidth2 = v.getMeasuredWidth();
				// Centres the popup on the button's width: a 100 px button and 60 px content give
				// an x offset of 20. Both offsets are applied relative to the bottom-right gravity
				// passed below.
				int mXOffSet = (mWidth2 - mWidth1) / 2;
				int mYOffSet = v.getMeasuredHeight();
				mVerticalVoiceProgressDialog.showAtLocation(v,
						Gravity.BOTTOM | Gravity.RIGHT, mXOffSet, mYOffSet);
			}
			break;
		}
	}

	public SurfaceView createSurfaceView() {
		// This is the renderer surface for the native player; startPlay inserts it as child 0 of
		// the display layout.
		SurfaceView surfaceView = ViERenderer.CreateRenderer(mContext, true);
		return surfaceView;
	}

	/**
	 * Both values arrive already divided by 1000 by the poll runnable.
	 */
	public void setProgress(int mMax, int progress) {
		mProgressBar.setMax(mMax);
		mProgressBar.setProgress(progress);
	}

	/**
	 * Shows current/total, each part formatted by TimeUtils.getTime.
	 */
	public void setTimeText(int totalTime, int currentTime) {
		String mTotalTime = TimeUtils.getTime(totalTime);
		String mCurrentTime = TimeUtils.getTime(currentTime);
		String text = mCurrentTime + "/" + mTotalTime;
		mTimeTv.setText(text);
	}

	public void startPlay(String url) {
		// Closing any earlier player first means the handle check below sees 0, so each call opens
		// a fresh player.
		stopPlay();
		int mDisplayChildCount = mDisplayLl.getChildCount();
		SurfaceView mSurfaceView;
		// The surface view is reused across plays and removed only when the playlist becomes
		// empty.
		if (mDisplayChildCount > 0) {
			mSurfaceView = (SurfaceView) mDisplayLl.getChildAt(0);
		} else {
			mSurfaceView = createSurfaceView();
			mDisplayLl.addView(mSurfaceView, 0);
		}
		if (mHander == 0) {
			mHander = ELCPlay.openFile(url);
			ELCPlay.setVideoRenderer(mHander, mSurfaceView);
			ELCPlay.startPlay(mHander);
			ELCPlay.setPlayLoop(mHander, -1);
		}
		// Restarts the progress poll for the new handle.
		startComputeTime();
	}

	public void stopPlay() {
		// Polling is cancelled before the handle is closed and zeroed.
		stopComputeTime();
		if (mHander != 0) {
			ELCPlay.closeFileAsync(mHander);
			mHander = 0;
		}
	}

	/**
	 * Returns 0 when no player is open; otherwise it returns the native stream time, which the
	 * poll compares with the item's total.
	 */
	public long getPlayTime() {
		long playTime = 0;
		if (mHander != 0) {
			playTime = ELCPlay.elcpktGetStreamTime(mHander);
		}
		return playTime;
	}

	@Subscribe
	public void onSubChannelItemTypeEvent(
			ChannelItemTypeEvent mSubChannelItemTypeEvent) {
		String mName = mSubChannelItemTypeEvent.getsName();
		int mType = mSubChannelItemTypeEvent.getnType();
		// 0: add, 1: delete, 2: clear all
		if (mType == 0) {
			// Names arrive joined by "::", and empty pieces are skipped, so "a::::b" adds a and b.
			// No duplicate check is made, so a repeated name adds a second entry.
			String[] mNameArr = mName.split("::");
			for (String str : mNameArr) {
				if (!TextUtils.isEmpty(str)) {
					PlayInfo mPlayInfo = new PlayInfo();
					mPlayInfo.setsName(str);
					mPlayList.add(mPlayInfo);
				}
			}
		}
		if (mType == 1) {
			String[] mNameArr = mName.split("::");
			for (String str : mNameArr) {
				if (!TextUtils.isEmpty(str)) {
					// Only the first entry with this name is removed. If that name is the current
					// one, playback stops, but mCurrentPlayInfo keeps pointing at it until the
					// list empties.
					PlayInfo playInfo = findByName(str);
					if (playInfo != null) {
						mPlayList.remove(playInfo);
					}
					if (mCurrentPlayInfo != null) {
						String mCurrentName = mCurrentPlayInfo.getsName();
						if (mCurrentName.equals(str)) {
							stopPlay();
						}
					}
				}
			}
		}
		if (mType == 2) {
			stopPlay();
			mPlayList.clear();
		}
		// Every event type refreshes the list and resizes it to the width of its widest row.
		mAdapter.update(mPlayList);
		setListViewWidth(mPlayLv, getListViewWidth(mPlayLv));
		// An empty list drops the surface view, so the next startPlay creates a new one, and it
		// also clears the current item.
		if (mPlayList.isEmpty()) {
			int mDisplayChildCount = mDisplayLl.getChildCount();
			if (mDisplayChildCount > 0) {
				mDisplayLl.removeAllViews();
			}
			mCurrentPlayInfo = null;
		}
	}

	@Subscribe
	public void onSubPlayVideoMsgEvent(PlayVideoMsgEvent mPlayVideoMsgEvent) {
		String mName = mPlayVideoMsgEvent.getsCurrentName();
		// Clears every playing flag first so at most one entry is marked; a name that matches
		// nothing leaves no entry marked and mCurrentPlayInfo null.
		for (PlayInfo info:mPlayList) {
			info.setBstart(false);
		}
		mCurrentPlayInfo = findByName(mName);
		if (mCurrentPlayInfo != null) {
			mCurrentPlayInfo.setBstart(true);
		}
		mAdapter.update(mPlayList);
		setListViewWidth(mPlayLv, getListViewWidth(mPlayLv));
	}

	/**
	 * Linear search that returns the first entry whose name equals mName, or null; mName must be
	 * non-null because equals is called on it.
	 */
	public PlayInfo findByName(String mName) {
		PlayInfo mPlayInfo = null;
		for (PlayInfo playInfo : mPlayList) {
			String name = playInfo.getsName();
			if (mName.equals(name)) {
				mPlayInfo = playInfo;
				break;
			}
		}
		return mPlayInfo;
	}

	@Subscribe
	public void onSubLiveItemEvent(LiveItemEvent mLiveItemEvent) {
		// The event's name field carries the stream URL.
		String mUrl = mLiveItemEvent.getsName();
		boolean bstart = mLiveItemEvent.isBstart();
		long nTotal = mLiveItemEvent.getNtotal();
		// The URL and total go onto the item selected by the last PlayVideoMsgEvent. The poll
		// reads this total, so with no current item the poll stops at its first tick.
		if (mCurrentPlayInfo != null) {
			mCurrentPlayInfo.getsName();
			mCurrentPlayInfo.setmUrl(mUrl);
			mCurrentPlayInfo.setnTotal(nTotal);
		}
		if (bstart) {
			startPlay(mUrl);
		} else {
			stopPlay();
		}
		mAdapter.update(mPlayList);
		setListViewWidth(mPlayLv, getListViewWidth(mPlayLv));
	}

	public void startComputeTime() {
		// Removing pending posts first keeps a single poll chain running; the first tick runs at
		// once and later ones every DelayTime.
		stopComputeTime();
		handler.post(runnable);
	}

	public void stopComputeTime() {
		handler.removeCallbacks(runnable);
	}

	/**
	 * Only the width changes; the existing layout params object is reused.
	 */
	public void setListViewWidth(ListView mListView, int mWidth) {
		ViewGroup.LayoutParams mLayoutParams = mListView.getLayoutParams();
		mLayoutParams.width = mWidth;
		mListView.setLayoutParams(mLayoutParams);
	}

	/**
	 * Inflates a fresh view for every row, measures each at its natural width and returns the
	 * largest: rows of 120, 180 and 150 px give 180. A null list, a null adapter or an empty
	 * adapter gives 0.
	 */
	public int getListViewWidth(ListView mListView) {
		int mWidth = 0;
		if (mListView != null) {
			ListAdapter adapter = mListView.getAdapter();
			if (adapter == null) {
				return mWidth;
			}
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				View view = adapter.getView(i, null, mListView);
				view.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
						0, View.MeasureSpec.UNSPECIFIED));
				int mViewWidth = view.getMeasuredWidth();
				mWidth = mViewWidth > mWidth ? mViewWidth : mWidth;
			}
		}
		return mWidth;
	}

	/**
	 * Renders each entry's name and shows the icon only on the entry flagged as playing, reading
	 * the list object the activity passes in.
	 */
	class PlayListAdapter extends BaseAdapter {
		private List<PlayInfo> mPlayLists;
		private Context mContext;

		public PlayListAdapter(List<PlayInfo> mPlayLists, Context mContext) {
			this.mPlayLists = mPlayLists;
			this.mContext = mContext;
		}

		/**
		 * Swaps in the given list and redraws; every caller passes the activity's own mPlayList.
		 */
		public void update(List<PlayInfo> mPlayLists) {
			this.mPlayLists = mPlayLists;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			int count = 0;
			if (mPlayLists != null) {
				count = mPlayLists.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mPlayLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// New rows inflate the item layout and cache their two views in a ViewHolder tag;
			// recycled rows reuse that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.network_cinema_palylist_item_layout, null);
				mViewHolder = new ViewHolder();
				mViewHolder.mPlayIconIv = (ImageView) convertView
						.findViewById(R.id.play_icon_iv);
				mViewHolder.mPlayTitleTv = (TextView) convertView
						.findViewById(R.id.play_title_tv);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			PlayInfo mPlayInfo = mPlayLists.get(position);
			String mName = mPlayInfo.getsName();
			mViewHolder.mPlayTitleTv.setText(mName);
			boolean isPlay = mPlayInfo.isBstart();
			// INVISIBLE keeps the icon's space, so rows line up and measure the same width whether
			// or not they are playing.
			if (isPlay) {
				mViewHolder.mPlayIconIv.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.mPlayIconIv.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView mPlayIconIv;
			public TextView mPlayTitleTv;
		}
	}

}
