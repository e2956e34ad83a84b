/*
 * Wraps the native ELCPlay player for a listening-practice screen. openFile closes any earlier
 * handle and cancels any pending subtitle parse, then opens the new path in a paused state; for
 * local paths it also looks beside the file for a matching srt or lrc subtitle. When the player
 * reports the media as opened, onPlayStateChanged stores the duration in m_playtotalTime, which
 * the background MyParserTask polls before handing parsed subtitle lines to the callback on the
 * main thread. A self-rescheduling main-looper runnable reports position and end of play. play,
 * pause, stop and seekTo keep playState in step with the native pause flag, and distroy releases
 * the handle and drops the callback and handler, after which no progress polling is posted.
 */
package com.valdetra.studentclient.tougne;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.subtitle.SubtitleParser;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;

import org.libsdl.app.ELCPlay;

public class TougneServiceImpl implements TougneService, ELCPlay.playListener {
	private static final int msg_practise_play_record = 3;
	private static final int msg_practise_play_source_audio = 1;
	private static final int msg_practise_record = 2;
	private static final int msg_practise_start = 6;
	private static final int msg_stop_all = 5;
	/**
	 * Per-line durations copied from the subtitle parser; written on the parser's worker thread
	 * and exposed through getdurs.
	 */
	private int[] durs;
	private TougneConfig tougneConfig = null;
	private ToungeEventCallBack eventCallBack = null;
	private TougneMode tougneMode = TougneMode._null;
	/**
	 * Native player handle; 0 means nothing is open, and almost every method checks it before
	 * calling ELCPlay.
	 */
	protected long playhandler = 0;
	private Handler handler = null;
	private long durTimes = 0;
	private PlayState playState = PlayState._null;
	private int seekPos = 0;
	private int currentvolume = 0;
	AudioManager audioManager = null;
	
	
	public int[] getdurs() {
		return durs;
	}
	

	public SurfaceView getmSurfaceView() {
		return mSurfaceView;
	}

	public void setmSurfaceView(SurfaceView mSurfaceView) {
		this.mSurfaceView = mSurfaceView;
	}


	private SurfaceView mSurfaceView;
	public TougneServiceImpl()
	{
		super();
		handler = new Handler(Looper.getMainLooper());
		playState = PlayState._null;
	}
	
	/**
	 * currentvolume receives the music stream's maximum volume, not its current level.
	 */
	public TougneServiceImpl(Context pcontext)
	{
		super();
		handler = new Handler(Looper.getMainLooper());
		playState = PlayState._null;
		audioManager=(AudioManager) pcontext.getSystemService(Context.AUDIO_SERVICE);
		currentvolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

	}
	
	@Override
	public void changeMode(final TougneMode pTougneMode) {
		// The callback fires only when the mode actually changes, so repeating the same mode is
		// silent.
		if(tougneMode != pTougneMode)
		{
			tougneMode = pTougneMode;
			if(eventCallBack != null)
				eventCallBack.onChangeMode(tougneMode);
		}
	}

	@Override
	public void changeSpeed(final float speed) {
		
		// The new speed is still reported to the callback when no file is open, even though
		// nothing is applied.
		if(playhandler != 0)
		{
		 ELCPlay.setPlaySpeed(playhandler, speed);	
			
		}
		if(eventCallBack != null)
			eventCallBack.onChangePlaySpeed(speed);
	}

	@Override
	public void addMark(int pos) {

	}

