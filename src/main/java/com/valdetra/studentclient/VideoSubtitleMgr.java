/*
 * Keeps the subtitle state for the playing video in a lazily created singleton, filled from JSON
 * passed to parseJson. parseJson fetches or creates the stored entry through findVideos, turns the
 * "items" array into SpeakerSrtBean rows through parseSrt, and posts a VideoSubtitleChangeEvent on
 * the shared bus. The list only grows inside findVideos, and only when it is empty, so it holds at
 * most one entry; clear and clearAll empty it so the next message starts a fresh entry.
 */
package com.valdetra.studentclient;

import android.text.SpannableString;

import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.lib.utils.BusProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoSubtitleMgr {

    private List<VideoSubtitleInfo> videos = new ArrayList<VideoSubtitleMgr.VideoSubtitleInfo>();
    private static VideoSubtitleMgr instance = null;

    public static class VideoSubtitleChangeEvent {
        /**
         * parseJson posts CHANGE_SUBTITLE only after replacing mSrtBeans with a non-empty list,
         * and CHANGE_SHOW when the message has no btype or btype is false.
         */
        public static final int CHANGE_NONE = 0;
        public static final int CHANGE_SHOW = 1;
        public static final int CHANGE_SUBTITLE = 2;
        public int mChange = CHANGE_NONE;
        public String murl = "";

        public VideoSubtitleChangeEvent(int change, String url) {
            mChange = change;
            murl = url;
        }
    }

    public static class VideoSrtChangeEvent {
        /**
         * Stays -1 unless the constructor is given an index.
         */
        public int mitemindex = -1;

        public VideoSrtChangeEvent(int index) {
            mitemindex = index;
        }
    }

    public static class VideoSubtitleInfo {
        /**
         * Null until the first message that runs the list branch; from then on it is never null,
         * though it may be empty.
         */
        public List<SpeakerSrtBean> mSrtBeans;
        public String murlString = "";
        public boolean mShow = true;
    }

    /**
     * Creates the instance on the first call; there is no locking around the null check.
     */
    public static VideoSubtitleMgr getInstance() {
        if (instance == null) {
            instance = new VideoSubtitleMgr();
        }
        return instance;
    }

    /**
     * Removes only the first entry whose url matches exactly; any other url leaves the list
     * unchanged.
     */
    public void clear(String url) {
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).murlString.equals(url)) {
                videos.remove(i);
                break;
            }
        }
    }

    public void clearAll() {
        videos.clear();
    }

    /**
     * Returns the first stored entry whenever the list is non-empty, whatever url is passed. On an
     * empty list it adds and returns a new entry tagged with url when createIfNotExist is true,
     * and returns null otherwise, since the inner size checks cannot pass on these branches.
     */
    public VideoSubtitleInfo findVideos(String url, boolean createIfNotExist) {
        VideoSubtitleInfo urlinfo = null;
        if (videos.size() > 0) {
            urlinfo = videos.get(0);
        } else {
            if (createIfNotExist) {
                if (videos.size() > 0) {
                    videos.clear();
                }
                urlinfo = new VideoSubtitleInfo();
                urlinfo.murlString = url;
                videos.add(urlinfo);
            } else {
                if (videos.size() > 0) {
                    urlinfo = videos.get(videos.size() - 1);
                }
            }
        }
        return urlinfo;
    }

    /**
     * Builds 1-based rows: [{"startpos":1000,"endpos":2500,"text":"Hi"}] becomes one bean with
     * start 1000, end 2500 and index 1. Missing positions read as 0 and missing text as an empty
     * string. An empty array, or any element that is not an object, yields null, the latter after
     * the stack trace is printed.
     */
    private List<SpeakerSrtBean> parseSrt(JSONArray subtitle) {
        try {
            if (subtitle.length() == 0) {
                return null;
            } else {
                List<SpeakerSrtBean> speakerSrtBeans = new ArrayList<SpeakerSrtBean>();
                for (int i = 0; i < subtitle.length(); i++) {
                    SpeakerSrtBean srtBean = new SpeakerSrtBean();
                    JSONObject jsonObject = subtitle.getJSONObject(i);
                    // optInt already gives an int; the trip through a String and Integer.valueOf
                    // returns the same value.
                    String startTime = jsonObject.optInt("startpos") + "";
                    srtBean.setStartTime(Integer.valueOf(startTime));
                    String endTime = jsonObject.optInt("endpos") + "";
                    srtBean.setEndTime(Integer.valueOf(endTime));
                    srtBean.sourceText = new SpannableString(jsonObject.optString("text"));
                    int index = i + 1;
                    srtBean.setIndex(index);
                    speakerSrtBeans.add(srtBean);
                }
                return speakerSrtBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void parseJson(String subtitleInfo) {
        try {
            JSONObject jsonObject = new JSONObject(subtitleInfo);

            // optString returns an empty string rather than null for a missing key, so both null
            // checks pass and processing always goes on to findVideos.
            String murlString = jsonObject.optString("url");
            if (murlString == null) {
                murlString = "";
            }
            if (murlString != null) {

                VideoSubtitleInfo urlinfo = findVideos(murlString, true);
                boolean showsubtitle = true;
                boolean showsubtitlelist = true;
                // btype picks the mode: absent runs both the list and the show handling, true runs
                // only the list, false runs only the show event. Example:
                // {"url":"a","btype":false,"bshow":false} sets mShow to false, leaves mSrtBeans as
                // it was and posts CHANGE_SHOW.
                if (jsonObject.has("btype")) {
                    boolean btype = jsonObject.optBoolean("btype", true);
                    if (btype) {
                        showsubtitlelist = true;
                        showsubtitle = false;
                    } else {
                        showsubtitlelist = false;
                        showsubtitle = true;
                    }
                }
                urlinfo.mShow = jsonObject.optBoolean("bshow", true);
                if (showsubtitlelist) {
                    JSONArray subtitle = jsonObject.optJSONArray("items");
                    // The old list is dropped first, so a message with an empty or missing items
                    // array leaves an empty list and posts no event.
                    urlinfo.mSrtBeans = new ArrayList<SpeakerSrtBean>();
                    if (subtitle != null) {
                        List<SpeakerSrtBean> srts = parseSrt(subtitle);
                        if (srts != null && !srts.isEmpty()) {
                            urlinfo.mSrtBeans = srts;
                            BusProvider.getInstance().post(new VideoSubtitleChangeEvent(VideoSubtitleChangeEvent.CHANGE_SUBTITLE, murlString));
                        }
                    }
                }
                if (showsubtitle) {
                    BusProvider.getInstance().post(new VideoSubtitleChangeEvent(VideoSubtitleChangeEvent.CHANGE_SHOW, murlString));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
