package com.valdetra.studentclient;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

/**
 * A panel that plays one stream or file (a teacher's video in group discussion, video speak or
 * simultaneous interpretation) through the media engine: the picture fills the panel and the
 * subtitle line sits at its bottom. startPlay closes what was playing before, so one panel holds at
 * most one player.
 */
public class VideoPlayPannel extends FrameLayout {

	private long playHandler = 0;
	private SurfaceView surface;
	private TextView srtView;
	private boolean descToTranslate = false;

	public VideoPlayPannel(Context context) {
		super(context);
		surface = ViERenderer.CreateRenderer(context, true);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		srtView = new TextView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);
		srtView.setGravity(Gravity.CENTER);
		addView(srtView, lp);
	}

	public long getPlayHandler() {
		return playHandler;
	}

	/**
	 * The sound of what plays next is also handed to the translation channel.
	 */
	public void setDescToTranslate(boolean descToTranslate) {
		this.descToTranslate = descToTranslate;
	}

	public void hideSrt() {
		srtView.setVisibility(View.GONE);
		if (playHandler != 0) {
			ELCPlay.setSubtitleVisible(playHandler, false);
		}
	}

	public void setShowVideo(boolean show) {
		surface.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	public void startPlay(String url) {
		startPlay(url, true);
	}

	public void startPlay(String url, boolean show) {
		stopPlay();
		setShowVideo(show);
		if (url == null || url.length() == 0) {
			return;
		}
		playHandler = ELCPlay.openFile(url);
		if (playHandler == 0) {
			return;
		}
		ELCPlay.setVideoRenderer(playHandler, surface);
		if (descToTranslate) {
			ELCPlay.setAppendTranslateChannel(playHandler, 1);
		}
		if (srtView.getVisibility() != View.VISIBLE) {
			ELCPlay.setSubtitleVisible(playHandler, false);
		}
		ELCPlay.startPlay(playHandler);
	}

	public void stopPlay() {
		if (playHandler != 0) {
			ELCPlay.closeFile(playHandler);
			playHandler = 0;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopPlay();
	}
}
