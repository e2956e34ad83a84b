/*
 * Runs a dubbing practice screen over a video: it opens a local or remote media file, loads its
 * waveform and subtitles, and lets the user play the source audio or record over a selected span.
 * Chosen files arrive through the event bus or the file browser dialog; media goes to playMedia,
 * and subtitles go to doParse, downloaded first when the path starts with "http". Waveform samples
 * come back in onFinished, and when no subtitle has been imported they are split into sentences
 * stored in oldSrtbeans. Play, shadow and stop are steps posted as messages on mHandler, while the
 * separate mhandler times the record countdown, the play icon animation and the end-of-span wait.
 * currentMode, currentStep and the selection bounds currentSelectStart/currentSelectEnd are the
 * state these paths share and reset.
 */
package com.valdetra.studentclient.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.studentclient.MainActivity;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.events.ChooseFileEvent;
import com.valdetra.studentclient.events.LoadSrtEvent;
import com.valdetra.studentclient.events.LoadWavaDataSuccess;
import com.valdetra.studentclient.tougne.AutoPunctuationHelper;
import com.valdetra.studentclient.tougne.MediaWaveDataLoadHelper;
import com.valdetra.studentclient.tougne.PractiseConfig;
import com.valdetra.studentclient.tougne.PractiseRecorder;
import com.valdetra.studentclient.tougne.TougneService;
import com.valdetra.studentclient.tougne.TougneServiceImpl;
import com.valdetra.studentclient.tougne.TougneVolumPanel;
import com.valdetra.studentclient.tougne.ToungeEventCallBack;
import com.valdetra.studentclient.tougne.VideoControlPanel;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean;
import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.HttpRequestHelper;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.view.HorizontalPorgressBar;
import com.renvifen.lib.view.MultiWaveView;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.record.dialog.RecordDialogManager;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.webrtc.videoengine.ViERenderer;

/**
 * 影视配音
 */
