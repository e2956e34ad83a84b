/*
 * Shows a full-screen search over the user's network-disk files and lets the user act on the files
 * it finds. A query is stored and a pull-refresh is started, and the list's onRefresh callback
 * sends the search. The reply is parsed on a pool thread, and only the non-directory results are
 * bound on the main thread through mHandler. Checking rows fills the list view's checked-file
 * list, which every option-bar action (download, rename, delete, share, move) reads. Each server
 * call carries a handler tagged with a NetworkDiskFileType, and its success or failure is routed
 * by that type to handlderJsonString or handlerFailed. Moving uses a separate directory-picker
 * dialog that keeps its own caches keyed by directory name.
 */
package com.valdetra.studentclient.network.disk;

import com.renvifen.studentclient.network.disk.NetworkdiskWindow;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.dialog.BaseFullScreenDialog;
import com.renvifen.lib.dialog.DialogMannager;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean.NetworkDiskFileType;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.view.CustomEdittext;
import com.renvifen.lib.view.FileNavigation;
import com.renvifen.lib.view.FileNavigation.FileNavigationClickListener;
import com.renvifen.lib.view.MySearchView;
import com.renvifen.lib.view.MySearchView.OnSearchButtonListener;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.NetDiskFileListView.NetDiskFileListener;
import com.renvifen.lib.view.TitleBar;
import com.renvifen.lib.view.TitleBar.OnTitleBarClickListener;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.smart.banke.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NetDiskSearchWindow extends BaseFullScreenDialog implements OnTitleBarClickListener,
		OnSearchButtonListener, NetDiskFileListener,OnClickListener  {
	/**
	 * Holds the search results. Its checked-file list is the shared selection that every
	 * option-bar action reads and clears.
	 */
	private NetDiskFileListView diskFileListView;
	/**
	 * Directory list inside the move-target picker. It stays null until selectUploadPostion
	 * inflates the picker.
	 */
	private NetDiskFileListView directoryListView;
	/**
	 * Directories currently shown in the picker. handlerMoveJson and navigation clicks refill it,
	 * and it is then rebound to directoryListView.
	 */
	private LinkedList<NetDiskFile> selectUploadDirectory;

	/**
	 * Taken from getOwnerActivity in the constructor. It is used as the context for inflating
	 * layouts, building dialogs and starting the transfer list screen.
	 */
	private FragmentActivity mainActivity;
	private TitleBar titleBar;
	private MySearchView searchView;
	private INetDiskInterface diskInterface;
	/**
	 * The last submitted query. onRefresh reads it, so any later pull-refresh repeats the same
	 * search.
	 */
	private String searchCondition;
	/**
	 * Shown in place of the title bar while at least one file is checked.
	 */
	private LinearLayout optionLayout;
	private TextView tvCancel, tvSelected;
	private LinearLayout tvSelectAll, tvMove, tvRename, tvDelete, tvShare,
			tvRecover,tvDownload;
	/**
	 * Holds whichever was shown last: the delete confirmation or the move picker. The cancel and
	 * confirm handlers both dismiss the dialog held here.
	 */
	private NiftyDialogBuilder builder;
	private NiftyDialogBuilder dialogBuilder;
	/**
	 * netDiskCache maps a folder name to its file list, and moveIndexCache maps a directory name
	 * to its NetDiskFile. The root is keyed by File.separator. Two directories with the same name
	 * share one entry in each map.
	 */
	private Map<String, Object> netDiskCache, moveIndexCache;
	/**
	 * Directory names collected by resolutionJson. createNewFolderMethod checks this list to
	 * refuse a name that already exists.
	 */
	private List<String> fileNames;
	private FileNavigation selectUploadFileNavigation;
	/**
	 * The move destination. Its id is what moveFiles sends. A fresh NetDiskFile has no name, so
	 * the confirm button shows the root label instead.
	 */
	private NetDiskFile uploadPostion = null;
	/**
	 * Key of the directory the picker is showing. File.separator means the root. The same key is
	 * used to look up moveIndexCache.
	 */
	private String currentMoveDirectory = File.separator;
	private NetDiskDataHandler dataHandler;
	/**
	 * The directory this window was opened from. Its id limits the search when isAllSearch is
	 * false.
	 */
	private NetDiskFile diskFile;
	/**
	 * Starts true, matching the checked icon set in initViews. The title bar's right button flips
	 * it.
	 */
	private boolean isAllSearch = true;
	private TextView searchTip;

	/**
	 * Keeps the starting directory and registers this dialog in the DialogMannager cache under the
	 * class's canonical name.
	 */
	public NetDiskSearchWindow(Context context, NetDiskFile data,int theme) {
		super(context, theme);
		this.diskFile = data;
		mainActivity = (FragmentActivity) getOwnerActivity();
		DialogMannager.getInstance().putInCache(
				NetDiskSearchWindow.class.getCanonicalName(), this);
	}

	/**
	 * Returning false leaves every message unhandled here.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_search_network_disk_files;
	}

	@Override
	public void initViews() {
		// The collections and helpers are created before the views are looked up. Every later
		// callback dereferences them, so initViews must run before initListeners.
		fileNames = new ArrayList<String>();
		moveIndexCache = new HashMap<String, Object>();
		netDiskCache = new HashMap<String, Object>();
		uploadPostion = new NetDiskFile();
		selectUploadDirectory = new LinkedList<NetDiskFile>();
		dataHandler = new NetDiskDataHandler();
		diskInterface = new NetDiskImpl();
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setLeft2Visible(false);
		titleBar.setRight2Visible(false);
		titleBar.setTitleVisible(false);
		titleBar.setLeft1Text(ResourceUtils.getString(R.string.menu_item_search));
		titleBar.setRight1Text(ResourceUtils
				.getString(com.renvifen.sdk.R.string.all_search));
		titleBar.setRight1Icon(ResourceUtils
				.getDrawable(com.renvifen.sdk.R.drawable.net_disk_checked));
		searchView = (MySearchView) findViewById(R.id.search_view);
		searchTip = (TextView) findViewById(R.id.search_tip);
		diskFileListView = (NetDiskFileListView) findViewById(R.id.list_view);
		// Only pull-refresh is enabled, because onRefresh is the path that runs the search.
		// onLoadMore does nothing.
		diskFileListView.getListView().setPullLoadEnable(false);
		diskFileListView.getListView().setPullRefreshEnable(true);
		diskFileListView.getListView().setAutoLoadEnable(false);
		optionLayout = (LinearLayout) findViewById(R.id.option_title);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvSelected = (TextView) findViewById(R.id.tv_selected);
		tvSelectAll = (LinearLayout) findViewById(R.id.tv_select_all);
		tvMove = (LinearLayout) findViewById(R.id.tv_move);
		// Move and recover start hidden, and handleCheckNetDiskFile keeps them hidden whenever the
		// option bar appears.
		tvMove.setVisibility(View.GONE);
		tvRename = (LinearLayout) findViewById(R.id.tv_rename);
		tvDelete = (LinearLayout) findViewById(R.id.tv_delete);
		tvShare = (LinearLayout) findViewById(R.id.tv_share);
		tvRecover = (LinearLayout) findViewById(R.id.tv_recover);
		tvRecover.setVisibility(View.GONE);
		tvDownload=(LinearLayout) findViewById(R.id.tv_download);
	}

	@Override
	public void initListeners() {
		titleBar.setBarClickListener(this);
		searchView.setButtonListener(this);
		diskFileListView.setDiskFileClickListener(this);
		tvCancel.setOnClickListener(this);
		tvSelectAll.setOnClickListener(this);
		tvMove.setOnClickListener(this);
		tvRename.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		tvRecover.setOnClickListener(this);
		tvDownload.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	/**
	 * Compares literal view ids. Any other id is ignored.
	 */
	@Override
	public void onTitleBarClicked(View view) {
		switch (view.getId()) {
		// left button of the title bar
		case 1:
			dismiss();
			break;
		// right button of the title bar toggles searching everywhere
		case 3:
			// The icon is picked from the value before the flip. When isAllSearch is true, the
			// unchecked icon is set and the flag then becomes false, so the icon and the flag stay
			// in step.
			titleBar.setRight1Icon(isAllSearch ? ResourceUtils
					.getDrawable(com.renvifen.sdk.R.drawable.net_disk_unchecked)
					: ResourceUtils.getDrawable(com.renvifen.sdk.R.drawable.net_disk_checked));
			isAllSearch = !isAllSearch;
			break;
		default:
			break;
		}
	}

	/**
	 * Does not search directly. It saves the query and starts a refresh, and the refresh's
	 * onRefresh callback calls searchMethod with searchCondition.
	 */
	@Override
	public void onSearchClicked(String searchContent) {
		this.searchCondition = searchContent;
		diskFileListView.getListView().autoRefresh();
	}

	private void searchMethod(String searchContent) {
		// A null or empty query sends no request at all.
		if (!TextUtils.isEmpty(searchContent)) {
			String listId = null;
			// A null listId searches the whole disk. The starting directory's id is sent only when
			// the toggle is off and a directory was given.
			if(diskFile!=null && !isAllSearch){
				listId = diskFile.getId();
			}
			diskInterface.searchNetDiskFile(NetworkdiskWindow.userId, listId, searchContent,
					new JsonHttpResponseHandler() {
						// The failure overloads only call super, so a failed search shows no
						// message and the list keeps its earlier results.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						// The three success overloads cover an array body, an object body and a
						// raw string body. Each one passes the text on to handleSearchResult.
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							super.onSuccess(statusCode, headers, response);
							handleSearchResult(response.toString());
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							handleSearchResult(response.toString());
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							handleSearchResult(responseString);
						}
					});
		}
	}

	/**
	 * Parses the reply on a pool thread, then posts the view update through mHandler so that the
	 * views are only touched on the main thread.
	 */
	private void handleSearchResult(final String json) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {
			@Override
			public void run() {
				final List<NetDiskFile> temp = dataHandler.getUserListData(json);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						LinkedList<NetDiskFile> diskFiles = new LinkedList<NetDiskFile>();
						// Directories are dropped here. A reply that holds only directories
						// therefore binds an empty list and shows the search tip.
						for (int i = 0; i < temp.size(); i++) {
							NetDiskFile diskFile = temp.get(i);
							// type 1 is a directory, only files are listed
							if (diskFile.getType() != 1) {
								diskFiles.add(diskFile);
							}
						}
						if(diskFiles.isEmpty()){
							searchTip.setVisibility(View.VISIBLE);
						}else{
							searchTip.setVisibility(View.GONE);
						}
						diskFileListView.bindData(diskFiles);
						// Both dividers are turned off when there are no results. Only header
						// dividers are turned back on when results exist.
						if (diskFileListView.getDiskFiles().isEmpty()) {
							diskFileListView.getListView()
									.setHeaderDividersEnabled(false);
							diskFileListView.getListView()
									.setFooterDividersEnabled(false);
						} else {
							diskFileListView.getListView()
									.setHeaderDividersEnabled(true);
						}
					}
				});
			}
		});
	}

	@Override
	public void onNetDiskFileClicked(AdapterView<?> parent, View view,
			int position, long id) {
		NetDiskFile item = (NetDiskFile) parent.getItemAtPosition(position);
		// Branches on getIsDir rather than getType. Only the value 0 opens a viewer, and any other
		// value does nothing.
		switch (item.getIsDir()) {
		// plain file
		case 0:
			LookNetworkDiskWindow lookNetworkDiskWindow = new LookNetworkDiskWindow(
					mainActivity, item, R.style.fullscreen_dialog, false,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							searchView.findViewById(1).performClick();
						}
					});
			lookNetworkDiskWindow.show();
			break;
		}
	}

	/**
	 * Both a user pull and autoRefresh arrive here, so every refresh reruns the last query.
	 */
	@Override
	public void onRefresh(XListView refreshView) {
		searchMethod(searchCondition);
	}

	@Override
	public void onLoadMore(XListView refreshView) {
	}

	@Override
	public void onNetDiskFileLongClicked(AdapterView<?> parent, View view,
			int position, long id) {

	}

	/**
	 * True when every non-directory result is checked. It picks the select-all label, and
	 * selectAll reads it to decide which way to toggle. handleCheckNetDiskFile and selectAll both
	 * write it.
	 */
	boolean tag = false;

	/**
	 * Directory rows are filtered out here. handleCheckNetDiskFile repeats the same type test.
	 */
	@Override
	public void onCheckedChange(NetDiskFile diskFile) {
		switch (diskFile.getType()) {
		// directories cannot be checked
		case 1:
			break;
		default:
			handleCheckNetDiskFile(diskFile);
			break;
		}
	}

	/**
	 * Flips the file's checked flag and its membership in the checked list on a pool thread. It
	 * then posts the adapter refresh and the count label update.
	 */
	private void handleCheckNetDiskFile(final NetDiskFile fileInfo) {
		switch (fileInfo.getType()) {
		case 1:
			break;
		default:
			LocalThreadPool.getThreadPool().exeTask(new Runnable() {
				@Override
				public void run() {
					fileInfo.setChecked(!fileInfo.isChecked());
					// Membership toggles through the list's contains: a file already in the list
					// is removed, and any other file is added.
					if (diskFileListView.getHasCheckedFiles().contains(fileInfo))
						diskFileListView.getHasCheckedFiles().remove(fileInfo);
					else
						diskFileListView.getHasCheckedFiles().add(fileInfo);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							diskFileListView.getListViewAdapter()
									.notifyDataSetChanged();
							updateSelected();
						}
					});
					// Nothing below runs when the result list is empty. In that case the option
					// bar and the select-all label keep their current state.
					if (!diskFileListView.getDiskFiles().isEmpty()) {
						// Counts only non-directory rows. Example: five results with one directory
						// give fileCount 4, and four checked files set tag true.
						int fileCount = 0;
						for (int i = 0; i < diskFileListView.getDiskFiles()
								.size(); i++) {
							NetDiskFile diskFile = diskFileListView
									.getDiskFiles().get(i);
							if (diskFile.getType() != 1) {
								fileCount++;
							}
						}
						if (fileCount == diskFileListView.getHasCheckedFiles()
								.size()) {
							tag = true;
						} else {
							tag = false;
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (diskFileListView.getHasCheckedFiles()
										.size() > 0) {
									titleBar.setVisibility(View.GONE);
									optionLayout.setVisibility(View.VISIBLE);
									tvRecover.setVisibility(View.GONE);
									tvMove.setVisibility(View.GONE);
									tvRename.setVisibility(View.VISIBLE);
									tvShare.setVisibility(View.VISIBLE);
									tvDownload.setVisibility(View.VISIBLE);
									// Rename is offered only when exactly one file is checked,
									// because it acts on a single file.
									if (diskFileListView.getHasCheckedFiles()
											.size() > 1) {
										tvRename.setVisibility(View.GONE);
									} else if (diskFileListView
											.getHasCheckedFiles().size() == 1) {
										tvRename.setVisibility(View.VISIBLE);
									}
								} else {
									titleBar.setVisibility(View.VISIBLE);
									optionLayout.setVisibility(View.GONE);
								}
								((TextView) tvSelectAll
										.findViewById(R.id.text_selectall))
										.setText(tag ? RenvifenApplication
												.getRenvifenApp()
												.getString(
														R.string.operation_cancel_selectall)
												: RenvifenApplication
														.getRenvifenApp()
														.getString(
																com.renvifen.sdk.R.string.select_all));
								tvSelectAll.setTag(tag);
								diskFileListView.getListViewAdapter()
										.notifyDataSetChanged();
								updateSelected();
							}
						});
					}
				}
			});
			break;
		}
	}

	/**
	 * Appends the checked-file count to the label text. With three files checked, the count shown
	 * is 3.
	 */
	private void updateSelected() {
		tvSelected.setText(RenvifenApplication.getRenvifenApp().getString(
				com.renvifen.sdk.R.string.has_select_native_files)
				+ diskFileListView.getHasCheckedFiles().size());
	}

	/**
	 * The view's tag holds the state from the last press, and the inverse is stored back. On the
	 * first press the view has no tag, so the field tag keeps the value last set by
	 * handleCheckNetDiskFile, which starts false, and that press selects all.
	 */
	private void selectAll(View v) {
		if (v.getTag() != null) {
			tag = (Boolean) v.getTag();
			v.setTag(!tag);
		} else {
			v.setTag(true);
		}
		((TextView) tvSelectAll.findViewById(R.id.text_selectall))
				.setText(tag ? RenvifenApplication.getRenvifenApp().getString(
						com.renvifen.sdk.R.string.select_all) : RenvifenApplication
						.getRenvifenApp().getString(
								R.string.operation_cancel_selectall));
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < diskFileListView.getDiskFiles().size(); i++) {
					final NetDiskFile diskFile = diskFileListView
							.getDiskFiles().get(i);
					// Every row's checked flag is set, but only non-directory files join the
					// checked list. This keeps the count in line with the files that
					// handleCheckNetDiskFile counts.
					if (!tag) {
						diskFile.setChecked(true);
						if (diskFile.getType() != 1
								&& !diskFileListView.getHasCheckedFiles()
										.contains(diskFile)) {
							diskFileListView.getHasCheckedFiles().add(diskFile);
						}
					} else {
						// The clear and the posted bar reset repeat for each row. The end state is
						// an empty checked list with the title bar shown.
						diskFile.setChecked(false);
						diskFileListView.getHasCheckedFiles().clear();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								titleBar.setVisibility(View.VISIBLE);
								optionLayout.setVisibility(View.GONE);
							}
						});
					}
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						diskFileListView.getListViewAdapter()
								.notifyDataSetChanged();
						updateSelected();
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel unchecks each selected file before clearing the list, so no row stays marked
		// after the option bar closes.
		case R.id.tv_cancel:
			for (NetDiskFile checkedFile : diskFileListView.getHasCheckedFiles()) {
				checkedFile.setChecked(false);
			}
			diskFileListView.getHasCheckedFiles().clear();
			diskFileListView.getListViewAdapter().notifyDataSetChanged();
			titleBar.setVisibility(View.VISIBLE);
			optionLayout.setVisibility(View.GONE);
			break;
		case R.id.tv_select_all:
			selectAll(v);
			break;
		// The checked list is handed over before it is cleared. Clearing first would pass
		// downLoadFiles an empty list.
		case R.id.tv_download:
			UploadDownloadManager.getInstance().downLoadFiles(
					RenvifenApplication.getRenvifenApp(),
					diskFileListView.getHasCheckedFiles());
			diskFileListView.getHasCheckedFiles().clear();
			diskFileListView.getListViewAdapter().notifyDataSetChanged();
			titleBar.setVisibility(View.VISIBLE);
			optionLayout.setVisibility(View.GONE);
			// After the download starts, the transfer list screen is opened from the owner
			// activity.
			Intent intent = new Intent(mainActivity,TranslateListActivity.class);
			mainActivity.startActivity(intent);
			break;
		case R.id.tv_move:
			selectUploadPostion();
			break;
		case R.id.tv_rename:
			// Uses the first checked file. The rename button is only visible when exactly one file
			// is checked.
			if (!diskFileListView.getHasCheckedFiles().isEmpty()) {
				NetDiskFile netDiskFile = diskFileListView
						.getHasCheckedFiles().get(0);
				renameFile(netDiskFile);
			}
			break;
		case R.id.tv_delete:
			// Deletion waits for confirmation. The confirm handler dismisses the dialog, then
			// deletes every file that is checked at that moment.
			builder = HelperUtils.showNifyDialog(mainActivity,
					ResourceUtils.getString(com.renvifen.sdk.R.string.main_tip),
					ResourceUtils.getString(com.renvifen.sdk.R.string.delete_file_or_not),
					false, ResourceUtils.getString(com.renvifen.sdk.R.string.delete),
					ResourceUtils.getString(R.string.cancel),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HelperUtils.dismissNifyDialog(builder);
							deleteNetDiskFile(diskFileListView
									.getHasCheckedFiles());
						}
					});
			break;
		// Sends a separate share request for each checked file.
		case R.id.tv_share:
			shareNetDiskFiles(diskFileListView.getHasCheckedFiles());
			break;
		}
	}

	/**
	 * Sends one request that carries all the source ids and the destination id. Its result is
	 * routed as the move type.
	 */
	private void moveFiles(String[] destSources, String desPath) {
		diskInterface.moveFile(NetworkdiskWindow.userId, destSources, desPath,
				new MyJsonHttpResponseHandler(null, NetworkDiskFileType.move,
						null));
	}

	/**
	 * Each request's handler carries its own file, so a successful share removes only that file
	 * from the checked list.
	 */
	private void shareNetDiskFiles(List<NetDiskFile> netDiskFiles) {
		if (netDiskFiles != null) {
			for (int i = 0; i < netDiskFiles.size(); i++) {
				NetDiskFile diskFile = netDiskFiles.get(i);
				diskInterface
						.shareNetDiskFiles(NetworkdiskWindow.userId, diskFile.getId(),
								new MyJsonHttpResponseHandler(diskFile,
										NetworkDiskFileType.shareFile, null));
			}
		}
	}

	/**
	 * Ids are collected in checked-list order into one array and deleted in a single request. A
	 * null list sends nothing.
	 */
	private void deleteNetDiskFile(LinkedList<NetDiskFile> netDiskFiles) {
		if (netDiskFiles != null) {
			String[] sources = new String[netDiskFiles.size()];
			for (int i = 0; i < netDiskFiles.size(); i++) {
				sources[i] = netDiskFiles.get(i).getId();
			}
			diskInterface.deleteNetDiskFiles(NetworkdiskWindow.userId, sources,
					new MyJsonHttpResponseHandler(null,
							NetworkDiskFileType.delete, null));
		}
	}

	/**
	 * Posts to mHandler so it can be called from pool threads and HTTP callbacks alike. This
	 * overload takes a string resource id.
	 */
	public void toast(final Context context, final int id) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, id, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Same as the overload above, but takes text that is already resolved.
	 */
	public void toast(final Context context, final String id) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, id, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Builds a name-entry dialog that is prefilled with the default folder name, fully selected on
	 * focus and limited to 16 characters.
	 */
	private void createNewFolderMethod() {
		try {
			View contentview = LayoutInflater.from(mainActivity).inflate(
					R.layout.custom_edittext, null);
			final CustomEdittext edit = (CustomEdittext) contentview
					.findViewById(R.id.custom_editText);
			edit.setSelectAllOnFocus(true);
			edit.setText(RenvifenApplication.getRenvifenApp().getString(
					R.string.new_folder));
			edit.setMaxLenth(16);
			dialogBuilder = HelperUtils.showNifyDialog(mainActivity,
					RenvifenApplication.getRenvifenApp()
							.getString(R.string.new_folder), RenvifenApplication
							.getRenvifenApp()
							.getString(R.string.input_folder_name),
					contentview, false,
					ResourceUtils.getString(R.string.confirm), RenvifenApplication
							.getRenvifenApp().getString(R.string.cancel), null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// A blank or whitespace-only name shows a toast and returns,
								// leaving the dialog open for another try.
								if (TextUtils.isEmpty(edit.getText().toString()
										.trim())) {
									toast(RenvifenApplication.getRenvifenApp(),
											ResourceUtils
													.getString(R.string.input_folder_name));
									return;
								}
								// A trimmed name that matches a known directory name shows a toast
								// and closes the dialog without sending anything.
								if (fileNames.contains(edit.getText()
										.toString().trim())) {
									toast(RenvifenApplication.getRenvifenApp(),
											RenvifenApplication.getRenvifenApp()
													.getString(
															com.renvifen.sdk.R.string.folder_is_exist));
									HelperUtils.dismissNifyDialog(dialogBuilder);
									return;
								}
								// The parent is the picker's current directory, taken from
								// moveIndexCache. The root entry is named File.separator and sends
								// a null parent id.
								NetDiskFile diskFile = (NetDiskFile) moveIndexCache
										.get(currentMoveDirectory);
								// folder type is 2; the root gets no parent id
								if (File.separator.equals(diskFile.getName())) {
									// The typed name is URL-encoded as UTF-8 before it is sent,
									// and the created folder's reply is routed as the createFolder
									// type.
									diskInterface
											.createNewNetFolder(
													null,
													2,
													URLEncoder.encode(edit
															.getText()
															.toString(),
															"utf-8"),
													NetworkdiskWindow.userId,
													new MyJsonHttpResponseHandler(
															null,
															NetworkDiskFileType.createFolder,
															null));
								} else {
									diskInterface
											.createNewNetFolder(
													diskFile.getId(),
													2,
													URLEncoder.encode(edit
															.getText()
															.toString(),
															"utf-8"),
													NetworkdiskWindow.userId,
													new MyJsonHttpResponseHandler(
															null,
															NetworkDiskFileType.createFolder,
															null));
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// The dialog is closed after the request is sent, and also after an
							// encoding exception.
							HelperUtils.dismissNifyDialog(dialogBuilder);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void selectUploadPostion() {
		// Reset to a blank NetDiskFile so that each time the picker opens it starts at the root
		// and the confirm label shows the root name.
		uploadPostion = new NetDiskFile();
		View view = LayoutInflater.from(mainActivity).inflate(
				R.layout.select_upload_position, null);
		Button createNewFolder = (Button) view
				.findViewById(R.id.create_new_folder);
		final Button confirm = (Button) view.findViewById(R.id.confirm);
		Button cancel = (Button) view.findViewById(com.renvifen.sdk.R.id.cancel);
		confirm.setText(RenvifenApplication.getRenvifenApp().getString(
				com.renvifen.sdk.R.string.select_tips)
				+ (uploadPostion.getName() != null ? uploadPostion.getName()
				: RenvifenApplication.getRenvifenApp().getString(
						com.renvifen.sdk.R.string.my_network_disk)));
		// builder holds this picker, because it is assigned at the end of this method.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelperUtils.dismissNifyDialog(builder);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects the ids of all checked files. If no directory was chosen, the
				// destination is the id of the blank NetDiskFile set when the picker opened.
				String[] sources = new String[diskFileListView
						.getHasCheckedFiles().size()];
				for (int i = 0; i < diskFileListView.getHasCheckedFiles()
						.size(); i++) {
					sources[i] = diskFileListView.getHasCheckedFiles().get(i)
							.getId();
				}
				moveFiles(sources, uploadPostion.getId());
				HelperUtils.dismissNifyDialog(builder);
			}
		});
		createNewFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createNewFolderMethod();
			}
		});
		directoryListView = (NetDiskFileListView) view
				.findViewById(com.renvifen.sdk.R.id.fileview);
		selectUploadFileNavigation = (FileNavigation) view
				.findViewById(com.renvifen.sdk.R.id.files_navigation);
		selectUploadFileNavigation.setRoot(RenvifenApplication.getRenvifenApp()
				.getString(com.renvifen.sdk.R.string.my_network_disk));
		// A breadcrumb click switches directories only when netDiskCache holds a list for that
		// key. Otherwise only currentMoveDirectory changes.
		selectUploadFileNavigation
				.setFileNavigationClickListener(new FileNavigationClickListener() {
					@Override
					public void onFileNavigationClick(String clickPath,
							String key) {
						currentMoveDirectory = key;
						if (netDiskCache.get(key) != null) {
							List<NetDiskFile> temp = (List<NetDiskFile>) netDiskCache
									.get(key);
							NetDiskFile diskFile = (NetDiskFile) moveIndexCache
									.get(currentMoveDirectory);
							uploadPostion = diskFile;
							selectUploadDirectory.clear();
							selectUploadDirectory.addAll(temp);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									confirm.setText(RenvifenApplication
											.getRenvifenApp().getString(
													com.renvifen.sdk.R.string.select_tips)
											+ (uploadPostion != null
													&& uploadPostion.getName() != null ? uploadPostion
													.getName() : RenvifenApplication
													.getRenvifenApp()
													.getString(
															com.renvifen.sdk.R.string.my_network_disk)));
									// This second setText replaces the first one. It shows the
									// root label for the root entry, whose name is File.separator,
									// and the directory's name for anything else.
									confirm.setText(RenvifenApplication
											.getRenvifenApp().getString(
													com.renvifen.sdk.R.string.select_tips)
											+ (File.separator
													.equals(uploadPostion
															.getName()) ? RenvifenApplication
													.getRenvifenApp()
													.getString(
															com.renvifen.sdk.R.string.my_network_disk)
													: uploadPostion.getName()));
									directoryListView
											.bindData(selectUploadDirectory);
								}
							});

						}
					}
				});
		// Drives the picker's own list; the picker and the search list each have their own
		// listener.
		directoryListView
				.setDiskFileClickListener(new NetDiskFileListener() {
					@Override
					public void onRefresh(XListView refreshView) {
						// Refresh reloads the root, or the current directory through its
						// moveIndexCache entry.
						if (File.separator.equals(currentMoveDirectory)) {
							getDirectorys(File.separator);
						} else {
							NetDiskFile diskFile = (NetDiskFile) moveIndexCache
									.get(currentMoveDirectory);
							getChildDirectorys(diskFile.getName(),
									diskFile.getId());
						}
					}

					@Override
					public void onLoadMore(XListView refreshView) {
					}

					// Clicking a directory makes it the move target. Cached children are shown at
					// once, and a fresh child list is requested.
					@Override
					public void onNetDiskFileClicked(AdapterView<?> parent,
							View view, int position, long id) {
						final NetDiskFile item = (NetDiskFile) parent
								.getItemAtPosition(position);
						uploadPostion = item;
						selectUploadDirectory.clear();
						if (netDiskCache.get(item.getName()) != null) {
							List<NetDiskFile> temp = (List<NetDiskFile>) netDiskCache
									.get(item.getName());
							selectUploadDirectory.addAll(temp);
						}
						getChildDirectorys(item.getName(), item.getId());
						// A separator is added only when the current path lacks one. For example,
						// "/A" with "B" gives "/A/B", and "/" with "B" gives "/B".
						String tempPath = "";
						if (!selectUploadFileNavigation.getCurrentPath()
								.endsWith(File.separator)) {
							tempPath = selectUploadFileNavigation
									.getCurrentPath() + File.separator
									+ item.getName();
						} else {
							tempPath = selectUploadFileNavigation
									.getCurrentPath() + item.getName();
						}
						// The clicked directory is stored under its name, so that breadcrumb
						// clicks, refresh and folder creation can find it again.
						currentMoveDirectory = item.getName();
						moveIndexCache.put(currentMoveDirectory, item);
						selectUploadFileNavigation.setCurrentPath(tempPath);
						selectUploadFileNavigation
								.initPathView(selectUploadFileNavigation
										.getCurrentPath());
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								confirm.setText(RenvifenApplication.getRenvifenApp()
										.getString(com.renvifen.sdk.R.string.select_tips)
										+ uploadPostion.getName());
								directoryListView
										.bindData(selectUploadDirectory);
							}
						});
					}
					@Override
					public void onNetDiskFileLongClicked(
							AdapterView<?> parent, View view, int position,
							long id) {
					}

					@Override
					public void onCheckedChange(NetDiskFile diskFile) {
					}
				});
		// The root listing is requested before the dialog is shown. The reply binds into
		// directoryListView whenever it arrives.
		getDirectorys(File.separator);
		// The root entry lets createNewFolderMethod and breadcrumb clicks turn the key
		// File.separator into a NetDiskFile.
		NetDiskFile directory = new NetDiskFile();
		directory.setName(File.separator);
		moveIndexCache.put(File.separator, directory);
		builder = HelperUtils.showNifyDialog(mainActivity,
				ResourceUtils
						.getString(com.renvifen.sdk.R.string.select_move_files_position), null,
				view, false, null, null, null, null);
	}

	/**
	 * Lists the root: a null parent id, with -1 and 0 passed through unchanged. tag is the cache
	 * key carried back to the reply handler.
	 */
	private void getDirectorys(String tag) {
		diskInterface.getUserDirectoryList(NetworkdiskWindow.userId, null, -1, 0,
				new MyMoveJsonHttpResponseHandler(
						NetworkDiskFileType.directory, tag));
	}

	/**
	 * Same request as getDirectorys, but for the children of the given directory id.
	 */
	private void getChildDirectorys(String tag, String childDirectoryId) {
		diskInterface.getUserDirectoryList(NetworkdiskWindow.userId, childDirectoryId,
				-1, 0, new MyMoveJsonHttpResponseHandler(
						NetworkDiskFileType.directory, tag));
	}

	/**
	 * Handles the picker's directory listings. Each failure shows a generic failure toast, and
	 * each success passes the stored type and tag to handlerMoveJson.
	 */
	class MyMoveJsonHttpResponseHandler extends JsonHttpResponseHandler {
		private NetworkDiskFileType fileType = NetworkDiskFileType.directory;
		private String tag = "";

		public MyMoveJsonHttpResponseHandler(NetworkDiskFileType fileType,
				String tag) {
			this.fileType = fileType;
			this.tag = tag;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(com.renvifen.sdk.R.string.option_failed));
				}
			});
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(com.renvifen.sdk.R.string.option_failed));
				}
			});
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(com.renvifen.sdk.R.string.option_failed));
				}
			});
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			handlerMoveJson(fileType, tag, response.toString());
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			super.onSuccess(statusCode, headers, responseString);
			handlerMoveJson(fileType, tag, responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			super.onSuccess(statusCode, headers, response);
			handlerMoveJson(fileType, tag, response.toString());
		}
	}
	/**
	 * Runs on the HTTP callback thread. A directory reply refills selectUploadDirectory with
	 * directories only and posts the rebind.
	 */
	private void handlerMoveJson(NetworkDiskFileType fileType,
			String folderName, String json) {
		switch (fileType) {
		case directory:
			selectUploadDirectory.clear();
			List<NetDiskFile> temp = dataHandler.getUserListData(json);
			List<NetDiskFile> cache = new ArrayList<NetDiskFile>();
			for (int i = 0; i < temp.size(); i++) {
				NetDiskFile object = temp.get(i);
				// keep only directories as move targets
				if (1 == object.getType()) {
					selectUploadDirectory.add(object);
					cache.add(object);
				}
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					directoryListView.bindData(selectUploadDirectory);
				}
			});
			// onLoadComplete is called one second later, after the rebind has been posted.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					directoryListView.onLoadComplete();
				}
			}, 1000);
			break;
		// Refreshes the picker's list so that a new folder appears, then shows a success toast.
		case createFolder:
			directoryListView.getListView().autoRefresh();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(
									com.renvifen.sdk.R.string.create_success));
				}
			});
			break;
		}
	}

	/**
	 * Only the part of the name before the last dot can be edited, and the extension is added back
	 * on submit.
	 */
	private void renameFile(final NetDiskFile netDiskFile) {
		if (netDiskFile != null) {
			try {
				// Example: "notes.txt" gives extension ".txt" and the field "notes", and typing
				// "draft" submits "draft.txt". A name with no dot makes substring throw, the catch
				// prints it, and no dialog is shown.
				final String extension = netDiskFile.getName().substring(
						netDiskFile.getName().lastIndexOf("."));
				final String fileName = netDiskFile.getName().substring(0,
						netDiskFile.getName().lastIndexOf("."));
				View contentview = LayoutInflater.from(mainActivity).inflate(
						R.layout.custom_edittext, null);
				final CustomEdittext edit = (CustomEdittext) contentview
						.findViewById(R.id.custom_editText);
				edit.setSelectAllOnFocus(true);
				edit.setText(fileName);
				edit.setMaxLenth(16);
				dialogBuilder = HelperUtils.showNifyDialog(mainActivity,
						RenvifenApplication.getRenvifenApp().getString(
								com.renvifen.sdk.R.string.rename_file), 
						ResourceUtils
								.getString(com.renvifen.sdk.R.string.input_rename),
						contentview, false,
						ResourceUtils.getString(R.string.confirm),
						RenvifenApplication.getRenvifenApp()
								.getString(R.string.cancel),
						null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog closes before the request is sent. The reply is
								// routed as the rename type and carries this file.
								HelperUtils.dismissNifyDialog(dialogBuilder);
								diskInterface
										.renameNetDiskFile(
												NetworkdiskWindow.userId,
												netDiskFile.getId(),
												edit.getText().toString() + extension,
												new MyJsonHttpResponseHandler(
														netDiskFile,
														NetworkDiskFileType.rename,
														null));
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the search list's contents with the parsed files and caches them under folderName.
	 */
	private void resolutionJson(String json, final String folderName) {
		List<NetDiskFile> temp = dataHandler.getUserListData(json);
		diskFileListView.getDiskFiles().clear();
		diskFileListView.getDiskFiles().addAll(temp);
		netDiskCache.put(folderName, temp);
		fileNames.clear();
		// Rebuilds fileNames from directories only, skipping repeated names.
		for (int i = 0; i < temp.size(); i++) {
			NetDiskFile item = temp.get(i);
			if (item.getType() == 1) {
				String name = item.getName();
				if (!fileNames.contains(name))
					fileNames.add(name);
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				diskFileListView.getListViewAdapter().notifyDataSetChanged();
				if (diskFileListView.getDiskFiles().size() < (diskFileListView
						.getListView().getLastVisiblePosition() - diskFileListView
						.getListView().getFirstVisiblePosition()))
					diskFileListView.getListView().setPullLoadEnable(false);
				else
					diskFileListView.getListView().setPullLoadEnable(false);
			}
		});
	}
	/**
	 * Carries the file being acted on, the operation type and a folder name. The constructor
	 * always overwrites all three defaults.
	 */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		private NetworkDiskFileType fileType = NetworkDiskFileType.directory;
		private String folderName = File.separator;
		private NetDiskFile diskFile;

		public MyJsonHttpResponseHandler(NetDiskFile diskFile,
				NetworkDiskFileType fileType, String folderName) {
			this.fileType = fileType;
			this.folderName = folderName;
			this.diskFile = diskFile;
		}

		/**
		 * Every failure overload routes only by fileType to handlerFailed.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONArray errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			handlerFailed(fileType);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			handlerFailed(fileType);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			handlerFailed(fileType);
		}

		/**
		 * Every success overload passes the body as text to handlderJsonString.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			handlderJsonString(diskFile, fileType, folderName,
					response.toString());
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			super.onSuccess(statusCode, headers, responseString);
			handlderJsonString(diskFile, fileType, folderName, responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			super.onSuccess(statusCode, headers, response);
			handlderJsonString(diskFile, fileType, folderName,
					response.toString());
		}
	}
	/**
	 * Shows a failure toast for each handled type. Types with no case do nothing.
	 */
	private void handlerFailed(NetworkDiskFileType fileType) {
		switch (fileType) {
		case createFolder:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					diskFileListView.getListView().autoRefresh();
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(
									com.renvifen.sdk.R.string.create_failed));

				}
			});
			break;
		// Delete, cleanRecycle and recover failures also clear the selection and restore the title
		// bar. Rename, share and move failures leave the selection as it is.
		case delete:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp()
							.getString(com.renvifen.sdk.R.string.delete_faile));
					diskFileListView.getHasCheckedFiles().clear();
					titleBar.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.GONE);

				}
			});
			break;
		case rename:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(
									com.renvifen.sdk.R.string.rename_file_failed));
				}
			});
			break;
		case shareFile:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(
									com.renvifen.sdk.R.string.share_file_failed));
				}
			});
			break;
		case move:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp()
							.getString(com.renvifen.sdk.R.string.move_failed));
				}
			});
			break;
		case cleanRecycle:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(
									com.renvifen.sdk.R.string.clean_recycle_failed));
					diskFileListView.getListView().autoRefresh();
					diskFileListView.getHasCheckedFiles().clear();
					titleBar.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.GONE);
				}
			});
			break;
		case recover:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(
									com.renvifen.sdk.R.string.recover_recycle_failed));
					diskFileListView.getListView().autoRefresh();
					diskFileListView.getHasCheckedFiles().clear();
					titleBar.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.GONE);
				}
			});
			break;
		}
	}

	/**
	 * List-type replies are parsed into the search list, while action replies refresh the list and
	 * reset the selection UI.
	 */
	private void handlderJsonString(final NetDiskFile diskFile,
			NetworkDiskFileType fileType, final String folderName,
			String json) {
		switch (fileType) {
		case directory:
			resolutionJson(json, folderName);
			break;
		case recent:
		case image:
		case video:
		case audio:
		case document:
		case question:
		case note:
		case share:
		case recycle:
			resolutionJson(json, folderName);
			break;
		case createFolder:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					diskFileListView.getListView().autoRefresh();
					if (directoryListView != null)
						diskFileListView.getListView().autoRefresh();
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(
									com.renvifen.sdk.R.string.create_success));

				}
			});
			break;
		// Local cleanup runs on a pool thread. The checked list is cleared afterwards on the main
		// thread, because the loop reads it.
		case delete:
			LocalThreadPool.getThreadPool().exeTask(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < diskFileListView.getHasCheckedFiles()
							.size(); i++) {
						NetDiskFile temp = diskFileListView
								.getHasCheckedFiles().get(i);
						// The local copy's path is desPath joined directly to the file name, with
						// no separator added. If that file exists, it is deleted.
						File file = new File(NetDiskUtil.desPath
								+ temp.getName());
						if (file.exists()) {
							file.delete();
						}
						// The file is also dropped from the manager's download and upload lists.
						UploadDownloadManager.getInstance().getDownloadFiles()
								.remove(temp);
						UploadDownloadManager.getInstance().getUploadFiles()
								.remove(temp);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							diskFileListView.getHasCheckedFiles().clear();
							diskFileListView.getListViewAdapter()
									.notifyDataSetChanged();
							diskFileListView.getListView().autoRefresh();
							toast(RenvifenApplication.getRenvifenApp(),
									RenvifenApplication.getRenvifenApp().getString(
											com.renvifen.sdk.R.string.delete_success));
							titleBar.setVisibility(View.VISIBLE);
							optionLayout.setVisibility(View.GONE);
						}
					});
				}
			});
			break;
		// Rename and share remove only the carried file from the checked list, then refresh the
		// search list.
		case rename:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					diskFileListView.getHasCheckedFiles().remove(diskFile);
					diskFileListView.getListView().autoRefresh();
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(
									com.renvifen.sdk.R.string.rename_file_success));
					titleBar.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.GONE);
				}
			});
			break;
		case shareFile:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					diskFileListView.getHasCheckedFiles().remove(diskFile);
					diskFileListView.getListView().autoRefresh();
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(
									com.renvifen.sdk.R.string.share_file_success));
					titleBar.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.GONE);
				}
			});
			break;
		// A successful move clears the whole selection and restores the title bar.
		case move:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(),
							RenvifenApplication.getRenvifenApp().getString(
									com.renvifen.sdk.R.string.move_success));
					diskFileListView.getListView().autoRefresh();
					diskFileListView.getHasCheckedFiles().clear();
					titleBar.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.GONE);
				}
			});
			break;
		case cleanRecycle:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(
									com.renvifen.sdk.R.string.clean_recycle_success));
					diskFileListView.getListView().autoRefresh();
					diskFileListView.getHasCheckedFiles().clear();
					titleBar.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.GONE);
				}
			});
			break;
		case recover:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(
									com.renvifen.sdk.R.string.recover_recycle_success));
					diskFileListView.getListView().autoRefresh();
					diskFileListView.getHasCheckedFiles().clear();
					titleBar.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.GONE);
				}
			});
			break;
		}
		// Runs for every type: onLoadComplete is called on the search list 500 ms after the reply
		// is handled.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				diskFileListView.onLoadComplete();
			}
		}, 500);
	}
}
