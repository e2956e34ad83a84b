/*
 * A help dialog for a failed microphone or speaker check, chosen by passing one of the two public
 * constants to setCurrentAskHelp. Its retry button calls sendVoiceResult(false) on the oral exam
 * task. It then shows the matching test dialog taken from ExamDiaglogManager, and dismisses itself
 * half a second later. The window is set to a system alert type, so the dialog can be raised from
 * the context the manager supplies rather than from an activity.
 */
package com.valdetra.studentclient.newtongue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.valdetra.studentclient.helper.DialogHelper;
import com.valdetra.studentclient.newtongue.TongueWrap;
import com.renvifen.smart.banke.R;

public class AskHelpDialog extends Dialog implements View.OnClickListener {

    private Context activity;
    public static final String AskHelpKey = "AskHelpKey";
    public static final String MicrophoneAskHelp = "MicrophoneAskHelp";
    public static final String SpeakerAskHelp = "SpeakerAskHelp";
    /**
     * Stays null until setCurrentAskHelp runs. With null, or any string other than the two
     * constants, a retry click does nothing.
     */
    private String currentAskHelp;
    private Button retry_test_bt;
    public AskHelpDialog(Context context) {
        super(context, R.style.fullscreen_dialog);
        activity = context;
        DialogHelper.setCanNotBackByUser(this);
        // A system alert window sits above application windows and does not need an activity
        // token, which the context passed in by ExamDiaglogManager may lack.
        getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
        initUI();
    }


    public void initUI(){
        setContentView(R.layout.fragment_ask_help);
        retry_test_bt = (Button) findViewById(R.id.retry_test_bt);
        retry_test_bt.setOnClickListener(this);
    }

    public void setCurrentAskHelp(String askHelp){
        currentAskHelp = askHelp;
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.retry_test_bt:
                // The constant is the receiver of equals, so a null currentAskHelp just fails the
                // test instead of throwing.
                if(MicrophoneAskHelp.equals(currentAskHelp)){
                    TongueWrap.getTaskOralExam().sendVoiceResult(false);
                    TestMicPhoneDialog dialog = ExamDiaglogManager.getTestMicPhoneDialog();
                    if(!dialog.isShowing()){
                        dialog.show();
                    }
                    // The test dialog is shown first and this one is removed 500 ms later on the
                    // decor view's handler, so the two overlap briefly and the screen is never
                    // left without a dialog.
                    getWindow().getDecorView().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AskHelpDialog.this.dismiss();
                        }
                    },500);
                }else if(SpeakerAskHelp.equals(currentAskHelp)){
                    TongueWrap.getTaskOralExam().sendVoiceResult(false);
                    TestSpeakerDialog dialog = ExamDiaglogManager.getTestSpeakerDialog();
                    if(!dialog.isShowing()){
                        dialog.show();
                    }
                    getWindow().getDecorView().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AskHelpDialog.this.dismiss();
                        }
                    },500);
                }
                break;
        }
    }
}
