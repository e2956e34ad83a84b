package com.renvifen.sdk;

public interface ChatMsgListener extends NativeCallBack {

	/**
	 * Same arguments, in the same order, as RenvifenCallBack.onRecievedChatMsg.
	 */
	void onRecievedMsg(String fromIp,String fromMac,byte[] msg,int size,int chatId);
}
