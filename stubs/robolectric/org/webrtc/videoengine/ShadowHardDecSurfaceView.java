package org.webrtc.videoengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the video engine's hardware decoding behind HardDecSurfaceView: the device has
 * none, so the views fall back to plain surfaces.
 */
@Implements(HardDecSurfaceView.class)
public class ShadowHardDecSurfaceView extends ShadowSurfaceView {

    @Implementation
    protected static boolean isHwDecodeEnable() {
        return false;
    }
}