@EFragment(R.layout.movie_dubbing_layout)
public class MoviedubbingFragment extends Fragment implements MediaWaveDataLoadHelper.LoadingWave, ToungeEventCallBack,
		SeekBar.OnSeekBarChangeListener, MultiWaveView.WaveViewCallBack, NetDiskFileListView.NetDiskFileListener,
		PractiseRecorder.OnRecordData, PractiseRecorder.OnPlayBack {
	/**
	 * Injected, then looked up again in the activity's view tree by init, which wires it to the
	 * exit dialog; playMedia later sets its text to the opened file's name.
	 */
	@ViewById
	TextView return_back;
	@ViewById
	LinearLayout videoViewconTainer;
	@ViewById
	MultiWaveView webview;
	@ViewById
	SeekBar playprogress;
	@ViewById
	Button vol;
	@ViewById
	TextView currentTime;
	@ViewById
	TextView totaltime;
	@ViewById
	ImageButton play;
	/**
	 * Not injected: init looks it up in the activity layout, and shadow(), recordplay and
	 * cancelTask dereference it afterwards.
	 */
	ImageButton shadow;
	@ViewById
	Button playspeed;
	@ViewById
	Button openFile;
	@ViewById
	TextView curent_stences;
	/**
	 * Looked up in the activity layout by init; a click opens the subtitle browser through
	 * showSrtDialog.
	 */
	Button includezhimu;
	@ViewById
	TextView tougne_current_state;
	@ViewById
	ImageButton zhimuzhedang;
	/**
	 * 听力模式UI控制部分
	 */
	TextView original_voice_bt;

	/**
	 * These four play-type buttons are found in the activity layout by init and added to
	 * stateViewList in the order original, translation, left-original/right-translation, mix;
	 * setPlayType selects among them by that list position.
	 */
	TextView translation_voice_bt;

	TextView left_original_right_translation_bt;

	TextView original_translation_mix_bt;
	// 状态界面源集合
	private List<View> stateViewList = new ArrayList<View>();
	/**
	 * Rebuilt for every file opened in playMedia and released there and in onDestroyView; it
	 * reports recorded samples and positions back through onRecord and onRecordUpdate.
	 */
	private PractiseRecorder practiseRecorder;

	/**
	 * Current waveform loader; playMedia and onLoadWavaDataSuccess replace it, and cancelWaveLoad
	 * stops it, detaches this fragment as listener and clears it.
	 */
	MediaWaveDataLoadHelper dataLoadHelper;
	private TougneServiceImpl tougneService;
	/**
	 * Path last passed to playMedia; onFinished compares against it so waveform results from an
	 * earlier file are dropped.
	 */
	private String currentPath = "";
	/**
	 * File name shown in return_back and given to the recorder as its record name.
	 */
	private String currentName = "";
	/**
	 * 原字幕对象
	 */
	private ArrayList<SpeakerSrtBean> oldSrtbeans = new ArrayList<SpeakerSrtBean>();
	Button recordcopy;

	/**
	 * Message codes handled by mHandler; msg_stop_all also marks the idle step in currentStep.
	 */
	private static final int msg_play_source_audio = 1;
	private static final int msg_practise_record = 2;
	private static final int msg_stop_all = 5;
	private static final int msg_practise_start = 6;

	/**
	 * Last step handled by mHandler; while it equals msg_stop_all, onDurIndexChanged updates
	 * position and onWaveDurGoToEnd skips sending another stop.
	 */
	private int currentStep = msg_stop_all;

	/**
	 * Checks such as currentMode > mode_play and currentMode > mode_null rely on this ordering.
	 */
	private static final int mode_null = 0x00;
	private static final int mode_play = 0x01;
	private static final int mode_shadow = 0x02;

	/**
	 * Only cancelTask's stop path and resetAll return this to mode_null; play() and shadow() leave
	 * it only from mode_null.
	 */
	private int currentMode = mode_null;

	/**
	 * Set in init; the broadcast receivers finish it, and it is the context for dialogs, toasts
	 * and the recorder.
	 */
	private MainActivity activity;

	/**
	 * Countdown bar from the activity layout; onRecord sets its maximum to the remaining record
	 * time in milliseconds and progressRunnable lowers it.
	 */
	HorizontalPorgressBar recordProgress;
	/**
	 * Milliseconds left in the current recording, already divided by speed; progressRunnable
	 * counts it down and onUpdateToEndDur waits this long before ending the step.
	 */
	int mRecordTime = 0;
	int mRecordCount = 0;
	/**
	 * A second handler, separate from mHandler; the code here uses it only to post and remove the
	 * timing runnables, never to send messages.
	 */
	private Handler mhandler = new Handler();
	Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {
			// Each tick takes 100 ms off and reschedules while time remains; e.g. 350 ms left
			// gives ticks showing 250, 150, 50, then -50 clamped to 0, after which no further tick
			// is posted.
			mRecordTime -= 100;
			if (mRecordTime > 0) {
				if (mhandler != null) {
					mhandler.postDelayed(progressRunnable, 100);
				}
			} else {
				mRecordTime = 0;
			}
			// 更新
			if (recordProgress != null) {
				recordProgress.refreshProgress(mRecordTime);
			}
		}
	};
	/**
	 * Frame counter for the play icon animation; callers set it to -1 so the next tick starts at
	 * the first frame.
	 */
	int nPngCont = 0;
	Runnable pngRunnable = new Runnable() {

		@Override
		public void run() {
			// Reschedules only while a mode is active; after the mode returns to mode_null the
			// running tick still draws one frame but posts no more.
			if (currentMode > mode_null) {
				if (mhandler != null) {
					mhandler.postDelayed(pngRunnable, 200);
				}
			}
			// The counter runs 0, 1, 2 and is then set to -1, so every 200 ms the icon cycles
			// play_1, play_2, play_0.
			nPngCont++;
			if (nPngCont == 0) {
				play.setImageResource(R.drawable.moviedubbing_play_1);
			} else if (1 == nPngCont) {
				play.setImageResource(R.drawable.moviedubbing_play_2);
			} else if (2 == nPngCont) {
				play.setImageResource(R.drawable.moviedubbing_play_0);
			}
			if (nPngCont >= 2) {
				nPngCont = -1;
			}
		}
	};
	/**
	 * Handle of the subtitle download started by downloadWaveData; the download callbacks clear
	 * it, which ends the polling thread there.
	 */
	RequestHandle requestHandle = null;
	/**
	 * True once an import yielded entries; while true, onFinished skips automatic sentence
	 * splitting so imported subtitles are kept. showWaitingDialong and doParse clear it.
	 */
	private boolean haveSrtSuccessPasred = false;
	/**
	 * Play type forwarded to the service and recorder; init maps the four buttons to 1, 2, 3 and
	 * 0, and 3 is the starting value.
	 */
	private int mPlayType = 3;
	/**
	 * Set when a recording step starts and cleared when playMedia opens a new file; while true,
	 * seeking and source playback in play mode replay the recording.
	 */
	private Boolean isPlayRecord = false; // 当前播放是否有录音；

	private PractiseConfig config;

	/**
	 * Sentence index; onDurIndexChanged updates it only while idle and resetAll puts it back to 0.
	 */
	private int position;

	/**
	 * Sentence last highlighted; onDurIndexChanged unchecks it before checking the next one.
	 */
	private SpeakerSrtBean currentBean;

	/**
	 * Selected span in media milliseconds; equal values mean no span, and play() and shadow()
	 * refuse spans of 200 ms or less.
	 */
	private int currentSelectStart;
	private int currentSelectEnd;

	/**
	 * Loading dialog, null when none is showing; cancelWaitingDialog clears it so the next
	 * showWaitingDialong creates a fresh one.
	 */
	protected NiftyDialogBuilder dialogBuilder;

	// 语音配置修改；
	@Receiver(actions = "config_change", local = true, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
	public void onConfigChange() {
		// Re-reads the practice settings on a local config_change broadcast; config stays null
		// until init has run.
		if (config != null) {
			config.initConfig(getActivity());
		}
	}

	/**
	 * Each of these local broadcasts closes the hosting activity; stop_all_cmd is also what the
	 * exit dialog in onFragmentBack sends.
	 */
	@Receiver(actions = "stop_all_cmd_from_remote", local = true, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
	public void onActionExitRemote() {
		if (activity != null) {
			activity.finish();
		}
	}

	@Receiver(actions = "stop_all_cmd", local = true, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
	public void onActionExitLocal() {
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * 回到了主界面
	 */
	@Receiver(actions = "go_home", local = true, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
	public void onActionExitToHome() {
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * 显示进度等待进度框；
	 */
	public void showWaitingDialong() {
		// Clears the subtitle state before any new load, so a file opened afterwards starts with
		// an empty sentence list and can be auto-split again.
		haveSrtSuccessPasred = false;
		oldSrtbeans.clear();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				curent_stences.setText("");
			}
		});
		// Builds the dialog only when none exists; creation is posted to mHandler and skipped if
		// the fragment was detached in the meantime.
		if (dialogBuilder == null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (activity != null && isAdded()) {
						View loading = LayoutInflater.from(activity).inflate(R.layout.dialog_loading_layout, null);
						dialogBuilder = HelperUtils.showNifyDialog(activity, null, null, loading, false, null, null,
								null, null);
					}
				}
			}, 0);
		}
	}

	/**
	 * 更新等待框，显示当前进度；
	 * 
	 * @param txt
	 */
	public void updateWaitingDialong(final String txt) {
		// Does nothing before the dialog exists; the text is set on mHandler's thread and only
		// while the fragment is still attached.
		if (dialogBuilder != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isAdded()) {
						TextView t = (TextView) dialogBuilder.findViewById(R.id.dialog_title);
						t.setText(txt);
					}
				}
			}, 0);
		}
	}

	/**
	 * 取消等待进度框；
	 */
	public void cancelWaitingDialog() {
		// Dismissal errors are swallowed, and dialogBuilder is cleared only when dismissal
		// succeeds.
		if (dialogBuilder != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						HelperUtils.dismissNifyDialog(dialogBuilder);
						dialogBuilder = null;
					} catch (Exception e) {
					}
				}
			}, 0);
		}
	}

	public void showToast(final String content) {
		// Posted through mHandler, so callers do not need to be on that handler's thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
			}
		});

	}

	public void showToast(final int stringId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, getString(stringId), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private RequestHandle downLoadSrt(final String url) {
		// Saves to one fixed file in external storage, with suffix .srt when the URL ends in "srt"
		// and .lrc otherwise; e.g. a URL ending "?verbo=srt" goes to the .srt file.
		File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/renvifen_temp."
				+ (url.endsWith("srt") ? "srt" : "lrc"));
		if (!cacheDir.exists()) {
			try {
				cacheDir.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Success announces the file as a LoadSrtEvent, which onLoadSrtEvent parses; both outcomes
		// clear requestHandle, ending the wait loop in downloadWaveData.
		return HttpRequestHelper.postRequest(url, null, new FileAsyncHttpResponseHandler(cacheDir) {

			@Override
			public void onSuccess(int arg0, Header[] arg1, File arg2) {
				BusProvider.getInstance().post(new LoadSrtEvent(arg2));
				requestHandle = null;
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, File arg3) {
				requestHandle = null;
			}



		});

	}

	@AfterViews
	public void init() {
		// Runs once the injected views exist; the event bus registration made here is undone in
		// onDestroyView.
		position = 0;

		activity = (MainActivity) getActivity();

		BusProvider.getInstance().register(this);
		// 初始化解码
		SurfaceView surfaceView = ViERenderer.CreateRenderer(activity, true);
		tougneService = new TougneServiceImpl();
		if (null != surfaceView) {
			videoViewconTainer.addView(surfaceView);
			tougneService.setmSurfaceView(surfaceView);
		}
		config = new PractiseConfig();
		tougneService.setConfig(config);
		tougneService.regsitToungeEvents(this);
		webview.setWaveViewCallBack(this);

		// This anonymous listener is the one attached, not the fragment's own SeekBar methods.
		// User drags move the waveform and, once a recording exists in an active mode, replay it
		// from the matching recorder time; e.g. at 0.5x a drag to 10000 ms replays from 20000.
		playprogress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				if (arg2) {
					if (webview != null) {
						webview.setProgress(arg1);

						if (currentMode != mode_null) {
							if (isPlayRecord) {
								if (practiseRecorder != null) {
									practiseRecorder.playBack((int) (arg1 / m_fSpeed));
								}
							}

						}

					}
				}
			}
		});

		// 全屏显示
		activity.fullScrennDisplay(true);

		// 传过来的参数；
		Bundle buddle = getArguments();
		// A videoFile argument opens that file after one second, with the loading dialog shown at
		// once.
		if (buddle != null) {
			final String path = buddle.getString("videoFile");
			if (path != null) {
				showWaitingDialong();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						playMedia(path);
					}
				}, 1000);

			}
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				webview.setLevels(2);
			}
		}, 300);

		isSeeking = false;

		// Waveform touch stays off until onResoucePrepared reports the media length.
		webview.setEnableTouch(false);
		webview.setType(2);
		// These starting values are replaced by onRecord, which sizes the bar to the actual record
		// time.
		recordProgress = (HorizontalPorgressBar) getActivity().findViewById(R.id.recordProgressBar);
		recordProgress.setMax(100);
		recordProgress.refreshProgress(100);
		recordProgress.setText(ResourceUtils.getString(R.string.start_record1));
		onShowRecordProgress(false);

		return_back = (TextView) getActivity().findViewById(R.id.return_back);
		if (null != return_back) {
			return_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					onFragmentBack();
				}
			});
		}
		original_voice_bt = (TextView) getActivity().findViewById(R.id.original_voice_bt);
		translation_voice_bt = (TextView) getActivity().findViewById(R.id.translation_voice_bt);
		left_original_right_translation_bt = (TextView) getActivity()
				.findViewById(R.id.left_original_right_translation_bt);
		original_translation_mix_bt = (TextView) getActivity().findViewById(R.id.original_translation_mix_bt);
		stateViewList.add(original_voice_bt);
		stateViewList.add(translation_voice_bt);
		stateViewList.add(left_original_right_translation_bt);
		stateViewList.add(original_translation_mix_bt);
		// Called after the list is filled because setPlayType selects views by their position in
		// stateViewList.
		setPlayType(mPlayType);
		if (null != original_voice_bt) {
			original_voice_bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setPlayType(1);
				}
			});
		}
		if (null != translation_voice_bt) {
			translation_voice_bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setPlayType(2);
				}
			});
		}
		if (null != left_original_right_translation_bt) {
			left_original_right_translation_bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setPlayType(3);
				}
			});
		}
		if (null != original_translation_mix_bt) {
			original_translation_mix_bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setPlayType(0);
				}
			});
		}
		shadow = (ImageButton) getActivity().findViewById(R.id.shadow);
		if (null != shadow) {
			shadow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					shadow();
				}
			});

		}

		includezhimu = (Button) getActivity().findViewById(R.id.includezhimu);
		if (null != includezhimu) {
			includezhimu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showSrtDialog();
				}
			});
		}
		recordcopy = (Button) getActivity().findViewById(R.id.recordcopy);
		if (null != recordcopy) {
			recordcopy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					RecordDialogManager.showRecordPrepareCopyDialog(1);
				}
			});
		}
		// Handling this message once makes the speed label, service speed and recorder length
		// follow the stored preference.
		mHandler.sendEmptyMessage(msg_tip_speed);
		curent_stences.setVisibility(View.VISIBLE);
		zhimuzhedang.setBackgroundResource(R.drawable.tougne_rect_bg);
	}
	/**
	 * 用户开始录音后定时器更新时间
	 */
	public void	onRecord(){
        // Removing before posting keeps a repeated call from running two copies of either
        // runnable.
        onShowRecordProgress(true);
        mRecordCount = 0;
		if (mhandler != null) {
			mhandler.removeCallbacks(pngRunnable);
			mhandler.postDelayed(pngRunnable, 200);
		}
		if (mhandler != null) {
			mhandler.removeCallbacks(progressRunnable);
			mhandler.postDelayed(progressRunnable, 100);
		}
		// With no span selected the countdown runs from the current position to the end; e.g. at
		// 30000 of 90000 ms it is 60000 ms at 1.0x, and 120000 ms after the division below at
		// 0.5x.
		if (currentSelectStart == currentSelectEnd) {
			currentSelectStart = currentSelectEnd = playprogress.getProgress();
			int maxTime = playprogress.getMax();
			mRecordTime = maxTime - currentSelectStart;
		} else {
			mRecordTime = currentSelectEnd - currentSelectStart;
		}
		mRecordTime = (int) (mRecordTime / m_fSpeed);
		if (recordProgress != null) {
			recordProgress.setMax(mRecordTime);
			recordProgress.refreshProgress(mRecordTime);
		}
	}
	/**
	 * 是否显示进度条
	 * @param bshow
	 */
	public void onShowRecordProgress(boolean bshow){
		// Shows either the record countdown or the state text, never both.
		if(bshow){
			if(recordProgress!=null){
				recordProgress.setVisibility(View.VISIBLE);
			}
			if(tougne_current_state!=null){
				tougne_current_state.setVisibility(View.GONE);
			}
		}else{
			if(recordProgress!=null){
				recordProgress.setVisibility(View.GONE);
			}
			if(tougne_current_state!=null){
				tougne_current_state.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onDestroyView() {
		// Teardown order matters: cancelTask dereferences tougneService and the views, so it runs
		// before the recorder is released and the service is destroyed and cleared.
		super.onDestroyView();
		cancelWaitingDialog();
		cancelWaveLoad();
		cancelTask();

		if (null != practiseRecorder) {
			practiseRecorder.release();
			practiseRecorder = null;
		}

		BusProvider.getInstance().unregister(this);
		HttpRequestHelper.cancelRequest(activity);

		if (null != tougneService) {
			tougneService.distroy();
		}
		tougneService = null;
	}

	/**
	 * 回调
	 * 
	 * @param file
	 */
	@Subscribe
	public void onNetDiskFile(final NetDiskFile file) {
		// Routes by name: a name ending in srt or lrc is downloaded when its path starts with http
		// and parsed otherwise; anything else opens as media. The work runs on mHandler after 200
		// ms.
		if (file != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (file.getName().endsWith("srt") || file.getName().endsWith("lrc")) {
						if (file.getPath().startsWith("http")) {
							downLoadSrt(file.getPath());
						} else {
							doParse(file.getPath());
						}
					} else {
						playMedia(file.getPath());
					}
				}
			}, 200);
		}
	}

	/**
	 * 本地文件选择
	 */
	@Subscribe
	public void onChooseFileEvent(final ChooseFileEvent filechoose) {
		// Same routing as onNetDiskFile, applied to a path picked from local storage.
		if (filechoose != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (filechoose.filepath.endsWith("srt") || filechoose.filepath.endsWith("lrc")) {
						if (filechoose.filepath.startsWith("http")) {
							downLoadSrt(filechoose.filepath);
						} else {
							doParse(filechoose.filepath);
						}
					} else {
						playMedia(filechoose.filepath);
					}
				}
			}, 200);
		}
	}

	/**
	 * 下载完毕了字幕
	 */
	@Subscribe
	public void onLoadSrtEvent(final LoadSrtEvent loadSrt) {
		// Parses the subtitle file written by downLoadSrt.
		doParse(loadSrt.file.getAbsolutePath());
	}

	/**
	 * 播放影片
	 * 
	 * @param pathWithName
	 */
	protected void playMedia(final String pathWithName) {
		// Resets everything for a new file: the service is stopped, the selection cleared and the
		// stored speed applied; a preference of 10 means 1.0x, e.g. 8 gives 0.8x.
		showWaitingDialong();
		tougneService.stop();
		tougneService.openFile(pathWithName);
		currentSelectEnd = 0;
		currentSelectStart = 0;
		Integer speed = RenvifenApplication.getRenvifenApp().readValueFromPerference(
				"tounge_config_video_speed", 10, Integer.class);
		m_fSpeed = (float) speed / 10.0f;
		tougneService.changeSpeed(m_fSpeed);

		// The previous loader is cancelled right away; the new one is created 100 ms later.
		if (dataLoadHelper != null) {
			dataLoadHelper.cancelLoading();
		}
		// Local media has its waveform computed from the file; remote media has its subtitle and
		// precomputed waveform downloaded instead.
		if (!pathWithName.startsWith("http")) {
			if (mHandler != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dataLoadHelper = new MediaWaveDataLoadHelper();
						dataLoadHelper.registLoadingListener(MoviedubbingFragment.this);
						dataLoadHelper.loadWaveData(pathWithName, true);
					}
				}, 100);
			}
			if (return_back != null) {
				currentName = new File(pathWithName).getName();
				return_back.setText(currentName);
			}
		} else {

			if (pathWithName.startsWith("http")) {
				// 下载字幕和波形数据；
				downloadWaveData(pathWithName);
			}

			if (return_back != null) {
				try {
					// The URL is decoded as UTF-8 before taking the file name, so escaped
					// characters show as text in the title.
					currentName = HelperUtils.getFileName(URLDecoder.decode(pathWithName, "utf-8"));
					return_back.setText(currentName);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		}
		currentPath = pathWithName;
		isPlayRecord = false;

		// A new recorder per file, with currentName as its record name; setPlayType then passes
		// the current type to it.
		if (practiseRecorder != null) {
			practiseRecorder.release();
			practiseRecorder = null;
		}
		practiseRecorder = new PractiseRecorder();
		practiseRecorder.setOnRecordData(this);
		practiseRecorder.OnPlayBack(this);
		practiseRecorder.setRecordName(currentName);
		practiseRecorder.initRecorder(activity);
		setPlayType(mPlayType);
		playspeed.setEnabled(true);
	}

	/**
	 * 下载波形数据，和字符等；
	 */
	private void downloadWaveData(final String pathWithName) {
		// 下载字幕
		String url = pathWithName + "?verbo=srt";
		// The subtitle is fetched first; a background thread polls the handle once a second until
		// it is cancelled, finished or cleared, then starts the waveform download, so the two
		// downloads do not overlap. With no handle the waveform starts at once.
		requestHandle = downLoadSrt(url);

		if (requestHandle != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (requestHandle != null) {
						if (requestHandle.isCancelled() || requestHandle.isFinished()) {
							break;
						}
						SystemClock.sleep(1000);
					}
					donWave(pathWithName);
				}
			}).start();
		} else {
			donWave(pathWithName);
		}
	}

	/**
	 * Fetches the waveform data into the next save path given by MediaWaveDataLoadHelper. Success
	 * posts LoadWavaDataSuccess; failure resets the waveform view to show only the service's
	 * sentence durations and closes the loading dialog.
	 */
	private void donWave(final String pathWithName) {
		// 下载波形数据
		String savepath = MediaWaveDataLoadHelper.getNextSavePath();
		String url = pathWithName + "?verbo=wavebin";
		File cacheDir = new File(savepath);
		if (!cacheDir.exists()) {
			try {
				cacheDir.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		HttpRequestHelper.postRequest(url, null, new FileAsyncHttpResponseHandler(cacheDir) {
			@Override
			public void onSuccess(int arg0, Header[] arg1, File arg2) {
				BusProvider.getInstance().post(new LoadWavaDataSuccess(arg2.getAbsolutePath()));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, File arg3) {
				if (webview != null) {
					webview.reset();
					webview.addDurInfo(tougneService.getdurs());
				}
				cancelWaitingDialog();
			}




		});
	}

	@Subscribe
	public void onLoadWavaDataSuccess(LoadWavaDataSuccess loaded) {
		// Replaces any running loader; the downloaded file is read with false as the second
		// argument, where playMedia passes true for local media.
		cancelWaveLoad();
		dataLoadHelper = new MediaWaveDataLoadHelper();
		dataLoadHelper.registLoadingListener(MoviedubbingFragment.this);
		dataLoadHelper.loadWaveData(loaded.wavePath, false);
	};

	private void cancelWaveLoad() {

		// Detaching the listener keeps a cancelled loader from calling back into this fragment.
		if (dataLoadHelper != null) {
			dataLoadHelper.cancelLoading();
			dataLoadHelper.registLoadingListener(null);
			dataLoadHelper = null;
		}

	}

	private void doParse(String filePath) {
		// Cleared before import; in the code here only onInmportSrt sets it again, and only when
		// it receives entries.
		haveSrtSuccessPasred = false;
		tougneService.importSrt(filePath);
	}

	@Click
	public void vol() {
		// Opens the volume panel anchored to the vol button.
		TougneVolumPanel panel = new TougneVolumPanel(activity);
		panel.showVolumeControl(vol);
	}

	@Click
	public void play() {
		// A toggle: ignored while shadowing, stops an active play, and from idle starts only when
		// sentences exist and any selected span exceeds 200 ms; e.g. a span of 1000 to 1150 (150
		// ms) is refused with a toast.
		if (currentMode > mode_play) {
			return;
		}
		if (currentMode == mode_null) {
			if (!oldSrtbeans.isEmpty()) {
				if (currentSelectEnd != currentSelectStart) {
					if ((currentSelectEnd - currentSelectStart) <= 200) {
						showToast(getString(R.string.movie_dubbing_wave_stop_tip));
						return;
					}
				}
				currentMode = mode_play;
				play.setBackgroundResource(R.drawable.tougne_rect_bg);
				enabledPlayStateStyle(true);
				// Starting goes through msg_practise_start, which stops the service and recorder
				// before playing the source.
				mHandler.sendEmptyMessage(msg_practise_start);
			}
		} else {
			stop();
		}
	}

	public void shadow() {
		// From play mode it stops, then after 200 ms forces the mode to mode_null and retries,
		// because msg_stop_all is handled later on mHandler.
		if (currentMode == mode_play) {
			stop();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					currentMode = mode_null;
					shadow();
				}
			}, 200);
		} else if (currentMode == mode_null) {

			// From idle the same sentence and span checks as play() apply; controls are disabled,
			// the tip sound is played, and recording starts 200 ms later through
			// msg_practise_record.
			if (!oldSrtbeans.isEmpty()) {
				if (currentSelectEnd != currentSelectStart) {
					if ((currentSelectEnd - currentSelectStart) <= 200) {
						showToast(getString(R.string.movie_dubbing_wave_stop_tip));
						return;
					}
				}

				currentMode = mode_shadow;
				webview.setEnableTouch(false);
				playprogress.setEnabled(false);
				playspeed.setEnabled(false);
				play.setBackgroundResource(R.drawable.tougne_rect_bg);
				shadow.setBackgroundResource(R.drawable.tougne_rect_bg);
				onCheckVoice(true);
				enabledPlayStateStyle(false);
				// The animation is halted here; onRecord restarts it when the record step runs.
				nPngCont = -1;
				if (mhandler != null) {
					mhandler.removeCallbacks(pngRunnable);

				}
				if (practiseRecorder != null) {
					practiseRecorder.playTipSound();
				}
				mHandler.sendEmptyMessageDelayed(msg_practise_record, 200);

			}

		} else {
			stop();
		}
	}

	/**
	 * Restarts a recording: rewinds to the span start if one is selected, cancels all timers and
	 * pending steps, stops the recorder, and in shadow mode sends msg_practise_record again at
	 * once.
	 */
	public void recordplay() {
		if (null != tougneService) {
			if (currentSelectStart != currentSelectEnd) {
				tougneService.stop();
				tougneService.seekTo(currentSelectStart);
			}
		}
		nPngCont = -1;
		mRecordCount = 0;
		if (mhandler != null) {
			mhandler.removeCallbacks(progressRunnable);
		}
		if (mhandler != null) {
			mhandler.removeCallbacks(pngRunnable);
		}
		mHandler.removeMessages(msg_play_source_audio);
		mHandler.removeMessages(msg_practise_record);
		mHandler.removeMessages(msg_practise_start);
		enabledPlayStateStyle(false);
		tougne_current_state.setText("");
		onShowRecordProgress(false);
		if (null != practiseRecorder) {
			practiseRecorder.stopPlayBack();
			practiseRecorder.stopRecord();
		}
		webview.setEnableTouch(false);
		playprogress.setEnabled(false);
		play.setBackgroundResource(0);
		play.setBackgroundResource(R.drawable.tougne_rect_bg);
		if (currentMode == mode_shadow) {
			playspeed.setEnabled(false);
			mHandler.sendEmptyMessage(msg_practise_record);
			shadow.setBackgroundResource(R.drawable.tougne_rect_bg);
			shadow.setImageResource(R.drawable.moviedubbing_shadow);
		}
	}

	/**
	 * Subtitle browsing is allowed only while idle; a chosen file comes back through
	 * onNetDiskFileClicked.
	 */
	public void showSrtDialog() {
		if (currentMode != mode_null) {
			showToast(getString(R.string.tougne_tip_stop_prictise));
		} else {
			BroswerFilesDialog broswerFilesDialog = new BroswerFilesDialog(
					NetworkDiskFileTypeBean.NetworkDiskFileType.srt, false);
			broswerFilesDialog.show(getActivity().getSupportFragmentManager(), "fileSelector");
			broswerFilesDialog.setFileListener(this);
		}
	}

	/**
	 * Type 1 selects list entry 0, 2 selects 1, 3 selects 2 and 0 selects 3; any other value is
	 * stored and forwarded but highlights no button.
	 */
	public void setPlayType(int ntype) {
		mPlayType = ntype;
		if (null != tougneService) {
			tougneService.setPlayType(ntype);
		}
		if (null != practiseRecorder) {
			practiseRecorder.setPlayType(ntype);
		}

		if (ntype == 1) {
			changeState(stateViewList.get(0));
		} else if (ntype == 2) {
			changeState(stateViewList.get(1));
		} else if (ntype == 0) {
			changeState(stateViewList.get(3));
		} else if (ntype == 3) {
			changeState(stateViewList.get(2));
		}
	}

	/**
	 * Views are matched by id, so the button selected is the one whose id equals the given view's.
	 */
	private void changeState(View view) {
		if (null == view || null == stateViewList || stateViewList.isEmpty())
			return;
		int id = view.getId();
		for (View stateView : stateViewList) {
			int mId = stateView.getId();
			if (id == mId) {
				stateView.setSelected(true);
			} else {
				stateView.setSelected(false);
			}
		}
	}

	@Click
	public void stop() {
		mHandler.sendEmptyMessage(msg_stop_all);
	}

	@Click(R.id.zhimuzhedang)
	public void showOrHidecover() {
		if (curent_stences.getVisibility() == View.VISIBLE) {
			curent_stences.setVisibility(View.INVISIBLE);
			zhimuzhedang.setBackgroundResource(0);
		} else {
			curent_stences.setVisibility(View.VISIBLE);
			zhimuzhedang.setBackgroundResource(R.drawable.tougne_rect_bg);
		}
	}

	public void onFragmentBack() {
		// Confirming sends the local stop_all_cmd broadcast, which onActionExitLocal turns into
		// finishing the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.tips);
		builder.setCancelable(true);
		builder.setMessage(R.string.tougne_warn_exit);
		builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("stop_all_cmd"));
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Click(R.id.openFile)
	public void openFileDialog() {
		if (currentMode != mode_null) {
			showToast(getString(R.string.tougne_tip_stop_prictise));
		} else {
			BroswerFilesDialog broswerFilesDialog = new BroswerFilesDialog(
					NetworkDiskFileTypeBean.NetworkDiskFileType.media, false);
			broswerFilesDialog.show(getActivity().getSupportFragmentManager(), "fileSelector");
			broswerFilesDialog.setFileListener(this);
		}
	}

	@Click(R.id.playspeed)
	public void showSpeedControlPanel(View v) {
		VideoControlPanel videoControlPanel = new VideoControlPanel(
				activity, tougneService, mHandler);
		videoControlPanel.showVolumeControl(v);
	}


	/**
	 * Loading text prefix set by onLoadStart; each progress update appends the percentage, e.g.
	 * the prefix followed by 42%.
	 */
	private String loadStringTips = null;

	@Override
	public void onLoadingProgressChange(int prg) {
		updateWaitingDialong(loadStringTips + prg + "%");
	}

	@Override
	public void onLoadStart() {
		loadStringTips = getString(R.string.tougne_loading_wave);
		;
	}

	@Override
	public void onFinished(final short[] datas) {
		if (datas != null && webview != null) {
			// The segmentation runs on the thread pool. Its results are applied on mHandler
			// because they touch views and the shared list. The waiting dialog below is closed
			// without waiting for this task.
			final String loadedPath = currentPath;
			LocalThreadPool.getThreadPool().exeTask(new Runnable() {
				@Override
				public void run() {
					int[] durs = null;
					List<SpeakerSrtBean> beans = null;
					// Skipped when a subtitle has already been imported, leaving durs and beans
					// null so nothing is replaced.
					if (!haveSrtSuccessPasred) {
						// AutoPunctuation returns a sentence count and getPunctuation holds
						// start/end pairs; e.g. count 2 with 0, 1200, 1500, 3000 gives sentence 1
						// from 0 to 1200 (1200 ms) and sentence 2 from 1500 to 3000 (1500 ms).
						int count = AutoPunctuationHelper.AutoPunctuation(datas, datas.length);
						int[] durTemp = Arrays.copyOf(AutoPunctuationHelper.getPunctuation(), count * 2);
						List<SpeakerSrtBean> list = new ArrayList<SpeakerSrtBean>();
						for (int i = 0; i < count; i++) {
							SpeakerSrtBean bean = new SpeakerSrtBean();
							bean.setIndex(i + 1);
							bean.setStartTime(durTemp[i * 2]);
							bean.setEndTime(durTemp[i * 2 + 1]);
							bean.setDur(durTemp[i * 2 + 1] - durTemp[i * 2]);
							list.add(bean);
						}
						durs = durTemp;
						beans = list;
					}
					final int[] finalDurs = durs;
					final List<SpeakerSrtBean> finalBeans = beans;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Drops results for a file replaced while the task ran.
							if (!loadedPath.equals(currentPath)) {
								return;
							}
							webview.reset();
							webview.setData(datas, 1);
							// The flag is checked again because an import may have finished while
							// segmentation ran.
							if (finalBeans != null && !haveSrtSuccessPasred) {
								webview.addDurInfo(finalDurs);
								oldSrtbeans.addAll(finalBeans);
								resetAll();
							}
						}
					});
				}
			});
		}
		cancelWaitingDialog();
	}

	@Override
	public void onTStartPlay() {
	}

	@Override
	public void onTPause() {

	}

	@Override
	public void onTStop() {

	}

	/**
	 * Reaching the end of the media stops the session like the stop button does.
	 */
	@Override
	public void onPlayEnd() {
		stop();
	}

	@Override
	public void onInmportSrt(List<SpeakerSrtBean> srtBeans) {
		// Numbers entries from 1 and copies each source text into userInputText before replacing
		// the sentence list.
		int index = 0;
		for (SpeakerSrtBean speakerSrtBean : srtBeans) {
			speakerSrtBean.userInputText = speakerSrtBean.sourceText;
			index++;
			speakerSrtBean.setIndex(index);
		}
		oldSrtbeans.clear();
		oldSrtbeans.addAll(srtBeans);
		if (null != webview && null != tougneService) {
			webview.addDurInfo(tougneService.getdurs());
		}
		resetAll();
		// An empty import leaves the flag false, so automatic splitting can still fill the list.
		if (!oldSrtbeans.isEmpty()) {
			haveSrtSuccessPasred = true;
		}

	}

	@Override
	public void onChangeMode(TougneService.TougneMode tougneMode) {

	}

	@Override
	public void onChangePlaySpeed(float speed) {

	}

	@Override
	public void onAddMark(int timeMark) {

	}

	@Override
	public void onSentenceChange(int lastIndex, int currentIndex) {

	}

	/**
	 * True while the user drags the seek bar; onProgressChange then leaves the bar, time and
	 * waveform alone.
	 */
	private boolean isSeeking = false;

	@Override
	public void onProgressChange(int pgress) {
		if (!isSeeking) {
			if (playprogress != null) {
				playprogress.setProgress(pgress);
			}
			if (currentTime != null) {
				currentTime.setText(formatTime(pgress));
			}
			if (null != webview) {
				webview.updateProgress(pgress);
			}
		}

	}

	StringBuffer buffer = new StringBuffer();

	/**
	 * Formats milliseconds as hh:mm:ss.t using one reused buffer; e.g. 3725400 gives 01:02:05.4.
	 */
	private String formatTime(int time) {
		buffer.setLength(0);
		int u, s, m, h;
		int illistime = time / 1000;
		u = (time) / 100 % 10;
		s = illistime % 60;
		m = (illistime / 60) % 60;
		h = (illistime / 60 / 60);
		if (h < 10) {
			buffer.append("0");
		}
		buffer.append(h).append(":");
		if (m < 10) {
			buffer.append("0");
		}
		buffer.append(m).append(":");
		if (s < 10) {
			buffer.append("0");
		}
		buffer.append(s);
		buffer.append(".");
		buffer.append(u);
		return buffer.toString();
	}

	@Override
	public void onResoucePrepared(int maxTime) {
		if (null != playprogress) {
			playprogress.setMax(maxTime);
		}
		if (null != totaltime) {
			totaltime.setText(formatTime(maxTime));
		}
		if (practiseRecorder != null) {
			practiseRecorder.setfileLen((int) (maxTime / m_fSpeed));
		}
		webview.setEnableTouch(true);
	}

	@Override
	public void onSeek(int time, boolean isInTouch) {
		if (null != tougneService) {
			if (currentMode == mode_null) {
				currentSelectStart = time;
				currentSelectEnd = time;
				webview.selectWave(time, time);
			}
			tougneService.seekTo(time);
		}
	}

	/**
	 * Ends a step that reached the end of its span: the UI reset is posted, timers are removed,
	 * and a stop is sent only if a session is still running.
	 */
	private void onWaveDurGoToEnd() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				tougne_current_state.setText("");
				onShowRecordProgress(false);
				play.setImageResource(R.drawable.moviedubbing_play_0);
			}
		});
		nPngCont = -1;
		if (mhandler != null) {
			mhandler.removeCallbacks(waitRunnable);
			mhandler.removeCallbacks(pngRunnable);

		}
		if (currentStep != msg_stop_all) {
			stop();
		}
	}

	@Override
	public void onDurIndexChanged(int index, int starttime, int endTime) {
		int localIndex = index;
		if (null != currentBean) {
			currentBean.setChecked(false);
			currentBean.setListened(false);
		}
		if (localIndex >= 0 && localIndex < oldSrtbeans.size()) {
			currentBean = oldSrtbeans.get(localIndex);
			if (currentBean != null) {
				currentBean.setChecked(true);
				currentBean.setListened(true);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						curent_stences.setText(currentBean.sourceText);
					}
				});
			}
		}
		// The sentence position follows the playhead only while idle.
		if (currentStep == msg_stop_all) {
			position = localIndex;
		} else {
			if (position == localIndex) {
				position = localIndex;
			}
		}
	}

	@Override
	public void onWaveSelect(int start, int end) {
		currentSelectStart = start;
		currentSelectEnd = end;
		webview.selectWave(start, end);
		tougneService.seekTo(start);
	}

	@Override
	public void onWaveTouch() {

	}

	@Override
	public void onEndWaveTouch() {

	}

	@Override
	public void onUserSelectBlock(int index) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			tougneService.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isSeeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isSeeking = false;
	}

	@Override
	public void onNetDiskFileClicked(AdapterView<?> parent, View view, int position, long id) {
		NetDiskFile file = (NetDiskFile) parent.getItemAtPosition(position);
		if (file.getName().endsWith("srt") | file.getName().endsWith("lrc")) {
			doParse(file.getPath());
		} else {
			playMedia(file.getPath());
		}
	}

	@Override
	public void onRefresh(XListView refreshView) {

	}

	@Override
	public void onLoadMore(XListView refreshView) {

	}

	@Override
	public void onNetDiskFileLongClicked(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onCheckedChange(NetDiskFile diskFile) {

	}

	/**
	 * Message code for re-reading the stored play speed.
	 */
	private static final int msg_tip_speed = 3100;
	/**
	 * Speed factor; recorder times are media times divided by it, e.g. 40000 ms at 0.8x becomes
	 * 50000 ms.
	 */
	private float m_fSpeed = 1.0f;
	/**
	 * Runs the session steps: start, play source, record and stop, plus speed updates.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Restarts the icon animation, cancels any pending end wait, switches the service to
			// mode 1 and plays; in play mode an existing recording is replayed from the seek bar
			// position divided by speed.
			case msg_play_source_audio:
				webview.setEnableTouch(false);
				nPngCont = -1;
				if (mhandler != null) {
					mhandler.removeCallbacks(waitRunnable);
					mhandler.removeCallbacks(pngRunnable);
					mhandler.postDelayed(pngRunnable, 200);
				}
				// Only shadow mode swaps the countdown for the play-source state text.
				if (currentMode > mode_play) {
					onShowRecordProgress(false);
					tougne_current_state.setText(getString(R.string.tougne_play_source));
				}
				currentStep = msg_play_source_audio;
				tougneService.setMode(1);
				tougneService.play();
				if (practiseRecorder != null) {
					practiseRecorder.stopPlayBack();
					practiseRecorder.stopRecord();
					if (currentMode == mode_play) {
						if (isPlayRecord) {
							int sel = playprogress.getProgress();
							practiseRecorder.playBack((int) (sel / m_fSpeed));
						}
					}
				}
				break;
			// Record step: the waveform gets the speed, the service switches to mode 5, the
			// countdown starts before playback, and the recorder starts at position divided by
			// speed.
			case msg_practise_record:
				currentStep = msg_practise_record;
				if (null != webview) {
					webview.setSpeed(m_fSpeed);
				}
				recordProgress.setText(ResourceUtils.getString(R.string.start_record1));
				tougneService.setMode(5);
				isPlayRecord = true;
                onRecord();
				tougneService.play();

				if (practiseRecorder != null) {
					int pos = (int) (playprogress.getProgress() / m_fSpeed);
					practiseRecorder.startRecord(pos);
				}
				break;
			// Stop step: returns to idle, then cancelTask cleans up.
			case msg_stop_all:
				currentMode = mode_null;
				currentStep = msg_stop_all;
				tougne_current_state.setText("");
				onShowRecordProgress(false);
				cancelTask();
				break;
			// Start step: everything is stopped before source playback is requested.
			case msg_practise_start:
				tougneService.stop();
				if (practiseRecorder != null) {
					practiseRecorder.stopPlayBack();
					practiseRecorder.stopRecord();
				}
				sendEmptyMessage(msg_play_source_audio);
				break;
			// Acts only while the speed button is enabled; the stored value is in tenths, so 12
			// gives 1.2x for the label, service and recorder length.
			case msg_tip_speed:
				if (playspeed.isEnabled()) {

					Integer value = RenvifenApplication.getRenvifenApp().readValueFromPerference(
							"tounge_config_video_speed", 10, Integer.class);
					float speed = (float) value / 10.0f;
					if (null != playspeed) {
						playspeed.setText(String.format(getString(R.string.tougne_play_speed), speed + ""));
					}

					if (null != tougneService) {
						tougneService.changeSpeed(speed);
						m_fSpeed = speed;
						if (playprogress != null) {
							int maxTime = playprogress.getMax();
							if (practiseRecorder != null) {
								practiseRecorder.setfileLen((int) ((float) maxTime / m_fSpeed));
							}
						}
					}
				}
			default:
				break;
			}
		}

	};

	/**
	 * Fires after the remaining record time and ends the step only if a recording is under way.
	 */
	private Runnable waitRunnable = new Runnable() {
		@Override
		public void run() {
			if (isPlayRecord) {
				onWaveDurGoToEnd();
			}
		}
	};

	/**
	 * Cancels pending steps and the recorder. With a span selected it rewinds to the span start
	 * and keeps it; otherwise resetAll collapses the selection. Controls, icons and play-type
	 * buttons then return to their idle state.
	 */
	private void cancelTask() {
		tougneService.setMode(5);
		mHandler.removeMessages(msg_play_source_audio);
		mHandler.removeMessages(msg_practise_record);
		mHandler.removeMessages(msg_practise_start);
		if (null != practiseRecorder) {
			practiseRecorder.stopPlayBack();
			practiseRecorder.stopRecord();
		}
		if (null != tougneService && currentSelectStart != currentSelectEnd) {
			tougneService.stop();
			tougneService.seekTo(currentSelectStart);
		} else {
			resetAll();
		}
		webview.setEnableTouch(true);
		playprogress.setEnabled(true);
		nPngCont = -1;
		if (mhandler != null) {
			mhandler.removeCallbacks(waitRunnable);
			mhandler.removeCallbacks(pngRunnable);
		}
		play.setImageResource(R.drawable.moviedubbing_play_0);
		shadow.setImageResource(R.drawable.moviedubbing_shadow);
		play.setBackgroundResource(0);
		shadow.setBackgroundResource(0);
		enabledPlayStateStyle(true);
		onCheckVoice(false);
	}

	/**
	 * Collapses the selection to the current progress, or to 0 when at or past the end or when the
	 * service reports end of file; e.g. progress 90000 of max 90000 gives 0.
	 */
	private void resetAll() {
		currentSelectStart = currentSelectEnd = playprogress.getProgress();
		int maxTime = playprogress.getMax();
		if (currentSelectStart >= maxTime || tougneService.isPlayEof()) {
			currentSelectStart = 0;
			currentSelectEnd = 0;
		}
		tougneService.stop();
		tougneService.seekTo(currentSelectStart);
		if (null != webview) {
			webview.selectWave(0, 0);
		}
		isSeeking = false;
		position = 0;
		currentMode = mode_null;
		currentStep = msg_stop_all;
		onCheckVoice(false);
	}

	@Override
	public void onRecord(short[] datas, int posotion) {
		if (null != webview) {
			webview.pushWaveData(datas, 2);
		}

	}

	@Override
	public void onRecordUpdate(int posotion) {
		if (null != webview) {
			webview.seekToPos(posotion);
		}
	}

	@Override
	public void updateProgress(int posotion) {

	}

	@Override
	public void onPlaytimeChange(int position) {

	}

	@Override
	public void onUpdateToEndDur(int starttime, int endTime) {
		if (null != tougneService) {
			tougneService.stop();
			tougneService.seekTo(starttime);
			if (isPlayRecord) {
				if (mRecordTime > 0) {
					if (mhandler != null) {
						mhandler.removeCallbacks(waitRunnable);
						mhandler.postDelayed(waitRunnable, mRecordTime);
					}
				} else {
					onWaveDurGoToEnd();
				}
			} else {
				onWaveDurGoToEnd();
			}
		}
	}

	/**
	 * The disabled style also deselects the buttons and sends type 3 to the service and recorder
	 * without changing mPlayType; enabling calls setPlayType(mPlayType) to restore the chosen
	 * type.
	 */
	public void enabledPlayStateStyle(boolean enabled) {
		if (enabled) {
			original_voice_bt.setBackgroundResource(R.drawable.listen_left_able_selector);
			original_voice_bt.setTextColor(getResources().getColorStateList(R.drawable.text_color_selector_5));
			translation_voice_bt.setBackgroundResource(R.drawable.listen_center_able_selector);
			translation_voice_bt.setTextColor(getResources().getColorStateList(R.drawable.text_color_selector_5));
			left_original_right_translation_bt.setBackgroundResource(R.drawable.listen_center_able_selector);
			left_original_right_translation_bt.setTextColor(getResources().getColorStateList(
					R.drawable.text_color_selector_5));
			original_translation_mix_bt.setBackgroundResource(R.drawable.listen_right_able_selector);
			original_translation_mix_bt
					.setTextColor(getResources().getColorStateList(R.drawable.text_color_selector_5));
			setPlayType(mPlayType);
		} else {
			original_voice_bt.setBackgroundResource(R.drawable.listen_left_disable_selector);
			original_voice_bt.setTextColor(getResources().getColorStateList(R.drawable.text_color_selector_6));
			original_voice_bt.setSelected(false);
			translation_voice_bt.setBackgroundResource(R.drawable.listen_center_disable_selector);
			translation_voice_bt.setTextColor(getResources().getColorStateList(R.drawable.text_color_selector_6));
			translation_voice_bt.setSelected(false);
			left_original_right_translation_bt.setBackgroundResource(R.drawable.listen_center_disable_selector);
			left_original_right_translation_bt.setTextColor(getResources().getColorStateList(
					R.drawable.text_color_selector_6));
			left_original_right_translation_bt.setSelected(false);
			original_translation_mix_bt.setBackgroundResource(R.drawable.listen_right_disable_selector);
			original_translation_mix_bt.setTextColor(getResources().getColorStateList(
					R.drawable.text_color_selector_6));
			original_translation_mix_bt.setSelected(false);

			if (null != tougneService) {
				tougneService.setPlayType(3);
			}
			if (null != practiseRecorder) {
				practiseRecorder.setPlayType(3);
			}
		}
		original_voice_bt.setEnabled(enabled);
		translation_voice_bt.setEnabled(enabled);
		left_original_right_translation_bt.setEnabled(enabled);
		original_translation_mix_bt.setEnabled(enabled);

	}

	/**
	 * Reports to the network service whether a voice session is active, with the fixed value 16;
	 * does nothing when no service exists.
	 */
	public void onCheckVoice(boolean bstart) {
		StudentCoreNetService service = (StudentCoreNetService) StudentCoreNetService.getNetService();
		if (service != null) {
			service.onCheckVoice(bstart, 16);
		}

	}
}
