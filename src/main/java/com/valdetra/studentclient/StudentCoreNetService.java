package com.valdetra.studentclient;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.valdetra.studentclient.activity.MonitorWindow;
import com.valdetra.studentclient.activity.UIFileReceivingActivity;
import com.valdetra.studentclient.activity.UINewScreenBroadcastActivity;
import com.valdetra.studentclient.activity.UIUniteListenerPractiseActivity;
import com.valdetra.studentclient.activity.UIUniteSpokenPractiseActivity;
import com.valdetra.studentclient.activity.UIVideoCastActivity;
import com.valdetra.studentclient.classroom.GroupClassroomActivity;
import com.valdetra.studentclient.common.utils.RemoteScreenUtils;
import com.valdetra.studentclient.events.AllowSubmitEvent;
import com.valdetra.studentclient.events.DisableCallEvent;
import com.valdetra.studentclient.events.SpokenExamEvent;
import com.valdetra.studentclient.groupdiscuss.GroupDiscussActivity;
import com.valdetra.studentclient.groupdiscuss.GroupDiscussActor;
import com.valdetra.studentclient.groupdiscuss.GroupDiscussManager;
import com.valdetra.studentclient.info.exam.RemoteExamFragment;
import com.valdetra.studentclient.info.exam.SpokenExamActivity;
import com.valdetra.studentclient.newfile.receive.FileNewReceiverService;
import com.valdetra.studentclient.newtongue.FileUpLoader;
import com.valdetra.studentclient.newtongue.TongueWrap;
import com.valdetra.studentclient.screencast.ScreencastRecvDialog;
import com.valdetra.studentclient.sign.SignActivity;
import com.valdetra.studentclient.translate.Translate;
import com.valdetra.studentclient.translate.TranslateManager;
import com.valdetra.studentclient.vote.UIVoteActivity;
import com.valdetra.studentclient.vote.VoteWrapper;
import com.renvifen.CommonBoolCmdDefine;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.PerferenceSettingHelperUtils;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;
import com.renvifen.sdk.RecievedArgs;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.renvifen.studentclient.cinema.CinemeActivity;
import com.renvifen.studentclient.exam.result.ExamPullWrap;
import com.renvifen.studentclient.record.bean.RecordFileInfo;
import com.renvifen.studentclient.simultaneous.interpretation.dialog.DialogManager;
import com.renvifen.studentclient.simultaneous.interpretation.dialog.PractiseDialog;
import com.renvifen.studentclient.simultaneous.interpretation.dialog.ReActor;
import com.renvifen.studentclient.videospeak.dialog.VideoSpeakReactor;
import com.renvifen.systemui.helper.RenvifenSystemUiHost;

import org.libsdl.app.ELCPlay;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The student's core service: logs in to the classroom (NetService), creates the task station
 * (mtasks) once the login has started, and turns each teacher command that reaches it into what the
 * app does for it: it opens or closes the screen of the task (vote, screen broadcast, file receive,
 * exam, oral test, sign-in, ...), starts the task's helper, or changes the student's state that the
 * screens read from the static fields below. Commands of the common-command task go through
 * StudentCommonCmdListener.
 */
public class StudentCoreNetService extends NetService implements LTaskStation.taskListener {

	public static boolean bRenvifenMaster = false;
	public static boolean bAndroidTea = false;
	public static String stuName = "";
	/** 1 while the teacher shows the task as a demonstration only (DemoEvent). */
	public static int flag = 0;
	public static String serveraddr = "";
	public static String classMgrLogin = "";
	public static String classMgrGroup = "";
	public static String classMgrName2 = "";
	public static String classmgrName = "";
	public static String classMgrCode = "";
	public static String classMgrTea = "";
	public static String classMgrData = "";
	/** State of the system bar's hand and mic buttons: "normal", "pressed" or "disable". */
	public static String hand = "normal";
	public static String mic = "normal";
	public static boolean mbAllow = false;
	/** true while the teacher has disabled raising the hand (canHand) or chat (canChat). */
	public static boolean canHand = false;
	public static boolean canTalk = true;
	public static boolean canChat = false;
	public static boolean mSelfMode = false;
	public static int mDictionMode = 0;
	public static boolean isSupportWifi = false;
	public static boolean supportAndroidStudent = true;
	public static int mscreenrecvflag = 0;
	/** -1 before the main screen was ever built, then 1. */
	public static int mMainActivity = -1;
	public static FragmentManager mFragmentManager = null;
	public static ScreencastRecvDialog mScreenBroadcastDialog = null;
	public static boolean isFinishAllActivity = false;
	public static boolean increateingscreenrecv = false;
	public static boolean increateingscreenmonitor = false;
	public static boolean increateingSingleScreen = false;

