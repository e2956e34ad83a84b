/*
 * Plays back a list of exam voice recordings in a full-screen dialog and, each time it is shown,
 * merges those recordings into named mp3 files and uploads them according to the record set's save
 * style. Callers fill the static mList, targetDirPath and mOralExam before show(), because show()
 * runs init(), which loads mList into the list adapter and passes the paths to FileMergeLoader and
 * FileUpLoader together with the dialog's handler. Playback goes through a native player handle
 * from ELCPlay, while progress is driven by a handler tick every 500 ms that advances the seek bar
 * until it equals the recording's duration. A small state machine (start, play, pause, stop) kept
 * in currentState decides which controls are visible and enabled.
 */
package com.valdetra.studentclient.newtongue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdetra.studentclient.helper.DialogHelper;
import com.valdetra.studentclient.newtongue.FileMergeLoader;
import com.valdetra.studentclient.newtongue.FileUpLoader;
import com.valdetra.studentclient.newtongue.GroupVoice;
import com.valdetra.studentclient.newtongue.RecordInfo;
import com.valdetra.studentclient.newtongue.RecordPlayBackAdapter;
import com.valdetra.studentclient.newtongue.RecordSet;
import com.valdetra.studentclient.newtongue.SubjectCacheUtil2;
import com.valdetra.studentclient.newtongue.TimeUtils;
import com.valdetra.studentclient.newtongue.TongueWrap;
import com.renvifen.file.NativeTcpFileClient;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.libsdl.app.ELCPlay;

public class ExamPlayRecordDialog extends Dialog  implements View.OnClickListener{

	private Context activity;
	private ListView record_voices_lv;
	/**
	 * Bytes of the current recording per 500 ms step, set when an item is selected; static, so it
	 * is shared by every instance.
	 */
	private static int currentFileBlockLength;
	/**
	 * Interval of the progress tick in milliseconds, and also the amount each tick adds to
	 * currentProgressSeconds.
	 */
	private final int DelayMillis = 500;

	/**
	 * Recordings to play and upload; static and read by init() on every show(), so it must be
	 * filled before the dialog is shown.
	 */
	public static List<RecordInfo> mList = new ArrayList<RecordInfo>();
	// 音频播放列表
	private RecordPlayBackAdapter recordPlayBackAdapter;
	private ImageButton play;
	private ImageButton pause;
	private ImageButton stop;
	private SeekBar playprogress;
	private LinearLayout playProcessTimeLl;
	private TextView currentTv;
	private TextView totalTv;
	private long currentFileLength;
	/**
	 * Position tapped in the list, consumed by playRunnable, which resets it to -1 once handled.
	 */
	private int curRecordFileId = -1;
	/**
	 * Native player handle from ELCPlay.openFile; 0 means no file is open, and stopPlay() returns
	 * it to 0 after closing.
	 */
	private long playHander = 0;
	/**
	 * Player states held in currentState; StopState is transient, because the handler's StopState
	 * case resets the controls and moves back to StartState.
	 */
	private static final int StartState = 1;
	private static final int PlayState = 2;
	private static final int PauseState = 3;
	private static final int StopState = 4;
	/**
	 * Message code that makes the handler start uploading; public so code holding this handler can
	 * send it.
	 */
	public static final int FileUpload = 5;
	private int currentState = StartState;
	/**
	 * Duration of the selected recording in milliseconds despite the name, e.g. a 30 s subject
	 * gives 30000; also the seek bar maximum.
	 */
	private int maxProgressSeconds;
	/**
	 * Elapsed playback in milliseconds; it starts at 0, ticks add 500 and seeking snaps to 500, so
	 * it stays a multiple of 500 and the equality test in playToEnd() can be met.
	 */
	private int currentProgressSeconds = 0;
	private RecordInfo curRecordInfo;
	/**
	 * Exam type code; for 10, 5 and 11 the merged file names get no sequence number.
	 */
	public static int mOralExam = -1;



	/**
	 * Remote directory handed to FileUpLoader as the upload target.
	 */
	public static String targetDirPath;
	private RecordSet recordSet;
	public NativeTcpFileClient nativeTcpFileClient = null;

	private FileUpLoader fileUpLoader;

	private FileMergeLoader fileMergeLoader;
	//上传
	private FileUpLoader.UpLoadInterface upLoadInterface;


