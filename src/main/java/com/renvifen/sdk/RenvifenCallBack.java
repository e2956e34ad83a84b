package com.renvifen.sdk;

import com.renvifen.sdk.audio.AudioInfo;
import com.renvifen.sdk.vote.voteInfo;

import java.util.HashMap;

/**
 * Passed to the native LoginStart, and its methods are invoked from native code. Keep method
 * names, parameter types and parameter order unchanged, or those calls can no longer find them.
 */
public interface RenvifenCallBack {

	String KEY_COMMON_BOOL_STOPOR_START = "stopOrStart";
	String KEY_COMMON_IP = "workingIp";
	String KEY_COMMON_PORT = "workingPort";

	/**
	 * @param lineType
	 *            1为正常线程, 2为特殊线程
	 * @param state
	 */
	void onLoginStateChange(String ip, String mac, int state, int lineType);

	/**
	 * Same (ip, port, type) shape as sendRemoteBroadcast in RenvifenInstance.
	 */
	void TCPRemoteBroadcast(String ip, int port, int type);

	/**
	 * ACK counterpart; keep it in step with sendRemoteBroadcastACK.
	 */
	void TCPRemoteBroadcastACK(String ip, int port, int type);

	/**
	 * TCPScreenMonitor 老师开启监控
	 * 
	 * @param ips
	 * @param port
	 * @param kListenerType
	 */
	void TCPScreenMonitor(String[] ips, int port, int kListenerType);

	/**
	 * TCPStudentDemonstrion 老师开启学生演示
	 * 
	 * @param ip
	 * @param port
	 * @param kListenerType
	 */
	void TCPStudentDemonstrion(String ip, int port, int kListenerType);

	/**
	 * TCPSwitchTeacher 切换老师
	 * 
	 * @param port
	 * @param type
	 */
	void TCPSwitchTeacher(int port, int type);

	/**
	 * TCPRemoteTeacherConnect 远程指定老师
	 * 
	 * @param ip
	 * @param mac
	 * @param port
	 * @param type
	 */
	void TCPRemoteTeacherConnect(String ip, String mac, int port, int type);

	/**
	 * Same (ip, port, type) shape as sendLocalBroadcast.
	 */
	void TCPLocalBroadcast(String ip, int port, int type);

	/**
	 * Same (ip, port, type) shape as sendTeacherFile.
	 */
	void TCPFile(String ip, int port, int type);

	/**
	 * TCPReset 复位
	 */
	void TCPReset();

	/**
	 * Unlike LoginStatusChange.onCheckChannel, this takes clientType and lineType before the
	 * channel array.
	 */
	void onCheckChannel(int clientType, int lineType, int[] channels);

	/**
	 * onReceivedExample 收到例句
	 * 
	 * @param localIp
	 * @param localMac
	 * @param dest
	 * @param kExampleType
	 */
	void onReceivedExample(String localIp, String localMac,
			HashMap<String, AudioInfo> dest, int kExampleType);

	/**
	 * onReceivedTalkback 收到回话
	 * 
	 * @param localIp
	 * @param localMac
	 * @param dest
	 * @param kSendVoiceToOne
	 */
	void onReceivedTalkback(String localIp, String localMac,
			HashMap<String, AudioInfo> dest, int kSendVoiceToOne);

	/**
	 * onReceivedPageChanged
	 * 收到改变课件页码命令
	 * 
	 * @param page
	 */
	void onReceivedPageChanged(int page);

	/**
	 * onRecievedDogTextCmd 获取到的加密狗信息
	 * @param dogInfo
	 * @param overTime
	 * @param phoneNum
	 * @param endTime
	 * @param remark
	 * @param webAddr
	 * @param serialNum
	 * @param dogNum
	 */
	void onRecievedDogTextCmd(String dogInfo, String overTime,
			String phoneNum, String endTime, String remark, String webAddr,
			String serialNum, int dogNum);	
	/**
	 * Carries only a success flag; onStudentSignInRecord carries the record fields.
	 */
	void onStudentSignIn(boolean isSignInSuccess);

	/**
	 * onReceivedScreenCastCmd 如果是清空屏幕, screcastStatus为-1
	 * 
	 * @param remoteIp
	 * @param screencastStatus
	 *            CAST_STATUS_STOP CAST_STATUS_START
	 */
	void onReceivedScreenCastCmd(String remoteIp, String remoteMac,
			int screencastMode, String mediaPath, int screencastStatus);

	/**
	 * Order mirrors sendExamPara after ips, though the second int is called grade there.
	 */
	void onReceivedExamPara(int state, int examTime, String paperPath,
			int paperPageCount);
	
