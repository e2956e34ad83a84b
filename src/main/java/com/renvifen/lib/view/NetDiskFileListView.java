/*
 * Lists files from local storage in a pull-to-refresh list, with per-row check boxes, progress
 * text and a swappable error screen. setCurrentPath starts a background task that scans the
 * directory with getFiles and the optional filter from setFilterType, then copies the result into
 * diskFiles on the UI thread; bindData fills the same list directly. The adapter is built once
 * over diskFiles, so both paths change that list in place and then notify it. Clicks, long clicks,
 * check taps and pull gestures are forwarded to the NetDiskFileListener, and finished loads to the
 * LoadListener.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.bus.events.DoFileFilterEvent;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean;
import com.renvifen.lib.photobrowser.CheckImageLoaderConfiguration;
import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.sdk.R;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class NetDiskFileListView extends LinearLayout implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener,AdapterView.OnItemLongClickListener {
	private String currentPath = File.separator;
	/** 当前已经选中的文件 */
	private LinkedList<NetDiskFile> hasCheckedFiles;
	private NetDiskFileListener diskFileClickListener;
	/**
	 * The adapter's backing list. It is cleared and refilled in place, never replaced, so the
	 * adapter always sees the current contents.
	 */
	private LinkedList<NetDiskFile> diskFiles;
	private ListViewAdapter listViewAdapter;
	private XListView mListView;
	/**
	 * The running scan, kept so setCurrentPath can cancel it before starting another.
	 */
	private NetDiskFileLoadTask loadTask;
	private Handler mHandler;
	private LinearLayout errorLayout;
	private LinearLayout.LayoutParams errorLayoutParams;
	private LinearLayout.LayoutParams listViewParams;
	private LoadListener loadListener;
	public LoadListener getLoadListener() {
		return loadListener;
	}

	public void setLoadListener(LoadListener loadListener) {
		this.loadListener = loadListener;
	}

	
	/**
	 * Null means only the given directory is listed, without descending. A filter makes getFiles
	 * recurse into matching subdirectories.
	 */
	private FileFilter mFilter=null;
	public NetDiskFileListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public NetDiskFileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public NetDiskFileListView(Context context) {
		super(context);
		init(context);
	}

	public void setDiskFileClickListener(
			NetDiskFileListener diskFileClickListener) {
		this.diskFileClickListener = diskFileClickListener;
	}
	
	/**
	 * The adapter sets each row's check state with contains on this list, so it relies on
	 * NetDiskFile equality. A list swapped in through setHasCheckedFiles shows on the next redraw.
	 */
	public LinkedList<NetDiskFile> getHasCheckedFiles() {
		return hasCheckedFiles;
	}

	public void setHasCheckedFiles(
			LinkedList<NetDiskFile> hasCheckedFiles) {
		this.hasCheckedFiles = hasCheckedFiles;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered only while attached, so the bus does not hold the view after it leaves the
		// window.
		BusProvider.getInstance().register(this);
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		BusProvider.getInstance().unregister(this);
	}
	
	@Subscribe public void onDoFileFilterEvent(DoFileFilterEvent ev){
	}
	
	private void init(Context context) {
		mHandler = new Handler();
		hasCheckedFiles = new LinkedList<NetDiskFile>();
		diskFiles = new LinkedList<NetDiskFile>();
		mListView = new XListView(context);
		mListView.setDivider(getResources().getDrawable(android.R.drawable.divider_horizontal_textfield));
		mListView.setDividerHeight(1);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		// 设置上次刷新的时间
		mListView.setRefreshTime(getTime());
		listViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		addView(mListView, listViewParams);
		// init runs from the constructors, before anything else could set the adapter, so this
		// branch creates it over diskFiles.
		if (listViewAdapter == null) {
			listViewAdapter = new NetDiskFileListView.ListViewAdapter(
					getContext(), diskFiles);
			mListView.setAdapter(listViewAdapter);
		} else {
			listViewAdapter.notifyDataSetChanged();
		}
		
		// The error screen is built once here and only attached by showErrorLayout.
		errorLayout = new LinearLayout(context);
		errorLayout.setBackgroundResource(R.color.white);
		errorLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		TextView errorInfo = new TextView(context);
		errorInfo.setText(R.string.fail_to_create_folder);
		errorInfo.setGravity(Gravity.CENTER);
		errorInfo.setTextSize(20);
		errorInfo.setTextColor(getResources().getColor(R.color.black));
		LinearLayout.LayoutParams errorInfoParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		errorLayout.addView(errorInfo, errorInfoParams);
	}
	
	/**发生其他异常时显示一个界面，提示出错信息*/
	public void showErrorLayout(boolean showError,String message){
		// Calls should alternate: addView throws IllegalStateException if the view being added
		// still has a parent, as when true is passed twice in a row.
		if(showError){
			removeView(mListView);
			addView(errorLayout, errorLayoutParams);
		}else{
			removeView(errorLayout);
			addView(mListView, listViewParams);
		}
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	private String getTime() {
		// Month-day hour:minute text, shown as the last refresh time.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	public void bindData(LinkedList<NetDiskFile> diskFiles) {
		// A null list is ignored and leaves the current rows untouched. Otherwise the contents are
		// copied, so later changes to the caller's list do not show.
		if (diskFiles != null) {
			this.diskFiles.clear();
			this.diskFiles.addAll(diskFiles);
			if (listViewAdapter == null) {
				listViewAdapter = new NetDiskFileListView.ListViewAdapter(
						getContext(), this.diskFiles);
				mListView.setAdapter(listViewAdapter);
			} else {
				listViewAdapter.notifyDataSetChanged();
			}
			if (loadListener != null) {
				loadListener.onLoadFinished(this.diskFiles);
			}
		}
	}
	
	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
		// cancel(true) may interrupt the old scan. A cancelled AsyncTask skips onPostExecute, so
		// its stale result never replaces the newer one.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new NetDiskFileLoadTask();
		loadTask.execute();
	}
	/***
	 * 仅选择当前类型的文件

	 */
	public void setFilterType(NetworkDiskFileTypeBean.NetworkDiskFileType filetype){
		mFilter=NetworkDiskFileTypeBean.createFilter(filetype);
	}
	
	public XListView getListView() {
		return mListView;
	}
	
	public LinkedList<NetDiskFile> getFiles(String parentDir,FileFilter filter, int depth) {
		LinkedList<NetDiskFile> list = new LinkedList<NetDiskFile>();
		// Depth guard: the top call passes 0 and each level passes one more. Calls at depth 0 to 3
		// list files, and a fourth level of subdirectories returns empty.
		if (depth > 3) {
			return list;
		}
		try {
			depth += 1;
			File dir = new File(parentDir);
			if (dir.exists()) {
				File[] subFiles;
				// listFiles returns null for an unreadable path or a non-directory, which the null
				// check below handles.
				if(filter!=null){
					subFiles=dir.listFiles(filter);
				}else{
					subFiles = dir.listFiles();
				}
				if (subFiles != null) {
					for (int i = 0; i < subFiles.length; i++) {
						// With a filter, matching directories are flattened into the result
						// instead of being listed. Without one, directories are listed but not
						// entered.
						if (subFiles[i].isDirectory()&&filter!=null) {
							LinkedList<NetDiskFile> listdepth = getFiles(subFiles[i].getAbsolutePath(),filter, depth);
							list.addAll(listdepth);
						} else {
							// Entries whose length() is 0 are skipped, which includes empty files.
							if (subFiles[i].length() > 0) {
								NetDiskFile info = new NetDiskFile();
								info.setFileSize(subFiles[i].length());
								info.setName(subFiles[i].getName());
								info.setPath(subFiles[i].getAbsolutePath());
								info.setTime(subFiles[i].lastModified() + "");
								info.setIsDir(subFiles[i].isDirectory() ? 1 : 0);
								// Directories are inserted at the front and files appended, so
								// folders come first, in reverse of their listFiles order.
								if(subFiles[i].isDirectory()){
									list.add(0, info);
								}else{
								list.add(info);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a SecurityException, ends the scan and returns what was
			// collected so far.
			e.printStackTrace();
		}

		return list;
	}

	

	/**
	 * GET THE CURRENT PATH
	 * 
	 * @return
	 */
	public String getCurrentPath() {
		return currentPath;
	}

	public ListViewAdapter getListViewAdapter() {
		return listViewAdapter;
	}

	public LinkedList<NetDiskFile> getDiskFiles() {
		return diskFiles;
	}

	public void setShowCheck(boolean isShowCheck) {
		if (listViewAdapter != null) {
			listViewAdapter.setShowCheck(isShowCheck);
			listViewAdapter.notifyDataSetChanged();
		}
	}

	public class ListViewAdapter extends BaseListAdapter<NetDiskFile> {
		/**
		 * Both flags default to true and only affect rows bound after they change. setShowCheck on
		 * the outer view also notifies the adapter.
		 */
		private boolean isShowCheck = true;
		private boolean isShowPorgress = true;

		public ListViewAdapter(Context mContext, LinkedList<NetDiskFile> list) {
			super(mContext, list);
			CheckImageLoaderConfiguration
					.checkImageLoaderConfiguration(mContext);
		}

		public boolean isShowPorgress() {
			return isShowPorgress;
		}

		public void setShowPorgress(boolean isShowPorgress) {
			this.isShowPorgress = isShowPorgress;
		}

		public boolean isShowCheck() {
			return isShowCheck;
		}

		public void setShowCheck(boolean isShowCheck) {
			this.isShowCheck = isShowCheck;
		}

		@Override
		public View bindView(View view, int position, Object object) {
			final NetDiskFile item = (NetDiskFile) object;
			View convertView = view;
			if (convertView == null) {
				convertView = mLInflater.inflate(R.layout.item_net_disk_files,
						null);
			}
			ImageView icon = (ImageView) ViewHolderUtil.get(convertView,
					R.id.icon);
			SafeTextView name = (SafeTextView) ViewHolderUtil.get(convertView,
					R.id.file_name);
			SafeTextView info = (SafeTextView) ViewHolderUtil.get(convertView,
					R.id.file_info);
			// 下载进度
			SafeTextView progress = (SafeTextView) ViewHolderUtil.get(
					convertView, R.id.file_progress);
			ImageView check = (ImageView) ViewHolderUtil.get(convertView,
					R.id.isFileSelected);
			RelativeLayout checkLayout = (RelativeLayout) ViewHolderUtil.get(
					convertView, R.id.check_layout);
			// Progress is truncated to a whole percent, for example 42.7 gives 42%. Zero or less
			// blanks the text.
			if (isShowPorgress) {
				if (item.getProgress() > 0) {
					progress.setText((int) item.getProgress() + "%");
				} else {
					progress.setText("");
				}

			}
			// 点击checkbox
			checkLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (diskFileClickListener != null) {
						diskFileClickListener.onCheckedChange(item);
					}
				}
			});
			// Check state is recomputed from hasCheckedFiles on every bind because rows are
			// recycled. The check tap above only reports the item; this class does not change
			// hasCheckedFiles itself.
			if (hasCheckedFiles.contains(item)) {
				item.setChecked(true);
			}else{
				item.setChecked(false);
			}
			check.setBackgroundResource(item.isChecked() ? R.drawable.checkbox_checked
					: R.drawable.checkbox_unchecked);
			if (item.isChecked()) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.file_selected_bg));
			}else{
				convertView.setBackgroundResource(R.drawable.file_browser_item_selector);
			}
			name.setText(item.getName());
			// type picks the icon and info text: 1 is a folder, 2 the audio icon, 3 and 4 the
			// video icon, 5 an icon chosen from the file name. Any other value falls back to
			// isDir, where 0 is a file and 1 a folder.
			switch (item.getType()) {
			case 1://FOLDER
				info.setText(item.getTimeFormat());
				icon.setImageResource(R.drawable.net_disk_folder);
				checkLayout.setVisibility(View.GONE);
				break;
			case 2:
				checkLayout.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.net_disk_audio);
				info.setText(item.getTimeFormat() + " | "
						+ HelperUtils.bytesToString(item.getFileSize()));
				break;
			case 3:
				checkLayout.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.net_disk_video);
				info.setText(item.getTimeFormat() + " | "
						+ HelperUtils.bytesToString(item.getFileSize()));
				break;
			case 4:
				checkLayout.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.net_disk_video);
				info.setText(item.getTimeFormat() + " | "
						+ HelperUtils.bytesToString(item.getFileSize()));
				break;
			case 5:
				checkLayout.setVisibility(View.VISIBLE);
				icon.setImageResource(HelperUtils.getFileTypeIcon(item.getName()));
				info.setText(item.getTimeFormat() + " | "
						+ HelperUtils.bytesToString(item.getFileSize()));
				break;
			default:
				switch (item.getIsDir()) {
				case 0://FILE
					checkLayout.setVisibility(View.VISIBLE);
					icon.setImageResource(HelperUtils.getFileTypeIcon(item.getName()));
					info.setText(item.getTimeFormat() + " | "
							+ HelperUtils.bytesToString(item.getFileSize()));
					break;
				case 1://FOLDER
					checkLayout.setVisibility(View.GONE);
					icon.setImageResource(R.drawable.net_disk_folder);
					info.setText(item.getTimeFormat());
					break;
				default:
					break;
				}
				break;
			}
			//处理checkbox的显示
			if (isShowCheck) {
				// This block overrides the visibility set in the switch. The check box shows only
				// when isShowCheck is on, type is not 1 and isDir is 0; for example, type 2 with
				// isDir 1 hides it.
				if (item.getType() != 1) {
					if (item.getIsDir() == 0) {
						checkLayout.setVisibility(View.VISIBLE);
					} else {
						checkLayout.setVisibility(View.GONE);
					}
				}else{
					 checkLayout.setVisibility(View.GONE);
				}
			} else {
				checkLayout.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (diskFileClickListener != null) {
			diskFileClickListener.onNetDiskFileClicked(parent, view, position,
					id);
		}
	}

	/**
	 * 使用 xListView 控件自带的刷新
	 */
	@Override
	public void onRefresh() {
		// Resets the pull state before handing the list to the listener. The actual stop happens
		// 1500 ms later.
		onLoadComplete();
		if (diskFileClickListener != null) {
			diskFileClickListener.onRefresh(mListView);
		}
	}

	/**
	 * 使用 xListView 控件自带的加载更多
	 */
	@Override
	public void onLoadMore() {
		onLoadComplete();
		if (diskFileClickListener != null) {
			diskFileClickListener.onLoadMore(mListView);
		}
	}

	public void onLoadComplete() {
		if (diskFiles.size() < mListView.getLastVisiblePosition()
				- mListView.getFirstVisiblePosition()) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(false);
		}
		// The delay keeps the refresh and load-more headers visible for 1.5 s before they are
		// stopped and the shown refresh time is updated. mHandler posts to the thread that
		// constructed the view.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(getTime());
			}
		}, 1500L);
	}

	/**
	 * Each forwarded event first checks that a listener is set, so with none the gestures get only
	 * the list's own handling.
	 */
	public interface NetDiskFileListener {
		void onNetDiskFileClicked(AdapterView<?> parent, View view,
				int position, long id);

		void onNetDiskFileLongClicked(AdapterView<?> parent, View view,
				int position, long id);

		void onCheckedChange(NetDiskFile fileInfo);

		void onRefresh(XListView listView);

		void onLoadMore(XListView listView);
	}
	
	/**
	 * Called after both bindData and a finished scan, with the rows now shown.
	 */
	public interface LoadListener{
		void onLoadFinished(LinkedList<NetDiskFile> diskFiles);
	}
	class NetDiskFileLoadTask extends
			AsyncTask<Void, Void, LinkedList<NetDiskFile>> {
		@Override
		protected LinkedList<NetDiskFile> doInBackground(Void... params) {
			LinkedList<NetDiskFile> diskFiles = new LinkedList<NetDiskFile>();
			// The root path is scanned directly; any other path must be an existing directory.
			if (File.separator.equals(currentPath)) {
				LinkedList<NetDiskFile> temp = getFiles(currentPath,mFilter, 0);
				diskFiles.addAll(temp);
			} else {
				File file = new File(currentPath);
				if (file.isDirectory()) {
					diskFiles.addAll(getFiles(file.getAbsolutePath(),mFilter, 0));
				} else {
					// doInBackground runs off the UI thread, so the toast is posted to the list
					// view. An empty list is still returned and clears the shown rows.
					mListView.post(new Runnable() {
						@Override
						public void run() {
							Toast toast = Toast.makeText(getContext(),
									getContext().getString(R.string.none_dir_path),
									Toast.LENGTH_LONG);
							toast.show();
						}
					});
				}
			}
			return diskFiles;
		}

		@Override
		protected void onPostExecute(LinkedList<NetDiskFile> result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the adapter can be notified here. The listener receives
			// the task's own result list, not diskFiles.
			diskFiles.clear();
			diskFiles.addAll(result);
			listViewAdapter.notifyDataSetChanged();
			if (loadListener != null) {
				loadListener.onLoadFinished(result);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (diskFileClickListener != null) {
			diskFileClickListener.onNetDiskFileLongClicked(parent, view, position,
					id);
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
