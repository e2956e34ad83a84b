/*
 * Connects the oral-exam task from the network service to a listener that drives the exam dialogs,
 * the shared subject caches and a seconds timer for recordings. init() finds task 5 on the current
 * task station and installs a new LTaskOralExamListenImp on it. The task then calls back with run
 * states, exam start, per-question titles and data, and end of exam. Titles and content can arrive
 * in either order, so both paths keep data in SubjectCacheUtil2 maps keyed by question index and
 * push it to the record dialog once the title is known. The RecordSet built at exam start is
 * exposed through getRecordSet().
 */
package com.valdetra.studentclient.newtongue;

import android.os.Environment;
import android.os.Handler;

import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.newtongue.dialog.CheckRegisterDialog;
import com.valdetra.studentclient.newtongue.dialog.ExamDiaglogManager;
import com.valdetra.studentclient.newtongue.dialog.ExamPlayRecordDialog;
import com.valdetra.studentclient.newtongue.dialog.ExamRecordDialog;
import com.valdetra.studentclient.newtongue.dialog.RecordFileProcessor;
import com.valdetra.studentclient.newtongue.dialog.RegisterDialog;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.net.NetService;
import com.renvifen.logic.LTaskOralExam;
import com.renvifen.logic.LTaskStation;
import com.renvifen.sdk.R;

import java.util.List;
import java.util.Map;

/**
 * Holds only static state; the instance that init() returns carries no fields of its own.
 */
public class TongueWrap {
    private TongueWrap() {
    }

    //Tongue task
    private static TongueWrap singleTon = null;
    /**
     * Null until init() finds the oral task, and set back to null when a later init() finds no
     * task.
     */
    private static LTaskOralExam taskOralExam = null;
    /**
     * Replaced on each cboralOnStart and null before the first one.
     */
    private static RecordSet recordSet;
    public static Object lock = new Object();
    public static Object dataLock = new Object();

    public static LTaskOralExam getTaskOralExam() {
        return taskOralExam;
    }

    public static RecordSet getRecordSet() {
        return recordSet;
    }

    /**
     * Synchronized, so concurrent callers share one instance. Each call fetches the task again and
     * attaches a fresh listener, so calling it again rebinds the callbacks to whatever task the
     * station now holds.
     */
    public static synchronized TongueWrap init() {
        if (singleTon == null) {
            singleTon = new TongueWrap();
        }
        if (null != NetService.getNetService()) {
            LTaskStation lTaskStation = NetService.getNetService().getMtasks();
            if (null != lTaskStation) {
                // The cast throws ClassCastException if the station returns some other task type
                // for this id.
                taskOralExam = (LTaskOralExam) lTaskStation.getTask(5);//口语任务
                if (null != taskOralExam) {
                    taskOralExam.setListener(new LTaskOralExamListenImp());
                }
            }
        }
        return singleTon;
    }

    /**
     * Turns oral-exam task callbacks into dialog changes, cache updates and mic/speaker toggles.
     * curretState keeps the last run state so that a force stop closes only the matching dialogs.
     */
    public static class LTaskOralExamListenImp implements LTaskOralExam.taskListener {

        /**
         * 口语考试任务的回调
         */
        public static LTaskOralExamListenImp or = null;

        /**
         * Last run state from cboralOnRunState, or -1 after a force stop. It starts at 0, which
         * matches no branch in cboralOnForceStopState.
         */
        private int curretState;
        /**
         * Run-state codes by index: [0]=1 speaker test, [1]=2 face registration, [2]=3 exam, [3]=4
         * face registration with camera view. The branches below test them out of index order.
         */
        private final int[] states = {1, 2, 3, 4};
        /**
         * Created without a Looper argument, so it posts to the thread that constructs the
         * listener, which is the thread calling init(). It is used to delay dismissing the
         * register dialog.
         */
        private Handler handler = new Handler();
        private Object synLock = new Object();