	/**
	 * onReceivedFileDedistributeCmd 0:成功 1:失败
	 * 
	 * @param remoteIp
	 * @param remoteMac
	 * @param status
	 * 
	 */
	void onReceivedFileDedistributeCmd(String remoteIp, String remoteMac,
			boolean status);
	
	/**
	 * onRecievedScreenSpot
	 * 收到屏幕监控图片
	 * @param ip
	 * @param mac
	 * @param data
	 * @param width
	 * @param height
	 */
    void onRecievedScreenSpot(String ip,String mac,byte[] data,int width,int height);

	/**
	 * onStudentSignInRecord
	 * 每一个学生签到的动作和签到信息
	 * @param isSignIn
	 * @param isAutoSignOut
	 * @param strStudentNO
	 * @param strName
	 * @param strSex
	 * @param strBelongDepartment
	 * @param strBelongClass
	 * @param strPassword
	 * @param strPasswordTip
	 */
	void onStudentSignInRecord(int isSignIn, int isAutoSignOut,
							   String strStudentNO, String strName, String strSex,
							   String strBelongDepartment, String strBelongClass,
							   String strPassword, String strPasswordTip);
	
	
	/**
	 * onReceivedVoiceBroadAddress
	 * 收到教师端多播ip
	 * @param ip
	 * @param mac
	 * @param port
	 */
	void onReceivedVoiceBroadAddress(String ip,String mac,int port);
	
	
	/**
	 * Takes no arguments; nothing about the stopped sign-in is passed.
	 */
	void onStudentSignInStop();
	/**
	 * onRecieveBooleanCmd
	 * @param remoteIp
	 * @param remoteMac
	 * @param kBooleanCmdCode
	 * @param kValue
	 */
	void onRecieveBooleanCmd(String remoteIp, String remoteMac,
			int kBooleanCmdCode, int kValue);
	
	/**
	 * onReceivedStudentProcessInfo 截取性能信息
	 * 
	 * @param ip
	 *            接收方IP(老师端IP)
	 * @param pID
	 *            进行IP
	 * @param nCPUType
	 *            CPU类型
	 * @param strCPUUseRate
	 *            CPU占用率
	 * @param strMemoryUseRate
	 *            内存利用率
	 * @param tolTolMemory
	 *            全部内存
	 * @param surplusMemory
	 *            剩余内存
	 */
	void onReceivedStudentProcessInfo(String ip, int pID, int nCPUType,
			byte[] strCPUUseRate, byte[] strMemoryUseRate, int tolTolMemory,
			int surplusMemory);

	/**
	 * onReceivedStudentPowerInfo 截取电池信息
	 * 
	 * @param ip
	 *            接收方IP(老师端IP)
	 * @param powerPercentage
	 *            电池百分比
	 * @param isPowerOn
	 *            0 未连接电源 1连接电源
	 * @param isPowerFull
	 *            0 充电未满 1充电满 -1 没充满
	 */
	void onReceivedStudentPowerInfo(String ip, int powerPercentage,
			int isPowerOn, int isPowerFull);

	/**
	 * onReceivedTeacherInfo 收到老师端信息
	 */
	void onReceivedTeacherInfo(String remoteIp, String remoteIpMac,
			int enter, int exit, String title, int enterMode, String papaerPath,
			int totalTime, String allowEnterAfterExam, int screenCast,
			int screenCastTroubleStudent, int voiceSend, int maxSE,
			String maxSETip, int examState, String examTip,
			int onLineOverGroup, String onLineOverGroupTip, int inRecorde,
			String inRecrodeTip, int mode, int sync, String syncPath);

	/**
	 * onRemoteSet 收到老师远程配置
	 * 
	 * @param stopDisableStudentFunction
	 * @param disableStudentFunction
	 * @param stopExit
	 * @param exitPwd
	 * @param stopClose
	 * @param stopEnter
	 */
	void onRemoteSet(boolean stopDisableStudentFunction,
			String disableStudentFunction, boolean stopExit, String exitPwd,
			boolean stopClose, boolean stopEnter);

	/**
	 * The last two arguments match the options and voteId passed to sendTeacherVote.
	 */
	void onReceivedVote(String remoteIp, int voteType, String title,
			voteInfo[] voteInfos, int voteID);

	/**
	 * The answer is a single String, the same form snedStudentVoteAnswer sends.
	 */
	void onReceivedVoteAnswer(String remoteIp, String answer);

	/**
	 * onReceivedTeacherSBBCmd
	 * 
	 * @param str
	 *            序列号
	 * @param type
	 * @param dwUsedTime
	 * @param dwResidualTime
	 */
	void onReceivedTeacherSBBCmd(String str, int type, int dwUsedTime,
			int dwResidualTime);

