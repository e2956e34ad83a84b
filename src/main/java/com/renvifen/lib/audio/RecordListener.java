package com.renvifen.lib.audio;

public interface RecordListener {
    /**
     * LocalRecord passes its whole read buffer, which can be longer than the bytes actually read.
     */
    void onReadPCMData(byte[] data);
}
