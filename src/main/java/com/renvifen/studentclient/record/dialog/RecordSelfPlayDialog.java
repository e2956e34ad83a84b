/*
 * Shows two lists of recordings, the history list and the new list, both taken from the network
 * service. It plays the chosen recording through the native ELCPlay player and lets the user check
 * files and submit them in a batch. A tap on a list item posts playRunnable 200 ms later, which
 * stops the current file and selects the new one, and it calls play() when the touch listener has
 * flagged a double tap. play() opens the file and posts a PlayState message, and the handler then
 * polls position and duration every 200 ms to drive the seek bar until end of file switches it to
 * StopState. Submission posts a RecordSubmitEvent for one checked file at a time, and each type-5
 * AndroidDataEvent confirms a file and triggers the next. Playback shares currentState, isContinue
 * and the native handle playHander, and the handler branches on currentState rather than on the
 * message code.
 */
package com.renvifen.studentclient.record.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.events.AndroidDataEvent;
import com.valdetra.studentclient.events.RecordSubmitEvent;
import com.valdetra.studentclient.newtongue.TimeUtils;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.record.bean.RecordFileInfo;
import com.renvifen.studentclient.record.bean.RecordSelfPlayEvent;
import com.renvifen.studentclient.record.bean.RecordSelfPlayEvent1;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.libsdl.app.ELCPlay;

/**
 * Activity for the self-play screen. Every button routes through onClick, and both the event bus
 * and the activity manager hold a reference between initUI and onDestroy.
 */
public class RecordSelfPlayDialog extends ActivityBase implements OnClickListener{
	private ListView record_voices_lv;
	private ListView record_voices_lv2;
	private RecordSelfPlayAdapter recordSelfPlayAdapter=null;
	private RecordSelfPlayAdapter recordSelfPlayAdapter2=null;
	/**
	 * Initial empty lists, replaced by the service's history and new recordings in
	 * initRecordFileInfo when the service exists.
	 */
	private List<RecordFileInfo>    mList=new ArrayList<RecordFileInfo>();
	private List<RecordFileInfo>    mList2=new ArrayList<RecordFileInfo>();
	private LinearLayout record_copy_ll;
	private ImageButton play;
	private ImageButton stop;
	private ImageButton pause;
	private SeekBar playprogress;
	private TextView currentTv;
	private TextView totalTv;
	
	private TextView original_voice_bt;
	private TextView translation_voice_bt;
	private TextView left_original_right_translation_bt;
	private TextView original_translation_mix_bt;
	
	private TextView back_iv;
	private TextView btn_classmgr;
	private TextView btn_copy;
	private TextView btn_commit;
	private TextView btn_exit_commit;
	
	/**
	 * File currently loaded for playback; playRunnable and the bus handler compare it by reference
	 * to decide whether a tap means a new file.
	 */
	private RecordFileInfo  curRecordFileInfo=null;
	/**
	 * Pending tapped positions in the first and second list, -1 meaning none; each click listener
	 * sets the other to -1, and playRunnable resets both after handling.
	 */
	private int curRecordFileId=-1;
	private int curRecordFileId2=-1;
	List<RecordFileInfo> commitList1=new ArrayList<RecordFileInfo>();
	List<RecordFileInfo> commitList2=new ArrayList<RecordFileInfo>();
	RecordFileInfo	recordFileInfo=null;
	/**
	 * Files left to confirm in the running submission batch, set from the checked count at start
	 * and decremented per confirmation.
	 */
	private int nCommitFile=0;
	/**
	 * Shared by both touch listeners and read by playRunnable to decide whether selection also
	 * starts playback.
	 */
	private boolean doubleClick=false;
	
	//当前状态
	private int currentState=StartState;
	/**
	 * The four playback states; currentState holds one of them and handleMessage switches on it.
	 */
	private final static int StartState=1;
	private final static int PlayState=2;
	private final static int PauseState=3;
	private final static int StopState=4;
	
	/**
	 * Used both as the polling interval of the PlayState loop and as the delay before a tapped
	 * item is handled.
	 */
	private final int DelayMillis=200;
	/**
	 * State saved when a seek drag starts, so playback resumes after the drag only if it was
	 * playing.
	 */
	private int tmpStep=StartState;
	/**
	 * Gate for the PlayState poll loop; pause, stop and seek dragging clear it so the loop stops
	 * rescheduling.
	 */
	private boolean isContinue=true;
	/**
	 * Native player handle, 0 when no file is open; initPlay opens a file only while it is 0 and
	 * stopPlay resets it to 0.
	 */
	private long playHander=0;
	/**
	 * Set when leaving the screen so the poll loop stops rescheduling itself.
	 */
	private boolean isBack=false;
	/**
	 * Sound mode passed to ELCPlay: 1 original, 2 translation, 3 left original right translation,
	 * 0 mixed, as mapped in onClick.
	 */
	private int mPlayType=0;
	/**
	 * The four mode buttons in the order original, translation, left-original-right-translation,
	 * mix; setPlayType selects by index, so this order matters.
	 */
	private List<View>stateViewList=new ArrayList<View>();
	
