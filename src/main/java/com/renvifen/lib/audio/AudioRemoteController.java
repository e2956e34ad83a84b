/*
 * Contract for starting and stopping audio send and remote voice playback, with listeners for
 * microphone and output level changes; each start method reports success as a boolean.
 */
package com.renvifen.lib.audio;

public interface AudioRemoteController {
    public void addMicDbListener(AudioMicDbChange l);
    public void addOutputLevelListener(AudioOutputLevelChange l);
    public boolean startAudioSend();
    public boolean startAudioSend2(int nFmt);
    public void stopAudioSend();
    public boolean startPlayRemoteVoice();
    public void stopPlayRemoveVoice();
}
