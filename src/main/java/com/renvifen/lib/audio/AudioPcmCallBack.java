/*
 * Callback that reports the length of PCM received for a call, and the path of a created audio
 * file.
 */
package com.renvifen.lib.audio;

public interface AudioPcmCallBack {
    public void onReceivedPcm(String callId,int length);
    public void onCreatedAudio(String filePath);
}