	/**
	 * onReceivedTeacherAllCmd
	 * 
	 * @param machinCount
	 * @param onlineCount
	 */
	void onReceivedTeacherAllCmd(int machinCount, int onlineCount);

	/**
	 * onReceivedTeacherLiveVedio 收到监控图片 xRange和yRange 都为1~255
	 * 
	 * @param remoteIp
	 * @param width
	 * @param height
	 * @param xRange
	 * @param yRange
	 */
	void onReceivedTeacherLiveVedio(String remoteIp, int width, int height,
			int xRange, int yRange);

	/**
	 * onReceviedVoiceCmdToSend 收到已连接的地址
	 * 
	 * @param remoteIp
	 * @param port
	 */
	void onReceviedVoiceCmdToSend(String remoteIp, int port);

	/**
	 * onReceviedVoiceCmdToRec 收到已连接的address
	 * 
	 * @param ip
	 * @param port
	 */
	void onReceviedVoiceCmdToRec(String ip, int port);

	/**
	 * onReceivedTeacherOralTest 收到当前练习编号
	 * 
	 * @param ip
	 * @param which
	 * @param totalCount
	 */
	void onReceivedTeacherOralTest(String ip, String mac, int which, int totalCount, int type);

	/**
	 * All three settings arrive as Strings; parse them before using them as sizes or colours.
	 */
	void onOralTestSetInfo(String frameSize, String gutter, String fontColor);

	/**
	 * Carries only the sender's IP and MAC.
	 */
	void onReceivedTeacherExamTime(String remoteIp,
			String remoteMac);

	void onRecievedScreencastMode(int mode);

	/**
	 * The diction and oral-train methods below match UniteDictionCallBack by type and position.
	 * Some argument names differ, and the oral-train mode method is spelled differently there.
	 */
	void onDictionSentenceStepChange(int step, int sentenceIndex);
	void onDictionMediaFile(String name);
	void onDictionTeacherSetting(int indexMode, int repeatCount, int repeatInterval, boolean loop, boolean subtitle);
	/**
	 * Times are doubles, the same as in onOralTrainWaveSelect and onOralTrainMode.
	 */
	void onDictionReceivedSrt(boolean isSentenceEnd, String sentence, double startTime, double endTime);
	void onDictionSubtitleStatus(float lineSpace, boolean autoPattern);
	void onDictionChangeSentenceIndex(int sentenceIndex, int sentenceCount);
	void onOralTrainWaveSelect(int index, double startTime, double endTime);
	void onOralTrainMode(boolean isRecord, int repeatCount, String subtitle, double startTime, double endTime, int backgroundType);


	/**
	 * The student side sends rate, time used and state through sendStudentExamRate. This callback
	 * instead gets the rate together with correct and question counts.
	 */
	void onReceivedStudentExamRate(String remoteIp, String remoteMac, int rate, int correctCount, int questionCount);

	/**
	 * Same trailing arguments as sendTeacherBroadcastAudio: audio path, listener kind and play
	 * command.
	 */
	void onReceivedBroadcastAudio(String remoteIp, String remoteMac, String audioPath, int kListener, int kPlayAudioBroadcastCmd);

	/**
	 * sendTeacherFileCollection passes needEncrypt and overtime as booleans, but they arrive here
	 * as ints.
	 */
	void onReceivedFileCollectionCmd(String remoteIp, String remoteMac, String endTime, String teacherIp,
			String malePath, int needEncrypt, int overtime, String md5Message, int kTeacherType);

	/**
	 * allowStuPoint arrives as the same int that sendStuDemonstration takes.
	 */
	void onReceivedScreenDemoCmd(String remoteIp, String remoteMac, String name, int port, int allowStuPoint,
			int kStartStopDemonstration);

	/**
	 * start is a boolean here, unlike the int start/stop code that sendScreenMonitor takes.
	 */
	void onReceivedScreenMoniterCmd(String remoteIp, String remoteMac, int port, boolean start);

	/**
	 * size travels separately from msg; ChatMsgListener has the same signature.
	 */
	void onRecievedChatMsg(String fromIp, String fromMac, byte[] msg, int size, int chatId);

	/**
	 * The arguments after remoteMac match sendFileCommitOption after ips, including zipPassword.
	 */
	void onRecievedFileCommitOption(String remoteIp, String remoteMac, String savePath, int fileLength,
			int kRecieverType, boolean needZip, String zipPassword);

	/**
	 * count comes alongside items as a separate value.
	 */
	void onRecievedRecoverCmd(String remoteIp, String remoteMac, int count, int[] items);

	/**
	 * Only a command code arrives, with no sender address.
	 */
	void onRemoteCmd(int cmdCode);
}
