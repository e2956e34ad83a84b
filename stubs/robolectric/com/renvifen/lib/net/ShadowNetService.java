package com.renvifen.lib.net;

import android.app.Notification;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the native network libraries that NetService loads when its class loads; the
 * network itself is the teacher's console stand-in (TeacherConsole). The class's other static
 * state is set as its initializer sets it.
 */
@Implements(NetService.class)
public class ShadowNetService extends ShadowService {

    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(NetService.class, "mSetForegroundSignature",
                new Class[] { boolean.class });
        ReflectionHelpers.setStaticField(NetService.class, "mStartForegroundSignature",
                new Class[] { int.class, Notification.class });
        ReflectionHelpers.setStaticField(NetService.class, "mStopForegroundSignature",
                new Class[] { boolean.class });
    }
}
