package com.renvifen.screen.receiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the native screen receiving library that MyTightView loads when its class loads;
 * the receiving itself is NormReceiver's stand-in.
 */
@Implements(MyTightView.class)
public class ShadowMyTightView extends ShadowSurfaceView {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
