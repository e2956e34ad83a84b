/*
 * Callback that receives the microphone level as a float value whenever it changes.
 */
package com.renvifen.lib.audio;

public interface AudioMicDbChange {
    public void onMicLevelChange(float nDb);
}