	/**
	 * Bound to the looper of the thread that built the dialog and shared with the merge and upload
	 * loaders; apart from FileUpload it switches on currentState rather than msg.what, so a
	 * message only acts if the state still matches when it is handled.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FileUpload) {
				if(fileUpLoader != null){
					fileUpLoader.uploadFiles();
				}
			}else{
				switch (currentState) {
				case PlayState:
					// isContinue is cleared by pause, stop and seek-bar dragging, so a tick
					// already queued ends the loop instead of rescheduling itself.
					if (isContinue && msg.what == PlayState) {
						// Example: with maxProgressSeconds 30000 the sixtieth tick reaches 30000,
						// and the next tick switches to StopState and sends the stop message.
						if (playToEnd()) {
							currentState = StopState;
							handler.sendEmptyMessage(StopState);
						} else {
							increasePlaySeconds();
							setCurretnProgress(currentProgressSeconds);
							String mCurretnTime = TimeUtils.getTime(currentProgressSeconds / 1000);
							setCurrentTime(mCurretnTime);
							handler.sendEmptyMessageDelayed(PlayState,DelayMillis);
						}
					}
					break;
				case StopState:
					isContinue = false;
					handler.removeMessages(StartState);
					handler.removeMessages(PlayState);
					setMaxProgress(maxProgressSeconds);
					setViewVisable(play, true);
					setViewVisable(pause, false);
					setViewVisable(stop, true);
					setViewEnable(play, true);
					setViewEnable(pause, false);
					setViewEnable(stop, false);
					setViewEnable(playprogress, false);
					// Returning to StartState lets play() reopen the same selection from the
					// beginning.
					currentState = StartState;
					initPlaySeconds();
					setCurretnProgress(currentProgressSeconds);
					stopPlay();
					String mCurretnTime = TimeUtils.getTime(0);
					String mTotalTime = TimeUtils.getTime(maxProgressSeconds / 1000);
					setCurrentTime(mCurretnTime);
					setTotalTime(mTotalTime);
					break;
				default:
					break;
				}
			}
		}

	};
	private boolean isContinue = true;
	/**
	 * State saved when a seek-bar drag starts, so playback resumes after the drag only if it was
	 * playing.
	 */
	private int tmpStep = StartState;
	/**
	 * Set by the list's touch listener when two touches land within a second; a selected item
	 * starts playing only on such a double tap.
	 */
	private boolean doubleClick = false;

	public ExamPlayRecordDialog(Context context) {
		super(context, R.style.fullscreen_dialog);
		activity = context;
		DialogHelper.setCanNotBackByUser(this);
		// Shows the dialog as a system alert window instead of an ordinary application window of
		// the given context.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		initUI();
	}

	private void initUI(){
		setContentView(R.layout.fragment_record_play_back);
		record_voices_lv = (ListView) findViewById(R.id.record_voices_lv);
		play = (ImageButton)findViewById(com.renvifen.sdk.R.id.play);
		play.setOnClickListener(this);
		pause = (ImageButton)findViewById(com.renvifen.sdk.R.id.pause);
		pause.setOnClickListener(this);
		stop = (ImageButton)findViewById(com.renvifen.sdk.R.id.stop);
		stop.setOnClickListener(this);
		playprogress = (SeekBar)findViewById(com.renvifen.sdk.R.id.playprogress);
		currentTv = (TextView)findViewById(R.id.current_time_tv);
		totalTv = (TextView)findViewById(R.id.totla_time_tv);
		playProcessTimeLl = (LinearLayout)findViewById(R.id.play_process_time_ll);
		playprogress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The released position is snapped down to a 500 ms step so the tick count stays
				// aligned with the maximum; e.g. releasing at 12345 sets progress and elapsed time
				// to 12000.
				int mStop = seekBar.getProgress();
				int mSeek = 0;
				if (mStart != mStop) {
					if (mStop % 500 == 0) {
						mSeek = mStop;
						seekBar.setProgress(mSeek);
						currentProgressSeconds = mSeek;
					} else {
						mSeek = (mStop / 500) * 500;
						seekBar.setProgress(mSeek);
						currentProgressSeconds = mSeek;
						setCurrentTime(TimeUtils.getTime(currentProgressSeconds/1000));
					}
					mSeek = (mStop / 500);
					mSeek = mSeek * currentFileBlockLength;
					mSeek = mSeek/currentFileBlockLength;
					// The native player is moved to the raw released position mStop, not the
					// snapped value.
					ELCPlay.setPlayPos(playHander,mStop);
				}
				// Re-allows ticks; if playback was paused before the drag, nothing is resent and
				// it stays paused until play() is pressed.
				isContinue = true;
				if(tmpStep == PlayState){
					handler.sendEmptyMessage(tmpStep);
					pauseToPlay();
				}
			}

