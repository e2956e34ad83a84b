/*
 * Runs one step of an oral exam in a full-screen system-alert dialog. It shows the current subject
 * as text, an image or a video, counts the answer time down on a progress bar and a time label,
 * and records the microphone while drawing the samples in a waveform view. Callers drive it
 * through initTitle, initData, initSoundDirector, initGroupVoice and the screencast and logo
 * toggles. initTitle stops all playback, clears the content area and restarts the timer, so it
 * must run before initData for the same step or it would wipe what initData set up. The player and
 * conference handles are long fields where 0 means "none open", and each is changed under its own
 * lock object; dismiss tears all of them down through endOralExam and stopALL.
 */
package com.valdetra.studentclient.newtongue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdetra.studentclient.helper.DialogHelper;
import com.valdetra.studentclient.newtongue.GroupVoice;
import com.valdetra.studentclient.newtongue.MyWaveView;
import com.valdetra.studentclient.newtongue.OralExamEndEvent;
import com.valdetra.studentclient.newtongue.RecordInfo;
import com.valdetra.studentclient.newtongue.RecordUtils;
import com.valdetra.studentclient.newtongue.SoundDirectorEvent;
import com.valdetra.studentclient.newtongue.SubjectCacheUtil2;
import com.valdetra.studentclient.newtongue.SubjectData;
import com.valdetra.studentclient.newtongue.SubjectDataEvent;
import com.valdetra.studentclient.newtongue.SubjectTitle;
import com.valdetra.studentclient.newtongue.TimeUtils;
import com.valdetra.studentclient.newtongue.TongueWrap;
import com.valdetra.studentclient.newtongue.VoiceState;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.utils.BinDataConvert;
import com.renvifen.lib.utils.ElCPLayUtils;
import com.renvifen.lib.view.MicVolumeControlView;
import com.renvifen.lib.view.VolumeControlView;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;
import com.renvifen.smart.banke.R;
import com.renvifen.volcontrol.VolController;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

/**
 * The dialog is its own click listener and handles only the speaker and microphone icons.
 */
public class ExamRecordDialog extends Dialog implements View.OnClickListener {
	
	private  LinearLayout root;
	/**
	 * The timer ticks every 100 ms, but the display shows whole seconds, so most ticks redraw the
	 * same value.
	 */
	private final int countDownInterval = 100;
	/**
	 * Only the default until initTitle sets it to the subject's seconds times 1000; startTimer
	 * reads it when it creates the countdown.
	 */
	private int millisInFuture = 5000;
	private MyCountDownTimer myCountDownTimer;
	ProgressBar play_process_sb;
	TextView screen_tv;
	TextView subject_title_tv;
	TextView subject_and;
	TextView subject_content_tv;
	private ImageView contentImageView;
    private TextView contentTextView;
    private SurfaceView contentSurfaceView;
    private Context activity = null;
    /**
     * Native player, conference and recorder handles; 0 means nothing is open, and the start
     * methods only open a new handle when theirs is 0.
     */
    private long  soundDirectorHander = 0;
    private long  mediaHandler = 0;
    private long  groupVoiceHander = 0;
    private long  recordHander = 0;  // 录音句柄
    
    TextView current_time_tv;
    TextView totla_time_tv;
    
    LinearLayout wave_ll;
    LinearLayout role_ll;
    LinearLayout play_content_ll;
    LinearLayout logo_content_ll;
    LinearLayout play_progress_ll;
    RelativeLayout process_ll;
    TextView role_tv;
    RelativeLayout screen_ll;
    
    MyWaveView waveView;
    private int dataType;
    private SurfaceView mSurface;
    /**
     * Used only for the recording tip sound; startPlayTipVoice replaces it, and stopPlayTipVoice
     * releases it and sets it to null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Object recordLock = new Object();
    private Object groupVoiceLock = new Object();
    private Object playMediaLock = new Object();
    private Object soundDirectorLock = new Object();
    private Object timerLock = new Object();
    /**
     * The address of the active group conference, kept so stopGroupVoice can look up the same
     * conference; an empty ip means none is active.
     */
    private String  mGroupIp = "";
    private int     mGroupPort  = 0;
    /**
     * Stays -1 until initTitle sets it; only the values 10, 5 and 11 make the players join the
     * running recording.
     */
    private int mOralExam = -1;
    