	@Override
	public void openFile(String localPath) {

		// A null or empty path is ignored and leaves the currently open file untouched.
		if(!TextUtils.isEmpty(localPath))
		{

			// Polling stops before the old handle is closed, so updateProgress never queries a
			// handle that is being released.
			if(handler != null)
				handler.removeCallbacks(updateProgress);
			if(playhandler != 0)
			{
				ELCPlay.closeFile(playhandler);
				playhandler = 0;
			}
			// The old parse is cancelled and the duration reset, so a new task waits for the new
			// file's duration instead of delivering the previous file's subtitles.
			if(msrttask != null)
			{
				msrttask.cancel(true);
				msrttask = null;
			}
			m_playtotalTime = 0;
			// Stream URLs skip the subtitle search because there is no local directory to scan.
			if(localPath.startsWith("http://")) {
				playUrl = localPath;
				playhandler = ELCPlay.openFile(localPath);
				if (mSurfaceView != null) {
					ELCPlay.setVideoRenderer(playhandler, mSurfaceView);
				}
				ELCPlay.setSeekFixed(playhandler, true);
				ELCPlay.setPlayListener(this);
				// Pausing before starting leaves the media loaded but silent until play() is
				// called, which is why the state is set to stoped.
				ELCPlay.pausePlay(playhandler, true);
				ELCPlay.startPlay(playhandler);
				playState = PlayState.stoped;

			}else {
				File file = new File(localPath);
				playUrl = localPath;
				playhandler = ELCPlay.openFile(localPath);
				if (mSurfaceView != null) {
					ELCPlay.setVideoRenderer(playhandler, mSurfaceView);
				}
				ELCPlay.setSeekFixed(playhandler, true);
				ELCPlay.setPlayListener(this);
				ELCPlay.pausePlay(playhandler, true);
				ELCPlay.startPlay(playhandler);
				playState = PlayState.stoped;
				String srturl = searchForSrt(file.getParentFile(), file.getName());
				importSrt(srturl);
			}


			// The first progress tick runs 200 ms after opening; updateProgress then reschedules
			// itself every 100 ms.
			if(handler != null && updateProgress != null)
			{
				handler.postDelayed(updateProgress, 200);
			}

			}
	}
	/**
	 * Strips only the last extension: "lesson.part1.mp4" gives "lesson.part1", and a name without
	 * a dot is returned unchanged.
	 */
	public static String getFileName(String fName)
	{
		int dotIndex = fName.lastIndexOf(".");
		return (dotIndex >= 0) ?  fName.substring(0,dotIndex) : fName;
	}

