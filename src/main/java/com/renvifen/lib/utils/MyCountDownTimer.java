package com.renvifen.lib.utils;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that hands its ticks and its end to a listener.
 */
public class MyCountDownTimer extends CountDownTimer {

	private final long millisInFuture;
	private MyCountDownListener countDownListener;

	public MyCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.millisInFuture = millisInFuture;
	}

	public void setCountDownListener(MyCountDownListener countDownListener) {
		this.countDownListener = countDownListener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (countDownListener != null) {
			countDownListener.onTimerTick(millisInFuture, millisUntilFinished);
		}
	}

	@Override
	public void onFinish() {
		if (countDownListener != null) {
			countDownListener.onTimerFinsh();
		}
	}

	public interface MyCountDownListener {
		/**
		 * @param millisInFuture the whole time the timer runs
		 * @param millsUntiFinished the time left
		 */
		void onTimerTick(long millisInFuture, long millsUntiFinished);

		void onTimerFinsh();
	}
}
