/*
 * Keeps one lazily built instance of each exam dialog in static fields, so the dialogs in this
 * package reach each other through the same objects. Each dialog has a getter that builds it on
 * first use with the app instance, a show that skips dialogs already visible, and a dismiss that
 * hides the dialog but keeps it and its state. A destroy variant also drops the reference so the
 * next getter builds a fresh dialog. Every method is static synchronized on the class, and group
 * methods close the audio-test, registration and oral-exam sets together.
 */
package com.valdetra.studentclient.newtongue.dialog;

import com.renvifen.RenvifenApplication;

public class ExamDiaglogManager {
    /**
     * Each dialog field is null until its getter first runs, and null again after its destroy
     * method. The dismiss methods check for null, so they do nothing before first use.
     */
    private static CheckRegisterDialog mCheckRegisterDialog;
    private static RegisterDialog mRegisterDialog;
    private static CompleteRegisterDialog mCompleteRegisterDialog;
    private static CompleteAudioTestDialog mCompleteAudioTestDialog;
    private static ExamEnterDialog mExamEnterDialog;
    private static TestMicPhoneDialog mTestMicPhoneDialog;
    private static TestSpeakerDialog mTestSpeakerDialog;
    private static AskHelpDialog mAskHelpDialog;
    public static String registerNumber;
    private static ExamRecordDialog mExamRecordDialog;
    private static ExamPlayRecordDialog mExamPlayRecordDialog;
    public static boolean mCameraView = false;

    /**
     * Like the other getters, this creates the dialog only on the first call and returns the same
     * object afterwards, until a destroy method clears the field.
     */
    public synchronized static ExamEnterDialog getExamEnterDialog(){
        if(mExamEnterDialog == null){
            mExamEnterDialog = new ExamEnterDialog(RenvifenApplication.getRenvifenApp());
        }
        return mExamEnterDialog;
    }

    /**
     * Besides showing the entry dialog, this hides the system navigation bar through
     * FullScreenUtil. The bar is hidden even when the dialog was already visible.
     */
    public synchronized static void showExamEnterDialog(){
        ExamEnterDialog examEnterDialog = getExamEnterDialog();
        if(!examEnterDialog.isShowing()){
            examEnterDialog.show();
        }
        FullScreenUtil.fullScreen();
    }

    /**
     * Restores the navigation bar even if the dialog was never created or is already hidden.
     */
    public synchronized static void dismissExamEnterDialog(){
        if(mExamEnterDialog != null && mExamEnterDialog.isShowing()){
            mExamEnterDialog.dismiss();
        }
        FullScreenUtil.notFullScreen();
    }

    /**
     * Unlike the other destroy methods, this clears the reference only when the dialog is showing.
     * A hidden entry dialog stays cached and is returned by the next getter.
     */
    public synchronized static void destroyDismissExamEnterDialog(){
        if(mExamEnterDialog != null && mExamEnterDialog.isShowing()){
            mExamEnterDialog.dismiss();
            mExamEnterDialog = null;
        }
        FullScreenUtil.notFullScreen();
    }


    public synchronized static AskHelpDialog getAskHelpDialog(){
        if(mAskHelpDialog == null){
            mAskHelpDialog = new AskHelpDialog(RenvifenApplication.getRenvifenApp());
        }
        return mAskHelpDialog;
    }