	/** What the teacher's class tree sent, by its level (onClassMgrBanshu). */
	private static final Map<Integer, String> bankeData = new HashMap<Integer, String>();

	private final TeacherInfo teacherInfo = new TeacherInfo();
	private ExamPullWrap examPull;
	private final Handler uiHandler = new Handler();
	private StudentCommonCmdListener commonCmdListener;
	private FloatVoiceWindow floatVoiceWindow;
	/** Volumes 0..100: media left/right, voice left/right. */
	private final int[] volumes = { 50, 50, 50, 50 };
	private final List<RecordFileInfo> newRecords = new ArrayList<RecordFileInfo>();
	private final Map<Integer, String> recordNames = new HashMap<Integer, String>();
	private boolean audioSending = false;

	public static void setBtnStatus(String btnid, String status) {
		RenvifenSystemUiHost.instance().setBtnStatus(btnid, status);
	}

	public static void setBtnStatus2(String btnid, String status) {
		RenvifenSystemUiHost.instance().setBtnStatus2(btnid, status);
	}

	public static void setRenvifenMaster(boolean master) {
		bRenvifenMaster = master;
	}

	static void putBankeData(int index, String data) {
		synchronized (bankeData) {
			bankeData.put(index, data == null ? "" : data);
		}
	}

	/** The class tree's entry at that level (4: this student's id), "" when none came. */
	public static String GetBankeData(int index) {
		synchronized (bankeData) {
			String data = bankeData.get(index);
			return data == null ? "" : data;
		}
	}

	/**
	 * Which brand the screens show: 0 none (neutral build), 2 the licensee's (a licence sync named
	 * a company), 1 the product's own.
	 */
	public static int getRenvifenVersion() {
		if (MyApplication.gIsNeutral) {
			return 0;
		}
		RenvifenApplication app = RenvifenApplication.getRenvifenApp();
		if (app != null && !TextUtils.isEmpty(app.readValueFromPerference("lpstrChinaCompany", "", String.class))) {
			return 2;
		}
		return 1;
	}

	/** The password that guards the settings and the screen lock; the teacher can set it (11131). */
	public static String getSettPassword(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		return PerferenceSettingHelperUtils.readValueFromPerference(p, "settting_password_key", "", String.class);
	}

	/** Leaves the classroom the student joined through the class manager. */
	public static void disConnect() {
		LTaskCommonCmd cmd = commonCmd();
		if (cmd != null) {
			cmd.onDisconnect(true);
		}
	}

	/** Gives the system navigation back when the main screen goes away. */
	public static void stopNavigation() {
		PhysicsConrolService.setSystemNavigateEnableShow(true);
		PhysicsConrolService.showSystemNavigateBar(true);
	}

	private static LTaskCommonCmd commonCmd() {
		NetService service = NetService.getNetService();
		if (service == null || service.getMtasks() == null) {
			return null;
		}
		return (LTaskCommonCmd) service.getMtasks().getTask(LTaskStation.TASK_COMMONCMD);
	}

	public TeacherInfo getTeacherInfo() {
		return teacherInfo;
	}

	/** The native client is created once the login has started, so its tasks can come in. */
	@Override
	protected void onLoginStart() {
		super.onLoginStart();
		if (mtasks == null) {
			mtasks = new LTaskStation(this);
		}
	}

