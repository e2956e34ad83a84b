/*
 * Shows a swipeable pager of saved note images, with one page per entry of the list passed in the
 * launching intent, and shows the date and time of the note on screen in a title bar. The pages
 * are TouchImageView instances built once, in the same order as mNoteFileInfos. They are filled
 * from image files on disk through a byte-sized LruCache that all pages share. Swiping updates
 * mCurrentFileInfo and redraws the time. The pen button sets the static isSaved flag and posts a
 * PenPannelEvent on the UI bus.
 */
package com.renvifen.studentclient.note;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.pen.PenPannelEvent;

import java.util.ArrayList;
import java.util.List;

public class NoteDetailActivity extends ActivityBase implements
		View.OnClickListener {

	// 返回
	private TextView mBackTv;
	private TextView mTimeTv;
	private ImageView mPenStartIv;
	/**
	 * Static, so every instance shares the value and it outlives this activity; onClick sets it
	 * true and nothing in this class resets it.
	 */
	public static boolean isSaved = false;

	private ExtendedViewPager mExtendedViewPager;
	private MyPagerAdapter myPagerAdapter;
	/**
	 * Holds one view per note, at the same index as its entry in mNoteFileInfos; destroyItem
	 * leaves views here so they are reused when their page comes back.
	 */
	private List<TouchImageView> mViewList = new ArrayList<TouchImageView>();

	// 当前点击的课件
	private NoteFileInfo mCurrentFileInfo;
	private List<NoteFileInfo> mNoteFileInfos;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_note_detail_layout;
	}

	@Override
	public void initViews() {
		mNoteFileInfos = (List<NoteFileInfo>) getIntent().getSerializableExtra(
				"mList");
		mCurrentFileInfo = (NoteFileInfo) getIntent().getSerializableExtra(
				"mNoteInfo");
		// Must run before the adapter is set below, because getCount reads the size of mViewList.
		initPagerViews();
		mBackTv = (TextView) findViewById(R.id.back_tv);
		mBackTv.setOnClickListener(this);
		mTimeTv = (TextView) findViewById(R.id.time_tv);
		mPenStartIv = (ImageView) findViewById(R.id.start_pen_iv);
		mPenStartIv.setOnClickListener(this);
		mExtendedViewPager = (ExtendedViewPager) findViewById(R.id.vp);
		myPagerAdapter = new MyPagerAdapter();
		mExtendedViewPager.setAdapter(myPagerAdapter);
		mExtendedViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The position indexes mNoteFileInfos directly because pages are built one
						// per entry in the same order.
						mCurrentFileInfo = mNoteFileInfos.get(position);
						initTitle();
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		initTitle();

		// A result of -1 means the tapped note is not in the list; the pager then stays on page 0
		// while the title still shows the tapped note's time.
		int postion = getCurrentPostion();
		if (postion >= 0) {
			mExtendedViewPager.setCurrentItem(postion);
		}
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

	private void initPagerViews() {
		if (mNoteFileInfos != null) {
			for (NoteFileInfo mNoteFileInfo : mNoteFileInfos) {
				TouchImageView mTouchImageView = new TouchImageView(this);
				mViewList.add(mTouchImageView);
			}
		}
	}

	private void initTitle() {
		if (mCurrentFileInfo != null) {
			int mYear = mCurrentFileInfo.getmYear();
			int mMonth = mCurrentFileInfo.getmMonth();
			int mDay = mCurrentFileInfo.getmDay();
			int mHour = mCurrentFileInfo.getmHour();
			int mMinute = mCurrentFileInfo.getmMinute();
			int mSecond = mCurrentFileInfo.getmSecond();
			// Month and day are written unpadded while hour, minute and second get a leading zero
			// below 10; e.g. month 3, day 9, hour 7, minute 5, second 30 gives "3/9 07:05:30"
			// after the year and its slash.
			String mTime = "";
			mTime += mYear + "/";
			mTime += mMonth + "/";
			mTime += mDay;
			if (mHour < 10) {
				mTime += " " + "0" + mHour;
			} else {
				mTime += " " + mHour;
			}
			if (mMinute < 10) {
				mTime += ":" + "0" + mMinute;
			} else {
				mTime += ":" + mMinute;
			}

			if (mSecond < 10) {
				mTime += ":" + "0" + mSecond;
			} else {
				mTime += ":" + mSecond;
			}

			mTimeTv.setText(mTime);
		} else {
			mTimeTv.setText("");
		}
	}

	/**
	 * Linear search with NoteFileInfo.equals; the loop never breaks, so with duplicates the last
	 * match wins, and a null or empty list or no match returns -1.
	 */
	private int getCurrentPostion() {
		int postion = -1;
		if (mNoteFileInfos != null && !mNoteFileInfos.isEmpty()) {
			int mLength = mNoteFileInfos.size();
			for (int i = 0; i < mLength; i++) {
				NoteFileInfo mNoteFileInfo = mNoteFileInfos.get(i);
				if (mNoteFileInfo.equals(mCurrentFileInfo)) {
					postion = i;
				}
			}
		}
		return postion;
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViewList != null ? mViewList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Returning POSITION_NONE whenever pages exist makes every notifyDataSetChanged destroy
		 * and re-instantiate all pages, which then reload their bitmaps, from the cache when
		 * present.
		 */
		@Override
		public int getItemPosition(Object object) {
			return getCount() > 0 ? POSITION_NONE : super
					.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in mViewList and its bitmap stays in the cache.
			container.removeView(mViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View mView = mViewList.get(position);
			if (mView instanceof TouchImageView) {
				// Bitmaps are keyed by file path; a failed decode gives null, is not cached and is
				// retried the next time the page is instantiated, and meanwhile the page shows no
				// image.
				NoteFileInfo mNoteFileInfo = mNoteFileInfos.get(position);
				String mFilePath = mNoteFileInfo.getmFilePath();
				TouchImageView mTouchImageView = (TouchImageView) mView;
				Bitmap mBitmap = mLruCache.get(mFilePath);
				if (mBitmap == null) {
					mBitmap = BitmapFactory.decodeFile(mFilePath);
					if (mBitmap != null) {
						mLruCache.put(mFilePath, mBitmap);
					}
				}
				mTouchImageView.setImageBitmap(mBitmap);
			}
			container.addView(mView);
			// The view itself is returned as the page key, which isViewFromObject matches by
			// identity.
			return mViewList.get(position);
		}

	}

	private int mCacheSize;
	private LruCache<String, Bitmap> mLruCache;

	public NoteDetailActivity() {
		super();
		// The cast applies to maxMemory() before the division, so the budget is one eighth of the
		// heap limit in bytes; e.g. a 256 MB limit gives a 32 MB cache.
		mCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
		mLruCache = new LruCache<String, Bitmap>(mCacheSize) {
			// Weighing entries in bytes makes eviction follow the byte budget; e.g. a 1000x800
			// ARGB_8888 bitmap has 4000 row bytes, so it weighs 3,200,000 and about ten fit in 32
			// MB.
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// 重写此方法来衡量每张图片的大小，默认返回图片数量。
				return value.getRowBytes() * value.getHeight();
			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			this.finish();
			break;
		case R.id.start_pen_iv:
			// The flag is set before the event is posted, so anything handling the event already
			// sees it as true.
			isSaved = true;
			BusProvider.getUIInstance().post(new PenPannelEvent(true));
			break;
		default:
			break;
		}
	}

}
