/*
 * Takes group-talk events from the networking task and forwards each one to the group discussion
 * screen. init finds the group-talking task through the net service and registers this singleton
 * as its listener. Each forwarding callback acts only while
 * GroupDiscussManager.increateinggroupdiscussDialog is set. It then posts a Runnable, with no
 * delay once the screen exists or 100 ms otherwise, and the Runnable either hands the event to the
 * screen or calls the same callback again. An event is thus retried every 100 ms until the screen
 * is ready or the flag is cleared. The broadcast and subtitle callbacks do nothing.
 */
package com.valdetra.studentclient.groupdiscuss;

import android.content.Context;
import android.os.Handler;

import com.renvifen.lib.net.NetService;
import com.renvifen.logic.LTaskGroupTalking;
import com.renvifen.logic.LTaskStation;

public class GroupDiscussActor implements LTaskGroupTalking.talkListener{
	/**
	 * Static and set only by the first getSingleton call; contexts passed in later calls are
	 * ignored.
	 */
	private static Context context;
	
	private static GroupDiscussActor mActor = null;
	private GroupDiscussActor() {}
	/**
	 * Lazily creates the single instance under the class lock; the context argument counts only on
	 * the first call.
	 */
	public static synchronized GroupDiscussActor getSingleton(Context context) {
		if(mActor == null) {
			GroupDiscussActor.context = context;
			mActor = new GroupDiscussActor();
		}
		return mActor;
	}
	
	/**
	 * Set by init; it stays null if the net service, the task station or the task lookup gives
	 * nothing.
	 */
	private LTaskGroupTalking lTask = null;
	
	private int delayTime = 2000;//延迟2秒钟
	
	/**
	 * Must run after the net service is up, or lTask stays null and no events reach this listener;
	 * calling it again registers the same listener again.
	 */
	public void init(){
		if(NetService.getNetService() != null){
			LTaskStation ts =  NetService.getNetService().getMtasks();
			if(ts != null){
				lTask = (LTaskGroupTalking) ts.getTask(LTaskStation.TASK_GROUPTALKING);
			}
			if(lTask != null){
				lTask.setListener(this);
			}
		}
	}
	
	public synchronized LTaskGroupTalking  getLTask(){
		return lTask;
	}

