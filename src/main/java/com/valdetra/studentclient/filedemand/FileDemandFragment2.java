/*
 * Shows a browsable remote file listing where the user can enter folders, walk back through a
 * breadcrumb bar, open or play files, download them into a local cache, or, in chooser mode, pick
 * a file's URL. Listing and download requests go through IFileDemand (a FileDemandImpl).
 * FileDemandEvent2 handles the FileDemandEvent commands that arrive on the Otto bus: listing
 * results, progress, completion, errors and open requests. Navigation state is the pair
 * currentUrl/currentPath, with tempUrl/tempPath holding the previous pair so an error can roll it
 * back. Views, adapter and iFileDemand exist only after onActivityCreated. Bus delivery runs only
 * between onResume and onPause.
 */
package com.valdetra.studentclient.filedemand;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.studentclient.SmartSubVersionMgr;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.activity.UISpokenActivity;
import com.valdetra.studentclient.activity.UITonguePractiseActivity;
import com.valdetra.studentclient.events.ChangeAsChooserEvent;
import com.valdetra.studentclient.events.ChooseFileEvent;
import com.valdetra.studentclient.events.EndChooseFileEvent;
import com.valdetra.studentclient.info.exam.UIExamPageActivity;
import com.valdetra.studentclient.mediaplayer.MediaFile;
import com.valdetra.studentclient.mediaplayer.MediaPlayerActivity;
import com.renvifen.RenvifenApplication;
import com.renvifen.bus.events.DoFileFilterEvent;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.photobrowser.CheckImageLoaderConfiguration;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.ui.adapter.BaseAdapterHelper;
import com.renvifen.lib.ui.adapter.QuickAdapter;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.PopuItem;
import com.renvifen.lib.utils.PopuJar;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.lib.view.CustomSeekBar;
import com.renvifen.lib.view.FileNavigation;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.sdk.R;
import com.renvifen.version.control.VersionControlConfig;
import com.loopj.android.http.RequestHandle;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Acts as its own list item listener, breadcrumb listener, touch listener for the loading overlay
 * and pull-to-refresh listener.
 */
