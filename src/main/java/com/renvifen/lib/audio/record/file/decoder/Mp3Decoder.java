/*
 * Decodes MP3 files through the native libmad wrapper, reading 2048 shorts per call.
 * initAudioPlayer probes the stream for channels and sample rate, derives span, then reopens it.
 * getAudioBuf counts each call in decodeCounts, and seek treats that count as the current buffer
 * position, decoding forward or reopening and decoding from the start.
 */
package com.renvifen.lib.audio.record.file.decoder;

import android.os.SystemClock;

import com.teltanix.libmad.NativeMP3Decoder;

public class Mp3Decoder extends  CommonDecoder {
    NativeMP3Decoder decoder = null;
    private long decodeCounts = 0; //解码的次数
    private Mp3Decoder(){
    }
    public static Factory getFactory(){
        return  new Factory() {
            @Override
            public Decoder create() {
                return  new Mp3Decoder();
            }
            @Override
            public String[] getSupportedExtensions() {
                return new String[]{"mp3"};
            }
        };
    }

/**
 * @param fileName 文件路径
 * @param StartAddr 传给本地解码器的起始参数
 *@return  >0 表示 初始化成功 <=0 表示 初始化失败
 * */
    @Override
    public int initAudioPlayer(String fileName, int StartAddr) throws Exception {
        this.fileName = fileName;
        decoder=new NativeMP3Decoder();
        decoder.initAudioPlayer(fileName, StartAddr);
        channels=decoder.getAduioChannels();
        if (channels==0){
            channels = 2;
        }
        // Example: a reported rate of 88200 gives sampleRate 44100; with two channels that is
        // 176400 bytes per second, so span = 4096*1000/176400, about 23 ms.
        sampleRate= decoder.getAudioSamplerate()/2;
        float sp = (sampleRate*1.0f)*channels*(16/8.0f)*1; //每秒的字节数
        span =(long) (4096*1000f/sp);
        // Total time is a fixed multiple of span, not a length read from the file.
        totalTime = 100000*span;
        // The probing session is closed and a new one opened at StartAddr, and decodeCounts is
        // reset, so buffer counting starts at the opening position.
        decoder.closeAduioFile();
        SystemClock.sleep(200);
        decoder.initAudioPlayer(fileName, StartAddr);
        decodeCounts = 0;
        return 1;
    }
    /**
     * @param audioBuffer 音频数据存放的位置
     * @return  =0 表示 达到了文件的末尾  <0 表示解码失败
     * */
    @Override
    public int getAudioBuf(short[] audioBuffer) {
        decodeCounts++;
        return decoder.getAudioBuf(audioBuffer,2048);
    }

    @Override
    public int getAudioSamplerate() {
        return sampleRate;
    }

    @Override
    public int getBytesperSample() {
        return 16;
    }

    @Override
    public void close() throws Exception {
        decoder.closeAduioFile();
        super.close();
    }

    @Override
    public int getChannels() {
        return channels;
    }

    @Override
    public long getTotalPlayTime() {
        return totalTime;
    }

    @Override
    public long getSpan() {
        return span;
    }

    @Override
    public void seek(long posion){
        int ret = 1 ;
        // posion counts buffers: from count 10, seek(25) decodes and discards 15 buffers, while
        // seek(5) or seek(10) reopens the file and decodes 5 or 10.
        if (posion>decodeCounts){
            short[] audioBuffer = new short[2048];
            int offset = (int) (posion-decodeCounts);
            while ((offset--)>0){
                ret=getAudioBuf(audioBuffer);
                if (ret<=0) break;
            }
        }else {
            // 向后跳转时重新打开文件,从头解码到目标位置
            decoder.initAudioPlayer(fileName, 0);
            short[] audioBuffer = new short[2048];
            int offset = (int) posion;
            while ((offset--)>0){
                ret=getAudioBuf(audioBuffer);
                if (ret<=0) break;
            }
        }
        // The count is set to posion even when decoding stopped early at the end or on an error.
        decodeCounts = posion;
        SystemClock.sleep(50);
    }

}
