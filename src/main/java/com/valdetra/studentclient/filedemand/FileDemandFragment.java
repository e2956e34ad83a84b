/*
 * Shows a browsable list of remote library files, lets the user open, download or stream them, or
 * pick one in chooser mode. Folder clicks, breadcrumb clicks, pull-to-refresh and becoming visible
 * all move currentUrl and currentPath and request a listing through iFileDemand. Listing results,
 * download progress, completion and errors arrive as FileDemandEvent posts on the Otto bus and are
 * handled in FileDemandEvent(). The fragment is registered on the bus only between onResume and
 * onPause. onActivityCreated must run before any click, event or load, because it creates the
 * list, adapter, request object and starting location.
 */
package com.valdetra.studentclient.filedemand;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.studentclient.SmartSubVersionMgr;
import com.valdetra.studentclient.activity.UISpokenActivity;
import com.valdetra.studentclient.activity.UITonguePractiseActivity;
import com.valdetra.studentclient.events.ChooseFileEvent;
import com.valdetra.studentclient.events.EndChooseFileEvent;
import com.valdetra.studentclient.filedemand.FileDemandEvent.FileDemandEventCmd;
import com.valdetra.studentclient.info.exam.UIExamPageActivity;
import com.valdetra.studentclient.mediaplayer.MediaFile;
import com.valdetra.studentclient.mediaplayer.MediaPlayerActivity;
import com.renvifen.RenvifenApplication;
import com.renvifen.bus.events.DoFileFilterEvent;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean.NetworkDiskFileType;
import com.renvifen.lib.photobrowser.CheckImageLoaderConfiguration;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.ui.adapter.BaseAdapterHelper;
import com.renvifen.lib.ui.adapter.QuickAdapter;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.PopuItem;
import com.renvifen.lib.utils.PopuJar;
import com.renvifen.lib.utils.PopuJar.OnPopuItemClickListener;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.lib.view.CustomSeekBar;
import com.renvifen.lib.view.FileNavigation;
import com.renvifen.lib.view.FileNavigation.FileNavigationClickListener;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.NetDiskFileListView.NetDiskFileListener;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.lib.view.pulltorefresh.XListView.IXListViewListener;
import com.renvifen.smart.banke.R;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 课件库页面
 */
