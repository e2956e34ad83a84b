package com.renvifen.sdk;

import com.renvifen.sdk.audio.AudioInfo;
import com.renvifen.sdk.vote.voteInfo;

import java.util.HashMap;

/**
 * Java face of the native module. Every method except getRenvifenInstance is native, so the native
 * library has to be loaded before any of them is called. Otherwise the call throws
 * UnsatisfiedLinkError.
 */
public class RenvifenInstance 
{
	/**
	 * The states are plain ints: idle 0, connecting 1, online 2, and reject -1. Compare them with
	 * ==.
	 */
	public static final int STU_STATE_CONNECTING = 1;
	public static final int STU_STATE_IDLE = 0;
	public static final int STU_STATE_ONLINE = 2;
	public static final int STU_STATE_REJECT = -1;
	private static RenvifenInstance renvifenInstance = null;
	private RenvifenCallBack renvifenCallBack = null;
	
	/**
	 * Private, so getRenvifenInstance is the only way to obtain an instance.
	 */
	private RenvifenInstance()
	{
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static RenvifenInstance getRenvifenInstance()
	{
		if(renvifenInstance == null)
		{
			renvifenInstance = new RenvifenInstance();
		}
		
		return renvifenInstance;
	}
	
	/**
	 * LoginStart 开启服务
	 * @param renvifenCallback 初始化回调对象
	 * @return
	 */
	public native int LoginStart(RenvifenCallBack renvifenCallback) throws Exception;
	
	/**
	 * LoginInit 初始化参数
	 * @param renvifenData
	 */
	public native void LoginInit(RenvifenInitBean renvifenData) throws Exception;

	/**
	 * LoginReconfig 重新设置参数
	 * @param foucsTeacherIp
	 * @param foucsTeacherPort
	 * @param foucsTeacherMac
	 * @param index
	 */
	public native void LoginReconfig(String foucsTeacherIp,int foucsTeacherPort,String foucsTeacherMac,int index);
	
	/**
	 * LoginReconnectReq 手动重连
	 * @return
	 */
	public native int LoginReconnectReq();
	
	/**
	 * sendStudentChatmsg
	 * @param ip
	 * @param mac
	 * @param content
	 * @param count
	 */
	public native int sendStudentChatmsg(String ip,String mac,byte[] content,int count);

	/**
	 * sendTeacherChatmsg
	 * @param ip
	 * @param mac
	 * @param name
	 * @param content
	 * @param count
	 * @return
	 */
	public native int sendTeacherChatmsg(String[] ip,String mac ,String name,byte[] content,int count);

	/**
	 * sendStudentSignIn 学生签到
	 * @param studentNO
	 * @param name
	 * @param sex
	 * @param BelongDepartment
	 * @param BelongClass
	 * @param pwd
	 * @param pwdTip
	 * @return
	 */
	public native int sendStudentSignIn(String studentNO,
										String name,String sex,String BelongDepartment,
										String BelongClass,String pwd,String pwdTip);


	/**
	 * sendStudentSnapshot 学生端截屏
	 * @param bitmapData
	 * @param dataLength
	 * @param displayId
	 * @return
	 */
	public native int sendStudentSnapshot(byte[] bitmapData,long dataLength,int displayId) throws Exception;

	/**
	 * sendStuDemonstration 发起申请演示
	 * @param students
	 * @param macs
	 */
	public native int sendStuDemonstration(String[] students,String[] macs,String name,int allowStuPoint,boolean isQuest);

	/**
	 * sendBOOLCmd
	 * @param boolCmd
	 * @param ips
	 * @param doubleStop
     */
	public native int sendBOOLCmd(int boolCmd,String[] ips,int doubleStop);

	/**
	 * sendTeacherFileCastcmd
	 * @param teacherIps
	 * @param cmd
	 */
	public native int sendTeacherFileCastcmd(String[] teacherIps,boolean cmd);

	/**
	 * sendTeacherFileCollection
	 * @param ips
	 * @param endTime
	 * @param teacherIp
	 * @param malePath
	 * @param needEncrypt
	 * @param overtime
	 * @param md5Message
	 * @param kTeacherType
     */
	public native int sendTeacherFileCollection(String[] ips,String endTime,String teacherIp,String malePath,boolean needEncrypt,boolean overtime,String md5Message,int kTeacherType);

	/**
	 * sendFileCommitOption
	 * @param ips
	 * @param savePath
	 * @param fileLength
	 * @param kRecieverType
     * @param needZip
	 * @param zipPassword
     */
	public native int sendFileCommitOption(String[] ips,String savePath,int fileLength,int kRecieverType,boolean needZip,String zipPassword);

	/**
	 * sendAudioAddr 音频广播的时候需要确定地址和端口号
	 * @param ips
	 * @param mac
     * @param port
     * @param kStartStopAudioBroadcast
     * @param kLanId
     */
	public native int sendAudioAddr(String[] ips,String mac,int port,int kStartStopAudioBroadcast,int kLanId);

	/**
	 * sendCurrentDocPage 改变课件显示页数
	 * @param ips
	 * @param page
     */
	public native int sendCurrentDocPage(String[] ips,int page);


	/**
	 * sendExamPara 老师发送试卷参数
	 * @param ips
	 * @param status
	 * @param grade
	 * @param paperPath
	 * @param paperPageCount
     */
	public native int sendExamPara(String[] ips,int status,int grade,String paperPath,int paperPageCount);

	/**
	 * sendTeacherTalkback
	 * @param ips
	 * @param dest
	 * @param kSendVoiceToOne
	 */
	public native int sendTeacherTalkback(String[] ips,HashMap<String, AudioInfo> dest,int kSendVoiceToOne);

	/**
	 * sendTeacherExample 发送例句
	 * @param ips
	 * @param dest
	 * @param kPlayExampleCmd
	 */
	public native int sendTeacherExample(String[] ips,HashMap<String, AudioInfo> dest,int kPlayExampleCmd);


	/**
	 * sendStudentExamRate 学生端回复考试正确率
	 * @param rate 正确率
	 * @param cTime 答题用时
	 * @param state 答题状态 0 未完成 1完成
     */
	public native int sendStudentExamRate(int rate,int cTime,int state);

	/**
	 * sendTeacherVote 教师端发送投票
	 * @param ips
	 * @param voteType
	 * @param title
	 * @return
	 */
	public native int sendTeacherVote(String[] ips,int voteType,String title,voteInfo[] options,int voteId);

	/**
	 * snedStudentVoteAnswer 学生端回复投票结果
	 * @param strAnswer
	 * @return
     */
	public native int snedStudentVoteAnswer(String strAnswer);

	/**
	 * @Title: sendStudentProcessInfo
	 * 截取性能信息
	 * @param pID
	 * @param nType
	 * @param strCPUUseRate
	 * @param strMemoryUseRate
	 * @param tolTolMemory
	 * @param surplusMemory
	 */
	public native int sendStudentProcessInfo(int pID,
											 int nType,
											 byte[] strCPUUseRate,
											 byte[] strMemoryUseRate,
											 int tolTolMemory,
											 int surplusMemory );

	/**
	 * 截取电池信息
	 * @param powerPercentage 电池的百分比
	 * @param isPowerOn 0表示没有连接电源 1是连接电源
	 * @param isPowerFull 0充电未满 1:充电已满
	 * @return
	 */
	public native int sendStudentPowerInfo(int powerPercentage, int isPowerOn, int isPowerFull);
    /**
     * sendScreenMonitor 开启屏幕监控
     */
    public native int sendScreenMonitor(String[] ips,int kScreenMonitor ,int kStartStopScreenMonitor  ) ;
	/**
	 * @Title: sendStudentDemonstrion
	 * 发送学生端演示
	 * @param teacherIp
	 * @param demontrationPort
	 * @param kStartStopDemonstration
	 * @return
	 */
	public native int sendStudentDemonstrion( String teacherIp,
											  int demontrationPort,
											  int kStartStopDemonstration  );

	/**
	 * @Title: sendTeacherRemoteCtrlcmd
	 * 远程桌面命令
	 * @param ips
	 * @param sSBBCmdCode	ONEMINUTE_STR(一分钟命令) SHOWDESKTOP_STR（显示桌面） LOCKDESKTOP_STR（锁屏） REBOOTSYSTEM（重启系统）
								SHUTDOWNSYSTEM（关机）  WAKEUPSYSTEM（开机）
	 * @param kIsDataZip
	 * @return
	 */
	public native int sendTeacherRemoteCtrlcmd(String[] ips,int sSBBCmdCode,boolean kIsDataZip  );

	/**
	 * 发送视频请求
	 */
	public native int sendTeacherLiveVedio(int maxChananleWidth,String[] teacherTCPIp, String teacherMac,
										   int livePort, int kLiveVideoVideoCmd, int pixelRange);

	/**
	 * 还原
	 */
	public native int sendTeacherReset();


	/**
	 * 投屏
	 * @param ips 投屏的学生IP 如果是""就是全班
	 * @param mediaPath  投屏的媒体路径
	 * @param screenCastMode  1(默认)"全屏幕模式",2为文档模式,3为媒体模式
	 * @param cast 0为停止 1为启动
	 * @return
	 */
	public native int sendTeacherScreenCastcmd(String[] ips,
											   String mediaPath,
											   int screenCastMode,
											   boolean cast);


	/**
	 * Takes no arguments, unlike LoginReconfig, which takes the target teacher's IP, port and MAC.
	 */
	public native int switchTeacher();

	/**
	 *  完全释放模块
	 * @return
     */
	public native int uninit() throws Exception;

	/**
	 * 获取学生连接状态
	 * @return
	 */
	public native int LoginStuGetConnectState();
	/**
	 * Login stu connect from url
	 * @param url
	 */
	public native void LoginStuConnectFromUrl(String url);

	/**
	 * Same path, listener and command arguments that onReceivedBroadcastAudio reports.
	 */
	public native int sendTeacherBroadcastAudio(String[] ips,String audioPath,int kListener,int kPlayAudioBroadcastCmd);

	/**
	 * ip, port and kListener match the TCPRemoteBroadcast callback's arguments in order.
	 */
	public native int sendRemoteBroadcast(String ip, int port, int kListener);

	/**
	 * ACK form, with the same shape as the TCPRemoteBroadcastACK callback.
	 */
	public native int sendRemoteBroadcastACK(String ip, int port, int kListener);

	/**
	 * Same shape as the TCPLocalBroadcast callback.
	 */
	public native int sendLocalBroadcast(String ip, int port, int kListener);

	/**
	 * Same shape as the TCPFile callback.
	 */
	public native int sendTeacherFile(String ip, int port, int kListener);

	/**
	 * score is a float, unlike the int rate that sendStudentExamRate sends.
	 */
	public native int sendStudentDicTrainAnswer(int sentenceIndex, String answer, float score, boolean isFinish);







}
