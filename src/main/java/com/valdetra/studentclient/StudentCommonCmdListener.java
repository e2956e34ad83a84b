package com.valdetra.studentclient;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evnetia.bean.SystemStateConfig;
import com.valdetra.studentclient.activity.MonitorActivity;
import com.valdetra.studentclient.activity.MonitorWindow;
import com.valdetra.studentclient.events.AllowSubmitEvent;
import com.valdetra.studentclient.events.AllowVoiceEvent;
import com.valdetra.studentclient.events.AndroidTypeEvent;
import com.valdetra.studentclient.events.DisableCallEvent;
import com.valdetra.studentclient.events.FileSubmitEvent;
import com.valdetra.studentclient.events.NameInfoEvent;
import com.valdetra.studentclient.events.PostMessageEvent;
import com.valdetra.studentclient.events.RandCallDataEvent;
import com.valdetra.studentclient.events.ReceivedWaveFileEvent;
import com.valdetra.studentclient.events.RecordMarkEvent;
import com.valdetra.studentclient.events.RenderEvent;
import com.valdetra.studentclient.events.SelfModeEvent;
import com.valdetra.studentclient.events.SpeakStateEvent;
import com.valdetra.studentclient.fragment.DictationHasVideoEvent;
import com.valdetra.studentclient.fragment.DictationIndexEvent;
import com.valdetra.studentclient.fragment.DictationModeEvent;
import com.valdetra.studentclient.fragment.DictationSaySubtitleEvent;
import com.valdetra.studentclient.fragment.DictationStepEvent;
import com.valdetra.studentclient.fragment.DictionSentenceStepEvent;
import com.valdetra.studentclient.fragment.OralTrainRecordEvent;
import com.valdetra.studentclient.fragment.OralTrainSubtitleEvent;
import com.valdetra.studentclient.sign.SignActivity;
import com.valdetra.studentclient.sign.SignCheckEvent;
import com.valdetra.studentclient.vote.DemoEvent;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.net.ChatReceiveMessageEvent;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.OsUtils;
import com.renvifen.login.LoginState;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.student.subgroup.DlgSubgScreenViewer;
import com.renvifen.studentclient.englishchek.FullScreenEvent;
import com.renvifen.studentclient.livetelecast.LiveTelecastEvent;
import com.renvifen.studentclient.livetelecast.StudentMirrorAckEvent;
import com.renvifen.studentclient.record.dialog.RecordDialogManager;

/**
 * Takes the teacher's common commands (the callbacks of the common-command task, LTaskCommonCmd)
 * and hands each on where the app waits for it: the student's state in StudentCoreNetService and
 * LoginState, the managers (SmartSubVersionMgr, SystemStateConfig, VideoSubtitleMgr) and the bus
 * events the screens subscribe to. The task calls in from its own thread; everything is handed on
 * on the main thread. Callbacks that the app has no receiver for are left unanswered.
 */
public class StudentCommonCmdListener implements LTaskCommonCmd.talkListener {

	private final StudentCoreNetService service;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public StudentCommonCmdListener(StudentCoreNetService service) {
		this.service = service;
	}