	@Override
	public void onNewTextMessage(final int msgid, final String sztext, final String memberid) {
		// Events that arrive while the flag is false are dropped, not queued.
		if (GroupDiscussManager.increateinggroupdiscussDialog) {
			long delay = 0;
			// hasCreateDialog needs both a screen instance and the flag, so while the screen is
			// still starting the first attempt waits 100 ms; once the screen exists it is posted
			// with no delay.
			if (!GroupDiscussManager.hasCreateDialog()) {
				delay = 100;
			}
			
			// new Handler() binds to the calling thread's Looper, so the forward runs on that
			// thread; a thread with no Looper would throw here.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked again at run time because the screen may have appeared or gone
					// during the delay. Re-entering the callback also checks the flag again, which
					// ends the retry loop once the flag is cleared.
					if(!GroupDiscussManager.hasCreateDialog()){
						onNewTextMessage(msgid, sztext, memberid);
					}else{
						GroupDiscussManager.getGroupDiscussDialog().onNewTextMessage(msgid, sztext, memberid);
					}
				}
			}, delay);
			
		}
	}

	/**
	 * Same deferral and retry as onNewTextMessage, for the notice that a message's file is ready.
	 */
	@Override
	public void onTextMessageFileReady(final int msgid, final String sztext, final String szmemberid) {
		if (GroupDiscussManager.increateinggroupdiscussDialog) {
			long delay = 0;
			if (!GroupDiscussManager.hasCreateDialog()) {
				delay = 100;
			}
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!GroupDiscussManager.hasCreateDialog()){
						onTextMessageFileReady(msgid, sztext, szmemberid);
					}else{
						GroupDiscussManager.getGroupDiscussDialog().onTextMessageFileReady(msgid, sztext, szmemberid);
					}
				}
			}, delay);
			
		}
	}

	/**
	 * Same scheme as onNewTextMessage, but it carries the raw message bytes instead of text.
	 */
	@Override
	public void onNewTextMessage2(final int msgid, final String memberid, final byte[] bytemsg) {
		
		if (GroupDiscussManager.increateinggroupdiscussDialog) {
			long delay = 0;
			if (!GroupDiscussManager.hasCreateDialog()) {
				delay = 100;
			}
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!GroupDiscussManager.hasCreateDialog()){
						onNewTextMessage2(msgid, memberid,bytemsg);
					}else{
						GroupDiscussManager.getGroupDiscussDialog().onNewTextMessage2(msgid, memberid, bytemsg);
					}
				}
			}, delay);
			
		}
		
	}

	/**
	 * A group change notice with no payload, forwarded with the same 100 ms retry while the screen
	 * is pending.
	 */
	@Override
	public void onGroupChanged() {
		
		if (GroupDiscussManager.increateinggroupdiscussDialog) {
			long delay = 0;
			if (!GroupDiscussManager.hasCreateDialog()) {
				delay = 100;
			}
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!GroupDiscussManager.hasCreateDialog()){
						onGroupChanged();
					}else{
						GroupDiscussManager.getGroupDiscussDialog().onGroupChanged();
					}
				}
			}, delay);
			
		}
		
	}

	@Override
	public void onGroupUpdata() {
		if (GroupDiscussManager.increateinggroupdiscussDialog) {
			long delay = 0;
			if (!GroupDiscussManager.hasCreateDialog()) {
				delay = 100;
			}
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!GroupDiscussManager.hasCreateDialog()){
						onGroupUpdata();
					}else{
						GroupDiscussManager.getGroupDiscussDialog().onGroupUpdata();
					}
				}
			}, delay);
			
		}
		
	}

	@Override
	public void onGroupUpdataName(final String szid) {
		
		if (GroupDiscussManager.increateinggroupdiscussDialog) {
			long delay = 0;
			if (!GroupDiscussManager.hasCreateDialog()) {
				delay = 100;
			}
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!GroupDiscussManager.hasCreateDialog()){
						onGroupUpdataName(szid);
					}else{
						GroupDiscussManager.getGroupDiscussDialog().onGroupUpdataName(szid);
					}
				}
			}, delay);
			
		}
		
	}

	/**
	 * Broadcast start and stop are accepted but not acted on here.
	 */
	@Override
	public void onBroadcastStart(String szaddr) {
	}

	@Override
	public void onBroadcastStop() {
	}

	/**
	 * The URL, the start flag and the subtitle are final so the delayed Runnable can forward them
	 * unchanged on every retry.
	 */
	@Override
	public void onVideoPlay(final String szurl, final boolean bstart, final String szsubtitle) {
		if (GroupDiscussManager.increateinggroupdiscussDialog) {
			long delay = 0;
			if (!GroupDiscussManager.hasCreateDialog()) {
				delay = 100;
			}
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!GroupDiscussManager.hasCreateDialog()){
						onVideoPlay(szurl, bstart, szsubtitle);
					}else{
						GroupDiscussManager.getGroupDiscussDialog().onVideoPlay(szurl, bstart, szsubtitle);
					}
				}
			}, delay);
			
		}
		
	}

	@Override
	public void onVoiceChanged(final boolean bstart) {
		if (GroupDiscussManager.increateinggroupdiscussDialog) {
			long delay = 0;
			if (!GroupDiscussManager.hasCreateDialog()) {
				delay = 100;
			}
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!GroupDiscussManager.hasCreateDialog()){
						onVoiceChanged(bstart);
					}else{
						GroupDiscussManager.getGroupDiscussDialog().onVoiceChanged(bstart);
					}
				}
			}, delay);
			
		}
		
	}

	@Override
	public void onMsgForbit(final boolean bforbit) {
		if (GroupDiscussManager.increateinggroupdiscussDialog) {
			long delay = 0;
			if (!GroupDiscussManager.hasCreateDialog()) {
				delay = 100;
			}
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!GroupDiscussManager.hasCreateDialog()){
						onMsgForbit(bforbit);
					}else{
						GroupDiscussManager.getGroupDiscussDialog().onMsgForbit(bforbit);
					}
				}
			}, delay);
			
		}
		
	}

	@Override
	public void onScreencast(final boolean bstart) {
		if (GroupDiscussManager.increateinggroupdiscussDialog) {
			long delay = 0;
			if (!GroupDiscussManager.hasCreateDialog()) {
				delay = 100;
			}
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!GroupDiscussManager.hasCreateDialog()){
						onScreencast(bstart);
					}else{
						GroupDiscussManager.getGroupDiscussDialog().onScreencast(bstart);
					}
				}
			}, delay);
			
		}
	}

	@Override
	public void onRecordChange(final boolean bstart, final String szpath) {
		if (GroupDiscussManager.increateinggroupdiscussDialog) {
			long delay = 0;
			if (!GroupDiscussManager.hasCreateDialog()) {
				delay = 100;
			}
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!GroupDiscussManager.hasCreateDialog()){
						onRecordChange(bstart, szpath);
					}else{
						GroupDiscussManager.getGroupDiscussDialog().onRecordChange(bstart, szpath);
					}
				}
			}, delay);
			
		}
		
	}

	@Override
	public void onCommitReq(final boolean bstart) {
		if (GroupDiscussManager.increateinggroupdiscussDialog) {
			long delay = 0;
			if (!GroupDiscussManager.hasCreateDialog()) {
				delay = 100;
			}
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!GroupDiscussManager.hasCreateDialog()){
						onCommitReq(bstart);
					}else{
						GroupDiscussManager.getGroupDiscussDialog().onCommitReq(bstart);
					}
				}
			}, delay);
			
		}
		
	}

	/**
	 * Subtitle-ready notices are ignored by this actor.
	 */
	@Override
	public void onVideoSubtitleReady(String szpath) {
	}

	/**
	 * The group colour arrives as separate red, green and blue ints and is passed on as it is.
	 */
	@Override
	public void onGroupColor(final int cdColorR, final int cdColorG, final int cdColorB) {
		if (GroupDiscussManager.increateinggroupdiscussDialog) {
			long delay = 0;
			if (!GroupDiscussManager.hasCreateDialog()) {
				delay = 100;
			}
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!GroupDiscussManager.hasCreateDialog()){
						onGroupColor(cdColorR, cdColorG, cdColorB);
					}else{
						GroupDiscussManager.getGroupDiscussDialog().onGroupColor(cdColorR, cdColorG, cdColorB);
					}
				}
			}, delay);
			
		}
		
	}

	/**
	 * A speaking count for one group id, forwarded with the same retry.
	 */
	@Override
	public void onGroupFaYanNumber(final int cdGroupid, final int cdFaYanNumber) {
		if (GroupDiscussManager.increateinggroupdiscussDialog) {
			long delay = 0;
			if (!GroupDiscussManager.hasCreateDialog()) {
				delay = 100;
			}
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!GroupDiscussManager.hasCreateDialog()){
						onGroupFaYanNumber(cdGroupid, cdFaYanNumber);
					}else{
						GroupDiscussManager.getGroupDiscussDialog().onGroupFaYanNumber(cdGroupid, cdFaYanNumber);
					}
				}
			}, delay);
			
		}
		
	}
}
