/*
 * Browses and manages a user's files on the network disk in one Android screen. A category menu
 * picks what the list shows. Each category, folder tap and pull-to-refresh sends a
 * getUserDirectoryList request through INetDiskInterface, using a MyJsonHttpResponseHandler tagged
 * with an operation type and a cache key, and replies return to handlderJsonString or
 * handlerFailed. Listings are parsed, bound to the list and kept in netDiskCache under a folder
 * name or category tag, while operations such as create, rename, share, move, delete, clean and
 * recover show a toast and pull the list again. Checking files swaps the title bar for an option
 * bar, with the list view's checked list and the shared tag flag holding the selection. A move
 * dialog runs a second, folder-only browser with its own caches, current folder and
 * MyMoveJsonHttpResponseHandler, and work from pool threads and network callbacks reaches the
 * views through mHandler.post.
 */
package com.renvifen.studentclient.network.disk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean.NetworkDiskFileType;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.ui.adapter.NetworkFileMenusAdapter;
import com.renvifen.lib.ui.adapter.TextArrayListAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.PopuItem;
import com.renvifen.lib.utils.PopuJar;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.utils.SortList;
import com.renvifen.lib.view.CustomEdittext;
import com.renvifen.lib.view.FileNavigation;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.TitleBar;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.smart.banke.R;
import com.valdetra.studentclient.network.disk.*;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own views: category clicks come through onItemClick, the title bar
 * through onTitleBarClicked, buttons and the selection bar through onClick, list events through
 * the NetDiskFileListener methods and path crumbs through onFileNavigationClick; initListeners
 * wires each of them to this object.
 */
