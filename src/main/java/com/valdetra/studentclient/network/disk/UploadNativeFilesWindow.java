/*
 * Lets the user pick local files, either by browsing external storage folder by folder or by
 * loading one file category, and choose a network-disk folder as their destination, then hands
 * both to TranslateListActivity. initData builds the category menu on a pool thread and message
 * 0x00 installs it on the main thread; onItemClick switches between folder browsing and a
 * MyLoadTask category load, with viewSwitcher flipping children around each load. The checked-file
 * list owned by diskFileListView, the shared tag field and the select-all button's view tag
 * together hold the selection state, and every change of folder or category clears them. The
 * upload-position dialog lists network directories through diskInterface, routes each response
 * through MyJsonHttpResponseHandler into handlerJson, and remembers listings in netDiskCache and
 * directory objects in indexCache, both keyed by a directory name or File.separator for the root.
 */
package com.valdetra.studentclient.network.disk;

import com.renvifen.studentclient.network.disk.NetworkdiskWindow;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valdetra.studentclient.network.disk.MyLoadTask.TaskCallback;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean.NetworkDiskFileType;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.ui.adapter.NetworkFileMenusAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.view.CustomEdittext;
import com.renvifen.lib.view.FileNavigation;
import com.renvifen.lib.view.FileNavigation.FileNavigationClickListener;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.NetDiskFileListView.LoadListener;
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

/**
 * 上传文件类
 */
