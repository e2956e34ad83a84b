/*
 * Subclass of SpokenPrictiseFragment that wires the parent's view fields, click handlers, local
 * broadcasts and event-bus subscriptions. onCreate fills four intent filters and registers four
 * receivers with LocalBroadcastManager, and onDestroy unregisters them. onCreateView keeps the
 * parent's view or inflates spoken_prictise_layout. onViewCreated then fires onViewChanged, which
 * looks up every view field, attaches click listeners and finally calls init(). The @Subscribe
 * overrides only forward to the parent, and instances come from builder().
 */
package com.valdetra.studentclient.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdetra.studentclient.events.ChooseFileEvent;
import com.valdetra.studentclient.events.LoadSrtEvent;
import com.valdetra.studentclient.events.LoadWavaDataSuccess;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.view.MultiWaveView;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpokenPrictiseFragment_
    extends SpokenPrictiseFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * View returned by onCreateView; findViewById searches only this view and returns null while
     * it is unset, that is before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance: onCreate makes it the current one so init_ registers this
     * fragment on it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The four filters start empty and init_ gives each one action: go_home, stop_all_cmd,
     * config_change and stop_all_cmd_from_remote, paired in order with the four receivers below.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Each receiver ignores the intent's contents and calls one parent method.
     */
    private final BroadcastReceiver onActionExitToHomeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SpokenPrictiseFragment_.this.onActionExitToHome();
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onActionExitLocalReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SpokenPrictiseFragment_.this.onActionExitLocal();
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver onConfigChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SpokenPrictiseFragment_.this.onConfigChange();
        }

    }
    ;
    private final IntentFilter intentFilter4_ = new IntentFilter();
    private final BroadcastReceiver onActionExitRemoteReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SpokenPrictiseFragment_.this.onActionExitRemote();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped for this fragment's own and restored at the end of
        // onCreate, so only the registration in init_ goes to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the receivers are registered, so the filters already carry their
        // actions.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Only broadcasts sent inside this process arrive; for example, the stop_all_cmd sent by
        // NetMovieFragment's back button reaches onActionExitLocal here.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onActionExitToHomeReceiver_, intentFilter1_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onActionExitLocalReceiver_, intentFilter2_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onConfigChangeReceiver_, intentFilter3_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onActionExitRemoteReceiver_, intentFilter4_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is kept when it returns one; otherwise the layout is inflated with
        // attachToRoot false and the container adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.spoken_prictise_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so view lookups made during teardown return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which is why onCreate swaps notifiers around
        // this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        intentFilter1_ .addAction("go_home");
        intentFilter2_ .addAction("stop_all_cmd");
        intentFilter3_ .addAction("config_change");
        intentFilter4_ .addAction("stop_all_cmd_from_remote");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated and calls onViewChanged with this fragment as HasViews,
        // so the lookups go through findViewById into contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id, drawn from both the app and sdk resource classes; an id
        // missing from the layout leaves its field null.
        currentTime = ((TextView) hasViews.findViewById(R.id.currentTime));
        shoudong = ((CheckBox) hasViews.findViewById(R.id.shoudong));
        webview = ((MultiWaveView) hasViews.findViewById(com.renvifen.sdk.R.id.webview));
        nextSten = ((Button) hasViews.findViewById(R.id.nextSten));
        curent_stences = ((TextView) hasViews.findViewById(R.id.curent_stences));
        zhimuzhedang = ((Button) hasViews.findViewById(R.id.zhimuzhedang));
        totaltime = ((TextView) hasViews.findViewById(com.renvifen.sdk.R.id.totaltime));
        openFile = ((Button) hasViews.findViewById(R.id.open_file));
        pause = ((ImageButton) hasViews.findViewById(com.renvifen.sdk.R.id.pause));
        preSten = ((Button) hasViews.findViewById(R.id.preSten));
        return_back = ((Button) hasViews.findViewById(com.renvifen.sdk.R.id.return_back));
        set = ((Button) hasViews.findViewById(R.id.set));
        tougne_current_state = ((TextView) hasViews.findViewById(com.renvifen.sdk.R.id.tougne_current_state));
        stop = ((ImageButton) hasViews.findViewById(com.renvifen.sdk.R.id.stop));
        auto = ((CheckBox) hasViews.findViewById(com.renvifen.sdk.R.id.auto));
        videoViewconTainer = ((LinearLayout) hasViews.findViewById(com.renvifen.sdk.R.id.videoViewconTainer));
        check = ((CheckBox) hasViews.findViewById(R.id.check));
        playprogress = ((SeekBar) hasViews.findViewById(com.renvifen.sdk.R.id.playprogress));
        lrc_list = ((ListView) hasViews.findViewById(com.renvifen.sdk.R.id.lrc_list));
        vol = ((Button) hasViews.findViewById(com.renvifen.sdk.R.id.vol));
        play = ((ImageButton) hasViews.findViewById(com.renvifen.sdk.R.id.play));
        includezhimu = ((Button) hasViews.findViewById(com.renvifen.sdk.R.id.includezhimu));
        playspeed = ((Button) hasViews.findViewById(com.renvifen.sdk.R.id.playspeed));
        {
            // Every listener block checks its view for null, so a missing view is skipped instead
            // of failing; each handler calls one parent method.
            View view = hasViews.findViewById(com.renvifen.sdk.R.id.pause);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SpokenPrictiseFragment_.this.pause();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.set);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SpokenPrictiseFragment_.this.showSettingDalog();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(com.renvifen.sdk.R.id.stop);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SpokenPrictiseFragment_.this.stop();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(com.renvifen.sdk.R.id.return_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SpokenPrictiseFragment_.this.onFragmentBack();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.open_file);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SpokenPrictiseFragment_.this.openFileDialog();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.preSten);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SpokenPrictiseFragment_.this.preStences();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.zhimuzhedang);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SpokenPrictiseFragment_.this.showOrHidecover();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(com.renvifen.sdk.R.id.playspeed);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The only handler that passes the clicked view on to the parent method.
                        SpokenPrictiseFragment_.this.showSpeedControlPanel(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(com.renvifen.sdk.R.id.play);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SpokenPrictiseFragment_.this.play();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.check);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SpokenPrictiseFragment_.this.check();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(com.renvifen.sdk.R.id.auto);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // A click on the auto checkbox calls startPractise; its checked state is
                        // not read here.
                        SpokenPrictiseFragment_.this.startPractise();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(com.renvifen.sdk.R.id.vol);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SpokenPrictiseFragment_.this.vol();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(com.renvifen.sdk.R.id.includezhimu);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SpokenPrictiseFragment_.this.showSrtDialog();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.nextSten);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SpokenPrictiseFragment_.this.nextStences();
                    }

                }
                );
            }
        }
        // init() runs last, after all view fields and listeners are set, so it can use them.
        init();
    }

    @Override
    @Subscribe
    public void onLoadWavaDataSuccess(LoadWavaDataSuccess loaded) {
        // Each @Subscribe override only delegates to the parent's handler.
        super.onLoadWavaDataSuccess(loaded);
    }

    @Override
    @Subscribe
    public void onChooseFileEvent(ChooseFileEvent filechoose) {
        super.onChooseFileEvent(filechoose);
    }

    @Override
    @Subscribe
    public void onLoadSrtEvent(LoadSrtEvent loadSrt) {
        super.onLoadSrtEvent(loadSrt);
    }

    @Override
    @Subscribe
    public void onNetDiskFile(NetDiskFile file) {
        super.onNetDiskFile(file);
    }

    @Override
    public void onDestroy() {
        // Unregisters the same four receivers that onCreate registered, before the parent's
        // onDestroy runs.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onActionExitToHomeReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onActionExitLocalReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onConfigChangeReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onActionExitRemoteReceiver_);
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SpokenPrictiseFragment>
    {


        @Override
        public SpokenPrictiseFragment build() {
            // build() always returns this subclass, with the builder's accumulated arguments set
            // on it.
            SpokenPrictiseFragment_ fragment_ = new SpokenPrictiseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
