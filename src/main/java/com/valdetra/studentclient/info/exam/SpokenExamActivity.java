/*
 * Runs a student-side spoken exam screen that is driven by bus events. In the audition flow, the
 * first step records raw microphone bytes to record2.wav and the next plays them back and then
 * asks the student to rate the device. In the exam flow, a native mic handle streams voice data
 * over a socket to a teacher address and mixes in a teacher sound. SpokenExamInfoupdate picks the
 * step by command number, and dealFileTypeDataEvent shows either text or an unzipped HTML page.
 * The updateProgress runnable polls the waveform view every 200 ms. Native handles (0 when closed)
 * and the socket are fields shared by both flows.
 */
package com.valdetra.studentclient.info.exam;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.events.SpokenExamEvent;
import com.valdetra.studentclient.events.ThumbServiceEvent;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.utils.BinDataConvert;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.ElCPLayUtils;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.TimeUtil;
import com.renvifen.lib.view.SafeTextView;
import com.renvifen.lib.view.SpokenPractiseWaveView;
import com.renvifen.lib.view.TimerTextView;
import com.renvifen.lib.view.VisualizerWaveformView;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.sdk.RecievedArgs;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.common.util.FileUtils;
import com.renvifen.studentclient.common.util.ZipUtils;
import com.renvifen.studentclient.englishchek.EnglishCheckAsyTaskCancelEvent;
import com.renvifen.studentclient.englishchek.FilePathConfig;
import com.renvifen.studentclient.englishchek.FileTypeDataEvent;
import com.renvifen.studentclient.englishchek.FullScreenConfig;
import com.renvifen.studentclient.englishchek.FullScreenEvent;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

import org.libsdl.app.ELCPlay;
import org.libsdl.app.SDLActivity;

