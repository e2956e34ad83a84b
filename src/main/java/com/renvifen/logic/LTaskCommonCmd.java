/*
 * Bridges general classroom commands between Java and native code. Outgoing commands are native
 * instance methods called directly, with no isInvalid check, so they run whatever mjnihandle
 * holds. Incoming events are described by the talkListener interface, whose one registered
 * implementation is kept in mls and returned by getListener. No Java code in this class invokes
 * the listener methods, so whatever delivers events must fetch the listener through getListener
 * and cope with a null result when setListener was never called.
 */
package com.renvifen.logic;

import android.view.SurfaceView;

/**
 * 通用命令接口
 */
public class LTaskCommonCmd extends LTaskBase {

    /**
     * Single listener slot: setListener replaces it, and passing null clears it.
     */
    private talkListener mls = null;

//照片显示的命令类型
    public final static int PHOTOSHOWCMD_STATE_CTRL = 0;
    public final static  int PHOTOSHOWCMD_STATE_PICDATA = 1;

    /**
     * These two document-type codes are static but not final, so any code can reassign them at
     * runtime and every reader sees the new value.
     */
    public static int ORALTEST_DOCTYPE_TEXT = 0;
    public static int ORALTEST_DOCTYPE_HTMLZIP = 6;

    public void setListener(talkListener ls)
    {
        mls = ls;
    }
    /**
     * Overrides the base version, which returns null, so callers get the registered talkListener
     * typed as Object and must cast it.
     */
    public Object  getListener()
    {
        return mls;
    }


