/*
 * Adapter for the video home page: each row is one category with a title, a "more" link and a grid
 * of its videos. When a row's video list is empty, binding starts a request: the newest videos for
 * category id -100, otherwise the first page of six in that category. A success fills the bean's
 * list and posts a message carrying the bean and the grid; a row that already has videos posts the
 * same message at once. handleMessage gives the grid a VideoListAdapter only if the grid's tag
 * still points at that bean, because a recycled row may have been rebound before the response
 * arrives.
 */
package com.renvifen.video.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.sdk.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * 视频首页列表适配器
 */
public class VidoHomePageAdapter extends BaseListAdapter<VideoHomePageBean> implements Handler.Callback {

    private IVideoInterface videoService;
    private OnVideoClickListener onVideoClickListener;
    private GetVideoDataHandler videoHandler;
    /**
     * Created with this adapter as callback, on the looper of the thread that builds the adapter.
     */
    private Handler handler;

    public VidoHomePageAdapter(Context mContext, List<VideoHomePageBean> list) {
        super(mContext, list);
        videoService = VideoInterfaceImpl.getVideoInterfaceImpl(mContext);
        videoHandler = new GetVideoDataHandler();
        handler = new Handler(this);
    }

    public OnVideoClickListener getOnVideoClickListener() {
        return onVideoClickListener;
    }

    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }

    @Override
    public View bindView(View convertView, int position, Object value) {

        final VideoHomePageBean bean = (VideoHomePageBean) getItem(position);
        // Must be non-null: isEmpty is called on it below, and success callbacks add to it.
        final List<VideoBean> videos = bean.getEntities();

        if(convertView == null){
            convertView = mLInflater.inflate(R.layout.item_video_homepage,null);
        }

        TextView title = ViewHolderUtil.get(convertView,R.id.title);
        TextView more = ViewHolderUtil.get(convertView, R.id.title_more);
        final CustemGridView gridView = ViewHolderUtil.get(convertView,R.id.gridview);
        // Tags the grid with the bean it now shows; handleMessage compares against this to drop
        // results meant for an earlier bean.
        gridView.setTag(R.id.gridview, bean);
        String titleStr = bean.getAllType().getName();
        if(!TextUtils.isEmpty(titleStr)){
            title.setText(titleStr);
        }
        // Id -100 marks the newest-videos row, which has no "more" link.
        if(-100 == bean.getAllType().getId()){//最新视频
            more.setVisibility(View.GONE);//隐藏查看更多
        }else{
            more.setVisibility(View.VISIBLE);//显示查看更多
        }

        if(videos.isEmpty()){//第一次进来，请求数据
            // 最新视频
            if(-100 == bean.getAllType().getId()){
                getLatesNewVideos(bean, gridView);
            }else{
                //请求该分类下的6条视频
                videoService.getVideoByClassId(bean.getAllType().getId(), 1, 6,new JsonHttpResponseHandler(){

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        List<VideoBean> temp = videoHandler.formatVideoByClassIdData(new String(response.toString()));
                        if(temp != null){
                            // Adds only while still empty, so two requests started by rebinding
                            // the same row before either answers do not add the videos twice.
                            if(bean.getEntities().isEmpty()){ bean.getEntities().addAll(temp); }
                            HashMap<String,Object> data = new HashMap<String,Object>();
                            data.put("item",bean);
                            data.put("gridview",gridView);
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = data;
                            VidoHomePageAdapter.this.handler.sendMessage(msg);
                        }
                    }
                });
            }
        } else {
            // Already loaded: goes through the handler like a fresh response, so the same tag
            // check applies.
            HashMap<String,Object> data = new HashMap<String,Object>();
            data.put("item",bean);
            data.put("gridview",gridView);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = data;
            handler.sendMessage(msg);
        }

        // Set again on every bind so the click reports the bean this row now shows.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoClickListener != null) {
                    onVideoClickListener.onMoreClick(bean.getAllType());
                }
            }
        });


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's adapter holds VideoBean items, so the cast matches.
                VideoBean videoBean = (VideoBean) parent.getItemAtPosition(position);
                if (onVideoClickListener != null) {
                    onVideoClickListener.onVideoClick(videoBean);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 0://更新列表
                HashMap<String,Object> data = (HashMap<String,Object>) msg.obj;
                GridView gridView = (GridView) data.get("gridview");
                VideoHomePageBean bean = (VideoHomePageBean)data.get("item");
                // Identity check: if the grid was recycled for another category, its tag holds a
                // different bean and this result is dropped.
                if(bean.getEntities() != null && gridView.getTag(R.id.gridview) == bean){
                    VideoListAdapter adapter = new VideoListAdapter(mContext, bean.getEntities());
                    gridView.setAdapter(adapter);
                }
                break;
        }
        return true;
    }

    /**
     * 最新视频
     */
    private void getLatesNewVideos(final VideoHomePageBean bean, final GridView gridView) {
        if(videoService != null){
            videoService.getNew3Video(new JsonHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // Only a 200 status with a non-empty array fills the row; otherwise it stays
                    // empty and is requested again on its next bind.
                    if (statusCode == 200 && response.length() > 0){
                        List<VideoBean> temp = videoHandler.formatVideoNew3Data(new String(response.toString()));
                        if(temp != null){
                            if(bean.getEntities().isEmpty()){ bean.getEntities().addAll(temp); }
                            HashMap<String,Object> data = new HashMap<String,Object>();
                            data.put("item",bean);
                            data.put("gridview",gridView);
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = data;
                            VidoHomePageAdapter.this.handler.sendMessage(msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * 点击事件
     */
    public interface OnVideoClickListener {
        /**
         * Called with the tapped video from a row's grid.
         */
        void onVideoClick(VideoBean item);

        /**
         * Called with the row's category when its "more" link is tapped.
         */
        void onMoreClick(VideoAllType item);
    }
}
