/*
 * Loads the evaluation questions for one video, shows them in a list, and sends the viewer's
 * checked answers back as one delimited string. initData stores the video and requests its
 * questions. On success the parsed list is sorted on a pool thread, and message 0 binds it to the
 * list on the handler's thread. On a submit tap, a pool task builds the answer string. If every
 * question has a checked answer, message 1 carries the string to handleMessage, which saves it and
 * toasts the outcome. initViews must run before message 0 is handled, because it sets
 * optionListView.
 */
package com.renvifen.video.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.utils.SortList;
import com.renvifen.sdk.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoInvestigateFragment extends Fragment implements Handler.Callback {
    private View view;
    private Button submit;
    /**
     * Replaced as a whole by each successful load in initData, and read by both the submit task
     * and the adapter.
     */
    private List<VideoEvaluation> evaluations;
    /**
     * Orders the loaded questions ascending by display order before they are shown.
     */
    private SortList<VideoEvaluation> sortList;
    private VideoEvaluationAdapter evaluationAdapter;
    private ListView optionListView;
    /**
     * Set by initData. Submit does nothing while it is null, and its id leads every question's
     * record in the answer string.
     */
    private VideoBean bean;

    private IVideoInterface videoService = VideoInterfaceImpl
            .getVideoInterfaceImpl(getActivity());
    /**
     * Turns the raw JSON replies into the question list and the save result.
     */
    private GetVideoDataHandler videoHandler = new GetVideoDataHandler();
    /**
     * Bound to the looper of the thread that builds the fragment, which must have one. Every
     * message is routed to handleMessage: what 0 means questions are ready and what 1 carries an
     * answer string to save.
     */
    protected Handler handler = new Handler(this);

    /**
     * Starting with an empty list means size checks have a list to work on before any data
     * arrives.
     */
    public VideoInvestigateFragment() {
        evaluations = new ArrayList<VideoEvaluation>();
        sortList = new SortList<VideoEvaluation>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kept in a field so that initViews can look up child views after the activity is created.
        view = inflater.inflate(R.layout.fragment_video_investigate, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews has to run first, because initListeners attaches to the submit button it
        // finds.
        initViews();
        initListeners();
    }
    
    public void initViews(){
        optionListView = (ListView) view.findViewById(R.id.option_listview);
        submit = (Button)view.findViewById(R.id.investigate_submit);
    }

    public void initListeners(){
        submit.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    // The answer string is built on a pool thread. Toasts and sending go back
                    // through the handler.
                    LocalThreadPool.getThreadPool().exeTask(new Runnable() {
                        
                        @Override
                        public void run() {
                            int count = 0;
                            StringBuilder builder = new StringBuilder();
                            // For each question, appends "videoId,questionId," and then its
                            // checked answer ids joined by "*". E.g. video 7, question 3 with
                            // answers 10 and 11 checked and 12 not, then question 4 with 20
                            // checked out of 20 and 21, gives "7,3,10*11||||7,4,20||".
                            for(int i = 0; i < evaluations.size();i++){
                                int j =0;
                                List<VideoEvaluation.EvaluationAnswers> answers = evaluations.get(i).getEvaluationAnswers();
                                int num = 0;
                                builder.append(bean.getId() + ",");
                                builder.append(evaluations.get(i).getId() + ",");
                                for(VideoEvaluation.EvaluationAnswers answer:answers){
                                    if (answer.isChecked()) {
                                        // j marks the last answer in the list, which gets no "*".
                                        // An earlier checked answer always gets one, and the step
                                        // below strips it if nothing checked follows.
                                        builder.append((j == answers.size()-1 ? answer.getId() : answer.getId()+"*"));
                                        num += 1;
                                    }
                                    j++;
                                }
                                // The builder is never empty here, since the ids and commas were
                                // appended. Only a trailing "*" is removed, e.g. "7,4,20*" becomes
                                // "7,4,20".
                                if ("*".equals(String.valueOf(builder.toString().charAt(builder.toString().length()-1)))) {
                                    builder = new StringBuilder(builder.toString().substring(0, builder.toString().length()-1));
                                }
                                // num counts checked answers in this question, and count counts
                                // questions with at least one.
                                if(num > 0){
                                    count++;
                                }
                                // Each record ends in "||", and a further "||" follows every
                                // record but the last, so records are separated by "||||".
                                builder.append("||");
                                if(i != evaluations.size()-1){
                                    builder.append("||");
                                }
                            }
                            // If even one question has nothing checked, nothing is sent. The toast
                            // is posted to the handler so that it is shown on the handler's
                            // thread.
                            if(count != evaluations.size()){
                                handler.post(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), getString(R.string.all_question_requested), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            else{
                                // Each tap's task sends its own fully built answers with the
                                // message. handleMessage sends them on the main thread.
                                handler.obtainMessage(1, builder.toString()).sendToTarget();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A null video is ignored. The video is stored before the request returns, and each call
     * fetches afresh and replaces the question list.
     */
    public void initData(VideoBean videoBean) {
        if (videoBean != null) {
            bean = videoBean;
            videoService.getEvaluationByProgramId(videoBean.getId(), new JsonHttpResponseHandler(){

                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable e, JSONArray errorResponse) {
                    // A failed load only calls the base handler: nothing is shown and the current
                    // list stays.
                    super.onFailure(statusCode, headers, e, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response != null) {
                        // If parsing yields null, the sort and the redraw below are skipped.
                        evaluations = videoHandler.formatVideoEvaluation(response.toString());
                        if (evaluations != null) {
                            LocalThreadPool.getThreadPool().exeTask(new Runnable() {
                                
                                @Override
                                public void run() {
                                    // Sorted by each item's getDisplayOrder value, ascending.
                                    // Message 0 then redraws the list on the handler's thread.
                                    sortList.sort(evaluations, "getDisplayOrder", "asc");
                                    handler.sendEmptyMessage(0);                                    
                                }
                            });
                        }
                    }
                }
                
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message, known or not, is reported as handled by returning true.
        switch (msg.what) {
        case 0:  //获取到了快速评估
            // Skipped when the fragment no longer has an activity, since the adapter needs one as
            // its context.
            if (evaluations != null && getActivity() != null) {
                // The first load creates the adapter. Later loads hand it the new list and refresh
                // it.
                if(evaluationAdapter == null){
                    evaluationAdapter = new VideoEvaluationAdapter(getActivity(), evaluations);
                    optionListView.setAdapter(evaluationAdapter);
                }
                else{
                    evaluationAdapter.setList(evaluations);
                    evaluationAdapter.notifyDataSetChanged();
                }
            }
            break;
        case 1:
            // msg.obj is the answer string built by the submit task.
            videoService.saveUserEvaluationAnswer((String) msg.obj, new JsonHttpResponseHandler() {
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // A reply that arrives after the fragment has left its activity has no screen
                    // for its toasts.
                    if (getActivity() == null) {
                        return;
                    }
                    // Only the exact string "true" counts as success. Any other value, null
                    // included, shows the failure toast.
                    String result = videoHandler.formatVideoEvaluationResponse(response.toString()).getIsSuccess();
                    if ("true".equals(result)) {
                        Toast.makeText(getActivity(), getString(R.string.submit_success), Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(getActivity(), getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
                    }
                    // This toast is shown after either outcome.
                    Toast.makeText(getActivity(), getString(R.string.submited), Toast.LENGTH_LONG).show();
                }
                
            });
            break;
        default:
            break;
        }
        return true;
    }
}
