/*
 * Runs a dictation and listen-and-repeat practice screen. ELCPlay plays a media file while the
 * waveform, both subtitle lists and a status line follow its position. Subtitles arrive one at a
 * time through the UniteDictionCallBack methods and are copied into oldSrtbeans, the one list that
 * both adapters show. Wave callbacks move the highlighted sentence only while isInPractise is
 * false. Otto bus events drive the practice steps: they post messages to handler, whose
 * handleMessage opens the answer box and starts timers, while stepRunnable and progressRunnable
 * run one-second and 100 ms countdowns. Typed answers are scored word by word and sent through
 * sendAnswers. Recordings started by the mode 1 step countdown are uploaded with a TCP file
 * client.
 */
package com.valdetra.studentclient.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.adpater.CheckLrcRateAdapter;
import com.valdetra.studentclient.adpater.ShowAllLrcAdapter;
import com.valdetra.studentclient.events.ReceivedWaveFileEvent;
import com.valdetra.studentclient.events.ThumbServiceEvent;
import com.renvifen.RenvifenApplication;
import com.renvifen.file.NativeTcpFileClient;
import com.renvifen.file.TCPFileTransportListener;
import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.lib.sdcard.Util;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.view.EditTextWithDel;
import com.renvifen.lib.view.HorizontalPorgressBar;
import com.renvifen.lib.view.MultiWaveView;
import com.renvifen.lib.view.SrtCoverView;
import com.renvifen.login.LoginState;
import com.renvifen.sdk.RenvifenInstance;
import com.renvifen.sdk.UniteDictionCallBack;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.record.bean.RecordPathConfig;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

@EFragment(R.layout.fragment_unite_practise)
public class UniteListenerPractiseFragment extends Fragment implements UniteDictionCallBack,MultiWaveView.WaveViewCallBack {

	
	
	/**
	 * The answer box. init clears and disables it, step_inputanswer enables it, and button1
	 * disables it again after scoring.
	 */
	@ViewById
	EditTextWithDel editText1 = null;
	@ViewById
	Button button1 = null;
	/**
	 * currentMode holds one of these two values. It comes from DictationIndexEvent, and step 2 in
	 * mode 1 resets it to mode_manue.
	 */
	private static final int mode_manue = 0;
	private static final int mode_atom = 1;
	private int currentMode = mode_manue;
	/**
	 * Holds the step from the last DictationStepEvent, or -1 until one arrives. stepRunnable shows
	 * an empty status for any step value it does not handle.
	 */
	private int currentStep = -1;
	/**
	 * These are the what codes of handler messages, handled in handleMessage.
	 */
	private static final int start_task = 0;
	private static final int stop_all = 1;
	private static final int step_inputanswer = 2;
	
	private static final int step_hfrecord = 20;
	
	/**
	 * Counts the one-second ticks stepRunnable has run in the current step. It is reset on each
	 * DictationStepEvent and whenever a countdown ends.
	 */
	private int  mListenSayTimer = 0;
	/**
	 * Copied from StudentCoreNetService in init and replaced by DictationModeEvent. Value 1
	 * selects the record-and-upload flow; any other value selects the typed-answer flow in
	 * step_inputanswer.
	 */
	private int mDictionMode = 0;
	/**
	 * Set by the first step event in mode 1, so that onCheckVoice(true) is sent only once. Step 2
	 * sends onCheckVoice(false) and clears the flag.
	 */
	private boolean bStartDictation = false;
	/**
	 * Remote folder taken from DictationModeEvent. upLoadFile returns without sending while this
	 * is empty.
	 */
	private String sRecordRemoteDir = "";
	
	
	/**
	 * Registered on the local broadcast manager from onCreate to onDestroy. Either stop action
	 * finishes the whole host activity, not just this fragment.
	 */
	@Receiver(actions = "stop_all_cmd_from_remote",local=true,registerAt=Receiver.RegisterAt.OnCreateOnDestroy)
	public void onActionExitRemote(){
		getActivity().finish();
	}
	
	/**
	 * CheckLrcRateAdapter and ShowAllLrcAdapter are both built on this same list object. That is
	 * why updateSrt refills it in place: assigning a new list would leave both adapters on the old
	 * data.
	 */
	private volatile ArrayList<SpeakerSrtBean> oldSrtbeans = new ArrayList<SpeakerSrtBean>();
	
	private SurfaceView surfaceView = null;
	private CheckLrcRateAdapter adapter = null;
	private ShowAllLrcAdapter showSrtAdapter = null;
	@ViewById
	MultiWaveView webview = null;
	
	@Receiver(actions = "stop_all_cmd",local=true,registerAt=Receiver.RegisterAt.OnCreateOnDestroy)
	public void onActionExitLocal(){
		getActivity().finish();
	}
	
	
	/**
	 * Used to show and hide the soft keyboard for editText1. The null checks elsewhere cover
	 * callbacks that arrive before init has set it.
	 */
	InputMethodManager manager;
	
