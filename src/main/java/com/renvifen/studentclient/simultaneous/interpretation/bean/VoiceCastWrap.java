/*
 * Wraps one looping ELCPlay playback session for a media URL, keeping its handle, the last URL and
 * an only-voice flag that hides the video picture. A zero handle means there is no session, and
 * every control call is skipped while it is zero. Pausing closes the session, and restarting opens
 * the stored URL again.
 */
package com.renvifen.studentclient.simultaneous.interpretation.bean;

import org.libsdl.app.ELCPlay;

/**
 * 音频广播
 * 
 */
public class VoiceCastWrap
{
	// 播放会话号。关闭文件时需要关闭掉那个句柄资源
	private long	mediaHandler	= 0;

	// 播放的url
	private String	url;

	// 是否仅播放语音，默认否
	private boolean	onlyVoice		= false;

	/**
	 * 获得语音会话号
	 * 
	 * @return 播放会话号
	 */
	public long getMediaHander()
	{
		return this.mediaHandler;
	}

	/**
	 * 播放媒体文件
	 * 
	 * @param url
	 *            媒体文件的url
	 */
	public void startPlayMedia(String url)
	{
		stopPlayMdedia();// 停止之前的广播
		this.url = url;
		// Always true here, because stopPlayMdedia leaves the handle at 0, so each call opens a
		// new session.
		if (mediaHandler == 0)
		{
			mediaHandler = ELCPlay.openFile(url);
			ELCPlay.startPlay(mediaHandler);
			// 循环次数为-1
			ELCPlay.setPlayLoop(mediaHandler, -1);
		}
		// 仅语音时隐藏视频画面
		if (onlyVoice)
		{
			if (mediaHandler != 0)
				ELCPlay.setNotShowVideo(mediaHandler, true);
		}
		// 否则显示视频画面
		else
		{
			if (mediaHandler != 0)
				ELCPlay.setNotShowVideo(mediaHandler, false);
		}
	}

	/**
	 * 暂停播放媒体文件
	 */
	public void pausePlayMedia()
	{
		// After the close the handle is 0, so the next call only records the flag and makes no
		// ELCPlay call.
		stopPlayMdedia();
		transVideoPlayOnlyVoice(onlyVoice);
	}

	/**
	 * 重新播放媒体文件
	 */
	public void restartPlayMedia()
	{
		// startPlayMedia already applies the flag, so the following call repeats setNotShowVideo
		// with the same value.
		startPlayMedia(url);
		// 播放前在判断是否进行隐藏
		transVideoPlayOnlyVoice(onlyVoice);
	}

	/**
	 * 传递音频广播仅语音模式
	 *
	 * @param onlyVoice
	 *            true: 仅语音, false: 否
	 */
	public void transVideoPlayOnlyVoice(boolean onlyVoice)
	{
		this.onlyVoice = onlyVoice;
		if (this.onlyVoice)
		{
			if (mediaHandler != 0)
				ELCPlay.setNotShowVideo(mediaHandler, true);
		}
		else
		{
			if (mediaHandler != 0)
				ELCPlay.setNotShowVideo(mediaHandler, false);
		}
	}

	/**
	 * 传递音频广播静音
	 *
	 * @param isChecked
	 *            true: 静音,false：否
	 */
	public void transVideoPlayOnlyMute(boolean isChecked)
	{
		if (isChecked)
		{
			if (mediaHandler != 0)
				ELCPlay.setPlayMute(mediaHandler, true);
		}
		else
		{
			if (mediaHandler != 0)
				ELCPlay.setPlayMute(mediaHandler, false);
		}
	}

	/**
	 * 停止播放媒体文件
	 */
	public void stopPlayMdedia()
	{
		if (mediaHandler != 0)
		{
			// Zeroing the handle right after the asynchronous close stops later calls from using
			// the closed session.
			ELCPlay.closeFileAsync(mediaHandler);
			mediaHandler = 0;
		}
	}

	/**
	 * 获得媒体url
	 * 
	 * @return 媒体url
	 */
	public String getUrl()
	{
		return this.url;
	}

	/**
	 * 获得仅语音的状态
	 * 
	 * @return 是否仅语音
	 */
	public boolean getIsOnlyVoice()
	{
		return this.onlyVoice;
	}
}
