/*
 * Provides the drawing answer panel for a vote, where the student draws on a PhotoDealView with
 * pen, eraser, colour, undo and redo, or loads a camera shot or gallery picture that is posted on
 * the UI bus as a DrawTypeEvent. Answers are submitted either by the send button or by a
 * VoteFinishEvent. Both paths choose a rotating temp File under DRAFT_SAVE_PATH, pass it to
 * sendListener, and then lock the panel through onPauseEvent. The isExecutingSubmit flag is
 * checked and set under synchronized(this), so each instance hands off at most once. Bus events
 * reach the subscriber methods only between onAttachedToWindow and onDetachedFromWindow.
 */
package com.valdetra.studentclient.vote;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.HandleCallback;
import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.StudentCoreNetService;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.CommonPoupWindow;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.view.DraftView;
import com.renvifen.lib.view.TimerTextView;
import com.renvifen.logic.LTaskReview;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.answer.dialog.DanmuActivity;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 主观题控件
 */
public class SubjectiveItem extends BaseVoteItem implements
        View.OnClickListener, DraftView.DraftViewChangeListener, ColorWidget.ColorSelectListener, TimerTextView.TimerChangListener {

    /**
     * The three-argument constructor already sets this, so the reassignments in the shorter
     * constructors change nothing.
     */
    private Context context;

    private ImageButton eraser; // 橡皮擦按钮

    private ImageButton paint; // 画笔按钮

    private Button history_back;

    private Button history_forward;

    private ImageButton color_picker; // 画笔颜色拾取按钮

    private Button submit; // 提交按钮

    private Button danmu_bt; // 弹幕按钮

    private TimerTextView timerTextView;

    private PhotoDealView photoview = null;

    private LTaskReview voteDesktop;

    private TextView onlyForDemoTv;

    private LinearLayout option_layout; // 操作选项布局

    private ImageButton take_picture;

    private ImageButton sel_picture;

    /**
     * Set to true once a camera shot or gallery picture is accepted, so an answer can be submitted
     * even when no strokes were drawn.
     */
    private boolean isTakePicture = false;

    /**
     * Written by startTakeShootActivity before the camera starts and read back in its result
     * callback, so the callback decodes the same file the camera was told to write.
     */
    private String picturePath;

    /**
     * Receives the target File when an answer is submitted. This class only deletes any stale file
     * at that path and never writes the image itself.
     */
    private HandleCallback<File> sendListener;

    /**
     * Invoked with this view when the vote finishes and there is nothing to submit.
     */
    private View.OnClickListener callback;

    /**
     * Static and shared by every instance, and by both the draft and camera file names. After each
     * increment it always lies in 0..5.
     */
    private static int gImgVoteIndex = 0;

    private int voteid;// 弹幕中使用

    private int ntype;

    /**
     * Set once an answer is handed off and never cleared in this class, so later send clicks and
     * VoteFinishEvents are ignored.
     */
    private boolean isExecutingSubmit = false;

    /**
     * Holds the open colour popup so that a second click closes it before opening a new one, and
     * so that onColorSelected can dismiss it.
     */
    CommonPoupWindow commonPoupWindow;

    public boolean isTakePicture() {
        return isTakePicture;
    }

    public void setTakePicture(boolean isTakePicture) {
        this.isTakePicture = isTakePicture;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public HandleCallback getSendListener() {
        return sendListener;
    }

    public void setSendListener(HandleCallback sendListener) {
        this.sendListener = sendListener;
    }

    public void setCallback(View.OnClickListener callback) {
        this.callback = callback;
    }

    public int getVoteid() {
        return voteid;
    }

    public void setVoteid(int voteid) {
        this.voteid = voteid;
    }

    public int getNtype() {
        return ntype;
    }

    public void setNtype(int ntype) {
        this.ntype = ntype;
    }

    public int getTimeseconds() {
        return totalTimeSeconds;
    }

    /**
     * Stores the value in the inherited totalTimeSeconds. A positive value restarts the countdown
     * and shows the timer; zero or a negative value hides it.
     */
    public void setTimeseconds(int timeseconds) {
        this.totalTimeSeconds = timeseconds;
        if(timerTextView!=null) {
            if(timeseconds>0) {
                timerTextView.startCountDown(timeseconds);
                timerTextView.setVisibility(View.VISIBLE);
            }else{
                timerTextView.setVisibility(View.GONE);
            }
        }
    }

    public void setVoteDesktop(LTaskReview voteDesktop) {
        this.voteDesktop = voteDesktop;
    }

    public PhotoDealView getPhotoview() {
        return photoview;
    }

    /**
     * Inflates the layout without a parent and adds it as a child. initViews must run before
     * initListeners, because the listeners are attached to the views it finds.
     */
    public SubjectiveItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(
                R.layout.subjective_item_layout, null);
        addView(view);
        initViews();
        initListeners();
    }

    public SubjectiveItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public SubjectiveItem(Context context) {
        this(context, null);
        this.context = context;
    }

    private void initViews() {
        onlyForDemoTv = (TextView) findViewById(R.id.only_for_demo);
        // The demo hint can also be shown later by demoEvent. Nothing here hides it again.
        if(StudentCoreNetService.flag==1) {//只有开启演示模式才展示该提示
            onlyForDemoTv.setVisibility(View.VISIBLE);
        }
        TextView nametext = (TextView) findViewById(R.id.text_name_desc);
        String szoldnameString = getResources().getString(com.renvifen.sdk.R.string.text_vote_draw);
        // The label from resources is adapted by VoteWrapper before it is shown.
        szoldnameString = VoteWrapper.getInstance().getGroupNamedType(szoldnameString);
        nametext.setText(szoldnameString );

        timerTextView = (TimerTextView) findViewById(R.id.subjective_timerTextView);
        color_picker = (ImageButton) findViewById(R.id.color_picker);
        history_back = (Button) findViewById(R.id.histroy_paint_back);
        history_forward = (Button) findViewById(R.id.histroy_paint_forward);
        photoview = (PhotoDealView) findViewById(R.id.PhotoDealView);
        // The colour picker button's background mirrors the current pen colour. onColorSelected
        // keeps the two in step.
        photoview.changePaintColor(ResourceUtils.getColor(com.renvifen.sdk.R.color.class_test_color_1));
        color_picker.setBackgroundColor(photoview.getCurrentColor());
        eraser = (ImageButton) findViewById(R.id.eraser);
        paint = (ImageButton) findViewById(R.id.paint);
        // The pen starts selected and the eraser unselected. onPauseEvent later uses these states
        // to choose how the frozen buttons look.
        if(eraser!=null) {
            eraser.setSelected(false);
        }
        if(paint!=null) {
            paint.setSelected(true);
        }
        submit = (Button) findViewById(R.id.btn_send);
        timerTextView.setTimerChangListener(this);
        option_layout = (LinearLayout) findViewById(R.id.option_layout);
        take_picture = (ImageButton) findViewById(R.id.take_picture);
        sel_picture = (ImageButton) findViewById(R.id.sel_picture);
        danmu_bt = (Button) findViewById(R.id.btn_danmu);
        // The bullet-comment button gets its listener here; the other buttons get theirs in
        // initListeners.
        danmu_bt.setOnClickListener(this);
    }

    public void initListeners() {
        history_back.setOnClickListener(this);
        history_forward.setOnClickListener(this);
        photoview.setChangeListener(this);
        submit.setOnClickListener(this);
        paint.setOnClickListener(this);
        eraser.setOnClickListener(this);
        color_picker.setOnClickListener(this);
        take_picture.setOnClickListener(this);
        sel_picture.setOnClickListener(this);
    }

    /**
     * Only the revoke and restore flags are used. They drive the enabled state of the undo and
     * redo buttons, while the delete and save flags are ignored.
     */
    @Override
    public void onDraftViewChange(boolean isRevokeEnable,
                                  boolean isRestoreEnable, boolean isDelteEnable, boolean isSaveEnable) {
        history_back.setEnabled(isRevokeEnable);
        history_forward.setEnabled(isRestoreEnable);
    }

    /**
     * Advances the shared index and wraps after 5. Starting from 4 the calls give 5, then 0, then
     * 1, so six file names are reused in turn.
     */
    private static void incImgVoteIndex() {
        gImgVoteIndex++;
        if (gImgVoteIndex > 5) {
            gImgVoteIndex = 0;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_danmu: // 弹幕消息
                // The voteid extra tells DanmuActivity which vote it belongs to.
                // FLAG_ACTIVITY_NEW_TASK is set because the intent is built from the application
                // context.
                intent = new Intent(MyApplication.getRenvifenApp(), DanmuActivity.class);
                Bundle args = new Bundle();
                args.putInt("voteid", voteid);
                if (args != null) {
                    intent.putExtras(args);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RenvifenDlgManager.getInstance().startActivity(intent, DanmuActivity.class);
                break;

            case R.id.btn_send: // 提交按钮
                // 验证有没有涂抹（或者有没有触摸事件，则不可提交）
                if (photoview == null) {
                    return;
                }
                if (photoview.getPaths().isEmpty() && !isTakePicture) {
                    return;
                }
                // The same lock guards subscribeFinish, so a click and a finish event racing each
                // other cannot both hand off a file.
                synchronized (this) {
                    if (isExecutingSubmit) {
                        return;
                    }
                    isExecutingSubmit = true;
                    // The pressed button is disabled at once; onPauseEvent later disables the rest
                    // of the panel.
                    v.setEnabled(false);
                    File file = new File(DRAFT_SAVE_PATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // Example: if the index is 3 before this call, the target becomes
                    // DRAFT_SAVE_PATH + "4.tmpjpg".
                    incImgVoteIndex();
                    File screen = null;
                    screen = new File(DRAFT_SAVE_PATH + gImgVoteIndex + ".tmpjpg");
                    // Because names are reused every six submissions, an old file with the same
                    // name is removed before the listener gets the path.
                    if (screen.exists()) {
                        screen.delete();
                    }
                    if (sendListener != null) {
                        sendListener.callback(screen);
                    }
                    // isExecutingSubmit is already true here, so the frozen submit button shows
                    // the "submitted" text.
                    onPauseEvent(new PauseEvent(true));
                }
                break;

            case R.id.histroy_paint_back: // 撤销按钮
                if (photoview != null) {
                    photoview.revokeDraw();
                }
                break;

            case R.id.histroy_paint_forward: // 恢复按钮
                if (photoview != null) {
                    photoview.restoreDraw();
                }
                break;

            case R.id.eraser: // 橡皮擦按钮
                if (photoview != null) {
                    // Selection highlighting moves to the eraser only when a drawing view exists.
                    photoview.scratch();
                    paint.setSelected(false);
                    eraser.setSelected(true);
                }
                break;

            case R.id.paint: // 画笔按钮
                // Switches back to pen mode and moves the selection highlight to the pen.
                photoview.setCurrentPaintType(PhotoDealView.PaintType.paint);
                paint.setSelected(true);
                eraser.setSelected(false);
                break;

            case R.id.color_picker: // 画笔颜色按钮
                // The popup is seeded with the current colour. It is 500 by 100, anchored to the
                // colour button, and shown centred on this view shifted 100 to the left.
                ColorWidget popView = new ColorWidget(getContext(), photoview
                        .getCurrentColor());
                popView.setColorSelectListener(this);
                if (commonPoupWindow != null) {
                    commonPoupWindow.dismiss();
                }
                commonPoupWindow = new CommonPoupWindow(popView, 500, 100,
                        color_picker, R.style.Animations_PopUpMenu_Left, null);
                commonPoupWindow.showAtLocation(this, Gravity.CENTER, -100, 0);
                break;


            case R.id.take_picture:
                startTakeShootActivity();
                break;

            case R.id.sel_picture:
                startSelPicture();
                break;
        }
    }

    /**
     * Applies the picked colour to the drawing view and the picker button, then closes the popup.
     */
    @Override
    public void onColorSelected(int color) {
        if (photoview != null) {
            photoview.changePaintColor(color);
        }
        color_picker.setBackgroundColor(color);
        if (commonPoupWindow != null) {
            commonPoupWindow.dismiss();
        }
    }

    @Override
    public void timerTick(int totalSeconds) {

    }

    @Override
    public void timerChange(long currentTime) {

    }

    /**
     * Only shows a time-over toast when the countdown ends. It neither submits nor locks the
     * panel.
     */
    @Override
    public void onFinished(long millisInFuture) {
        MyApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.time_over);
    }

    /**
     * Turns a Uri into a file path. A null Uri gives "", and no scheme or a file scheme gives the
     * Uri path. A content scheme gives the MediaStore DATA column of the first row, or "" if there
     * is no row or column. Any other scheme also gives "".
     */
    public static String getRealFilePath(final Context ctx, final Uri uri) {
        String data = "";
        if (null == uri) {
            return data;
        }
        final String scheme = uri.getScheme();
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = ctx.getContentResolver().query(uri, new String[]{ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Decodes the chosen file and posts it with the camera source type, the same as a camera shot.
     * isTakePicture is set only if decoding and posting do not throw.
     */
    private void onSelPicResult(String szpath) {
        try {
            Bitmap mBitmap = BitmapFactory.decodeFile(szpath);
            DrawTypeEvent mDrawTypeEvent = new DrawTypeEvent();
            mDrawTypeEvent.setmBitmap(mBitmap);
            mDrawTypeEvent.setmDataSourceType(DataSourceType.camera);
            BusProvider.getUIInstance().post(mDrawTypeEvent);
            setTakePicture(true);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * 选择照片
     *
     */
    public void startSelPicture() {
        // Opens the photo selector with request code 1 and a limit of one photo. Only the first
        // returned photo's original path is used.
        RenvifenDlgManager.getInstance().startActivityForResult2(new RenvifenDlgManager.ActivityResultDo() {
            @Override
            public void doStartActivityResult(Activity act,
                                              int reqcode) {
                Intent intent = new Intent(act, PhotoSelectorActivity.class);
                intent.putExtra("key_max", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);// 不启用Activity切换动画
                act.startActivityForResult(intent, reqcode);
            }
        }, 1, new RenvifenDlgManager.ActivityResultCallback() {
            @Override
            public void onFinish() {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onActivityResult(int reqcode, int resultcode,
                                         Intent intent) {
                // A cancelled pick, or one with no extras or an empty photo list, leaves the panel
                // unchanged.
                if (resultcode == Activity.RESULT_OK && intent != null && intent.getExtras() != null) {
                    List<PhotoModel> photos =
                            (List<PhotoModel>) intent.getExtras().getSerializable("photos");
                    if (photos != null && !photos.isEmpty()) {
                        int cn = photos.size();
                        String szpath = photos.get(0).getOriginalPath();
                        onSelPicResult(szpath);
                    }
                }
            }
        });
    }

    public void startTakeShootActivity() {
        // The camera is told to write its image to a fresh rotating path. The parent directories
        // are created first so the camera can save there.
        Intent intent =new Intent("android.media.action.IMAGE_CAPTURE");
        picturePath = getTakePicturePath();
        File file=new File(picturePath);
        File dirFile = file.getParentFile();
        if(dirFile!=null && !dirFile.exists()){
            dirFile.mkdirs();// 这里一定要深度创建目录
        }
        Uri uri=Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        RenvifenDlgManager.getInstance().startActivityForResult(intent,
                1, new RenvifenDlgManager.ActivityResultCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onActivityResult(int reqcode, int resultcode,
                                                 Intent intent) {
                        String szpicpath = getPicturePath();
                        // On RESULT_OK isTakePicture is set even if the path is empty, and the
                        // image is decoded and posted only when the path is non-empty.
                        if (resultcode == Activity.RESULT_OK) {
                            setTakePicture(true);
                            if (!TextUtils.isEmpty(szpicpath)) {
                                Bitmap mBitmap = BitmapFactory.decodeFile(szpicpath);
                                DrawTypeEvent mDrawTypeEvent = new DrawTypeEvent();
                                mDrawTypeEvent.setmBitmap(mBitmap);
                                mDrawTypeEvent.setmDataSourceType(DataSourceType.camera);
                                BusProvider.getUIInstance().post(mDrawTypeEvent);
                            }
                        }
                    }
                });
    }

    /**
     * With index 2 this yields "/sdcard/renvifen/myImage/2extake.tmpjpg". The index is advanced
     * first, so repeated calls give different names until it wraps.
     */
    public String getTakePicturePath() {
        incImgVoteIndex();
        String szName = gImgVoteIndex + "extake.tmpjpg";
        String tmppath = "/sdcard/" + "renvifen/myImage/" + szName;
        return tmppath;
    }

    /**
     * Runs when the vote ends. If nothing was submitted and nothing was drawn or taken, callback
     * is told. Otherwise the file is handed off as the send button does, except that no button is
     * disabled here. In both cases the panel is then locked.
     */
    @Subscribe
    public void subscribeFinish(VoteFinishEvent _Event) {
        synchronized (this) {
            if (!isExecutingSubmit) {
                if (photoview == null || (photoview.getPaths().isEmpty() && !isTakePicture)) {
                    if (callback != null) {
                        callback.onClick(this);
                    }
                } else {
                    isExecutingSubmit = true;
                    File file = new File(DRAFT_SAVE_PATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    incImgVoteIndex();
                    File screen = new File(DRAFT_SAVE_PATH + gImgVoteIndex + ".tmpjpg");
                    if (screen.exists()) {
                        screen.delete();
                    }
                    if (sendListener != null) {
                        sendListener.callback(screen);
                    }
                }
            }
            // The panel locks even when an answer was already submitted or there was nothing to
            // submit. The submit text then depends on isExecutingSubmit.
            onPauseEvent(new PauseEvent(true));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering on attach and unregistering on detach ties bus delivery to the time the view
        // is on screen.
        BusProvider.getUIInstance().register(this);
        super.onAttachedToWindow();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Closes any open bullet-comment screen along with the panel before it stops receiving bus
        // events.
        AppActivityMannager.getInstance().finishActivity(DanmuActivity.class);
        BusProvider.getUIInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void demoEvent(DemoEvent demoEvent) {
        // Only flag value 1 shows the demo hint; other values leave it as it is.
        if (demoEvent != null && demoEvent.getFlag() == 1) {
            onlyForDemoTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The trailing separator lets the index be appended directly to form a file name under the
     * draft folder.
     */
    String DRAFT_SAVE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "renvifen" + File.separator + "draft"
            + File.separator;

    /**
     * Computed once when the instance is created, from the current date in yyyy-MM-dd form, giving
     * a name like draft_<date>.jpg in the draft folder.
     */
    String resultPath = DRAFT_SAVE_PATH
            + "draft_"
            + HelperUtils.getDateTime(new Date(System.currentTimeMillis()),
            "yyyy-MM-dd") + ".jpg";

    Bitmap cacheBitmap;

    NiftyDialogBuilder dialogBuilder;


    /**
     * Locks or unlocks the panel. When locking, each tool's look is chosen from its selected or
     * enabled state before everything is disabled. Unlocking re-enables all controls and resets
     * the submit text.
     */
    @Subscribe
    public void onPauseEvent(PauseEvent mPauseEvent) {//处理暂停(已提交)事件
        boolean isPaused = mPauseEvent.isPause();
        if (isPaused) {
            if (timerTextView != null) {
                timerTextView.stopCountDown();
                timerTextView.setVisibility(View.INVISIBLE);
            }
            // Reading the selection first keeps the chosen tool highlighted after the panel is
            // disabled.
            boolean isSelected = paint.isSelected();
            if (isSelected) {//已经选中
                paint.setBackgroundResource(com.renvifen.sdk.R.color.blue_text_color);
                paint.setImageResource(com.renvifen.sdk.R.drawable.paint_p);
            } else {
                paint.setBackgroundResource(R.drawable.btn_selector);
                paint.setImageResource(com.renvifen.sdk.R.drawable.btn_white_board_paint_selector );

            }
            if (eraser.isSelected()) {
                eraser.setBackgroundResource(com.renvifen.sdk.R.color.blue_text_color);
                eraser.setImageResource(com.renvifen.sdk.R.drawable.class_test_eraser);
            } else {
                eraser.setBackgroundResource(R.drawable.btn_selector);
                eraser.setImageResource(com.renvifen.sdk.R.drawable.class_test_eraser);
            }
            eraser.setEnabled(false);
            paint.setEnabled(false);
            color_picker.setEnabled(false);
            take_picture.setEnabled(false);
            // The undo and redo enabled states must be read before the setEnabled(false) calls
            // below, or both buttons would always get the disabled-style background.
            boolean isEnable = history_back.isEnabled();
            if (isEnable) {
                history_back.setBackgroundResource(com.renvifen.sdk.R.drawable.history_back_n);
            } else {
                history_back.setBackgroundResource(com.renvifen.sdk.R.drawable.btn_white_board_histroy_back_selector);
            }
            if (history_forward.isEnabled()) {
                history_forward.setBackgroundResource(com.renvifen.sdk.R.drawable.histroy_forward_n);
            } else {
                history_forward.setBackgroundResource(com.renvifen.sdk.R.drawable.btn_white_board_histroy_forward_selector);
            }


            history_back.setEnabled(false);
            history_forward.setEnabled(false);
            photoview.setEnabled(false);
            photoview.setCanDraw(false);

            submit.setEnabled(false);
            // After a handoff the button reads "submitted"; a lock without a submission reads "not
            // submitted".
            if (isExecutingSubmit) {
                submit.setText(getResources().getString(com.renvifen.sdk.R.string.has_submited));
            } else {
                submit.setText(getResources().getString(com.renvifen.sdk.R.string.unhas_submited));
            }
        } else {
            eraser.setEnabled(true);
            paint.setEnabled(true);
            color_picker.setEnabled(true);
            take_picture.setEnabled(true);
            // Undo and redo are enabled whether or not there is history to move through, until the
            // next onDraftViewChange corrects them.
            history_back.setEnabled(true);

            history_forward.setEnabled(true);
            photoview.setEnabled(true);
            photoview.setCanDraw(true);
            submit.setEnabled(true);
            submit.setText(getResources().getString(com.renvifen.sdk.R.string.submit));
        }
    }
}
