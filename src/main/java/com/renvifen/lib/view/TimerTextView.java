/*
 * Shows a clock in a TextView that counts up or down in whole seconds. startCount and
 * startCountDown set startTime and post one of two runnables to a Handler that every instance
 * shares. Each run moves startTime by one second, draws it through millionsToString, tells the
 * optional listener and posts itself again. The stop methods and detaching from the window remove
 * the runnables that are still pending.
 */
package com.renvifen.lib.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView {

	/**
	 * Tick length in milliseconds. It is both the repost delay and the step applied to startTime,
	 * so the shown time advances one second per tick.
	 */
	private static final long PERIOD = 1000;

	private TimerChangListener timerChangListener;

	public TimerChangListener getTimerChangListener() {
		return timerChangListener;
	}

	public void setTimerChangListener(TimerChangListener timerChangListener) {
		this.timerChangListener = timerChangListener;
	}

	/**
	 * This Handler is static, so every instance shares it, but removeCallbacks is always given
	 * this instance's own runnable.
	 */
	private static Handler mHandler = new Handler();

	/**
	 * Current shown time in milliseconds. It is the only state the two runnables and the start
	 * methods share.
	 */
	private long startTime = 0;

	public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimerTextView(Context context) {
		this(context, null);
	}

	/**
	 * The first run is posted with no delay and adds PERIOD first. So startCount(0) shows "00:01"
	 * at once, and every run after that comes one second later.
	 */
	Runnable countRunnable = new Runnable() {

		@Override
		public void run() {
			startTime += PERIOD;
			String timerStr = millionsToString(startTime);
			setText(timerStr);
			if (timerChangListener != null) {
				timerChangListener.timerChange(startTime);
			}
			mHandler.postDelayed(countRunnable, PERIOD);
		}
	};

	/**
	 * Counting down from 5000 shows 00:04 at once, then 00:03, 00:02 and 00:01, and then 00:00 one
	 * second later, where it stops.
	 */
	Runnable countDownRunnable = new Runnable() {

		@Override
		public void run() {
			startTime -= PERIOD;
			String timerStr = millionsToString(startTime);
			setText(timerStr);
			setAlpha(1.0f);
			// For the last ten seconds the text turns red and, on each tick, pulses over one
			// PERIOD. Only startCount and startCountDown put back the original color.
			if (startTime <= 10 * 1000) {
				setTextColor(0xffff0000);
				PropertyValuesHolder scaleXholder = PropertyValuesHolder
						.ofFloat("scaleX", 1f, 1.5f, 1f);
				PropertyValuesHolder scaleYholder = PropertyValuesHolder
						.ofFloat("scaleY", 1f, 1.5f, 1f);
				PropertyValuesHolder alphaholder = PropertyValuesHolder
						.ofFloat("alpha", 1f, 0f, 1f);
				ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
						TimerTextView.this, scaleXholder, scaleYholder,
						alphaholder);
				animator.setDuration(PERIOD);
				animator.start();
				animator.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
			}
			// onFinished fires only when a listener is set. With or without one, the check below
			// stops reposting once startTime reaches zero.
			if (timerChangListener != null) {
				timerChangListener.timerChange(startTime);
				if (startTime <= 0) {
					timerChangListener.onFinished(startTime);
					mHandler.removeCallbacks(countDownRunnable);
					return;
				}
			}
			if (startTime > 0) {
				mHandler.postDelayed(countDownRunnable, PERIOD);
			}
		}
	};

	private int initTextColor;

	{
		// Instance initializers run after the superclass constructor returns. So this captures the
		// color that the TextView has already applied from XML or its style, and the start methods
		// restore it.
		initTextColor = getCurrentTextColor();
	}

	public interface TimerChangListener {
		public void timerChange(long millions);

		public void onFinished(long millions);
	}

	/***
	 * 开始记时
	 * 
	 * @param startTimemillion
	 *            记时时间
	 */
	public void startCount(long startTimemillion) {
		setTextColor(initTextColor);
		startTime = startTimemillion;
		// Removing any pending tick before posting means that calling start again restarts the
		// count instead of running two chains that each step startTime.
		mHandler.removeCallbacks(countRunnable);
		mHandler.post(countRunnable);
	}

	/**
	 * 开始倒记时
	 * 
	 * @param startTimemillion
	 *            记时时间
	 */
	public void startCountDown(long startTimemillion) {
		setTextColor(initTextColor);
		startTime = startTimemillion;
		mHandler.removeCallbacks(countDownRunnable);
		mHandler.post(countDownRunnable);
	}

	/**
	 * 停止记时
	 */
	public void stopCount() {
		mHandler.removeCallbacks(countRunnable);
	}

	/**
	 * 停止倒记时
	 */
	public void stopCountDown() {
		mHandler.removeCallbacks(countDownRunnable);
	}

	/**
	 * Stops both chains when the view leaves the window, so the shared Handler no longer calls
	 * back into a detached view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(countRunnable);
		mHandler.removeCallbacks(countDownRunnable);
	}

	/**
	 * Splits milliseconds into fields and drops any part below a second. The hour field appears
	 * only when it is non-zero. For example, 3725000 gives 1 h, 2 min and 5 s, shown as
	 * "01:02:05", while 65000 gives "01:05".
	 */
	public String millionsToString(long millions) {
		String timerStr;
		long hour = millions / 1000 / 60 / 60;
		long min = millions / 1000 / 60 % 60;
		long second = millions / 1000 % 60;

		// Each field below 10 gets a leading "0". Values of 10 or more are printed as they are, so
		// 100 hours shows as "100".
		if (hour > 0)
			timerStr = String.format(
					"%s:%s:%s",
					hour < 10 ? "0" + hour : hour,
					min < 10 ? "0" + min : min,
					second < 10 ? "0" + second : second);
		else
			timerStr = String
					.format("%s:%s", min < 10 ? "0" + min : min,
							second < 10 ? "0" + second : second);

		return timerStr;
	}
}
