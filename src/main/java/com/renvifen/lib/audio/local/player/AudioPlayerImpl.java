/*
 * Plays 16-bit PCM through a streaming AudioTrack on the music stream. init builds and starts the
 * track, and after that the write methods push samples into it. startPlay, stopPlay and uninit
 * change the track's state. Every method first checks that a track exists, so calls made before
 * init or after uninit do nothing.
 */
package com.renvifen.lib.audio.local.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlayerImpl  implements  AudioPlayer{
    AudioTrack audioTrack = null;
    int bufferSize = 0;

    @Override
    public void startPlay() {
        if(audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.play();
        }
    }

    @Override
    public void stopPlay() {
        if(audioTrack != null && audioTrack.getState() !=AudioTrack.STATE_UNINITIALIZED){
            audioTrack.stop();
        }
    }

    @Override
    public void uninit() {
        if (audioTrack != null) {
            // A track that never initialised is dropped without being stopped or released.
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.stop();
                audioTrack.release();
            }
            audioTrack = null;
        }
    }

    @Override
    public int getState() {
        // 0 when there is no track, otherwise an AudioTrack.PLAYSTATE_* value.
        int ret =0;
        if(audioTrack != null) {
            ret =  audioTrack.getPlayState();
        }
        return ret;
    }

    @Override
    public int init(int channel, int sampleRateInHz,int setBuferSize) throws Exception {
        int nChannel = AudioFormat.CHANNEL_OUT_MONO;
        // 1 gives mono; any other count, including 0, gives stereo.
        if(channel == 1){
            nChannel = AudioFormat.CHANNEL_OUT_MONO;
        }else{
            nChannel = AudioFormat.CHANNEL_OUT_STEREO;
        }


        try {
            bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, nChannel, AudioFormat.ENCODING_PCM_16BIT);
            // Uses the larger of the platform minimum and the requested size: with a minimum of
            // 3000, a request of 4096 uses 4096 and a request of 1024 uses 3000.
            if(setBuferSize>bufferSize){
                bufferSize = setBuferSize;
            }
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,        nChannel,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            // 播放
            if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                // -1 tells the caller the track could not be initialised; the track object is
                // still kept.
                bufferSize = -1;
            } else {
                audioTrack.setStereoVolume(1.0f, 1.0f);
                // init already starts playback, so startPlay is only needed after stopPlay.
                audioTrack.play();
            }
        } catch (Exception e) {
            e.printStackTrace();

            // 0 on an exception, distinct from -1 for an uninitialised track.
            bufferSize = 0;
        }

        return bufferSize;
    }

    public void write(byte[] data,int datalen){
        if(audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        audioTrack.write(data, 0, datalen);
        }
    }

    @Override
    public void write(short[] datas, int datalen) {
        if(audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.write(datas, 0, datalen);
        }
    }
}
