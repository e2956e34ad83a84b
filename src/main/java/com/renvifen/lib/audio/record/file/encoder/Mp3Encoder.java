/*
 * Encodes 16-bit little-endian PCM to MP3 through LameJNI. openEncoder sizes the work buffers and
 * initializes the native encoder, and encodeData needs those buffers, so it must come first.
 * encodeData feeds input in 320-byte chunks and returns the MP3 bytes produced, and close flushes
 * what the encoder still holds.
 */
package com.renvifen.lib.audio.record.file.encoder;

import com.renvifen.liblame.LameJNI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class Mp3Encoder  implements Encode {
    private static final String TAG = "Mp3Encoder";
    private byte[] buffer;       //pcm缓冲区
    private int bufferSize;      //buffer大小
    private byte[] mp3Buffer;    //MP3缓冲区
    public static final int BIT_RATE = 32; //比特率
    public static final int FRAME_COUNT = 160;  //帧数
    private byte[] totalResultBuffer;

    @Override
    public boolean openEncoder(String Path, int samplerate, int channels) {
        bufferSize = 320;
        buffer = new byte[bufferSize];
        // 7200 + 320*2*1.25 = 8000 bytes of output per chunk; the result buffer holds four times
        // that, 32000.
        mp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
        totalResultBuffer = new byte[mp3Buffer.length*4];
        // Path and channels are not used here.
        LameJNI.init(samplerate, 1, samplerate, BIT_RATE);
        return true;
    }
    /**
     * 1.pcm转成mp3
     * 2.返回编码后的数据
     * LAME编码时需要的是short类型，因此在转换前需要先将buffer 的byte 数据转换成short.
     */
    @Override
    public byte[] encodeData(byte[] encodedData, int encodedSize){
        byte[] src = Arrays.copyOf(encodedData, encodedSize);
        int write = bufferSize;
        int offset = 0;
        int leftLen = encodedSize;
        int outLen = 0;
        do {
            // Example: 1000 bytes become chunks of 320, 320, 320 and 40, that is 160, 160, 160 and
            // 20 samples; with encodedSize 0 the loop still runs once with no samples.
            if (write > leftLen) write = leftLen;
            System.arraycopy(src, offset, buffer, 0, write);
            leftLen -= write;
            offset += write;
            short[] shortbuffer = new short[write / 2];
            ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortbuffer);
            int mp3Len =LameJNI.encode(shortbuffer, shortbuffer, write / 2, mp3Buffer);
            System.arraycopy(mp3Buffer,0,totalResultBuffer,outLen,mp3Len);
            outLen += mp3Len;
        } while (leftLen > 0);
        return Arrays.copyOf(totalResultBuffer,outLen);
    }

    @Override
    public byte[] close() {
        int mp3Len = LameJNI.flush(mp3Buffer);
        LameJNI.close();
        return Arrays.copyOf(mp3Buffer, mp3Len);
    }
}