	@Override
	public void onTaskChanged(final int ntaskid, final boolean bstart) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				dealTaskChanged(ntaskid, bstart);
			}
		});
	}

	private void dealTaskChanged(int ntaskid, boolean bstart) {
		Context ctx = RenvifenApplication.getRenvifenApp();
		switch (ntaskid) {
		case LTaskStation.TASK_COMMONCMD:
			LTaskCommonCmd cmd = commonCmd();
			if (cmd != null) {
				if (commonCmdListener == null) {
					commonCmdListener = new StudentCommonCmdListener(this);
				}
				cmd.setListener(bstart ? commonCmdListener : null);
				if (bstart) {
					LTaskCommonCmdSender.trySendPendGroupFun();
				}
			}
			break;
		case LTaskStation.TASK_REVIEW:
			if (bstart) {
				VoteWrapper.getInstance().updateVoteListener();
			}
			break;
		case LTaskStation.TASK_SCREENSHOW:
			if (bstart) {
				Bundle args = new Bundle();
				args.putInt("taskid", ntaskid);
				Intent intent = newTaskIntent(UINewScreenBroadcastActivity.class);
				intent.putExtra("args", args);
				startActivity(intent);
			} else {
				AppActivityMannager.getInstance().finishActivity(UINewScreenBroadcastActivity.class);
			}
			break;
		case LTaskStation.TASK_GROUPTALKING:
			if (bstart) {
				GroupDiscussActor.getSingleton(ctx).init();
				GroupDiscussManager.increateinggroupdiscussDialog = true;
				startActivity(newTaskIntent(GroupDiscussActivity.class));
			} else {
				GroupDiscussManager.destroyDismissAllDialog();
			}
			break;
		case LTaskStation.TASK_GROUPCLASSROOM:
			GroupClassroomActivity.doShow(bstart);
			break;
		case LTaskStation.TASK_ORALEXAM:
			if (bstart) {
				TongueWrap.init();
			}
			break;
		case LTaskStation.TASK_TRANSLATE:
			if (bstart) {
				ReActor.getSingleton(ctx).init();
				DialogManager.increateingpractiseDialog = true;
				startActivity(newTaskIntent(PractiseDialog.class));
			} else {
				DialogManager.destroyDismissAllDialog();
			}
			break;
		case LTaskStation.TASK_ROLEMODEL:
			if (bstart) {
				VideoSpeakReactor.getSingleton().init();
			} else {
				VideoSpeakReactor.getSingleton().uninit();
			}
			break;
		case LTaskStation.TASK_NEW_TRANSLATE:
			if (bstart) {
				Translate.getSingleton(ctx).init();
			} else {
				TranslateManager.destroyDismissAllDialog();
			}
			break;
		default:
			break;
		}
	}

	private Intent newTaskIntent(Class<?> cls) {
		Intent intent = new Intent(RenvifenApplication.getRenvifenApp(), cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void showScreen(Class<?> cls, Bundle extras) {
		Intent intent = newTaskIntent(cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	private void closeScreen(Class<?> cls) {
		AppActivityMannager.getInstance().finishActivity(cls);
	}

	private void sendLocal(Intent intent) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/** The teacher who sent a command is the main teacher from now on. */
	private void noteTeacher(RecievedArgs args) {
		if (args == null || TextUtils.isEmpty(args.getRemoteIp())) {
			return;
		}
		Teacher t = teacherInfo.getMainTeacher();
		t.setIp(args.getRemoteIp());
		if (!TextUtils.isEmpty(args.getRemoteMac())) {
			t.setTeacher_mac(args.getRemoteMac());
		}
		t.setOnline(true);
	}

	@Override
	protected boolean specialDealOnSubService(int cmd, RecievedArgs args, boolean isStart) {
		noteTeacher(args);
		switch (cmd) {
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_STOP_ALL:
			stopAll();
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_BROADCAST:
			if (isStart) {
				if (!increateingscreenrecv && mScreenBroadcastDialog == null) {
					increateingscreenrecv = true;
					showScreen(ScreencastRecvDialog.class, null);
				}
			} else {
				closeScreen(ScreencastRecvDialog.class);
				increateingscreenrecv = false;
			}
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_SCREEN_PEN:
			allowPen(isStart);
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_NET_CINEMA:
			if (isStart) {
				if (AppActivityMannager.getInstance().findActivityRef(CinemeActivity.class) == null) {
					showScreen(CinemeActivity.class, null);
				}
			} else {
				closeScreen(CinemeActivity.class);
			}
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_FILE_DISTRUTE:
			dealFileDistribute(args, isStart);
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_FILE_COLLECTION:
			if (isStart && args != null) {
				collectFiles(args);
			}
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_SCREEN_BLACK:
			BusProvider.getUIInstance().post(new ScreenLockReqEvent(isStart));
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_REMOTE_CONTROL:
			if (isStart) {
				if (!increateingscreenmonitor) {
					increateingscreenmonitor = true;
					showScreen(MonitorWindow.class, null);
				}
			} else {
				closeScreen(MonitorWindow.class);
				increateingscreenmonitor = false;
			}
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_STU_CALL_TEACH:
			canHand = !isStart;
			BusProvider.getUIInstance().post(new DisableCallEvent(!isStart));
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_STU_CHATMSG:
			canChat = !isStart;
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_FILE_COMMIT:
			mbAllow = isStart;
			BusProvider.getUIInstance().post(new AllowSubmitEvent(isStart));
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_CANCEL_HANDUP:
			sendLocal(new Intent("cancel_hand_up"));
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_EXE_FULL_SCREEN_SCR:
		case CommonBoolCmdDefine.RENVIFEN_BOOL_SCREEN_FULL_FOR_A210:
			sendLocal(new Intent(isStart ? "full_screen" : "un_full_screen"));
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_CONTROL_SCREEN_STATUS:
			// "value": 0 the screen is given back, anything else locks it.
			int value = args == null ? 0 : args.getIntExtr("value", 0);
			BusProvider.getUIInstance().post(new ScreenLockReqEvent(value != 0));
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_SCREEN_CONTROL_FOR_A210:
			BusProvider.getUIInstance().post(new ScreenLockReqEvent(isStart));
			return true;
		case CommonBoolCmdDefine.TCP_DOUBLE_TEACHER_ANDROID_SCREEN_CAST:
		case CommonBoolCmdDefine.TCP_DOUBLE_TEACHER_SCREEN_CAST:
		case CommonBoolCmdDefine.TCP_DOUBLE_TEACHER_SCREEN_DEOM:
		case CommonBoolCmdDefine.STUDENT_SCREEN_DEOM_REV:
			dealRemoteScreen(args, isStart);
			return true;
		case CommonBoolCmdDefine.STUDENT_VOTE:
			dealVote(args);
			return true;
		case CommonBoolCmdDefine.TEACHER_VIDEO_CAST:
			if (isStart && args != null) {
				RenvifenApplication.getRenvifenApp().writeValueToPerference("cast_video_address",
						String.valueOf(args.getStringExtr("address")));
				closeScreen(UIVideoCastActivity.class);
				showScreen(UIVideoCastActivity.class, null);
			} else {
				closeScreen(UIVideoCastActivity.class);
			}
			return true;
		case CommonBoolCmdDefine.FILE_COMMIT_SETTING:
			if (args != null) {
				mbAllow = args.getBooleanExtr("isAllowed", false);
				RenvifenApplication.getRenvifenApp().writeValueToPerference("remoteSavePath", args.getStringExtr("remoteSavePath"));
				RenvifenApplication.getRenvifenApp().writeValueToPerference("prefix", args.getStringExtr("prefix"));
				BusProvider.getUIInstance().post(new AllowSubmitEvent(mbAllow));
			}
			return true;
		case CommonBoolCmdDefine.AUDIO_BROAD_ADDRESS:
			if (args != null) {
				teacherInfo.audio_address = args.getStringExtr("address");
				teacherInfo.audio_port = args.getIntExtr("port", 0);
			}
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_EXAM_RESULT:
			dealExamPull(ExamPullWrap.ExamEnum.ResultExam, isStart);
			return true;
		case CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_EXAM:
			dealExamPull(ExamPullWrap.ExamEnum.RemoteExam, isStart);
			return true;
		case CommonBoolCmdDefine.EXAM_STATE_CHANGE:
			dealExamState(args);
			return true;
		case CommonBoolCmdDefine.START_OR_STOP_AUDIO_EXAM:
			if (args != null && args.getIntExtr("control", 1) != 0
					&& AppActivityMannager.getInstance().findActivityRef(SpokenExamActivity.class) == null) {
				showScreen(SpokenExamActivity.class, null);
			}
			postSpokenExam(cmd, args);
			return true;
		case CommonBoolCmdDefine.AUDIO_EXAM_TIMER_CHANGER:
		case CommonBoolCmdDefine.AUDIO_EXAM_INFO:
		case CommonBoolCmdDefine.OPEN_OR_CLOSE_AUDIO_EXAM:
		case CommonBoolCmdDefine.START_OR_STOP_AUDITION:
			postSpokenExam(cmd, args);
			return true;
		case CommonBoolCmdDefine.SIGN_IN:
			Bundle sign = new Bundle();
			sign.putBoolean("isVerifyPassword", args != null && args.getBooleanExtr("isVerifyPassword", false));
			sign.putBoolean("isSign", true);
			showScreen(SignActivity.class, sign);
			return true;
		case CommonBoolCmdDefine.STOP_SIGN_IN:
			closeScreen(SignActivity.class);
			return true;
		case CommonBoolCmdDefine.REOMTE_SETTING:
			dealRemoteSetting(args);
			return true;
		case CommonBoolCmdDefine.UNIT_LISTENER_PRACTISE:
			if (isStart) {
				showScreen(UIUniteListenerPractiseActivity.class, null);
			} else {
				// The practice screen is not in AppActivityMannager; its fragment closes it on this.
				sendLocal(new Intent(BaseFragment.STOP_AND_SHOW_HOME_FROM_REMOTE));
			}
			return true;
		case CommonBoolCmdDefine.ORAL_SPOKEN_PRACTISE:
			if (isStart) {
				showScreen(UIUniteSpokenPractiseActivity.class, null);
			} else {
				// The practice screen is not in AppActivityMannager; its fragment closes it on this.
				sendLocal(new Intent(BaseFragment.STOP_AND_SHOW_HOME_FROM_REMOTE));
			}
			return true;
		case CommonBoolCmdDefine.STUDENT_TASK_RECOVER:
			// the commands the teacher has running, each taken as its start
			int[] running = args == null ? null : (int[]) args.getObject("cmdIndexs");
			for (int i = 0; running != null && i < running.length; i++) {
				specialDealOnSubService(running[i], args, true);
			}
			return true;
		case CommonBoolCmdDefine.TCP_DOUBLE_TEACHER_SWITCH_CONTROLLER:
			if (args != null) {
				bRenvifenMaster = args.getIntExtr("isEnable", 0) != 0;
			}
			return true;
		default:
			return false;
		}
	}

	/** The teacher ended every task: each task screen closes, the state goes back to normal. */
	private void stopAll() {
		flag = 0;
		mscreenrecvflag = 0;
		increateingscreenrecv = false;
		increateingscreenmonitor = false;
		sendLocal(new Intent("stop_all_cmd_from_remote"));
		closeScreen(UIVoteActivity.class);
		closeScreen(ScreencastRecvDialog.class);
		closeScreen(UINewScreenBroadcastActivity.class);
		closeScreen(MonitorWindow.class);
		closeScreen(UIVideoCastActivity.class);
		closeScreen(SignActivity.class);
		closeScreen(CinemeActivity.class);
	}

	private void dealVote(RecievedArgs args) {
		// The same number also carries other students' answers to a teacher; only a vote with its
		// options opens the screen.
		if (args == null || args.getObject("voteInfo") == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("mac", args.getStringExtr("mac"));
		bundle.putInt("type", args.getIntExtr("type", 0));
		bundle.putString("text", args.getStringExtr("text"));
		bundle.putSerializable("voteInfo", (Object[]) args.getObject("voteInfo"));
		bundle.putInt("time", args.getIntExtr("time", 0));
		closeScreen(UIVoteActivity.class);
		showScreen(UIVoteActivity.class, bundle);
	}

	private void dealFileDistribute(RecievedArgs args, boolean isStart) {
		FileNewReceiverService receiver = FileNewReceiverService.getFileService();
		if (!isStart) {
			if (receiver != null) {
				receiver.closeNativeReceiver();
			}
			return;
		}
		String ip = args == null ? null : args.getStringExtr("workingIp");
		int port = args == null ? 0 : args.getIntExtr("workingPort", 0);
		if (TextUtils.isEmpty(ip)) {
			ip = TextUtils.isEmpty(RenvifenApplication.file_des_ip) && args != null ? args.getRemoteIp()
					: RenvifenApplication.file_des_ip;
		}
		if (port == 0) {
			port = RenvifenApplication.file_des_port;
		}
		if (receiver != null) {
			receiver.startNativeReceiver(ip, port);
		}
		if (AppActivityMannager.getInstance().findActivityRef(UIFileReceivingActivity.class) == null) {
			showScreen(UIFileReceivingActivity.class, null);
		}
	}

	/**
	 * The teacher collects files: those in "sendPath" on this device whose names match "type"
	 * ("*.doc;*.txt", "*.*") go to the teacher's "savepath"; with "isDelete" 1 they are removed here
	 * once all have arrived.
	 */
	private void collectFiles(RecievedArgs args) {
		String sendPath = args.getStringExtr("sendPath");
		File[] files = TextUtils.isEmpty(sendPath) ? null : new File(sendPath).listFiles();
		if (files == null) {
			return;
		}
		String type = args.getStringExtr("type");
		String[] patterns = TextUtils.isEmpty(type) ? new String[] { "*.*" } : type.split("[;,|]");
		final List<String> paths = new ArrayList<String>();
		for (File f : files) {
			if (f.isFile() && matchesType(f.getName(), patterns)) {
				paths.add(f.getAbsolutePath());
			}
		}
		if (paths.isEmpty()) {
			return;
		}
		final boolean delete = args.getIntExtr("isDelete", 0) == 1;
		final FileUpLoader[] holder = new FileUpLoader[1];
		holder[0] = new FileUpLoader(paths, args.getStringExtr("savepath"), new FileUpLoader.UpLoadInterface() {
			@Override
			public void upLoadSuccess() {
				holder[0].handleDestroyClient();
				if (delete) {
					for (String path : paths) {
						new File(path).delete();
					}
				}
			}

			@Override
			public void upLoadFail() {
				holder[0].handleDestroyClient();
			}
		}, uiHandler);
		holder[0].uploadFiles();
	}

	static boolean matchesType(String name, String[] patterns) {
		String lower = name.toLowerCase();
		for (String p : patterns) {
			String pattern = p.trim().toLowerCase();
			if (pattern.equals("*.*") || pattern.equals("*")) {
				return true;
			}
			if (pattern.startsWith("*") && lower.endsWith(pattern.substring(1))) {
				return true;
			}
		}
		return false;
	}

	private void dealRemoteScreen(RecievedArgs args, boolean isStart) {
		if (isStart && args != null) {
			String ip = args.getStringExtr("workingIp");
			RemoteScreenUtils.ip = ip != null ? ip : args.getStringExtr("screenCastIp");
			int port = args.getIntExtr("workingPort", 0);
			RemoteScreenUtils.port = port != 0 ? port : args.getIntExtr("port", 0);
			RemoteScreenUtils.startRemoteScreenReceiveActivity();
		} else {
			RemoteScreenUtils.stopRemoteScreenReceiveActivity();
		}
	}

	/** The teacher's graded paper or shared exam comes over TCP from the teacher to its screen. */
	private void dealExamPull(ExamPullWrap.ExamEnum kind, boolean isStart) {
		if (examPull != null) {
			examPull.stopReceive();
			examPull = null;
		}
		if (isStart) {
			examPull = new ExamPullWrap(teacherInfo.getMainTeacher().getIp());
			examPull.setExamEnum(kind);
			examPull.startReceive();
		}
	}

	private void dealExamState(RecievedArgs args) {
		if (args == null) {
			return;
		}
		int state = args.getIntExtr("exam_state_change", -1);
		Intent intent = new Intent(RemoteExamFragment.EXAM_STATE_CHANGE_ACTION);
		intent.putExtra(RemoteExamFragment.EXAM_STATE_KEY, state);
		intent.putExtra(RemoteExamFragment.EXAM_LEFT_TIME_KEY, args.getIntExtr("left_time", -1));
		intent.putExtra(RemoteExamFragment.EXAM_REMOTE_RESULT_PATH_KEY, args.getStringExtr("ext"));
		sendLocal(intent);
	}

	/** The teacher lets the student draw on the screen broadcast, or stops it; an open one shows it now. */
	static void allowPen(boolean allow) {
		if (allow) {
			mscreenrecvflag |= ScreencastRecvDialog.SCREENRECVFLAG_PEN;
		} else {
			mscreenrecvflag &= ~ScreencastRecvDialog.SCREENRECVFLAG_PEN;
		}
		if (mScreenBroadcastDialog != null) {
			mScreenBroadcastDialog.setCanDraw(allow);
		}
	}

	private void postSpokenExam(int cmd, RecievedArgs args) {
		BusProvider.getUIInstance().post(new SpokenExamEvent(cmd, args));
	}

	private void dealRemoteSetting(RecievedArgs args) {
		if (args == null) {
			return;
		}
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		if (args.getBooleanExtr("haschannel", false)) {
			RenvifenApplication.getRenvifenApp().writeValueToPerference("chooseChannel", args.getStringExtr("szchannel"));
		}
		if (args.getBooleanExtr("haspassword", false)) {
			PerferenceSettingHelperUtils.writeValueToPerference(p, "settting_password_key", args.getStringExtr("szpassword"));
		}
		if (args.getBooleanExtr("haslockscreen", false)) {
			RenvifenApplication.getRenvifenApp().writeValueToPerference("lockscreenoffline", args.getBooleanExtr("lockscreenoffline", false));
		}
	}

	/** The student left the classroom: the teachers are gone until the next command. */
	public void onLoginChange(boolean login) {
		if (!login) {
			teacherInfo.getMainTeacher().setOnline(false);
			teacherInfo.getSecondTeacher().setOnline(false);
			flag = 0;
			stopAll();
		}
	}

	/** Whether one of this app's screens is in front (the system bar's home button, snapshots). */
	public boolean isScreenForground() {
		if (AppActivityMannager.getInstance().getLastActivity() == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (info.processName.equals(getPackageName())
					&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Brings the app's frame back: 0 the home screen, 2 the screen that was last in front (after a
	 * snapshot).
	 */
	public void showFrameMode(int mode) {
		Class<?> cls = com.valdetra.studentclient.activity.UIHomeActivity.class;
		if (mode == 2 && AppActivityMannager.getInstance().getLastActivity() != null) {
			cls = AppActivityMannager.getInstance().getLastActivity().getClass();
		}
		Intent intent = newTaskIntent(cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	// ---- voice ----

	public void sendStudentVoice(boolean start) {
		LTaskCommonCmd cmd = commonCmd();
		if (cmd != null) {
			cmd.sendStudentVoice(start);
		}
		mic = start ? "pressed" : "normal";
		setBtnStatus("mic", mic);
	}

	/** 1 mutes the speaker, 0 gives the sound back. */
	public void onVoiceMute(int mute) {
		ELCPlay.voeSetMute(0, mute);
	}

	public void startAudioSend() {
		audioSending = true;
		sendStudentVoice(true);
	}

	public void stopAudioSend() {
		if (audioSending) {
			audioSending = false;
			sendStudentVoice(false);
		}
	}

	/** The system bar's mic button follows a screen's own talk button. type: the screen asking. */
	public void onVoiceState(String state, int type) {
		mic = state;
		setBtnStatus("mic", state);
	}

	/**
	 * A practice screen takes the sound card (start) or gives it back: the classroom voice stops
	 * sending and the speaker is muted while the screen records.
	 */
	public void onCheckVoice(boolean start, int type) {
		if (start) {
			stopAudioSend();
		}
		ELCPlay.voeSetMute(1, start ? 1 : 0);
	}

	public void showVoiceDlg(boolean show) {
		setBtnStatus("mic", show ? mic : "disable");
	}

	/** Plays what the teacher says to this student (talk back) through the speaker. */
	public void startPlayVoice() {
		ELCPlay.voeSetMute(0, 0);
	}

	// ---- volume window ----

	public void showVolcontrol() {
		if (mFragmentManager == null) {
			return;
		}
		if (floatVoiceWindow == null) {
			floatVoiceWindow = new FloatVoiceWindow();
		}
		floatVoiceWindow.showFloat(volumes[0], volumes[1], volumes[2], volumes[3]);
		if (!floatVoiceWindow.isAdded()) {
			try {
				floatVoiceWindow.show(mFragmentManager, "volcontrol");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void hideVolcontrol() {
		if (floatVoiceWindow != null && floatVoiceWindow.isAdded()) {
			try {
				floatVoiceWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Asks the classroom for the current volumes; they come back through onVolumeSet. */
	public void getVolcontrol() {
		LTaskCommonCmd cmd = commonCmd();
		if (cmd != null) {
			cmd.setVolcontrol(1, 0, 0);
			cmd.setVolcontrol(2, 0, 0);
		}
	}

	/** stream 1 media, 2 voice; left and right 0..100. */
	public void sendVolcontrol(int stream, int left, int right) {
		int base = stream == 2 ? 2 : 0;
		volumes[base] = left;
		volumes[base + 1] = right;
		LTaskCommonCmd cmd = commonCmd();
		if (cmd != null) {
			cmd.setVolcontrol(stream, left, 1);
			cmd.setVolcontrol(stream, right, 2);
		}
	}

	/** A volume the classroom reports: stream 1 media, 2 voice; channel 1 left, 2 right. */
	void onVolumeSet(final int stream, final int level, final int channel) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				int base = stream == 2 ? 2 : 0;
				if (channel != 2) {
					volumes[base] = level;
				}
				if (channel != 1) {
					volumes[base + 1] = level;
				}
				if (floatVoiceWindow != null && floatVoiceWindow.isAdded()) {
					floatVoiceWindow.setVolcontrol(volumes[0], volumes[1], volumes[2], volumes[3]);
				}
			}
		});
	}

	// ---- records ----

	/** The name a recording on that channel carries (0: the whole lesson), "" if none. */
	public String getRecordName(int channel) {
		String name = recordNames.get(channel);
		return name == null ? "" : name;
	}

	/**
	 * The student's own recording of the lesson starts (or resumes) or stops: it is named after the
	 * class joined, and while it runs the microphone is not sent to the classroom.
	 */
	public void onfullRecord(boolean record) {
		if (record) {
			recordNames.put(0, classmgrName == null ? "" : classmgrName);
			stopAudioSend();
		}
	}

	/** A recording made in this lesson (type: the screen that made it). */
	public void onAddNewRecord(String path, int type) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		RecordFileInfo info = new RecordFileInfo();
		info.setFileName(file.getName());
		info.setFilePath(path);
		info.setFile(file);
		info.setType(type);
		synchronized (newRecords) {
			newRecords.add(info);
		}
	}

	public List<RecordFileInfo> getNewRecord() {
		synchronized (newRecords) {
			List<RecordFileInfo> list = new ArrayList<RecordFileInfo>(newRecords);
			Collections.sort(list);
			return list;
		}
	}

	/** The recordings of earlier lessons: the record folders' files not made in this lesson. */
	public List<RecordFileInfo> getHistoryRecord() {
		List<RecordFileInfo> list = new ArrayList<RecordFileInfo>();
		List<String> current = new ArrayList<String>();
		synchronized (newRecords) {
			for (RecordFileInfo info : newRecords) {
				current.add(info.getFilePath());
			}
		}
		File dir = new File(RenvifenApplication.ROOT_PATH, "renvifen/record");
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && !current.contains(f.getAbsolutePath())) {
					RecordFileInfo info = new RecordFileInfo();
					info.setFileName(f.getName());
					info.setFilePath(f.getAbsolutePath());
					info.setFile(f);
					list.add(info);
				}
			}
		}
		Collections.sort(list);
		return list;
	}

	/** Sends a recording to the teacher's folder, where the teacher can play it to the class. */
	public void uploadAssignPlayFile(String localPath, String remoteDir, int type) {
		List<String> paths = new ArrayList<String>();
		paths.add(localPath);
		final FileUpLoader[] holder = new FileUpLoader[1];
		holder[0] = new FileUpLoader(paths, remoteDir, new FileUpLoader.UpLoadInterface() {
			@Override
			public void upLoadSuccess() {
				holder[0].handleDestroyClient();
			}

			@Override
			public void upLoadFail() {
				holder[0].handleDestroyClient();
			}
		}, uiHandler);
		holder[0].uploadFiles();
	}
}