        /**
         * Shows the dialog for the new run state, then opens mic and speaker for codes 1 and 3 and
         * closes them for every other code, including both registration states and unknown values.
         */
        @Override
        public void cboralOnRunState(int nstate) {
            //考试进行的状态
            if (nstate == states[0]) {//测试扬声器
                curretState = states[0];
                ExamDiaglogManager.showTestSpeakerDialog();
                // Cancels any recording still running in the microphone test dialog as the speaker
                // test begins.
                ExamDiaglogManager.getTestMicPhoneDialog().cancelRecord();
            } else if (nstate == states[1]) {//人脸录入
                curretState = states[1];
                // The camera-view flag is the only difference between the state 2 and state 4
                // registration paths.
                ExamDiaglogManager.mCameraView = false;
                ExamDiaglogManager.showRegisterDialog();
            } else if (nstate == states[3]) {//人脸录入
                curretState = states[3];
                ExamDiaglogManager.mCameraView = true;
                ExamDiaglogManager.showRegisterDialog();
            } else if (nstate == states[2]) {//考试
                // Before a new exam, deletes the previous recordings folder on external storage
                // and clears the cached records and subject maps, so nothing from an earlier
                // sitting is carried over.
                String targetPath = Environment.getExternalStorageDirectory() + "/renvifen/oral";
                RecordFileProcessor fileProcessor = new RecordFileProcessor(targetPath);
                fileProcessor.deleteTargetFile();
                ExamPlayRecordDialog.mList.clear();
                SubjectCacheUtil2.clearGroupVoice();
                SubjectCacheUtil2.clearDataMap();
                SubjectCacheUtil2.clearDirectorMap();
                SubjectCacheUtil2.clearSubjectMap();
                // Gives RecordUtils a new directory name from getFromatDayTime() before the record
                // dialog opens.
                RecordUtils.DirPath = RecordUtils.getFromatDayTime();
                curretState = states[2];
                ExamDiaglogManager.showExamRecordDialog();
            }
            if (nstate != states[0] && nstate != states[2]) {//测试声音和考试开启声音
                onCheckVoice(false);
            } else {
                onCheckVoice(true);
            }
        }

        /**
         * Forwards to the core net service with 0 as the second argument, and does nothing when
         * getNetService() returns null.
         */
        public void onCheckVoice(boolean isOpen) {//开启或关闭相应的麦克风和扬声器
            StudentCoreNetService service= (StudentCoreNetService) StudentCoreNetService.getNetService();
            if(service!=null){
                service.onCheckVoice(isOpen,0);
            }
        }
        /**
         * Tears down only the dialogs that belong to curretState, then resets it to -1 and turns
         * voice off. For the exam state it also clears records and caches, hides the talk dialog
         * and ends screencast. With curretState 0 or -1 (never started, or already stopped) it
         * only turns voice off.
         */
        @Override
        public void cboralOnForceStopState() {
            //强制停止考试的状态，根据的当前的状态，只关闭对应的statedialog
            if (curretState == states[0]) {//测试扬声器
                ExamDiaglogManager.destryDismissAllAudioTest();
            } else if (curretState == states[1] || curretState == states[3]) {//人脸录入
                ExamDiaglogManager.destryDismissAllRegister();
            } else if (curretState == states[2]) {//考试
                ExamPlayRecordDialog.mList.clear();
                SubjectCacheUtil2.clearGroupVoice();
                SubjectCacheUtil2.clearDataMap();
                SubjectCacheUtil2.clearDirectorMap();
                SubjectCacheUtil2.clearSubjectMap();
                SubjectCacheUtil2.clearGroupVoiceList();
                ExamDiaglogManager.destryDismissAllOralExam();
                // Hides the talk dialog and switches screencast off here as part of the stop.
                showTalkVoice(false);
                cboralOnBcast(false);
            }
            curretState = -1;
            onCheckVoice(false);
        }

        /**
         * Saves the flag in the shared VoiceState, then asks the speaker, mic and record controls
         * to refresh. The if/else has the same effect as setOpenState(bshow).
         */
        @Override
        public void cboralOnVoiceCanControl(boolean bshow) {
            //声音是否可以控制，即麦克风和扬声器的静音按听
             if (bshow) {
                 VoiceState.setOpenState(true);
             } else {
                 VoiceState.setOpenState(false);
             }
             ExamDiaglogManager.showVoiceCanControl();
             ExamDiaglogManager.showMicCanControl();
             ExamDiaglogManager.showRecordCanControl();
        }

