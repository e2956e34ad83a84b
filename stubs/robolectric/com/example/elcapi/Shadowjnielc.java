package com.example.elcapi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the tablet's board driver (touch, screen, LEDs, watchdog) behind jnielc. No job
 * drives the board, so only its library is left unloaded; each call answers as a board that is
 * not there.
 */
@Implements(jnielc.class)
public class Shadowjnielc {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
