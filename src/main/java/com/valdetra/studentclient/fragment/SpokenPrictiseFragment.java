/*
 * Runs a spoken-practice screen over one media file. The file is opened in the tougne service, its
 * waveform is drawn, and a sentence list is shown: either parsed from an srt/lrc subtitle file or,
 * when no subtitles were parsed, cut from the waveform by automatic punctuation. The user picks a
 * sentence from the list or by dragging on the wave. Auto-practice and compare modes then run a
 * step sequence through mHandler messages: countdown, source replays, recording (auto only),
 * playback of the recording, and stop-all. The segment-end callback onUpdateToEndDur advances that
 * sequence, and currentStep tracks it. File choices arrive as Otto bus events or from the
 * file-browser dialog, and network downloads report back on the bus; cancelTask and resetAll put
 * the buttons back to idle.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.studentclient.MainActivity;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.adpater.ScrollSrtAdapter;
import com.valdetra.studentclient.events.ChooseFileEvent;
import com.valdetra.studentclient.events.LoadSrtEvent;
import com.valdetra.studentclient.events.LoadWavaDataSuccess;
import com.valdetra.studentclient.tougne.AutoPunctuationHelper;
import com.valdetra.studentclient.tougne.MediaWaveDataLoadHelper;
import com.valdetra.studentclient.tougne.PracitseSettingDialog;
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
import com.renvifen.lib.view.MultiWaveView;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.smart.banke.R;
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

@EFragment(R.layout.spoken_prictise_layout)
public class SpokenPrictiseFragment extends Fragment implements MediaWaveDataLoadHelper.LoadingWave,
		ToungeEventCallBack, SeekBar.OnSeekBarChangeListener, MultiWaveView.WaveViewCallBack,
		AdapterView.OnItemClickListener, NetDiskFileListView.NetDiskFileListener, PractiseRecorder.OnRecordData,
		PractiseRecorder.OnPlayBack {

	/**
	 * Reloads the practice settings when a local "config_change" broadcast arrives; config is null
	 * until init has run, hence the guard.
	 */
	@Receiver(actions = "config_change", local = true, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
	public void onConfigChange() {
		if(config!=null){
			config.initConfig(getActivity());
		}
	}
	
	/**
	 * This receiver and the next two handle the different exit broadcasts in the same way, by
	 * finishing the hosting activity.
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

	@Receiver(actions = "go_home", local = true, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
	public void onActionExitToHome() {
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Created in init and destroyed in onDestroyView, after which it is set to null, so late
	 * callbacks guard against null.
	 */
	private TougneServiceImpl tougneService;

	protected NiftyDialogBuilder dialogBuilder;
	private MainActivity activity;
	@ViewById
	SeekBar playprogress;
	@ViewById
	ImageButton play, pause, stop;

	@ViewById
	Button set, includezhimu, zhimuzhedang, vol, playspeed,openFile,return_back,preSten,nextSten;
	@ViewById
	TextView totaltime, currentTime, tougne_current_state,curent_stences;
	@ViewById
	ListView lrc_list;
	@ViewById
	CheckBox auto,check,shoudong;
	@ViewById
	LinearLayout videoViewconTainer;
	@ViewById
	MultiWaveView webview;

	public SpokenPrictiseFragment() {
	}

	private ScrollSrtAdapter adapter = null;

	private PractiseRecorder practiseRecorder = null;

	MediaWaveDataLoadHelper dataLoadHelper = null;

	/**
	 * Backing list of the sentence adapter; it is cleared and refilled in place rather than
	 * reassigned, so the adapter built in init keeps showing it.
	 */
	private ArrayList<SpeakerSrtBean> oldSrtbeans = new ArrayList<SpeakerSrtBean>();
	private PractiseConfig config;
	/**
	 * The step codes double as currentStep values, and msg_stop_all also means no practice step is
	 * running. The mode constants go in currentMode and are never sent as messages.
	 */
	private static final int msg_practise_play_source_audio = 1;
	private static final int msg_practise_record = 2;
	private static final int msg_practise_play_record = 3;
	private static final int msg_stop_all = 5;
	private static final int msg_practise_start = 6;
	private static final int mode_play = -1;
	private static final int mode_compare= -2;
	private static final int mode_auto_practise = -3;

	/**
	 * Starts idle; onItemClick only acts while the step is msg_stop_all.
	 */
	private int currentStep = msg_stop_all;
	private int currentMode = mode_play;
	private SpeakerSrtBean currentBean;
	/**
	 * Bounds of the selected segment, in the same time units passed to seekTo. Equal values
	 * (normally 0 and 0) mean no selection, which makes the practice entry points select the
	 * sentence at position first.
	 */
	private int currentSelectStart;
	private int currentSelectEnd;
	RequestHandle requestHandle = null;
	private boolean isPractiseOn;
	private boolean isAutonOn=false;
	private boolean isCheckOn=false;
	CounterRunnable counterRunnable;

	/**
	 * Empties the sentence list and the parsed flag so newly opened media starts without old
	 * subtitles. The loading dialog is built only if none is open, and the UI work is posted to
	 * the main-thread handler.
	 */
	public void showWaitingDialong() {
		haveSrtSuccessPasred = false;
		oldSrtbeans.clear();
		adapter.notifyDataSetChanged();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				curent_stences.setText("");
			}
		});
		if (dialogBuilder == null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (activity != null && isAdded()) {
						View loading = LayoutInflater.from(activity)
								.inflate(R.layout.dialog_loading_layout, null);
						dialogBuilder = HelperUtils.showNifyDialog(activity,
								null, null, loading, false, null, null, null, null);
					}
				}
			}, 0);
		}
	}

	/**
	 * Does nothing when no dialog is open; otherwise the title text is replaced on the main
	 * thread.
	 */
	public void updateWaitingDialong(final String txt) {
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
	 * Any exception from dismissing is swallowed, and dialogBuilder is nulled only if the dismiss
	 * succeeded.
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

	public void showToast(final String content) {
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

	/**
	 * Order matters here: the adapter must exist before anything notifies it, the config is set on
	 * the service before events are registered, and the recorder is created before the delayed
	 * playMedia (1000 ms) can run.
	 */
	@AfterViews
	public void init() {
		position=0;
		activity = (MainActivity) getActivity();
		BusProvider.getInstance().register(this);

		adapter = new ScrollSrtAdapter(activity, oldSrtbeans);
		lrc_list.setAdapter(adapter);
		lrc_list.setOnItemClickListener(this);
		// The renderer surface may be null, in which case the service is given no surface.
		SurfaceView surfaceView = ViERenderer.CreateRenderer(activity, true);
		tougneService = new TougneServiceImpl();
		if (surfaceView != null) {
			videoViewconTainer.addView(surfaceView);
			tougneService.setmSurfaceView(surfaceView);
		}
		config = new PractiseConfig();
		config.initConfig(activity);
		tougneService.setConfig(config);
		tougneService.regsitToungeEvents(this);

		webview.setWaveViewCallBack(this);

		// This anonymous listener is the one attached to the bar, so dragging it only moves the
		// waveform view; the fragment's own SeekBar callbacks further down are not registered on
		// it here.
		playprogress
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (fromUser) {
							if (webview != null) {
								webview.setProgress(progress);
							}
						}
					}
				});

		activity.fullScrennDisplay(true);

		// An optional "videoFile" argument opens that media one second later, with the loading
		// dialog shown first.
		Bundle buddle = getArguments();
		if(buddle!=null){
			
			final String path =buddle.getString("videoFile");
			if(path!=null){
				showWaitingDialong();
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (tougneService != null) {
							playMedia(path);
						}
					}
				}, 1000);
			}

		}
		// The recorder reports captured samples and playback position back through onRecord and
		// onRecordUpdate.
		practiseRecorder = new PractiseRecorder();
		practiseRecorder.setOnRecordData(this);
		practiseRecorder.OnPlayBack(this);
		practiseRecorder.initRecorder(activity);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				webview.setLevels(1);
			}
		}, 300);

		// Practice controls stay disabled until onResoucePrepared, onFinished or resetAll enable
		// them.
		isSeeking = false;

		isPractiseOn = false;
		isAutonOn=false;
		isCheckOn=false;
        auto.setChecked(false);
        auto.setEnabled(false);
        check.setEnabled(false);
        check.setChecked(false);
        preSten.setEnabled(false);
        nextSten.setEnabled(false);
		stop.setEnabled(false);
		play.setEnabled(false);
		webview.setEnableTouch(false);

		mHandler.sendEmptyMessage(msg_changeSpeed);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// cancelTask uses tougneService and practiseRecorder without null checks, so it has to run
		// before the recorder is released and the service destroyed.
		cancelWaitingDialog();
		cancelWaveLoad();
		cancelTask();
		if (practiseRecorder != null) {
			practiseRecorder.release();
			practiseRecorder = null;
		}
		BusProvider.getInstance().unregister(this);
		HttpRequestHelper.cancelRequest(activity);
		if (tougneService != null) {
			tougneService.distroy();
		}
		tougneService = null;
		// Releases the sound card after the service is gone.
		onCheckVoice(false);
	}

	/**
	 * Names ending in srt or lrc are treated as subtitles: downloaded when the path is http,
	 * parsed locally otherwise. Any other name is opened as media. Both checks run because of the
	 * non-short-circuit |, but the result is the same.
	 */
	@Subscribe
	public void onNetDiskFile(final NetDiskFile file) {
		if (file != null) {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(file.getName().endsWith("srt")|file.getName().endsWith("lrc")){
						if(file.getPath().startsWith("http")){
							downLoadSrt(file.getPath());
						}else{
							doParse(file.getPath());
						}
					}else {
						 playMedia(file.getPath());
					}
				}
			}, 200);

		}
	}
	
	/**
	 * Same routing as onNetDiskFile, for a path chosen through the file chooser event.
	 */
	@Subscribe
	public void onChooseFileEvent(final ChooseFileEvent filechoose) {
		if (filechoose != null) {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(filechoose.filepath.endsWith("srt")|filechoose.filepath.endsWith("lrc")){
						if(filechoose.filepath.startsWith("http")){
							downLoadSrt(filechoose.filepath);
						}else{
							doParse(filechoose.filepath);
						}
						
					}else {
						 playMedia(filechoose.filepath);
					}
				}
			}, 200);

		}
	}

	/**
	 * Fired after a subtitle download; parsing is asynchronous and its result comes back through
	 * onInmportSrt.
	 */
	@Subscribe
	public void onLoadSrtEvent(LoadSrtEvent loadSrt) {
		doParse(loadSrt.file.getAbsolutePath());
	}

	/**
	 * Reopening the path already loaded does nothing. A new path disables the controls and stops
	 * playback, and setting start equal to end clears the selection.
	 */
	protected void playMedia(String stringExtra) {

		if (currentPath == null || !currentPath.equals(stringExtra)) {
			auto.setEnabled(false);
			check.setEnabled(false);
			preSten.setEnabled(false);
			nextSten.setEnabled(false);
			stop.setEnabled(false);
			play.setEnabled(false);
			showWaitingDialong();
			tougneService.stop();
			 tougneService.openFile(stringExtra);
			currentSelectStart = currentSelectEnd;
			// The speed preference is stored in tenths, with a default of 10 giving 1.0; for
			// example, 15 gives 1.5.
			float value = (RenvifenApplication
					.getRenvifenApp()
					.readValueFromPerference(
							"tounge_config_video_speed",
							10, Integer.class)).intValue() / 10f;

			tougneService.changeSpeed(value);
			if (dataLoadHelper != null) {
				dataLoadHelper.cancelLoading();
			}
			// Local files have their waveform decoded on the device 100 ms later (second argument
			// true). http sources fetch subtitles and then wave data from the server.
			if (!stringExtra.startsWith("http")) {
				if (mHandler != null) {
					final String myLocalPlayPath = stringExtra;
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							dataLoadHelper = new MediaWaveDataLoadHelper();
							dataLoadHelper
									.registLoadingListener(SpokenPrictiseFragment.this);
							dataLoadHelper.loadWaveData(myLocalPlayPath, true);
						}
					}, 100);
				}
				if (return_back != null) {
					return_back.setText(new File(stringExtra).getName());
				}
			} else {
				if (stringExtra.startsWith("http")) {
					downloadWaveData(stringExtra);
				}
				if (return_back != null) {
					try {
						return_back.setText(HelperUtils.getFileName(URLDecoder
								.decode(stringExtra, "utf-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			currentPath = stringExtra;
		}

	}

	/**
	 * Requests the subtitle track with "?verbo=srt". A background thread polls once a second until
	 * the handle is finished, cancelled, or nulled by downLoadSrt's callbacks, and then fetches
	 * the wave data; with no handle the wave is fetched at once.
	 */
	private void downloadWaveData(final String stringExtra) {
		String url = stringExtra + "?verbo=srt";
		requestHandle = downLoadSrt(url);
		if (requestHandle != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					// wait for the subtitle download before fetching the wave data
					while (requestHandle != null
							&& !requestHandle.isCancelled()
							&& !requestHandle.isFinished()) {
						SystemClock.sleep(1000);
					}
					donWave(stringExtra);
				}
			}).start();
		} else {
			donWave(stringExtra);
		}
	}

	/**
	 * Saves "?verbo=wavebin" to the helper's next save path. Success posts LoadWavaDataSuccess,
	 * which decodes the file. Failure resets the waveform to the service's subtitle durations and
	 * closes the dialog.
	 */
	private void donWave(final String stringExtra) {
		String savepath = MediaWaveDataLoadHelper
				.getNextSavePath();
		String url = stringExtra + "?verbo=wavebin";

		File cacheDir = new File(savepath);
		if (!cacheDir.exists()) {
			try {
				cacheDir.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		HttpRequestHelper.postRequest(url, null,
				new FileAsyncHttpResponseHandler(cacheDir) {

					@Override
					public void onSuccess(int arg0, Header[] headers, File file) {
						BusProvider.getInstance().post(
								new LoadWavaDataSuccess(file.getAbsolutePath()));
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, File arg3) {
						if (webview != null) {
							webview.reset();
							webview.addDurInfo(tougneService.getdurs());
						}

						cancelWaitingDialog();
					}



				});
	}

	/**
	 * Cancels and detaches any earlier loader first, so only one helper reports progress; false
	 * marks the file as already-downloaded wave data.
	 */
	@Subscribe
	public void onLoadWavaDataSuccess(LoadWavaDataSuccess loaded) {
		cancelWaveLoad();
		dataLoadHelper = new MediaWaveDataLoadHelper();
		dataLoadHelper.registLoadingListener(SpokenPrictiseFragment.this);
		dataLoadHelper.loadWaveData(loaded.wavePath, false);
	}

	private void cancelWaveLoad() {
		if (dataLoadHelper != null) {
			dataLoadHelper.cancelLoading();
			dataLoadHelper.registLoadingListener(null);
			dataLoadHelper = null;
		}
	}

	@Click
	public void vol() {
		TougneVolumPanel panel = new TougneVolumPanel(activity);
		panel.showVolumeControl(vol);
	}
	
	/**
	 * Toggles compare mode. With no selection it selects the sentence at position, and onItemClick
	 * then schedules the start because isCheckOn is set; otherwise it starts after 100 ms. Turning
	 * it off goes through stop to cancelTask.
	 */
	@Click
	public void check(){
		isCheckOn=!isCheckOn;
		if(isCheckOn){
			currentMode = mode_compare;
			tougneService.stop();
			auto.setEnabled(false);
			if(currentSelectStart==currentSelectEnd){
				onItemClick(null, null, position, position);
			}else{
				mHandler.sendEmptyMessageDelayed(msg_practise_start, 100);
			}
			play.setEnabled(false);
			stop.setEnabled(true);
		}else{
			currentMode = mode_play;
			stop();
			auto.setEnabled(true);
		}
	}

	/**
	 * Same toggle for auto-practice, which also records, and it claims or releases the sound card
	 * to match the new state.
	 */
	@Click(R.id.auto)
	public void startPractise() {
		isAutonOn = !isAutonOn;
		if(isAutonOn){
			currentMode = mode_auto_practise;
			tougneService.stop();
			check.setEnabled(false);
			if(currentSelectStart==currentSelectEnd){
				onItemClick(null, null, position, position);
			}else{
				mHandler.sendEmptyMessageDelayed(msg_practise_start, 100);
			}
			play.setEnabled(false);
			stop.setEnabled(true);
		}else{
			currentMode = mode_play;
			stop();
			check.setEnabled(true);
		}
		onCheckVoice(isAutonOn);
	}

	/**
	 * In practice modes Play starts a run unless one is already on or no sentences exist; in play
	 * mode it just resumes the service.
	 */
	@Click
	public void play() {
		if (currentMode == mode_auto_practise||currentMode==mode_compare) {
			if (isPractiseOn) {
				showToast(com.renvifen.sdk.R.string.already_started);
			} else {
				if (!oldSrtbeans.isEmpty()) {
					play.setEnabled(false);
					stop.setEnabled(true);
					webview.setEnableTouch(false);
					preSten.setEnabled(false);
					nextSten.setEnabled(false);
					if(currentSelectStart==currentSelectEnd){
						onItemClick(null, null, position, position);
					}else{
						mHandler.sendEmptyMessageDelayed(msg_practise_start, 100);
					}
					
				}
			}

		} else {
			tougneService.play();
		}

	}

	@Click
	public void pause() {
			tougneService.pause();
	}

	/**
	 * Posting msg_stop_all lets handleMessage mark the step idle and call cancelTask, which
	 * removes any queued practice steps.
	 */
	@Click
	public void stop() {
		mHandler.sendEmptyMessage(msg_stop_all);
		stop.setEnabled(false);
	}

	private String currentPath;

	private boolean haveSrtSuccessPasred = false;

	/**
	 * Wraps around: with 5 sentences, going back from position 0 selects index 4.
	 */
	@Click(R.id.preSten)
	public void preStences(){
		if(!oldSrtbeans.isEmpty()){
			position--;
			if(position<0){
				position=oldSrtbeans.size()-1;
			}
			if (position >= 0 && position < oldSrtbeans.size()) {
				onItemClick(null, null, position, position);
			}
			
		}
	}
	
	/**
	 * Wraps around: going forward from the last sentence selects index 0.
	 */
	@Click(R.id.nextSten)
	public void nextStences(){
		if(!oldSrtbeans.isEmpty()){
			position++;
			if(position>oldSrtbeans.size()-1){
				position=0;
			}
			if (position >= 0 && position < oldSrtbeans.size()) {
				onItemClick(null, null, position, position);
			}
			
		}		
	}
	
	/**
	 * Toggles the subtitle list and sets the button label to match the new visibility.
	 */
	@Click(R.id.zhimuzhedang)
	public void showOrHidecover() {
		if(lrc_list!=null){
			lrc_list.setVisibility(lrc_list.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			zhimuzhedang.setText(lrc_list.getVisibility()==View.VISIBLE?com.renvifen.sdk.R.string.hidesrt:com.renvifen.sdk.R.string.shorsrt);
		}
	}
	
	/**
	 * Confirming sends the local "stop_all_cmd" broadcast, which onActionExitLocal receives to
	 * finish the activity.
	 */
	@Click(R.id.return_home)
	public void onFragmentBack(){
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(com.renvifen.sdk.R.string.tips);
		builder.setCancelable(true);
		builder.setMessage(com.renvifen.sdk.R.string.tougne_warn_exit);
		builder.setPositiveButton(com.renvifen.sdk.R.string.exit, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			     Intent intent = new Intent("stop_all_cmd");
		            LocalBroadcastManager.getInstance(activity)
		                    .sendBroadcast(intent);
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	/**
	 * Settings, subtitle browsing and media browsing are all refused with a toast while a practice
	 * run is on.
	 */
	@Click(R.id.set)
	public void showSettingDalog() {
		if (isPractiseOn) {
			showToast(getString(com.renvifen.sdk.R.string.tougne_tip_stop_prictise));
		} else {
			PracitseSettingDialog dialogFragment = new PracitseSettingDialog();
			dialogFragment.show(getFragmentManager(), "tougne_setting");
		}

	}
	
	@Click(R.id.return_back)
	public void showSrtDialog(){
		if (isPractiseOn) {
			showToast(getString(com.renvifen.sdk.R.string.tougne_tip_stop_prictise));
		} else {
			BroswerFilesDialog broswerFilesDialog=new BroswerFilesDialog(NetworkDiskFileTypeBean.NetworkDiskFileType.srt,false);
			broswerFilesDialog.show(getActivity().getSupportFragmentManager(), "fileSelector");
			broswerFilesDialog.setFileListener(this);
		}
	}

	@Click(R.id.openFile)
	public void openFileDialog() {
		if (isPractiseOn) {
			showToast(getString(com.renvifen.sdk.R.string.tougne_tip_stop_prictise));
		} else {
			BroswerFilesDialog broswerFilesDialog=new BroswerFilesDialog(NetworkDiskFileTypeBean.NetworkDiskFileType.media,false);
			broswerFilesDialog.show(getActivity().getSupportFragmentManager(), "fileSelector");
			broswerFilesDialog.setFileListener(this);
		}
	}

	private boolean isSeeking;
	/**
	 * Reused by formatTime; it is only touched from main-thread callbacks.
	 */
	StringBuffer buffer = new StringBuffer();

	@Click(2131493514)
	public void showSpeedControlPanel(View v) {
		VideoControlPanel videoControlPanel = new VideoControlPanel(activity,
				tougneService, mHandler);
		videoControlPanel.showVolumeControl(v);
	}

	/**
	 * Clears the parsed flag; onInmportSrt sets it again only when sentences arrive.
	 */
	private void doParse(String stringExtra) {
		haveSrtSuccessPasred = false;
		tougneService.importSrt(stringExtra);
	}

	/**
	 * Downloads to one fixed file in external storage, with an srt extension when the url ends in
	 * "srt" (as the "?verbo=srt" request does) and lrc otherwise, so each download overwrites the
	 * last. Both outcomes null requestHandle, which ends the polling loop in downloadWaveData.
	 */
	private RequestHandle downLoadSrt(final String url) {
		File cacheDir;
		cacheDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/renvifen_temp."
				+ (url.endsWith("srt") ? "srt" : "lrc"));
		if (!cacheDir.exists()) {
			try {
				cacheDir.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return HttpRequestHelper.postRequest(url, null,
				new FileAsyncHttpResponseHandler(cacheDir) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File file) {
						BusProvider.getInstance().post(
								new LoadSrtEvent(file));
						requestHandle = null;
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, File arg3) {
						requestHandle = null;
					}



				});
	}

	@Override
	public void onLoadingProgressChange(int prg) {
		// Shows the tip set in onLoadStart followed by the percentage, for example "…50%".
		updateWaitingDialong(loadStringTips + prg + "%");
	}

	private String loadStringTips = null;

	@Override
	public void onLoadStart() {
		loadStringTips = getString(com.renvifen.sdk.R.string.tougne_loading_wave);
	}

	/**
	 * The waveform is set on a pool thread. When no subtitles were parsed, AutoPunctuation returns
	 * a sentence count i and getPunctuation gives start/end pairs, of which the first 2i values
	 * are kept. For example, i=2 with {100,900,1200,2000} gives sentence 1 [100,900] and sentence
	 * 2 [1200,2000], each with a duration of 800.
	 */
	@Override
	public void onFinished(final short[] datas) {
		if (datas != null && webview != null) {
			LocalThreadPool.getThreadPool().exeTask(new Runnable() {

				@Override
				public void run() {
					webview.setData(datas, 1);
					if (!haveSrtSuccessPasred) {

						int i = AutoPunctuationHelper.AutoPunctuation(datas,
								datas.length);
						int[] durTemp = AutoPunctuationHelper
								.getPunctuation();
						durTemp = Arrays.copyOf(durTemp, i * 2);
						webview.addDurInfo(durTemp);
						final List<SpeakerSrtBean> list = new ArrayList<SpeakerSrtBean>();
						for (int j = 0; j < i; j++) {
							SpeakerSrtBean bean = new SpeakerSrtBean();
							bean.setIndex(j + 1);
							bean.setStartTime(durTemp[j * 2]);
							bean.setEndTime(durTemp[j * 2 + 1]);
							bean.setDur(durTemp[j * 2 + 1] - durTemp[j * 2]);
							list.add(bean);
						}

						// The list update, reset and list refresh are posted because this block
						// runs on a pool thread.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								oldSrtbeans.clear();
								oldSrtbeans.addAll(list);
								resetAll();
								adapter.notifyDataSetChanged();
							}

							
						});

					}

				}
			});

		}
		// These run right away on the calling thread, before the pool task has necessarily
		// finished.
		play.setEnabled(true);
		cancelWaitingDialog();

	}

	/**
	 * This callback and the pause and stop callbacks below only update the buttons in play mode;
	 * during practice, cancelTask and msg_practise_start manage them.
	 */
	@Override
	public void onTStartPlay() {
		if (currentMode ==mode_play && isAdded() && mHandler!=null) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					stop.setEnabled(true);
					pause.setVisibility(View.VISIBLE);
					play.setVisibility(View.GONE);
				}
			});
			
		}
	}

	@Override
	public void onTPause() {
		if (currentMode ==mode_play && isAdded()&& mHandler!=null) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					stop.setEnabled(true);
					play.setVisibility(View.VISIBLE);
					pause.setVisibility(View.GONE);
				}
			});
			
		}
	}

	@Override
	public void onTStop() {
		if (currentMode ==mode_play && isAdded()&& mHandler!=null) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					stop.setEnabled(false);
					play.setVisibility(View.VISIBLE);
					pause.setVisibility(View.GONE);
				}
			});
			
		}
	}

	/**
	 * Reaching the end of the media ends any practice run through the handler.
	 */
	@Override
	public void onPlayEnd() {
		mHandler.sendEmptyMessage(msg_stop_all);
	}

	/**
	 * Renumbers the sentences from 1 and seeds userInputText with the source text. It then pushes
	 * the service's durations to the waveform and returns to idle. The parsed flag is set only for
	 * a non-empty list, so an empty import still lets onFinished build sentences from the
	 * waveform.
	 */
	@Override
	public void onInmportSrt(List<SpeakerSrtBean> srtBeans) {
		int index = 0;

		for (SpeakerSrtBean speakerSrtBean : srtBeans) {
			speakerSrtBean.userInputText = speakerSrtBean.sourceText;
			index++;
			speakerSrtBean.setIndex(index);
		}
		oldSrtbeans.clear();
		oldSrtbeans.addAll(srtBeans);
		adapter.notifyDataSetChanged();
		if (webview != null && tougneService != null) {
			webview.addDurInfo(tougneService.getdurs());
		}
		resetAll();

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

	@Override
	public void onProgressChange(int pgress) {
		// isSeeking is set only by the fragment's own SeekBar callbacks.
		if (!isSeeking) {
			if (playprogress != null) {
				playprogress.setProgress(pgress);
			}
			if (currentTime != null) {
				currentTime.setText(formatTime(pgress));
			}
			if (webview != null) {

				webview.updateProgress(pgress);
			}
		}

	}

	/**
	 * Formats milliseconds as hh:mm:ss.t. For example, 3723456 gives 3723 s, which is sec 3, min
	 * 2, hour 1, and tenths 37234 % 10 = 4, so the result is "01:02:03.4". Hours are not capped.
	 */
	private String formatTime(int time) {
		buffer.setLength(0);
		int illistime = time / 1000;
		int sec = illistime % 60;
		illistime = illistime / 60;
		int min = illistime % 60;
		illistime = illistime / 60;
		int ours = illistime;
		int u = (time / 100) % 10;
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

	/**
	 * The media length becomes the bar maximum, the total-time label and the recorder's file
	 * length.
	 */
	@Override
	public void onResoucePrepared(final int maxTime) {
		if (playprogress != null) {
			playprogress.setMax(maxTime);
		}
		if (totaltime != null) {
			totaltime.setText(formatTime(maxTime));
		}
		if (practiseRecorder != null) {
			practiseRecorder.setfileLen(maxTime);
		}
		play.setEnabled(true);
		webview.setEnableTouch(true);

	}

	/**
	 * In play mode any seek drops the current selection before moving the service.
	 */
	@Override
	public void onSeek(int time, boolean isInTouch) {
		if (tougneService != null) {
			if(currentMode==mode_play){
				currentSelectStart = 0;
				currentSelectEnd = 0;
				webview.selectWave(0, 0);
			}
			tougneService.seekTo(time);
		}
	}

	/**
	 * Remaining plays of the source and of the recording; msg_practise_start loads them from
	 * replayCounts and playbackTimes.
	 */
	private int CounterForPlaySource = 0;
	private int CounterForPlayRecord = 0;

	/**
	 * Advances the practice step each time the selected segment finishes playing. The source
	 * counter is decremented on every call, but it is only read during the source step.
	 */
	private void onWaveDurGoToEnd(int starttime, int endTime) {
		CounterForPlaySource--;
		if (currentStep == msg_stop_all) {
			return;
		}
		if (currentStep == msg_practise_play_source_audio) {
			// With replayCounts 2, the first end leaves 1 and replays; the second end leaves 0 and
			// moves on, so the source plays replayCounts times.
			if (CounterForPlaySource > 0) {
				mHandler.sendEmptyMessage(msg_practise_play_source_audio);
			} else if (CounterForPlaySource == 0) {
				// After the last source play comes a countdown of listenStepPerTime (3000 gives 3
				// seconds). Auto mode then records, while compare mode goes straight to playing
				// back the stored recording.
				if(currentMode==mode_auto_practise){
					StartCounter(config.listenStepPerTime / 1000, -1,
							(com.renvifen.sdk.R.string.start_record_one_sen));
					mHandler.sendEmptyMessageDelayed(msg_practise_record,
							config.listenStepPerTime);
				}else if(currentMode==mode_compare){
					StartCounter(config.listenStepPerTime / 1000, -1,
							(com.renvifen.sdk.R.string.start_replay_one_sen));
					mHandler.sendEmptyMessageDelayed(msg_practise_play_record,
							config.listenStepPerTime);
				}

			}
		} else if (currentStep == msg_practise_record) {
			practiseRecorder.playTipSound();
			practiseRecorder.stopRecord();
			StartCounter(config.listenStepPerTime / 1000, -1,
					(com.renvifen.sdk.R.string.start_replay_one_sen));
			mHandler.sendEmptyMessageDelayed(msg_practise_play_record,
					config.listenStepPerTime);
		} else if (currentStep == msg_practise_play_record) {
			// Playback repeats while the counter stays above 0, and a value at or below 0 stops
			// the run, so it plays playbackTimes times and at least once.
			CounterForPlayRecord--;
			if (CounterForPlayRecord > 0) {
				mHandler.sendEmptyMessage(msg_practise_play_record);
			} else if (CounterForPlayRecord <= 0) {
				mHandler.sendEmptyMessage(msg_stop_all);

			}
		}

	}

	/**
	 * Clears the old highlight, highlights the sentence at index, scrolls the list 60 px from the
	 * top and shows its text. position takes the index even when it is out of range.
	 */
	@Override
	public void onDurIndexChanged(int index, int starttime, int endTime) {
	    final int localIndex=index;
		if (currentBean != null) {
			currentBean.setChecked(false);
			currentBean.setListened(false);
		}
		if (index >= 0 && index < oldSrtbeans.size()) {
			currentBean = oldSrtbeans.get(index);
			if(currentBean!=null){
				currentBean.setChecked(true);
				currentBean.setListened(true);
				
			}
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(lrc_list!=null&&adapter!=null){
						adapter.notifyDataSetChanged();
						lrc_list.setSelectionFromTop(localIndex, 60);
						curent_stences.setText(currentBean.sourceText);
					}
				}
			});
			
		}
		position=localIndex;
	}

	/**
	 * At the segment end the service stops and rewinds to the segment start, so each repeat plays
	 * the whole segment, and then the step advances.
	 */
	@Override
	public void onUpdateToEndDur(int starttime, int endTime) {
		if (tougneService != null) {
			tougneService.stop();
			tougneService.seekTo(starttime);
			onWaveDurGoToEnd(starttime, endTime);
		}
	}

	@Override
	public void onWaveSelect(int start, int end) {
		// onSeek clears the selection in play mode, so the new bounds must be stored after it.
		onSeek(start, true);
		currentSelectStart = start;
		currentSelectEnd = end;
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
	 * These three are the fragment's SeekBar callbacks: service seeking on user drags, and the
	 * isSeeking flag that pauses progress updates.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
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

	private static final int msg_changeSpeed = 3100;

	private int position = 0;
	/**
	 * A Handler built at field initialisation uses the looper of the thread creating the fragment,
	 * so its posts and messages run on the main thread. handleMessage carries out each practice
	 * step.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msg_practise_play_source_audio:
				currentStep = msg_practise_play_source_audio;
				tougneService.setMute(false);
				tougne_current_state
						.setText(com.renvifen.sdk.R.string.tougne_play_source);
				tougneService.play();
				break;

			// The source plays muted while the user speaks, so the wave still advances and the
			// segment-end callback still fires; recording starts at the selection start.
			case msg_practise_record:
				currentStep = msg_practise_record;
				tougneService.setMute(true);
				tougneService.play();
				tougne_current_state.setText(com.renvifen.sdk.R.string.on_recording);
				int pos = webview.getSelectStartPos();
				practiseRecorder.playTipSound();
				practiseRecorder.startRecord(pos);
				break;

			// Plays the recording from the selection start while the muted source keeps time for
			// the segment-end callback.
			case msg_practise_play_record:

				currentStep = msg_practise_play_record;
				tougneService.setMute(true);
				tougneService.play();
				int pos1 = webview.getSelectStartPos();
				practiseRecorder.playBack(pos1);
				tougne_current_state.setText(com.renvifen.sdk.R.string.start_playback);
				break;
			case msg_stop_all:
				webview.setEnableTouch(true);
				currentStep = msg_stop_all;
				cancelTask();
				break;
			// Reapplies the saved speed in tenths to the label and the service.
			case msg_changeSpeed:
				float value = (RenvifenApplication
						.getRenvifenApp()
						.readValueFromPerference(
								"tounge_config_video_speed",
								10, Integer.class)).intValue() / 10f;
				if (playspeed != null) {
					playspeed.setText(String.format(
							getString(com.renvifen.sdk.R.string.tougne_play_speed), value + ""));
				}
				if (tougneService != null) {
					tougneService.changeSpeed(value);
				}
				break;
			// Ignored while a run is already on. Otherwise it locks the controls, shows a
			// countdown of listenStepPerTime, schedules the first source play after that delay,
			// and loads both repeat counters.
			case msg_practise_start:
				
				if (!isPractiseOn) {
					play.setVisibility(View.VISIBLE);
					pause.setVisibility(View.GONE);
					webview.setEnableTouch(false);
					preSten.setEnabled(false);
					nextSten.setEnabled(false);
					stop.setEnabled(true);
					play.setEnabled(false);
					
					isPractiseOn = true;
					tougneService.stop();
					StartCounter(config.listenStepPerTime / 1000, -1,
							(com.renvifen.sdk.R.string.start_play_after_later));
					this.sendEmptyMessageDelayed(msg_practise_play_source_audio,
							config.listenStepPerTime);
					CounterForPlaySource = config.replayCounts;
					CounterForPlayRecord = config.playbackTimes;


				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Moves the highlight to bean and takes its start and end as the selection, or clears the
	 * selection for null. It then seeks there, scrolls the list, marks the wave and records pos.
	 */
	private void changeCurrentBean(final SpeakerSrtBean bean,final int pos) {
		if (currentBean != null) {
			currentBean.setChecked(false);
			currentBean.setListened(false);
		}
		 currentBean = bean;
		if (currentBean != null) {
			currentBean.setChecked(true);
			currentBean.setListened(true);
			currentSelectStart = currentBean.getStartTime();
			currentSelectEnd = currentBean.getEndTime();
		} else {
			currentSelectEnd = 0;
			currentSelectStart = 0;
		}
		if(tougneService!=null){
			tougneService.seekTo(currentSelectStart);
		}
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(lrc_list!=null&&adapter!=null){
					adapter.notifyDataSetChanged();
					lrc_list.setSelectionFromTop(pos, 60);
				}
			}
		});
		
		if (webview != null && currentBean != null) {
			webview.selectWave(currentSelectStart, currentSelectEnd);
		}
		position=pos;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	// Clicks are ignored during a running step. The position argument shadows the field, which
	// changeCurrentBean then updates.
	if (currentStep == msg_stop_all) {				
		if(isPractiseOn) {
			mHandler.sendEmptyMessage(msg_stop_all);
		}
		if (position >= 0 && position < oldSrtbeans.size()) {
			changeCurrentBean(oldSrtbeans.get(position),position);
			if(isAutonOn||isCheckOn){
				// With a practice mode on, the run restarts on the new sentence after 200 ms.
				mHandler.sendEmptyMessageDelayed(msg_practise_start, 200);
			}
		}
	}

	}


	/**
	 * Picks from the browser dialog: subtitles are parsed straight from the path (no http branch
	 * here), and anything else is opened as media.
	 */
	@Override
	public void onNetDiskFileClicked(AdapterView<?> parent, View view,
			int position, long id) {
		NetDiskFile file=(NetDiskFile)parent.getItemAtPosition(position);
		if(file.getName().endsWith("srt")|file.getName().endsWith("lrc")){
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
	public void onNetDiskFileLongClicked(AdapterView<?> parent, View view,
			int position, long id) {
		
	}
	
	@Override
	public void onCheckedChange(NetDiskFile diskFile) {
		
	}

	/**
	 * Ends any run: it unmutes, drops queued steps, stops the recorder and the countdown. With a
	 * selection it rewinds to the selection start; without one, resetAll clears everything
	 * including the modes. Then it re-enables the idle controls.
	 */
	private void cancelTask() {
		isPractiseOn = false;
		tougneService.setMute(false);
		mHandler.removeMessages(msg_practise_play_record);
		mHandler.removeMessages(msg_practise_play_source_audio);
		mHandler.removeMessages(msg_practise_record);
		mHandler.removeMessages(msg_practise_start);
		 practiseRecorder.stopPlayBack();
		 practiseRecorder.stopRecord();
		cancelCounter();
		if(tougneService!=null&&currentSelectStart!=currentSelectEnd){
			tougneService.stop();
			tougneService.seekTo(currentSelectStart);
		}else{
			resetAll();
		}
		stop.setEnabled(false);
		play.setEnabled(true);
		if (!oldSrtbeans.isEmpty()) {
			preSten.setEnabled(true);
			nextSten.setEnabled(true);
		}
		webview.setEnableTouch(true);
		play.setVisibility(View.VISIBLE);
		pause.setVisibility(View.GONE);
	}
	
	/**
	 * Returns to full idle in play mode at position 0. Because isAutonOn was just cleared, the
	 * last line always releases the sound card. The compare box is only unchecked when sentences
	 * exist.
	 */
	private void resetAll(){
		currentSelectStart=0;
		currentSelectEnd=0;
		tougneService.stop();
		tougneService.seekTo(0);
		if(webview!=null){
			webview.selectWave(0, 0);
		}
		
		isSeeking = false;
		isPractiseOn = false;
		isAutonOn=false;
		isCheckOn=false;
		position=0;
		currentMode = mode_play;
		currentStep = msg_stop_all;
		play.setEnabled(true);
		stop.setEnabled(false);
		play.setVisibility(View.VISIBLE);
		pause.setVisibility(View.GONE);
        auto.setChecked(false);
        if (!oldSrtbeans.isEmpty()) {
        	 auto.setEnabled(true);
             check.setEnabled(true);
             check.setChecked(false);
             preSten.setEnabled(true);
             nextSten.setEnabled(true);
		}
        onCheckVoice(isAutonOn);
	}

	@Override
	public void onRecord(short[] datas, int posotion) {
		if (webview != null) {
			// Recorded samples go to wave layer 2; the media waveform was set on layer 1.
			webview.pushWaveData(datas, 2);
		}
	}

	@Override
	public void onRecordUpdate(int posotion) {
		if (webview != null) {
			webview.seekToPos(posotion);
		}
	}

	@Override
	public void updateProgress(int posotion) {
		
	}

	/**
	 * Only one countdown runs at a time; a new one cancels the previous.
	 */
	private void StartCounter(int time, int direction, int formatString) {
		cancelCounter();
		counterRunnable = new CounterRunnable(mHandler,
				tougne_current_state, time, direction, formatString,activity);
		counterRunnable.startCounter();

	}

	private void cancelCounter() {
		if (counterRunnable != null) {
			counterRunnable.cancelCounter(null);
			counterRunnable = null;
		}
	}

	@Override
	public void onPlaytimeChange(int position) {
		
	}

	/**
	 * 通知服务接管或释放声卡
	 */
	public void onCheckVoice(boolean bstart) {
		// Nothing is sent when the network service instance is unavailable.
		StudentCoreNetService service = ((StudentCoreNetService) StudentCoreNetService.getNetService());
		if (service != null) {
			service.onCheckVoice(bstart, 16);
		}
	}
}
