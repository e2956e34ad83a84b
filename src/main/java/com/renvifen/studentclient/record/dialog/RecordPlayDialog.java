/*
 * Plays back a recorded audio file through the native ELCPlay player in one of two modes. In local
 * mode the file is found on disk, shown with a waveform, and the user can play, pause and seek it.
 * In stream mode a URL is played and only its progress is shown. initViews reads the intent extras
 * and picks the mode; setPlayStyle and AssignPlayRecordInfo always close both players before
 * opening a new one. Two runnables on the same Handler poll the player every DELAMILLIS to refresh
 * the seek bar, the time labels and an animated icon. In live mode the local file is published and
 * its state is reported as JSON through sendRecordPlayMsg. Marks from RecordMarkEvent are drawn
 * over the seek bar once its width and maximum are known.
 */
package com.renvifen.studentclient.record.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.events.AndroidTypeEvent;
import com.valdetra.studentclient.events.ClassMgrEvent;
import com.valdetra.studentclient.events.RecordMarkEvent;
import com.valdetra.studentclient.newtongue.TimeUtils;
import com.valdetra.studentclient.tougne.AutoPunctuationHelper;
import com.valdetra.studentclient.tougne.MediaWaveDataLoadHelper;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.OsUtils;
import com.renvifen.lib.view.MultiWaveView;
import com.renvifen.smart.banke.R;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.renvifen.studentclient.common.util.FileUtils;
import com.renvifen.studentclient.record.bean.RecordPathConfig;
import com.renvifen.studentclient.record.bean.RecordingFilePathConfig;
import com.renvifen.studentclient.simultaneous.interpretation.bean.PlayStyleEnum;
import com.renvifen.version.control.VersionControlConfig;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.libsdl.app.ELCPlay;

