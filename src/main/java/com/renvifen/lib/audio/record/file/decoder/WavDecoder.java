/*
 * Reads WAV files through MyWaveFile in 4096-byte buffers and turns each into 16-bit samples.
 * initAudioPlayer opens the file and derives span and total time from its rate, channel count and
 * byte count. getAudioBuf reads the next buffer, and seek moves the file to a buffer index, so
 * positions use the same units as span.
 */
package com.renvifen.lib.audio.record.file.decoder;

import com.renvifen.lib.audio.record.file.wav.MyWaveFile;

/**
 * 用于解析Wav格式的解码器
 */
public class WavDecoder  extends  CommonDecoder{
   private  MyWaveFile  myWaveFile= null;
    private boolean  isFileclosed=false;

    protected  WavDecoder(){
    }

    public static Factory getFactory(){
        return  new Factory() {
            @Override
            public Decoder create() {
                return  new WavDecoder();
            }
            @Override
            public String[] getSupportedExtensions() {
                return new String[]{"wav"};
            }
        };
    }


    @Override
    public int initAudioPlayer(String fileName, int StartAddr) throws Exception {
        this.fileName = fileName;
        myWaveFile=new MyWaveFile();
        myWaveFile.Open(fileName, 2);
        // Example: 44100 Hz mono gives 88200 bytes per second and span = 4096000/88200, about 46
        // ms; a byte count of 1048576 gives 256 buffers and a totalTime of 11776 ms.
        int totalFrames=myWaveFile.getFileBytes()/DEFAULT_FRAMESIZE; // 文件总的buf数
        float sp = (myWaveFile.SamplingRate()*1.0f)*myWaveFile.NumChannels()*(16/8.0f)*1; //每秒的字节数
        span =(long) (DEFAULT_FRAMESIZE*1000f/sp);  //一个buf所代表的时间,单位 毫秒
        totalTime = totalFrames*span;
        isFileclosed = false;
        return 1;
    }
    /**
     * @param audioBuffer 音频数据存放的位置
     * @return  =0 表示 达到了文件的末尾  <0 表示解码失败
     * */
    @Override
    public int getAudioBuf(short[] audioBuffer) throws Exception {
        // After close this returns -1 without touching the file.
        if (isFileclosed) return -1;
        int a=0;
        byte[] temp = new byte[DEFAULT_FRAMESIZE];
        a=myWaveFile.Read2(temp, DEFAULT_FRAMESIZE);
        if(audioBuffer!=null){
            for (int i = 0; i < audioBuffer.length; i++) {
                // Each byte pair is little-endian: the low byte is masked so it stays unsigned and
                // the high byte keeps its sign, e.g. bytes 0x34, 0x12 give 0x1234.
                audioBuffer[i] = (short)((temp[2*i+1] << 8)|(temp[2*i] & 0xff) );
            }
        }
        return a;
    }

    @Override
    public int getAudioSamplerate() {
        return myWaveFile.SamplingRate();
    }

    @Override
    public int getChannels() {
        channels=myWaveFile.NumChannels();
        return channels;
    }

    @Override
    public int getBytesperSample() {
        return myWaveFile.BitsPerSample();
    }

    @Override
    public void close() throws Exception {
        super.close();
        isFileclosed = true;
        myWaveFile.Close();
    }


    @Override
    public long getSpan() {
        return span;
    }

    @Override
    public long getTotalPlayTime() {
        return totalTime;
    }

    @Override
    public void seek(long posion) {
        // Buffer n starts at byte 4096*n, the same step getAudioBuf reads.
        myWaveFile.Seek(DEFAULT_FRAMESIZE*posion);
    }
}
