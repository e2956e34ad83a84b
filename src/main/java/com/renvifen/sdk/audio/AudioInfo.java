package com.renvifen.sdk.audio;

/**
 * One entry of the audio address maps that the talkback and example commands carry between the
 * native module and the app (keyed by student). The app itself reads nothing from it.
 */
public class AudioInfo {
}
