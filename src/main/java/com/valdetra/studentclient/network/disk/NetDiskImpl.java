/*
 * Builds and sends HTTP requests for a network-disk service: directory listing, folder creation,
 * rename, search, share, move, delete, recycle-bin clean and restore, notes, space queries, upload
 * and download. Every request starts from a root URL read from app preferences on each call, so a
 * changed server setting takes effect on the next request. Single-item operations put their fields
 * in the query string of a getlist or getnote URL and go through getDataAndSendBroadcast with no
 * body. Multi-item operations join IDs with commas and send them as POST form fields through
 * getPost. Upload and download wrap loopj handlers and pass start, progress, success and failure
 * on to an optional caller listener.
 */
package com.valdetra.studentclient.network.disk;

import android.content.Context;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.utils.HttpRequestHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;

public class NetDiskImpl implements INetDiskInterface {



    public final static String  NET_DISK_SERVER="netDiskpath";
    private static  String NET_DISK_URL = "http://203.0.113.10:8080/Renvifen_USM/";




    /**
     * Reads the server root stored under NET_DISK_SERVER and falls back to a built-in default when
     * nothing is stored. Callers append paths such as getlist directly to it, so a stored value
     * must end with a slash.
     */
    private String getRootUrl(){

        return RenvifenApplication.getRenvifenApp().readValueFromPerference(NET_DISK_SERVER,"http://192.168.1.84:8080/Renvifen_USM/", String.class);

    }

    /**
     * 对查询参数进行 UTF-8 编码, null 原样返回
     */
    private static String encodeParam(String value) {
        // A null value comes back as null, and string concatenation in the callers then writes it
        // into the URL as the text null.
        if (value == null) {
            return null;
        }
        try {
            // The text is form-encoded, so a space becomes a plus sign: "my docs" becomes
            // "my+docs".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }



    //    userid   是否必须有:是        作用:设定用户ID
//    listid   必须:否          作用:设定多项目需要 传递的单一ID.不区分类型
//    type     是否必须有:是         作用:设定多项目 操作类型

    /**
     * @param url      地址
     * @param params   请求参数
     * @param callBack 返回
     */
    private void getDataAndSendBroadcast(String url, RequestParams params, JsonHttpResponseHandler callBack) {

        // Sends the request with the given params. Every caller in this class passes null and puts
        // all of its fields in the URL instead.
        HttpRequestHelper.postRequest(url, params, callBack);
    }


    /**
     * post　请求　
     *
     * @param url           请求地址
     * @param param         请求参数
     * @param responseHOnly
     */
    public RequestHandle getPost(String url, RequestParams param,
                                 AsyncHttpResponseHandler responseHOnly) {

        // Returns the loopj handle so that upload and download callers can keep it, for example to
        // cancel the request.
        return HttpRequestHelper.postRequest(url, param, responseHOnly);

    }

    /**
     * 获取个人目录列表
     *
     * @param userId      用户ID (必须)
     * @param listid
     * @param type        文件的类型   (必须)
     * @param controltype 动作类型
     */
    @Override
    public void getUserDirectoryList(String userId, String listid, int type, int controltype, JsonHttpResponseHandler jsonCallback) {

        // Only listid is optional here. userId and the two integers are appended unencoded. For
        // example, userId u1, listid null, type 2 and controltype 0 give root +
        // "getlist?userid=u1&filetype=2&type=0".
        StringBuffer requestUrl = new StringBuffer(getRootUrl());

        requestUrl.append("getlist?userid=" + userId);

        if (listid != null)
            requestUrl.append("&listid=" + listid);

        requestUrl.append("&filetype=" + type);
        requestUrl.append("&type=" + controltype);

        getDataAndSendBroadcast(requestUrl.toString(), null, jsonCallback);


    }

    /**
     * 创建新的文件夹
     *
     * @param listId
     * @param controltype
     * @param listname
     * @param userId
     */

    @Override
    public void createNewNetFolder(String listId, int controltype, String listname, String userId,
                                   JsonHttpResponseHandler jsonCallback) {

        // Only listname is URL-encoded. listId and userId are inserted as they are, so they must
        // already be URL-safe.
        String request = getRootUrl() + "getlist?listid=" + listId + "&type="
                + controltype + "&listname=" + encodeParam(listname) + "&userid=" + userId;
        getDataAndSendBroadcast(request, null, jsonCallback);


    }

    /**
     * 文件上传
     *
     * @param file
     * @param uploadInterface
     * @throws Exception
     */
    @Override
    public RequestHandle uploadFileToServer(final String userId, final String listid, final String fileType,
                                            final NetDiskFile file, final IUploadInterface uploadInterface) throws Exception {

//userid 必须有  用户id


        StringBuffer sb = new StringBuffer(getRootUrl());

        sb.append("fileupload");

        String url = sb.toString();


        // The fields go into a multipart body. They are not added to the query string as the
        // getlist calls do.
        RequestParams param = new RequestParams();

        try {

            param.put("userid", userId);
            param.put("type", fileType);
            // loopj's RequestParams.put with a File throws FileNotFoundException when the path
            // does not exist. The catch below turns that into the generic exception.
            param.put("file", new File(file.getPath()));

            if (listid != null) {
                param.put("listid", listid);

            }

            // A fixed content field is sent with every upload whatever the file is.
            param.put("content", "content");


            RequestHandle requestHandle = getPost(url, param, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // Each override calls super first so that loopj's own handling still runs, and
                    // then passes the event to the listener, which may be null.
                    super.onStart();
                    if (uploadInterface != null)
                        uploadInterface.onStart();

                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    if (uploadInterface != null)
                        uploadInterface.onProgress(file, bytesWritten, totalSize);

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Success passes back the NetDiskFile so the caller can tell which upload
                    // finished. Failure carries no file reference.
                    if (uploadInterface != null)
                        uploadInterface.onSuccess(file, statusCode, headers, responseBody);


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    if (uploadInterface != null)
                        uploadInterface.onFailure(statusCode, headers, responseBody, error);

                }

            });

            return requestHandle;

        } catch (Exception e) {
            // The original exception is only printed. Callers get a new Exception with a fixed
            // message and no cause attached.
            e.printStackTrace();

            throw new Exception("net erro");

        }


    }

