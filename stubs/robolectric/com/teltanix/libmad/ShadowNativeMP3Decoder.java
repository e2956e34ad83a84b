package com.teltanix.libmad;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native libmad MP3 decoder behind NativeMP3Decoder: the calls are handed on to
 * JLayer's decoder. Samples come interleaved as 16-bit values. The sample rate is reported in the
 * unit the app's decoder expects from the native side, twice the rate (it halves it).
 */
@Implements(NativeMP3Decoder.class)
public class ShadowNativeMP3Decoder {

    private InputStream in = null;
    private Bitstream bitstream = null;
    private Decoder decoder = null;
    private short[] pending = new short[0];
    private int pendingPos = 0;
    private int sampleRate = 0;
    private int channels = 0;

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Opens the file and decodes its first frame; start is the byte to start at. 1, or -1 on failure. */
    @Implementation
    protected int initAudioPlayer(String audioFileName, int start) {
        closeAduioFile();
        try {
            in = new BufferedInputStream(new FileInputStream(audioFileName));
            long skip = start;
            while (skip > 0) {
                long n = in.skip(skip);
                if (n <= 0) {
                    break;
                }
                skip -= n;
            }
            bitstream = new Bitstream(in);
            decoder = new Decoder();
            return nextFrame() ? 1 : -1;
        } catch (IOException e) {
            closeAduioFile();
            return -1;
        }
    }

    private boolean nextFrame() {
        try {
            Header header = bitstream.readFrame();
            if (header == null) {
                return false;
            }
            SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, bitstream);
            bitstream.closeFrame();
            sampleRate = out.getSampleFrequency();
            channels = out.getChannelCount();
            pending = new short[out.getBufferLength()];
            System.arraycopy(out.getBuffer(), 0, pending, 0, pending.length);
            pendingPos = 0;
            return true;
        } catch (JavaLayerException e) {
            return false;
        } catch (RuntimeException e) {
            // a damaged frame ends the decoding
            return false;
        }
    }

    @Implementation
    protected int getAudioSamplerate() {
        return sampleRate * 2;
    }

    @Implementation
    protected int getAduioChannels() {
        return channels;
    }

    /** Up to size samples; 0 at the end of the file, -1 when nothing is open. */
    @Implementation
    protected int getAudioBuf(short[] audiobuf, int size) {
        if (bitstream == null) {
            return -1;
        }
        int done = 0;
        while (done < size) {
            if (pendingPos >= pending.length && !nextFrame()) {
                break;
            }
            int n = Math.min(size - done, pending.length - pendingPos);
            System.arraycopy(pending, pendingPos, audiobuf, done, n);
            pendingPos += n;
            done += n;
        }
        return done;
    }

    @Implementation
    protected void closeAduioFile() {
        try {
            if (bitstream != null) {
                bitstream.close();
            }
        } catch (JavaLayerException e) {
            e.printStackTrace();
        }
        bitstream = null;
        in = null;
        pending = new short[0];
        pendingPos = 0;
    }
}
