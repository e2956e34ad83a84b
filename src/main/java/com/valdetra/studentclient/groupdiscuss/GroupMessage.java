/*
 * Serializable value object for one chat message: its id, its text, the sender's member id and
 * whether it was received rather than sent.
 */
package com.valdetra.studentclient.groupdiscuss;

import com.renvifen.lib.entity.BaseEntity;

/**
 * 聊天信息的封装
 */
public class GroupMessage extends BaseEntity{
	private static final long serialVersionUID = 1L;
	
	 /**
	  * Direction codes for messages; isComing holds the same choice as a boolean, and nothing in
	  * this class links the two.
	  */
	 public static final int RECEIVE_MSG = 1;  
	 public static final int SEND_MSG = 2;
	 
	 //判断是否是接受到信息  
	 private boolean isComing = false;
	 //消息id
	 private int msgid;
	 //消息内容
	 private String sztext;
	 //用户id
	 private String memberid;
	 
	 public GroupMessage() {  
	 }
	  
	 public GroupMessage(boolean isComing, int msgid, String sztext,
			String memberid) {
		super();
		this.isComing = isComing;
		this.msgid = msgid;
		this.sztext = sztext;
		this.memberid = memberid;
	}
	
	public boolean isComing() {
		return isComing;
	}
	public void setComing(boolean isComing) {
		this.isComing = isComing;
	}
	public int getMsgid() {
		return msgid;
	}
	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}
	public String getSztext() {
		return sztext;
	}
	public void setSztext(String sztext) {
		this.sztext = sztext;
	}
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	@Override
	public String toString() {
		// Prints all four fields, including the full message text.
		return "GroupMessage [isComing=" + isComing + ", msgid=" + msgid
				+ ", sztext=" + sztext + ", memberid=" + memberid + "]";
	}
	
	 
	 
}