public class FileDemandFragment2 extends Fragment implements
		AdapterView.OnItemClickListener, FileNavigation.FileNavigationClickListener, View.OnTouchListener,
		XListView.IXListViewListener {

	private XListView mListView;
	private TextView loadTip;
	private LinearLayout loading;
	/**
	 * Handler bound to the thread that builds the fragment; tipMethod posts toasts through it.
	 */
	private Handler myHandler = new Handler();
	/**
	 * One reused runnable, so removeCallbacks in tipMethod can drop a tip that is still pending
	 * before posting the next.
	 */
	private TipRunnable tipRunnable = new TipRunnable();
	private FileNavigation fileNavigation;
	private HorizontalScrollView horizontalScrollView;
	private QuickAdapter<FileDemandBean> adapter;
	/**
	 * Backs the adapter; loads and filters clear and refill this same list in place, so
	 * notifyDataSetChanged sees the change.
	 */
	private List<FileDemandBean> beans;
	/**
	 * Created in onActivityCreated; while null, getFileDemandData does nothing.
	 */
	private IFileDemand iFileDemand;

	/**
	 * Switches getBaseUrl to the group URL and the breadcrumb root label to the group menu title.
	 */
	private boolean mgroupfilemode = false;

	/**
	 * Safe to call before the view exists; the navigation reset then waits until onActivityCreated
	 * reads getBaseUrl.
	 */
	public void setGroupFileMode(boolean mode) {
		mgroupfilemode = mode;
		applyFileGroupMode();
	}

	/**
	 * The root label changes as soon as group mode is on, but currentUrl, currentPath and the
	 * breadcrumb are reset only once mListView is bound.
	 */
	void applyFileGroupMode() {

		if (mgroupfilemode) {
			mszrootname = RenvifenApplication.getRenvifenApp().getString(
					R.string.menu_file_group);
		}
		if (mListView != null && mgroupfilemode) {
			currentUrl = getBaseUrl();
			currentPath = currentUrl;
			fileNavigation.setRoot(mszrootname);
		}
	}

	public String getBaseUrl() {

		String sz = "";

		if (!mgroupfilemode) {
			sz = FileDemandImpl.BASE_URL;
		} else {
			StudentCoreNetService netService = (StudentCoreNetService) StudentCoreNetService
					.getNetService();

			if (netService != null && netService.getTeacherInfo() != null
					&& netService.getTeacherInfo().getMainTeacher() != null
					&& !TextUtils.isEmpty(netService.getTeacherInfo()
							.getMainTeacher().getIp())) {
				boolean bMainIsOnLine = netService.getTeacherInfo()
						.getMainTeacher().isOnline();

				if (bMainIsOnLine
						&& SmartSubVersionMgr.getInstance().getMyGroupInfo() != null) {
					// 组文件url
					sz = "http://"
							+ netService.getTeacherInfo().getMainTeacher()
									.getIp() + ":13017/";
					String szgroupname = SmartSubVersionMgr.getInstance()
							.getMyGroupName();
					// An empty name is replaced by a fixed segment, so the URL always has both the
					// type and the group level.
					if (TextUtils.isEmpty(szgroupname)) {
						szgroupname = "xxx";
					}
					String sztypename = SmartSubVersionMgr.getInstance()
							.getGroupTypeName();
					if (TextUtils.isEmpty(sztypename)) {
						sztypename = "yyy";
					}
					// Uri.encode escapes spaces, slashes and similar characters, so each name
					// stays a single path segment.
					sz += Uri.encode(sztypename);
					sz += "/";
					sz += Uri.encode(szgroupname);
					sz += "/";
				} else {
					sz = "http://127.0.0.1:13013/";
				}

			}

		}

		return sz;
	}

	private NetDiskFileListView.NetDiskFileListener fileListener;
	/**
	 * Breadcrumb root label. Displayed paths are URLs whose base-URL prefix is replaced by this
	 * label plus a separator.
	 */
	String mszrootname = RenvifenApplication.getRenvifenApp().getString(
			R.string.kejianku);

	/**
	 * Last extension filter received; load and search events post it again so each new listing is
	 * filtered the same way.
	 */
	private DoFileFilterEvent filterEvent;

	public NetDiskFileListView.NetDiskFileListener getFileListener() {
		return fileListener;
	}

	public void setFileListener(NetDiskFileListView.NetDiskFileListener fileListener) {
		this.fileListener = fileListener;
	}

	public List<FileDemandBean> getBeans() {
		return beans;
	}

	public void setBeans(List<FileDemandBean> beans) {
		this.beans = beans;
	}

	public boolean isSearchMode() {
		return isSearchMode;
	}

	public void setSearchMode(boolean isSearchMode) {
		this.isSearchMode = isSearchMode;
	}

	/**
	 * In search mode pull-to-refresh is off, the breadcrumb bar is hidden, and loadData and
	 * onRefresh send no request.
	 */
	private boolean isSearchMode = false;
	/**
	 * In chooser mode the row option button is hidden, and a file click posts the file's URL
	 * instead of opening it.
	 */
	private boolean isInnerChooser = false;
	private boolean isInited = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isInited = true;
		return inflater.inflate(com.renvifen.smart.banke.R.layout.fragment_file_demand, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (iFileDemand != null) {
			iFileDemand.clearCache();
		}
	}

	/**
	 * Filters the current beans by file suffix. performFiltering runs on the Filter's worker
	 * thread and publishResults runs on the UI thread. A constraint of ".png|.txt" splits into
	 * ".png" and ".txt", so "a.png" stays and "b.doc" is dropped. Directories always stay.
	 * Matching uses case-sensitive endsWith. Because beans is refilled in place, removed entries
	 * come back only with the next load.
	 */
	@SuppressLint("DefaultLocale")
	@Subscribe
	public void onDoFileFilterEvent(DoFileFilterEvent event) {
		if (event != null && event.filtExts != null) {
			filterEvent = event;
			Filter filter = new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// A null result, returned when beans is empty, leaves the list as it is.
					if (beans != null && null != results
							&& null != results.values) {
						beans.clear();
						beans.addAll(((LinkedList<FileDemandBean>) results.values));
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {

					// constraint - eg .png|.txt
					if (beans != null && beans.size() > 0) {
						FilterResults results = new FilterResults();
						LinkedList<FileDemandBean> tmpBeans = new LinkedList<FileDemandBean>();
						// split takes a regex, so the pipe is escaped to split on a literal '|'.
						String[] exts = constraint.toString().split("\\|");
						for (FileDemandBean t : beans) {
							if (!t.isDirectory()) {
								for (String text : exts) {
									// Empty segments such as the middle one in ".a||.b" are
									// skipped, because endsWith("") is true and would keep every
									// file.
									if (!TextUtils.isEmpty(text)
											&& t.getFileName().endsWith(text)) {
										tmpBeans.add(t);
										break;
									}
								}
							} else {
								tmpBeans.add(t);
							}
						}
						results.values = tmpBeans;
						return results;
					}
					return null;
				}
			};
			filter.filter(event.filtExts);
		}
	}

	/**
	 * Binds all views, creates the request object, the bean list and the adapter, and starts
	 * navigation at the base URL. In the lifecycle this comes before onResume, so the bus handlers
	 * that use these views find them bound.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		CheckImageLoaderConfiguration
				.checkImageLoaderConfiguration(getActivity());

		iFileDemand = new FileDemandImpl();
		beans = new ArrayList<FileDemandBean>();
		horizontalScrollView = (HorizontalScrollView) getView().findViewById(
				R.id.fileNavigation_layout);
		loading = (LinearLayout) getView().findViewById(com.renvifen.smart.banke.R.id.loading);
		loading.setOnTouchListener(this);
		loadTip = (TextView) loading.findViewById(com.renvifen.smart.banke.R.id.tip);
		mListView = (XListView) getView().findViewById(R.id.fileview);
		mListView.setPullLoadEnable(false);
		// Pull-to-refresh stays off in search mode.
		mListView.setPullRefreshEnable(isSearchMode ? false : true);
		mListView.setXListViewListener(this);
		// The refresh header shows month-day hour:minute in the CHINA locale.
		mListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA).format(new Date()));
		fileNavigation = (FileNavigation) getView().findViewById(
				R.id.files_navigation);
		fileNavigation.setRoot(mszrootname);
		adapter = new QuickAdapter<FileDemandBean>(FileDemandFragment2.this
				.getActivity(), com.renvifen.smart.banke.R.layout.item_file_demand, beans) {
			@SuppressLint("UseValueOf")
			@Override
			protected void convert(BaseAdapterHelper helper,
					final FileDemandBean item) {
				try {
					if (item.isDirectory()) {
						helper.setImageResource(com.renvifen.smart.banke.R.id.icon,
								com.renvifen.smart.banke.R.drawable.net_disk_folder);
					} else {
						helper.setImageResource(com.renvifen.smart.banke.R.id.icon,
								HelperUtils.getFileTypeIcon(item.getFileName()));
					}
					helper.setText(com.renvifen.smart.banke.R.id.filename, item.getFileName());
					if (!item.isDirectory()) {
						helper.setText(
								com.renvifen.smart.banke.R.id.file_other,
								TextUtils.isEmpty(item.getLastModify()) ? ""
										: item.getLastModify() + " | "
												+ HelperUtils
														.bytesToString(item
																.getFileSize()));
						helper.setVisible(com.renvifen.smart.banke.R.id.option, true);
					} else {
						helper.setText(com.renvifen.smart.banke.R.id.file_other, item.getLastModify());
						helper.setVisible(com.renvifen.smart.banke.R.id.option, false);
					}
					// The option menu is chosen by the icon resource HelperUtils.getFileTypeIcon
					// returns: the audio and video icons lead to openMediaFile, any other icon to
					// openOridaryFile.
					helper.setOnClickListener(com.renvifen.smart.banke.R.id.option,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (HelperUtils.getFileTypeIcon(item
											.getFileName()) != com.renvifen.smart.banke.R.drawable.net_disk_audio
											&& HelperUtils
													.getFileTypeIcon(item
															.getFileName()) != com.renvifen.smart.banke.R.drawable.net_disk_video) {
										openOridaryFile(v, item);
									} else {
										openMediaFile(v, item);
									}
								}
							});
					// Runs after the listener is set, so chooser mode only hides the button;
					// onChangeAsChooserEvent rebinds visible rows when the mode flips.
					if (isInnerChooser) {
						helper.setVisible(com.renvifen.smart.banke.R.id.option, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		fileNavigation.setFileNavigationClickListener(this);
		// Both values start as the base URL. Entering folders appends file names to currentPath
		// and item URLs to currentUrl, so the two can differ below the root.
		currentUrl = getBaseUrl();
		currentPath = currentUrl;
		// Search mode hides the breadcrumb bar and shows no loading overlay at start.
		if (isSearchMode == false) {
			loading.setVisibility(View.VISIBLE);
		} else {
			horizontalScrollView.setVisibility(View.GONE);
		}
	}

	public HorizontalScrollView getHorizontalScrollView() {
		return horizontalScrollView;
	}

	public LinearLayout getLoading() {
		return loading;
	}

	/**
	 * Handles each FileDemandEvent command. The type of getArgs depends on the command: a bean
	 * collection for load and search, a File for download and open, a long pair for progress, and
	 * a Throwable or null for error.
	 */
	@SuppressWarnings("unchecked")
	@SuppressLint("SimpleDateFormat")
	@Subscribe
	public void FileDemandEvent2(FileDemandEvent event) {
		switch (event.getCmd()) {
		// A successful listing clears tempPath/tempUrl, so a later error no longer rolls
		// navigation back.
		case load:
		case search:
			tempPath = null;
			tempUrl = null;
			mListView.stopRefresh();
			mListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm",
					Locale.CHINA).format(new Date()));
			loading.setVisibility(View.GONE);
			if (beans != null) {
				beans.clear();
				beans.addAll((Collection<? extends FileDemandBean>) event
						.getArgs());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			// Reposting the saved filter applies it again to the freshly loaded beans.
			if (filterEvent != null) {
				BusProvider.getInstance().post(filterEvent);
			}
			break;
		case refresh:
			// A thrown request error becomes an error event, which resets the refresh header and
			// the overlay.
			try {
				getFileDemandData(currentUrl, true);
			} catch (Exception e1) {
				e1.printStackTrace();
				BusProvider
						.getInstance()
						.post(new FileDemandEvent(
								FileDemandEvent.FileDemandEventCmd.error, null));
			}
			break;
		case download:
			// Any download result first rescans the SD card, closes the progress dialog and clears
			// the overlay tip.
			SdcardMananger.syncSdCardFilesToExternalDatabase(getActivity());
			if (downloadDialog != null) {
				downloadDialog.dismiss();
			}
			loading.setVisibility(View.GONE);
			((TextView) loading.findViewById(com.renvifen.smart.banke.R.id.tip)).setText("");
			switch (event.getStatusCode()) {
			case HttpStatus.SC_OK:
				File file = (File) event.getArgs();
				// Downloads started from a Download menu item or a retry show the completion
				// dialog and do not open the file.
				if (isClickDownLoad) {
					showDownloadCompleteDialog(file);
					return;
				}
				try {
					// Exam files are reposted as an open event, so the open case starts the exam
					// page for them.
					if (HelperUtils.getFileTypeIcon(file.getAbsolutePath()) == com.renvifen.smart.banke.R.drawable.net_disk_exam) {
						BusProvider.getInstance().post(
								new FileDemandEvent(
										FileDemandEvent.FileDemandEventCmd.open,
										file));
						return;
					}
					HelperUtils.openFile(getActivity(), file);
				} catch (Exception e) {
					e.printStackTrace();
					tipMethod(com.renvifen.smart.banke.R.string.open_failed);
				}
				break;
			default:
				tipMethod(R.string.download_failed_refresh);
				break;
			}
			break;
		case downloadProgress:
			// Args hold received and total bytes. For 2,500,000 of 10,000,000, percent is 25, the
			// bar max is 1000 and its progress 250; dividing by 10000 keeps byte counts above the
			// int range castable. The download views must already be set by showDownloadDialog.
			long[] progressArray = (long[]) event.getArgs();
			float percent = (Float.valueOf(progressArray[0])
					/ Float.valueOf(progressArray[1]) * 100);
			downloadFileProgress.setText(HelperUtils.numberFormat(percent, 2, 2)
					+ "%");
			downloadFileSize.setText(HelperUtils.bytesToString(progressArray[0])
					+ File.separator
					+ HelperUtils.bytesToString(progressArray[1]));
			downloadProgressBar.setMax((int) (progressArray[1] / 10000));
			downloadProgressBar.setProgress((int) (progressArray[0] / 10000));
			break;
		case error:
			// Closes the download dialog, cancels the running request and resets the refresh
			// header and overlay before reporting.
			if (downloadDialog != null) {
				downloadDialog.dismiss();
				downloadDialog = null;
			}
			if (downloadRequestHandle != null) {
				downloadRequestHandle.cancel(true);
			}
			mListView.stopRefresh();
			mListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm",
					Locale.CHINA).format(new Date()));
			loading.setVisibility(View.GONE);
			((TextView) loading.findViewById(com.renvifen.smart.banke.R.id.tip)).setText("");
			Throwable error = (Throwable) event.getArgs();
			if (error != null) {
				// The connect and socket timeout classes are all IOException subclasses, so they
				// are tested before the plain IOException branch that would otherwise catch them.
				// isLoadData tells a listing failure, toasted only in group mode, from a download
				// failure, shown in a dialog.
				if (error instanceof ConnectTimeoutException
						|| error instanceof HttpHostConnectException) {
					if (isLoadData) {

						if (mgroupfilemode) {
							tipMethod(R.string.net_error2);
						}

					} else {
						String failMessage = getString(R.string.file_download_fail_disconnect);
						showDownloadFailDialog(failMessage);
					}
				} else if (error instanceof SocketTimeoutException
						|| error instanceof HttpHostConnectException) {
					if (isLoadData) {

						if (mgroupfilemode) {
							tipMethod(R.string.net_error2);
						}
					} else {
						String failMessage = getString(R.string.file_download_fail_disconnect);
						showDownloadFailDialog(failMessage);
					}
				} else if (error instanceof IOException) {
					// Other I/O errors are reported only for downloads, with the storage-full
					// message; listing failures of this kind show nothing.
					if (!isLoadData) {
						String failMessage = getString(R.string.file_download_fail_sdcard_full);
						showDownloadFailDialog(failMessage);
					}
				} else {
					// Non-I/O errors are told apart by HTTP status: 404, 500 and above, or
					// anything else.
					if (event.getStatusCode() == 404) {
						tipMethod(R.string.file_notfound_error);
					} else if (event.getStatusCode() >= 500) {
						tipMethod(R.string.file_sever_error);
					} else {
						tipMethod(R.string.unknow_error);
					}
				}
				// A non-empty tempPath means a folder change has not been confirmed by a load, so
				// the previous URL and path come back and the breadcrumb is redrawn from them.
				if (!TextUtils.isEmpty(tempPath)) {
					currentPath = tempPath;
					currentUrl = tempUrl;
					fileNavigation.getCurrentPath();
					fileNavigation.setCurrentPath(tempPath);
					fileNavigation.initPathView(tempPath.replace(getBaseUrl(),
							mszrootname + File.separator));
				}
			} else {
				tipMethod(R.string.unknow_error);
			}
			// isLoadData ends false, so a later error counts as a download failure until
			// getFileDemandData sets it again.
			isLoadData = true;
			isLoadData = false;
			break;
		case open:
			// Exam files go to UIExamPageActivity as a NetDiskFile under "openFileData". Audio and
			// video go to MediaPlayerActivity as a MediaFile under "videoFile". Any other type is
			// opened through HelperUtils.openFile, and a failure shows a toast.
			try {
				File openFile = (File) event.getArgs();
				int fileType = HelperUtils.getFileTypeIcon(openFile
						.getAbsolutePath());
				if (fileType == com.renvifen.smart.banke.R.drawable.net_disk_exam) {
					Bundle args = new Bundle();
					NetDiskFile netDiskFile = new NetDiskFile();
					netDiskFile.setPath(openFile.getAbsolutePath());
					args.putSerializable("openFileData", netDiskFile);
					Intent intent = new Intent(getActivity(),
							UIExamPageActivity.class);
					intent.putExtras(args);
					getActivity().startActivity(intent);
				} else if (fileType == com.renvifen.smart.banke.R.drawable.net_disk_audio
						|| fileType == com.renvifen.smart.banke.R.drawable.net_disk_video) {
					Intent intent = new Intent(getActivity(),
							MediaPlayerActivity.class);
					MediaFile value = new MediaFile();
					value.setDisplayName(openFile.getName());
					value.setPath(openFile.getAbsolutePath());
					value.setSize(openFile.length());
					intent.putExtra("videoFile", value);
					startActivity(intent);
				} else {
					HelperUtils.openFile(getActivity(), openFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
				tipMethod(com.renvifen.smart.banke.R.string.open_failed);
			}
			break;
		case clean:
			// Empties the listing without touching navigation state.
			if (beans != null) {
				beans.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/**
	 * URL of the shown folder, built from the item URLs entered so far.
	 */
	private String currentUrl = null;
	/**
	 * Parallel path built from file names; the breadcrumb text is derived from it.
	 */
	private String currentPath = null;
	/**
	 * Previous path and URL, saved before each navigation and restored by the error handler until
	 * a load clears them.
	 */
	private String tempPath = null;
	private String tempUrl = null;

	@Subscribe
	public void onChangeAsChooserEvent(ChangeAsChooserEvent event) {
		isInnerChooser = event.asChooser;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Time of the last accepted file click, used for the 1000 ms click guard; folder clicks are
	 * not guarded.
	 */
	private long currentMillion = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final FileDemandBean item = (FileDemandBean) parent
				.getItemAtPosition(position);
		// Saves the current pair first, so a failure can roll back to it.
		tempPath = currentPath;
		tempUrl = currentUrl;
		if (item.isDirectory()) {
			try {
				currentPath += (currentPath.endsWith(File.separator) ? item
						.getFileName() : File.separator + item.getFileName());
				currentUrl += (currentUrl.endsWith(File.separator) ? item
						.getUrl() : File.separator + item.getUrl());
				getFileDemandData(currentUrl, false);
				fileNavigation.getCurrentPath();
				fileNavigation.setCurrentPath(currentUrl);
				fileNavigation.initPathView(currentPath.replace(getBaseUrl(),
						mszrootname + File.separator));
			} catch (Exception e) {
				// A synchronous failure restores the saved pair, posts an error and redraws the
				// breadcrumb from the restored values.
				e.printStackTrace();
				currentUrl = tempUrl;
				currentPath = tempPath;
				BusProvider.getInstance().post(
						new FileDemandEvent(
								FileDemandEvent.FileDemandEventCmd.error, null));
				fileNavigation.getCurrentPath();
				fileNavigation.setCurrentPath(currentUrl);
				fileNavigation.initPathView(currentPath.replace(getBaseUrl(),
						mszrootname + File.separator));
			}
		} else {
			// With an accepted click at 0 ms, a click at 600 ms is ignored and one at 1200 ms is
			// accepted.
			if (System.currentTimeMillis() - currentMillion < 1000) { // 防止快速点击
				return;
			}
			currentMillion = System.currentTimeMillis();
			if (isInnerChooser) { // 内部点击
				// Chooser mode posts the full file URL and then ends choosing; nothing is
				// downloaded.
				String fileUrl = currentUrl
						+ (currentUrl.endsWith(File.separator) ? item.getUrl()
								: File.separator + item.getUrl());
				BusProvider.getInstance().post(new ChooseFileEvent(fileUrl));
				BusProvider.getInstance().post(new EndChooseFileEvent());
			} else {
				String fileName = item.getFileName();
				long fileLength = item.getFileSize();
				// A cached copy counts as complete only when its length equals the size in the
				// listing.
				File file = checkFileExist(fileName,
						FileDemandImpl.FILE_DEMAND_CACHE);
				if (HelperUtils.getFileTypeIcon(item.getFileName()) != com.renvifen.smart.banke.R.drawable.net_disk_audio
						&& HelperUtils.getFileTypeIcon(item.getFileName()) != com.renvifen.smart.banke.R.drawable.net_disk_video) {
					if (file != null && fileLength == file.length()) { // 已下载到本地
						BusProvider
								.getInstance()
								.post(new FileDemandEvent(
										FileDemandEvent.FileDemandEventCmd.open,
										file));
					} else {
						// A partial or stale cached copy is deleted before downloading again.
						if (file != null && file.exists()) {
							file.delete();
						}
						loading.setVisibility(View.VISIBLE);
						String fileUrl = currentUrl
								+ (currentUrl.endsWith(File.separator) ? item
										.getUrl() : File.separator + item
										.getUrl());
						if (downloadDialog != null) {
							downloadDialog.dismiss();
							downloadDialog = null;
						}
						showDownloadDialog(fileUrl, item);
					}
				} else {
					// 跳到视频播放器
					Intent intent = new Intent(getActivity(),
							MediaPlayerActivity.class);
					// A complete local copy is played from disk; otherwise the player gets the
					// remote URL as the path and streams it.
					if (file != null && fileLength == file.length()) { // 已下载到本地
						MediaFile value = new MediaFile();
						value.setDisplayName(file.getName());
						value.setPath(file.getAbsolutePath());
						value.setSize(file.length());
						intent.putExtra("videoFile", value);
						startActivity(intent);
					} else {
						String fileUrl = currentUrl
								+ (currentUrl.endsWith(File.separator) ? item
										.getUrl() : File.separator + item
										.getUrl());
						MediaFile value = new MediaFile();
						value.setDisplayName(item.getFileName());
						value.setPath(fileUrl);
						value.setSize(item.getFileSize());
						intent.putExtra("videoFile", value);
						startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * Download dialog views, reassigned by each showDownloadDialog and updated by downloadProgress
	 * events.
	 */
	TextView downloadFileName, downloadFileSize, downloadFileProgress;
	Button cancelDownload;
	CustomSeekBar downloadProgressBar;
	/**
	 * True when the download came from a Download menu item or a retry; on success it shows the
	 * completion dialog instead of opening the file.
	 */
	private boolean isClickDownLoad = false;
	NiftyDialogBuilder downloadDialog = null;
	/**
	 * Handle of the latest download request, cancelled by the error handler and by the dialog's
	 * cancel button.
	 */
	RequestHandle downloadRequestHandle = null;

	/**
	 * Builds the progress dialog, stores its views in fields for the progress handler, marks the
	 * work as a download (isLoadData false) and starts it. The returned handle replaces the
	 * previous one.
	 */
	private void showDownloadDialog(final String fileUrl,
			final FileDemandBean item) {
		if (downloadDialog != null) {
			downloadDialog.dismiss();
		}
		View downloadView = LayoutInflater.from(getActivity()).inflate(
				com.renvifen.smart.banke.R.layout.download_dialog_layout, null);
		downloadFileName = (TextView) downloadView
				.findViewById(com.renvifen.smart.banke.R.id.download_file_name);
		downloadFileName.setText(item.getFileName());
		downloadFileSize = (TextView) downloadView
				.findViewById(com.renvifen.smart.banke.R.id.download_file_size);
		downloadFileProgress = (TextView) downloadView
				.findViewById(com.renvifen.smart.banke.R.id.download_file_progress);
		downloadProgressBar = (CustomSeekBar) downloadView
				.findViewById(com.renvifen.smart.banke.R.id.download_progress);
		// Disabled so the bar only displays progress and cannot be dragged.
		downloadProgressBar.setEnabled(false);
		cancelDownload = (Button) downloadView.findViewById(R.id.cancel);
		cancelDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel clears the menu-download flag, hides the overlay and the dialog, and
				// shows a waiting dialog. It cancels the request on the thread pool and closes the
				// waiting dialog 2000 ms later through myHandler.
				if (isClickDownLoad) {
					isClickDownLoad = false;
				}
				loading.setVisibility(View.GONE);
				if (downloadDialog != null) {
					downloadDialog.dismiss();
					downloadDialog = null;
				}
				final NiftyDialogBuilder niftyDialogBuilder = HelperUtils
						.showWaitingDialog(getActivity(),
								getString(R.string.cancel_download));
				LocalThreadPool.getThreadPool().exeTask(new Runnable() {
					@Override
					public void run() {
						if (downloadRequestHandle != null) {
							boolean cancel = downloadRequestHandle.cancel(true);
							// If the first cancel reports false, it is tried once more.
							if (!cancel) {
								downloadRequestHandle.cancel(true);
							}
						}
						myHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								niftyDialogBuilder.dismiss();
							}
						}, 2000);
					}
				});
				// The cache path is joined to the name with no separator added, so
				// FILE_DEMAND_CACHE must end with one.
				File file = new File(FileDemandImpl.FILE_DEMAND_CACHE
						+ item.getFileName());
				// The partial file is deleted only if its canonical path lies inside the cache
				// folder, so a name with ".." segments cannot reach a file outside it.
				if (file.exists()
						&& isInsideFolder(file, FileDemandImpl.FILE_DEMAND_CACHE)) {
					file.delete();
				}
				LocalThreadPool.getThreadPool().exeTask(new Runnable() {
					@Override
					public void run() {
						SdcardMananger
								.syncSdCardFilesToExternalDatabase(getActivity());
					}
				});
			}
		});
		downloadDialog = HelperUtils.showNifyDialog(getActivity(), null, null,
				downloadView, false, null, null, null, null);
		// Set before the request starts, so an early error is already treated as a download
		// failure.
		isLoadData = false;
		downloadRequestHandle = iFileDemand.downloadFile(fileUrl,
				item.getFileName());
	}

	/**
	 * Builds the file URL once, when the popup opens. "Open" uses a complete cached copy or
	 * downloads. "Download" sets the menu-download flag and remembers the item for retry. A
	 * complete cached copy is then posted as a successful download event, so the completion dialog
	 * shows with no network call. Picking either item ends chooser mode.
	 */
	private void openOridaryFile(View view, final FileDemandBean item) {
		final String fileUrl = currentUrl
				+ (currentUrl.endsWith(File.separator) ? item.getUrl()
						: File.separator + item.getUrl());
		final PopuJar popuJar = new PopuJar(getActivity(), 1);
		popuJar.addPopuItem(new PopuItem(1, getString(R.string.open)));
		popuJar.addPopuItem(new PopuItem(2, getString(R.string.download)));
		popuJar.show(view);
		popuJar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
			@Override
			public void onItemClick(PopuJar source, int pos, int actionId) {
				switch (actionId) {
				case 1: {
					String fileName = item.getFileName();
					long fileLength = item.getFileSize();
					File file = checkFileExist(fileName,
							FileDemandImpl.FILE_DEMAND_CACHE);
					if (file != null && fileLength == file.length()) { // 已下载到本地
						BusProvider
								.getInstance()
								.post(new FileDemandEvent(
										FileDemandEvent.FileDemandEventCmd.open,
										file));
					} else {
						showDownloadDialog(fileUrl, item);
					}
					break;
				}
				case 2: {
					isClickDownLoad = true;
					mCurrentFileDemandBean = item;
					String fileName = item.getFileName();
					long fileLength = item.getFileSize();
					File file = checkFileExist(fileName,
							FileDemandImpl.FILE_DEMAND_CACHE);
					if (file != null && fileLength == file.length()) { // 已下载到本地
						BusProvider
								.getInstance()
								.post(new FileDemandEvent(
										FileDemandEvent.FileDemandEventCmd.download,
										file, HttpStatus.SC_OK));
					} else {
						showDownloadDialog(fileUrl, item);
					}
					break;
				}
				}
				BusProvider.getInstance().post(new EndChooseFileEvent());
			}
		});
	}

	/**
	 * Item of the last Download choice; the completion dialog's retry button downloads it again
	 * from the current folder URL.
	 */
	private FileDemandBean mCurrentFileDemandBean;

	// 音视频文件 打开 下载
	private void openMediaFile(View view, final FileDemandBean item) {
		final String fileUrl = currentUrl
				+ (currentUrl.endsWith(File.separator) ? item.getUrl()
						: File.separator + item.getUrl());
		final PopuJar popuJar = new PopuJar(getActivity(), 1);
		popuJar.addPopuItem(new PopuItem(1, getString(R.string.play)));
		if (!VersionControlConfig.getVersion().isWireless()) {
			if (SmartSubVersionMgr.getInstance().hasVersion(19)) { // 口语陪练
				popuJar.addPopuItem(new PopuItem(2, getString(R.string.tougne_start_listen)));
			}
			if (SmartSubVersionMgr.getInstance().hasVersion(16)) { // 语音数据,听力测试
				popuJar.addPopuItem(new PopuItem(3, getString(R.string.audio_practice)));
			}
		}
		popuJar.addPopuItem(new PopuItem(4, getString(R.string.download)));
		popuJar.show(view);
		popuJar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
			@Override
			public void onItemClick(PopuJar source, int pos, int actionId) {
				switch (actionId) {
				case 1: {
					// 打开
					String fileName = item.getFileName();
					long fileLength = item.getFileSize();
					// 已下载到本地
					File file = checkFileExist(fileName,
							FileDemandImpl.FILE_DEMAND_CACHE);
					Intent intent = new Intent(getActivity(),
							MediaPlayerActivity.class);
					if (file != null && fileLength == file.length()) {
						MediaFile value = new MediaFile();
						value.setDisplayName(file.getName());
						value.setPath(file.getAbsolutePath());
						value.setSize(file.length());
						intent.putExtra("videoFile", value);
						startActivity(intent);
					} else {
						MediaFile value = new MediaFile();
						value.setDisplayName(item.getFileName());
						value.setPath(fileUrl);
						value.setSize(item.getFileSize());
						intent.putExtra("videoFile", value);
						startActivity(intent);
					}
					break;
				}
				case 2: {
					/** 口语陪练 */
					Intent intent = new Intent(getActivity(),
							UITonguePractiseActivity.class);
					Bundle bundle = new Bundle();
					// Both practice screens get the remote URL under "videoFile" inside a bundle
					// stored as "bundle", with request code 1212.
					bundle.putSerializable("videoFile", fileUrl);
					intent.putExtra("bundle", bundle);
					startActivityForResult(intent, 1212);
					break;
				}
				case 3: {
					/** 听力,口语测试 */
					Intent intent = new Intent(getActivity(),
							UISpokenActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("videoFile", fileUrl);
					intent.putExtra("bundle", bundle);
					startActivityForResult(intent, 1212);
					break;
				}
				case 4: {
					// 下载
					isClickDownLoad = true;
					mCurrentFileDemandBean = item;
					String fileName = item.getFileName();
					long fileLength = item.getFileSize();
					// 已下载到本地
					File file = checkFileExist(fileName,
							FileDemandImpl.FILE_DEMAND_CACHE);
					if (file != null && fileLength == file.length()) {
						BusProvider
								.getInstance()
								.post(new FileDemandEvent(
										FileDemandEvent.FileDemandEventCmd.download,
										file, HttpStatus.SC_OK));
					} else {
						showDownloadDialog(fileUrl, item);
					}
					break;
				}
				}
				BusProvider.getInstance().post(new EndChooseFileEvent());
			}
		});
	}

	@Override
	public void onFileNavigationClick(String clickPath, String key) {

		if (!clickPath.endsWith(File.separator)) {
			clickPath += File.separator;
		}

		tempPath = currentPath;
		tempUrl = currentUrl;
		final String baseurl = getBaseUrl();
		currentPath = clickPath.replace(
				mszrootname + File.separator, baseurl);
		String urlTemp = tempUrl.replace(baseurl,
				mszrootname + File.separator);
		// split takes a regex, and "/" has no special meaning in it.
		String[] path = clickPath.split(File.separator);
		int size = path.length;
		StringBuilder url = new StringBuilder();
		String[] urls = urlTemp.split(File.separator);
		for (int i = 0; i < size; i++) {
			url.append(urls[i]).append(File.separator);
		}
		currentUrl = url.toString().replace(
				mszrootname + File.separator, getBaseUrl());
		try {
			getFileDemandData(currentUrl, false);
		} catch (Exception e) {
			e.printStackTrace();
			BusProvider.getInstance().post(
					new FileDemandEvent(FileDemandEvent.FileDemandEventCmd.error,
							null));
		}
	}

	/**
	 * Shows the overlay and sets isLoadData, so errors are read as listing failures. The request
	 * uses the currentUrl field, which every caller also passes as fileUrl. Nothing happens before
	 * onActivityCreated creates iFileDemand.
	 */
	private void getFileDemandData(String fileUrl, boolean isRefresh)
			throws Exception {
		if (iFileDemand != null) {
			loading.setVisibility(View.VISIBLE);
			isLoadData = true;
			iFileDemand.getFileDemandData(currentUrl, isRefresh);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers before loading, so events posted during the load reach this fragment.
		BusProvider.getInstance().register(this);
		if (getUserVisibleHint()) {
			loadData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			loadData();
		}
	}

	/**
	 * Search mode never loads here. The overlay that getFileDemandData shows is hidden again at
	 * once, so these background reloads do not block the list.
	 */
	private void loadData() {
		try {
			if (!isSearchMode) {
				getFileDemandData(currentUrl, true);
				loading.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Consumes every touch on the loading overlay, so rows beneath it cannot be clicked while it
	 * is shown.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void onRefresh() {
		try {
			if (!isSearchMode) {
				getFileDemandData(currentUrl, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			BusProvider.getInstance().post(
					new FileDemandEvent(FileDemandEvent.FileDemandEventCmd.error,
							null));
		}
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Last toast shown, cancelled by tipMethod before the next one appears.
	 */
	Toast toast;

	/**
	 * Shows its text as a short toast; empty text shows nothing, and failures such as a detached
	 * fragment with a null activity are printed.
	 */
	public class TipRunnable implements Runnable {

		String tip;

		public String getTip() {
			return tip;
		}

		public void setTip(String tip) {
			this.tip = tip;
		}

		/**
		 * Resolves the resource through the fragment's getString, which needs the fragment
		 * attached.
		 */
		public void setTip(int tip) {
			this.tip = getString(tip);
		}

		@Override
		public void run() {
			if (!TextUtils.isEmpty(tip)) {
				try {
					toast = Toast.makeText(
							FileDemandFragment2.this.getActivity(), tip,
							Toast.LENGTH_SHORT);
					toast.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Cancels the visible toast, drops a pending tip and posts the new one, so quick successive
	 * calls show only the last message.
	 */
	private void tipMethod(int tip) {
		if (tipRunnable == null || myHandler == null)
			return;
		if (toast != null) {
			toast.cancel();
		}
		myHandler.removeCallbacks(tipRunnable);
		tipRunnable.setTip(tip);
		myHandler.post(tipRunnable);
	}

	NiftyDialogBuilder downloadCompleteDialog = null;

	/**
	 * OK clears the menu-download flag. Open clears it and posts an open event for the file. Retry
	 * sets the flag and downloads mCurrentFileDemandBean again, joined to the folder URL in effect
	 * when retry is pressed.
	 */
	private void showDownloadCompleteDialog(final File file) {
		View downloadView = LayoutInflater.from(getActivity()).inflate(
				com.renvifen.smart.banke.R.layout.download_complete_dialog_layout, null);
		Button okButton = (Button) downloadView.findViewById(com.renvifen.smart.banke.R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClickDownLoad = false;
				if (downloadCompleteDialog != null
						&& downloadCompleteDialog.isShowing())
					downloadCompleteDialog.dismiss();
			}
		});
		Button openButton = (Button) downloadView.findViewById(com.renvifen.smart.banke.R.id.open);
		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClickDownLoad = false;
				if (downloadCompleteDialog != null
						&& downloadCompleteDialog.isShowing())
					downloadCompleteDialog.dismiss();
				BusProvider.getInstance().post(
						new FileDemandEvent(FileDemandEvent.FileDemandEventCmd.open, file));
			}
		});
		Button retryDownLoadBt = (Button) downloadView.findViewById(com.renvifen.smart.banke.R.id.retry_download);
		retryDownLoadBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClickDownLoad = true;
				if (downloadCompleteDialog != null
						&& downloadCompleteDialog.isShowing())
					downloadCompleteDialog.dismiss();
				String fileUrl = currentUrl
						+ (currentUrl.endsWith(File.separator) ? mCurrentFileDemandBean.getUrl()
								: File.separator + mCurrentFileDemandBean.getUrl());
				showDownloadDialog(fileUrl, mCurrentFileDemandBean);
			}
		});
		downloadCompleteDialog = HelperUtils.showNifyDialog(getActivity(), null, null,
				downloadView, false, null, null, null, null);
	}

	/**
	 * Stored in downloadCompleteDialog, the field its OK button dismisses; it replaces the
	 * reference to any completion dialog.
	 */
	private void showDownloadFailDialog(String failMessage) {
		View downloadView = LayoutInflater.from(getActivity()).inflate(
				com.renvifen.smart.banke.R.layout.download_fail_dialog_layout, null);
		Button okButton = (Button) downloadView.findViewById(com.renvifen.smart.banke.R.id.ok);
		TextView messageTv = (TextView) downloadView.findViewById(com.renvifen.smart.banke.R.id.message_tv);
		messageTv.setText(failMessage);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (downloadCompleteDialog != null
						&& downloadCompleteDialog.isShowing())
					downloadCompleteDialog.dismiss();
			}
		});
		downloadCompleteDialog = HelperUtils.showNifyDialog(getActivity(), null, null,
				downloadView, false, null, null, null, null);
	}

	/**
	 * Returns null for an empty path, a missing path, a path that is not a directory (listFiles
	 * gives null) or an empty folder; otherwise every entry, subfolders included.
	 */
	public List<File> getDirtoryFiles(String path) {
		List<File> files = null;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				File[] filesList = file.listFiles();
				if (filesList != null && filesList.length != 0) {
					files = new ArrayList<File>();
					for (File tmpf : filesList) {
						files.add(tmpf);
					}
				}
			}
		}
		return files;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator keeps a base of
	 * "/cache" from matching "/cache2/x". An IOException yields false, so the file is kept.
	 */
	private static boolean isInsideFolder(File file, String folder) {
		try {
			String base = new File(folder).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns the first entry whose absolute path ends with fileName, for example
	 * ".../cache/a.txt" for "a.txt", or null if there is none or the folder is empty or missing.
	 */
	public File checkFileExist(String fileName, String fileDir) {
		File mFile = null;
		List<File> files = getDirtoryFiles(fileDir);
		if (files == null || files.isEmpty()) {
			return null;
		}
		for (File file : files) {
			final String path = file.getAbsolutePath();
			if (path.endsWith(fileName)) {
				mFile = file;
				break;
			}
		}
		return mFile;
	}

	/**
	 * True from the start of a listing request until a download starts or an error has been
	 * handled; the error handler uses it to choose between a toast and the download-fail dialog.
	 */
	public boolean isLoadData = false;
}
