/*
 * Runs delayed callbacks on the main thread and passes them to native code. setTimer creates one
 * main-looper Handler on first use and posts a TimeRun holding the two ids. When the delay ends,
 * run calls onTimer, which hands the ids to nOnTimer.
 */
package com.renvifen.logic;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LLogicLoop {

    public Handler 	handle=null;
    public void init()
    {    }

    public void setTimer(int nMenuId,int Id,int ns)
	{
        if(handle==null) {
            Log.i("exsoftlogic", "logic loop started!");
            handle = new Handler(Looper.getMainLooper());
        }
        // Each call posts its own one-shot runnable that fires after ns milliseconds.
        handle.postDelayed(new TimeRun(nMenuId,Id), ns);
	}
	public void killTimer(int Id)
	{
	}
	public void onTimer(int nMenuId,int Id)
    {
        nOnTimer(nMenuId,Id);
    }

    public native void nOnTimer(int nMenuId, int Id);

    public class TimeRun implements Runnable {
        public int  mid=0,mseqid=0;
        public TimeRun(int nid,int seqid) {
            mid=nid;mseqid=seqid;
        }

        @Override
        public void run() {
            onTimer(mid,mseqid);
        }
    }

}
