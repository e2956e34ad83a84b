package com.renvifen.file;

import java.util.HashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the native TCP file server. No job serves files from the app, so only its
 * libraries are left unloaded (the class's server table is set as its initializer sets it) and
 * closing the servers does nothing more.
 */
@Implements(NativeTcpFileServier.class)
public class ShadowNativeTcpFileServier {

    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(NativeTcpFileServier.class, "servers",
                new HashMap<Integer, NativeTcpFileServier>());
    }

    @Implementation
    protected void DestroyServer(int serverHandle) {
    }
}
