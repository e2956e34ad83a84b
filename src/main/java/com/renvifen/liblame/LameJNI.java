package com.renvifen.liblame;

public class LameJNI {

    static {
        // Runs once when the class is first used. If the library cannot be loaded, that first use
        // throws UnsatisfiedLinkError and no method here can run.
        System.loadLibrary("lamemp3");
    }

    public static  void  init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate){
        // Uses quality 5 when the caller gives none.
        init(inSamplerate, outChannel, outSamplerate, outBitrate, 5);
    }
    /**
     * 初始化
     *
     * @param inSamplerate 输入采样率
     * @param outChannel   输出声道数
     * @param outSamplerate 输出采样率
     * @param outBitrate   比特率
     * @param quality      音质
     */
    public native static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality);

    /**
     * 编码  左右声道分开
     */
    public native static int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

    /**
     * 冲刷 写入结束数据
     */
    public native static int flush(byte[] mp3buf);

    /**
     * 关闭结束
     */
    public native static void close();
}