    /**
     * 删除网盘文件
     *
     * @param userid
     * @param ids                    文件或者文件夹的List ID
     * @param jsonHttpResponseHandler
     */
    @Override
    public void deleteNetDiskFiles(String userid, String[] ids, JsonHttpResponseHandler jsonHttpResponseHandler) {


//        userid   是否必须有:是        作用:设定用户ID
//        listid   必须:否          作用:设定多项目需要 传递的单一ID.不区分类型
//        type     是否必须有:是         作用:设定多项目 操作类型
//        files    是否必须有：否        作用：须操作的多项目ID，以逗号 分隔

        StringBuffer idsStr = new StringBuffer();

        // Joins the IDs with commas and no trailing comma. For example, {"a","b","c"} gives
        // "a,b,c", an empty array gives "", and a null array throws NullPointerException.
        for (int i = 0; i < ids.length; i++) {
            idsStr.append(ids[i]);
            if (i != ids.length - 1) {
                idsStr.append(",");
            }

        }


        RequestParams params = new RequestParams();


        params.put("userid", userid);
        // The operation code and the joined IDs go in the POST body to getlist, not in the URL.
        params.put("type", 4);
        params.put("files", idsStr.toString());

        String url = getRootUrl() + "getlist";
        getPost(url, params, jsonHttpResponseHandler);

    }


    @Override
    public void renameNetDiskFile(String userid, String listId, String listname, JsonHttpResponseHandler callBack) {

        // Same URL shape as createNewNetFolder, but with the operation type fixed at 3 and
        // listname encoded.
        String request = getRootUrl() + "getlist?listid=" + listId + "&type="
                + 3 + "&listname=" + encodeParam(listname) + "&userid=" + userid;
        getDataAndSendBroadcast(request, null, callBack);

    }


    @Override
    public void searchNetDiskFile(String userid, String listId, String listname, JsonHttpResponseHandler callBack) {


        try {

            // listname is trimmed before encoding, so "  notes " searches for "notes". A null
            // listname throws NullPointerException, which the catch rethrows as a
            // RuntimeException. listId is appended whether or not it is null.
            String request = getRootUrl() + "getlist?listname=" + URLEncoder.encode(listname.trim(), "UTF-8") + "&type="
                   +7 + "&userid=" + userid + "&listid=" + listId;

            getDataAndSendBroadcast(request, null, callBack);

        } catch (Exception e) {
            e.printStackTrace();

            // Callers see an unchecked exception with a fixed message. The original cause is only
            // printed.
            throw new RuntimeException("search error");

        }


    }

    @Override
    public void shareNetDiskFiles(String userid, String listid, JsonHttpResponseHandler callBack) {

        // listid and userid are appended unencoded. The operation type is fixed at 5.
        String request = getRootUrl() + "getlist?listid=" + listid + "&type="
                + 5 + "&userid=" + userid;
        getDataAndSendBroadcast(request, null, callBack);

    }

    @Override
    public void addNote(String userid, String content, JsonHttpResponseHandler callBack) {

//        留言


        String request = getRootUrl() + "getnote?userid=" + userid + "&type="
                + 1 + "&content=" + encodeParam(content);
        getDataAndSendBroadcast(request, null, callBack);


    }


