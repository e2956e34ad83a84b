package com.renvifen.studentclient.simultaneous.interpretation.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valdetra.studentclient.AppActivityMannager;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.record.bean.RecordPathConfig;
import com.renvifen.studentclient.simultaneous.interpretation.bean.Listenter;
import com.renvifen.studentclient.simultaneous.interpretation.bean.SpeakInfo;
import com.renvifen.studentclient.simultaneous.interpretation.bean.Speaker;
import com.renvifen.studentclient.simultaneous.interpretation.bean.StudentInfo;
import com.renvifen.studentclient.simultaneous.interpretation.bean.TeacherInfo;
import com.renvifen.studentclient.simultaneous.interpretation.bean.TransportFilePathConfig;
import com.renvifen.studentclient.simultaneous.interpretation.view.ChairManLineLayout;
import com.renvifen.studentclient.simultaneous.interpretation.view.MediaLineLayout;
import com.renvifen.studentclient.simultaneous.interpretation.view.StudentLineLayout;

import org.libsdl.app.ELCPlay;

import java.io.File;
import java.util.List;

/**
 * 同声传译练习窗口：上为主讲人（老师）画面，中为老师播放的媒体，下为学生自己或所选学生的画面。
 * ReActor hands the teacher's interpretation commands to it through DialogManager; while it
 * lives, DialogManager.practiseDialog points at it.
 */
public class PractiseDialog extends FragmentActivity {

	/** The member list of the running session, read by StudentLineLayout for its title. */
	public static SpeakInfo speakInfo = null;

	private ChairManLineLayout chairManLineLayout;
	private MediaLineLayout mediaLineLayout;
	private StudentLineLayout studentLineLayout;

	private Listenter listenter = new Listenter();
	private Speaker speaker = new Speaker();

	private boolean isStartTranslation = false;
	private boolean isSpeakEnabled = false;
	private boolean isOnlyVoice = false;
	private int thirdRecvPort = -1;

	/**
	 * The state that outlives one window: the camera capture id (-1 when no camera is open) and
	 * the media the teacher plays.
	 */
	public static class PracticeState {
		private static PracticeState instance = new PracticeState();
		private int capid = -1;
		private String videoUrl = "";
		private boolean isVideoPlay = false;

		public static PracticeState getInstance() {
			return instance;
		}

		public int getCapid() {
			return capid;
		}

		public void setCapid(int capid) {
			this.capid = capid;
		}

