/*
 * Wraps a VideoPlayPannel that plays a media URL, with start, pause, restart and stop around it.
 * It also makes native calls that mute the audio or hide the picture through the panel's play
 * handle. The last URL and audio-only flag are kept in fields so restartPlayMedia can replay the
 * same source in the same mode. A handle of 0 means no player, and the mute and audio-only calls
 * then make no native call. A nested adapter holds a list of subtitle strings shown in yellow.
 */
package com.renvifen.studentclient.simultaneous.interpretation.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetra.studentclient.VideoPlayPannel;
import com.renvifen.smart.banke.R;

import java.util.ArrayList;
import java.util.List;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

/**
 * Description: 本类用于控制视频、音频的控制
 */

public class MediaLineLayout extends LinearLayout {
    private Context context;
    private View layoutView;
    private LinearLayout media_ll;
    private MeidaAdapter adapter;
    /**
     * The adapter starts with this list. updateData swaps the adapter's reference to another list
     * and leaves this one unchanged.
     */
    private List<String> mList = new ArrayList<String>();

    VideoPlayPannel mVideoPlayPannel;
    public String url;//当前地址
    private boolean isPlay = false;//是否在播放中
    private boolean onlyVoice = false;//是否仅仅播放视频中的音频


    public MediaLineLayout(Context context) {
        super(context);
        this.context = context;
        initUI();
    }


    public long getMediaHander() {
        // Returns 0 when there is no panel. Callers compare against 0 before any native call.
        return mVideoPlayPannel == null ? 0 : mVideoPlayPannel.getPlayHandler();
    }

    /**
     * initUI:(). <br/> 初始化UI
     */
    public void initUI() {
        if (this.context != null) {
            layoutView = LayoutInflater.from(context).inflate(
                    R.layout.meida_linearlayout, null);
            // Passing this layout selects the ViewGroup overload below, which empties this layout
            // before the inflated view is added.
            removeView(this);
            addView(this, layoutView);

            // media_ll is looked up in the tree just added, so the inflate-and-add steps must come
            // first.
            media_ll = (LinearLayout) findViewById(R.id.media_ll);

            adapter = new MeidaAdapter(mList, context);

            mVideoPlayPannel = new VideoPlayPannel(context);
            mVideoPlayPannel.setDescToTranslate(true);
            media_ll.addView(mVideoPlayPannel);
        }
    }

    public SurfaceView createSurfaceView() {
        // Each call creates a new renderer surface; none is stored here.
        SurfaceView surfaceView = ViERenderer.CreateRenderer(context, true);
        return surfaceView;
    }

    /**
     * startPlayMedia:(). <br/>
     * 启动播放
     */
    public void startPlayMedia(String url, boolean onlyvoice) {
        // Stops the panel's current playback before starting the new URL.
        stopPlayMdedia();
        this.url = url;
        this.onlyVoice = onlyvoice;
        mVideoPlayPannel.startPlay(url, onlyvoice);
    }

    public void transVideoPlayOnlyMute(boolean mute) {
        // The flag goes straight to setPlayMute. With no handle nothing happens and nothing is
        // remembered, unlike the audio-only setting.
        if (getMediaHander() != 0) {
            if (mute)
                ELCPlay.setPlayMute(getMediaHander(), true);
            else
                ELCPlay.setPlayMute(getMediaHander(), false);
        }
    }

    /**
     * pausePlayMedia:(). <br/>
     * 暂停多媒体的播放，并保留仅播放音频的标志
     */
    public void pausePlayMedia() {
        stopPlayMdedia();
        // If the handle is 0 after stopping, only the onlyVoice field is updated.
        this.transVideoPlayOnlyVoice(onlyVoice);
    }


    /**
     * restartPlayMedia:(). <br/>
     * 重新启动多媒体的播放功能
     */
    public void restartPlayMedia() {
        // Replays the stored url and mode. With no earlier startPlayMedia, url is null.
        startPlayMedia(url, onlyVoice);
        // Re-applies audio-only after the start so the setting reaches the new play handle.
        this.transVideoPlayOnlyVoice(onlyVoice);
    }


    /**
     * transVideoPlayOnlyVoice:(). <br/>
     * 设置是否仅播放视频中的音频
     */
    public void transVideoPlayOnlyVoice(boolean onlyVoice) {
        // Saved before the handle check, so the choice survives even with no player and is used by
        // the next restart.
        this.onlyVoice = onlyVoice;
        if (getMediaHander() != 0) {
            if (onlyVoice)
                ELCPlay.setNotShowVideo(getMediaHander(), true);
            else
                ELCPlay.setNotShowVideo(getMediaHander(), false);
        }
    }

    /**
     * stopPlayMdedia:(). <br/>
     * 结束播放
     */
    public void stopPlayMdedia() {
        if (mVideoPlayPannel != null)
            mVideoPlayPannel.stopPlay();
    }

    public void showOrHiddenSrt(boolean isShow) {

    }

    /**
     * addView:(添加画面). <br/>
     * 之所以先删除不想干的画面在添加，是对可以对流程增加安全系数，不会产生不必要的流程
     */
    public void addView(ViewGroup parentView, View childView) {
        removeView(parentView);
        if (parentView == null || childView == null)
            return;
        parentView.addView(childView);
    }

    /**
     * removeView:(删除指定视图的画面). <br/>
     * 之所以先删除不想干的画面再添加，是对可以对流程增加安全系数，不会产生不必要的流程
     */
    public void removeView(ViewGroup parentView) {
        if (parentView != null)
            parentView.removeAllViews();
    }

    /**
     * updateData:(). <br/>
     * 更新数据
     *
     * @param mlist
     */
    public void updateData(List<String> mlist) {
        if (adapter != null)
            adapter.updateDataList(mlist);
    }

    class MeidaAdapter extends BaseAdapter {
        private List<String> mlist = null;
        private Context mContext = null;
        private final int BLACK_COLOR = R.color.black;
        private final int YELLOW_COLOR = com.renvifen.sdk.R.color.srt_yellow;

        public void updateDataList(List<String> mlist) {
            // Keeps the caller's list by reference and asks attached views to redraw.
            this.mlist = mlist;
            notifyDataSetChanged();
        }

        public MeidaAdapter(List<String> mlist, Context mContext) {
            this.mlist = mlist;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return (mlist == null ? 0 : mlist.size());
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The TextView is looked up only when a row is first inflated. Recycled rows reuse the
            // holder stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.media_item_ll, null);
                holder.srtTv = (TextView) convertView
                        .findViewById(R.id.meida_srt_tv);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // The color is set on every bind, since a recycled row keeps the attributes it had
            // before.
            setTextViewFontColor(holder.srtTv, YELLOW_COLOR);
            String srt = mlist.get(position);
            // null or empty entries are shown as blank text.
            if (!TextUtils.isEmpty(srt)) {
                holder.srtTv.setText(srt);
            } else {
                holder.srtTv.setText("");
            }

            return convertView;
        }

        public void setTextViewFontColor(TextView textView, int colorResId) {
            // colorResId is a resource id, resolved to a color value through the view's resources.
            if (textView != null)
                textView.setTextColor(textView.getResources().getColor(colorResId));
        }

        class ViewHolder {
            public TextView srtTv;
        }

    }


}
