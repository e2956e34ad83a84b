/*
 * Runs a full-screen microphone self-test: the student records a clip to a fixed WAV file, hears
 * it played back, then moves on to the speaker test, a help request or completion. Recording and
 * playback each pair a VoiceRecorder or VoicePlayer with a five-second CountDownTimer whose finish
 * stops them. The record timer also polls ELCPlay's mic level into a progress bar. A successful
 * recording schedules playback 500 ms later through mplayhandler. micRunnable refreshes the mic
 * volume bar every 100 ms from init() until dismiss().
 */
package com.valdetra.studentclient.newtongue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valdetra.studentclient.helper.DialogHelper;
import com.valdetra.studentclient.newtongue.TestMicVolumeControlView;
import com.valdetra.studentclient.newtongue.TongueWrap;
import com.valdetra.studentclient.newtongue.VoicePlayer;
import com.valdetra.studentclient.newtongue.VoiceRecorder;
import com.valdetra.studentclient.newtongue.VoiceState;
import com.renvifen.smart.banke.R;
import com.renvifen.volcontrol.VolController;

import org.libsdl.app.ELCPlay;

public class TestMicPhoneDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * 语音测试界面
	 */

	Button play_voice_bt;
	Button test_speaker_bt;
	Button ask_help_bt;
	Button test_complete_bt;
	Button record_voice_bt;

	ProgressBar electrical_level_progress;

	LinearLayout electic_level_ll; // 包围话筒进度条的容器
	LinearLayout microphone_voice_ll; // 麦克风的容器

	private ProgressBar micProgress; // 话筒进度条

	private VoiceRecorder voiceRecorder;
	private VoicePlayer voicePlayer;

	private VoiceRecorder.RecordCallBack recordCallBack;
	private VoicePlayer.RecordPlayCallBack recordPlayCallBack;

	private MyRecoredCountDownTimer recoredCountDownTimer;
	private MyPlayerCountDownTimer playerCountDownTimer;

	/**
	 * Both timers run five seconds with 100 ms ticks, which gives about 50 mic-level samples per
	 * recording.
	 */
	private final long millisInFuture = 5 * 1000;
	private final long countDownInterval = 100;

	private Context activity;

	private TestMicVolumeControlView volumeControlView;

	private boolean isShowMicVolume;

	/**
	 * Recorder and player are both built on this path, so playback reads the file the last
	 * recording targeted.
	 */
	private String filePath = Environment.getExternalStorageDirectory() + "/renvifen/record3.wav";

	/**
	 * Set when recording starts and cleared only by cancelRecord(); initPlayButtonEnable() reads
	 * it each time init() runs.
	 */
	private boolean isRecorded = false; // 是否有录音

	public TestMicPhoneDialog(Context context) {
		super(context, R.style.fullscreen_dialog);
		activity = context;
		DialogHelper.setCanNotBackByUser(TestMicPhoneDialog.this);
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		initUI();
		init();
	}

	private void initUI() {
		setContentView(R.layout.fragment_test_microphone);
		microphone_voice_ll = (LinearLayout) findViewById(R.id.microphone_voice_ll);
		microphone_voice_ll.setOnClickListener(this);
        micProgress = (ProgressBar) findViewById(R.id.micProgressBar);

		electrical_level_progress = (ProgressBar) findViewById(R.id.electrical_level_progress);
		record_voice_bt = (Button) findViewById(R.id.record_voice_bt);
		record_voice_bt.setOnClickListener(this);
		play_voice_bt = (Button) findViewById(R.id.play_voice_bt);
		play_voice_bt.setOnClickListener(this);
		test_speaker_bt = (Button) findViewById(R.id.test_speaker_bt);
		test_speaker_bt.setOnClickListener(this);
		ask_help_bt = (Button) findViewById(R.id.ask_help_bt);
		ask_help_bt.setOnClickListener(this);
		test_complete_bt = (Button) findViewById(R.id.test_complete_bt);
		test_complete_bt.setOnClickListener(this);

		electic_level_ll = (LinearLayout) findViewById(R.id.electic_level_ll);
	}

	public void init() {
		initInterface();
		showMicrophoneVoiceView();
		initPlayButtonEnable();
		initMicVolumeView();
        // init() runs from both the constructor and show(), so each call queues another
        // micRunnable chain; dismiss() removes all pending posts of it at once with
        // removeCallbacks.
        if(mhandler!=null) mhandler.postDelayed(micRunnable,100);
	}

	@Override
	public void show() {
		super.show();
		init();
	}

	private void initMicVolumeView() {
		// The volume control view is built only when VoiceState reports true; otherwise
		// volumeControlView stays null and openMicVolume() does nothing.
		isShowMicVolume = VoiceState.getState();
		if (isShowMicVolume) {
			volumeControlView = new TestMicVolumeControlView(activity, microphone_voice_ll, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
		}
	}
    
    /**
     * 打开音量
     */
    public void openVolumeView() {
        openMicVolume();
    }

	private void openMicVolume() {
		if (isShowMicVolume && (volumeControlView != null)) {
			volumeControlView.showMicVolumeControl();
		}
	}

	/**
	 * 重新录音
	 */
	public void cancelRecord() {
		isRecorded = false;
	}

	private void initPlayButtonEnable() {
		if (isRecorded) {
			play_voice_bt.setEnabled(true);
		} else {
			play_voice_bt.setEnabled(false);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		stopRecordVoice();
		stopPlayVoice();
		if(mhandler!=null) mhandler.removeCallbacks(micRunnable);
	}

	// 用做录音和播放的回调
	private void initInterface() {
		recordCallBack = new VoiceRecorder.RecordCallBack() {

			@Override
			public void recordSuccess() {
                if(mplayhandler!=null){
                    // Playback starts on its own half a second after a successful recording; on
                    // failure, the record timer's onFinish still re-enables the buttons.
                    mplayhandler.postDelayed(playRunnable,500);
                }
			}

			@Override
			public void recordFail() {
			}
		};
		recordPlayCallBack = new VoicePlayer.RecordPlayCallBack() {

			@Override
			public void recordPlaySuccess() {
			}

			@Override
			public void recordPlayFail() {
				
			}
			
		};
	}

	public void showMicrophoneVoiceView() {
		boolean showVoiceState = VoiceState.getState();
		if (showVoiceState) {
			microphone_voice_ll.setVisibility(View.VISIBLE);
		} else {
			microphone_voice_ll.setVisibility(View.INVISIBLE);
		}
	}

	public void recordVoice() {
        // The flag is set before recording starts, whether or not the recording then succeeds.
        isRecorded = true;
		startRecordVoice();
	}

	public void startRecordVoice() {
		// Both buttons stay disabled until stopRecordVoice(), which is called by the timer's
		// onFinish, by a navigation action or by dismiss().
		record_voice_bt.setEnabled(false);
		play_voice_bt.setEnabled(false);
		electic_level_ll.setVisibility(View.VISIBLE);
		recoredCountDownTimer = new MyRecoredCountDownTimer(millisInFuture, countDownInterval);
		recoredCountDownTimer.start();
		voiceRecorder = new VoiceRecorder(filePath);
		voiceRecorder.setRecordCallBack(recordCallBack);
		voiceRecorder.startRecord();
	}

    public void stopRecordVoice() {
		record_voice_bt.setEnabled(true);
		play_voice_bt.setEnabled(true);
		electic_level_ll.setVisibility(View.INVISIBLE);
		// Resets the level bar so that the next recording starts from zero.
		electrical_level_progress.setProgress(0);
		if (recoredCountDownTimer != null) {
			recoredCountDownTimer.cancel();
			recoredCountDownTimer = null;
		}

		if (voiceRecorder != null) {
			// voiceRecorder is kept after stopping; startRecordVoice() replaces it with a new one
			// on the next recording.
			voiceRecorder.stopRecord();
		}
	}

	public void startPlayVoice() {
		record_voice_bt.setEnabled(false);
		play_voice_bt.setEnabled(false);
		// The timer's onFinish stops playback at five seconds, whatever the length of the clip.
		playerCountDownTimer = new MyPlayerCountDownTimer(millisInFuture, countDownInterval);
		playerCountDownTimer.start();
		voicePlayer = new VoicePlayer(filePath);
		voicePlayer.setRecordPlayCallBack(recordPlayCallBack);
		voicePlayer.startRecordPlay();
	}

	public void stopPlayVoice() {
		record_voice_bt.setEnabled(true);
		play_voice_bt.setEnabled(true);

		if (playerCountDownTimer != null) {
			playerCountDownTimer.cancel();
			playerCountDownTimer = null;
		}
		if (voicePlayer != null) {
			voicePlayer.stopRecordPlay();
			// Clearing the player makes a repeated stop, such as the one from dismiss(), skip the
			// player call.
			voicePlayer = null;
		}
	}

	public void askHelp() {
		// 停止正在执行的录音某些响应
		stopRecordVoice();
		stopPlayVoice();

		// Sends the help request and shows the shared help dialog tagged as a microphone request;
		// this dialog closes 500 ms later, so the two overlap briefly.
		TongueWrap.getTaskOralExam().sendHelpRequest();
		AskHelpDialog askHelpDialog = ExamDiaglogManager.getAskHelpDialog();
		askHelpDialog.setCurrentAskHelp("MicrophoneAskHelp");
		if (!askHelpDialog.isShowing()) {
			askHelpDialog.show();
		}
		getWindow().getDecorView().getHandler().postDelayed(new Runnable() {
			public void run() {
				dismiss();
			}
		}, 500);
	}

	public void playVoice() {
		startPlayVoice();
	}

	public void testSpeaker() {
		// 停止正在执行的录音某些响应
		stopRecordVoice();
		stopPlayVoice();

		// Stops any recording or playback first, then opens the shared speaker-test dialog and
		// closes this one after 500 ms.
		TestSpeakerDialog testSpeakerDialog = ExamDiaglogManager.getTestSpeakerDialog();
		if (!testSpeakerDialog.isShowing()) {
			testSpeakerDialog.show();
		}
		getWindow().getDecorView().getHandler().postDelayed(new Runnable() {
			public void run() {
				dismiss();
			}
		}, 500);
	}

	public void testComplete() {
		// 停止正在执行的录音某些响应
		stopRecordVoice();
		stopPlayVoice();

		// Reports the voice test as passed before showing the completion dialog.
		TongueWrap.getTaskOralExam().sendVoiceResult(true);
		CompleteAudioTestDialog completeAudioTestDialog = ExamDiaglogManager.getCompleteAudioTestDialog();
		if (!completeAudioTestDialog.isShowing()) {
			completeAudioTestDialog.show();
		}
		getWindow().getDecorView().getHandler().postDelayed(new Runnable() {
			public void run() {
				dismiss();
			}
		}, 500);
	}

	// 设置进度条
	public void setProgress() {
		// The mic level is scaled by 100 and truncated to an int; a level of 0.37 gives progress
		// 37.
		float voiceValue = ELCPlay.voeGetMicLevel() * 100;
		int progress = (int) voiceValue;
		electrical_level_progress.setProgress(progress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.microphone_voice_ll:
            openMicVolume();
            break;
		case R.id.record_voice_bt:
			recordVoice();
			break;
		case R.id.play_voice_bt:
			playVoice();
			break;
		case R.id.test_speaker_bt:
			testSpeaker();
			break;
		case R.id.ask_help_bt:
			askHelp();
			break;
		case R.id.test_complete_bt:
			testComplete();
			break;
		default:
			break;
		}
	}

	/**
	 * Each 100 ms tick samples the mic level into the bar; after five seconds, onFinish stops
	 * recording and re-enables the buttons.
	 */
	class MyRecoredCountDownTimer extends CountDownTimer {

		private long millisInFuture;
		private long countDownInterval;

		public MyRecoredCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			long secondsUntilFinished = millisUntilFinished / 1000;
			setProgress();
		}

		@Override
		public void onFinish() {
			stopRecordVoice();
		}
	}

	/**
	 * Does nothing on ticks; its onFinish stops playback after five seconds.
	 */
	class MyPlayerCountDownTimer extends CountDownTimer {

		private long millisInFuture;
		private long countDownInterval;

		public MyPlayerCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			stopPlayVoice();
		}
	}

    private Handler mhandler = new Handler();
    
    Runnable micRunnable=new Runnable(){
        public void run()
        {
            // On each pass the bar is rescaled to the current maximum and shows the mic volume as
            // secondary progress, then the runnable re-posts itself 100 ms later.
            int maxMic = VolController.getInstance().getMicMaxValue();
            int currentMic = VolController.getInstance().getMicValue();           
            micProgress.setMax(maxMic);            
            micProgress.setSecondaryProgress(currentMic);
            if(mhandler!=null) mhandler.postDelayed(micRunnable,100);
        }           
    };
    private Handler mplayhandler = new Handler();
    Runnable playRunnable=new Runnable(){
        public void run()
        {
            playVoice();
            // Removing the callbacks drops any other pending playback post, so several success
            // callbacks within 500 ms lead to a single playback.
            if(mplayhandler!=null) mplayhandler.removeCallbacks(playRunnable);
        }           
    };
}
