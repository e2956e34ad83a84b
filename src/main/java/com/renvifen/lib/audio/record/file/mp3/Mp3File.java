/*
 * Writes already-encoded MP3 bytes to a file, keeping the sample rate and channel count only as
 * stored values. Because the constructor is private, openForWrite is the only way to get an
 * instance, and it opens the stream at once. Write then appends bytes while the stream is open.
 * close flushes, closes and nulls the stream, so any later Write or close does nothing.
 */
package com.renvifen.lib.audio.record.file.mp3;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3File {
    FileOutputStream fileOutputStream = null;
    String fileName;
    int sampleRate;
    int channels;

    private Mp3File(String fileName, int sampleRate, int channels) {
        this.fileName = fileName;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public static Mp3File openForWrite(String fileName, int sampleRate, int channels) throws FileNotFoundException {
        Mp3File mp3File = new Mp3File(fileName, sampleRate, channels);
        mp3File.fileOutputStream = new FileOutputStream(fileName);
        return mp3File;
    }

    /**
     * Only the first outputEncodedBytes bytes of outData are written, so an encoder buffer larger
     * than the frame can be passed as is.
     */
    public void Write(byte[] outData, int outputEncodedBytes) throws IOException {
        if (fileOutputStream != null) {
            fileOutputStream.write(outData, 0, outputEncodedBytes);
        }
    }

    public void close() throws IOException {
        if (fileOutputStream != null) {
            fileOutputStream.flush();
            fileOutputStream.close();
            fileOutputStream = null;
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Changing this after writing has no effect on bytes already in the file.
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }
}
