/*
 * Shows one directory at a time in a list and acts as the listener that FileViewInterHub calls
 * back into to refill, sort and redraw that list. mFileNameList is the adapter's backing list and
 * is shared with the hub through getItem, getAllFiles and addSingleFile. It is cleared and
 * refilled in place, then sorted and the adapter notified. Side-menu buttons either switch the
 * root, whose path comes from the button's tag, or replace the listing with every file of one
 * category found under all roots. Setup relies on order: getContentView sets contentView,
 * initViews finds views and builds the helpers, hub and adapter, and initListeners attaches click
 * handling afterwards.
 */
package com.renvifen.lib.sdcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.ui.adapter.TextArrayListAdapter;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class FileViewActivity extends BaseFragment implements IFileInteractionListener, View.OnClickListener {
	private Activity mActivity;

	// use a linear layout to simulate  'ButtonBar'
	private LinearLayout navBar;

	private ListView mFileListView;

	private ArrayAdapter<FileInfo> mAdapter;
	private FileViewInterHub mFileViewInteractionHub;
	private FileIconHelper mFileIconHelper;
	private ArrayList<FileInfo> mFileNameList = new ArrayList<FileInfo>();
	private ImageView nofileState;
	private String mPreviousPath;

	private LinearLayout local;

	private LinearLayout sdcard;

	private FileCategoryHelper mFileCagetoryHelper;

	private LinearLayout pic;
	private TextView pic_av;
	private LinearLayout audio;
	private TextView audio_av;

	private LinearLayout video;
	private TextView video_av;
	private LinearLayout docment;
	private TextView docment_av;
	private LinearLayout usb;
	private Button back;
	private Button file_stop_all;
	private Button newFileBtn;
	private TextView local_av;
	private TextView sdcard_av;
	private TextView usb_av;
	private Button reFreshBtn;
	private Button showHidenBtn;
	private Button orderBtn;
	private Button filterBtn;

	private EditText filterContent;

	private Button cancelFilterBtn;

	public interface OnStopBtnClicked {
		public void onStopTap();
	}

	/**
	 * When set, the stop-all button calls this instead of sending the destroy broadcasts.
	 */
	private OnStopBtnClicked btnClicked = null;

	public OnStopBtnClicked getBtnClicked() {
		return btnClicked;
	}

	public void setBtnClicked(OnStopBtnClicked btnClicked) {
		this.btnClicked = btnClicked;
	}

	/**
	 * The null check lets this run before initComponets has found the image view.
	 */
	private void showEmptyView(boolean show) {

		if (nofileState != null) {
			nofileState.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	private void initComponets() {

		back = (Button) contentView.findViewById(R.id.back_to_home_page);
		local = (LinearLayout) contentView.findViewById(R.id.file_browser_left_menu_btn_local_stroy);
		sdcard = (LinearLayout) contentView.findViewById(R.id.file_browser_left_menu_btn_sd);
		usb = (LinearLayout) contentView.findViewById(R.id.file_browser_left_menu_btn_usb);

		local_av = (TextView) contentView.findViewById(R.id.file_browser_left_menu_local_story_av);
		sdcard_av = (TextView) contentView.findViewById(R.id.file_browser_left_menu_sd_av);
		usb_av = (TextView) contentView.findViewById(R.id.file_browser_left_menu_usb_av);

		pic = (LinearLayout) contentView.findViewById(R.id.file_browser_left_menu_catelog_pic_btn);
		audio = (LinearLayout) contentView.findViewById(R.id.file_browser_left_menu_catelog_audio_btn);
		video = (LinearLayout) contentView.findViewById(R.id.file_browser_left_menu_catelog_video_btn);
		docment = (LinearLayout) contentView.findViewById(R.id.file_browser_left_menu_catelog_doc_btn);

		pic_av = (TextView) contentView.findViewById(R.id.file_browser_left_menu_catelog_pic_av);
		audio_av = (TextView) contentView.findViewById(R.id.file_browser_left_menu_audio_av);
		video_av = (TextView) contentView.findViewById(R.id.file_browser_left_menu_video_av);
		docment_av = (TextView) contentView.findViewById(R.id.file_browser_left_menu_docment_av);

		nofileState = (ImageView) contentView.findViewById(R.id.haveNosubFiles);

		navBar = (LinearLayout) contentView.findViewById(R.id.file_browser_top_nav_cotainer);

		mFileListView = (ListView) contentView.findViewById(R.id.manage_file_list_view);
		mAdapter = new FileListAdapter(mActivity, R.layout.file_browse_item, mFileNameList, mFileViewInteractionHub, mFileIconHelper);

		file_stop_all = (Button) contentView.findViewById(R.id.file_stop_all);

		newFileBtn = (Button) contentView.findViewById(R.id.newFile);
		showHidenBtn = (Button) contentView.findViewById(R.id.showHideFile);
		reFreshBtn = (Button) contentView.findViewById(R.id.refresh);
		orderBtn = (Button) contentView.findViewById(R.id.fileOrder);
		filterBtn = (Button) contentView.findViewById(R.id.fileFiter);
		cancelFilterBtn = (Button) contentView.findViewById(R.id.file_cancel_filter);

		filterContent = (EditText) contentView.findViewById(R.id.file_et_filter_content);
		// onTextChanged stores the text and afterTextChanged refreshes the current directory, so
		// each edit re-lists it with the new name filter. Clearing the text in onClick also goes
		// through here.
		filterContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filenameFilter = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {


			}

			@Override
			public void afterTextChanged(Editable s) {
				refresh();

			}
		});


	}

	public void copyFile(ArrayList<FileInfo> fileInfoList) {
		mFileViewInteractionHub.onOperationCopy(fileInfoList);
	}

	public void refresh() {
		mFileViewInteractionHub.refreshFileList();
	}


	public void moveToFile(ArrayList<FileInfo> fileInfoList) {
		mFileViewInteractionHub.moveFileFrom(fileInfoList);

	}


	@Override
	public View getViewById(int id) {
		return contentView.findViewById(id);
	}

	@Override
	public Context getContext() {
		return mActivity;
	}

	/**
	 * Activity.runOnUiThread runs the notify at once on the main thread and posts it otherwise, so
	 * the hub can report changes from any thread.
	 */
	@Override
	public void onDataChanged() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onPick(FileInfo f) {
	}

	@Override
	public boolean shouldShowOperationPane() {
		return true;
	}

	@Override
	public boolean onOperation(int id) {
		return false;
	}

	@Override
	public String getDisplayPath(String path) {

		return null;
	}

	@Override
	public String getRealPath(String displayPath) {

		return null;
	}

	@Override
	public void runOnUiThread(Runnable r) {
		mActivity.runOnUiThread(r);

	}

	@Override
	public boolean onNavigation(String path) {

		return false;
	}

	@Override
	public boolean shouldHideMenu(int menu) {

		return false;
	}

	@Override
	public FileIconHelper getFileIconHelper() {
		return mFileIconHelper;
	}

	/**
	 * Out-of-range positions, including any position on an empty list, yield null rather than an
	 * exception.
	 */
	@Override
	public FileInfo getItem(int pos) {
		if (pos >= 0 && pos <= mFileNameList.size() - 1)
			return mFileNameList.get(pos);
		return null;
	}

	/**
	 * Sorts the shared list in place, so the adapter sees the new order once it is notified.
	 */
	@Override
	public void sortCurrentList(FileSortHelper sort) {
		Collections.sort(mFileNameList, sort.getComparator());
		onDataChanged();
	}

	/**
	 * Returns the live list, not a copy, so changes a caller makes to it show in the adapter.
	 */
	@Override
	public Collection<FileInfo> getAllFiles() {
		return mFileNameList;
	}

	@Override
	public void addSingleFile(FileInfo file) {
		mFileNameList.add(file);
		onDataChanged();
	}

	/**
	 * Remembers the first visible row of a directory that was left by going deeper, so it can be
	 * restored when coming back up.
	 */
	private class PathScrollPositionItem {
		PathScrollPositionItem(String _path, int _pos) {
			path = _path;
			pos = _pos;
		}

		String path;
		int pos;
	}

	private ArrayList<PathScrollPositionItem> mScrollPositionList = new ArrayList<PathScrollPositionItem>();


	/**
	 * Keeps mScrollPositionList as a stack of ancestor paths. Going deeper pushes the previous
	 * path with its first visible row. Moving elsewhere pops back to the deepest stored path that
	 * is still a string prefix of the new path. Example: the stack is [/a:5, /a/b:2] and the user
	 * is in /a/b/c. Going to /a/b gives i = 2, so it returns 2 and removes entries from index 1,
	 * leaving [/a:5]. The prefix test works on plain strings, not on path parts.
	 */
	private int computeScrollPosition(String path) {
		int pos = 0;
		if (mPreviousPath != null) {
			if (path.startsWith(mPreviousPath)) {
				int lastVisiblePos = mFileListView.getFirstVisiblePosition();
				if (mScrollPositionList.size() == 0
						|| !mPreviousPath
						.equals(mScrollPositionList
								.get(mScrollPositionList.size() - 1).path)) {
					mScrollPositionList.add(new PathScrollPositionItem(
							mPreviousPath, lastVisiblePos));
				} else {
					// Same directory as the top entry, as on a refresh, so its current row is kept
					// and returned.
					mScrollPositionList.get(mScrollPositionList.size() - 1).pos = lastVisiblePos;
					pos = lastVisiblePos;
				}
			} else {
				int i = 0;
				for (; i < mScrollPositionList.size(); i++) {
					if (!path.startsWith(mScrollPositionList.get(i).path)) {
						break;
					}
				}
				if (i > 0)
					pos = mScrollPositionList.get(i - 1).pos;
				for (int j = mScrollPositionList.size() - 1; j >= i - 1
						&& j >= 0; j--) {
					mScrollPositionList.remove(j);
				}
			}
		}
		mPreviousPath = path;
		return pos;
	}


	/**
	 * Null or empty means no filtering. Otherwise a name is kept if it contains the text either as
	 * typed or upper-cased.
	 */
	String filenameFilter = null;

	/**
	 * Returns false and shows an empty list when the path is missing or is not a directory. A
	 * listing that fails with null still returns true with an empty list.
	 */
	@Override
	public boolean onRefreshFileList(String path, FileSortHelper sort) {
		File file = new File(path);
		ArrayList<FileInfo> fileList = mFileNameList;

		if (!file.exists() || !file.isDirectory()) {
			fileList.clear();
			sortCurrentList(sort);
			showEmptyView(mFileNameList.size() == 0);
			return false;
		}

		final int pos = computeScrollPosition(path);

		fileList.clear();
		File[] listFiles = file.listFiles(mFileCagetoryHelper.getFilter());
		if (listFiles == null) {
			sortCurrentList(sort);
			showEmptyView(mFileNameList.size() == 0);
			return true;
		}

		// Below the root, a "..." entry is put first. Its path is the tag of the second-to-last
		// child of the top nav bar, so that bar must already hold the current path's views.
		if (!mFileViewInteractionHub.getmCurrentPath().equals(mFileViewInteractionHub.getmRoot())) {
			FileInfo lfile = new FileInfo();
			lfile.canRead = true;
			lfile.canWrite = false;
			lfile.fileName = "...";
			LinearLayout nav = (LinearLayout) getViewById(R.id.file_browser_top_nav_cotainer);
			String currentPath = (String) nav.getChildAt(nav.getChildCount() - 2).getTag();
			lfile.filePath = currentPath;
			lfile.isHidden = false;
			lfile.IsDir = true;
			lfile.Selected = false;
			fileList.add(lfile);
		}

		for (File child : listFiles) {

			// While a move is in progress, the items being moved are left out of the listing.
			if ((mFileViewInteractionHub.isMoveState() && mFileViewInteractionHub.isFileSelected(child.getPath()))) {
				continue;
			}
			String fullPath = child.getAbsolutePath();
			if (!Util.isNormalFile(fullPath))
				continue;
			if (!Util.shouldShowFile(fullPath))
				continue;

			FileInfo lFileInfo = Util.GetFileInfo(child, mFileCagetoryHelper.getFilter(), true);
			if (lFileInfo != null) {
				if(!TextUtils.isEmpty(filenameFilter)){
					// Example: the filter "ab" keeps "xaby" and "xABy" but not "xAby".
					if(lFileInfo.fileName.contains(filenameFilter) || lFileInfo.fileName.contains(filenameFilter.toUpperCase())){
						fileList.add(lFileInfo);
					}
				}else
					fileList.add(lFileInfo);
			}
		}
		sortCurrentList(sort);
		showEmptyView(mFileNameList.size() == 0);

		// Posted so the selection is applied after the list has taken in the new data.
		mFileListView.post(new Runnable() {
			@Override
			public void run() {
				mFileListView.setSelection(pos);
			}
		});
		return true;
	}

	@Override
	public int getItemCount() {
		return mFileNameList.size();
	}

	/**
	 * The list positions 0 to 3 map to name, size, date and type, so the order of file_sort_array
	 * must match this switch. The dialog held in dialogBuilder is dismissed before the sort is
	 * changed.
	 */
	private void showOrderSelectPop(View v) {
		final String[] orderItems = getActivity().getResources().getStringArray(R.array.file_sort_array);
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_layout, null);
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		listView.setAdapter(new TextArrayListAdapter(getActivity(), Arrays.asList(orderItems)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				HelperUtils.dismissNifyDialog(dialogBuilder);

				switch (position) {
				case 0: {
					mFileViewInteractionHub.onSortChanged(FileSortHelper.SortMethod.name);
				}
				break;
				case 1: {
					mFileViewInteractionHub.onSortChanged(FileSortHelper.SortMethod.size);
				}
				break;
				case 2: {
					mFileViewInteractionHub.onSortChanged(FileSortHelper.SortMethod.date);
				}
				break;
				case 3: {
					mFileViewInteractionHub.onSortChanged(FileSortHelper.SortMethod.type);
				}
				break;
				default:
					break;
				}

			}
		});

		dialogBuilder = HelperUtils.showNifyDialog(getActivity(), null, null, contentView, true, null, null, null, null);

	}

	/**
	 * Sends the student and the teacher stop-all actions through LocalBroadcastManager, so only
	 * receivers inside this app process get them.
	 */
	@Override
	public void destroy() {
		Intent stopAllIntent = new Intent("com.renvifen.student.stop_all");
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(stopAllIntent);

		Intent actionTeacherStopAll = new Intent("com.renvifen.teacher.stop_all");
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(actionTeacherStopAll);
	}

	@Override
	public void onClick(View v) {
		// Any click first hides the soft keyboard.
		HelperUtils.hideSoftInput(mActivity);
		int viewId = v.getId();
		// The three storage buttons carry their root path as a tag. A path that does not exist
		// shows a notice and leaves the current root unchanged.
		if (viewId == R.id.file_browser_left_menu_btn_local_stroy || viewId == R.id.file_browser_left_menu_btn_sd || viewId == R.id.file_browser_left_menu_btn_usb) {
			String rootTemp = (String) v.getTag();
			File file = new File(rootTemp);
			if (!file.exists()) {
				HelperUtils.showNifyDialog(this.mActivity, null, String.format(getString(R.string.usb_or_sdcard_isNotexsist), getString(R.string.shebei)), true, null, getString(R.string.confirm), null);
				return;
			}
			mFileViewInteractionHub.setmRoot((String) v.getTag());
			return;
		}


		// The show-hidden button has an empty branch, so clicking it only hides the keyboard.
		if (viewId == R.id.newFile){
			mFileViewInteractionHub.onOperationCreateFolder();
		} else if (viewId == R.id.showHideFile) {

		} else if (viewId == R.id.fileOrder){
			showOrderSelectPop(v);
		} else if (viewId == R.id.fileFiter) {
			getViewById(R.id.bottom_filter_condition).setVisibility(View.VISIBLE);
			getViewById(R.id.bottom_menu_opt).setVisibility(View.GONE);
			getViewById(R.id.moving_operation_bar).setVisibility(View.GONE);
			// Clearing the text also fires the text watcher, which resets the filter and refreshes
			// the list.
			filterContent.setText("");

		} else if (viewId == R.id.refresh){
			mFileViewInteractionHub.onOperationReferesh();
		} else if (viewId == R.id.file_stop_all) {
			// Falls back to destroy's broadcasts when no OnStopBtnClicked is set.
			if (btnClicked != null) {
				btnClicked.onStopTap();
			} else {
				destroy();
			}
		} else if (viewId == R.id.file_sort_by_name) {
			mFileViewInteractionHub.onSortChanged(FileSortHelper.SortMethod.name);
		} else if (viewId == R.id.file_sort_by_size){
			mFileViewInteractionHub.onSortChanged(FileSortHelper.SortMethod.size);
		} else if (viewId == R.id.file_sort_by_time){
			mFileViewInteractionHub.onSortChanged(FileSortHelper.SortMethod.date);
		} else if (viewId == R.id.file_sort_by_type){
			mFileViewInteractionHub.onSortChanged(FileSortHelper.SortMethod.type);
		} else if (viewId == R.id.file_browser_left_menu_catelog_pic_btn) {//pic
			// Each category button sets the extension set on the shared category helper, then
			// rebuilds the list from every root.
			mFileCagetoryHelper.setCustomCategory(FileCategoryHelper.PICTURE_EXTS);
			getAllFileByCategory();
		} else if (viewId == R.id.file_browser_left_menu_catelog_audio_btn) {//audio
			mFileCagetoryHelper.setCustomCategory(FileCategoryHelper.AUDIO_EXTS);
			getAllFileByCategory();
		} else if (viewId == R.id.file_browser_left_menu_catelog_video_btn) {//video
			mFileCagetoryHelper.setCustomCategory(FileCategoryHelper.VIDEO_EXTS);
			getAllFileByCategory();
		} else if (viewId == R.id.file_browser_left_menu_catelog_doc_btn) {//document
			mFileCagetoryHelper.setCustomCategory(FileCategoryHelper.DOCUMENT_EXTS);
			getAllFileByCategory();
		} else if (R.id.file_cancel_filter == viewId) {
			// Hides the filter bar and drops the filter, so the next refresh lists all names
			// again. The list is not refreshed here.
			getViewById(R.id.bottom_filter_condition).setVisibility(View.GONE);
			getViewById(R.id.bottom_menu_opt).setVisibility(View.VISIBLE);
			this.filenameFilter = null;
		} else if (R.id.back_to_home_page == viewId) {//返回桌面
			// Asks local receivers of "stop_all_cmd" to stop, as the button's label comment says.
			Intent intent = new Intent("stop_all_cmd");
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
		}

	}



	public void startSelectFiles(SelectFilesCallback callback) {
		mFileViewInteractionHub.startSelectFiles(callback);
	}

	public interface SelectFilesCallback {
		public void selected(ArrayList<FileInfo> selects);
	}

	/**
	 * 递归收集目录下所有符合条件的文件
	 */
	private ArrayList<FileInfo> getAllSubFile(String path) {

		ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
		File file = new File(path);
		if (!file.exists()) {
			return fileList;
		}
		File[] listFiles = file
				.listFiles(mFileCagetoryHelper.getFilter());
		if (listFiles == null) {
			return fileList;
		}

		for (File child : listFiles) {

			// Directories are descended into instead of listed, so the result holds only files.
			// The depth of recursion follows the depth of the tree.
			if (child.isDirectory()) {
				fileList.addAll(getAllSubFile(child.getAbsolutePath()));
				continue;
			}

			// Leaves out the files being moved, with the same path and name checks as
			// onRefreshFileList.
			if ((mFileViewInteractionHub.isMoveState() && mFileViewInteractionHub
					.isFileSelected(child.getPath()))) {
				continue;
			}
			String fullPath = child.getAbsolutePath();
			if (!Util.isNormalFile(fullPath))
				continue;
			if (!Util.shouldShowFile(fullPath))
				continue;

			FileInfo lFileInfo = Util.GetFileInfo(child,
					mFileCagetoryHelper.getFilter(), true);
			if (lFileInfo != null) {
				if(!TextUtils.isEmpty(filenameFilter)){
					if(lFileInfo.fileName.contains(filenameFilter) || lFileInfo.fileName.contains(filenameFilter.toUpperCase())){
						fileList.add(lFileInfo);
					}
				}else
					fileList.add(lFileInfo);
			}
		}


		return fileList;
	}



	/**
	 * Replaces the list with matching files from every root in FileViewInterHub.rootsDef. It then
	 * clears the hub's selection, since the old positions no longer apply, and sorts with the
	 * hub's current sort helper.
	 */
	public void getAllFileByCategory() {
		boolean showEmptyView = false;
		ArrayList<FileInfo> fileList = mFileNameList;
		fileList.clear();
		for(String root : FileViewInterHub.rootsDef) {
			ArrayList<FileInfo> lFiles = getAllSubFile(root);
			fileList.addAll(lFiles);
		}
		mFileViewInteractionHub.clearSelection();

		sortCurrentList(mFileViewInteractionHub.getmFileSortHelper());

		showEmptyView = mFileNameList.size() == 0;

		showEmptyView(showEmptyView);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stores the inflated view in contentView, which initComponets and getViewById read from.
		return (contentView = inflater.inflate(R.layout.file_manage_layout2,
				container, false));
	}

	@Override
	public void initViews() {
		// Must come first, because initComponets and the helpers built below use mActivity.
		mActivity = getActivity();

		initComponets();
		mFileCagetoryHelper = new FileCategoryHelper(mActivity);

		mFileIconHelper = new FileIconHelper(mActivity);

		// This fragment becomes the hub's listener, so later hub calls come back here.
		mFileViewInteractionHub = new FileViewInterHub(this);

		// Replaces the adapter built in initComponets, now with the hub and icon helper set, and
		// attaches it to the list.
		mAdapter = new FileListAdapter(mActivity, R.layout.file_browse_item, mFileNameList, mFileViewInteractionHub, mFileIconHelper);
		mFileListView.setAdapter(mAdapter);

		// Called directly: the click listeners are set only later, in initListeners.
		onClick(local);

		// Only student clients show the top title layout.
		switch (RenvifenApplication.clientType) {
		case student:
			contentView.findViewById(R.id.top_title_layout).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListeners() {

		// Touching the content area hides the keyboard. Returning false lets the touch continue to
		// the views underneath.
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				HelperUtils.hideSoftInput(getContext());
				return false;
			}
		});

		local.setOnClickListener(this);
		sdcard.setOnClickListener(this);
		usb.setOnClickListener(this);
		newFileBtn.setOnClickListener(this);
		showHidenBtn.setOnClickListener(this);
		reFreshBtn.setOnClickListener(this);
		filterBtn.setOnClickListener(this);
		orderBtn.setOnClickListener(this);
		cancelFilterBtn.setOnClickListener(this);
		file_stop_all.setOnClickListener(this);

		pic.setOnClickListener(this);
		audio.setOnClickListener(this);
		video.setOnClickListener(this);
		docment.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void uninit() {

	}
}
