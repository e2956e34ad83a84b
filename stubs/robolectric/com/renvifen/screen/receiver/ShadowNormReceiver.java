package com.renvifen.screen.receiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native multicast screen receiver (NormReceiver): the libraries its constructor
 * loads are not loaded, and receiving starts and stops without any screen coming in.
 */
@Implements(NormReceiver.class)
public class ShadowNormReceiver {

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected int InitializeRecv(NormHolder normHolder, String bindIp, String mcastAddr, int port,
            ScreenEventCallBck surfaceBuffer, int mode) {
        return 0;
    }

    @Implementation
    protected int UnInitializeRecv(int normHolder) {
        return 0;
    }
}
