/*
 * Keeps registered listeners in a process-wide singleton and, while at least one is registered,
 * polls the default display's width and height every CHECK_INTERVALMS ms, calling
 * onFloatViewRelayout on each listener when either value changes. initContext must be called
 * before the first addInterface, since polling reads the window service through that context.
 */
package com.valdetra.studentclient;

import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class FloatViewManager {
	public static final int CHECK_INTERVALMS=1000;
	
	public interface FloatViewInterface{
		void onFloatViewRelayout();
	}

    private static FloatViewManager fvm = new FloatViewManager();
    private Context mcontext;
	private List<FloatViewInterface> allviews = new ArrayList<FloatViewInterface>();
	private Runnable mrun = new Runnable() {
		@Override
		public void run() {
			if(allviews.size()>0){
				//judge the screen size has changed.
				ScreenInfo sInfo = new ScreenInfo();
				getScreenInfo(sInfo);
				// ScreenInfo.equals compares width and height only.
				if(!sInfo.equals(mLastScreenInfo)){
					mLastScreenInfo = sInfo;
					for(FloatViewInterface fvi:allviews){
						fvi.onFloatViewRelayout();
					}
				}
				
				// Reposts only while listeners remain; an empty list stops the loop.
				mh.postDelayed(mrun, CHECK_INTERVALMS);
			}else{
				stopMonitor();
			}
		}
	};
	private Handler mh = new Handler();
	private boolean inmonitor = false;
	private ScreenInfo mLastScreenInfo=new ScreenInfo();
	private FloatViewManager(){
		
	}
	public void initContext(Context m){
		mcontext=m;
		
	}
	public static FloatViewManager getInstance(){
		return fvm;
	}
	
	public void addInterface(FloatViewInterface fv){
		// Identity check, so registering the same listener twice adds it only once.
		for(FloatViewInterface fvi:allviews){
			if(fvi==fv){
				return;
			}
		}
		allviews.add(fv);
		startMonitor();
		
	}
	public void removeInterface(FloatViewInterface fv){
		allviews.remove(fv);
		if(allviews.size()<=0){
			stopMonitor();
		}
	}
	
	private void startMonitor(){
		if(!inmonitor){
			inmonitor=true;
			// The baseline snapshot means the first tick notifies only on a real size change.
			getScreenInfo(mLastScreenInfo);
			mh.postDelayed(mrun, CHECK_INTERVALMS);
		}
	}
	
	private void stopMonitor(){
		// Clearing the flag lets the next addInterface start a fresh loop.
		inmonitor=false;
		mh.removeCallbacks(mrun);
	}
	
	private void getScreenInfo(ScreenInfo sinfo){
		WindowManager windowManager=(WindowManager)mcontext.getSystemService(Context.WINDOW_SERVICE);
		sinfo.mwidth=windowManager.getDefaultDisplay().getWidth();
		sinfo.mheight=windowManager.getDefaultDisplay().getHeight();
	}
	
	private class ScreenInfo{
		public int mwidth;
		public int mheight;
		
		public boolean equals(ScreenInfo rhs){
			if((this.mwidth==rhs.mwidth)&&(this.mheight==rhs.mheight))
				return true;
			else{
				return false;
			}
		}
	}
}