    /**
     * Shows whatever check was last stored with setCurrentAskHelp on this instance. If none was
     * stored, the dialog's retry button does nothing.
     */
    public synchronized static void showAskHelpDialog(){
        AskHelpDialog dialog = getAskHelpDialog();
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    public synchronized static void dismissAskHelpDialog(){
        if(mAskHelpDialog != null && mAskHelpDialog.isShowing()){
            mAskHelpDialog.dismiss();
        }
    }

    /**
     * Calls dismiss without an isShowing check, then nulls the field. The next getAskHelpDialog
     * builds a new dialog with its check type unset.
     */
    public synchronized static void destroyDismissAskHelpDialog(){
        if(mAskHelpDialog != null){
            mAskHelpDialog.dismiss();
            mAskHelpDialog = null;
        }
    }
    public synchronized static CheckRegisterDialog getCheckRegisterDialog(){
        if(mCheckRegisterDialog == null){
            mCheckRegisterDialog = new CheckRegisterDialog(RenvifenApplication.getRenvifenApp());
        }
        return mCheckRegisterDialog;
    }

    /**
     * Shows the dialog as it stands. Its views reflect the last refreshUI call on it, not
     * necessarily the latest setUserInfo.
     */
    public synchronized static void showCheckRegisterDialog(){
        CheckRegisterDialog crDialog = getCheckRegisterDialog();
        if(!crDialog.isShowing()){
            crDialog.show();
        }
    }

    /**
     * Checks both for null and isShowing, so calling it before the dialog exists, or twice in a
     * row, has no effect.
     */
    public synchronized static void dismissCheckRegisterDialog(){
        if(mCheckRegisterDialog != null && mCheckRegisterDialog.isShowing()){
            mCheckRegisterDialog.dismiss();
        }
    }

    /**
     * User info given to the old instance is lost here, and the next getter returns a dialog with
     * no user info.
     */
    public synchronized static void destroyDismissCheckRegisterDialog(){
        if(mCheckRegisterDialog != null){
            mCheckRegisterDialog.dismiss();
            mCheckRegisterDialog = null;
        }
    }

    public synchronized static CompleteAudioTestDialog getCompleteAudioTestDialog(){
        if(mCompleteAudioTestDialog == null){
            mCompleteAudioTestDialog = new CompleteAudioTestDialog(RenvifenApplication.getRenvifenApp());
        }
        return mCompleteAudioTestDialog;
    }

    public synchronized static void showCompleteAudioTestDialog(){
        CompleteAudioTestDialog compDialog = getCompleteAudioTestDialog();
        if(!compDialog.isShowing()){
            compDialog.show();
        }
    }

    public synchronized static void dismissCompleteAudioTestDialog(){
        if(mCompleteAudioTestDialog != null && mCompleteAudioTestDialog.isShowing()){
            mCompleteAudioTestDialog.dismiss();
        }
    }

    public synchronized static void destroyDismissCompleteAudioTestDialog(){
        if(mCompleteAudioTestDialog != null){
            mCompleteAudioTestDialog.dismiss();
            mCompleteAudioTestDialog = null;
        }
    }

    public synchronized static CompleteRegisterDialog getCompleteRegisterDialog(){
        if(mCompleteRegisterDialog == null){
            mCompleteRegisterDialog = new CompleteRegisterDialog(RenvifenApplication.getRenvifenApp());
        }
        return mCompleteRegisterDialog;
    }

    public synchronized static void showCompleteRegisterDialog(){
        CompleteRegisterDialog comDialog = getCompleteRegisterDialog();
        if(!comDialog.isShowing()){
            comDialog.show();
        }
    }

    public synchronized static void dismissCompleteRegisterDialog(){
        if(mCompleteRegisterDialog != null && mCompleteRegisterDialog.isShowing()){
            mCompleteRegisterDialog.dismiss();
        }
    }

    public synchronized static void destroyDismissCompleteRegisterDialog(){
        if(mCompleteRegisterDialog != null){
            mCompleteRegisterDialog.dismiss();
            mCompleteRegisterDialog = null;
        }
    }
    public synchronized static ExamPlayRecordDialog getExamPlayRecordDialog(){
        if(mExamPlayRecordDialog == null){
            mExamPlayRecordDialog = new ExamPlayRecordDialog(RenvifenApplication.getRenvifenApp());
        }
        return mExamPlayRecordDialog;
    }

    public synchronized static void showExamPlayRecordDialog(){
        ExamPlayRecordDialog dialog = getExamPlayRecordDialog();
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    public synchronized static void dismissExamPlayRecordDialog(){
        if(mExamPlayRecordDialog != null && mExamPlayRecordDialog.isShowing()){
            mExamPlayRecordDialog.dismiss();
        }
    }

    public synchronized static void destroyDismissExamPlayRecordDialog(){
        if(mExamPlayRecordDialog != null){
            mExamPlayRecordDialog.dismiss();
            mExamPlayRecordDialog = null;
        }
    }
    public synchronized static ExamRecordDialog getExamRecordDialog(){
        if(mExamRecordDialog == null){
            mExamRecordDialog = new ExamRecordDialog(RenvifenApplication.getRenvifenApp());
        }
        return mExamRecordDialog;
    }

    public synchronized static void showExamRecordDialog(){
        ExamRecordDialog dialog = getExamRecordDialog();
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    public synchronized static void dismissExamRecordDialog(){
        if(mExamRecordDialog != null && mExamRecordDialog.isShowing()){
            mExamRecordDialog.dismiss();
        }
    }

    public synchronized static void destroyDismissExamRecordDialog(){
        if(mExamRecordDialog != null){
            mExamRecordDialog.dismiss();
            mExamRecordDialog = null;
        }
    }


    /**
     * CheckRegisterDialog and CompleteRegisterDialog fetch this same instance on retry, so
     * whatever it holds carries over between retries unless it is destroyed.
     */
    public synchronized static RegisterDialog getRegisterDialog(){
        if(mRegisterDialog == null){
            mRegisterDialog = new RegisterDialog(RenvifenApplication.getRenvifenApp());
        }
        return mRegisterDialog;
    }

    public synchronized static void showRegisterDialog(){
        RegisterDialog dialog = getRegisterDialog();
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    public synchronized static void dismissRegisterDialog(){
        if(mRegisterDialog != null && mRegisterDialog.isShowing()){
            mRegisterDialog.dismiss();
        }
    }

    public synchronized static void destroyDismissRegisterDialog(){
        if(mRegisterDialog != null){
            mRegisterDialog.dismiss();
            mRegisterDialog = null;
        }
    }

    /**
     * AskHelpDialog reaches the microphone test through this getter, so a retry reuses the cached
     * instance.
     */
    public synchronized static TestMicPhoneDialog getTestMicPhoneDialog(){
        if(mTestMicPhoneDialog == null){
            mTestMicPhoneDialog = new TestMicPhoneDialog(RenvifenApplication.getRenvifenApp());
        }
        return mTestMicPhoneDialog;
    }

    public synchronized static void showTestMicPhoneDialog(){
        TestMicPhoneDialog dialog = getTestMicPhoneDialog();
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    public synchronized static void dismissTestMicPhoneDialog(){
        if(mTestMicPhoneDialog != null && mTestMicPhoneDialog.isShowing()){
            mTestMicPhoneDialog.dismiss();
        }
    }

    public synchronized static void destroyDismissTestMicPhoneDialog(){
        if(mTestMicPhoneDialog != null){
            mTestMicPhoneDialog.dismiss();
            mTestMicPhoneDialog = null;
        }
    }

    /**
     * Shared by the AskHelpDialog and CompleteAudioTestDialog retries as well as
     * showTestSpeakerDialog.
     */
    public synchronized static TestSpeakerDialog getTestSpeakerDialog(){
        if(mTestSpeakerDialog == null){
            mTestSpeakerDialog = new TestSpeakerDialog(RenvifenApplication.getRenvifenApp());
        }
        return mTestSpeakerDialog;
    }

    public synchronized static void showTestSpeakerDialog(){
        TestSpeakerDialog dialog = getTestSpeakerDialog();
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * These three methods only update a dialog that already exists. If it has not been created
     * yet, the call is dropped rather than building the dialog.
     */
    public synchronized static void showVoiceCanControl(){
        if(mTestSpeakerDialog != null){
            mTestSpeakerDialog.showSpeakerVoiceView();
        }
    }
    public synchronized static void showMicCanControl(){
        if(mTestMicPhoneDialog != null){
            mTestMicPhoneDialog.showMicrophoneVoiceView();
        }
    }

    public synchronized static void showRecordCanControl(){
        if(mExamRecordDialog != null){
            mExamRecordDialog.showOrHiddenVoicePanel();
        }
    }

    public synchronized static void dismissTestSpeakerDialog(){
        if(mTestSpeakerDialog != null && mTestSpeakerDialog.isShowing()){
            mTestSpeakerDialog.dismiss();
        }
    }

    public synchronized static void destroyDismissTestSpeakerDialog(){
        if(mTestSpeakerDialog != null){
            mTestSpeakerDialog.dismiss();
            mTestSpeakerDialog = null;
        }
    }

    /**
     * Hides nine of the ten dialogs, all but the entry dialog, and leaves the navigation bar as it
     * is. The instances stay cached.
     */
    public synchronized static void dismissAllDialog(){
        dismissAskHelpDialog();
        dismissCheckRegisterDialog();
        dismissCompleteAudioTestDialog();
        dismissCompleteRegisterDialog();
        dismissExamRecordDialog();
        dismissExamPlayRecordDialog();
        dismissRegisterDialog();
        dismissTestMicPhoneDialog();
        dismissTestSpeakerDialog();
    }

    /**
     * Destroys the same nine dialogs in three groups; the entry dialog needs
     * destroyDismissExamEnterDialog separately. The nested synchronized calls do not block,
     * because the class monitor is reentrant for the thread already holding it.
     */
    public synchronized static void destroydismissAllDialog(){
        destryDismissAllAudioTest();
        destryDismissAllRegister();
        destryDismissAllOralExam();
    }

    /**
     * Audio-test group: the help, completion, microphone test and speaker test dialogs.
     */
    public synchronized static void dismissAllAudioTest(){
        dismissAskHelpDialog();
        dismissCompleteAudioTestDialog();
        dismissTestMicPhoneDialog();
        dismissTestSpeakerDialog();
    }

    /**
     * Order does not matter here, since each destroy call touches only its own field.
     */
    public synchronized static void destryDismissAllAudioTest(){
        destroyDismissAskHelpDialog();
        destroyDismissCompleteAudioTestDialog();
        destroyDismissTestMicPhoneDialog();
        destroyDismissTestSpeakerDialog();
    }

    /**
     * Registration group: the check, completion and register dialogs.
     */
    public synchronized static void dismissAllRegister(){
        dismissCheckRegisterDialog();
        dismissCompleteRegisterDialog();
        dismissRegisterDialog();
    }

    public synchronized static void destryDismissAllRegister(){
        destroyDismissCheckRegisterDialog();
        destroyDismissCompleteRegisterDialog();
        destroyDismissRegisterDialog();
    }

    /**
     * Oral-exam group: the record and play-record dialogs.
     */
    public synchronized static void dismissAllOralExam(){
        dismissExamRecordDialog();
        dismissExamPlayRecordDialog();
    }

    public synchronized static void destryDismissAllOralExam(){
        destroyDismissExamPlayRecordDialog();
        destroyDismissExamRecordDialog();
    }


}