public class NetworkdiskWindow extends ActivityBase implements
		AdapterView.OnItemClickListener, TitleBar.OnTitleBarClickListener,
		View.OnClickListener, NetDiskFileListView.NetDiskFileListener,
		FileNavigation.FileNavigationClickListener {
	public static final int DELETE_FILE_REQUESTCODE = 10010;
	public static final int DELETE_FILE_RESULTCODE = 10011;
	/**
	 * 60 * 1000 = 60000 ms; onStart pulls the list again only when more than this has passed since
	 * lastUpdateTime.
	 */
	public static final long UPDATE_PEROID = 60 * 1000;

	/**
	 * Static and shared by every instance; initViews replaces it with the stored login user's id
	 * when that id is non-empty, and every request sent from this class carries it.
	 */
	public static String userId = "00000000-0000-0000-0000-000000000000";

	private TitleBar titleBar;
	private ListView menuList;
	private NetworkFileMenusAdapter fileMenusAdapter;
	private List<NetworkDiskFileTypeBean> diskFileTypeBeans;
	private NetDiskDataHandler dataHandler;
	private INetDiskInterface diskInterface;
	private FileNavigation fileNavigation;
	private HorizontalScrollView fileNavigationLayout;
	private NetDiskFileListView diskFileListView;
	private Button newFolder;
	private Button refresh;
	private Button search;
	private Button sort;
	private Button cleanRecycle;
	/**
	 * Maps a folder name to its NetDiskFile so the open folder can be requested again by id.
	 * initData adds the root under File.separator, and opening a folder adds it under its bare
	 * name, so folders with equal names share one entry.
	 */
	private Map<String, Object> indexCache;
	/**
	 * Distinct names of the type-1 entries in the last listing parsed by resolutionJson;
	 * createNewFolderMethod checks a new name against it.
	 */
	private List<String> fileNames;
	/**
	 * Plays the role of indexCache for the move dialog: folder name to record, with the root
	 * stored under File.separator each time the dialog opens.
	 */
	private Map<String, Object> moveIndexCache;
	/**
	 * Folder names from the last move-dialog listing, rebuilt by handlerMoveJson and read by
	 * createMoveNewFolderMethod.
	 */
	private List<String> moveFileNames;
	/**
	 * Selected category; it decides which request onRefresh sends, which toolbar buttons show and
	 * which long-click menu appears.
	 */
	private NetworkDiskFileType currentMenu = NetworkDiskFileType.directory;
	/**
	 * Key of the folder open in the directory category: File.separator for the root, otherwise the
	 * bare folder name rather than a full path. It keeps its value while another category is
	 * shown.
	 */
	private String currentDirectory = File.separator;
	/**
	 * Key of the folder open inside the move dialog, with the same form as currentDirectory.
	 */
	private String currentMoveDirectory = File.separator;
	/**
	 * Bytes reported by the server; the title shows it converted to M next to a fixed 4G label.
	 */
	private long netDiskUsedSpace = 0;
	/**
	 * Parsed listings keyed by the folderName given with the request, which is either a folder
	 * name or a category tag such as "recent"; opening a folder shows its cached list at once
	 * while a fresh request runs.
	 */
	private Map<String, Object> netDiskCache;
	/**
	 * Folder-only lists fetched for the move dialog, keyed by folder name like netDiskCache.
	 */
	private Map<String, Object> moveDiskCache = new HashMap<String, Object>();
	/**
	 * Folder list inside the move dialog; null until selectUploadPostion first runs, and replaced
	 * each time it runs.
	 */
	private NetDiskFileListView directoryListView;
	/**
	 * Destination of a move: reset to a blank NetDiskFile each time the dialog opens, then set to
	 * the folder tapped or the crumb chosen.
	 */
	private NetDiskFile uploadPostion = null;
	/**
	 * Backing list bound to directoryListView; handlerMoveJson and the dialog's click handlers
	 * clear and refill it in place.
	 */
	private LinkedList<NetDiskFile> selectUploadDirectory;
	private FileNavigation selectUploadFileNavigation;
	/**
	 * Error banner: handlerFailed shows it, any success reply hides it, and failed operations hide
	 * it again after their toast.
	 */
	private LinearLayout errrorTip;
	/**
	 * Holds the confirm dialogs for delete and clean recycle and the move dialog, so their buttons
	 * can dismiss them; opening another of these replaces the reference.
	 */
	private NiftyDialogBuilder builder;
	/**
	 * Holds the user menu, the long-click menu and the text-input dialogs; opening another of
	 * these replaces the reference, so only the latest can be dismissed through it.
	 */
	private NiftyDialogBuilder dialogBuilder;
	/**
	 * Starts at creation time, so the first onStart does not reload; the first list then comes
	 * from initData.
	 */
	private long lastUpdateTime = System.currentTimeMillis();

	// 选中断管理
	private LinearLayout optionLayout;
	/**
	 * Views of the option bar that replaces the title bar while files are checked;
	 * handleCheckNetDiskFile decides which actions show.
	 */
	private TextView tvCancel;
	private TextView tvSelected;
	private LinearLayout tvSelectAll;
	private LinearLayout tvMove;
	private LinearLayout tvRename;
	private LinearLayout tvDelete;
	private LinearLayout tvShare;
	private LinearLayout tvDownload;
	private LinearLayout tvRecover;

	/**
	 * Any local broadcast with the action "refresh" pulls the current list again; it is registered
	 * in initViews and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			diskFileListView.getListView().autoRefresh();
		}

	};

	float mXdistance = 0.0F;

	@Override
	public boolean handleMessage(Message msg) {
		// Message 0 comes from initData once the menu beans exist; message 1 only redraws the file
		// list.
		switch (msg.what) {
		case 0:
			// The adapter is built on the first message only and later messages redraw it.
			// Position 0 is marked selected to match the directory default of currentMenu.
			if (fileMenusAdapter == null) {
				fileMenusAdapter = new NetworkFileMenusAdapter(
						RenvifenApplication.getRenvifenApp(), diskFileTypeBeans);
				if (!diskFileTypeBeans.isEmpty()) {
					fileMenusAdapter.setSelectedPosition(0);
				}
				menuList.setAdapter(fileMenusAdapter);
			} else {
				fileMenusAdapter.notifyDataSetChanged();
			}
			break;
		case 1:
			diskFileListView.getListViewAdapter().notifyDataSetChanged();
			break;
		}

		// Returning true marks every message as handled, including unknown ones.
		return true;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_network_disk;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void initViews() {
		moveFileNames = new ArrayList<String>();
		uploadPostion = new NetDiskFile();
		selectUploadDirectory = new LinkedList<NetDiskFile>();

		// The stored "loginUser" fills userId and the name in the title bar; without a stored
		// user, the static userId keeps its value and no name is shown.
		User user = HelperUtils.readObject(RenvifenApplication.getRenvifenApp(),
				"loginUser", User.class);
		if (user != null) {
			if (!TextUtils.isEmpty(user.getUserId())) {
				userId = user.getUserId();
			}
		}
		menuList = (ListView) findViewById(R.id.menu_list);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setLeft2Visible(true);
		titleBar.setTitleVisible(false);
		titleBar.getLeft2().setPadding(30, 0, 0, 0);
		// netDiskUsedSpace is still 0 here, so the usage reads zero megabytes until
		// getNetDiskSpace answers and rebuilds the same text.
		titleBar.setLeft1Text(RenvifenApplication.getRenvifenApp().getString(
				com.renvifen.sdk.R.string.my_network_disk)
				+ "\n"
				+ HelperUtils.numberFormat(HelperUtils.bytesToM(netDiskUsedSpace), 2, 2)
				+ "M" + "/" + "4G");
		titleBar.setLeft2Icon(ResourceUtils.getDrawable(com.renvifen.sdk.R.drawable.ic_teacher_s));
		if (user != null) {
			titleBar.setLeft2Text("("
					+ (!TextUtils.isEmpty(user.getName()) ? user.getName()
							: "") + ")");
		}

		newFolder = (Button) findViewById(R.id.new_folder);
		refresh = (Button) findViewById(R.id.refresh);
		search = (Button) findViewById(com.renvifen.sdk.R.id.search);
		sort = (Button) findViewById(R.id.sort);
		cleanRecycle = (Button) findViewById(R.id.clean_recycle);
		diskFileListView = (NetDiskFileListView) findViewById(com.renvifen.sdk.R.id.fileview);
		// The main list shows no per-row progress.
		diskFileListView.getListViewAdapter().setShowPorgress(false);
		fileNavigation = (FileNavigation) findViewById(com.renvifen.sdk.R.id.files_navigation);
		fileNavigation.setRoot(RenvifenApplication.getRenvifenApp().getString(
				com.renvifen.sdk.R.string.my_network_disk));
		fileNavigationLayout = (HorizontalScrollView) findViewById(com.renvifen.sdk.R.id.fileNavigation_layout);

		optionLayout = (LinearLayout) findViewById(R.id.option_title);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvSelected = (TextView) findViewById(R.id.tv_selected);
		tvSelectAll = (LinearLayout) findViewById(R.id.tv_select_all);
		tvMove = (LinearLayout) findViewById(R.id.tv_move);
		tvRename = (LinearLayout) findViewById(R.id.tv_rename);
		tvDelete = (LinearLayout) findViewById(R.id.tv_delete);
		tvShare = (LinearLayout) findViewById(R.id.tv_share);
		tvRecover = (LinearLayout) findViewById(R.id.tv_recover);
		tvDownload = (LinearLayout) findViewById(R.id.tv_download);

		errrorTip = (LinearLayout) findViewById(R.id.net_error_tip);

		// This registration pairs with the unregister call in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("refresh"));
	}

	@Override
	public void initListeners() {
		menuList.setOnItemClickListener(this);
		titleBar.setBarClickListener(this);
		newFolder.setOnClickListener(this);
		refresh.setOnClickListener(this);
		search.setOnClickListener(this);
		sort.setOnClickListener(this);
		cleanRecycle.setOnClickListener(this);
		diskFileListView.setDiskFileClickListener(this);
		fileNavigation.setFileNavigationClickListener(this);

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
		// Every cache and request object is created here, so any path that uses netDiskCache,
		// indexCache or diskInterface needs initData to have run.
		moveIndexCache = new HashMap<String, Object>();
		fileNames = new ArrayList<String>();
		indexCache = new HashMap<String, Object>();
		netDiskCache = new HashMap<String, Object>();
		dataHandler = new NetDiskDataHandler();
		diskInterface = new NetDiskImpl();
		diskFileTypeBeans = new ArrayList<NetworkDiskFileTypeBean>();
		// The menu beans are built on a pool thread and handed to handleMessage by message 0,
		// which makes the adapter on the main thread.
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				String[] menus = RenvifenApplication.getRenvifenApp()
						.getResources()
						.getStringArray(com.renvifen.sdk.R.array.network_disk_menus);
				// The array index fixes the category, 0 directory through 9 recycle, so
				// network_disk_menus must list them in that order; an index above 9 matches no
				// case and its bean gets only a name.
				for (int i = 0; i < menus.length; i++) {
					NetworkDiskFileTypeBean bean = new NetworkDiskFileTypeBean();
					bean.setMenuName(menus[i]);
					switch (i) {
					case 0:
						bean.setIcon(com.renvifen.sdk.R.drawable.directory_selector);
						bean.setDiskFileType(NetworkDiskFileType.directory);
						break;
					case 1:
						bean.setIcon(com.renvifen.sdk.R.drawable.recent_selector);
						bean.setDiskFileType(NetworkDiskFileType.recent);
						break;
					case 2:
						bean.setIcon(com.renvifen.sdk.R.drawable.image_selector);
						bean.setDiskFileType(NetworkDiskFileType.image);
						break;
					case 3:
						bean.setIcon(com.renvifen.sdk.R.drawable.video_selector);
						bean.setDiskFileType(NetworkDiskFileType.video);
						break;
					case 4:
						bean.setIcon(com.renvifen.sdk.R.drawable.audio_selector);
						bean.setDiskFileType(NetworkDiskFileType.audio);
						break;
					case 5:
						bean.setIcon(com.renvifen.sdk.R.drawable.document_selector);
						bean.setDiskFileType(NetworkDiskFileType.document);
						break;
					case 6:
						bean.setIcon(com.renvifen.sdk.R.drawable.question_selector);
						bean.setDiskFileType(NetworkDiskFileType.question);
						break;
					case 7:
						bean.setIcon(com.renvifen.sdk.R.drawable.note_selector);
						bean.setDiskFileType(NetworkDiskFileType.note);
						break;
					case 8:
						bean.setIcon(com.renvifen.sdk.R.drawable.share_selector);
						bean.setDiskFileType(NetworkDiskFileType.share);
						break;
					case 9:
						bean.setIcon(com.renvifen.sdk.R.drawable.recycle_selector);
						bean.setDiskFileType(NetworkDiskFileType.recycle);
						break;
					}
					diskFileTypeBeans.add(bean);
				}
				// Sent after the loop, so the adapter sees the full list of beans.
				mHandler.sendEmptyMessage(0);
			}
		});

		// The first listing is the root of the directory category.
		loadDirectoryData(currentMenu);
		NetDiskFile directory = new NetDiskFile();
		directory.setName(File.separator);
		// This root record lets createNewFolderMethod and the search dialog find a folder entry
		// while currentDirectory is File.separator.
		indexCache.put(File.separator, directory);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Example: after onStop sets lastUpdateTime to 0, the current time minus 0 exceeds 60000,
		// so the list reloads; within a minute of creation it does not.
		if (System.currentTimeMillis() - lastUpdateTime > UPDATE_PEROID) {
			lastUpdateTime = System.currentTimeMillis();
			if (diskFileListView != null) {
				diskFileListView.getListView().autoRefresh();
			}
		}
		// Usage is fetched on every start, whether or not the list reloads.
		getNetDiskSpace();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		// Clearing is posted, so it runs on the main thread after the receiver is unregistered.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				diskFileListView.getHasCheckedFiles().clear();
				diskFileListView.getDiskFiles().clear();
				diskFileListView.getListViewAdapter().notifyDataSetChanged();
				mHandler.removeMessages(Message.obtain().what);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The list is cleared below, so the next onStart reloads it.
		lastUpdateTime = 0;
		// Empties the list and the checked files on the main thread, so the reload that onStart
		// triggers starts from an empty list.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				diskFileListView.getHasCheckedFiles().clear();
				diskFileListView.getDiskFiles().clear();
				diskFileListView.getListViewAdapter().notifyDataSetChanged();
				mHandler.removeMessages(Message.obtain().what);
			}
		});
	}

	/**
	 * Only the JSONObject success overload acts; the other overloads defer to the library and
	 * leave the title unchanged.
	 */
	private void getNetDiskSpace() {
		diskInterface.netdiskSpace(userId, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					final JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// "userSize" arrives as a string and is parsed to a long; a missing key lands
					// in the JSONException catch and the title keeps its old text.
					netDiskUsedSpace = Long.valueOf(response
							.getString("userSize"));
					// The title is rebuilt on the main thread with the same layout as in
					// initViews.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							titleBar.setLeft1Text(RenvifenApplication
									.getRenvifenApp().getString(
											com.renvifen.sdk.R.string.my_network_disk)
									+ "\n"
									+ HelperUtils.numberFormat(
											HelperUtils
													.bytesToM(netDiskUsedSpace),
											2, 2) + "M" + "/" + "4G");
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
			}
		});
	}

	/**
	 * Each category sends getUserDirectoryList with a null parent and its own pair of integers,
	 * passed as given; the last argument is the netDiskCache key under which the reply is stored.
	 */
	public void loadDirectoryData(NetworkDiskFileType fileType) {
		// Binding an empty list first removes the old category's files while the request runs.
		diskFileListView.bindData(new LinkedList<NetDiskFile>());
		switch (fileType) {
		case directory:
			diskInterface.getUserDirectoryList(userId, null, -1, 0,
					new MyJsonHttpResponseHandler(null,
							NetworkDiskFileType.directory, File.separator));
			break;
		case recent:
			diskInterface.getUserDirectoryList(userId, null, -1, 8,
					new MyJsonHttpResponseHandler(null, NetworkDiskFileType.recent,
							"recent"));
			break;
		case image:
			diskInterface.getUserDirectoryList(userId, null, 4, 0,
					new MyJsonHttpResponseHandler(null, NetworkDiskFileType.image,
							"image"));
			break;
		case video:
			diskInterface.getUserDirectoryList(userId, null, 3, 0,
					new MyJsonHttpResponseHandler(null, NetworkDiskFileType.video,
							"video"));
			break;
		case audio:
			diskInterface.getUserDirectoryList(userId, null, 2, 0,
					new MyJsonHttpResponseHandler(null, NetworkDiskFileType.audio,
							"audio"));
			break;
		case document:
			diskInterface.getUserDirectoryList(userId, null, 5, 0,
					new MyJsonHttpResponseHandler(null,
							NetworkDiskFileType.document, "document"));
			break;
		case question:
			diskInterface.getUserDirectoryList(userId, null, 7, 0,
					new MyJsonHttpResponseHandler(null,
							NetworkDiskFileType.question, "question"));
			break;
		case note:
			diskInterface.getUserDirectoryList(userId, null, 6, 0,
					new MyJsonHttpResponseHandler(null, NetworkDiskFileType.note,
							"note"));
			break;
		case share:
			diskInterface.getUserDirectoryList(userId, null, -1, 6,
					new MyJsonHttpResponseHandler(null, NetworkDiskFileType.share,
							"myShareNetDiskFiles"));
			break;
		case recycle:
			diskInterface.getUserDirectoryList(userId, null, -1, 9,
					new MyJsonHttpResponseHandler(null, NetworkDiskFileType.recycle,
							"recycleFiles"));
			break;
		}
	}

	/**
	 * Shared by every listing category; folderName is the cache key chosen when the request was
	 * made.
	 */
	private void resolutionJson(String json, final String folderName) {
		LinkedList<NetDiskFile> temp = dataHandler.getUserListData(json);

		// The same list object is bound and cached, so later changes to one show in the other.
		diskFileListView.bindData(temp);
		netDiskCache.put(folderName, temp);
		// Only type-1 entries (folders) go into fileNames, without repeats, so the duplicate check
		// in createNewFolderMethod compares against the folders of this listing.
		fileNames.clear();
		for (int i = 0; i < temp.size(); i++) {
			NetDiskFile item = temp.get(i);
			if (item.getType() == 1) {
				String name = item.getName();
				if (!fileNames.contains(name)) {
					fileNames.add(name);
				}
			}
		}
		// The redraw and the button state change run on the main thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				diskFileListView.getListViewAdapter().notifyDataSetChanged();
				if (diskFileListView.getDiskFiles().size() < diskFileListView
						.getListView().getLastVisiblePosition()
						- diskFileListView.getListView()
								.getFirstVisiblePosition()) {
					diskFileListView.getListView().setPullLoadEnable(false);
				} else {
					diskFileListView.getListView().setPullLoadEnable(false);
				}
				// The clean-recycle button is enabled only while the list has entries.
				cleanRecycle.setEnabled(!diskFileListView.getDiskFiles()
						.isEmpty() ? true : false);
			}
		});
	}

	/**
	 * For the listing categories the error banner stays visible; each operation type posts its own
	 * failure toast and hides the banner again.
	 */
	private void handlerFailed(final NetworkDiskFileType fileType) {
		errrorTip.setVisibility(View.VISIBLE);
		// Ends the pull-to-refresh spinner on every failure.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				diskFileListView.onLoadComplete();
			}
		});
		switch (fileType) {
		case directory:

			break;
		case recent:

			break;
		case image:

			break;
		case video:

			break;
		case audio:

			break;
		case document:

			break;
		case question:

			break;
		case note:

			break;
		case share:

			break;
		case recycle:

			break;
		// A failed create still pulls the list again.
		case createFolder:
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					diskFileListView.getListView().autoRefresh();
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(com.renvifen.sdk.R.string.create_failed));

					errrorTip.setVisibility(View.GONE);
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
					errrorTip.setVisibility(View.GONE);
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
					errrorTip.setVisibility(View.GONE);
				}
			});

			break;
		case move:

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(com.renvifen.sdk.R.string.move_failed));
					errrorTip.setVisibility(View.GONE);
				}
			});
			break;
		// Failed delete, clean and recover also leave selection mode: the checked files are
		// cleared and the title bar returns.
		case delete:
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(com.renvifen.sdk.R.string.delete_faile));
					diskFileListView.getHasCheckedFiles().clear();
					titleBar.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.GONE);
					errrorTip.setVisibility(View.GONE);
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
					errrorTip.setVisibility(View.GONE);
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
					errrorTip.setVisibility(View.GONE);
				}
			});
			break;
		}
	}

	/**
	 * Success path of MyJsonHttpResponseHandler; diskFile is set only for rename and share, and
	 * folderName is the cache key for listings.
	 */
	private void handlderJsonString(final NetDiskFile diskFile,
			final NetworkDiskFileType fileType, final String folderName,
			final String json) {
		// Any success hides the error banner, including a success from an operation.
		errrorTip.setVisibility(View.GONE);
		switch (fileType) {
		case directory:
			// Directory listings are then sorted by the sort task with folders first and the
			// newest entries first.
			resolutionJson(json, folderName);
			new NetDiskFileSortTask().execute("getTime", "desc");
			break;
		// The other categories keep the order the server returned.
		case recent:
			resolutionJson(json, folderName);
			break;
		case image:
			resolutionJson(json, folderName);
			break;
		case video:
			resolutionJson(json, folderName);
			break;
		case audio:
			resolutionJson(json, folderName);
			break;
		case document:
			resolutionJson(json, folderName);
			break;
		case question:
			resolutionJson(json, folderName);
			break;
		case note:
			resolutionJson(json, folderName);
			break;
		case share:
			resolutionJson(json, folderName);
			break;
		case recycle:
			resolutionJson(json, folderName);
			break;
		case createFolder:
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// The move dialog's list is refreshed too when the dialog has been built,
					// since the new folder may belong there.
					diskFileListView.getListView().autoRefresh();
					if(directoryListView!=null){
						directoryListView.getListView().autoRefresh();
					}
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp()
							.getString(com.renvifen.sdk.R.string.create_success));
				}
			});
			break;
		case rename:
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Only the renamed file leaves the checked list.
					diskFileListView.getHasCheckedFiles().remove(diskFile);
					diskFileListView.getListView().autoRefresh();
					toast(RenvifenApplication
							.getRenvifenApp(),
							RenvifenApplication
									.getRenvifenApp()
									.getString(com.renvifen.sdk.R.string.rename_file_success));
					titleBar.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.GONE);
				}
			});
			break;
		case shareFile:
			// Each shared file has its own request, so sharing three files gives three toasts and
			// three refreshes.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					diskFileListView.getHasCheckedFiles().remove(diskFile);
					diskFileListView.getListView().autoRefresh();
					toast(RenvifenApplication
							.getRenvifenApp(),
							RenvifenApplication
									.getRenvifenApp()
									.getString(com.renvifen.sdk.R.string.share_file_success));
					titleBar.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.GONE);
				}
			});
			break;
		// Any success reply counts as moved: the list reloads and selection mode ends.
		case move:
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp().getString(com.renvifen.sdk.R.string.move_success));
					diskFileListView.getListView().autoRefresh();
					diskFileListView.getHasCheckedFiles().clear();
					titleBar.setVisibility(View.VISIBLE);
					optionLayout.setVisibility(View.GONE);
				}
			});
			break;
		case delete:

			// On a pool thread, the local copy under NetDiskUtil.desPath with the name of each
			// checked file is removed; the checked list is cleared only in the runnable posted
			// afterwards, so the loop sees every checked file.
			LocalThreadPool.getThreadPool().exeTask(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < diskFileListView.getHasCheckedFiles()
							.size(); i++) {
						NetDiskFile temp = diskFileListView
								.getHasCheckedFiles().get(i);
						File file = new File(NetDiskUtil.desPath
								+ temp.getName());
						if (file.exists()) {
							file.delete();
						}
					}
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							diskFileListView.getHasCheckedFiles().clear();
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
		case cleanRecycle:
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					toast(RenvifenApplication
							.getRenvifenApp(),
							RenvifenApplication
									.getRenvifenApp()
									.getString(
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
		// 500 ms later the spinner stops for every type, after the updates posted above.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				diskFileListView.onLoadComplete();
			}
		}, 500);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the category menu reaches here, and a click on the entry already selected is
		// ignored.
		if (parent.getAdapter() == fileMenusAdapter) {
			if (position != fileMenusAdapter.getSelectedPosition()) {
				NetworkDiskFileTypeBean bean = (NetworkDiskFileTypeBean) parent
						.getItemAtPosition(position);
				currentMenu = bean.getDiskFileType();
				fileMenusAdapter.setSelectedPosition(position);
				fileMenusAdapter.notifyDataSetChanged();
				// Switching category leaves selection mode.
				titleBar.setVisibility(View.VISIBLE);
				optionLayout.setVisibility(View.GONE);
				diskFileListView.getHasCheckedFiles().clear();
				// The directory category shows the path crumbs and the new-folder button, recycle
				// shows only clean-recycle, and the others hide all three.
				switch (currentMenu) {
				case directory:
					fileNavigationLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.new_folder).setVisibility(View.VISIBLE);
					findViewById(R.id.clean_recycle).setVisibility(View.GONE);
					break;
				case recycle:
					fileNavigationLayout.setVisibility(View.GONE);
					findViewById(R.id.new_folder).setVisibility(View.GONE);
					findViewById(R.id.clean_recycle).setVisibility(View.VISIBLE);
					break;
				default:
					fileNavigationLayout.setVisibility(View.GONE);
					findViewById(R.id.clean_recycle).setVisibility(View.GONE);
					findViewById(R.id.new_folder).setVisibility(View.GONE);
					break;
				}

				switch (currentMenu) {
				case directory:
					// The directory category returns to the folder last opened: after opening
					// "docs" and then switching to image and back, currentDirectory is still
					// "docs", and indexCache supplies its id for the request.
					if (File.separator.equals(currentDirectory)) {
						loadDirectoryData(currentMenu);
					} else {
						NetDiskFile diskFile = (NetDiskFile) indexCache
								.get(currentDirectory);
						diskInterface.getUserDirectoryList(userId,
								diskFile.getId(), -1, 0,
								new MyJsonHttpResponseHandler(null,
										NetworkDiskFileType.directory, diskFile
												.getName()));
					}
					break;
				default:
					loadDirectoryData(currentMenu);
					break;

				}
			}
		}
	}

	@Override
	public void onTitleBarClicked(View view) {
		// The ids 1 to 4 are matched as TitleBar reports them for its parts.
		switch (view.getId()) {
		case 1:

			finish();
			break;
		case 2:
			User user = HelperUtils.readObject(this, "loginUser",
					User.class);
			// A stored user who has not logged out gets a menu of account options; otherwise the
			// login window opens.
			if (user != null && !user.isLoginOut()) {
				String[] arrays = ResourceUtils
						.getStringArray(com.renvifen.sdk.R.array.user_info_options);
				View content = LayoutInflater.from(this).inflate(
						R.layout.listview_layout, null);
				ListView listView = (ListView) content
						.findViewById(R.id.listview);
				listView.setAdapter(new TextArrayListAdapter(this, Arrays
						.asList(arrays)));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HelperUtils.dismissNifyDialog(dialogBuilder);
						// Position 0 opens the login window; position 1 marks the stored user as
						// logged out, writes it back and closes this window.
						switch (position) {
						case 0:
							showNetDiskLogin();
							break;
						case 1:
							User user = HelperUtils.readObject(
									NetworkdiskWindow.this, "loginUser",
									User.class);
							user.setLoginOut(true);
							HelperUtils.writeObject(NetworkdiskWindow.this,
									"loginUser", user);
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									toast(RenvifenApplication.getRenvifenApp(),
											com.renvifen.sdk.R.string.logout_success);
									finish();
								}
							});

							break;
						default:
							break;
						}
					}
				});
				dialogBuilder = HelperUtils.showNifyDialog(this, !TextUtils
						.isEmpty(user.getName()) ? user.getName() : "", null,
						content, true, null, null, null, null);
			} else {
				showNetDiskLogin();
			}
			break;
		case 3:
			Intent intent = new Intent(this, TranslateListActivity.class);
			startActivity(intent);
			break;
		case 4:
			intent = new Intent(this, UploadNativeFilesWindow.class);
			startActivity(intent);
			break;
		}
	}

	private void showNetDiskLogin() {
		Intent intent = new Intent(this, NetDiskLoginWindow.class);
		startActivity(intent);
	}

	/**
	 * The six positions map to a getter name and an order: 0 and 1 name, 2 and 3 time, 4 and 5
	 * size, each ascending then descending, so file_sort_array_2 must list them in that order.
	 */
	private void showSortType() {
		String[] arrays = ResourceUtils
				.getStringArray(com.renvifen.sdk.R.array.file_sort_array_2);
		PopuJar jar = new PopuJar(this, 1);
		for (int i = 0; i < arrays.length; i++) {
			PopuItem item = new PopuItem(i, arrays[i]);
			jar.addPopuItem(item);
		}
		jar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {

			@Override
			public void onItemClick(PopuJar source, int pos, int actionId) {
				switch (pos) {
				case 0:
					new NetDiskFileSortTask().execute("getName", "asc");
					break;
				case 1:
					new NetDiskFileSortTask().execute("getName", "desc");
					break;
				case 2:
					new NetDiskFileSortTask().execute("getTime", "asc");
					break;
				case 3:
					new NetDiskFileSortTask().execute("getTime", "desc");
					break;
				case 4:
					new NetDiskFileSortTask().execute("getFileSize", "asc");
					break;
				case 5:
					new NetDiskFileSortTask().execute("getFileSize", "desc");
					break;
				}
			}
		});
		jar.show(sort);
	}

	@Override
	public void onClick(View v) {
		// The selection-bar actions work on getHasCheckedFiles, which handleCheckNetDiskFile
		// fills.
		switch (v.getId()) {
		case com.renvifen.sdk.R.id.search:
			diskFileListView.getHasCheckedFiles().clear();
			diskFileListView.getListViewAdapter().notifyDataSetChanged();
			titleBar.setVisibility(View.VISIBLE);
			optionLayout.setVisibility(View.GONE);
			// The search dialog gets the record of the open folder, which is the root record while
			// currentDirectory is File.separator.
			NetDiskFile diskFile = (NetDiskFile) indexCache
					.get(currentDirectory);
			NetDiskSearchWindow searchWindow = new NetDiskSearchWindow(this,
					diskFile, R.style.fullscreen_dialog);
			searchWindow.show();
			break;
		case R.id.new_folder:
			createNewFolderMethod();
			break;
		case R.id.sort:
			showSortType();
			break;
		case R.id.refresh:
			diskFileListView.getListView().autoRefresh();
			break;
		case R.id.clean_recycle:
			// Cleans every listed entry, not only the checked ones, after a confirm dialog.
			if (!diskFileListView.getDiskFiles().isEmpty()) {
				cleanRecycleNetDiskFile(diskFileListView.getDiskFiles());
			}
			break;
		case R.id.tv_cancel:
			// uncheckAll clears the row flags and the next line empties the checked list; both are
			// needed for the rows and the counter to agree.
			uncheckAll();
			diskFileListView.getHasCheckedFiles().clear();
			diskFileListView.getListViewAdapter().notifyDataSetChanged();
			titleBar.setVisibility(View.VISIBLE);
			optionLayout.setVisibility(View.GONE);
			break;
		case R.id.tv_select_all:
			selectAll(v);
			break;
		case R.id.tv_download:
			// Downloads are queued from the checked list before it is cleared below.
			UploadDownloadManager.getInstance().downLoadFiles(
					RenvifenApplication.getRenvifenApp(),
					diskFileListView.getHasCheckedFiles());

			diskFileListView.getHasCheckedFiles().clear();
			diskFileListView.getListViewAdapter().notifyDataSetChanged();
			titleBar.setVisibility(View.VISIBLE);
			optionLayout.setVisibility(View.GONE);
			Intent intent = new Intent(this, TranslateListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_move:
			selectUploadPostion();
			break;
		case R.id.tv_rename:
			// Only the first checked file is renamed; the option bar hides rename when more than
			// one file is checked.
			if (!diskFileListView.getHasCheckedFiles().isEmpty()) {
				NetDiskFile netDiskFile = diskFileListView.getHasCheckedFiles()
						.get(0);
				renameFile(netDiskFile);
			}
			break;
		case R.id.tv_delete:
			// Inside recycle, delete removes files for good through the clean-recycle request.
			switch (currentMenu) {
			case recycle:
				cleanRecycleNetDiskFile(diskFileListView.getHasCheckedFiles());
				break;

			default:
				deleteFile(diskFileListView.getHasCheckedFiles());
				break;
			}
			break;
		case R.id.tv_share:
			shareNetDiskFiles(diskFileListView.getHasCheckedFiles());
			break;
		case R.id.tv_recover:
			recoverRecycleNetDiskFile(diskFileListView.getHasCheckedFiles());
			break;
		}
	}

	/**
	 * The confirm dialog is kept in builder so its button can close it before the ids are sent.
	 */
	private void deleteFile(final LinkedList<NetDiskFile> files) {
		builder = HelperUtils.showNifyDialog(this,
				ResourceUtils.getString(com.renvifen.sdk.R.string.main_tip),
				ResourceUtils.getString(com.renvifen.sdk.R.string.delete_file_or_not), false,
				ResourceUtils.getString(com.renvifen.sdk.R.string.delete),
				ResourceUtils.getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HelperUtils.dismissNifyDialog(builder);
						deleteNetDiskFile(files);
					}
				});
	}

	/**
	 * Asks for a folder name and creates the folder under the open folder; the reply, tagged
	 * createFolder, pulls the list again.
	 */
	private void createNewFolderMethod() {
		try {
			View contentview = LayoutInflater.from(this).inflate(
					R.layout.custom_edittext, null);
			final CustomEdittext edit = (CustomEdittext) contentview
					.findViewById(R.id.custom_editText);
			edit.setSelectAllOnFocus(true);
			edit.setText(RenvifenApplication.getRenvifenApp().getString(
					R.string.new_folder));
			// The name is limited to 16 characters.
			edit.setMaxLenth(16);
			dialogBuilder = HelperUtils
					.showNifyDialog(
							this,
							RenvifenApplication.getRenvifenApp().getString(
									R.string.new_folder),
							RenvifenApplication.getRenvifenApp().getString(
									R.string.input_folder_name), contentview,
							false, ResourceUtils.getString(R.string.confirm),
							RenvifenApplication.getRenvifenApp().getString(
									R.string.cancel), null,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										// A blank name shows a toast and keeps the dialog open,
										// because the return skips the dismiss at the end.
										if (TextUtils.isEmpty(edit.getText()
												.toString().trim())) {
											toast(RenvifenApplication
													.getRenvifenApp(),
													ResourceUtils
															.getString(R.string.input_folder_name));
											return;
										}
										// The trimmed name is checked against fileNames; a match
										// shows a toast and closes the dialog without a request.
										if (fileNames.contains(edit.getText()
												.toString().trim())) {
											toast(RenvifenApplication
													.getRenvifenApp(),
													RenvifenApplication
															.getRenvifenApp()
															.getString(
																	com.renvifen.sdk.R.string.folder_is_exist));
											HelperUtils
													.dismissNifyDialog(dialogBuilder);
											return;
										}
										NetDiskFile diskFile = (NetDiskFile) indexCache
												.get(currentDirectory);
										// At the root the parent id is null, otherwise it is the
										// open folder's id; the untrimmed text is URL-encoded as
										// UTF-8.
										if (File.separator.equals(diskFile
												.getName())) {
											diskInterface
													.createNewNetFolder(
															null,
															2,
															URLEncoder
																	.encode(edit.getText()
																			.toString(),
																			"utf-8"),
															userId,
															new MyJsonHttpResponseHandler(
																	null,
																	NetworkDiskFileType.createFolder,
																	currentDirectory));
										} else {
											diskInterface
													.createNewNetFolder(
															diskFile.getId(),
															2,
															URLEncoder
																	.encode(edit.getText()
																			.toString(),
																			"utf-8"),
															userId,
															new MyJsonHttpResponseHandler(
																	null,
																	NetworkDiskFileType.createFolder,
																	currentDirectory));
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// The dialog closes after the request is sent and also after
									// an encoding error.
									HelperUtils.dismissNifyDialog(dialogBuilder);
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows createNewFolderMethod but for the move dialog: names are checked against
	 * moveFileNames, the parent comes from moveIndexCache and currentMoveDirectory, and
	 * handlerMoveJson handles the reply.
	 */
	private void createMoveNewFolderMethod() {
		try {
			View contentview = LayoutInflater.from(
					RenvifenApplication.getRenvifenApp()).inflate(
					R.layout.custom_edittext, null);
			final CustomEdittext edit = (CustomEdittext) contentview
					.findViewById(R.id.custom_editText);
			edit.setSelectAllOnFocus(true);
			edit.setText(RenvifenApplication.getRenvifenApp().getString(
					R.string.new_folder));
			edit.setMaxLenth(16);
			dialogBuilder = HelperUtils
					.showNifyDialog(
							this,
							RenvifenApplication.getRenvifenApp().getString(
									R.string.new_folder),
							RenvifenApplication.getRenvifenApp().getString(
									R.string.input_folder_name), contentview,
							false, ResourceUtils.getString(R.string.confirm),
							RenvifenApplication.getRenvifenApp().getString(
									R.string.cancel), null,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										if (TextUtils.isEmpty(edit.getText()
												.toString().trim())) {
											toast(RenvifenApplication
													.getRenvifenApp(),
													ResourceUtils
															.getString(R.string.input_folder_name));
											return;
										}
										if (moveFileNames.contains(edit
												.getText().toString().trim())) {
											toast(RenvifenApplication
													.getRenvifenApp(),
													RenvifenApplication
															.getRenvifenApp()
															.getString(
																	com.renvifen.sdk.R.string.folder_is_exist));
											HelperUtils
													.dismissNifyDialog(dialogBuilder);
											return;
										}
										NetDiskFile diskFile = (NetDiskFile) moveIndexCache
												.get(currentMoveDirectory);
										if (File.separator.equals(diskFile
												.getName())) {
											diskInterface
													.createNewNetFolder(
															null,
															2,
															URLEncoder
																	.encode(edit.getText()
																			.toString(),
																			"utf-8"),
															userId,
															new MyMoveJsonHttpResponseHandler(
																	NetworkDiskFileType.createFolder,
																	currentMoveDirectory));
										} else {
											diskInterface
													.createNewNetFolder(
															diskFile.getId(),
															2,
															URLEncoder
																	.encode(edit.getText()
																			.toString(),
																			"utf-8"),
															userId,
															new MyMoveJsonHttpResponseHandler(
																	NetworkDiskFileType.createFolder,
																	currentMoveDirectory));
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									HelperUtils.dismissNifyDialog(dialogBuilder);
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One request carries every source id; the reply, tagged move, reloads the list and ends
	 * selection mode.
	 */
	private void moveFiles(String[] sources, String destListId) {
		diskInterface.moveFile(userId, sources, destListId,
				new MyJsonHttpResponseHandler(null, NetworkDiskFileType.move, null));
	}

	/**
	 * One request per file, each handler holding its file so that a success removes just that file
	 * from the checked list; a null list sends nothing.
	 */
	private void shareNetDiskFiles(List<NetDiskFile> diskFiles) {
		if (diskFiles != null) {
			for (int i = 0; i < diskFiles.size(); i++) {
				NetDiskFile diskFile = diskFiles.get(i);
				diskInterface.shareNetDiskFiles(userId, diskFile.getId(),
						new MyJsonHttpResponseHandler(diskFile,
								NetworkDiskFileType.shareFile, null));
			}
		}
	}

	/**
	 * The name is split at its last dot so that only the stem is edited and the extension is added
	 * back: "notes.v2.pdf" gives the stem "notes.v2" and the extension ".pdf". For a name with no
	 * dot, lastIndexOf returns -1, substring throws, and the catch leaves no dialog open.
	 */
	private void renameFile(final NetDiskFile netDiskFile) {
		if (netDiskFile != null) {
			try {
				final String extension = netDiskFile.getName().substring(
						netDiskFile.getName().lastIndexOf("."));
				String fileName = netDiskFile.getName().substring(0,
						netDiskFile.getName().lastIndexOf("."));
				View contentview = LayoutInflater.from(
						RenvifenApplication.getRenvifenApp()).inflate(
						R.layout.custom_edittext, null);
				final CustomEdittext edit = (CustomEdittext) contentview
						.findViewById(R.id.custom_editText);
				edit.setSelectAllOnFocus(true);
				edit.setText(fileName);
				// The 16-character limit applies to the stem only.
				edit.setMaxLenth(16);
				dialogBuilder = HelperUtils.showNifyDialog(this,
						RenvifenApplication.getRenvifenApp().getString(
								com.renvifen.sdk.R.string.rename_file),
						ResourceUtils.getString(com.renvifen.sdk.R.string.input_rename),
						contentview, false,
						ResourceUtils.getString(R.string.confirm),
						RenvifenApplication.getRenvifenApp().getString(
								R.string.cancel), null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog closes before the request is sent; the reply, tagged
								// rename, carries netDiskFile so that it can drop that file from
								// the checked list.
								HelperUtils.dismissNifyDialog(dialogBuilder);
								diskInterface.renameNetDiskFile(userId,
										netDiskFile.getId(),
										edit.getText().toString() + extension,
										new MyJsonHttpResponseHandler(
												netDiskFile,
												NetworkDiskFileType.rename, null));
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the move dialog, a folder-only browser over the same server listing with its own
	 * crumbs, caches and handler, whose confirm button moves the checked files to uploadPostion.
	 */
	private void selectUploadPostion() {
		uploadPostion = new NetDiskFile();

		View view = LayoutInflater.from(this).inflate(
				R.layout.select_upload_position, null);
		Button createNewFolder = (Button) view
				.findViewById(R.id.create_new_folder);
		final Button confirm = (Button) view.findViewById(R.id.confirm);
		Button cancel = (Button) view.findViewById(com.renvifen.sdk.R.id.cancel);
		// The label falls back to the disk's name when uploadPostion has no name.
		confirm.setText(RenvifenApplication.getRenvifenApp().getString(
				com.renvifen.sdk.R.string.select_tips)
				+ (uploadPostion.getName() != null ? uploadPostion.getName()
				: RenvifenApplication.getRenvifenApp().getString(
						com.renvifen.sdk.R.string.my_network_disk)));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelperUtils.dismissNifyDialog(builder);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 移动
				String[] sources = new String[diskFileListView
						.getHasCheckedFiles().size()];
				// Ids are collected in the order the files were checked.
				for (int i = 0; i < diskFileListView.getHasCheckedFiles()
						.size(); i++) {
					sources[i] = diskFileListView.getHasCheckedFiles().get(i)
							.getId();
				}

				// Before any folder is chosen, uploadPostion is still the blank record made at the
				// top of this method.
				moveFiles(sources, uploadPostion.getId());
				HelperUtils.dismissNifyDialog(builder);
			}
		});
		createNewFolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createMoveNewFolderMethod();
			}
		});

		directoryListView = (NetDiskFileListView) view
				.findViewById(com.renvifen.sdk.R.id.fileview);
		selectUploadFileNavigation = (FileNavigation) view
				.findViewById(com.renvifen.sdk.R.id.files_navigation);
		selectUploadFileNavigation.setRoot(RenvifenApplication.getRenvifenApp()
				.getString(com.renvifen.sdk.R.string.my_network_disk));

		selectUploadFileNavigation
				.setFileNavigationClickListener(new FileNavigation.FileNavigationClickListener() {

					@Override
					public void onFileNavigationClick(String clickPath,
							String key) {
						// A crumb shows the folder list cached under its key without a request; a
						// key with no cached list changes only currentMoveDirectory.
						currentMoveDirectory = key;
						if (moveDiskCache.get(key) != null) {
							List<NetDiskFile> temp = (List<NetDiskFile>) moveDiskCache
									.get(key);

							NetDiskFile diskFile = (NetDiskFile) moveIndexCache
									.get(currentMoveDirectory);
							// The crumb's record from moveIndexCache becomes the destination; at
							// the root this is the record named File.separator, which the label
							// shows as the disk's name.
							uploadPostion = diskFile;
							selectUploadDirectory.clear();
							selectUploadDirectory.addAll(temp);
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									confirm.setText(RenvifenApplication
											.getRenvifenApp().getString(
													com.renvifen.sdk.R.string.select_tips)
											+ (uploadPostion == null || uploadPostion
													.getName() == null ? RenvifenApplication
													.getRenvifenApp()
													.getString(
															com.renvifen.sdk.R.string.my_network_disk)
													: uploadPostion.getName()));
									confirm.setText(RenvifenApplication
											.getRenvifenApp()
											.getString(com.renvifen.sdk.R.string.select_tips)
											+ (File.separator
													.equals(uploadPostion
															.getName())
													? RenvifenApplication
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
		directoryListView
				.setDiskFileClickListener(new NetDiskFileListView.NetDiskFileListener() {

					@Override
					public void onRefresh(XListView refreshView) {
						// Pull-to-refresh reloads the folder shown: the root through a null
						// parent, any other folder through the id kept in moveIndexCache.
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
					public void onNetDiskFileLongClicked(
							AdapterView<?> parent, View view, int position,
							long id) {
					}

					@Override
					public void onNetDiskFileClicked(AdapterView<?> parent,
							View view, int position, long id) {
						// Tapping a folder makes it the destination, shows its cached children at
						// once, requests fresh ones and then extends the crumb path.
						NetDiskFile item = (NetDiskFile) parent
								.getItemAtPosition(position);
						uploadPostion = item;
						selectUploadDirectory.clear();
						if (moveDiskCache.get(item.getName()) != null) {
							List<NetDiskFile> temp = (List<NetDiskFile>) moveDiskCache
									.get(item.getName());
							selectUploadDirectory.addAll(temp);
						}
						getChildDirectorys(item.getName(), item.getId());
						String tempPath;
						// A separator is added only when the path does not already end with one:
						// "/a" plus "b" gives "/a/b", and "/" plus "b" gives "/b".
						if (!selectUploadFileNavigation.getCurrentPath()
								.endsWith(File.separator)) {
							tempPath = selectUploadFileNavigation
									.getCurrentPath()
									+ File.separator
									+ item.getName();
						} else {
							tempPath = selectUploadFileNavigation
									.getCurrentPath() + item.getName();
						}
						currentMoveDirectory = item.getName();
						moveIndexCache.put(currentMoveDirectory, item);
						selectUploadFileNavigation.setCurrentPath(tempPath);
						selectUploadFileNavigation
								.initPathView(selectUploadFileNavigation
										.getCurrentPath());
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								confirm.setText(RenvifenApplication
										.getRenvifenApp().getString(
												com.renvifen.sdk.R.string.select_tips)
										+ uploadPostion.getName());
								directoryListView
										.bindData(selectUploadDirectory);
							}
						});
					}

					@Override
					public void onLoadMore(XListView refreshView) {
					}

					@Override
					public void onCheckedChange(NetDiskFile diskFile) {
					}
				});

		// The root listing is requested and the root record stored before the dialog is shown.
		getDirectorys(File.separator);
		NetDiskFile directory = new NetDiskFile();
		directory.setName(File.separator);
		moveIndexCache.put(File.separator, directory);

		builder = HelperUtils
				.showNifyDialog(
						this,
						ResourceUtils
								.getString(com.renvifen.sdk.R.string.select_move_files_position),
						null, view, false, null, null, null, null);
	}

	/**
	 * tag becomes the moveDiskCache key of the reply.
	 */
	private void getDirectorys(String tag) {
		diskInterface.getUserDirectoryList(userId, null, -1, 0,
				new MyMoveJsonHttpResponseHandler(NetworkDiskFileType.directory,
						tag));
	}

	private void getChildDirectorys(String tag, String childDirectoryId) {
		diskInterface.getUserDirectoryList(userId, childDirectoryId, -1, 0,
				new MyMoveJsonHttpResponseHandler(NetworkDiskFileType.directory,
						tag));
	}

	/**
	 * Handles replies for the move-destination dialog. Only entries of type 1 are kept, so the
	 * dialog lists folders alone. The folder-only list is stored in moveDiskCache under the tag
	 * passed in, apart from the main list's netDiskCache.
	 */
	private void handlerMoveJson(final NetworkDiskFileType fileType, String tag,
			final String json) {
		switch (fileType) {

		case directory:
			// Both lists are rebuilt from this reply alone.
			selectUploadDirectory.clear();
			moveFileNames.clear();
			List<NetDiskFile> temp = dataHandler.getUserListData(json);
			List<NetDiskFile> cache = new ArrayList<NetDiskFile>();
			for (int i = 0; i < temp.size(); i++) {
				NetDiskFile object = temp.get(i);
				if (1 == object.getType()) {
					selectUploadDirectory.add(object);
					cache.add(object);
					if (!moveFileNames.contains(object.getName())) {
						moveFileNames.add(object.getName());
					}
				}
			}
			// Kept apart from resolutionJson's cache, so the main list never shows this
			// folder-only list.
			moveDiskCache.put(tag, cache);
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					directoryListView.bindData(selectUploadDirectory);
				}
			});
			// The spinner stops one second later.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					directoryListView.onLoadComplete();
				}
			}, 1000);
			break;
		case recent:
			break;
		case image:
			break;
		case video:
			break;
		case audio:
			break;
		case document:
			break;
		case question:
			break;
		case note:
			break;
		case share:
			break;
		case recycle:
			break;
		case createFolder:
			// The refresh triggers the dialog's onRefresh, which reloads currentMoveDirectory and
			// so shows the new folder.
			directoryListView.getListView().autoRefresh();
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					toast(RenvifenApplication.getRenvifenApp(), RenvifenApplication
							.getRenvifenApp()
							.getString(com.renvifen.sdk.R.string.create_success));
				}
			});
			break;
		}
	}

	/**
	 * Select-all state shared by selectAll and handleCheckNetDiskFile; true means every file row
	 * was checked when the state was last read.
	 */
	boolean tag = false;

	/**
	 * The view's tag flips on each press, and the field takes the value from before the flip: the
	 * first press (no tag) selects all, the second reads true and clears, and the third reads
	 * false and selects again.
	 */
	private void selectAll(final View v) {
		if (v.getTag() != null) {
			tag = (Boolean) v.getTag();
			v.setTag(!tag);
		} else {
			v.setTag(true);
		}

		TextView textSelectall = (TextView) tvSelectAll
				.findViewById(R.id.text_selectall);
		// The label names what the next press will do: after selecting all it offers to cancel the
		// selection.
		textSelectall.setText(tag ? RenvifenApplication.getRenvifenApp().getString(
				com.renvifen.sdk.R.string.select_all) : RenvifenApplication.getRenvifenApp()
				.getString(R.string.operation_cancel_selectall));

		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < diskFileListView.getDiskFiles().size(); i++) {
					NetDiskFile diskFile = diskFileListView.getDiskFiles()
							.get(i);
					// Selecting flags every row, folders included, but adds only non-folder
					// entries to the checked list, without repeats; clearing unflags each row,
					// empties the checked list and posts the title-bar restore.
					if (!tag) {
						diskFile.setChecked(true);
						if (diskFile.getType() != 1) {
							if (!diskFileListView.getHasCheckedFiles().contains(
									diskFile)) {
								diskFileListView.getHasCheckedFiles().add(
										diskFile);
							}
						}
					} else {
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
						// The counter shows how many entries are now in the checked list.
						tvSelected.setText(RenvifenApplication.getRenvifenApp()
								.getString(com.renvifen.sdk.R.string.has_select_native_files)
								+ (diskFileListView.getHasCheckedFiles().size())
								+ ResourceUtils
										.getString(com.renvifen.sdk.R.string.has_select_native_files_num));
					}
				});
			}
		});
	}

	/**
	 * For a folder it only moves the path to the folder's path; for a file it toggles the check on
	 * a pool thread and then rebuilds the option bar.
	 */
	private void handleCheckNetDiskFile(final NetDiskFile fileInfo) {
		switch (fileInfo.getType()) {
		case 1:
			diskFileListView.setCurrentPath(fileInfo.getPath());
			fileNavigation.setCurrentPath(diskFileListView.getCurrentPath());
			fileNavigation.initPathView(diskFileListView.getCurrentPath());
			break;
		default:

			LocalThreadPool.getThreadPool().exeTask(new Runnable() {

				@Override
				public void run() {
					// The flag and the checked list are toggled together so that they stay in
					// step.
					fileInfo.setChecked(!fileInfo.isChecked());
					if (diskFileListView.getHasCheckedFiles().contains(
							fileInfo)) {
						diskFileListView.getHasCheckedFiles().remove(fileInfo);
					} else {
						diskFileListView.getHasCheckedFiles().add(fileInfo);
					}
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							diskFileListView.getListViewAdapter()
									.notifyDataSetChanged();
							tvSelected.setText(RenvifenApplication
									.getRenvifenApp().getString(
											com.renvifen.sdk.R.string.has_select_native_files)
									+ (diskFileListView.getHasCheckedFiles()
											.size())
									+ ResourceUtils
											.getString(com.renvifen.sdk.R.string.has_select_native_files_num));
						}
					});
					// tag becomes true when the number of non-folder rows equals the checked
					// count: with three files and one folder, checking the third file gives 3 ==
					// 3.
					if (!diskFileListView.getDiskFiles().isEmpty()) {
						int fileCount = 0;
						for (int i = 0; i < diskFileListView.getDiskFiles()
								.size(); i++) {
							NetDiskFile diskFile = diskFileListView
									.getDiskFiles().get(i);
							if (diskFile.getType() != 1) {
								fileCount++;
							}
						}
						if (fileCount == diskFileListView
								.getHasCheckedFiles().size()) {
							tag = true;
						} else {
							tag = false;
						}
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (diskFileListView
										.getHasCheckedFiles().size() > 0) {
									titleBar.setVisibility(View.GONE);
									optionLayout.setVisibility(View.VISIBLE);
									// In recycle the bar shows recover and hides move, rename,
									// share and download; elsewhere rename shows only while
									// exactly one file is checked.
									if(currentMenu==NetworkDiskFileType.recycle){
										tvMove.setVisibility(View.GONE);
										tvRename.setVisibility(View.GONE);
										tvShare.setVisibility(View.GONE);
										tvDownload.setVisibility(View.GONE);
										tvRecover.setVisibility(View.VISIBLE);
									}else{
										tvRecover.setVisibility(View.GONE);
										tvMove.setVisibility(View.VISIBLE);
										tvRename.setVisibility(View.VISIBLE);
										tvShare.setVisibility(View.VISIBLE);
										tvDownload.setVisibility(View.VISIBLE);
										if (diskFileListView
												.getHasCheckedFiles().size() > 1) {
											tvRename.setVisibility(View.GONE);
										} else if (diskFileListView
												.getHasCheckedFiles().size() == 1) {
											tvRename.setVisibility(View.VISIBLE);
										}
									}
								} else {
									titleBar.setVisibility(View.VISIBLE);
									optionLayout.setVisibility(View.GONE);
								}

								TextView textSelectall = (TextView) tvSelectAll
										.findViewById(R.id.text_selectall);
								textSelectall
										.setText(tag ? RenvifenApplication
												.getRenvifenApp().getString(
														R.string.operation_cancel_selectall)
												: RenvifenApplication
														.getRenvifenApp()
														.getString(
																com.renvifen.sdk.R.string.select_all));
								// Writing the state back to the view lets the next select-all
								// press read it.
								tvSelectAll.setTag(tag);

								diskFileListView.getListViewAdapter()
										.notifyDataSetChanged();
								tvSelected
										.setText(RenvifenApplication
												.getRenvifenApp().getString(
														com.renvifen.sdk.R.string.has_select_native_files)
												+ (diskFileListView
														.getHasCheckedFiles()
														.size())
												+ ResourceUtils
														.getString(com.renvifen.sdk.R.string.has_select_native_files_num));
							}
						});
					}
				}
			});
			break;
		}
	}

	@Override
	public void onNetDiskFileClicked(AdapterView<?> parent, View view,
			int position, long id) {
		// A null item does nothing.
		final NetDiskFile item = (NetDiskFile) parent.getItemAtPosition(position);

		if (item != null) {
			switch (item.getType()) {
			case 1:
				// Opening a folder shows its cached children at once, and a fresh request replaces
				// them; the crumb path grows and indexCache stores the folder under its name.
				diskFileListView.getDiskFiles().clear();
				if (netDiskCache.get(item.getName()) != null) {
					List<NetDiskFile> temp = (List<NetDiskFile>) netDiskCache
							.get(item.getName());
					diskFileListView.getDiskFiles().addAll(temp);
				}
				diskInterface.getUserDirectoryList(userId, item.getId(), -1, 0,
						new MyJsonHttpResponseHandler(null,
								NetworkDiskFileType.directory, item.getName()));
				String tempPath;
				if (!fileNavigation.getCurrentPath().endsWith(File.separator)) {
					tempPath = fileNavigation.getCurrentPath() + File.separator
							+ item.getName();
				} else {
					tempPath = fileNavigation.getCurrentPath() + item.getName();
				}
				currentDirectory = item.getName();
				indexCache.put(currentDirectory, item);
				fileNavigation.setCurrentPath(tempPath);
				fileNavigation.initPathView(fileNavigation.getCurrentPath());
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						diskFileListView.getListViewAdapter()
								.notifyDataSetChanged();
					}
				});

				break;
			default:

				// Outside recycle a file opens a full-screen viewer, whose cancel pulls the list
				// again; inside recycle a tap toggles the file's check.
				if (currentMenu != NetworkDiskFileType.recycle) {
					LookNetworkDiskWindow lookNetworkDiskWindow = new LookNetworkDiskWindow(
							this, item, R.style.fullscreen_dialog, false,
							new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									diskFileListView.getListView()
											.autoRefresh();
								}
							});
					lookNetworkDiskWindow.show();
				} else {
					handleCheckNetDiskFile(item);
				}
				break;
			}
		}
	}

	@Override
	public void onFileNavigationClick(String clickPath, String item) {
		// Only the cache is used here: a key with no cached list changes currentDirectory but
		// leaves the list, and a later refresh fetches that folder.
		currentDirectory = item;
		if (netDiskCache.get(item) != null) {
			List<NetDiskFile> temp = (List<NetDiskFile>) netDiskCache.get(item);
			diskFileListView.getDiskFiles().clear();
			diskFileListView.getDiskFiles().addAll(temp);
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					diskFileListView.getListViewAdapter().notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onLoadMore(XListView refreshView) {
	}

	/**
	 * In directory mode the open folder is fetched by its indexCache id, or the root by a null
	 * parent; the other categories go through loadDirectoryData, which empties the list first.
	 */
	@Override
	public void onRefresh(XListView refreshView) {
		switch (currentMenu) {
		case directory:
			if (File.separator.equals(currentDirectory)) {
				diskInterface.getUserDirectoryList(userId, null, -1, 0,
						new MyJsonHttpResponseHandler(null,
								NetworkDiskFileType.directory, File.separator));
			} else {
				NetDiskFile diskFile = (NetDiskFile) indexCache
						.get(currentDirectory);
				diskInterface.getUserDirectoryList(userId, diskFile.getId(), -1,
						0, new MyJsonHttpResponseHandler(null,
								NetworkDiskFileType.directory, diskFile.getName()));
			}
			break;
		default:

			loadDirectoryData(currentMenu);
			break;
		}
	}

	@Override
	public void onNetDiskFileLongClicked(AdapterView<?> parent, View view,
			int position, long id) {
		final NetDiskFile item = (NetDiskFile) parent.getItemAtPosition(position);
		// Folders have no long-click menu.
		if (item.getType() != 1) {
			// The selection is reset so that the long-pressed file becomes the only checked file.
			uncheckAll();
			diskFileListView.getHasCheckedFiles().clear();
			diskFileListView.getListViewAdapter().notifyDataSetChanged();
			handleCheckNetDiskFile(item);
			showLongClickMenu(item);
		}
	}

	/**
	 * Clears only the row flags; callers empty the checked list themselves.
	 */
	private void uncheckAll() {
		for (NetDiskFile diskFile : diskFileListView.getDiskFiles()) {
			diskFile.setChecked(false);
		}
	}

	private void showLongClickMenu(final NetDiskFile item) {
		View conView = LayoutInflater.from(this).inflate(
				R.layout.listview_layout, null);
		ListView listView = (ListView) conView.findViewById(R.id.listview);
		String[] strings1 = RenvifenApplication.getRenvifenApp().getResources()
				.getStringArray(com.renvifen.sdk.R.array.net_file_long_click);
		String[] strings2 = RenvifenApplication.getRenvifenApp().getResources()
				.getStringArray(com.renvifen.sdk.R.array.net_file_long_click_2);
		// Outside recycle the first array is used; the positions below are read by currentMenu,
		// not by the text shown.
		if(currentMenu!=NetworkDiskFileType.recycle){
			strings2=strings1;
		}
		listView.setAdapter(new TextArrayListAdapter(this, Arrays
				.asList(strings2)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HelperUtils.dismissNifyDialog(dialogBuilder);
				// Outside recycle, position 0 downloads and opens the transfer list with "tag" set
				// to "download", 1 renames, 2 deletes after a confirm and 3 shares. In recycle, 0
				// cleans for good after a confirm, 1 recovers and 2 goes through deleteFile.
				switch (position) {
				case 0:
					if(currentMenu!=NetworkDiskFileType.recycle){
						LinkedList<NetDiskFile> diskFiles = new LinkedList<NetDiskFile>();
						diskFiles.add(item);
						UploadDownloadManager.getInstance().downLoadFiles(
								RenvifenApplication.getRenvifenApp(), diskFiles);
						diskFileListView.getHasCheckedFiles().clear();
						diskFileListView.getListViewAdapter()
								.notifyDataSetChanged();
						titleBar.setVisibility(View.VISIBLE);
						optionLayout.setVisibility(View.GONE);
						Intent intent = new Intent(RenvifenApplication
								.getRenvifenApp(), TranslateListActivity.class);
						intent.putExtra("tag", "download");
						startActivity(intent);
					}else{
						LinkedList<NetDiskFile> files=new LinkedList<NetDiskFile>();
						files.add(item);
						cleanRecycleNetDiskFile(files);
					}
					break;
				case 1:
					if(currentMenu!=NetworkDiskFileType.recycle){
						renameFile(item);
					}else{
						LinkedList<NetDiskFile> files=new LinkedList<NetDiskFile>();
						files.add(item);
						recoverRecycleNetDiskFile(files);
					}
					break;
				case 2:
					LinkedList<NetDiskFile> files=new LinkedList<NetDiskFile>();
					files.add(item);
					deleteFile(files);
					break;
				case 3:
					// Shares the checked list, which the long click reset to hold this file.
					shareNetDiskFiles(diskFileListView.getHasCheckedFiles());
					break;
				}
			}
		});
		dialogBuilder = HelperUtils.showNifyDialog(this, null, null, conView,
				true, null, null, null, null);
	}

	/**
	 * A confirm dialog comes first, and only its confirm button sends the ids; a null list sends
	 * nothing.
	 */
	private void cleanRecycleNetDiskFile(
			final LinkedList<NetDiskFile> diskFiles) {
		builder = HelperUtils.showNifyDialog(this, RenvifenApplication
				.getRenvifenApp()
				.getString(com.renvifen.sdk.R.string.delete_recycle_files_title),
				RenvifenApplication.getRenvifenApp().getString(
						com.renvifen.sdk.R.string.delete_recycle_files_msg), false,
				RenvifenApplication.getRenvifenApp().getString(R.string.confirm),
				RenvifenApplication.getRenvifenApp().getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
						if (diskFiles != null) {
							String[] sources = new String[diskFiles.size()];
							for (int i = 0; i < diskFiles.size(); i++) {
								sources[i] = diskFiles.get(i).getId();
							}
							diskInterface.cleanRecycleFiles(
									userId,
									sources,
									new MyJsonHttpResponseHandler(
											null,
											NetworkDiskFileType.cleanRecycle,
											"cleanRecycleFiles"));
						}
					}
				});
	}

	/**
	 * Recovery is sent at once, without a confirm dialog.
	 */
	private void recoverRecycleNetDiskFile(final LinkedList<NetDiskFile> diskFiles) {
		if (diskFiles != null) {
			String[] sources = new String[diskFiles.size()];
			for (int i = 0; i < diskFiles.size(); i++) {
				sources[i] = diskFiles.get(i).getId();
			}
			diskInterface.recoverRecycleFiles(userId, sources,
					new MyJsonHttpResponseHandler(null, NetworkDiskFileType.recover,
							"recoverRecycleFiles"));
		}
	}

	/**
	 * Reached from the confirm button of deleteFile; a null list sends nothing and an empty list
	 * sends an empty array.
	 */
	private void deleteNetDiskFile(final LinkedList<NetDiskFile> diskFiles) {

		if (diskFiles != null) {
			String[] sources = new String[diskFiles.size()];
			for (int i = 0; i < diskFiles.size(); i++) {
				sources[i] = diskFiles.get(i).getId();
			}
			diskInterface.deleteNetDiskFiles(userId, sources,
					new MyJsonHttpResponseHandler(null,
							NetworkDiskFileType.delete, null));
		}
	}

	@Override
	public void onCheckedChange(final NetDiskFile item) {
		// Folders open as in onNetDiskFileClicked, and files toggle their check.
		switch (item.getType()) {
		case 1:
			diskFileListView.getDiskFiles().clear();
			if (netDiskCache.get(item.getName()) != null) {
				List<NetDiskFile> temp = (List<NetDiskFile>) netDiskCache
						.get(item.getName());
				diskFileListView.getDiskFiles().addAll(temp);
			}
			diskInterface.getUserDirectoryList(userId, item.getId(), -1, 0,
					new MyJsonHttpResponseHandler(null,
							NetworkDiskFileType.directory, item.getName()));
			String tempPath;
			if (!fileNavigation.getCurrentPath().endsWith(File.separator)) {
				tempPath = fileNavigation.getCurrentPath() + File.separator
						+ item.getName();
			} else {
				tempPath = fileNavigation.getCurrentPath() + item.getName();
			}
			currentDirectory = item.getName();
			indexCache.put(currentDirectory, item);
			fileNavigation.setCurrentPath(tempPath);
			fileNavigation.initPathView(fileNavigation.getCurrentPath());
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					diskFileListView.getListViewAdapter().notifyDataSetChanged();
				}
			});

			break;
		default:
			handleCheckNetDiskFile(item);
			break;
		}
	}

	/**
	 * Both overloads post to mHandler, so they can be called from pool threads and network
	 * callbacks; a call made inside a posted runnable shows after that runnable ends.
	 */
	public void toast(final Context context, final int id) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, id, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void toast(final Context context, final String id) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, id, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Routes every reply to a main-list request by its fileType: the three failure overloads go to
	 * handlerFailed, and the three success overloads, turned into strings, go to
	 * handlderJsonString.
	 */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		private NetworkDiskFileType fileType = NetworkDiskFileType.directory;
		private String folderName = File.separator;
		private NetDiskFile diskFile;
		/**
		 * The constructor values replace the field defaults, so a null folderName stays null.
		 */
		public MyJsonHttpResponseHandler(NetDiskFile diskFile,
				NetworkDiskFileType fileType, String folderName) {
			super();
			this.fileType = fileType;
			this.folderName = folderName;
			this.diskFile=diskFile;
		}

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

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			handlderJsonString(diskFile,fileType, folderName,
					response.toString());
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			super.onSuccess(statusCode, headers, responseString);
			handlderJsonString(diskFile,fileType, folderName, responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			super.onSuccess(statusCode, headers, response);
			handlderJsonString(diskFile,fileType, folderName, response.toString());
		}
	}

	/**
	 * Reply handler for the move dialog: successes go to handlerMoveJson with the tag as cache
	 * key, while failures only show a generic toast and leave the dialog's list unchanged.
	 */
	class MyMoveJsonHttpResponseHandler extends JsonHttpResponseHandler {
		private NetworkDiskFileType fileType = NetworkDiskFileType.directory;
		private String tag = "";

		public MyMoveJsonHttpResponseHandler(NetworkDiskFileType fileType,
				String tag) {
			super();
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
	 * 排序异步任务
	 */
	class NetDiskFileSortTask extends AsyncTask<String, Void, Void> {

		/**
		 * Used only for getters other than getTime and getFileSize.
		 */
		SortList<NetDiskFile> list = new SortList<NetDiskFile>();

		/**
		 * params[0] is the getter name and params[1] is "asc" or anything else for descending;
		 * fewer than two parameters does nothing. The list is sorted in place on the worker thread
		 * and redrawn in onPostExecute.
		 */
		@Override
		protected Void doInBackground(String... params) {
			if (params.length >= 2) {
				final String method = params[0];
				final String sortType = params[1];

				if ("getTime".equals(method)) {
					Collections.sort(
							diskFileListView.getDiskFiles(),
							new Comparator<NetDiskFile>() {

								@SuppressLint("SimpleDateFormat")
								public int compare(NetDiskFile lhs,
										NetDiskFile rhs) {
									// Times must match "yyyy-MM-dd HH:mm:ss". A time that fails
									// to parse counts as 0, and so as the oldest.
									String time1 = lhs.getTime();
									String time2 = rhs.getTime();
									long time1millions = 0l;
									long time2millions = 0l;
									// Both times are turned into milliseconds, with a new parser
									// made for each comparison.
									Calendar calendar = Calendar.getInstance();
									try {
										calendar.setTime(new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss")
												.parse(time1));
										time1millions = calendar
												.getTimeInMillis();
									} catch (ParseException e) {
										e.printStackTrace();
									}
									try {
										calendar.setTime(new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss")
												.parse(time2));
										time2millions = calendar
												.getTimeInMillis();
									} catch (ParseException e) {
										e.printStackTrace();
									}
									// A folder always compares before a file. Entries of the same
									// type are ordered oldest first with "asc" and newest first
									// otherwise; equal times return 0.
									if (lhs.getType() == 1 && rhs.getType() != 1) {
										return -1;
									} else if (lhs.getType() != 1 && rhs.getType() == 1) {
										return 1;
									}
									// Example: two files with times t1 earlier than t2 give result
									// -1; "desc" returns 1, so the newer file comes first.
									int result = time1millions < time2millions ? -1
											: (time1millions > time2millions ? 1 : 0);
									return sortType.equals("asc") ? result : -result;
								}
							});
				} else if ("getFileSize".equals(method)) {
					Collections.sort(
							diskFileListView.getDiskFiles(),
							new Comparator<NetDiskFile>() {

								@SuppressLint("SimpleDateFormat")
								public int compare(NetDiskFile lhs,
										NetDiskFile rhs) {
									// Uses the same type and order rules as the time comparator, but on
									// getFileSize.
									if (lhs.getType() == 1 && rhs.getType() != 1) {
										return -1;
									} else if (lhs.getType() != 1 && rhs.getType() == 1) {
										return 1;
									}
									// Example: sizes 10 and 20 give -1, so "asc" keeps the file of
									// size 10 ahead.
									int result = lhs.getFileSize() < rhs.getFileSize() ? -1
											: (lhs.getFileSize() > rhs.getFileSize() ? 1 : 0);
									return sortType.equals("asc") ? result : -result;
								}
							});
				} else {
					// The sort by type runs last, so the type order is applied on top of the order
					// by the named getter.
					list.sort(diskFileListView.getDiskFiles(), method, sortType);
					list.sort(diskFileListView.getDiskFiles(), "getType", "asc");
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so the adapter is told about the new order
			// there.
			if (diskFileListView != null) {
				diskFileListView.getListViewAdapter().notifyDataSetChanged();
			}
		}
	}
}
