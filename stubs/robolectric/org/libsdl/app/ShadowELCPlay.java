package org.libsdl.app;

import android.content.Context;
import android.view.SurfaceView;

import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native media engine (player, voice, camera, screen receive) behind ELCPlay: a
 * device with nothing to play and nobody on the line. Opening gives a handle, starting succeeds,
 * and every state reads as idle (nothing playing, position 0, silence); no other call does
 * anything.
 */
@Implements(ELCPlay.class)
public class ShadowELCPlay {

    private static final AtomicLong handles = new AtomicLong(0);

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

    @Implementation
    protected static long openFile(String szfilepath) {
        return newHandle();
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

    @Implementation
    protected static boolean startPlay(long hplayhandle) {
        return true;
    }

    @Implementation
    protected static boolean pausePlay(long hplayhandle, boolean bpause) {
        return true;
    }

    @Implementation
    protected static boolean setPlayPos(long hplayhandle, long npos) {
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
