package org.libsdl.app;

import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native screen encoder that SurfaceRecorderJniCallback feeds. No job records
 * the screen, so none of its calls is given: each answers as an idle encoder would (no frame
 * accepted).
 */
@Implements(SurfaceRecorderJniCallback.class)
public class ShadowSurfaceRecorderJniCallback {
}