    /**
     * Every callback returns void, so an implementation cannot hand a result back through the
     * call; any reply has to go out through a separate call such as the native senders below.
     */
    public interface talkListener
    {
        void onNameSet(String szDate);//设置学生学号和姓名
        void onFullRecordOpenPath(boolean bVideo);//设置录制的全屏播放的路径（fav路径）
        void onFullRecordPlay(int nAction,int nPlayTime,String szTime,boolean bVideo);//录制的全屏播放命令(开始播放，暂停，继续，跳转，关闭)）
        /**
         * Carries the same three values as onFullVideoStatus but in a different order: here the
         * play time comes before the file, while there the file comes first, so argument order
         * must not be copied between the two.
         */
        void onFullRecordStatus( int nStatus,  int nPlayTime,  String szfile);//文件播放的状态回调
        void onFullVideoOpenPath(boolean bVideo);//设置播放视频讲解（fav路径）
        void onFullVideoPlay(int nAction);//视频讲解的播放命令(开始播放，暂停，继续，跳转，关闭)）
        void onFullVideoStatus(int nStatus,String szFile,int nPlayTime);//视频播放的状态回调，类似上面的录播
        void onAllowControl(int nAllow);//设置是否允许被控制显示设备
        void onSupportWifi(boolean bSupport);//管理设备的Wifi支持
        void onAndroidTea(String szTea);//安卓.显示教室老师
        void onAndroidAllowBcastReq(boolean bBcast,String szFile,int nDownLoadLength,String szResource);//接收到安卓广播
        void onAndroidAllowCameraReq(String szCameraName,int nDownLoadLength,boolean bStuCamera,String szCaption);
        void onAndroidUpadtaGroupDemand(String szMsg);
        void onAndroidDemandUpLoadPath(String szFile);//安卓：设置接收上传的文件播放路径(外接u盘的路径 ，否则是默认的收上传的路径)
        void onAndroidAllowProjection(boolean bAllow);//是否允许安卓投屏
        void onAndroidScreenMirrorAck(int nAck,int nPort);////屏幕镜像确认
        void onAndroidScreenSingle(String szHostName,int width,boolean bInfo,boolean bMirror);///装备屏幕信息，并且请示开始传送(多播)
        void onAndroidStudentGroupInfo(String szGroupId,String szGroupName);//设置显示组名
        void onAndroidStudentName(String szid,String szName);
        void onAndroidTeaRemoteContrl(boolean bRemote);//设置远程控制接口，用于管理多个老师
        void onAndroidTeaDisConnect(boolean bDisConnect);//与老师断连
        void onAndroidStudentGroupChange(String szGroupId,String szGroupName,String szTeaName);// 分组切换,source-> target
        void onAndroidStudentFunc(String szMsg);//设置学生的功能函数
        /**
         * Passes the display time plus three independent flags, so sign-in, face and password
         * options can arrive in any combination.
         */
        void onAndroidStudentSignIn(int nShowTime,boolean  bSignIn,boolean  bFace ,boolean  bPassWord );
        void onAndroidStudentSelf(boolean  bChooseSelf);    //随机抽查，选到了自己
        void onAndroidStuDemoAck(String szTeaName,int nDemoType,int nOpenType);
        void onAndroidStudentPaintAsk(boolean bAsk);
        void onAndroidStuMirrorAck(String szTeaName,int nAck);
        void onAndroidStatesChange(final String szStates);//下发教室的设置属性，然后本地缓存
        void onAndroidSystemGeneral(int nType,boolean bEnabled);
        void onAndroidisableChat(boolean  bDisableChat );
        void onAndroidisableCall(boolean  bDisableCall );
        void onSetStuNameShowAndSize(String szPageName, int nSize,boolean bShow);//设置学生名，显示与否及大小
        void onRemoteSet(String szSet);
        void onRemoteQuit(boolean bQuit);
        /**
         * Has the same parameter types as the native onClassMgrBanshu below, so values received
         * here fit that call unchanged.
         */
        void onClassMgrBanshu(int nBanshu,String szId,final String szName);//班树中的一个条目
        /**
         * Differs from the native onClassMgrData below, which adds a trailing szName, so sending
         * data back needs a name from another source.
         */
        void onClassMgrData(String szId,int nChilds);//班树数据传输完毕的回调
        void onClassMgrType(int nType,String szId);//班树种，老师选择了一个条目，通知学生执行选中项的动作
        void onRecvTecherChatMsg(String szMsg, String szTeaName);//学生收到老师的回复
        void onListenMark(final String szPageId, final String szMark);//听录是否是听写批注信号
        void onListenSayMode(int nMode,String szFilePath);//录播模式，0为录播，1为听说，2为跟读
        void onListenSaySendResult(int nMode,String szMsg,int nOrder);//听写结果
        void onStudentListen(String szTea,int nMsgId,int nMsgType);// 设置学生代表要听的老师名
        void onListenSayStepIndex(int nTotal);//听写界面索引和收上传屏幕回馈，教室总数
        void onListenSayUpSubtitle(final String szPageId, int nTotal);//收到新的听写字幕和位置
        void onListenSayApiSet(int nMode,int nType,String szText,String szId,String szKey);//语音识别的开启关闭
        void onFullRecordPlayMsg2(String szMsg);//录播配置单
        void onFullSoundPlayType(int nType);
        void onFullVideoPlayMsg(String szMsg);//全屏视频播放
        void onStudentRecordChange(int nMsgType);//学生录播等请求响应
        /**
         * Six ints in one call: stream type, volume, then current, maximum and minimum level, then
         * a type code. Because all six are int, swapping two arguments still compiles, so the
         * order must be kept exactly.
         */
        void onVolumeSet(int nSteamType,int onVolume,int nLevelCur,int nLevelMax,int nLevelMin,int nType);
        void onStartCommand(int nCommand,int nData);//执行某条命令
        void onUpadtaCoursewareDemand(boolean bEdit);//设置可编辑的课件
        /**
         * Delivers two raw byte arrays and a text field in one callback, so the implementation
         * receives the arrays as passed and checks their length itself.
         */
        void onSignResult(int nState,byte[] bySign, byte[] byPic,String szInfo);
        void onFileDisStart(boolean bDown,String szPath,int nLen);
        void onFileDisStop(final String szPath);
        void onFileRecv(int nType,final String szPath);
        void onStudentConnect(int  nState); //连接状态（连接上线与否）
        void onVideoSubtitles(final String subtitles);
        void onStudentDisableExample(boolean bDisable);//排除伴读示范
        void onAllowCommitFile(boolean bAllow);//允许提交作业
        void onSubmitFileReqAck(boolean bIsOk);//文件提交请求确认
        void onStudentMark(int nMarkType,String szMemberId);//批注命令等
        void onTtsVoice(String szName,int nVoice);//tts 发声
        void onTeaFunc(int nType,int nState );       //教师操作
        /**
         * Same name and parameters as the native onTeaRandCall declared on the class. This is the
         * incoming side, and the class does not implement talkListener, so the two declarations
         * never clash.
         */
        void onTeaRandCall(int nNumber,int nSetMode,String szMemberId);//抽人回调
        void onStudentFuncSet(int nType,int nSetMode, int nFrequency); //学生设置
        void onStudentDemoList(String szStringList);//演示文件
        void onStudentRecvVoice(int nState);
        void onStudentSendVoice(int nState);
        void onStudentVoiceAddress(String szAddress,int nPort);
        void onStudentVoiceStatus(int nType,int nState);
        void onTimeSet2(final String szTime);
        void onDictationTrain(boolean bTraning,int nDictationIndex);
        void onTestPlayMsg(boolean bPlay,String szMemberId,int nMsgType);
        void onDeviceTest(boolean bPlayTest, int nParam);
        void onStartGroupTeacher(boolean bStart);
        void onBcastCamera(String szId,int  nState); //设置老师投影到大屏上
        void onStuShifan(boolean bBcast,String szPageId,int nState,int nOld,boolean  bCanPage);//学生示范
        void  onOralTestSendSpeek(String szId,int nState,boolean bGroup); //听背 主动讲话
        void onOralTestShowText( int  nConnectId,byte[] bTeaImg);//听背 显示介绍
        void onOralTestTeaVoice( String  szId,int nState);//听背的老师音量是否发生改变
        void onOralExamMix(boolean bSupport); //是否支持语音测评
        void onOralTestMaskFull( boolean  bFull); //全屏刷上信号
        void onOralTrain(boolean   bStudentVoice);//是否允许学生语音
        void onOralTrainSubtitle(boolean   bSubTitle);//是否开启字幕跟读
        void onOralTrainRecord(int  nTeacher,final  String szName);//老师录音或者设置记录
        void onOralTrainMode( int nMode);//伴读模式选择
        void onDictationTrainHasVideo(int  nSizeMax);//听写训练 是否有视频和满屏字幕
        void onDictationTrainStep( int  nMax ,int nIndex,int nState);//听写训练步骤显示
        void onDictationTrainIndex( int  nMax ,int nIndex);// 听写训练索引号
        void  onSendSnapshotsJpg(int nStyle,int nMVal,boolean bads,final String szPath,int nWidth,int nHeight);//发送截屏
        void onSendGroupLeaderMsg(final String szId,final String szMsg);
        void  onTestShowResult(final String szId,final String szMsg);//批译结果通用
        void  onTestLogin(int nVideoType,int nTestType,final String szStudentInfo, final String szComment,int mtype,int nTimeType);
        void onTestStart(boolean bInTest,final String SzMsg,int nTime);
        void onTestStatus(int nOldStat,int nMode,final String szMember,int nTimeType,int nErrorType);
        void onTestShowComment( String szStuName,String szMemName, String szMessage, String szCommond,String msg);//批译结果通用
        /**
         * The only callback in this interface with no parameters, so it can signal only that
         * rendering is due, not what to render.
         */
        void screenRecvReqRender(); //直播视频接收到要渲染
    }

