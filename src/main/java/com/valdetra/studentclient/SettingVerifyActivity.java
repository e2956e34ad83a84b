/*
 * Password gate in front of the settings screen. initViews binds a masked password field limited
 * to 16 characters, a tip label and two buttons, and initListeners attaches their click handlers.
 * The confirm button compares the typed text with the password from
 * StudentCoreNetService.getSettPassword. A match opens SettingActivity and closes this screen; a
 * mismatch shows a wrong-password tip. The cancel button only closes the screen, and every close
 * also hides the soft keyboard.
 */
package com.valdetra.studentclient;

import android.content.Intent;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.PerferenceSettingHelperUtils;
import com.renvifen.lib.view.CustomEdittext;
import com.renvifen.sdk.R;

public class SettingVerifyActivity extends ActivityBase {

    private CustomEdittext edit;
    private TextView tip;
    private Button mButton1, mButton2;

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message unhandled by this screen.
        return false;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.setting_verify_layout;
    }

    @Override
    public void initViews() {
        tip = (TextView) this.findViewById(com.renvifen.smart.banke.R.id.tip);
        edit = (CustomEdittext) this.findViewById(com.renvifen.smart.banke.R.id.custom_editText);
        mButton1 = (Button) this.findViewById(com.renvifen.smart.banke.R.id.button1);
        mButton2 = (Button) this.findViewById(com.renvifen.smart.banke.R.id.button2);
        edit.setSelectAllOnFocus(true); // 设置焦点的时候，能全选
        // The password variation masks each typed character.
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit.setMaxLenth(16);//设置输入的最大长度
    }

    @Override
    public void initListeners() {
        mButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String s = PerferenceSettingHelperUtils.readValueFromPerference(PreferenceManager.getDefaultSharedPreferences(SettingVerifyActivity.this), "settting_password_key", "", String.class);
                String settingPassword = StudentCoreNetService.getSettPassword(SettingVerifyActivity.this);
                String psw = edit.getText().toString();
                // The match is exact and case-sensitive. If getSettPassword returns null, equals
                // returns false and the wrong-password tip is shown.
                if (!psw.equals(settingPassword)) {
                    tip.setText(R.string.password_is_wrong);
                } else {
                    Intent intent = new Intent(SettingVerifyActivity.this, SettingActivity.class);
                    startActivity(intent);
                    // Finishing after startActivity takes this screen off the back stack, so
                    // leaving SettingActivity does not return here.
                    finish();
                }
            }
        });

        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the keyboard is dismissed on every close path, both buttons
        // included.
        HelperUtils.hideSoftInput(this);
    }
}
