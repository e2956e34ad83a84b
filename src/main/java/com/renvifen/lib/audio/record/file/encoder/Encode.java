package com.renvifen.lib.audio.record.file.encoder;

/**
 * 编码的公用接口  WAV 编码(空的实现),MP3编码
 */
public interface Encode  {
     boolean openEncoder(String Path,int samplerate, int channels);
     /**
      * Encodes the first encodedSize bytes of 16-bit PCM. The result may be empty.
      */
     byte[] encodeData(byte[] encodedData, int encodedSize);
     void close();
}
