/*
 * Records 16-bit PCM from the microphone into a file on a daemon thread and passes each block to
 * an optional RecordListener. The constructor opens the AudioRecord, sizes the read buffer and
 * sets the init state. startRecording then opens a writer for the file and launches the thread
 * that executes run(). stopRecording and pauseRecording only change the volatile recordingState,
 * which the thread polls on every loop. Calling startRecording again resumes a paused recording on
 * the same thread and file.
 */
package com.renvifen.lib.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import com.renvifen.lib.audio.record.file.writer.AudioFileWriter;
import com.renvifen.lib.utils.HelperUtils;

public class LocalRecord implements Runnable {
    public static final int INIT_ERROR                  =   -5;
    public static final int INIT_SUCCESS                =   0;
    public static final int RECORDING_STATE_RECORDING   =   1;
    public static final int RECORDING_STATE_PAUSE      =   2;
    public static final int RECORDING_STATE_STOP        =   3;

    /**
     * Channel count; stays 0 when the constructor gets a non-positive value, and 0 opens a mono
     * recorder.
     */
    private int channel;
    /**
     * Sample rate in Hz; 44100 unless the constructor gets a positive value.
     */
    private int sam;
    private int state = INIT_SUCCESS;
    /**
     * Written on the caller's thread and read by the recording thread, hence volatile; starts as
     * STOP.
     */
    private volatile int recordingState = RECORDING_STATE_STOP;

    private AudioFileWriter audioFileWriter = null;
    private Thread  recordingThread = null;
    private AudioRecord audioRecord;
    /**
     * Bytes read per pass; keeps 320 unless the constructor's init succeeds.
     */
    private int recordBufferSize = 320;
    /**
     * Name reported by the writer for the current or last recording; null until a writer is
     * created.
     */
    private String recordFilePath = null;

    private RecordListener recordListener = null;

    public RecordListener getRecordListener() {
        return recordListener;
    }

    /**
     * 设置读录音 PCM数据回调
     * @param recordListener
     */
    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * 获取当前初始化状态
     * @return
     */
    public int getInitState(){
        return state;
    }

    /**
     * 获取录音状态
     * @return
     */
    public int getRecordingState(){
        return recordingState;
    }

    /**
     * 获取采样率
     * @return
     */
    public int getSam(){
        return sam;
    }

    /**
     * 获取通道
     * @return
     */
    public int getChannel(){
        return channel;
    }

    /**
     * 获取录音文件路径
     * @return
     */
    public String getRecordFilePath(){
        return recordFilePath;
    }

