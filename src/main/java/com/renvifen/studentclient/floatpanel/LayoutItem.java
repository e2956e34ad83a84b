/*
 * Holds two static helpers behind floating-panel buttons. VirtualBtn keeps checked and enabled
 * state for a view it creates lazily, and forwards state changes to abstract setters that
 * subclasses implement to draw the view; the view's tag points back to the button.
 * FuncTypeCheckHelper ties a button to a function type and a remote command id: checkState copies
 * enabled and checked from SystemStateConfig, while doLocalCtrl toggles the button and then sends
 * the command through doSendCtrl.
 */
package com.renvifen.studentclient.floatpanel;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.evnetia.bean.SystemStateConfig;

public class LayoutItem
{

	public static class FuncTypeCheckHelper
	{

		/**
		 * 0 means no function type, and checkState then leaves the button alone.
		 */
		public int mfuntype = 0;
		/**
		 * A negative value means no remote command, and doSendCtrl then sends nothing.
		 */
		public int mRemoteCmdId = -1;

		public void doSendCtrl(VirtualBtn btn)
		{
			if (mRemoteCmdId >= 0)
			{
				if (btn.isCheckable())
				{
					// Checkable buttons send their current checked state; other buttons always
					// send true.
					LTaskCommonCmdSender.sendRemoteControlFunc(mRemoteCmdId, btn.isChecked());
				}
				else
				{
					LTaskCommonCmdSender.sendRemoteControlFunc(mRemoteCmdId, true);
				}

			}
		}

		public void doLocalCtrl(VirtualBtn btn)
		{
			if (btn.isCheckable())
			{
				// The toggle comes before the send, so the command carries the new state.
				btn.setChecked(!btn.isChecked());
			}
			doSendCtrl(btn);
		}

		public void checkState(VirtualBtn btn)
		{
			if (mfuntype != 0)
			{
				// When the button is disabled, setEnabled(false) also clears its checked state;
				// checked follows hasFuncType only for enabled, checkable buttons.
				boolean benable = SystemStateConfig.canEnable(mfuntype);
				btn.setEnabled(benable);
				if (benable)
				{
					if (mfuntype != 0 && btn.mCheckable)
					{
						if (SystemStateConfig.hasFuncType(mfuntype))
						{
							btn.setChecked(true);
						}
						else
						{
							btn.setChecked(false);
						}
					}
				}
			}
		}

	}

	public static abstract class VirtualBtn
	{
		/**
		 * Created once by getView(ctx) and then cached.
		 */
		private View	mview;

		public int		mResId			= 0;
		public int		mResIdDisable	= 0;

		public int mTextResId = 0;

		public boolean	mCheckable		= false;
		public View.OnClickListener mClickListener = null;

		public View.OnClickListener mSelfClickListener = null;

		public void setCheckable(boolean bch)
		{
			mCheckable = bch;
		}

		public boolean isCheckable()
		{
			return mCheckable;
		}

		public VirtualBtn()
		{

		}

		public View.OnClickListener createOnClickListener()
		{
			return new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					doClick();
				}
			};
		}

		public void doClick()
		{
			// A disabled button ignores the click entirely, including the listener.
			if (mEnabled)
			{
				if (mCheckable)
				{
					// Without a view, mChecked stays unchanged but the listener still runs.
					if (mview != null)
					{

						mChecked = !mChecked;
						setChecked(mview, mChecked);

					}
				}

				if (mClickListener != null)
				{
					// getView(null) returns the cached view, or null, and never creates one.
					mClickListener.onClick(getView(null));
				}
				if (mview != null)
				{
					setPressed(mview, true);
					// The pressed look lasts 100 ms; new Handler() binds to the calling thread's
					// Looper, so this must run on a thread that has one.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run()
						{
							setPressed(getView(null), false);
						}
					}, 100);
				}
			}
		}

		protected abstract void setPressed(View view, boolean bpressed);

		protected abstract void setChecked(View view, boolean bchecked);

		protected abstract void setEnabled(View view, boolean benable);

		protected abstract View createView(Context ctx);

		private boolean	mChecked	= false;
		private boolean	mEnabled	= true;

		public boolean isChecked()
		{
			return mChecked;
		}

		public void setChecked(boolean b)
		{
			// Does nothing for non-checkable buttons or an unchanged value; if no view exists yet,
			// the subclass setter receives null.
			if (mCheckable && mChecked != b)
			{
				mChecked = b;
				setChecked(getView(null), b);
			}
		}

		public void setEnabled(boolean b)
		{
			if (mEnabled != b)
			{
				mEnabled = b;
				// Disabling unchecks the button first; enabling does not restore the earlier
				// checked state.
				if (!b)
				{
					setChecked(false);
				}
				setEnabled(getView(null), b);
			}

		}

		public boolean isEnabled()
		{
			return mEnabled;
		}

		public int getViewHeight()
		{
			// Measuring with UNSPECIFIED specs gives the view's natural height, whatever its
			// parent; the method returns 0 when no view exists.
			if (mview != null)
			{
				int mHeight = 0;
				int intw = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int inth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				mview.measure(intw, inth);
				mHeight = mview.getMeasuredHeight();
				return mHeight;

			}
			return 0;

		}

		/**
		 * Returns the cached view, creates it when a context is given, and returns null when there
		 * is neither.
		 */
		public View getView(Context ctx)
		{
			if (mview != null)
			{
				return mview;
			}
			else if (ctx != null)
			{
				mview = createView(ctx);
				if (mview != null)
				{
					Object objtag = mview.getTag();
					if (objtag != null)
					{
						Log.w("cjy", "virtual btn use view tag for store it, should not contain any tag for createview");
					}
					// The tag is overwritten with this button even if createView set one; the
					// warning above only logs it.
					mview.setTag(this);
				}
				return mview;
			}
			return mview;
		}
	}


}
