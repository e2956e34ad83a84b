/*
 * Shows one user's network-disk listing, lets the user open folders and open or download files,
 * and forwards other list events to an outer listener. Each listing request carries a
 * MyJsonHttpResponseHandler tagged with a file type and a cache key. A reply goes to
 * handlderJsonString, which fills the list view through resolutionJson and stores it in
 * netDiskCache, and a failure goes to handlerFailed. Folder taps, navigation crumbs and
 * pull-to-refresh reuse netDiskCache and indexCache, both keyed by folder name, while
 * currentDirectory tracks the folder on screen. initViews must run before initData, because
 * initData's first load clears and redraws diskFileListView, and UI work is posted to mHandler.
 */
package com.valdetra.studentclient.info.exam;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valdetra.studentclient.network.disk.INetDiskInterface;
import com.valdetra.studentclient.network.disk.NetDiskDataHandler;
import com.valdetra.studentclient.network.disk.NetDiskImpl;
import com.valdetra.studentclient.network.disk.NetDiskUtil;
import com.valdetra.studentclient.network.disk.UploadDownloadManager;
import com.valdetra.studentclient.network.disk.User;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean.NetworkDiskFileType;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.utils.SortList;
import com.renvifen.lib.view.FileNavigation;
import com.renvifen.lib.view.FileNavigation.FileNavigationClickListener;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.NetDiskFileListView.NetDiskFileListener;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.smart.banke.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网盘资源文件浏览界面
 */
@SuppressLint("DefaultLocale")
public class NetDiskFileFragment extends BaseFragment implements NetDiskFileListener, FileNavigationClickListener {
    /**
     * 网盘资源列表控件
     */
    private NetDiskFileListView diskFileListView;
    /**
     * 文件导航控件
     */
    private FileNavigation fileNavigation;
    /**
     * 失败提示语
     */
    private LinearLayout errrorTip;
    /**
     * 数据处理器
     */
    private NetDiskDataHandler dataHandler;
    /**
     * Issues every listing request; created in initData, so it is null until then.
     */
    private INetDiskInterface diskInterface;
    /**
     * 网盘资源文件列表点击监听处理
     */
    private NetDiskFileListView.NetDiskFileListener fileListener;

    /**
     * Maps a cache key (a folder name, File.separator for the root, or a menu key such as
     * "recent") to the last parsed list for it. Keys are bare names, not full paths. Folder taps
     * and navigation clicks read it to show content before the network reply arrives.
     */
    private Map<String, Object> netDiskCache;
    /**
     * Maps a folder name to the NetDiskFile last entered under that name, so onRefresh can recover
     * the folder id for currentDirectory.
     */
    private Map<String, Object> indexCache;

    /**
     * 当前网盘文件夹名
     */
    private String currentDirectory = File.separator;
    /**
     * 当前网盘菜单
     */
    private NetworkDiskFileType currentMenu = NetworkDiskFileType.directory;

