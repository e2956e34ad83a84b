/*
 * A popup holding one switch that toggles remote-control input between mouse and scroller mode.
 * The mode is kept in SharePreferenceUtils under "mode". initMode reads it to pick the switch
 * image and tags the switch row "0" for mouse (closed) or "1" for scroller (open). onClick flips
 * that tag, swaps the image, gives the hosting RemoteControlActivity the new Mode and saves the
 * value. The constructor runs initUI before initMode because initMode needs the views.
 */
package com.evnetia.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valdetra.studentclient.activity.RemoteControlActivity;
import com.renvifen.lib.utils.SharePreferenceUtils;
import com.renvifen.smart.banke.R;

public class RemoteControlSettingPopwindow extends PopupWindow implements
		View.OnClickListener {
	private View view;
	private Context mContext;
	private ImageView mSwitch;
	/**
	 * Clickable row whose tag is the switch's only state, read and flipped in onClick.
	 */
	private LinearLayout mSwitchLl;

	public RemoteControlSettingPopwindow(Context context) {
		this.mContext = context;
		initUI();
		initMode();
	}

	private void initUI() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.remote_control_setting_layout, null);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		this.setBackgroundDrawable(new BitmapDrawable());
		mSwitch = (ImageView) view.findViewById(R.id.switch_iv);
		mSwitchLl = (LinearLayout) view.findViewById(R.id.switch_ll);
		mSwitchLl.setOnClickListener(this);
	}

	/**
	 * 根据保存的模式初始化开关状态
	 */
	public void initMode() {
		// Only "mouse" and "scroller" change the image and tag; any other saved value leaves the
		// switch as the layout draws it.
		String mode = SharePreferenceUtils.getString("mode");
		if (!TextUtils.isEmpty(mode)) {
			if (mode.equals("mouse")) {
				mSwitch.setImageResource(R.drawable.remote_control_pen_switch_close);
				mSwitchLl.setTag("0");
			}
			if (mode.equals("scroller")) {
				mSwitch.setImageResource(R.drawable.remote_control_pen_switch_open);
				mSwitchLl.setTag("1");
			}
		} else {
			if (mode.equals("mouse")) {
				mSwitch.setImageResource(R.drawable.remote_control_pen_switch_close);
				mSwitchLl.setTag("0");
			}
		}
	}

	public int getMeasureWidth() {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}

	public int getMeasureHeight() {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_ll:
			// Read once before either branch runs, so the branches act on the state at click time.
			String mTagString = (String) v.getTag();
			if (mTagString.equals("0")) {
				mSwitch.setImageResource(R.drawable.remote_control_pen_switch_open);
				v.setTag("1");
				// Mode and preference change only when the popup was created with a
				// RemoteControlActivity as context; scroller maps to Mode.PLAN.
				if (mContext instanceof RemoteControlActivity) {
					RemoteControlActivity mRemoteControlActivity = (RemoteControlActivity) mContext;
					mRemoteControlActivity
							.setmMode(RemoteControlActivity.Mode.PLAN);
					SharePreferenceUtils.putString("mode",
							"scroller");
				}
			}
			// mTagString still holds "0" after the first branch sets the tag to "1", so this check
			// does not flip the switch straight back.
			if (mTagString.equals("1")) {
				mSwitch.setImageResource(R.drawable.remote_control_pen_switch_close);
				v.setTag("0");
				if (mContext instanceof RemoteControlActivity) {
					RemoteControlActivity mRemoteControlActivity = (RemoteControlActivity) mContext;
					mRemoteControlActivity
							.setmMode(RemoteControlActivity.Mode.MOUSE);
					SharePreferenceUtils.putString("mode",
							"mouse");
				}
			}

			break;
		default:
			break;
		}
	}
}
