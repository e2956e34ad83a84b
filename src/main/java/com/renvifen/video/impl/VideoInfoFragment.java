/*
 * Fetches the details of one video and shows them in text views and a rating bar. The video comes
 * only from the one-argument constructor; with the empty constructor videoBean stays null and no
 * request is sent. onCreateView inflates the layout, onActivityCreated looks the views up and
 * starts the request, and the success callback stores the parsed result and posts message 0, which
 * handleMessage turns into view updates.
 */
package com.renvifen.video.impl;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.renvifen.lib.view.CustomSafeTextView;
import com.renvifen.sdk.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Silences the lint check on fragments with a non-default constructor; the system recreates
 * fragments through the empty constructor, which leaves videoBean null, so a recreated fragment
 * loads nothing.
 */
@SuppressLint("ValidFragment")
public class VideoInfoFragment extends Fragment implements Handler.Callback {

    private View view;
    /**
     * Bound to the looper of the constructing thread; view updates happen only in handleMessage on
     * that thread.
     */
    protected Handler handler = new Handler(this);

    private VideoBean videoBean;
    private IVideoInterface videoService;
    private GetVideoDataHandler videoHandler;
    private VideoInfo videoInfo;

    private CustomSafeTextView videoTitle;
    private CustomSafeTextView videoCreateTime;
    private CustomSafeTextView videoClickCount;
    private CustomSafeTextView videoTeacher;
    private CustomSafeTextView videoLeadingRole;
    private CustomSafeTextView videoDescrition;
    private RatingBar ratingBarScore;

    public VideoInfoFragment() {
    }

    public VideoInfoFragment(VideoBean videoBean) {
        this.videoBean = videoBean;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListeners();
        initData();
    }

    public void initViews() {
        // Needs view from onCreateView; an id missing from fragment_video_info leaves its field
        // null, and the matching setText in handleMessage would then throw.
        videoTitle = (CustomSafeTextView) view.findViewById(R.id.video_title);
        videoCreateTime = (CustomSafeTextView) view
                .findViewById(R.id.create_time);
        videoClickCount = (CustomSafeTextView) view
                .findViewById(R.id.click_count);
        videoTeacher = (CustomSafeTextView) view.findViewById(R.id.teacher);
        videoLeadingRole = (CustomSafeTextView) view
                .findViewById(R.id.leading_role);
        videoDescrition = (CustomSafeTextView) view
                .findViewById(R.id.description);
        ratingBarScore = (RatingBar) view.findViewById(R.id.ratingBar_score);
    }

    public void initListeners() {
    }

    public void initData() {
        // The service is the shared singleton, while a new parser is made on each call.
        videoService = VideoInterfaceImpl
                .getVideoInterfaceImpl(getActivity());
        videoHandler = new GetVideoDataHandler();
        if (videoBean != null) {
            // Only onSuccess for a JSON object is overridden, so a failed request changes nothing
            // and the views keep their layout defaults.
            videoService.getVideoInfoByVideoId(videoBean.getId(),
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode,
                                Header[] headers, JSONObject response) {
                            // The result is kept in a field and the views are touched only after
                            // message 0 reaches handleMessage on the handler's thread.
                            videoInfo = videoHandler.formatVideoInfoData(response
                                    .toString());
                            handler.sendEmptyMessage(0);
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video_info, null);
        return view;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
        case 0:
            // A null parse result leaves every view unchanged, as does a reply that arrives after
            // the fragment has left its activity.
            if (videoInfo == null || getActivity() == null) {
                break;
            }
            // The score is halved for the bar: a score of 7 shows 3.5.
            ratingBarScore.setRating((float)( videoInfo.getScore()/2.0));
            videoTitle.setText(videoInfo.getName());
            // Each label is a string resource followed directly by the value, with no separator
            // unless the resource ends in one.
            videoCreateTime.setText(getActivity().getResources().getString(
                    R.string.create_time)
                    + videoInfo.getCreateDate());
            videoClickCount.setText(getActivity().getResources().getString(
                    R.string.click_count)
                    + String.valueOf(videoInfo.getClick()));
            videoTeacher.setText(getActivity().getResources().getString(
                    R.string.leading_teacher)
                    + videoInfo.getActor());
            videoLeadingRole.setText(getActivity().getResources().getString(
                    R.string.leading_role)
                    + videoInfo.getActor());
            // The description starts on a new line after its label.
            videoDescrition.setText(getActivity().getResources().getString(
                    R.string.description)
                    + "\n" + videoInfo.getDescription());
            break;
        default:
            break;
        }
        return true;
    }
}