	/**
	 * bCommitPage tracks whether the submit panel is shown; bCommitFile marks a submission in
	 * progress and blocks starting another.
	 */
	private boolean bCommitPage=false;
	private boolean bCommitFile=false;
	
	@Override
	public int getContentLayoutId() {
		return R.layout.record_self_play_ll;
	}
	
	@Override
	public void initViews() {
		initUI();
		init(); 
	}
	
	/**
	 * Gives the four mode buttons left, center, center and right backgrounds so they read as one
	 * segmented group; the active one is marked by setSelected in changeState.
	 */
	public void setAllPlayStateStyle(){
		original_voice_bt.setBackgroundResource(com.renvifen.sdk.R.drawable.listen_left_able_selector);
		original_voice_bt.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_5));
		
		translation_voice_bt.setBackgroundResource(com.renvifen.sdk.R.drawable.listen_center_able_selector);
		translation_voice_bt.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_5));
		
		left_original_right_translation_bt.setBackgroundResource(com.renvifen.sdk.R.drawable.listen_center_able_selector);
		left_original_right_translation_bt.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_5));
		
		original_translation_mix_bt.setBackgroundResource(com.renvifen.sdk.R.drawable.listen_right_able_selector);
		original_translation_mix_bt.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_5));
	}
	
	/**
	 * Binds every view and registers with the bus and activity manager; it must run before init,
	 * which uses the adapters' list views and the buttons.
	 */
	private void initUI(){
		//强制屏藏
		PhysicsConrolService.showSystemNavigateBar(false);
		AppActivityMannager.getInstance().addActivity(this);
		BusProvider.getInstance().register(this);
		//录音文件列表
		record_voices_lv=(ListView)findViewById(R.id.record_voices_lv);
		record_voices_lv2=(ListView)findViewById(R.id.record_voices_lv2);
		record_copy_ll=(LinearLayout)findViewById(R.id.record_copy_ll);
		record_copy_ll.setOnClickListener(this);
		
		//back
		back_iv = (TextView) findViewById(R.id.back_iv);
		if (null != back_iv) {
			back_iv.setOnClickListener(this);
		}
		
		//播放控制按钮
		play=(ImageButton)findViewById(com.renvifen.sdk.R.id.play);
		play.setOnClickListener(this);
		pause=(ImageButton)findViewById(com.renvifen.sdk.R.id.pause);
		pause.setOnClickListener(this);
		stop=(ImageButton)findViewById(com.renvifen.sdk.R.id.stop);
		stop.setOnClickListener(this);
		//进度条
		playprogress=(SeekBar)findViewById(com.renvifen.sdk.R.id.playprogress);
		currentTv=(TextView)findViewById(R.id.current_time_tv);
		totalTv=(TextView)findViewById(R.id.totla_time_tv);
		
		original_voice_bt=(TextView) findViewById(R.id.original_voice_bt);
		original_voice_bt.setOnClickListener(this);
		translation_voice_bt=(TextView) findViewById(R.id.translation_voice_bt);
		translation_voice_bt.setOnClickListener(this);
		left_original_right_translation_bt=(TextView) findViewById(R.id.left_original_right_translation_bt);
		left_original_right_translation_bt.setOnClickListener(this);
		original_translation_mix_bt=(TextView) findViewById(R.id.original_translation_mix_bt);
		original_translation_mix_bt.setOnClickListener(this);
		
		//提交
		btn_classmgr=(TextView)findViewById(R.id.btn_classmgr);
		btn_classmgr.setOnClickListener(this);
		btn_copy=(TextView)findViewById(R.id.btn_copy);
		btn_copy.setOnClickListener(this);
		btn_commit=(TextView)findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		btn_exit_commit=(TextView)findViewById(R.id.btn_exit_commit);
		btn_exit_commit.setOnClickListener(this);
		// Order must match the indices used in setPlayType.
		stateViewList.add(original_voice_bt);
		stateViewList.add(translation_voice_bt);
		stateViewList.add(left_original_right_translation_bt);
		stateViewList.add(original_translation_mix_bt);
		// No file is open yet, so this only highlights the button of the default mode 0 (mix).
		setPlayType(mPlayType);
		setAllPlayStateStyle();
		//seekbar滚动事件
		playprogress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			// Progress at drag start, compared on release so the player seeks only if the thumb
			// moved.
			int mStart;
			int mStop;
			int mSeek;
			/**
			 * 拖动结束
			 */
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				// Progress is in the units returned by ELCPlay.getPlayPos, since the poll loop
				// feeds the bar straight from it.
				mStop=seekBar.getProgress();
				
				if(mStart!=mStop&&playHander!=0)
				{
					ELCPlay.setPlayPos(playHander, mStop);
				}
				isContinue=true;
				// Resending PlayState restarts the poll loop that onStartTrackingTouch cancelled,
				// and the native player is unpaused to match.
				if(tmpStep==PlayState){
					handler.sendEmptyMessage(tmpStep);
					
					pauseToPlay();
				}
			}
			/**
			 * 开始拖动
			 */
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				// Pauses the native player so the position does not run on during the drag, and
				// clears queued messages so the poll loop stops.
				playToPause();
				isContinue=false;
				mStart=seekBar.getProgress();
				tmpStep=currentState;
				handler.removeMessages(StartState);
				handler.removeMessages(PlayState);
				handler.removeMessages(PauseState);
				handler.removeMessages(StopState);
				// handleMessage switches on currentState, which is still PlayState, but isContinue
				// is now false, so this message only ends the loop.
				if(currentState==PlayState){
					handler.sendEmptyMessage(PauseState);
				}
			}
			/**
			 * 拖动中
			 */
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				  // Also fires for setProgress calls from the poll loop; for example progress
				  // 65000 shows TimeUtils.getTime(65).
				  mSeek=progress;
				  setCurrentTime(TimeUtils.getTime(mSeek/1000));
			}
		});
		
	}
	
	private void setCurrentTime(String current_time){
		currentTv.setText(current_time);
	}
	private void setTotalTime(String total_time){
		totalTv.setText(total_time);
	}
	
	private void setViewEnable(View v,boolean enable){
		v.setEnabled(enable);
	}
	
	/**
	 * Uses GONE rather than INVISIBLE, so play and pause take the same slot when swapped.
	 */
	private void setViewVisable(View v,boolean visable){
		if(visable){
			v.setVisibility(View.VISIBLE);
		}else{
			v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Adapters must exist before initRecordFileInfo fills them, hence this order.
	 */
	public void init() {
        initOnItemView();//初始化item条目的设置
        initState();//初始化状态的设置
        initRecordFileInfo();//初始化录音文件
    }
    
    public void initOnItemView(){
    	recordSelfPlayAdapter=new RecordSelfPlayAdapter(getBaseContext());
    	record_voices_lv.setAdapter(recordSelfPlayAdapter);
    	//文件列表条目点击
    	record_voices_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				// Clears the other list's pending position and highlight, because playRunnable
				// checks the first list before the second.
				curRecordFileId=postion;
				curRecordFileId2=-1;
				recordSelfPlayAdapter2.setCurrentItem(null);
				if(null!=playhandler)
				{
					// Removing before posting leaves only one pending run for repeated taps; the
					// runnable reads doubleClick only when it fires, so a second tap counts only
					// if it lands within this 200 ms.
					playhandler.removeCallbacks(playRunnable);
					playhandler.postDelayed(playRunnable, DelayMillis);
				}
			}
		});
    	
    	recordSelfPlayAdapter2=new RecordSelfPlayAdapter(getBaseContext());
    	record_voices_lv2.setAdapter(recordSelfPlayAdapter2);
    	//文件列表条目点击
    	record_voices_lv2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				curRecordFileId=-1;
				curRecordFileId2=postion;
				recordSelfPlayAdapter.setCurrentItem(null);
				if(null!=playhandler)
				{
					playhandler.removeCallbacks(playRunnable);
					playhandler.postDelayed(playRunnable, DelayMillis);
				}
			}
		});
    	
    	//listview的触摸监听
    	record_voices_lv.setOnTouchListener(new OnTouchListener() {
			// Keeps the times of the last two touch-downs; a down within 1000 ms of the previous
			// one, e.g. at 0 and 400 ms, sets doubleClick, resets both times so a third tap starts
			// a new pair, and returns true, consuming the event so no item click is produced for
			// it.
			long firClick = 0;
			long secClick = 0;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					firClick = secClick;
					secClick = System.currentTimeMillis();
					if (secClick - firClick < 1000) {
						//双击事件
						doubleClick=true;
						firClick= 0;
						secClick= 0;
						return true;
					}
					doubleClick=false;
				}
				return false;
			}
		});
    	// Same double-tap detection for the second list, writing the same shared doubleClick flag.
    	record_voices_lv2.setOnTouchListener(new OnTouchListener() {
			long firClick = 0;
			long secClick = 0;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					firClick = secClick;
					secClick = System.currentTimeMillis();
					if (secClick - firClick < 1000) {
						//双击事件
						doubleClick=true;
						firClick= 0;
						secClick= 0;
						return true;
					}
					doubleClick=false;
				}
				return false;
			}
		});
    	recordSelfPlayAdapter.setCurrentItem(null);
    	recordSelfPlayAdapter2.setCurrentItem(null);
    }
    public void initRecordFileInfo(){
    	//历史录音文件
    	StudentCoreNetService service=(StudentCoreNetService) StudentCoreNetService.getNetService();
    	// If the service is missing, both lists stay empty; Collections.sort then orders the lists
    	// in place by RecordFileInfo's natural ordering.
    	if(service!=null){
    		mList=service.getHistoryRecord();
    		mList2=service.getNewRecord();
    	}
    	
    	Collections.sort(mList);
    	Collections.sort(mList2);
    	recordSelfPlayAdapter.setData(mList);
    	recordSelfPlayAdapter2.setData(mList2);
    	// Pushes the current panel and submission flags so the adapters match the screen's mode.
    	recordSelfPlayAdapter.onShowClassMgr(bCommitPage);
    	recordSelfPlayAdapter2.onShowClassMgr(bCommitPage);
    	recordSelfPlayAdapter.onCommitFile(bCommitFile);
    	recordSelfPlayAdapter2.onCommitFile(bCommitFile);
    }
    
    /**
     * Play stays visible but disabled until a file is selected; stop and the seek bar are disabled
     * too.
     */
    public void initState(){

    	setViewVisable(play, true);
    	setViewVisable(pause, false);
    	setViewVisable(playprogress, true);
    	setViewEnable(play, false);
    	setViewEnable(pause, false);
    	setViewEnable(stop, false);
    	setViewEnable(playprogress,false);
    }
    
    public void setMaxProgress(int maxProgress){
    	playprogress.setMax(maxProgress);
    }
    
    public void setCurretnProgress(int currentProgress){
    	playprogress.setProgress(currentProgress);
    }
    
    /**
     * Poll loop on the activity's thread. Each message reads duration and position before
     * branching, so the StopState case formats the duration while the handle is still whatever it
     * was when the message arrived.
     */
    Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			long totlaTimeSeconds=getFilePlayTotalTime();
			long currentTimeSeconds=getFilePlayCurrentTime();

			switch (currentState) {
			case StartState:
				
				break;

			case PlayState:
				
				 if(isContinue&&!isBack){
					 
					 // End of file is checked first; reaching it switches to StopState and posts
					 // it instead of updating the bar.
					 if(playToEnd()){
						 currentState=StopState;
						 handler.sendEmptyMessage(currentState);
					}else{
						//更新UI
						setMaxProgress((int)totlaTimeSeconds);
						setCurretnProgress((int)currentTimeSeconds);
						// The cast binds before the division, so a total of 125000 is formatted as
						// TimeUtils.getTime(125).
						String totalTime=TimeUtils.getTime((int)totlaTimeSeconds/1000);
						String currentTime=TimeUtils.getTime((int)currentTimeSeconds/1000);
						
						setTotalTime(totalTime);
						setCurrentTime(currentTime);
						
						
						handler.sendEmptyMessageDelayed(PlayState, DelayMillis);
					}
					
					 
				}
				break;
				
			case PauseState:
				
				break;
			case StopState:
				// Resets the controls and progress, closes the file and returns to StartState so
				// the next play() reopens it.
				isContinue=false;
				//移除handler
				handler.removeMessages(StartState);
				handler.removeMessages(PlayState);
				//设置端按钮状态
		    	setViewVisable(play, true);
		    	setViewVisable(pause, false);
		    	setViewEnable(play, true);
		    	setViewEnable(pause, false);
		    	setViewEnable(stop, false);
		    	setViewEnable(playprogress,false);
		    	currentTimeSeconds=0;
		    	setMaxProgress((int)totlaTimeSeconds);
				setCurretnProgress((int)currentTimeSeconds);
				currentState=StartState;
				stopPlay();
				String totalTime=TimeUtils.getTime((int)totlaTimeSeconds/1000);
				String currentTime=TimeUtils.getTime((int)currentTimeSeconds/1000);
				
				setTotalTime(totalTime);
				setCurrentTime(currentTime);
				break;

			default:
				break;
			}
		}
    	
    };
    
	
	//是否播放结束
	public boolean playToEnd(){
		// Asks the native player whether the open handle has reached end of file.
		return ELCPlay.isPlayEof(playHander);
	}
	
	/**
	 * Does nothing until a file is selected. From StartState it opens and starts the file; from
	 * PauseState it resumes it; in PlayState it changes nothing.
	 */
	public void play(){
		
		if(curRecordFileInfo != null)
		{
   	
			isContinue=true;
		    if(currentState==StartState){
			
			currentState=PlayState;
			// The message is handled only after play() returns on this thread, by which time
			// initPlay has set the handle the loop reads.
			handler.sendEmptyMessage(currentState);
			initPlay(curRecordFileInfo.getFilePath());
			startPlay();
			
			setViewVisable(play, false);
			setViewVisable(pause, true);
			setViewEnable(play, false);
	    	setViewEnable(pause, true);
	    	setViewEnable(stop, true);
	    	setViewEnable(playprogress,true);
	    	
	    	
		    }else if(currentState==PauseState){
		    	
		    	currentState=PlayState;
		    	handler.sendEmptyMessage(currentState);
		    	pauseToPlay();
		    	
		    	setViewVisable(play, false);
				setViewVisable(pause, true);
				setViewEnable(play, false);
		    	setViewEnable(pause, true);
		    	setViewEnable(stop, true);
		    	setViewEnable(playprogress,true);
		    }
		
		}
	}
	
	/**
	 * Stops the poll loop and pauses the player; a second call while paused only clears
	 * isContinue.
	 */
	public void pause(){
		isContinue=false;
		
		if(currentState==PauseState){
			
		}else{
			currentState=PauseState;
			handler.sendEmptyMessage(currentState);
			playToPause();
			
			setViewVisable(play, true);
			setViewVisable(pause, false);
			setViewEnable(play, true);
	    	setViewEnable(pause, false);
	    	setViewEnable(stop, true);
	    	setViewEnable(playprogress,true);
		}
	}
	
	/**
	 * stopPlay runs here before the queued StopState message, so by the time that case runs the
	 * handle is 0, the shown duration is 0 and its own stopPlay call does nothing. It also cancels
	 * any pending tap runnable.
	 */
	public void stop(){
		isContinue=false;
		
		if(currentState==StopState){
			
		}else{
			currentState=StopState;
			handler.sendEmptyMessage(currentState);
			stopPlay();
		}
		
		if (null != playhandler) {
			playhandler.removeCallbacks(playRunnable);
		}
	}

	/**
	 * Pauses, then closes the handle asynchronously; zeroing it at once makes later calls skip the
	 * native player.
	 */
	public void stopPlay() {
		if(playHander!=0)
		{
            ELCPlay.pausePlay(playHander, true);
            ELCPlay.closeFileAsync(playHander);
        }
		playHander=0;
    }
	
	public long getFilePlayTotalTime(){
        if (playHander!=0) {
        	long playTimeTotalSeconds = ELCPlay.getPlayDuration(playHander);
        	// Durations of 1 or less are reported as 0.
        	if(playTimeTotalSeconds<=1)
        		playTimeTotalSeconds=0;
        	return playTimeTotalSeconds;
        }
		return 0;
    }
	
	public long getFilePlayCurrentTime(){
        if (playHander!=0) {
        	return ELCPlay.getPlayPos(playHander);
        }
		return 0;
    }
	
	/**
	 * Selects the button whose id matches and deselects the other three.
	 */
	private void changeState(View view) {
		if ((null == view) || (null == stateViewList) || stateViewList.isEmpty()) {
			return;
		}
		
		int cid = view.getId();
		for (View iv : stateViewList) {
			int id = iv.getId();
			if (cid == id) {
				iv.setSelected(true);
			} else {
				iv.setSelected(false);
			}
		}
	}
	
	/**
	 * Stores the mode and applies it to any open file, then highlights the matching button; for
	 * example mode 3 selects index 2, the left-original-right-translation button. Values outside 0
	 * to 3 change the mode but no highlight.
	 */
	private void setPlayType(int ntype) {
		mPlayType = ntype;
		if(playHander != 0L)
		{
			ELCPlay.setSoundPlayType(playHander, mPlayType);
		}
		//原文
		if (1 == ntype) {
			changeState(stateViewList.get(0));
		}
		//译文
		else if (2 == ntype) {
			changeState(stateViewList.get(1));
		}
		//原译混合
		else if (0 == ntype) {
			changeState(stateViewList.get(3));
		}
		//左原右译
		else if (3 == ntype) {
			changeState(stateViewList.get(2));
		}
	}

	public void startPlay() {
		if(playHander != 0L)
		{
			ELCPlay.startPlay(playHander);
			// Reapplies the mode, which may have been chosen before the file was opened.
			setPlayType(mPlayType);
		}
    }
	
	/**
	 * The pause state is checked first so repeated calls leave the player as it is.
	 */
	public void playToPause(){
		if(!ELCPlay.isPlayPaused(playHander)){
			ELCPlay.pausePlay(playHander, true);
		}
	}
	
	public void pauseToPlay(){
		if(ELCPlay.isPlayPaused(playHander)){
			ELCPlay.pausePlay(playHander, false);
		}
	}
	
	/**
	 * Opens only when no handle is held, so the previous file must be closed with stopPlay before
	 * a different path can take effect.
	 */
	public void initPlay(String path) {
		if(playHander == 0L)
		{
			playHander = ELCPlay.openFile(path);
		}
    }
	
	private	Handler playhandler=new Handler();
	/**
	 * Runs 200 ms after a tap. If the tapped item is already the current file and no double tap
	 * occurred, it returns without changes. Otherwise it clears queued messages, stops playback,
	 * makes the item current and highlights it, then resets the controls and plays on a double
	 * tap.
	 */
	private	Runnable playRunnable=new Runnable() {
		public void run() {
			if(curRecordFileId>=0){
				if(recordSelfPlayAdapter.getCount()>=curRecordFileId&&recordSelfPlayAdapter.getItem(curRecordFileId)==curRecordFileInfo&&doubleClick==false)
					return;
				handler.removeMessages(StartState);
				handler.removeMessages(PlayState);
				handler.removeMessages(PauseState);
				handler.removeMessages(StopState);
				stop();
				isContinue=true;
				curRecordFileInfo = recordSelfPlayAdapter.getItem(curRecordFileId);
				recordSelfPlayAdapter.setCurrentItem(curRecordFileInfo);
			}else if(curRecordFileId2>=0){
				if(recordSelfPlayAdapter2.getCount()>=curRecordFileId2&&recordSelfPlayAdapter2.getItem(curRecordFileId2)==curRecordFileInfo&&doubleClick==false)
					return;
				handler.removeMessages(StartState);
				handler.removeMessages(PlayState);
				handler.removeMessages(PauseState);
				handler.removeMessages(StopState);
				stop();
				isContinue=true;
				curRecordFileInfo = recordSelfPlayAdapter2.getItem(curRecordFileId2);
				recordSelfPlayAdapter2.setCurrentItem(curRecordFileInfo);
			}
        	
    		//设置状态
        	setViewVisable(play, true);
        	setViewVisable(pause, false);
        	setViewEnable(play, true);
        	setViewEnable(pause, false);
        	setViewEnable(stop, false);
        	setViewEnable(playprogress,false);
        	
        	// stop() left currentState at StopState; StartState lets play() open the new file, and
        	// the StopState message already queued by stop() then lands in the StartState or
        	// PlayState case rather than tearing down the new file.
        	currentState=StartState;
        	
        	if (doubleClick) {
        		play();
			}
        	doubleClick=false;
        	curRecordFileId=-1;
        	curRecordFileId2=-1;
		};
	};
	
	/**
	 * Relays play requests as a RecordSelfPlayEvent with play set to false. For a play request it
	 * switches to the given file, plays it and seeks to the position read before play(), which is
	 * 0 when the file changed because the old handle was closed. Otherwise it only makes the file
	 * current with zeroed progress and play enabled.
	 */
	@Subscribe
	public void subscribleRecordSelfPlayEvent1(RecordSelfPlayEvent1 event1){
		if(event1!=null){
			
			boolean isPlay=event1.isPlay();
			if(isPlay){//play
				RecordSelfPlayEvent playEvent = new RecordSelfPlayEvent();
				playEvent.setPlay(false);
				playEvent.setCurrentPostion(event1.getCurrentPostion());
				playEvent.setFileInfo(event1.getFileInfo());
				BusProvider.getInstance().post(playEvent);
			}
			
			if(isPlay){//play
				RecordFileInfo fileInfo=event1.getFileInfo();
				if(fileInfo!=null){
					if(fileInfo!=curRecordFileInfo){
						handler.removeMessages(StartState);
						handler.removeMessages(PlayState);
						handler.removeMessages(PauseState);
						handler.removeMessages(StopState);
						stopPlay();
						currentState=StartState;
					}
					curRecordFileInfo=fileInfo;
					long totlaTimeSeconds=getFilePlayTotalTime();
					long currentTimeSeconds=getFilePlayCurrentTime();
					
					setMaxProgress((int)totlaTimeSeconds);
					setCurretnProgress((int)currentTimeSeconds);
					String totalTime=TimeUtils.getTime((int)totlaTimeSeconds/1000);
					String currentTime=TimeUtils.getTime((int)currentTimeSeconds/1000);
					
					setTotalTime(totalTime);
					setCurrentTime(currentTime);
					
					play();
					
					// play() has just started or resumed the player; pausing it around setPlayPos
					// makes the seek land before playback continues.
					playToPause();
					if(playHander!=0){
						ELCPlay.setPlayPos(playHander, currentTimeSeconds);
						pauseToPlay();
					}
					
					recordSelfPlayAdapter.setCurrentItem(curRecordFileInfo);
				}
			}else{
				RecordFileInfo fileInfo=event1.getFileInfo();
				if(fileInfo!=null){
					curRecordFileInfo=fileInfo;
					
					long totlaTimeSeconds=0;
					long currentTimeSeconds=0;
					totlaTimeSeconds=(int) getFilePlayTotalTime();
					
					setMaxProgress((int)totlaTimeSeconds);
					setCurretnProgress((int)currentTimeSeconds);
					String totalTime=TimeUtils.getTime((int)totlaTimeSeconds/1000);
					String currentTime=TimeUtils.getTime((int)currentTimeSeconds/1000);
					
					setTotalTime(totalTime);
					setCurrentTime(currentTime);
					
					//设置状态
					setViewVisable(play, true);
					setViewVisable(pause, false);
					setViewEnable(play, true);
					setViewEnable(pause, false);
					setViewEnable(stop, false);
					setViewEnable(playprogress,false);
					
					recordSelfPlayAdapter.setCurrentItem(curRecordFileInfo);
				}
			}
		}
	}
	
	/**
	 * Type 5 reports one submitted file; empty data ends the batch. Otherwise the file is marked
	 * done in both adapters and, for example, a batch of 3 counts down 3, 2, 1, 0, calling
	 * onCommitFile(false) to submit the next checked file until the count reaches 0.
	 */
	@Subscribe
	public void androidDataEvent(AndroidDataEvent event) {
		if (event != null) {
			int ntype = event.getType();
			if (5 == ntype) {
				String szfile = event.getData();
				if (szfile.isEmpty()) {
					recordSelfPlayAdapter.onCommitOk("");
					recordSelfPlayAdapter2.onCommitOk("");
					onStopCommitFile();
				}
				else if (bCommitFile) {
					recordSelfPlayAdapter.onCommitOk(szfile);
					recordSelfPlayAdapter2.onCommitOk(szfile);
					if (bCommitFile == true) {
						nCommitFile--;
						if (nCommitFile <= 0) {
							onStopCommitFile();
						} else {
							onCommitFile(false);
						}
					} else {
						onStopCommitFile();
					}
				}
			}
		}
	}

	/**
	 * Mode buttons map to setPlayType values 1, 2, 3 and 0; the copy row and copy button open the
	 * same copy dialog.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case com.renvifen.sdk.R.id.play:
			play();
			break;
		case com.renvifen.sdk.R.id.stop:
			stop();
			break;
		case com.renvifen.sdk.R.id.pause:
			pause();
			break;
		case R.id.original_voice_bt:
			setPlayType(0x01);
			break;
		case R.id.translation_voice_bt:
			setPlayType(0x02);
			break;
		case R.id.left_original_right_translation_bt:
			setPlayType(0x03);
			break;
		case R.id.original_translation_mix_bt:
			setPlayType(0x00);
			break;
		// isBack is set before stop() so the poll loop cannot reschedule while the screen closes.
		case R.id.back_iv:
			isBack = true;
			stop();
			onStopCommitFile();
			finish();
			break;
		case R.id.record_copy_ll:
			RecordDialogManager.showRecordPrepareCopyDialog(0);
			break;
		case R.id.btn_classmgr:
			this.onShowClassMgr(true);
			break;
		case R.id.btn_copy:
			RecordDialogManager.showRecordPrepareCopyDialog(0);
			break;
		case R.id.btn_commit:
			this.onCommitFile(true);
			break;
		case R.id.btn_exit_commit:
			this.onStopCommitFile();
			this.onShowClassMgr(false);
			break;
		}	
		
		
	}

	/**
	 * Reports messages as unhandled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	@Override
	public void initListeners() {
		
		
	}
	
	@Override
	public void initData() {
		
		
	}
	
	/**
	 * Unregistering balances the bus registration made in initUI.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
		AppActivityMannager.getInstance().removeActivity(this);
	}
	/**
	 * Also stops playback, cancels any pending tap runnable and hides the submit panel, so closing
	 * by any path leaves no native file open.
	 */
	@Override
	public void finish() {
		super.finish();
		AppActivityMannager.getInstance().removeActivity(this);
		HelperUtils.switchPresentType(this);
		isBack=true;
		stopPlay();
		this.onShowClassMgr(false);
		if (null != playhandler) {
			playhandler.removeCallbacks(playRunnable);
		}
		
	}
	
	/**
	 * The hardware back key is swallowed; the screen closes only through the back view.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Swaps the playback panel and the submit panel and re-enables the commit button when hiding.
	 * If either panel is missing from the layout, it returns before updating bCommitPage or the
	 * adapters.
	 */
	public void onShowClassMgr(boolean bshow) {
		LinearLayout ll_back = (LinearLayout)findViewById(R.id.record_play_back_operation_ll);
		LinearLayout ll_commit = (LinearLayout)findViewById(R.id.record_commit_operation_ll);
		if ((null == ll_back) || (null == ll_commit)) {
			return;
		}
		if (bshow == true) {
			ll_back.setVisibility(View.GONE);
			ll_commit.setVisibility(View.VISIBLE);
		} else {
			ll_back.setVisibility(View.VISIBLE);
			ll_commit.setVisibility(View.GONE);
			if (null != btn_commit) {
				btn_commit.setEnabled(true);
			}
		}
		bCommitPage = bshow;
		recordSelfPlayAdapter.onShowClassMgr(bshow);
		recordSelfPlayAdapter2.onShowClassMgr(bshow);
	}

	/**
	 * With true it starts a batch from a user action, refusing if one is running or the server
	 * address is empty; with false it continues a running batch. Each call re-reads the checked
	 * files and posts a submit event for the first one.
	 */
	public void onCommitFile(boolean b) {
		if (b == true) {
			if (bCommitFile == true) {
				return;
			}
			String saddr = StudentCoreNetService.serveraddr;
			if (saddr.isEmpty() == true) {
				Toast.makeText(getBaseContext(), com.renvifen.sdk.R.string.classmgr_serveraddr_empty, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		commitList1 = recordSelfPlayAdapter.getCheckData();
		commitList2 = recordSelfPlayAdapter2.getCheckData();
		int  nCount = commitList1.size() + commitList2.size();
		// With nothing checked, a user start shows a hint, while a continuation ends the batch.
		if (nCount <= 0) {
			if (b == true) {
				Toast.makeText(getBaseContext(), com.renvifen.sdk.R.string.select_recordfile_to_classmgr, Toast.LENGTH_SHORT).show();
			} else {
				onStopCommitFile();
			}
			return;
		}
		
		// Only a new batch resets the count; continuations keep counting down from the value set
		// here.
		if (b == true) {
			nCommitFile = nCount;
		}
		if (null != btn_commit) {
			btn_commit.setText(com.renvifen.sdk.R.string.classmgr_Commiting);
			btn_commit.setEnabled(false);
		}
		bCommitFile = true;
		recordSelfPlayAdapter.onCommitFile(true);
		recordSelfPlayAdapter2.onCommitFile(true);

		// The first list takes priority; nCount above 0 guarantees one of the lists has an item.
		if(commitList1.size() > 0){
			recordFileInfo=commitList1.get(0);
		}else if(commitList2.size() > 0){
			recordFileInfo=commitList2.get(0);
		}
		if (null != recordFileInfo) {
			int nType = recordFileInfo.getType();
			String sFile = recordFileInfo.getFilePath();
			BusProvider.getUIInstance().post(new RecordSubmitEvent(nType, sFile));
		}
		
	}
	
	/**
	 * Leaves the batch, resets the adapters and button text, and posts a RecordSubmitEvent of -1
	 * with an empty path to tell the communication module to stop uploading.
	 */
	public void onStopCommitFile() {
		if (bCommitFile == false) {
			return;
		}
		bCommitFile = false;
		recordSelfPlayAdapter.onCommitFile(false);
		recordSelfPlayAdapter2.onCommitFile(false);
		if (null != btn_commit) {
			btn_commit.setText(com.renvifen.sdk.R.string.classmgr_Commit);
		}
		//告诉通讯模块停止上传
		BusProvider.getUIInstance().post(new RecordSubmitEvent(-1, ""));
		// The commit button is re-enabled only after 1000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (btn_commit != null) {
					btn_commit.setEnabled(true);
		        }
			}
		}, 1000);
	}

}
