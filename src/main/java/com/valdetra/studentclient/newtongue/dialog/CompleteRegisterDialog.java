/*
 * A dialog with a single button that restarts registration. The button calls doRegister on the
 * oral exam task and shows the register dialog held by ExamDiaglogManager, unless it is already
 * visible. It then dismisses itself 500 ms later on the decor view's handler.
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

public class CompleteRegisterDialog extends Dialog implements View.OnClickListener{
    Button retry_register_bt;
    public CompleteRegisterDialog(Context context) {
        super(context,R.style.fullscreen_dialog);
        DialogHelper.setCanNotBackByUser(this);
        activity = context;
        getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
        initUI();
    }

    private void initUI(){
        setContentView(R.layout.fragment_complete_register);
        retry_register_bt = (Button) findViewById(R.id.retry_register_bt);
        retry_register_bt.setOnClickListener(this);
    }

    private Context activity;



    public void retryRegister() {
        TongueWrap.getTaskOralExam().doRegister();
        RegisterDialog registerDialog = ExamDiaglogManager.getRegisterDialog();
        // The visibility check stops show from being called again on a cached register dialog that
        // an earlier step already displayed.
        if(!registerDialog.isShowing()){
            registerDialog.show();
        }
        // Dismissal waits 500 ms so the register dialog covers the screen before this one closes.
        getWindow().getDecorView().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CompleteRegisterDialog.this.dismiss();
            }
        },500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.retry_register_bt:
                retryRegister();
                break;
        }
    }


}