    private AssetManager am;
    private FileDescriptor fileDescriptor;
    private AssetFileDescriptor descriptor;
    
    /**
     * Gates whether the microphone callback pushes samples to waveView; it is read and cleared
     * under recordLock.
     */
    private boolean mInMicRecord = false;
    /**
     * Set by initTitle2 and reused by showRoleInfo as the start of the group-discussion title.
     */
    public String strOralName = "";
	
	LinearLayout voice_ll;
	LinearLayout volC;
	ImageView volumeIcon;
	ProgressBar volumeProgressBar;
	
	LinearLayout micC;
	ImageView Iconmic;
	ProgressBar micProgressBar;
	
	private MicVolumeControlView micVolumeControlView = null;
    private VolumeControlView volumeControlView = null;
	/**
	 * The system-alert window type lets the dialog show over other windows, and back-press
	 * dismissal is turned off through DialogHelper.
	 */
	public ExamRecordDialog(Context context) {
		super(context, R.style.fullscreen_dialog);
		activity = context;
		DialogHelper.setCanNotBackByUser(this);
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		
		// initUI must run first, because initVoicePanel reads voice_ll and the volume bars that
		// initUI looks up.
		initUI();
		initVoicePanel();
	}

	public void initUI() {
		this.setContentView(R.layout.fragment_tongue_exam_record_step);
		
		play_progress_ll = (LinearLayout) findViewById(R.id.play_progress_ll);
		process_ll = (RelativeLayout) findViewById(R.id.process_ll);
		wave_ll = (LinearLayout) findViewById(R.id.wave_ll);
		play_process_sb = (ProgressBar) findViewById(R.id.play_process_sb);
		subject_title_tv = (TextView) findViewById(R.id.subject_title_tv);
		subject_and = (TextView) findViewById(R.id.subject_and);
		subject_content_tv = (TextView) findViewById(R.id.subject_content_tv);
		role_tv = (TextView)findViewById(R.id.role_tv);
		role_ll = (LinearLayout)findViewById(R.id.role_ll);
		current_time_tv = (TextView) findViewById(R.id.current_time_tv);
		totla_time_tv = (TextView) findViewById(R.id.totla_time_tv);
		play_content_ll = (LinearLayout) findViewById(R.id.play_content_ll);
		logo_content_ll = (LinearLayout) findViewById(R.id.logo_content_ll);
		waveView = (MyWaveView) findViewById(R.id.waveView);
		
		voice_ll = (LinearLayout) findViewById(R.id.voice_ll);
		volC = (LinearLayout) findViewById(R.id.volC);
		volumeIcon = (ImageView) findViewById(R.id.volumeIcon);
		volumeIcon.setOnClickListener(this);
		volumeProgressBar  = (ProgressBar) findViewById(R.id.volumeProgressBar);
		micC = (LinearLayout) findViewById(R.id.micC);
		Iconmic = (ImageView) findViewById(R.id.Iconmic);
		Iconmic.setOnClickListener(this);
		micProgressBar = (ProgressBar)findViewById(R.id.micProgressBar);
		
		// The screencast container comes from a different R class. It is emptied and given a fresh
		// hardware renderer; if the renderer is null, nothing is added, and onScreencast skips the
		// surface.
		root = (LinearLayout)findViewById(com.renvifen.sdk.R.id.play_surface_container);
		root.removeAllViews();
		mSurface = ViERenderer.CreateHwRenderer(this.activity);
		if (mSurface != null) {
			root.addView(mSurface);
		}
		
		screen_ll = (RelativeLayout) findViewById(R.id.screen_ll);
		screen_tv = (TextView)findViewById(R.id.screen_tv);
	}
	
	public void initVoicePanel() {
		// 初始化音量和麦克风音量
		showOrHiddenVoicePanel();
	}
	public void initGroupVoice() {
		showRoleInfo();
	}