		public void setVideoPlay(String url, boolean bstart) {
			this.videoUrl = bstart ? url : "";
			this.isVideoPlay = bstart;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityMannager.getInstance().addActivity(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		chairManLineLayout = new ChairManLineLayout(this);
		mediaLineLayout = new MediaLineLayout(this);
		studentLineLayout = new StudentLineLayout(this);
		root.addView(chairManLineLayout);
		root.addView(mediaLineLayout);
		root.addView(studentLineLayout);
		setContentView(root);
		DialogManager.practiseDialog = this;
		DialogManager.increateingpractiseDialog = true;
	}

	@Override
	protected void onDestroy() {
		closeAll();
		if (DialogManager.practiseDialog == this) {
			DialogManager.practiseDialog = null;
			DialogManager.increateingpractiseDialog = false;
		}
		AppActivityMannager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public boolean isStartTranslation() {
		return isStartTranslation;
	}

	// ---------------------------- 传译开始/结束与成员 ----------------------------

	public void startTranslate(SpeakInfo info) {
		isStartTranslation = true;
		transSpeekInfo(info);
		TeacherInfo tea = info == null ? null : info.getTeacherInfo();
		if (tea != null) {
			if (tea.getAddrVideo() != null) {
				chairManLineLayout.startCapRecv(tea.getAddrVideo().getIp(), tea.getAddrVideo().getPort());
			}
			if (tea.getAddrVoice() != null) {
				listenter.init(tea.getAddrVoice().getIp(), tea.getAddrVoice().getPort());
				speaker.init(tea.getAddrVoice().getIp(), tea.getAddrVoice().getPort());
				listenter.startListen(0);
			}
		}
	}

	public void stopTranslate() {
		isStartTranslation = false;
		closeAll();
		speakInfo = null;
		finish();
	}

	public void transSpeekInfo(SpeakInfo info) {
		speakInfo = info;
		TeacherInfo tea = info == null ? null : info.getTeacherInfo();
		if (tea != null) {
			chairManLineLayout.setChairManNameTitle(tea.getName());
		}
		studentLineLayout.updateCurretnName();
	}

	public void transUpdateStudentName(String szname, String szlang, String szid) {
		StudentInfo info = findStudent(szid);
		if (info != null) {
			info.setName(szname);
			info.setLang(szlang);
			studentLineLayout.updateCurretnName();
		}
	}

	// ---------------------------- 老师画面与媒体 ----------------------------

	public void stopChairManCamera() {
		chairManLineLayout.stopCapRecv();
	}

	public void reOpenChariManCamera() {
		chairManLineLayout.reStartCapRecv();
	}

	public void playRemoteVideo(String url) {
		mediaLineLayout.startPlayMedia(url, isOnlyVoice);
	}

	public void closeRemoteVideo() {
		mediaLineLayout.stopPlayMdedia();
	}

	public void transVideoPlayOnlyVoice(boolean bonlyvoice) {
		isOnlyVoice = bonlyvoice;
		mediaLineLayout.transVideoPlayOnlyVoice(bonlyvoice);
	}

	/** The teacher's screen takes the place of his camera while he casts it. */
	public void playScreenCast() {
		chairManLineLayout.pauseCapRecv();
	}

	public void closeScreenCast() {
		chairManLineLayout.recoverPasueCapRecv();
	}

	// ---------------------------- 学生画面 ----------------------------

	public void openCamera() {
		PracticeState state = PracticeState.getInstance();
		if (state.getCapid() == -1) {
			state.setCapid(ELCPlay.vieStartCapture(null));
		}
		studentLineLayout.setOpenCamFlag(true);
		studentLineLayout.StartAll(studentLineLayout.getCurrentStudent(), true);
	}

	public void stopCamera() {
		studentLineLayout.setOpenCamFlag(false);
		PracticeState state = PracticeState.getInstance();
		if (state.getCapid() != -1) {
			ELCPlay.vieStopCapture(state.getCapid());
			state.setCapid(-1);
		}
	}

	public void transCanPublish(boolean bpublish, String szid) {
		studentLineLayout.setIsPublish(bpublish);
	}

	public void onStudentGroupChannel(String szid) {
		StudentInfo info = findStudent(szid);
		if (info != null) {
			studentLineLayout.StartAll(info, false);
		}
	}

	/**
	 * Returns the port a student's picture is received on now (-1 for none) and keeps the new one.
	 */
	public int updataThirdRecvive(int port) {
		int oldPort = thirdRecvPort;
		thirdRecvPort = port;
		return oldPort;
	}

	// ---------------------------- 语音 ----------------------------

	public void enabledSpeak(boolean bstart) {
		isSpeakEnabled = bstart;
		if (!bstart) {
			speaker.stopSpeak();
		}
	}

	public void openSpeak() {
		if (isSpeakEnabled) {
			speaker.startSpeak();
		}
	}

	public void onStudentGroupVoice(boolean bstart, String szid) {
		StudentInfo info = findStudent(szid);
		if (bstart && info != null && info.getAddrVoice() != null) {
			listenter.startListen2(info.getAddrVoice().getIp(), info.getAddrVoice().getPort(), 0);
		} else if (!bstart) {
			listenter.stopListen();
		}
	}

	public void onStudentPersonalCall(boolean bstart, String mszip, int mport) {
		if (bstart) {
			speaker.startSpeak2(mszip, mport);
		} else {
			speaker.init2("", 0);
		}
	}

	/** 老师提示放慢语速 */
	public void onSpeakSlow() {
		Toast.makeText(this, R.string.practise_speak_slow, Toast.LENGTH_SHORT).show();
	}

	// ---------------------------- 录音 ----------------------------

	/**
	 * State 0 starts recording the interpretation into fileName (in the interpretation folder);
	 * any other state stops it.
	 */
	public void transRecordChange(int recordstate, String fileName, String szinfo) {
		if (recordstate == 0 && !TextUtils.isEmpty(fileName)) {
			String path = RecordPathConfig.getRecDirByTranslation(true) + File.separator + fileName;
			TransportFilePathConfig.localFilePath = path;
			ELCPlay.voeStartTranslateRecord(path);
		} else {
			ELCPlay.voeStopTranslateRecord();
		}
	}

	private StudentInfo findStudent(String szid) {
		List<StudentInfo> list = speakInfo == null ? null : speakInfo.getStudentInfoList();
		if (list == null || szid == null) {
			return null;
		}
		for (StudentInfo info : list) {
			if (szid.equals(info.getId())) {
				return info;
			}
		}
		return null;
	}

	private void closeAll() {
		listenter.stopListen();
		speaker.stopSpeak();
		mediaLineLayout.stopPlayMdedia();
		chairManLineLayout.stopCapRecv();
		studentLineLayout.StopAll();
	}
}
