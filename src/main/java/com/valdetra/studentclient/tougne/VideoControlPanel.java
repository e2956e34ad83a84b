/*
 * Popup that reuses the volume layout as a playback-speed control. The seek bar and the two step
 * buttons all go through setVolume. It clamps a level to 5..15, passes level / 10 to the service
 * as the speed, saves the level under "tounge_config_video_speed" and signals the given handler.
 * Each time it opens, showVolumeControl reloads the saved level, defaulting to 10 (speed 1.0), and
 * places the popup centred above an anchor view.
 */
package com.valdetra.studentclient.tougne;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.renvifen.RenvifenApplication;
import com.renvifen.smart.banke.R;

public class VideoControlPanel extends PopupWindow
{

    private View controlVolumeView;

    /**
     * Holds the speed level, not a volume: a level of 10 means speed 1.0.
     */
    int currentVolume;

    private int maxVolume = 15;

    private SeekBar volumeSeekBar;

    private ImageButton increaseButton;

    private ImageButton decreaseButton;

    protected WindowManager mWindowManager;

    /**
     * If this is null, setVolume only updates the bar and neither changes the speed nor saves the
     * level.
     */
    TougneService tougneService;

    private Handler handler;

    public VideoControlPanel(Context context, TougneService tougneService, Handler handler)
    {
        super(context);
        this.tougneService = tougneService;
        this.handler = handler;
        View view = LayoutInflater.from(context).inflate(R.layout.volume_layout,
                null);
        this.setContentView(view);
        this.getContentView().setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setFocusable(true);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.volume_bk));
        init();
    }

    public void nofityUpdate(int currentVolume)
    {
        // Checks only 0..maxVolume, so it accepts levels below 5 that setVolume would raise. It
        // updates the bar without touching the service or preferences.
        if (currentVolume > this.maxVolume || currentVolume < 0)
            return;
        this.currentVolume = currentVolume;
        if (this.volumeSeekBar != null)
        {
            this.volumeSeekBar.setProgress(this.currentVolume);
        }
    }

    // Get the max level
    public int getMaxVolume()
    {
        return maxVolume;
    }

    // Get the current level
    public int getCurrentVolume()
    {
        return currentVolume;
    }

    // Set the current level
    public void setCurrentVolume(int i)
    {
        currentVolume = i;
    }

    // init the control bar and buttons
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
                        // Only user drags apply a speed, since setProgress calls made in code
                        // report fromUser false. Dragging into 0..5 is raised to 5, which also
                        // snaps the bar back.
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
                // Each button press moves one level, which is 0.1 in speed, within the clamp in
                // setVolume.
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

    // Set the speed level (5..15, applied as level / 10)
    public void setVolume(int volume)
    {
        // Example: level 3 becomes 5 (speed 0.5), 12 stays 12 (speed 1.2), and 20 becomes 15
        // (speed 1.5).
        if (volume <= 5)
        {
            volume = 5;
        }
        if (volume >= 15)
        {
            volume = 15;
        }
        currentVolume = volume;
        if (this.volumeSeekBar != null)
        {
            this.volumeSeekBar.setProgress(this.currentVolume);
        }
        if (tougneService != null)
        {
            // Dividing by 10f keeps the fraction. Integer division would give 1 for every level
            // from 10 to 15.
            tougneService.changeSpeed(currentVolume / 10f);
            // Persisting the level lets showVolumeControl restore it the next time the panel
            // opens.
            RenvifenApplication.getRenvifenApp().writeValueToPerference("tounge_config_video_speed", currentVolume);
            if (handler != null)
            {
                // Message 3100 is sent only after a speed change has been passed to the service.
                handler.sendEmptyMessage(3100);
            }
        }

    }

    // Show the speed bar
    public void showVolumeControl(View anchor)
    {
        // Fixed at 15, the top of the range that setVolume clamps to.
        maxVolume = 15;
        volumeSeekBar.setMax(maxVolume);
        // The saved level defaults to 10 when none is stored.
        currentVolume = RenvifenApplication.getRenvifenApp().readValueFromPerference("tounge_config_video_speed", 10, Integer.class).intValue();
        volumeSeekBar.setProgress(currentVolume);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());
        this.getContentView().measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = this.getContentView().getMeasuredHeight();
        int rootWidth = this.getContentView().getMeasuredWidth();

        // Same placement as the volume panel: centred on the anchor horizontally and 40 pixels
        // above its top edge.
        int xPos = (anchorRect.centerX() - rootWidth / 2);
        int yPos = anchorRect.top - rootHeight - 40;
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

}
