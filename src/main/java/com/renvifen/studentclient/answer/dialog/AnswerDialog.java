/*
 * Runs the student side of a microphone grab round. The screen opens on an animated answer button,
 * and a click asks task 10 of the net service to start the grab. RobResultEvent posts from the
 * event bus then decide the view. When the id matches this device's MAC address the student
 * becomes the speaker: non-wireless builds send voice over the given multicast address and port
 * while a repeating runnable polls the mic level. Any other id switches to a listening view after
 * a delay, and an empty id and name reset the answer view. The fields handle, mcastIp and port are
 * shared by the voice helpers.
 */
package com.renvifen.studentclient.answer.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.vote.DemoEvent;
import com.valdetra.studentclient.vote.VoteEvent;
import com.valdetra.studentclient.vote.VoteWrapper;
import com.renvifen.RenvifenApplication;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.OsUtils;
import com.renvifen.logic.LTaskReview;
import com.renvifen.logic.LTaskStation;
import com.renvifen.smart.banke.R;
import com.renvifen.version.control.VersionControlConfig;
import com.squareup.otto.Subscribe;

import org.libsdl.app.ELCPlay;

public class AnswerDialog extends ActivityBase implements View.OnClickListener {

	private LinearLayout answer_ll;
	private Button answer_bt;
	private RelativeLayout speaker_ll;
	private LinearLayout listen_ll;
	private TextView speaker_name_tv;
	private TextView listen_name_tv;
	private ProgressBar speaker_progress_bar;
	/**
	 * Interval in milliseconds between mic-level polls made by runnable.
	 */
	private int DelayTime = 1000;
	private Handler handler = new Handler();
	private Button rob_btn2;
	private ImageView picIv;
	private Button danmu_bt;
	private TextView onlyForDemoTv;

	private String mTipString;
	private Runnable mDelayRunable;
	
