/*
 * Records microphone audio into a file on its own thread through the native ELCPlay mic API and
 * reports the result through RecordCallBack. The constructor builds an AudioRecord, initialises
 * ELCPlay's ADPCM state and creates the thread. startRecord() runs recordVoice, which truncates
 * the target file, opens the native mic at 22050 Hz mono and appends each onMicData buffer to the
 * file until stopRecord() clears the flag.
 */
package com.valdetra.studentclient.newtongue;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.libsdl.app.ELCPlay;

public class VoiceRecorder implements Runnable {
    private AudioRecord audioRecord;
    private RecordCallBack recordCallBack;
    private Thread recordThread;
    private String filePath;
    /**
     * Volatile so that the record thread's loop sees a stopRecord() call made from another thread.
     */
    private volatile boolean startRecord = true;
    private FileOutputStream outputStream;
    private byte[] recordData = new byte[RECORD_BUFFER_SIZE];
    private boolean recordSuccess = true;

    public static final int SAMPLERATEINHZ = 22050;
    //输入单通道
    public static final int RECORD_CHANNELCONFIG = AudioFormat.CHANNEL_IN_MONO;
    //输出单通道
    public static final int OUT_CHANNELCONFIG = AudioFormat.CHANNEL_OUT_MONO;
    //Audio分辨率
    public static final int AUDIOFORMAT = AudioFormat.ENCODING_PCM_16BIT;
    //buffer的大小
    public static final int RECORD_BUFFER_SIZE = 4410;
    public static final int MIC = MediaRecorder.AudioSource.MIC;

    public interface RecordCallBack {
        void recordSuccess();

        void recordFail();
    }

    public void setRecordCallBack(RecordCallBack recordCallBack) {
        this.recordCallBack = recordCallBack;
    }

    public void startRecord() {
        recordThread.start();
    }

    public void stopRecord() {
        startRecord = false;
    }

    public VoiceRecorder(String filePath) {
        this.filePath = filePath;
        init();
    }

    private void init() {
        audioRecord = new AudioRecord(MIC, SAMPLERATEINHZ, RECORD_CHANNELCONFIG, AUDIOFORMAT, RECORD_BUFFER_SIZE);
        if (audioRecord != null) {
            ELCPlay.adpcmInit();
        }
        recordThread = new Thread(this);
    }

    private void recordVoice() {
        File recordFile = new File(filePath);
        if (recordFile.exists()) {
            //如果该文件已经存在，则删除直接创建新文件
            recordFile.delete();
        }
        try {
            outputStream = new FileOutputStream(recordFile);
        }catch (FileNotFoundException e){
            // recordCallBack is called without a null check, so it must be set before
            // startRecord(). On open failure the fail callback runs and the thread ends.
            recordCallBack.recordFail();
            stopRecord();
            return;
        }
        // Only onMicData is handled: each buffer is written straight to the file, and write errors
        // are printed and skipped.
        long hMic = ELCPlay.voemicOpen(SAMPLERATEINHZ, 1, new ELCPlay.voeMicDataCallback() {
            @Override
            public void onVoeMicData(byte[] pdata) {
            }

            @Override
            public void onMicData(byte[] pdata) {
                try {
                    outputStream.write(pdata,0,pdata.length);
                }catch (IOException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPlayerData(byte[] pdata) {
            }
        });
        // Waits here until stopRecord() clears the flag; the native mic stays open the whole time.
        while (startRecord){

        }
        //停止录音
        ELCPlay.voemicClose(hMic);
        // Success is reported only after the native mic has been closed.
        recordCallBack.recordSuccess();
    }

    @Override
    public void run() {
        recordVoice();
    }
}
