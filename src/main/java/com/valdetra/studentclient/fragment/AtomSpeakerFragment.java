/*
 * Runs a listen-and-type dictation drill over a media file. TougneServiceImpl plays the media, and
 * its sentences come either from an imported srt/lrc subtitle file (onInmportSrt) or from
 * automatic segmentation of the loaded waveform (onFinished); they are shown in lrc_list and
 * marked on the wave view. Choosing a sentence by list tap, wave block, previous/next or play goes
 * through onItemClick, which ends any running round, seeks to the sentence and schedules
 * msg_start_Task. mHandler then steps through a countdown, config.replayCounts plays looped by
 * onUpdateToEndDur, and a timed wait for typed input. The round ends with
 * msg_practise_cancel_task, which scores the text. isStartTask, current_practise_step,
 * TimeCounter, currentBean and position are shared by the handler, the timer runnables and the
 * click methods.
 */
package com.valdetra.studentclient.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.studentclient.MainActivity;
import com.valdetra.studentclient.adpater.CheckLrcRateAdapter;
import com.valdetra.studentclient.events.ChangeAsChooserEvent;
import com.valdetra.studentclient.events.ChooseFileEvent;
import com.valdetra.studentclient.events.LoadMediaEvent;
import com.valdetra.studentclient.events.LoadSrtEvent;
import com.valdetra.studentclient.events.LoadWavaDataSuccess;
import com.valdetra.studentclient.tougne.AutoPunctuationHelper;
import com.valdetra.studentclient.tougne.MediaWaveDataLoadHelper;
import com.valdetra.studentclient.tougne.TougneConfig;
import com.valdetra.studentclient.tougne.TougneService;
import com.valdetra.studentclient.tougne.TougneServiceImpl;
import com.valdetra.studentclient.tougne.TougneSettingDialog;
import com.valdetra.studentclient.tougne.TougneStatiticsResultFragment;
import com.valdetra.studentclient.tougne.TougneVolumPanel;
import com.valdetra.studentclient.tougne.ToungeEventCallBack;
import com.valdetra.studentclient.tougne.VideoControlPanel;
import com.renvifen.RenvifenApplication;
import com.renvifen.bus.events.DoFileFilterEvent;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean;
import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.HttpRequestHelper;
import com.renvifen.lib.utils.PopuJar;
import com.renvifen.lib.view.MultiWaveView;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.SrtCoverView;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.sdk.R;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.webrtc.videoengine.ViERenderer;

