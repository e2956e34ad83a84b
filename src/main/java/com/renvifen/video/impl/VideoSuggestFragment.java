/*
 * Lets a user answer a video's open opinion questions and submit the answers. initData stores the
 * video and fetches its questions; the success callback replaces videoPinioInfos and posts an
 * empty message, and handleMessage wraps that list in VideoSuggestAdapter. Each row's EditText
 * writes typed text back into its VideoPinioInfo, so the list itself holds the answers the submit
 * button reads. Submitting needs every question to have non-empty text, then sends one save
 * request per answer.
 */
package com.renvifen.video.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.SortList;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频意见分享fragment
 */
public class VideoSuggestFragment extends Fragment implements Handler.Callback{
    private View view;
    private ListView optionListView;
    private Button submit;
    private VideoSuggestAdapter suggestAdapter;
    /**
     * Set only by initData; the submit button does nothing while it is null.
     */
    private VideoBean bean;
    protected Handler handler = new Handler(this);
    private IVideoInterface videoService = VideoInterfaceImpl.getVideoInterfaceImpl(getActivity());
    private GetVideoDataHandler videoHandler = new GetVideoDataHandler();
    private SortList<VideoPinioInfo> sortList = new SortList<VideoPinioInfo>();
    /**
     * Shared by the adapter and the submit check: rows write answers into these objects and
     * onClick reads them back.
     */
    private List<VideoPinioInfo> videoPinioInfos = new ArrayList<VideoPinioInfo>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onCreateView has set view.
        initViews();
    }

    public void initViews(){
        optionListView = (ListView) view.findViewById(R.id.option_listview);
        submit = (Button) view.findViewById(R.id.investigate_submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean != null){
                    int count = 0;
                    // Counts questions whose answer text is neither null nor empty.
                    for( int i = 0 ; i < videoPinioInfos.size() ; i++) {
                        VideoPinioInfo item = videoPinioInfos.get(i);
                        if(!TextUtils.isEmpty(item.getContent())){
                            count++;
                        }
                    }
                    // E.g. 3 questions with 2 answered gives count 2 against size 3, so the toast
                    // asks for all answers and nothing is sent. An empty list passes with 0 equal
                    // to 0, sends nothing and still shows the submitted toast.
                    if(count != videoPinioInfos.size()){
                        Toast toast = Toast.makeText(getActivity(), getString(R.string.all_question_requested), Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    for( int i = 0 ; i < videoPinioInfos.size() ; i++) {
                        VideoPinioInfo item = videoPinioInfos.get(i);
                        // Each request carries the answer text, the question id and the program id
                        // of the current video.
                        VideoPinion pionion = new VideoPinion();
                        pionion.setAnswer(item.getContent());
                        pionion.setPinionId(item.getId());
                        pionion.setProgramId(bean.getId());
                        // One request is sent per answer. The toast below shows as soon as the
                        // requests are queued; a request that fails shows the failure toast when
                        // it comes back.
                        videoService.saveUserPinionAnswer(pionion,new JsonHttpResponseHandler(){
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                                showFailed();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                                showFailed();
                            }

                            // getActivity() is null once the fragment is detached, and the toast
                            // needs a context, so it is skipped then.
                            private void showFailed() {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), getString(R.string.submit_failed), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.submited), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
    }

    public void initData(VideoBean videoBean){
        // A null argument keeps the previous bean and question list.
        if(videoBean != null){
            bean = videoBean;
            // 获取意见信息
            videoService.getPinionByProgramId(bean.getId(),new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    // Swaps in the parsed list and posts code 0; failures are not handled, so the
                    // old list stays.
                    videoPinioInfos = videoHandler.formatPinion(new String(response.toString()));
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The message code is not checked; a null parse result returns false, so the message
        // counts as unhandled.
        boolean flag = false;
        if(videoPinioInfos == null){
            return flag;
        }
        // When detached the adapter is skipped, but the message is still reported as handled.
        if (getActivity() != null) {
            suggestAdapter = new VideoSuggestAdapter(getActivity(), videoPinioInfos);
            optionListView.setAdapter(suggestAdapter);
        }
        flag = true;
        return flag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is kept for initViews, which looks up the list and the button.
        view = inflater.inflate(R.layout.fragment_video_investigate, null);
        return view;
    }

    /**
     * 在线意见适配器
     */
    class VideoSuggestAdapter extends BaseListAdapter<VideoPinioInfo> {
        public VideoSuggestAdapter(Context mContext, List<VideoPinioInfo> list) {
            super(mContext, list);
        }

        @Override
        public View bindView(View convertView, int position, Object value) {
            final VideoPinioInfo item = (VideoPinioInfo) getItem(position);
            if (convertView == null) {
                convertView = mLInflater.inflate(R.layout.item_video_suggest, null);
            }
            TextView pinioName = ViewHolderUtil.get(convertView,R.id.pinio_name);
            // Final so the watcher below can read the text from this EditText.
            final EditText pinioeEditText = ViewHolderUtil.get(convertView,R.id.pinio_input);

            pinioName.setText(item.getQuestion());
            // The tag holds the watcher added the last time this EditText was bound; removing it
            // first stops setText below from writing into the previous row's item and stops
            // watchers piling up on recycled views.
            Object oldWatcher = pinioeEditText.getTag();
            if (oldWatcher instanceof TextWatcher) {
                pinioeEditText.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            // Runs after the old watcher is removed and before the new one is added, so loading
            // the item's saved text fires neither.
            pinioeEditText.setText(item.getContent());
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Copies the whole current text into the item after every edit, so the answer
                    // survives the row scrolling away.
                    item.setContent(pinioeEditText.getText().toString());
                }
            };
            pinioeEditText.addTextChangedListener(watcher);
            // Stored so the next bind of this recycled view can find and remove it.
            pinioeEditText.setTag(watcher);
            return convertView;
        }
    }
}
