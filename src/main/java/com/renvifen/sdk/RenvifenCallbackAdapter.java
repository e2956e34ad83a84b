/*
 * Receives the SDK's RenvifenCallBack events and hands each one to whichever listener is
 * registered for it, dropping it when none is. Each listener kind is held in a single field, so
 * registering replaces the previous one; dictation and oral-training callbacks are the exception
 * and are kept in a list that every matching event is fanned out to. Most teacher commands are
 * packed into a fresh RecievedArgs, holding the sender's ip and mac when known plus named extras,
 * and passed to CmdListener.onRecievedCmd with a fixed index and a start/stop flag. Teacher info
 * is written into static fields of RenvifenApplication instead of going to a listener. Student
 * sign-in records are buffered in a shared map until a whole batch has arrived.
 */
package com.renvifen.sdk;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.common.DeviceType;
import com.renvifen.lib.utils.SharePreferenceUtils;
import com.renvifen.sdk.audio.AudioInfo;
import com.renvifen.sdk.vote.voteInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns RenvifenCallBack events into calls on the registered listeners. Most events are wrapped in a
 * RecievedArgs and passed to CmdListener.onRecievedCmd with a numeric index and a boolean flag.
 */
public class RenvifenCallbackAdapter implements RenvifenCallBack {

	/**
	 * Each listener field holds at most one listener. A field left null means its events are
	 * discarded without notice, except login changes, which print a line to stdout.
	 */
	private LoginStatusChange loginStatusChange = null;
	private ThumbChangeListener changeListener = null;
	private ChatMsgListener chatMsgListener = null;
	private CmdListener cmdListener = null;
	private OnDocPageChange docPageChange;
	private OnStudentDeviceInfoChange deviceInfoChange = null;
	private OnRecievedExamRate onRecievedExamRate = null;
	private OnScreenCastModeChange modeChange = null;
	private DogSyn dogSyn = null;
	private ChangeLanguage changeLanguage=null;
	/**
	 * dictation and oral train callback
	 */
	private ArrayList<UniteDictionCallBack> dictionCallBacks = new ArrayList<UniteDictionCallBack>();
	/**
	 * contains uses equals, so registering an instance that is already present is ignored and it
	 * still receives each event once.
	 */
	public void registerUniteDictionCallBack(UniteDictionCallBack callBack) {
		if(!dictionCallBacks.contains(callBack)){
			dictionCallBacks.add(callBack);
		}
	}
	/**
	 * A null argument clears every dictation callback at once; a non-null callback that was never
	 * registered leaves the list unchanged.
	 */
	public void unRegisterUniteDictionCallBack(
			UniteDictionCallBack callBack) {
		if(callBack != null) {
			if (dictionCallBacks.contains(callBack)) {
				dictionCallBacks.remove(callBack);
			}
		} else {
			dictionCallBacks.clear();
		}
	}
	/**
	 * Like the other single-listener setters, this overwrites any earlier listener, and passing
	 * null stops delivery of that event.
	 */
	public void registerChangeLanguageListener(ChangeLanguage changeLanguage) {
		this.changeLanguage = changeLanguage;
	}
	public void registerDogSynListener(DogSyn DogSyn) {
		this.dogSyn = DogSyn;
	}

	public void registerDocPageListener(OnDocPageChange docPageChange) {
		this.docPageChange = docPageChange;
	}
	public void registerCmdListener(CmdListener cmdListener) {
		this.cmdListener = cmdListener;
	}

	public void registerModeChangeListener(OnScreenCastModeChange modeChange) {
		this.modeChange = modeChange;
	}

	public void registerExamRateListener(OnRecievedExamRate onRecievedExamRate) {
		this.onRecievedExamRate = onRecievedExamRate;
	}

	public void registerChatMsgListener(ChatMsgListener chatMsgListener) {
		this.chatMsgListener = chatMsgListener;
	}

