/*
 * A video-on-demand player screen that loads one video's chapters and attachments, plays the
 * chapters one after another in a VideoView and keeps side panels in step with the current
 * chapter. initViews builds the views and fragments, then fetches chapters and attachments after
 * short delays; the results come back as handler messages 0 and 4, which handleMessage turns into
 * list adapters and the first chapter's playback. A repeating PROGRESS_CHANGED message drives the
 * seek bar and elapsed-time label while playback is not paused. Lifecycle callbacks store and
 * restore the play position in a private preferences file, and local broadcasts let index or
 * comment entries jump to a chapter and time.
 */
package com.valdetra.studentclient.info.videodemand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.studentclient.network.disk.NetDiskUtil;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.entity.PaintMenuAdapter;
import com.renvifen.lib.entity.PaintMenuBean;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.UrlConnectionUtil;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.CustomListView;
import com.renvifen.smart.banke.R;
import com.renvifen.video.impl.CommentFragment;
import com.renvifen.video.impl.CurrentCommentFragment;
import com.renvifen.video.impl.GetVideoDataHandler;
import com.renvifen.video.impl.IVideoInterface;
import com.renvifen.video.impl.VideoAccessory;
import com.renvifen.video.impl.VideoAccessoryAdapter;
import com.renvifen.video.impl.VideoBean;
import com.renvifen.video.impl.VideoComment;
import com.renvifen.video.impl.VideoFragmentAdapter;
import com.renvifen.video.impl.VideoIndex;
import com.renvifen.video.impl.VideoIndexFragment;
import com.renvifen.video.impl.VideoInfoFragment;
import com.renvifen.video.impl.VideoInterfaceImpl;
import com.renvifen.video.impl.VideoInvestigateFragment;
import com.renvifen.video.impl.VideoPart;
import com.renvifen.video.impl.VideoPartListAdapter;
import com.renvifen.video.impl.VideoStatisticsFragment;
import com.renvifen.video.impl.VideoSuggestFragment;
import com.renvifen.video.impl.VideoView;
import com.renvifen.volcontrol.SpeakVolChangeEvent;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPlayerActivity extends ActivityBase implements Handler.Callback,
        AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener,
        VideoView.SurfaceViewListener {
    /**
     * Message code for the repeating progress tick; handleMessage also uses the literal codes 0
     * (chapter list ready) and 4 (attachment list ready).
     */
    private static final int PROGRESS_CHANGED = 2;
    private static final int HIDE_CONTROLER = 3;

    private GetVideoDataHandler videomHandler;
    private IVideoInterface videoService;
    private NiftyDialogBuilder dialogBuilder;

    private VideoView vv = null;
    private static int screenWidth = 0, screenHeight = 0;
    private static int controlHeight = 0;
    private SeekBar seekBar = null;
    private TextView durationTextView = null;
    private TextView playedTextView = null;
    private GestureDetector mGestureDetector = null;
    private AudioManager mAudioManager = null;
    private int maxVolume = 0;
    private int currentVolume = 0;
    private boolean isSilent = false;
    private boolean isPaused = false;
    private boolean isFullScreen = false;
    private Button btnPlayControl;
    private Button changeScreen;
    private LinearLayout controlayout;
    private TextView tvEvaluation;
    private LinearLayout evaluationLayout;
    private ViewPager viewPager;
    private TextView investigateInvestigate;
    private TextView investigateSuggest;
    private TextView investigateStatistics;
    private Button back;
    private Button share;
    private ViewPager pager;
    private TextView tvCurrentComment;
    private TextView tvIndex;
    private TextView tvComment;
    private TextView tvInfo;
    private CustemGridView custemGridView;
    private CustomListView accessoryGridview;
    private TextView title;

    /**
     * Index into videoParts of the chapter now playing. It is static, so every instance of this
     * activity shares it; onDestroy resets it to 0, and the receiver compares against it to decide
     * whether a chapter switch is needed.
     */
    private static int position = 0;
    private static final int TIME = 6868;

    /**
     * Pager pages in a fixed order: 0 current-comment, 1 index, 2 comment, 3 info. handleMessage
     * and changePlayChapter cast by these positions, so reordering the adds in initViews breaks
     * those casts.
     */
    private List<Fragment> fragments;
    /**
     * Filled only the first time the evaluation panel is opened, which is why onClick checks
     * isEmpty before creating the three fragments.
     */
    private List<Fragment> evaluationFragments;
    private List<VideoAccessory> accessories;
    /**
     * Chapter list shared with partListAdapter; the chapter fetch appends to it and onDestroy
     * clears it.
     */
    private List<VideoPart> videoParts;
    /**
     * Chapter the share menu copies the address of; handleMessage case 0 and chapter taps set it.
     */
    private VideoPart videoPart;
    private VideoBean videoBean;
    private VideoPartListAdapter partListAdapter;
    private VideoAccessoryAdapter accessoryAdapter;

    /**
     * Handles the two local broadcasts registered in onResume; each carries an entry with a
     * chapter id and a play position in seconds.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("index_play_back".equals(intent.getAction())) {
                final VideoIndex index = (VideoIndex) intent.getSerializableExtra("VideoIndex");
                if (index != null) {
                    VideoPart videoPart = null;
                    // Linear search for the chapter whose id matches the broadcast entry; if none
                    // matches, the broadcast is ignored.
                    for (int i = 0; i < videoParts.size(); i++) {
                        VideoPart part = videoParts.get(i);
                        if (part.getId() == index.getProgramChapterId()) {
                            videoPart = part;
                            break;
                        }
                    }

                    if (videoPart != null) {
                        int position = videoParts.indexOf(videoPart);
                        // Restarts playback only when the target chapter differs from the current
                        // one, so jumping within the playing chapter just seeks.
                        if (VideoPlayerActivity.position != position) {
                            changePlayChapter(videoPart, position);
                        }

                        // The seek is delayed 500 ms so it runs after changePlayChapter has set
                        // the new path and started it.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Seconds to milliseconds, e.g. a play position of 12.5 becomes
                                // 12500 for seekTo.
                                float f = Float.valueOf(index.getPlayPosition()) * 1000;
                                vv.seekTo((int) f);
                            }
                        }, 500);
                    }
                }
            } else if ("comment_play_back".equals(intent.getAction())) {
                // Same lookup, chapter switch and delayed seek as the index branch, driven by a
                // comment entry instead.
                final VideoComment comment = (VideoComment) intent.getSerializableExtra("VideoComment");
                if (comment != null) {
                    VideoPart videoPart = null;
                    for (int i = 0; i < videoParts.size(); i++) {
                        VideoPart part = videoParts.get(i);
                        if (part.getId() == comment.getProgramChapterId()) {
                            videoPart = part;
                            break;
                        }
                    }
                    if (videoPart != null) {

                        int position = videoParts.indexOf(videoPart);
                        if (VideoPlayerActivity.position != position) {
                            changePlayChapter(videoPart, position);

                        }
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                float f = Float.valueOf(comment.getPlayPosition()) * 1000;
                                vv.seekTo((int) f);
                            }
                        }, 500);

                    }
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Saves the current position together with the isPaused flag so a plain pause and resume
     * continues from the same spot and keeps the paused state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (vv != null) {
            int playedTime = vv.getCurrentPosition();
            saveVideoPlayPosition(playedTime);
            if (vv.isPlaying()) {
                vv.pause();
            }
        }
    }

    /**
     * Writes synchronously with commit so the values are on disk before the lifecycle moves on;
     * the isPaused field is stored alongside the given position.
     */
    private void saveVideoPlayPosition(int position) {
        SharedPreferences sp = getSharedPreferences("videoPlayPosition", Context.MODE_PRIVATE);
        sp.edit().putInt("position", position).putBoolean("isPaused", isPaused).commit();
    }

    /**
     * Stopping discards playback and overwrites the saved position with 0. For example, pause then
     * resume keeps the position from onPause, but pause, stop, resume restarts the chapter at 0.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (vv != null) {
            vv.stopPlayback();
        }
        saveVideoPlayPosition(0);
        // Paired with the registration in onResume, so the jump broadcasts are received only while
        // the screen is between onResume and onStop.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Restores the values saved by onPause or onStop, seeks there, and resumes only if the user
     * had not paused. The progress tick chain is restarted and the broadcast receiver registered.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("videoPlayPosition", Context.MODE_PRIVATE);
        int playedTime = sp.getInt("position", 0);
        isPaused = sp.getBoolean("isPaused", false);
        if (vv != null) {
            vv.seekTo(playedTime);
            // isPaused defaults to false when the key is missing, so a fresh screen starts
            // playing.
            if (!isPaused) {
                vv.start();
            }
        }
        updateProgress();
        IntentFilter filter = new IntentFilter();
        filter.addAction("index_play_back");
        filter.addAction("comment_play_back");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Clears the chapter list, resets the shared chapter index, and drops queued progress ticks
     * and posted runnables.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        videoParts.clear();
        if (vv != null) {
            vv.stopPlayback();
        }
        // Removing the key makes the next screen's onResume read the default false and autoplay
        // rather than inherit this session's paused state.
        getSharedPreferences("videoPlayPosition", Context.MODE_PRIVATE).edit().remove("isPaused").commit();
        // Set before vv is cleared so updateProgress no longer schedules ticks for this screen.
        isPaused = true;
        position = 0;
        if (vv != null) {
            vv.pause();
            vv.stopPlayback();
            vv = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        contentView = null;
    }

    /**
     * Maps the current volume linearly onto an alpha of 85 to 204: volume 0 gives 85, full volume
     * gives 85 + 119 = 204; the same 204 is returned when there is no audio manager.
     */
    private int findAlphaFromSound() {
        if (mAudioManager != null) {
            return 85 + (119 * currentVolume) / maxVolume;
        } else {
            return 204;
        }
    }

    /**
     * Applies a new music-stream volume with flags 0, so no system volume UI is shown, and
     * notifies bus subscribers with SpeakVolChangeEvent.
     */
    private void updateVolume(int index) {
        if (mAudioManager != null) {
            if (isSilent) {
                // When silent the stream is forced to 0, but currentVolume below still records the
                // requested index so the level can be restored later.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            }
            BusProvider.getInstance().post(new SpeakVolChangeEvent());
            currentVolume = index;
        }
    }

    /**
     * Handles the codes 0, PROGRESS_CHANGED and 4 that this class sends through mHandler; unknown
     * codes are ignored and every message is reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {

        // After onDestroy sets vv to null, queued messages do nothing, so late network results
        // cannot touch released views.
        if (vv != null) {
            switch (msg.what) {

                // Chapter list has arrived: the adapter is created on first use or refreshed, then
                // the first chapter is selected and played.
                case 0:
                    position = 0;
                    if (partListAdapter == null) {
                        partListAdapter = new VideoPartListAdapter(this, videoParts);
                        custemGridView.setAdapter(partListAdapter);
                    } else {
                        partListAdapter.notifyDataSetChanged();
                    }

                    // Guards the case where the list is still empty; the adapter is still bound
                    // but nothing plays.
                    if (videoParts != null && !videoParts.isEmpty()) {

                        videoPart = videoParts.get(0);
                        // Points each chapter-dependent panel at the first chapter's id; the casts
                        // rely on the order of the fragments list.
                        VideoIndexFragment indexFragment = (VideoIndexFragment) fragments.get(1);
                        indexFragment.initData(videoPart.getId());

                        CurrentCommentFragment currentCommentFragment = (CurrentCommentFragment) fragments.get(0);
                        currentCommentFragment.initData(videoPart.getId(), vv);

                        CommentFragment commentFragment = (CommentFragment) fragments.get(2);
                        commentFragment.changePlayChapterId(vv, videoPart.getId());

                        if (partListAdapter != null) {
                            partListAdapter.setSelectedPosition(0);
                            partListAdapter.notifyDataSetChanged();
                        }

                        // Stream address is the configurable base from the preference
                        // video_address, falling back to a built-in default, with the chapter's
                        // relative URL appended.
                        String path = RenvifenApplication.getRenvifenApp().readValueFromPerference(
                                "video_address", "http://203.0.113.10/uod/", String.class)
                                + videoPart.getChapterUrl();
                        vv.setVideoPath(path);
                        vv.start();
                        updateProgress();
                    }
                    break;
                // Moves the seek bar to the current position in milliseconds and shows it as
                // h:m:s.
                case PROGRESS_CHANGED:
                    int i = vv.getCurrentPosition();
                    seekBar.setProgress(i);
                    // Worked example: 3 725 000 ms gives 3725 s, so minute = 62, hour = 1, second
                    // = 5, then minute becomes 2, shown as 01:02:05.
                    i /= 1000;
                    int minute = i / 60;
                    int hour = minute / 60;
                    int second = i % 60;
                    minute %= 60;
                    playedTextView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                    // Each tick schedules the next, forming a chain every 1.5 s that stops once
                    // isPaused is true.
                    updateProgress();
                    break;
                // Attachment list has arrived: bind or refresh its adapter.
                case 4:
                    if (accessoryAdapter == null) {
                        accessoryAdapter = new VideoAccessoryAdapter(this, accessories);
                        accessoryGridview.setAdapter(accessoryAdapter);
                    } else {
                        accessoryAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Schedules one progress tick 1.5 s ahead only while playing; a paused player gets no ticks
     * until something calls this again after resuming.
     */
    private void updateProgress() {
        if (!isPaused) {
            mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1500);
        }
    }

    /**
     * Shared by the chapter grid and the attachment list; the adapter identity tells which was
     * tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (parent.getAdapter() == partListAdapter) {
            videoPart = (VideoPart) parent.getItemAtPosition(position);
            changePlayChapter(videoPart, position);
        } else if (parent.getAdapter() == accessoryAdapter) {
            final VideoAccessory accessory = (VideoAccessory) parent.getItemAtPosition(position);
            // Acts only when the attachment is not mid-download (progress 0 or 100 and beyond), so
            // a second tap during a download does not start another.
            if (accessory.getProgress() <= 0 || accessory.getProgress() >= 100) {
                final String accString = accessory.getAccessoryUrl();
                // File lookup and download run on the shared thread pool, off the UI thread; UI
                // updates are posted back through mHandler.
                LocalThreadPool.getThreadPool().exeTask(new Runnable() {
                    // Last percentage that triggered a list refresh, used to throttle refreshes
                    // during download.
                    float tempPercent = 0;

                    @Override
                    public void run() {

                        try {
                            // Local file name is the attachment name plus the URL's extension,
                            // e.g. name notes and URL ending a.pdf give notes.pdf. A URL with no
                            // dot makes substring throw, which lands in the catch below.
                            boolean result = NetDiskUtil.findNativeFile(accessory.getName() + accString.substring(accString.lastIndexOf(".")));
                            if (result) {
                                File file = new File(VideoInterfaceImpl.desPath + accessory.getName()
                                        + accString.substring(accString.lastIndexOf(".")));
                                // A local copy is opened only if it is at least the expected size;
                                // a shorter file is treated as incomplete and downloaded again.
                                if (file.length() >= accessory.getSize()) {
                                    try {
                                        HelperUtils.openFile(VideoPlayerActivity.this, file);
                                    } catch (Exception e) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                toast(VideoPlayerActivity.this, getString(R.string.open_failed));
                                            }
                                        });
                                        e.printStackTrace();
                                    }
                                    // Returns after opening or failing to open, so a complete
                                    // local file is never downloaded again.
                                    return;
                                }

                            }
                            // Progress is the only callback with behaviour; success, start and
                            // failure leave the item as the progress updates left it.
                            videoService.downloadAccessory(accString, accessory.getName(), new UrlConnectionUtil.DownloadInterface() {

                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onProgress(int bytesWritten, int total) {
                                    // Percentage as a float, stored on the item truncated to an
                                    // int, e.g. 512 of 2048 bytes gives 25.
                                    float percent = Float.valueOf(bytesWritten) / Float.valueOf(total) * 100;
                                    accessory.setProgress((int) percent);
                                    // Refreshes the list only after a jump of more than 2 points:
                                    // 1.0 no, 2.5 yes (tempPercent 2.5), 4.0 no, 4.6 yes.
                                    if (percent - tempPercent > 2) {
                                        tempPercent = percent;
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                accessoryAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                    // From 90 percent on, every progress callback posts a refresh
                                    // so the final values show.
                                    if (tempPercent >= 90) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                accessoryAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure() {

                                }
                            });

                        } catch (Exception e1) {
                            // Any failure, including a bad URL or a lookup error, resets the
                            // item's progress to 0 so it can be tapped again, and shows a failure
                            // toast on the handler.
                            e1.printStackTrace();
                            accessory.setProgress(0);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    accessoryAdapter.notifyDataSetChanged();
                                    toast(VideoPlayerActivity.this, getString(com.renvifen.sdk.R.string.download_failed));
                                }
                            });
                        }

                    }
                });

            }
        }
    }

    /**
     * Switches playback to the given chapter: highlights it, stops the old stream, plays the new
     * one and repoints the three chapter panels. It updates the static position but not the
     * videoPart field.
     */
    private void changePlayChapter(final VideoPart videoPart, int position) {
        if (partListAdapter != null) {
            partListAdapter.setSelectedPosition(position);
            partListAdapter.notifyDataSetChanged();
        }

        // The null check covers only the stop; the following setVideoPath still requires vv to be
        // non-null.
        if (vv != null) {
            vv.stopPlayback();
        }
        // Keeps the shared index in step so the completion listener advances from the chosen
        // chapter.
        VideoPlayerActivity.position = position;
        String path = RenvifenApplication.getRenvifenApp().readValueFromPerference("video_address",
                "http://203.0.113.10/uod/", String.class)
                + videoPart.getChapterUrl();
        vv.setVideoPath(path);
        vv.start();
        updateProgress();

        // Same panel re-initialisation as handleMessage case 0, relying on the fragments list
        // order.
        VideoIndexFragment indexFragment = (VideoIndexFragment) fragments.get(1);
        indexFragment.initData(videoPart.getId());

        CurrentCommentFragment currentCommentFragment = (CurrentCommentFragment) fragments.get(0);
        currentCommentFragment.initData(videoPart.getId(), vv);

        CommentFragment commentFragment = (CommentFragment) fragments.get(2);
        commentFragment.changePlayChapterId(vv, videoPart.getId());
    }

    /**
     * Dispatches every clickable view on the screen by id; the two sets of tab titles switch their
     * own pager and recolour their titles.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.renvifen.sdk.R.id.back:
                finish();
                break;
            case com.renvifen.sdk.R.id.investigate_investigate:
                changeEvaluationTableTitleColor(0);
                viewPager.setCurrentItem(0, true);
                break;
            case com.renvifen.sdk.R.id.investigate_suggest:
                changeEvaluationTableTitleColor(1);
                viewPager.setCurrentItem(1, true);
                break;
            case com.renvifen.sdk.R.id.investigate_statistics:
                changeEvaluationTableTitleColor(2);
                viewPager.setCurrentItem(2, true);
                break;
            // Builds a one-entry menu in a dialog; choosing the first item copies the current
            // chapter's stream address to the clipboard.
            case com.renvifen.sdk.R.id.share:

                String[] arrays = new String[2];
                arrays[0] = getResources().getString(com.renvifen.sdk.R.string.copy_video_address);
                List<PaintMenuBean> menuBeans = new ArrayList<PaintMenuBean>();
                for (int i = 0; i < arrays.length; i++) {
                    PaintMenuBean bean = new PaintMenuBean();
                    bean.setMenuName(arrays[i]);

                    menuBeans.add(bean);
                }

                View content = LayoutInflater.from(VideoPlayerActivity.this)
                        .inflate(R.layout.listview_layout, null);
                ListView listView = (ListView) content.findViewById(R.id.listview);
                listView.setAdapter(new PaintMenuAdapter(VideoPlayerActivity.this, menuBeans));

                // The dialog is dismissed before acting on the chosen item; only position 0 has an
                // action.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        HelperUtils.dismissNifyDialog(dialogBuilder);
                        switch (position) {
                            case 0:
                                HelperUtils.copy(
                                        VideoPlayerActivity.this,
                                        RenvifenApplication.getRenvifenApp().readValueFromPerference(
                                                "video_address", "http://203.0.113.10/uod/", String.class)
                                                + videoPart.getChapterUrl());
                                toast(VideoPlayerActivity.this,
                                        getResources().getString(com.renvifen.sdk.R.string.copy_succ));
                                break;
                        }
                    }
                });

                dialogBuilder = HelperUtils.showNifyDialog(VideoPlayerActivity.this, null, null, content, true,
                        null, null, null, null);
                break;
            // Starts or pauses based on the state before the tap, then flips isPaused and calls
            // updateProgress so ticks resume after a restart.
            case com.renvifen.sdk.R.id.btn_play_control:
                if (isPaused) {
                    vv.start();
                    btnPlayControl.setBackgroundResource(com.renvifen.sdk.R.drawable.video_play);
                } else {
                    vv.pause();
                    btnPlayControl.setBackgroundResource(com.renvifen.sdk.R.drawable.video_pause);
                }
                // Toggles isPaused: false becomes true and true becomes false.
                isPaused = !isPaused ? true : false;
                updateProgress();
                break;
            // changeFullScreen receives the state before the tap, so false enters full screen; the
            // flag is flipped afterwards.
            case com.renvifen.sdk.R.id.btn_change_screen:
                changeFullScreen(isFullScreen);
                isFullScreen = isFullScreen ? false : true;

                break;
            // Toggles the evaluation panel; opening it slides it in, closing it simply hides it.
            case com.renvifen.sdk.R.id.video_evaluation_tag:

                switch (evaluationLayout.getVisibility()) {
                    case View.GONE:

                        evaluationLayout.setVisibility(View.VISIBLE);
                        HelperUtils.playAnimation(this, evaluationLayout, null,
                                com.renvifen.sdk.R.anim.traslate_right_in, com.renvifen.sdk.R.anim.traslate_left_in);

                        // On first opening the three evaluation pages are created and their data
                        // loads are staggered at 1, 2 and 3 s; exceptions are printed instead of
                        // propagated. If videoBean is null the pages are created but never given
                        // data.
                        if (evaluationFragments.isEmpty()) {
                            evaluationFragments.add(new VideoInvestigateFragment());
                            evaluationFragments.add(new VideoSuggestFragment());
                            evaluationFragments.add(new VideoStatisticsFragment());
                            viewPager
                                    .setAdapter(new VideoFragmentAdapter(this, evaluationFragments, getSupportFragmentManager()));

                            if (videoBean != null) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            VideoInvestigateFragment videoInvestigateFragment = (VideoInvestigateFragment) evaluationFragments
                                                    .get(0);
                                            videoInvestigateFragment.initData(videoBean);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 1000);

                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            VideoSuggestFragment suggestFragment = (VideoSuggestFragment) evaluationFragments
                                                    .get(1);
                                            suggestFragment.initData(videoBean);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 2000);

                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            VideoStatisticsFragment statisticsFragment = (VideoStatisticsFragment) evaluationFragments
                                                    .get(2);
                                            statisticsFragment.initData(videoBean);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 3000);
                            }
                        }
                        break;
                    case View.VISIBLE:
                        evaluationLayout.setVisibility(View.GONE);
                        break;
                }

                break;
            // Main pager tabs: recolour the chosen title and switch to the matching page, indexes
            // 0 to 3 as in the fragments list.
            case com.renvifen.sdk.R.id.tv_current_comment:
                changeTableTitleColor(0);
                pager.setCurrentItem(0);
                break;
            case com.renvifen.sdk.R.id.tv_index:
                changeTableTitleColor(1);
                pager.setCurrentItem(1);
                break;
            case com.renvifen.sdk.R.id.tv_comment:
                changeTableTitleColor(2);
                pager.setCurrentItem(2);
                break;
            case com.renvifen.sdk.R.id.tv_info:
                changeTableTitleColor(3);
                pager.setCurrentItem(3);
                break;
        }

    }

    /**
     * The parameter is the current state, not the target: false hides the top, bottom and right
     * bars and sizes the video to the display dimensions held by RenvifenApplication.
     */
    private void changeFullScreen(boolean isFullScreen) {
        if (!isFullScreen) {
            changeScreen.setBackgroundResource(com.renvifen.sdk.R.drawable.collapse_screen);
            findViewById(com.renvifen.sdk.R.id.bottom_layout).setVisibility(View.GONE);
            findViewById(com.renvifen.sdk.R.id.top_layout).setVisibility(View.GONE);
            findViewById(com.renvifen.sdk.R.id.right_layout).setVisibility(View.GONE);
            vv.setLayoutParams(new RelativeLayout.LayoutParams(RenvifenApplication.display.x,
                    RenvifenApplication.display.y));
        } else {
            // Leaving full screen shows the bars again and restores the fixed video_height with
            // full width, the same size initViews sets.
            changeScreen.setBackgroundResource(com.renvifen.sdk.R.drawable.expand_screen);
            findViewById(com.renvifen.sdk.R.id.bottom_layout).setVisibility(View.VISIBLE);
            findViewById(com.renvifen.sdk.R.id.top_layout).setVisibility(View.VISIBLE);
            findViewById(com.renvifen.sdk.R.id.right_layout).setVisibility(View.VISIBLE);
            vv.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(com.renvifen.sdk.R.dimen.video_height)));
        }
    }

    /**
     * Resets all three evaluation titles to black and greens the chosen one; an id outside 0 to 2
     * leaves all black.
     */
    private void changeEvaluationTableTitleColor(int id) {
        investigateInvestigate.setTextColor(getResources().getColor(R.color.black));
        investigateSuggest.setTextColor(getResources().getColor(R.color.black));
        investigateStatistics.setTextColor(getResources().getColor(R.color.black));
        switch (id) {
            case 0:
                investigateInvestigate.setTextColor(getResources().getColor(R.color.green_color));
                break;
            case 1:
                investigateSuggest.setTextColor(getResources().getColor(R.color.green_color));
                break;
            case 2:
                investigateStatistics.setTextColor(getResources().getColor(R.color.green_color));
                break;
        }
    }

    /**
     * Same scheme for the four main tabs; used by both tab clicks and page swipes so the highlight
     * follows the visible page.
     */
    private void changeTableTitleColor(int id) {
        tvCurrentComment.setTextColor(getResources().getColor(R.color.black));
        tvIndex.setTextColor(getResources().getColor(R.color.black));
        tvComment.setTextColor(getResources().getColor(R.color.black));
        tvInfo.setTextColor(getResources().getColor(R.color.black));
        switch (id) {
            case 0:
                tvCurrentComment.setTextColor(getResources().getColor(R.color.green_color));
                break;
            case 1:
                tvIndex.setTextColor(getResources().getColor(R.color.green_color));
                break;
            case 2:
                tvComment.setTextColor(getResources().getColor(R.color.green_color));
                break;
            case 3:
                tvInfo.setTextColor(getResources().getColor(R.color.green_color));
                break;
        }
    }

    /**
     * In full screen, Back only leaves full screen and consumes the event; otherwise the default
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isFullScreen) {
                    changeFullScreen(isFullScreen);
                    isFullScreen = !isFullScreen;
                    return true;
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Listener for the main pager only; the evaluation pager has its own listener set in
     * initViews.
     */
    @Override
    public void onPageSelected(int position) {
        changeTableTitleColor(position);
    }

    /**
     * Touch handler for the video view: in full screen each finger lift toggles the control bar
     * with a slide animation, and outside full screen touches do nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (isFullScreen) {
                    switch (controlayout.getVisibility()) {
                        case View.VISIBLE:
                            controlayout.setVisibility(View.GONE);
                            HelperUtils.playAnimation(this, null, controlayout,
                                    com.renvifen.sdk.R.anim.traslate_left_in, com.renvifen.sdk.R.anim.traslate_right_out);
                            break;
                        case View.GONE:
                            controlayout.setVisibility(View.VISIBLE);
                            HelperUtils.playAnimation(this, controlayout, null,
                                    com.renvifen.sdk.R.anim.traslate_right_in, com.renvifen.sdk.R.anim.traslate_left_in);
                            break;
                    }
                }
                break;
        }
        // Returning true consumes every touch on the video view, including the down events needed
        // to receive the lift.
        return true;
    }

    /**
     * Builds the whole screen in order: reads the VideoBean from the intent bundle, creates the
     * lists, binds views and listeners, creates the pager fragments, then schedules the network
     * loads and player callbacks. The lists must exist before any message or callback uses them.
     */
    @Override
    public void initViews() {
        // Expects a bundle extra named data holding a serializable videoBean; videoBean must be
        // non-null, since its name and id are used below.
        VideoBean temp = (VideoBean) getIntent().getBundleExtra("data").getSerializable("videoBean");
        if (videoBean != null && !videoBean.getName().equals(videoBean.getName())) {
            videoBean = temp;
            mHandler.sendEmptyMessage(0);
        } else {
            videoBean = temp;
        }

        // All lists are created before any listener or delayed load can touch them.
        evaluationFragments = new ArrayList<Fragment>();

        accessories = new ArrayList<VideoAccessory>();
        videoParts = new ArrayList<VideoPart>();
        fragments = new ArrayList<Fragment>();

        custemGridView = (CustemGridView) findViewById(R.id.gridview);
        custemGridView.setOnItemClickListener(this);
        accessoryGridview = (CustomListView) findViewById(com.renvifen.sdk.R.id.accessory_listview);
        accessoryGridview.setOnItemClickListener(this);

        title = (TextView) findViewById(R.id.title);

        videoService = VideoInterfaceImpl.getVideoInterfaceImpl(this);
        videomHandler = new GetVideoDataHandler();

        title.setText(new StringBuilder(getResources().getString(com.renvifen.sdk.R.string.playing))
                .append(videoBean.getName()) + "");

        tvCurrentComment = (TextView) findViewById(com.renvifen.sdk.R.id.tv_current_comment);
        tvIndex = (TextView) findViewById(com.renvifen.sdk.R.id.tv_index);
        tvComment = (TextView) findViewById(com.renvifen.sdk.R.id.tv_comment);
        tvInfo = (TextView) findViewById(com.renvifen.sdk.R.id.tv_info);

        tvCurrentComment.setOnClickListener(this);
        tvIndex.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvInfo.setOnClickListener(this);

        btnPlayControl = (Button) findViewById(com.renvifen.sdk.R.id.btn_play_control);
        changeScreen = (Button) findViewById(com.renvifen.sdk.R.id.btn_change_screen);
        btnPlayControl.setOnClickListener(this);
        changeScreen.setOnClickListener(this);

        back = (Button) findViewById(com.renvifen.sdk.R.id.back);
        share = (Button) findViewById(com.renvifen.sdk.R.id.share);
        back.setOnClickListener(this);
        share.setOnClickListener(this);

        pager = (ViewPager) findViewById(com.renvifen.sdk.R.id.pager);
        // A limit of 4 keeps every one of the four pages alive, so the fragments cast by index
        // elsewhere stay created when off screen.
        pager.setOffscreenPageLimit(4);
        fragments.add(new CurrentCommentFragment());
        fragments.add(new VideoIndexFragment());
        fragments.add(new CommentFragment());
        // The info page gets the VideoBean directly; the other pages receive ids later through
        // initData or changePlayChapterId.
        fragments.add(new VideoInfoFragment(videoBean));
        pager.setAdapter(new VideoFragmentAdapter(this, fragments, getSupportFragmentManager()));
        pager.setOnPageChangeListener(this);

        durationTextView = (TextView) findViewById(com.renvifen.sdk.R.id.duration);
        playedTextView = (TextView) findViewById(com.renvifen.sdk.R.id.has_played);
        vv = (VideoView) findViewById(com.renvifen.sdk.R.id.vv);
        // Normal, non-full-screen size: full width and the fixed video_height dimension.
        vv.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(com.renvifen.sdk.R.dimen.video_height)));
        vv.setOnTouchListener(this);
        vv.setSurfaceViewListener(this);

        controlayout = (LinearLayout) findViewById(com.renvifen.sdk.R.id.control_layout);

        // Reads the music stream's range and current level once; updateVolume keeps currentVolume
        // current afterwards.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        tvEvaluation = (TextView) findViewById(com.renvifen.sdk.R.id.video_evaluation_tag);
        evaluationLayout = (LinearLayout) findViewById(com.renvifen.sdk.R.id.evaluation_layout);

        viewPager = (ViewPager) findViewById(com.renvifen.sdk.R.id.investigate_pager);
        // The evaluation pager keeps all three pages alive for the same reason as the main pager.
        viewPager.setOffscreenPageLimit(3);

        investigateInvestigate = (TextView) findViewById(com.renvifen.sdk.R.id.investigate_investigate);
        investigateSuggest = (TextView) findViewById(com.renvifen.sdk.R.id.investigate_suggest);
        investigateStatistics = (TextView) findViewById(com.renvifen.sdk.R.id.investigate_statistics);

        tvEvaluation.setOnClickListener(this);
        investigateInvestigate.setOnClickListener(this);
        investigateSuggest.setOnClickListener(this);
        investigateStatistics.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeEvaluationTableTitleColor(position);
            }
        });

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        // Only the end of a drag acts: it seeks to the bar's millisecond value, forces playback on
        // and restarts the tick chain.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isPaused = false;
                btnPlayControl.setBackgroundResource(com.renvifen.sdk.R.drawable.video_play);
                vv.seekTo(seekBar.getProgress());
                vv.start();
                updateProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

            }
        });

        // Chapter list is requested 1 s after setup; a non-empty result is appended and message 0
        // starts playback, while empty or failed results leave the screen idle.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                videoService.getVideoPartByVideo(videoBean.getId(), new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        List<VideoPart> parts = videomHandler.formatVideoPartData(response.toString());
                        // Parsing returns a list that may be null or empty; only a non-empty list
                        // triggers playback.
                        if (parts != null && !parts.isEmpty()) {
                            videoParts.addAll(parts);
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                });
            }
        }, 1000);

        // Attachments are requested 2 s after setup; any non-null parsed list, even empty,
        // replaces the current one and message 4 refreshes the view.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                videoService.getAccessoryByVideoId(videoBean.getId(), new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        List<VideoAccessory> temp = videomHandler.formatVideoAccessoryData(response.toString());
                        // A JSON object response is handled by the overload below, which only
                        // calls super, so it never changes the list.
                        if (temp != null) {
                            accessories.clear();
                            accessories.addAll(temp);
                            mHandler.sendEmptyMessage(4);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                    }
                });
            }
        }, 2000);

        // The comment panel is first loaded for the whole video by id; changePlayChapterId later
        // narrows it to a chapter.
        CommentFragment commentFragment = (CommentFragment) fragments.get(2);
        commentFragment.initData(videoBean.getId());

        vv.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {

            @Override
            public void doMyThings() {

            }
        });
        // Once a stream is ready, the seek bar's maximum becomes the duration in milliseconds and
        // the duration label shows it as h:m:s, formatted as in the progress tick.
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                if (vv != null) {
                    int i = vv.getDuration();
                    seekBar.setMax(i);
                    i /= 1000;
                    int minute = i / 60;
                    int hour = minute / 60;
                    int second = i % 60;
                    minute %= 60;
                    durationTextView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                    // Starts the first progress tick 1 s after preparation unless the user has
                    // paused.
                    if (!isPaused) {
                        mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
                    }
                }
            }
        });

        // Plays the chapters in sequence: on completion the shared index advances and the next
        // chapter starts. After the last one the index is left equal to the chapter count, e.g. 3
        // with three chapters.
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                int n = videoParts.size();

                if (++position < n) {
                    vv.setVideoPath(RenvifenApplication.getRenvifenApp().readValueFromPerference("video_address",
                            "http://203.0.113.10/uod/", String.class)
                            + videoParts.get(position).getChapterUrl());
                    vv.start();
                    updateProgress();

                    if (partListAdapter != null) {
                        partListAdapter.setSelectedPosition(position);
                        partListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // End of the last chapter: mark paused, show the play icon state, and restore
                    // the normal layout by passing true, meaning currently full screen.
                    isPaused = true;
                    btnPlayControl.setBackgroundResource(com.renvifen.sdk.R.drawable.video_pause);
                    isFullScreen = false;
                    changeFullScreen(true);

                    // The pause is delayed 500 ms so it runs after the completion callback has
                    // returned.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vv.pause();
                        }
                    }, 500);
                }
            }
        });
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getContentLayoutId() {
        return com.renvifen.sdk.R.layout.video_main;
    }

    /**
     * When the drawing surface changes size the player resumes or stays paused according to
     * isPaused, keeping the user's choice.
     */
    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (!isPaused) {
            if (vv != null) {
                vv.start();
            }
        } else {
            if (vv != null) {
                vv.pause();
            }
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Posts the toast through mHandler, so it can be called from the thread-pool worker as well as
     * the UI thread.
     */
    private void toast(final Context context, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
