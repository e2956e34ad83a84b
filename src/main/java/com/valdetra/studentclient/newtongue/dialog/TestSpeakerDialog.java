/*
 * A full-screen system-alert dialog that the user cannot cancel, used to check the speaker. It
 * plays a bundled MP3 from assets, runs a 5-second countdown that stores a random level every 100
 * ms, and shows the music stream volume on a progress bar. show() calls init(), which sets
 * visibility from VoiceState, fixes the level bar's maximum at 100 and starts a 100 ms volume poll
 * on mhandler that reposts itself; dismiss() removes that poll. The ask-help and test-microphone
 * buttons stop playback, show the matching dialog from ExamDiaglogManager, then dismiss this one
 * 500 ms later.
 */
package com.valdetra.studentclient.newtongue.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valdetra.studentclient.helper.DialogHelper;
import com.valdetra.studentclient.newtongue.TestSpeakerVolumeControlView;
import com.valdetra.studentclient.newtongue.TongueWrap;
import com.valdetra.studentclient.newtongue.VoiceState;
import com.renvifen.smart.banke.R;
import com.renvifen.volcontrol.VolController;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Random;

public class TestSpeakerDialog extends Dialog implements View.OnClickListener {

    LinearLayout speaker_voice_ll;
    ProgressBar electrical_level_progress;
    Button play_test_voice_bt;
    Button ask_help_bt;
    Button test_microphone_bt;
    private ProgressBar volProgress;
    private AssetManager am;
    private Context activity;
    private AssetFileDescriptor descriptor;
    private FileDescriptor fileDescriptor;
    private int maxVoiceLevel;
    private int currentVoiceLevel;
    private TestSpeakerVolumeControlView volumeControlView;
    private boolean isShowVolume;

    private CountDownTimer countDownTimer;

    /**
     * Playback lasts 5000 ms with a tick every 100 ms, so about 50 ticks, and then onFinish()
     * stops everything.
     */
    private final long millisInFuture = 5*1000;
    private final long countDownInterval = 100;

    public TestSpeakerDialog(Context context) {
        super(context, R.style.fullscreen_dialog);
        activity = context;
        DialogHelper.setCanNotBackByUser(this);

        // TYPE_SYSTEM_ALERT draws the window above other apps' windows, and Android allows it only
        // when the app holds the system alert window permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.fragment_test_speaker);
        speaker_voice_ll = (LinearLayout) findViewById(R.id.speaker_voice_ll);
        speaker_voice_ll.setOnClickListener(this);
        volProgress = (ProgressBar) findViewById(R.id.volumeProgressBar);
        electrical_level_progress = (ProgressBar) findViewById(R.id.electrical_level_progress);
        play_test_voice_bt = (Button) findViewById(R.id.play_test_voice_bt);
        play_test_voice_bt.setOnClickListener(this);
        ask_help_bt = (Button) findViewById(R.id.ask_help_bt);
        ask_help_bt.setOnClickListener(this);
        test_microphone_bt = (Button) findViewById(R.id.test_microphone_bt);
        test_microphone_bt.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // init() runs after super.show(), so each show posts a new volume poll; dismiss() removes
        // it again.
        init();
    }

    public void init() {
        showSpeakerVoiceView();
        setMaxVoiceLevel();
        initMicVolumeView();
        if (mhandler != null) {
            mhandler.postDelayed(volumeRunnable, 100);
        }
    }

