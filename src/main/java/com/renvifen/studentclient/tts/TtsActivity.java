/*
 * Plays a remote audio stream whose address arrives in the launching intent and shows its output
 * level on a progress bar, with tappable areas that open speaker and microphone volume controls.
 * initViews reads ip and port, and only when both are usable does it set up the audio device,
 * start playback and begin polling the level once per second. finish stops playback and polling
 * and removes the activity from the app's activity list. The back key is swallowed, so it does not
 * close the screen.
 */
package com.renvifen.studentclient.tts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.newtongue.TestMicVolumeControlView;
import com.valdetra.studentclient.newtongue.TestSpeakerVolumeControlView;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.audio.AudioRemoteController;
import com.renvifen.lib.net.MyAudioService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.smart.banke.R;

import org.libsdl.app.ELCPlay;

public class TtsActivity extends ActivityBase {

    private Context context;

    private LinearLayout volumeLL;
    private TestSpeakerVolumeControlView volumeView;
    private LinearLayout micLL;
    private TestMicVolumeControlView micView;

    private ProgressBar speakerBar;
    /**
     * Polling interval of the level runnable, in milliseconds.
     */
    private int DelayTime = 1 * 1000;
    private Handler handler = new Handler();

    private String mIp;
    private int mPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityMannager.getInstance().addActivity(this);
        BusProvider.getUIInstance().register(this);
        PhysicsConrolService.showSystemNavigateBar(false);
    }

    @Override
    public void finish() {
        super.finish();
        AppActivityMannager.getInstance().removeActivity(this);
        HelperUtils.switchPresentType(TtsActivity.this);
        stopVoiceReceive();
        // Playback and polling stop as the screen closes, rather than waiting for onDestroy.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        // Also removed here in case the activity is destroyed without passing through finish.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.tts_layout;
    }

    @Override
    public void initViews() {
        context=this;

        volumeLL = (LinearLayout) findViewById(R.id.volumeLL);
        volumeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVolume();
            }
        });
        micLL = (LinearLayout) findViewById(R.id.micLL);
        micLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMic();
            }
        });
        speakerBar=(ProgressBar)findViewById(R.id.voice_bar);

        mIp = getIntent().getStringExtra("ip");
        // A missing port defaults to -1, which canReceiveVoice rejects.
        mPort = getIntent().getIntExtra("port", -1);

        if (canReceiveVoice()) {
            setVoiceAddr(mIp, mPort);
            startVoiceReceive();
            // Removing before posting keeps a single polling chain even if initViews runs again.
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    public void showMic() {
        // Each control view is built on first click and then reused, and is shown only when it is
        // not already showing.
        if (null == micView) {
            micView = new TestMicVolumeControlView(context, micLL, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        if (!micView.isShowing()) {
            micView.showMicVolumeControl();
        }
    }

    public void showVolume() {
        if (null == volumeView) {
            volumeView = new TestSpeakerVolumeControlView(context, volumeLL, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        if (!volumeView.isShowing()) {
            volumeView.showVolumeControl();
        }
    }

    private void setVoiceAddr(String ip, int port) {
        MyAudioService audiocs = (MyAudioService) MyAudioService.getAudioService();
        // Device setup is skipped when the audio service is not available.
        if (audiocs != null) {
            audiocs.initAudioDevice(ip, port);
        }
    }

    private void startVoiceReceive() {
        // Playback is stopped before it is started, so each call begins from a stopped state.
        stopVoiceReceive();
        AudioRemoteController audiocs = MyAudioService.getAudioService();
        if (audiocs != null) {
            audiocs.startPlayRemoteVoice();
        }
    }

    private void stopVoiceReceive() {
        AudioRemoteController audiocs = MyAudioService.getAudioService();
        if (audiocs != null) {
            audiocs.stopPlayRemoveVoice();
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the back key cannot leave this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean canReceiveVoice() {
        boolean canReceive = false;
        // Requires a non-empty ip and a positive port; port 0 or the -1 default disables
        // receiving.
        if (!TextUtils.isEmpty(mIp) && mPort > 0) {
            canReceive = true;
        }
        return canReceive;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The level is scaled by 10 for the bar, e.g. a level of 4.5 shows as 45, and the cast
            // drops any remaining fraction.
            float level = ELCPlay.voeGetMemberOutputLevel(mIp, mPort, 0);
            speakerBar.setProgress((int) (level * 10));
            // Re-posts itself every DelayTime ms until finish or onDestroy removes it.
            handler.postDelayed(this, DelayTime);
        }
    };

}
