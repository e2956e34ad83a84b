package com.renvifen.sdk;

/**
 * 教师听力，talkba、示范演示
 * */
public interface UniteDictionCallBack  extends NativeCallBack{

	void onDictionSubtitleStatus(float lineSpace,boolean autoPattern);
	void onDictionChangeSentenceIndex(int sentenceIndex,int sentenceCount);
	void onDictionReceivedSrt(boolean isSentenceEnd,String sentence,double startTime,double endTime);
	/**
	 * Spelled differently from RenvifenCallBack.onOralTrainMode, though the argument types match by
	 * position.
	 */
	void onOralTraiMode(boolean isRecording,int recorderTime,String text,double startTime,double endTime,int backgroundType);
	void onOralTrainWaveSelect(int num,double testTime,double totalTime);
	/**
	 * Types match RenvifenCallBack.onDictionTeacherSetting by position, though the names differ.
	 */
	void onDictionTeacherSetting(int indexMode,int intro,int interval,boolean part,boolean repeat);
	void onDictionMediaFile(String musicPath);
	void onDictionSentenceStepChange(int sentenceStep,int sentenceIndex);

}