@SuppressWarnings("deprecation")
public class RecordPlayDialog extends ActivityBase implements View.OnClickListener, MediaWaveDataLoadHelper.LoadingWave,
		MultiWaveView.WaveViewCallBack {

	/**
	 * play() opens the file only from StartState or StopState, resumes from PauseState, and does
	 * nothing while already in PlayState.
	 */
	private static final int StartState = 1;// 初始状态
	private static final int PlayState = 2;// 播放状态
	private static final int PauseState = 3;// 暂停状态
	private static final int StopState = 4;// 停止状态

	private ImageButton play = null;
	private ImageButton pause = null;
	private TextView original_voice_bt;
	private TextView translation_voice_bt;
	private TextView left_original_right_translation_bt;
	private TextView original_translation_mix_bt;
	private TextView back_iv;
	private int currentState = StartState;
	/**
	 * Holds the state captured when a seek-bar drag begins, so that releasing the bar resumes
	 * playback only if it was playing before.
	 */
	private int tmpStep = StartState;
	private SeekBar playprogress;
	private TextView currentTv;
	private TextView totalTv;
	private RelativeLayout play_content_rl;
	private LinearLayout record_play_back_operation_ll;
	private String path;
	private PlayStyleEnum playStyleEnum;
	/**
	 * Native handle of the local file, where 0 means nothing is open; stopPlay closes it and
	 * resets it to 0, and the progress poller ends when it sees 0.
	 */
	private long fileHander = 0;
	/**
	 * Poll period in milliseconds for both progress runnables, giving about ten refreshes per
	 * second.
	 */
	private int DELAMILLIS = 100;

	private TextView no_play_file_tip_tv;
	private TextView playing_assign_user_tv;
	private TextView playing_file_name_tv;
	/**
	 * Separate native handle for the URL stream; assignTotalTime is its length in milliseconds as
	 * taken from the intent.
	 */
	private long assignFileHander = 0;
	private long assignTotalTime = 0;
	private String assignUrl;
	/**
	 * While set, isPlayAll is false, so the waveform, seeking and the rewind-on-stop behaviour are
	 * all disabled.
	 */
	private boolean m_bLive=false;
	/**
	 * The mac and name taken from the intent are echoed in every playback JSON message this class
	 * sends.
	 */
	private String  mac = "";
	private String  name = "";
	private MultiWaveView webview = null;
	private Handler handler = new Handler();
	/**
	 * Becomes true in startPlay and is checked by the delayed waiting popup, so the popup stays
	 * hidden once playback has begun.
	 */
	private Boolean isRecordPlay = false;

	@Override
	public int getContentLayoutId() {
		// Devices below the large screen size get the wifi layout.
		if (!isTablet())
			return R.layout.record_play_ll_wifi;
		return R.layout.record_play_ll;
		    
	}

	@Override
	public void initViews() {
		// Views must exist before the extras are applied, because every setter below writes to
		// them.
		initUI();
		try {
			// PlayStyle 1 means local playback of the file whose path contains szdata; any other
			// value means a URL stream. If nback is nonzero, no search runs and the back button is
			// shown instead, so ALL_PLAY reuses whatever path was found before.
			int nPlayStyle = getIntent().getExtras().getInt("PlayStyle");
			if (1 == nPlayStyle) {
				int ntype = getIntent().getExtras().getInt("ntype");
				boolean bLive = getIntent().getExtras().getBoolean("bLive");
				String szdata = getIntent().getExtras().getString("szdata");
				int nback= getIntent().getExtras().getInt("nback");
				setMicType(ntype);
				setLive(false);
				if(nback==0)
					setPlayFile(szdata);
				else
					onShowBack(true);
				setPlayStyle(PlayStyleEnum.ALL_PLAY);
				
			} else {
				String url = getIntent().getExtras().getString("url");
				long totalTime = getIntent().getExtras().getLong("totalTime");
				String fileName = getIntent().getExtras().getString("fileName");
				String id = getIntent().getExtras().getString("id");
				String name = getIntent().getExtras().getString("name");
				setPlayStyle(PlayStyleEnum.ASSIGN_PLAY);
				// The stream must be opened here, before the title is set: setAssignFileTitle
				// reads assignUrl, so a null url throws and the catch below takes over.
				AssignPlayRecordInfo(url, totalTime);								
				setAssignFileTitle(fileName, id, name);
				boolean bLive = getIntent().getExtras().getBoolean("bLive");
				// In live mode the stream that was just opened is closed again and the local file
				// is played instead. setPlayStyle runs with isPlayAll false, so it starts at once
				// without the waveform, and getPublish then switches the UI to stream style.
				if (bLive) {
					setLive(true);
					stopAllPlay();
					setPlayFile(fileName);
					setPlayStyle(PlayStyleEnum.ALL_PLAY);
					getPublish();
				}
				else
				{
					setLive(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (RecordDialogManager.mRecordAnonymous) {
			playing_assign_user_tv.setVisibility(View.GONE);
			playing_file_name_tv.setVisibility(View.GONE);
		} else {
			playing_assign_user_tv.setVisibility(View.VISIBLE);
			playing_file_name_tv.setVisibility(View.VISIBLE);
		}
	}

	public boolean isTablet() {
		// Masks the screen-size bits of screenLayout, so both large and xlarge screens count as
		// tablets.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@SuppressWarnings("unchecked")
	public void initUI() {

		// Registers on the bus and in the activity list; onDestroy undoes both.
		PhysicsConrolService.showSystemNavigateBar(false);
		AppActivityMannager.getInstance().addActivity(this);
		BusProvider.getInstance().register(this);

		no_play_file_tip_tv = (TextView) findViewById(R.id.no_play_file_tip_tv);
		playing_assign_user_tv = (TextView) findViewById(R.id.playing_assign_user_tv);
		playing_file_name_tv = (TextView) findViewById(R.id.playing_file_name_tv);
		record_play_back_operation_ll = (LinearLayout) findViewById(R.id.record_play_back_operation_ll);

		// The play and pause buttons come from the sdk resources and may be absent from the chosen
		// layout, hence the null checks.
		play = (ImageButton) findViewById(com.renvifen.sdk.R.id.play);
		if (play != null)
			play.setOnClickListener(this);

		pause = (ImageButton) findViewById(com.renvifen.sdk.R.id.pause);
		if (pause != null)
			pause.setOnClickListener(this);

		original_voice_bt = (TextView) super.findViewById(R.id.original_voice_bt);
		original_voice_bt.setOnClickListener(this);

		translation_voice_bt = (TextView) super.findViewById(R.id.translation_voice_bt);
		translation_voice_bt.setOnClickListener(this);

		left_original_right_translation_bt = (TextView) super
				.findViewById(R.id.left_original_right_translation_bt);
		left_original_right_translation_bt.setOnClickListener(this);

		original_translation_mix_bt = (TextView) super.findViewById(R.id.original_translation_mix_bt);
		original_translation_mix_bt.setOnClickListener(this);
		back_iv = (TextView) super.findViewById(R.id.back_iv);
		if (back_iv != null) {
			back_iv.setOnClickListener(this);
			back_iv.setVisibility(View.GONE);
		}

		// The order of this list matters: setPlayType maps play types 1, 2, 3 and 0 to indexes 0,
		// 1, 2 and 3.
		stateViewList.add(original_voice_bt);
		stateViewList.add(translation_voice_bt);
		stateViewList.add(left_original_right_translation_bt);
		stateViewList.add(original_translation_mix_bt);

		playprogress=(SeekBar) findViewById(com.renvifen.sdk.R.id.playprogress);
		// A drag pauses the player and stops polling. Releasing the bar seeks only if the position
		// changed, then restarts polling and resumes playback if it was playing before the drag.
		playprogress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int mStart;
			int mStop;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mStop = seekBar.getProgress();
				if (mStart != mStop) {
					if (fileHander != 0)
						ELCPlay.setPlayPos(fileHander, mStop);
				}

				if (tmpStep == PlayState) {
					handler.removeCallbacks(progressRunnable);
					handler.post(progressRunnable);
					pauseToPlay();
				}
				else
				{
					handler.removeCallbacks(progressRunnable);
					handler.post(progressRunnable);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (currentState == PlayState) {
					playToPause();
				}
				mStart = seekBar.getProgress();
				tmpStep = currentState;
				handler.removeCallbacks(progressRunnable);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int mProgress, boolean fromUser) {
				// Progress is in milliseconds, so 65400 is shown as 65 seconds.
				setCurrentTime(TimeUtils.getTime(mProgress/1000));		
				if(isPlayAll())
					if (webview != null)
						webview.updateProgress(mProgress);	
			}

		});
		currentTv = (TextView) findViewById(R.id.current_time_tv);
		totalTv = (TextView) findViewById(R.id.totla_time_tv);
		play_content_rl = (RelativeLayout) findViewById(R.id.play_content_rl);
		webview=(MultiWaveView) findViewById(com.renvifen.sdk.R.id.webview);
		if (webview != null) {
			webview.setWaveViewCallBack(this);
			webview.setLevels(1);
		}		
		imageView = (ImageView)findViewById(R.id.flag);

		onShowBack(false);
	}

	private void setCurrentTime(String time) {
		currentTv.setText(time);
	}

	private void setTotalTime(String time) {
		totalTv.setText(time);
	}

	/**
	 * Marks can only be placed when the maximum is above 1 and the bar has a width. Because the
	 * poller calls this every tick, marks deferred by setListenMark are drawn on the first tick
	 * after layout.
	 */
	public void setMaxProgress(int max) {
		playprogress.setMax(max);

		if(max>1)
		{
			if(playprogress.getWidth()>0)
			{		
				if(bListenMark)
					onUpdataMark();							
			}
		}
	}

	public int getMaxProgress() {
		if (playprogress != null) {
			return playprogress.getMax();
		}
		return 0;
	}

	public void setCurretnProgress(int progress) {
		playprogress.setProgress(progress);
		if(isPlayAll())
			if (webview != null)
				webview.updateProgress(progress);		
	}

	private void setViewEnable(View view, boolean enable) {
		if (view != null) {
			view.setEnabled(enable);
		}
	}

	private void setViewVisable(View view, boolean visable) {
		if (view != null) {
			if (visable)
				view.setVisibility(View.VISIBLE);
			else
				view.setVisibility(View.GONE);
		}
	}

	/**
	 * From Start or Stop this opens the file. In local mode with a waveform view and no loader
	 * yet, it shows the waiting popup, loads wave data and returns; onFinished later calls
	 * startPlay. In every other case it starts at once. From Pause it resumes playback and
	 * polling.
	 */
	public void play() {
		if (currentState == StartState || currentState == StopState) {
			currentState = PlayState;
			setViewVisable(play, true);
			setViewVisable(pause, false);
			// Controls stay disabled while the file opens or the waveform loads; startPlay enables
			// them again.
			setViewEnable(play, false);
			setViewEnable(pause, false);
			setViewEnable(playprogress, false);
			if (fileHander == 0)
				fileHander = ELCPlay.openFile(path);
			if(isPlayAll())
			{
				if (webview != null) {
					webview.setVisibility(View.VISIBLE);
					// A non-null loader means the waveform for this session is already loaded, so
					// later plays skip loading; finish and the non-local branch clear the loader.
					if(dataLoadHelper==null)
					{
						cancelWaitingDialog();
						showWaitingDialong();		
						if(mHandler!=null)
							 mHandler.postDelayed(new Runnable() {
				 	        	@Override  
				                public void run() {
									dataLoadHelper=new MediaWaveDataLoadHelper();
									dataLoadHelper.registLoadingListener(RecordPlayDialog.this);
									dataLoadHelper.loadWaveData(path,true);	
				                }},0);
						
						return;
					}
				}
				startPlay();
			}
			else
			{
				// Outside local mode the waveform is cleared and any pending wave load is
				// cancelled.
				startPlay();
				if (webview != null) {
					webview.reset();
				}
				if(dataLoadHelper!=null)
				{
					dataLoadHelper.cancelLoading();
					dataLoadHelper=null;
				}
			}
		} else if (currentState == PauseState) {
			currentState = PlayState;
			setViewVisable(play, false);
			setViewVisable(pause, true);
			setViewEnable(play, false);
			setViewEnable(pause, true);
			setViewEnable(playprogress, true);
			handler.removeCallbacks(progressRunnable);
			handler.post(progressRunnable);
			pauseToPlay();
		}
	}

	public void pause() {
		// Pausing twice has no effect.
		if (currentState != PauseState) {
			currentState = PauseState;
			playToPause();
			setViewVisable(play, true);
			setViewVisable(pause, false);
			setViewEnable(play, true);
			setViewEnable(pause, false);
			setViewEnable(playprogress, true);
		}
	}

	/**
	 * Reports whether the back button is visible. This is true only when the intent carried a
	 * nonzero nback.
	 */
	public boolean isCLassMgr()
	{
		if(back_iv!=null)
		{
			if(back_iv.getVisibility()==View.VISIBLE)
				return true;
		}
		return false;
	}
	
	/**
	 * In local mode, past 2 seconds and with no back button, stop does not close the file. It
	 * pauses, rewinds to 0 and restarts polling one second later. For example, 1500 ms closes the
	 * file, while 2500 ms rewinds. The final reset of the labels runs even when the state was
	 * already StopState.
	 */
	public void stop() {
		if (currentState != StopState) {
			long currentTime=getFilePlayCurrentTime();	
			boolean bclassmgr=isCLassMgr();
			if(isPlayAll() && currentTime>=2000)
			{
				if(!bclassmgr) 
				{
					pause();
					onSeek(0, true);
					setCurretnProgress(0);
					
					// This Handler is bound to the calling thread's looper, which is the UI thread
					// here.
					new Handler().postDelayed(new Runnable() {  
			            public void run() {  
							handler.removeCallbacks(progressRunnable);
							handler.post(progressRunnable);		
			            }  
			         }, 1000);  				
					return;
				}
			}
			currentState = StopState;
			stopPlay();
			setViewVisable(play, true);
			setViewVisable(pause, false);
			setViewEnable(play, true);
			setViewEnable(pause, false);
			setViewEnable(playprogress, false);

		}
		setCurretnProgress(0);
		setCurrentTime(TimeUtils.getTime(0));
	}

	/**
	 * Acts only in live or stream mode. It sends live -1 with an empty path and URL, then finishes
	 * the activity.
	 */
	public void exit() {
		if(m_bLive||playStyleEnum==PlayStyleEnum.ASSIGN_PLAY)
		{			
			long time=ELCPlay.getPlayDuration(fileHander);
			String szname=playing_file_name_tv.getText().toString();
			JSONObject jo = new JSONObject();
			try {
				jo.put("mac",mac);
				jo.put("name",name);
				jo.put("path","");
				jo.put("surl","");
				jo.put("time", 0);
				jo.put("live", -1);
				String sz= jo.toString();
				LTaskCommonCmdSender.getCmd().sendRecordPlayMsg(sz);
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_bLive=false;
			finish();	
		}
	}

	/**
	 * After the activity finishes, both players are closed, the popup is dismissed, marks and the
	 * waveform are cleared, and any pending wave load is cancelled.
	 */
	@Override
	public void finish() {

		super.finish();
		AppActivityMannager.getInstance().removeActivity(this);
		HelperUtils.switchPresentType(this);
		stopAllPlay();
		cancelWaitingDialog();
		isRecordPlay=false;
		currentState = StopState;
		hideListenmark();
		onShowBack(false);
		if (webview != null) {
			webview.reset();
		}
		if(dataLoadHelper!=null)
		{
			dataLoadHelper.cancelLoading();
			dataLoadHelper=null;
		}
		
	}

	/**
	 * Polls the local player. It re-posts itself only while a handle is open and the end of the
	 * file has not been reached. The remove-then-post keeps a single pending instance. At the end
	 * it paints the final values, then calls stop and exit.
	 */
	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			long totlaTime = getFilePlayTotalTime();
			long currentTime = getFilePlayCurrentTime();

			if (fileHander != 0) {
				if (ELCPlay.isPlayEof(fileHander)) {
					setMaxProgress((int) totlaTime);
					setCurretnProgress((int) currentTime);
					String totalTimeStr = TimeUtils.getTime((int) totlaTime / 1000);
					String currentTimeStr = TimeUtils.getTime((int) currentTime / 1000);
					setTotalTime(totalTimeStr);
					setCurrentTime(currentTimeStr);
					stop();
					exit();
				} else {
					setMaxProgress((int) totlaTime);
					setCurretnProgress((int) currentTime);
					String totalTimeStr = TimeUtils.getTime((int) totlaTime / 1000);
					String currentTimeStr = TimeUtils.getTime((int) currentTime / 1000);
					setTotalTime(totalTimeStr);
					setCurrentTime(currentTimeStr);
					// The icon animates only while the native player is not paused.
					if(!ELCPlay.isPlayPaused(fileHander))
					{
						updateWave();						
					}
					if(handler!=null)
					{
						handler.removeCallbacks(progressRunnable);	
						handler.postDelayed(progressRunnable, DELAMILLIS);	
					}
				}
			}
		}
	};

	/**
	 * Polls the stream position and stops re-posting once the position reaches assignTotalTime or
	 * the handle is closed. It does not remove itself first, so callers remove it before posting
	 * again.
	 */
	Runnable assinProgressRunnable = new Runnable() {
		@Override
		public void run() {
			long totlaTime = assignTotalTime;
			long currentTime = getAssignFilePlayCurrentTime();

			if (assignFileHander != 0) {
				if (currentTime >= totlaTime) {
					setMaxProgress((int) totlaTime);
					setCurretnProgress((int) currentTime);
					String totalTimeStr = TimeUtils.getTime((int) totlaTime / 1000);
					String currentTimeStr = TimeUtils.getTime((int) currentTime / 1000);
					setTotalTime(totalTimeStr);
					setCurrentTime(currentTimeStr);
				} else {
					// The icon advances only when the stream position has moved since the last
					// tick.
					if(currentTime!=playprogress.getProgress())
						updateWave();
				
					setMaxProgress((int) totlaTime);
					setCurretnProgress((int) currentTime);
					String totalTimeStr = TimeUtils.getTime((int) totlaTime / 1000);
					String currentTimeStr = TimeUtils.getTime((int) currentTime / 1000);
					setTotalTime(totalTimeStr);
					setCurrentTime(currentTimeStr);
					if(handler!=null)
					{
						handler.postDelayed(assinProgressRunnable, DELAMILLIS);	
					}
				}
			}
		}
	};

	/**
	 * szdata is a fragment matched against full file paths. If the stored path already contains
	 * it, that path is reused. Otherwise the path is cleared and the teacher recording directory
	 * is searched. An empty szdata changes nothing, and a null one throws.
	 */
	public void setPlayFile(String szdata) {
		isRecordPlay=false;
		if(szdata.length()>0)
		{
			String slastfile=RecordingFilePathConfig.LastRemotePath;
			if(slastfile.indexOf(szdata)==-1)
			{
				RecordingFilePathConfig.LastRemotePath="";
				String filePath = RecordPathConfig.getRecDirByTea(true) + File.separator; 
				onSeacherFile(filePath,szdata);
				// In live mode, when no file matches, the other side is told with live -2 and live
				// mode is dropped.
				if(m_bLive&&RecordingFilePathConfig.LastRemotePath.isEmpty())
				{
					JSONObject jo = new JSONObject();
					try {
						jo.put("mac",mac);
						jo.put("name",name);
						jo.put("path","");
						jo.put("surl","");
						jo.put("time", 0);
						jo.put("live", -2);
						String sz= jo.toString();
						LTaskCommonCmdSender.getCmd().sendRecordPlayMsg(sz);
					} catch (Exception e) {
						e.printStackTrace();
					}
					m_bLive=false;
				}
			}
		}
	}

	public void setLive(Boolean blive) {
		m_bLive = blive;
	}

	//实时直播
	public void getPublish() {
		if(m_bLive)
		{
			if(!RecordingFilePathConfig.LastRemotePath.isEmpty())
			{
				assignPlayLayout();
				setPlayModeEnable(false);
				setPlayTypeBtnsDisableStyle();
				playStyleEnum = PlayStyleEnum.ASSIGN_PLAY;
				long delayMillis=0;
				// When the player reports a duration of 1 or less, publishing waits 200 ms.
				if (ELCPlay.getPlayDuration(fileHander) <= 1) {
					delayMillis=200;
				}	
				
				new Handler().postDelayed(new Runnable() {  
		            public void run() {  
						if (fileHander != 0) {								
							// Picks an even port from 30000 to 50000 and uses the next one as its
							// pair. For example, a random 12345 becomes 12346, giving 42346 and
							// 42347.
							int nport=30000;
							Random rand=new Random();
							int ndist=rand.nextInt(20000);
							if(ndist%2==1)
								ndist+=1;
							nport+=ndist;						
							String szpublish=ELCPlay.renvifenPublish(fileHander, "226.1.0.0", nport, nport+1);
							JSONObject jo = new JSONObject();
							try {
								long time=ELCPlay.getPlayDuration(fileHander);
								// The path field carries the displayed file name, or an empty
								// string when recording is anonymous. surl carries the string
								// returned by the publish call.
								String szname=playing_file_name_tv.getText().toString();
								if(RecordDialogManager.mRecordAnonymous)
									szname="";
								jo.put("mac",mac);
								jo.put("name",name);
								jo.put("path",szname);
								jo.put("surl",szpublish);
								jo.put("time", time);
								jo.put("live", 1);
								String sz= jo.toString();
								LTaskCommonCmdSender.getCmd().sendRecordPlayMsg(sz);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
		            }  
		         }, delayMillis);   				 
			}
		}
	}
	
	/**
	 * Walks the directory depth first and stores in LastRemotePath the first file in a listing
	 * whose full path contains data. A null listing ends the search for that branch.
	 */
	public void onSeacherFile(String filePath,String data) {
		File[] subFiles = FileUtils.getDirFileList(filePath);
		String szdata=data;
		if (subFiles != null) {
			
			for (File file : subFiles) {
				if (!file.isDirectory())
				{
					String sfile=file.getPath();
					if(sfile.indexOf(szdata)!=-1)
					{
						RecordingFilePathConfig.LastRemotePath=sfile;
						return;
					}
				}
				else
				{
					String sfile=file.getPath()+File.separator;
					onSeacherFile(sfile,szdata);
				}				
			}
		}		
	}

	/**
	 * Always clears marks and closes both players first. ALL_PLAY plays the stored path if the
	 * file exists and otherwise shows the no-file tip. ASSIGN_PLAY only shows the tip until the
	 * stream setup replaces the layout.
	 */
	public void setPlayStyle(PlayStyleEnum playStyleEnum) {
		hideListenmark();
		stopAllPlay();
		this.playStyleEnum = playStyleEnum;
		if (this.playStyleEnum == PlayStyleEnum.ALL_PLAY) {
			currentState = StartState;
			path = getLocalPlayFilePath();
			boolean isExist = FileUtils.isExistFile(path);
			if (!isExist) {
				noExistPlayFile();
			} else {
				allPlayLayout();
				play();
				setFileTitle(getAllPlayFileName(path));
				setFileTip(getString(com.renvifen.sdk.R.string.playing_yours_record));
			}
		} else if (this.playStyleEnum == PlayStyleEnum.ASSIGN_PLAY) {
			noExistPlayFile();
		}
	}

	public void onShowBack(boolean bshow) {
		if (back_iv != null) {
			if (bshow)
				back_iv.setVisibility(View.VISIBLE);
			else
				back_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * Type 0 labels the buttons as left, right, mix and origin channels; any other type uses the
	 * original and translation labels.
	 */
	public void setMicType(int ntype) {
		if (ntype == 0) {
			original_voice_bt.setText(com.renvifen.sdk.R.string.tx_voice_channel_left);
			translation_voice_bt.setText(com.renvifen.sdk.R.string.tx_voice_channel_right);
			left_original_right_translation_bt.setText(com.renvifen.sdk.R.string.tx_voice_channel_mix);
			original_translation_mix_bt.setText(com.renvifen.sdk.R.string.tx_voice_channel_origin);
		} else {
			original_voice_bt.setText(com.renvifen.sdk.R.string.original_voice);
			translation_voice_bt.setText(com.renvifen.sdk.R.string.translation_voice);
			left_original_right_translation_bt.setText(com.renvifen.sdk.R.string.original_translation_mix);
			original_translation_mix_bt.setText(com.renvifen.sdk.R.string.left_original_right_translation);
		}

		if (VersionControlConfig.getVersion().isPortrait()) {
			original_translation_mix_bt.setText("L|R");
		}
	}

	public String getLocalPlayFilePath() {
		return RecordingFilePathConfig.LastRemotePath;
	}

	/**
	 * Hides the whole player area and shows the no-file tip instead.
	 */
	public void noExistPlayFile() {
		setFileTip("");
		hideListenmark();
		no_play_file_tip_tv.setVisibility(View.VISIBLE);
		play_content_rl.setVisibility(View.GONE);
		record_play_back_operation_ll.setVisibility(View.GONE);
	}

	public void allPlayLayout() {
		if (play != null) {
			play.setVisibility(View.VISIBLE);
		}
		if (pause != null) {
			pause.setVisibility(View.VISIBLE);
		}
		playprogress.setVisibility(View.VISIBLE);
		playprogress.setEnabled(true);
		play_content_rl.setVisibility(View.VISIBLE);
		record_play_back_operation_ll.setVisibility(View.VISIBLE);
		no_play_file_tip_tv.setVisibility(View.GONE);
	}

	/**
	 * Stream layout: play, pause and the waveform are hidden, and the seek bar is shown but
	 * disabled, so the stream cannot be seeked.
	 */
	public void assignPlayLayout() {
		if (play != null) {
			play.setVisibility(View.GONE);
		}			
		if (pause != null) {
			pause.setVisibility(View.GONE);
		}			
		playprogress.setVisibility(View.VISIBLE);
		playprogress.setEnabled(false);
		play_content_rl.setVisibility(View.VISIBLE);
		record_play_back_operation_ll.setVisibility(View.VISIBLE);
		no_play_file_tip_tv.setVisibility(View.GONE);
		if (webview != null) {
			webview.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false so that no message is treated as handled here.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renvifen.sdk.R.id.play:
			play();
			break;
		case com.renvifen.sdk.R.id.pause:
			pause();
			break;
		case R.id.original_voice_bt:
			setPlayType(1);
			break;
		case R.id.translation_voice_bt:
			setPlayType(2);
			break;
		case R.id.left_original_right_translation_bt:
			setPlayType(3);
			break;
		case R.id.original_translation_mix_bt:
			setPlayType(0);
			break;		
		// Posts ClassMgrEvent(3) on the UI bus. Since the back button is visible here, stop closes
		// the file instead of rewinding.
		case R.id.back_iv:
			BusProvider.getUIInstance().post(new ClassMgrEvent(3));	
			stop();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the text after the last '/', so "dir/a.wav" gives "a.wav"; a path with no slash is
	 * returned whole because -1 + 1 is 0.
	 */
	public String getAllPlayFileName(String path) {
		if (!TextUtils.isEmpty(path)) {
			int start = path.lastIndexOf("/");
			return path.substring(start + 1);
		}
		return null;
	}

	/**
	 * Sets the seek maximum to totalTime in milliseconds, then closes any old stream before
	 * opening the new one. The close step re-enables the mode buttons and the open step disables
	 * them again.
	 */
	public void AssignPlayRecordInfo(String url, long totalTime) {
		hideListenmark();
		assignUrl = url;
		assignTotalTime = totalTime;
		// For example, a totalTime of 125000 ms is shown as 125 seconds.
		String totalTimeStr = TimeUtils.getTime((int) (assignTotalTime / 1000));
		String currentTimeStr = TimeUtils.getTime(0);
		setTotalTime(totalTimeStr);
		setCurrentTime(currentTimeStr);
		setMaxProgress((int) totalTime);
		setCurretnProgress(0);
		stopAssingPlay();
		startAsignPlay();
	}

	public void setFileTitle(String filetitle) {
		if (!TextUtils.isEmpty(filetitle)) {
			if (playing_file_name_tv != null) {
				playing_file_name_tv.setText(filetitle);
			}
		} else {
			if (playing_file_name_tv != null) {
				playing_file_name_tv.setText("");
			}
		}
	}
	
	/**
	 * Compares the given MAC with the device MAC, ignoring case.
	 */
	public boolean isMyself(String mac)
	{
		String smac=mac.toLowerCase();
		String localmac=OsUtils.getDeviceMacAddress(getBaseContext()).toLowerCase();
		if(localmac.equals(smac))
			return true;
		return false;
	}

	/**
	 * An empty mac formats the tip with the teacher name. The device's own MAC gives the "your
	 * record" tip. Any other MAC formats the tip with name when name is non-empty, and otherwise
	 * leaves the format string unfilled. The title is set only when a URL exists.
	 */
	public void setAssignFileTitle(String filetitle,String mac,String name) {
		this.mac=mac;
		this.name=name;
		assignPlayLayout();
		setCurretnProgress(0);
		String tipname="";
		String szname="";
		if (TextUtils.isEmpty(mac)) {
			tipname = getString(com.renvifen.sdk.R.string.paying_assign_record);
			szname=getString(com.renvifen.sdk.R.string.teacher_name);
			tipname=String.format(tipname, szname);
		}else{
			String smac = mac.toLowerCase();
			String localmac = OsUtils.getDeviceMacAddress(getBaseContext()).toLowerCase();
			if(localmac.equals(smac))
			{
				tipname=getString(com.renvifen.sdk.R.string.playing_yours_record);
			}
			else
			{
				tipname=getString(com.renvifen.sdk.R.string.paying_assign_record);	
				if(!TextUtils.isEmpty(name))
					tipname=String.format(tipname, name);
			}
		}
		
		setFileTip(tipname);
		if(assignUrl.length()>0)
		{
			setFileTitle(filetitle);				
		}
	}

	public void setFileTip(String tip) {
		if (!TextUtils.isEmpty(tip)) {
			if (playing_assign_user_tv != null) {
				playing_assign_user_tv.setText(tip);
			}
		} else {
			if (playing_assign_user_tv != null) {
				playing_assign_user_tv.setText("");
			}
		}
	}

	/**
	 * Enables or disables all four channel-mode buttons together.
	 */
	private void setPlayModeEnable(boolean playModeEnable) {
		for (View view : stateViewList) {
			setViewEnable(view, playModeEnable);
		}
	}

	/**
	 * Does nothing when the URL is empty or a stream is already open. Once the stream starts, the
	 * shared play type is applied to it.
	 */
	public void startAsignPlay() {
		if(assignUrl.length()>0)
		{		
			setPlayModeEnable(false);
			setPlayTypeBtnsDisableStyle();
			if (assignFileHander == 0) {
				assignFileHander = ELCPlay.openFile(assignUrl);
				ELCPlay.startPlay(assignFileHander);
				setPlayType(RecordDialogManager.mPlayType);
				handler.post(assinProgressRunnable);
			}
		}
	}

	/**
	 * Polling is removed before the handle is zeroed, so no tick runs on a closed stream.
	 */
	public void stopAssingPlay() {
		handler.removeCallbacks(assinProgressRunnable);
		setPlayModeEnable(true);
		if (assignFileHander != 0) {
			ELCPlay.closeFileAsync(assignFileHander);
			assignFileHander = 0;
		}
	}

	/**
	 * Resets the icon animation counters. The player is paused before the asynchronous close, and
	 * the handle is zeroed so later calls see nothing open.
	 */
	public void stopPlay() {
		nshow=0;
		bupdata=false;
		handler.removeCallbacks(progressRunnable);	
		isRecordPlay=false;
		if (fileHander != 0) {		
			ELCPlay.pausePlay(fileHander, true);
			ELCPlay.closeFileAsync(fileHander);
			fileHander = 0;
		}
	}

	/**
	 * Closes both players and resets the seek bar and labels to zero. A maximum of 0 also keeps
	 * marks from being drawn.
	 */
	public void stopAllPlay() {
		stopPlay();
		handler.removeCallbacks(progressRunnable);
		stopAssingPlay();
		handler.removeCallbacks(assinProgressRunnable);
		setMaxProgress(0);
		setCurretnProgress(0);
		String totalTimeStr = TimeUtils.getTime(0);
		String currentTimeStr = TimeUtils.getTime(0);
		setTotalTime(totalTimeStr);
		setCurrentTime(currentTimeStr);
	}

	/**
	 * Reached either directly from play or from onFinished after the waveform loads. It enables
	 * the controls and channel buttons, applies the shared play type and starts polling.
	 */
	public void startPlay() {
		isRecordPlay=true;
		cancelWaitingDialog();
		setViewVisable(play, false);
		setViewVisable(pause, true);
		setViewEnable(play, false);
		setViewEnable(pause, true);
		setViewEnable(playprogress, true);
		setPlayModeEnable(true);
		setAllPlayStateStyle();
		if (fileHander == 0) {
			ELCPlay.startPlay(fileHander);
		} else {
			ELCPlay.startPlay(fileHander);
		}
		setPlayType(RecordDialogManager.mPlayType);
		handler.removeCallbacks(progressRunnable);
		handler.post(progressRunnable);
	}

	/**
	 * Greys out the four channel buttons for stream and live playback.
	 */
	public void setPlayTypeBtnsDisableStyle() {
		original_voice_bt.setBackgroundResource(com.renvifen.sdk.R.drawable.listen_left_disable_selector);
		original_voice_bt.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_6));
		translation_voice_bt.setBackgroundResource(com.renvifen.sdk.R.drawable.listen_center_disable_selector);
		translation_voice_bt.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_6));
		left_original_right_translation_bt.setBackgroundResource(com.renvifen.sdk.R.drawable.listen_center_disable_selector);
		left_original_right_translation_bt.setTextColor(getResources().getColorStateList(
				com.renvifen.sdk.R.drawable.text_color_selector_6));
		original_translation_mix_bt.setBackgroundResource(com.renvifen.sdk.R.drawable.listen_right_disable_selector);
		original_translation_mix_bt
				.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_6));
	}

	/**
	 * Restores the active style of the four channel buttons for local playback.
	 */
	public void setAllPlayStateStyle() {
		original_voice_bt.setBackgroundResource(com.renvifen.sdk.R.drawable.listen_left_able_selector);
		original_voice_bt.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_5));
		translation_voice_bt.setBackgroundResource(com.renvifen.sdk.R.drawable.listen_center_able_selector);
		translation_voice_bt.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_5));
		left_original_right_translation_bt.setBackgroundResource(com.renvifen.sdk.R.drawable.listen_center_able_selector);
		left_original_right_translation_bt.setTextColor(getResources().getColorStateList(
				com.renvifen.sdk.R.drawable.text_color_selector_5));
		original_translation_mix_bt.setBackgroundResource(com.renvifen.sdk.R.drawable.listen_right_able_selector);
		original_translation_mix_bt.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_5));
	}

	/**
	 * Stores the type in the shared RecordDialogManager.mPlayType, applies it to whichever handles
	 * are open, and highlights the matching button. Types other than 0 to 3 change no highlight.
	 */
	public void setPlayType(int nplaytype) {
		RecordDialogManager.mPlayType = nplaytype;
		if (fileHander != 0) {
			ELCPlay.setSoundPlayType(fileHander, nplaytype);
		}
		if (assignFileHander != 0) {
			ELCPlay.setSoundPlayType(assignFileHander, nplaytype);
		}
		if (original_voice_bt != null) {
			if (nplaytype == 1) {
				changeState(stateViewList.get(0));
			} else if (nplaytype == 2) {
				changeState(stateViewList.get(1));
			} else if (nplaytype == 0) {
				changeState(stateViewList.get(3));
			} else if (nplaytype == 3) {
				changeState(stateViewList.get(2));
			}
		}
	}

	private List<View> stateViewList = new ArrayList<View>();

	/**
	 * Selects the view whose id matches and deselects the rest; with distinct ids exactly one
	 * stays selected.
	 */
	private void changeState(View changeSelectView) {
		if (changeSelectView == null || stateViewList == null || stateViewList.isEmpty()) {
			return;
		}
		int id = changeSelectView.getId();
		for (View view : stateViewList) {
			int temId = view.getId();
			if (id == temId) {
				view.setSelected(true);
			} else {
				view.setSelected(false);
			}
		}

	}

	public void playToPause() {
		if (fileHander != 0) {
			if (!ELCPlay.isPlayPaused(fileHander)) {
				ELCPlay.pausePlay(fileHander, true);
			}
		}
	}

	/**
	 * Resuming clears the pause flag, restarts the player and re-applies the play type.
	 */
	public void pauseToPlay() {
		if (fileHander != 0) {
			if (ELCPlay.isPlayPaused(fileHander)) {
				ELCPlay.pausePlay(fileHander, false);
				ELCPlay.startPlay(fileHander);
				setPlayType(RecordDialogManager.mPlayType);
			}
		}
	}

	/**
	 * The value is used as milliseconds: it is divided by 1000 for display and compared with 2000
	 * in stop.
	 */
	public long getFilePlayTotalTime() {
		long playTimeTotalSeconds = 0;
		if (fileHander != 0) {
			playTimeTotalSeconds = ELCPlay.getPlayDuration(fileHander);
		}
		return playTimeTotalSeconds;
	}

	public long getFilePlayCurrentTime() {
		long playTimeCurrentSeconds = 0;
		if (fileHander != 0) {
			playTimeCurrentSeconds = ELCPlay.getPlayPos(fileHander);
		}
		return playTimeCurrentSeconds;
	}

	public long getAssignFilePlayTotalTime() {
		long assignFilePlayTotalTime = 0;
		if (assignFileHander != 0) {
			assignFilePlayTotalTime = ELCPlay.getPlayDuration(assignFileHander);
		}
		return assignFilePlayTotalTime;

	}

	/**
	 * The stream position comes from the packet stream time, not the play position, and is
	 * compared against assignTotalTime.
	 */
	public long getAssignFilePlayCurrentTime() {
		long assignFilePlayCurrentTime = 0;
		if (assignFileHander != 0) {
			assignFilePlayCurrentTime = ELCPlay.elcpktGetStreamTime(assignFileHander);
		}
		return assignFilePlayCurrentTime;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
		AppActivityMannager.getInstance().removeActivity(this);
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initData() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is swallowed, so the activity closes only through the back button, exit or
		// the end of playback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDurIndexChanged(int index, int starttime, int endTime) {
		
	}

	/**
	 * Seeks to the start of the segment the waveform moved to.
	 */
	@Override
	public void onUpdateToEndDur(int starttime, int endTime) {
		if (fileHander != 0) {
			ELCPlay.setPlayPos(fileHander, starttime);
		}
	}

	@Override
	public void onUserSelectBlock(int index) {
		
	}

	@Override
	public void onWaveSelect(int start, int end) {
		// Selecting on the waveform seeks to the start of the selection.
		onSeek(start, true);	
	}

	@Override
	public void onSeek(int nPosition, boolean bNeedSeek) {
		// Seeking applies only in local mode; the waveform selection is cleared first.
		if(isPlayAll())	
		{
			if (webview != null)
				webview.selectWave(0, 0);
			if (fileHander != 0) {
				ELCPlay.setPlayPos(fileHander, nPosition);
			}
		}		
	}
	
	@Override
	public void onWaveTouch() {
		
	}

	@Override
	public void onEndWaveTouch() {
		
	}
	MediaWaveDataLoadHelper dataLoadHelper = null;
	/**
	 * After 100 ms, shows the popup only if a wave load is still pending, the state is PlayState
	 * and playback has not started yet. A load that finishes quickly therefore shows no popup.
	 */
	public void showWaitingDialong() {
		 if(mHandler!=null)
			 mHandler.postDelayed(new Runnable() {
	        	@Override  
                public void run() {
					if(dataLoadHelper!=null&&currentState==PlayState&&original_voice_bt!=null&&!isRecordPlay)
					{
						if (mWaitingDlg == null)
							mWaitingDlg = new WaitingDialong(RecordPlayDialog.this.getBaseContext());
						mWaitingDlg.showAtLocation(original_voice_bt, Gravity.CENTER, 0, 0);
					}
                }}, 100);
	}

	/**
	 * Always drops the reference, so the next show builds a fresh popup.
	 */
	public void cancelWaitingDialog() {
		if (mWaitingDlg != null) {
			try {
				if (mWaitingDlg.isShowing())
					mWaitingDlg.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mWaitingDlg = null;
	}

	protected Handler mHandler = new Handler();
	public WaitingDialong mWaitingDlg = null;

	@Override
	public void onLoadingProgressChange(int progress) {
		// The text is built from the prefix set in onLoadStart plus the percentage, and mHandler
		// applies it on the activity's thread.
		final String stext = loadStringTips + progress + "%";
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mWaitingDlg != null)
					if (mWaitingDlg.isShowing()) {
						if (mWaitingDlg != null)
							mWaitingDlg.setText(stext);
					}
			}
		}, 0);
	}

	private String loadStringTips = null;

	@Override
	public void onLoadStart() {
		loadStringTips = getString(com.renvifen.sdk.R.string.tougne_loading_wave);
	}

	/**
	 * Runs on a pool thread: the wave data and its punctuation segments are loaded into the view,
	 * then startPlay is posted after 10 ms. Null data leaves playback unstarted.
	 */
	@Override
	public void onFinished(final short[] datas) {
		if (datas != null)
			if (webview != null)
				LocalThreadPool.getThreadPool().exeTask(new Runnable() {
					@Override
					public void run() {
						webview.reset();
						webview.setData(datas, 1);
						int count = AutoPunctuationHelper.AutoPunctuation(datas, datas.length);
						// Each segment takes two ints, start and end, so count segments need count
						// * 2 entries of the shared array.
						int[] durTemp = Arrays.copyOf(AutoPunctuationHelper.getPunctuation(), count * 2);
						webview.addDurInfo(durTemp);
						if(mHandler!=null)
							 mHandler.postDelayed(new Runnable() {               
						        	@Override  
					                    public void run() {  
					                	startPlay();
					                }  
					            }, 10); 
					}
				});
	}

	/**
	 * True only for ALL_PLAY with live mode off.
	 */
	public Boolean isPlayAll() {
		if (playStyleEnum == PlayStyleEnum.ALL_PLAY && m_bLive == false )
			return true;
		return false;
	}

	/**
	 * A 600 by 150 pixel popup whose title text view shows the wave-loading progress.
	 */
	public class WaitingDialong extends PopupWindow {
		Context mctx;
		TextView tipsView;

		public WaitingDialong(Context ctx) {
			mctx = ctx;
			View v = LayoutInflater.from(ctx).inflate(R.layout.record_waitdlg, null);
			this.setContentView(v);
			this.setWidth(600);
			this.setHeight(150);
			tipsView = (TextView) v.findViewById(R.id.dialog_title);
		}

		void setText(String txt) {
			tipsView.setText(txt);
		}
	}

	private int nshow=0;
	private boolean bupdata=false;
	private ImageView imageView=null;
	/**
	 * bupdata flips on every call, so the frame advances every second call: at a 100 ms poll that
	 * is one frame per 200 ms, and a full three-frame cycle every 600 ms.
	 */
	public void updateWave()
	{
		if(imageView!=null&&bupdata)
		{	
			if(nshow==0)
				imageView.setBackgroundResource(R.drawable.wave_wifi_1);
			else if(nshow==1)
				imageView.setBackgroundResource(R.drawable.wave_wifi_2);
			else if(nshow==2)
				imageView.setBackgroundResource(R.drawable.wave_wifi_3);
			++nshow;
			if(nshow>2)
				nshow=0;				
		}
		bupdata=!bupdata?true:false;
	}
	
	/**
	 * Right edge of the previously added mark, so each new margin is relative to the mark before
	 * it.
	 */
	private int mleftMargin=0;
	private boolean bListenMark=false;
	
	/**
	 * Parses {"recordMark":[{pos,value,data}]} into markList. With no marks the mark rows are
	 * hidden. Otherwise they are drawn now if the maximum and width are known, or deferred through
	 * bListenMark until setMaxProgress. Bad JSON leaves the list empty.
	 */
	public void setListenMark(String msztext,String mszname) {		
		mleftMargin=0;	
		markList.clear();
		LinearLayout listenmarkLayout = (LinearLayout) findViewById(R.id.layout_listenmark);
		if (listenmarkLayout != null) {
			if (!TextUtils.isEmpty(msztext)) {
				try {
					JSONObject App=new JSONObject(msztext);				
					JSONArray jsonArray=App.optJSONArray("recordMark");
							
					if(jsonArray!=null)
					{                      			  
						int length = jsonArray.length(); 
						if(length>0)
						{
							 for (int i = 0; i < length; i++) {
								 JSONObject jo = jsonArray.optJSONObject(i);
								 if(jo!=null)
								 {
									 LRecordMark tMark=new LRecordMark();
									 tMark.nPos=jo.optInt("pos");
									 tMark.nValue=jo.optInt("value");
									 tMark.szdata=jo.optString("data");
									 markList.add(tMark);
								 }
							}							
						}	
					}						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
			if(markList.size()<=0)
			{
				listenmarkLayout.setVisibility(View.GONE);
				LinearLayout markLabelLayout = (LinearLayout) findViewById(R.id.layout_marktip);
				if (markLabelLayout != null) {
					markLabelLayout.setVisibility(View.INVISIBLE);
				}				
				return;
			}
			else
			{
				if(getMaxProgress()>1)
				{
					if(playprogress.getWidth()>0)
					{
						onUpdataMark();
					}
					else
					{
						bListenMark=true;
					}
				}
				else
				{
					bListenMark=true;
				}
			}
		}		
	}
	List<LRecordMark>markList = new ArrayList<LRecordMark>();	
	/**
	 * nPos is in seconds, since addMark multiplies it by 1000 against a millisecond maximum;
	 * nValue selects the icon and szdata is the toast text.
	 */
	public class LRecordMark
	{
		public int nValue=0;
		public int nPos=0;
		public String szdata="";
		
	}
	@SuppressWarnings("deprecation")
	public void onUpdataMark()
	{		
		// The deferred flag is cleared before any check, so a failed check does not redraw the
		// marks on later ticks.
		bListenMark=false;
		if(markList.size()>0)
		{
			if(getMaxProgress()>1)
			{
				LinearLayout listenmarkLayout = (LinearLayout) findViewById(R.id.layout_listenmark);
				if (listenmarkLayout != null) {
					listenmarkLayout.removeAllViews();
					listenmarkLayout.setVisibility(View.VISIBLE);
				}
				LinearLayout markLabelLayout = (LinearLayout) findViewById(R.id.layout_marktip);
				if (markLabelLayout != null) {
					markLabelLayout.setVisibility(View.VISIBLE);
				}	
				for(int index=0;index<markList.size();index++)
				{
					LRecordMark tItem=markList.get(index);
					addMark(tItem,index);
				}				
			}
		}
	}
	/**
	 * The position fraction is nPos*1000/nMax. For example, pos 30 with a max of 120000 and a
	 * width of 600 gives 0.25, which is 150 px. The margin becomes 150 minus the previous edge,
	 * and the edge becomes 172. Marks must come in ascending pos order, or the margins turn
	 * negative.
	 */
	public void addMark(LRecordMark tItem,int index)
	{

		if(playprogress!=null)
		{
			
			int nMax=getMaxProgress();
			int nWidth=playprogress.getWidth();
			
			int nType=tItem.nValue;
			int nPos=tItem.nPos;
			String szdata=tItem.szdata;
						
			ImageView view=new ImageView(getBaseContext());
			// Values other than 1, 2, 3 and 100 leave the icon without an image.
			if(1==nType)
				view.setImageResource(R.drawable.silder_book1);
			else if(2==nType)
				view.setImageResource(R.drawable.silder_book2);
			else if(3==nType)
				view.setImageResource(R.drawable.silder_book3);
			else if(100==nType)
				view.setImageResource(R.drawable.silder_book4);
				
			view.setTag(szdata);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clickedView) {
					String stext=(String)clickedView.getTag();
					onTextTip(stext);
				}
			});	
      	
			float fpos=(float)(nPos*1000.0)/nMax;
			int leftMargin=(int) (nWidth*fpos);
			// A mark at or past the end is drawn 30 px from the right edge; a negative position is
			// clamped to 0.
			if(leftMargin>=nWidth)
				leftMargin=nWidth-30;
			if(leftMargin<0)
				leftMargin=0;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin=leftMargin-mleftMargin;
			view.setLayoutParams(params);		
			
			mleftMargin=leftMargin+22;
			LinearLayout listenmarkLayout = (LinearLayout) findViewById(R.id.layout_listenmark);
			if (listenmarkLayout != null) {
				listenmarkLayout.addView(view);
			}
		}
	}
	
	private void onTextTip(String stext)
	{
		// An empty mark text shows no toast.
		if(!stext.isEmpty())
		{
			Toast.makeText(this, stext, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Clears the mark list, the deferred flag and the drawn views, so stale marks never outlive a
	 * mode change.
	 */
	private void hideListenmark() {
		mleftMargin=0;	
		bListenMark=false;
		markList.clear();
		LinearLayout listenmarkLayout = (LinearLayout) findViewById(R.id.layout_listenmark);
		if (listenmarkLayout != null) {
			listenmarkLayout.removeAllViews();
			listenmarkLayout.setVisibility(View.GONE);
		}
		LinearLayout markLabelLayout = (LinearLayout) findViewById(R.id.layout_marktip);
		if (markLabelLayout != null) {
			markLabelLayout.setVisibility(View.INVISIBLE);
		}	
	}

	@Subscribe
	public void recordMarkEvent(RecordMarkEvent eEvent) {
		String msztext=eEvent.getText();
		String mszname=eEvent.getName();
		setListenMark(msztext,mszname);
	}
	@Subscribe
	public void PlayTypeEvent(AndroidTypeEvent eEvent) {
		// Only events of type 1 change the channel mode.
		if(eEvent.getType()==1)
			setPlayType(eEvent.getData());
	}
	
}
