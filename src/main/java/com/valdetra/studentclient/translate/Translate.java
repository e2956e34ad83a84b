/*
 * Receives translation events from the network layer's translate task and forwards each one to the
 * shared translation dialog. A caller gets the single instance through getSingleton and then calls
 * init. init looks up the translate task in the net service's task station and registers this
 * object as its listener, so no callbacks arrive until init succeeds. Every callback fetches the
 * dialog through TranslateManager, so an event that arrives after the dialog was destroyed creates
 * a fresh one.
 */
package com.valdetra.studentclient.translate;

import android.content.Context;

import com.renvifen.lib.net.NetService;
import com.renvifen.logic.LTaskNewTranslate;
import com.renvifen.logic.LTaskStation;

public class Translate implements LTaskNewTranslate.taskListener {
	private static Translate mTranslate = null;
	private static Context context = null;
	private LTaskNewTranslate lTaskNewTranslate = null;

	private Translate() {

	}

	/**
	 * Only the first call stores the context; later calls return the existing instance and ignore
	 * their argument.
	 */
	public synchronized static Translate getSingleton(Context mContext) {
		if (mTranslate == null) {
			context = mContext;
			mTranslate = new Translate();
		}

		return mTranslate;
	}

	public void init() {
		// If the net service or its task station does not exist yet, nothing is registered and
		// init can be called again later.
		if (NetService.getNetService() != null) {
			LTaskStation lTaskStation = NetService.getNetService().getMtasks();

			if (lTaskStation != null) {
				// 14: 翻译任务
				lTaskNewTranslate = (LTaskNewTranslate) lTaskStation
						.getTask(LTaskStation.TASK_NEW_TRANSLATE);
			}

			if (lTaskNewTranslate != null) {
				lTaskNewTranslate.setListener(this);
			}
		}
	}

	public synchronized LTaskNewTranslate getLTaskNewTranslate() {
		return lTaskNewTranslate;
	}

	@Override
	public void transStateChange(boolean bstart, String szinfo) {
		// 翻译开关
		TranslateInfo translateInfo = TranslateInfoParaser.parase(szinfo);
		// szinfo has just been parsed into a TranslateInfo; a null or empty string parses to null,
		// so startTranslate can receive null.
		TranslateManager.getTranslateDialog().startTranslate(bstart, translateInfo);
	}

	@Override
	public void transVideoChange(boolean bstart) {
		// 视频翻译
		TranslateManager.getTranslateDialog().startVideo(bstart);
	}

	@Override
	public void transScreencast(boolean bstart) {
		TranslateManager.getTranslateDialog().onScreenCast(bstart);
	}

	@Override
	public void transUpdateStudentName(String szlang, String szname, String szid) {
		//改变学生姓名
		TranslateManager.getTranslateDialog().updateStudentName(szlang, szname, szid);
	}

	@Override
	public void transRecordChange(boolean bstart, String szpath) {
		//翻译录音
		TranslateManager.getTranslateDialog().transRecordChange(bstart, szpath);
	}

	@Override
	public void transSpeakSlow() {
		// 放慢语速
		TranslateManager.getTranslateDialog().speakSlow();
	}

	@Override
	public void transStudentStartVoice(boolean bstart, int role, String szid) {
		//提示用户是否上麦
		TranslateManager.getTranslateDialog().studentStartVoice(bstart, role, szid);
	}

	@Override
	public void transStudentSpeak(boolean bstart, String szid, boolean bspeak) {
		//是否正在上麦
		TranslateManager.getTranslateDialog().studentSpeak(bstart, szid, bspeak);
	}

	@Override
	public void transStudentChannel(int ntype, String szid) {
		// 改变频道
		TranslateManager.getTranslateDialog().studentChannel(ntype, szid);
	}

	@Override
	public void transChannelChange(String szinfo) {
		// 频道信息改变
		TranslateManager.getTranslateDialog().channelChange(szinfo);
	}

	@Override
	public void transApplyVoice(boolean bstart, String szid) {
		//申请上麦
		TranslateManager.getTranslateDialog().applyVoice(bstart, szid);
	}

	@Override
	public void transVoiceType(int ntype) {
		//申请声音类型
		TranslateManager.getTranslateDialog().voiceType(ntype);
	}
}
