/*
 * Plays a raw PCM file (22050 Hz, 16-bit, mono) through a streaming AudioTrack on its own thread
 * and reports the outcome through RecordPlayCallBack. The constructor creates the track and the
 * thread. startRecordPlay() starts playback once, and stopRecordPlay() ends the read loop after
 * the current chunk.
 */
package com.valdetra.studentclient.newtongue;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VoicePlayer implements Runnable {
    private AudioTrack audioTrack;
    private Thread recordPlayThread;
    private RecordPlayCallBack recordPlayCallBack;
    private boolean startPlay = true;
    /**
     * Set to false only when opening, reading or writing throws, so a stop request still reports
     * success.
     */
    private boolean playSuccess = true;
    private String filePath;
    public static final int MIC = MediaRecorder.AudioSource.MIC;
    /**
     * Chunk size in bytes: 4410 bytes of 16-bit mono is 2205 samples, or 0.1 s at 22050 Hz.
     */
    public static final int RECORD_BUFFER_SIZE = 4410;

    //采样率
    public static final int SAMPLERATEINHZ = 22050;
    //Audio分辨率
    public static final int AUDIOFORMAT = AudioFormat.ENCODING_PCM_16BIT;
    //输入单通道
    public static final int RECORD_CHANNELCONFIG = AudioFormat.CHANNEL_IN_MONO;
    //输出单通道
    public static final int OUT_CHANNELCONFIG = AudioFormat.CHANNEL_OUT_MONO;

    public interface RecordPlayCallBack {
        void recordPlaySuccess();

        void recordPlayFail();
    }

    public void setRecordPlayCallBack(RecordPlayCallBack recordPlayCallBack) {
        this.recordPlayCallBack = recordPlayCallBack;
    }

    public void startRecordPlay() {
        // Thread.start throws IllegalThreadStateException on a second call, so each player can
        // play only once.
        recordPlayThread.start();
    }

    public void stopRecordPlay() {
        startPlay = false;
    }

    public VoicePlayer(String filePath) {
        this.filePath = filePath;
        init();
    }

    private void init() {
        //初始化AudioTrack
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLERATEINHZ, OUT_CHANNELCONFIG,
                AUDIOFORMAT, RECORD_BUFFER_SIZE, AudioTrack.MODE_STREAM);
        recordPlayThread = new Thread(this);
    }

    /**
     * Reads the file in 4410-byte chunks and writes each chunk to the track until end of file or a
     * stop request. It then calls exactly one callback, closes the file, and stops and releases
     * the track. The track is nulled afterwards, so the player cannot be reused.
     */
    private void playVoice() {
        FileInputStream inputStream = null;
        File recordFile = new File(filePath);
        try {
            inputStream = new FileInputStream(recordFile);
            audioTrack.play();
            int bufferLength = 0;
            byte[] bytes_pkg;
            while (startPlay && (bufferLength != -1)) {
                bytes_pkg = new byte[RECORD_BUFFER_SIZE];
                bufferLength = inputStream.read(bytes_pkg);
                if (bufferLength != -1) {
                    audioTrack.write(bytes_pkg, 0, bufferLength);
                }
            }
        } catch (Exception e) {
            playSuccess = false;
        }
        if (playSuccess) {
            if (recordPlayCallBack != null) {
                recordPlayCallBack.recordPlaySuccess();
            }
        } else {
            if (recordPlayCallBack != null) {
                recordPlayCallBack.recordPlayFail();
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    @Override
    public void run() {
        playVoice();
    }
}
