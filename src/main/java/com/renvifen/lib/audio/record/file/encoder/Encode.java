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
     /**
      * Ends the encoding and returns the data the encoder still held, which belongs at the end of
      * the file. May be null.
      */
     byte[] close();
}