	@AfterViews
	public void init() {
		webview.setWaveViewCallBack(this);
		webview.setEnableTouch(false);
		manager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		
		
		// The @Subscribe methods only receive events after this registration; onDestroyView
		// unregisters.
		BusProvider.getInstance().register(this);
		// 隐藏“成绩单”按钮
		if (chengjidan != null)
			chengjidan.setVisibility(View.GONE);
		
		// One render surface is created here and handed to ELCPlay for every file that
		// onDictionMediaFile opens.
		surfaceView = ViERenderer.CreateRenderer(getActivity(), true);
		adapter = new CheckLrcRateAdapter(getActivity(),oldSrtbeans);
		showSrtAdapter = new ShowAllLrcAdapter(getActivity(), oldSrtbeans);
		lrc_list.setAdapter(adapter);
		showZhimu.setVisibility(View.GONE);
		// Unlike the injected lists, lrc_list2 is looked up in the activity's view tree.
		lrc_list2 = (ListView) getActivity().findViewById(R.id.lrc_list2);
		lrc_list2.setAdapter(showSrtAdapter);
		lrc_list2.setVisibility(View.GONE);
		
		// Routes the dictation callbacks to this fragment. It is unregistered in both
		// onDestroyView and onDestroy.
		RenvifenApplication.getRenvifenApp().registerJavaCallBack(this);
		cover.touchable(false);
		BusProvider.getInstance().post(new ThumbServiceEvent(true));
		
		if (videoViewconTainer != null && surfaceView != null)
			videoViewconTainer.addView(surfaceView);
		// The seek bar only displays position: updateProgress sets it from the stream time.
		playprogress.setEnabled(false);
		
		
		editText1.setText("");
		editText1.setEnabled(false);
		button1.setEnabled(false);
		tougne_current_state.setText("");
		
		mDictionMode = StudentCoreNetService.mDictionMode;
		// In mode 1 answers are spoken rather than typed, so the typing panel and the current
		// sentence text start hidden.
		if(1 == mDictionMode){
			LinearLayout inputLayout = (LinearLayout) getActivity().findViewById(com.renvifen.sdk.R.id.right_input);
			if(inputLayout != null){
				inputLayout.setVisibility(View.GONE);
			}
			
			tougne_current_content = (TextView) getActivity().findViewById(R.id.tougne_current_content);
			if(tougne_current_content != null)
				tougne_current_content.setVisibility(View.GONE);
		}
		

		
		// The bar is filled to 100 and then hidden by onShowRecordProgress(false). onRecord and
		// step_inputanswer later reset its maximum to recordtime.
		recordProgress = (HorizontalPorgressBar) getActivity().findViewById(R.id.recordProgressBar);
		recordProgress.setMax(100);
		recordProgress.refreshProgress(100);
		recordProgress.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.prictise_state_record));
		
		onShowRecordProgress(false);
		
	}
	
	@Subscribe
	public void onReceivedWaveFileEvent(ReceivedWaveFileEvent waveFile){
		
		// Only an existing regular file is loaded, and the read happens in the background
		// loadWaveData.
		if(waveFile.path !=null){
			File file = new File(waveFile.path);
			if(file.exists() && file.isFile()){
				loadWaveData(waveFile.path);
			}
		}
	}
	
	@ViewById
	TextView currentTime;
	@ViewById
	SeekBar playprogress;
	@ViewById
	TextView totaltime;
	@ViewById
	TextView loading;
	@ViewById
	Button chengjidan;
	@ViewById
	SrtCoverView cover;
	@ViewById
	Button showZhimu;
	@ViewById
	ListView lrc_list;
	@ViewById
	TextView tougne_current_state;
	@ViewById
	LinearLayout videoViewconTainer;
	ListView lrc_list2;
	
	TextView tougne_current_content;
	
	
	CounterRunnable counterRunnable;
	
	@Override
	public void onPause() {
		super.onPause();
		// 隐藏输入法
		if(manager != null && editText1 != null){
			editText1.setEnabled(false);
			manager.hideSoftInputFromInputMethod(
					editText1.getWindowToken(), 0);
			manager.hideSoftInputFromWindow(
					editText1.getWindowToken(), 0);
			SystemClock.sleep(20);
		}
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Pending step and progress callbacks are removed first. stop_all is then queued to reset
		// counters, timers, the answer box and the status text.
		if (handler != null) {
			handler.removeCallbacks(stepRunnable);
			handler.removeCallbacks(updateProgress);
			handler.sendEmptyMessage(stop_all);
		}
		
		RenvifenApplication.getRenvifenApp().unRegisterJavaCallBack(this);
		
		if(counterRunnable != null)
			counterRunnable.cancelCounter(null);
		BusProvider.getInstance().post(new ThumbServiceEvent(false));
		
		BusProvider.getInstance().unregister(this);
		// A handle of 0 means nothing is open. Zeroing after closeFile keeps later checks such as
		// updateProgress and PlayRecording from using a closed handle.
		if (playhandler != 0) {
			ELCPlay.closeFile(playhandler);
			playhandler = 0;
		}
		if (mediaHandler != 0) {
			ELCPlay.closeFile(mediaHandler);
			mediaHandler = 0;
		}
		
		if (progressHandler != null) {
			progressHandler.removeCallbacks(progressRunnable);
		}
		// Turns off the voice check that onListenSayStep may have started in mode 1.
		onCheckVoice(false);
	}
	/**
	 * Posted by step_inputanswer in atom mode to submit automatically when the answer time ends.
	 * It takes the same path as tapping button1.
	 */
	Runnable commitAnswer = new Runnable() {

		@Override
		public void run() {
			button1();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		if(manager != null && editText1 != null)
			editText1.setEnabled(true);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(manager != null && editText1 != null){
			editText1.setEnabled(false);
			manager.hideSoftInputFromInputMethod(
					editText1.getWindowToken(), 0);
			manager.hideSoftInputFromWindow(
					editText1.getWindowToken(), 0);
		}
	}
	/**
	 * Handle of the main media file opened in onDictionMediaFile. updateProgress keeps polling
	 * only while this is non-zero.
	 */
	long playhandler = 0;
	/**
	 * Handle used by PlayRecording to play back the student's own recording, kept separate from
	 * the main media.
	 */
	private long mediaHandler = 0;
	private String localPlay = null;

	Runnable updateProgress = new Runnable() {

		@Override
		public void run() {
			
			
			updateProgress();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any recording that is still running. onDestroyView does not do this.
		ELCPlay.fullrecordStop(3);
		RenvifenApplication.getRenvifenApp().unRegisterJavaCallBack(this);
	}


	@UiThread
	public void onFinished(final short[] datas) {
		// isAdded guards against data that arrives after the fragment has been removed. The wave
		// view is filled from the thread pool rather than on the calling thread.
		if (isAdded() && datas != null) {
			 LocalThreadPool.getThreadPool().exeTask(new Runnable() {
				@Override
				public void run() {
					webview.setData(datas,1);
				}
			});
		}
	}
	
	/**
	 * Returns the largest absolute sample in the group; for example, [3, -7, 5] gives 7. An empty
	 * array gives 0.
	 */
	private short computeToShortWave(short[] data){
		
		short maxGain = 0;
		for(int i = 0;i<data.length;i++){
			
			short val = (short) Math.abs(data[i]);
			if(val > maxGain){
				maxGain = val;
			}
		}
		
		return maxGain;
		
	}
	
	/**
	 * Turns a file of 16-bit samples into one peak per group of 5 samples. For a 1000-byte file:
	 * 500 samples make 100 peaks, and time is 500*10/2 = 2500, shown by formatTime as 00:00:02.5.
	 */
	private short[] readDataFromFile(String url) {
		File file = new File(url);
		int dataCounstPerSeconds = 5;
		short[] datas = new short[dataCounstPerSeconds];
		// Integer division drops any trailing samples that don't fill a whole group of 5.
		int allDataCounts =(int)((file.length() / 2) / dataCounstPerSeconds);
		short[] endDatas = new short[allDataCounts];
		ByteBuffer byteBuffer = null;
		try {
			// The whole file is read into one direct buffer in a single channel read. After that,
			// each group is taken by setting the buffer's position.
			byteBuffer = ByteBuffer.allocateDirect((int) file.length());
			byteBuffer.position(0);
			RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
			randomAccessFile.getChannel().read(byteBuffer, 0);
			randomAccessFile.close();
			// Samples are read in the device's native byte order.
			byteBuffer.order(ByteOrder.nativeOrder());
			for (int i = 0; i < allDataCounts; i++) {
				// Group i starts at byte i*10, because each group holds 5 shorts of 2 bytes each.
				byteBuffer.position(i * dataCounstPerSeconds * 2);
				byteBuffer.asShortBuffer().get(datas, 0, dataCounstPerSeconds);
				endDatas[i] = computeToShortWave(datas);
			}
			final int time = (int) ((file.length()/2 * 10)/2);//总播放时间
			// This method runs in the background, so the total-time label and the seek bar maximum
			// are set through handler on its thread.
			if (handler != null) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						totaltime.setText(formatTime(time));
						playprogress.setMax(time);
					}
				});
			}
			
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If reading fails, the exception is printed and the array is returned with its computed
		// length, holding only the peaks filled so far.
		return endDatas;
	}

	
	@Background
	public void loadWaveData(String path) {
		short[] datas = readDataFromFile(path);
		onFinished(datas);
	}
	
	HorizontalPorgressBar recordProgress;
	
	/**
	 * The progress bar and the status text share one spot, so only one of them is visible at a
	 * time.
	 */
	public void onShowRecordProgress(boolean bshow){
		if(bshow){
			if(recordProgress!= null)
				recordProgress.setVisibility(View.VISIBLE);
			if(tougne_current_state != null)
				tougne_current_state.setVisibility(View.GONE);
		}else{
			if(recordProgress!= null)
				recordProgress.setVisibility(View.GONE);
			if(tougne_current_state != null)
				tougne_current_state.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Multiplies sentence durations to give the answer time, in updateIndex, progressRunnable and
	 * step_inputanswer.
	 */
	private int listentimepow = 1;
	private boolean allowAnserWhenPlaying = true;
	/**
	 * Length, in one-second ticks, of each countdown that stepRunnable shows.
	 */
	private int listenStepPerTime = 0;
	/**
	 * Shown as the total in the atom-mode play count "(n/total)". currentPlayTimes wraps back to 0
	 * when it reaches this value.
	 */
	private int replayCounts = 0;
	
	private  int currentPlayTimes = 0;
	
	/**
	 * Stores the settings and resets the play count. The view changes are posted to handler
	 * because the callback may not arrive on the main thread.
	 */
	@Override
	public void onDictionTeacherSetting(int listenStepPerTime,int replayCounts,int InputAnswerTimePower,boolean allowAnserWhenPlaying,boolean showZhimus) {
		listentimepow = InputAnswerTimePower;
		this.allowAnserWhenPlaying = allowAnserWhenPlaying;
		this.listenStepPerTime = listenStepPerTime;
		this.isControlShowSrt = showZhimus;
		this.replayCounts = replayCounts;
		currentPlayTimes = 0;
		if (handler != null) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// In mode 1 atom practice the subtitle panel stays hidden. Only the current
					// sentence text may show, and only if subtitles are allowed.
					if (1 == mDictionMode && currentMode == mode_atom) {
						isShowsrt = false;
						showZhimu.setText("<");
						showZhimu.setVisibility(View.GONE);
						lrc_list2.setVisibility(View.GONE);
						if (tougne_current_content != null) {
							if(isControlShowSrt)
								tougne_current_content.setVisibility(View.VISIBLE);
							else {
								tougne_current_content.setVisibility(View.GONE);
							}
						}
					} else {
						
						if(isControlShowSrt){
							isShowsrt = true;
							showZhimu.setText(">");
							showZhimu.setVisibility(View.VISIBLE);
							lrc_list2.setVisibility(View.VISIBLE);
						}else {
							isShowsrt = false;
							showZhimu.setText("<");
							showZhimu.setVisibility(View.GONE);
							lrc_list2.setVisibility(View.GONE);
						}
							
						
						// Both lists scroll so the current sentence sits 140 px below their tops.
						lrc_list.setSelectionFromTop(currentIndex, 140);
						lrc_list2.setSelectionFromTop(currentIndex, 140);
					}
				}
			});
		}
		
	}
	/**
	 * Collects subtitles from onDictionReceivedSrt until the end flag arrives. updateSrt then
	 * moves them into oldSrtbeans and starts a fresh buffer.
	 */
	private ArrayList<SpeakerSrtBean> temp = new ArrayList<SpeakerSrtBean>();
	/**
	 * Runs on handler's thread. It drops the current and answer selections, since they point into
	 * the old list, and clears the wave selection to the range 0-0 before refreshing both
	 * adapters.
	 */
	private void updateSrt(){
		if (temp != null) {
			oldSrtbeans.clear();
			oldSrtbeans.addAll(temp);
			temp = new ArrayList<SpeakerSrtBean>();
		}
		currentSrtBean = null;
		answerSrtBean = null;
		webview.selectWave(0, 0);
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (showSrtAdapter != null)
			showSrtAdapter.notifyDataSetChanged();
	}
	@Override
	public void onDictionReceivedSrt(boolean bend,
			String subtitle, double starttime, double endtime) {
		// A null subtitle adds nothing, but a call with bend set still finishes the batch.
		if (subtitle != null) {
			SpeakerSrtBean speakerSrtBean = new SpeakerSrtBean();
			speakerSrtBean.sourceText = new SpannableString(subtitle);
			// Characters in the class are turned into spaces, runs of whitespace are collapsed,
			// and the result is split. For example, "Hello, world!" gives ["Hello", "world"], so
			// worldsCounts is 2. spellAmountsForEachSentence applies the same rule to answers.
			speakerSrtBean.rightChars = speakerSrtBean.sourceText
					.toString()
					.replaceAll(
							"[\\.()\\?,\u3002\uff1f\uff0c\u300a\u300b<<>>%@#\\*\uff01!]+",
							" ").replaceAll("\\s+", " ").trim()
					.split(" ");
			speakerSrtBean.worldsCounts = speakerSrtBean.rightChars.length;

			// Converts seconds to milliseconds, truncating; 1.25 becomes 1250.
			int localStart = (int) ((starttime) * 1000);
			 int localend = (int) ((endtime) * 1000);
			 
			 speakerSrtBean.setStartTime(localStart);
			 speakerSrtBean.setEndTime(localend);
			 
			 speakerSrtBean.setDur(speakerSrtBean.getEndTime() - speakerSrtBean.getStartTime());
			 
			if (temp != null) {
				// Indexes start at 1. sendAnswers subtracts 1 to get the list position.
				speakerSrtBean.setIndex(temp.size() + 1);
				temp.add(speakerSrtBean);
			}	
		}
		if (bend) {
			if (temp != null) {
				int size = temp.size();
				if(size > 0){
					// Start and end times are stored as pairs. Two sentences of 0-1500 and
					// 1500-4000 give [0, 1500, 1500, 4000] for the wave view.
					final int[] durs = new int[size * 2];
					for (int i = 0; i < size; i++) {
						SpeakerSrtBean bean = temp.get(i);
						durs[i * 2 + 0] = bean.getStartTime();
						durs[i * 2 + 1] = bean.getEndTime();
					}
					
					if (handler != null) {
						// The wave ranges and the list swap happen together on handler's thread,
						// so the list and the wave segments change at the same time.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if (webview != null)
									webview.addDurInfo(durs);
								updateSrt();
							}
						}, 200);
					}
				}
			}
		}
	}

	@Override
	public void onDictionMediaFile(final String szUrlPlay) {
		if (handler != null) {
			// The work is posted to handler. Each new file first cancels progress polling, queues
			// stop_all and cancels any running answer counter.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (handler != null) {
						handler.removeCallbacks(updateProgress);
						handler.sendEmptyMessage(stop_all);
					}
					
					localPlay = szUrlPlay;
					if(counterRunnable != null)
						counterRunnable.cancelCounter(null);
					
					// Any earlier file is closed before the new one is opened, so only one main
					// handle is ever open.
					if (playhandler != 0) {
						ELCPlay.closeFile(playhandler);
						playhandler = 0;
					}
					// The renderer is attached right after opening. Playback starts only if
					// openFile returned a non-zero handle.
					playhandler = ELCPlay.openFile(localPlay);
					ELCPlay.setVideoRenderer(playhandler, surfaceView);
					if (playhandler != 0){
						ELCPlay.startPlay(playhandler);
					}
					if (handler != null)
						handler.postDelayed(updateProgress, 1000);
					if(webview != null){
						webview.reset();
						// With practice cleared, onDurIndexChanged moves the highlighted sentence
						// as playback passes each range.
						isInPractise = false;
					}
						
				}
			});
		}
	}

	@Override
	public void onDictionChangeSentenceIndex(int index,int modeType) {
	}

	/**
	 * Fills the status text from a format resource. Exceptions, such as a format mismatch, are
	 * printed and swallowed.
	 */
	public void notityTime(final int timeString, final int stringid) {
		try {
			if (isAdded()) {
				if (tougne_current_state != null) {
					tougne_current_state.setText(String.format(getString(stringid), timeString));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void PlayRecording(Boolean bplay, String sfile) {

		// With bplay true, a file is opened only if it exists and no recording handle is open, so
		// a second start is ignored. Case 3 therefore calls it with false first.
		if (bplay) {
			File file = new File(sfile);
			if (file.exists() && mediaHandler == 0) {
				mediaHandler = ELCPlay.openFile(sfile);
				ELCPlay.startPlay(mediaHandler);
				ELCPlay.setPlayLoop(mediaHandler, -1);
			}

		} else {
			if (mediaHandler != 0) {
				ELCPlay.closeFile(mediaHandler);
				mediaHandler = 0;
			}
		}

	}

	/**
	 * Reads the current stream time and pushes it to the views. It re-posts itself every 100 ms
	 * until playhandler is 0.
	 */
	protected void updateProgress() {
		if (playhandler != 0){
			final int index = (int) ELCPlay.elcpktGetStreamTime(playhandler);
			onProgressChange(index);
			handler.postDelayed(updateProgress, 100);
		}
	}

	public void onProgressChange(final int pgress) {
		if (playprogress != null){
			playprogress.setProgress(pgress);
		}
		if(webview != null)
			webview.updateProgress(pgress);
		if(currentTime != null)
			currentTime.setText(formatTime(pgress));
		
	}
	StringBuffer buffer = new StringBuffer();
	/**
	 * Formats milliseconds as hh:mm:ss.t using one reused buffer, cleared on every call. For
	 * example, 3723456 gives 01:02:03.4, because 37234 % 10 = 4 tenths.
	 */
	private String formatTime(int time) {
		buffer.setLength(0);
		int illistime = time / 1000;
		int sec = illistime % 60;
		illistime = illistime / 60;
		int min = illistime % 60;
		illistime = illistime / 60;
		int ours = illistime;
		int u = time / 100;
		u = u % 10;
		
		if (ours < 10) {
			buffer.append("0");
		}
		buffer.append(ours).append(":");
		if (min < 10) {
			buffer.append("0");
		}
		buffer.append(min).append(":");
		if (sec < 10) {
			buffer.append("0");
		}
		buffer.append(sec);
		buffer.append(".");
		buffer.append(u);

		return buffer.toString();
	}
	@Click
	public void button1(){
		// The answer counter and the record progress are stopped whether or not there is anything
		// to submit.
		if (counterRunnable != null)
			counterRunnable.cancelCounter(null);
		
		if(progressHandler != null)
			progressHandler.removeCallbacks(progressRunnable);
		onShowRecordProgress(false);

		// button1 is disabled right after scoring. A second call, such as commitAnswer firing
		// after a manual tap, therefore scores nothing.
		if(button1.isEnabled()){
			spellAmountsForEachSentence(new SpannableString(editText1.getText().toString()));
			adapter.notifyDataSetChanged();
			editText1.setText("");
			editText1.setEnabled(false);
			button1.setEnabled(false);
			tougne_current_state.setText("");
		}
		
	}
	/**
	 * Set from the showZhimus setting. While it is false, the subtitle toggle does nothing and the
	 * panel stays hidden.
	 */
	private boolean isControlShowSrt = false;
	
	private boolean isShowsrt = false;
	
	/**
	 * Scroll offset used by updateIndex, unlike the fixed 140 used elsewhere.
	 */
	private int scrollOffset = 0;
	
	@Click
	public void showZhimu() {

		// Toggles the full-subtitle list, and the arrow text on the button, only when subtitles
		// are allowed. Both lists are then re-scrolled to the current sentence.
		if(isControlShowSrt){
			if (!isShowsrt) {
				isShowsrt = true;
				showZhimu.setText(">");
				lrc_list2.setVisibility(View.VISIBLE);
			} else {
				isShowsrt = false;
				showZhimu.setText("<");
				lrc_list2.setVisibility(View.GONE);
			}
			lrc_list.setSelectionFromTop(currentIndex, 140);
			lrc_list2.setSelectionFromTop(currentIndex, 140);
		}
		
		
	}
	
	public void sendAnswers(SpeakerSrtBean bean){
		SpeakerSrtBean t = bean;
		if (t != null) {
			// Converts the 1-based bean index to a 0-based index and sends the time in seconds.
			// The last argument is true only when more than 80 percent of the words were right.
			int nindex = t.getIndex()-1;
			RenvifenInstance
			.getRenvifenInstance()
			.sendStudentDicTrainAnswer(
					nindex,
					 t.userInputText.toString(),
					(float) (t.getUsedtime() * 1.0 /1000) ,
					t.getRightVote() > 80.0f);
		}
	}

	/**
	 * Scores the answer against answerSrtBean and does nothing when no sentence is awaiting an
	 * answer. Wrong words are colored red and extra trailing words are underlined in the same
	 * SpannableString, which is stored in the bean and shown through the adapter.
	 */
	public void spellAmountsForEachSentence(SpannableString s) {
		if (answerSrtBean == null)
			return;
		String userInput = s.toString();
		SpeakerSrtBean t = answerSrtBean;
		if (counterRunnable != null)
			t.setUsedtime(counterRunnable.getUsedtime() * 1000);
		t.setListened(true);
		if (t != null && userInput != null) {
			t.userInputText = s;
			String[] chars = userInput
					.replaceAll(
							"[\\.()\\?,\u3002\uff1f\uff0c\u300a\u300b<<>>%@#\\*\uff01!]+",
							" ").replaceAll("\\s+", " ").trim()
					.split(" ");
			// With 3 expected words and 4 typed, leftcounts becomes -1. It is then turned into
			// moreSpellCounts 1 and leftcounts 0.
			t.leftcounts = t.worldsCounts - chars.length;
			if (t.leftcounts <= 0) {
				t.moreSpellCounts = 0 - t.leftcounts;
				t.leftcounts = 0;
			}
				
			int rightWords = 0;int errorWords = 0;

			if (t.rightChars != null) {

				int wordlist = 0;
				for (String string : t.rightChars) {
					try {
						if (wordlist <= t.worldsCounts - 1) {
							String useword = chars[wordlist];
							if (useword != null && useword.equals(string)) {
								rightWords++;
							} else {
								// The red span goes on the first occurrence of the word in the raw
								// input, not necessarily at this word's own position.
								int index = userInput.indexOf(useword);
								s.setSpan(new ForegroundColorSpan(Color.RED),
										index, index + useword.length(),
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								errorWords++;
							}
						}
					} catch (IndexOutOfBoundsException e) {
						break;
					}
					wordlist++;
				}
				// Text from the first extra word to the end of the input is underlined; in the
				// example that is "now".
				if (t.rightChars.length < chars.length) {
					String useword = chars[wordlist];
					int index = userInput.indexOf(useword);
					s.setSpan(new UnderlineSpan(), index, userInput.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				// The score is the percentage of expected words that are right; 2 out of 3 gives
				// about 66.7. That is below 80, so sendAnswers reports it as not passed.
				t.setRightVote((rightWords * 1.0f / t.worldsCounts) * 100);
			} else {
				t.setRightVote(100.0f);
			}
			t.rightTotalWords = rightWords;
			t.errorSpellCounts = errorWords;
			sendAnswers(t);
		}
	}

	@Override
	public void onDictionSubtitleStatus(final float fheight,final boolean bvisible) {
		// The cover view's visibility and height change on handler's thread.
		if (handler != null) {
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (cover != null) {
						cover.setVisibility(bvisible?View.VISIBLE:View.GONE);
						cover.changeConvertHeight(fheight);
					}
				}
			});
		}
		
	}

	/**
	 * Sentence index from the last DictationIndexEvent. It is used for scrolling and for the
	 * recording file name.
	 */
	int currentIndex = 0;
	@Override
	public void onOralTraiMode(boolean bstart, int trainmode, String modeseqs,
			double dstartmark, double dendmark, int ntimeinterval) {
		
		// Converts the marks from seconds to milliseconds for the wave selection, and returns
		// sentence tracking to playback.
		isInPractise = false;
		
		if (webview != null)
			webview.selectWave((int)(dstartmark * 1000), (int)(dendmark * 1000));
	}



	@Override
	public void onOralTrainWaveSelect(int nindex, double start, double end) {

	}
	
	private SpeakerSrtBean currentSrtBean = null;
	private SpeakerSrtBean answerSrtBean = null;
	/**
	 * Ignores an empty list or an index past the end. Otherwise it moves the checked flag to the
	 * new sentence, then on handler's thread sets recordtime and scrolls both lists.
	 */
	public void updateIndex(final int index){
		if(oldSrtbeans == null || oldSrtbeans.isEmpty() || index > oldSrtbeans.size() -1){
			return;
		}
		
		if(currentSrtBean != null)
			currentSrtBean.setChecked(false);
		currentSrtBean = oldSrtbeans.get(index);
		currentSrtBean.setChecked(true);
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// recordtime is in milliseconds. A 2000 ms sentence with a power of 2 gives (2000
				// + 500) * 2 = 5000.
				if (currentSrtBean != null)
					recordtime = (currentSrtBean.getDur() + 500)
							* listentimepow;

				if (1 == mDictionMode && tougne_current_content != null)
					tougne_current_content.setText(currentSrtBean.sourceText
							.toString());

				if (showSrtAdapter != null)
					showSrtAdapter.notifyDataSetChanged();
				if (adapter != null)
					adapter.notifyDataSetChanged();

				if (index >= 0 && index < oldSrtbeans.size()) {
					if (lrc_list != null)
						lrc_list.setSelectionFromTop(index, scrollOffset);
					if (lrc_list2 != null)
						lrc_list2.setSelectionFromTop(index, scrollOffset);
				} else {
					if (lrc_list != null)
						lrc_list.setSelectionFromTop(-1, scrollOffset);
					if (lrc_list2 != null)
						lrc_list2.setSelectionFromTop(-1, scrollOffset);
				}
			}
		});
		
		
		
	}

	@Override
	public void onSeek(int time, boolean isInTouch) {
		
		 
	}

	@Override
	public void onDurIndexChanged(int index, int starttime, int endTime) {
		
		// While a practice step is running, the highlighted sentence is set by events, so wave
		// position changes are ignored.
		if(!isInPractise){
			updateIndex(index);
		}
		
	}

	@Override
	public void onUpdateToEndDur(int starttime, int endTime) {
		
		
		
	}

	@Override
	public void onWaveSelect(int start, int end) {
		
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
	
	/**
	 * True from the practice events until onDictionMediaFile or onOralTraiMode clears it. While
	 * true, wave playback doesn't move the selection.
	 */
	private boolean isInPractise = false;
	
	int lastpos = 0;
	
	int mPlayRespondenceStep = 0;
	
	@Subscribe
	public void onDictionSentenceStep(DictionSentenceStepEvent ce) {
		
		// Each step clears the status text and cancels any step countdown or pending step_hfrecord
		// message before handling the new step.
		mPlayRespondenceStep = ce.getCurStep();
		if (tougne_current_state != null)
			tougne_current_state.setText("");
		if (handler != null) {
			handler.removeCallbacks(stepRunnable);
			handler.removeMessages(step_hfrecord);
		}
		switch (mPlayRespondenceStep) {
		// Steps 0 and 4 both show a playing message. In mode 1 they also stop playback of the own
		// recording.
		case 0:
		case 4:
			if (1 == mDictionMode) {
				PlayRecording(false, "");
				
				if(mPlayRespondenceStep == 0)
					tougne_current_state.setText(getString(com.renvifen.sdk.R.string.tougne_play_spell_play));
				else {
					tougne_current_state.setText(getString(com.renvifen.sdk.R.string.dictation_ReplaySound));
				}
			} else {
				
				// In atom mode the play count goes up on each play and wraps after replayCounts.
				// With replayCounts 2 this shows 1/2, then 2/2, and the count returns to 0.
				if(currentMode == mode_atom){
					currentPlayTimes++;
					String stext = String.format("%s(%d/%d)", getString(com.renvifen.sdk.R.string.tougne_play_spell_play),currentPlayTimes,replayCounts);
					tougne_current_state.setText(stext);
					if(currentPlayTimes >= replayCounts){
						currentPlayTimes = 0;
					}
				}else {
					tougne_current_state.setText(getString(com.renvifen.sdk.R.string.tougne_play_spell_play));
				}
			}
			break;
		case 1:
			
				// The answer box opens 1 s after this step, through the step_inputanswer message.
				handler.sendEmptyMessageDelayed(step_inputanswer, 1000);
			
			break;
		case 2:
			// Mode 1 ends the sentence: voice checking stops, playback of the own recording stops,
			// and recording stops and uploads. Subtitle visibility then follows isControlShowSrt.
			// Other modes queue stop_all.
			if (1 == mDictionMode) {
				if (bStartDictation){
					onCheckVoice(false);
					bStartDictation = false;
				}
					
				PlayRecording(false, "");
				onRecord(false);
				currentMode = mode_manue;
				if (tougne_current_content != null) {
					tougne_current_content.setVisibility(View.GONE);
				}

				
				
				if(isControlShowSrt){
					isShowsrt = true;
					showZhimu.setText(">");
					showZhimu.setVisibility(View.VISIBLE);
					lrc_list2.setVisibility(View.VISIBLE);
				}else {
					isShowsrt = false;
					showZhimu.setText("<");
					showZhimu.setVisibility(View.GONE);
					lrc_list2.setVisibility(View.GONE);
				}

			} else {
				handler.sendEmptyMessage(stop_all);
				
			}
			break;
		case 3:
			// Stopping the recording first uploads it. The same file is then played back, and its
			// status message follows 1 s later.
			onRecord(false);
			PlayRecording(false, "");
			PlayRecording(true, sRecordFile);
			if (handler != null)
				handler.sendEmptyMessageDelayed(step_hfrecord, 1000);
			break;
		default:
			break;
		}
		
	}
	
	@Subscribe
	public void onDictationTrainIndex(DictationIndexEvent ce) {
		
		 // Marks practice as running so that wave callbacks stop moving the selection. It then
		 // selects the sentence and queues start_task, which highlights its wave range.
		 isInPractise = true;
		 currentMode = ce.getMode();
		 currentIndex = ce.getIndex();
		 updateIndex(currentIndex);
		 
		 handler.sendEmptyMessage(start_task);

		 if (currentMode == mode_manue) {
				if (tougne_current_content != null) {
					tougne_current_content.setVisibility(View.GONE);
				}
		}else if(1 == mDictionMode){
			 
			isShowsrt = false;
			showZhimu.setText("<");
			showZhimu.setVisibility(View.GONE);
			lrc_list2.setVisibility(View.GONE);
			
			if (tougne_current_content != null) {
				if(isControlShowSrt)
					tougne_current_content.setVisibility(View.VISIBLE);
				else {
					tougne_current_content.setVisibility(View.GONE);
				}
				
			}
		}		
		else {
			if (tougne_current_content != null) {
				tougne_current_content.setVisibility(View.GONE);
			}
		}
		
	}
	@Subscribe
	public void onListenSaySubtitle(DictationSaySubtitleEvent ce) {
		// Type 1 records a result, the right vote, for the sentence. Any other type replaces the
		// sentence's source text. An index past the end is ignored.
		isInPractise = true;
		int nIndex = ce.getIndex();

		String sText = ce.getText();
		if (1 == ce.getType()) {
			if (1 == mDictionMode) {
				if (oldSrtbeans.size() > nIndex) {
					SpeakerSrtBean ss = new SpeakerSrtBean();
					ss = oldSrtbeans.get(nIndex);
					// In mode 1 the used time is taken as the sentence duration, and the returned
					// text is stored as the user's input.
					ss.setUsedtime(ss.getDur());
					ss.setRightVote(ce.getRightVote());
					ss.setListened(true);
					ss.userInputText = new SpannableString(sText);
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			} else {
				if (oldSrtbeans.size() > nIndex) {
					SpeakerSrtBean ss = new SpeakerSrtBean();
					ss = oldSrtbeans.get(nIndex);
					ss.setRightVote(ce.getRightVote());
					ss.setListened(true);
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}
		} else {
			if (oldSrtbeans.size() > nIndex) {
				SpeakerSrtBean ss = new SpeakerSrtBean();
				ss = oldSrtbeans.get(nIndex);
				ss.sourceText = new SpannableString(sText);
				oldSrtbeans.set(nIndex, ss);
				if (showSrtAdapter != null)
					showSrtAdapter.notifyDataSetChanged();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	public String getFileName(int nindex){
		String mp3 = ".mp3";
		String name = "ListenSay_";
		// Builds the recording file name from the index; index 3 gives ListenSay_3.mp3.
		return new StringBuilder(name).append(nindex).append(mp3).toString();
	}
	
	//播放本地提示音
		@SuppressLint("NewApi")
		public void startPlayVoice() {
			String file = "oralexam_tip.wav";
			
			AssetManager assets = getActivity().getAssets();
			
			try {
				// openFd gives a descriptor into the packaged asset. That is why setDataSource is
				// passed the descriptor's start offset and length, not just the descriptor.
				descriptor = assets.openFd(file);
				fileDescriptor = descriptor.getFileDescriptor();
				
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(fileDescriptor, descriptor.getStartOffset(), descriptor.getLength());
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * The descriptor is kept so that stopPlayVoice can close it.
		 */
		private AssetFileDescriptor descriptor;
		private FileDescriptor fileDescriptor;
		
		/**
		 * Safe to call when nothing is playing: each resource is released only if it is present,
		 * and is then set to null.
		 */
		public void stopPlayVoice(){
			if(descriptor!=null){
				try {
					descriptor.close();
					descriptor=null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(mediaPlayer!=null){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		
	@Subscribe
	public void onListenSayMode(DictationModeEvent ce) {
		// A mode change resets all recording state. brecord and sRecordFile are cleared after
		// fullrecordStop, so a later onRecord(false) won't upload anything.
		mDictionMode = ce.getMode();
		sRecordRemoteDir = ce.getPath();
		
		if(tougne_current_state != null)
			tougne_current_state.setText("");
		
		if (handler != null) {
			handler.removeCallbacks(stepRunnable);
			handler.removeMessages(step_hfrecord);
		}
		
		ELCPlay.fullrecordStop(3);
		brecord = false;
		sRecordFile = "";
		
		
		if (mediaHandler != 0) {
			ELCPlay.closeFile(mediaHandler);
			mediaHandler = 0;
		}
		if (handler != null) {
			handler.removeCallbacks(updateProgress);
			handler.removeCallbacks(commitAnswer);
		}
			
		if(counterRunnable != null){
			counterRunnable.cancelCounter(null);
		}	
	}
	@Subscribe
	public void onDictationHasVideo(DictationHasVideoEvent ce) {
		// The event's value is read but not used.
		ce.getVideo();
		
		isInPractise = true;
		currentIndex = 0;
		// Selects the first sentence so the lists scroll to the top, then unchecks it, leaving no
		// sentence highlighted.
		updateIndex(currentIndex);
		
		if(currentSrtBean != null)
			currentSrtBean.setChecked(false);
	}

	@Subscribe
	public void onListenSayStep(DictationStepEvent ce) {
		// Only mode 1 runs the step countdowns. The first step also turns on voice checking once,
		// 100 ms later.
		if (1 == mDictionMode) {
			if (!bStartDictation) {
				bStartDictation = true;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						onCheckVoice(true);
					}
				}, 100);
			}
			mListenSayTimer = 0;
			currentStep = ce.getStep();
			if (handler != null) {
				handler.removeCallbacks(stepRunnable);
				// Restarts the countdown for the new step, with its first tick 1 s from now.
				handler.postDelayed(stepRunnable, 1000);
			}
		}
	}

	/**
	 * Milliseconds of answer or recording time. It is set by updateIndex and step_inputanswer, and
	 * progressRunnable counts it down by 100 on each tick.
	 */
	int recordtime = 0;//毫秒

	private String sRecordFile = "";
	/**
	 * The uploader from the last upLoadFile call. fileHandle is stored on the fragment, so each
	 * new uploader destroys the previous handle before creating its own.
	 */
	private FileUpLoader fileUpLoader = null;
	private long fileHandle = 0;
	/**
	 * Opens one TCP file client to the main teacher's address in its constructor and sends files
	 * through it. Its transfer listener ignores every event.
	 */
	class FileUpLoader{

		private NativeTcpFileClient sendClient;
		private TCPFileTransportListener transportListener = new TCPFileTransportListener() {
			
			@Override
			public void udpateProgress(String remoteIp, long transportSize) {
				
			}
			
			@Override
			public void onStartFile(String remoteIp, String fileName, long thisFileSize) {
				
			}
			
			@Override
			public void onHappenError(String peerAddr, String message) {
				
			}
			
			//一个任务完成后的回调   
			@Override
			public void onFileTransportEnd(String remoteIp) {
				
			}
		};
		
		public FileUpLoader() {
			initFileSender();
		}
		
		public void initFileSender(){
			// Without a running net service, or if any call here throws, sendClient or fileHandle
			// may stay unset. isAvaibleSend only checks sendClient.
			StudentCoreNetService service = (StudentCoreNetService) StudentCoreNetService.getNetService();
			if(service != null){
				try {
					String ip = service.getTeacherInfo().getMainTeacher().getIp();
					int port = 6326;
					sendClient = NativeTcpFileClient
							.getHandleCreateClient();
					fileHandle = sendClient.handleCreateClient(
							ip, port);
					sendClient
							.SetSendType(5);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * True once the client object exists, even if creating the connection handle failed.
		 */
		public boolean isAvaibleSend(){
			boolean isAvaibleSend = false;
			if(sendClient != null)
				isAvaibleSend = true;
			
			return isAvaibleSend;
		}

		private void sendFile(String loacalFilePath, String remoteTargetDir) {
			// The file is labeled with the student name, or with the local IP when the name is
			// empty.
			String name = StudentCoreNetService.stuName;
			if (TextUtils.isEmpty(name))
				name = MyApplication.LOCAL_IP;
			// 发送文件到老师电脑
			sendClient.handleSendFile(fileHandle, loacalFilePath,
					remoteTargetDir, transportListener, "*.*", name,0,0);
		}
		
		/**
		 * Destroys the connection only if a handle exists, then zeroes the handle so it isn't
		 * destroyed twice.
		 */
		public void handleDestroyClient(){
			if(fileHandle != 0){
				sendClient.handleDestroyClient(fileHandle);
				fileHandle = 0;
			}
		}
	}
	
	

	@Override
	public void onDictionSentenceStepChange(int stepIndex, int arg1) {
	}

	/**
	 * Forwards the voice check on or off to the net service, if one is running.
	 */
	public void onCheckVoice(boolean bstart){
		StudentCoreNetService service = (StudentCoreNetService) StudentCoreNetService.getNetService();
		if (service != null) {
			service.onCheckVoice(bstart, 2);
		}
	}
	
	/**
	 * A separate handler for the progress bar. stop_all and onRecord(false) remove
	 * progressRunnable from it directly.
	 */
	private Handler progressHandler = new Handler();
	Runnable progressRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			// Each tick shows the remaining time and then subtracts 100 ms. Starting at 500, the
			// bar shows 500, 400, 300, 200, 100 and 0, and the next tick sees -100 and hides the
			// bar.
			if(recordtime < 0){
				onShowRecordProgress(false);
			}else {
				if(recordProgress != null){
					if(mDictionMode == 0)
						if(currentSrtBean != null){
							float ftime = (float) (((float)currentSrtBean.getDur())/1000.0);
							// For a 2300 ms sentence with a power of 2, ftime is 2.3 and falltime
							// is (2.3 + 0.5) * 2 = 5.6, truncated to 5.
							int falltime = (int) ((((float)currentSrtBean.getDur())/1000.0  + 0.5) * listentimepow);
							
							
							// Remaining seconds are rounded up, so 2300 ms shows 3.
							int curtime = recordtime / 1000;
							if(recordtime % 1000 > 0){
								curtime++;
							}
							
							String sovertime = String.format(ResourceUtils.getString(com.renvifen.sdk.R.string.tougne_over_spell_length), curtime);
							String salltime = String.format(ResourceUtils.getString(com.renvifen.sdk.R.string.tougne_all_totle_time), falltime);
							
							String stext = String.format("%s %.1f, %s, %s", ResourceUtils.getString(com.renvifen.sdk.R.string.tougne_play_spell_length),ftime,sovertime,salltime);
							recordProgress.setText(stext);
						}
					
			  
					
					recordProgress.refreshProgress(recordtime);	
				}
				if(progressHandler!=null)
					progressHandler.postDelayed(progressRunnable, 100);
				recordtime = recordtime - 100;
				
			}
		}
	};
	
	

	/**
	 * Posted 500 ms after the prompt tone starts at the end of step 1, so recording begins after
	 * the tone.
	 */
	Runnable recordRunnable = new Runnable() {
		
		@Override
		public void run() {
			onRecord(true);
			
		}
	};
	
	public void onRecord(Boolean bstart) {

		if (bstart) {

			// Any earlier recording is stopped and uploaded before a new one starts.
			onRecord(false);

			Util.SDCardInfo info = Util.getSDCardInfo();
			// Nothing is recorded when no SD card info is available or no space is free.
			if (info == null || info.free == 0) {
				return;
			}
			
			String sName = getFileName(currentIndex);
			String tmpPath = new StringBuilder(
					RecordPathConfig.getRecDirByDictationTrain(true))
					.append(File.separator).append(sName).toString();
			File tmpFile = new File(tmpPath);
			// A leftover file from an earlier try at the same index is deleted before recording.
			if (tmpFile.exists())
				tmpFile.delete();

			int recordstyle = 3;

			ELCPlay.fullrecordStart(tmpPath, recordstyle,
					3);

			sRecordFile = tmpPath;
			brecord = true;

			if(recordProgress != null){
				// The bar counts down from the recordtime set by updateIndex for this sentence.
				recordProgress.setMax(recordtime);
				recordProgress.refreshProgress(recordtime);	
			}
			if(progressHandler!=null){
				progressHandler.removeCallbacks(progressRunnable);
				progressHandler.postDelayed(progressRunnable, 100);
			}
			
				
			onShowRecordProgress(true);
		} else {
			// Stopping also ends the prompt tone and the progress bar. The file is uploaded only
			// when a recording is actually running.
			stopPlayVoice();
			if(progressHandler != null)
				progressHandler.removeCallbacks(progressRunnable);
			onShowRecordProgress(false);
			
			if (!TextUtils.isEmpty(sRecordFile)) {
				if (brecord) {
					
					ELCPlay.fullrecordStop(3);
					upLoadFile();
					brecord = false;
				}
			}
		}

	}
	
	public void upLoadFile(){
		// The previous connection is always destroyed. No new one is made while logged out.
		if(fileUpLoader != null)
			fileUpLoader.handleDestroyClient();
		if (!LoginState.getInstance().isLogin())
			return;

		fileUpLoader = new FileUpLoader();
		
		boolean isAvaibleSend = fileUpLoader.isAvaibleSend();
		
		
		if (isAvaibleSend) {
			String remoteTargetDir = sRecordRemoteDir;
			String loacalFilePath = sRecordFile;

			// Both the local file and the remote folder must be set. The remote folder comes only
			// from DictationModeEvent.
			if (remoteTargetDir.isEmpty() || loacalFilePath.isEmpty()) {
				return;
			}
			fileUpLoader.sendFile(loacalFilePath, remoteTargetDir);
		}
	}
	private MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Runs once per second for the current step. It shows "n seconds left" text and counts down
	 * from listenStepPerTime, then clears the text and stops re-posting. With listenStepPerTime 3
	 * it shows 3, 2, 1, and the fourth tick clears the text.
	 */
	Runnable stepRunnable = new Runnable() {

		@Override
		public void run() {
			
			String stext = "";
			boolean brun = true;
		if(currentStep == 0){	
			if(mListenSayTimer == listenStepPerTime){
				stext = "";
				mListenSayTimer = 0;
				brun = false;
				
			}else {
				
				int nValue = listenStepPerTime - mListenSayTimer;
				String szString = getString(com.renvifen.sdk.R.string.dictation_StartPlay);
				stext = String.format(szString, nValue);
			
				mListenSayTimer++;
			}	
		}else if (1 == currentStep) {
			if(mListenSayTimer == listenStepPerTime){
				stext = "";
				mListenSayTimer = 0;
				brun = false;

				startPlayVoice();
				if(handler != null){
					handler.removeCallbacks(recordRunnable);
					handler.postDelayed(recordRunnable, 500);
				}
				
			}else {
				
				int nValue = listenStepPerTime - mListenSayTimer;
				if (1 == mDictionMode) {
					String szString = getString(com.renvifen.sdk.R.string.dictation_StartRecord1);
					stext = String.format(szString, nValue);
				} else {
					String szString = getString(com.renvifen.sdk.R.string.dictation_StartWrite);
					stext = String.format(szString, nValue);
				}
				mListenSayTimer++;
			}
		}else if (3 == currentStep) {
			if(mListenSayTimer == listenStepPerTime){
				stext = "";
				mListenSayTimer = 0;
				brun = false;
			}else {
				int nValue = listenStepPerTime - mListenSayTimer;
				String szString = getString(com.renvifen.sdk.R.string.dictation_StartRecord2);
				stext = String.format(szString, nValue);
				mListenSayTimer++;
			}
		}else if (4 == currentStep) {
			if(mListenSayTimer == listenStepPerTime){
				stext = "";
				mListenSayTimer = 0;
				brun = false;
			}else {
				int nValue = listenStepPerTime - mListenSayTimer;
				String szString = getString(com.renvifen.sdk.R.string.dictation_HfSound);
				stext = String.format(szString, nValue);
				mListenSayTimer++;
			}
		}else if (1000 == currentStep) {
			if(mListenSayTimer == 4){
				stext = "";
				mListenSayTimer = 0;
				brun = false;
			}else {
				int nValue = 4 - mListenSayTimer;
				String szString = getString(com.renvifen.sdk.R.string.dictation_NextSentence);
				stext = String.format(szString, nValue);
				mListenSayTimer++;
			}
		}
			
			
		tougne_current_state.setText(stext);
		if(brun){
			// A null handler ends the countdown without re-posting.
			if(handler == null)
				return;
			
			handler.postDelayed(stepRunnable, 1000);
		}
		
		
	  }
	};
	
	/**
	 * Reached only through handler, and only while the fragment is added.
	 */
	private void handleMessage(Message msg) {
		switch (msg.what) {
		case stop_all:
			
			// Resets every timer, the answer counter and the progress bar, and disables submit.
			// The answer box is disabled only long enough to hide the keyboard, then re-enabled.
			currentPlayTimes = 0;

				if (handler != null) {
					handler.removeMessages(step_hfrecord);
					handler.removeMessages(step_inputanswer);
				}
			
			handler.removeCallbacks(commitAnswer);
			handler.removeCallbacks(stepRunnable);
			handler.removeCallbacks(recordRunnable);
			
			progressHandler.removeCallbacks(progressRunnable);
			
			onShowRecordProgress(false);
			
			if(counterRunnable != null)
				counterRunnable.cancelCounter(null);
			tougne_current_state.setText("");
			if (manager != null && editText1 != null) {
				editText1.setEnabled(false);
				manager.hideSoftInputFromInputMethod(editText1.getWindowToken(),
						0);
				editText1.setEnabled(true);
			}
			if (button1 != null)
				button1.setEnabled(false);
			break;
		case step_inputanswer:
			
			// Only the typed-answer flow uses this step. It enables the box and submit, forces the
			// keyboard open if it isn't showing, and starts the answer timer.
			if(1 != mDictionMode){
				if (editText1 != null) {
					editText1.setEnabled(true);
					editText1.requestFocus();
					button1.setEnabled(true);
					if (!HelperUtils.isSoftInput()) {
						if (manager != null) {
							manager.showSoftInput(editText1, InputMethodManager.SHOW_FORCED);
						}
					}
				}
				if(counterRunnable != null)
					counterRunnable.cancelCounter(null);
				
				// Falls back to the sentence at currentIndex only when none is selected, the list
				// isn't empty and currentIndex is before the last entry.
				boolean sNullListenText = currentSrtBean == null;
				
				sNullListenText &= !oldSrtbeans.isEmpty();
				
				boolean sNextPos = currentIndex < oldSrtbeans.size() - 1;
				
				sNullListenText &= sNextPos;
				
				if(sNullListenText){
					currentSrtBean =  oldSrtbeans.get(currentIndex);
				}
				
				
				if (currentSrtBean != null) {
					if(currentMode == mode_atom){
						
						float ftime = (float) (((float)currentSrtBean.getDur())/1000.0);
						// For a 2300 ms sentence with a power of 2, falltime is (2.3 + 0.5) * 2 =
						// 5.6, truncated to 5. The bar therefore runs 5000 ms, and commitAnswer
						// fires after 5 s.
						int falltime = (int) ((((float)currentSrtBean.getDur())/1000.0  + 0.5) * listentimepow);
						
						
						String sovertime = String.format(ResourceUtils.getString(com.renvifen.sdk.R.string.tougne_over_spell_length), falltime);
						String salltime = String.format(ResourceUtils.getString(com.renvifen.sdk.R.string.tougne_all_totle_time), falltime);
								
						String stext = String.format("%s %.1f, %s, %s", ResourceUtils.getString(com.renvifen.sdk.R.string.tougne_play_spell_length),ftime,sovertime,salltime);
						
						
						recordtime = falltime * 1000;
						
						if(recordProgress != null){
							recordProgress.setMax(recordtime);
							recordProgress.setText(stext);
							recordProgress.refreshProgress(recordtime);	
						}
						
						onShowRecordProgress(true);
						
						
						if(progressHandler!=null){
							progressHandler.removeCallbacks(progressRunnable);
							progressHandler.postDelayed(progressRunnable, 100);
						}
						// answerSrtBean fixes which sentence button1 scores, even if
						// currentSrtBean moves before the answer is submitted.
						answerSrtBean = currentSrtBean;
						handler.postDelayed(commitAnswer, falltime * 1000);
						
					}else {
						answerSrtBean = currentSrtBean;
						// This branch runs only when not in atom mode, so dir ends up 1 for manual
						// mode and 0 otherwise.
						int dir = 0;
						if (currentMode == mode_manue){
							dir = 1;
						}else if (currentMode == mode_atom) {
							dir = -1;
							
						}
						// Rounds up to whole seconds: 2300 * 2 = 4600 becomes 5600 and then 5,
						// while an exact 4000 gives 4.
						int coTime = currentSrtBean.getDur() * listentimepow;
						if(coTime % 1000 != 0){
							coTime += 1000;
						}
						coTime = coTime / 1000;

						float ftime = (float) (((float)currentSrtBean.getDur())/1000.0);
						String stext = String.format("%s %.1f, %s ", ResourceUtils.getString(com.renvifen.sdk.R.string.tougne_play_spell_length),ftime,ResourceUtils.getString(com.renvifen.sdk.R.string.tougne_play_spell_time));
						
						counterRunnable = new CounterRunnable(handler,
								tougne_current_state, coTime, dir, -1, getActivity());
						counterRunnable.settext(stext);
						counterRunnable.startCounter();
					}
								
				}

			}

			break;
		case start_task:
			// Highlights the selected sentence's range on the waveform.
			if(currentSrtBean != null)
				webview.selectWave(currentSrtBean.getStartTime(), currentSrtBean.getEndTime());
			
		if (1 != mDictionMode) {
				// Outside mode 1 the playing message, with the atom-mode count when one is
				// running, is set 100 ms later.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if(currentMode == mode_atom && currentPlayTimes > 0){
							String stext = String.format("%s(%d/%d)", getString(com.renvifen.sdk.R.string.tougne_play_spell_play),currentPlayTimes,replayCounts);
							tougne_current_state.setText(stext);
						}else {
							tougne_current_state.setText(getString(com.renvifen.sdk.R.string.tougne_play_spell_play));
						}
					}
				}, 100);
		}
			break;
			
		case step_hfrecord:
			// The message after playback of the own recording starts depends on the mode.
			if (1 == mDictionMode) {
				tougne_current_state.setText(getString(com.renvifen.sdk.R.string.dictation_HfRecord));
			}else {
				tougne_current_state.setText(getString(com.renvifen.sdk.R.string.dictation_PlayRecord));
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * True only between fullrecordStart and the stop in onRecord(false) or onListenSayMode. It
	 * keeps the upload from happening twice.
	 */
	private Boolean brecord = false;

	/**
	 * Bound to the looper of the thread that constructs the fragment. Messages are dropped once
	 * the fragment is no longer added.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isAdded())
				UniteListenerPractiseFragment.this.handleMessage(msg);
		};
	};

	
}