    // native
    public native void sendStudentNameLogin(String szid, String szName, int nSex);
    /**
     * These native senders return void, so a failed send is not reported to Java; any outcome can
     * reach Java only through the listener callbacks or other calls.
     */
    public native void sendDeviceTestResult(int nTag);
    public native void StartRecordEx(int nStyle,String szVideoPath,String szAudioPath);
    public native void mp3simpleMerge(String szSrc,String szDest,int nAudioType);
    public native void sendStudentPaintDraw(int nType,int nColor, int border, int x1, int y1, int z1);
    public native void setVolcontrol(int nStream,int nLevel,int nCMD);
    public native void sendStudentListPkgs(String szListName);
    /**
     * Both info senders take the same long, long, String triple, so 64-bit tag and length values
     * pass without int truncation.
     */
    public native void fullrecordSendInfo(long lTags,long pLen,String szResource);
    public native void fullvideoSendInfo(long lTags,long pLen,String szResource);
    public native void androidSendScreenMirror(int nMirror,boolean bSmall);
    public native void androidSendStuDemo(String szTeaName,boolean bStart,int nDemoType);
    public native void onStudentListenResult(int nScore);
    /**
     * Declared static, so it is called on the class with no instance and no mjnihandle involved.
     * Every other native method here is an instance method.
     */
    public static native void setVoiceRedirectAsServer(); // 流重定向 接收到所有流 按照临时录制 服务端
    public native void onTeaRandCall(int nNumber,int nSetMode, String szMemberId);//抽人回调
    public native void sendRemoteControlFunc(int nFrequency,boolean bEnabled);
    public native void screenSetVideoRenderer(SurfaceView surfaceView);
    public native void screenSetAcceptPause(boolean bPause);
    public native void sendRecordPlayMsg(final String messageStr);
    /**
     * Sends picture metadata only: the first-part flag, width, height, a length and a time string.
     * The call carries no pixel array.
     */
    public native void sendPhotoShowDatas(boolean bIsFirst,int nWidth,int nHeight,int nDataLIenght,String szTime);
    public native void sendSnapshotsJpg(final String szPath);//截屏
    public native void filedisSendReady(int nInt);
    public native void filedisSendResult(int nType,int nResult);
    public native void androidAllowProjection(boolean b);
    public native void androidDemandUpLoadReq(boolean bStart);//安卓：设置接收上传的文件
    public native void onDisconnect(boolean bDis);//学生断开连接
    public native void sendChatMsg(String szMsg);//学生发送回复信息给老师
    public native void sendProjectionTypeForGroupTeacher(final String szTeacher,int nFrequency,boolean bEnabled);
    public native void  sendRemoteControl(boolean enable);//老师设置远程控制是否开启 远程隐藏/显示长画面
    public native void sendScreenBcast(boolean bcast);
    public native void sendSubmitFileReq(boolean bStart,long pCTS,long pCTE,String szFile);//提交文件请求
    public native void  sendScreenBlack(boolean bEnabled);
    public native void sendShowDesktop(boolean bShow);
    public native void  sendStudentGroupName(String szGroupName);
    public native void sendUpdataStudentList(boolean bStart);//更新学案列表
    public native void sendStudentVoice(boolean bStart);
    public native void sendTestCommit(boolean bStart);
    public native void sendResetAll(boolean bStart);
    public native void sendStudentSignFace(int nFrequency);
    public native void  sendStudentSignInResult(String szKey,int nType,boolean bStart);
    public native void sendTestHasPaper(boolean bEnabled,int nStatus);
    public native void sendTestLogin(boolean bEnabled);
    /**
     * Marking native parameters final only blocks reassignment inside a Java body, so it changes
     * nothing for callers or for the native side.
     */
    public native void  sendTestAnswer(int  nIndex,final String  szAnswer,final String  szType);
    public native void onClassMgrBanshu(int nMethod,final String szId,final String szName);
    public native void onClassMgrData(final String szId,int nChilds,final String szName);
    public native void micRecordOpen(final String szFilePath,boolean bStart);//远程录音开启
    public native void androidSendCameraReq(boolean  bStart);
    /**
     * Takes the member id as a long, while the listener callbacks pass member ids as String, so an
     * id received as String must be parsed before this call.
     */
    public native void  playSetMuteAudio(long lMemberId,int nShowTime,int nVol );

}
