/*
 * Callback that receives the playback output level as a float value whenever it changes.
 */
package com.renvifen.lib.audio;

public interface AudioOutputLevelChange {
    public void onOutputLevelChange(float value);
}
