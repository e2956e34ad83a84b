/*
 * Builds the request addresses of a video service and sends each one through
 * HttpRequestHelper.postRequest with the caller's JSON handler, and downloads attachments into a
 * folder on external storage. Every method reads the base address from the application preferences
 * under the key held in url, falling back to a built-in default, then appends url_address, an
 * endpoint name and any query parameters. Most parameters travel in the query string;
 * saveUserEvaluationAnswer is the one method that sends a form parameter. Callers get one shared
 * instance from getVideoInterfaceImpl and receive results only through the handler they pass.
 */
package com.renvifen.video.impl;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.utils.HttpRequestHelper;
import com.renvifen.lib.utils.UrlConnectionUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VideoInterfaceImpl implements IVideoInterface {

    /**
     * The single shared instance, created on the first call to getVideoInterfaceImpl.
     */
    private static VideoInterfaceImpl impl;
    /**
     * Preference key under which the base address is stored, not an address itself; it is public
     * and non-final, so changing it changes where every method below looks.
     */
    public static String url = "video_address";
    /**
     * Path segment placed between the base address and each endpoint name.
     */
    private static String url_address = "/externalinterface";
    public static final String GET_ = "LessonInfoByClassId";
    /**
     * 下载路径
     */
    public static String desPath = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "renvifen"
            + File.separator
            + "downloads" + File.separator;

    /**
     * 获得实例
     */
    public static VideoInterfaceImpl getVideoInterfaceImpl(Context context) {
        // The context argument is not used; the instance depends only on static state.
        if (impl == null) {
            impl = new VideoInterfaceImpl();
        }
        return impl;
    }

    /**
     * 公用http请求接口
     */
    private void getDataAndSendBroadcast(String url, RequestParams params,
            JsonHttpResponseHandler http) {
        // Every address is logged at error level under the tag "lhb" before sending, query values
        // such as comment text included.
        Log.e("lhb", url);
        // No broadcast is sent: the request goes to HttpRequestHelper.postRequest and results come
        // back only through the handler; params is null for every caller except
        // saveUserEvaluationAnswer.
        HttpRequestHelper.postRequest(url, params, http);
    }

    /**
     * Encodes a query value as UTF-8; a null value becomes the text "null".
     */
    private static String encodeQueryValue(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch is not
            // reached in practice; spaces become '+', so "a b" is sent as "a+b".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * 通过班级获取班级类别列表
     */
    @Override
    public void getClassTypeList(JsonHttpResponseHandler http) {
        // Reads the stored base address, or the default when none is stored; the same lookup opens
        // every request method below.
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        getDataAndSendBroadcast(ur + url_address
                + "/GetRootCategoryAndProgramCount", null, http);
    }

    /**
     * 通过年级Id获取班级列表
     * 
     * @param classId
     *            年级id
     * @param http
     *            http回调
     */
    @Override
    public void getLessonInfoByClassId(int classId, JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        // The class id is sent as parentCategoryId: 12 gives
        // "/externalinterface/GetChildCategoryAndProgramCount?parentCategoryId=12" after the base
        // address.
        String rurl = ur + url_address
                + "/GetChildCategoryAndProgramCount?parentCategoryId="
                + String.valueOf(classId);
        getDataAndSendBroadcast(rurl, null, http);
    }

    /**
     * 获取最新发布的视频信息
     * 
     * @param http
     *            http回调
     */
    @Override
    public void getNew3Video(JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        getDataAndSendBroadcast(ur + url_address + "/GetLatestProgram", null,
                http);
    }

    /**
     * 根据班级id,获取一个班级下的所有视频。可以进行分页
     * 
     * @param classId
     *            班级id
     * @param page
     *            页码
     * @param pagesize
     *            每页条目数
     * @param http
     *            http回调
     */
    @Override
    public void getVideoByClassId(int classId, int page, int pagesize,
            JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        // classId goes out as gradeId, and page and pagesize are sent unchecked: classId 3, page 1
        // and pagesize 20 give "/SearchProgram?gradeId=3&page=1&pagesize=20". Unlike
        // searchProgramByCondition, no value is dropped for being zero or negative.
        String urs = ur + url_address + "/SearchProgram?gradeId="
                + String.valueOf(classId) + "&page=" + String.valueOf(page)
                + "&pagesize=" + String.valueOf(pagesize);
        getDataAndSendBroadcast(urs, null, http);
    }

    /**
     * 通过视频id获取一个视频的章节列表
     * 
     * @param videoId
     *            视频id
     * @param http
     *            http回调
     */
    @Override
    public void getVideoPartByVideo(int videoId, JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        String rurl = ur + url_address + "/GetAllChapterByProgramId?"
                + "programId=" + String.valueOf(videoId);
        getDataAndSendBroadcast(rurl, null, http);

    }

    /**
     * 获取一条视频的信息
     * 
     * @param videoId
     *            视频id
     * @param http
     *            http回调
     */
    @Override
    public void getVideoInfoByVideoId(int videoId, JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        // VideoInfoFragment sends its video id here and parses the reply as one JSON object.
        String rurl = ur + url_address + "/GetProgramById?" + "programId="
                + String.valueOf(videoId);
        getDataAndSendBroadcast(rurl, null, http);

    }

    /**
     * 通过章节Id获取视频章节的评论
     * 
     * @param videoId
     *            章节id
     * @param http
     *            http回调
     */
    @Override
    public void getVideoPartCommentByVideoId(int videoId,
            JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        String rurl = ur + url_address + "/GetAllCommentByChapterId?"
                + "chapterId=" + String.valueOf(videoId);
        getDataAndSendBroadcast(rurl, null, http);
    }

    /**
     * 通过章节Id获取视频章节的评论
     * 
     * @param videoId
     *            章节id
     * @param http
     *            http回调
     */
    @Override
    public void getNwoTimeVideoCommentByVideoId(int videoId,
            JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        // Builds exactly the same address as getVideoPartCommentByVideoId, so both calls send the
        // same request for the same id.
        String rurl = ur + url_address + "/GetAllCommentByChapterId?"
                + "chapterId=" + String.valueOf(videoId);
        getDataAndSendBroadcast(rurl, null, http);
    }

    /**
     * 通过一个视频的视频Id获取一个视频的附件列表
     * 
     * @param videoId
     *            视频id
     * @param http
     *            http回调
     */
    @Override
    public void getAccessoryByVideoId(int videoId,
            JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        String rurl = ur + url_address + "/GetAllAccessoryByProgramId?"
                + "programId=" + String.valueOf(videoId);
        getDataAndSendBroadcast(rurl, null, http);
    }

    /**
     * 通过一个视频的章节id获取这个章节的索引
     * 
     * @param videoId
     *            章节id
     * @param http
     *            http回调
     */
    @Override
    public void getAllIndexByChapterId(int videoId,
            JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        // VideoIndexFragment calls this and parses the reply as a JSON array of index entries.
        String rurl = ur + url_address + "/GetAllIndexByChapterId?"
                + "chapterId=" + String.valueOf(videoId);
        getDataAndSendBroadcast(rurl, null, http);
    }

    /**
     * 通过当前章节Id及播放结束时间评论，地址中的空格会被去掉
     * 
     * @param chapterid
     *            章节id
     * @param contentm
     *            评论内容
     * @param playtime
     *            播放结束时间
     * @param http
     *            http回调
     */
    @Override
    public void addComment(int chapterid, String contentm, String playtime,
            JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        // Only the comment text is encoded; playtime is inserted as given. chapterid 5, text "good
        // job" and playtime "12" give "/AddComment?chapterId=5&content=good+job&playPosition=12".
        String rurl = ur + url_address + "/AddComment?" + "chapterId="
                + String.valueOf(chapterid) + "&content=" + encodeQueryValue(contentm)
                + "&playPosition=" + playtime;
        // Every space left in the URL is removed; the comment text is already encoded, so its
        // spaces are kept.
        rurl = rurl.replaceAll(" ", "");
        getDataAndSendBroadcast(rurl, null, http);
    }

    /**
     * 通过当前评论为当前用户添加一个好评
     * 
     * @param commentId
     *            评论id
     * @param http
     *            http回调
     */
    @Override
    public void addTop(int commentId, JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        // addTop and addStep differ only in endpoint name; each sends the comment id alone.
        String rurl = ur + url_address + "/AddTop?" + "commentId="
                + String.valueOf(commentId);
        getDataAndSendBroadcast(rurl, null, http);
    }

    /**
     * 通过当前评论为当前用户添加一个差评
     * 
     * @param commentId
     *            评论id
     * @param http
     *            http回调
     */
    @Override
    public void addStep(int commentId, JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        String rurl = ur + url_address + "/AddStep?" + "commentId="
                + String.valueOf(commentId);
        getDataAndSendBroadcast(rurl, null, http);
    }

    /**
     * 通过节目Id，获取用户对于一个节目的评论列表
     * 
     * @param videoId
     *            节目id
     * @param http
     *            http回调
     */
    @Override
    public void getAllCommentByProgramId(int videoId,
            JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        String rurl = ur + url_address + "/GetAllCommentByProgramId?"
                + "programId=" + String.valueOf(videoId);
        getDataAndSendBroadcast(rurl, null, http);
    }

    /**
     * 高级搜索功能 搜索符合条件的节目
     * 
     * @param keyword
     *            关键字
     * @param startTimeLength
     *            开始时长, 不大于0时忽略此条件
     * @param endTimeLenght
     *            结束时长, 不大于0时忽略此条件
     * @param categoryId
     *            所属分类Id, 传入负数时忽略此条件
     * @param year
     *            发布年度, 不大于0时忽略此条件
     * @param orderId
     *            排序, 传入负数时忽略此条件
     * @param gradeId
     *            年级, 传入负数时忽略此条件
     * @param page
     *            页码, 不大于0时忽略此条件
     * @param pageSize
     *            分页条目数, 不大于0时忽略此条件
     * @param http
     *            http回调
     */

    @Override
    public void searchProgramByCondition(String keyword, int startTimeLength,
            int endTimeLenght, int categoryId, int year, int orderId,
            int gradeId, int page, int pageSize, JsonHttpResponseHandler http) {

        StringBuilder condition = new StringBuilder("");
        // keyword is the only condition always sent, even when it is empty.
        condition.append("?keyword=" + encodeQueryValue(keyword));
        // Time lengths, year, page and pageSize are sent only when above 0, while categoryId,
        // orderId and gradeId are also sent when 0 and dropped only when negative.
        if (startTimeLength > 0) {
            condition.append("&startTimeLength=" + startTimeLength);
        }
        if (endTimeLenght > 0) {
            condition.append("&endTimeLenght=" + endTimeLenght);
        }
        if (categoryId >= 0) {
            condition.append("&categoryId=" + categoryId);
        }
        if (year > 0) {
            condition.append("&year=" + year);
        }
        if (orderId >= 0) {
            condition.append("&orderId=" + orderId);
        }
        if (gradeId >= 0) {
            condition.append("&gradeId=" + gradeId);
        }
        if (page > 0) {
            condition.append("&page=" + page);
        }
        if (pageSize > 0) {
            condition.append("&pageSize=" + pageSize);
        }
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        // condition already starts with '?', so it joins the endpoint directly: keyword "math",
        // categoryId 0, orderId and gradeId -1 and every other number 0 give
        // "/SearchProgram?keyword=math&categoryId=0".
        String rurl = ur + url_address + "/SearchProgram" + condition;

        getDataAndSendBroadcast(rurl, null, http);
    }

    /**
     * 根据播放位置，获取当前应该显示的评论
     * 
     * @param chapterId
     *            章节id
     * @param position
     *            播放位置
     * @param http
     *            http回调
     */
    @Override
    public void getCurrentCommentByCondition(int chapterId, int position,
            JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        // Both ints are concatenated straight into the query in whatever unit the caller uses.
        String rurl = ur + url_address + "/GetAppropriateComment?"
                + "chapterId=" + chapterId + "&position=" + position;
        getDataAndSendBroadcast(rurl, null, http);

    }

    /**
     * 获取快捷回复
     * 
     * @param http
     *            http回调
     */
    @Override
    public void getAllQuickReply(JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        String rurl = ur + url_address + "/GetAllQuickReply";
        getDataAndSendBroadcast(rurl, null, http);
    }

    @Override
    public void getStarScoreByProgramId(int programId,
            JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        // This and the programId lookups that follow differ only in endpoint name, and each sends
        // programId alone.
        String rurl = ur + url_address + "/GetStarScoreByProgramId?"
                + "programId=" + programId;
        getDataAndSendBroadcast(rurl, null, http);

    }

    @Override
    public void getEvaluationByProgramId(int programId,
            JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        String rurl = ur + url_address + "/GetEvaluationByProgramId?"
                + "programId=" + programId;
        getDataAndSendBroadcast(rurl, null, http);
    }

    @Override
    public void getPinionByProgramId(int programId,
            JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        String rurl = ur + url_address + "/GetPinionByProgramId?"
                + "programId=" + programId;
        getDataAndSendBroadcast(rurl, null, http);

    }

    @Override
    public void saveUserEvaluationAnswer(String answer,
            JsonHttpResponseHandler http) {
        RequestParams params = new RequestParams();
        // The answer travels as a form field named userEvaluationAnswers rather than in the
        // address, the one request here that carries params.
        params.put("userEvaluationAnswers", answer);
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        String rurl = ur + url_address + "/SaveUserEvaluationAnswer";
        getDataAndSendBroadcast(rurl, params, http);
    }

    @Override
    public void saveUserPinionAnswer(VideoPinion pionion,
            JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        // The three values come from pionion and are concatenated as they are; pionion must not be
        // null, or the getter calls throw NullPointerException.
        String rurl = ur + url_address + "/SaveUserPinionAnswer?"
                + "programId=" + pionion.getProgramId() + "&pinionId="
                + pionion.getPinionId() + "&answer=" + pionion.getAnswer();
        getDataAndSendBroadcast(rurl, null, http);
    }

    @Override
    public void getPinionStar(int programId, JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        String rurl = ur + url_address + "/GetUserPinionAnswerByProgramId?"
                + "programId=" + programId;
        getDataAndSendBroadcast(rurl, null, http);
    }

    @Override
    public void getEvaluationStar(int programId, JsonHttpResponseHandler http) {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        String rurl = ur + url_address + "/GetUserEvaluationAnswerByProgramId?"
                + "programId=" + programId;
        getDataAndSendBroadcast(rurl, null, http);
    }

    @Override
    public void downloadAccessory(String path, String name,
            UrlConnectionUtil.DownloadInterface downloadInterface) throws Exception {
        String ur = RenvifenApplication.getRenvifenApp()
                .readValueFromPerference(url,
                        "http://203.0.113.10/uod/", String.class);
        // The download address is the base address followed directly by path.
        String downloadUrl = ur + path;
        File dir = new File(desPath);
        // Creates the download folder if needed; desPath was fixed from the external storage
        // directory when the class loaded and ends in a separator.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The extension comes from the last '.' in path: name "notes" and path "files/a.pdf" give
        // "notes.pdf". A path with no '.' makes lastIndexOf return -1 and substring throw
        // StringIndexOutOfBoundsException.
        String fileName = name + path.substring(path.lastIndexOf("."));
        File target = new File(dir, fileName);
        String basePath = dir.getCanonicalPath() + File.separator;
        // Canonical paths resolve ".." and links, so a name such as "../x" gives a target outside
        // the folder and the method throws before any download starts.
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IllegalArgumentException("Invalid file name: " + fileName);
        }
        UrlConnectionUtil connectionUtil = UrlConnectionUtil.getInstance();
        // Writes to desPath + fileName, the location just checked, and passes downloadInterface on
        // unchanged.
        connectionUtil.downLoadFile(downloadUrl,
                desPath + fileName,
                downloadInterface);
    }

}
