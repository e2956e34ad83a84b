package org.libsdl.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native media engine (player, voice, camera, screen receive) behind ELCPlay: a
 * device with no screen to show video on, no speaker to hear, a microphone that gives no signal and
 * nobody on the line.
 * The player keeps each opened file's play state on the device's clock (SystemClock): its
 * duration (read from a WAV or MP4 header or from MP3 frames, of a file or of a stream that an
 * http:// path names, else 0), its position moving at the play speed while started and not
 * paused, looping or reaching its end. As the engine does, it reports through
 * ELCPlay.jniPlayStateChanged, on the main thread: PLAY_READING then PLAY_PLAYING once started,
 * PLAY_NONE once closed; pausing is a flag that isPlayPaused reads and changes no state.
 * Recording (fullrecord*, one recording per index the callers pass) writes, on stop, a silent file
 * of the time recorded, pauses left out, at the path asked.
 * Every other call succeeds and does nothing.
 */
@Implements(ELCPlay.class)
public class ShadowELCPlay {

    private static final String TAG = "ShadowELCPlay";
    private static final AtomicLong handles = new AtomicLong(0);
    private static final Map<Long, Player> players = new HashMap<Long, Player>();
    private static final Map<Integer, Recording> recordings = new HashMap<Integer, Recording>();

    /** One opened file; position in ms at the clock's time anchor, moving unless paused. */
    private static final class Player {
        final long duration;
        boolean started;
        boolean paused;
        long position;
        long anchor;
        float speed = 1f;
        int loop;

        Player(long duration) {
            this.duration = duration;
        }

        long position() {
            long pos = position;
            if (started && !paused) {
                pos += (long) ((SystemClock.uptimeMillis() - anchor) * speed);
            }
            if (duration > 0 && pos >= duration) {
                return loop < 0 || pos < duration * (loop + 1L) ? pos % duration : duration;
            }
            return pos;
        }

        /** Fixes the position moved so far, before a change of pause, speed or position. */
        void hold() {
            position = position();
            anchor = SystemClock.uptimeMillis();
        }
    }

    /** One recording: the path asked, the ms recorded before the last resume, since when running. */
    private static final class Recording {
        final String path;
        final int type;
        long recorded;
        long since;

        Recording(String path, int type) {
            this.path = path;
            this.type = type;
            this.since = SystemClock.uptimeMillis();
        }

        long recorded() {
            return since < 0 ? recorded : recorded + SystemClock.uptimeMillis() - since;
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    private static long newHandle() {
        return handles.incrementAndGet();
    }

    @Implementation
    protected static int elcSetup(Context pcontext, String logpath) {
        return 0;
    }

    private static synchronized Player player(long handle) {
        return players.get(handle);
    }

    private static void report(final long handle, final int state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ELCPlay.jniPlayStateChanged(handle, state);
            }
        });
    }

    @Implementation
    protected static long openFile(String szfilepath) {
        long handle = newHandle();
        synchronized (ShadowELCPlay.class) {
            players.put(handle, new Player(szfilepath == null ? 0 : AudioFiles.durationMs(szfilepath)));
        }
        return handle;
    }

    @Implementation
    protected static synchronized void closeFile(long hcpj) {
        if (players.remove(hcpj) != null) {
            report(hcpj, ELCPlay.PLAY_NONE);
        }
    }

    @Implementation
    protected static void closeFileAsync(long handle) {
        closeFile(handle);
    }

    @Implementation
    protected static synchronized long getPlayDuration(long hplayhandle) {
        Player p = player(hplayhandle);
        return p == null ? 0 : p.duration;
    }

    @Implementation
    protected static synchronized long getPlayPos(long hplayhandle) {
        Player p = player(hplayhandle);
        return p == null ? 0 : p.position();
    }

    @Implementation
    protected static synchronized boolean isPlayPaused(long hplayhandle) {
        Player p = player(hplayhandle);
        return p != null && p.paused;
    }

    /** At the end of a file that is started, not looping on, and of a known duration. */
    @Implementation
    protected static synchronized boolean isPlayEof(long hplayhandle) {
        Player p = player(hplayhandle);
        return p != null && p.started && p.duration > 0 && p.position() >= p.duration;
    }

    @Implementation
    protected static synchronized float setPlaySpeed(long hplayhandle, float fspeed) {
        Player p = player(hplayhandle);
        if (p != null && fspeed > 0) {
            p.hold();
            p.speed = fspeed;
        }
        return fspeed;
    }

    @Implementation
    protected static synchronized void setPlayLoop(long hplayhandle, int nloop) {
        Player p = player(hplayhandle);
        if (p != null) {
            p.hold();
            p.loop = nloop;
        }
    }

    @Implementation
    protected static synchronized void fullrecordStart(String szoutizpfilename, int type, int quality) {
        fullrecordStop(quality);
        recordings.put(quality, new Recording(szoutizpfilename, type));
    }

    @Implementation
    protected static synchronized void fullrecordPause(boolean bpause, int ntype) {
        Recording r = recordings.get(ntype);
        if (r != null && bpause == (r.since >= 0)) {
            r.recorded = r.recorded();
            r.since = bpause ? -1 : SystemClock.uptimeMillis();
        }
    }

    /** Two channels where the record splits the microphone and the output (FULLRECORD_ALL_SPLIT). */
    @Implementation
    protected static synchronized void fullrecordStop(int type) {
        Recording r = recordings.remove(type);
        if (r == null || r.path == null) {
            return;
        }
        int channels = (r.type & ELCPlay.VOE_FULLRECORD_ALL_SPLIT_MICRIGHT_OUTPUTLEFT) != 0 ? 2 : 1;
        try {
            AudioFiles.writeSilence(r.path, r.recorded(), channels);
        } catch (IOException e) {
            Log.w(TAG, "recording not written: " + r.path, e);
        }
    }

    @Implementation
    protected static long voemicOpen(int brecordfile, int VOE_TYPE_RENVIFEN, ELCPlay.voeMicDataCallback pcallback) {
        return newHandle();
    }

    @Implementation
    protected static long voeRecordExOpen(int ntype, ELCPlay.voeMicDataCallback pcallback) {
        return newHandle();
    }

    @Implementation
    protected static long voeGetConferenceHandle(String szhost, int nport, int nmemberid) {
        return newHandle();
    }

    @Implementation
    protected static long screenrecvOpen(String hostip, int port) {
        return newHandle();
    }

    /** Starts once; a start while paused leaves it paused, as the callers that pause first expect. */
    @Implementation
    protected static synchronized boolean startPlay(long hplayhandle) {
        Player p = player(hplayhandle);
        if (p == null) {
            return false;
        }
        if (!p.started) {
            p.started = true;
            p.anchor = SystemClock.uptimeMillis();
            report(hplayhandle, ELCPlay.PLAY_READING);
            report(hplayhandle, ELCPlay.PLAY_PLAYING);
        }
        return true;
    }

    @Implementation
    protected static synchronized boolean pausePlay(long hplayhandle, boolean bpause) {
        Player p = player(hplayhandle);
        if (p == null) {
            return false;
        }
        p.hold();
        p.paused = bpause;
        return true;
    }

    @Implementation
    protected static synchronized boolean setPlayPos(long hplayhandle, long npos) {
        Player p = player(hplayhandle);
        if (p == null) {
            return false;
        }
        p.hold();
        p.position = Math.max(0, p.duration > 0 ? Math.min(npos, p.duration) : npos);
        return true;
    }

    @Implementation
    protected static boolean setSubtitleVisible(long hplayhandle, boolean bvisible) {
        return true;
    }

    @Implementation
    protected static boolean voeStartListen(long hconference) {
        return true;
    }

    @Implementation
    protected static boolean voeStartListenTranslateChannel(long hplayhandle, int nchannel) {
        return true;
    }

    @Implementation
    protected static boolean voeStartSpeek(long hconference) {
        return true;
    }

    @Implementation
    protected static boolean voeStartSpeek2(long hconference, int narg1) {
        return true;
    }

    @Implementation
    protected static boolean screenrecvStart(long hrecv) {
        return true;
    }

    @Implementation
    protected static boolean vieStartVideoRecv(String szhost, int nport) {
        return true;
    }

    @Implementation
    protected static boolean vieStartVideoSpeek2(String szhost, int nport, int capid, int narg1) {
        return true;
    }
}
