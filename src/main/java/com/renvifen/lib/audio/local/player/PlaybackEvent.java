package com.renvifen.lib.audio.local.player;

/**
 * What a Player hands to its PlaybackListener: the player, the kind of event and the position
 * (milliseconds, as Player.getCurrentFrames) when it happened.
 */
public class PlaybackEvent {
    public static final int STOPPED = 1;
    public static final int PLAYING = 2;
    public static final int STARTED = 3;

    private Player source;
    private int id;
    private long position;

    public PlaybackEvent(Player source, int id, long position) {
        this.source = source;
        this.id = id;
        this.position = position;
    }
}
