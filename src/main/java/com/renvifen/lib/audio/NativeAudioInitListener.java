package com.renvifen.lib.audio;

public interface NativeAudioInitListener {
    public void onCompleteInit(String msg);
}
