/*
 * Connects one network task's events to the video-speak screen as a lazily created singleton. init
 * looks up the task in slot 7 of the network service's task station and registers this object as
 * its listener. Most events are recorded first in the shared VideoSpeekManager state and then
 * passed to the dialog, but only while one is shown. The demo and voice-send events also decide
 * whether the dialog should exist, creating or destroying it from the manager's needInShow. init
 * must run before any event arrives; uninit tears the dialog down and resets the manager.
 */
package com.renvifen.studentclient.videospeak.dialog;

import android.os.Handler;

import com.valdetra.studentclient.newtongue.dialog.FullScreenUtil;
import com.renvifen.lib.net.NetService;
import com.renvifen.logic.LTaskRolemodel;
import com.renvifen.logic.LTaskStation;
import com.renvifen.studentclient.videospeak.bean.VideoSpeekManager;

public class VideoSpeakReactor implements LTaskRolemodel.taskListener {
	
	/**
	 * Sole instance; it is created on first use inside the synchronized getSingleton, so two
	 * threads cannot each build one.
	 */
	private static VideoSpeakReactor mReActor = null;

	private LTaskRolemodel lTaskRolemodel = null;

	private VideoSpeakReactor(){
	}
	
	public static synchronized VideoSpeakReactor getSingleton() {         
        if (mReActor == null) {
        	mReActor = new VideoSpeakReactor();
        }  
        return mReActor;  
    }
	
	/**
	 * If the net service, its task station or the task is missing, no listener is set and no
	 * events arrive; calling init again retries the lookup.
	 */
	public void init(){
		if(NetService.getNetService() != null){
			LTaskStation  lTaskStation = NetService.getNetService().getMtasks();
			if(lTaskStation != null){
				lTaskRolemodel = (LTaskRolemodel)lTaskStation.getTask(7);
			}
			if(lTaskRolemodel != null)
				lTaskRolemodel.setListener(this);
		}
	}
	
	/**
	 * Dismisses the dialog before resetting the manager; the listener registered by init is left
	 * in place.
	 */
	public void uninit(){
		VideoSpeakDialogManager.destroyDismissVideoSpeakDialog();
		VideoSpeekManager.reset();
	}
	
	public synchronized LTaskRolemodel getLTaskTranslate(){
		return lTaskRolemodel;
	}
	
	/**
	 * The manager is updated on every event, but the dialog only when it is shown, so with no
	 * dialog the event survives only in the manager.
	 */
	@Override
	public void onVideoPlay(String szurl, boolean bstart) {
            VideoSpeekManager.getInstance().onVideoPlay(szurl, bstart);
			if(VideoSpeakDialogManager.hasShownDialog()){
			        VideoSpeakDialogManager.getVideoSpeakDialog().onVideoPlay(szurl, bstart);
            }
	}

	@Override
	public void onScreencast(boolean bstart) {
            VideoSpeekManager.getInstance().onScreencast(bstart);
			if(VideoSpeakDialogManager.hasShownDialog()){
			        VideoSpeakDialogManager.getVideoSpeakDialog().onScreencast(bstart);
            }
	}

	@Override
	public void onVideoPlayOnlyVoice(boolean bonlyvoice) {
            VideoSpeekManager.getInstance().onVideoPlayOnlyVoice(bonlyvoice);
			if(VideoSpeakDialogManager.hasShownDialog()){
			        VideoSpeakDialogManager.getVideoSpeakDialog().onVideoPlayOnlyVoice(bonlyvoice);
            }
	}

	@Override
	public void onSpeekInfo(String szinfo) {
            VideoSpeekManager.getInstance().onSpeekInfo(szinfo);
			if(VideoSpeakDialogManager.hasShownDialog()){
			        VideoSpeakDialogManager.getVideoSpeakDialog().onSpeekInfo(szinfo);
            }
	}

	@Override
	public void onStudentSpeek(boolean bspeek, String szid) {
    }

	@Override
	public void onStudentPosCanChange(boolean bcan) {
            VideoSpeekManager.getInstance().onStudentPosCanChange(bcan);
	}

	@Override
	public void onUpdateStudentName(String szname, String szid) {
	    VideoSpeekManager.getInstance().onUpdateStudentName(szname, szid);
	}

	@Override
	public void onScreenRealStart() {
	    if(VideoSpeakDialogManager.hasShownDialog()){
	            VideoSpeakDialogManager.getVideoSpeakDialog().onScreenRealStart();
        }
	}

