/*
 * Plays a cast video stream full-screen. It hides the system navigation bar, adds a renderer
 * surface to the monitor layout, reads the cast address from preferences and plays it through a
 * native ELCPlay handle. The handle in playhandler is the state the methods share. playRemoteVideo
 * opens it and closes any earlier one first. onDestroy closes it, and 0 means that no stream is
 * open.
 */
package com.valdetra.studentclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.valdetra.studentclient.AppActivityMannager;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.smart.banke.R;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

public class UIVideoCastActivity  extends ActivityBase {

    SurfaceView mSurface = null;
    private LinearLayout layout;
    private Context mContext;
    /**
     * Player handle returned by ELCPlay.openFile, where 0 means none is open. Every close resets
     * it to 0, so no handle is closed twice.
     */
    private long playhandler =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppActivityMannager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the activity stays on the UI bus only while
        // it is alive.
        BusProvider.getUIInstance().register(this);
        PhysicsConrolService.showSystemNavigateBar(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getUIInstance().unregister(this);
        AppActivityMannager.getInstance().removeActivity(this);
        HelperUtils.switchPresentType(UIVideoCastActivity.this);
        // Releases the handle opened in playRemoteVideo. It is reset to 0 after closing, so a
        // later check sees no open stream.
        if (playhandler != 0) {
            ELCPlay.closeFile(playhandler);
            playhandler = 0;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 初始化UI.
     */
    private void initUI() {
        mContext = this;
        layout = (LinearLayout) findViewById(R.id.monitor_ll);
        // The surface must exist before playRemoteVideo runs, because the new handle is bound to
        // it through setVideoRenderer.
        mSurface = ViERenderer.CreateRenderer(mContext, true);
        layout.addView(mSurface);

        playRemoteVideo();
    }

    public void playRemoteVideo() {
        String playUrl = RenvifenApplication.getRenvifenApp().readValueFromPerference("cast_video_address", null,  String.class);
        // A missing preference gives null, and the stored text "null" counts the same way. Either
        // case ends the activity instead of opening a stream.
        if(playUrl != null && !playUrl.equalsIgnoreCase("null")) {
            // A repeated call closes the previous handle first, so only one stream is ever open.
            if (playhandler != 0) {
                ELCPlay.closeFile(playhandler);
                playhandler = 0;
            }
            // The order matters: open the address, attach the surface, then start playback on that
            // same handle.
            playhandler = ELCPlay.openFile(playUrl);
            ELCPlay.setVideoRenderer(playhandler, mSurface);
            ELCPlay.startPlay(playhandler);
        } else {
            finish();
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.monitor_layout;
    }

    @Override
    public void initViews() {
        initUI();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and never passed to the base class. The screen then closes through
        // finish, for example when no address is stored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
