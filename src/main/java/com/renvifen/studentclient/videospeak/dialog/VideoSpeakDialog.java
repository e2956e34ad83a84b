/*
 * A full-screen system-alert dialog that hosts the video speaking panel and drives voice listening
 * and speaking. The constructor builds the UI and registers on the Otto bus. initState then hands
 * the manager's voice address to Listenter and Speaker and runs checkState. The event methods in
 * the message section only call checkState, which rereads VideoSpeekManager, so the manager must
 * hold the new state before they run. destroyDismissDialog is the teardown path.
 */
package com.renvifen.studentclient.videospeak.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.events.SpeakStateEvent;
import com.valdetra.studentclient.helper.DialogHelper;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.logic.LTaskRolemodel;
import com.renvifen.logic.LTaskStation;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.videospeak.bean.Listenter;
import com.renvifen.studentclient.videospeak.bean.LocalCamera;
import com.renvifen.studentclient.videospeak.bean.SpeakInfo;
import com.renvifen.studentclient.videospeak.bean.Speaker;
import com.renvifen.studentclient.videospeak.bean.StudentInfo;
import com.renvifen.studentclient.videospeak.bean.TeacherInfo;
import com.renvifen.studentclient.videospeak.bean.VideoSpeekManager;
import com.renvifen.studentclient.videospeak.bean.VoiceAddressConfig;
import com.renvifen.studentclient.videospeak.view.VideoSpeakPannel;
import com.squareup.otto.Subscribe;

import org.libsdl.app.ELCPlay;

public class VideoSpeakDialog extends Dialog implements View.OnClickListener {
	private LinearLayout camera_container_ll;
	private View coverView;
	private Context context;

	private Speaker speaker = new Speaker();
	private Listenter listenter = new Listenter();

	private VideoSpeakPannel cameraPannel;
	private LocalCamera mMyCam = new LocalCamera();

