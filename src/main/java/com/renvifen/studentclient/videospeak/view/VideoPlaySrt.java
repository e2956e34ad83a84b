/*
 * Shows the subtitle lines of one video in a list and highlights the line being played. startPlay
 * binds a URL, loads its lines and show flag from VideoSubtitleMgr, then registers on the Otto
 * bus. Bus events for that URL reload the content or the visibility, and srt-change events move
 * the highlight and scroll to it. stopPlay unregisters and clears everything, and startPlay calls
 * it first, so the view is never registered twice.
 */
package com.renvifen.studentclient.videospeak.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valdetra.studentclient.VideoSubtitleMgr;
import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.lib.ui.adapter.BaseAdapterHelper;
import com.renvifen.lib.ui.adapter.QuickAdapter;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class VideoPlaySrt extends LinearLayout{
	/**
	 * Backing list for the adapter; reloads clear and refill it in place rather than replacing the
	 * list.
	 */
	List<SpeakerSrtBean> srtBeans = new ArrayList<SpeakerSrtBean>();
	ListView srtListview;
	QuickAdapter<SpeakerSrtBean> srtAdapter;
	
	/**
	 * Empty while no video is bound; subtitle events are matched against this URL.
	 */
	private String mszurlString = "";
	/**
	 * Last show flag read from the subtitle info; a non-empty list is made visible only while it
	 * is true.
	 */
	public boolean mShow = true;
	/**
	 * Tracks the bus registration so that stopPlay unregisters only when registered.
	 */
	private boolean mRegistered = false;
	
	public VideoPlaySrt(Context context) {
		super(context);

		View thisView = LayoutInflater.from(context).inflate(R.layout.videourl_play_srt, null);
		addView(thisView);
		
		srtAdapter = new QuickAdapter<SpeakerSrtBean>(getContext(), R.layout.srt_item,
				srtBeans) {
			@Override
			protected void convert(BaseAdapterHelper helper, SpeakerSrtBean item) {
				helper.setText(R.id.itemIndex, item.getIndex()+"");
                helper.setText(R.id.cotent, item.sourceText);

                helper.setTextColor(R.id.cotent,item.isChecked()?
                        ResourceUtils.getColor(R.color.red_color):ResourceUtils.getColor(R.color.black));
                
                helper.setTextColor(R.id.cotent,ResourceUtils.getColor(R.color.black));
                // A checked row swaps the listening-state icons and repeats its text in cotent_2,
                // in red.
                if (item.isChecked()) {
                    helper.setVisible(R.id.listenState1, false);
                    helper.setVisible(R.id.listenState2, true);
                    helper.setText(R.id.cotent_2, item.sourceText);

                    helper.setTextColor(R.id.cotent_2,item.isChecked() ? ResourceUtils
                            .getColor(R.color.red_color) : ResourceUtils
                                    .getColor(R.color.black));
                    
                } else {
                    helper.setVisible(R.id.listenState1, true);
                    helper.setVisible(R.id.listenState2, false);
                }
			}
        };

		// Found through this view because the inflated layout was added as a child above.
		srtListview = (ListView) findViewById(R.id.srt_listview);
		srtListview.setAdapter(srtAdapter);
        srtListview.setHeaderDividersEnabled(false);
	}

	/**
	 * Replaces the lines only when info with a list exists; otherwise the previous lines stay.
	 */
	private void loadSrt(){
	    VideoSubtitleMgr.VideoSubtitleInfo sinfo = VideoSubtitleMgr.getInstance().findVideos(mszurlString, false);
	    if(sinfo != null&&sinfo.mSrtBeans!=null){
	        srtBeans.clear();
	        srtBeans.addAll(sinfo.mSrtBeans);
	        srtAdapter.notifyDataSetChanged();
	    }
	}
	
	/**
	 * When no info is found, both the list's visibility and mShow are left unchanged.
	 */
	private void loadSrtShow(){
	    VideoSubtitleMgr.VideoSubtitleInfo sinfo = VideoSubtitleMgr.getInstance().findVideos(mszurlString, false);
        if (sinfo != null) {
            if (sinfo.mShow) {
                srtListview.setVisibility(View.VISIBLE);
            } else {
                srtListview.setVisibility(View.GONE);
            }

            mShow = sinfo.mShow;
        }
	}
	
	@Subscribe
	public void onVideoSubtitleChanged(VideoSubtitleMgr.VideoSubtitleChangeEvent ce){
	    if(ce.murl.equals(mszurlString)){
	        // 1: visibility changed, 2: subtitle content changed
	        if(ce.mChange == 1)
	            loadSrtShow();
	        else if(ce.mChange == 2)
	            loadSrt();

	        // Applied after either reload: an empty list is always hidden, and a non-empty one is
	        // shown only if mShow is true.
	        if (srtBeans.size() <= 0) {
	            srtListview.setVisibility(View.GONE);
	        }else if(mShow){
	            srtListview.setVisibility(View.VISIBLE);
	        }
	    }
	}

	/**
	 * Index of the highlighted row, or -1 when none is highlighted.
	 */
	private int lastItemindex = -1;
	@Subscribe
	public void onVideoSrtChanged(VideoSubtitleMgr.VideoSrtChangeEvent ce){
	    SelectItem(ce.mitemindex);
	}

	public void startPlay(String szurl, boolean bshowvideo){
	    // Drops any earlier registration and state before binding the new URL.
	    stopPlay();

	    mszurlString = szurl;
        loadSrt();
		
		loadSrtShow();
        if (srtBeans.size() <= 0) {
            srtListview.setVisibility(View.GONE);
        }
        
        // Registered only after the initial load, so events are handled against loaded data.
        BusProvider.getInstance().register(this);
        mRegistered = true;
	}
	
	public void stopPlay(){
		if (mRegistered) {
			BusProvider.getInstance().unregister(this);
			mRegistered = false;
		}
		srtAdapter.clear();
		srtAdapter.notifyDataSetChanged();
		// Resets the highlight so that the next SelectItem does not uncheck a stale index.
		lastItemindex = -1;
		mszurlString = "";
		srtListview.setVisibility(View.GONE);
	}
	
	private void SelectItem(int mitemindex){
	    if(srtBeans == null || srtListview == null)
	        return;

        // The old row is unchecked only while its index is still in range, since the list may have
        // been reloaded since.
        if (!(lastItemindex < 0 || lastItemindex >= srtBeans.size())) {
            srtBeans.get(lastItemindex).setChecked(false);
        }
        
	    lastItemindex = mitemindex;
	    if(!(lastItemindex < 0 || lastItemindex >= srtBeans.size())){
            srtBeans.get(lastItemindex).setChecked(true);
        }

	    srtAdapter.notifyDataSetChanged();

	    int viewheight = srtListview.getHeight();
	    if(viewheight < 0)
	        viewheight = 0;
	    // Scrolls the row to a third of the list's height from the top; a 900 px list gives 300
	    // px. The call runs even when the index is out of range, such as -1.
	    srtListview.smoothScrollToPositionFromTop(lastItemindex, viewheight / 3);
	}
}
