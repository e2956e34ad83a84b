package com.renvifen.lib.audio.local.player;

public interface Player {
    /**
     * 停止播放
     */
    void stop() throws Exception;

    /**
     * 暂停和播放切换
     */
    void pause(boolean isPause);

    /**
     * 播放
     * @throws Exception
     */
    void play()throws Exception;

    /**
     * 判断是否已经停止播放文件了
     *
     * @return
     */
    boolean isStopped();

     /**
     * 设置回调接口函数
     * @param listener
     */
     void  setPlayBackListener(PlaybackListener listener);

    /**
     * position uses the same milliseconds as getCurrentFrames. LocalMediaPlayer divides it by the
     * span to get a frame index.
     */
    void seek(long position)throws  Exception;

    /**
     * 获取总的播放毫秒数
     * @return
     */
    long getTotalFrames();

    /**
     * 获取当前播放毫秒数
     * @return
     */
    long getCurrentFrames();

    /**
     * 通道数
     * @return
     */
    int getChannels();

    /**
     * Milliseconds of audio that each decoded frame adds to the current position.
     */
    long getSpan();
    /**
     * 采样率
     * @return
     */
    int getSampleRate();
    /**
     * 采样bit数
     * @return
     */
    int getBitsPerSample();

    /**
     * Writes raw samples straight to the output, without going through the decoder.
     */
    void play(short[]datas,int dataLens);
}