	public VideoSpeakDialog(Context context) {
		super(context, R.style.fullscreen_dialog);
		this.context = context;
		// A system-alert window type lets the dialog show over other windows when built from the
		// application context, as VideoSpeakDialogManager does.
		getWindow().setType(
				(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
		DialogHelper.setCanNotBackByUser(this);
		initUI();
		initState();
	}

	public void initUI() {
		setContentView(R.layout.videospeak_main_layout);
		// Lets onSpeakState receive SpeakStateEvent; destroyDismissDialog unregisters.
		BusProvider.getInstance().register(this);
		

		// A second, separate inflation of the same layout, used only as the cover that
		// addCoverView puts on the activity's decor view.
		coverView = LayoutInflater.from(context).inflate(R.layout.videospeak_main_layout, null);
		
		camera_container_ll = (LinearLayout) findViewById(R.id.camera_container_ll);
		cameraPannel = new VideoSpeakPannel(context);
		cameraPannel.setMyCam(mMyCam);
		// Clearing first leaves the single panel at index 0, where getCameraPanel looks for it.
		int cameralContainerCount = getCameraContainerChildCount();
		if (cameralContainerCount > 0) {
			removeAllChildView(camera_container_ll);
		}
		addChildViewToParentView(camera_container_ll, cameraPannel);

	}
	
	/**
	 * Reads task 7 of the task station; false when the net service or task station is missing.
	 */
	public static boolean isRoleModel() {
		boolean isRoleModel = false;
		if (NetService.getNetService() != null) {
			LTaskStation lTaskStation = NetService.getNetService().getMtasks();
			if (lTaskStation != null) {
				LTaskRolemodel lTaskRolemodel = (LTaskRolemodel) lTaskStation
						.getTask(7);
				isRoleModel = lTaskRolemodel.isInStuDemo();
			}
		}
		return isRoleModel;
	}
	
	public void removeAllChildView(ViewGroup viewGroup){
		if(viewGroup != null){
			viewGroup.removeAllViews();
		}
	}
	
	public void addChildViewToParentView(ViewGroup viewGroup,View childView){
		if(viewGroup != null && childView != null){
			viewGroup.addView(childView);
		}
	}

	@Override
	public void onClick(View v) {

	}

	private void setSelected(View view, boolean isSelected) {
		if (view != null) {
			view.setSelected(isSelected);
		}
	}

	public void releaseAllRes() {
		cameraPannel.releaseAllRes();
		mMyCam.closeCamAll();
	}

	// --------------消息处理界面渲染 开始----------------
	public void onVideoPlay(String szurl, boolean bstart) {
		// Uses none of its arguments; the state comes from the manager.
		checkState();
	}

	public void onVideoPlayOnlyVoice(boolean bonlyvoice) {
		checkState();
	}

	public void onScreencast(boolean bstart) {
		checkState();
	}

	public void onScreenRealStart() {
		checkState();
	}

	public void onSpeekInfo(String szinfo) {
		checkState();
	}
	
	public void onStudentSpeek(boolean bspeek, String szid) {
		checkState();
	}

	public void destroyDismissDialog() {
		// Voice is stopped and the bus unregistered before release, so no SpeakStateEvent arrives
		// mid-teardown. stopVoice still sees the manager's send flag, which nothing here changes.
		listenter.stopListen();
		speaker.stopSpeak();
		BusProvider.getInstance().unregister(this);
		stopVoice();
		releaseAllRes();
		removeCoverView();
		ELCPlay.voeStopAllListen();
		ELCPlay.voeStopAllSpeek();
		dismiss();
	}
	
	/**
	 * True reports that publishing started, false that it stopped. Does nothing when the service,
	 * task station or task is missing.
	 */
	public static void sendCamState(boolean isPublish) {
		if (NetService.getNetService() != null) {
			LTaskStation lTaskStation = NetService.getNetService().getMtasks();
			if (lTaskStation != null) {
				LTaskRolemodel lTaskRolemodel = (LTaskRolemodel) lTaskStation
						.getTask(7);
				if (lTaskRolemodel != null) {
					lTaskRolemodel.sendCamState(isPublish);
				}
			}
		}
	}
	
	/**
	 * 开始推流
	 */
	public void startPublish(){
		sendCamState(true);
	}
	
	/**
	 * 停止推流
	 */
	public void stopPublish(){
		sendCamState(false);
	}
	
	private TeacherInfo getCurrentTeacherInfo(SpeakInfo speakInfo){
		TeacherInfo teacherInfo = null;
		if(speakInfo != null){
			teacherInfo = speakInfo.getTeacherInfo();
		}
		return teacherInfo;
	}

	public void onStudentDemo(boolean bstart, String szid) {
		checkState();
	}

	public void onForceChangeCam(String szid) {
		checkState();
	}

	// --------------消息处理界面渲染 完成----------------

	public void onShowDemo(String mszid) {
		checkState();
	}

	public VideoSpeakPannel getCameraPanel() {
		VideoSpeakPannel videoSpeakPannel = null;
		int count = getCameraContainerChildCount();
		// Null when the container is empty; otherwise the first child cast to the panel.
		if (count > 0) {
			videoSpeakPannel = (VideoSpeakPannel) camera_container_ll.getChildAt(0);
		}
		return videoSpeakPannel;
	}

	public int getCameraContainerChildCount() {
		int count = camera_container_ll.getChildCount();
		return count;
	}

	// 语音相关--------------------------------------------语音相关 start
	public void onSetVoiceAddr(String szaddr, int nport) {
		// Writes both the static config and the Listenter/Speaker, so they hold the same address.
		VoiceAddressConfig.ip = szaddr;
		VoiceAddressConfig.port = nport;
		setVoiceAddr(szaddr, nport);
	}

	private void initState() {
		VideoSpeekManager sm = VideoSpeekManager.getInstance();
		onSetVoiceAddr(sm.getVoiceAddr(), sm.getVoicePort());

		checkState();
	}

	private void startVoice() {
		VideoSpeekManager sm = VideoSpeekManager.getInstance();
		// Receiving also starts while sending. startVoice never stops receiving; only
		// onStartVoiceRecv(false) or teardown does.
		if (sm.isInRecv() || sm.isInSend()) {
			startVoiceReceive();
		}

		if (sm.isInSend()) {
			StudentInfo myselfInfo = sm.getSelfInfo();
			// When self is missing from the roster, sending is neither started nor stopped.
			if (myselfInfo != null) {
				startVoiceSend(myselfInfo.getVoiceId());
				mMyCam.startSend(myselfInfo);
			}
		} else {
			stopVoiceSend();
			mMyCam.stopSend();
		}
	}

	private void checkState() {
		startVoice();
		// Voice is settled before the panel refreshes its views.
		cameraPannel.checkStatePrivate();
	}

	public void onStartVoiceRecv(boolean brecv) {
		// Acts on the argument directly, without consulting the manager.
		if (brecv) {
			startVoiceReceive();
		} else {
			stopVoiceReceive();
		}
	}

	public void directShowDialog() {
		// addCoverView removes the cover first, so repeated shows do not add it twice.
		addCoverView();
		if (!isShowing()) {
			super.show();
		}
	}
	
	public void addCoverView(){
		// ViewGroup.addView throws if the view already has a parent, so the cover is detached
		// first.
		removeCoverView();
		if(context instanceof Activity){
			Activity activity = (Activity) context;
			FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
			frameLayout.addView(coverView);
		}
	}
	
	public void removeCoverView(){
		if(context instanceof Activity){
			Activity activity = (Activity) context;
			FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
			frameLayout.removeView(coverView);
		}
	}

	public void directDismissDialog() {
		removeCoverView();
		if (isShowing()) {
			super.dismiss();
		}
	}

	private void setVoiceAddr(String ip, int port) {
		listenter.init(ip, port);
		speaker.init(ip, port);
	}

	private void startVoiceReceive() {
		listenter.startListen();
	}

	private void stopVoiceReceive() {
		listenter.stopListen();
	}

	private void startVoiceSend(int voiceId) {
		speaker.startSpeak(voiceId);
	}

	private void stopVoiceSend() {
		speaker.stopSpeak();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it cannot close the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Subscribe
    public void onSpeakState(SpeakStateEvent ce) {
		// Reacts only while this device is sending. "pressed" reports "pressed" and gives Speaker
		// the voice id; any other state reports "normal" and gives -1.
		VideoSpeekManager sm = VideoSpeekManager.getInstance();
        if (sm.isInSend() == false) {
            return;
        }
        
        StudentCoreNetService coreNetService = (StudentCoreNetService) StudentCoreNetService
                .getNetService();
        if (coreNetService != null) {
        	if(ce.getState().equals("pressed")){
	        	coreNetService.onVoiceState("pressed", 0);
	        }else{
	        	coreNetService.onVoiceState("normal", 0);
	        }
        	
        	StudentInfo myselfInfo = sm.getSelfInfo();
			if (myselfInfo != null) {
				if(ce.getState().equals("pressed")){
					speaker.speakState(myselfInfo.getVoiceId());
				}else{
					speaker.speakState(-1);
				}
			}
        }
    }
	
	public void stopVoice() {
		VideoSpeekManager sm = VideoSpeekManager.getInstance();
        // Sends "disable" only if this device is still marked as sending.
        if (sm.isInSend() == false) {
            return;
        }
        // 给麦克风发空
        StudentCoreNetService coreNetService = (StudentCoreNetService) StudentCoreNetService
                .getNetService();
        if (coreNetService != null) {
            coreNetService.onVoiceState("disable", 0);
        }
	}

	// 语音相关------------------------------------------------ end


}
