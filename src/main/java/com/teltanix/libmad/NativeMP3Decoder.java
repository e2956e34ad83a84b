package com.teltanix.libmad;

public class NativeMP3Decoder {
	private int ret;

	static {
		// Loads the native library "mad"; the native methods below fail to link if it is not
		// found.
		System.loadLibrary("mad");
	}

	/**
	 * 初始化音频文件
	 */
	public native int initAudioPlayer(String audioFileName, int start);

	/**
	 * 获取采样率
	 * 
	 * @return
	 */
	public native int getAudioSamplerate();

	/**
	 * 获取音频通道数
	 */
	public native int getAduioChannels();

	/**
	 * 获取音频数据缓冲区
	 */
	public native int getAudioBuf(short[] audiobuf, int size);

	
	public native int getLeftSamples();
	
	/**
	 * 关闭音频文件句柄
	 */
	public native void closeAduioFile();
}
