/*
 * A dialog whose only action restarts the audio check from the speaker test. Its retry button
 * calls sendVoiceResult(false) on the oral exam task. It then shows the speaker test dialog from
 * ExamDiaglogManager if that dialog is not already visible, and dismisses this dialog 500 ms
 * later.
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

public class CompleteAudioTestDialog extends Dialog implements View.OnClickListener{
    Button retry_test_bt;
    public CompleteAudioTestDialog(Context context) {
        super(context,R.style.fullscreen_dialog);
        DialogHelper.setCanNotBackByUser(this);
        getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
        initUI();
    }

    private void initUI(){
        setContentView(R.layout.fragment_complete_test);
        retry_test_bt = (Button) findViewById(R.id.retry_test_bt);
        retry_test_bt.setOnClickListener(this);
    }

    public void retryTest() {
        TongueWrap.getTaskOralExam().sendVoiceResult(false);
        TestSpeakerDialog speakerDialog = ExamDiaglogManager.getTestSpeakerDialog();
        // The isShowing check avoids calling show again on the cached speaker dialog if another
        // path already displayed it.
        if(!speakerDialog.isShowing()){
            speakerDialog.show();
        }
        // Deferred by 500 ms so the speaker test dialog is on screen before this one disappears.
        getWindow().getDecorView().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CompleteAudioTestDialog.this.dismiss();
            }
        },500);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.retry_test_bt:
                retryTest();
                break;
        }
    }

}
