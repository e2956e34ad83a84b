/*
 * Pops up a vertical seek bar that sets the device's music stream volume. The constructor inflates
 * the layout, then init reads the stream's current and maximum volume and wires the bar so each
 * drag calls setVolume. setVolume clamps the value, applies it, posts a VolumeChangeEvent on the
 * bus and syncs the bar. Every interaction, and showing the popup, restarts a hide timer posted on
 * the parent view.
 */
package com.valdetra.studentclient.translate;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.valdetra.studentclient.events.VolumeChangeEvent;
import com.valdetra.studentclient.info.exam.VerticalSeekBar;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;

public class VolumeView extends PopupWindow {
    private Context context;
    private View parent;
    private View controlVolumeView;
    private int currentVolume;
    private int maxVolume;
    private VerticalSeekBar volumeSeekBar;

    public VolumeView(Context context, View parent,
                      int width, int height, boolean focus) {

        super(LayoutInflater.from(context).inflate(
                R.layout.volume_verlayout, null), width, height, focus);

        this.context = context;
        this.parent = parent;

        // init must run after the superclass constructor, because it reads the inflated content
        // view.
        init();

        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.volume_bk));
    }

    private void init() {
        controlVolumeView = getContentView();
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        volumeSeekBar = (VerticalSeekBar) controlVolumeView
                .findViewById(R.id.seekbar);
        // The bar's range equals the stream's maximum index, so progress maps directly to a volume
        // index.
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);
        volumeSeekBar.setFocusable(true);
        volumeSeekBar.requestFocus();
        volumeSeekBar.setFocusableInTouchMode(true);
        volumeSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                        activateThis();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                        activateThis();
                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                        setVolume(arg1);
                        activateThis();

                    }
                });

        controlVolumeView.setFocusable(true);
        controlVolumeView.setFocusableInTouchMode(true);
    }

    // 无操作 5 秒后自动隐藏
    private void activateThis() {
        // Removing the pending runnable before reposting keeps a single timer, so each call pushes
        // the hide back by a full 5000 ms.
        parent.removeCallbacks(hideRunable);
        parent.postDelayed(hideRunable, 5000);
    }


    /**
     * Runs on the parent's message queue. It does nothing if the popup is already closed, and
     * errors from dismiss are ignored.
     */
    Runnable hideRunable = new Runnable() {
        @Override
        public void run() {
            if (VolumeView.this.isShowing()) {
                try {
                    VolumeView.this.dismiss();
                } catch (Exception e) {
                }
            }
        }
    };

    public void showVolumeControl2() {
        Rect rect = new Rect();
        parent.getGlobalVisibleRect(rect);
        // The popup goes 10 px right of the parent's left edge and 300 px above its top, in the
        // global coordinates from getGlobalVisibleRect; for a parent whose top is at 800, the
        // popup's top is at 500.
        int x = rect.left + 10;
        int y = rect.top - 300;

        this.showAtLocation(parent, Gravity.TOP
                | Gravity.LEFT, x, y);
        activateThis();
    }


    /**
     * Out-of-range values are clamped: with a maximum of 15, 20 becomes 15 and -3 becomes 0.
     */
    public void setVolume(int index) {
        //index:0~maxVolume
        if (index > maxVolume) {
            index = maxVolume;
        }
        if (index < 0) {
            index = 0;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    index, 0);
            // The event is posted only when an AudioManager was obtained; the seek bar below is
            // updated either way.
            VolumeChangeEvent event=new VolumeChangeEvent();
            BusProvider.getInstance().post(event);
        }

        currentVolume = index;
        if (volumeSeekBar != null) {
            volumeSeekBar.setProgress(currentVolume);
        }
    }
}