	public void registerThumbChangeListener(ThumbChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public void registerLoginCallBack(LoginStatusChange callback) {
		this.loginStatusChange = callback;
	}

	public void registerStudentDeviceInfoChangeListener(
			OnStudentDeviceInfoChange deviceInfoChange) {
		this.deviceInfoChange = deviceInfoChange;

	}

	@Override
	public void onLoginStateChange(String stu_mac_addr, String stu_ip_addr,
			int login_in_or_out, int reserved) {
		if (loginStatusChange != null) {
			// low byte holds the device type, second byte the root flag
			short deviceByte = (short) (reserved & 0xFF);
			short rootByte = (short) ((reserved & 0xFF00) >> 8);
			// Example: reserved 0x0102 gives deviceByte = 2, reported as android, and rootByte = 1, so haveRoot
			// is true.
			boolean haveRoot = rootByte > 0;
			// Only 1 (login) and 0 (logout) are reported; any other value is ignored. A login is
			// reported only when the device byte is 1 or 2, so reserved 0x0003 with login 1
			// produces no call. A logout skips the device check and always reports DeviceType.all.
			if (login_in_or_out == 1) {
				if (deviceByte == 1) {
					loginStatusChange.onLoginStateChange(stu_mac_addr,
							stu_ip_addr, login_in_or_out, haveRoot,
							DeviceType.pc);
				} else if (deviceByte == 2) {
					loginStatusChange.onLoginStateChange(stu_mac_addr,
							stu_ip_addr, login_in_or_out, haveRoot,
							DeviceType.android);
				}
			} else if (login_in_or_out == 0) {
				loginStatusChange.onLoginStateChange(stu_mac_addr, stu_ip_addr,
						login_in_or_out, haveRoot, DeviceType.all);
			}
		} else {
			System.out.println("onLoginStateChange null!");
		}
	}

	@Override
	public void onRecieveBooleanCmd(String stu_mac_addr, String stu_ip_addr,
			int cmd_index, int cmd_val) {
		if (cmdListener == null) {
			return;
		}
		// Boolean commands carry no extras apart from index 150, which keeps the raw value
		// alongside the address.
		RecievedArgs recievedArgs = new RecievedArgs(null, null);
		recievedArgs.setRemoteIp(stu_ip_addr);
		recievedArgs.setRemoteMac(stu_mac_addr);
		// For 150 the flag is fixed at true and the real number travels in the "value" extra. For
		// every other index any nonzero cmd_val becomes true: cmd_val 5 at index 7 gives true, and
		// 0 gives false.
		if(cmd_index == 150) {
			recievedArgs.putArgsExtr("value", cmd_val);
			cmdListener.onRecievedCmd(cmd_index, recievedArgs, true);
		} else {
			cmdListener.onRecievedCmd(cmd_index, recievedArgs,
					cmd_val == 0 ? false : true);
		}
	}

	@Override
	public void onCheckChannel(int cmd_index, int value, int[] channel_arr) {
		// Channel checks go to the login listener, not the command listener, so they are delivered
		// even when no CmdListener is registered.
		if (loginStatusChange != null) {
			loginStatusChange.onCheckChannel(cmd_index, value, channel_arr);
		}
	}

	@Override
	public void onRecievedScreenSpot(String stu_mac_addr, String stu_ip_addr,
			byte[] snapshot_buf, int len, int image_type) {
		if (changeListener != null) {
			changeListener.onUpdateThumb(stu_mac_addr, stu_ip_addr,
					snapshot_buf, len, image_type);
		}
	}

	@Override
	public void onRecievedChatMsg(String stu_mac_addr, String stu_ip_addr,
			byte[] chat_msg, int len, int msgType) {
		if (chatMsgListener != null) {
			chatMsgListener.onRecievedMsg(stu_mac_addr, stu_ip_addr, chat_msg,
					len, msgType);
		}
	}

	@Override
	public void onReceivedScreenCastCmd(String mac, String remoteIp, int port,
			String workingMac, int stopOrStart) {
		// Screen cast uses index 0, and the start flag is both passed directly and stored as
		// "stopOrStart", so a listener can read it either way.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.setRemoteIp(remoteIp);
			recievedArgs.setRemoteMac(mac);
			recievedArgs.putArgsExtr("workingIp", workingMac);
			recievedArgs.putArgsExtr("workingPort", port);
			recievedArgs.putArgsExtr("stopOrStart", stopOrStart == 0 ? false
					: true);
			cmdListener.onRecievedCmd(0,
					recievedArgs, stopOrStart == 0 ? false : true);
		}
	}

