package com.lanlerel.filecast;

import com.renvifen.file.FileCopier;
import com.renvifen.sdk.TeacherConsole;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native file cast receiver. Starting it copies the files the teacher offered
 * (TeacherConsole.offerFile) into the receive folder on the transfer thread, telling the callback
 * each file (index, name, size), the bytes received so far and at the end whether all arrived;
 * getLastError then tells why not.
 */
@Implements(EmtFileCast.class)
public class ShadowEmtFileCast {

    private static final class Receiver {
        final EmtFileCast.FileCastCallback callback;
        volatile String dir;
        volatile int lastError = EmtFileCast.ERROR_NONE;

        Receiver(EmtFileCast.FileCastCallback callback) {
            this.callback = callback;
        }
    }

    private static final Map<Long, Receiver> receivers = new HashMap<Long, Receiver>();

    private static Receiver receiver(long nativeobj) {
        synchronized (receivers) {
            return receivers.get(nativeobj);
        }
    }

    @Implementation
    protected static long createRecv(EmtFileCast.FileCastCallback cb) {
        long handle = TeacherConsole.newHandle();
        synchronized (receivers) {
            receivers.put(handle, new Receiver(cb));
        }
        return handle;
    }

    @Implementation
    protected static void setRecvDir(long nativeobj, String path) {
        Receiver r = receiver(nativeobj);
        if (r != null) {
            r.dir = path;
        }
    }

    @Implementation
    protected static void setRecvAddr(long nativeobj, String ip, int port) {
    }

    @Implementation
    protected static boolean startRecv(long nativeobj) {
        final Receiver r = receiver(nativeobj);
        if (r == null || r.dir == null) {
            return false;
        }
        FileCopier.run(new Runnable() {
            @Override
            public void run() {
                List<File> files = TeacherConsole.takeOfferedFiles();
                for (int i = 0; i < files.size(); i++) {
                    File src = files.get(i);
                    r.callback.onTransformFile(i, src.getName(), src.length());
                    try {
                        FileCopier.copy(src, new File(r.dir, src.getName()), new FileCopier.Progress() {
                            @Override
                            public void copied(long done, long total) {
                                r.callback.onTransformSize(done);
                            }
                        });
                    } catch (IOException e) {
                        r.lastError = EmtFileCast.ERROR_LOCALWRITE;
                        r.callback.onTransformComplete(false);
                        return;
                    }
                }
                r.lastError = EmtFileCast.ERROR_NONE;
                r.callback.onTransformComplete(true);
            }
        });
        return true;
    }

    @Implementation
    protected static int getLastError(long nativeobj) {
        Receiver r = receiver(nativeobj);
        return r == null ? EmtFileCast.ERROR_NONE : r.lastError;
    }

    @Implementation
    protected static void deleteRecv(long nativeobj) {
        synchronized (receivers) {
            receivers.remove(nativeobj);
        }
    }
}
