/*
 * Drives a speaking-practice screen that plays a lesson media file, shows its subtitles and a
 * waveform, and records and replays the user's voice sentence by sentence. Subtitles arrive one at
 * a time through onDictionReceivedSrt and are swapped into the adapter's list when the last one
 * arrives. onDictionMediaFile opens the file with ELCPlay, builds a fresh PractiseRecorder and
 * starts a 100 ms polling loop that moves the seek bar, waveform and clock. onOralTraiData turns
 * step and mode changes into delayed messages on handler, whose switch runs the countdown, record,
 * playback and stop steps in turn. Bus events load a recorded wave file for display and start or
 * stop a full recording through ELCPlay that can then be uploaded.
 */
package com.valdetra.studentclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.adpater.ShowAllLrcAdapter;
import com.valdetra.studentclient.events.ReceivedWaveFileEvent;
import com.valdetra.studentclient.events.ThumbServiceEvent;
import com.valdetra.studentclient.tougne.PractiseRecorder;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.lib.sdcard.Util;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.view.HorizontalPorgressBar;
import com.renvifen.lib.view.MultiWaveView;
import com.renvifen.sdk.UniteDictionCallBack;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.record.bean.RecordFileNameUtils;
import com.renvifen.studentclient.record.bean.RecordPathConfig;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

/*
 * 口语冲刺录音界面
 * */
