/*
 * Callback for recorded PCM blocks and for PCM data tagged with a call id.
 */
package com.renvifen.lib.audio;

public interface AudioDataListener {
    void onRecordPCM(byte[] data,int nLen);
    void onPCMData(String strCallId,byte[] data, int dataLen);
}
