/*
 * Shows the files of a notes directory as an expandable list grouped by the day each file was last
 * modified, with every group's files drawn as a grid of square thumbnails. getData scans and
 * groups the files once in initViews. MyExpandListViewAdapter draws a header plus one grid child
 * per group, and MyGridviewAdapter fills each grid cell only from mLruCache, tagging each
 * ImageView with its file path. When scrolling stops, loadBitmaps cancels pending MyAsycTask jobs
 * and starts new ones for tagged views whose thumbnails are not cached. mLruCache and mTasks are
 * shared between the UI thread and the task threads, and each is guarded by synchronizing on
 * itself.
 */
package com.renvifen.studentclient.note;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.view.CatelogThumbView;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.common.util.DisplayUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Activity whose layout, views and list setup come through the ActivityBase hooks below; all
 * thumbnail work is driven from initViews.
 */
public class NoteActivity extends ActivityBase {
	private TextView mBackTv;
	private MyExpandableListView myExpandableListView;
	private MyExpandListViewAdapter mMyExpandListViewAdapter;
	private Context mContext;
	private List<NoteGroupInfo> mGroupList = new ArrayList<NoteGroupInfo>();
	/**
	 * Copied from the static CatelogThumbView field when the activity instance is created, so a
	 * later change to that field does not affect this screen.
	 */
	String mDirPathString = CatelogThumbView.mNoteDirPath;

	/**
	 * Cache budget in bytes: one eighth of the VM's maximum heap, e.g. a 256 MB limit gives a 32
	 * MB cache.
	 */
	private int mCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;

	private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(
			mCacheSize) {

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Entries are weighed in bytes so they match the byte budget; row bytes times height
			// also counts any row padding.
			return value.getRowBytes() * value.getHeight();
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports every message as unhandled.
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_note_layout;
	}

