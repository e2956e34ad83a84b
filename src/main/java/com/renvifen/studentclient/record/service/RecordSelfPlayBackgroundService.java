package com.renvifen.studentclient.record.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.renvifen.lib.utils.BusProvider;
import com.renvifen.studentclient.record.bean.RecordFileInfo;
import com.renvifen.studentclient.record.bean.RecordPlayStateEvent;
import com.renvifen.studentclient.record.bean.RecordSelfPlayEvent;
import com.squareup.otto.Subscribe;

import org.libsdl.app.ELCPlay;

/**
 * Plays a self recording in the background. A RecordSelfPlayEvent with play set opens its file and
 * plays from its position; one without stops. While it plays it posts a RecordPlayStateEvent each
 * second (the bottom record bar shows it), and a last one, not playing, when it stops or the file
 * ends.
 */
public class RecordSelfPlayBackgroundService extends Service implements Runnable {

	private static final int DelayMillis = 1000;

	private Handler handler = new Handler();
	private long playHander = 0;
	private RecordFileInfo fileInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		BusProvider.getInstance().register(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		stopPlay();
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onRecordSelfPlayEvent(RecordSelfPlayEvent playEvent) {
		if (playEvent == null) {
			return;
		}
		if (playEvent.isPlay() && playEvent.getFileInfo() != null) {
			stopPlay();
			fileInfo = playEvent.getFileInfo();
			playHander = ELCPlay.openFile(fileInfo.getFilePath());
			if (playHander != 0) {
				ELCPlay.startPlay(playHander);
				if (playEvent.getCurrentPostion() > 0) {
					ELCPlay.setPlayPos(playHander, playEvent.getCurrentPostion());
				}
				handler.post(this);
			}
		} else {
			stopPlay();
		}
	}

	@Override
	public void run() {
		if (playHander == 0) {
			return;
		}
		if (ELCPlay.isPlayEof(playHander)) {
			stopPlay();
			return;
		}
		postState(true, ELCPlay.getPlayPos(playHander));
		handler.postDelayed(this, DelayMillis);
	}

	private void stopPlay() {
		handler.removeCallbacks(this);
		if (playHander != 0) {
			long pos = ELCPlay.getPlayPos(playHander);
			ELCPlay.pausePlay(playHander, true);
			ELCPlay.closeFileAsync(playHander);
			playHander = 0;
			postState(false, pos);
		}
	}

	private void postState(boolean isPlaying, long pos) {
		RecordPlayStateEvent stateEvent = new RecordPlayStateEvent();
		stateEvent.setPlaying(isPlaying);
		stateEvent.setFileInfo(fileInfo);
		stateEvent.setPostion(pos);
		BusProvider.getInstance().post(stateEvent);
	}
}