@SuppressLint("DefaultLocale")
public class UploadNativeFilesWindow extends ActivityBase implements OnItemClickListener, OnTitleBarClickListener, FileNavigationClickListener,
        OnClickListener, NetDiskFileListener, LoadListener, TaskCallback {

    // 显示列表
    private List<NetworkDiskFileTypeBean> diskFileTypeBeans;

    // 适配器
    private NetworkFileMenusAdapter fileMenusAdapter;

    // menu列表
    private ListView menuList;

    // 标题栏
    private TitleBar titleBar;

    // 导航栏
    private FileNavigation fileNavigation;

    /**
     * Main local file list; its getHasCheckedFiles list is the set of files passed to the upload
     * screen.
     */
    private NetDiskFileListView diskFileListView;

    // 已选择内容
    private TextView hasSelected;

    // 上传的位置
    private Button selectUploadPositon;

    // 全选
    private Button selectAll;

    // 网络磁盘接口
    private INetDiskInterface diskInterface;

    // 解析
    private NetDiskDataHandler dataHandler;

    // 目录
    private LinkedList<NetDiskFile> selectUploadDirectory;

    // 目录名称
    private List<String> fileNames;

    /**
     * Breadcrumb inside the upload-position dialog; replaced with a fresh view each time
     * selectUploadPostion runs.
     */
    private FileNavigation selectUploadFileNavigation;

    /**
     * Directory list inside the upload-position dialog; assigned only in selectUploadPostion, and
     * handlerJson binds network results into it.
     */
    private NetDiskFileListView directoryListView;

    // 当前的目录
    private String currentDirectory = File.separator;

    /**
     * Maps a directory key (File.separator for the root, otherwise the directory name) to its
     * NetDiskFile, so currentDirectory can be turned back into an id for refreshes and folder
     * creation.
     */
    private Map<String, Object> indexCache;

    // 网络磁盘的缓存
    private Map<String, Object> netDiskCache;

    /**
     * At most one of these five task fields is non-null at any time, because taskManager cancels
     * and clears all of them before starting a new one and closeAllTask clears all of them.
     */
    private MyLoadTask imageLoadTask;

    private MyLoadTask videoLoadTask;

    private MyLoadTask audioLoadTask;

    private MyLoadTask doucumentLoadTask;

    private MyLoadTask questionLoadTask;

    // 上传目录
    private NetDiskFile uploadPostion = null;

    /**
     * Initially shows child 1, the file list; each category selection calls showPrevious and
     * onPostExecute calls showNext.
     */
    private ViewSwitcher viewSwitcher;

    /**
     * Index of the last handled menu entry; starting at -1 lets the first click on any entry,
     * including entry 0 that handleMessage highlights, be processed, while a repeat click on the
     * same entry is ignored.
     */
    int selectedPosition = -1;

    /**
     * Upload-position dialog; dismissed by its confirm and cancel buttons.
     */
    private NiftyDialogBuilder builder;

    // 创建文件夹
    private NiftyDialogBuilder dialogBuilder;

    /**
     * Message 0x00 is sent by initData once diskFileTypeBeans is filled; the first time it builds
     * the adapter, later it only refreshes it. Every message is reported as handled by returning
     * true.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 0x00:

                if (fileMenusAdapter == null) {
                    fileMenusAdapter = new NetworkFileMenusAdapter(this, diskFileTypeBeans);

                    // The first entry is highlighted only when the menu array produced at least
                    // one entry.
                    if (!diskFileTypeBeans.isEmpty()) {
                        fileMenusAdapter.setSelectedPosition(0);
                    }
                    menuList.setAdapter(fileMenusAdapter);
                } else {
                    fileMenusAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public int getContentLayoutId() {

        return R.layout.activity_upload_native_file_to_network_disk;
    }

    /**
     * The title bar keeps only left1 (the select-files caption) and right1 (start upload) visible;
     * the ids checked in onTitleBarClicked belong to these.
     */
    @Override
    public void initViews() {

        menuList = (ListView) findViewById(R.id.menu_list);

        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setRight2Visible(false);
        titleBar.setLeft2Visible(false);
        titleBar.setTitleVisible(false);
        titleBar.setLeft1Text(ResourceUtils.getString(com.renvifen.sdk.R.string.select_native_files));
        titleBar.setRight1Text(ResourceUtils.getString(com.renvifen.sdk.R.string.start_upload));
        titleBar.setRight1Icon(ResourceUtils.getDrawable(com.renvifen.sdk.R.drawable.icon_right));

        // 文件列表
        diskFileListView = (NetDiskFileListView) findViewById(com.renvifen.sdk.R.id.fileview);
        // Pull-to-load and pull-to-refresh are both off, so the local list changes only through
        // setCurrentPath and category loads.
        diskFileListView.getListView().setPullLoadEnable(false);
        diskFileListView.getListView().setPullRefreshEnable(false);

        // 文件导航
        fileNavigation = (FileNavigation) findViewById(com.renvifen.sdk.R.id.files_navigation);
        fileNavigation.setRoot(ResourceUtils.getString(R.string.sd_folder));

        // After a 1000 ms delay, on the handler, the list is pointed at the external storage root
        // and the breadcrumb copies the list's path so both show the same folder.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                diskFileListView.setCurrentPath(Environment.getExternalStorageDirectory().getAbsolutePath());
                fileNavigation.setCurrentPath(diskFileListView.getCurrentPath());
                fileNavigation.initPathView(diskFileListView.getCurrentPath());
            }
        }, 1000);

        // 选择上传的位置
        selectUploadPositon = (Button) findViewById(R.id.select_upload_position);

        hasSelected = (TextView) findViewById(R.id.has_selected);
        // The counter text is always built as prefix + count + suffix; it starts at 0 and the same
        // pattern is reused wherever the selection changes.
        hasSelected.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.has_select_native_files) + 0 + ResourceUtils.getString(com.renvifen.sdk.R.string.has_select_native_files_num));
        selectAll = (Button) findViewById(R.id.select_all);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher1);
        viewSwitcher.setInAnimation(RenvifenApplication.getRenvifenApp(), com.renvifen.sdk.R.anim.scale_in);
        viewSwitcher.setOutAnimation(RenvifenApplication.getRenvifenApp(), com.renvifen.sdk.R.anim.scale_out);
        if (viewSwitcher != null) {
            viewSwitcher.setDisplayedChild(1); // 默认显示FileListView
        }
    }

    /**
     * The activity is the listener for every control here; the dialog's create_new_folder button
     * is wired to this same onClick later in selectUploadPostion.
     */
    @Override
    public void initListeners() {

        menuList.setOnItemClickListener(this);

        titleBar.setBarClickListener(this);

        fileNavigation.setFileNavigationClickListener(this);

        diskFileListView.setDiskFileClickListener(this);

        diskFileListView.setLoadListener(this);

        hasSelected.setOnClickListener(this);

        selectUploadPositon.setOnClickListener(this);

        selectAll.setOnClickListener(this);
    }

    /**
     * All collections and helpers are created here before the menu work starts; diskFileTypeBeans
     * is filled on a LocalThreadPool thread and read by the adapter only after message 0x00
     * reaches handleMessage.
     */
    @Override
    public void initData() {

        uploadPostion = new NetDiskFile();
        fileNames = new ArrayList<String>();
        selectUploadDirectory = new LinkedList<NetDiskFile>();
        indexCache = new HashMap<String, Object>();
        netDiskCache = new HashMap<String, Object>();
        dataHandler = new NetDiskDataHandler();
        diskInterface = new NetDiskImpl();

        diskFileTypeBeans = new ArrayList<NetworkDiskFileTypeBean>();

        LocalThreadPool.getThreadPool().exeTask(new Runnable() {

            public void run() {

                // Array position decides the entry's type: 0 directory, 1 image, 2 video, 3 audio,
                // 4 document, 5 question; any entry beyond index 5 is added with only its name, no
                // icon or type.
                String[] menus = ResourceUtils.getStringArray(com.renvifen.sdk.R.array.native_disk_menus);

                for (int i = 0; i < menus.length; i++) {
                    NetworkDiskFileTypeBean bean = new NetworkDiskFileTypeBean();
                    bean.setMenuName(menus[i]);

                    switch (i) {
                        case 0:
                            bean.setIcon(com.renvifen.sdk.R.drawable.directory_selector);
                            bean.setDiskFileType(NetworkDiskFileType.directory);
                            break;
                        case 1:
                            bean.setIcon(com.renvifen.sdk.R.drawable.image_selector);
                            bean.setDiskFileType(NetworkDiskFileType.image);
                            break;
                        case 2:
                            bean.setIcon(com.renvifen.sdk.R.drawable.video_selector);
                            bean.setDiskFileType(NetworkDiskFileType.video);
                            break;
                        case 3:
                            bean.setIcon(com.renvifen.sdk.R.drawable.audio_selector);
                            bean.setDiskFileType(NetworkDiskFileType.audio);
                            break;
                        case 4:
                            bean.setIcon(com.renvifen.sdk.R.drawable.document_selector);
                            bean.setDiskFileType(NetworkDiskFileType.document);
                            break;
                        case 5:
                            bean.setIcon(com.renvifen.sdk.R.drawable.question_selector);
                            bean.setDiskFileType(NetworkDiskFileType.question);
                            break;

                        default:
                            break;
                    }
                    diskFileTypeBeans.add(bean);
                }
                // Hands control back to the main thread, where handleMessage case 0x00 attaches
                // the menu adapter.
                mHandler.sendEmptyMessage(0x00);
            }
        });
    }

    /**
     * Only view ids 1 and 3 are acted on; any other id falls through without effect.
     */
    @Override
    public void onTitleBarClicked(View view) {

        switch (view.getId()) {
            case 1: // 返回
                finish();
                break;
            case 3: // 开始上传

                // Starting an upload with no checked file only shows a toast and stays on this
                // screen.
                if (diskFileListView.getHasCheckedFiles().size() <= 0) {

                    RenvifenApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.please_select_files);
                    return;
                }

                // The bundle carries index 1, the static userId, the destination id as listId and
                // the checked list as a Serializable; listId is null when uploadPostion is null,
                // which happens after the dialog's cancel button.
                Intent intent = new Intent(UploadNativeFilesWindow.this, TranslateListActivity.class);
                Bundle uploadData = new Bundle();
                uploadData.putInt("index", 1);
                uploadData.putString("userId", NetworkdiskWindow.userId); // 添加userId
                uploadData.putString("listId", (uploadPostion != null ? uploadPostion.getId() : null));
                uploadData.putSerializable("data", diskFileListView.getHasCheckedFiles());
                intent.putExtra("uploadData", uploadData);
                intent.putExtra("tag", "tag");

                startActivity(intent);

                // Finishing right after startActivity takes this screen off the back stack, so
                // returning from the transfer list does not come back here.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reacts only to the category menu and only when a different entry is chosen; the
        // selection is reset first so checked files from the previous view never carry into the
        // new one.
        if (parent.getAdapter() == fileMenusAdapter && selectedPosition != position) {

            selectedPosition = position;

            diskFileListView.getHasCheckedFiles().clear();
            selectAll.setText(com.renvifen.sdk.R.string.select_all);
            selectAll.setTag(false);

            hasSelected.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.has_select_native_files) + 0 + ResourceUtils.getString(com.renvifen.sdk.R.string.has_select_native_files_num));

            NetworkDiskFileTypeBean bean = (NetworkDiskFileTypeBean) parent.getItemAtPosition(position);

            // The directory entry cancels any category load, returns to the file list and shows
            // the breadcrumb; every other entry flips the switcher, starts that category's load
            // through taskManager and hides the breadcrumb.
            switch (bean.getDiskFileType()) {
                case directory:
                    closeAllTask();
                    if (viewSwitcher != null) {
                        viewSwitcher.setDisplayedChild(1); // 默认显示FileListView
                    }
                    // The list is given the path it already holds, so folder browsing resumes at
                    // the folder it was in before the category load.
                    diskFileListView.setCurrentPath(diskFileListView.getCurrentPath());
                    fileNavigation.setVisibility(View.VISIBLE);
                    break;
                case image:
                    if (viewSwitcher != null) {
                        viewSwitcher.showPrevious();
                    }
                    taskManager(NetworkDiskFileType.image);
                    fileNavigation.setVisibility(View.GONE);
                    break;
                case video:
                    if (viewSwitcher != null) {
                        viewSwitcher.showPrevious();
                    }
                    taskManager(NetworkDiskFileType.video);
                    fileNavigation.setVisibility(View.GONE);
                    break;
                case audio:
                    if (viewSwitcher != null) {
                        viewSwitcher.showPrevious();
                    }
                    taskManager(NetworkDiskFileType.audio);
                    fileNavigation.setVisibility(View.GONE);
                    break;
                case document:
                    if (viewSwitcher != null) {
                        viewSwitcher.showPrevious();
                    }

                    List<String> temp = new ArrayList<String>();

                    if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt") != null) {
                        temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt"));
                    }

                    if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc") != null) {
                        temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc"));
                    }

                    if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx") != null) {
                        temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx"));
                    }

                    if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt") != null) {
                        temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt"));
                    }

                    if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx") != null) {
                        temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx"));
                    }

                    if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls") != null) {
                        temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls"));
                    }

                    if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx") != null) {
                        temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx"));
                    }

                    if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf") != null) {
                        temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"));
                    }

                    if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("html") != null) {
                        temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("html"));
                    }

                    if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("mhtml") != null) {
                        temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("mhtml"));
                    }

                    if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("wps") != null) {
                        temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("wps"));
                    }

                    if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("et") != null) {
                        temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("et"));
                    }

                    if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("dps") != null) {
                        temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("dps"));
                    }
                    // Document loading is driven by the type passed to taskManager.
                    taskManager(NetworkDiskFileType.document);
                    fileNavigation.setVisibility(View.GONE);
                    break;
                case question:
                    if (viewSwitcher != null) {
                        viewSwitcher.showPrevious();
                    }
                    taskManager(NetworkDiskFileType.question);
                    fileNavigation.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // The highlight is moved after the switch so the menu always marks selectedPosition.
            fileMenusAdapter.setSelectedPosition(position);
            fileMenusAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 关闭所有的任务
     */
    private void closeAllTask() {

        // Each task is cancelled with interruption and its field cleared, so a non-null field
        // always means a task that was started and not yet cancelled here.
        if (imageLoadTask != null) {
            imageLoadTask.cancel(true);
            imageLoadTask = null;
        }

        if (videoLoadTask != null) {
            videoLoadTask.cancel(true);
            videoLoadTask = null;
        }

        if (audioLoadTask != null) {
            audioLoadTask.cancel(true);
            audioLoadTask = null;
        }

        if (doucumentLoadTask != null) {
            doucumentLoadTask.cancel(true);
            doucumentLoadTask = null;
        }

        if (questionLoadTask != null) {
            questionLoadTask.cancel(true);
            questionLoadTask = null;
        }
    }

    /**
     * 取消正在运行的任务并按类型加载本地文件
     * 
     * @param type
     */
    private void taskManager(NetworkDiskFileType type) {
        // Same cancellation as closeAllTask, repeated so that only the task about to be created is
        // left running against diskFileListView.
        if (imageLoadTask != null) {
            imageLoadTask.cancel(true);
            imageLoadTask = null;
        }

        if (videoLoadTask != null) {
            videoLoadTask.cancel(true);
            videoLoadTask = null;
        }

        if (audioLoadTask != null) {
            audioLoadTask.cancel(true);
            audioLoadTask = null;
        }

        if (doucumentLoadTask != null) {
            doucumentLoadTask.cancel(true);
            doucumentLoadTask = null;
        }

        if (questionLoadTask != null) {
            questionLoadTask.cancel(true);
            questionLoadTask = null;
        }

        // Each category gets its own field, registers this activity as its TaskCallback and is
        // executed with a one-element array holding its type; the directory type starts nothing.
        switch (type) {
            case image:
                imageLoadTask = new MyLoadTask(diskFileListView);
                imageLoadTask.setTaskCallback(this);
                imageLoadTask.execute(new NetworkDiskFileType[] { NetworkDiskFileType.image });
                break;
            case video:
                videoLoadTask = new MyLoadTask(diskFileListView);
                videoLoadTask.setTaskCallback(this);
                videoLoadTask.execute(new NetworkDiskFileType[] { NetworkDiskFileType.video });
                break;
            case audio:
                audioLoadTask = new MyLoadTask(diskFileListView);
                audioLoadTask.setTaskCallback(this);
                audioLoadTask.execute(new NetworkDiskFileType[] { NetworkDiskFileType.audio });
                break;
            case document:
                doucumentLoadTask = new MyLoadTask(diskFileListView);
                doucumentLoadTask.setTaskCallback(this);
                doucumentLoadTask.execute(new NetworkDiskFileType[] { NetworkDiskFileType.document });
                break;
            case question:
                questionLoadTask = new MyLoadTask(diskFileListView);
                questionLoadTask.setTaskCallback(this);
                questionLoadTask.execute(new NetworkDiskFileType[] { NetworkDiskFileType.question });
                break;
            default:
                break;
        }
    }

    @Override
    public void onFileNavigationClick(String clickPath, String item) {

        // Navigating through the local breadcrumb resets the selection, the select-all button and
        // the counter exactly as a menu change does.
        diskFileListView.getHasCheckedFiles().clear();
        selectAll.setText(com.renvifen.sdk.R.string.select_all);
        selectAll.setTag(false);

        hasSelected.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.has_select_native_files) + 0 + ResourceUtils.getString(com.renvifen.sdk.R.string.has_select_native_files_num));

        String path = clickPath;

        // The breadcrumb's root token sd_root is swapped for the absolute storage path; for
        // example, with storage at /sdcard, sd_root/DCIM becomes /sdcard/DCIM before it is given
        // to the list.
        if (clickPath.contains("sd_root")) {
            path = clickPath.replaceAll("sd_root", Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        diskFileListView.setCurrentPath(path);
    }

    /**
     * State of select-all as last applied: true means every file in the current list counts as
     * selected. It is written on pool threads by onClick and handleCheckNetDiskFile and read on
     * the main thread when the button text is set.
     */
    boolean tag = false;

    /**
     * select_all toggles selection, select_upload_position opens the destination dialog, and
     * create_new_folder, a button inside that dialog, opens the folder-name prompt.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.select_all:

                // The field keeps the state before the tap and the view tag the state after it.
                // Trace: tag field false, view tag false or null, so the tap selects all and the
                // view tag becomes true; the next tap reads true into the field, sets the view tag
                // to false and clears.
                if (v.getTag() != null) {

                    tag = (Boolean) v.getTag();
                    v.setTag(!tag);

                } else {
                    v.setTag(true);
                }

                // While selecting all (tag false) the button offers cancel-select-all; while
                // clearing it offers select-all again.
                selectAll.setText(tag ? ResourceUtils.getString(com.renvifen.sdk.R.string.select_all) : ResourceUtils.getString(R.string.operation_cancel_selectall));

                LocalThreadPool.getThreadPool().exeTask(new Runnable() {

                    public void run() {

                        // Selecting marks every entry checked but adds only files (isDir 0) to the
                        // checked list, skipping ones already present; clearing unchecks every
                        // entry and empties the checked list.
                        for (int i = 0; i < diskFileListView.getDiskFiles().size(); i++) {
                            NetDiskFile diskFile = diskFileListView.getDiskFiles().get(i);
                            if (!tag) {
                                diskFile.setChecked(true);
                                if (diskFile.getIsDir() == 0 && !diskFileListView.getHasCheckedFiles().contains(diskFile)) {
                                    diskFileListView.getHasCheckedFiles().add(diskFile);
                                }

                            } else {
                                diskFile.setChecked(false);
                                diskFileListView.getHasCheckedFiles().clear();
                            }
                        }

                        // List refresh and counter update are posted back to the main thread after
                        // the pool thread finishes.
                        mHandler.post(new Runnable() {

                            public void run() {

                                diskFileListView.getListViewAdapter().notifyDataSetChanged();
                                hasSelected
                                        .setText(ResourceUtils.getString(com.renvifen.sdk.R.string.has_select_native_files) + (diskFileListView.getHasCheckedFiles().size()) + ResourceUtils.getString(com.renvifen.sdk.R.string.has_select_native_files_num));
                            }
                        });
                    }
                });
                break;
            case R.id.select_upload_position:

                selectUploadPostion();
                break;
            case R.id.create_new_folder:

                createNewFolder();
                break;
            default:
                break;
        }

    }

    /**
     * 获取网盘文件目录
     * 
     * @param tag
     */
    private void getDirectorys(String tag) {
        // Lists the root of the user's network disk (null parent id); the response is cached under
        // tag, which the callers pass as File.separator for the root.
        diskInterface.getUserDirectoryList(NetworkdiskWindow.userId, null, -1, 0, new MyJsonHttpResponseHandler(NetworkDiskFileType.directory, tag));
    }

    /**
     * Lists the subdirectories of childDirectoryId; callers pass the directory's name as tag, so
     * netDiskCache keys below the root are plain directory names.
     */
    private void getChildDirectorys(String tag,String childDirectoryId){
        diskInterface.getUserDirectoryList(NetworkdiskWindow.userId, childDirectoryId, -1, 0, new MyJsonHttpResponseHandler(NetworkDiskFileType.directory, tag));
    }

    /**
     * Carries the request's purpose and cache key into the async response; every failure overload
     * shows the same option_failed toast and every success overload turns the body into text for
     * handlerJson.
     */
    class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {

        /**
         * These defaults are always replaced by the constructor's arguments.
         */
        private NetworkDiskFileType fileType = NetworkDiskFileType.directory;
        private String tag = "";

        public MyJsonHttpResponseHandler(NetworkDiskFileType fileType, String tag) {

            this.fileType = fileType;
            this.tag = tag;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {

            super.onFailure(statusCode, headers, throwable, errorResponse);
            RenvifenApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.option_failed);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            super.onFailure(statusCode, headers, throwable, errorResponse);
            RenvifenApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.option_failed);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            super.onFailure(statusCode, headers, responseString, throwable);
            RenvifenApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.option_failed);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // The parsed JSONObject is turned back into text so handlerJson parses one string form
            // for every response shape.
            handlerJson(fileType, tag, response.toString());
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            super.onSuccess(statusCode, headers, responseString);
            handlerJson(fileType, tag, responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            super.onSuccess(statusCode, headers, response);
            handlerJson(fileType, tag, response.toString());
        }
    }

    /**
     * 处理获取的数据
     * 
     * @param fileType
     *            文件类型
     * @param json
     *            服务器返回的数据
     */
    private void handlerJson(NetworkDiskFileType fileType, String tag, String json) {

        // directory responses rebuild the dialog's listing and cache it under tag; createFolder
        // responses ask the dialog list to refresh so the new folder is fetched; other types are
        // ignored.
        switch (fileType) {
            case directory:
                // 清空数据
                selectUploadDirectory.clear();
                fileNames.clear();

                // Only entries with type 1 are kept. For example, a response with types 1, 2, 1
                // named a, x, a leaves two entries in the listing and in the cache, while
                // fileNames holds just a.
                List<NetDiskFile> temp = dataHandler.getUserListData(json);

                List<NetDiskFile> cache = new ArrayList<NetDiskFile>();

                for (int i = 0; i < temp.size(); i++) {
                    NetDiskFile object = temp.get(i);

                    // 目录才添加显示
                    if (1 == object.getType()) {
                        selectUploadDirectory.add(object);
                        cache.add(object);
                        if (!fileNames.contains(object.getName())) {
                            fileNames.add(object.getName());
                        }
                    }
                }
                // The cache gets its own list because selectUploadDirectory is cleared and
                // refilled on every navigation and response.
                netDiskCache.put(tag, cache);

                // Binding is posted to the main thread; directoryListView exists because this
                // handler is only created from inside the dialog.
                mHandler.post(new Runnable() {

                    public void run() {

                        directoryListView.bindData(selectUploadDirectory);
                    }
                });

                // The refresh indicator is ended 1000 ms after the data is bound, not when the
                // response arrives.
                mHandler.postDelayed(new Runnable() {

                    public void run() {

                        directoryListView.onLoadComplete();

                    }
                }, 1000);
                break;
            case createFolder:
                // 重新获取目录
                directoryListView.getListView().autoRefresh();
                RenvifenApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.create_success);
                break;
            default:
                break;
        }
    }

    /**
     * 创建新文件夹
     */
    private void createNewFolder() {

        // Prompts for a folder name in a field limited to 16 characters, prefilled with the
        // new_folder text and fully selected on focus; a confirmed name is URL-encoded as UTF-8
        // and created under currentDirectory.
        try {

            View contentview = LayoutInflater.from(UploadNativeFilesWindow.this).inflate(R.layout.custom_edittext, null);

            final CustomEdittext edit = (CustomEdittext) contentview.findViewById(R.id.custom_editText);
            edit.setSelectAllOnFocus(true);
            edit.setText(ResourceUtils.getString(R.string.new_folder));
            edit.setMaxLenth(16);

            dialogBuilder = HelperUtils.showNifyDialog(this, ResourceUtils.getString(R.string.new_folder), ResourceUtils.getString(R.string.input_folder_name), contentview, false,
                    ResourceUtils.getString(R.string.confirm), ResourceUtils.getString(R.string.cancel), null, new OnClickListener() {

                        public void onClick(View v) {

                            try {
                                // A blank or whitespace-only name keeps the dialog open with a
                                // toast.
                                if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                                    RenvifenApplication.getRenvifenApp().toast(R.string.input_folder_name);
                                    return;
                                }

                                // This check uses the untrimmed text against fileNames, which
                                // holds only the names from the latest directory response; a clash
                                // closes the dialog without a request.
                                if (fileNames.contains(edit.getText().toString())) {
                                    RenvifenApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.folder_is_exist);
                                    HelperUtils.dismissNifyDialog(dialogBuilder);
                                    return;
                                }

                                // The root placeholder stored under File.separator has the name
                                // File.separator, so a folder made at the root is sent with a null
                                // parent id and any other with the directory's id.
                                NetDiskFile diskFile = (NetDiskFile) indexCache.get(currentDirectory);

                                if (File.separator.equals(diskFile.getName())) {

                                    diskInterface.createNewNetFolder(null, 2, URLEncoder.encode(edit.getText().toString(),
                                            "utf-8"), NetworkdiskWindow.userId, new MyJsonHttpResponseHandler(NetworkDiskFileType.createFolder, currentDirectory));
                                } else {
                                    diskInterface.createNewNetFolder(diskFile.getId(), 2, URLEncoder.encode(edit.getText().toString(),
                                            "utf-8"), NetworkdiskWindow.userId, new MyJsonHttpResponseHandler(NetworkDiskFileType.createFolder, currentDirectory));
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // The prompt closes after the request is sent, and also after an
                            // encoding failure.
                            HelperUtils.dismissNifyDialog(dialogBuilder);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示dialog 选择上传位置
     */
    private void selectUploadPostion() {

        // Every opening resets the destination to a new entry named my_network_disk, builds a
        // fresh dialog view and wiring, requests the root listing and registers the root
        // placeholder; currentDirectory is not reset and keeps its last value.
        uploadPostion = new NetDiskFile();
        uploadPostion.setName(ResourceUtils.getString(com.renvifen.sdk.R.string.my_network_disk));

        View view = LayoutInflater.from(UploadNativeFilesWindow.this).inflate(R.layout.select_upload_position, null);

        // 新建文件夹
        Button createNewFolder = (Button) view.findViewById(R.id.create_new_folder);

        final Button confirm = (Button) view.findViewById(R.id.confirm);

        Button cancel = (Button) view.findViewById(com.renvifen.sdk.R.id.cancel);

        // The confirm label is select_tips followed by the destination name, so it starts as
        // select_tips + my_network_disk.
        confirm.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.select_tips)
                + (uploadPostion.getName() != null ? uploadPostion.getName() : ResourceUtils.getString(com.renvifen.sdk.R.string.my_network_disk)));

        // Cancel resets the button text and sets uploadPostion to null, which later sends a null
        // listId to the upload screen.
        cancel.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                selectUploadPositon.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.my_network_disk));

                HelperUtils.dismissNifyDialog(builder);

                uploadPostion = null;

            }
        });

        // Confirm only copies the chosen name onto the button: a name equal to File.separator (the
        // root placeholder) shows as my_network_disk, any other, such as docs, shows as itself.
        confirm.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                if (selectUploadPositon != null && uploadPostion.getName() != null) {
                    selectUploadPositon.setText(File.separator.equals(uploadPostion.getName()) ? ResourceUtils.getString(com.renvifen.sdk.R.string.my_network_disk) : uploadPostion.getName());
                }

                HelperUtils.dismissNifyDialog(builder);
            }
        });

        // Dispatched to the activity's onClick case create_new_folder, which opens the folder-name
        // prompt.
        createNewFolder.setOnClickListener(this);

        directoryListView = (NetDiskFileListView) view.findViewById(com.renvifen.sdk.R.id.fileview);

        selectUploadFileNavigation = (FileNavigation) view.findViewById(com.renvifen.sdk.R.id.files_navigation);
        selectUploadFileNavigation.setRoot(ResourceUtils.getString(com.renvifen.sdk.R.string.my_network_disk));

        // Going back through the dialog breadcrumb uses only cached data: when a listing is cached
        // under key, that listing and its indexCache entry become current without a network call;
        // an uncached key only updates currentDirectory.
        selectUploadFileNavigation.setFileNavigationClickListener(new FileNavigationClickListener() {

            public void onFileNavigationClick(String clickPath, final String key) {

                currentDirectory = key;

                if (netDiskCache.get(key) != null) {
                    List<NetDiskFile> temp = (List<NetDiskFile>) netDiskCache.get(key);

                    NetDiskFile diskFile = (NetDiskFile) indexCache.get(currentDirectory);

                    uploadPostion = diskFile;

                    selectUploadDirectory.clear();
                    selectUploadDirectory.addAll(temp);

                    // Label and list are refreshed on the main thread after the cached listing is
                    // restored.
                    mHandler.post(new Runnable() {

                        public void run() {

                            confirm.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.select_tips)
                                    + (uploadPostion != null && uploadPostion.getName() != null ? uploadPostion.getName() : ResourceUtils.getString(com.renvifen.sdk.R.string.my_network_disk)));
                            confirm.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.select_tips)
                                    + (File.separator.equals(uploadPostion.getName()) ? ResourceUtils.getString(com.renvifen.sdk.R.string.my_network_disk) : uploadPostion.getName()));
                            directoryListView.bindData(selectUploadDirectory);
                        }
                    });

                }
            }
        });

        // Handles the dialog list: pulling to refresh re-fetches currentDirectory, and tapping a
        // directory descends into it.
        directoryListView.setDiskFileClickListener(new NetDiskFileListener() {

            public void onRefresh(XListView refreshView) {

                // The root is fetched by parent-less request; any other directory is looked up in
                // indexCache to get its id, with its name as the cache key.
                if (File.separator.equals(currentDirectory)) {
                    getDirectorys(File.separator);
                } else {
                    NetDiskFile diskFile = (NetDiskFile) indexCache.get(currentDirectory);
                    getChildDirectorys(diskFile.getName(),diskFile.getId());
                }

            }

            public void onNetDiskFileLongClicked(AdapterView<?> parent, View view, int position, long id) {

            }

            // A tapped directory becomes the destination at once; its cached children are shown
            // immediately if present and a fresh listing is requested, whose response replaces
            // them through handlerJson.
            public void onNetDiskFileClicked(AdapterView<?> parent, View view, int position, long id) {

                NetDiskFile item = (NetDiskFile) parent.getItemAtPosition(position);

                uploadPostion = item;

                selectUploadDirectory.clear();
                if (netDiskCache.get(item.getName()) != null) {
                    List<NetDiskFile> temp = (List<NetDiskFile>) netDiskCache.get(item.getName());
                    selectUploadDirectory.addAll(temp);
                }

                getChildDirectorys(item.getName(), item.getId());

                String tempPath;
                // Joins without doubling the separator: / plus docs gives /docs, and /docs plus a
                // gives /docs/a.
                if (!selectUploadFileNavigation.getCurrentPath().endsWith(File.separator)) {
                    tempPath = selectUploadFileNavigation.getCurrentPath() + File.separator + item.getName();
                } else {
                    tempPath = selectUploadFileNavigation.getCurrentPath() + item.getName();
                }
                // currentDirectory and indexCache use the directory name as key, matching the tag
                // passed to getChildDirectorys.
                currentDirectory = item.getName();
                indexCache.put(currentDirectory, item);

                selectUploadFileNavigation.setCurrentPath(tempPath);
                selectUploadFileNavigation.initPathView(selectUploadFileNavigation.getCurrentPath());

                mHandler.post(new Runnable() {

                    public void run() {

                        confirm.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.select_tips) + uploadPostion.getName());
                        directoryListView.bindData(selectUploadDirectory);
                    }
                });
            }

            public void onLoadMore(XListView refreshView) {

            }

            public void onCheckedChange(NetDiskFile diskFile) {

            }
        });

        // 获取网盘文件目录
        getDirectorys(File.separator);

        // This placeholder's name, File.separator, is what confirm, the breadcrumb label and
        // createNewFolder test to recognise the root.
        NetDiskFile directory = new NetDiskFile();
        directory.setName(File.separator);

        indexCache.put(File.separator, directory);

        // The dialog is shown with no built-in buttons; its own confirm, cancel and create-folder
        // buttons in the inflated view handle every action.
        builder = HelperUtils.showNifyDialog(UploadNativeFilesWindow.this, ResourceUtils.getString(com.renvifen.sdk.R.string.select_upload_native_files_position_2), null, view, false, null, null, null, null);
    }

    /**
     * Tapping an entry in the local list goes through the same toggle or navigation path as a
     * checkbox change.
     */
    @Override
    public void onNetDiskFileClicked(AdapterView<?> parent, View view, int position, long id) {

        NetDiskFile fileInfo = (NetDiskFile) parent.getItemAtPosition(position);
        handleCheckNetDiskFile(fileInfo);
    }

    /**
     * Only ends the refresh indicator after 1000 ms; no data is reloaded.
     */
    @Override
    public void onRefresh(XListView refreshView) {

        mHandler.postDelayed(new Runnable() {

            public void run() {

                diskFileListView.onLoadComplete();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore(XListView refreshView) {

    }

    @Override
    public void onNetDiskFileLongClicked(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Cleanup runs in a handler post queued after super.onDestroy; it empties and releases the
     * lists and adapter, clears the destination and cancels any category load, and any exception
     * is printed and dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.post(new Runnable() {

                public void run() {

                    try {
                        diskFileListView.getHasCheckedFiles().clear();
                        diskFileListView.getDiskFiles().clear();
                        diskFileListView.getListViewAdapter().notifyDataSetChanged();
                        diskFileListView = null;
                        diskFileTypeBeans.clear();
                        fileMenusAdapter.notifyDataSetChanged();
                        fileMenusAdapter = null;
                        diskFileTypeBeans = null;
                        uploadPostion = null;
                        mHandler.removeMessages(Message.obtain().what);
                        closeAllTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Checkbox changes in the local list are handled exactly like taps.
     */
    @Override
    public void onCheckedChange(NetDiskFile fileInfo) {

        handleCheckNetDiskFile(fileInfo);
    }

    /**
     * For a file (isDir 0) the checked state and checked list are toggled on a pool thread and
     * select-all is recomputed; for a directory (isDir 1) the list moves into it and the selection
     * is reset.
     */
    private void handleCheckNetDiskFile(final NetDiskFile fileInfo) {

        if (fileInfo != null) {

            switch (fileInfo.getIsDir()) {
                case 0:// 文件

                    LocalThreadPool.getThreadPool().exeTask(new Runnable() {

                        public void run() {

                            // The flag and list membership are flipped together so the row's
                            // checkbox and the upload set agree.
                            fileInfo.setChecked(!fileInfo.isChecked());

                            if (diskFileListView.getHasCheckedFiles().contains(fileInfo)) {
                                diskFileListView.getHasCheckedFiles().remove(fileInfo);
                            } else {
                                diskFileListView.getHasCheckedFiles().add(fileInfo);
                            }

                            mHandler.post(new Runnable() {

                                public void run() {

                                    diskFileListView.getListViewAdapter().notifyDataSetChanged();
                                    hasSelected.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.has_select_native_files) + (diskFileListView.getHasCheckedFiles().size())
                                            + ResourceUtils.getString(com.renvifen.sdk.R.string.has_select_native_files_num));
                                }
                            });

                            // With an empty current list the select-all state is left as it was
                            // after the first refresh.
                            if (diskFileListView.getDiskFiles().isEmpty()) {
                                return;
                            }

                            int fileCount = 0;

                            for (int i = 0; i < diskFileListView.getDiskFiles().size(); i++) {
                                NetDiskFile diskFile = diskFileListView.getDiskFiles().get(i);
                                if (diskFile.getIsDir() == 0) {
                                    fileCount++;
                                }
                            }

                            // Select-all counts as on when the number of checked files equals the
                            // number of files in the list; for example 3 files and 2 folders with
                            // 3 checked gives true. The counts stay comparable because navigation
                            // and category changes clear the checked list.
                            if (fileCount == diskFileListView.getHasCheckedFiles().size()) {
                                tag = true;
                            } else {
                                tag = false;
                            }
                            mHandler.post(new Runnable() {

                                public void run() {

                                    selectAll.setText(tag ? ResourceUtils.getString(R.string.operation_cancel_selectall) : ResourceUtils.getString(com.renvifen.sdk.R.string.select_all));
                                    // The view tag is set to match, so the next select_all tap
                                    // reads true and clears, or reads false and selects all.
                                    selectAll.setTag(tag);
                                    diskFileListView.getListViewAdapter().notifyDataSetChanged();
                                    hasSelected.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.has_select_native_files) + (diskFileListView.getHasCheckedFiles().size())
                                            + ResourceUtils.getString(com.renvifen.sdk.R.string.has_select_native_files_num));
                                }
                            });

                        }
                    });

                    break;
                case 1:// 目录

                    // The breadcrumb copies the list's new path so both stay on the same folder.
                    diskFileListView.setCurrentPath(fileInfo.getPath());
                    fileNavigation.setCurrentPath(diskFileListView.getCurrentPath());
                    fileNavigation.initPathView(diskFileListView.getCurrentPath());

                    diskFileListView.getHasCheckedFiles().clear();
                    selectAll.setText(com.renvifen.sdk.R.string.select_all);
                    selectAll.setTag(false);
                    hasSelected.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.has_select_native_files) + 0 + ResourceUtils.getString(com.renvifen.sdk.R.string.has_select_native_files_num));

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadFinished(final LinkedList<NetDiskFile> diskFiles) {

        // Select-all and the counter are shown only when the loaded list holds at least one file;
        // a list of folders only, or an empty one, hides both. A null list changes nothing.
        if (diskFiles != null) {

            final LinkedList<NetDiskFile> temp = new LinkedList<NetDiskFile>();

            for (int i = 0; i < diskFiles.size(); i++) {
                NetDiskFile object = diskFiles.get(i);

                if (object.getIsDir() == 0) {
                    temp.add(object);
                }
            }

            mHandler.post(new Runnable() {

                public void run() {

                    if (temp.isEmpty()) {
                        selectAll.setVisibility(View.GONE);
                        hasSelected.setVisibility(View.GONE);
                    } else {
                        selectAll.setVisibility(View.VISIBLE);
                        hasSelected.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

    }

    @Override
    public void onProgressUpdate() {

    }

    @Override
    public void onCancelled(LinkedList<NetDiskFile> result) {

    }

    /**
     * Flips the switcher forward once a category load completes, undoing the showPrevious from
     * onItemClick.
     */
    @Override
    public void onPostExecute(LinkedList<NetDiskFile> result) {

        if (viewSwitcher != null) {
            viewSwitcher.showNext();
        }
    }
}
