package com.renvifen.screen;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native screen receiver behind NativeScreen: receiving starts with a frame
 * buffer and stops, and no teacher's screen comes in.
 */
@Implements(NativeScreen.class)
public class ShadowNativeScreen {

    private static final int FRAME_BUFFER_SIZE = 1024 * 1024;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected ByteBuffer startScreenReceiver(String workingSpace, int port) {
        return ByteBuffer.allocateDirect(FRAME_BUFFER_SIZE);
    }

    @Implementation
    protected void stopScreenReceiver() {
    }
}