    /**
     * A non-positive sam falls back to 44100 Hz, and a non-positive channel leaves channel at 0.
     */
    public LocalRecord(int sam,int channel){
        this.sam = 44100;
        if(sam>0){
            this.sam = sam;
        }
        if(channel>0){
            this.channel = channel;
        }

        // Only a channel count of 2 selects stereo capture.
        int channelConfig = this.channel == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int MIC14Size = AudioRecord.getMinBufferSize(this.sam,channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(AudioSource.MIC,this.sam,channelConfig ,AudioFormat.ENCODING_PCM_16BIT,MIC14Size);
        // The AudioRecord is kept only if it opened (it does not without the microphone permission)
        // and its recording state is not recording or -1; anything else marks the whole object
        // INIT_ERROR, and startRecording then returns false.
        if(audioRecord==null || audioRecord.getRecordingState()==AudioRecord.RECORDSTATE_RECORDING||audioRecord.getState()==AudioRecord.STATE_UNINITIALIZED|| audioRecord.getRecordingState() ==-1) {
            state = INIT_ERROR;
        }else{

            int barSize = AudioRecord.getMinBufferSize(this.sam, this.channel == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            // Half the minimum buffer, rounded up to a multiple of 160 bytes: a minimum of 1000
            // gives 500, and 500 % 160 = 20, so 140 is added for 640.
            barSize = barSize/2;
            if(barSize%160 !=0){
                barSize +=(160 - barSize%160);
            }
            recordBufferSize = barSize;
            state = INIT_SUCCESS;
        }
    }

    /**
     *
     * @param fileName 录音文件保存路径
     * @return
     * @throws Exception
     */
    public boolean startRecording(String fileName) throws Exception{
        // Returns false with no effect when init failed.
        if(state == INIT_ERROR){
            return false;
        }

        //如果录音线程已经开始则不重新开始
        if(recordingThread !=null && recordingState != RECORDING_STATE_PAUSE){
            return false;
        }

        boolean statRecord = (recordingState == RECORDING_STATE_STOP || recordingState == RECORDING_STATE_PAUSE);
        if(statRecord) {
            // Resume: the running thread sees RECORDING and goes back to reading into the same
            // file.
            if(recordingState == RECORDING_STATE_PAUSE && recordingThread != null){
                recordingState = RECORDING_STATE_RECORDING;
            }else {
                recordingState = RECORDING_STATE_RECORDING;
                // The last recording released its AudioRecord, so this one opens a new one.
                if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    int channelConfig = audioRecord.getChannelConfiguration();
                    audioRecord = new AudioRecord(AudioSource.MIC,sam,channelConfig ,AudioFormat.ENCODING_PCM_16BIT,AudioRecord.getMinBufferSize(sam,channelConfig, AudioFormat.ENCODING_PCM_16BIT));
                }
                // A new writer for each fresh start, at this sample rate and channel count;
                // recordFilePath takes the name the writer reports.
                audioFileWriter = AudioFileWriter.getWriteInstance(fileName, sam, channel);
                if (audioFileWriter != null) {
                    recordFilePath = audioFileWriter.fileName();
                }
                recordingThread = new Thread(this);
                recordingThread.setName("local recording Thread");
                // Daemon, so this thread does not keep the process alive.
                recordingThread.setDaemon(true);
                recordingThread.start();
            }
        }else{
            return false;
        }

        return true;
    }

    /**
     * 结束录制
     */
    public void stopRecording(){
        // The thread sees this on its next loop check, so the file is closed after this method
        // returns.
        recordingState = RECORDING_STATE_STOP;
    }

    /**
     * 暂停录制
     */
    public void pauseRecording(){
        // While paused the thread keeps looping without reading, and the writer stays open.
        recordingState = RECORDING_STATE_PAUSE;
    }

    /**
     * Runs on recordingThread. The finally block always releases the AudioRecord, closes the writer
     * and clears the thread reference, so the next startRecording can open a new file.
     */
    public void run(){
              audioRecord.startRecording();
        boolean isError = false;
        try {
            while (recordingState !=RECORDING_STATE_STOP) {
                if(recordingState !=RECORDING_STATE_PAUSE) {
                    // A new array for each read, so the array handed to the listener is not
                    // refilled by the next read.
                    byte[] sampleBuffer = new byte[recordBufferSize];
                    int readBufferSize = audioRecord.read(sampleBuffer, 0, recordBufferSize);
                    // Only positive counts are written; zero or error codes skip this pass.
                    if (readBufferSize != AudioRecord.ERROR_BAD_VALUE && readBufferSize > 0) {
                        audioFileWriter.write(sampleBuffer, readBufferSize);
                        if(recordListener!=null){
                            // The listener gets the whole array of recordBufferSize bytes, not
                            // only readBufferSize.
                            recordListener.onReadPCMData(sampleBuffer);
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            // Marks the file for deletion in finally, so a failed recording leaves no partial file
            // behind.
            isError = true;
        } finally {
            //处理录音结束，也就是destroy的时候，所有的事宜
            try {
                audioRecord.release();
                audioFileWriter.closeWirter();
            }catch (Exception e){
                // Release or close failures are only logged, so the references below are still
                // cleared.
                e.printStackTrace();
            }

            if(isError && audioFileWriter != null){
                HelperUtils.deleteFile(audioFileWriter.fileName());
            }
            audioFileWriter = null;
            recordingThread = null;
        }
    }
}