public class FileDemandFragment extends Fragment implements OnItemClickListener,
        FileNavigationClickListener, OnTouchListener, IXListViewListener {

    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, never replaced,
     * so the adapter always sees the current contents. It is null until onActivityCreated.
     */
    private List<FileDemandBean> beans;
    private QuickAdapter<FileDemandBean> adapter;
    private XListView mListView;
    private FileNavigation fileNavigation;
    private LinearLayout loading;
    private TextView loadTip;
    /**
     * Source of listings and downloads. It is created in onActivityCreated, so every use checks it
     * for null or runs after that point.
     */
    private IFileDemand iFileDemand;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Bound to the looper of the thread that constructs the fragment. Toasts and delayed
     * dismissals are posted through it.
     */
    private Handler myHandler = new Handler();
    private TipRunnable tipRunnable = new TipRunnable();
    /**
     * Read in onActivityCreated, which disables pull-to-refresh and hides the breadcrumb, and in
     * loadData and onRefresh, which skip fetching. To affect the view setup it must be set before
     * onActivityCreated.
     */
    private boolean isSearchMode = false;
    /**
     * When true, a file click posts a choice instead of opening the file, and the media option
     * button stays hidden on every row.
     */
    private boolean isInnerChooser = false;
    private NetDiskFileListView.NetDiskFileListener fileListener;
    private boolean isInited = false;
    /**
     * Extensions kept by doFilterBeans. Null means no filtering at all.
     */
    private List<String> filterExtsList = null;
    /**
     * Argument keys. They let a fragment re-created through the empty constructor recover its type
     * and mode.
     */
    private static final String ARG_TYPE = "ntype";
    private static final String ARG_INNER_CHOOSER = "isinnerchoose";

    /**
     * For the framework, which re-creates the fragment this way when the activity is restored; the
     * type and the chooser mode then come back from the arguments.
     */
    public FileDemandFragment() {
    }

    /**
     * The filter comes from the file type. In chooser mode, file clicks select the file and the
     * media option button is hidden. Both are kept in the arguments too, so a restored fragment
     * filters and chooses the same way.
     */
    public FileDemandFragment(NetworkDiskFileType ntype, boolean isinnerchoose) {
        // Gives a filter right away. onActivityCreated derives it again from the arguments, so
        // both paths end with the same list.
        filterExtsList = NetworkDiskFileTypeBean.getFilterExts(ntype);
        isInnerChooser = isinnerchoose;
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, ntype);
        args.putBoolean(ARG_INNER_CHOOSER, isinnerchoose);
        setArguments(args);
    }

    public NetDiskFileListener getFileListener() {
        return fileListener;
    }

    public void setFileListener(NetDiskFileListener fileListener) {
        this.fileListener = fileListener;
    }

    public List<FileDemandBean> getBeans() {
        return beans;
    }

    public boolean isSearchMode() {
        return isSearchMode;
    }

    public void setSearchMode(boolean isSearchMode) {
        this.isSearchMode = isSearchMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // View lookups are done later in onActivityCreated through getView(), not here.
        isInited = true;
        View view = inflater.inflate(R.layout.fragment_file_demand, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // iFileDemand exists only if onActivityCreated ran, hence the null check before clearing
        // its cache.
        if (iFileDemand != null) {
            iFileDemand.clearCache();
        }
    }

    /**
     * Keeps every directory and keeps a file only if its name ends with one of the non-empty
     * extensions. Example: filter [".mp3", ".wav"] and rows [folder unit1, a.mp3, b.doc] leave
     * [unit1, a.mp3]. Matching is case-sensitive, so "A.MP3" is dropped. A non-null but empty
     * filter drops every file and keeps the folders.
     */
    private void doFilterBeans() {
        if (filterExtsList == null) {
            return;
        }
        List<FileDemandBean> beannewBeans = new ArrayList<FileDemandBean>();
        FileDemandBean bean;
        Iterator<FileDemandBean> iter = beans.iterator();
        while (iter.hasNext()) {
            bean = iter.next();
            if (!bean.isDirectory()) {
                for (String text : filterExtsList) {
                    if (!TextUtils.isEmpty(text) && bean.getFileName().endsWith(text)) {
                        beannewBeans.add(bean);
                        break;
                    }
                }
            } else {
                beannewBeans.add(bean);
            }
        }
        // Copying back into the same list, rather than assigning a new one, keeps the adapter
        // pointed at the filtered rows.
        beans.clear();
        beans.addAll(beannewBeans);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the filter and the chooser flag after re-creation. The empty constructor leaves
        // both unset otherwise.
        if (getArguments() != null) {
            filterExtsList = NetworkDiskFileTypeBean.getFilterExts(
                    (NetworkDiskFileType) getArguments().getSerializable(ARG_TYPE));
            isInnerChooser = getArguments().getBoolean(ARG_INNER_CHOOSER);
        }
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(getActivity());
        iFileDemand = new FileDemandImpl();
        // Must exist before the adapter is built, because the adapter wraps this exact list
        // object.
        beans = new ArrayList<FileDemandBean>();
        horizontalScrollView = (HorizontalScrollView) getView().findViewById(
                com.renvifen.sdk.R.id.fileNavigation_layout);
        loading = (LinearLayout) getView().findViewById(R.id.loading);
        loading.setOnTouchListener(this);
        loadTip = (TextView) loading.findViewById(R.id.tip);
        mListView = (XListView) getView().findViewById(com.renvifen.sdk.R.id.fileview);
        mListView.setPullLoadEnable(false);
        // Search results are not re-fetched by pulling, so the gesture is only enabled outside
        // search mode.
        mListView.setPullRefreshEnable(!isSearchMode);
        mListView.setXListViewListener(this);
        // Shows the last refresh time as month-day and hours:minutes.
        mListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                .format(new Date()));
        fileNavigation = (FileNavigation) getView().findViewById(com.renvifen.sdk.R.id.files_navigation);
        fileNavigation.setRoot(RenvifenApplication.getRenvifenApp().getString(
                com.renvifen.sdk.R.string.kejianku));
        // Each row shows a folder or type icon, name and detail text. The option button opens the
        // play menu.
        adapter = new QuickAdapter<FileDemandBean>(getActivity(), R.layout.item_file_demand, beans) {
            @Override
            protected void convert(BaseAdapterHelper helper, final FileDemandBean item) {
                try {
                    if (item.isDirectory()) {
                        helper.setImageResource(R.id.icon, R.drawable.net_disk_folder);
                    } else {
                        helper.setImageResource(R.id.icon, HelperUtils.getFileTypeIcon(item
                                .getFileName()));
                    }

                    // The type is judged from the icon chosen for the file name. Only audio and
                    // video icons get the option button.
                    if (HelperUtils.getFileTypeIcon(item.getFileName()) == R.drawable.net_disk_audio
                            || HelperUtils
                                    .getFileTypeIcon(item.getFileName()) == R.drawable.net_disk_video) {
                        helper.setVisible(R.id.option, true);
                    } else {
                        helper.setVisible(R.id.option, false);
                    }
                    helper.setText(R.id.filename, item.getFileName());
                    if (!item.isDirectory()) {
                        // Operator precedence puts the concatenation inside the else branch. An
                        // empty last-modified value shows nothing, otherwise the text reads
                        // "<time> | <size>", so the size appears only together with a time.
                        helper.setText(
                                R.id.file_other,
                                TextUtils.isEmpty(item.getLastModify()) ? "" : item.getLastModify()
                                        + " | "
                                        + HelperUtils.bytesToString(item.getFileSize()));
                    } else {
                        helper.setText(R.id.file_other, item.getLastModify());
                    }
                    helper.setOnClickListener(R.id.option, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMediaFile(v, item);
                        }
                    });
                    // Runs after the type check, so chooser mode hides the button for every row.
                    if (isInnerChooser) {
                        helper.setVisible(R.id.option, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        fileNavigation.setFileNavigationClickListener(this);
        // Both start at the library root. currentUrl is what is requested, and currentPath is what
        // the breadcrumb shows after BASE_URL is swapped for the kejianku label.
        currentUrl = FileDemandImpl.BASE_URL;
        currentPath = FileDemandImpl.BASE_URL;
        // The overlay stays up until the first load or error event hides it. Search mode has no
        // breadcrumb.
        if (!isSearchMode) {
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
     * Bus subscriber for every listing and download outcome. It runs only while registered, from
     * onResume to onPause.
     */
    @Subscribe
    public void FileDemandEvent(FileDemandEvent event) {
        switch (event.getCmd()) {
            // Search and load results share one path. The args are a collection of rows that
            // replaces the list, is filtered, and is then shown.
            case search:
            case load:
                mListView.stopRefresh();
                mListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                        .format(new Date()));
                loading.setVisibility(View.GONE);
                if (beans != null) {
                    beans.clear();
                    beans.addAll((Collection<FileDemandBean>) event.getArgs());
                    doFilterBeans();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // A held filter event is posted again after every list update.
                if (filterEvent != null) {
                    BusProvider.getInstance().post(filterEvent);
                }
                break;
            // Re-fetches the current folder with forceRefresh set. A failure becomes an error
            // event with null args, which the error case reports as an unknown error without
            // rolling back the location.
            case refresh:
                try {
                    getFileDemandData(currentUrl, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    BusProvider.getInstance().post(
                            new FileDemandEvent(FileDemandEventCmd.error, null));
                }
                break;
            case clean:
                if (beans != null) {
                    beans.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            // Download finished. The database sync runs first, then the dialog, overlay and tip
            // text are cleared whatever the status.
            case download:
                SdcardMananger.syncSdCardFilesToExternalDatabase(getActivity());
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                loading.setVisibility(View.GONE);
                ((TextView) loading.findViewById(R.id.tip)).setText("");
                // Only status 200 carries the downloaded File. Exam files go back onto the bus as
                // an open event, handled by the open case below. Other files are handed to
                // HelperUtils.openFile.
                switch (event.getStatusCode()) {
                    case 200:
                        File file = (File) event.getArgs();
                        try {
                            if (HelperUtils.getFileTypeIcon(file.getAbsolutePath()) == R.drawable.net_disk_exam) {
                                BusProvider.getInstance().post(
                                        new FileDemandEvent(FileDemandEventCmd.open, file));
                            } else {
                                HelperUtils.openFile(getActivity(), file);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tipMethod(R.string.open_failed);
                        }
                        break;
                    default:
                        tipMethod(com.renvifen.sdk.R.string.download_failed_refresh);
                        break;
                }
                break;
            // Args are {downloadedBytes, totalBytes}.
            case downloadProgress:
                if (isDownLoadCancel) {
                    loading.setVisibility(View.GONE);
                }
                long[] progressArray = (long[]) event.getArgs();
                // Example: 2,500,000 of 10,000,000 bytes gives 25.0, shown as "25.00%".
                float percent = (float) (Float.valueOf(progressArray[0])
                        / Float.valueOf(progressArray[1]) * 100.0);
                downloadFileProgress.setText(HelperUtils.numberFormat(Float.valueOf(percent).floatValue(), 2, 2)
                        + "%");
                downloadFileSize.setText(HelperUtils.bytesToString(progressArray[0]) + File.separator
                        + HelperUtils.bytesToString(progressArray[1]));
                // Byte counts are divided by 10,000 to fit the seek bar's int range. 10,000,000
                // total gives max 1000, and 2,500,000 gives progress 250. These views exist only
                // after showDownloadDialog has built them.
                downloadProgressBar.setMax((int) (progressArray[1] / 10000));
                downloadProgressBar.setProgress((int) (progressArray[0] / 10000));
                break;
            // Any failure tears down the download dialog and request, stops the refresh spinner
            // and hides the overlay before reporting.
            case error:
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                    downloadDialog = null;
                }
                if (downloadRequestHandle != null) {
                    downloadRequestHandle.cancel(true);
                }
                mListView.stopRefresh();
                mListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                        .format(new Date()));
                loading.setVisibility(View.GONE);
                ((TextView) loading.findViewById(R.id.tip)).setText("");
                // The message is chosen in this order. Connect timeout or refused host gives
                // net_error, and a socket timeout gives time_out. Otherwise the status code
                // decides: 404 gives not-found, 500 and above give server error, and anything else
                // gives unknown.
                Throwable throwable = (Throwable) event.getArgs();
                if (throwable != null) {
                    if (throwable instanceof ConnectTimeoutException
                            || throwable instanceof HttpHostConnectException) {
                        tipMethod(com.renvifen.sdk.R.string.net_error);
                    } else if (throwable instanceof SocketTimeoutException
                            || throwable instanceof HttpHostConnectException) {
                        tipMethod(com.renvifen.sdk.R.string.time_out);
                    } else {
                        if (event.getStatusCode() == 404) {
                            tipMethod(com.renvifen.sdk.R.string.file_notfound_error);
                        } else if (event.getStatusCode() >= 500) {
                            tipMethod(com.renvifen.sdk.R.string.file_sever_error);
                        } else {
                            tipMethod(com.renvifen.sdk.R.string.unknow_error);
                        }
                    }
                    // Rolls back to the location saved before the last navigation, so the
                    // breadcrumb and later requests point at the folder that last loaded. This
                    // happens only for events carrying a Throwable.
                    if (!TextUtils.isEmpty(tempPath)) {
                        currentPath = tempPath;
                        currentUrl = tempUrl;
                        fileNavigation.getCurrentPath();
                        fileNavigation.setCurrentPath(currentPath);
                        fileNavigation.initPathView(currentPath.replace(
                                FileDemandImpl.BASE_URL,
                                ResourceUtils.getString(com.renvifen.sdk.R.string.kejianku)
                                        + File.separator));
                    }
                } else {
                    tipMethod(com.renvifen.sdk.R.string.unknow_error);
                }
                break;
            // Exam files open in UIExamPageActivity with a NetDiskFile under "openFileData". Other
            // files go to the system opener, and failures show open_failed.
            case open:
                try {
                    File file2 = (File) event.getArgs();
                    if (HelperUtils.getFileTypeIcon(file2.getAbsolutePath()) == R.drawable.net_disk_exam) {
                        Bundle args = new Bundle();
                        NetDiskFile diskFile = new NetDiskFile();
                        diskFile.setPath(file2.getAbsolutePath());
                        args.putSerializable("openFileData", diskFile);
                        Intent intent = new Intent(getActivity(), UIExamPageActivity.class);
                        intent.putExtras(args);
                        getActivity().startActivity(intent);
                    } else {
                        HelperUtils.openFile(getActivity(), file2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tipMethod(R.string.open_failed);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Time of the last accepted file click, used for the one-second debounce below.
     */
    private long currentmillion = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saves the current location so an error event can restore it.
        final FileDemandBean item = (FileDemandBean) parent.getItemAtPosition(position);
        tempPath = currentPath;
        tempUrl = currentUrl;
        if (item.isDirectory()) {
            try {
                // Joins without doubling the separator. "a/" plus "b" gives "a/b", and "a" plus
                // "b" gives "a/b". The display path takes the file name while the request URL
                // takes the item URL, so the two can differ segment by segment.
                currentPath += currentPath.endsWith(File.separator) ? item.getFileName()
                        : File.separator + item.getFileName();
                currentUrl += currentUrl.endsWith(File.separator) ? item.getUrl() : File.separator
                        + item.getUrl();
                getFileDemandData(currentUrl, false);
                fileNavigation.getCurrentPath();
                fileNavigation.setCurrentPath(currentUrl);
                fileNavigation.initPathView(currentPath.replace(
                        FileDemandImpl.BASE_URL,
                        ResourceUtils.getString(com.renvifen.sdk.R.string.kejianku) + File.separator));
            } catch (Exception e) {
                e.printStackTrace();
                currentUrl = tempUrl;
                currentPath = tempPath;
                BusProvider.getInstance()
                        .post(new FileDemandEvent(FileDemandEventCmd.error, null));
                fileNavigation.getCurrentPath();
                fileNavigation.setCurrentPath(currentUrl);
                fileNavigation.initPathView(currentPath.replace(
                        FileDemandImpl.BASE_URL,
                        ResourceUtils.getString(com.renvifen.sdk.R.string.kejianku) + File.separator));
            }
        } else {
            // ignore repeated clicks within one second
            long timemil = System.currentTimeMillis();
            // Measured from the last accepted click. Clicks at 5000, 5600 and 6100 ms are
            // accepted, ignored and accepted (1100 ms after 5000).
            if (timemil - currentmillion < 1000L) {
                return;
            }
            currentmillion = timemil;
            // Chooser mode posts the full file URL and then ends the choosing session. Nothing is
            // downloaded.
            if (isInnerChooser) {
                String fileUrl = currentUrl
                        + (currentUrl.endsWith(File.separator) ? item.getUrl() : File.separator
                                + item.getUrl());
                BusProvider.getInstance().post(new ChooseFileEvent(fileUrl));
                BusProvider.getInstance().post(new EndChooseFileEvent());
            } else {
                // The cache file is the cache directory plus the file name.
                File file = new File(FileDemandImpl.FILE_DEMAND_CACHE + item.getFileName());
                // Names that resolve outside the cache directory, for example through "../", are
                // neither deleted nor downloaded.
                boolean inCacheDir = isInCacheDir(file);
                // Removes a stale cached copy so the file is downloaded afresh.
                if (inCacheDir && file.exists()) {
                    file.delete();
                }
                // Audio and video are not downloaded. The popup works with the remote URL instead.
                if (HelperUtils.getFileTypeIcon(item.getFileName()) == R.drawable.net_disk_audio
                        || HelperUtils.getFileTypeIcon(item.getFileName()) == R.drawable.net_disk_video) {
                    openMediaFile(view, item);
                    return;
                }
                if (!inCacheDir) {
                    tipMethod(com.renvifen.sdk.R.string.download_failed_refresh);
                    return;
                }
                loading.setVisibility(View.VISIBLE);
                String fileUrl = currentUrl
                        + (currentUrl.endsWith(File.separator) ? item.getUrl() : File.separator
                                + item.getUrl());
                // Drops any earlier dialog before starting a new download.
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                    downloadDialog = null;
                }
                showDownloadDialog(fileUrl, item);
            }
        }
    }

    /**
     * Download state shared by showDownloadDialog, its cancel button and the download, progress
     * and error cases of the event handler.
     */
    boolean isDownLoadCancel = false;
    RequestHandle downloadRequestHandle = null;
    NiftyDialogBuilder downloadDialog = null;
    TextView downloadFileName;
    TextView downloadFileSize;
    TextView downloadFileProgress;
    CustomSeekBar downloadProgressBar;
    Button cancelDownload;

    /**
     * Builds the progress dialog, shows it, then starts the download and keeps its handle. The
     * dialog views exist before any progress event can need them.
     */
    private void showDownloadDialog(String fileUrl, final FileDemandBean item) {
        isDownLoadCancel = false;
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        View downloadView = LayoutInflater.from(getActivity()).inflate(
                R.layout.download_dialog_layout, null);
        downloadFileName = (TextView) downloadView.findViewById(R.id.download_file_name);
        downloadFileName.setText(item.getFileName());
        downloadFileSize = (TextView) downloadView.findViewById(R.id.download_file_size);
        downloadFileProgress = (TextView) downloadView.findViewById(R.id.download_file_progress);
        downloadProgressBar = (CustomSeekBar) downloadView.findViewById(R.id.download_progress);
        // Disabled so the user cannot drag the progress.
        downloadProgressBar.setEnabled(false);
        cancelDownload = (Button) downloadView.findViewById(com.renvifen.sdk.R.id.cancel);
        // Cancel hides the UI at once and shows a waiting dialog. It cancels the request off the
        // main thread and dismisses the waiting dialog two seconds later through myHandler. It
        // then deletes the partial file and re-syncs the database in the background.
        cancelDownload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isDownLoadCancel = true;
                loading.setVisibility(View.GONE);
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                    downloadDialog = null;
                }
                final NiftyDialogBuilder niftyDialogBuilder = HelperUtils.showWaitingDialog(
                        getActivity(), getString(com.renvifen.sdk.R.string.cancel_download));
                LocalThreadPool.getThreadPool().exeTask(new Runnable() {

                    @Override
                    public void run() {
                        if (downloadRequestHandle != null) {
                            // Tries a second cancel if the first reports failure.
                            boolean result = downloadRequestHandle.cancel(true);
                            if (!result) {
                                downloadRequestHandle.cancel(true);
                            }
                        }
                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                niftyDialogBuilder.dismiss();
                            }
                        }, 2000l);
                    }
                });
                File file = new File(FileDemandImpl.FILE_DEMAND_CACHE + item.getFileName());
                if (isInCacheDir(file) && file.exists()) {
                    file.delete();
                }
                LocalThreadPool.getThreadPool().exeTask(new Runnable() {
                    @Override
                    public void run() {
                        SdcardMananger.syncSdCardFilesToExternalDatabase(getActivity());
                    }
                });
            }
        });
        downloadDialog = HelperUtils.showNifyDialog(getActivity(), null, null, downloadView, false,
                null, null, null, null);
        // Kept so both the cancel button and the error case can abort the request.
        downloadRequestHandle = iFileDemand.downloadFile(fileUrl, item.getFileName());
    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved before checking. Adding the
     * separator stops a sibling from matching: base /sd/cache gives prefix /sd/cache/, so
     * /sd/cache2/a is rejected. The base itself is also rejected. If resolution throws, the file
     * is treated as outside.
     */
    private static boolean isInCacheDir(File file) {
        try {
            String base = new File(FileDemandImpl.FILE_DEMAND_CACHE).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Plays or practises a remote audio or video file by its URL. The menu always has play.
     * Listen-practice and audio-practice are added only in the non-wireless version, when
     * sub-versions 19 and 16 are present.
     */
    private void openMediaFile(View view, final FileDemandBean item) {
        final String fileUrl = currentUrl
                + (currentUrl.endsWith(File.separator) ? item.getUrl() : File.separator
                        + item.getUrl());
        PopuJar jar = new PopuJar(getActivity(), 1);
        jar.addPopuItem(new PopuItem(1, getString(com.renvifen.sdk.R.string.play)));
        if (!VersionControlConfig.getVersion().isWireless()) {
            if (SmartSubVersionMgr.getInstance().hasVersion(19)) {
                jar.addPopuItem(new PopuItem(2, getString(com.renvifen.sdk.R.string.tougne_start_listen)));
            }
            if (SmartSubVersionMgr.getInstance().hasVersion(16)) {
                jar.addPopuItem(new PopuItem(3, getString(com.renvifen.sdk.R.string.audio_practice)));
            }
        }
        jar.show(view);
        jar.setOnPopuItemClickListener(new OnPopuItemClickListener() {
            @Override
            public void onItemClick(PopuJar source, int pos, int actionId) {

                // Action 1 starts the player with a MediaFile whose path is the URL. Actions 2 and
                // 3 start practice screens for result with code 1212, passing the URL as
                // "videoFile" inside a bundle extra named "bundle".
                switch (actionId) {
                    case 1:
                        Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
                        MediaFile value = new MediaFile();
                        value.setDisplayName(item.getFileName());
                        value.setPath(fileUrl);
                        value.setSize(item.getFileSize());
                        intent.putExtra("videoFile", value);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent(getActivity(), UITonguePractiseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("videoFile", fileUrl);
                        intent1.putExtra("bundle", bundle);
                        startActivityForResult(intent1, 1212);
                        break;
                    case 3:
                        Intent intent2 = new Intent(getActivity(), UISpokenActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("videoFile", fileUrl);
                        intent2.putExtra("bundle", bundle1);
                        startActivityForResult(intent2, 1212);
                        break;
                    default:
                        break;
                }
                // Posted after any menu choice, even an unknown one, so an open choosing session
                // is ended.
                BusProvider.getInstance().post(new EndChooseFileEvent());
            }
        });
    }

    /**
     * currentUrl is the requested location and currentPath the displayed one. The temp pair holds
     * the previous location for rollback on error.
     */
    private String currentUrl = null;
    private String currentPath = null;
    private String tempPath = null;
    private String tempUrl = null;

    /**
     * clickPath is a breadcrumb path that starts with the kejianku label. Only its depth is used
     * to cut the previous URL, because URL segments come from item URLs and need not match the
     * displayed names.
     */
    @Override
    public void onFileNavigationClick(String clickPath, String key) {
        if (!clickPath.endsWith(File.separator)) {
            clickPath += File.separator;
        }
        tempPath = currentPath;
        tempUrl = currentUrl;
        currentPath = clickPath.replace(ResourceUtils.getString(com.renvifen.sdk.R.string.kejianku)
                + File.separator, FileDemandImpl.BASE_URL);
        // Example with label K: the previous URL in display form is "K/a1/b1/" and the click is
        // "K/a/". The click splits into 2 segments, so the first 2 URL segments give "K/a1/",
        // which maps back to BASE_URL plus "a1/".
        String prePath = tempUrl.replace(FileDemandImpl.BASE_URL,
                ResourceUtils.getString(com.renvifen.sdk.R.string.kejianku) + File.separator);
        String[] paths = clickPath.split(File.separator);
        int size = paths.length;
        StringBuilder builder = new StringBuilder();
        String[] urls = prePath.split(File.separator);

        for (int i = 0; i < size; i++) {
            builder.append(urls[i]).append(File.separator);
        }
        currentUrl = builder.toString().replace(
                ResourceUtils.getString(com.renvifen.sdk.R.string.kejianku) + File.separator,
                FileDemandImpl.BASE_URL);

        try {
            getFileDemandData(currentUrl, false);
        } catch (Exception e) {
            e.printStackTrace();
            BusProvider.getInstance().post(new FileDemandEvent(FileDemandEventCmd.error, null));
        }
    }

    /**
     * Does nothing before onActivityCreated. Otherwise it shows the overlay and asks for the
     * listing of the current location. The result comes back as a bus event.
     */
    private void getFileDemandData(String url, boolean forceRefresh) throws Exception {
        if (iFileDemand != null) {
            loading.setVisibility(View.VISIBLE);
            iFileDemand.getFileDemandData(currentUrl, forceRefresh);
        }

    }

    /**
     * Returning true makes the loading overlay swallow touches, so the list beneath cannot be used
     * while it is up.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before loading so the result event is received. The page loads only
        // when marked visible to the user.
        BusProvider.getInstance().register(this);
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events posted while paused are not delivered to this fragment.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager pages get this when shown, so each becomes visible with a fresh listing.
        if (isVisibleToUser) {
            loadData();
        }
    }

    /**
     * Forces a fresh listing of the current folder outside search mode, then hides the overlay.
     * Exceptions are only logged.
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
     * Pull-to-refresh handler. A failure is turned into an error event so the spinner stops and a
     * message shows.
     */
    @Override
    public void onRefresh() {
        try {
            if (!isSearchMode) {
                getFileDemandData(currentUrl, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BusProvider.getInstance().post(new FileDemandEvent(FileDemandEventCmd.error, null));
        }
    }

    /**
     * Pull-load is disabled in onActivityCreated, so this is not triggered.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Last toast shown, cancelled before the next so messages do not queue up.
     */
    Toast toast;

    /**
     * Removing pending posts and reusing one runnable means rapid calls show only the latest
     * message.
     */
    private void tipMethod(int tipRes) {
        if (tipRunnable == null || myHandler == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        myHandler.removeCallbacks(tipRunnable);
        tipRunnable.setTip(tipRes);
        myHandler.post(tipRunnable);
    }

    private DoFileFilterEvent filterEvent;

    /**
     * Holds the message for the next toast.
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
         * Resolves through the fragment's getString, so it needs the fragment attached.
         */
        public void setTip(int tip) {
            this.tip = getString(tip);
        }

        @Override
        public void run() {
            // An empty message shows nothing. Failures while showing are logged.
            if (!TextUtils.isEmpty(tip)) {
                try {
                    toast = Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
