/*
 * Plays a local audio file by decoding it frame by frame with a Decoder and writing each frame of
 * 2048 shorts to an AudioPlayerImpl. openPlayer builds a player with the decoder and the track
 * ready. play then runs the decode loop on the calling thread and blocks until stop closes the
 * player, the frame count runs out, or decoding fails three times in a row. pause, seek and stop
 * act from other threads through the ispause and closed flags. The position advances by the
 * decoder's span for each played frame and is reported to a PlaybackListener.
 */
package com.renvifen.lib.audio.local.player;

import android.os.SystemClock;

import com.renvifen.lib.audio.record.file.decoder.CommonDecoder;
import com.renvifen.lib.audio.record.file.decoder.Decoder;

/**
 * 本地文件MP3播放实现
 */

public class LocalMediaPlayer implements Player {
    /**
     * Holds the player most recently returned by openPlayer.
     */
    private static  Player audioPlayer = null;
    protected AudioPlayer audio;
    protected Decoder decoder;
    protected boolean closed=true;
    protected PlaybackListener listener;
    private String file = null;
    /**
     * Added to the position for each decoded frame; openPlayer replaces it with the decoder's
     * span.
     */
    protected float span=26.0f;
    /**
     * A long, so each += span drops the fraction: with a span of 26.12, the position goes from 0
     * to 26 and then to 52 rather than 52.24.
     */
    protected long currentPosition=0;
    protected long totalTime=0;
    /**
     * Volatile so that pause and seek calls from other threads are seen by the decode loop.
     */
    protected volatile boolean ispause = false;

    private LocalMediaPlayer(){

    }

    /**
     * Each call creates a new player: it opens a decoder for the file, takes the decoder's span,
     * and creates a track at the decoder's channel count and sample rate with at least 4096 bytes
     * of buffer, which init also starts.
     */
    public static synchronized Player openPlayer(String file) throws Exception{
            Player p = null;
            if(p ==null){
                p = new LocalMediaPlayer();
            }
            LocalMediaPlayer mediaPlayer = (LocalMediaPlayer) (p);
            if(mediaPlayer.decoder !=null){
                mediaPlayer.decoder.close();
            }
            mediaPlayer.file = file;
            mediaPlayer.decoder = CommonDecoder.create(file, 0);
            mediaPlayer.span = mediaPlayer.decoder.getSpan();

            mediaPlayer.audio = new AudioPlayerImpl();
            mediaPlayer.audio.init(mediaPlayer.decoder.getChannels(),mediaPlayer.decoder.getAudioSamplerate(),4096);
            audioPlayer = p;
             return audioPlayer;
    }

    @Override
    public void pause(boolean isPause){
        ispause = isPause;
    }

    @Override
    public void play() throws Exception {
        // Integer.MAX_VALUE frames means that, in practice, the loop ends only on close or on
        // decode failure.
        play(Integer.MAX_VALUE);
    }

    @Override
    public void stop()throws Exception {
        // STOPPED is sent before closing, so the event carries the position before close resets it
        // to 0.
        if(listener!=null)
            listener.playbackFinished(createEvent(PlaybackEvent.STOPPED));
        close();
    }

    @Override
    public boolean isStopped(){
        return closed;
    }

    protected synchronized void close()throws Exception{
        AudioPlayer out=audio;
        // Set first so that a decode loop on another thread exits at its next check.
        closed=true;
        if(out!=null){
            out.stopPlay();
            out.uninit();
        }
        decoder.close();
        audio=null;
        currentPosition=0;
        decoder.close();
    }

    public boolean play(int frames)throws  Exception{
        // Runs on the caller's thread and returns only when the loop ends.
        closed = false;
        //连续3次解码失败则结束播放
        int counst = 3;
        if(listener!=null) {
            listener.playbackStarted(createEvent(PlaybackEvent.STARTED));
        }
        // frames is decremented on every pass, including paused ones, so pausing also uses up the
        // frame count.
        while (frames-- > 0&& counst>0 && !closed) {
            if(ispause){
                SystemClock.sleep(10);
                continue;
            }

            // decodeFrame returns true when no frame was played.
            boolean bret =decodeFrame();
            if(bret){
                // Failures count down from 3, and any played frame resets the count: fail, fail,
                // play, fail leaves 2, 1, 3, 2.
                counst--;
                continue;
            }else{
                counst = 3;
            }
        }
        AudioPlayer out=audio;
        // close clears audio, so stop is called here only when the player was not already closed.
        if (out != null) {
            synchronized (this) {
               stop();
            }
        }
        if(listener!=null)
            listener.playbackFinished(createEvent(PlaybackEvent.STOPPED));
             return closed;
    }

    private boolean decodeFrame() throws  Exception{
        boolean bret = false;
        // Returns false while paused, so a pause set by seek between checks does not count as a
        // failure.
        if(ispause){
            return bret;
        }
        AudioPlayer out = audio;
        if(out==null || decoder==null){
            // A closed player, with no track or decoder, counts as a failure.
            return true;
        }
        short[] audioBuf=new short[2048];
        int code = decoder.getAudioBuf(audioBuf);
        if(code<=0){
            return true;
        }
        // All 2048 shorts are written, whatever positive count getAudioBuf returned.
        out.write(audioBuf,2048);
        // Each played frame advances the position by span: with a span of 26, 100 frames reach
        // 2600.
        currentPosition += span;
        if (listener != null) {
            listener.catchFrameData(audioBuf,2048);
            listener.playbackProgress(createEvent(PlaybackEvent.PLAYING));
        }
        return bret;
    }

    @Override
    public void seek(long position)throws Exception {
        if(closed){
            return;
        }
        // Position divided by span gives the frame index: 5200 with a span of 26 seeks to frame
        // 200.
        int sek = (int)(position/span);
        ispause = true;
        if(sek<0)
            sek=0;
        // The pause and the 40 ms sleep give the decode loop time to leave decodeFrame before the
        // decoder moves.
        SystemClock.sleep(40);
        decoder.seek(sek);
        currentPosition =position;
        // This also clears any pause set through pause(true).
        ispause = false;
    }

    @Override
    public long getTotalFrames() {
        return decoder.getTotalPlayTime();
    }

    @Override
    public long getCurrentFrames() {
        return currentPosition;
    }

    @Override
    public int getChannels() {
        return decoder.getChannels();
    }

    @Override
    public int getSampleRate() {
        return decoder.getAudioSamplerate();
    }

    @Override
    public int getBitsPerSample() {
        return decoder.getBytesperSample();
    }

    protected PlaybackEvent createEvent(int id){
        return createEvent(this, id);
    }

    private PlaybackEvent createEvent(Player player, int id){
        // Each event carries the position at the moment it is created.
        return new PlaybackEvent(player, id, currentPosition);
    }

    @Override
    public void setPlayBackListener(PlaybackListener listener){
        this.listener=listener;
    }

    public PlaybackListener getPlayBackListener(){
        return listener;
    }

    @Override
    public void play(short[]datas,int datasLen){
        // Writes the caller's samples straight to the track, apart from the decode loop.
        if(audio !=null && (audio.getState() !=0 || audio.getState()!=1)){
            audio.write(datas,datasLen);
        }
    }

    @Override
    public long getSpan() {
        return decoder.getSpan();
    }
}
