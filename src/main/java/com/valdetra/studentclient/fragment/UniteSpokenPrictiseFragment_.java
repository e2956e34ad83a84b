/*
 * Subclass of UniteSpokenPrictiseFragment that binds its view fields, listens for stop broadcasts
 * and moves UI updates onto the main thread. Between onCreate and onDestroy, two
 * LocalBroadcastManager receivers turn "stop_all_cmd_from_remote" and "stop_all_cmd" into
 * onActionExitRemote and onActionExitLocal. onViewChanged binds eight widgets after each view
 * creation and then calls init(), with no click handlers. The tip, state-text, stop and finish
 * calls are posted to the main-looper handler, loadWaveData runs on a background executor, and
 * Otto handlers are re-declared so they forward to the superclass.
 */
package com.valdetra.studentclient.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdetra.studentclient.events.ReceivedWaveFileEvent;
import com.renvifen.lib.view.MultiWaveView;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UniteSpokenPrictiseFragment_ extends UniteSpokenPrictiseFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Non-null only while the view exists, and findViewById depends on it.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: swap in this notifier, run init_ so it registers this listener and
        // fills the filters, call super.onCreate, register the receivers, then restore the earlier
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onActionExitRemoteReceiver_, intentFilter1_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onActionExitLocalReceiver_, intentFilter2_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used when it provides one; otherwise the layout is inflated
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.unite_spoken_prictise_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulled before the superclass tears the view down, so later lookups return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        intentFilter1_.addAction("stop_all_cmd_from_remote");
        intentFilter2_.addAction("stop_all_cmd");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds fields from the view just created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews view) {
        // Fields whose ids are missing from the layout stay null. init() runs only after all of
        // them are bound.
        currentTime = ((TextView) view.findViewById(R.id.currentTime));
        curent_stences = ((TextView) view.findViewById(R.id.curent_stences));
        lrc_list = ((ListView) view.findViewById(com.renvifen.sdk.R.id.lrc_list));
        tougne_current_state = ((TextView) view.findViewById(com.renvifen.sdk.R.id.tougne_current_state));
        videoViewconTainer = ((LinearLayout) view.findViewById(com.renvifen.sdk.R.id.videoViewconTainer));
        totaltime = ((TextView) view.findViewById(com.renvifen.sdk.R.id.totaltime));
        playprogress = ((SeekBar) view.findViewById(com.renvifen.sdk.R.id.playprogress));
        webview = ((MultiWaveView) view.findViewById(com.renvifen.sdk.R.id.webview));
        init();
    }

    @Subscribe
    @Override
    public void onReceivedWaveFileEvent(final ReceivedWaveFileEvent waveFile) {
        super.onReceivedWaveFileEvent(waveFile);
    }

    @Subscribe
    @Override
    public void showSubtitle(final OralTrainSubtitleEvent subtitleEvent) {
        super.showSubtitle(subtitleEvent);
    }

    @Subscribe
    @Override
    public void startRecord(final OralTrainRecordEvent recordEvent) {
        super.startRecord(recordEvent);
    }

    /**
     * Filter for the remote stop action, which init_ fills in before onCreate registers the
     * receiver.
     */
    private final android.content.IntentFilter intentFilter1_ = new android.content.IntentFilter();

    private final BroadcastReceiver onActionExitRemoteReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onActionExitRemote();
        }
    };

    /**
     * Filter for the local "stop_all_cmd" action that the USB file fragment broadcasts.
     */
    private final android.content.IntentFilter intentFilter2_ = new android.content.IntentFilter();

    private final BroadcastReceiver onActionExitLocalReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onActionExitLocal();
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the receivers from onCreate before the superclass tears down, while
        // getActivity is still available.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onActionExitRemoteReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onActionExitLocalReceiver_);
        super.onDestroy();
    }

    /**
     * Handler on the main looper, used by every posted override below so the superclass code runs
     * on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void setTips(final int stringId, final int id) {
        // Callers on any thread return at once. The superclass call runs later on the main thread
        // with the captured ids.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UniteSpokenPrictiseFragment_.super.setTips(stringId, id);
            }
        });
    }

    @Override
    public void setStateText(final String text) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UniteSpokenPrictiseFragment_.super.setStateText(text);
            }
        });
    }

    /**
     * Posted like the others, so the stop happens after any UI work already queued on the main
     * thread.
     */
    @Override
    public void stopCurrentState() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UniteSpokenPrictiseFragment_.super.stopCurrentState();
            }
        });
    }

    @Override
    public void onFinished(final short[] datas) {
        // The array is passed by reference into the posted runnable, not copied.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UniteSpokenPrictiseFragment_.super.onFinished(datas);
            }
        });
    }

    /**
     * The int overload takes a string resource id, and the String overload takes the text itself.
     * Both are posted to the main thread the same way.
     */
    @Override
    public void setStateText(final int stringId) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UniteSpokenPrictiseFragment_.super.setStateText(stringId);
            }
        });
    }

    @Override
    public void loadWaveData(final String path) {
        // Loads wave data in the background. A Throwable goes to the thread's default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UniteSpokenPrictiseFragment_.super.loadWaveData(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds this subclass with the collected arguments and returns it as the base fragment type.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, UniteSpokenPrictiseFragment> {


        @Override
        public UniteSpokenPrictiseFragment build() {
            UniteSpokenPrictiseFragment_ fragment_ = new UniteSpokenPrictiseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