@EFragment(R.layout.fragment_listen_speaker_train)
public class AtomSpeakerFragment extends Fragment implements
		MediaWaveDataLoadHelper.LoadingWave, MultiWaveView.WaveViewCallBack, NetDiskFileListView.NetDiskFileListener,
		ToungeEventCallBack,SeekBar.OnSeekBarChangeListener,AdapterView.OnItemClickListener,TextWatcher{
	/**
	 * Waveform view that shows sentence blocks and the selected range; its selection bounds decide
	 * where reSeekToStartPos rewinds to.
	 */
	@ViewById(R.id.webview) MultiWaveView webview;
	@ViewById ListView lrc_list;
	CheckLrcRateAdapter adapter;
	/**
	 * Sentence indexes as strings, in shuffled order while random mode is on; in that mode
	 * position is a slot in this list, not an index into oldSrtbeans.
	 */
	private List<String> listIndexs;
	@ViewById LinearLayout videoViewconTainer;
	/**
	 * Handle of the subtitle download started by downloadWaveData; downLoadSrt's callbacks set it
	 * back to null, which ends the polling thread that waits before the wave download.
	 */
	RequestHandle requestHandle;
	private MainActivity activity ;
	@SystemService InputMethodManager inputManger;
	@ViewById EditText editText1;
	@ViewById TextView tougne_current_state;
	@ViewById TextView tougne_current_error_words;
	@ViewById TextView tougne_current_left_words;
	@ViewById TextView tougne_current_more_words;
	@ViewById TextView tougne_current_right_vote;
	@ViewById Button next,pre,playspeed,vol;
	@Deprecated @ViewById ImageButton pause;
	@ViewById ImageButton play,stop;
	@ViewById CheckBox suiji;
	@ViewById Button tougne_current_show_right,button1;
	@ViewById Button return_back;
	@ViewById SeekBar playprogress;
	@ViewById TextView currentTime,totaltime;
	@ViewById SrtCoverView cover;
	/**
	 * Minimum gap in milliseconds between sentence switches, and also the delay between an item
	 * click and msg_start_Task.
	 */
	private static final int blockTime = 700; //操作间隔
	/**
	 * Step codes of the drill state machine; the last handled one is kept in
	 * current_practise_step.
	 */
	private static final int msg_start_Task=1;
	private static final int msg_practise_play_source=3;
	private static final int msg_practise_waiting_input_answer=4;
	private static final int msg_practise_cancel_task=6;
	/**
	 * Set for mp3/wav sources, which have no picture; it hides the subtitle-cover entry in the
	 * more menu.
	 */
	private boolean disAbledMask;
	private RequestHandle srtLoadhandler;
	private TougneServiceImpl tougneService;
	/**
	 * State machine of one dictation round; every step re-checks isAdded because delayed messages
	 * can arrive after the fragment is detached, when views and getString are no longer usable.
	 */
	private Handler mHandler = new Handler(){
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isAdded()){
				switch (msg.what) {
				case msg_start_Task:
					// 起始条件是未开始听写
					if (!isStartTask) {
						current_practise_step =  msg_start_Task;
						isStartTask=true;
						play.setVisibility(View.GONE);
						stop.setVisibility(View.VISIBLE);
						// Stops any earlier playback so that audio does not run during the
						// countdown.
						tougneService.stop();
						if (currentBean != null) {
							currentBean.isListening=true;
							// Clears pending steps and timers from an earlier round so that
							// counters cannot stack when start is triggered twice.
							removeMessages(msg_practise_play_source);
							removeMessages(msg_practise_waiting_input_answer);
							removeCallbacks(counterDownRunnable);
							removeCallbacks(autoCommit);
							removeCallbacks(counterUpForInputAnswer);
							// The countdown runnable is posted before TimeCounter is set, but it
							// runs only after this message finishes, so it reads the new value;
							// with listenStepPerTime 3000 it shows 3, 2, 1 and then stops while
							// play_source fires at 3000 ms.
							post(counterDownRunnable);
							TimeCounter=config.listenStepPerTime/1000;
							sendEmptyMessageDelayed(msg_practise_play_source, config.listenStepPerTime);
							tougne_current_state.setText("");
							// When answering during playback is allowed, input is enabled now;
							// otherwise it stays disabled from the last cancel until the waiting
							// step.
							if(config.allowAnserWhenPlaying){
								button1.setEnabled(true);
								editText1.setEnabled(true);
							}
							inputManger.hideSoftInputFromInputMethod(editText1.getWindowToken(), 0);
							adapter.notifyDataSetChanged();
							// onUpdateToEndDur decrements this at each sentence end; reaching zero
							// moves the round to the answer step.
							playtimes=config.replayCounts;
						}
					}
					break;
				case msg_practise_waiting_input_answer:{ //播放原文之后自动读取多长的配置时间，其实就是根据原文语音长度。让其稍微长一点即可
					TimeCounter=0;
					current_practise_step=msg_practise_waiting_input_answer;
					// A power of 1 counts elapsed seconds with no limit; any other value gives an
					// auto-commit countdown scaled by the sentence length.
					if(config.InputAnswerTimePower==1){
						post(counterUpForInputAnswer);
					}else{
						// The duration is rounded up to whole seconds and multiplied by power-1: a
						// 2300 ms sentence with power 3 gives (2+1)*2 = 6 seconds, and a 2000 ms
						// one gives 2*2 = 4.
						int power=config.InputAnswerTimePower-1;
						if(currentBean.getDur()%1000>0){
							TimeCounter=(currentBean.getDur()/1000+1)*power;
						}else{
							TimeCounter=currentBean.getDur()/1000*power;
						}
						post(autoCommit);
					}
					button1.setEnabled(true);
					editText1.setEnabled(true);
					editText1.requestFocus();
					if(!HelperUtils.isSoftInput()){
						inputManger.showSoftInput(editText1,InputMethodManager.SHOW_FORCED);
					}
					// Start of the typing phase; commitAnswer turns it into the time the user
					// took.
					usrTime=SystemClock.uptimeMillis();
				}
				break;
				case msg_practise_play_source:{
					if(isStartTask){ //这个判断还是加上
						current_practise_step = msg_practise_play_source;
						tougne_current_state.setText(getString(R.string.tougne_play_spell_play));
						if(currentBean!=null){
							// Audio is starting, so the countdown and elapsed-time labels stop
							// updating.
							removeCallbacks(counterUpForInputAnswer);
							removeCallbacks(counterDownRunnable);
							if (tougneService != null) {
								tougneService.play();
							}
						}else{
							// With no sentence selected there is nothing to play, so the round is
							// ended.
							sendEmptyMessage(msg_practise_cancel_task);
							}
					}
				}
				break;
				case msg_practise_cancel_task:{ //这个消息用来停止一切，
					// Only a running round is torn down, and isStartTask is cleared last, so a
					// second cancel in a row does nothing.
					if(isStartTask){
						current_practise_step=msg_practise_cancel_task;
						removeCallbacks(counterDownRunnable);
						removeCallbacks(autoCommit);
						removeCallbacks(counterUpForInputAnswer);
						removeMessages(msg_practise_play_source);
						removeMessages(msg_practise_waiting_input_answer);
						// Timers and queued steps are removed before rewinding, so that no late
						// step can restart playback after this point.
						reSeekToStartPos();
						editText1.removeTextChangedListener(AtomSpeakerFragment.this);
						inputManger.hideSoftInputFromInputMethod(editText1.getWindowToken(), 0);
						String curtext = editText1.getEditableText().toString(); // 保存用户虽然是停止状态输入的内容，，切记切记
						editText1.setText("");
						TimeCounter=0;
						if(currentBean!=null){
							currentBean.isListening=false;
							// Empty input keeps the bean's earlier answer; non-empty input is
							// stored and scored, with the scores staying on the bean for the list
							// and the compare dialog.
							if(!TextUtils.isEmpty(curtext)){
								currentBean.userInputText=new SpannableString(curtext);
								spellAmountsForEachSentence(currentBean.userInputText);
							}
						}
						adapter.notifyDataSetChanged();
						tougne_current_state.setText(""); //退出倒计时
						// Input stays disabled until the next round reaches its answer step.
						button1.setEnabled(false);
						editText1.setEnabled(false);
						tougne_current_error_words.setText(String.format(getString(R.string.tougne_error), 0)+"");// 用户错别字
						tougne_current_left_words.setText(String.format(getString(R.string.tougne_left_words), 0)+"");// 还差多少字完成任务
						tougne_current_right_vote.setText(String.format(getString(R.string.tougne_right_vote), (0.0f)));// 正确投票
						tougne_current_more_words.setText(String.format(getString(R.string.tougne_more_spell), "0"));// 赠送单词多少
						stop.setVisibility(View.GONE);
						play.setVisibility(View.VISIBLE);
						isStartTask=false;
					}
				}
				break;
				case 3100:{ // 读取保存的播放速度并应用
					// The speed is stored as an integer in tenths with a default of 10, so 10
					// gives 1.0 and 15 gives 1.5; playMedia reads the same key.
					float value = RenvifenApplication.getRenvifenApp().readValueFromPerference("tounge_config_video_speed", 10, Integer.class).intValue()/10.0F;
					if(playspeed!=null){
						playspeed.setText(String.format(getString(R.string.tougne_play_speed), ""+value));
					}
					if(tougneService != null){
						tougneService.changeSpeed(value);
					}
					break;
				}
				default:
					break;
				}
			}
		}
	};

	/**
	 * Counts TimeCounter down once per second, showing the remaining time; at zero it clicks
	 * button1, whose commitAnswer ends the round. It stops reposting once the round ends or the
	 * fragment is detached.
	 */
	Runnable autoCommit=new Runnable() {
		@Override
		public void run() {
			if(isAdded()){
				if(isStartTask){
					if(TimeCounter<=0){
						button1.performClick();
					}else{
						tougne_current_state.setText(String.format(getString(R.string.tougne_play_spell_wait_time), TimeCounter--));
						mHandler.postDelayed(autoCommit, 1000);
					}
				}
			}
		}
	};

	/**
	 * Shows elapsed seconds once per second with no limit; it ends only when removed by start or
	 * cancel, or when isStartTask goes false.
	 */
	Runnable counterUpForInputAnswer=new Runnable() {
		public void run() {
			if(isAdded()){
				if(isStartTask){
					tougne_current_state.setText(String.format(getString(R.string.tougne_play_spell_wait_time), TimeCounter++));
					mHandler.postDelayed(counterUpForInputAnswer, 1000);
				}
			}
		}
	};
	/**
	 * Shared by the three runnables: seconds left before playback, seconds left to answer, or
	 * seconds elapsed, depending on the step.
	 */
	private int TimeCounter=0;   //听写倒计时器
	/**
	 * Pre-playback countdown; it stops reposting once TimeCounter drops below 1, and
	 * msg_practise_play_source also removes it.
	 */
	Runnable counterDownRunnable=new Runnable() {
		public void run() {

			if(isStartTask){
				if(TimeCounter<1)return;
				if(!isAdded())return;
				tougne_current_state.setText(String.format(getString(R.string.start_play_after_later), TimeCounter--));
				mHandler.postDelayed(counterDownRunnable, 1000);
			}
		}
	};

	private TougneConfig config=null;
	/**
	 * Remaining plays of the current sentence; -1 until the first round starts.
	 */
	private int playtimes=-1;
	/**
	 * onUpdateToEndDur loops playback only while this equals msg_practise_play_source, so a stale
	 * end callback after a quick switch does not replay.
	 */
	private int current_practise_step=0;

	/**
	 *	等待对话框
	 */
	protected NiftyDialogBuilder dialogBuilder;

	private SpeakerSrtBean currentBean;

	/**
	 * Last opened media path; playMedia returns early when the same path is opened again.
	 */
	private Object currentPath;

	/**
	 * Sentence list shared with the adapter; every change is followed by notifyDataSetChanged.
	 */
	private ArrayList<SpeakerSrtBean> oldSrtbeans=new ArrayList<SpeakerSrtBean>();
	Toast toast=null;

	MediaWaveDataLoadHelper loadWavehelper = null;
	/**
	 * Marks a running round; the start and cancel steps and every runnable test it before acting.
	 */
	private volatile boolean isStartTask = false;
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard when the fragment is paused.
		if(inputManger.isActive()){
			inputManger.hideSoftInputFromInputMethod(editText1.getWindowToken(), 0);
		}
	}

	/**
	 * Rewinds to the start of the wave selection when a non-empty range is selected, otherwise to
	 * zero.
	 */
	private void reSeekToStartPos() {
		if(tougneService != null){
			tougneService.stop();
			if(webview.getSelectStartPos() != webview.getSelectEndPos()){
				tougneService.seekTo(webview.getSelectStartPos());
			}else{
				tougneService.seekTo(0);
			}
		}
	}

	/**
	 * Reloads settings into the existing config object, the same object the handler reads its
	 * timings from.
	 */
	@Receiver(actions = "config_change",local=true ,registerAt=Receiver.RegisterAt.OnCreateOnDestroy)
	public void onConfigChange() {
		if(config != null)config.initConfig(getActivity());
	}

	/**
	 * The remote stop, local stop and go-home broadcasts each finish the host activity.
	 */
	@Receiver(actions = "stop_all_cmd_from_remote",local=true ,registerAt=Receiver.RegisterAt.OnCreateOnDestroy)
	public void onActionExitRemote() {
		if(activity!=null)activity.finish();
	}
	
	@Receiver(actions = "stop_all_cmd",local=true ,registerAt=Receiver.RegisterAt.OnCreateOnDestroy)
	public void onActionExitLocal() {
		if(activity!=null)activity.finish();
	}
	
	@Receiver(actions = "go_home" ,local=true ,registerAt=Receiver.RegisterAt.OnCreateOnDestroy)
	public void onActionExitToHome() {
		if(activity!=null)activity.finish();
	}

	/**
	 * Prepares for a new source: clearing the parse flag and the list lets the coming waveform
	 * load build sentences automatically unless a subtitle import arrives first.
	 */
	public void showWaitingDialong() {
		// 初始化
		this.haveSrtSuccessPasred=false;
		oldSrtbeans.clear();
		adapter.notifyDataSetChanged();
		// The dialog is built on the next handler pass, and only if none exists yet.
		if (dialogBuilder == null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (activity != null && isAdded()) {
						View loading = LayoutInflater.from(activity)
								.inflate(com.renvifen.smart.banke.R.layout.dialog_loading_layout, null);
						 dialogBuilder = HelperUtils.showNifyDialog(activity,
						 null, null, loading, false, null, null, null, null);
					}
				}
			}, 0);
		}
	}

	/**
	 * Sets the dialog title on the handler thread; it has no effect while no dialog exists.
	 */
	public void updateWaitingDialong(final String txt){
		if (dialogBuilder != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(isAdded()){
						TextView t = (TextView) dialogBuilder.findViewById(com.renvifen.smart.banke.R.id.dialog_title);
						t.setText(txt);
					}
				}
			}, 0);
		}
	}


	/**
	 * Dismisses on the handler thread; any exception from the dismiss is ignored and the builder
	 * is dropped.
	 */
	public void cancelWaitingDialog() {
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
	
	/**
	 * Reuses one Toast, so quick successive messages replace each other instead of queuing up.
	 */
	public void showToast(final String content){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(toast == null){
					toast = Toast.makeText(activity, content, Toast.LENGTH_SHORT);
				}else{
					toast.setText(content);
				}
				toast.show();
			}
		});
	}

	public void showToast(final int stringId){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(toast == null){
					toast = Toast.makeText(activity, getString(stringId), Toast.LENGTH_SHORT);
				}else{
					toast.setText(stringId);
				}
				toast.show();
			}
		});
	}

	/**
	 * The parsed sentences come back through onInmportSrt, which sets the flag again once the
	 * import yields at least one sentence.
	 */
	private void doParse(String filePath) {
		this.haveSrtSuccessPasred=false;
		tougneService.importSrt(filePath);
	}
	
	/**
	 * Resets everything, then after 200 ms sends srt/lrc names to download (http) or local parse,
	 * and anything else to playMedia.
	 */
	@Subscribe
	public void onChooseFileEvent(final ChooseFileEvent filechoose) {
		if (filechoose != null) {
			resetAll();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The suffix test has no dot, so any path ending in these letters counts as a
					// subtitle.
					if(filechoose.filepath.endsWith("srt") || filechoose.filepath.endsWith("lrc")){
						if (filechoose.filepath.startsWith("http")) {
							downLoadSrt(filechoose.filepath);
						} else {
							doParse(filechoose.filepath);
						}
					}else {
						playMedia(filechoose.filepath);
					}
				}
			}, 200);
		}

	}

	@Subscribe
	public void onLoadSrtEvent(LoadSrtEvent loadSrt) {
		doParse(loadSrt.file.getAbsolutePath());
	}

	/**
	 * Replaces any running wave loader with one that reads the downloaded wave file; the results
	 * arrive in onLoadStart, onLoadingProgressChange and onFinished.
	 */
	@Subscribe
	public void onLoadWavaDataSuccess(LoadWavaDataSuccess loaded) {
		if(loadWavehelper!=null){
			loadWavehelper.cancelLoading();
			loadWavehelper=null;
		}
		loadWavehelper = new MediaWaveDataLoadHelper();
		loadWavehelper.registLoadingListener(this);
		loadWavehelper.loadWaveData(loaded.wavePath, false);
	}

	/**
	 * Same dispatch as onChooseFileEvent, for files picked from the network disk.
	 */
	@Subscribe
	public void onNetDiskFile(final NetDiskFile file) {
		if (file != null) {
			resetAll();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (file.getName().endsWith("srt")|| file.getName().endsWith("lrc")) {
						if (file.getPath().startsWith("http")) {
							downLoadSrt(file.getPath());
						} else {
							doParse(file.getPath());
						}
					}else{
						playMedia(file.getPath());
					}
				}
			}, 200);
		}
	}

	/**
	 * Clears the current sentence and the counters. position -1 makes getCurrentIndex start from
	 * the first sentence, and the cancel message is queued, so it runs only after this method
	 * returns.
	 */
	private void resetAll(){
		if(mHandler != null){
			mHandler.sendEmptyMessage(msg_practise_cancel_task);
		}
		tougneService.seekTo(0);
		tougneService.stop();
		if (webview != null) {
			webview.selectWave(0, 0);
			playprogress.setProgress(0);
		}
		position = -1;
		currentBean = null;
		tougne_current_error_words.setText(String.format(getString(R.string.tougne_error), 0)+"");
		tougne_current_left_words.setText(String.format(getString(R.string.tougne_left_words), 0)+"");
		tougne_current_right_vote.setText(String.format(getString(R.string.tougne_right_vote), (0.0f)));
		tougne_current_more_words.setText(String.format(getString(R.string.tougne_more_spell), "0"));
		editText1.removeTextChangedListener(this);
		editText1.setText("");
	}

	/**
	 * Wires the views, bus, adapter and service. tougneService and config must exist before
	 * resetAll, which seeks and stops the service.
	 */
	@AfterViews
	public void init() {
		activity = (MainActivity) getActivity();
		BusProvider.getInstance().register(this);
		adapter = new CheckLrcRateAdapter(activity, oldSrtbeans);
		lrc_list.setAdapter(adapter);
		lrc_list.setOnItemClickListener(this);
		tougneService = new TougneServiceImpl();
		config=new TougneConfig();
		config.initConfig(activity);
		tougneService.setConfig(config);
		tougneService.regsitToungeEvents(AtomSpeakerFragment.this);
		webview.setWaveViewCallBack(this);
		playprogress.setOnSeekBarChangeListener(this);
		activity.fullScrennDisplay(true);
		
		// A videoFile argument is opened after a 1 s delay, with the waiting dialog shown
		// meanwhile.
		Bundle buddle = getArguments();
		if(buddle != null){
			final String path = buddle.getString("videoFile");
			if(path != null){
				showWaitingDialong();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						playMedia(path);
					}
				}, 1000);
			}
		}
		
		resetAll();
		mHandler.sendEmptyMessage(msg_practise_cancel_task);
		
		webview.setEnableSelectMode(false);
		// The video renderer surface is placed in the container and handed to the service for
		// drawing.
		SurfaceView surfaceView = ViERenderer.CreateRenderer(activity, true);
		if (surfaceView != null) {
			videoViewconTainer.removeAllViews();
			videoViewconTainer.addView(surfaceView);
			tougneService.setmSurfaceView(surfaceView);
		}
		// Applies the saved play speed through the handler's 3100 case.
		mHandler.sendEmptyMessage(3100);
	}

	/**
	 * Unchecks the old sentence, checks and seeks to the new one, restores its earlier typed text,
	 * scrolls the list to it 60 px from the top and selects its wave range.
	 */
	private void changeCurrentBean(SpeakerSrtBean bean, final int pos) {
		if(currentBean !=null){
			currentBean.setChecked(false);
			currentBean.isListening=false;
		}
		currentBean=bean;
		if(currentBean!=null){
			currentBean.setChecked(true);
		}
		if (tougneService != null) {
			tougneService.seekTo(currentBean.getStartTime());
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(currentBean.userInputText!=null){
					editText1.setText(currentBean.userInputText.toString());
				}
				if(lrc_list != null && adapter!=null){
					adapter.notifyDataSetChanged();
					lrc_list.setSelectionFromTop(pos, 60);
				}
			}
		});
		if (webview != null && currentBean != null) {
			webview.selectWave(currentBean.getStartTime(), currentBean.getEndTime());
		}
		// 随机状态下不修改当前位置
		if (!isRandomOn) {
			position = pos;
		}
	}
	private int position; 
	private boolean isRandomOn;
	/**
	 * Toggles random order; switching it on reshuffles and converts position into a slot of the
	 * shuffled list.
	 */
	@Click(R.id.suiji)
	public void suiji() {
		isRandomOn=!isRandomOn;
		if(isRandomOn){
			randomList();	
		}
	}

	/**
	 * Builds indexes "0".."n-1", shuffles them and turns position from a sentence index into its
	 * slot: with 3 sentences, position 2 and order ["1","2","0"], position becomes 1. A position
	 * with no match, such as -1, becomes -1.
	 */
	public void randomList() {
		if (oldSrtbeans == null || oldSrtbeans.isEmpty()) {
			return;
		}
		if (listIndexs == null || listIndexs.isEmpty()) {
			listIndexs = new ArrayList<String>();
		}
		int size = oldSrtbeans.size();
		listIndexs.clear();
		for (int i = 0; i < size; i++) {
			listIndexs.add(i + "");
		}
		Collections.shuffle(listIndexs);
		boolean isFind = false;
		for (int i = 0; i < size; i++) {
			String newValue = listIndexs.get(i);
			if (newValue.equals(position + "")) {
				isFind = true;
				position = i;
			}
		}
		if (!isFind) {
			position = -1;
		}
	}
	/**
	 * In random mode the slot is clamped and mapped to a sentence index; otherwise position itself
	 * is clamped to 0..size-1, so -1 becomes 0.
	 */
	private int getCurrentIndex() {
		int targetPos = 0;
		if(isRandomOn){
			if(position < 0){
				targetPos = Integer.valueOf(listIndexs.get(0));
			}else if(position > listIndexs.size() -1){
				targetPos = Integer.valueOf(listIndexs.get(listIndexs.size() -1));
			}else{
				targetPos = Integer.valueOf(listIndexs.get(position));
			}
		}else{
			if(position < 0){
				position = 0;
			}
			if(position > oldSrtbeans.size() -1){
				position = oldSrtbeans.size() -1;
			}
			targetPos = position;
		}
		return targetPos;
	}

	/**
	 * Moves back one slot and wraps around: with 5 sentences, position 0 becomes 4.
	 */
	private int getPreIndex() {
		position=position-1;
		if(position<0){
			position=oldSrtbeans.size()-1;
		}
		if(isRandomOn){
			if(listIndexs == null){
				return -1;
			}else{
				return  Integer.valueOf(listIndexs.get(position));
			}
		}else{
			return position;
		}
	}

	/**
	 * Moves forward one slot and wraps around: with 5 sentences, position 4 becomes 0.
	 */
	private int  getNextIndex() {
		position = position + 1;
		if (position > oldSrtbeans.size() - 1) {
			position = 0;
		}
		if(isRandomOn){
			if (listIndexs == null) {
				return -1;
			} else {
				return Integer.valueOf(listIndexs.get(position));
			}
		}else{
			return position;
		}
	}

	@Click
	public void vol(){
		TougneVolumPanel panel =new 	TougneVolumPanel(activity);
		panel.showVolumeControl(vol);
	}
	
	/**
	 * Throttled by lastTouchTime; the time is updated after onItemClick, so onItemClick's own
	 * throttle check still passes.
	 */
	@Click(R.id.gorenext)
	public void preStences() {
		if(oldSrtbeans.isEmpty()){
			return;
		}
		if(SystemClock.uptimeMillis()-lastTouchTime<blockTime){
			showToast(R.string.opeate_too_fast);
		}else{
			int pos=getPreIndex();
			if(pos>=0 && pos<oldSrtbeans.size()){
				onItemClick(null, null, pos,pos);
			}
			lastTouchTime=SystemClock.uptimeMillis();
		}
	}
	@Click(R.id.gorenext2)
	public void nextStences() {
		if(SystemClock.uptimeMillis()-lastTouchTime<blockTime){
			showToast(R.string.opeate_too_fast);
		}else if(!oldSrtbeans.isEmpty()){
			int pos=getNextIndex();
			if(pos>=0 && pos<oldSrtbeans.size()){
				onItemClick(null, null, pos,pos);
			}
			lastTouchTime=SystemClock.uptimeMillis();
		}
	}
	/**
	 * Marks the sentence as listened and stores the milliseconds since the typing phase began; the
	 * cancel step then saves and scores the typed text.
	 */
	@Click(R.id.button1)
	public void commitAnswer(){
		// 预防主动点提交，和自动提交保持一致判断
		if(currentBean!=null){
			currentBean.setListened(true);
			currentBean.isListening=false;
			if(usrTime>0){
				int diff=(int) (SystemClock.uptimeMillis()-usrTime);
				if(diff>0)currentBean.setUsedtime(diff);
			}
		}
		this.mHandler.sendEmptyMessage(msg_practise_cancel_task);
	}
	private long usrTime=0;
	/**
	 * True only when the list is non-empty and every sentence is marked listened.
	 */
	@Deprecated
	private boolean checkIfAllover() {
		if(!oldSrtbeans.isEmpty()){
			int size=oldSrtbeans.size();
			int counter=0;
			for(int i=0;i<size;i++){
				if(oldSrtbeans.get(i).isListened()){
					counter++;
				}
			}
			if(counter == size){
				return true;
			}
		}
		return false;
	}
	
	@Click(R.id.show_zhezhao)
	public void showOrHidecover(){
		if(cover!=null)cover.setShowCover(!cover.isShowCover());
	}
	
	/**
	 * Settings cannot be opened while a round runs.
	 */
	@Click(R.id.button_tongge)
	public void showSettingDalog() {
		if(this.isStartTask){
			showToast(getString(R.string.tougne_tip_stop_prictise ));
		}else{
			TougneSettingDialog dialogFragment=new TougneSettingDialog();
			dialogFragment.show(getFragmentManager(), "tougne_setting");
		}

	}
	@Click(R.id.button_open_file)
	public void openFileDialog(){
		if(this.isStartTask){
			showToast(getString(R.string.tougne_tip_stop_prictise ));
		} else{
			BroswerFilesDialog broswerFilesDialog = new BroswerFilesDialog(NetworkDiskFileTypeBean.NetworkDiskFileType.media, false);
			broswerFilesDialog.show(getActivity().getSupportFragmentManager(), "fileSelector");
			broswerFilesDialog.setFileListener(this);
		}
	}
	
	@Click(R.id.compare_btn)
	public void showCompareDialog(){
		View root=LayoutInflater.from(activity).inflate(com.renvifen.smart.banke.R.layout.tougne_compare_layout, null);
		showComSentence(root);
		AlertDialog dialog = buildAlert(root);
		dialog.show();
	}
	
	/**
	 * On confirmation it clears the file filter, stops the round and broadcasts stop_all_cmd,
	 * which onActionExitLocal handles by finishing the activity.
	 */
	@Click(R.id.exitfragment)
	public void onFragmentBack(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.tips);
		builder.setCancelable(true);
		builder.setMessage(R.string.tougne_warn_exit);
		builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BusProvider.getInstance().post(new DoFileFilterEvent(null));
				AtomSpeakerFragment.this.stop();
				LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("stop_all_cmd"));
			}
		});
		builder.setNegativeButton(com.renvifen.smart.banke.R.string.cancel, null);
		builder.create().show();
	}

	/**
	 * Opens the statistics view over the whole sentence list, passed as a serializable extra.
	 */
	@Click(R.id.btnAnser)
	public void showAllAnswer(){
		TougneStatiticsResultFragment tougneStatiticsResultFragment=new TougneStatiticsResultFragment();// 预览界面
		Bundle bundle=new Bundle();
		bundle.putSerializable("srtBeans", oldSrtbeans);
		tougneStatiticsResultFragment.setBundle(bundle);
		activity.getSupportFragmentManager().beginTransaction().add(com.renvifen.smart.banke.R.id.centerContainer,tougneStatiticsResultFragment).commit();
	}


	private AlertDialog buildAlert(View contentView){
		TextView textview=(TextView) LayoutInflater.from(activity).inflate(com.renvifen.smart.banke.R.layout.text_title, null);
		textview.setTextColor(Color.parseColor("#42bef1"));
		textview.setTextSize(18);
		textview.setText(getString(R.string.tougne_check_answer));
		
		AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
		builder.setCustomTitle(textview);
		builder.setView(contentView);
		builder.setCancelable(true);
		return builder.create();
	}
	

	/**
	 * The background thread waits up to 50 × 100 ms for the picker to become visible, then posts
	 * the load, filter and chooser events with a 200 ms gap.
	 */
	@Click(R.id.btnSrt)
	public void showSrtDialog(){
		if(this.isStartTask){
			showToast(getString(R.string.tougne_tip_stop_prictise ));
		} else{
			final BroswerFilesDialog broswerFilesDialog = new BroswerFilesDialog(NetworkDiskFileTypeBean.NetworkDiskFileType.srt, false);
			broswerFilesDialog.show(getActivity().getSupportFragmentManager(), "fileSelector");
			broswerFilesDialog.setFileListener(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					int waitcount = 50;
					while (broswerFilesDialog != null && !broswerFilesDialog.isVisible() && waitcount > 0) {
						waitcount--;
						SystemClock.sleep(100);
					}
					BusProvider.getInstance().post(new LoadMediaEvent(NetworkDiskFileTypeBean.NetworkDiskFileType.srt));
					SystemClock.sleep(200);
					BusProvider.getInstance().post(new DoFileFilterEvent("srt|lrc"));
					BusProvider.getInstance().post(new ChangeAsChooserEvent(true));
				}
			}).start();
		}
	}
	
	/**
	 * The panel gets mHandler as well as the service.
	 */
	@Click(R.id.play_speed)
	public void showSpeedControlPanel(View v) {
		VideoControlPanel videoControlPanel=new VideoControlPanel(activity, this.tougneService,mHandler);
		videoControlPanel.showVolumeControl(v);
	}
	
	/**
	 * Rescores the current input so the main counters are refreshed, then copies the counter
	 * texts, the typed text and the source text into the dialog.
	 */
	private void showComSentence(View root){ // 显示出用户输入的与原文的情况
		if(adapter!=null && currentBean!=null){
			spellAmountsForEachSentence(currentBean.userInputText);
			TextView source=(TextView) root.findViewById(com.renvifen.smart.banke.R.id.source);
			TextView com_user=(TextView) root.findViewById(com.renvifen.smart.banke.R.id.com_user);
			TextView tougne_current_left_words1 = (TextView)root.findViewById(R.id.tougne_current_left_words);
			TextView tougne_current_more_words1 = (TextView)root.findViewById(R.id.tougne_current_more_words);
			TextView tougne_current_error_words1 = (TextView)root.findViewById(R.id.tougne_current_error_words);
			TextView tougne_current_right_vote1 = (TextView)root.findViewById(R.id.tougne_current_right_vote);
			tougne_current_left_words1.setText(tougne_current_left_words.getText());
			tougne_current_more_words1.setText(tougne_current_more_words.getText());
			tougne_current_error_words1.setText(tougne_current_error_words.getText());
			tougne_current_right_vote1.setText(tougne_current_right_vote.getText());
			com_user.setText(currentBean.userInputText);
			source.setText(currentBean.sourceText);
		}
	}

	@Click(R.id.btnGd)
	public void showMoreMenu(View v){
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root =inflater.inflate(com.renvifen.smart.banke.R.layout.tougne_more_drap_pop,null);
		// Audio-only sources hide the cover entry.
		if(disAbledMask){
			root.findViewById(com.renvifen.smart.banke.R.id.zhimuzhedang).setVisibility(View.GONE);
		}else{
			root.findViewById(com.renvifen.smart.banke.R.id.zhimuzhedang).setOnClickListener(menuListener);
		}
		root.findViewById(com.renvifen.smart.banke.R.id.openfile).setOnClickListener(menuListener);
		root.findViewById(com.renvifen.smart.banke.R.id.set).setOnClickListener(menuListener);
		menuPop = new PopuJar(getActivity());
		menuPop.setContentView(root);
		menuPop.show(v);
	}

	PopuJar menuPop=null;
	/**
	 * Dispatches a more-menu choice and then dismisses and drops the popup.
	 */
	View.OnClickListener  menuListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==com.renvifen.smart.banke.R.id.openfile){
				openFileDialog();
			}else if(v.getId()==com.renvifen.smart.banke.R.id.set){
				showSettingDalog();
			}else if(v.getId()==com.renvifen.smart.banke.R.id.zhimuzhedang){
				showOrHidecover();
			}
			if(menuPop!=null){
				menuPop.dismiss();
			}
			menuPop=null;
		}
	};

	/**
	 * Without a selected sentence it selects one through onItemClick, which schedules the start
	 * itself; otherwise the round starts after 100 ms. It does nothing while a round runs or the
	 * list is empty.
	 */
	@Click
	public void play() {
		if(oldSrtbeans.isEmpty()){
			return;
		}
		if(!isStartTask){
			if(currentBean==null){
				int pos=getCurrentIndex();
				onItemClick(null, null, pos, pos);
			}else{
				mHandler.sendEmptyMessageDelayed(msg_start_Task, 100);
			}
		}
	}

	/**
	 * Ends the round and hides the keyboard.
	 */
	@Click
	public void stop() {
		mHandler.sendEmptyMessage(msg_practise_cancel_task);
		inputManger.hideSoftInputFromInputMethod(editText1.getWindowToken(),0);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Shuts down in order: dialog, file filter, round, wave loader, bus, HTTP requests and
	 * service; the loader listener is detached before cancelling so that no progress callbacks
	 * reach this fragment.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelWaitingDialog();
		BusProvider.getInstance().post(new DoFileFilterEvent(null));
		if (mHandler != null) {
			mHandler.sendEmptyMessage(msg_practise_cancel_task);
		}
		if (loadWavehelper != null) {
			loadWavehelper.registLoadingListener(null);
			loadWavehelper.cancelLoading();
		}
		BusProvider.getInstance().unregister(this);
		HttpRequestHelper.cancelRequest(activity);
		if(this.tougneService != null){
			this.tougneService.distroy();
		}
		tougneService = null;
	}

	/**
	 * Appends the percentage to the tip set in onLoadStart, so 42 shows as the tip followed by
	 * "42%".
	 */
	@Override
	public void onLoadingProgressChange(int prg) {
			updateWaitingDialong(loadStringTips+prg+"%");
	}
	
	private String loadStringTips = null;
	
	@Override
	public void onLoadStart() {
		loadStringTips = getString(R.string.tougne_loading_wave);
	}

	private int[] autoPundur=null;
	private boolean havePaserOk = false;
	/**
	 * True once a subtitle import produced sentences; onFinished then skips automatic
	 * segmentation.
	 */
	private boolean haveSrtSuccessPasred = false;
	Random random = new Random();
	/**
	 * Hands the samples to the wave view on a pool thread. If no subtitle was parsed, it cuts the
	 * audio into segments and builds one sentence per segment, then swaps the list in on the
	 * handler thread, where the adapter reads it.
	 */
	@Override
	public void onFinished(final short[] datas) {
		cancelWaitingDialog();
		if (datas != null && webview != null) {
			LocalThreadPool.getThreadPool().exeTask(new Runnable() {
				
				@Override
				public void run() {
					webview.setData(datas, 1);
					if(!haveSrtSuccessPasred){ 
						// 自动打点
						int count = AutoPunctuationHelper.AutoPunctuation(datas, datas.length);
						// The helper fills start/end pairs; with count 2 and pairs
						// [0,1500,2100,4000] it makes sentence 1 from 0 to 1500 ms (dur 1500) and
						// sentence 2 from 2100 to 4000 ms (dur 1900).
						int[] durTemp = Arrays.copyOf(AutoPunctuationHelper.getPunctuation(), count*2);
						webview.addDurInfo(durTemp);

						final List<SpeakerSrtBean> list=new ArrayList<SpeakerSrtBean>();
						for(int i=0;i<count;i++){
							SpeakerSrtBean bean=new SpeakerSrtBean();
							bean.setIndex(i+1);
							bean.setStartTime(durTemp[i*2]);
							bean.setEndTime(durTemp[(i*2)+1]);
							bean.setDur(durTemp[(i*2)+1]-durTemp[i*2]);
							list.add(bean);
						}
						// The new list goes in and resetAll clears the selection; if random mode
						// is on, the new list is shuffled as well.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								oldSrtbeans.clear();
								oldSrtbeans.addAll(list);
								resetAll();
								if(isRandomOn){
									randomList();
								}
								adapter.notifyDataSetChanged();
							}
						});
					}
				}
			});
		}

	}
	
	@Override
	public void onSeek(int time, boolean isIntouch) {
	}

	@Override
	public void onDurIndexChanged(int index, int starttime, int endTime) {
	}

	@Override
	public void onWaveSelect(int start, int end) {
	}

	/**
	 * Direct list click: the same subtitle/media split as onNetDiskFile, but without the delay or
	 * the http download branch.
	 */
	@Override
	public void onNetDiskFileClicked(AdapterView<?> parent, View view, int position, long id) {
		resetAll();
		NetDiskFile file = (NetDiskFile) parent.getItemAtPosition(position);
		if(file.getName().endsWith("srt") || file.getName().endsWith("lrc")){
			doParse(file.getPath());
		}else{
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
	 * Opens a media source once per path. mp3/wav turn the cover off, the saved speed is applied,
	 * and the waveform is loaded locally after 100 ms or downloaded with the subtitle for http
	 * paths. The title shows the file name, URL-decoded for remote paths.
	 */
	protected void playMedia(final String pathWithName) {
		
		if(pathWithName.endsWith("mp3") || pathWithName.endsWith("wav")){
			disAbledMask = true;
			if(cover != null)
				cover.setShowCover(false);
		}else{
			disAbledMask = false;
		}

		// The cover flags above are updated even when the same path is reopened.
		if (currentPath != null && currentPath.equals(pathWithName)) {
			return;
		} else {
			havePaserOk=false;
			showWaitingDialong();
			tougneService.stop();
			tougneService.openFile(pathWithName);
			//播放速度记忆
			float value = RenvifenApplication.getRenvifenApp().readValueFromPerference("tounge_config_video_speed", 10, Integer.class).intValue()/10.0F;
			tougneService.changeSpeed(value);
			if (loadWavehelper != null) {
				loadWavehelper.cancelLoading();
			}
			
			if (!pathWithName.startsWith("http")) {
				if(mHandler != null){
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadWavehelper = new MediaWaveDataLoadHelper();
							loadWavehelper.registLoadingListener(AtomSpeakerFragment.this);
							loadWavehelper.loadWaveData(pathWithName,true);
						}
					}, 100);
				}
				if(this.return_back!=null) this.return_back.setText(new File(pathWithName).getName());
			} else {
				if (pathWithName.startsWith("http")) {
					downloadWaveData(pathWithName);
				}
				if(this.return_back!=null){
					try {
						this.return_back.setText(HelperUtils.getFileName(URLDecoder.decode(pathWithName, "utf-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			currentPath = pathWithName;
		}

	}
	/**
	 * Downloads the subtitle first. A thread polls once per second until the handle is cancelled,
	 * finished or cleared, then fetches the wave data; a null handle starts the wave fetch at
	 * once.
	 */
	private void downloadWaveData(final String pathWithName) {
		String url=pathWithName+"?verbo=srt";
		requestHandle = downLoadSrt(url);
		if(requestHandle!=null){
			new Thread(new Runnable() {
				@Override
				public void run() {
						// 等字幕下载结束后再下载波形数据
						while(requestHandle !=null && !requestHandle.isCancelled() && !requestHandle.isFinished()){
							SystemClock.sleep(1000);
						}
					donWave(pathWithName);
				}
			}).start();
		}else{
			donWave(pathWithName);
		}
	}
	
	private void donWave(final String pathWithName){
		// The wave bytes go to a fresh path from the helper; success posts LoadWavaDataSuccess,
		// which onLoadWavaDataSuccess turns into a wave load.
		final String savepath = MediaWaveDataLoadHelper.getNextSavePath();
		String url = pathWithName + "?verbo=wavebin";
		File cacheDir = new File(savepath);
		if (!cacheDir.exists()) {
			try {
				cacheDir.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		HttpRequestHelper.postRequest(url, null,new FileAsyncHttpResponseHandler(cacheDir) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,File response) {
				BusProvider.getInstance().post(new LoadWavaDataSuccess(response.getAbsolutePath()));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error,File response) {
				// On failure the view is reset to show only the service's sentence durations, and
				// the waiting dialog is closed.
				if (webview != null) {
					webview.reset();
					webview.addDurInfo(tougneService.getdurs());
				}
				cancelWaitingDialog();
			}
		});
	}

	/**
	 * Saves to a fixed temp file on external storage, so each download overwrites the last. The
	 * url suffix picks the extension: downloadWaveData's "?verbo=srt" url ends in srt. Success
	 * posts LoadSrtEvent, which reaches doParse.
	 */
	private RequestHandle downLoadSrt(final String url){
		final File cacheDir = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"renvifen_temp." + (url.endsWith("srt") ? "srt" : "lrc"));
		if (!cacheDir.exists()) {
			try {
				cacheDir.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return HttpRequestHelper.postRequest(url, null, new FileAsyncHttpResponseHandler(
				cacheDir) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					File response) {
				BusProvider.getInstance().post(new LoadSrtEvent(response));
				requestHandle = null;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, File response) {
				requestHandle = null;
			}
		});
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
	 * Reaching the end of the media ends the round.
	 */
	@Override
	public void onPlayEnd() {
		mHandler.sendEmptyMessage(msg_practise_cancel_task);
	}


	/**
	 * Prepares imported sentences for scoring and shows them, rebuilding listIndexs for the new
	 * list size.
	 */
	@Override
	public void onInmportSrt(List<SpeakerSrtBean> srtBeans) {
		int index=0;
		for(SpeakerSrtBean speakerSrtBean:srtBeans){
			// Runs of punctuation become spaces, and whitespace is collapsed before splitting:
			// "Hello, world!" gives ["Hello","world"] and a word count of 2; indexes are numbered
			// from 1.
			speakerSrtBean.rightChars=speakerSrtBean.sourceText.toString().replaceAll("[\\.()\\?,。？，《》<<>>%@#\\*！!]+", " ").replaceAll("\\s+", " ").trim().split(" ");
			speakerSrtBean.worldsCounts=speakerSrtBean.rightChars.length;
			index++;
			speakerSrtBean.setIndex(index);
		}
		// 将解析完毕的歌词列填充到ＵＩ上
		oldSrtbeans.clear();
		oldSrtbeans.addAll(srtBeans);
		adapter.notifyDataSetChanged();
		int len = oldSrtbeans.size();
		listIndexs = new ArrayList<String>();
		for (int i = 0; i < len; i++) {
			listIndexs.add(i + "");
		}
		if (isRandomOn) {
			randomList();
		}
		if (webview != null && tougneService != null) {
			webview.addDurInfo(tougneService.getdurs());
		}
		// An empty import leaves the flag false, so a waveform load can still segment the audio.
		if (!oldSrtbeans.isEmpty()) {
			haveSrtSuccessPasred = true;
		}
		
	}

	/**
	 * Only drags by the user seek; progress set from playback is ignored here.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(fromUser){
			tougneService.seekTo(progress);
		}
	}
	private boolean isSeeking = false;
	private TougneService.PlayState prePlayState = null;
	
	/**
	 * Playback stops during a drag, and the earlier state is saved so that it can resume once the
	 * drag ends.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isSeeking=true;
		if (tougneService != null) {
			prePlayState = tougneService.getPlayState();
			tougneService.stop();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isSeeking=false;
		if(tougneService != null){
			if(prePlayState == TougneService.PlayState.playing){
				tougneService.play();
			}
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
	 * Playback progress is not applied while the user drags the seek bar or touches the wave, so
	 * the two do not fight.
	 */
	@Override
	public void onProgressChange(int pgress) {
		if(!isSeeking){
			if(this.playprogress != null){
				playprogress.setProgress(pgress);
			}
			if(this.currentTime != null){
				currentTime.setText(formatTime(pgress));
			}
			if(this.webview != null){
				webview.updateProgress(pgress);
			}
		}
	}
	/**
	 * Reused by formatTime to avoid a new buffer for each progress tick.
	 */
	StringBuffer buffer = new StringBuffer();
	/**
	 * Formats milliseconds as hh:mm:ss.t: 3725400 gives 3725 s, so 5 s, 2 min, 1 h and tenth 37254
	 * % 10 = 4, which is "01:02:05.4".
	 */
	private String formatTime(int time){
		buffer.setLength(0);
		int illistime = time/1000;
		int sec = illistime%60; 
		illistime /= 60;
		int min = illistime %60;
		illistime /= 60;
		int ours = illistime;
		int u = (time/100)%10;
		if(ours < 10){
			buffer.append("0");
		}
		buffer.append(ours).append(":");
		if(min < 10){
			buffer.append("0");
		}
		buffer.append(min).append(":");
		if(sec < 10){
			buffer.append("0");
		}
		buffer.append(sec);
		buffer.append(".");
		buffer.append(u);
		return buffer.toString();
	}

	/**
	 * The seek bar maximum is in milliseconds, matching the values passed to onProgressChange and
	 * seekTo.
	 */
	@Override
	public void onResoucePrepared(int maxTime) {
		//this.playprogress是一个seekBar;
		if(this.playprogress != null){
			playprogress.setMax(maxTime);
		}
		if(totaltime != null){
			totaltime.setText(formatTime(maxTime));
		}
	}
	
	/**
	 * Scores typed text against the current sentence. Words are compared by position, mismatches
	 * are coloured red, extra words are underlined, and the counts and percentage are stored on
	 * the bean before the labels are refreshed.
	 */
	public void spellAmountsForEachSentence(SpannableString s) {
		if(s!=null){
			String userInput=s.toString();
			SpeakerSrtBean t = currentBean;
			if(t!=null && userInput!=null){
					 t.userInputText=s;
					String[] chars=userInput.replaceAll("[\\.()\\?,。？，《》<<>>%@#\\*！!]+", " ").replaceAll("\\s+", " ").trim().split(" ");
					// Expected minus typed words: 4 expected and 6 typed gives -2, which becomes 2
					// extra words and 0 left.
					t.leftcounts=t.worldsCounts-chars.length;
					if(t.leftcounts<=0){
						t.moreSpellCounts=0-t.leftcounts;
						t.leftcounts=0;
					}
					int errorWords=0;
					int rightWords=0;
					String[] rightChars = t.rightChars;
					if(rightChars!=null){
						int anindex=0;
						for(String string:rightChars){
							try {
							// worldsCounts equals rightChars.length from onInmportSrt, so this
							// holds for each loop pass.
							if(anindex<=t.worldsCounts-1){
								String useword = chars[anindex];
								if(useword != null && useword.equals(string)){
									rightWords++;
								}else{
									// The span marks the first occurrence of that word in the
									// input, so a repeated word highlights its first copy.
									int index =userInput.indexOf(useword);
									s.setSpan(new ForegroundColorSpan(Color.RED), index, index+useword.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
									errorWords++;
								}
							}
							anindex++;
							} catch (IndexOutOfBoundsException e) {
								// Fewer typed words than expected ends the comparison here; the
								// missing words count neither as right nor as errors.
								break;
							}
						}
						// With no break, anindex equals rightChars.length, which is the first
						// extra typed word; the underline runs from there to the end.
						if(rightChars.length<chars.length){
							String useword = chars[anindex];
							int index =userInput.indexOf(useword);
							s.setSpan(new UnderlineSpan(), index, userInput.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						// The percentage of expected words typed correctly in place: 3 right out
						// of 4 gives 75.
						t.setRightVote((rightWords*1.0f/t.worldsCounts)*100);
					}else{
						t.setRightVote(100);
					}
					t.rightTotalWords=rightWords;
					t.errorSpellCounts=errorWords;
			}
			updateCheckInfo(t,false);
		}
	}
	
	/**
	 * Shows a bean's scores in the four counters; with fromuser set and a listened bean, its saved
	 * answer is put back in the input field.
	 */
	@UiThread
	public void updateCheckInfo(SpeakerSrtBean currentBean,boolean fromuser){
		 if (currentBean != null) {
		 if(fromuser && currentBean.isListened()){
			 editText1.setText(currentBean.userInputText.toString());
		 }
			 tougne_current_error_words.setText(String.format(getString(R.string.tougne_error), currentBean.errorSpellCounts)+"");// 用户错别字
			 tougne_current_left_words.setText(String.format(getString(R.string.tougne_left_words), currentBean.leftcounts)+"");// 还差多少字完成任务
			 tougne_current_right_vote.setText(String.format(getString(R.string.tougne_right_vote), (currentBean.getRightVote()+0.0f)));// 正确投票
			 tougne_current_more_words.setText(String.format(getString(R.string.tougne_more_spell), currentBean.moreSpellCounts+""));// 赠送单词多少

		 }

	}


	
	/**
	 * A wave touch counts as seeking, so playback progress does not move the wave under the
	 * finger.
	 */
	@Override
	public void onWaveTouch() {
		isSeeking=true;
	}

	@Override
	public void onEndWaveTouch() {
		isSeeking=false;
	}
	
	
	/**
	 * Time of the last accepted sentence switch, shared by every throttled entry point.
	 */
	long lastTouchTime=0;
	/**
	 * dispatchMessage runs the cancel step at once instead of queuing it, so the old round is
	 * scored and ended before the sentence changes; the new round then starts after blockTime.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
		if(SystemClock.uptimeMillis()-lastTouchTime<blockTime){
			showToast(R.string.opeate_too_fast);
		}else{
			mHandler.dispatchMessage(mHandler.obtainMessage(msg_practise_cancel_task)); //点条目时取消上一次的操作
			if(position>=0 && position<oldSrtbeans.size()){
				changeCurrentBean(oldSrtbeans.get(position),position);
			}
			mHandler.sendEmptyMessageDelayed(msg_start_Task, blockTime);
			lastTouchTime=SystemClock.uptimeMillis();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Wave block taps go through the same throttle and selection path as list taps.
	 */
	@Override
	public void onUserSelectBlock(int pos) {
		if(pos>=0){
			if(SystemClock.uptimeMillis()-lastTouchTime<blockTime){
				showToast(R.string.opeate_too_fast);
			}else{
				onItemClick(null, null, pos, pos);
				lastTouchTime=SystemClock.uptimeMillis();
			}

		}
	}

	/**
	 * Sentence end: rewinds to the sentence start and uses up one play. With replayCounts 2, the
	 * first end leaves 1 and replays after 100 ms; the second leaves 0 and opens the answer step
	 * after 200 ms.
	 */
	@Override
	public void onUpdateToEndDur(int starttime, int endTime) {
		if(tougneService!=null){
			tougneService.stop();
			tougneService.seekTo(starttime);
			playtimes--;
			if(isStartTask && this.mHandler !=null){
				if(current_practise_step==msg_practise_play_source){ //可能快速切换，没杀死即时任务
					if(playtimes>0){
						mHandler.sendEmptyMessageDelayed(msg_practise_play_source, 100);
					}else if(playtimes==0){
						mHandler.sendEmptyMessageDelayed(msg_practise_waiting_input_answer, 200);
					}
				}
			}
		}
	}

}
