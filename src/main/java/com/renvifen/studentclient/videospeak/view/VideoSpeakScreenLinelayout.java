/*
 * Shows a screen-broadcast video surface inside an inflated layout, and passes that surface to the
 * task at index 7 of the network service's task station as its screen video renderer. The
 * constructor inflates the layout, builds the surface and registers it. pauseScreenCast detaches
 * the surface but keeps the reference, so recoverScreenCast can register it again and reattach it.
 * stopScreenBroadCast runs the pause 100 ms later on a Handler.
 */
package com.renvifen.studentclient.videospeak.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvifen.lib.net.NetService;
import com.renvifen.logic.LTaskRolemodel;
import com.renvifen.logic.LTaskStation;
import com.renvifen.smart.banke.R;

import org.webrtc.videoengine.ViERenderer;

public class VideoSpeakScreenLinelayout extends LinearLayout{

	private LinearLayout screen_cast_ll;//屏幕广播的SurfaceView布局
	private SurfaceView screen_sf;//屏幕广播的SurfaceView
	private Context context; 
	private View layoutView;
	
	public VideoSpeakScreenLinelayout(Context context) {
		super(context);
		this.context = context;
		initUI();
	}

	public void initUI(){
		if(context!= null){
			layoutView = LayoutInflater.from(context).inflate(R.layout.videospeak_screen_linelayout, null);
			// Clears earlier children so that calling initUI again replaces the inflated layout
			// instead of stacking a second copy.
			removeAllViews();
			addView(layoutView);
			screen_cast_ll = (LinearLayout)findViewById(R.id.screen_cast_ll);//屏幕广播的SurfaceView布局	
			screen_sf = createSurfaceView();	
			// Calls the two-argument overload below, which empties screen_cast_ll before adding
			// the new surface, so only one renderer is ever inside it.
			addView(screen_cast_ll, screen_sf);
			if(NetService.getNetService() != null){
				LTaskStation lTaskStation = NetService.getNetService().getMtasks();
				 if(lTaskStation != null){
				   // The cast assumes task 7 is an LTaskRolemodel; any other type throws
				   // ClassCastException here.
				   LTaskRolemodel rolemodel = (LTaskRolemodel)lTaskStation.getTask(7);
				   rolemodel.setScreenVideoRenderer(screen_sf);
				}
			}
		}
	}
	
	//开始屏幕广播
	public void startScreen(){
	}


	/**
	 * 暂停屏幕广播,移除SurfaceView
	 */
	public void pauseScreenCast() {

		if (screen_sf == null || screen_cast_ll == null) {
			return;
		}
        // Only the container is emptied; screen_sf stays set, and recoverScreenCast depends on
        // that.
        screen_cast_ll.removeAllViews();

	}


	/**
	 * 恢复屏幕广播
	 */
	public void recoverScreenCast() {


		if (screen_sf == null || NetService.getNetService() == null) {
			return;
		}
		    LTaskStation  mtasks = NetService.getNetService().getMtasks();
		    if(mtasks != null){
		    	LTaskRolemodel mLTaskRolemodel = (LTaskRolemodel)mtasks.getTask(7);
		    	
		    	mLTaskRolemodel.setScreenVideoRenderer(screen_sf);
		    	// Adds the surface only when the container is empty, because adding a view that
		    	// already has a parent throws in Android.
		    	int childCount = screen_cast_ll.getChildCount();
		    	if(childCount  == 0){
			    	screen_cast_ll.addView(screen_sf);
		    	}
		    }
		    


	}

	public SurfaceView createSurfaceView(){
		SurfaceView screen_sf_ = ViERenderer.CreateRenderer(context, true);
		return screen_sf_;
	}


	/**
	 * Empties main first, then adds sub, so main ends up holding at most this one child; a null
	 * main or sub leaves nothing added.
	 */
	public void  addView(ViewGroup main,View sub){
		removeView(main);
		if(main != null){
		   if(sub != null){
			   main.addView(sub);
		   }
		}
	}
	
	public void removeView(ViewGroup main){
		if(main != null){
			main.removeAllViews();
		}
	}


	public void stopScreenBroadCast() {
		        // new Handler() binds to the calling thread's Looper, so this must be called on a
		        // thread that has one, such as the UI thread.
		        new Handler().postDelayed(new Runnable() {

		        @Override
				public void run() {
				    pauseScreenCast();
				}
		    }, 100);



	}
}
