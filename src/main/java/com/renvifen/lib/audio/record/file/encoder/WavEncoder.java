/*
 * Passes PCM through unchanged: encodeData returns the same array and ignores encodedSize, and
 * close returns null because nothing is held back.
 */
package com.renvifen.lib.audio.record.file.encoder;

/**
 * 空的实现，直接返回原始数据
 */
public class WavEncoder  implements  Encode{

    @Override
    public boolean openEncoder(String Path, int samplerate, int channels) {
        return  true;
    }

    @Override
    public byte[] encodeData(byte[] encodedData, int encodedSize) {
        return encodedData;
    }

    @Override
    public byte[] close() {
        return null;
    }
}