    @Override
    public void moveFile(String userId, String[] ids, String listid, JsonHttpResponseHandler callBack) {


//        leixing 10


        StringBuffer idsStr = new StringBuffer();

        // The same comma join as deleteNetDiskFiles. The target folder goes in a separate listid
        // field.
        for (int i = 0; i < ids.length; i++) {
            idsStr.append(ids[i]);
            if (i != ids.length - 1) {
                idsStr.append(",");
            }

        }


        RequestParams params = new RequestParams();


        params.put("userid", userId);
        params.put("type", 10);
        params.put("files", idsStr.toString());
        params.put("listid", listid);

        String url = getRootUrl() + "getlist";
        getPost(url, params, callBack);

    }

    @Override
    public void netdiskSpace(String userid, JsonHttpResponseHandler jsonCallback) {

//        *1 为去网盘容量*


        String request = getRootUrl() + "getlist?userid=" + userid + "&type="
                + 1 ;
        getDataAndSendBroadcast(request, null, jsonCallback);
    }

    @Override
    public void cleanRecycleFiles(String userid, String[] ids, JsonHttpResponseHandler callback) {


//        leixing 12

//        userid   是否必须有:是        作用:设定用户ID
//        listid   必须:否          作用:设定多项目需要 传递的单一ID.不区分类型
//        type     是否必须有:是         作用:设定多项目 操作类型
//        files    是否必须有：否        作用：须操作的多项目ID，以逗号
//                                                 分隔

        StringBuffer idsStr = new StringBuffer();

        // Same body layout as delete and restore. Only the type code differs: 12 here, 4 for
        // delete and 11 for restore.
        for (int i = 0; i < ids.length; i++) {
            idsStr.append(ids[i]);
            if (i != ids.length - 1) {
                idsStr.append(",");
            }

        }


        RequestParams params = new RequestParams();


        params.put("userid", userid);
        params.put("type", 12);
        params.put("files", idsStr.toString());

        String url = getRootUrl() + "getlist";
        getPost(url, params, callback);

    }

    @Override
    public void recoverRecycleFiles(String userid, String[] ids, JsonHttpResponseHandler callback) {

//        leixing 11
        StringBuffer idsStr = new StringBuffer();

        // Joins IDs the same way as the other multi-item calls. A null array fails here before any
        // request is sent.
        for (int i = 0; i < ids.length; i++) {
            idsStr.append(ids[i]);
            if (i != ids.length - 1) {
                idsStr.append(",");
            }

        }


        RequestParams params = new RequestParams();


        params.put("userid", userid);
        params.put("type", 11);
        params.put("files", idsStr.toString());

        String url = getRootUrl() + "getlist";
        getPost(url, params, callback);

    }


    @Override
    public RequestHandle downLoadNetDiskFiles(Context context, String name, String path, final IDownloadInterface downloadInterface) throws Exception {

        /**
         * path     文件路径
         */
        if (path == null) {
            // Fails before any URL is built or any directory is created, so no request is sent for
            // a null path.
            throw new RuntimeException("path is null");
        }

        StringBuffer requestUrl = new StringBuffer(getRootUrl());

        // The server path is carried in the query string. It is encoded so that slashes and spaces
        // survive as one parameter.
        requestUrl.append("downfile?path=" + URLEncoder.encode(path, "utf-8"));

        // Creates the local download directory and any missing parents. The result of mkdirs is
        // not checked.
        File dir = new File(NetDiskUtil.desPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // There is no body. FileAsyncHttpResponseHandler, built from the context alone, writes the
        // response into a file it chooses itself, and that file reaches onSuccess.
        return getPost(requestUrl.toString(), null, new FileAsyncHttpResponseHandler(context) {


            @Override
            public void onStart() {
                // As with upload, super runs first and the optional listener is told afterwards.
                super.onStart();
                if (downloadInterface != null)
                    downloadInterface.onStart();

            }


            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (downloadInterface != null)
                    downloadInterface.onProgress(bytesWritten, totalSize);

            }

            @Override
            public void onSuccess(int statecode, Header[] headers, File file) {
                // The downloaded File from loopj goes straight to the listener. Moving it into the
                // download directory is left to the listener.
                if (downloadInterface != null)
                    downloadInterface.onSuccess(statecode, headers, file);

            }

            @Override
            public void onFailure(int statecode, Header[] headers, Throwable throwable, File file) {
                // On failure loopj still passes the file it was writing, so the listener can
                // inspect or delete the partial result.
                if (downloadInterface != null)
                    downloadInterface.onFailure(statecode, headers, throwable, file);

            }
        });


    }


}