@EFragment(R.layout.unite_spoken_prictise_layout)
public class UniteSpokenPrictiseFragment extends Fragment implements UniteDictionCallBack,
        PractiseRecorder.OnRecordData, ELCPlay.oralTrainDataCallback, MultiWaveView.WaveViewCallBack {

    /**
     * Both local broadcasts close the whole hosting activity, not just this fragment; the
     * receivers live from onCreate to onDestroy.
     */
    @Receiver(actions = "stop_all_cmd_from_remote", local = true, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    public void onActionExitRemote() {
        getActivity().finish();
    }

    @Receiver(actions = "stop_all_cmd", local = true, registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    public void onActionExitLocal() {
        getActivity().finish();
    }

    @ViewById
    MultiWaveView webview;

    // 显示进度(播放)
    @ViewById
    SeekBar playprogress;

    @ViewById
    ListView lrc_list;

    @ViewById
    TextView currentTime;

    @ViewById
    TextView totaltime;

    @ViewById
    TextView curent_stences;// 当前字幕

    /**
     * Null paths are ignored; otherwise loading runs off the UI thread through loadWaveData.
     */
    @Subscribe
    public void onReceivedWaveFileEvent(ReceivedWaveFileEvent waveFile) {
        if (waveFile.path != null) {
            loadWaveData(waveFile.path);
        }
    }

    /**
     * Runs on a background thread, then hands the peaks to onFinished, which AndroidAnnotations
     * moves back to the UI thread.
     */
    @Background
    public void loadWaveData(String path) {
        short[] datas = readDataFromFile(path);
        onFinished(datas);
    }

    @UiThread
    public void onFinished(final short[] datas) {
        // The background read can finish after the fragment is detached; returning here avoids
        // touching views that are gone.
        if (!isAdded()) {
            return;
        }
        if (datas != null && webview != null) {

            // setData runs on the shared thread pool, off the UI thread; type 1 marks file data,
            // while live recording pushes type 2 in onRecord.
            LocalThreadPool.getThreadPool().exeTask(new Runnable() {
                public void run() {
                    webview.setData(datas, 1);
                }
            });

        }
    }

    /**
     * Returns the largest absolute sample in the group, e.g. {3, -9, 4, 0, 2} gives 9; an empty
     * array gives 0.
     */
    private short computeToShortWave(short[] data) {
        short maxGain = 0;
        for (int i = 0; i < data.length; i++) {
            short val = (short) (Math.abs(data[i]));
            if (val > maxGain) {
                maxGain = val;
            }
        }

        return maxGain;
    }

    private short[] readDataFromFile(String url) {
        File file = new File(url);
        // Each group of five 16-bit samples is reduced to one peak value for the wave view; the
        // same five-slot array is reused for every group.
        int dataCounstPerSeconds = 5;
        short[] datas = new short[dataCounstPerSeconds];

        int offsetPos = 0;
        // Trailing samples that do not fill a group are dropped: a 1002-byte file holds 501
        // samples and yields 100 peaks.
        int allDataCounts = (int) ((file.length() / 2) / dataCounstPerSeconds);
        short[] endDatas = new short[allDataCounts];
        try {
            // The whole file is read into one direct buffer, so memory use grows with file length;
            // on an I/O error the method still returns the zero-filled peak array.
            ByteBuffer bb = ByteBuffer.allocateDirect((int) file.length());
            bb.position(offsetPos);
            RandomAccessFile fc = new RandomAccessFile(file, "rw");
            FileChannel fileChannel = fc.getChannel();
            fileChannel.read(bb, 0);
            fc.close();

            // The order is set before asShortBuffer is called, since the short view takes the byte
            // order the buffer has at that moment.
            bb.order(ByteOrder.nativeOrder());
            for (int i = 0; i < allDataCounts; i++) {
                // Each group starts ten bytes after the previous one, and asShortBuffer begins at
                // the current position.
                bb.position(offsetPos + (i * dataCounstPerSeconds * 2));
                bb.asShortBuffer().get(datas, 0, dataCounstPerSeconds);
                endDatas[i] = computeToShortWave(datas);
            }

            // Integer steps in this order: a 32000-byte file gives 16000 samples, times 10 is
            // 160000, halved is 80000, which formatTime shows as 00:01:20.0 and which also becomes
            // the seek bar maximum and the recorder's file length.
            final int time = (int) (file.length() / 2 * 10) / 2;

            // These views are updated through handler rather than from this background thread.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        totaltime.setText(formatTime(time));
                        playprogress.setMax(time);
                        if (practiseRecorder != null) {
                            practiseRecorder.setfileLen(time);
                        }
                    }
                });
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return endDatas;

    }

    /**
     * Top offset used when scrolling the current subtitle row, set in init to half the window
     * height minus 60.
     */
    private int scrollOffset = 0;

    @ViewById
    LinearLayout videoViewconTainer;

    private SurfaceView surfaceView = null;

    /**
     * 初始化
     */

    @AfterViews
    public void init() {
        // Each registration here is matched in onDestroyView; ELCPlay.moraldatacallback is a
        // static field, so only the last fragment to set it receives its callbacks.
        BusProvider.getInstance().register(this);
        RenvifenApplication.getRenvifenApp().registerJavaCallBack(this);
        // Index 1 of the returned pair is used as the window height.
        scrollOffset = HelperUtils.getWindowWidthAndHeight(getActivity())[1] / 2 - 60;
        surfaceView = ViERenderer.CreateRenderer(getActivity(), true);

        if (videoViewconTainer != null && surfaceView != null) {
            videoViewconTainer.addView(surfaceView);
        }

        // The adapter holds oldSrtbeans itself, so later changes to that list show only after
        // notifyDataSetChanged.
        showSrtAdapter = new ShowAllLrcAdapter(getActivity(), oldSrtbeans);
        lrc_list.setAdapter(showSrtAdapter);
        ELCPlay.moraldatacallback = this;

        // Posted with false here and with true in onDestroyView, bracketing the lifetime of this
        // view.
        BusProvider.getInstance().post(new ThumbServiceEvent(false));
        webview.setWaveViewCallBack(this);
        webview.setEnableTouch(false);
        webview.setLevels(1);
        webview.setType(1);
        playprogress.setEnabled(false);

        // The record bar is looked up in the activity's layout, not this fragment's; it starts
        // hidden so the state text shows first.
        recordProgress = (HorizontalPorgressBar) getActivity().findViewById(R.id.recordProgressBar);
        recordProgress.setMax(100);
        recordProgress.refreshProgress(100);
        recordProgress.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.start_record1));
        onShowRecordProgress(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Setting isExit first makes any already queued polling runnable do nothing;
        // removeCallbacks then drops the pending post.
        isExit = true;
        stopRecord();

        if (handler != null) {
            handler.removeCallbacks(updateProgress);
        }
        BusProvider.getInstance().post(new ThumbServiceEvent(true));
        BusProvider.getInstance().unregister(this);
        ELCPlay.moraldatacallback = null;
        stopCurrentState();

        if (surfaceView != null) {
            videoViewconTainer.removeAllViews();
            surfaceView = null;
        }
        RenvifenApplication.getRenvifenApp().unRegisterJavaCallBack(this);

        // The recorder is released and detached before being dropped, and the player handle is
        // closed last; playhandler 0 means no file is open.
        if (practiseRecorder != null) {
            practiseRecorder.release();
            practiseRecorder.setOnRecordData(null);
            practiseRecorder = null;
        }
        if (playhandler != 0) {
            ELCPlay.closeFile(playhandler);
            playhandler = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Returns the screen to idle: sound back on, recorder stopped, state text cleared and
     * countdown cancelled; each step checks for null, so it can run when nothing is active.
     */
    @UiThread
    public void stopCurrentState() {
        setMute(false);
        if (practiseRecorder != null) {
            practiseRecorder.stopPlayBack();
            practiseRecorder.stopRecord();
            isRecord = false;
        }

        if (tougne_current_state != null) {
            tougne_current_state.setText("");
        }
        if (counterRunnable != null) {
            counterRunnable.cancelCounter(null);
        }
    }

    /**
     * Polls the player and passes its stream time to onProgressChange; the loop reschedules itself
     * every 100 ms even with no file open, and ends only through removeCallbacks or isExit.
     */
    protected void updateProgress() {
        if (playhandler != 0) {
            ELCPlay.oralTrainDataCheck(playhandler);
            int index = (int) ELCPlay.elcpktGetStreamTime(playhandler);
            onProgressChange(index);
        }

        handler.postDelayed(updateProgress, 100);
    }

    /**
     * progressRunnable is posted before mRecordTime is set, but it runs 100 ms later on the same
     * looper, since both handlers were created on the same thread, so it sees the new value.
     */
    public void onRecord() {
        onShowRecordProgress(true);
        if (mhandler != null) {
            mhandler.removeCallbacks(progressRunnable);
            mhandler.postDelayed(progressRunnable, 100);
        }

        // Recording length is the selected wave span scaled by 3/2 and rounded up to whole
        // thousands: a span of 2500 gives 3750, then 4000; a span of 2000 gives exactly 3000 and
        // is kept.
        mRecordTime = (webview.getSelectEndPos() - webview.getSelectStartPos()) * 3 / 2;
        if (mRecordTime % 1000 > 0) {
            mRecordTime = (mRecordTime / 1000 + 1) * 1000;
        } else {
            mRecordTime = mRecordTime / 1000 * 1000;
        }

        if (recordProgress != null) {
            recordProgress.setMax(mRecordTime);
            recordProgress.refreshProgress(mRecordTime);
        }
    }

    /**
     * Exactly one of the record bar and the state text is visible at a time.
     */
    public void onShowRecordProgress(boolean bshow) {
        if (bshow) {
            if (recordProgress != null) {
                recordProgress.setVisibility(View.VISIBLE);
            }

            if (tougne_current_state != null) {
                tougne_current_state.setVisibility(View.GONE);
            }

        } else {
            if (recordProgress != null) {
                recordProgress.setVisibility(View.GONE);
            }

            if (tougne_current_state != null) {
                tougne_current_state.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the seek bar, waveform cursor and clock text on the same position.
     */
    public void onProgressChange(int pgress) {
        if (playprogress != null) {
            playprogress.setProgress(pgress);
        }

        if (webview != null) {
            webview.updateProgress(pgress);
        }

        if (currentTime != null) {
            currentTime.setText(formatTime(pgress));
        }
    }

    /**
     * Live recorder samples are pushed with type 2, apart from the type 1 file data set in
     * onFinished.
     */
    @Override
    public void onRecord(short[] datas, int position) {
        if (webview != null) {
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

    @Override
    public void onSeek(int time, boolean isTouch) {
    }

    /**
     * Message codes for handler; its switch also handles a literal 2.
     */
    private static final int p_start = 100;
    private static final int p_record = 102;
    private static final int p_playRecord = 101;

    private static final int p_playsouce = 3;

    private static final int p_stop_record = 7;
    private static final int p_stop_playRecord = 8;

    private static final int p_stop_all = 4;

    /**
     * Values of curmode as passed to onOralTraiData and stored in currentMode.
     */
    private static final int mode_type_record_and_play = 0;
    private static final int mode_type_set_mode = 1;
    private static final int mode_type_play = 2;

    /**
     * The resource string is used as a format with the int as its argument.
     */
    @UiThread
    public void setTips(int string, int id) {
        tougne_current_state.setText(String.format(getString(id), string));

    }

    @UiThread
    public void setStateText(int string) {
        if (tougne_current_state != null) {
            tougne_current_state.setText(string);
        }
    }

    /**
     * Unlike the int overload, this also hides the record bar, so clearing the text with an empty
     * string returns the screen to its idle look.
     */
    @UiThread
    public void setStateText(String string) {
        if (tougne_current_state != null) {
            tougne_current_state.setText(string);
        }
        onShowRecordProgress(false);
    }

    @ViewById
    TextView tougne_current_state;

    /**
     * Does nothing until a media file is open.
     */
    public void setMute(boolean enable) {
        if (playhandler != 0) {
            ELCPlay.setPlayMute(playhandler, enable);
        }
    }

    /**
     * Marks the subtitle at index as current and, 300 ms later, shows its text, refreshes the list
     * and scrolls that row to scrollOffset from the top; indexes past the end are ignored.
     */
    public void updateIndex(final int index) {
        if (oldSrtbeans == null || oldSrtbeans.isEmpty()) {
            return;
        }
        if (index > (oldSrtbeans.size() - 1)) {
            return;
        }
        if (currentSrtBean != null) {
            currentSrtBean.setChecked(false);
        }

        currentSrtBean = oldSrtbeans.get(index);
        currentSrtBean.setChecked(true);

        // The delayed runnable reads currentSrtBean when it runs, so two calls within 300 ms both
        // show the later sentence.
        handler.postDelayed(new Runnable() {
            public void run() {
                curent_stences.setText(currentSrtBean.sourceText);

                if (showSrtAdapter != null) {
                    showSrtAdapter.notifyDataSetChanged();
                }
                if (index >= 0 && index < oldSrtbeans.size()) {
                    if (lrc_list != null) {
                        lrc_list.setSelectionFromTop(index, scrollOffset);
                    }
                } else {
                    if (lrc_list != null) {
                        lrc_list.setSelectionFromTop(-1, scrollOffset);
                    }
                }
            }
        }, 300);
    }

    @Override
    public void onOralTrainWaveSelect(int nindex, double start, double end) {

    }

    /**
     * Replaces any running countdown; the record bar is hidden first so the countdown text in
     * tougne_current_state can be seen.
     */
    private void startCounter(int time, int stringRes) {
        onShowRecordProgress(false);
        if (counterRunnable != null) {
            counterRunnable.cancelCounter(null);
            counterRunnable = null;
        }

        counterRunnable = new CounterRunnable(handler, tougne_current_state, time, -1, stringRes,
                getActivity());
        counterRunnable.startCounter();
    }

    private SpeakerSrtBean currentSrtBean;
    /**
     * List shown by the adapter made in init; its contents are replaced only inside the runnable
     * posted when the last subtitle arrives.
     */
    private ArrayList<SpeakerSrtBean> oldSrtbeans = new ArrayList<SpeakerSrtBean>();
    /**
     * Scratch buffer reused by formatTime, so formatTime must not run on two threads at once.
     */
    StringBuffer buffer = new StringBuffer();
    private ShowAllLrcAdapter showSrtAdapter = null;

    @Override
    public void onDurIndexChanged(int index, int starttime, int endTime) {
        updateIndex(index);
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

    private PractiseRecorder practiseRecorder = null;
    private int currentMode = -1;
    private boolean isRecord = false;
    private boolean isExit = false;

    @Override
    public void onUserSelectBlock(int index) {
    }

    @Override
    public void onDictionTeacherSetting(int listenStepPerTime, int replayCounts, int InputAnswerTimePower,
            boolean allowAnserWhenPlaying, boolean showZhiMu) {

    }

    /**
     * Collects incoming subtitles until the final one; it is set to null once moved into
     * oldSrtbeans and recreated by the next subtitle.
     */
    private ArrayList<SpeakerSrtBean> temp = new ArrayList<SpeakerSrtBean>();

    /**
     * 添加字幕信息
     * */
    @Override
    public void onDictionReceivedSrt(boolean bend, String subtitle, double starttime, double endtime) {
        try {
            if (subtitle != null) {
                if (temp == null) {

                    temp = new ArrayList<SpeakerSrtBean>();
                }

                SpeakerSrtBean speakerSrtBean = new SpeakerSrtBean();
                speakerSrtBean.sourceText = new SpannableString(subtitle);
                // Listed punctuation becomes spaces, runs of spaces collapse, and the result is
                // split into words: "Hello, world!" becomes {"Hello", "world"} and a count of 2; a
                // subtitle with no words still splits into one empty entry.
                speakerSrtBean.rightChars = subtitle
                        .replaceAll(
                                "[\\.()\\?,。？，《》<<>>%@#\\*！!]+",
                                " ")
                        .replaceAll("\\s+", " ").trim().split(" ");
                speakerSrtBean.worldsCounts = speakerSrtBean.rightChars.length;
                // Seconds become whole milliseconds, truncated: 1.2345 becomes 1234.
                int localStart = (int) (starttime * 1000.0D);
                int localEnd = (int) (endtime * 1000.0D);
                speakerSrtBean.setStartTime(localStart);
                speakerSrtBean.setEndTime(localEnd);
                speakerSrtBean.setDur(speakerSrtBean.getEndTime() - speakerSrtBean.getStartTime());
                if (temp != null) {
                    // Indexes start at 1.
                    speakerSrtBean.setIndex(temp.size() + 1);
                    temp.add(speakerSrtBean);
                }
            }
            // When the last subtitle arrives, start and end times are flattened into pairs:
            // sentences at 0–1500 and 1500–4000 give {0, 1500, 1500, 4000}.
            if (bend && temp != null) {
                final int[] durs1;
                int count = temp.size();
                durs1 = new int[count * 2];
                if (count > 0) {
                    SpeakerSrtBean bean;
                    for (int j = 0; j < count; j++) {
                        bean = temp.get(j);
                        durs1[j * 2 + 0] = bean.getStartTime();
                        durs1[j * 2 + 1] = bean.getEndTime();
                    }
                }

                if (handler != null) {
                    // The swap into oldSrtbeans happens inside the same posted runnable that
                    // refreshes the adapter.
                    handler.post(new Runnable() {
                        public void run() {
                            if (webview != null) {
                                webview.addDurInfo(durs1);
                            }
                            if (temp != null) {
                                oldSrtbeans.clear();
                                oldSrtbeans.addAll(temp);
                                temp = null;
                            }
                            // Resets the wave selection to an empty range at 0.
                            webview.selectWave(0, 0);
                            if (showSrtAdapter != null) {
                                showSrtAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Any exception while building a subtitle is only printed, and that subtitle is lost.
            e.printStackTrace();
        }
    }

    @Override
    public void onDictionSubtitleStatus(float fheight, boolean bvisible) {
    }

    int currentIndex = 0;

    @Override
    public void onDictionChangeSentenceIndex(int index, int modeType) {

    }

    /**
     * Native player handle from ELCPlay.openFile; 0 means none is open.
     */
    long playhandler = 0;

    @Override
    public void onDictionMediaFile(String szUrlPlay) {
        // Opening a new file first tears down everything tied to the old one: polling, recorder
        // state, player handle and recorder object, in that order.
        if (handler != null) {
            handler.removeCallbacks(updateProgress);
        }

        stopCurrentState();
        if (playhandler != 0) {
            ELCPlay.closeFile(playhandler);
            playhandler = 0;
        }

        if (practiseRecorder != null) {
            practiseRecorder.release();
            practiseRecorder.setOnRecordData(null);
            practiseRecorder = null;
        }

        // A new recorder is made for each file and reports back to this fragment through onRecord
        // and onRecordUpdate.
        practiseRecorder = new PractiseRecorder();
        practiseRecorder.initRecorder(getActivity());
        practiseRecorder.setOnRecordData(UniteSpokenPrictiseFragment.this);
        playhandler = ELCPlay.openFile(szUrlPlay);
        ELCPlay.setVideoRenderer(playhandler, surfaceView);
        ELCPlay.startPlay(playhandler);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (webview != null) {
                        webview.reset();
                    }
                    curent_stences.setText("");
                    if (playprogress != null) {
                        playprogress.setProgress(0);
                    }

                    if (showSrtAdapter != null) {
                        showSrtAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Polling starts one second after playback begins, then repeats every 100 ms.
            handler.postDelayed(updateProgress, 1000);
        }
    }

    public void onDictionSentenceStepChange(int stepIndex, int arg1) {

    }

    /**
     * Guarded by isExit so a post that slips past removeCallbacks during teardown does nothing.
     */
    Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (!isExit) {
                updateProgress();
            }
        }
    };

    /**
     * A separate handler used only for progressRunnable, so removing it never cancels the step
     * messages on handler.
     */
    private Handler mhandler = new Handler();

    /**
     * Counts mRecordTime down by 100 every 100 ms and stops at 0: 4000 takes 40 ticks; a negative
     * start is clamped to 0 on the first tick.
     */
    Runnable progressRunnable = new Runnable() {
        public void run() {
            mRecordTime -= 100;
            if (mRecordTime > 0) {
                if (mhandler != null) {
                    mhandler.postDelayed(progressRunnable, 100);
                }
            } else {
                mRecordTime = 0;
            }

            if (recordProgress != null) {
                recordProgress.refreshProgress(mRecordTime);
            }
        }
    };

    int mRecordTime = 0;
    HorizontalPorgressBar recordProgress;
    CounterRunnable counterRunnable = null;

    /**
     * Runs the practice steps that earlier messages scheduled; nothing runs once the fragment is
     * detached.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
            case p_start:
                // In record-and-play mode a fixed 3-second countdown leads to p_record; in other
                // modes a spacetime-second countdown leads to playing the source.
                if (currentMode == mode_type_record_and_play) {
                    startCounter(3, com.renvifen.sdk.R.string.sencod_rec_play);
                    sendEmptyMessageDelayed(p_record, 3000);
                } else {
                    startCounter(spacetime, com.renvifen.sdk.R.string.start_play_after_later);
                    sendEmptyMessageDelayed(p_playsouce, (spacetime * 1000));
                }
                break;

            case p_record:
                if (currentMode == mode_type_record_and_play) {
                    setStateText(com.renvifen.sdk.R.string.play_and_record);
                    onShowRecordProgress(false);
                } else {
                    setStateText(com.renvifen.sdk.R.string.start_record1);
                    onRecord();
                }
                // Recording starts from the selection start scaled by 3/2, the same factor used
                // for mRecordTime in onRecord.
                if (practiseRecorder != null) {
                    practiseRecorder.startRecord(webview.getSelectStartPos() * 3 / 2);
                }
                break;

            case p_playRecord:
                setStateText(com.renvifen.sdk.R.string.start_playback);
                onShowRecordProgress(false);
                // The source is muted for playback of the recording; recording is stopped before
                // playback begins from the same scaled start.
                setMute(true);
                if (practiseRecorder != null) {
                    practiseRecorder.stopRecord();
                    practiseRecorder.playBack(webview.getSelectStartPos() * 3 / 2);
                }
                break;

            // Message 2 has no named constant; it only unmutes and clears the text.
            case 2:
                setMute(false);
                setStateText("");
                break;
            case p_playsouce:
                setMute(false);
                setStateText(com.renvifen.sdk.R.string.start_play);
                onShowRecordProgress(false);
                break;
            case p_stop_all:
                if (mhandler != null) {
                    mhandler.removeCallbacks(progressRunnable);
                }

                onShowRecordProgress(false);
                setStateText("");
                setMute(false);
                if (practiseRecorder != null) {
                    practiseRecorder.stopRecord();
                    practiseRecorder.stopPlayBack();
                }

                // Clearing isTaskStart lets the next onOralTraiData call schedule p_start again.
                isTaskStart = false;
                break;

            default:
                break;
            }
        }

    };

    /**
     * Formats milliseconds as HH:MM:SS.t: 3725400 gives 1 hour, 2 minutes, 5 seconds and tenth 4,
     * so "01:02:05.4"; hours above 99 print all their digits.
     */
    private String formatTime(int i) {
        buffer.setLength(0);
        int ist = i / 1000;
        int sec = ist % 60;
        ist /= 60;
        int min = ist % 60;
        ist /= 60;

        int our = ist;
        int u = (i / 100) % 10;
        if (our < 10) {
            buffer.append("0");
        }
        buffer.append(our).append(":");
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

    public boolean isStart = false;

    /**
     * Countdown length in seconds before each step, taken from ntimeinterval in onOralTraiData.
     */
    private int spacetime = 3;

    @Override
    public void onOralTraiMode(boolean bstart, int trainmode, String modeseqs, double dstartmark, double dendmark,
            int ntimeinterval) {

    }

    private int currentStep = 0;

    @Override
    public void onOralTraiData(boolean start, int curstep, int curmode, String szsteps, double dstarttime,
            double dendtime, int ntimeinterval) {
        // 先设置
        if (webview != null) {
            // The selected range is set on every call, before any state check, converting seconds
            // to milliseconds.
            webview.selectWave((int) (1000.0D * dstarttime), (int) (1000.0D * dendtime));
        }

        if (spacetime != ntimeinterval) {
            spacetime = ntimeinterval;
        }
        if (isStart != start) {
            isStart = start;
        }
        // A stop only does work while a task is running: queued step messages are removed and
        // p_stop_all resets the recorder and the screen.
        if (isStart == false) {
            if (isTaskStart) {
                setMute(false);
                handler.removeMessages(p_start);
                handler.removeMessages(p_record);
                handler.removeMessages(p_playRecord);
                handler.removeMessages(p_playsouce);
                handler.sendEmptyMessage(p_stop_all);
                onShowRecordProgress(false);
                if (counterRunnable != null) {
                    counterRunnable.cancelCounter(null);
                    counterRunnable = null;
                }
                setStateText("");
            }

        } else {// 启动
            // Steps sit at every second character of szsteps, so with "0,1,2" step 1 reads '1' and
            // becomes 1; if the string is too short the raw curstep is kept.
            if (szsteps.length() > curstep * 2) {
                // 从步骤序列中取出当前步骤对应的数字
                curstep = szsteps.charAt(curstep * 2) - 48;
            }
            boolean isChange = false;
            // A mode change restarts the sequence through p_start one second later unless a task
            // is already running; play mode schedules nothing, and currentStep is not updated on
            // this path.
            if (currentMode != curmode) {
                currentMode = curmode;
                isExeStopMes = false;
                isChange = true;
                switch (currentMode) {
                case mode_type_record_and_play:
                case mode_type_set_mode:
                    if (!isTaskStart) {
                        isTaskStart = true;
                        handler.sendEmptyMessageDelayed(p_start, 1000);
                    }

                    break;
                case mode_type_play:
                    break;
                default:
                    break;
                }
            } else {

                // Within the same mode each new step runs its own countdown and then its message:
                // 0 plays the source, 1 mutes and records, 2 replays the recording.
                if (currentStep != curstep) {
                    currentStep = curstep;
                    isExeStopMes = false;
                    isChange = true;
                    switch (curstep) {
                    case 0:// 播放原文
                        isTaskStart = true;
                        startCounter(spacetime, com.renvifen.sdk.R.string.start_play_after_later);
                        handler.sendEmptyMessageDelayed(p_playsouce, (spacetime * 1000));
                        break;
                    case 1:// 录音阶段
                        setMute(true);
                        startCounter(spacetime, com.renvifen.sdk.R.string.start_record_one_sen);
                        handler.sendEmptyMessageDelayed(p_record, (spacetime * 1000));
                        break;
                    case 2:// 回放阶段
                        startCounter(spacetime, com.renvifen.sdk.R.string.start_replay_one_sen);
                        handler.sendEmptyMessageDelayed(p_playRecord, (spacetime * 1000));

                        break;
                    default:
                        break;
                    }
                }
            }

            // With neither mode nor step changed, an idle recording mode is started again, for
            // example after p_stop_all cleared isTaskStart.
            if (!isChange) {
                switch (currentMode) {
                case mode_type_record_and_play:
                case mode_type_set_mode:
                    if (!isTaskStart) {
                        isTaskStart = true;
                        handler.sendEmptyMessageDelayed(p_start, 1000);
                    }

                    break;
                case mode_type_play:
                    break;
                }
            }

        }
    }

    /**
     * 录屏录音
     */

    private boolean bStartRecord = false;

    @Subscribe
    public void startRecord(OralTrainRecordEvent recordEvent) {
        // Forwards the event's status and path to onOralTrainRecord.
        int nstatus = recordEvent.getStatus();
        String szpath = recordEvent.getPath();
        onOralTrainRecord(nstatus, szpath);
    }

    @Subscribe
    public void showSubtitle(OralTrainSubtitleEvent subtitleEvent) {
        // 显示字幕状态
        boolean bshow = subtitleEvent.getShow();
        // INVISIBLE keeps the subtitle line's space in the layout.
        if (bshow) {
            curent_stences.setVisibility(View.VISIBLE);
        } else {
            curent_stences.setVisibility(View.INVISIBLE);
        }
    }

    private String sRecordFile = "";
    private String sRemoteDir = "";

    public void onOralTrainRecord(int nstatus, String szpath) {
        // A positive status starts a recording into the oral-train record folder, only when SD
        // card info is available and reports free space; the remote folder is saved for the later
        // upload.
        if (nstatus > 0) {
            Util.SDCardInfo sdCardInfo = Util.getSDCardInfo();
            if (sdCardInfo == null || sdCardInfo.free == 0) {
                return;
            }
            String fileName = RecordFileNameUtils.getRecordFileName(szpath);
            fileName = new StringBuilder(String.valueOf(RecordPathConfig.getRecDirByOralTrain(true)))
                    .append(File.separator).append(fileName).toString();
            int recordstyle = 19;
            ELCPlay.fullrecordStart(fileName, recordstyle, 3);
            sRecordFile = fileName;
            sRemoteDir = RecordFileNameUtils.getRecordSubmitPath(szpath);
            bStartRecord = true;
        } else {
            // A zero status stops and uploads, a negative one only stops; nothing happens while no
            // file name has been set.
            if ((!TextUtils.isEmpty(sRecordFile))) {
                stopRecord();
                if (nstatus == 0) {
                    upLoadFile();
                }
            }
        }
    }

    /**
     * Always asks ELCPlay to stop, but adds the file to the net service's records only when this
     * fragment started the recording; onDestroyView also calls it.
     */
    public void stopRecord() {
        ELCPlay.fullrecordStop(3);
        if (bStartRecord) {
            StudentCoreNetService service = (StudentCoreNetService) StudentCoreNetService.getNetService();
            if (service != null) {
                service.onAddNewRecord(sRecordFile, 3);
            }
        }
        bStartRecord = false;
    }

    /**
     * Uploads the last recorded file to the remote folder saved when it started; does nothing
     * without a net service.
     */
    public void upLoadFile() {
        StudentCoreNetService service = (StudentCoreNetService) StudentCoreNetService.getNetService();
        if (service != null) {
            service.uploadAssignPlayFile(sRecordFile, sRemoteDir, 3);
        }
    }

    /**
     * isTaskStart is true from the moment a step sequence is scheduled until p_stop_all clears it.
     */
    private boolean isExeStopMes = false;
    private boolean isTaskStart = false;

}
