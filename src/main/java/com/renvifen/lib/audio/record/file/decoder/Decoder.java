/*
 * Defines what each decoder offers: open at a start position, read buffers of 16-bit samples until
 * a zero or negative return, and report format, the milliseconds one buffer spans and total play
 * time.
 */
package com.renvifen.lib.audio.record.file.decoder;

/**
 * 解码器
 */
public  interface Decoder {
    public static final int DEFAULT_FRAMESIZE = 4096;

    /**
     * Decoder类的辅助类
     */
    interface Factory {
        /**
         * 创建解码器类实例
         */
        Decoder create();

        /**
         * 获取该解码器支持的文件扩展名
         */
        String[] getSupportedExtensions();
    }

    public int initAudioPlayer(String fileName, int StartAddr) throws Exception;

    public int getAudioBuf(short[] audioBuffer) throws Exception;

    public int getAudioSamplerate();

    public int getChannels();

    public int getBytesperSample();

    public void close() throws Exception;

    public long getSpan();

    public long getTotalPlayTime();

    public void seek(long time);
}