    /**
     * Collects each distinct file name seen in any parsed listing; in this class names are only
     * added.
     */
    private List<String> fileNames;

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null root, so the container's layout parameters are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_netdisk_file_list, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Reports every message as unhandled.
        return false;
    }

    public NetDiskFileListener getFileListener() {
        return fileListener;
    }

    /**
     * May stay null; every place that forwards to it checks for null first.
     */
    public void setFileListener(NetDiskFileListener fileListener) {
        this.fileListener = fileListener;
    }

    @Override
    public void initViews() {
        // Paired with the unregister call in onDestroy; the receiver only redraws the adapter when
        // a "DOWNLOAD_ACTION" local broadcast arrives.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("DOWNLOAD_ACTION"));
        diskFileListView = (NetDiskFileListView) getView().findViewById(com.renvifen.sdk.R.id.fileview);
        // Pull-to-refresh ends in onRefresh; load-more starts off and resolutionJson switches it
        // on or off after each listing.
        diskFileListView.getListView().setPullRefreshEnable(true);
        diskFileListView.getListView().setPullLoadEnable(false);
        diskFileListView.setShowCheck(false);

        fileNavigation = (FileNavigation) getView().findViewById(com.renvifen.sdk.R.id.files_navigation);
        fileNavigation.setRoot(ResourceUtils.getString(com.renvifen.sdk.R.string.my_network_disk));
        errrorTip = (LinearLayout) getView().findViewById(R.id.net_error_tip);
    }

    @Override
    public void initListeners() {
        // This fragment takes list and navigation events itself and passes selected ones on to
        // fileListener.
        diskFileListView.setDiskFileClickListener(this);
        fileNavigation.setFileNavigationClickListener(this);
    }
    
    /**
     * Default id, replaced in initData when a stored user with a non-empty id exists.
     */
    String userId = "00000000-0000-0000-0000-000000000000";
    @Override
    public void initData() {
        
        // Reads the persisted "loginUser" object; if it is missing or its id is empty, userId
        // keeps its default.
        User user = HelperUtils.readObject(RenvifenApplication.getRenvifenApp(), "loginUser", User.class);
        if (user !=null) {
            String uId = user.getUserId();
            if (!TextUtils.isEmpty(uId)) {
                userId = uId;
            }
        }
        
        // These collections are created here, so no click, refresh or navigation callback may run
        // before initData.
        fileNames = new ArrayList<String>();
        dataHandler = new NetDiskDataHandler();
        diskInterface = new NetDiskImpl();
        indexCache = new HashMap<String, Object>();
        netDiskCache = new HashMap<String, Object>();
        // Starts the first listing for currentMenu; the reply is cached under File.separator for
        // the directory menu.
        this.loadDirectoryData(currentMenu);

        // 添加一个标记
        NetDiskFile tempDisk = new NetDiskFile();
        // Root placeholder, named File.separator, so indexCache has an entry for the starting
        // value of currentDirectory.
        tempDisk.setName(File.separator);
        indexCache.put(File.separator, tempDisk);
    }

    /**
     * 向服务器请求数据展现在ui上面
     *
     * @param networkDiskMenu
     */
    public void loadDirectoryData(NetworkDiskFileType networkDiskMenu) {
        // Empties the list at once and posts a redraw, so old rows disappear while the request is
        // in flight.
        diskFileListView.getDiskFiles().clear();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                diskFileListView.getListViewAdapter().notifyDataSetChanged();
            }
        });
        // Each menu maps to a fixed pair of numeric arguments and its own cache key, and the reply
        // is cached under that key. For example, recent passes -1 and 8 and caches under "recent".
        // Any other type falls to default, sends nothing, and leaves the list empty.
        switch (networkDiskMenu) {
            case directory:
                diskInterface.getUserDirectoryList(userId, null, -1,
                        0, new MyJsonHttpResponseHandler(null, NetworkDiskFileType.directory, File.separator));
                break;
            case recent:
                diskInterface.getUserDirectoryList(userId, null, -1,
                        8, new MyJsonHttpResponseHandler(null, NetworkDiskFileType.recent, "recent"));
                break;
            case image:
                diskInterface.getUserDirectoryList(userId, null, 4,
                        0, new MyJsonHttpResponseHandler(null, NetworkDiskFileType.image, "image"));
                break;
            case video:
                diskInterface.getUserDirectoryList(userId, null, 3,
                        0, new MyJsonHttpResponseHandler(null, NetworkDiskFileType.video, "video"));
                break;
            case audio:
                diskInterface.getUserDirectoryList(userId, null, 2,
                        0, new MyJsonHttpResponseHandler(null, NetworkDiskFileType.audio, "audio"));
                break;
            case document:
                diskInterface.getUserDirectoryList(userId, null, 5,
                        0, new MyJsonHttpResponseHandler(null, NetworkDiskFileType.document, "document"));
                break;
            case note:
                diskInterface.getUserDirectoryList(userId, null, 6,
                        0, new MyJsonHttpResponseHandler(null, NetworkDiskFileType.note, "note"));
                break;
            case share:
                diskInterface.getUserDirectoryList(userId, null, 6,
                        0, new MyJsonHttpResponseHandler(null, NetworkDiskFileType.share, "myShareNetDiskFiles"));
                break;
            case recycle:
                diskInterface.getUserDirectoryList(userId, null, 6,
                        0, new MyJsonHttpResponseHandler(null, NetworkDiskFileType.recycle, "recycleFiles"));
                break;
            default:

                break;
        }
    }
    
    /**
     * Carries the request's type, cache key and target file through the asynchronous call. Every
     * failure overload goes to handlerFailed, and every success overload turns its payload into
     * text for handlderJsonString. Listing requests in this class pass a null diskFile.
     */
    class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
        private NetworkDiskFileType fileType = NetworkDiskFileType.directory;
        private String folderName = File.separator;
        private NetDiskFile diskFile;
        
        /**
         * The constructor overwrites all three field defaults.
         */
        public MyJsonHttpResponseHandler(NetDiskFile diskFile, NetworkDiskFileType fileType, String folderName) {
           this.fileType = fileType;
           this.folderName = folderName;
           this.diskFile = diskFile;
        }

        @Override
        public void onFailure(int aCode, Header[] aHeader, Throwable errorThrow, JSONArray errorResponse) {

            super.onFailure(aCode, aHeader, errorThrow, errorResponse);
            handlerFailed(fileType);
        }

        @Override
        public void onFailure(int aCode, Header[] aHeader, Throwable errorThrow, JSONObject errorResponse) {
            super.onFailure(aCode, aHeader, errorThrow, errorResponse);
            handlerFailed(fileType);
        }

        @Override
        public void onFailure(int aCode, Header[] aHeader, String responseString, Throwable errorThrow) {
            super.onFailure(aCode, aHeader, responseString, errorThrow);
            handlerFailed(fileType);
        }

        @Override
        public void onSuccess(int aCode, Header[] aHeader, JSONObject obj) {
            super.onSuccess(aCode, aHeader, obj);
            // The JSON object is turned back into a string because the parser in resolutionJson
            // takes text.
            handlderJsonString(diskFile, fileType, folderName, obj.toString());
        }

        @Override
        public void onSuccess(int aCode, Header[] aHeader, String responseResult) {
            super.onSuccess(aCode, aHeader, responseResult);
            handlderJsonString(diskFile, fileType, folderName, responseResult);
        }

        @Override
        public void onSuccess(int aCode, Header[] aHeader, JSONArray responseJSONArray) {
            super.onSuccess(aCode, aHeader, responseJSONArray);
            handlderJsonString(diskFile, fileType, folderName, responseJSONArray.toString());
        }

        
        
        
    }

    /**
     * Shows the error tip for every type. For createFolder, delete, rename and shareFile it also
     * posts a failure toast, and createFolder additionally re-triggers a refresh. Listing types
     * only get the tip.
     */
    private void handlerFailed(NetworkDiskFileType type) {
        errrorTip.setVisibility(View.VISIBLE);
        switch (type) {
            case createFolder:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                     // autoRefresh runs the pull-to-refresh path, which ends in onRefresh and
                     // reloads the current folder.
                     diskFileListView.getListView().autoRefresh();
                     toast(RenvifenApplication.getRenvifenApp(), ResourceUtils.getString(com.renvifen.sdk.R.string.create_failed));
                    }
                });
                break;
            case delete:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                     toast(RenvifenApplication.getRenvifenApp(), ResourceUtils.getString(com.renvifen.sdk.R.string.delete_faile));
                }});
                break;
            case rename:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                     toast(RenvifenApplication.getRenvifenApp(), ResourceUtils.getString(com.renvifen.sdk.R.string.rename_file_failed));
                }});
                break;
            case shareFile:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
               
                     toast(RenvifenApplication.getRenvifenApp(), ResourceUtils.getString(com.renvifen.sdk.R.string.share_file_failed));
                    }});
                break;
            default:
        }
        // Runs for every type so the refresh indicator always stops after a failure.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                diskFileListView.onLoadComplete();
            }
        });
    }

    /**
     * fileList receives the handler's cache key. diskFile must be non-null for the delete, rename
     * and shareFile branches, because they remove it from lists and build a path from its name.
     */
    private void handlderJsonString(final NetDiskFile diskFile, NetworkDiskFileType type,
                                    String fileList, String jsonObject) {
        // Hides the error tip left by any earlier failure.
        errrorTip.setVisibility(View.GONE);
        switch (type) {
            case directory:
                resolutionJson(jsonObject, fileList);
                // Directory listings are sorted by getType ascending right away, and again two
                // seconds later by resolutionJson.
                sortDiskFiles("getType", "asc");
                break;
            case recent:
                resolutionJson(jsonObject, fileList);
                break;
            case image:
            case video:
            case audio:
            case document:
                resolutionJson(jsonObject, fileList);
                break;
            case note:
                resolutionJson(jsonObject, fileList);
                break;
            case share:
                resolutionJson(jsonObject, fileList);
                break;
            case recycle:
                resolutionJson(jsonObject, fileList);
                break;
            case createFolder:
                // After a successful folder creation, auto-refresh reloads the current folder so
                // the new folder appears.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                     diskFileListView.getListView().autoRefresh();
                     toast(RenvifenApplication.getRenvifenApp(), ResourceUtils.getString(com.renvifen.sdk.R.string.create_success));
                    }
                });
                break;
            case delete:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                     // Posted so the checked set and list are changed on the handler's thread.
                     diskFileListView.getHasCheckedFiles().remove(diskFile);
                     diskFileListView.getListView().autoRefresh();
                     toast(RenvifenApplication.getRenvifenApp(), ResourceUtils.getString(com.renvifen.sdk.R.string.delete_success));
                    }
                });
                // delete from local
                File desFile = new File(NetDiskUtil.desPath + diskFile.getName());
                // Removes the local downloaded copy, stored at NetDiskUtil.desPath plus the file
                // name, on the calling thread.
                if (desFile.exists()) {
                    desFile.delete();
                }
                // Removes the file from the transfer manager's download and upload lists.
                UploadDownloadManager.getInstance().getDownloadFiles().remove(diskFile);
                UploadDownloadManager.getInstance().getUploadFiles().remove(diskFile);
                break;
            case rename:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        diskFileListView.getHasCheckedFiles().remove(diskFile);
                        diskFileListView.getListView().autoRefresh();
                        toast(RenvifenApplication.getRenvifenApp(), ResourceUtils.getString(com.renvifen.sdk.R.string.rename_file_success));
                    }
                });
                break;
            case shareFile:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
               
                        diskFileListView.getHasCheckedFiles().remove(diskFile);
                        diskFileListView.getListView().autoRefresh();
                        toast(RenvifenApplication.getRenvifenApp(), ResourceUtils.getString(com.renvifen.sdk.R.string.share_file_success));
                    }
                });
                break;
            default:
                break;
        }
        // Stops the refresh indicator 500 ms later instead of at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                diskFileListView.onLoadComplete();
            }
        }, 500);
    }

    /**
     * Parses the reply and replaces the list view's contents. It caches the same parsed list under
     * fileFolder, so later sorts of diskFiles leave the cached list in parse order.
     */
    private void resolutionJson(String jsonObject, String fileFolder) {
        List<NetDiskFile> temp = dataHandler.getUserListData(jsonObject);
        diskFileListView.getDiskFiles().clear();
        // The contents change on the calling thread; the adapter is only told later, through the
        // posted redraw.
        diskFileListView.getDiskFiles().addAll(temp);
        netDiskCache.put(fileFolder, temp);

        for(int i=0;i<temp.size();i++){
            String name = temp.get(i).getName();
            if(!fileNames.contains(name)){
                fileNames.add(name);
            }
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                diskFileListView.getListViewAdapter().notifyDataSetChanged();
                // Load-more is on only when the item count is at least the visible row span. For
                // example, if rows 0 to 9 are visible the span is 9, so 5 items switch it off and
                // 12 items switch it on.
                if (diskFileListView.getDiskFiles().size() < (diskFileListView.getListView().getLastVisiblePosition()
                                                              - diskFileListView.getListView().getFirstVisiblePosition())) {
                    diskFileListView.getListView().setPullLoadEnable(false);
                } else {
                    diskFileListView.getListView().setPullLoadEnable(true);
                }
            }
        });
        
        // A second sort by getType runs 2000 ms after every listing, for every menu type.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sortDiskFiles("getType", "asc");
            }
            
        }, 2000);
    }

    /**
     * Sorts the adapter's list on the handler's thread by the named getter. It returns without sorting
     * when either argument is null. On an exception the trace is printed and the list keeps its
     * order.
     */
    private void sortDiskFiles(final String methodName, final String asc) {
        if (methodName == null || asc == null)
            return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SortList<NetDiskFile> sortList = new SortList<NetDiskFile>();
                    sortList.sort(diskFileListView.getDiskFiles(), methodName, asc);
                    // The redraw is posted as a separate message after the sort finishes.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                             diskFileListView.getListViewAdapter().notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void uninit() {
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onNetDiskFileClicked(final AdapterView<?> parent, final View view, final int position,
                                     final long id) {
        // The item comes from the clicked adapter; type 1 is entered as a folder and every other
        // type is handled as a file.
        final NetDiskFile item = (NetDiskFile) parent.getItemAtPosition(position);
        switch (item.getType()) {
            case 1: {
                // 文件夹
                diskFileListView.getDiskFiles().clear();
                // Shows the cached listing for this folder name at once, if there is one. The
                // request below then replaces it when the reply arrives, and the reply is cached
                // under the same name.
                if (netDiskCache.get(item.getName()) != null) {
                    List<NetDiskFile> temp = (List<NetDiskFile>) netDiskCache.get(item.getName());
                    diskFileListView.getDiskFiles().addAll(temp);
                }
                diskInterface.getUserDirectoryList(userId, item.getId(), -1,
                        0, new MyJsonHttpResponseHandler(null, NetworkDiskFileType.directory, item.getName()));
                
                String folderPath;
                // Joins the path without doubling the separator. For example, "/" plus "Math"
                // gives "/Math", and "/Math" plus "Ch1" gives "/Math/Ch1".
                if (!fileNavigation.getCurrentPath().endsWith(File.separator)) {
                    folderPath = fileNavigation.getCurrentPath() + File.separator
                                    + item.getName();
                } else {
                    folderPath = fileNavigation.getCurrentPath() + item.getName();
                }
                // Recording the folder in currentDirectory and indexCache lets onRefresh later
                // find this folder's id.
                currentDirectory = item.getName();
                indexCache.put(currentDirectory, item);
                fileNavigation.setCurrentPath(folderPath);
                fileNavigation.initPathView(fileNavigation.getCurrentPath());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        diskFileListView.getListViewAdapter().notifyDataSetChanged();
                 }
                });
              
                break;
            }
            default: {
                // 文件
                if (NetDiskFile.getFileType(item.getPath()) == 7) {
                    // 查看本地有没有
                    LocalThreadPool.getThreadPool().exeTask(new Runnable() {

                        @Override
                        public void run() {
                            boolean result = NetDiskUtil.findNativeFile(item.getName());
                            if (result) {
                                // Rewrites the item's path in place, so the shared list item now
                                // points to the local copy.
                                item.setPath(NetDiskUtil.desPath + item.getName());
                                File tempFile = new File(NetDiskUtil.desPath + item.getName());
                                // Opens only a complete copy, where the local length is at least
                                // the expected size. A shorter copy does nothing. The outer
                                // listener is called from the pool thread.
                                if (tempFile.length() >= item.getFileSize()) {
                                    // 完整的文件
                                    if (fileListener != null) {
                                        fileListener.onNetDiskFileClicked(parent, view, position, id);
                                    }
                                }

                            } else {
                                // If there is no local copy, a one-item download is queued on the
                                // handler's thread.
                                final LinkedList<NetDiskFile> diskFiles = new LinkedList<NetDiskFile>();
                                diskFiles.add(item);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                     UploadDownloadManager.getInstance()
                                     .downLoadFiles(RenvifenApplication.getRenvifenApp(), diskFiles);
                                   }
                                }); 
                            }
                        }

                    });

                } else {
                    toast(RenvifenApplication.getRenvifenApp(), getString(com.renvifen.sdk.R.string.is_not_exam_paper));
                }
            }
                break;
        }
    }

    @Override
    public void onRefresh(XListView refreshView) {
        // Forwards the refresh first, then reloads this fragment's own view.
        if (fileListener != null) {
            fileListener.onRefresh(refreshView);
        }
        switch (currentMenu) {
            case directory:
                // The root is requested with a null parent id. Any other folder's id comes from
                // indexCache, which needs an entry for currentDirectory, added when that folder
                // was entered.
                if (File.separator.equals(currentDirectory)) {
                    diskInterface.getUserDirectoryList(userId, null,
                            -1, 0, new MyJsonHttpResponseHandler(null, NetworkDiskFileType.directory, File.separator));
                } else {
                    NetDiskFile item = (NetDiskFile) indexCache.get(currentDirectory);
                    diskInterface.getUserDirectoryList(userId, item.getId(),
                            -1, 0, new MyJsonHttpResponseHandler(null, NetworkDiskFileType.directory, item.getName()));
                }
                break;
            default:
                // Other menus reload through loadDirectoryData, which first clears the list.
                this.loadDirectoryData(currentMenu);
                break;
        }
    }

    @Override
    public void onLoadMore(XListView refreshView) {
        // Load-more is only forwarded; this fragment fetches no further pages.
        if (fileListener != null) {
            fileListener.onLoadMore(refreshView);
        }
    }

    @Override
    public void onNetDiskFileLongClicked(AdapterView<?> parent, View view, int position, long id) {
        // Long clicks are only forwarded.
        if (fileListener != null) {
            fileListener.onNetDiskFileLongClicked(parent, view, position, id);
        }
    }

    @Override
    public void onCheckedChange(final NetDiskFile diskFile) {
        // Type 1 items are entered as folders, with the same cache-then-request steps and path
        // join as a click; every other type is forwarded to fileListener.
        switch (diskFile.getType()) {
            case 1:
                // 文件夹
                diskFileListView.getDiskFiles().clear();
                if (netDiskCache.get(diskFile.getName()) != null) {
                    List<NetDiskFile> temp = (List<NetDiskFile>) netDiskCache.get(diskFile.getName());
                    diskFileListView.getDiskFiles().addAll(temp);
                }
                diskInterface.getUserDirectoryList(userId, diskFile.getId(), -1,
                        0, new MyJsonHttpResponseHandler(null, NetworkDiskFileType.directory,  diskFile.getName()));
                
                String folderPath;
                if (!fileNavigation.getCurrentPath().endsWith(File.separator)) {
                    folderPath = fileNavigation.getCurrentPath() + File.separator
                                    + diskFile.getName();
                } else {
                    folderPath = fileNavigation.getCurrentPath() + diskFile.getName();
                }
                currentDirectory = diskFile.getName();
                indexCache.put(currentDirectory, diskFile);
                fileNavigation.setCurrentPath(folderPath);
                fileNavigation.initPathView(fileNavigation.getCurrentPath());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        diskFileListView.getListViewAdapter().notifyDataSetChanged();
                 }
                });
                
                break;
            default:
                // 文件
                if (fileListener != null) {
                    fileListener.onCheckedChange(diskFile);
                }
                break;
        }
    }

    @Override
    public void onFileNavigationClick(String path, String key) {
        // Switches currentDirectory to the crumb's key. It shows only the cached listing and sends
        // no request, so a key with no cache entry leaves the list unchanged.
        this.currentDirectory = key;
        if (netDiskCache.get(key) != null) {
            List<NetDiskFile> temp = (List<NetDiskFile>) netDiskCache.get(key);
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
    
    /**
     * Redraws the rows whenever a download broadcast arrives.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            diskFileListView.getListViewAdapter().notifyDataSetChanged();
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initViews.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Posts the toast to mHandler so workers such as the pool thread can call it. Callers pass the
     * application context.
     */
    private void toast(final Context context, final String msg) {
        mHandler.post(new Runnable() {
         @Override
         public void run() {
             Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }});
    }
}
