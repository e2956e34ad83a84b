/*
 * Wraps the native conference calls in ELCPlay for one multicast address and port, and tracks
 * whether this side is sending voice (isTalking) and playing received voice (isPlaying). Each
 * start or stop posts its native call to the supplied Handler, so that work runs on the Handler's
 * thread after the method returns. A start method sets its flag only inside the posted task, and
 * only when the native call succeeds. A stop method clears its flag at once and posts the native
 * stop. An empty address or zero port makes start return false and stop do nothing.
 */
package com.renvifen.lib.audio;

import android.os.Handler;

import com.renvifen.RenvifenApplication;

import org.libsdl.app.ELCPlay;

public class NativeMeetingTalkWrap {
    String mcastIp;
    int port;
    /**
     * Both flags are set on the Handler's thread and read on the caller's thread.
     */
    private boolean isPlaying = false;
    private boolean isTalking = false;
    private Handler handler;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isTalking() {
        return isTalking;
    }

    public void setTalking(boolean talking) {
        isTalking = talking;
    }

    public String getMcastIp() {
        return mcastIp;
    }

    public void setMcastIp(String mcastIp) {
        this.mcastIp = mcastIp;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * The handler decides the thread on which every native start and stop runs.
     */
    public NativeMeetingTalkWrap(Handler handler,String mcastIp, int port) {
        this.mcastIp = mcastIp;
        this.port = port;
        this.handler = handler;
    }

    /**
     * The handle is looked up again on every call from the address, port and current network type,
     * so a change to RenvifenApplication.currentNetType applies to the next call.
     */
    private long voeGetConferenceHandle(String saddr, int nport, int nnettype){
        return  ELCPlay.voeGetConferenceHandle(saddr,nport,nnettype);
    }

    public boolean voeStartSpeek(){
        // Already talking counts as success, and no second native start is posted.
        if(isTalking){
            return true;
        }
        if(mcastIp.isEmpty() || port==0){
            return false;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
               // The handle is looked up inside the task, so address and port changes made through
               // the setters before the task runs are used.
               long handle = voeGetConferenceHandle(mcastIp,port, RenvifenApplication.currentNetType);

                if (ELCPlay.voeStartSpeek(handle)) {
                    isTalking = true;
                }
            }
        });

        // Read before the posted task can run, so a first call returns false even when the native
        // start later succeeds; check isTalking afterwards.
        return isTalking;
    }

    /**
     * Same as voeStartSpeek, but passes fmt to the native start.
     */
    public boolean voeStartSpeek2(final int fmt){
        if(isTalking){
            return true;
        }
        if(mcastIp.isEmpty() || port==0){
            return false;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                long handle = voeGetConferenceHandle(mcastIp,port, RenvifenApplication.currentNetType);

                if (ELCPlay.voeStartSpeek2(handle,fmt)) {
                    isTalking = true;
                }
            }
        });

        return isTalking;
    }

    public void voeStopSpeek(){
        if(isTalking && !mcastIp.isEmpty() && port!=0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    long handle = voeGetConferenceHandle(mcastIp,port, RenvifenApplication.currentNetType);
                    ELCPlay.voeStopSpeek(handle);
                }
            });
            // Cleared before the posted stop runs, so a start called right afterwards posts a new
            // start.
            isTalking = false;
        }
    }

    public boolean voeStartListen(){
        if(isPlaying){
            return isPlaying;
        }

        if(mcastIp.isEmpty() || port==0){
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                long handle = voeGetConferenceHandle(mcastIp,port, RenvifenApplication.currentNetType);
                if (ELCPlay.voeStartListen(handle)) {
                    isPlaying = true;
                }
            }
        });

        // As with speaking, a first call returns false because the posted task has not set
        // isPlaying yet.
        return isPlaying;
    }

    public void voeStopListen(){
        if(isPlaying && !mcastIp.isEmpty() && port!=0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    long handle = voeGetConferenceHandle(mcastIp,port, RenvifenApplication.currentNetType);
                    ELCPlay.voeStopListen(handle);
                }
            });
            // Cleared at once, ahead of the posted native stop.
            isPlaying = false;
        }
    }

    /**
     * Level reads call the native code directly on the caller's thread, not through the handler.
     */
    public float voeGetMicLevel(){
        return ELCPlay.voeGetMicLevel();
    }

    public float voeGetOutputLevel(){
        return ELCPlay.voeGetOutputLevel();
    }
}