        /**
         * Result 0 stores the number and, if the check dialog is not already on screen, fills it
         * with the student's details, shows it, and closes the register dialog 500 ms later.
         * Results 1 and 2 show the same toast on the register dialog if it is visible. Other codes
         * are ignored.
         */
        @Override
        public void cboralOnNoInfo(String szno, String szname, int sex, int result) {
            //人脸录入：0:成功
            if (result == 0) {
                // Stored even when the check dialog is already showing; in that case the dialog's
                // contents are not refreshed.
                ExamDiaglogManager.registerNumber = szno;
                CheckRegisterDialog checkRegisterDialog = ExamDiaglogManager.getCheckRegisterDialog();
                RegisterUserInfoBean userInfo = new RegisterUserInfoBean(szno, szname, sex, result);
                if (!checkRegisterDialog.isShowing()) {
                    checkRegisterDialog.setUserInfo(userInfo);
                    checkRegisterDialog.refreshUI();
                    checkRegisterDialog.show();
                    // The dismissal runs 500 ms later on the handler's thread, after show() has
                    // returned.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ExamDiaglogManager.dismissRegisterDialog();
                        }
                    }, 500);
                }
            } else if (result == 2) {
                RegisterDialog registerDialog = ExamDiaglogManager.getRegisterDialog();
                if (registerDialog.isShowing()) {
                    registerDialog.showToast1();
                }
            } else if (result == 1) {
                RegisterDialog registerDialog = ExamDiaglogManager.getRegisterDialog();
                if (registerDialog.isShowing()) {
                    registerDialog.showToast1();
                }
            }
        }

        @Override
        public void cboralOnNoRegister(String sznno, int result) {
        }

        /**
         * Question type from the last cboralOnStateType, reset to 0 by cboralOnStateInfo.
         * cboralOnEof patches the last recording's duration only when this is above 1, and it is
         * also passed into each new GroupVoice.
         */
        private int mExamType = 0;
        /**
         * Exam kind, set by cboralOnStart or cboralOnStateType. It is passed to initTitle and
         * selects the fixed title string for kinds 1 to 11.
         */
        private int mOralExam = 0;
        /**
         * 小组语音：重新设置当前的小组语音对象
         */
        @Override
        public void cboralOnGroupVoice(boolean bstart, int roleid, String szip, int nport, int mgroupNum) {
            // Stops the dialog's current group voice and clears the cached one before the new
            // GroupVoice, tagged with the current mExamType, is stored, added to the list and
            // initialised.
            ExamDiaglogManager.getExamRecordDialog().stopGroupVoice();
            SubjectCacheUtil2.clearGroupVoice();
            GroupVoice groupVoice = new GroupVoice(bstart, roleid, szip, nport, mExamType, mgroupNum);
            SubjectCacheUtil2.setGroupVoice(groupVoice);
            //添加组语音
            SubjectCacheUtil2.addAndRemoveGroupVoice(groupVoice);
            ExamDiaglogManager.getExamRecordDialog().initGroupVoice();
        }

        /**
         * 开始考试，设置录音参数
         *
         * @param srecordprefix 录音文件前缀
         * @param recordtype    录音方式
         * @param recordstyle   录音类型
         * @param nOralExam     考试类型
         */
        @Override
        public void cboralOnStart(String srecordprefix, int recordtype, int recordstyle, int nOralExam) {
            // recordtype 0 passes 3 as RecordSet's second argument, and any other value passes 1.
            // For example, recordtype 2 gives RecordSet(prefix, 1, recordstyle).
            if (recordtype == 0) {
                recordSet = new RecordSet(srecordprefix, 3, recordstyle);
            } else {
                recordSet = new RecordSet(srecordprefix, 1, recordstyle);
            }
            // Hides the talk dialog at exam start; cboralOnStateType shows it again for questions
            // that can be recorded.
            showTalkVoice(false);
            mOralExam = nOralExam;
        }

        /**
         * Whole seconds counted by micRunnable since the last question switch. It is reset to 0 in
         * cboralOnStateType and written into the last record's title when a recorded question
         * ends.
         */
        int nRecordtime = 0;
        /**
         * Last value sent to showVoiceDlg; showTalkVoice skips the service call when the requested
         * value already equals it.
         */
        public boolean bshowTalkVoice = false;
        Handler mhandler = new Handler();//计时
        /**
         * Adds one and posts itself again every 1000 ms until removed. The first tick comes one
         * second after posting, so after 3.5 seconds of recording nRecordtime is 3.
         */
        Runnable micRunnable = new Runnable() {
            @Override
            public void run() {
                nRecordtime++;
                if (mhandler != null) {
                    mhandler.postDelayed(micRunnable, 1000);
                }
            }
        };

        /**
         * 试题信息
         */
        @Override
        public void cboralOnStateInfo(String sztitle, String szsubtitle, int tindex, int timeseconds, boolean canrecord, int rootindex) {
            // Resets the type so that a following cboralOnEof does not patch durations unless
            // another cboralOnStateType sets a type above 1.
            mExamType = 0;
            if (canrecord) {//是否可以录制
                SubjectCacheUtil2.addGroupVoice(null);
            }
            ExamDiaglogManager.getExamRecordDialog().onShowLogo(false);
            SubjectTitle stitle = new SubjectTitle(sztitle, szsubtitle, tindex, timeseconds, canrecord, rootindex);
            // Once the title is in subjectMap, cboralOnTransportData pushes later data for this
            // index straight to the dialog. Data that arrived earlier is pushed by the two lookups
            // below.
            SubjectCacheUtil2.addSubjectToMap(tindex, stitle);
            ExamDiaglogManager.getExamRecordDialog().initTitle(stitle, mOralExam);

            Map<Integer, SubjectData> directorMap = SubjectCacheUtil2.getDirectorMap();
            if (directorMap.containsKey(tindex)) {
                ExamDiaglogManager.getExamRecordDialog().initSoundDirector(new SoundDirectorEvent(tindex));
            }
            Map<Integer, List<SubjectData>> dataMap = SubjectCacheUtil2.getDataMap();
            if (dataMap.containsKey(tindex)) {
                ExamDiaglogManager.getExamRecordDialog().initData(new SubjectDataEvent(tindex));
            }
        }

        /**
         * 试题数据的传输
         *
         * @param tindex   试题编号
         * @param datatype 界面题目的内容类型
         * @param pdata    数据内容
         */
        @Override
        public void cboralOnTransportData(int tindex, int datatype, byte[] pdata) {
            // Keeps the first payload per question index for each map and drops later ones. Type
            // 103 goes to directorMap; types 1, 2 and 3 share dataMap, so for index 4, type 1
            // followed by type 2 keeps only the type 1 data. If the index already has a title, the
            // payload is pushed to the dialog at once. Otherwise it waits for cboralOnStateInfo or
            // cboralOnStateType. Null payloads and other types are ignored.
            if (null != pdata) {
                SubjectData subjectData = new SubjectData(tindex, datatype, pdata);
                Map<Integer, SubjectTitle> subjectMap = SubjectCacheUtil2.getSubjectMap();
                if (subjectMap.containsKey(tindex)) {
                    if (103 == datatype) {
                        Map<Integer, SubjectData> directorMap = SubjectCacheUtil2.getDirectorMap();
                        if (!directorMap.containsKey(tindex)) {
                            SubjectCacheUtil2.addDirectorToMap(tindex, subjectData);
                            ExamDiaglogManager.getExamRecordDialog().initSoundDirector(new SoundDirectorEvent(tindex));
                        }
                    } else if (1 == datatype) {
                        Map<Integer, List<SubjectData>> dataMap = SubjectCacheUtil2.getDataMap();
                        if (!dataMap.containsKey(tindex)) {
                            SubjectCacheUtil2.addDataToMap(tindex, subjectData);
                            ExamDiaglogManager.getExamRecordDialog().initData(new SubjectDataEvent(tindex));
                        }
                    } else if (2 == datatype) {
                        Map<Integer, List<SubjectData>> dataMap = SubjectCacheUtil2.getDataMap();
                        if (!dataMap.containsKey(tindex)) {
                            SubjectCacheUtil2.addDataToMap(tindex, subjectData);
                            ExamDiaglogManager.getExamRecordDialog().initData(new SubjectDataEvent(tindex));
                        }
                    } else if (3 == datatype) {
                        Map<Integer, List<SubjectData>> dataMap = SubjectCacheUtil2.getDataMap();
                        if (!dataMap.containsKey(tindex)) {
                            SubjectCacheUtil2.addDataToMap(tindex, subjectData);
                            ExamDiaglogManager.getExamRecordDialog().initData(new SubjectDataEvent(tindex));
                        }
                    }
                } else {//如果没得SubjectTitle先将数据保存起来
                    if (103 == datatype) {
                        Map<Integer, SubjectData> directorMap = SubjectCacheUtil2.getDirectorMap();
                        if (!directorMap.containsKey(tindex)) {
                            SubjectCacheUtil2.addDirectorToMap(tindex, subjectData);
                        }
                    } else if (1 == datatype) {
                        Map<Integer, List<SubjectData>> dataMap = SubjectCacheUtil2.getDataMap();
                        if (!dataMap.containsKey(tindex)) {
                            SubjectCacheUtil2.addDataToMap(tindex, subjectData);
                        }
                    } else if (2 == datatype) {
                        Map<Integer, List<SubjectData>> dataMap = SubjectCacheUtil2.getDataMap();
                        if (!dataMap.containsKey(tindex)) {
                            SubjectCacheUtil2.addDataToMap(tindex, subjectData);
                        }
                    } else if (3 == datatype) {
                        Map<Integer, List<SubjectData>> dataMap = SubjectCacheUtil2.getDataMap();
                        if (!dataMap.containsKey(tindex)) {
                            SubjectCacheUtil2.addDataToMap(tindex, subjectData);
                        }
                    }
                }
            }
        }

        /**
         * 考试结束
         *
         * @param szsubmitpath 提交目录
         */
        @Override
        public void cboralOnEof(String szsubmitpath) {
            // For a question type above 1 with a nonzero count, writes the counted seconds into
            // the last record's title, as cboralOnStateType does. For example, mExamType 2 and
            // nRecordtime 12 sets the final record to 12 seconds.
            if ((mExamType > 1) && nRecordtime > 0) {
                if (ExamPlayRecordDialog.mList.size() > 0) {
                    int location = ExamPlayRecordDialog.mList.size() - 1;
                    RecordInfo recordInfo = ExamPlayRecordDialog.mList.get(location);
                    SubjectTitle subjectTitle = recordInfo.getSubjectTitle();
                    subjectTitle.setTimeseconds(nRecordtime);
                    recordInfo.setSubjectTitle(subjectTitle);
                    ExamPlayRecordDialog.mList.set(location, recordInfo);
                }
            }
            OralExamEndEvent oralExamEndEvent = new OralExamEndEvent();
            ExamDiaglogManager.getExamRecordDialog().endOralExam(oralExamEndEvent);
            // Set after endOralExam and before the playback dialog opens.
            ExamPlayRecordDialog.targetDirPath = szsubmitpath;

            SubjectCacheUtil2.clearDataMap();
            SubjectCacheUtil2.clearGroupVoice();
            SubjectCacheUtil2.clearDirectorMap();
            SubjectCacheUtil2.clearSubjectMap();
            SubjectCacheUtil2.clearGroupVoiceList();
            // Caches are cleared before the playback dialog is shown. Talk dialog, screencast and
            // voice are switched off after it.
            ExamDiaglogManager.getExamPlayRecordDialog().show();

            showTalkVoice(false);
            cboralOnBcast(false);
            onCheckVoice(false);
        }


        @Override
        public void cboralOnPlaySound(int ntype) {
            // ntype is not read; every call plays the same tip sound.
            ExamRecordDialog examRecordDialog = ExamDiaglogManager.getExamRecordDialog();
            examRecordDialog.startPlayTipVoice();
        }

        /**
         * 切换到下一题
         *
         * @param sz      试题名称
         * @param index   目录索引编号
         * @param moral   考试类型
         * @param mtype   题目类型
         * @param brecord 是否可以录制
         */
        @Override
        public void cboralOnStateType(String sz, int index, int moral, int mtype, boolean brecord) {
            // Builds the display title. For kinds 1 to 11 it is the exam_question string plus the
            // index when index is above 0 and mtype is not 1, and the fixed EXAM_TEST string for
            // that kind otherwise. Any other kind keeps sz. For example, moral 3, index 2, mtype 2
            // gives exam_question followed by 2; moral 3 with index 0 gives EXAM_TEST3.
            String title = sz;
            String subTitle = "";
            mOralExam = moral;
            if (mOralExam >= 1 && mOralExam <= 11) {
                if (index > 0 && mtype != 1) {
                    title = String.format("%s%d", RenvifenApplication.getRenvifenApp().getString(R.string.exam_question), index);
                } else {
                    if (1 == mOralExam) {
                        title = RenvifenApplication.getRenvifenApp().getString(R.string.EXAM_TEST1);
                    } else if (2 == mOralExam) {
                        title = RenvifenApplication.getRenvifenApp().getString(R.string.EXAM_TEST2);
                    } else if (3 == mOralExam) {
                        title = RenvifenApplication.getRenvifenApp().getString(R.string.EXAM_TEST3);
                    } else if (4 == mOralExam) {
                        title = RenvifenApplication.getRenvifenApp().getString(R.string.EXAM_TEST4);
                    } else if (5 == mOralExam) {
                        title = RenvifenApplication.getRenvifenApp().getString(R.string.EXAM_TEST5);
                    } else if (6 == mOralExam) {
                        title = RenvifenApplication.getRenvifenApp().getString(R.string.EXAM_TEST6);
                    } else if (7 == mOralExam) {
                        title = RenvifenApplication.getRenvifenApp().getString(R.string.EXAM_TEST7);
                    } else if (8 == mOralExam) {
                        title = RenvifenApplication.getRenvifenApp().getString(R.string.EXAM_TEST8);
                    } else if (9 == mOralExam) {
                        title = RenvifenApplication.getRenvifenApp().getString(R.string.EXAM_TEST9);
                    } else if (10 == mOralExam) {
                        title = RenvifenApplication.getRenvifenApp().getString(R.string.EXAM_TEST10);
                    } else if (11 == mOralExam) {
                        title = RenvifenApplication.getRenvifenApp().getString(R.string.EXAM_TEST11);
                    }
                }
            }

            /*切换题目*/
            mExamType = mtype;
            // Stops the seconds timer before reading it, so the count covers only the question
            // being left.
            if (mhandler != null) {
                mhandler.removeCallbacks(micRunnable);
            }
            // When the new question is not recordable, the seconds from the previous question go
            // into the last record. When it is recordable, the count is reset below without being
            // saved.
            if (!brecord) {
                if (nRecordtime > 0) {
                    if (ExamPlayRecordDialog.mList.size() > 0) {
                        int location = ExamPlayRecordDialog.mList.size() - 1;
                        RecordInfo recordInfo = ExamPlayRecordDialog.mList.get(location);
                        SubjectTitle subjectTitle = recordInfo.getSubjectTitle();
                        subjectTitle.setTimeseconds(nRecordtime);
                        recordInfo.setSubjectTitle(subjectTitle);
                        ExamPlayRecordDialog.mList.set(location, recordInfo);
                    }
                }
            }
            // Reset on every switch, so a recordable question's timer starts from 0.
            nRecordtime = 0;
            if (brecord) {
                SubjectCacheUtil2.addGroupVoice(null);

                // Shows the talk dialog and starts the timer, whose first tick comes after 1000
                // ms.
                showTalkVoice(true);
                if (mhandler != null) {
                    mhandler.postDelayed(micRunnable, 1000);
                }
            } else {
                showTalkVoice(false);
            }
            ExamDiaglogManager.getExamRecordDialog().onShowLogo(true);

            // The new entry uses index as both tindex and rootindex, with 0 seconds and an empty
            // subtitle.
            SubjectTitle stitle = new SubjectTitle(title, subTitle, index, 0, brecord, index);
            SubjectCacheUtil2.addSubjectToMap(index, stitle);
            ExamDiaglogManager.getExamRecordDialog().initTitle(stitle, mOralExam);
            ExamDiaglogManager.getExamRecordDialog().initTitle2(title, brecord);

            Map<Integer, SubjectData> directorMap = SubjectCacheUtil2.getDirectorMap();
            if (directorMap.containsKey(index)) {
                ExamDiaglogManager.getExamRecordDialog().initSoundDirector(new SoundDirectorEvent(index));
            }
            Map<Integer, List<SubjectData>> dataMap = SubjectCacheUtil2.getDataMap();
            if (dataMap.containsKey(index)) {
                ExamDiaglogManager.getExamRecordDialog().initData(new SubjectDataEvent(index));
            }
        }

        @Override
        public void cboralOnBcast(boolean bcast) {
            // Also called with false from force stop and end of exam.
            ExamRecordDialog examRecordDialog = ExamDiaglogManager.getExamRecordDialog();
            examRecordDialog.onScreencast(bcast);
        }


        @Override
        public void cboralOnFileCast(String szip, int nport, String spath, int nType) {
        }

        /**
         * Calls the service only when the requested state differs from bshowTalkVoice. The flag is
         * updated even when the service is null, so a later call with the same value does not
         * retry.
         */
        void showTalkVoice(boolean bshow) {
            if (bshowTalkVoice != bshow) {
                bshowTalkVoice = bshow;
                StudentCoreNetService service= (StudentCoreNetService) StudentCoreNetService.getNetService();
                if(service!=null){
                    service.showVoiceDlg(bshow);
                }
            }
        }
    }
}
