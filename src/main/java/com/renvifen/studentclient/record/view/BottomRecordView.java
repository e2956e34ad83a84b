/*
 * Drives a record bar with a start/pause button, a stop-all button and a playback button, and
 * keeps the recording state and a tick counter for it. Clicks move currentState from None or Stop
 * to Start, from Start to Pause, between Pause and CancelPause, and from any of those back to
 * Stop. Each move posts a RecordSelfEvent on the Otto bus, updates the label and icon, starts or
 * stops the ticker and calls onfullRecord. The ticker runnable on the shared handler adds one to
 * recordTime every DelayTime and posts a RecordSelfTimeEvent. Bus subscriptions exist only between
 * attach and detach; they feed playback state into sefPlayEvent and reload labels when the
 * language changes.
 */
package com.renvifen.studentclient.record.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.newtongue.TimeUtils;
import com.renvifen.lib.common.event.ChangeLanguageEvent;
import com.renvifen.lib.sdcard.Util;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.record.bean.RecordFileInfo;
import com.renvifen.studentclient.record.bean.RecordPlayStateEvent;
import com.renvifen.studentclient.record.bean.RecordSelfEvent;
import com.renvifen.studentclient.record.bean.RecordSelfPlayEvent1;
import com.renvifen.studentclient.record.bean.RecordSelfStateEnum;
import com.renvifen.studentclient.record.bean.RecordSelfTimeEvent;
import com.renvifen.studentclient.record.dialog.RecordDialogManager;
import com.squareup.otto.Subscribe;

