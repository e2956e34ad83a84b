/*
 * A title-less dialog with two choices. Confirm only closes it, while cancel closes it and also
 * stores true under the RootPrivlegeChecked preference key.
 */
package com.valdetra.studentclient.privlege;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvifen.lib.utils.SharePreferenceUtils;
import com.renvifen.smart.banke.R;

public class RootPrivlegeDialog extends Dialog implements View.OnClickListener {

    private TextView mConfirmTv;
    private TextView mCancelTv;
    private View mView;

    public RootPrivlegeDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initUI();
    }

    private void initUI() {
        // The view is inflated with a null parent, so layout params on the layout's root element
        // are dropped and the dialog window decides its size.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.root_privilege_layout, null);
        setContentView(mView);
        mConfirmTv = (TextView) findViewById(R.id.confirm_tv);
        mConfirmTv.setOnClickListener(this);
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mCancelTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                // The isShowing() checks keep dismiss() from running on a dialog that is already
                // closed.
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.cancel_tv:
                if (isShowing()) {
                    dismiss();
                }
                //不再提醒
                SharePreferenceUtils.putBoolean("RootPrivlegeChecked", true);
                break;
        }
    }
}
