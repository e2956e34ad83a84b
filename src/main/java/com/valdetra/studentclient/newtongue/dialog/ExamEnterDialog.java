/*
 * A system-alert dialog that only inflates the exam entry layout and has no buttons or handlers.
 * ExamDiaglogManager shows and hides it together with the navigation bar.
 */
package com.valdetra.studentclient.newtongue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager.LayoutParams;

import com.valdetra.studentclient.helper.DialogHelper;
import com.renvifen.smart.banke.R;

public class ExamEnterDialog extends Dialog {

    public ExamEnterDialog(Context context) {
        super(context,R.style.fullscreen_dialog);
        DialogHelper.setCanNotBackByUser(this);
        getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
        initUI();
    }

    private void initUI(){
        setContentView(R.layout.fragment_tongue_exam_enter);
    }

}
