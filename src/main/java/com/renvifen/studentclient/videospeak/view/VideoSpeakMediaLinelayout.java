/*
 * Wraps a VideoPlayPannel inside an inflated layout and drives it by URL. startPlayMedia stops any
 * current stream, records the URL and voice-only flag, reattaches the player if it was detached,
 * and starts it. pausePlayMedia stops the player, reapplies the voice-only visibility and detaches
 * the player from its container. The two ViewGroup helpers at the bottom clear a parent's
 * children, so each insert replaces rather than stacks.
 */
package com.renvifen.studentclient.videospeak.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valdetra.studentclient.VideoPlayPannel;
import com.renvifen.smart.banke.R;

import org.webrtc.videoengine.ViERenderer;

public class VideoSpeakMediaLinelayout extends LinearLayout
{
    /**
     * Last voice-only flag given to startPlayMedia or transVideoPlayOnlyVoice; pausePlayMedia
     * reapplies it.
     */
    private boolean onlyVoice = false;
    private Context context;
    
    private LinearLayout media_ll;
    
    VideoPlayPannel mvideoplayerPannel;
    
    /**
     * Set by startPlayMedia; VideoSpeakPannel compares it to tell whether a voice-only stream is
     * already playing.
     */
    public String url = "";
    
    public String getUrl()
    {
        return url;
    }
    
    public VideoSpeakMediaLinelayout(Context context)
    {
        super(context);
        this.context = context;
        initUI();
        
    }
    
    private View layoutView;
    
    public void initUI()
    {
        if (context != null)
        {
            layoutView = LayoutInflater.from(context).inflate(R.layout.videospeak_media_linelayout, null);
            
            // This resolves to the ViewGroup overload below, so it clears this layout's own
            // children and the inflated layout becomes its only child.
            removeView(this);
            addView(this, layoutView);
            
            media_ll = (LinearLayout)findViewById(R.id.media_ll);
            
            mvideoplayerPannel = new VideoPlayPannel(context);
            media_ll.addView(mvideoplayerPannel);
            mvideoplayerPannel.hideSrt();
        }
    }
    
    public SurfaceView createSurfaceView()
    {
        SurfaceView surfaceView = ViERenderer.CreateRenderer(context, true);
        
        return surfaceView;
    }
    
    public void startPlayMedia(String m_url, boolean bonlyvoice)
    {
        stopPlayMdedia();
        
        url = m_url;
        onlyVoice = bonlyvoice;
        if (mvideoplayerPannel != null)
        {
            // pausePlayMedia clears media_ll and leaves the player with no parent, so a paused
            // layout needs the player re-added before it can play again.
            if (mvideoplayerPannel.getParent() == null)
            {
                media_ll.addView(mvideoplayerPannel);
            }
            mvideoplayerPannel.startPlay(m_url, !bonlyvoice);
        }
    }
    
    public void pausePlayMedia()
    {
        stopPlayMdedia();
        
        transVideoPlayOnlyVoice(onlyVoice);
        // Goes through the ViewGroup overload, so media_ll stays attached and only its children,
        // including the player, are removed.
        removeView(media_ll);
    }
    
    public void transVideoPlayOnlyVoice(boolean bonlyVoice)
    {
        onlyVoice = bonlyVoice;
        if (mvideoplayerPannel != null)
        {
            mvideoplayerPannel.setShowVideo(!bonlyVoice);
        }
        
        if (onlyVoice)
        {
            // INVISIBLE rather than GONE hides the layout in voice-only mode but keeps its space.
            setVisibility(View.INVISIBLE);
            
        }
        else
        {
            setVisibility(View.VISIBLE);
        }
    }
    
    public void stopPlayMdedia()
    {
        if (mvideoplayerPannel != null)
        {
            mvideoplayerPannel.stopPlay();
        }
    }
    
    /**
     * Replaces rather than appends: parent loses all its children first, and nothing is added if
     * either argument is null.
     */
    public void addView(ViewGroup parent, View child)
    {
        removeView(parent);
        if (parent != null && child != null)
        {
            parent.addView(child);
        }
    }
    
    public void removeView(ViewGroup parent)
    {
        if (parent != null)
        {
            parent.removeAllViews();
        }
    }
}
