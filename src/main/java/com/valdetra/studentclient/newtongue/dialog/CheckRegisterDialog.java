/*
 * A dialog that shows a registered student's number, name and sex for confirmation, with buttons
 * to accept or redo registration. Data arrives through setUserInfo, but the views only change when
 * refreshUI is called afterwards. Confirm passes the number to finishRegister on the oral exam
 * task and moves on to the completion dialog. Retry calls doRegister and goes back to the register
 * dialog. Either way this dialog closes 500 ms after the next one is shown.
 */
package com.valdetra.studentclient.newtongue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetra.studentclient.helper.DialogHelper;
import com.valdetra.studentclient.newtongue.RegisterUserInfoBean;
import com.valdetra.studentclient.newtongue.TongueWrap;
import com.renvifen.smart.banke.R;

public class CheckRegisterDialog extends Dialog implements View.OnClickListener{
    Button confirm_bt,retry_register_bt;
    TextView number_tv,name_tv;
    public CheckRegisterDialog(Context context) {
        super(context,R.style.fullscreen_dialog);
        DialogHelper.setCanNotBackByUser(this);
        activity = context;
        getWindow().setType(LayoutParams.TYPE_SYSTEM_ALERT);
        initUI();
    }

    private void initUI(){
        setContentView(R.layout.fragment_check_register);
        confirm_bt = (Button) findViewById(R.id.confirm_bt);
        confirm_bt.setOnClickListener(this);
        retry_register_bt = (Button) findViewById(R.id.retry_register_bt);
        retry_register_bt.setOnClickListener(this);
        number_tv = (TextView) findViewById(R.id.number_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        name_ll = (LinearLayout) findViewById(R.id.name_ll);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        sex_ll = (LinearLayout) findViewById(R.id.sex_ll);
    }

    /**
     * Repaints the views from the stored bean. Call it after setUserInfo, and again whenever the
     * bean changes.
     */
    public void refreshUI(){
        initViewInfo();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Only stores the reference; nothing on screen changes until refreshUI runs.
     */
    public void setUserInfo(RegisterUserInfoBean userInfoBean){
        this.userInfoBean = userInfoBean;
    }

    private Context activity;
    private RegisterUserInfoBean userInfoBean;
    LinearLayout name_ll;
    TextView sex_tv;
    LinearLayout sex_ll;

    /**
     * Starts from null strings and sex -1, so a missing bean hides every row, just as a bean with
     * empty fields would.
     */
    private void initViewInfo() {
        String szno = null,szname = null;
        int sex = -1;
        if(userInfoBean != null){
            szno = userInfoBean.getSzno();
            szname = userInfoBean.getSzname();
            sex = userInfoBean.getSex();
            userInfoBean.getResult();
        }
        if(!TextUtils.isEmpty(szno)){
            number_tv.setText(szno);
            number_tv.setVisibility(View.VISIBLE);
        }else{
            number_tv.setVisibility(View.GONE);
        }
        // The name and sex rows are shown or hidden as a pair: an empty name or a negative sex
        // hides both. For example, number "1023" with an empty name and sex 0 shows only the
        // number row.
        if(TextUtils.isEmpty(szname) || sex<0){
            name_ll.setVisibility(View.GONE);
            sex_ll.setVisibility(View.GONE);
        }else{
            name_tv.setText(szname);
            name_ll.setVisibility(View.VISIBLE);
            // 0 shows "男" and 1 shows "女". Any other non-negative value, such as 2, keeps the name
            // row visible but hides the sex row.
            switch (sex){
                case 0:
                    sex_tv.setText("男");
                    sex_ll.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    sex_tv.setText("女");
                    sex_ll.setVisibility(View.VISIBLE);
                    break;
                default:
                    sex_ll.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Reads the number from the bean given to setUserInfo, so setUserInfo must have been called
     * before the confirm button is pressed.
     */
    public void confirm() {
        TongueWrap.getTaskOralExam().finishRegister(userInfoBean.getSzno());
        CompleteRegisterDialog completeRegisterDialog = ExamDiaglogManager.getCompleteRegisterDialog();
        if(!completeRegisterDialog.isShowing()){
            completeRegisterDialog.show();
        }
        // Dismissal is deferred 500 ms so the completion dialog is already up when this one goes
        // away. The retry path below uses the same delay.
        getWindow().getDecorView().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CheckRegisterDialog.this.dismiss();
            }
        },500);

    }

    public void retryRegister() {
        TongueWrap.getTaskOralExam().doRegister();
        RegisterDialog registerDialog = ExamDiaglogManager.getRegisterDialog();
        if(!registerDialog.isShowing()){
            registerDialog.show();
        }
        getWindow().getDecorView().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CheckRegisterDialog.this.dismiss();
            }
        },500);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_bt:
                confirm();
                break;
            case R.id.retry_register_bt:
                retryRegister();
                break;
        }
    }

}