	@Override
	public void initViews() {
		// Kept as a field because both adapters and the click handlers use it to inflate layouts
		// and start activities.
		mContext = this;
		mBackTv = (TextView) findViewById(R.id.back_tv);
		mBackTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		myExpandableListView = (MyExpandableListView) findViewById(R.id.myEx);
		// The directory scan and grouping run here on the UI thread, before the adapter is
		// created.
		mGroupList = getData();
		mMyExpandListViewAdapter = new MyExpandListViewAdapter(mGroupList,
				mContext);
		myExpandableListView.setAdapter(mMyExpandListViewAdapter);
		myExpandableListView.expandAllGroup();
		
		myExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Thumbnails load only when scrolling settles, using the range last recorded by
				// onScroll, so a fling does not start a task for every row it passes.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				mFirstVisibleItem = firstVisibleItem;
				mVisibleItemCount = visibleItemCount;
				// No scroll-state change arrives until the user scrolls, so the first onScroll
				// call with visible items triggers the initial load once and then clears the flag.
				if (isFirstEnter && visibleItemCount > 0)
				{
					isFirstEnter = false;
					loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
				}
			}
			
		});
	}
	
	/**
	 * Range last reported by onScroll and read by the idle handler above.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private boolean isFirstEnter = true;

	/**
	 * Tasks started by loadBitmaps and not yet finished; each task removes itself when it
	 * completes or is cancelled.
	 */
	private List<MyAsycTask> mTasks = new ArrayList<MyAsycTask>();

	/**
	 * Decodes one file on a worker thread, crops it to a centre square, stores the square in
	 * mLruCache under the file path and shows it in mImageView if the view still belongs to that
	 * path.
	 */
	class MyAsycTask extends AsyncTask<Void, Void, Bitmap> {
		private ImageView mImageView;
		private String mPath;

		public String getmPath() {
			return mPath;
		}

		public MyAsycTask(ImageView mImageView, String mPath) {
			super();
			this.mImageView = mImageView;
			this.mPath = mPath;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Each of the cancel checks lets a task that loadBitmaps has cancelled stop before the
			// next costly step.
			if (isCancelled()) {
				return null;
			}
			Bitmap mClipBitmap = null;
			int mViewWidth = mImageView.getMeasuredWidth();
			int mViewHeight = mImageView.getMeasuredWidth();

			BitmapFactory.Options mOptions = new BitmapFactory.Options();
			// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
			mOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mPath, mOptions);
			int mOutBitmapWidth = mOptions.outWidth;
			int mOutBitmapHeight = mOptions.outHeight;
			BitmapFactory.Options mOptions1 = new BitmapFactory.Options();
			mOptions1.inSampleSize = 1;
			// The divisor comes from the image's shorter side, e.g. a 2000x1500 file and a view
			// 300 wide gives 1500/300 = 5, which decodes at roughly a fifth of the size.
			if (mOutBitmapWidth > mViewWidth || mOutBitmapHeight > mViewHeight) {
				int mInSampleSize = 0;
				if (mOutBitmapWidth >= mOutBitmapHeight) {
					mInSampleSize = mOutBitmapHeight / mViewHeight;
				} else {
					mInSampleSize = mOutBitmapWidth / mViewWidth;
				}
				mOptions1.inSampleSize = mInSampleSize;
			}
			mOptions1.inDither = false;
			mOptions1.inPurgeable = true;
			mOptions1.inJustDecodeBounds = false;
			// 12 KB scratch buffer handed to the decoder for this decode.
			mOptions1.inTempStorage = new byte[12 * 1024];

			if (isCancelled()) {
				return null;
			}

			Bitmap mBitmap = null;
			File mfFile = new File(mPath);
			// Any exception while opening or decoding leaves mBitmap null, and the task then
			// returns null.
			try {
				FileInputStream mFileInputStream = new FileInputStream(mfFile);
				FileDescriptor mFileDescriptor = mFileInputStream.getFD();
				mBitmap = BitmapFactory.decodeFileDescriptor(mFileDescriptor,
						null, mOptions1);
			} catch (Exception e) {

			}

			if (mBitmap == null) {
				return null;
			}
			if (isCancelled()) {
				return null;
			}

			int mBitmapWidth = mBitmap.getWidth();
			int mBitmapHeight = mBitmap.getHeight();

			// crop the centre square and cache it
			if (mBitmapWidth > mBitmapHeight) {
				mClipBitmap = Bitmap.createBitmap(mBitmap,
						(mBitmapWidth - mBitmapHeight) / 2, 0, mBitmapHeight,
						mBitmapHeight);
				// Writes go under the cache's own lock, the same lock loadBitmaps holds when it
				// reads.
				synchronized (mLruCache) {
					if (mClipBitmap != null) {
						mLruCache.put(mPath, mClipBitmap);
					}
				}
			} else {
				mClipBitmap = Bitmap.createBitmap(mBitmap, 0,
						(mBitmapHeight - mBitmapWidth) / 2, mBitmapWidth,
						mBitmapWidth);
				synchronized (mLruCache) {
					if (mClipBitmap != null) {
						mLruCache.put(mPath, mClipBitmap);
					}
				}
			}
			// Null here means the task was cancelled or the file could not be decoded.
			return mClipBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A recycled ImageView may since have been rebound to another path, so the bitmap is
			// shown only if the tag still matches; otherwise the view is cleared.
			String mTagPath = (String) mImageView.getTag();
			if (mTagPath.equals(mPath)) {
				mImageView.setImageBitmap(result);
			}else{
				mImageView.setImageBitmap(null);
			}
			// Removal keeps mTasks limited to tasks that are still in flight.
			synchronized (mTasks) {
				mTasks.remove(this);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			synchronized (mTasks) {
				mTasks.remove(this);
			}
		}
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

	/**
	 * Builds a fresh list of day groups from every entry in mDirPathString. It returns an empty
	 * list if the directory is missing, empty or cannot be listed. Each entry's modification time
	 * is split into local calendar fields, and the month is shifted to 1-12. The entries are then
	 * sorted by NoteFileInfo's own ordering before grouping.
	 */
	public List<NoteGroupInfo> getData() {
		List<NoteGroupInfo> mGroupList = new ArrayList<NoteGroupInfo>();
		File mDirFile = new File(mDirPathString);
		if (mDirFile.exists() && mDirFile.isDirectory()) {
			String mFileName;
			String mFilePath;
			long mLastTime;
			int mYear;
			int mMonth;
			int mDay;
			int mHour;
			int mMinute;
			int mSecond;

			File[] mFiles = mDirFile.listFiles();
			List<NoteFileInfo> mList = new ArrayList<NoteFileInfo>();
			// listFiles returns null when the directory cannot be read; that case falls through to
			// an empty result.
			if (mFiles != null) {
				for (File file : mFiles) {
					NoteFileInfo mNoteFileInfo = new NoteFileInfo();
					mFileName = file.getName();
					mFilePath = file.getAbsolutePath();
					mNoteFileInfo.setmFileName(mFileName);
					mNoteFileInfo.setmFilePath(mFilePath);
					mLastTime = file.lastModified();
					mNoteFileInfo.setmFileTime(mLastTime);
					Date date = new Date(mLastTime);
					Calendar mCalendar = Calendar.getInstance();
					mCalendar.setTime(date);
					mYear = mCalendar.get(Calendar.YEAR);
					mMonth = mCalendar.get(Calendar.MONTH) + 1;
					mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
					mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
					mMinute = mCalendar.get(Calendar.MINUTE);
					mSecond = mCalendar.get(Calendar.SECOND);
					mNoteFileInfo.setmYear(mYear);
					mNoteFileInfo.setmMonth(mMonth);
					mNoteFileInfo.setmDay(mDay);
					mNoteFileInfo.setmHour(mHour);
					mNoteFileInfo.setmMinute(mMinute);
					mNoteFileInfo.setmSecond(mSecond);
					mList.add(mNoteFileInfo);
				}
			}

			Collections.sort(mList);
			if (mList.isEmpty()) {
				return mGroupList;
			}

			// group the notes by the day they were last modified
			for (NoteFileInfo noteFileInfo : mList) {
				int mYear1 = noteFileInfo.getmYear();
				int mMonth1 = noteFileInfo.getmMonth();
				int mDay1 = noteFileInfo.getmDay();

				if (mGroupList.isEmpty()) {
					NoteGroupInfo mNoteGroupInfo = new NoteGroupInfo();
					List<NoteFileInfo> mNoteFileInfos = new ArrayList<NoteFileInfo>();
					mNoteGroupInfo.setmYear(mYear1);
					mNoteGroupInfo.setmMonth(mMonth1);
					mNoteGroupInfo.setmDay(mDay1);
					mNoteFileInfos.add(noteFileInfo);
					mNoteGroupInfo.setmList(mNoteFileInfos);
					mGroupList.add(mNoteGroupInfo);
				} else {
					NoteGroupInfo mCurrentGroupInfo = null;
					for (NoteGroupInfo noteGroupInfo : mGroupList) {
						int mGroupYear = noteGroupInfo.getmYear();
						int mGroupMonth = noteGroupInfo.getmMonth();
						int mGroupDay = noteGroupInfo.getmDay();

						if (mGroupYear == mYear1 && mGroupMonth == mMonth1
								&& mGroupDay == mDay1) {
							mCurrentGroupInfo = noteGroupInfo;
							break;
						}
					}

					if (mCurrentGroupInfo == null) {
						NoteGroupInfo mNoteGroupInfo = new NoteGroupInfo();
						List<NoteFileInfo> mNoteFileInfos = new ArrayList<NoteFileInfo>();
						mNoteGroupInfo.setmYear(mYear1);
						mNoteGroupInfo.setmMonth(mMonth1);
						mNoteGroupInfo.setmDay(mDay1);
						mNoteFileInfos.add(noteFileInfo);
						mNoteGroupInfo.setmList(mNoteFileInfos);
						mGroupList.add(mNoteGroupInfo);
					} else {
						List<NoteFileInfo> mList1 = mCurrentGroupInfo
								.getmList();
						// Handles a group whose list is null by creating a new list and storing it
						// back with setmList.
						if (mList1 == null) {
							mList1 = new ArrayList<NoteFileInfo>();
							mList1.add(noteFileInfo);
						} else {
							mList1.add(noteFileInfo);
						}
						mCurrentGroupInfo.setmList(mList1);
					}
				}
			}
		}

		return mGroupList;

	}

	/**
	 * Adapts the day groups to the expandable list; every group has one child, a grid of all its
	 * files.
	 */
	class MyExpandListViewAdapter extends BaseExpandableListAdapter {
		private List<NoteGroupInfo> mGroupList;
		private Context mContext;

		public MyExpandListViewAdapter(List<NoteGroupInfo> mGroupList,
				Context mContext) {
			super();
			this.mGroupList = mGroupList;
			this.mContext = mContext;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// One child per group: the whole grid holding the group's files.
			return 1;
		}

		class ChildViewHold {
			public MyGridView myGridView;
			public ImageView mLineIv;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHold mViewHold;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.note_child_layout, null);
				mViewHold = new ChildViewHold();
				mViewHold.myGridView = (MyGridView) convertView
						.findViewById(R.id.myGridview);
				mViewHold.mLineIv = (ImageView) convertView
						.findViewById(R.id.left_iv);
				convertView.setTag(mViewHold);
			} else {
				mViewHold = (ChildViewHold) convertView.getTag();
			}

			NoteGroupInfo mNoteGroupInfo = mGroupList.get(groupPosition);
			List<NoteFileInfo> mList = null;
			if (mNoteGroupInfo != null) {
				mList = mNoteGroupInfo.getmList();
			}
			// A new grid adapter is built on every bind, so a recycled child view always shows the
			// current group's files.
			MyGridviewAdapter myGridviewAdapter = new MyGridviewAdapter(mList,
					mContext);
			mViewHold.myGridView.setAdapter(myGridviewAdapter);

			// size the side line to the height of all grid rows
			if (mList != null && !mList.isEmpty()) {
				View mView = myGridviewAdapter.getView(0, null, null);
				int intw = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int inth = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				mView.measure(intw, inth);
				int mViewWidth = mView.getMeasuredWidth();
				int mViewHeight = mView.getMeasuredHeight();

				int mCloumNums = DisplayUtils.getScreenWidth(mContext)
						/ mViewWidth;
				mViewHold.myGridView.setNumColumns(mCloumNums);
				int mLenght = mList.size();
				int mLineHeight = 0;
				int rowCounts;
				if (mLenght % mCloumNums != 0) {
					rowCounts = (mLenght / mCloumNums) + 1;
				} else {
					rowCounts = mLenght / mCloumNums;
				}

				mLineHeight = rowCounts * mViewHeight;
				ViewGroup.LayoutParams mLayoutParams = mViewHold.mLineIv
						.getLayoutParams();
				mLayoutParams.height = mLineHeight;
				mViewHold.mLineIv.setLayoutParams(mLayoutParams);
			}

			return convertView;
		}

		class GroupViewHold {
			public TextView mTimeTv;
			public TextView mNoteNumTv;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			int mGroupCount = 0;
			if (mGroupList != null) {
				mGroupCount = mGroupList.size();
			}
			return mGroupCount;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions, and hasStableIds below reports them as stable.
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHold mViewHold;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.note_group_layout, null);
				mViewHold = new GroupViewHold();
				mViewHold.mTimeTv = (TextView) convertView
						.findViewById(R.id.time_tv);
				mViewHold.mNoteNumTv = (TextView) convertView
						.findViewById(R.id.note_number_tv);
				convertView.setTag(mViewHold);
			} else {
				mViewHold = (GroupViewHold) convertView.getTag();
			}

			NoteGroupInfo mNoteGroupInfo = mGroupList.get(groupPosition);
			String mTimeStr = "";
			int mGroupYear = mNoteGroupInfo.getmYear();
			int mGroupMonth = mNoteGroupInfo.getmMonth();
			int mGroupDay = mNoteGroupInfo.getmDay();
			Date mDate = new Date();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(mDate);
			int mYear = mCalendar.get(Calendar.YEAR);
			int mMonth = mCalendar.get(Calendar.MONTH) + 1;
			int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			// Today, yesterday and the day before are detected only within the current year and
			// month, by comparing day numbers. Any other day is written as year/month/day without
			// zero padding.
			if (mGroupYear == mYear && mGroupMonth == mMonth
					&& mGroupDay == mDay) {
				mTimeStr = mContext.getResources().getString(
						com.renvifen.sdk.R.string.today);
			} else if (mGroupYear == mYear && mGroupMonth == mMonth
					&& mGroupDay == mDay - 1) {
				mTimeStr = mContext.getResources().getString(
						com.renvifen.sdk.R.string.yestarday);
			} else if (mGroupYear == mYear && mGroupMonth == mMonth
					&& mGroupDay == mDay - 2) {
				mTimeStr = mContext.getResources().getString(
						com.renvifen.sdk.R.string.before_yestarday);
			} else {
				mTimeStr = mTimeStr + mGroupYear + "/";
				mTimeStr = mTimeStr + mGroupMonth + "/";
				mTimeStr = mTimeStr + mGroupDay;
			}

			// The count shown is whatever the group's getmNumber returns, followed by the
			// localized suffix.
			int mNoteNum = mNoteGroupInfo.getmNumber();
			if (TextUtils.isEmpty(mTimeStr)) {
				mViewHold.mTimeTv.setText("");
			} else {
				mViewHold.mTimeTv.setText(mTimeStr);
			}

			String mNumTipText = mContext.getResources().getString(
					com.renvifen.sdk.R.string.number_note);
			String mNumStr = mNoteNum + mNumTipText;
			mViewHold.mNoteNumTv.setText(mNumStr);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Adapts one group's files to grid cells. Each cell shows the cached square thumbnail and
	 * opens the detail screen on tap.
	 */
	class MyGridviewAdapter extends BaseAdapter {
		private List<NoteFileInfo> mList;
		private Context mContext;

		public MyGridviewAdapter(List<NoteFileInfo> mList, Context mContext) {
			super();
			this.mList = mList;
			this.mContext = mContext;
		}

		public List<NoteFileInfo> getmList() {
			return mList;
		}

		public void setmList(List<NoteFileInfo> mList) {
			this.mList = mList;
		}

		public Context getmContext() {
			return mContext;
		}

		public void setmContext(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			// A null list gives an empty grid.
			int count = mList == null ? 0 : mList.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			public ImageView mPicIv;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.note_child_gridview_item_layout, null);
				mViewHolder.mPicIv = (ImageView) convertView
						.findViewById(R.id.pic_iv);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			final NoteFileInfo mNoteFileInfo = mList.get(position);
			mNoteFileInfo.getmFileName();
			String mPicPath = mNoteFileInfo.getmFilePath();
			// Cells only read the cache and never start a decode. A missing thumbnail stays blank
			// until loadBitmaps finds this view by its tag.
			Bitmap mClipBitmap = mLruCache.get(mPicPath);
			// the path tag lets loadBitmaps find this view again
			mViewHolder.mPicIv.setTag(mPicPath);
			if (mClipBitmap == null) {
				mViewHolder.mPicIv.setImageBitmap(null);
				
			} else {
				mViewHolder.mPicIv.setImageBitmap(mClipBitmap);
			}

			if (mClipBitmap != null) {
				mViewHolder.mPicIv.setImageBitmap(mClipBitmap);
			} else {
				mViewHolder.mPicIv.setImageBitmap(null);
			}
			// Passes the whole group list (an ArrayList from getData, hence Serializable) and the
			// tapped entry to NoteDetailActivity.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext,
							NoteDetailActivity.class);
					mIntent.putExtra("mList", (Serializable) mList);
					mIntent.putExtra("mNoteInfo", mNoteFileInfo);
					mContext.startActivity(mIntent);
				}
			});
			return convertView;
		}
	}

	/**
	 * The arguments are not read. The method walks every file of every group and relies on
	 * findViewWithTag to pick out the image views currently in the list's view tree.
	 */
	public synchronized void loadBitmaps(int mFirstVisibleItem,
			int mVisibleItemCount) {
		// Cancels and forgets every pending task first, interrupting any that are running, so
		// decodes for views that have scrolled away stop.
		synchronized (mTasks) {
			for (MyAsycTask mMyAsycTask : mTasks) {
				mMyAsycTask.getmPath();
				mMyAsycTask.cancel(true);
			}
			mTasks.clear();
		}

		for (NoteGroupInfo mNoteGroupInfo : mGroupList) {
			if (mNoteGroupInfo == null) {
				continue;
			}
			List<NoteFileInfo> mNoteFileInfoList = mNoteGroupInfo.getmList();
			if (mNoteFileInfoList == null || mNoteFileInfoList.isEmpty()) {
				continue;
			}

			for (NoteFileInfo mNoteFileInfo : mNoteFileInfoList) {
				if (mNoteFileInfo == null) {
					continue;
				}
				String mFilePath = mNoteFileInfo.getmFilePath();
				if (TextUtils.isEmpty(mFilePath)) {
					continue;
				}

				// Matches a view whose tag equals the path. Files with no bound view are skipped,
				// so only displayed cells get loads.
				ImageView mImageView = (ImageView) myExpandableListView
						.findViewWithTag(mFilePath);
				if (mImageView == null) {
					continue;
				}
				Bitmap mBitmap;
				// A cache hit is shown at once. On a miss, the new task is added to mTasks before
				// it starts so that the next call can cancel it.
				synchronized (mLruCache) {
					mBitmap = mLruCache.get(mFilePath);
				}
				if (mBitmap != null) {
					mImageView.setImageBitmap(mBitmap);
				} else {

					MyAsycTask mMyAsycTask = new MyAsycTask(mImageView,
							mFilePath);
					synchronized (mTasks) {
						mTasks.add(mMyAsycTask);
					}
					mMyAsycTask.execute();
				}
			}

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the thumbnail cache when the activity is destroyed.
		if(mLruCache != null){
			mLruCache.evictAll();
		}
	}
}