	/**
	 * endOralExam ignores its event, so passing null is fine; it closes the native mic recorder,
	 * which stopALL alone does not do.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		endOralExam(null);
		stopALL();
		// 在这里停止录音
	}
	
	/**
	 * The popup is created on the first click and reused after that; a later click only shows it
	 * again if it is hidden.
	 */
	public void openVoiceView() {
		if (this.volumeControlView == null) {
			this.volumeControlView = new VolumeControlView(activity, volC,
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			this.volumeControlView.showVolumeControl1(volumeProgressBar);
		} else {
			if (!volumeControlView.isShowing()) {
				this.volumeControlView.showVolumeControl1(volumeProgressBar);
			}
		}
	}
	
	public void openMicView() {
		if (this.micVolumeControlView == null) {
			this.micVolumeControlView = new MicVolumeControlView(activity, micC,
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			this.micVolumeControlView.showMicVolumeControlNoSpecialPos(micProgressBar);
		} else {
			if (!micVolumeControlView.isShowing()) {
				this.micVolumeControlView.showMicVolumeControlNoSpecialPos(micProgressBar);
			}
		}
	}
	
	/**
	 * VoiceState decides whether the panel is visible; the mic and speaker bars are refreshed only
	 * when it is shown.
	 */
	public void showOrHiddenVoicePanel() {
		boolean isShowPanel = VoiceState.getState();
		if (isShowPanel) {
			voice_ll.setVisibility(View.VISIBLE);
			initMicVolume();
			initSpeakerVolume();
		} else {
			voice_ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The voice panel is checked again on every show, so it follows the current VoiceState and not
	 * just the one seen at construction.
	 */
	@Override
	public void show() {
		super.show();
		initVoicePanel();
	}
	
	public void initSpeakerVolume() {
    	if (activity != null) {
    		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    		// The current level goes into the secondary progress, scaled to the stream's maximum;
    		// for example, a max of 15 and a current level of 7 fills the bar a little under half.
    		volumeProgressBar.setMax(maxVolume);
    		volumeProgressBar.setSecondaryProgress(currentVolume);
    	}
    }
	
	private void initMicVolume() {
		int maxVolume = VolController.getInstance().getMicMaxValue();
		int currentVolume = VolController.getInstance().getMicValue();
		micProgressBar.setMax(maxVolume);
		micProgressBar.setSecondaryProgress(currentVolume);
	}
	
	/**
	 * The data type is looked up by subject number: 1 is text, 2 is image bytes and 3 is a video
	 * url, and any other type empties the content area. If the cache map is null or empty, nothing
	 * changes and the previous content stays.
	 */
	public void initData(SubjectDataEvent subjectDataEvent) {
		int number = subjectDataEvent.getNumber();
		Map<Integer, List<SubjectData>> dataMap = SubjectCacheUtil2.getDataMap();
		if (dataMap != null && !dataMap.isEmpty()) {
			dataType = SubjectCacheUtil2.getDataTypeByNumber(number);
			switch (dataType) {
			case 1:
				// 文本类型
				String text = SubjectCacheUtil2.getStringDataByNumber(number);
				initText(text);
				break;
			case 2:
				// 图片类型
				byte[] imageData = SubjectCacheUtil2.getBinaryDataByNumber(number);
				initImage(imageData);
				break;
			case 3:
				// 视频类型
				String url = SubjectCacheUtil2.getStringDataByNumber(number);
				initVideo(url);
				break;
			default:
				initDefaultView();
				break;
			}
		}
	}
	
	/**
	 * The director entry's payload bytes are decoded as UTF-8 into a url. A missing entry does
	 * nothing, and a decode or start failure is only logged.
	 */
	public void initSoundDirector(SoundDirectorEvent soundDirectorEvent) {
		Map<Integer, SubjectData> directorMap = SubjectCacheUtil2.getDirectorMap();
		if (directorMap != null && !directorMap.isEmpty()) {
			int num = soundDirectorEvent.getNum();
			SubjectData directorData = directorMap.get(num);
			if (directorData != null) {
				byte[] data = directorData.getPdata();
				try {
					String url = new String(data, "utf-8");
					startSoundDirector(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}
	}
	
	public void startSoundDirector(String url) {
		// Closing any earlier director first leaves the handle at 0, so the open below normally
		// proceeds and only one director handle exists at a time.
		stopSounceDirector();
		synchronized (soundDirectorLock) {
			if (soundDirectorHander == 0) {
				soundDirectorHander = org.libsdl.app.ELCPlay.openFile(url);
				org.libsdl.app.ELCPlay.setPlayLoop(soundDirectorHander, -1);
				org.libsdl.app.ELCPlay.setSubtitleVisible(soundDirectorHander, true);
				org.libsdl.app.ELCPlay.ignoreVideo(soundDirectorHander);
				org.libsdl.app.ELCPlay.startPlay(soundDirectorHander);
				// The join happens only at open time, so a recorder started after this player is
				// never added to it.
				if (recordHander != 0 && (mOralExam==10 || mOralExam==5 || mOralExam==11)) {
					org.libsdl.app.ELCPlay.playAddRecordEx(soundDirectorHander); // 录音和解码+播放器合流，都起来才添加
				}
			}
		}
	}
	
	/**
	 * The handle is paused before the asynchronous close and zeroed at once, so a new open does
	 * not wait for the close to finish.
	 */
	public void stopSounceDirector() {
		synchronized (soundDirectorLock) {
			if (soundDirectorHander != 0) {
				if (!org.libsdl.app.ELCPlay.isPlayPaused(soundDirectorHander)) {
					org.libsdl.app.ELCPlay.pausePlay(soundDirectorHander, true);
				}
				org.libsdl.app.ELCPlay.closeFileAsync(soundDirectorHander);
				soundDirectorHander = (long) 0;
			}
		}
	}
	
	/**
	 * The order matters: stopALL first clears the previous step's players, timer and conference,
	 * then the layout and times are set, and then recording and the countdown start together. For
	 * example, 30 seconds gives millisInFuture 30000, a total label and bar maximum of 30, and a
	 * bar that starts full at 30 and counts down.
	 */
	public void initTitle(SubjectTitle subjectTitle, int oralExam) {
		mOralExam = oralExam;
		stopALL();
		play_content_ll.removeAllViews();
		subject_and.setVisibility(View.VISIBLE);
		process_ll.setVisibility(View.VISIBLE);
		if (subjectTitle.isCanrecord()) {
			wave_ll.setVisibility(View.VISIBLE);
			if (waveView != null) {
				waveView.reset();
				waveView.setTotalMillSeconds(subjectTitle.getTimeseconds() * 1000);
			}
		} else {
			wave_ll.setVisibility(View.GONE);
			if (waveView != null) {
				waveView.reset();
			}
		}
		showDisplayInfo(subjectTitle.getSztitle(), subjectTitle.getSzsubtitle());
		showWaveInfo(subjectTitle);
		millisInFuture = subjectTitle.getTimeseconds() * 1000;
		setTotalTime(millisInFuture/1000);
		setMaxProgress(millisInFuture/1000);
		setProgress(millisInFuture/1000);
		initRecord(subjectTitle);
		startTimer();
		role_ll.setVisibility(View.GONE);
	}
	
	/**
	 * For a recordable title, the path is root/dir/prefix followed by tindex and "tmp.mp3". A
	 * RecordInfo is appended to ExamPlayRecordDialog's static list along with the exam mode, and
	 * each call adds one entry even if that tindex is already listed. For a title that cannot be
	 * recorded, both the network recording and the native recorder are stopped.
	 */
	private void initRecord(SubjectTitle subjectTitle) {
		if (subjectTitle != null) {
			if (subjectTitle.isCanrecord()) {
				// 在这里启动录音
				String recordFile = RecordUtils.RecordRootPath + File.separator + RecordUtils.DirPath 
						+ File.separator + RecordUtils.getFilePreName()
						+ subjectTitle.getTindex()+"tmp" + ".mp3";
				RecordInfo recordInfo = new RecordInfo(recordFile, subjectTitle);
				ExamPlayRecordDialog.mList.add(recordInfo);
				ExamPlayRecordDialog.mOralExam = mOralExam;
				startRecord(recordFile);
			} else {
				stopRecord();
				stopJniMicRecord();
			}
		} 
	}
	
	/**
	 * A leftover file with the same name is removed, and missing parent directories are created
	 * before recording starts.
	 */
	private void startRecord(String recordFile) {
		stopRecord();
		File file = new File(recordFile);
		if (file != null && file.exists()) {
			file.delete();
		}
		String dir = file.getParent();
		File dirFile = new File(dir);
		if (dirFile != null && (!dirFile.exists())) {
			dirFile.mkdirs();
		}
		// The flag is set before the native recorder opens so its first samples are drawn.
		// stopJniMicRecord then resets recordHander to 0, so the check below always opens a new
		// recorder.
		mInMicRecord = true;
		stopJniMicRecord();
		if (recordHander == 0) {
			int recordtype = TongueWrap.getRecordSet().getRecordtype();
			if (NetService.getNetService() != null) {
				LTaskStation mtasks = NetService.getNetService().getMtasks();
				if (mtasks != null) {
					LTaskCommonCmd proc = (LTaskCommonCmd) mtasks.getTask(4104);
					if (proc != null) {
						// The network task with id 4104 is told to record to this file with the
						// configured record type; if the service, task list or task is absent,
						// this step is skipped, but the native recorder still opens.
						proc.StartRecordEx(recordtype, recordFile, "");
					} 
				}
			}
			recordHander = org.libsdl.app.ELCPlay.voeRecordExOpen(recordtype, new org.libsdl.app.ELCPlay.voeMicDataCallback() {
				
				@Override
				public void onVoeMicData(byte[] pdata) {
				}

				@Override
				public void onPlayerData(byte[] pdata) {
				}

				@Override
				public void onMicData(byte[] pdata) {
					// Only the microphone callback is used; the raw bytes are turned into 16-bit
					// samples for the waveform.
					short data[] = BinDataConvert.FromByteArrToShortArr(pdata, pdata.length);
	                
	        		// This shares recordLock with stopRecord, so once stopRecord returns, no more
	        		// samples reach waveView even if the native callback still fires.
	        		synchronized (recordLock) {
		                if (mInMicRecord) {
		                	if (waveView != null) {
		                		waveView.pushWaveData(data);
		                	}
		                }
					}
				}
			});
		}
	}
	
	/**
	 * Asset descriptors point into a shared package file, so the start offset and length are
	 * needed to play only this sound. The completion listener releases everything, and any failure
	 * is logged with no sound played.
	 */
	public void startPlayTipVoice() {
		stopPlayTipVoice();
		if(activity != null) {
			am = activity.getAssets();
			try {
				descriptor = am.openFd("RecordTipVoice.wav");
				fileDescriptor = descriptor.getFileDescriptor();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						stopPlayTipVoice();
					}
				});
				mediaPlayer.setDataSource(fileDescriptor, descriptor.getStartOffset(), descriptor.getLength());
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fields are set to null after closing, so a second call, such as from the completion
	 * listener, does nothing.
	 */
	public void stopPlayTipVoice() {
		if (descriptor != null) {
			try {
				descriptor.close();
				descriptor = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	/**
	 * This is synchronized on the dialog and not on recordLock; recordHander is reset to 0 even
	 * when it was already 0.
	 */
	public synchronized void stopJniMicRecord() {
		if (recordHander != 0) {
			org.libsdl.app.ELCPlay.voeRecordExClose(recordHander);
		}
		recordHander = 0;
	}
	
	/**
	 * As an Otto subscriber, this is called on an exam-end event only while the dialog is
	 * registered with a bus; it closes the native recorder and then everything else.
	 */
	@Subscribe
	public void endOralExam(OralExamEndEvent event) {
		stopJniMicRecord();
		stopALL();
	}

	/**
	 * This clears the waveform flag and sends the network task type -1 with an empty path. It does
	 * not close the native recorder; stopJniMicRecord does that.
	 */
	private void stopRecord() {
		synchronized (recordLock) {
			mInMicRecord = false;
			if (NetService.getNetService() != null) {
				LTaskStation mtasks = NetService.getNetService().getMtasks();
				if (mtasks != null) {
					LTaskCommonCmd proc = (LTaskCommonCmd) mtasks.getTask(4104);
					if (proc != null) {
						proc.StartRecordEx(-1, "", "");
					} 
				}
			}
		}
	}
	
	/**
	 * The waveform is visible only for a non-null title that can be recorded.
	 */
	private void showWaveInfo(SubjectTitle subjectTitle) {
		if (subjectTitle != null) {
			if (subjectTitle.isCanrecord()) {
				if (waveView != null) {
					waveView.setVisibility(View.VISIBLE);
				}
			} else {
				if (waveView != null) {
					waveView.setVisibility(View.GONE);
				}
			}
		} else {
			if (waveView != null) {
				waveView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The role letter is 'A' plus roleid, so roleid 0 shows "A" and roleid 2 shows "C". The
	 * conference is started even when isBstart is false; an empty ip makes that a no-op. For exam
	 * types above 1, the role goes into the title, and role_ll is hidden again.
	 */
	private void showRoleInfo() {
		GroupVoice groupVoice = SubjectCacheUtil2.getGroupVoice();
		if (groupVoice != null) {
			if (groupVoice.isBstart()) {
				int roleid = groupVoice.getRoleid();
				char role = (char)(65+roleid);
				role_tv.setText(role+"");
				role_ll.setVisibility(View.VISIBLE);
			} else {
				role_ll.setVisibility(View.GONE);
				role_tv.setText("");
			}
			startGroupVoice(groupVoice.getSzip(), groupVoice.getNport());
			if (groupVoice.getExamType() > 1) {
				if (groupVoice.isBstart()) {
					// The letter is read back from role_tv, so this must come after the setText
					// above.
					String sRoleid = role_tv.getText().toString();
					int mgroupNum  = groupVoice.getgroupNum();
					
					String sRole = getContext().getResources().getString(com.renvifen.sdk.R.string.oral_role);
					
					String sDiscussion2 = getContext().getResources().getString(com.renvifen.sdk.R.string.oral_discussion2);
	    			String sDiscussion3 = getContext().getResources().getString(com.renvifen.sdk.R.string.oral_discussion3);
					if (2 == mgroupNum) {
						// With a group of 2, the role and letter are separated by a space; with a
						// group of 3, the format below has no space, as in "RoleA".
						String sText = String.format("%s (%s %s)", sDiscussion2, sRole, sRoleid);
						showDisplayInfo(strOralName + " - " + sText, "");
					} else if (3 == mgroupNum) {
						String sText = String.format("%s (%s%s)", sDiscussion3, sRole, sRoleid);
    					showDisplayInfo(strOralName + " - " + sText, "");
					} else {
						showDisplayInfo(strOralName, "");
					}
				} else {
					showDisplayInfo(strOralName, "");
				}
				role_ll.setVisibility(View.GONE);
			}
		} else {
			role_ll.setVisibility(View.GONE);
			role_tv.setText("");
		}
	}
	
	/**
	 * The first argument goes to both the subject title and the screencast label, and the second
	 * goes only to the content line.
	 */
	private void showDisplayInfo(String sub, String title) {
		subject_title_tv.setText(sub);
		subject_content_tv.setText(title);
		screen_tv.setText(sub);
	}
	
	/**
	 * A fresh scrolling text layout is inflated on every call, because the area was just cleared.
	 */
	private void initText(String text) {
		play_content_ll.removeAllViews();
		contentTextView = null;
        if (contentTextView == null) {
        	View view = LayoutInflater.from(activity).inflate(R.layout.scroll_text_layout, null);
        	play_content_ll.addView(view);
        	contentTextView = (TextView) view.findViewById(R.id.text_tv);
        }
        contentTextView.setText(text);
	}
	
	private void initImage(byte[] pic) {
		play_content_ll.removeAllViews();
		contentImageView = null;
        if (contentImageView == null) {
        	contentImageView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            contentImageView.setLayoutParams(params);
            play_content_ll.addView(contentImageView);
		}
        // decodeByteArray returns null for bytes it cannot decode, which leaves the image view
        // empty.
        Bitmap bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
		contentImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		contentImageView.setImageBitmap(bitmap);
	}
	
	/**
	 * The native player is set up with a log file on external storage before the renderer is
	 * created. Playback starts whether or not a surface was created.
	 */
	private void initVideo(String url) {
		play_content_ll.removeAllViews();
		contentSurfaceView = null;
		if (contentSurfaceView == null) {
			String szfile = Environment.getExternalStorageDirectory() + "/elc_log.txt";
			ElCPLayUtils.Setup(this.activity, szfile);
			contentSurfaceView = ViERenderer.CreateRenderer(this.activity, true);
			if (contentSurfaceView != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				contentSurfaceView.setLayoutParams(params);
				play_content_ll.addView(contentSurfaceView);
			}
			startPlayMedia(url);
        } 
	}
	
	private void initDefaultView() {
		play_content_ll.removeAllViews();
	}
	
	private void startGroupVoice(String ip, int port) {
		stopGroupVoice();
		// The address is stored before the lock, so stopGroupVoice can find this conference later;
		// the speak and listen calls run only for a non-empty ip.
		mGroupIp = ip;
		mGroupPort = port;
		synchronized (groupVoiceLock) {
			if (!TextUtils.isEmpty(ip)) {
				groupVoiceHander = org.libsdl.app.ELCPlay.voeGetConferenceHandle(ip, port, 0);
				org.libsdl.app.ELCPlay.voeStartSpeek(groupVoiceHander);
				org.libsdl.app.ELCPlay.voeStartListen(groupVoiceHander);
			}
		}
	}
	
	/**
	 * The handle is looked up again from the stored ip and port, then listening and speaking are
	 * stopped. The stored address is then cleared, so a second call does nothing.
	 */
	public void stopGroupVoice() {
		synchronized (groupVoiceLock) {
			if (!TextUtils.isEmpty(mGroupIp)) {
				groupVoiceHander = org.libsdl.app.ELCPlay.voeGetConferenceHandle(mGroupIp, mGroupPort, 0);
				org.libsdl.app.ELCPlay.voeStopListen(groupVoiceHander);
				org.libsdl.app.ELCPlay.voeStopSpeek(groupVoiceHander);
				groupVoiceHander = 0;
				mGroupIp = "";
				mGroupPort = 0;
			}
		}
	}
	
	/**
	 * This follows the same pattern as startSoundDirector, but it attaches the content surface as
	 * the video renderer and keeps video output.
	 */
	private void startPlayMedia(String url) {
		stopPlayMdedia();
        synchronized (playMediaLock) {
        	if (mediaHandler == 0) {
        		mediaHandler = org.libsdl.app.ELCPlay.openFile(url);
	        	org.libsdl.app.ELCPlay.setVideoRenderer(mediaHandler, contentSurfaceView);
	        	org.libsdl.app.ELCPlay.setPlayLoop(mediaHandler, -1);
	        	org.libsdl.app.ELCPlay.setSubtitleVisible(mediaHandler, true);
	        	org.libsdl.app.ELCPlay.startPlay(mediaHandler);
	        	if (recordHander != 0 && (mOralExam==10 || mOralExam==5 || mOralExam==11)) {
					org.libsdl.app.ELCPlay.playAddRecordEx(mediaHandler); // 录音和解码+播放器合流，都起来才添加
				}
            } 
        }
	}
	
	private void stopPlayMdedia() {
		synchronized (playMediaLock) {
			if (mediaHandler != 0) {
				if (!org.libsdl.app.ELCPlay.isPlayPaused(mediaHandler)) {
					org.libsdl.app.ELCPlay.pausePlay(mediaHandler, true);
					org.libsdl.app.ELCPlay.closeFileAsync(mediaHandler);
					mediaHandler = 0;
				}
			}
		}
	}
	
	/**
	 * The native mic recorder is left open here; endOralExam and initRecord are what close it.
	 */
	private void stopALL() {
		stopRecord();
		stopPlayMdedia();
		stopSounceDirector();
		stopGroupVoice();
		stopTimer();
		mGroupIp = "";
		mGroupPort = 0;
	}
	
	/**
	 * Stopping first means only one countdown runs at a time, always with the latest
	 * millisInFuture.
	 */
	private void startTimer() {
		stopTimer();
		synchronized (timerLock) {
	    	if (myCountDownTimer == null) {
	    		myCountDownTimer = new MyCountDownTimer(millisInFuture, countDownInterval);
	    		myCountDownTimer.start();
	    	}
		}
	}
	
	private void stopTimer() {
		synchronized (timerLock) {
			if (myCountDownTimer != null) {
				myCountDownTimer.cancel();
				myCountDownTimer = null;
			}
		}
	}
	
	/**
	 * Each tick writes whole seconds remaining to both the time label and the bar, so the bar
	 * drains from the maximum down to 0.
	 */
	class MyCountDownTimer extends CountDownTimer {
		private long millisInFuture;
		private long countDownInterval;

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 29950 ms shows 29 and 900 ms shows 0.
			int time = (int) (millisUntilFinished / 1000);
			setCurrentTime(time);
			setProgress(time);
		}

		@Override
		public void onFinish() {
			// 在结束的时候，强制更新界面到最后状态
			setCurrentTime(0);
			setProgress(0);
		}
	}

	private void setProgress(int progress) {
		play_process_sb.setProgress(progress);
	}

	private void setMaxProgress(int progress) {
		play_process_sb.setMax(progress);
	}

	private void setTotalTime(int time) {
		String totalTime = TimeUtils.getTime(time);
		this.totla_time_tv.setText(totalTime);
	}

	private void setCurrentTime(int time) {
		String currentTime = TimeUtils.getTime(time);
		this.current_time_tv.setText(currentTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.volumeIcon:
			openVoiceView();
			break;
		case R.id.Iconmic:
			openMicView();
			break;
		default:
			break;
		}
	}
	
	/**
	 * When recording, a localized state suffix is added after " - ". The progress, waveform and
	 * "and" label are hidden, and strOralName stays available to showRoleInfo.
	 */
	public void initTitle2(String sztitle, boolean brecord){
		if (brecord) {
			strOralName = sztitle+" - "+getContext().getResources().getString(com.renvifen.sdk.R.string.oral_state_record);
		} else {
			strOralName = sztitle;
		}
		process_ll.setVisibility(View.GONE);
		wave_ll.setVisibility(View.GONE);
		subject_and.setVisibility(View.GONE);
		showDisplayInfo(strOralName, "");
	}

	/**
	 * While the screencast is on, the exam task renders into mSurface and the progress area is
	 * hidden; turning it off reverses every visibility change.
	 */
	public void onScreencast(boolean bstart) {
		if (bstart) {
			if (mSurface != null) {
				mSurface.setVisibility(View.VISIBLE);
				TongueWrap.getTaskOralExam().screenSetVideoRenderer(mSurface);
			}
			play_progress_ll.setVisibility(View.GONE);
			root.setVisibility(View.VISIBLE);
			screen_ll.setVisibility(View.VISIBLE);
			screen_tv.setVisibility(View.VISIBLE);
		} else {
			if (mSurface != null) {
				mSurface.setVisibility(View.GONE);
			}
			play_progress_ll.setVisibility(View.VISIBLE);
			root.setVisibility(View.GONE);
			screen_ll.setVisibility(View.GONE);
			screen_tv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only visibility changes here; the content views and any playback in them are left as they
	 * are.
	 */
	public void onShowLogo(boolean bshow){
		if (bshow) {
			play_content_ll.setVisibility(View.GONE);
			logo_content_ll.setVisibility(View.VISIBLE);
		} else {
			play_content_ll.setVisibility(View.VISIBLE);
			logo_content_ll.setVisibility(View.GONE);
		}
	}
	
}