    private void initMicVolumeView() {
        isShowVolume = VoiceState.getState();
        if (isShowVolume) {
            // The volume control view is anchored to speaker_voice_ll and is built only when
            // VoiceState reports true; otherwise volumeControlView stays unset and openVolume()
            // does nothing.
            volumeControlView = new TestSpeakerVolumeControlView(activity, speaker_voice_ll,
                    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mhandler != null) {
            mhandler.removeCallbacks(volumeRunnable);
        }
    }


    public void showSpeakerVoiceView() {
        boolean showVoiceState = VoiceState.getState();
        if (showVoiceState) {
            speaker_voice_ll.setVisibility(View.VISIBLE);
        } else {
            speaker_voice_ll.setVisibility(View.INVISIBLE);
        }
        VolController.getInstance().getMicValue();
    }

    public void openVolumeView() {
        openVolume();
    }

    private void openVolume() {
        if (isShowVolume && volumeControlView != null) {
            volumeControlView.showVolumeControl();
        }
    }

    public void playTestVoice() {
        startPlayVoice();
    }

    /**
     * startPlayVoice() replaces this with a fresh player each time, and stopPlayVoice() stops,
     * releases and nulls it.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    public void startPlayVoice() {
        // The play button stays disabled for the whole playback, so a second tap cannot start an
        // overlapping player; stopPlayVoice() enables it again.
        ennableView(play_test_voice_bt, false);

        am = activity.getAssets();
        try {
            // The asset is opened as an AssetFileDescriptor, so setDataSource needs its start
            // offset and length to read just the MP3 inside the package. The descriptor stays open
            // until stopPlayVoice() closes it.
            descriptor = am.openFd("SpeakerTestVoice.mp3");
            fileDescriptor = descriptor.getFileDescriptor();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fileDescriptor, descriptor.getStartOffset(), descriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // Any load or playback failure is only logged; the countdown below still starts, so
            // the button is enabled again after 5 s in either case.
            e.printStackTrace();
        }

        countDownTimer = new MyCountDownTimer(millisInFuture, countDownInterval);
        countDownTimer.start();
    }

    public void stopPlayVoice() {
        ennableView(play_test_voice_bt, true);
        // Resets the level bar to 0 whenever playback ends, whether by timer, help request or
        // microphone test.
        currentVoiceLevel = 0;
        electrical_level_progress.setProgress(currentVoiceLevel);

        // Cancelling and nulling the timer stops onFinish() from calling stopPlayVoice() a second
        // time after a button already stopped playback.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
                descriptor = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Nulling the player after release makes a later call skip this block instead of touching
        // a released instance.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        ennableView(play_test_voice_bt, true);
    }

    public void ennableView(View view, boolean isEnable) {
        if (view != null) {
            view.setEnabled(isEnable);
        }
    }

    public void setMaxVoiceLevel() {
        // The level bar range is fixed at 0..100, the same range getCurrentVoiceLevel() returns.
        maxVoiceLevel = 100;
        electrical_level_progress.setMax(maxVoiceLevel);
    }

    public int getCurrentVoiceLevel() {
        Random random = new Random();
        // nextInt(101) returns a simulated level from 0 to 100 inclusive; no audio is measured.
        int rt = random.nextInt(101);
        return rt;
    }

    public void askHelp() {
        // Playback is stopped first, so the test voice does not keep playing under the help
        // dialog.
        stopPlayVoice();
        TongueWrap.getTaskOralExam().sendHelpRequest();
        AskHelpDialog askHelpDialog = ExamDiaglogManager.getAskHelpDialog();
        askHelpDialog.setCurrentAskHelp("SpeakerAskHelp");
        if (!askHelpDialog.isShowing()) {
            askHelpDialog.show();
        }
        // This dialog is dismissed 500 ms after the help dialog is shown, through the decor view's
        // handler, not at once.
        getWindow().getDecorView().getHandler().postDelayed(new Runnable() {
            public void run() {
                dismiss();
            }
        }, 500);
    }

    public void testMicrophone() {
        stopPlayVoice();

        TestMicPhoneDialog testMicPhoneDialog = ExamDiaglogManager.getTestMicPhoneDialog();
        if (!testMicPhoneDialog.isShowing())
            testMicPhoneDialog.show();

        getWindow().getDecorView().getHandler().postDelayed(new Runnable() {
            public void run() {
                TestSpeakerDialog.this.dismiss();
            }
        }, 500);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speaker_voice_ll:
                /**开启音量调节界面*/
                openVolumeView();
                break;
            case R.id.play_test_voice_bt:
                playTestVoice();
                break;
            case R.id.ask_help_bt:
                askHelp();
                break;
            case R.id.test_microphone_bt:
                testMicrophone();
                break;
        }
    }

    class MyCountDownTimer extends CountDownTimer {
        private long countDownInterval;
        private long millisInFuture;

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick only stores a new random level in currentVoiceLevel; the progress bar is
            // not updated here.
            currentVoiceLevel = getCurrentVoiceLevel();
        }

        @Override
        public void onFinish() {
            stopPlayVoice();
        }
    }

    private Handler mhandler = new Handler();

    /**
     * Polls the music stream every 100 ms and sets its maximum and current volume as the bar's max
     * and secondary progress; for example, a maximum of 15 and a current volume of 9 fill 60% of
     * the bar. It reposts itself until dismiss() removes it.
     */
    Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int maxVolumeStr = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volProgress.setMax(maxVolumeStr);
            volProgress.setSecondaryProgress(currentVolume);
            if (mhandler != null) {
                mhandler.postDelayed(volumeRunnable, 100);
            }
        }
    };
}