	/**
	 * Accepts any file whose name contains the media's base name and ends in srt or lrc in any
	 * case, so for "lesson.mp4" both "lesson.srt" and "lesson_en.LRC" match; the first entry
	 * listFiles returns wins. Returns null when the directory cannot be listed or nothing matches.
	 */
	private static String searchForSrt(File dir, final String name) {
		File[] srts = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getName().contains(getFileName(name)) && (pathname.getName().toLowerCase().endsWith("srt") || pathname.getName().toLowerCase().endsWith("lrc"));
			}
		});
		if(srts == null || srts.length < 1)
			return null;
		return srts[0].getAbsolutePath();
	}

	
	/**
	 * The path goes to the native player for on-screen rendering, and is parsed again in the
	 * background to build the line list for the callback.
	 */
	@Override
	public void importSrt(String path) {
		if(!TextUtils.isEmpty(path))
		{
			ELCPlay.setSubtitleFiles(playhandler, path);
			ELCPlay.setSubtitleVisible(playhandler, true);
			if(msrttask != null)
			{
				msrttask.cancel(true);
				msrttask = null;
			}
			msrttask = new MyParserTask();
			msrttask.execute(new String[]{path});
		}
	}
	class MyParserTask extends AsyncTask<String, Void, List<SpeakerSrtBean>>
	{

		@Override
		protected List<SpeakerSrtBean> doInBackground(String... params) {
			try {
				SubtitleParser parser = new SubtitleParser();
				if(parser != null)
				{
					parser.parse(params[0]);
				}
				else
					return null;

				// wait until the player reports the media duration
				long totalTimes = 0;
				// Polls every 100 ms until onPlayStateChanged publishes the duration or the task
				// is cancelled; cancel(true) interrupts the sleep, which ends in the
				// InterruptedException branch and returns null.
				while (true) {

					if (totalTimes == 0 && isCancelled() == false) {
						Thread.sleep(100);
						totalTimes = m_playtotalTime;
						continue;
					}
					break;
				}
				// A cancelled task never reaches onPostExecute, and a missing duration returns
				// null, so the callback is skipped in both cases.
				if(totalTimes <= 0 || isCancelled() == true)
					return null;
				List<SpeakerSrtBean> speakerSrts = parser.getLrcs();

				if(speakerSrts != null) {
					speakerSrts.size();
					// durs is replaced only when lines were parsed; otherwise it keeps the
					// previous file's values.
					durs=new int[0+parser.getDur().length];
					for (int i = 0; i < durs.length; i++) {
						durs[i] = parser.getDur()[i];
					}
				}
				return  speakerSrts;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<SpeakerSrtBean> speakerSrts) {
			super.onPostExecute(speakerSrts);
			if(speakerSrts != null && eventCallBack != null)
				eventCallBack.onInmportSrt(speakerSrts);
		}
	}
	@Override
	public void play() {

		// From paused or stoped the native pause flag is cleared; in every case, including when
		// already playing, the state becomes playing and onTStartPlay fires.
		if(playhandler != 0) {
			if(playState != PlayState.opened)
			{
				if(playState == PlayState.paused)
				{
					ELCPlay.pausePlay(playhandler, false);


				}
				else {
					if(playState == PlayState.stoped) {
						ELCPlay.pausePlay(playhandler, false);
					}
				}
			}
			playState = PlayState.playing;
			if(eventCallBack != null)
				eventCallBack.onTStartPlay();
		}
	}

	@Override
	public void pause() {
		if(playhandler != 0) {
		// Only a playing session can be paused; in any other state this is a no-op with no
		// callback.
		if(playState == PlayState.playing) {
			ELCPlay.pausePlay(playhandler, true);
			playState = PlayState.paused;
			if(eventCallBack != null)
				eventCallBack.onTPause();

		}
			}
	}

	@Override
	public void stop() {
		if(playhandler != 0) {
			// Stopping only pauses the native player: the position and the open file stay as they
			// are.
			if(!ELCPlay.isPlayPaused(playhandler)) {
				ELCPlay.pausePlay(playhandler, true);
			}
			playState = PlayState.stoped;
			if(eventCallBack != null)
				eventCallBack.onTStop();
		}

	}

	@Override
	public void seekTo(int pos) {
		// After the seek, the pause flag is applied again to match playState, so a paused or
		// stopped session stays still and any other state resumes.
		seekPos = pos;
		if(playhandler != 0) {
			ELCPlay.setPlayPos(playhandler, pos);
			if(playState == PlayState.paused || playState == PlayState.stoped)
				ELCPlay.pausePlay(playhandler, true);
			else
				ELCPlay.pausePlay(playhandler, false);
		}
	}

	@Override
	public void regsitToungeEvents(ToungeEventCallBack callBack) {
		this.eventCallBack = callBack;
	}

	@Override
	public TougneConfig getConfig() {
		return this.tougneConfig;
	}

	@Override
	public void setConfig(TougneConfig config) {
		this.tougneConfig = config;

	}

	/**
	 * The duration is read from playhandler, not from the hplay argument. The prepared callback is
	 * posted 40 ms later on the main looper, and setting m_playtotalTime here also releases a
	 * waiting MyParserTask.
	 */
	@Override
	public void onPlayStateChanged(long hplay, int nstate)
	{
		// state 2: media opened
		if(nstate == 2)
	{
		durTimes = ELCPlay.getPlayDuration(playhandler);
		m_playtotalTime = durTimes;
		if(handler != null)
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(eventCallBack != null)
						eventCallBack.onResoucePrepared((int)durTimes);
				}
			}, 40);
	}
		
		
	}

	@Override
	public boolean isPlayEof() {
		if(playhandler == 0)
			return true;
		else return ELCPlay.isPlayEof(playhandler);
	}

	/**
	 * onPlayEnd fires on every tick while the player sits at the end, not just once. The loop
	 * reschedules itself only while a handle exists and the handler is non-null, so distroy ends
	 * it.
	 */
	protected void updateProgress() {
		if(playhandler != 0) {
			if (ELCPlay.isPlayEof(playhandler)) {
				if (eventCallBack != null) {
					eventCallBack.onPlayEnd();
				}
			}

			long index = ELCPlay.getPlayPos(playhandler);
			if (eventCallBack != null) {
				eventCallBack.onProgressChange((int) index);
			}

			if(handler != null)
				handler.postDelayed(updateProgress, 100);

		}
	}
	
	@Override
	public void distroy() {
		if(handler != null)
			handler.removeCallbacks(updateProgress);
		if(msrttask != null)
		{
			msrttask.cancel(true);
			msrttask = null;
		}
		m_playtotalTime = 0;
		if(playhandler != 0)
			ELCPlay.closeFile(playhandler);
		playhandler = 0;
		tougneConfig = null;
		eventCallBack =null;
		handler = null;
		
	}

	@Override
	public TougneMode getCurrentMode() {
		return tougneMode;
	}


	/**
	 * True as soon as a handle exists, which can be before onPlayStateChanged has supplied the
	 * duration.
	 */
	@Override
	public boolean isPrepared() {
		return playhandler != 0;
	}

	@Override
	public int getPos() {
		if(playhandler != 0)
			return (int)ELCPlay.getPlayPos(playhandler);
		else return 0;
	}

	/**
	 * The oral recording calls take no handle; the check only makes them no-ops while nothing is
	 * open.
	 */
	@Override
	public void startRecord(int pos) {
		
		if(playhandler != 0)
			ELCPlay.oralStartRecord(pos);
	}

	@Override
	public void stopRecord() {
		if(playhandler != 0)
			ELCPlay.oralStopRecord();
	}

	@Override
	public TougneService.PlayState getPlayState() {
		return playState;
	}

	@Override
	public void playBack(int endtime) {
		if(playhandler != 0)
			ELCPlay.oralStartPlay(endtime);
	}

	@Override
	public void stopPlayBack() {
		if(playhandler != 0)
			ELCPlay.oralStopPlay();
	}

	@Override
	public int getDuration() {
		if(playhandler != 0)
			return (int)ELCPlay.getPlayDuration(playhandler);
		else
			return 0;
	}
	
	/**
	 * At most one parse task is kept; openFile, importSrt and distroy cancel it before replacing
	 * or clearing it.
	 */
	MyParserTask msrttask = null;
	Runnable updateProgress = new Runnable() {

		@Override
		public void run() {
			updateProgress();
		}
	};
	/**
	 * Duration shared with the parser thread; 0 means it is not yet known.
	 */
	long m_playtotalTime = 0;
	public void setMute(boolean bMute) {
		if(playhandler != 0)
		{
			ELCPlay.setPlayMute(playhandler, bMute);
		}

	}
	/**
	 * Mode 5 unmutes, modes 2 and 3 mute, and mode 1 mutes only when mPlayType is 2; any other
	 * value is just stored. setMute does nothing without a handle, so a mode set before openFile
	 * is not applied to the player.
	 */
	public void setMode(int nMode) {
		currentMode = nMode;
		if (nMode == 5) {
			setMute( false );
		}
		else if(nMode == 2||nMode == 3) {	// 播放其,角色录音模式下,静音处理
			setMute( true );
		}
		else if(nMode==1){
			if( mPlayType == 2)
			{
				setMute( true );
			}
			else
			{
				setMute( false );
			}
		}
	}
	/**
	 * Maps the type to the pair of flags sent to the command task: 0 gives (0,1), 2 gives (1,1),
	 * and 1, 3 or any other value gives (0,0). The type is always stored, but nothing is applied
	 * without a handle; in mode 1 the mute rule from setMode is applied again.
	 */
	public void setPlayType(int ntype)
	{
		mPlayType = ntype;
		if( playhandler != 0 )
		{
			int bleft = 0;
			int bright = 0;

			if( ntype == 1 )
			{ 	bleft = 0;
				bright = 0;
			}
			else if( ntype == 2)
			{
				bleft = 1;
				bright = 1;
			}
			else if( ntype == 0 )
			{
				bleft = 0;
				bright = 1;
			}
			else if( ntype == 3 )
			{
				bleft = 0;
				bright = 0;
			}
			if( NetService.getNetService() != null) {
				LTaskStation mtasks = NetService.getNetService().getMtasks();
				if (mtasks != null) {
					LTaskCommonCmd task = (LTaskCommonCmd) mtasks.getTask(4104);
					if (task != null) {
						task.playSetMuteAudio(playhandler, bleft, bright);
					}
				}
			}

			if(currentMode == 1) {
				if (ntype== 2) {
					setMute(true);
				}
				else
				{
					setMute( false );
				}
			}
		}
	}
	/**
	 * Defaults match the unmuted branch of setMode (mode 5) and type 3.
	 */
	protected int currentMode = 5;
	protected int mPlayType = 3;
	private String playUrl= null;

}
