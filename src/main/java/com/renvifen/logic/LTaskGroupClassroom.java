/*
 * Wraps a classroom-level group. Each public method forwards directly to a package-private native
 * method and returns its value. Incoming group events go to the taskListener stored in mls, which
 * getListener exposes. Unlike the talk-group wrapper, none of these methods checks isInvalid
 * first.
 */
package com.renvifen.logic;

import java.util.List;

/**
 * 教室级群组
 */
public class LTaskGroupClassroom  extends LTaskBase {
    private taskListener mls = null;
    public LTaskGroupClassroom() {}

    public void setListener(taskListener ls)
    {
        mls = ls;
    }
    public Object getListener()
    {
        return mls;
    }

    // 成员名字
    public String getMemberName(final String szMemberID)
    {
        return onGetMemberName(szMemberID);
    }
    // 教室级群组id
    public int getGroupId()
    {
        return onGroupId();
    }
    // 教室级群组名称
    public String getGroupName()
    {
        return onGetGroupName();
    }
    // 根据角色获取所有成员
    public List<String> getAllMembers(int nMemberType)
    {
        // nMemberType is passed unchanged as the native Id argument, and the list comes straight
        // from native code without a Java fallback.
        return onGetAllMembers(nMemberType);
    }
    // 发布文本消息
    public void sendTextMessage2(int nMessageType,byte[] bytes)
    {
        // Sends a byte payload rather than a String, with the message type passed alongside it.
        sendTextMixingMessage(nMessageType,bytes);
    }

    // 开始/停止讲话
    public void onSpeaking(int nGid,boolean bStart,boolean bColloquially)
    {
        startSpeaking(nGid,bStart,bColloquially);
    }

	//-------------------回调部分--------------------//
    public interface taskListener
    {
        void onClassroomSpeakingUpdata(boolean bStart,boolean bColloquially,int nMemberType,String szMemberID,int nGid);
        void onGroupUpdataName(String szgroupname);// 更新分组名字
        void onGroupChanged();// 更新分组
        void onNewTextMessage(int nMessageType,String szTxt,String szMemberID);
    }
    native int onGroupId();
    native String onGetMemberName(final String szmemberid);
    native String onGetGroupName();
    native List<String> onGetAllMembers(int Id);
    native void sendTextMixingMessage(int nMessageType,byte[] bytemsg);
    native void  startSpeaking(int nGid,boolean bStart,boolean bColloquially);
}
