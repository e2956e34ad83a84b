package com.renvifen.liblame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native LAME MP3 encoder behind LameJNI: the calls are handed on to jump3r, a
 * Java port of LAME. As with the native library there is one encoder at a time. The MP3 keeps the
 * input's sample rate (the app always asks for the same rate out as in).
 */
@Implements(LameJNI.class)
public class ShadowLameJNI {

    private static LameEncoder encoder = null;
    private static int channels = 1;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate,
            int quality) {
        if (encoder != null) {
            encoder.close();
        }
        channels = outChannel == 1 ? 1 : 2;
        AudioFormat pcm = new AudioFormat(inSamplerate, 16, channels, true, false);
        encoder = new LameEncoder(pcm, outBitrate,
                channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
    }

    /** Mono takes the left samples; stereo interleaves left and right. */
    @Implementation
    protected static synchronized int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        byte[] pcm = new byte[samples * channels * 2];
        int p = 0;
        for (int i = 0; i < samples; i++) {
            p = put(pcm, p, buffer_l[i]);
            if (channels == 2) {
                p = put(pcm, p, buffer_r[i]);
            }
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    private static int put(byte[] pcm, int p, short s) {
        pcm[p] = (byte) s;
        pcm[p + 1] = (byte) (s >> 8);
        return p + 2;
    }

    @Implementation
    protected static synchronized int flush(byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        return encoder.encodeFinish(mp3buf);
    }

    @Implementation
    protected static synchronized void close() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
