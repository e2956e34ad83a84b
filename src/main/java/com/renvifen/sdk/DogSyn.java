package com.renvifen.sdk;

public interface DogSyn extends NativeCallBack{

	/**
	 * Same eight arguments, in the same order, as RenvifenCallBack.onRecievedDogTextCmd.
	 */
	void onSyncDogMsg(String dogInfo,String overTime,String phoneNum,String endTime,String remark,String webAddr,String serialNum,int dogNum);
}
