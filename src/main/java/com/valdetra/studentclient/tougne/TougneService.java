package com.valdetra.studentclient.tougne;

/**
 * Control surface for dictation playback, segmentation and recording. Events go to the callback
 * given to regsitToungeEvents.
 */
public interface TougneService {
	TougneConfig getConfig();

	void setConfig(TougneConfig config);

	// 状态
	public static enum PlayState {
		/**
		 * _null stands for no state, since null itself cannot be an enum constant name.
		 */
		_null, opened, playing, paused, stoped;
	}

	public static enum TougneMode {
		manu, auto, _null
	}

	// 注册播放控制回调
	void regsitToungeEvents(ToungeEventCallBack callback);

	/**************************************************************************************/
	// 开始播放
	void play();

	// 暂停
	void pause();

	// 结束播放
	void stop();

	// 打开文件
	void openFile(String path);

	// 跳转
	void seekTo(int ms);

	// 导入SRT
	void importSrt(String srtPath);

	// 回播
	void playBack(int startCutID);

	// 是否播放完毕
	boolean isPlayEof();

	// 获取播放状态
	PlayState getPlayState();

	// 获取当前模式
	TougneMode getCurrentMode();

	// 切换模式
	void changeMode(TougneMode mode);

	/**************************************************************************************/
	// 获取当前播放位置
	int getPos();

	// 获取总时长
	int getDuration();

	// 获取切分分片
	int[] getdurs();

	// 获取播放器是否初始化好
	boolean isPrepared();

	// 修改速度
	void changeSpeed(float newSpeed);

	// 手动打标
	void addMark(int frameSize);

	// 开始录制
	void startRecord(int maxSaveCut);
	
	// 停止录制
	void stopRecord();

	// 停止回播
	void stopPlayBack();
	
	// 销毁解析器
	void distroy();
}
