/*
 * Subclass of UniteListenerPractiseFragment that binds its view fields and click handlers, listens
 * for stop broadcasts and changes the threads some calls run on. onCreate registers two
 * LocalBroadcastManager receivers, for "stop_all_cmd_from_remote" and "stop_all_cmd", which stay
 * active until onDestroy. After each view creation, onViewChanged binds the widgets and then calls
 * init(). Otto @Subscribe handlers are re-declared so they delegate to the superclass, onFinished
 * is posted to the main thread and loadWaveData runs on a background executor. Instances come from
 * builder(), which attaches the arguments.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdetra.studentclient.events.ReceivedWaveFileEvent;
import com.renvifen.lib.view.EditTextWithDel;
import com.renvifen.lib.view.MultiWaveView;
import com.renvifen.lib.view.SrtCoverView;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UniteListenerPractiseFragment_ extends UniteListenerPractiseFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Root view between onCreateView and onDestroyView. Outside that window findViewById returns
     * null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ runs, so the listener it registers
        // attaches here. It then restores the previous notifier after the receivers are
        // registered.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registration happens after init_ has added each filter's action, because a filter with
        // no actions matches nothing. It lasts until onDestroy, through any view recreation.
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
        // A view from the superclass takes priority, and the layout is inflated only when the
        // superclass returns null. attachToRoot is false because the fragment manager attaches the
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_unite_practise, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before teardown, so lookups made from then on return null.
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
        // Calls onViewChanged with this fragment, whose findViewById searches contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews view) {
        // Ids come from both the app's R and the sdk's R. Any id missing from the layout leaves
        // its field null.
        button1 = ((Button) view.findViewById(R.id.button1));
        webview = ((MultiWaveView) view.findViewById(com.renvifen.sdk.R.id.webview));
        totaltime = ((TextView) view.findViewById(com.renvifen.sdk.R.id.totaltime));
        tougne_current_state = ((TextView) view.findViewById(com.renvifen.sdk.R.id.tougne_current_state));
        chengjidan = ((Button) view.findViewById(com.renvifen.sdk.R.id.chengjidan));
        videoViewconTainer = ((LinearLayout) view.findViewById(com.renvifen.sdk.R.id.videoViewconTainer));
        cover = ((SrtCoverView) view.findViewById(com.renvifen.sdk.R.id.cover));
        playprogress = ((SeekBar) view.findViewById(com.renvifen.sdk.R.id.playprogress));
        lrc_list = ((ListView) view.findViewById(com.renvifen.sdk.R.id.lrc_list));
        loading = ((TextView) view.findViewById(R.id.loading));
        editText1 = ((EditTextWithDel) view.findViewById(com.renvifen.sdk.R.id.editText1));
        currentTime = ((TextView) view.findViewById(R.id.currentTime));
        showZhimu = ((Button) view.findViewById(R.id.showZhimu));
        // Each listener is attached only when its view exists, and it calls the matching
        // superclass method.
        View view_button1 = view.findViewById(R.id.button1);
        if (view_button1!= null) {
            view_button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    button1();
                }
            });
        }
        View view_showZhimu = view.findViewById(R.id.showZhimu);
        if (view_showZhimu!= null) {
            view_showZhimu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showZhimu();
                }
            });
        }
        // Runs after every field is bound, once for each view creation.
        init();
    }

    /**
     * Otto finds handlers only on the registered object's own class, so each handler is declared
     * again here and forwards to the superclass.
     */
    @Subscribe
    @Override
    public void onDictionSentenceStep(final DictionSentenceStepEvent stepEvent) {
        super.onDictionSentenceStep(stepEvent);
    }

    @Subscribe
    @Override
    public void onDictationHasVideo(final DictationHasVideoEvent hasVideoEvent) {
        super.onDictationHasVideo(hasVideoEvent);
    }

    @Subscribe
    @Override
    public void onListenSaySubtitle(final DictationSaySubtitleEvent subtitleEvent) {
        super.onListenSaySubtitle(subtitleEvent);
    }

    @Subscribe
    @Override
    public void onListenSayStep(final DictationStepEvent stepEvent) {
        super.onListenSayStep(stepEvent);
    }

    @Subscribe
    @Override
    public void onDictationTrainIndex(final DictationIndexEvent trainIndexEvent) {
        super.onDictationTrainIndex(trainIndexEvent);
    }

    @Subscribe
    @Override
    public void onListenSayMode(final DictationModeEvent modeEvent) {
        super.onListenSayMode(modeEvent);
    }

    @Subscribe
    @Override
    public void onReceivedWaveFileEvent(final ReceivedWaveFileEvent waveFile) {
        super.onReceivedWaveFileEvent(waveFile);
    }

    /**
     * Given the "stop_all_cmd_from_remote" action in init_, and its receiver calls
     * onActionExitRemote.
     */
    private final android.content.IntentFilter intentFilter1_ = new android.content.IntentFilter();

    private final BroadcastReceiver onActionExitRemoteReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onActionExitRemote();
        }
    };

    /**
     * Given the "stop_all_cmd" action, which the USB file fragment's back button sends locally,
     * and its receiver calls onActionExitLocal.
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
        // Mirrors the registration in onCreate. getActivity must still return the activity at this
        // point.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onActionExitRemoteReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onActionExitLocalReceiver_);
        super.onDestroy();
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onFinished(final short[] datas) {
        // Returns at once, and the superclass handling runs later on the main thread. The same
        // array is handed over, so the caller should not change it after this call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UniteListenerPractiseFragment_.super.onFinished(datas);
            }
        });
    }

    @Override
    public void loadWaveData(final String path) {
        // Runs the superclass loader off the main thread. Any Throwable is passed to the default
        // uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UniteListenerPractiseFragment_.super.loadWaveData(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * build creates this subclass rather than the base class, so callers get the bound views and
     * receivers, and it passes along the collected arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, UniteListenerPractiseFragment> {


        @Override
        public UniteListenerPractiseFragment build() {
            UniteListenerPractiseFragment_ fragment_ = new UniteListenerPractiseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
