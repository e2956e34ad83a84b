/*
 * Shows three statistics lists for one video: star-score counts, free-text opinion answers and
 * survey answer tallies. initData starts three independent requests through the video service.
 * Each success callback parses the JSON array with GetVideoDataHandler, replaces the matching list
 * field and posts a message code (1, 2 or 3) to the handler. handleMessage then wraps that list in
 * a new adapter and attaches it to the matching CustomListView. The list views are looked up in
 * initViews from the view inflated in onCreateView, so both lifecycle steps must have run before a
 * message is handled; the three responses may arrive in any order because each touches only its
 * own list, adapter and view.
 */
package com.renvifen.video.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.CustomListView;
import com.renvifen.sdk.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * 视频统计fragment
 */
public class VideoStatisticsFragment extends Fragment implements Handler.Callback{
    private View view;
    /**
     * All three list views stay null until initViews runs from onActivityCreated.
     */
    private CustomListView evaluationStarListview, pinioListview; // 调查评价和意见列表
    private CustomListView scoreListview;//评分列表
    /**
     * Bound to the looper of the thread that constructs the fragment; network callbacks only post
     * message codes here, and handleMessage builds the adapters.
     */
    protected Handler handler = new Handler(this);
    private IVideoInterface videoService = VideoInterfaceImpl.getVideoInterfaceImpl(getActivity());
    /**
     * One parser shared by all three callbacks; each uses a different format method on the
     * response string.
     */
    private GetVideoDataHandler videoHandler = new GetVideoDataHandler();
    private VideoStarScoreStarAdapter scoreStarAdapter;//评分适配器
    /**
     * The score callback swaps in a new list reference rather than filling this one, and
     * handleMessage skips it when the parser returned null.
     */
    private List<VideoStarScore> videoStarScores = new ArrayList<VideoStarScore>();//评分list
    private VideoEvaluationStarAdapter evaluationStarAdapter;
    /**
     * Replaced by the survey callback (code 3).
     */
    private List<VideoEvaluationStar> evaluationStars = new ArrayList<VideoEvaluationStar>();
    private VideoPinioStarAdapter pinioStarAdapter;
    /**
     * Replaced by the opinion callback (code 2).
     */
    private List<VideoPinionStar> pinionStars = new ArrayList<VideoPinionStar>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews reads from view, which onCreateView assigned earlier in the fragment
        // lifecycle.
        initViews();
        initListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video_statistics, null);
        return view;
    }

    /**
     * 初始化数据
     */
    public void initData(VideoBean bean) {
        // A null bean sends no requests and leaves all three lists as they were.
        if (bean != null) {
            // 获取评分统计结果
            videoService.getStarScoreByProgramId(bean.getId(), new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    // Only success is handled: on failure no message is posted and the score list
                    // keeps its previous contents.
                    videoStarScores = videoHandler.formatVideoStarScore(new String(response.toString()));
                    // Code 1 makes handleMessage rebind the score list.
                    handler.sendEmptyMessage(1);
                }
            });
            // 获取意见统计结果
            videoService.getPinionStar(bean.getId(), new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    pinionStars = videoHandler.formatVideoPinionStar(new String(response.toString()));
                    // Code 2 makes handleMessage rebind the opinion list.
                    handler.sendEmptyMessage(2);
                }
            });
            // 获取调查统计结果
            videoService.getEvaluationStar(bean.getId(), new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    evaluationStars = videoHandler.formatVideoEvaluationStar(new String(response.toString()));
                    // Code 3 makes handleMessage rebind the survey list.
                    handler.sendEmptyMessage(3);
                }
            });
        }
    }

    /**
     * 初始化listener
     */
    public void initListeners() {

    }

    /**
     * 初始化view
     */
    public void initViews() {
        // The casts require the layout to declare these three ids as CustomListView.
        evaluationStarListview = (CustomListView) view.findViewById(R.id.evaluation_listview);
        scoreListview = (CustomListView) view.findViewById(R.id.score_listview);//评分列表
        pinioListview = (CustomListView) view.findViewById(R.id.pinio_listview);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 1 scores, 2 opinions, 3 survey; any other code changes nothing but is still
        // reported as handled.
        switch(msg.what){
            case 1://评分
                // getActivity() is null once the fragment is detached, so a response that lands
                // after that is dropped here instead of building an adapter with no context.
                if (videoStarScores != null && getActivity() != null) {
                    // Each message builds an adapter around the list held at that moment, since
                    // the callback replaces the list rather than filling it.
                    scoreStarAdapter = new VideoStarScoreStarAdapter(getActivity(), videoStarScores);
                    scoreListview.setAdapter(scoreStarAdapter);
                }
                break;
            case 2://意见
                if (pinionStars != null && getActivity() != null) {
                    pinioStarAdapter = new VideoPinioStarAdapter(getActivity(), pinionStars);
                    pinioListview.setAdapter(pinioStarAdapter);
                }
                break;
            case 3://评估
                if (evaluationStars != null && getActivity() != null) {
                    evaluationStarAdapter = new VideoEvaluationStarAdapter(getActivity(), evaluationStars);
                    evaluationStarListview.setAdapter(evaluationStarAdapter);
                }
                break;

        }
        return true;
    }

    /**
     * One row per survey question: the question text above a nested list of its answer options
     * with how many users picked each.
     */
    class VideoEvaluationStarAdapter extends BaseListAdapter<VideoEvaluationStar> {

        public VideoEvaluationStarAdapter(Context mContext, List<VideoEvaluationStar> list) {
            super(mContext, list);
        }

        @Override
        public View bindView(View convertView, int position, Object value) {

            final VideoEvaluationStar item = (VideoEvaluationStar) getItem(position);

            // convertView is non-null when a row is recycled, and then it is rebound rather than
            // reinflated.
            if (convertView == null) {
                convertView = mLInflater.inflate(R.layout.item_video_evaluation, null);
            }
            convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

            CustomListView customListView = ViewHolderUtil.get(convertView, R.id.evaluation_item_list);
            TextView textView = ViewHolderUtil.get(convertView, R.id.question_name);
            textView.setText(item.getQuestion());

            // A new nested adapter is built on every bind, so a recycled row shows only the
            // current question's answers.
            EvaluationItemAdapter evaluationItemAdapter = new EvaluationItemAdapter(mContext, item.getUserEvaluationAnswers());
            customListView.setAdapter(evaluationItemAdapter);

            return convertView;
        }


        /**
         * Nested adapter for one question's answer options; it is built on each parent bind.
         */
        class EvaluationItemAdapter extends BaseListAdapter<VideoEvaluationStar.UserEvaluationAnswers>{

            public EvaluationItemAdapter(Context mContext, List<VideoEvaluationStar.UserEvaluationAnswers> list) {
                super(mContext, list);
            }

            @Override
            public View bindView(View convertView, int position, Object value) {

                final VideoEvaluationStar.UserEvaluationAnswers item = (VideoEvaluationStar.UserEvaluationAnswers) getItem(position);

                if (convertView == null) {
                    convertView = mLInflater.inflate(R.layout.item_video_evaluation_options_star, null);
                }
                convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

                TextView tvCount = ViewHolderUtil.get(convertView,R.id.tv_item_count);
                TextView tvName = ViewHolderUtil.get(convertView,R.id.tv_item_name);
                ProgressBar progressBar = ViewHolderUtil.get(convertView,R.id.selected_progressBar);

                // The bar gets the raw pick count, so its fill depends on the bar's maximum: with
                // the default maximum of 100, 7 picks fill 7 percent.
                progressBar.setProgress(item.getUserSelectTotal());
                tvName.setText(item.getAnswer());

                // Count followed by the localized suffix string.
                tvCount.setText(String.valueOf(item.getUserSelectTotal()) + getString(R.string.comment_count));
                return convertView;
            }
        }
    }

    /**
     * One row per opinion question: the question text above a nested list of the users' written
     * answers.
     */
    class VideoPinioStarAdapter extends BaseListAdapter<VideoPinionStar>{

        public VideoPinioStarAdapter(Context mContext, List<VideoPinionStar> list) {
            super(mContext, list);
        }

        @Override
        public View bindView(View convertView, int position, Object value) {
            final VideoPinionStar item = (VideoPinionStar) getItem(position);

            if (convertView == null) {
                // Uses the same row layout as the survey adapter, since both need question_name
                // and evaluation_item_list.
                convertView = mLInflater.inflate(R.layout.item_video_evaluation, null);
            }
            convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

            CustomListView customListView = ViewHolderUtil.get(convertView, R.id.evaluation_item_list);
            TextView textView = ViewHolderUtil.get(convertView, R.id.question_name);
            textView.setText(item.getQuestion());

            // As in the survey adapter, a fresh nested adapter each bind keeps recycled rows from
            // showing another question's answers.
            VideoPinioStarItemAdapter pinioItemAdapter = new VideoPinioStarItemAdapter(mContext, item.getUserPinionAnswers());
            customListView.setAdapter(pinioItemAdapter);
            return convertView;
        }

        class VideoPinioStarItemAdapter extends BaseListAdapter<VideoPinionStar.UserPinionAnswers>{

            public VideoPinioStarItemAdapter(Context mContext, List<VideoPinionStar.UserPinionAnswers> list) {
                super(mContext, list);
            }

            @Override
            public View bindView(View convertView, int position, Object value) {
                final VideoPinionStar.UserPinionAnswers item = (VideoPinionStar.UserPinionAnswers) getItem(position);
                if (convertView == null) {
                    convertView = mLInflater.inflate(R.layout.item_video_pinio_options_star, null);
                }
                convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));

                TextView tvCount = ViewHolderUtil.get(convertView,R.id.tv_item_pinio_count);
                TextView tvName = ViewHolderUtil.get(convertView,R.id.tv_item_name);
                tvName.setText(item.getAnswer());
                // With no nickname (null or empty) only the user name shows; otherwise
                // "name(nick)", e.g. user "li" with nickname "Lee" gives "li(Lee)".
                tvCount.setText(TextUtils.isEmpty(item.getNickName()) ? item.getUserName() : item.getUserName() + "(" + item.getNickName() + ")");

                return convertView;
            }
        }
    }

    /**
     * 评分统计适配器
     */
    class VideoStarScoreStarAdapter extends BaseListAdapter<VideoStarScore>{
        public VideoStarScoreStarAdapter(Context mContext, List<VideoStarScore> list) {
            super(mContext, list);
        }

        /**
         * One row per star level: a disabled RatingBar set to that level and the number of users
         * who gave it.
         */
        @Override
        public View bindView(View convertView, int position, Object value) {
            final VideoStarScore item = (VideoStarScore) getItem(position);

            if (convertView == null) {
                convertView = mLInflater.inflate(R.layout.item_video_score_star, null);
            }
            RatingBar ratingBar = ViewHolderUtil.get(convertView,R.id.ratingBar_score);
            // Disabled so the bar only displays and taps cannot change the shown rating.
            ratingBar.setEnabled(false);
            TextView tvCount = ViewHolderUtil.get(convertView,R.id.tv_item_score_count);
            // A null item leaves the recycled row's previous rating and count in place.
            if(item != null){
                ratingBar.setRating(item.getStar());
                tvCount.setText(String.valueOf(item.getUserTotal()) + getString(R.string.star_count)); //x 分
            }
            return convertView;
        }
    }


}