	/**
	 * Reads the native mic level, scales it by 10 into the progress bar and reschedules itself, so
	 * it repeats every DelayTime ms until removeCallbacks(runnable). For example, a level of 0.45
	 * truncates to 4.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			float level = ELCPlay.voeGetMicLevel();
			speaker_progress_bar.setProgress((int) (level * 10));
			handler.postDelayed(this, DelayTime);
		}
	};

	/**
	 * Conference handle from the native voice library; 0 means no voice session, which is the
	 * value stopVoice checks before stopping anything.
	 */
	private long handle = 0;
	/**
	 * Multicast address of the latest rob result, used together with port whenever a voice handle
	 * is requested.
	 */
	private String mcastIp = "";
	private int port = 0;
	private int voteId = 0;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.answer_layout;
	}

	private TextView rob2_text;
	/**
	 * Starts in answer mode with the listen and speaker views hidden, reports the mic as normal,
	 * and sets VoteWrapper's bvoteRob flag, which onDestroy clears again.
	 */
	public void initViews() {
		// 隐藏虚拟按键
		PhysicsConrolService.showSystemNavigateBar(false);
		AppActivityMannager.getInstance().addActivity(this);
		BusProvider.getInstance().register(this);
		
		initUI();
		showView(answer_ll);
		hiddenView(listen_ll);
		hiddenView(speaker_ll);
		BusProvider.getInstance().register(this);
		startAnimation();
		onVoiceState(0);
		VoteWrapper.getInstance().bvoteRob = true;

	}

	@Override
	public void initListeners() {

	}
	
	@Override
	public void initData() {

	}
	
	public void setVoteId(int id){
		this.voteId = id;
	}
	/**
	 * If the intent has no extras the exception is caught, so voteid and mtype stay 0 and updataUI
	 * picks the default layout.
	 */
	public void initUI() {
		answer_ll = (LinearLayout) findViewById(R.id.answer_ll);
		answer_bt = (Button) findViewById(R.id.answer_bt);
		answer_bt.setOnClickListener(this);
		
		danmu_bt = (Button) findViewById(R.id.btn_danmu);
		danmu_bt.setOnClickListener(this);
		
		rob_btn2 = (Button) findViewById(R.id.rob_btn2);
		rob_btn2.setOnClickListener(this);
		
		
		speaker_ll = (RelativeLayout) findViewById(R.id.speaker_ll);
		speaker_name_tv = (TextView) findViewById(R.id.speaker_name_tv);
		rob2_text = (TextView) findViewById(R.id.rob2_text);
		speaker_progress_bar = (ProgressBar) findViewById(R.id.speaker_progress_bar);

		listen_ll = (LinearLayout) findViewById(R.id.listen_ll);
		listen_name_tv = (TextView) findViewById(R.id.listen_name_tv);
		picIv = (ImageView) findViewById(R.id.pic_iv);
		
		onlyForDemoTv = (TextView) findViewById(R.id.only_for_demo);
		// The demo label is shown if the core service flag is already 1 here; demoEvent can also
		// show it later.
		if (StudentCoreNetService.flag == 1) {
			onlyForDemoTv.setVisibility(View.VISIBLE);
		}
		
		int voteid = 0;
		try {
			voteid = getIntent().getExtras().getInt("voteid");
			mtype = getIntent().getExtras().getInt("type");
		} catch (Exception e) {

			e.printStackTrace();
		}
		setVoteId(voteid);
		updataUI();
	}

	/**
	 * Layout type from the type extra. 0 shows the bottom bar and picture area; any other value
	 * shows only the second rob panel and shortens the listen-switch delay in onRobResult.
	 */
	private int mtype = 0;
	public void updataUI(){
		  LinearLayout rob2_ll =(LinearLayout ) findViewById(R.id.rob2_ll);
		  LinearLayout bottom_ll = (LinearLayout)findViewById(R.id.bottom_ll);
		  RelativeLayout layout_jpg = (RelativeLayout)findViewById(R.id.layout_jpg);
		  // All three containers must exist in the inflated layout, otherwise visibility is left
		  // as the layout defines it.
		  if( (rob2_ll != null ) && (bottom_ll != null) && (layout_jpg != null))
		  {
			  if ( mtype == 0 ) {
				  bottom_ll.setVisibility(View.VISIBLE);
				  layout_jpg.setVisibility(View.VISIBLE);
				  rob2_ll.setVisibility(View.GONE);	  
			  }else{
				  bottom_ll.setVisibility(View.GONE);
				  layout_jpg.setVisibility(View.GONE);
				  rob2_ll.setVisibility(View.VISIBLE);	 
				  
				  if ( rob2_text != null ) {
					  String str = getResources().getString(com.renvifen.sdk.R.string.answer_rob2);
					  rob2_text.setText(str);
					  rob2_text.setTextColor(Color.parseColor("#000000"));
				}
				 rob_btn2.setEnabled(true);
			  }
		  }
	}
	/**
	 * 启动动画
	 */
	public void startAnimation() {
		// Stopping first restarts the frame animation from a known state. The button background
		// must be an AnimationDrawable or the cast throws.
		stopAnimation();
		AnimationDrawable animationDrawable = (AnimationDrawable) answer_bt
				.getBackground();
		animationDrawable.start();
	}

	public void stopAnimation() {
		AnimationDrawable animationDrawable = (AnimationDrawable) answer_bt
				.getBackground();
		animationDrawable.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
		AppActivityMannager.getInstance().removeActivity(this);
		// Also closes any DanmuActivity through the activity manager, so the text screen does not
		// outlive this dialog.
		AppActivityMannager.getInstance().finishActivity(DanmuActivity.class);
		BusProvider.getInstance().unregister(this);		
		stopAnimation();

		// The pending listen switch and the mic-level polling are removed so neither runs against
		// a destroyed activity.
		if ( mDelayRunable != null ) {
			handler.removeCallbacks(mDelayRunable);
		}
		mTipString = null;
		handler.removeCallbacks(runnable);
		stopVoice();
		onVoiceState(-1);
		VoteWrapper.getInstance().bvoteRob = false;
	}

	@Override
	public void finish() {
		super.finish();
		HelperUtils.hideSoftInput(this);
		AppActivityMannager.getInstance().removeActivity(this);
		HelperUtils.switchPresentType(this);
	}

	@Override
	public void onClick(View v) {
		
		// Both answer buttons send the grab request and disable rob_btn2 until a release result
		// re-enables it.
		switch (v.getId()) {
		case R.id.rob_btn2:
		case R.id.answer_bt:
			sendAnswer();
			
			stopAnimation();
			rob_btn2.setEnabled(false);
			if (VersionControlConfig.getVersion().isWireless() ) {
				// 如果是WIFI版本，没有音量数据，直接显示应答成功
				showView(speaker_ll);
				hiddenView(speaker_progress_bar);
				hiddenView(answer_ll);
				hiddenView(listen_ll);
				String str;
				// mTipString is set only after another student's rob result, so in that case the
				// text names that speaker instead of reporting success.
				if ( TextUtils.isEmpty(mTipString) ) {
					str = getResources().getString(com.renvifen.sdk.R.string.answer_success2);
				}else{	
					 str = mTipString + " " + getResources().getString(com.renvifen.sdk.R.string.answering_listen2);
				}
				setText(speaker_name_tv, str);
			} else {
				
				showView(speaker_ll);
				hiddenView(answer_ll);
				hiddenView(listen_ll);
				// Mic-level polling starts on click, before any rob result has arrived.
				handler.post(runnable);
				String str;
				if ( TextUtils.isEmpty(mTipString) ) {
					str = getResources().getString(com.renvifen.sdk.R.string.answer_success);
				}else{	
					 str = mTipString + " " + getResources().getString(com.renvifen.sdk.R.string.answering_listen);
				}
				setText(speaker_name_tv, str);
			}


			break;
		case R.id.btn_danmu:
			// Passes this dialog's vote id as the voteid extra so the sent text is tied to the
			// same vote.
			Intent intent = new Intent(MyApplication.getRenvifenApp(),
					DanmuActivity.class);

			Bundle data = new Bundle();
			data.putInt("voteid", voteId);
			if (data != null) {
				intent.putExtras(data);
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RenvifenDlgManager.getInstance().startActivity(intent,
					DanmuActivity.class);
			
			break;
		default:
			break;
		}
	}
	
	@Subscribe
	public void subVoteEvent(VoteEvent event){
		// A null event or null bitmap leaves the current picture unchanged.
		if (event != null) {
			Bitmap bitmap = event.getBitmap();
			if (bitmap != null) {
				picIv.setImageBitmap(bitmap);
			}
		}
	}
	public void sendAnswer() {
		// Nothing is sent when the service or task station is null; task 10 is cast to LTaskReview
		// to start the grab.
		if (NetService.getNetService() != null) {
			LTaskStation mtasks = NetService.getNetService().getMtasks();
			if (mtasks != null) {
				LTaskReview mvotedesktoptasks = (LTaskReview) mtasks.getTask(10);
				mvotedesktoptasks.startRob();
			}
		}
	}

	public void showView(View view) {
		if ( view != null ) {
			view.setVisibility(View.VISIBLE);
		}

	}

	public void hiddenView(View view) {
		if ( view != null ) {
			view.setVisibility(View.GONE);
		}

	}



	
	@Subscribe
	public void RobResult(RobResultEvent eEvent){
		onRobResult(eEvent.getId(),eEvent.getName(),eEvent.getIp(),eEvent.getPort());		
	}
	
	/**
	 * stopVoice runs before mcastIp and port are overwritten, so it requests the handle for the
	 * previous session's address rather than the new one.
	 */
	public void onRobResult(String szid,String szname,String szip,int nport) {
		// uid name multicast port
		String localMac = OsUtils.getDeviceMacAddress(RenvifenApplication.getRenvifenApp()).toLowerCase();

		stopVoice();
		mcastIp = szip;
		port = nport;

		// An empty id and name mean the mic was released. Pending work is cancelled, rob_btn2 is
		// re-enabled and the animated answer view comes back.
		if ( TextUtils.isEmpty(szid) && TextUtils.isEmpty(szname) ) {
			// 释放麦
			if ( mDelayRunable != null ) {
				handler.removeCallbacks(mDelayRunable);
			}
			mTipString = null;
			handler.removeCallbacks(runnable);
			rob_btn2.setEnabled(true);
			
			stopVoice();
			onVoiceState(0);
			showView(answer_ll);
			hiddenView(listen_ll);
			hiddenView(speaker_ll);
			startAnimation();
			
			if ( rob2_text != null ) {
				  String str = getResources().getString(com.renvifen.sdk.R.string.answer_rob2);
				  rob2_text.setText(str);
				  rob2_text.setTextColor(Color.parseColor("#000000"));
			}
		} else {
			// 抢麦
			String s = szid.toLowerCase();
			stopAnimation();
			// Ids are compared in lowercase. Wireless builds only show the success text with no
			// level bar; other builds start sending voice and polling the mic level.
			if (localMac.equals(s)) {

				// 如果是抢到的麦,切换抢到的界面
				if (VersionControlConfig.getVersion().isWireless() ) {

					showView(speaker_ll);
					hiddenView(speaker_progress_bar);
					hiddenView(answer_ll);
					hiddenView(listen_ll);
					String str = getResources().getString(com.renvifen.sdk.R.string.answer_success2);
					setText(speaker_name_tv, str);
				} else {
					showView(speaker_ll);
					hiddenView(answer_ll);
					hiddenView(listen_ll);
					startVoiceSend();
					handler.post(runnable);
					String str = getResources().getString(com.renvifen.sdk.R.string.answer_success);
					setText(speaker_name_tv, str);
				}
				// The mic is reported as pressed in both builds.
				onVoiceState(1);
			} else {
				// 切换到listen
				mDelayRunable = new Runnable() {
					@Override
					public void run() {
						showView(listen_ll);
						hiddenView(answer_ll);
						hiddenView(speaker_ll);

						startVoiceReceive();
						if (VersionControlConfig.getVersion().isWireless() ) {
							
							String str = szname	+ " "+ getResources().getString(com.renvifen.sdk.R.string.answering_listen2);
							setText(listen_name_tv, str);
						} else {
							String str = szname	+ " "	+ getResources().getString(com.renvifen.sdk.R.string.answering_listen);
							setText(listen_name_tv, str);
						}
					}
				};
				
				// Keeps the winner's name so a click made before the switch runs shows it in
				// onClick.
				mTipString = szname;
				
				// Type 0 waits 5000 ms before switching; any other type switches after 10 ms and
				// disables rob_btn2 right away.
				if ( mtype == 0) {
					handler.postDelayed(mDelayRunable, 5000);
				}else{
					rob_btn2.setEnabled(false);
					handler.postDelayed(mDelayRunable, 10);
				}
				

				// Students who did not win report the mic as disabled.
				onVoiceState(-1);
				
			}
		}

	}

	/**
	 * Writes to the given view only when str is non-empty, but always mirrors str into rob2_text
	 * in orange, even when it is empty.
	 */
	private void setText(TextView textView, String str)
	{
		if ( textView != null ) {
			if ( !TextUtils.isEmpty(str)) {
				textView.setText(str);
			}
		}
		if ( rob2_text != null ) {
			rob2_text.setText(str);
			rob2_text.setTextColor(Color.parseColor("#ec5300"));
		}
		
	}
	// 开始接收
	private void startVoiceReceive() {
		// Any running session is stopped first, then a new handle is taken for the saved address,
		// port and current network type.
		stopVoice();
		handle = ELCPlay.voeGetConferenceHandle(mcastIp, port,
				RenvifenApplication.currentNetType);
		ELCPlay.voeStartListen(handle);
	}

	// 开始发送
	private void startVoiceSend() {
		stopVoice();
		handle = ELCPlay.voeGetConferenceHandle(mcastIp, port,
				RenvifenApplication.currentNetType);
		ELCPlay.voeStartSpeek(handle);
	}

	// 停止
	private void stopVoice() {
		// Requests the handle again for the saved address, stops both listening and speaking on
		// it, then marks the session closed with 0.
		if (handle != 0) {
			handle = ELCPlay.voeGetConferenceHandle(mcastIp, port,
					RenvifenApplication.currentNetType);
			ELCPlay.voeStopListen(handle);
			ELCPlay.voeStopSpeek(handle);
			handle = 0;
		}
	}

	@Subscribe
	public void demoEvent(DemoEvent demoEvent) {
		// Only flag 1 shows the label; other flags never hide it.
		if (demoEvent != null ) {
			if ( demoEvent.getFlag() == 1) {
				onlyForDemoTv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * 通知麦克风做相应改变
	 * 
	 * @param ntype
	 *	-1 为禁止 0为默认  1 被选中
	 */
	public void onVoiceState(int ntype)
	{	
		// A null service or an ntype other than -1, 0 or 1 sends nothing.
		StudentCoreNetService mService = (StudentCoreNetService)StudentCoreNetService.getNetService();
		if ( mService != null )
		{
			if ( -1 == ntype )
				mService.onVoiceState("disable", 0);
			else if ( ntype == 0 )
				mService.onVoiceState("normal", 0);
			else if ( 1 == ntype )
				mService.onVoiceState("pressed", 0);
		}
	}
}