	@Override
	public void onReceivedScreenMoniterCmd(String mac, String remoteIp,
			int port, boolean stopOrStart) {
		// Screen monitoring is reported under index 7 with the port and the flag as extras.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.setRemoteIp(remoteIp);
			recievedArgs.setRemoteMac(mac);
			recievedArgs.putArgsExtr("workingPort", port);
			recievedArgs.putArgsExtr("stopOrStart", stopOrStart);
			cmdListener.onRecievedCmd(7,
					recievedArgs, stopOrStart);
		}
	}

	@Override
	public void onReceivedFileDedistributeCmd(String mac, String remoteIp,
			boolean stopOrStart) {
		// Index 4 is also used by TCPFile. Listeners on 4 therefore get either this form, with the
		// sender address and only "stopOrStart", or TCPFile's form with "workingIp" and
		// "workingPort" but no address.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.setRemoteIp(remoteIp);
			recievedArgs.setRemoteMac(mac);
			recievedArgs.putArgsExtr("stopOrStart", stopOrStart);
			cmdListener.onRecievedCmd(4,
					recievedArgs, stopOrStart);
		}
	}

	@Override
	public void TCPRemoteTeacherConnect(String teacherMac, String remoteIp,
			int reserverd1, int reserver2) {
		// The flag is fixed at true, and the two reserved numbers are passed under the keys
		// "reserverd1" and "reserverd2" exactly as spelled.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.setRemoteIp(remoteIp);
			recievedArgs.setRemoteMac(teacherMac);
			recievedArgs.putArgsExtr("reserverd1", reserverd1);
			recievedArgs.putArgsExtr("reserverd2", reserver2);
			cmdListener.onRecievedCmd(8448, recievedArgs,
					true);
		}
	}

	@Override
	public void TCPSwitchTeacher(int isEnable, int reserverd) {
		// No sender address is set on these arguments; only the two raw integers are forwarded
		// under index 8449.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("isEnable", isEnable);
			recievedArgs.putArgsExtr("reserverd", reserverd);
			cmdListener.onRecievedCmd(8449,
					recievedArgs, true);
		}

	}

	/**
	 * 接收数据包丢失恢复命令
	 */
	@Override
	public void onRecievedRecoverCmd(String mac, String ip, int cmd_num, int[] cmdIndexs){
		// The count and the array of command indexes are stored as two separate extras under index
		// 12545, and the flag is fixed at true.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.setRemoteIp(ip);
			recievedArgs.setRemoteMac(mac);
			recievedArgs.putArgsExtr("cmd_num", cmd_num);
			recievedArgs.putArgsExtr("cmdIndexs", cmdIndexs);
			cmdListener.onRecievedCmd(12545, recievedArgs,
					true);
		}
	}
	@Override
	public void onReceivedScreenDemoCmd(String mac, String ip,
			String screenCastIp, int port, int isStarted, int isSender) {
		// The index depends on the sender role: isSender 1 gives 16386 and any other value gives
		// 16385. Both flags compare with exactly 1, so isStarted 2 is reported as stopped.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.setRemoteIp(ip);
			recievedArgs.setRemoteMac(mac);
			recievedArgs.putArgsExtr("screenCastIp", screenCastIp);
			recievedArgs.putArgsExtr("port", port);
			recievedArgs.putArgsExtr("isSender", isSender == 1);
			recievedArgs.putArgsExtr("stopOrStart", isStarted == 1);
			cmdListener.onRecievedCmd(isSender == 1 ? 16386
					: 16385, recievedArgs,
					isStarted == 1);
		}
	}

	@Override
	public void TCPScreenMonitor(String[] stu_mac, int port, int reserved) {
		// The student mac array is forwarded as one extra, and reserved 1 marks a start; any other
		// value counts as a stop.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("stu_mac", stu_mac);
			recievedArgs.putArgsExtr("port", port);
			recievedArgs.putArgsExtr("stopOrStart", reserved == 1);
			cmdListener.onRecievedCmd(8450,
					recievedArgs, reserved == 1);
		}
	}

	@Override
	public void TCPLocalBroadcast(String ip, int port, int reserved) {
		// Local broadcast uses index 8451 and carries the address under "workingIp"/"workingPort"
		// rather than as the sender address.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("workingIp", ip);
			recievedArgs.putArgsExtr("workingPort", port);
			recievedArgs.putArgsExtr("stopOrStart", reserved == 1);
			cmdListener.onRecievedCmd(8451,
					recievedArgs, reserved == 1);
		}
	}

	@Override
	public void TCPRemoteBroadcast(String ip, int port, int reserved) {
		// Remote broadcast uses the same extras layout as local broadcast but index 8452.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("workingIp", ip);
			recievedArgs.putArgsExtr("workingPort", port);
			recievedArgs.putArgsExtr("stopOrStart", reserved == 1);
			cmdListener.onRecievedCmd(8452,
					recievedArgs, reserved == 1);
		}
	}
	@Override
	public void TCPStudentDemonstrion(String ip, int port, int reserved) {
		// Student demonstration uses the same layout again, under index 8453.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("workingIp", ip);
			recievedArgs.putArgsExtr("workingPort", port);
			recievedArgs.putArgsExtr("stopOrStart", reserved == 1);
			cmdListener.onRecievedCmd(8453,
					recievedArgs, reserved == 1);
		}
	}

	@Override
	public void TCPRemoteBroadcastACK(String ip, int port, int reserved) {
		// Uses index 8451 and the same extras as TCPLocalBroadcast, so listeners receive both
		// events in the same form.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("workingIp", ip);
			recievedArgs.putArgsExtr("workingPort", port);
			recievedArgs.putArgsExtr("stopOrStart", reserved == 1);
			cmdListener.onRecievedCmd(8451,
					recievedArgs, reserved == 1);
		}

	}

	@Override
	public void TCPReset() {
		// Reset passes index -1 with null arguments, so a listener handling -1 must not read from
		// the args.
		if (cmdListener != null) {
			cmdListener.onRecievedCmd(-1, null, true);
		}
	}

	@Override
	public void TCPFile(String ip, int port, int reserved) {
		// The "workingIp"/"workingPort" form of index 4; see onReceivedFileDedistributeCmd for the
		// other form.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("workingIp", ip);
			recievedArgs.putArgsExtr("workingPort", port);
			recievedArgs.putArgsExtr("stopOrStart", reserved == 1);
			cmdListener.onRecievedCmd(4, recievedArgs,
					reserved == 1);
		}

	}

	@Override
	public void onReceivedExamPara(int para1, int para2, String ext,
			int reserved) {
		// para1 and para2 are renamed to "exam_state_change" and "left_time", and reserved is not
		// forwarded.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("exam_state_change", para1);
			recievedArgs.putArgsExtr("left_time", para2);
			recievedArgs.putArgsExtr("ext", ext);
			cmdListener.onRecievedCmd(36865, recievedArgs,
					true);
		}
	}

	@Override
	public void onReceivedStudentProcessInfo(String stu_mac,
			int add_or_delete, int pid, byte[] name, byte[] image,
			int image_type, int reserved) {

		// add_or_delete equal to 1 means added; every other value is passed on as a removal.
		if (deviceInfoChange != null) {
			// The process name arrives as raw bytes and is decoded as UTF-8. Every Java platform
			// must support that charset, so the catch branch is not expected to run in practice.
			try {
				deviceInfoChange.onUpdateProcess(add_or_delete == 1, stu_mac,
						pid, new String(name, "UTF-8"), image, image_type,
						reserved);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onReceivedStudentPowerInfo(String stu_mac, int persent,
			int power_type, int reserved) {
		// Only the mac, the percentage and the power type are passed on; reserved is dropped.
		if (deviceInfoChange != null) {
			deviceInfoChange.updatePowerInfo(stu_mac, persent, power_type);
		}

	}

	@Override
	public void onReceivedStudentExamRate(String stu_mac, String stu_ip,
			int index, int value, int reserved) {
		// The listener receives the arguments in a different order: index and value first, then
		// mac and ip. reserved is dropped.
		if (onRecievedExamRate != null) {
			onRecievedExamRate.onRecievedRate(index, value, stu_mac, stu_ip);
		}

	}

	@Override
	public void onReceivedVote(String mac, int type, String text,
			voteInfo[] vote, int time) {
		// Votes and vote answers share index 20481. This form carries mac, type, text, voteInfo
		// and time, while the answer form carries only stu_ip and answerContext, so listeners tell
		// them apart by their keys.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("mac", mac);
			recievedArgs.putArgsExtr("type", type);
			recievedArgs.putArgsExtr("text", text);
			recievedArgs.putArgsExtr("voteInfo", vote);
			recievedArgs.putArgsExtr("time", time);
			cmdListener.onRecievedCmd(20481,
					recievedArgs, true);
		}

	}

	@Override
	public void onReceivedVoteAnswer(String stu_ip, String answerContext) {
		// The vote-answer form of index 20481, with the flag fixed at true.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("stu_ip", stu_ip);
			recievedArgs.putArgsExtr("answerContext", answerContext);
			cmdListener.onRecievedCmd(20481,
					recievedArgs, true);
		}
	}

	@Override
	public void onReceivedTeacherLiveVedio(String stuPubInfo, int isStart,
			int para1, int para2, int reserved) {
		if (cmdListener != null) {
			// The live video address is passed as "address" under index 28673, and isStart 1 means
			// started. para1, para2 and reserved are not forwarded.
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("address", stuPubInfo);
			recievedArgs.putArgsExtr("stopOrStart", isStart == 1);
			cmdListener.onRecievedCmd(28673, recievedArgs,
					isStart == 1);
		}

	}

	@Override
	public void onRecievedScreencastMode(int paramater) {
		// The second argument to changeMode is fixed at 0f, so only the mode number comes from the
		// sender.
		if (modeChange != null) {
			modeChange.changeMode(paramater, 0f);
		}

	}

	@Override
	public void onReceivedPageChanged(int page) {
		if (docPageChange != null) {
			docPageChange.onDocPageChange(page);
		}

	}

	@Override
	public void onReceivedBroadcastAudio(String senderMac, String senderIp,
			String mcast, int port, int isStart) {
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
		}
	}

	@Override
	public void onReceivedTalkback(String senderMac, String senderIp,
			HashMap<String, AudioInfo> mCastAddress, int isStart) {
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
		}
	}

	@Override
	public void onReceivedExample(String senderMac, String senderIp,
			HashMap<String, AudioInfo> mCastAddress, int isStart) {

	}

	@Override
	public void onReceivedFileCollectionCmd(String teacher_mac,
			String teacher_ip, String savepath, String sendPath, String type,
			int isDelete, int isStart, String prefix, int prefix_type) {
		// File collection uses index 5, and only isStart 1 counts as a start. isDelete and
		// prefix_type are forwarded as raw integers.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.setRemoteIp(teacher_ip);
			recievedArgs.setRemoteMac(teacher_mac);
			recievedArgs.putArgsExtr("savepath", savepath);
			recievedArgs.putArgsExtr("sendPath", sendPath);
			recievedArgs.putArgsExtr("type", type);
			recievedArgs.putArgsExtr("isDelete", isDelete);
			recievedArgs.putArgsExtr("prefix", prefix);
			recievedArgs.putArgsExtr("prefix_type", prefix_type);
			recievedArgs.putArgsExtr("stopOrStart", isStart == 1);
			cmdListener.onRecievedCmd(5, recievedArgs,
					isStart == 1);
		}

	}

	@Override
	public void onRecievedFileCommitOption(String mac, String remoteIp,
			String remoteSavePath, int maxSize, int maxNum, boolean isAllowed,
			String prefix) {
		// The commit options are forwarded under index 32769 with the flag fixed at true; the
		// isAllowed argument travels only as an extra.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.setRemoteIp(remoteIp);
			recievedArgs.setRemoteMac(mac);
			recievedArgs.putArgsExtr("remoteSavePath", remoteSavePath);
			recievedArgs.putArgsExtr("maxSize", maxSize);
			recievedArgs.putArgsExtr("maxNum", maxNum);
			recievedArgs.putArgsExtr("isAllowed", isAllowed);
			recievedArgs.putArgsExtr("prefix", prefix);
			cmdListener.onRecievedCmd(32769,
					recievedArgs, true);
		}
	}

	@Override
	public void onReceivedTeacherInfo(String tea_mac, String tea_ip,
			int file_commit_port, int file_collection_port,
			String file_distribution_ip, int file_distribution_port,
			String media_wava_ip, int media_wava_port, String oral_train_ip,
			int oral_train_port, int taecher_screen_height,
			int teacher_screen_width, int machine_type, String oral_train_ip_ex,
			int oral_train_port_port, String file_live_ip, int file_live_port,
			String exam_paper_ip, int exam_paper_port,
			String dictation_train_ip, int dictation_train_port, int net_type,
			String sznewmac) {
		// The teacher's width goes into x and the height into y. Anything reading
		// RenvifenApplication afterwards sees the values from the most recent teacher info.
		RenvifenApplication.remoteScreen.x = teacher_screen_width;
		RenvifenApplication.remoteScreen.y = taecher_screen_height;
		RenvifenApplication.file_des_ip = file_distribution_ip;
		// Ports are cast to short and keep only their low 16 bits as a signed value; 8000, for
		// example, stays 8000.
		RenvifenApplication.file_des_port = (short) file_distribution_port;
		RenvifenApplication.exam_file_des_ip = exam_paper_ip;
		RenvifenApplication.exam_file_des_port = (short) exam_paper_port;
		RenvifenApplication.currentNetType = net_type;
		RenvifenApplication.dictation_train_ip = oral_train_ip;
		RenvifenApplication.dictation_train_port = oral_train_port;
		RenvifenApplication.oral_train_ip = media_wava_ip;
		RenvifenApplication.oral_train_port = media_wava_port;
		RenvifenApplication.sznewmac=sznewmac;
		// The new mac is also written through SharePreferenceUtils under the key "PersistentMac",
		// in addition to the static field.
		SharePreferenceUtils.putString("PersistentMac", sznewmac);
	}

	@Override
	public void onReceviedVoiceCmdToSend(String remoteIp, int isStart) {

	}

	@Override
	public void onReceviedVoiceCmdToRec(String remoteip, int isStart) {

	}

	@Override
	public void onReceivedVoiceBroadAddress(String remoteip, String address,
			int port) {
		// The remote ip is not forwarded; only the broadcast address and port go out under index
		// 32770.
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("address", address);
			recievedArgs.putArgsExtr("port", port);
			cmdListener.onRecievedCmd(32770,
					recievedArgs, true);
		}

	}

	@Override
	public void onReceivedTeacherAllCmd(int index, int value) {
		// The whole method depends on cmdListener, so without one even a language change (index
		// 132) is dropped. Index 132 with value 2 calls onChangeLan(2). Any other index is
		// forwarded with null args and value != 0 as the flag.
		if(cmdListener != null) {
			// 132 switches the language instead of being forwarded as a command
			if(index==132){
				if(changeLanguage!=null){
					changeLanguage.onChangeLan(value);
				}
			}
			else {
				cmdListener.onRecievedCmd(index, null, value != 0);
			}
		}
	}

	@Override
	public void onRecievedDogTextCmd(String lpstrChinaName,
									 String lpstrChinaCompany, String lpstrEnglishName,
									 String lpstrEnglishCompany, String lpstrHttp, String lpstrEmail,
									 String lpstrLanguage, int nLanCode) {
		// All eight strings and the language code are passed through unchanged.
		if(dogSyn!=null){
			dogSyn.onSyncDogMsg(lpstrChinaName, lpstrChinaCompany,
					lpstrEnglishName, lpstrEnglishCompany, lpstrHttp,
					lpstrEmail, lpstrLanguage, nLanCode);
		}
	}

	@Override
	public void onReceivedTeacherSBBCmd(String uri, int cmd, int notice,
			int other) {
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("uri", uri);
			recievedArgs.putArgsExtr("cmd", cmd);
			recievedArgs.putArgsExtr("notice", notice);
			recievedArgs.putArgsExtr("other", other);
			// The listener index is the sender's cmd value itself, so these commands share the
			// index space of the fixed indexes used elsewhere; notice 1 sets the flag.
			cmdListener.onRecievedCmd(cmd, recievedArgs, notice == 1);
		}
	}

	@Override
	public void onReceivedTeacherOralTest(String teacherIp, String examFile,
			int control, int port, int other) {
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("teacherIp", teacherIp);
			recievedArgs.putArgsExtr("examFile", examFile);
			recievedArgs.putArgsExtr("control", control);
			recievedArgs.putArgsExtr("port", port);
			recievedArgs.putArgsExtr("other", other);
			// The oral test control and port are forwarded as raw integers under index 36866.
			cmdListener.onRecievedCmd(36866,
					recievedArgs, true);
		}
	}

	@Override
	public void onReceivedTeacherExamTime(String tip, String timer) {
		if (cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("tip", tip);
			recievedArgs.putArgsExtr("timer", timer);
			// The tip and timer strings are passed on unparsed under index 36867.
			cmdListener.onRecievedCmd(36867,
					recievedArgs, true);
		}
	}

	/* dictation event handling */
	@Override
	public void onDictionTeacherSetting(int listenStepPerTime,
										int replayCounts, int InputAnswerTimePower,
										boolean allowAnserWhenPlaying, boolean showZhiMu) {
		// Callbacks run in registration order on the calling thread. Registering or unregistering
		// from inside a callback changes the ArrayList during the loop, which makes the iterator
		// throw ConcurrentModificationException.
		for(UniteDictionCallBack calBack : dictionCallBacks) {
			calBack.onDictionTeacherSetting(listenStepPerTime, replayCounts, InputAnswerTimePower, allowAnserWhenPlaying, showZhiMu);
		}
	}

	@Override
	public void onDictionReceivedSrt(boolean bend, String subtitle,
									 double starttime, double endtime) {
		for(UniteDictionCallBack calBack : dictionCallBacks) {
			// The subtitle and its start and end times are forwarded unchanged to each dictation
			// callback.
			calBack.onDictionReceivedSrt(bend, subtitle, starttime, endtime);
		}
	}

	@Override
	public void onDictionMediaFile(String szUrlPlay) {
		for(UniteDictionCallBack calBack : dictionCallBacks) {
			calBack.onDictionMediaFile(szUrlPlay);
		}
	}

	@Override
	public void onDictionChangeSentenceIndex(int index, int modeType) {
		for(UniteDictionCallBack calBack : dictionCallBacks) {
			calBack.onDictionChangeSentenceIndex(index, modeType);
		}
	}

	@Override
	public void onDictionSentenceStepChange(int stepIndex, int arg1) {
		for(UniteDictionCallBack calBack : dictionCallBacks) {
			calBack.onDictionSentenceStepChange(stepIndex, arg1);
		}
	}

	@Override
	public void onDictionSubtitleStatus(float fheight, boolean bvisible) {
		for(UniteDictionCallBack calBack : dictionCallBacks) {
			calBack.onDictionSubtitleStatus(fheight, bvisible);
		}
	}

	// start oral test event handle
	@Override
	public void onOralTestSetInfo(String szid, String szname, String imgdatabase64) {
		if(cmdListener != null) {
			// The image is forwarded as the base64 string it arrived in, under index 11130.
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("szid", szid);
			recievedArgs.putArgsExtr("szname", szname);
			recievedArgs.putArgsExtr("imgdatabase64", imgdatabase64);
			cmdListener.onRecievedCmd(11130, recievedArgs, true);
		}
	}

	@Override
	public void onRemoteCmd(int ncmd) {
		if(cmdListener != null) {
			RecievedArgs args = new RecievedArgs(null, null);
			// The remote command number goes in the "remoteCmd" extra, while the listener index is
			// always 126.
			args.putArgsExtr("remoteCmd", ncmd);
			cmdListener.onRecievedCmd(126, args, true);
		}
	}

	@Override
	public void onRemoteSet(boolean haschannel, String szchannel,
							boolean haspassword, String szpassword, boolean haslockscreen,
							boolean lockscreenoffline) {
		if(cmdListener != null) {
			// The channel, password and lock-screen settings are forwarded under index 11131 with
			// the flag fixed at true.
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("haschannel", haschannel);
			recievedArgs.putArgsExtr("szchannel", szchannel);
			recievedArgs.putArgsExtr("haspassword", haspassword);
			recievedArgs.putArgsExtr("szpassword", szpassword);
			recievedArgs.putArgsExtr("haslockscreen", haslockscreen);
			recievedArgs.putArgsExtr("lockscreenoffline", lockscreenoffline);
			cmdListener.onRecievedCmd(11131, recievedArgs, true);
		}
	}

	@Override
	public void onOralTrainMode(boolean bstart, int trainmode, String modeseqs,
								double dstartmark, double dendmark, int ntimeinterval) {
		// The oral training mode reaches each callback through onOraTraiMode with its arguments in
		// the same order.
		for(UniteDictionCallBack calBack : dictionCallBacks) {
			calBack.onOralTraiMode(bstart, trainmode, modeseqs, dstartmark, dendmark, ntimeinterval);
		}
	}

	@Override
	public void onStudentSignIn(boolean isVerifyPassword) {
		if(cmdListener != null) {
			RecievedArgs args = new RecievedArgs(null, null);
			// Sign-in start is index 11148; the password requirement travels in the extra.
			args.putArgsExtr("isVerifyPassword", isVerifyPassword);
			cmdListener.onRecievedCmd(11148, args, true);
		}
	}

	@Override
	public void onStudentSignInRecord(int nindex, int totalnum, String szno,
									  String szname, String szsex, String szapart, String szclass,
									  String szpass, String szpasstip) {
		// Records are collected only while a CmdListener is registered. Each is stored under its
		// szno, so a repeated student number overwrites the earlier entry and does not add to the
		// count. nindex is not used for ordering.
		if(cmdListener != null) {
			RecievedArgs recievedArgs = new RecievedArgs(null, null);
			recievedArgs.putArgsExtr("nindex", nindex);
			recievedArgs.putArgsExtr("totalnum", totalnum);
			recievedArgs.putArgsExtr("szno", szno);
			recievedArgs.putArgsExtr("szname", szname);
			recievedArgs.putArgsExtr("szsex", szsex);
			recievedArgs.putArgsExtr("szapart", szapart);
			recievedArgs.putArgsExtr("szclass", szclass);
			recievedArgs.putArgsExtr("szpass", szpass);
			recievedArgs.putArgsExtr("szpasstip", szpasstip);
			hashMap.put(szno, recievedArgs);
			// forward all records at once when the last one has arrived
			if(hashMap.size() == totalnum) {
				RecievedArgs args = new RecievedArgs(null, null);
				args.putArgsExtr("args", hashMap);
				cmdListener.onRecievedCmd(11150, args, true);
				// A new map is created instead of clearing the old one, so the map already handed
				// to the listener is not emptied afterwards.
				hashMap = new HashMap<String, RecievedArgs>();
			}
		}
	}

	/**
	 * Holds the batch of sign-in records received so far; it is shared across calls and replaced
	 * after each completed batch.
	 */
	HashMap<String, RecievedArgs> hashMap = new HashMap<String, RecievedArgs>();

	@Override
	public void onOralTrainWaveSelect(int nindex, double start, double end) {
		// The selected wave range is forwarded to each dictation callback as its index, start and
		// end.
		for(UniteDictionCallBack calBack : dictionCallBacks) {
			calBack.onOralTrainWaveSelect(nindex, start, end);
		}
	}

	@Override
	public void onStudentSignInStop() {
		if(cmdListener != null) {
			// Stopping sends index 11149 with null args and leaves any partly collected records in
			// hashMap.
			cmdListener.onRecievedCmd(11149, null, true);
		}
	}
}
