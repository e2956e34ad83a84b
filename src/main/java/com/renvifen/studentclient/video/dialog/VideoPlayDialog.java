/*
 * Plays a video through the native ELCPlay player inside an activity, in one of two modes chosen
 * from the launching intent. In the all-play mode it opens the local file path and drives it with
 * play, pause and stop buttons and a draggable seek bar, while progressRunnable polls position and
 * duration once a second. In the assign mode it opens a given URL with the controls hidden and
 * polls the stream time against a total length passed in, then finishes the activity when that
 * length is reached. Both modes share one native handle, playhandler, where 0 means no file is
 * open. Each mode closes the other's handle before opening its own, and each poll loop stops
 * reposting once the handle is 0.
 */
package com.renvifen.studentclient.video.dialog;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.newtongue.TimeUtils;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.OsUtils;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.common.util.FileUtils;
import com.renvifen.studentclient.simultaneous.interpretation.bean.PlayStyleEnum;
import com.renvifen.studentclient.video.bean.VideoFilePathConfig;

import java.util.ArrayList;
import java.util.List;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

/**
 * 影音播放对话框
 */
public class VideoPlayDialog extends ActivityBase implements
        View.OnClickListener, ELCPlay.playListener {

    /**
     * Playback states held in currentState. From StartState or StopState, play() opens the file;
     * from PauseState it resumes the handle that is already open.
     */
    private static final int StartState = 1;
    private static final int PlayState = 2;
    private static final int PauseState = 3;
    private static final int StopState = 4;

    private int currentState = StartState;
    /**
     * State captured when a seek drag begins, so that releasing the seek bar resumes playback only
     * if it was playing before the drag.
     */
    private int tmpStep = StartState;

    /**
     * Native player handle returned by ELCPlay.openFile, where 0 means nothing is open. Each
     * ELCPlay call in this class is either guarded by that check or follows a fresh open.
     */
    private long playhandler = 0;

    private String path = "";
    /**
     * Delay in milliseconds between two runs of either progress loop.
     */
    private int DELAMILLIS = 1000;


    private PlayStyleEnum playStyleEnum;
    /**
     * Length of the assigned recording in milliseconds, taken from the intent. Assign playback
     * ends once the stream time reaches it.
     */
    private long assignTotalTime = 0;

    private LinearLayout videoViewconTainer = null;

    private SurfaceView surfaceView = null;

    private ImageButton play;
    private ImageButton stop;
    private ImageButton pause;
    private SeekBar playprogress;

    /**
     * Views whose enabled flag setPlayModeEnable toggles and whose selection changeState sets.
     * All-play enables them and assign play disables them.
     */
    private List<View> stateViewList = new ArrayList<View>();

    /**
     * 进度条的Runnable
     */
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {

            long totlaTimeSeconds = getFilePlayTotalTime();// 得到总时间
            long currentTimeSeconds = getFilePlayCurrentTime();// 得到当前播放时间
            // When the handle is 0, for example after stop or a close done elsewhere, nothing is
            // updated and the loop ends because it is not posted again.
            if (playhandler != 0) {
                if (ELCPlay.isPlayEof(playhandler)) {//判断是否已经播放完毕
                    // At end of file the final times are shown once. Then stop() closes the handle
                    // and the bar is reset to 0, so the next play() opens the file again.
                    setMaxProgress((int) totlaTimeSeconds);
                    setCurretnProgress((int) currentTimeSeconds);
                    String totalTime = TimeUtils.getTime(((int) totlaTimeSeconds)
                            / 1000);
                    String currentTime = TimeUtils
                            .getTime(((int) currentTimeSeconds) / 1000);
                    setTotalTime(totalTime);
                    setCurrentTime(currentTime);
                    stop();
                    setCurretnProgress(0);

                } else {
                    // Values are milliseconds: the seek bar takes them raw and the labels take
                    // whole seconds. For example, a position of 125400 gives progress 125400 and
                    // TimeUtils.getTime(125).
                    setMaxProgress((int) totlaTimeSeconds);
                    setCurretnProgress((int) currentTimeSeconds);
                    String totalTime = TimeUtils.getTime(((int) totlaTimeSeconds)
                            / 1000);
                    String currentTime = TimeUtils
                            .getTime(((int) currentTimeSeconds) / 1000);
                    setTotalTime(totalTime);
                    setCurrentTime(currentTime);
                    // Reposting itself every DELAMILLIS keeps the loop alive until end of file, or
                    // until stop, pause or a seek drag removes it.
                    if (handler != null) {
                        handler.postDelayed(progressRunnable, DELAMILLIS);
                    }

                }
            }

        }
    };

    Runnable assinProgressRunnable = new Runnable() {

        @Override
        public void run() {
            long totlaTimeSeconds = assignTotalTime;// 得到总时间
            long currentTimeSeconds = getAssignFilePlayCurrentTime();// 得到当前播放时间
            if (playhandler != 0) {
                // The end is judged against the expected length rather than an end-of-file flag.
                // For example, with assignTotalTime 60000 a stream time of 60200 ends playback.
                // The handle is closed before finish(), so the stopPlay inside finish finds
                // nothing open.
                if (currentTimeSeconds >= totlaTimeSeconds) {//判断是否已经播放完毕
                    setMaxProgress((int) totlaTimeSeconds);
                    setCurretnProgress((int) currentTimeSeconds);
                    String totalTime = TimeUtils.getTime(((int) totlaTimeSeconds)
                            / 1000);
                    String currentTime = TimeUtils
                            .getTime(((int) currentTimeSeconds) / 1000);
                    setTotalTime(totalTime);
                    setCurrentTime(currentTime);
                    stopAssingPlay();
                    finish();
                } else {
                    setMaxProgress((int) totlaTimeSeconds);
                    setCurretnProgress((int) currentTimeSeconds);
                    String totalTime = TimeUtils.getTime(((int) totlaTimeSeconds)
                            / 1000);
                    String currentTime = TimeUtils
                            .getTime(((int) currentTimeSeconds) / 1000);
                    setTotalTime(totalTime);
                    setCurrentTime(currentTime);
                    // Otherwise it polls again after DELAMILLIS. It stops when stopAssingPlay
                    // removes it or when the handle becomes 0.
                    if (handler != null) {
                        handler.postDelayed(assinProgressRunnable, DELAMILLIS);
                    }
                }
            }

        }
    };

    /**
     * Created while the activity is constructed on the main thread. Both runnables run and repost
     * on it, so their view updates happen on the UI thread.
     */
    private Handler handler = new Handler();


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.video_play_ll;
    }

    @Override
    public void initViews() {
        // Views must be bound first, because both modes below touch the buttons, labels and seek
        // bar.
        initUI();
        try {
            // A missing key reads as 0, so any value other than 1 selects assign play. A missing
            // extras bundle throws; the exception is only logged, and the layout stays as initUI
            // left it.
            int nPlayStyle = getIntent().getExtras().getInt("PlayStyle");
            if (1 == nPlayStyle) {
                setPlayStyle(PlayStyleEnum.ALL_PLAY);
            } else {
                String url = getIntent().getExtras().getString("url");
                long totalTime = getIntent().getExtras().getLong("totalTime");
                String fileName = getIntent().getExtras().getString("fileName");
                String id = getIntent().getExtras().getString("id");
                String name = getIntent().getExtras().getString("name");
                // setPlayStyle hides the content for assign mode, and AssignPlayVideoInfo starts
                // playback. setAssignFileTitle then shows the assign layout again, so this order
                // matters.
                setPlayStyle(PlayStyleEnum.ASSIGN_PLAY);
                AssignPlayVideoInfo(url, totalTime);
                setAssignFileTitle(fileName, id, name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    /**
     * Binds views and wires listeners. The activity manager and bus registrations made here are
     * undone in onDestroy.
     */
    public void initUI() {
        PhysicsConrolService.showSystemNavigateBar(false);
        AppActivityMannager.getInstance().addActivity(this);
        BusProvider.getInstance().register(this);
        videoViewconTainer = (LinearLayout) findViewById(com.renvifen.sdk.R.id.videoViewconTainer);
        // The renderer surface replaces whatever the container held, and both modes attach it to
        // their handle through setVideoRenderer.
        surfaceView = ViERenderer.CreateRenderer(getBaseContext(), true);
        if (videoViewconTainer != null && surfaceView != null) {
            videoViewconTainer.removeAllViews();
            videoViewconTainer.addView(surfaceView);
        }


        no_play_file_tip_tv = (TextView) findViewById(R.id.no_play_file_tip_tv);
        record_play_back_operation_ll = (LinearLayout) findViewById(R.id.record_play_back_operation_ll);

        play = (ImageButton) findViewById(com.renvifen.sdk.R.id.play);
        play.setOnClickListener(this);
        pause = (ImageButton) findViewById(com.renvifen.sdk.R.id.pause);
        pause.setOnClickListener(this);
        stop = (ImageButton) findViewById(com.renvifen.sdk.R.id.stop);
        stop.setOnClickListener(this);
        playprogress = (SeekBar) findViewById(com.renvifen.sdk.R.id.playprogress);
        playprogress
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // Progress at drag start and at drag end. A seek is issued only when the two
                    // differ.
                    int mStart;
                    int mStop;

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        mStop = seekBar.getProgress();
                        if (mStart != mStop) {// 判断seekbar是否有移动
                            // Seeking is skipped while no file is open, for example after stop();
                            // the bar then only shows the dragged value.
                            if (playhandler != 0) {
                                ELCPlay.setPlayPos(playhandler, mStop);
                            }
                        }

                        // Playback and polling resume only if tmpStep shows it was playing when
                        // the drag began. A paused or stopped player stays as it was.
                        if (tmpStep == PlayState) {
                            handler.post(progressRunnable);// 更新进度条
                            pauseToPlay();// 播放
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                        // currentState stays PlayState during the drag, because playToPause only
                        // pauses the native player.
                        if (currentState == PlayState) {
                            playToPause();// 播放到暂停
                        }
                        mStart = seekBar.getProgress();
                        tmpStep = currentState;

                        // Polling is cancelled so the runnable does not move the thumb while the
                        // user drags it.
                        handler.removeCallbacks(progressRunnable);

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean isChange) {
                        // This also runs for programmatic updates from the poll loops, so the
                        // label follows every change and not only user drags.
                        setCurrentTime(TimeUtils.getTime(progress / 1000));// 更新当前时间
                    }
                });

        currentTv = (TextView) findViewById(R.id.current_time_tv);
        totalTv = (TextView) findViewById(R.id.totla_time_tv);

        play_content_rl = (RelativeLayout) findViewById(R.id.play_content_rl);

    }

    private TextView currentTv;
    private TextView totalTv;
    private RelativeLayout play_content_rl;

    /**
     * 设置当前时间
     *
     * @param currentTime
     */
    private void setCurrentTime(String currentTime) {
        currentTv.setText(currentTime);
    }

    /**
     * 设置总时间
     *
     * @param totalTime
     */
    private void setTotalTime(String totalTime) {
        totalTv.setText(totalTime);
    }

    /**
     * 设置进度条最大值
     *
     * @param maxProgress
     */
    public void setMaxProgress(int maxProgress) {
        playprogress.setMax(maxProgress);
    }

    /**
     * 设置进度条 值
     *
     * @param currentProgress
     */
    public void setCurretnProgress(int currentProgress) {
        playprogress.setProgress(currentProgress);
    }

    private void setViewEnable(View view, boolean enable) {
        view.setEnabled(enable);
    }

    /**
     * Hidden views use GONE, so they take no layout space.
     */
    private void setViewVisable(View view, boolean visable) {
        if (visable) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void play() {

        // From start or stop there is no open handle, so the file at path is opened and started.
        // From pause, the same handle resumes. Calls made in PlayState do nothing.
        if (currentState == StartState || currentState == StopState) {
            currentState = PlayState;

            initPlay(path);
            startPlay();
            // Removing before posting keeps a single poll loop, even if a run was still queued.
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
            // While playing, the play button is hidden and disabled, and pause and stop become
            // available.
            setViewVisable(play, false);
            setViewVisable(pause, true);
            setViewVisable(stop, true);

            setViewEnable(play, false);
            setViewEnable(pause, true);
            setViewEnable(stop, true);
            setViewEnable(playprogress, true);


        } else if (currentState == PauseState) {
            currentState = PlayState;
            pauseToPlay();
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);

            setViewVisable(play, false);
            setViewVisable(pause, true);
            setViewVisable(stop, true);

            setViewEnable(play, false);
            setViewEnable(pause, true);
            setViewEnable(stop, true);
            setViewEnable(playprogress, true);

        }
    }

    public void pause() {
        // A repeated pause is ignored. Polling stops, so the labels hold the paused position.
        if (currentState == PauseState) {
            return;
        }
        currentState = PauseState;
        playToPause();
        handler.removeCallbacks(progressRunnable);

        setViewVisable(play, true);
        setViewVisable(pause, false);
        setViewVisable(stop, true);

        setViewEnable(play, true);
        setViewEnable(pause, false);
        setViewEnable(stop, true);
        setViewEnable(playprogress, true);

    }

    public void stop() {
        if (currentState == StopState) {
            return;
        }
        currentState = StopState;
        // Polling is removed before the handle is closed so the loop cannot query a closed handle.
        // The position labels are left as they are; onClick resets them.
        handler.removeCallbacks(progressRunnable);
        stopPlay();

        setViewVisable(play, true);
        setViewVisable(pause, false);
        setViewVisable(stop, true);

        setViewEnable(play, true);
        setViewEnable(pause, false);
        setViewEnable(stop, true);
        setViewEnable(playprogress, true);

    }

    public void stopPlay() {

        if (playhandler != 0) {
            // The player is paused before its file is closed. Zeroing the handle lets play()
            // reopen the path and ends any poll loop still queued.
            ELCPlay.pausePlay(playhandler, true);
            ELCPlay.closeFile(playhandler);
            playhandler = 0;
        }

    }

    /**
     * 根据选中改变Button状态
     *
     * @param view
     */
    private void changeState(View view) {
        // Marks as selected only the entry whose id matches the given view and clears the rest.
        // Nothing happens for a null view or an empty list.
        if (view == null || stateViewList == null || stateViewList.isEmpty()) {
            return;
        }
        int id = view.getId();
        for (View result : stateViewList) {
            int mId = result.getId();
            if (id == mId) {
                result.setSelected(true);
            } else {
                result.setSelected(false);
            }
        }
    }

    public void startPlay() {
        setPlayModeEnable(true);

        // Runs only if openFile returned a handle. This activity is registered as the play
        // listener before playback starts.
        if (playhandler != 0) {
            ELCPlay.setVideoRenderer(playhandler, surfaceView);
            ELCPlay.setSeekFixed(playhandler, true);
            ELCPlay.setPlayListener(this);
            ELCPlay.startPlay(playhandler);
        }
    }

    public void playToPause() {
        // The native paused state is checked so a pause is never sent twice. currentState is left
        // for the caller to set.
        if (playhandler != 0) {
            if (!ELCPlay.isPlayPaused(playhandler)) { // 如果视频不是暂停状态
                ELCPlay.pausePlay(playhandler, true);
            }
        }

    }

    public void pauseToPlay() {
        if (playhandler != 0) {
            if (ELCPlay.isPlayPaused(playhandler)) { // 如果视频是暂停状态
                // Resuming both clears the pause flag and calls startPlay again on the same
                // handle.
                ELCPlay.pausePlay(playhandler, false);
                ELCPlay.startPlay(playhandler);
            }
        }

    }

    public void initPlay(String path) {
        // An already open handle is kept, so a second call with a different path does not switch
        // files.
        if (playhandler == 0) {
            playhandler = ELCPlay.openFile(path);
        }

    }

    /**
     * Returns 0 when no file is open. Callers treat the value as milliseconds and divide by 1000
     * for the labels.
     */
    public long getFilePlayTotalTime() {
        long playTimeTotalSeconds = 0;
        if (playhandler != 0) {
            playTimeTotalSeconds = ELCPlay.getPlayDuration(playhandler);
        }
        return playTimeTotalSeconds;
    }

    public long getFilePlayCurrentTime() {
        long playTimeCurrentSeconds = 0;
        if (playhandler != 0) {
            playTimeCurrentSeconds = ELCPlay.getPlayPos(playhandler);
        }
        return playTimeCurrentSeconds;
    }

    /**
     * Same duration query as getFilePlayTotalTime; the assign loop uses assignTotalTime from the
     * intent instead.
     */
    public long getAssignFilePlayTotalTime() {
        long playTimeTotalSeconds = 0;
        if (playhandler != 0) {
            playTimeTotalSeconds = ELCPlay.getPlayDuration(playhandler);
        }
        return playTimeTotalSeconds;
    }

    public long getAssignFilePlayCurrentTime() {


        long playTimeCurrentSeconds = 0;
        if (playhandler != 0) {
            // Assign playback measures progress by stream time rather than play position, and the
            // assign loop compares this with assignTotalTime. Returns 0 when nothing is open.
            playTimeCurrentSeconds = ELCPlay.elcpktGetStreamTime(playhandler);
        }
        return playTimeCurrentSeconds;
    }

    private TextView no_play_file_tip_tv;// 没有播放的文件提示语
    private LinearLayout record_play_back_operation_ll;

    /**
     * 设置指定录播标题
     */
    public void setAssignFileTitle(String fileName, String mac, String name) {
        // Switches to the control-less assign layout and clears the bar before the title text is
        // worked out.
        assignPlayLayout();
        setCurretnProgress(0);
        // An empty id formats the teacher-name string into the assign-record text.
        if (TextUtils.isEmpty(mac)) {
            String formatStr = getString(com.renvifen.sdk.R.string.paying_assign_record);
            String str = getString(com.renvifen.sdk.R.string.teacher_name);
            fileName = String.format(formatStr, str);
        } else {
            // Both values are lowercased, so the comparison with the device MAC ignores case.
            mac = mac.toLowerCase();
            String localMac = OsUtils.getDeviceMacAddress(getBaseContext())
                    .toLowerCase();
            if (localMac.equals(mac)) {
                String formatStr = getString(com.renvifen.sdk.R.string.playing_yours_record);
            } else {
                String formatStr = getString(com.renvifen.sdk.R.string.paying_assign_record);
                // A name is formatted into the text only when one was passed.
                if (!TextUtils.isEmpty(name)) {
                    fileName = String.format(formatStr, name);
                }
            }
        }

    }

    /**
     * 获取全体录播文件名称
     *
     * @param path
     * @return
     */
    public String getAllPlayFileName(String path) {
        String allPlayName = null;
        if (!TextUtils.isEmpty(path)) {
            // Keeps the text after the last '/', so "a/b/c.mp4" gives "c.mp4". With no '/',
            // lastIndexOf returns -1 and the whole path comes back. A null or empty path gives
            // null.
            int start = path.lastIndexOf("/");
            allPlayName = path.substring(start + 1);
        }
        return allPlayName;
    }

    /**
     * 设置播放模式
     */
    public void setPlayStyle(PlayStyleEnum playStyle) {
        this.playStyleEnum = playStyle;
        if (playStyleEnum == PlayStyleEnum.ALL_PLAY) {
            // All-play resets to StartState so play() opens the file. It closes any assign handle
            // first, so initPlay does not reuse that handle.
            currentState = StartState;

            stopAssingPlay();

            path = getLocalPlayFilePath();
            boolean isExist = FileUtils.isExistFile(path);
            // A missing file shows the tip instead of the player; an existing file is played at
            // once.
            if (!isExist) {
                noExistPlayFile();
            } else {
                allPlayLayout();
                play();
            }
        } else if (playStyleEnum == PlayStyleEnum.ASSIGN_PLAY) {
            // Assign mode closes any all-play handle and hides the content. setAssignFileTitle
            // later shows the assign layout.
            stopPlay();
            noExistPlayFile();
        }
    }

    /**
     * 获得本地录播文件地址
     *
     * @return
     */
    public String getLocalPlayFilePath() {
        // The all-play file is whatever path VideoFilePathConfig.LastRemotePath holds when the
        // mode is set.
        return VideoFilePathConfig.LastRemotePath;
    }

    /**
     * 没有播放的文件
     */
    public void noExistPlayFile() {
        no_play_file_tip_tv.setVisibility(View.VISIBLE);
        play_content_rl.setVisibility(View.GONE);
        record_play_back_operation_ll.setVisibility(View.GONE);
    }

    /**
     * 全体播放界面
     */
    public void allPlayLayout() {
        play.setVisibility(View.VISIBLE);
        pause.setVisibility(View.VISIBLE);
        stop.setVisibility(View.VISIBLE);
        playprogress.setVisibility(View.VISIBLE);
        playprogress.setEnabled(true);
        play_content_rl.setVisibility(View.VISIBLE);
        record_play_back_operation_ll.setVisibility(View.VISIBLE);
        no_play_file_tip_tv.setVisibility(View.GONE);
    }

    /**
     * 指定播放界面
     */
    public void assignPlayLayout() {
        // The buttons are removed and the seek bar is shown but disabled, so assign playback can
        // be watched but not controlled.
        play.setVisibility(View.GONE);
        pause.setVisibility(View.GONE);
        stop.setVisibility(View.GONE);
        playprogress.setVisibility(View.VISIBLE);
        playprogress.setEnabled(false);
        play_content_rl.setVisibility(View.VISIBLE);
        record_play_back_operation_ll.setVisibility(View.VISIBLE);

        no_play_file_tip_tv.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case com.renvifen.sdk.R.id.play:
                play();
                break;
            case com.renvifen.sdk.R.id.stop:
                stop();
                // stop() keeps the last position on screen, so the bar and the label are reset to
                // zero here.
                setCurretnProgress(0);
                setCurrentTime(TimeUtils.getTime(0));
                break;
            case com.renvifen.sdk.R.id.pause:
                pause();
                break;
            default:
                break;
        }

    }

    private String assignUrl;

    /**
     * totalTime is in milliseconds. It sets the bar maximum directly and the label in seconds, so
     * 90000 gives a maximum of 90000 and TimeUtils.getTime(90). Any earlier assign playback is
     * stopped before the new URL starts.
     */
    public void AssignPlayVideoInfo(String url, long totalTime) {
        this.assignUrl = url;
        assignTotalTime = totalTime;// 单位是毫秒
        String totalTimeStr = TimeUtils.getTime((int) (totalTime / 1000));
        String currentTimeStr = TimeUtils.getTime(0);
        setTotalTime(totalTimeStr);// 设置总时间
        setCurrentTime(currentTimeStr);// 设置当前时间
        setMaxProgress((int) totalTime);// 设置最大的进度值
        setCurretnProgress(0);// 设置当前进度
        stopAssingPlay();
        startAsignPlay();
    }

    /**
     * Applies the enabled flag to each view in stateViewList.
     */
    private void setPlayModeEnable(boolean enable) {
        for (View result : stateViewList) {
            setViewEnable(result, enable);
        }
    }

    public void startAsignPlay() {
        // Mode views stay disabled for the whole assign playback; stopAssingPlay enables them
        // again.
        setPlayModeEnable(false);

        if (playhandler != 0) {
            ELCPlay.closeFile(playhandler);
            playhandler = 0;
        }

        // After the block above the handle is always 0, so a fresh handle is opened for assignUrl,
        // attached to the surface and started, and then the poll loop begins.
        if (playhandler == 0) {
            playhandler = ELCPlay.openFile(assignUrl);
            ELCPlay.setVideoRenderer(playhandler, surfaceView);
            ELCPlay.startPlay(playhandler);
            handler.post(assinProgressRunnable);
        }
    }

    public void stopAssingPlay() {
        // The loop is removed before the handle is closed, so no queued run polls a closed handle.
        handler.removeCallbacks(assinProgressRunnable);
        setPlayModeEnable(true);
        if (playhandler != 0) {
            ELCPlay.closeFile(playhandler);
            playhandler = 0;
        }
    }


    /**
     * Registered in startPlay, but state changes are ignored here; progress is polled instead.
     */
    @Override
    public void onPlayStateChanged(long hplay, int nstate) {

    }

    private int mPlayType = 0;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initUI.
        BusProvider.getInstance().unregister(this);
        AppActivityMannager.getInstance().removeActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        AppActivityMannager.getInstance().removeActivity(this);
        // 判断上课时，视频界面还原
        HelperUtils.switchPresentType(this);
        // Cancels all-play polling and closes any open handle. After an assign run, stopAssingPlay
        // has already zeroed the handle, so stopPlay does nothing then.
        handler.removeCallbacks(progressRunnable);
        stopPlay();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        switch (keyCode) {
            // The back key is consumed, so it never closes this screen.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
