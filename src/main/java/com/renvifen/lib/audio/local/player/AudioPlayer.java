package com.renvifen.lib.audio.local.player;

public  interface AudioPlayer {
    /**
     * 开始播放
     */
    void startPlay();

    /**
     * 停止播放
     */
    void stopPlay();

    /**
     * 解初始化
     */
    void uninit();

    /**
     * 获取播放状态
     * @return AudioTrack.PLAYSTATE_*
     */
    int getState();

    /**
     * 初始化
     * @param channel 声道数
     * @param sampleRateInHz 采样率
     * @param setBuferSize  设置的buf大小
     * @return 返回-1，代表无法正确初始化，为0，参数不正确。为其他值，代表其buf实际大小
     */
    int init(int channel, int sampleRateInHz,int setBuferSize) throws Exception;

    /**
     * datalen counts array elements: bytes for byte[] and samples for short[].
     */
    void write(byte[] data,int datalen);
    void write(short[] datas, int datalen);
}
