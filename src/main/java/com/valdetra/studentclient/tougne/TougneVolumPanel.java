/*
 * Popup panel that adjusts the music stream volume through a seek bar and two step buttons. The
 * constructor inflates the layout, wires the controls in init, then seeds the bar from the
 * AudioManager's current and maximum levels. User changes all go through setVolume, which clamps
 * the value, moves the bar, sets the stream volume and posts a SpeakVolChangeEvent on the bus.
 * nofityUpdate only syncs the bar to a level changed elsewhere, and showVolumeControl places the
 * popup centred above an anchor view.
 */
package com.valdetra.studentclient.tougne;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;
import com.renvifen.volcontrol.SpeakVolChangeEvent;

public class TougneVolumPanel extends PopupWindow
{

    private Context context;

    private View controlVolumeView;

    int currentVolume;

    /**
     * Defaults to 15 until the constructor replaces it with the stream's real maximum.
     */
    private int maxVolume = 15;

    private SeekBar volumeSeekBar;

    private ImageButton increaseButton;

    private ImageButton decreaseButton;

    protected WindowManager mWindowManager;

    public TougneVolumPanel(Context context)
    {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.volume_layout,
                null);
        this.setContentView(view);
        this.getContentView().setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Being focusable with outside touch enabled lets a tap outside the popup dismiss it.
        this.setFocusable(true);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.volume_bk));
        init();
        // Init the volume bar with the current volume
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // These locals shadow the fields of the same name, so the field values are set explicitly
        // on the next lines.
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.setCurrentVolume(currentVolume);
        this.maxVolume = maxVolume;// the max volume can be set
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(this.currentVolume);
    }

    public void nofityUpdate(int currentVolume)
    {
        // Values outside 0..maxVolume are ignored. Unlike setVolume, this neither changes the
        // stream volume nor posts an event.
        if (currentVolume > this.maxVolume || currentVolume < 0)
            return;
        this.currentVolume = currentVolume;
        if (this.volumeSeekBar != null)
        {
            this.volumeSeekBar.setProgress(this.currentVolume);
        }
    }

    // Get the max volume
    public int getMaxVolume()
    {
        return maxVolume;
    }

    // Get the current volume
    public int getCurrentVolume()
    {
        return currentVolume;
    }

    // Set the curruent volume
    public void setCurrentVolume(int i)
    {
        currentVolume = i;
    }

    // init the control volume bar and button
    private void init()
    {
        controlVolumeView = getContentView();
        volumeSeekBar = (SeekBar) controlVolumeView.findViewById(R.id.seekbar);
        volumeSeekBar.setFocusable(true);
        volumeSeekBar.requestFocus();
        volumeSeekBar.setFocusableInTouchMode(true);
        volumeSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser)
                    {
                        // Only drags by the user apply a volume. Programmatic setProgress calls,
                        // including the one in setVolume itself, report fromUser false and so do
                        // not recurse.
                        if (fromUser)
                            setVolume(progress);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }

                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                    }
                });

        decreaseButton = (ImageButton) controlVolumeView
                .findViewById(R.id.decrease);
        decreaseButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Stepping below 0 or above the maximum is clamped by setVolume, so the buttons
                // stop at the ends of the range.
                setVolume(currentVolume - 1);
            }
        });

        increaseButton = (ImageButton) controlVolumeView
                .findViewById(R.id.increase);
        increaseButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                setVolume(currentVolume + 1);
            }
        });

        controlVolumeView.setFocusable(true);
        controlVolumeView.setFocusableInTouchMode(true);
    }

    // Set the volume
    public void setVolume(int volume)
    {
        // Clamps into 0..maxVolume: for example, 17 with a maximum of 15 becomes 15, and -1
        // becomes 0.
        if (volume <= 0)
        {
            volume = 0;
        }
        if (volume >= maxVolume)
        {
            volume = maxVolume;
        }
        currentVolume = volume;
        if (this.volumeSeekBar != null)
        {
            this.volumeSeekBar.setProgress(this.currentVolume);
        }
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        if (am != null)
        {
            // Passing flags 0 changes the level without showing the system volume UI.
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            BusProvider.getInstance().post(new SpeakVolChangeEvent());
        }
    }

    // Show the volume bar
    public void showVolumeControl(View anchor)
    {
        // Re-applies the max and current level so the bar matches the stored state before each
        // showing.
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());
        // Measuring first gives the content's size, which is needed to centre the popup before it
        // is shown.
        this.getContentView().measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = this.getContentView().getMeasuredHeight();
        int rootWidth = this.getContentView().getMeasuredWidth();

        // Example: an anchor at x 100 with width 60 has centre 130, so a 200-wide panel gets x 30.
        // With anchor top 500 and panel height 120, y is 500 - 120 - 40 = 340, leaving a 40-pixel
        // gap above the anchor.
        int xPos = (anchorRect.centerX() - rootWidth / 2);
        int yPos = anchorRect.top - rootHeight - 40;
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

}
