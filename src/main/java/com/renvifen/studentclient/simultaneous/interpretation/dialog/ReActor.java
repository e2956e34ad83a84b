/*
 * Registers itself as the listener of the translation task held by the network service, and
 * forwards each task event to the practice dialog kept in DialogManager. Most events are deferred
 * through a Handler. When the dialog is not ready, the runnable is posted with a 100 ms delay, and
 * if it is still not ready when it runs, it calls the same method again, so readiness is
 * re-checked every 100 ms. Most deferred events are discarded at once unless DialogManager's
 * creation flag is set. A few events are delivered only if the dialog is ready at that moment,
 * with no retry. No event arrives until init has run after getSingleton.
 */
package com.renvifen.studentclient.simultaneous.interpretation.dialog;

import android.content.Context;
import android.os.Handler;

import com.renvifen.lib.net.NetService;
import com.renvifen.logic.LTaskStation;
import com.renvifen.logic.LTaskTranslate;
import com.renvifen.studentclient.record.bean.RecordFileNameUtils;
import com.renvifen.studentclient.simultaneous.interpretation.bean.SpeakInfo;
import com.renvifen.studentclient.simultaneous.interpretation.bean.SpeakInfoParaser;
import com.renvifen.studentclient.simultaneous.interpretation.bean.TransportFilePathConfig;

/**
 * 接收同传任务的回调并转发给练习对话框；对话框尚未创建完成时延迟重试
 */
public class ReActor implements LTaskTranslate.taskListener {
    /**
     * Stays null until init finds the task, so getLTaskTranslate returns null before then.
     */
    private LTaskTranslate lTaskTranslate = null;
    private int delayTime = 2000;
    private static ReActor mReActor;
    /**
     * Set only on the first getSingleton call; a context passed on any later call is ignored.
     */
    private static Context context;