	/**
	 * Order matters: the manager records the demo first, so doVoiceRecv sees it, and doVoiceRecv
	 * may create or destroy the dialog. Sending starts or stops only when the demo concerns the
	 * local student, and the final check then reaches a dialog created by those steps.
	 */
	@Override
	public void onStudentDemo(boolean bstart, String szid) {
	    VideoSpeekManager.getInstance().onStudentDemo(bstart, szid);
	    
        doVoiceRecv();
        if(VideoSpeekManager.isLocalId(szid)){
            onStartVoiceSend(bstart);
        }

	    if(VideoSpeakDialogManager.hasShownDialog()){
	            VideoSpeakDialogManager.getVideoSpeakDialog().onStudentDemo(bstart, szid);
        }
	}

	@Override
	public void onStudentFull(boolean bfull) {
        // Full-screen requests are ignored entirely while no dialog is shown.
        if(!VideoSpeakDialogManager.hasShownDialog())
            return;

        if(bfull)
            FullScreenUtil.fullScreen();
        else
            FullScreenUtil.notFullScreen();
	} 

	@Override
	public void onForceChangeCam(String mszid) {
	    VideoSpeekManager.getInstance().onForceChangeCam(mszid);
	    
		if(VideoSpeakDialogManager.hasShownDialog()){
		        VideoSpeakDialogManager.getVideoSpeakDialog().onForceChangeCam(mszid);
        }
	}

	@Override
	public void onChangeLeftTag(int ntag) {
	    
	}

	@Override
    public void onShowDemo(boolean show,final String mszid) {
	        // Returns on hide, on id "0" or when a dialog is already up, so the following
	        // condition is always true when reached.
	        if(!show || mszid.equals("0") || VideoSpeakDialogManager.hasShownDialog()){
	        return ;
	        }
	        if(show && !mszid.equals("0")&&!VideoSpeakDialogManager.hasShownDialog()){
	                // The dialog is looked up again after 1000 ms, when it may exist; new
	                // Handler() binds to the calling thread's Looper, so this must be called on a
	                // thread that has one.
	                new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            if(VideoSpeakDialogManager.getVideoSpeakDialog() != null){
                                VideoSpeakDialogManager.getVideoSpeakDialog().onShowDemo(mszid);
                            }
                        }
	                }, 1000);
	        }
	}

	@Override
	public void onStartVoiceRecv(boolean brecv) {
    }
	
	/**
	 * Receiving is on for a role model or when the manager's speak count is positive; for example,
	 * not a role model with getSpeek() returning 2 gives true. The dialog is then created or
	 * destroyed by needInShow, and it gets the flag only if it ends up shown.
	 */
	void doVoiceRecv(){
	    boolean brecv = VideoSpeakDialog.isRoleModel();
	    if(!brecv){
	        if(VideoSpeekManager.getInstance().getSpeek() > 0)
	            brecv = true;
	    }
	    
	    VideoSpeekManager.getInstance().onStartVoiceRecv(brecv);

            if(!VideoSpeekManager.getInstance().needInShow()){
                VideoSpeakDialogManager.destroyDismissVideoSpeakDialog();
            }else{
                VideoSpeakDialogManager.createVideoSpeakDialog();
            }

            if(VideoSpeakDialogManager.hasShownDialog()){
                    VideoSpeakDialogManager.getVideoSpeakDialog().onStartVoiceRecv(brecv);
            }
	}
	@Override
	public void onStartVoiceSend(boolean bsend) {
	    VideoSpeekManager.getInstance().onStartVoiceSend(bsend);
	    
	    // The camera state is sent whether or not a dialog exists; the dialog itself is not told
	    // about sending, only created or destroyed.
	    VideoSpeakDialog.sendCamState(bsend);
	    
            if(!VideoSpeekManager.getInstance().needInShow()){
                VideoSpeakDialogManager.destroyDismissVideoSpeakDialog();
            }else{
                VideoSpeakDialogManager.createVideoSpeakDialog();
            }
	}

	@Override
	public void onSetVoiceAddr(String szaddr, int nport) {
	    VideoSpeekManager.getInstance().onSetVoiceAddr(szaddr, nport);
	    if(VideoSpeakDialogManager.hasShownDialog()){
            VideoSpeakDialogManager.getVideoSpeakDialog().onSetVoiceAddr(szaddr, nport);
        }
	}
}