public class SpokenExamActivity extends ActivityBase implements
		View.OnClickListener,
		VisualizerWaveformView.OnWaveFormPrepared,
		VisualizerWaveformView.WaveformListener {
	private TimerTextView timerText;
	private SafeTextView timerTextTip;
	/**
	 * Output stream of the teacher socket, set by the thread in conectToServer and cleared by
	 * closeSocket; the exam mic callback writes voice data to it.
	 */
	private OutputStream out;
	private MediaPlayer mMediaPlayer;
	private Socket socket;
	private ImageView oraltest;
	private ViewSwitcher midSwitcher;
	/**
	 * Gate for socket writes: exam control 1 sets it true, and the first failed write sets it
	 * false, so no further sends are tried until the next exam start.
	 */
	boolean moutvalid = false;

	/**
	 * Latest zip-unpacking task from dealZip, kept so dealCancelAsyTask can cancel it; each
	 * dealZip call replaces it.
	 */
	private AsyncTask<Void, Void, String> asyncTask;

    private WebView webView;

    /**
     * Shown in place of content_ll when isFullCover(true) is applied.
     */
    private RelativeLayout coverRelativeLayout;

    private LinearLayout content_ll;
	// 试听
	private Button deviceNormal;
	private Button headserVoiceSmall;
	private Button micVoiceSmall;
	private Button headsetAndMicVoiceSmall;
	private Button hasNoise;

	private ImageView userIcon;
	private SafeTextView userInfo;
	private SafeTextView dateText;
	private SafeTextView contentTextView;
	/**
	 * Rating dialog currently shown; showTryVoiceDialog dismisses any earlier one first, and each
	 * rating button dismisses it.
	 */
	private NiftyDialogBuilder dialogBuilder;
	/**
	 * Waveform view shared by both flows; each flow resets its draw type and data buffer when it
	 * starts.
	 */
	private SpokenPractiseWaveView teacher_waveform;
	/**
	 * Both the native mic and the playback AudioTrack use 22050 Hz mono 16-bit PCM, so the
	 * recorded file plays back at the speed it was recorded.
	 */
	public static final int SAMPLERATEINHZ = 22050;
	public static final int RECORD_CHANNELCONFIG = AudioFormat.CHANNEL_IN_MONO;
	public static final int OUT_CHANNELCONFIG = AudioFormat.CHANNEL_OUT_MONO;
	public static final int AUDIOFORMAT = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Used as the AudioTrack buffer and as the file read chunk: 4410 bytes are 2205 16-bit
	 * samples, which is 0.1 s at 22050 Hz.
	 */
	public static final int RECORD_BUFFER_SIZE = 4410;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_spoken_exam;
	}

	/**
	 * Posts ThumbServiceEvent(true), which onDestroy balances with false. Registers the activity
	 * with AppActivityMannager and the UI bus, binds the views, points native player logging at
	 * elc_log.txt on external storage, and hands the SDL layer this activity. Bus registration
	 * happens here, so events only reach the handlers after the views they use are bound.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void initViews() {
		BusProvider.getUIInstance().post(new ThumbServiceEvent(true));
		AppActivityMannager.getInstance().addActivity(this);
		BusProvider.getUIInstance().register(this);
		userInfo = (SafeTextView) findViewById(R.id.user_info);
		dateText = (SafeTextView) findViewById(R.id.date_text);
		// The local IP address is the user label until a command 11130 event supplies an id.
		String uerInfo = HelperUtils.getLocalIpAddress();
		userInfo.setText(uerInfo);
		dateText.setText(TimeUtil.currentLocalDateString());

		midSwitcher = (ViewSwitcher) findViewById(R.id.mid_switcher);
		midSwitcher.setInAnimation(this, com.renvifen.sdk.R.anim.traslate_bottom_in);
		midSwitcher.setOutAnimation(this, com.renvifen.sdk.R.anim.traslate_top_out);
		midSwitcher.setAnimateFirstView(true);
		oraltest = (ImageView) findViewById(R.id.oraltest);
		userIcon = (ImageView) findViewById(R.id.imageView1);
		contentTextView = (SafeTextView) findViewById(com.renvifen.sdk.R.id.content);
		timerText = (TimerTextView) findViewById(R.id.tv_timer);
		timerTextTip = (SafeTextView) findViewById(R.id.tv_timer_tip);
		teacher_waveform = (SpokenPractiseWaveView) findViewById(R.id.teacher_waveform);
		String szfile = Environment.getExternalStorageDirectory()+"/elc_log.txt";
		ElCPLayUtils.Setup(this, szfile);
		SDLActivity.getSdl().setMainActivity(this);
		
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		// The banner image is chosen by comparing the configuration locale with Locale.CHINA and
		// then Locale.TAIWAN; anything else gets the English image.
		if (configuration.locale == Locale.CHINA) {
			oraltest.setImageResource(com.renvifen.sdk.R.drawable.oraltest);
		} else if (configuration.locale == Locale.TAIWAN) {
			oraltest.setImageResource(com.renvifen.sdk.R.drawable.oraltest_tw);
		} else {
			oraltest.setImageResource(com.renvifen.sdk.R.drawable.oraltest_en);
		}
		PhysicsConrolService.showSystemNavigateBar(false);
		webView = (WebView) findViewById(com.renvifen.sdk.R.id.webview);
        webView.getSettings().setLoadWithOverviewMode(true);
        coverRelativeLayout = (RelativeLayout) findViewById(R.id.cover_rl);
        content_ll = (LinearLayout) findViewById(R.id.content_ll);
	}

	@Override
	public void initListeners() {

	}

	/**
	 * Handle of the teacher sound opened by playRemoteMedia, 0 when none is open; exam control 1
	 * mixes it into the exam mic, and onPause/onResume pause and resume it.
	 */
	private long playhandler = 0;
	/**
	 * True between exam control 1 and control 0; fullScreenEvent only acts while it is set.
	 */
	private boolean isExaming = false;
	/**
	 * Native mic handle of the audition recording, 0 when closed; it is separate from micHandler,
	 * which the exam uses.
	 */
	private long audioHander = 0;
	/**
	 * Stream to record2.wav that the audition mic callback appends to; stopRecord closes it.
	 */
	private FileOutputStream outputStream = null;
	private AudioTrack audioTrack;

	private boolean recordThreadFlag = false;

	@Override
	public void initData() {

	}

	/**
	 * Each rating button closes the dialog and reports one result: 0 for the device-normal button,
	 * and 1 for each of the other four (headset, mic, both, noise).
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_normal:
			HelperUtils.dismissNifyDialog(dialogBuilder);
			NetService.getNetService().sendSpokenExamAuditionResult(0);
			break;
		case R.id.headset_voice_small:
			HelperUtils.dismissNifyDialog(dialogBuilder);
			NetService.getNetService().sendSpokenExamAuditionResult(1);
			break;
		case R.id.mic_voice_small:
			HelperUtils.dismissNifyDialog(dialogBuilder);
			NetService.getNetService().sendSpokenExamAuditionResult(1);
			break;
		case R.id.mic_headset_voice_small:
			HelperUtils.dismissNifyDialog(dialogBuilder);
			NetService.getNetService().sendSpokenExamAuditionResult(1);
			break;
		case R.id.has_noise:
			HelperUtils.dismissNifyDialog(dialogBuilder);
			NetService.getNetService().sendSpokenExamAuditionResult(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the five-button rating dialog with this activity as click listener. stopAudition
	 * calls it, so it appears each time an audition ends, including when onDestroy runs
	 * stopAudition.
	 */
	private void showTryVoiceDialog() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.spoken_menu_layout, null);
		deviceNormal = (Button) contentView.findViewById(R.id.device_normal);
		headserVoiceSmall = (Button) contentView
				.findViewById(R.id.headset_voice_small);
		micVoiceSmall = (Button) contentView.findViewById(R.id.mic_voice_small);
		headsetAndMicVoiceSmall = (Button) contentView
				.findViewById(R.id.mic_headset_voice_small);
		hasNoise = (Button) contentView.findViewById(R.id.has_noise);

		deviceNormal.setOnClickListener(this);
		headserVoiceSmall.setOnClickListener(this);
		micVoiceSmall.setOnClickListener(this);
		headsetAndMicVoiceSmall.setOnClickListener(this);
		hasNoise.setOnClickListener(this);

		if (dialogBuilder != null) {
			HelperUtils.dismissNifyDialog(dialogBuilder);
		}

		dialogBuilder = HelperUtils.showNifyDialog(SpokenExamActivity.this,
				false, contentView);

	}

	/**
	 * Chooses the startAudition branch: false means the next call records and true means it plays
	 * back. Only stopAudition resets it, so calls after playback has started repeat the playback
	 * branch.
	 */
	boolean playing = false;
	private long updateDuration = 200;
	/**
	 * Connect thread for the teacher socket; while it is non-null, conectToServer ignores new
	 * requests, until closeSocket clears it.
	 */
	Thread mthreadconnect;
	/**
	 * Reposts itself every updateDuration ms, even after an exception, so it runs until some
	 * caller removes it. PlayThread and exam remove any pending copy before posting, which keeps a
	 * single chain. When a MediaPlayer exists, the view is advanced to its position; otherwise the
	 * view advances by itself.
	 */
	Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			try {
				if (mMediaPlayer != null) {
					if (teacher_waveform != null)
						teacher_waveform.update(mMediaPlayer.getCurrentPosition());
				} else {
					if (teacher_waveform != null)
						teacher_waveform.update();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHandler.postDelayed(updateProgress, updateDuration);
		}
	};
	/**
	 * Native mic handle of the exam, opened by exam control 1 and closed by exam control 0 or
	 * onDestroy.
	 */
	long micHandler = 0;

	/**
	 * The first call (playing false) clears mMediaPlayer, starts waveform polling in student mode
	 * and opens the recording mic. The next call closes the recording, starts a 15000 ms countdown
	 * and plays the file on a new thread. onCheckVoice then gets true after the recording branch
	 * and false after the playback branch, because isAudition is cleared only there.
	 */
	private void startAudition() {
		isAudition = true;
		HelperUtils.dismissNifyDialog(dialogBuilder);
		if (!playing) {
			mMediaPlayer = null;
			mHandler.postDelayed(updateProgress, updateDuration);
			if (teacher_waveform != null) {
				teacher_waveform.reset();
				teacher_waveform
						.setDrawType(SpokenPractiseWaveView.DrawType.DRAWTYPE_STUDENT);
			}
			startRecord(null, 0);
			playing = true;
		} else {
			stopRecord();
			timerTextTip.setText(com.renvifen.sdk.R.string.prictise_play_state_record);
			timerText.startCountDown(1000 * 15);
			recordThreadFlag = false;
			startPlayer();
			isAudition = false;
		}
		onCheckVoice(isAudition);
	}

	/**
	 * Closes any earlier recording, starts record2.wav anew and opens the native mic at 22050 Hz.
	 * Its onMicData callback appends bytes to the file and feeds peaks to the waveform. If opening
	 * throws, the error is printed and audioHander stays 0, as stopRecord left it.
	 */
	private void startRecord(String teacherIp, int port) {
		stopRecord();
		recordThreadFlag = true;
		if (teacher_waveform != null) {
			teacher_waveform.setTimePerFrame(100);
			teacher_waveform.initDatas(new short[10000], null);
		}
		String szfile = Environment.getExternalStorageDirectory()
				+ "/renvifen/record2.wav";
		File recordFile = new File(szfile);
		if (recordFile.exists())
			recordFile.delete();
		try {
			outputStream = new FileOutputStream(recordFile);
			audioHander = ELCPlay.voemicOpen(SAMPLERATEINHZ, 1,
					new ELCPlay.voeMicDataCallback() {
						// Per-open peak state. With counts starting at 0 and checked before the
						// increment, the first push happens on callback 11 and covers 11
						// callbacks; after that, pushes fall on callbacks 21, 31 and so on, each
						// covering 10.
						short maxValue = 0;
						int counts = 0;

						@Override
						public void onVoeMicData(byte[] pdata) {
						}

						@Override
						public void onPlayerData(byte[] pdata) {
						}

						@Override
						public void onMicData(byte[] pdata) {
							// The file only gets bytes while isAudition is true, which is during
							// the recording branch of startAudition.
							if (isAudition) {
								try {
									outputStream.write(pdata, 0,
											pdata.length);
								} catch (IOException e) {
									e.printStackTrace();
								}

							}
							try {
								int len = pdata.length;
								short value = calcMax(BinDataConvert.FromByteArrToShortArr(pdata, len));
								if (Math.abs(value) > maxValue)
									maxValue = value;
								if (counts == 10) {
									if (teacher_waveform != null)
										teacher_waveform.pushRecordData(maxValue);
									counts = 0;
									maxValue = 0;
								}
								counts++;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isAudition = true;

	/**
	 * Releases any current AudioTrack before a new PlayThread creates its own.
	 */
	private void startPlayer() {
		stopPlayer();
		new PlayThread().start();
	}

	/**
	 * Resets playing, then releases the media player, recording mic, playback track and socket in
	 * that order, and shows the rating dialog. If a step throws, the later steps and the dialog
	 * are skipped, but onCheckVoice(false) below still runs.
	 */
	private void stopAudition() {
		try {
			playing = false;
			stopPlayAudition();
			stopRecord();
			stopPlayer();

			closeSocket();
			showTryVoiceDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		onCheckVoice(false);
	}

	private void stopPlayAudition() {
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only acts when a connect thread exists. Errors while ending the thread are printed, and the
	 * field is cleared so a later conectToServer can start again. IOException from flushing or
	 * closing the stream or socket reaches the caller.
	 */
	private void closeSocket() throws IOException {
		if (mthreadconnect != null) {
			try {
				mthreadconnect.interrupt();
				mthreadconnect.stop();
				mthreadconnect.wait();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mthreadconnect = null;
			// If the connect thread never finished, out and socket are still null and these closes
			// are skipped.
			if (out != null) {
				out.flush();
				out.close();
				out = null;
			}
			if (socket != null) {
				socket.close();
				socket = null;
			}
		}
	}

	/**
	 * PlayThread also stops and releases this same track when it reaches the end of the file;
	 * errors here are ignored.
	 */
	private void stopPlayer() {
		try {
			if (audioTrack != null) {
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each handle is reset to 0 or null once closed, so repeated calls have no effect.
	 */
	private void stopRecord() {
		try {
			recordThreadFlag = false;
			if (audioHander != 0) {
				ELCPlay.voemicClose(audioHander);
				audioHander = 0;
			}
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Plays record2.wav through a streaming AudioTrack on its own thread in 4410-byte chunks and
	 * pushes each chunk's peak to the waveform. If the file is missing, the track is started and
	 * at once stopped.
	 */
	class PlayThread extends Thread {

		@SuppressLint("SdCardPath")
		@Override
		public void run() {
			String szfile = Environment.getExternalStorageDirectory()
					+ "/renvifen/record2.wav";
			File file = new File(szfile);
			FileInputStream inputStream = null;
			try {
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						SAMPLERATEINHZ, OUT_CHANNELCONFIG, AUDIOFORMAT,
						RECORD_BUFFER_SIZE, AudioTrack.MODE_STREAM);
				audioTrack.play();
				if (teacher_waveform != null)
					teacher_waveform.reset();
				// Removes any pending poll before posting, so only one update chain runs during
				// playback.
				mHandler.removeCallbacks(updateProgress);
				mHandler.postDelayed(updateProgress, updateDuration);
				if (file.exists()) {
					inputStream = new FileInputStream(file);
					for (;;) {
						byte[] buffer = new byte[RECORD_BUFFER_SIZE];
						int len = inputStream.read(buffer);
						if (len == -1) {
							inputStream.close();
							break;
						}
						// In MODE_STREAM this write blocks until the track accepts the data, so
						// the loop runs at playback speed.
						audioTrack.write(buffer, 0, len);
						if (teacher_waveform != null)
							teacher_waveform.pushRecordData(calcMax(BinDataConvert.FromByteArrToShortArr(buffer, len)));
					}
				}
				audioTrack.stop();
				audioTrack.release();
				// Polling stops only on a normal end; after an exception the chain keeps running
				// until another caller removes it.
				mHandler.removeCallbacks(updateProgress);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}

	}

	/**
	 * Checks only indices 0, 4, 8 and so on, and returns the sample with the largest magnitude,
	 * keeping its sign. For {3, 9, 9, 9, -7} it checks 3 and -7 and returns -7; an empty array
	 * gives 0.
	 */
	private short calcMax(short[] datas) {
		short temp = 0;
		for (int i = 0; i < datas.length; i += 4) {
			if (Math.abs(datas[i]) > Math.abs(temp))
				temp = datas[i];
		}
		return temp;
	}

	/**
	 * Returns at once for an empty IP or when a connect thread already exists. Otherwise it opens
	 * the socket off the main thread, since Android forbids network I/O there. On failure out
	 * stays null, and the exam mic callback skips sending.
	 */
	private void conectToServer(final String teacherIp, final int port) {
		if (TextUtils.isEmpty(teacherIp))
			return;
		if (mthreadconnect != null) {
			return;
		}
		mthreadconnect = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					socket = new Socket(teacherIp, port);
					out = socket.getOutputStream();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		mthreadconnect.start();
	}

	/**
	 * Resumes the SDL layer and the teacher sound if onPause paused it; errors are printed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			SDLActivity.getSdl().onResume();
			if (ELCPlay.isPlayPaused(playhandler)) {
				ELCPlay.pausePlay(playhandler, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Pauses the teacher sound unless it is already paused, so onResume can restore it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			if (!ELCPlay.isPlayPaused(playhandler)) {
				ELCPlay.pausePlay(playhandler, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the exam mic, stops polling, runs stopAudition (which also shows the rating dialog
	 * and reports false) and closes the teacher sound. It then posts ThumbServiceEvent(false) and
	 * unregisters from the bus. All of this is in one try, so a failure skips the remaining steps.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (micHandler != 0) {
				ELCPlay.voemicClose(micHandler);
				micHandler = 0;
			}
			mHandler.removeCallbacks(updateProgress);
			stopAudition();
			closeElcPlay();
			BusProvider.getUIInstance().post(new ThumbServiceEvent(false));
			BusProvider.getUIInstance().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Balances the addActivity call in initViews.
		AppActivityMannager.getInstance().removeActivity(this);
		HelperUtils.switchPresentType(this);
	}
	
	@Override
	public void onSelectRegion(int start, int end) {

	}

	@Override
	public void onTouchedForSelect(boolean inTouch)
	{

	}

	@Override
	public void onChangeWavePlayIndex(int playIndex)
	{

	}

	/**
	 * Reports the voice-check state to StudentCoreNetService with a second argument of 0; it does
	 * nothing when no service exists.
	 */
	public void onCheckVoice(boolean bstart){
		StudentCoreNetService service=(StudentCoreNetService) StudentCoreNetService.getNetService();
		if(service!=null){
			service.onCheckVoice(bstart,0);
		}
	}

	/**
	 * A control-1 exam event held until a command 138 event has opened the teacher sound; command
	 * 36866 with control 0 clears it.
	 */
	private SpokenExamEvent examEvent;
	@Subscribe
	public void SpokenExamInfoupdate(SpokenExamEvent event) {
		if (event != null) {
			switch (event.getCmd()) {
			case 138:
				playTeacherSound(event);
				if (examEvent != null) {
					exam(examEvent);
				}
				break;
			case 139:
				audition(event);
				break;
			case 36866: {
				RecievedArgs args = event.getArgs();
				if (args != null) {
					// A missing control defaults to 1 here, so the event is held as a pending
					// start. Control 0 stops the exam at once and reports false; control 1 stores
					// the event and reports true.
					switch (args.getIntExtr("control", 1)) {
					case 0:
						examEvent = null;
						exam(event);
						onCheckVoice(false);
						break;
					case 1:
						examEvent = event;
						onCheckVoice(true);
						break;
					default:
						break;
					}
				}
				break;
			}
			case 36867:
				updateExamTime(event);
				break;
				
			// Decodes the base64 image into the user icon, using the default icon when decoding
			// gives null; the label becomes szid, or the IP when szid is empty.
			case 11130:
				if (event.getArgs() != null) {
					String szid = event.getArgs().getStringExtr("szid");
					event.getArgs().getStringExtr("szname");
					String imgdatabase64 = event.getArgs().getStringExtr("imgdatabase64");
					byte[] bitmapArray;
					bitmapArray = Base64.decode(imgdatabase64, Base64.DEFAULT);
					Bitmap userIconbit = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
					if(userIconbit != null){
						userIcon.setImageBitmap(userIconbit);
					}else{
						userIcon.setImageResource(com.renvifen.sdk.R.drawable.ic_student);
					}
					userInfo.setText(TextUtils.isEmpty(szid) ? HelperUtils.getLocalIpAddress() : szid);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows the uri text with each <br/> part ended by a newline, so "Read<br/>aloud" becomes
	 * "Read\naloud\n". A missing notice defaults to 0, which ends the audition, stops the timer
	 * and polling, shows the rating dialog and raises a toast. Notice 1 calls startAudition, which
	 * toggles between recording and playback.
	 */
	private void audition(SpokenExamEvent event) {
		RecievedArgs args = event.getArgs();
		if (args != null) {
			int notice = args.getIntExtr("notice", 0);
			String content = args.getStringExtr("uri");
			StringBuffer buffer = new StringBuffer();
			if (!TextUtils.isEmpty(content)) {
				String [] string = content.split("<br/>");
				for (int i = 0; i < string.length; i++) {
					buffer.append(string[i]).append("\n");
				}
			}
			contentTextView.setText(!TextUtils.isEmpty(buffer.toString()) ? buffer.toString() : "");
			switch (notice) {
			case 0:
				removeHandlerCallback();
				stopAudition();
				MyApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.audition_over);
				break;
			case 1:
				startAudition();
				if(contentTextView != null){
					showOrGoneView(contentView, true);
				}
				if(webView != null){
					showOrGoneView(webView, false);
				}
				if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
					// Moves off the banner only when it is showing, and back to it only when it is
					// not, so repeated events never cycle past the two views.
					if (oraltest == midSwitcher.getCurrentView()) {
						midSwitcher.showNext();
					}
				} else {
					if (oraltest != midSwitcher.getCurrentView()) {
						midSwitcher.showPrevious();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Control defaults to 0 here, unlike the 36866 path. Control 0 closes the exam mic, timer,
	 * polling, recording and socket, cancels the zip task, restores the normal layout and the
	 * banner, and clears isExaming. Control 1 connects to the teacher, switches the waveform to
	 * teacher-and-student mode, restarts polling and opens the exam mic.
	 */
	private void exam(SpokenExamEvent event) {
		RecievedArgs args = event.getArgs();
		if (args != null) {
			String teacherIp = args.getStringExtr("teacherIp");
			final int port = args.getIntExtr("port", 0);
			int control = args.getIntExtr("control", 0);
			args.getStringExtr("examFile");
			switch (control) {
			case 0:
				if (micHandler != 0) {
					ELCPlay.voemicClose(micHandler);
					micHandler = 0;
				}
				try {
					removeHandlerCallback();
					stopRecord();
					closeSocket();
				} catch (IOException e) {
					e.printStackTrace();
				}
				dealCancelAsyTask(true);
				isFullCover(false);
				showOrGoneView(contentView, true);
				showOrGoneView(contentTextView, true);
				if(webView != null){
					showOrGoneView(webView, false);
				}
				if (oraltest != midSwitcher.getCurrentView()) {
					midSwitcher.showPrevious();
				}
				isExaming = false;
				break;
			case 1:
				conectToServer(teacherIp, port);
				if (teacher_waveform != null) {
					teacher_waveform.reset();
					teacher_waveform
					.setDrawType(SpokenPractiseWaveView.DrawType.DRAWTYPE_TEACHER_AND_STUDENT);
					teacher_waveform.setTimePerFrame(100);
					teacher_waveform.initDatas(new short[1], null);

				}
				mHandler.removeCallbacks(updateProgress);
				mHandler.postDelayed(updateProgress, updateDuration);
				HelperUtils.dismissNifyDialog(dialogBuilder);
				if (teacher_waveform != null)
					teacher_waveform.initDatas(new short[204800], null);
				// Any previous exam mic is closed before the handle is overwritten, so only one
				// stays open.
				if (micHandler != 0)
					ELCPlay.voemicClose(micHandler);
				// Set true on every start, so a new exam retries socket writes after an earlier
				// failure.
				moutvalid = true;
				micHandler = ELCPlay.voemicOpen(SAMPLERATEINHZ, 1,
						new ELCPlay.voeMicDataCallback() {
							short maxValue = 0;
							int counts = 0;
							short playMaxValue = 0;
							int playCounts = 0;

							@Override
							public void onMicData(byte[] pdata) {
								try {
									int len = pdata.length;
									short value = calcMax(BinDataConvert.FromByteArrToShortArr(pdata, len));
									if (Math.abs(value) > maxValue)
										maxValue = value;
									if (counts == 10) {
										if (teacher_waveform != null)
											teacher_waveform.pushRecordData(maxValue);
										counts = 0;
										maxValue = 0;
									}
									counts++;
								} catch (Exception e) {
									e
									.printStackTrace();
								}
							}

							@Override
							public void onVoeMicData(byte[] pdata) {
								try {
									// out is null until the connect thread finishes, and voice
									// data arriving before then is dropped.
									if (out != null&&moutvalid) {
										out.write(pdata, 0, pdata.length);
									}
								} catch (Exception e) {
									moutvalid = false;
									e.printStackTrace();
								}
							}

							// Player data uses the same 10-callback peak batching as mic data, but
							// goes to pushWaveData, so teacher and student appear as separate
							// traces.
							@Override
							public void onPlayerData(byte[] pdata) {
								try {
									int len = pdata.length;
									short value = calcMax(BinDataConvert.FromByteArrToShortArr(pdata, len));
									if (Math.abs(value) > playMaxValue)
										playMaxValue = value;
									if (playCounts == 10) {
										if (teacher_waveform != null) {
											teacher_waveform
											.pushWaveData(playMaxValue);
										}

										playCounts = 0;
										playMaxValue = 0;
									}
									playCounts++;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				// Mixes the teacher player into the exam mic and applies the app-wide mix flag.
				ELCPlay.voemicSetMixPlayer(micHandler, playhandler);
				ELCPlay.voemicSetMixVoice(micHandler, MyApplication.isMix);
				// The full-screen state recorded in FullScreenConfig takes effect at exam start;
				// fullScreenEvent handles later changes.
				isFullCover(FullScreenConfig.isFullScreen);
				isExaming = true;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Clears and stops the countdown and ends waveform polling; both flows call it when they stop.
	 */
	private void removeHandlerCallback() {
		timerText.setText("");
		timerText.stopCountDown();
		mHandler.removeCallbacks(updateProgress);
	}

	/**
	 * Sets the tip, then turns the timer string into milliseconds: "1:02:30" gives
	 * 3600000+120000+30000 = 3750000; "05:10" gives 300000+10000 = 310000; "45" gives 45000. Other
	 * part counts add each part as seconds. A non-numeric part throws, is caught, and leaves the
	 * countdown unchanged after the tip has been set.
	 */
	private void updateExamTime(SpokenExamEvent event) {
		try {
			RecievedArgs args = event.getArgs();
			if (args != null) {
				String tip = args.getStringExtr("tip");
				String timer = args.getStringExtr("timer");
				timerTextTip.setText(tip);
				if (!TextUtils.isEmpty(timer)) {
					long totalTimer = 0;
					String[] s = timer.split(":");
					for (int i = 0; i < s.length; i++) {
						if (s.length == 3) {
							switch (i) {
								case 0:
									totalTimer += Integer.valueOf(s[i]) * 60 * 60 * 1000;
									break;
								case 1:
									totalTimer += Integer.valueOf(s[i]) * 60 * 1000;
									break;
								case 2:
									totalTimer += Integer.valueOf(s[i]) * 1000;
									break;
								default:
									break;
							}
						} else if (s.length == 2) {
							switch (i) {
								case 0:
									totalTimer += Integer.valueOf(s[i]) * 60 * 1000;
									break;
								case 1:
									totalTimer += Integer.valueOf(s[i]) * 1000;
									break;
							}
						} else {
							totalTimer += Integer.valueOf(s[i]) * 1000;
						}
					}
					timerText.startCountDown(totalTimer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty uri does nothing, and any exception is ignored.
	 */
	private void playTeacherSound(SpokenExamEvent event) {
		try {
			RecievedArgs arg = event.getArgs();
			if (arg != null) {
				String uri = arg.getStringExtr("uri");
				if (!TextUtils.isEmpty(uri)) {
					playRemoteMedia(uri);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Closes any open teacher sound first, so only one handle is held at a time.
	 */
	public void playRemoteMedia(String remotePath) {
		if (!TextUtils.isEmpty(remotePath)) {
			if (playhandler != 0) {
				ELCPlay.closeFile(playhandler);
				playhandler = 0;
			}
			playhandler = ELCPlay.openFile(remotePath);
			ELCPlay.setPlayLoop(playhandler, 1);
			ELCPlay.startPlay(playhandler);
		}
	}

	private void closeElcPlay() {
		if (playhandler != 0) {
			ELCPlay.closeFile(playhandler);
			playhandler = 0;
		}
	}
	
	/**
	 * 接收文本类型数据活htmlzip文件
	 * @param fileTypeDataEvent
	 */
	@Subscribe
	public void dealFileTypeDataEvent(FileTypeDataEvent fileTypeDataEvent){
		// Moves the switcher off the banner even when the event is null. The text type decodes the
		// bytes as UTF-8 and turns each <br/> into a newline. The HTML-zip type hides the text and
		// unpacks the zip into the WebView. Any other type only changes the switcher.
		int [] docType = new int [] { LTaskCommonCmd.ORALTEST_DOCTYPE_TEXT, 
				LTaskCommonCmd.ORALTEST_DOCTYPE_HTMLZIP };
		if(oraltest == midSwitcher.getCurrentView()){
			midSwitcher.showNext();
		}
		if(fileTypeDataEvent != null){
			int mDoctype = fileTypeDataEvent.getDoctype();
			if(mDoctype == docType[0]){
				showOrGoneView(contentTextView, true);
				showOrGoneView(webView, false);
				byte[] pdata = fileTypeDataEvent.getPdata();
				if(pdata != null){
					try {
						String content = new String(pdata,"utf-8");
						StringBuffer buffer = new StringBuffer();
						if (!TextUtils.isEmpty(content)) {
							String [] string = content.split("<br/>");
							for (int i = 0; i < string.length; i++) {
								buffer.append(string[i]).append("\n");
							}
						}
						contentTextView.setText(!TextUtils.isEmpty(buffer.toString()) ? buffer.toString() : "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if(mDoctype == docType[1]){
				showOrGoneView(contentTextView, false);
				showOrGoneView(webView, true);
				dealZip(fileTypeDataEvent);
			}
		}
	}
	
	/**
	 * The background task empties the check directory, writes the bytes to the zip path and unzips
	 * them there. It then returns the first top-level file whose suffix, ignoring case, is htm or
	 * html, taking the directory listing order. Clearing first keeps files from an earlier
	 * document out of this search. A null result leaves the WebView unchanged.
	 */
	public void dealZip(final FileTypeDataEvent fileTypeDataEvent){
		if(fileTypeDataEvent != null){
			asyncTask = new AsyncTask<Void, Void, String>(){

				@Override
				protected String doInBackground(Void... params) {
					String path = null;
					String dirPath = FilePathConfig.ENGLIST_CHECK_DIR_PATH;
					File [] subFiles = FileUtils.getDirFileList(dirPath);
					if(subFiles != null){
						for (File file : subFiles) {
							if(file.isDirectory()){
								FileUtils.deleteDir(file);
							} else {
								FileUtils.deleteFile(file);
							}
						}
					}
					String zipFilePath = FilePathConfig.ENGLIST_CHECK_ZIP_PATH;
					byte[] pdata = fileTypeDataEvent.getPdata();
					boolean doWriteSuccess = doWriteZipFile(zipFilePath, pdata);
					if(doWriteSuccess){
						boolean isUnZip = ZipUtils.unZipFile(zipFilePath, dirPath);
						if(isUnZip){
							File[] mSubFiles = FileUtils.getDirFileList(dirPath);
							if(mSubFiles != null){
								for (File file : mSubFiles) {
									if(file.isFile()){
										String suffix = FileUtils.getSuffix(file);
										if(!TextUtils.isEmpty(suffix)){
											suffix = suffix.toLowerCase();
											if(suffix.equals("htm") || suffix.equals("html")){
												path = file.getPath();
												break;
											}
										}
									}
								}
							}
						}
					}
					return path;
				}
				
				/**
				 * HTM和HTML后缀文件都可以加载出来
				 */
				@Override
				protected void onPostExecute(String path) {
					super.onPostExecute(path);
					if (!TextUtils.isEmpty(path)) {
						if( webView != null){
							String s = "file://" + path;
							webView.loadUrl(s);
						}
					}
				}
			};
			asyncTask.execute();
		}
	}
	
	/**
	 * Returns true only if pdata is non-null, the file is created, and write and flush succeed;
	 * success is recorded before close, so a failed close still returns true.
	 */
	public boolean doWriteZipFile(String zipFilePath,byte[] pdata){
		boolean doWriteSuccess = false;
		if(pdata != null){
			boolean createFileSuccess = FileUtils.createFile(zipFilePath);
			if(createFileSuccess){
				File file = new File(zipFilePath);
				FileOutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(file);
					outputStream.write(pdata);
					outputStream.flush();
					doWriteSuccess = true;
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
		return doWriteSuccess;
	}
	
	@Subscribe
	public void cancelAsyTask(EnglishCheckAsyTaskCancelEvent cancelEvent){
		if(cancelEvent != null){
			boolean isCancel = cancelEvent.isCancel();
			dealCancelAsyTask(isCancel);
		}
	}
	
	
	/**
	 * Cancels with interrupt only when asked and only if the task is not already cancelled; exam
	 * control 0 also calls it.
	 */
	public void dealCancelAsyTask(boolean isCancel){
		if(isCancel){
			if(asyncTask != null && asyncTask.isCancelled() == false){
				asyncTask.cancel(true);
			}
		}
	}
	
	/**
	 * The back key is consumed, so it cannot leave the exam screen; other keys keep their default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	

	/**
	 * isShown is also false when an ancestor is hidden, so VISIBLE may be set on a view that
	 * already has it; GONE frees the view's layout space.
	 */
	public void showOrGoneView(View view, boolean isShow) {
		if (isShow) {
			if (!view.isShown()) {
				view.setVisibility(View.VISIBLE);
			}
		} else {
			if (view.isShown()) {
				view.setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * The cover and the normal content are always toggled in opposite directions, so only one of
	 * them is visible.
	 */
	public void isFullCover(boolean isFullCover) {
		if (isFullCover) {
			showOrGoneView(coverRelativeLayout, true);
			showOrGoneView(content_ll, false);
		} else {
			showOrGoneView(coverRelativeLayout, false);
			showOrGoneView(content_ll, true);
		}
	}

	/**
	 * Ignored outside an exam.
	 */
	@Subscribe
	public void fullScreenEvent(FullScreenEvent fullScreenEvent) {
		if (isExaming && fullScreenEvent != null) {
			boolean isFullScreen = fullScreenEvent.isFull();
			isFullCover(isFullScreen);
		}
	}
	
	@Override
	public void onWaveFormPrepared(String fileName)
	{

	}
}
