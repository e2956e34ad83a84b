/*
 * Wraps a talk group between native code and the UI. Native events arrive through the
 * package-private cb methods, and each one forwards to the talkListener in mls only when one is
 * set, so events that arrive before setListener are dropped. Outgoing calls go through public
 * wrappers that first check isInvalid. When mjnihandle is zero, they return a fixed default
 * (false, an empty list, an empty string or 0) without calling native code. getListener is not
 * overridden here, so the base version, which returns null, applies.
 */
package com.renvifen.logic;

import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组
 */
public class LTaskGroupTalking extends LTaskBase {

    /**
     * Single listener slot: a replacement takes effect from the next event, and null silences
     * every cb forward.
     */
    private talkListener mls = null;
    public LTaskGroupTalking() {
    }

    public void setListener(talkListener ls)
    {
        mls = ls;
    }

    //----------------------------------------------//
    // 音量变化   开始/结束
    void cbVChanged(boolean bstart) {
        if(mls!=null)mls.onVoiceChanged(bstart);
    }
    // 播放视频   地址       开始/停止                字幕
    void cbVideoPlay(String szurl,boolean bStart,String szsubtitle) {
        if(mls!=null)mls.onVideoPlay(szurl,bStart,szsubtitle);
    }
    // 字幕轨道
    void cbSubtitleReady(String szpath) {
        if(mls!=null)mls.onVideoSubtitleReady(szpath);
    }
    // 组成员变化
    void cbGroupChanged() {
        if(mls!=null)mls.onGroupChanged();
    }
    // 组成员数据更新
    void cbGroupUpdata() {
        if(mls!=null)mls.onGroupUpdata();
    }
    // 更新分组名
    void cbGroupUpdataName(String szgroupname) {
        if(mls!=null)mls.onGroupUpdataName(szgroupname);
    }
    // 收到文本消息
    void cbTextMessage(int nMessageType, String szTxt, String szMemberID) {
        if(mls!=null)mls.onNewTextMessage(nMessageType,szTxt,szMemberID);
    }
    // 收到二进制消息
    void cbTextMessage2(int nMessageType, String szTxt,byte[] bytemsg) {
        // Takes the same message type as cbTextMessage but carries a byte array instead of a
        // member id, and it goes to onNewTextMessage2.
        if(mls!=null)mls.onNewTextMessage2(nMessageType,szTxt,bytemsg);
    }
    // 文件下载完成
    void cbMsgReady(int nMessageType, String szTxt, String szMemberID) {
        // Takes the same three parameters as cbTextMessage but calls onTextMessageFileReady, so a
        // listener tells file completion from a new message by which method fires.
        if(mls!=null)mls.onTextMessageFileReady(nMessageType,szTxt,szMemberID);
    }
    // 禁止聊天
    void cbMsgForbit(boolean Send) {
        if(mls!=null)mls.onMsgForbit(Send);
    }
    // 邻机开始/停止广播
    void cbScreencast(boolean bStart) {
        if(mls!=null)mls.onScreencast(bStart);
    }
    // 邻机广播菜单状态、录制面板开关
    void cbRecordChange(boolean bBcast,String szPanelStatus) {
        if(mls!=null)mls.onRecordChange(bBcast,szPanelStatus);
    }
    // 老师通知提交文件
    void cbCommitReq(boolean b) {
        if(mls!=null)mls.onCommitReq(b);
    }
    // 分组颜色
    void cbGroupColor(int groupcolorr, int groupcolorg, int groupcolorb) {
        // The three colour components arrive as separate ints in red, green, blue order.
        if(mls!=null) mls.onGroupColor(groupcolorr,groupcolorg,groupcolorb);
    }
    //改变布局，通过发言人数进行改变
    void cbGroupFaYanNumber(int groupid, int speaknumber) {
        if(mls!=null) mls.onGroupFaYanNumber(groupid,speaknumber);
    }

    // 发送文本消息
    public boolean sendTextMessage(String szTxt)
    {
        // Returns false both when the handle is zero and when the native send returns false, so
        // false alone does not say which happened.
        if(isInvalid()) return false;
        return nSendTextMessage(szTxt);
    }
    // 发布2进制消息
    public boolean sendTextMessage2(byte[] bytemsg)
    {
        if(isInvalid()) return false;
        return nSendTextMessage2(bytemsg);
    }
    // 进入广播状态
    public boolean StartBroadcast()
    {
        if(isInvalid()) return false;
        return nStartBroadcast();
    }
    // 退出广播状态
    public boolean StopBroadcast()
    {
        if(isInvalid()) return false;
        return nStopBroadcast();
    }

