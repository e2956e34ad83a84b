package org.libsdl.app;

import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the media engine's wave extraction from a video. The device has no decoder, so
 * opening succeeds and the loader is finished at once without writing a wave file.
 */
@Implements(EFileWaveLoader.class)
public class ShadowEFileWaveLoader {

    private static final AtomicLong handles = new AtomicLong(0);

    @Implementation
    protected long openFile(String szvideo, String szwave) {
        return handles.incrementAndGet();
    }

    @Implementation
    protected float progress(long hhandle) {
        return 1f;
    }

    @Implementation
    protected boolean finished(long hhandle) {
        return true;
    }

    @Implementation
    protected void closeFile(long hhandle) {
    }
}