public class BottomRecordView extends LinearLayout implements
        View.OnClickListener {

    /**
     * Kept for the resource string lookups in the stop branch and in refreshUI.
     */
    private Context context;

    private ImageView record_iv, record_stop_iv, record_play_iv;
    private TextView record_tv, record_stop_tv, record_play_tv;
    private LinearLayout record_ll, record_stop_ll, record_play_ll;

    // ==============开始,暂停,完全停止
    private RecordSelfStateEnum currentState = RecordSelfStateEnum.None;

    /**
     * Created on the constructing thread, so that thread's Looper runs the ticker; for a view
     * built on the UI thread, the runnable can write the label directly.
     */
    private Handler handler = new Handler();

    /**
     * DelayTime is the tick interval in milliseconds passed to postDelayed. recordTime counts
     * ticks since the last start, so with 1000 it is elapsed seconds; it survives pause and detach
     * and only the stop button zeroes it.
     */
    private int DelayTime = 1000, recordTime = 0;

    /**
     * A single instance is reused for every playback click; subscribeRecordPlayStateEvent
     * overwrites its fields, so a post always carries the latest play flag, file and position.
     */
    private RecordSelfPlayEvent1 sefPlayEvent = new RecordSelfPlayEvent1();

    /**
     * Every constructor inflates before initViews because findViewById only searches children that
     * inflaterUI has already added.
     */
    public BottomRecordView(Context context) {
        super(context);
        this.context = context;
        inflaterUI();
        initViews();
    }

    public BottomRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflaterUI();
        initViews();
    }

    public BottomRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflaterUI();
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here pairs with the unregister on detach, so bus events reach this view only
        // while it is attached to a window.
        BusProvider.getInstance().register(this);
        // Detaching removed the pending tick, so an active recording restarts its ticker on
        // reattach. Clearing first leaves a single pending tick, so the count cannot advance twice
        // per interval.
        if (currentState == RecordSelfStateEnum.Start || currentState == RecordSelfStateEnum.CancelPause) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, DelayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.getInstance().unregister(this);
        // Ticking stops while detached, but recordTime and currentState are kept, so counting
        // resumes from the same value on reattach.
        handler.removeCallbacks(runnable);
    }

    public void inflaterUI() {
        // Clears any earlier tree so that repeated calls do not stack copies of the layout.
        removeAllViews();
        View view = getUiView();
        if (view != null)
            this.addView(view);
    }

    public View getUiView() {
        View view = null;
        // Inflating with a null root means layout_ attributes on the layout's root element are not
        // applied; addView then gives it default LinearLayout params.
        view = LayoutInflater.from(getContext()).inflate(
                R.layout.bottom_record_ll, null);
        return view;
    }

    /**
     * Writes any text into the record label: either a formatted elapsed time or, when idle, the
     * notification_recording string.
     */
    public void setRecordTime(String text) {
        record_tv.setText(text);
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void initViews() {

        record_iv = (ImageView) findViewById(R.id.record_iv);
        record_tv = (TextView) findViewById(R.id.record_tv);
        record_ll = (LinearLayout) findViewById(R.id.record_ll);
        record_ll.setOnClickListener(this);

        record_stop_iv = (ImageView) findViewById(R.id.record_stop_iv);
        record_stop_ll = (LinearLayout) findViewById(R.id.record_stop_ll);
        record_stop_ll.setOnClickListener(this);
        // The stop button stays hidden until a recording starts and is hidden again on stop.
        record_stop_ll.setVisibility(View.GONE);

        record_play_iv = (ImageView) findViewById(R.id.record_play_iv);
        record_play_ll = (LinearLayout) findViewById(R.id.record_play_ll);
        record_play_ll.setOnClickListener(this);

        record_stop_tv = (TextView)findViewById(R.id.record_stop_tv);
        record_play_tv = (TextView)findViewById(R.id.record_play_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_ll:
                // 存储卡不可用或已满时提示异常
                Util.SDCardInfo s = Util.getSDCardInfo();
                // Missing SD card info or zero free space aborts before any state change or event
                // and shows the exception dialog instead.
                if (s == null || s.free == 0) {
                    RecordDialogManager.showRecordExceptionDialog();
                    return;
                }

                RecordSelfStateEnum state = getCurrentState();
                // A fresh start shows time 0, reveals the stop button and schedules the first tick
                // one DelayTime later; recordTime is already 0 here, either from construction or
                // from the last stop.
                if (state == RecordSelfStateEnum.None || state == RecordSelfStateEnum.Stop) {
                    RecordSelfEvent selfEvent = new RecordSelfEvent(RecordSelfStateEnum.Start);
                    BusProvider.getInstance().post(selfEvent);
                    setCurrentState(RecordSelfStateEnum.Start);
                    setRecordTime(TimeUtils.getTime(0));
                    record_stop_ll.setVisibility(View.VISIBLE);
                    record_iv.setImageResource(com.renvifen.sdk.R.drawable.record_selector);
                    handler.postDelayed(runnable, DelayTime);
                    onfullRecord(true);
                }else if (state == RecordSelfStateEnum.Pause) {
                    //取消暂停,带暂停功能的录音
                    RecordSelfEvent selfEvent = new RecordSelfEvent(RecordSelfStateEnum.CancelPause);
                    BusProvider.getInstance().post(selfEvent);
                    setCurrentState(RecordSelfStateEnum.CancelPause);
                    setRecordTime(TimeUtils.getTime(getRecordTime()));
                    record_iv.setImageResource(com.renvifen.sdk.R.drawable.record_selector);
                    // Resuming posts the tick immediately instead of after DelayTime, so a count
                    // paused at 5 shows 6 at once and 7 one interval later.
                    handler.post(runnable);
                    onfullRecord(true);
                }else if(state == RecordSelfStateEnum.CancelPause) {
                    //暂停,带暂停功能的录音
                    RecordSelfEvent selfEvent = new RecordSelfEvent(RecordSelfStateEnum.Pause);
                    BusProvider.getInstance().post(selfEvent);
                    setCurrentState(RecordSelfStateEnum.Pause);
                    setRecordTime(TimeUtils.getTime(getRecordTime()));
                    record_iv.setImageResource(com.renvifen.sdk.R.drawable.record_pause_selector);
                    // Cancelling the pending tick freezes recordTime; the label has just been
                    // rewritten with that same frozen value.
                    handler.removeCallbacks(runnable);
                    onfullRecord(false);
                }else if (state == RecordSelfStateEnum.Start){
                    //暂停
                    RecordSelfEvent selfEvent = new RecordSelfEvent(RecordSelfStateEnum.Pause);
                    // Pausing from Start follows the same steps as pausing from CancelPause, so
                    // both active states lead to Pause.
                    BusProvider.getInstance().post(selfEvent);
                    setCurrentState(RecordSelfStateEnum.Pause);
                    setRecordTime(TimeUtils.getTime(getRecordTime()));
                    record_iv.setImageResource(com.renvifen.sdk.R.drawable.record_pause_selector);
                    handler.removeCallbacks(runnable);
                    onfullRecord(false);
                }

                break;
            case R.id.record_stop_ll:
                //停止
                RecordSelfStateEnum state2 = getCurrentState();
                // Only an active or paused recording can be stopped; pressing stop while idle does
                // nothing.
                if (state2 != RecordSelfStateEnum.Stop && state2 != RecordSelfStateEnum.None) {
                    RecordSelfEvent selfEvent = new RecordSelfEvent(RecordSelfStateEnum.Stop);
                    BusProvider.getInstance().post(selfEvent);
                    setCurrentState(RecordSelfStateEnum.Stop);
                    handler.removeCallbacks(runnable);
                    // Zeroing here is what makes the next start count from 0 again.
                    recordTime = 0;
                    String retStr = context.getResources().getString(com.renvifen.sdk.R.string.notification_recording);
                    setRecordTime(retStr);
                    record_iv.setImageResource(com.renvifen.sdk.R.drawable.record_selector);
                    record_stop_ll.setVisibility(View.GONE);
                    onfullRecord(false);
                }
                break;
            case R.id.record_play_ll:
                //显示
                RecordDialogManager.showRecordSelfPlayDialog();
                // Posts the shared play-state object, so listeners get whatever the last
                // RecordPlayStateEvent reported, or the state the object was created with if none
                // has arrived.
                BusProvider.getInstance().post(sefPlayEvent);
                break;
            default:
                break;
        }
    }

    // 每秒更新录音时间并发送时间事件
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The counter is incremented before formatting, so the first tick after a start shows
            // 1 and posts a RecordSelfTimeEvent carrying 1.
            recordTime++;
            int time = getRecordTime();
            String str = TimeUtils.getTime(time);
            setRecordTime(str);
            // Re-posting itself keeps the chain running until removeCallbacks in pause, stop or
            // detach breaks it.
            handler.postDelayed(this, DelayTime);

            RecordSelfTimeEvent timeEvent = new RecordSelfTimeEvent(recordTime);
            BusProvider.getInstance().post(timeEvent);
        }
    };

    /**
     * Tells the StudentCoreNetService instance whether recording is active: true on start and
     * resume, false on pause and stop.
     */
    public void onfullRecord(boolean brecord) {
        StudentCoreNetService service = (StudentCoreNetService) StudentCoreNetService.getNetService();
        service.onfullRecord(brecord);
    }

    public RecordSelfStateEnum getCurrentState() {
        return currentState;
    }

    /**
     * Changes only the field; callers outside onClick get none of the label, ticker, bus or
     * service updates that a click performs.
     */
    public void setCurrentState(RecordSelfStateEnum currentState) {
        this.currentState = currentState;
    }

    /**
     * 激活View
     *
     * @param view
     */
    public void setEnableView(View view) {
        setViewEnable(view, true);
    }

    /**
     * 设置View不可用
     *
     * @param view
     */
    public void setDisableView(View view) {
        setViewEnable(view, false);
    }

    /**
     * A null view is ignored.
     */
    private void setViewEnable(View view, boolean isEnable) {
        if (view != null)
            view.setEnabled(isEnable);
    }

    //录音播放状态
    @Subscribe
    public void subscribeRecordPlayStateEvent(RecordPlayStateEvent event) {
        if (event == null)
            return;
        boolean isPlay = event.isPlaying();
        RecordFileInfo fileInfo = event.getFileInfo();
        long currentPos = event.getPostion();
        // Copies the play state into the shared sefPlayEvent and tags the play icon with it, so
        // the next playback click and any reader of the tag see the latest state.
        sefPlayEvent.setPlay(isPlay);
        sefPlayEvent.setFileInfo(fileInfo);
        sefPlayEvent.setCurrentPostion(currentPos);
        record_play_iv.setTag(sefPlayEvent);

        if (isPlay) {
            //播放
            Drawable drawable = record_play_iv.getDrawable();
            // With no drawable set, a playing event changes nothing on the icon.
            if (drawable != null) {
                // An animation is started only if it is not already running.
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    boolean isRunning = animationDrawable.isRunning();
                    if (!isRunning)
                        animationDrawable.start();
                } else {
                    // Any other drawable is replaced with record_wave_gif, and the cast requires
                    // that resource to load as an AnimationDrawable.
                    int resId = com.renvifen.sdk.R.drawable.record_wave_gif;
                    record_play_iv.setImageResource(resId);
                    AnimationDrawable animationDrawable = (AnimationDrawable) record_play_iv.getDrawable();
                    animationDrawable.start();
                }
            }
        } else {
            //停止
            Drawable drawable = record_play_iv.getDrawable();
            // A running animation is stopped before the icon is reset to the static play selector;
            // a non-animated icon is reset the same way.
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                boolean isRunning = animationDrawable.isRunning();
                if (isRunning)
                    animationDrawable.stop();
            }
            int resId = com.renvifen.sdk.R.drawable.record_play_selector;
            record_play_iv.setImageResource(resId);
        }
    }

    public void refreshUI() {
        RecordSelfStateEnum state2 = getCurrentState();
        // The record label is reset only when idle, because in the other states it holds the
        // elapsed time.
        if (state2 != null && (state2 == RecordSelfStateEnum.Stop || state2 == RecordSelfStateEnum.None)) {
            String retStr = context.getResources().getString(com.renvifen.sdk.R.string.notification_recording);
            setRecordTime(retStr);
        }

        // The stop and playback labels are reloaded in every state so they follow the new language
        // resources.
        record_stop_tv.setText(context.getResources().getString(com.renvifen.sdk.R.string.stop_all));
        record_play_tv.setText(context.getResources().getString(com.renvifen.sdk.R.string.playback));
    }

    //语言切换
    @Subscribe
    public void changeRecordLanguang(ChangeLanguageEvent changeLanguageEvent) {
        refreshUI();
    }
}
