/*
 * Subclass of MoviedubbingFragment that binds the widgets, click handlers, local broadcast
 * receivers and bus subscriptions that the parent's logic works on. onCreate fills four intent
 * filters and registers receivers for the exit, config-change and go-home actions, and onDestroy
 * removes them. onCreateView keeps the root view so findViewById can search it. onViewCreated then
 * fires onViewChanged, which looks each widget up by id, attaches click listeners that call the
 * parent's action methods, and finally calls init. Instances come from builder(), which attaches
 * the arguments.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public final class MoviedubbingFragment_
    extends MoviedubbingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, and
     * findViewById returns null during those times.
     */
    private View contentView_;
    /**
     * Notifier through which onViewChanged reaches this fragment once its view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Each filter gets exactly one action in init_, before onCreate registers its receiver.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Each receiver ignores the intent's contents and calls one parent handler; this one runs
     * onActionExitLocal on "stop_all_cmd".
     */
    private final BroadcastReceiver onActionExitLocalReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MoviedubbingFragment_.this.onActionExitLocal();
        }
    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Runs onConfigChange when "config_change" is broadcast.
     */
    private final BroadcastReceiver onConfigChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MoviedubbingFragment_.this.onConfigChange();
        }
    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    /**
     * Runs onActionExitToHome when "go_home" is broadcast.
     */
    private final BroadcastReceiver onActionExitToHomeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MoviedubbingFragment_.this.onActionExitToHome();
        }
    }
    ;
    private final IntentFilter intentFilter4_ = new IntentFilter();
    /**
     * Runs onActionExitRemote when "stop_all_cmd_from_remote" is broadcast.
     */
    private final BroadcastReceiver onActionExitRemoteReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MoviedubbingFragment_.this.onActionExitRemote();
        }
    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while init_ and the parent's onCreate run, so
        // listeners registered in that window attach to it; the previous notifier is put back at
        // the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registration comes after init_ has added the actions; with an empty filter a receiver
        // would match nothing.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onActionExitLocalReceiver_, intentFilter1_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onConfigChangeReceiver_, intentFilter2_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onActionExitToHomeReceiver_, intentFilter3_);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onActionExitRemoteReceiver_, intentFilter4_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups search only this fragment's own root and return null while it has none.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is kept if it returns one; otherwise the movie dubbing layout is
        // inflated without attaching it, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.movie_dubbing_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown, so lookups from then on return null instead of
        // detached widgets.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registering while this fragment's notifier is current is what later routes onViewChanged
        // here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        intentFilter1_.addAction("stop_all_cmd");
        intentFilter2_.addAction("config_change");
        intentFilter3_.addAction("go_home");
        intentFilter4_.addAction("stop_all_cmd_from_remote");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the parent's onViewCreated, once the view exists, so the
        // lookups below find the widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose build() creates this subclass with the collected arguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Widgets are found by id, some through the SDK's resource class; a widget that is absent
        // leaves its field null, and its listener below is skipped.
        play = ((ImageButton) hasViews.findViewById(com.renvifen.sdk.R.id.play));
        videoViewconTainer = ((LinearLayout) hasViews.findViewById(com.renvifen.sdk.R.id.videoViewconTainer));
        currentTime = ((TextView) hasViews.findViewById(R.id.currentTime));
        return_back = ((TextView) hasViews.findViewById(com.renvifen.sdk.R.id.return_back));
        vol = ((Button) hasViews.findViewById(com.renvifen.sdk.R.id.vol));
        tougne_current_state = ((TextView) hasViews.findViewById(com.renvifen.sdk.R.id.tougne_current_state));
        playprogress = ((SeekBar) hasViews.findViewById(com.renvifen.sdk.R.id.playprogress));
        curent_stences = ((TextView) hasViews.findViewById(R.id.curent_stences));
        zhimuzhedang = ((ImageButton) hasViews.findViewById(R.id.zhimuzhedang));
        playspeed = ((Button) hasViews.findViewById(com.renvifen.sdk.R.id.playspeed));
        totaltime = ((TextView) hasViews.findViewById(com.renvifen.sdk.R.id.totaltime));
        openFile = ((Button) hasViews.findViewById(R.id.open_file));
        webview = ((MultiWaveView) hasViews.findViewById(com.renvifen.sdk.R.id.webview));
        if (play!= null) {
            play.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MoviedubbingFragment_.this.play();
                }
            });
        }
        if (playspeed!= null) {
            playspeed.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MoviedubbingFragment_.this.showSpeedControlPanel(view);
                }
            });
        }
        // The stop button has no field; its view is looked up only to attach the click handler.
        View view1 = hasViews.findViewById(com.renvifen.sdk.R.id.stop);
        if (view1!= null) {
            view1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MoviedubbingFragment_.this.stop();
                }
            });
        }
        if (vol!= null) {
            vol.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MoviedubbingFragment_.this.vol();
                }
            });
        }
        if (zhimuzhedang!= null) {
            zhimuzhedang.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MoviedubbingFragment_.this.showOrHidecover();
                }
            });
        }
        // The open_file view is looked up again here to attach its click handler, even though it
        // was already stored in openFile.
        View view2 = hasViews.findViewById(R.id.open_file);
        if (view2!= null) {
            view2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MoviedubbingFragment_.this.openFileDialog();
                }
            });
        }
        // init runs last, so the parent sees every field and listener already bound.
        init();
    }

    /**
     * The Subscribe annotation on this override marks it as an Otto event handler; the body only
     * passes the net disk file to the parent.
     */
    @Override
    @Subscribe
    public void onNetDiskFile(NetDiskFile file) {
        super.onNetDiskFile(file);
    }

    /**
     * Otto handler that passes subtitle load events to the parent.
     */
    @Override
    @Subscribe
    public void onLoadSrtEvent(LoadSrtEvent loadSrt) {
        super.onLoadSrtEvent(loadSrt);
    }

    /**
     * Otto handler that passes wave data load results to the parent.
     */
    @Override
    @Subscribe
    public void onLoadWavaDataSuccess(LoadWavaDataSuccess loaded) {
        super.onLoadWavaDataSuccess(loaded);
    }

    /**
     * Otto handler that passes file choice events to the parent.
     */
    @Override
    @Subscribe
    public void onChooseFileEvent(ChooseFileEvent filechoose) {
        super.onChooseFileEvent(filechoose);
    }

    @Override
    public void onDestroy() {
        // Removes all four receivers registered in onCreate before the parent's onDestroy runs.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onActionExitLocalReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onConfigChangeReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onActionExitToHomeReceiver_);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onActionExitRemoteReceiver_);
        super.onDestroy();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MoviedubbingFragment>
    {


        @Override
        public MoviedubbingFragment build() {
            // Creates the subclass rather than the parent, so the bindings above apply, and hands
            // it the builder's arguments.
            MoviedubbingFragment_ fragment_ = new MoviedubbingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
