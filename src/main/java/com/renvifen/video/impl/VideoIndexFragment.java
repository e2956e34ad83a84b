/*
 * Shows a chapter's index entries in a pull-to-refresh list and lets each entry be played back
 * through a broadcast. onCreateView inflates the layout that initViews searches, so the views can
 * be found only after it has run; onActivityCreated then creates the service, parser and list and
 * registers the refresh listener. initData, called by other code or by a pull, waits 6000 ms,
 * requests the entries, replaces the shared list in the HTTP callback and posts message 0;
 * handleMessage then ends the refresh and wraps the list in a new adapter. videoService must be
 * set by initViews before the delayed request runs.
 */
package com.renvifen.video.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.CustomSafeTextView;
import com.renvifen.sdk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;

public class VideoIndexFragment extends Fragment implements
        PullToRefreshBase.OnRefreshListener<ListView>, Handler.Callback {

    private View view;
    private PullToRefreshListView listView;
    private VideoIndexAdapter adapter;
    /**
     * Created with the looper of the thread that constructs the fragment, so the delayed request
     * and handleMessage run there; the HTTP callbacks reach the list only through messages sent to
     * it.
     */
    protected Handler handler = new Handler(this);

    private IVideoInterface videoService;
    private GetVideoDataHandler videoHandler;
    /**
     * One list object is kept for the fragment's life: each successful response clears and refills
     * it, and every adapter is built on it.
     */
    private List<VideoIndex> videoIndexs;
    /**
     * Set by initData and reused by onRefresh; it stays 0 if a pull happens before initData has
     * been called.
     */
    private int chapterId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListeners();
    }

    /**
     * Each field is created only while null, so repeated calls keep the existing service, parser,
     * list contents and list view.
     */
    public void initViews() {
        if (videoService == null) {
            videoService = VideoInterfaceImpl
                    .getVideoInterfaceImpl(getActivity());
        }
        if (videoHandler == null) {
            videoHandler = new GetVideoDataHandler();
        }
        if (videoIndexs == null) {
            videoIndexs = new ArrayList<VideoIndex>();
        }
        if (listView == null) {
            // Needs view from onCreateView; if that has not run, view is null and this lookup
            // throws NullPointerException.
            listView = (PullToRefreshListView) view
                    .findViewById(R.id.video_index_list);
        }
    }

    public void initListeners() {
        listView.setOnRefreshListener(this);
    }

    public void initData(final int chapterId) {
        this.chapterId = chapterId;
        // The request starts 6000 ms after the call, not at once; each call, including each pull,
        // schedules its own request, so quick repeated pulls produce several requests.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                videoService.getAllIndexByChapterId(chapterId,
                        new JsonHttpResponseHandler() {

                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, Throwable e,
                                    JSONArray errorResponse) {
                                super.onFailure(statusCode, headers, e,
                                        errorResponse);
                                // On failure the list keeps its old entries; the message is still
                                // sent so the refresh indicator stops.
                                handler.sendEmptyMessage(0);
                            }

                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, JSONArray response) {
                                super.onSuccess(statusCode, headers, response);
                                List<VideoIndex> temp = videoHandler
                                        .formatVideoIndexData(response
                                                .toString());
                                // Clearing before adding means a null parse result leaves an empty
                                // list, while a result of n entries replaces the old ones exactly.
                                videoIndexs.clear();
                                if (temp != null) {
                                    videoIndexs.addAll(temp);
                                }
                                handler.sendEmptyMessage(0);
                            }
                        });
            }
        }, 6000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against
        // container.
        view = inflater.inflate(R.layout.fragment_video_index, null);
        return view;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads the chapter last passed to initData, again after the 6000 ms delay.
        initData(chapterId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // Called before the null check so the indicator stops even when the fragment has left
            // its activity.
            listView.onRefreshComplete();
            if (videoIndexs != null && getActivity() != null) {
                // A fresh adapter is set on every reply; each wraps the same videoIndexs list.
                adapter = new VideoIndexAdapter(getActivity(), videoIndexs);
                listView.setAdapter(adapter);
            }
            break;

        default:
            break;
        }
        return true;
    }

    class VideoIndexAdapter extends BaseListAdapter<VideoIndex> {

        public VideoIndexAdapter(Context mContext, List<VideoIndex> list) {
            super(mContext, list);
        }

        @Override
        public View bindView(View convertView, int position, Object value) {
            // The value argument is not used; the entry comes from getItem(position).
            final VideoIndex index = (VideoIndex) getItem(position);
            // Rows are inflated only when the list offers no recycled view; a reused row has its
            // texts and click listener overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_video_index_list, null);
            }
            CustomSafeTextView indexTitle = ViewHolderUtil.get(convertView,
                    R.id.index_title);
            CustomSafeTextView indexTime = ViewHolderUtil.get(convertView,
                    R.id.index_time);
            Button playback = ViewHolderUtil.get(convertView, R.id.playback);
            indexTitle.setText(index.getName());
            // The play position is scaled by 1000, so 90 gives f = 90000. Twice the default zone's
            // offset at that instant is then added: with an offset of 3600000 ms the value passed
            // on is 90000 + 7200000 = 7290000.
            float f = Float.valueOf(index.getPlayPosition()) * 1000;
            indexTime.setText(HelperUtils.logTimeOfDay((long) (f
                    + TimeZone.getDefault().getOffset((long) f) * 2)));
            playback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Receivers registered for the action "index_play_back" get this row's entry
                    // under the extra key "VideoIndex"; putExtra compiles here only because
                    // VideoIndex is Serializable or Parcelable.
                    Intent intent = new Intent("index_play_back");
                    intent.putExtra("VideoIndex", index);
                    mContext.sendBroadcast(intent);
                }
            });
            return convertView;
        }
    }
}