    // 提交/传递文件
    public boolean sendCommitFile(long nSize,String localpath)
    {
        if(isInvalid()) return false;
        // localpath is passed as the native szmems argument together with the size.
        return onCommitFile(nSize,localpath);
    }


    // 获取所有成员信息
    public List<String> getAllMembers()
    {
        // A new ArrayList is built on each invalid call, so the caller may modify it; the valid
        // path returns whatever list native code builds.
        if(isInvalid()) return new ArrayList<>();
        return nGetAllMembers();
    }
    // 设置屏幕大小，分辨率,自动识别方向
    public void setScreenResolution(int nscwid,int nschei)
    {
        if(isInvalid()) return;
        // The native boolean result is discarded, so callers cannot learn whether the resolution
        // was accepted.
        nSetScreenResolution(nscwid,nschei);
    }

    // 根据Mid获取老师ID
    public String getTeacherId()
    {
        // An empty string, not null, stands for a missing handle, so callers should test for
        // emptiness rather than null.
        if(isInvalid()) return "";
        return nGetTeacherId();
    }
    // 根据Mid获取成员Name
    public String getMemberName(final String szmid)
    {
        if(isInvalid()) return "";
        return nGetMemberName(szmid);
    }
    // 根据Mid获取成员角色
    public String getMemberRole(final String szmid)
    {
        if(isInvalid()) return "";
        return nGetMemberRole(szmid);
    }
    // 根据Mid获取成员Ip
    public String getMemberAddrIp(final String szmid)
    {
        if(isInvalid()) return "";
        return nGetMemberAddrIp(szmid);
    }
    // 根据Mid获取成员Port
    public int getMemberAddrPort(final String szmid)
    {
        // Returns 0 when there is no handle, which callers cannot tell apart from a native result
        // of 0.
        if(isInvalid()) return 0;
        return nGetMemberAddrPort(szmid);
    }
    // 邻机是否正在语音
    public boolean  isInVoice()
    {
        if(isInvalid()) return false;
        return nIsInVoice();
    }
    // 获取组名
    public String  getGroupName()
    {
        if(isInvalid()) return "";
        return nGetGroupName();
    }	

	//-------------------回调部分--------------------//
    public interface talkListener
    {
        void onVoiceChanged( boolean bStart );
        void onVideoPlay( String szURL,boolean  bStart ,String szSubTitle);
        void onVideoSubtitleReady( String szSubTitle);
        void onGroupChanged();
        void onNewTextMessage(int nMessageType,String szTxt,String szMemberID);
        void onTextMessageFileReady(int nMessageType,String szTxt,String szMemberID);
        void onBroadcastStart(String szMemberID);
        void onBroadcastStop();
        void onMsgForbit( boolean Send );
        void onGroupUpdata();       // 通讯成员更新，获取通讯录
        void onGroupUpdataName(String szgroupname);
        void onScreencast( boolean bBcast );
        void onRecordChange(boolean bShow,String szStatus);
        void onCommitReq(boolean b);
        void onNewTextMessage2(int nMessageType,String szTxt,byte[] bytemsg);
        void onGroupColor(int groupcolorr, int groupcolorg, int groupcolorb);
        void onGroupFaYanNumber(int groupid,int speaknumber);
    }
    native boolean  nSendTextMessage(final String  szTxt);
    native boolean  nSendTextMessage2(byte[]  bytemsg);

    native  boolean  nStartBroadcast();
    native  boolean  nStopBroadcast();

    native  boolean  nSetScreenResolution(int picwid,int pichei);

    /**
     * Public native method with no isInvalid guard, so it reaches native code even when mjnihandle
     * is zero.
     */
    public  native  void screenSetVideoRenderer(SurfaceView view); // 直播视频流画面渲染设置

    native  boolean onCommitFile(long fsize,final String szmems);
    native  List<String> nGetAllMembers();
    native  String  nGetTeacherId();
    native  String  nGetMemberName(final String szMid);
    native  String  nGetMemberRole(final String szMid);
    native  String  nGetMemberAddrIp(final String szMid);
    native  int   nGetMemberAddrPort(final String szMid);
    native  boolean  nIsInVoice();
    native  String  nGetGroupName();
}
