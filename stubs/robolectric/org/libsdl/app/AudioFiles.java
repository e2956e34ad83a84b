package org.libsdl.app;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;

/**
 * What the media engine's stand-in (ShadowELCPlay) reads from and writes to media files: the
 * duration of a WAV (its header), an MP4 (its movie header) or an MP3 (its frames, through
 * JLayer), a local file or one streamed over HTTP, and the silent recording of a device whose
 * microphone gives no signal (a WAV, or an MP3 through jump3r).
 */
final class AudioFiles {

    private static final int RECORD_RATE = 16000;
    private static final int RECORD_BITRATE = 32;

    private AudioFiles() {
    }

    /**
     * The duration in ms, or 0 where the file can't be read or isn't a WAV, an MP4 or an MP3. An
     * http:// or https:// path is streamed: its content is read from the URL and measured the same
     * way.
     */
    static long durationMs(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return streamDurationMs(path);
        }
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            byte[] head = new byte[12];
            if (in.length() >= 12) {
                in.readFully(head);
            }
            String riff = new String(head, 0, 4, "US-ASCII");
            if (riff.equals("RIFF") && new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                return wavDurationMs(in);
            }
            if (new String(head, 4, 4, "US-ASCII").equals("ftyp")) {
                return mp4DurationMs(in);
            }
        } catch (IOException e) {
            return 0;
        }
        if (path.toLowerCase().endsWith(".mp3")) {
            try {
                return mp3DurationMs(path);
            } catch (IOException | BitstreamException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Reads the URL's content, where the server gives its length, into a temporary copy (keeping an
     * .mp3 name, which tells MP3 frames) and measures that. The URL's path is taken as the callers
     * build it, names unescaped.
     */
    private static long streamDurationMs(String url) {
        File copy = null;
        try {
            URL u = new URL(url);
            URL escaped = new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null).toURL();
            HttpURLConnection http = (HttpURLConnection) escaped.openConnection();
            http.setConnectTimeout(5000);
            http.setReadTimeout(10000);
            try (InputStream in = http.getInputStream()) {
                if (http.getContentLengthLong() < 0) {
                    return 0; // a live stream: no length, and no end to read up to
                }
                copy = File.createTempFile("stream", u.getPath().toLowerCase().endsWith(".mp3") ? ".mp3" : null);
                Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                http.disconnect();
            }
            return durationMs(copy.getPath());
        } catch (IOException | URISyntaxException | IllegalArgumentException e) {
            return 0;
        } finally {
            if (copy != null) {
                copy.delete();
            }
        }
    }

    /** The chunks after "RIFF....WAVE": the byte rate from "fmt ", the length from "data". */
    private static long wavDurationMs(RandomAccessFile in) throws IOException {
        long byteRate = 0;
        byte[] chunk = new byte[8];
        in.seek(12);
        while (in.getFilePointer() + 8 <= in.length()) {
            in.readFully(chunk);
            String id = new String(chunk, 0, 4, "US-ASCII");
            long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
            long data = in.getFilePointer();
            if (id.equals("fmt ")) {
                byte[] fmt = new byte[12];
                in.readFully(fmt);
                byteRate = ByteBuffer.wrap(fmt, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
            } else if (id.equals("data")) {
                long length = Math.min(size, in.length() - data);
                return byteRate == 0 ? 0 : length * 1000 / byteRate;
            }
            in.seek(data + size + (size & 1));
        }
        return 0;
    }

    /** The movie header (moov/mvhd) of an MP4: its duration in its time scale. */
    private static long mp4DurationMs(RandomAccessFile in) throws IOException {
        long end = in.length();
        long box = 0;
        while (box + 8 <= end) {
            in.seek(box);
            long size = in.readInt() & 0xffffffffL;
            String type = readType(in);
            long body = box + 8;
            if (size == 1) {
                size = in.readLong();
                body += 8;
            } else if (size == 0) {
                size = end - box;
            }
            if (size < 8) {
                return 0;
            }
            if (type.equals("moov")) {
                end = box + size;
                box = body;
            } else if (type.equals("mvhd")) {
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long scale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                return scale == 0 ? 0 : duration * 1000 / scale;
            } else {
                box += size;
            }
        }
        return 0;
    }

    private static String readType(RandomAccessFile in) throws IOException {
        byte[] type = new byte[4];
        in.readFully(type);
        return new String(type, "US-ASCII");
    }

    private static long mp3DurationMs(String path) throws IOException, BitstreamException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            Bitstream frames = new Bitstream(in);
            double ms = 0;
            Header header;
            while ((header = frames.readFrame()) != null) {
                ms += header.ms_per_frame();
                frames.closeFrame();
            }
            return Math.round(ms);
        }
    }

    /**
     * Writes ms of silence to path: a 16-bit WAV where the name ends in .wav, else an MP3 (the
     * engine's recording format).
     */
    static void writeSilence(String path, long ms, int channels) throws IOException {
        long bytes = ms * RECORD_RATE / 1000 * channels * 2;
        try (OutputStream out = new FileOutputStream(path)) {
            if (path.toLowerCase().endsWith(".wav")) {
                writeWav(out, bytes, channels);
            } else {
                writeMp3(out, bytes, channels);
            }
        }
    }

    private static void writeWav(OutputStream out, long bytes, int channels) throws IOException {
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes("US-ASCII")).putInt((int) (36 + bytes)).put("WAVE".getBytes("US-ASCII"));
        head.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(RECORD_RATE).putInt(RECORD_RATE * channels * 2).putShort((short) (channels * 2))
                .putShort((short) 16);
        head.put("data".getBytes("US-ASCII")).putInt((int) bytes);
        out.write(head.array());
        byte[] silence = new byte[RECORD_RATE * channels * 2];
        for (long left = bytes; left > 0; left -= silence.length) {
            out.write(silence, 0, (int) Math.min(silence.length, left));
        }
    }

    private static void writeMp3(OutputStream out, long bytes, int channels) throws IOException {
        LameEncoder encoder = new LameEncoder(new AudioFormat(RECORD_RATE, 16, channels, true, false), RECORD_BITRATE,
                channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_STEREO,
                LameEncoder.QUALITY_LOWEST, false);
        try {
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            byte[] silence = new byte[encoder.getPCMBufferSize()];
            for (long left = bytes; left > 0; left -= silence.length) {
                out.write(mp3, 0, encoder.encodeBuffer(silence, 0, (int) Math.min(silence.length, left), mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } finally {
            encoder.close();
        }
    }
}