	private void ui(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	private void post(final Object event) {
		ui(new Runnable() {
			@Override
			public void run() {
				BusProvider.getUIInstance().post(event);
			}
		});
	}

	/** szDate: "id,name" (the student number and name the teacher gave this seat). */
	@Override
	public void onNameSet(String szDate) {
		if (TextUtils.isEmpty(szDate)) {
			return;
		}
		int comma = szDate.indexOf(',');
		onAndroidStudentName(comma >= 0 ? szDate.substring(0, comma) : "",
				comma >= 0 ? szDate.substring(comma + 1) : szDate);
	}

	@Override
	public void onFullRecordOpenPath(boolean bVideo) {
	}

	@Override
	public void onFullRecordPlay(int nAction, int nPlayTime, String szTime, boolean bVideo) {
	}

	@Override
	public void onFullRecordStatus(int nStatus, int nPlayTime, String szfile) {
	}

	@Override
	public void onFullVideoOpenPath(boolean bVideo) {
	}

	@Override
	public void onFullVideoPlay(int nAction) {
	}

	@Override
	public void onFullVideoStatus(int nStatus, String szFile, int nPlayTime) {
	}

	@Override
	public void onAllowControl(int nAllow) {
	}

	@Override
	public void onSupportWifi(boolean bSupport) {
		StudentCoreNetService.isSupportWifi = bSupport;
	}

	@Override
	public void onAndroidTea(String szTea) {
		StudentCoreNetService.bAndroidTea = !TextUtils.isEmpty(szTea);
	}

	/** Another student's screen: szFile the address, nDownLoadLength the port, szResource whose. */
	@Override
	public void onAndroidAllowBcastReq(final boolean bBcast, final String szFile, final int nDownLoadLength, final String szResource) {
		ui(new Runnable() {
			@Override
			public void run() {
				DlgSubgScreenViewer.onAndroidAllowBcastReq(bBcast, szFile, nDownLoadLength, szResource);
			}
		});
	}

	/**
	 * A camera stream: szCameraName the address, nDownLoadLength the port, szCaption whose. This
	 * seat's own goes to the live screen, another student's to the group viewer.
	 */
	@Override
	public void onAndroidAllowCameraReq(final String szCameraName, final int nDownLoadLength, final boolean bStuCamera, final String szCaption) {
		if (TextUtils.isEmpty(szCaption) || szCaption.equals(RenvifenApplication.sznewmac)) {
			post(new LiveTelecastEvent(szCameraName, nDownLoadLength, bStuCamera));
			return;
		}
		ui(new Runnable() {
			@Override
			public void run() {
				DlgSubgScreenViewer.onAndroidAllowCameraReq(szCameraName, nDownLoadLength, bStuCamera, szCaption);
			}
		});
	}

	@Override
	public void onAndroidUpadtaGroupDemand(String szMsg) {
	}

	@Override
	public void onAndroidDemandUpLoadPath(String szFile) {
	}

	@Override
	public void onAndroidAllowProjection(boolean bAllow) {
	}

	@Override
	public void onAndroidScreenMirrorAck(int nAck, int nPort) {
	}

	@Override
	public void onAndroidScreenSingle(String szHostName, int width, boolean bInfo, boolean bMirror) {
	}

	@Override
	public void onAndroidStudentGroupInfo(final String szGroupId, final String szGroupName) {
		ui(new Runnable() {
			@Override
			public void run() {
				StudentCoreNetService.classMgrGroup = szGroupName == null ? "" : szGroupName;
			}
		});
	}

	@Override
	public void onAndroidStudentName(final String szid, final String szName) {
		ui(new Runnable() {
			@Override
			public void run() {
				StudentCoreNetService.stuName = szName == null ? "" : szName;
				LoginState.getInstance().setStuName(StudentCoreNetService.stuName);
			}
		});
	}

	@Override
	public void onAndroidTeaRemoteContrl(boolean bRemote) {
	}

	@Override
	public void onAndroidTeaDisConnect(boolean bDisConnect) {
		if (bDisConnect) {
			onStudentConnect(0);
		}
	}

	@Override
	public void onAndroidStudentGroupChange(final String szGroupId, final String szGroupName, final String szTeaName) {
		ui(new Runnable() {
			@Override
			public void run() {
				SmartSubVersionMgr.getInstance().onStudentGroupChange(szGroupId, szTeaName, szGroupName);
			}
		});
	}

	@Override
	public void onAndroidStudentFunc(final String szMsg) {
		ui(new Runnable() {
			@Override
			public void run() {
				SmartSubVersionMgr.getInstance().setSubVersionStr(szMsg);
			}
		});
	}

	@Override
	public void onAndroidStudentSignIn(final int nShowTime, final boolean bSignIn, final boolean bFace, final boolean bPassWord) {
		ui(new Runnable() {
			@Override
			public void run() {
				if (!bSignIn) {
					AppActivityMannager.getInstance().finishActivity(SignActivity.class);
					return;
				}
				Intent intent = new Intent(RenvifenApplication.getRenvifenApp(), SignActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isVerifyPassword", bPassWord);
				intent.putExtra("isUseFace", bFace);
				intent.putExtra("isSign", bSignIn);
				RenvifenApplication.getRenvifenApp().startActivity(intent);
			}
		});
	}

	@Override
	public void onAndroidStudentSelf(boolean bChooseSelf) {
		StudentCoreNetService.mSelfMode = bChooseSelf;
		post(new SelfModeEvent(bChooseSelf));
	}

	@Override
	public void onAndroidStuDemoAck(String szTeaName, int nDemoType, int nOpenType) {
		StudentCoreNetService.flag = nOpenType;
		post(new DemoEvent(nOpenType));
	}

	@Override
	public void onAndroidStudentPaintAsk(final boolean bAsk) {
		ui(new Runnable() {
			@Override
			public void run() {
				StudentCoreNetService.allowPen(bAsk);
			}
		});
	}

	@Override
	public void onAndroidStuMirrorAck(String szTeaName, int nAck) {
		post(new StudentMirrorAckEvent(szTeaName, nAck));
	}

	@Override
	public void onAndroidStatesChange(final String szStates) {
		ui(new Runnable() {
			@Override
			public void run() {
				SystemStateConfig.setFuncString(szStates);
			}
		});
	}

	@Override
	public void onAndroidSystemGeneral(final int nType, final boolean bEnabled) {
		ui(new Runnable() {
			@Override
			public void run() {
				SmartSubVersionMgr.getInstance().setSystemGeneral(nType, bEnabled);
			}
		});
	}

	@Override
	public void onAndroidisableChat(boolean bDisableChat) {
		StudentCoreNetService.canChat = bDisableChat;
	}

	@Override
	public void onAndroidisableCall(boolean bDisableCall) {
		StudentCoreNetService.canHand = bDisableCall;
		post(new DisableCallEvent(bDisableCall));
	}

	@Override
	public void onSetStuNameShowAndSize(String szPageName, int nSize, boolean bShow) {
		post(new NameInfoEvent(szPageName, nSize, bShow));
	}

	@Override
	public void onRemoteSet(String szSet) {
	}

	@Override
	public void onRemoteQuit(boolean bQuit) {
		if (bQuit) {
			ui(new Runnable() {
				@Override
				public void run() {
					MyApplication app = (MyApplication) RenvifenApplication.getRenvifenApp();
					app.doExit();
				}
			});
		}
	}

	@Override
	public void onClassMgrBanshu(int nBanshu, String szId, String szName) {
		StudentCoreNetService.putBankeData(nBanshu, szId);
	}

	@Override
	public void onClassMgrData(String szId, int nChilds) {
		StudentCoreNetService.classMgrData = szId == null ? "" : szId;
	}

	@Override
	public void onClassMgrType(int nType, String szId) {
		StudentCoreNetService.classMgrCode = szId == null ? "" : szId;
	}

	@Override
	public void onRecvTecherChatMsg(String szMsg, String szTeaName) {
		post(new ChatReceiveMessageEvent(szTeaName, szMsg));
	}

	@Override
	public void onListenMark(String szPageId, String szMark) {
		post(new RecordMarkEvent(szMark, szPageId));
	}

	@Override
	public void onListenSayMode(int nMode, String szFilePath) {
		StudentCoreNetService.mDictionMode = nMode;
		post(new DictationModeEvent(nMode, szFilePath));
	}

	@Override
	public void onListenSaySendResult(int nMode, String szMsg, int nOrder) {
		post(new DictationSaySubtitleEvent(nOrder, szMsg, 0, nMode));
	}

	@Override
	public void onStudentListen(String szTea, int nMsgId, int nMsgType) {
	}

	@Override
	public void onListenSayStepIndex(int nTotal) {
	}

	@Override
	public void onListenSayUpSubtitle(String szPageId, int nTotal) {
	}

	@Override
	public void onListenSayApiSet(int nMode, int nType, String szText, String szId, String szKey) {
	}

	/** szMsg: the JSON of the recording to play (owner mac, name, path, url, time, live). */
	@Override
	public void onFullRecordPlayMsg2(final String szMsg) {
		ui(new Runnable() {
			@Override
			public void run() {
				RecordDialogManager.showRecordPlayDialog2(szMsg,
						OsUtils.getDeviceMacAddress(RenvifenApplication.getRenvifenApp()).toLowerCase());
			}
		});
	}

	@Override
	public void onFullSoundPlayType(int nType) {
		post(new AndroidTypeEvent(1, nType));
	}

	@Override
	public void onFullVideoPlayMsg(String szMsg) {
	}

	@Override
	public void onStudentRecordChange(int nMsgType) {
	}

	@Override
	public void onVolumeSet(int nSteamType, int onVolume, int nLevelCur, int nLevelMax, int nLevelMin, int nType) {
		service.onVolumeSet(nSteamType, nLevelCur, nType);
	}

	@Override
	public void onStartCommand(int nCommand, int nData) {
	}

	@Override
	public void onUpadtaCoursewareDemand(boolean bEdit) {
	}

	@Override
	public void onSignResult(int nState, byte[] bySign, byte[] byPic, String szInfo) {
		post(new SignCheckEvent(nState, bySign, byPic, szInfo));
	}

	@Override
	public void onFileDisStart(boolean bDown, String szPath, int nLen) {
	}

	@Override
	public void onFileDisStop(String szPath) {
	}

	@Override
	public void onFileRecv(int nType, String szPath) {
		post(new ReceivedWaveFileEvent(szPath));
	}

	/** nState: 1 the student is in the classroom, 0 it left (or the teacher went away). */
	@Override
	public void onStudentConnect(final int nState) {
		ui(new Runnable() {
			@Override
			public void run() {
				boolean online = nState != 0;
				MyApplication app = (MyApplication) RenvifenApplication.getRenvifenApp();
				if (app.getStateManager() != null) {
					app.getStateManager().setLogined(online);
				}
				if (!online) {
					SmartSubVersionMgr.getInstance().logout();
				}
				LoginState.getInstance().setLogin(online);
			}
		});
	}

	@Override
	public void onVideoSubtitles(final String subtitles) {
		ui(new Runnable() {
			@Override
			public void run() {
				VideoSubtitleMgr.getInstance().parseJson(subtitles);
			}
		});
	}

	@Override
	public void onStudentDisableExample(final boolean bDisable) {
		ui(new Runnable() {
			@Override
			public void run() {
				SmartSubVersionMgr.getInstance().onStudentDisableExample(!bDisable);
			}
		});
	}

	@Override
	public void onAllowCommitFile(boolean bAllow) {
		StudentCoreNetService.mbAllow = bAllow;
		post(new AllowSubmitEvent(bAllow));
	}

	@Override
	public void onSubmitFileReqAck(boolean bIsOk) {
		post(new FileSubmitEvent(bIsOk));
	}

	@Override
	public void onStudentMark(int nMarkType, String szMemberId) {
	}

	@Override
	public void onTtsVoice(String szName, int nVoice) {
	}

	@Override
	public void onTeaFunc(final int nType, final int nState) {
		ui(new Runnable() {
			@Override
			public void run() {
				SmartSubVersionMgr.getInstance().setTeaFunc(nType, nState);
				BusProvider.getUIInstance().post(new PostMessageEvent(nState != 0, nType));
			}
		});
	}

	@Override
	public void onTeaRandCall(int nNumber, int nSetMode, String szMemberId) {
		post(new RandCallDataEvent(nSetMode, nNumber, szMemberId));
	}

	@Override
	public void onStudentFuncSet(int nType, int nSetMode, int nFrequency) {
	}

	@Override
	public void onStudentDemoList(String szStringList) {
	}

	@Override
	public void onStudentRecvVoice(int nState) {
		post(new AllowVoiceEvent(false, nState != 0));
	}

	@Override
	public void onStudentSendVoice(int nState) {
		StudentCoreNetService.canTalk = nState != 0;
		post(new AllowVoiceEvent(true, nState != 0));
	}

	@Override
	public void onStudentVoiceAddress(String szAddress, int nPort) {
		service.getTeacherInfo().audio_address = szAddress;
		service.getTeacherInfo().audio_port = nPort;
	}

	@Override
	public void onStudentVoiceStatus(int nType, int nState) {
		String state = nState == 0 ? "normal" : (nState == 1 ? "pressed" : "disable");
		StudentCoreNetService.mic = state;
		post(new SpeakStateEvent(state));
	}

	@Override
	public void onTimeSet2(String szTime) {
	}

	@Override
	public void onDictationTrain(boolean bTraning, int nDictationIndex) {
		post(new DictionSentenceStepEvent(nDictationIndex, bTraning ? 1 : 0, 0));
	}

	@Override
	public void onTestPlayMsg(boolean bPlay, String szMemberId, int nMsgType) {
	}

	@Override
	public void onDeviceTest(boolean bPlayTest, int nParam) {
	}

	@Override
	public void onStartGroupTeacher(final boolean bStart) {
		ui(new Runnable() {
			@Override
			public void run() {
				SmartSubVersionMgr.getInstance().setGroupStarted(bStart);
			}
		});
	}

	@Override
	public void onBcastCamera(String szId, int nState) {
	}

	@Override
	public void onStuShifan(boolean bBcast, String szPageId, int nState, int nOld, boolean bCanPage) {
	}

	@Override
	public void onOralTestSendSpeek(String szId, int nState, boolean bGroup) {
	}

	@Override
	public void onOralTestShowText(int nConnectId, byte[] bTeaImg) {
	}

	@Override
	public void onOralTestTeaVoice(String szId, int nState) {
	}

	@Override
	public void onOralExamMix(boolean bSupport) {
	}

	@Override
	public void onOralTestMaskFull(boolean bFull) {
		post(new FullScreenEvent(bFull));
	}

	@Override
	public void onOralTrain(boolean bStudentVoice) {
	}

	@Override
	public void onOralTrainSubtitle(boolean bSubTitle) {
		post(new OralTrainSubtitleEvent(bSubTitle));
	}

	@Override
	public void onOralTrainRecord(int nTeacher, String szName) {
		post(new OralTrainRecordEvent(nTeacher, szName));
	}

	@Override
	public void onOralTrainMode(int nMode) {
	}

	@Override
	public void onDictationTrainHasVideo(int nSizeMax) {
		post(new DictationHasVideoEvent(nSizeMax));
	}

	@Override
	public void onDictationTrainStep(int nMax, int nIndex, int nState) {
		post(new DictationStepEvent(nState));
	}

	@Override
	public void onDictationTrainIndex(int nMax, int nIndex) {
		post(new DictationIndexEvent(nIndex, nMax));
	}

	@Override
	public void onSendSnapshotsJpg(int nStyle, int nMVal, boolean bads, String szPath, int nWidth, int nHeight) {
	}

	@Override
	public void onSendGroupLeaderMsg(final String szId, final String szMsg) {
		ui(new Runnable() {
			@Override
			public void run() {
				SmartSubVersionMgr.getInstance().setGroupLeaderMsg(szId, szMsg);
			}
		});
	}

	@Override
	public void onTestShowResult(String szId, String szMsg) {
	}

	@Override
	public void onTestLogin(int nVideoType, int nTestType, String szStudentInfo, String szComment, int mtype, int nTimeType) {
	}

	@Override
	public void onTestStart(boolean bInTest, String SzMsg, int nTime) {
	}

	@Override
	public void onTestStatus(int nOldStat, int nMode, String szMember, int nTimeType, int nErrorType) {
	}

	@Override
	public void onTestShowComment(String szStuName, String szMemName, String szMessage, String szCommond, String msg) {
	}

	/** The screen the teacher sends is ready to be drawn: the monitor screens take the renderer. */
	@Override
	public void screenRecvReqRender() {
		MonitorActivity.isRendering = true;
		MonitorWindow.isRendering = true;
		post(new RenderEvent());
	}
}
