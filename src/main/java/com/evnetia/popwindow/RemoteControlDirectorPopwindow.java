/*
 * A popup keypad for remote control. It inflates a layout of buttons and arrow areas and registers
 * itself as the click listener for each. Each click becomes a key sent through the attached
 * VncEncapsulation: F5, Esc, page up/down or an arrow. The desktop button instead sends a
 * show-desktop command via LTaskCommonCmdSender. Key buttons do nothing until setmVncEncapsulation
 * has been called. getMeasureWidth and getMeasureHeight let callers size or place the popup before
 * showing it.
 */
package com.evnetia.popwindow;

import android.androidVNC.MetaKeyBean;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvifen.smart.banke.R;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.evnetia.activity.VncEncapsulation;

public class RemoteControlDirectorPopwindow extends PopupWindow implements
		View.OnClickListener {
	private View view;
	private Context mContext;
	/**
	 * Target of every key click; stays null until set, and while null only the show-desktop button
	 * has an effect.
	 */
	private VncEncapsulation mVncEncapsulation;

	private TextView mShowDesktopTv;
	private TextView mFullScreenTv;
	private TextView mLastPageTv;
	private TextView mNextPageTv;
	private ViewGroup mUpViewGroup;
	private ViewGroup mLeftViewGroup;
	private ViewGroup mRightViewGroup;
	private ViewGroup mDownViewGroup;
	private TextView mEscTv;

	public VncEncapsulation getmVncEncapsulation() {
		return mVncEncapsulation;
	}

	public void setmVncEncapsulation(VncEncapsulation mVncEncapsulation) {
		this.mVncEncapsulation = mVncEncapsulation;
	}

	public RemoteControlDirectorPopwindow(Context context) {
		this.mContext = context;
		initUI();
	}

	private void initUI() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.remote_control_keyboard, null);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes key and touch focus from the window below it; outside
		// touches are delivered so a tap elsewhere closes it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// On earlier API levels PopupWindow dismisses on outside touch or back only when it has a
		// background, so an empty drawable is given.
		this.setBackgroundDrawable(new BitmapDrawable());
		mShowDesktopTv = (TextView) view.findViewById(R.id.show_desktop_tv);
		mShowDesktopTv.setOnClickListener(this);
		mFullScreenTv = (TextView) view.findViewById(R.id.full_screen_tv);
		mFullScreenTv.setOnClickListener(this);
		mEscTv = (TextView) view.findViewById(R.id.esc_tv);
		mEscTv.setOnClickListener(this);
		mLastPageTv = (TextView) view.findViewById(R.id.last_page_tv);
		mLastPageTv.setOnClickListener(this);
		mNextPageTv = (TextView) view.findViewById(R.id.next_page_tv);
		mNextPageTv.setOnClickListener(this);

		mUpViewGroup = (ViewGroup) view.findViewById(R.id.up_rl);
		mUpViewGroup.setOnClickListener(this);
		mLeftViewGroup = (ViewGroup) view.findViewById(R.id.left_rl);
		mLeftViewGroup.setOnClickListener(this);
		mRightViewGroup = (ViewGroup) view.findViewById(R.id.right_rl);
		mRightViewGroup.setOnClickListener(this);
		mDownViewGroup = (ViewGroup) view.findViewById(R.id.down_rl);
		mDownViewGroup.setOnClickListener(this);
	}

	/**
	 * Measures the inflated content with UNSPECIFIED specs, giving the width the layout wants with
	 * no limit; this works before the popup is shown, and each call re-measures.
	 */
	public int getMeasureWidth() {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}

	/**
	 * Same unconstrained measurement as getMeasureWidth, returning the wanted height instead.
	 */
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
		case R.id.show_desktop_tv:
			// Sent without the VNC link, so this button works even when no VncEncapsulation is
			// attached.
			LTaskCommonCmdSender.sendShowDesktop(true);
			break;
		case R.id.full_screen_tv:
			// Each key case checks for a VncEncapsulation first, so a click before one is attached
			// is silently dropped.
			if (mVncEncapsulation != null) {
				mVncEncapsulation.sendMetaKey(MetaKeyBean.F5);
			}
			break;
		case R.id.esc_tv:
			if (mVncEncapsulation != null) {
				mVncEncapsulation.sendMetaKey(MetaKeyBean.esc);
			}
			break;
		case R.id.last_page_tv:
			if (mVncEncapsulation != null) {
				mVncEncapsulation.sendMetaKey(MetaKeyBean.pageUp);
			}
			break;
		case R.id.up_rl:
			if (mVncEncapsulation != null) {
				mVncEncapsulation.sendMetaKey(MetaKeyBean.keyArrowUp);
			}
			break;
		case R.id.next_page_tv:
			if (mVncEncapsulation != null) {
				mVncEncapsulation.sendMetaKey(MetaKeyBean.pageDown);
			}
			break;
		case R.id.left_rl:
			if (mVncEncapsulation != null) {
				mVncEncapsulation.sendMetaKey(MetaKeyBean.keyArrowLeft);
			}
			break;
		case R.id.down_rl:
			if (mVncEncapsulation != null) {
				mVncEncapsulation.sendMetaKey(MetaKeyBean.keyArrowDown);
			}
			break;
		case R.id.right_rl:
			if (mVncEncapsulation != null) {
				mVncEncapsulation.sendMetaKey(MetaKeyBean.keyArrowRight);
			}
			break;
		default:
			break;
		}
	}
}
