/*
 * Empty marker event posted on the bus after the speaker volume changes.
 */
package com.renvifen.volcontrol;

public class SpeakVolChangeEvent {
}