    private ReActor() {

    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls still yield one
     * object.
     */
    public static synchronized ReActor getSingleton(Context mContext) {
        if (mReActor == null) {
            context = mContext;
            mReActor = new ReActor();
        }
        return mReActor;
    }

    /**
     * Leaves the listener unset without error when the network service, its task station or
     * getTask(6) is missing. Calling again once they exist registers this object. The cast throws
     * ClassCastException if that slot holds another task type.
     */
    public void init() {
        if (NetService.getNetService() != null) {
            LTaskStation lTaskStation = NetService.getNetService().getMtasks();
            if (lTaskStation != null)
                lTaskTranslate = (LTaskTranslate) lTaskStation
                        .getTask(6);
            if (lTaskTranslate != null)
                lTaskTranslate.setListener(this);
        }
    }

    public synchronized LTaskTranslate getLTaskTranslate() {
        return this.lTaskTranslate;
    }

    @Override
    public void transVideoPlay(final String szurl, final boolean bstart) {
        // Events that arrive while the creation flag is false are dropped, not queued.
        if (DialogManager.increateingpractiseDialog) {
            // Zero delay when the dialog is already ready, so it is handled on the next loop pass.
            // If it is not ready, the first re-check comes after 100 ms.
            int deltime = 0;
            if (!DialogManager.hasCreateDialog()) {
                deltime = 100;
            }
            // new Handler() binds to the calling thread's Looper, so each retry and the dialog
            // call run on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked again at run time because creation may still be in
                    // progress. The recursive call posts another 100 ms wait.
                    if (!DialogManager.hasCreateDialog()) {
                        transVideoPlay(szurl, bstart);
                    } else {
                        if (bstart) {
                            DialogManager.getPractiseDialog().playRemoteVideo(
                                    szurl);
                        } else {
                            DialogManager.getPractiseDialog()
                                    .closeRemoteVideo();
                        }
                        // Runs for both start and stop, so PracticeState holds the URL and flag of
                        // the last event the dialog handled.
                        PractiseDialog.PracticeState.getInstance().setVideoPlay(szurl, bstart);
                    }
                }
            }, deltime);
        }
    }

    /**
     * Same flag-gated deferral as transVideoPlay. Start plays the screencast and stop closes it.
     */
    @Override
    public void transScreencast(final boolean bstart) {
        if (DialogManager.increateingpractiseDialog) {
            int deltime = 0;
            if (!DialogManager.hasCreateDialog()) {
                deltime = 100;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!DialogManager.hasCreateDialog()) {
                        transScreencast(bstart);
                    } else {
                        if (bstart) {
                            DialogManager.getPractiseDialog()
                                    .playScreenCast();
                        } else {
                            DialogManager.getPractiseDialog()
                                    .closeScreenCast();
                        }
                    }
                }
            }, deltime);
        }
    }

    @Override
    public void transVoiceChange(final boolean bstart) {
        // This event is not gated on the creation flag. It keeps retrying every 100 ms until a
        // dialog is ready, whether or not creation has begun.
        int deltime = 0;
        if (!DialogManager.hasCreateDialog()) {
            deltime = 100;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!DialogManager.hasCreateDialog()) {
                    transVoiceChange(bstart);
                } else {
                    // Speaking is enabled or disabled first. openSpeak follows only on start, so
                    // stop only disables.
                    DialogManager.getPractiseDialog().enabledSpeak(bstart);
                    if (bstart) {
                        DialogManager.getPractiseDialog().openSpeak();
                    }
                }
            }
        }, deltime);
    }

    /**
     * Flag-gated deferral. Start opens the camera and stop stops it.
     */
    @Override
    public void transVideoChange(final boolean bstart) {
        if (DialogManager.increateingpractiseDialog) {
            int deltime = 0;
            if (!DialogManager.hasCreateDialog()) {
                deltime = 100;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!DialogManager.hasCreateDialog()) {
                        transVideoChange(bstart);
                    } else {
                        if (bstart) {
                            DialogManager.getPractiseDialog().openCamera();
                        } else {
                            DialogManager.getPractiseDialog().stopCamera();
                        }
                    }
                }
            }, deltime);
        }
    }

    @Override
    public void transStateChange(final boolean bstart, final String szinfo) {
        // Only start is deferred and retried, and it is not gated on the creation flag. Stop is
        // applied at once or dropped.
        if (bstart) {
            int deltime = 0;
            if (!DialogManager.hasCreateDialog()) {
                deltime = 100;
            }
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!DialogManager.hasCreateDialog()) {
                        transStateChange(bstart, szinfo);
                    } else {
                        // Parsing happens inside the runnable, so it runs once, on the pass that
                        // finds the dialog ready, not on every retry.
                        SpeakInfo speakInfo = SpeakInfoParaser.parase(szinfo);
                        DialogManager.getPractiseDialog().startTranslate(
                                speakInfo);
                    }
                }
            }, deltime);
        } else {
            // This branch applies only when a dialog has been created.
            if (DialogManager.hasCreateDialog()) {
                DialogManager.getPractiseDialog().stopTranslate();
            }
        }
    }

    /**
     * Flag-gated deferral of a speaker-info string. It is parsed only when the dialog is ready.
     */
    @Override
    public void transSpeekInfo(final String szinfo) {
        if (DialogManager.increateingpractiseDialog) {
            int deltime = 0;
            if (!DialogManager.hasCreateDialog()) {
                deltime = 100;
            }
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!DialogManager.hasCreateDialog()) {
                        transSpeekInfo(szinfo);
                    } else {
                        SpeakInfo speakInfo = SpeakInfoParaser.parase(szinfo);
                        DialogManager.getPractiseDialog()
                                .transSpeekInfo(speakInfo);
                    }
                }
            }, deltime);
        }
    }

    @Override
    public void transRecordChange(final int recordstate,
                                  final String remotePath) {
        if (DialogManager.increateingpractiseDialog) {
            int deltime = 0;
            if (!DialogManager.hasCreateDialog()) {
                deltime = 100;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!DialogManager.hasCreateDialog()) {
                        transRecordChange(recordstate, remotePath);
                    } else {
                        // Sets the shared remote directory before notifying the dialog, so the
                        // dialog sees the path derived from this event.
                        TransportFilePathConfig.remoteDirPath = RecordFileNameUtils
                                .getRecordSubmitPath(remotePath);

                        String fileName = "";
                        // A file name is derived only for state 0. Any other state, for example 1,
                        // passes "" as the name.
                        if (recordstate == 0) {
                            fileName = RecordFileNameUtils
                                    .getRecordFileName(remotePath);
                        }

                        // The third argument is always an empty string here.
                        DialogManager.getPractiseDialog().transRecordChange(
                                recordstate, fileName, "");
                    }
                }
            }, deltime);
        }
    }

    @Override
    public void transUpdateStudentName(String szname, String szlang, String szid) {
        // Delivered only if the dialog is ready right now; otherwise the update is lost.
        if (DialogManager.hasCreateDialog()) {
            DialogManager.getPractiseDialog().transUpdateStudentName(szname,
                    szlang, szid);
        }
    }

    @Override
    public void transTeacherCamUpdate() {
        if (DialogManager.hasCreateDialog()) {
            // Restarts the teacher camera by stopping it and then reopening it, in that order.
            DialogManager.getPractiseDialog().stopChairManCamera();
            DialogManager.getPractiseDialog().reOpenChariManCamera();
        }
    }

    /**
     * Flag-gated deferral that passes the audio-only choice to the dialog.
     */
    @Override
    public void transVideoPlayOnlyVoice(final boolean bonlyvoice) {
        if (DialogManager.increateingpractiseDialog) {
            int deltime = 0;
            if (!DialogManager.hasCreateDialog()) {
                deltime = 100;
            }
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!DialogManager.hasCreateDialog()) {
                        transVideoPlayOnlyVoice(bonlyvoice);
                    } else {
                        DialogManager.getPractiseDialog()
                                .transVideoPlayOnlyVoice(bonlyvoice);
                    }
                }
            }, deltime);
        }
    }

    /**
     * Flag-gated deferral of the publish permission and its id.
     */
    @Override
    public void transCanPublish(final boolean bpublish, final String szid) {
        if (DialogManager.increateingpractiseDialog) {
            int deltime = 0;
            if (!DialogManager.hasCreateDialog()) {
                deltime = 100;
            }
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!DialogManager.hasCreateDialog()) {
                        transCanPublish(bpublish, szid);
                    } else {
                        DialogManager.getPractiseDialog().transCanPublish(
                                bpublish, szid);
                    }
                }
            }, deltime);
        }
    }

    /**
     * Flag-gated deferral of a group voice start or stop for the given id.
     */
    @Override
    public void transGroupVoice(final boolean bstart, final String szid) {
        if (DialogManager.increateingpractiseDialog) {
            int deltime = 0;
            if (!DialogManager.hasCreateDialog()) {
                deltime = 100;
            }
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!DialogManager.hasCreateDialog()) {
                        transGroupVoice(bstart, szid);
                    } else {
                        DialogManager.getPractiseDialog().onStudentGroupVoice(
                                bstart, szid);
                    }
                }
            }, deltime);
        }
    }

    /**
     * Flag-gated deferral of a group channel change.
     */
    @Override
    public void transGroupChannel(final String szid) {
        if (DialogManager.increateingpractiseDialog) {
            int deltime = 0;
            if (!DialogManager.hasCreateDialog()) {
                deltime = 100;
            }
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!DialogManager.hasCreateDialog()) {
                        transGroupChannel(szid);
                    } else {
                        DialogManager.getPractiseDialog()
                                .onStudentGroupChannel(szid);
                    }
                }
            }, deltime);
        }
    }

    @Override
    public void transSpeakSlow() {
        // No deferral: the request is dropped when the dialog is not ready.
        if (DialogManager.hasCreateDialog()) {
            DialogManager.getPractiseDialog().onSpeakSlow();
        }
    }

    @Override
    public void transPersonalCall(final boolean bstart, final String mszip,
                                  final int mport) {
        // Follows the same deliver-now-or-drop rule. The IP and port are passed through unchecked.
        if (DialogManager.hasCreateDialog()) {
            DialogManager.getPractiseDialog().onStudentPersonalCall(bstart,
                    mszip, mport);
        }
    }

}
