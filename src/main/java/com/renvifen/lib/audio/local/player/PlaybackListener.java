/*
 * Listener base class with empty callbacks, so a subclass overrides only the playback events and
 * frame data it needs.
 */
package com.renvifen.lib.audio.local.player;

public abstract class PlaybackListener {

    public void playbackStarted(PlaybackEvent evt) {}

    public void playbackFinished(PlaybackEvent evt) {}

    public void playbackError(PlaybackEvent evt) {}

    public void playbackProgress(final PlaybackEvent evt){}

    public void catchFrameData(short []datas,int datasLen){}
}