			int mStart;

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Pauses the native player and clears every queued message so no tick moves the
				// bar while the thumb is dragged.
				playToPause();
				isContinue = false;
				mStart = seekBar.getProgress();
				tmpStep = currentState;
				handler.removeMessages(StartState);
				handler.removeMessages(PlayState);
				handler.removeMessages(PauseState);
				handler.removeMessages(StopState);
				// currentState is still PlayState, so this message reaches the PlayState case,
				// where isContinue is now false, and does nothing further.
				if(currentState == PlayState){
					handler.sendEmptyMessage(PauseState);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean isChange) {
				// Shows the time the thumb would snap to, e.g. progress 12345 shows the time for
				// 12 s.
				int mProgress = (progress / 500) * 500;
				setCurrentTime(TimeUtils.getTime(mProgress/1000));
			}
		});
	}

	private void setCurrentTime(String currentTime) {
		currentTv.setText(currentTime);
	}

	private void setTotalTime(String totalTime) {
		totalTv.setText(totalTime);
	}

	private void setCurrentFileLength(long mCurrentFileLength) {
		currentFileLength = mCurrentFileLength;
	}

	private void setCurrentFileBlockLength(int mCurrentFileBlockLength) {
		currentFileBlockLength = mCurrentFileBlockLength;
	}

	// 当对话框消失的时候将播放置空
	@Override
	public void dismiss() {
		// Cancels a merge still in progress and closes the native file, so nothing keeps playing
		// or merging after the dialog is gone.
		super.dismiss();
		if(fileMergeLoader != null){
			fileMergeLoader.cancelMerge(handler);
		}

		stopPlay();
	}

	@Override
	public void show() {
		super.show();
		// Every show() rebuilds the list and restarts merging and uploading from the current
		// static fields.
		init();
	}

	private void increasePlaySeconds() {
		currentProgressSeconds += DelayMillis;
	}

	private void initPlaySeconds() {
		currentProgressSeconds = 0;
	}

	private void setViewEnable(View view, boolean enable) {
		view.setEnabled(enable);
	}

	private void setViewVisable(View view, boolean visable) {
		if (visable) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}



	/**
	 * Order matters: the adapter must exist before initRecordInfo() gives it data, and the
	 * controls start hidden or disabled until an item is selected.
	 */
	public void init() {
		showOrGoneTimeProgressPannel(false);
		initOnItemView();
		initState();
		initRecordInfo();

		initFileUpload();
	}

	public void showOrGoneTimeProgressPannel(boolean isShow) {
		if (isShow) {
			playProcessTimeLl.setVisibility(View.VISIBLE);
		} else {
			playProcessTimeLl.setVisibility(View.GONE);
		}
	}

	/**
	 * Success and failure end the same way, reporting the test finished through a runnable posted
	 * to the handler, so the report runs on the handler's thread whatever the upload result.
	 */
	private void initFileUpload(){
		recordSet = TongueWrap.getRecordSet();
		upLoadInterface = new FileUpLoader.UpLoadInterface() {

			@Override
			public void upLoadSuccess() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						TongueWrap.getTaskOralExam().sendTestFinish();
					}
				});


			}

			@Override
			public void upLoadFail() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						TongueWrap.getTaskOralExam().sendTestFinish();
					}
				});

			}

		};
		// The save style read from the record set picks how recordings are grouped into merged
		// files; an unknown style does nothing.
		dealFileUpload( targetDirPath, recordSet.getSavestyle(),
				mList);
	}

	private void dealRoles() {
		List<GroupVoice> groupVoicesList = SubjectCacheUtil2.getGroupVoiceList();
		if(groupVoicesList != null && mList != null){
			int groupLength = groupVoicesList.size();
			int recordLength = mList.size();
			if(groupLength == recordLength){
				for(int i = 0;i < groupLength;i++){
					GroupVoice groupVoice =	groupVoicesList.get(i);
					if(groupVoice != null){
						int roleId = groupVoice.getRoleid();
						//根据角色标识获取该字符，是A到Z的字母
						char role = (char)(roleId + 65);
						RecordInfo recordInfo = mList.get(i);
						recordInfo.setRoleCharacter(new StringBuilder(String.valueOf(role)).toString());
					}
				}
			}
		}
	}

	/**
	 *
	 * @param remoteTargetDir
	 * @param savestyle                0：整卷录一条语音                                                                                                                                                                                                                                                                                                	1：大题录一条语音
	 *                                                                                                                                                                                                                                                         2：小题录一条语音
	 * @param mList
	 */
	private void dealFileUpload(String remoteTargetDir, int savestyle,
			List<RecordInfo> mList) {
		// Builds a map from each merged file name to the recording paths merged into it, plus the
		// list of names to upload, then replaces any previous uploader and starts merging; a null
		// or empty list reports the test finished at once.
		List<String> filePathList;
		switch (savestyle) {
		case 0:
			if(mList == null || mList.isEmpty()){
				TongueWrap.getTaskOralExam().sendTestFinish();
				break;
			}
			filePathList = new ArrayList<String>();
			for(RecordInfo info : mList){
				String path = info.getPathUrl();
				filePathList.add(path);
			}
			Map<String, List<String>> map = new HashMap<String, List<String>>();
			List<String> tmpList = new ArrayList<String>();
			int counter = 1;
			int size = 0;
			for(String path : filePathList){
				// Each path must contain "tmp.mp3" with an underscore before it; the name is cut
				// at "tmp.mp3" and then at the last underscore. Example: "/r/q_7tmp.mp3" becomes
				// "/r/q", then with counter 1 and role B it becomes "/r/q_1_B.mp3".
				int lastIndex = path.lastIndexOf("tmp.mp3");
				String tmpStr = path.substring(0,lastIndex);

				tmpStr= tmpStr.substring(0, tmpStr.lastIndexOf("_"));
				String role = mList.get(size).getRoleCharacter();
				// The sequence number is the 1-based position in mList; for exam types 10, 5 and
				// 11 it is left out, so records with the same prefix and role then get the same
				// name.
				if (mOralExam != 10 && mOralExam != 5 && mOralExam != 11) {
					tmpStr = tmpStr + "_" + counter;

				}
				if(!TextUtils.isEmpty(role)){
					tmpStr = tmpStr + "_" + role +".mp3";
				}else {
					tmpStr = tmpStr + ".mp3";
				}

				tmpList.add(tmpStr);
				counter++;
				size++;
			}
			int length = filePathList.size();
			for(int i = 0;i < length;i++){
				String localPath = filePathList.get(i);
				String mergePath = tmpList.get(i);
				// Save style 0 gives every recording its own merged name with a single-path list;
				// a repeated name replaces the earlier map entry while tmpList keeps both.
				List<String> mList2  = new ArrayList<String>();
				mList2.add(localPath);
				map.put(mergePath, mList2);
			}
			if(fileUpLoader != null){
				// Releases the previous uploader's client before a new uploader is created.
				fileUpLoader.handleDestroyClient();
			}
			fileUpLoader  = new FileUpLoader(tmpList,remoteTargetDir, upLoadInterface, handler);
			fileMergeLoader = new FileMergeLoader(map, handler);
			// preBeforeDoMerge() runs before doMerge() in every save style.
			fileMergeLoader.preBeforeDoMerge();
			fileMergeLoader.doMerge();
			break;
		case 1:
			if(mList == null || mList.isEmpty()){
				TongueWrap.getTaskOralExam().sendTestFinish();
				break;
			}
			// Save style 1 groups recordings by the root index of their subject, keeping groups in
			// order of first appearance.
			List<Integer> rootNumbers = new ArrayList<Integer>();
			String str = "";
			for(RecordInfo info : mList){
				int rootNumber = info.getSubjectTitle().getRootindex();
				//大题序号有序
				if(!rootNumbers.contains(rootNumber)){
					rootNumbers.add(rootNumber);
				}
			}
			Iterator<Integer> iterator3 = rootNumbers.iterator();

			Map<String,List<String>> gourpedMap = new HashMap<String, List<String>>();
			List<String> filePathList2 = new ArrayList<String>();

			int rootNum;
			int counter2 = 1;
			while(iterator3.hasNext()){
				rootNum = iterator3.next();
				boolean isFirst = true;
				String pathString;
				List<String> mlist = new ArrayList<String>();
				int index = 0;
				int lastIndex = 0;
				// Collects every path of this group in list order and remembers the position of
				// its last member, whose path and role name the merged file. Example: root indices
				// 1, 1, 2 give two groups, the first merging records 0 and 1 and named from record
				// 1, the second holding record 2.
				for(RecordInfo recordInfo : mList){
					int rootNumber = recordInfo.getSubjectTitle().getRootindex();
					pathString = recordInfo.getPathUrl();
					if(rootNum == rootNumber){
						if(isFirst){
							mlist.add(pathString);
							isFirst = false;
							lastIndex = index;
						}else{
							lastIndex = index;
							mlist.add(pathString);
						}
					}
					index++;
				}
				RecordInfo lastRecordInfo = mList.get(lastIndex);
				String role = lastRecordInfo.getRoleCharacter();
				String lastPath = lastRecordInfo.getPathUrl();
				int subIndex = lastPath.lastIndexOf("tmp.mp3");
				str = lastPath.substring(0,subIndex);

				str = str.substring(0, str.lastIndexOf("_"));

				if (mOralExam != 10 && mOralExam != 5 && mOralExam != 11){
					// counter2 numbers the groups 1, 2, and so on in order.
					str = str + "_" + counter2;

				}
				if (!TextUtils.isEmpty(role)) {
					str = str + "_" + role + ".mp3";
				} else {
					str = str+".mp3";
				}
				gourpedMap.put(str, mlist);
				filePathList2.add(str);
				counter2++;
			}
			if(fileUpLoader != null){
				fileUpLoader.handleDestroyClient();
			}
			fileUpLoader  = new FileUpLoader(filePathList2,remoteTargetDir, upLoadInterface, handler);
			fileMergeLoader = new FileMergeLoader(gourpedMap, handler);
			fileMergeLoader.preBeforeDoMerge();
			fileMergeLoader.doMerge();
			break;
		// Save style 2 merges every recording into one file, named from the last recording with
		// sequence number 1 and its role.
		case 2:
			if(mList == null || mList.isEmpty()){
				TongueWrap.getTaskOralExam().sendTestFinish();
				break;
			}
			filePathList = new ArrayList<String>();
			for(RecordInfo info : mList){
				String path = info.getPathUrl();
				filePathList.add(path);
			}

			int lastIndex = filePathList.size() -1;
			RecordInfo lastRecordInfo = mList.get(lastIndex);
			String lastPath = lastRecordInfo.getPathUrl();
			String str2 = "";
			counter = 1;
			int subIndex = lastPath.lastIndexOf("tmp.mp3");
			str2 = lastPath.substring(0, subIndex);

			str2 = str2.substring(0, str2.lastIndexOf("_"));

			if (mOralExam != 10 && mOralExam != 5 && mOralExam != 11){
				str2 = str2 + "_" + counter;

			}
			String role = lastRecordInfo.getRoleCharacter();

			if(!TextUtils.isEmpty(role)){
				str2 = str2+"_"+role+".mp3";
			}else {
				str2 = str2+".mp3";
			}
			Map<String,List<String>> gourpedMap2 = new HashMap<String, List<String>>();
			gourpedMap2.put(str2, filePathList);
			// Only the single merged name is uploaded.
			List<String> mList2 = new ArrayList<String>();
			mList2.add(str2);
			if(fileUpLoader != null){
				fileUpLoader.handleDestroyClient();
			}
			fileUpLoader  = new FileUpLoader(mList2,remoteTargetDir, upLoadInterface, handler);
			fileMergeLoader = new FileMergeLoader(gourpedMap2, handler);
			fileMergeLoader.preBeforeDoMerge();
			fileMergeLoader.doMerge();
			break;

		default:
			break;
		}

	}

	public void initOnItemView() {
		recordPlayBackAdapter = new RecordPlayBackAdapter(activity);
		record_voices_lv.setAdapter(recordPlayBackAdapter);
		record_voices_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int postion, long arg3) {
						curRecordFileId = postion;
						// A tap only schedules playRunnable 200 ms later, cancelling one still
						// pending, so a quick second tap can reach the touch listener first.
						if (playhandler != null) {
							playhandler.removeCallbacks(playRunnable);
							playhandler.postDelayed(playRunnable, 200);
						}
					}
				});
			record_voices_lv.setOnTouchListener(new View.OnTouchListener() {

				long firClick = 0;
				long secClick = 0;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Each ACTION_DOWN shifts the previous time into firClick; two downs less than
					// 1000 ms apart mark a double tap and reset both times, so a third tap starts
					// a new pair.
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						firClick = secClick;
						secClick = System.currentTimeMillis();
						if((secClick - firClick) < 1000){
							doubleClick = true;
							firClick = 0;
							secClick = 0;
							// Returning true consumes the second touch, so it raises no item
							// click; if the runnable from the first tap has not yet run, it finds
							// doubleClick set and starts playback.
							return true;
						}else{
							doubleClick = false;
						}
					}
					return false;
				}
			});
	}

	private Handler playhandler = new Handler();

	private Runnable playRunnable = new Runnable() {

		@Override
		public void run() {
			if (curRecordFileId >= 0) {
				// A single tap on the recording already selected does nothing; another item, or
				// any double tap, reselects and resets playback.
				if (recordPlayBackAdapter.getItem(curRecordFileId) == curRecordInfo && !doubleClick) {
					return;
				}
				handler.removeMessages(StartState);
				handler.removeMessages(PlayState);
				handler.removeMessages(PauseState);
				handler.removeMessages(StopState);
				maxProgressSeconds = 0;
				// stop() sends a StopState message, but currentState is set to StartState below
				// before that message is handled, so the handler's StopState reset is skipped and
				// the setup here stands.
				stop();
				isContinue = true;
				curRecordInfo = recordPlayBackAdapter
						.getItem(curRecordFileId);
				int totalSeconds = curRecordInfo.getSubjectTitle().getTimeseconds();
				maxProgressSeconds = totalSeconds * 1000;
				currentProgressSeconds = 0;
				recordPlayBackAdapter.setCurrentItem(curRecordInfo);
				setViewVisable(play, true);
				setViewVisable(pause, false);
				setViewVisable(stop, false);
				setViewEnable(play, true);
				setViewEnable(pause, false);
				setViewEnable(stop, false);
				setViewEnable(playprogress, false);
				setCurretnProgress(currentProgressSeconds);
				setMaxProgress(maxProgressSeconds);
				currentState = StartState;
				showOrGoneTimeProgressPannel(true);
				String mCurretnTime = TimeUtils.getTime(0);
				String mTotalTime = TimeUtils.getTime(totalSeconds);
				setCurrentTime(mCurretnTime);
				setTotalTime(mTotalTime);
				String filePath = curRecordInfo.getPathUrl();
				File file = new File(filePath);
				long fileLength = file.length();
				// Bytes per 500 ms of audio, e.g. a 480000-byte file lasting 30 s gives 480000 *
				// 500 / 30000 = 8000.
				long blockLength = (long) ((fileLength * 1.0 * 500) / (totalSeconds * 1000 * 1.0));
				setCurrentFileLength(fileLength);
				setCurrentFileBlockLength((int)blockLength);
				if(doubleClick){
					play(); 
				}
				doubleClick = false;
				// Clearing doubleClick and the position makes the next tap start a fresh
				// selection.
				curRecordFileId = -1;
			}
		}

	};

	public void initRecordInfo() {
		recordPlayBackAdapter.setData(mList);
	}

	/**
	 * Look before any selection: play and stop visible but disabled, pause hidden, seek bar
	 * disabled.
	 */
	public void initState() {
		setViewVisable(play, true);
		setViewVisable(pause, false);
		setViewVisable(stop, true);
		setViewVisable(playprogress, true);
		setViewEnable(play, false);
		setViewEnable(pause, false);
		setViewEnable(stop, false);
		setViewEnable(playprogress, false);
	}

	public void setMaxProgress(int maxProgress) {
		playprogress.setMax(maxProgress);
	}

	public void setCurretnProgress(int currentProgress) {
		playprogress.setProgress(currentProgress);
	}

	/**
	 * Exact equality works because both values move in 500 ms steps and the maximum is whole
	 * seconds times 1000.
	 */
	public boolean playToEnd() {
		boolean playToEnd = false;
		if (maxProgressSeconds == currentProgressSeconds) {
			playToEnd = true;
		}
		return playToEnd;
	}

	/**
	 * From StartState it opens the selected file and starts the native player, and from PauseState
	 * it resumes it; either way a PlayState message starts the 500 ms tick loop. Other states only
	 * set isContinue. Needs curRecordInfo from a prior selection.
	 */
	public void play() {
		isContinue = true;
		if (currentState == StartState) {
			currentState = PlayState;
			handler.sendEmptyMessage(PlayState);
			initPlay(curRecordInfo.getPathUrl());
			startPlay();
			setViewVisable(play, false);
			setViewVisable(pause, true);
			setViewVisable(stop, true);
			setViewEnable(play, false);
			setViewEnable(pause, true);
			setViewEnable(stop, true);
			setViewEnable(playprogress, true);
		} else if (currentState == PauseState) {
			currentState = PlayState;
			handler.sendEmptyMessage(currentState);
			pauseToPlay();
			setViewVisable(play, false);
			setViewVisable(pause, true);
			setViewVisable(stop, true);
			setViewEnable(play, false);
			setViewEnable(pause, true);
			setViewEnable(stop, true);
			setViewEnable(playprogress, true);
		}
	}

	/**
	 * Removes the pending tick first so progress stops at once, then pauses the native player and
	 * leaves play and stop enabled.
	 */
	public void pause() {
		isContinue = false;
		handler.removeMessages(PlayState);
		if (currentState != PauseState) {
			currentState = PauseState;
			// PauseState has no case in the handler; the pending tick is removed above.
			handler.sendEmptyMessage(PauseState);
			playToPause();
			setViewVisable(play, true);
			setViewVisable(pause, false);
			setViewVisable(stop, true);
			setViewEnable(play, true);
			setViewEnable(pause, false);
			setViewEnable(stop, true);
			setViewEnable(playprogress, true);
		}
	}

	/**
	 * The StopState message lets the handler reset the controls and return to StartState;
	 * playRunnable is cancelled so a pending selection does not run afterwards.
	 */
	public void stop() {
		isContinue = false;
		if (currentState != StopState) {
			currentState = StopState;
			handler.sendEmptyMessage(StopState);
			stopPlay();
		}
		if (playhandler != null) {
			playhandler.removeCallbacks(playRunnable);
		}
	}

	public void stopPlay() {
		// Pauses before closing so sound stops right away, and zeroing the handle makes a second
		// call do nothing.
		if (playHander != 0) {
			ELCPlay.pausePlay(playHander, true);
			ELCPlay.closeFile(playHander);
			playHander = 0;
		}
	}

	public void startPlay() {
		if (playHander != 0) {
			ELCPlay.startPlay(playHander);
		}
	}
	
	/**
	 * 对EIS播放的控制
	 */
	public void playToPause() {
		// Both helpers check the paused flag first, so repeated pause or resume calls leave the
		// player unchanged.
		if (!ELCPlay.isPlayPaused(playHander)) {
			ELCPlay.pausePlay(playHander, true);
		}
	}
	
	public void pauseToPlay(){
		if (ELCPlay.isPlayPaused(playHander)) {
			ELCPlay.pausePlay(playHander, false);
		}
	}

	/**
	 * Stores the handle every other player call uses; if it is 0, startPlay and stopPlay skip
	 * their calls.
	 */
	public void initPlay(String path) {
		playHander = ELCPlay.openFile(path);
	}

	@Override
	public void onClick(View v) {
		// Routes the three control buttons, whose ids come from the SDK resources, to play, stop
		// and pause.
		switch (v.getId()) {
		case com.renvifen.sdk.R.id.play:
			play();
			break;
		case com.renvifen.sdk.R.id.stop:
			stop();
			break;
		case com.renvifen.sdk.R.id.pause:
			pause();
			break;
		default:
			break;
		}
	}

}
