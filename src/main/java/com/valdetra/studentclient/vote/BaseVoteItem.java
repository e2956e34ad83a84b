/*
 * Abstract vote item layout that counts elapsed seconds on a Handler and reports each count to the
 * subclass through timerTick. Counting starts one second after the view is attached, and only if a
 * positive limit is set. It stops once the count reaches the limit.
 */
package com.valdetra.studentclient.vote;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseVoteItem extends LinearLayout {
	/**
	 * This is not reset on attach, so re-attaching continues from the previous count.
	 */
	protected int totalSecondsUsed=0;
	protected int totalTimeSeconds;
	public void setTotalSecondsUsed(int totalSecond){
		this.totalSecondsUsed=totalSecond;
	}
	public int getTotalSecondsUsed(){
		return totalSecondsUsed;
	}

	protected Handler mHandler;
	// Ticks once per second; runs indefinitely when no time limit is set
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			totalSecondsUsed++;
			timerTick(totalSecondsUsed);
			if(totalTimeSeconds==0){
				mHandler.postDelayed(runnable, 1000);
				return;
			}
			// With a limit of 3, ticks 1, 2 and 3 are reported, and then no further post is made.
			if(totalSecondsUsed>=totalTimeSeconds)return;
			mHandler.postDelayed(runnable, 1000);
		}
	};
	public BaseVoteItem(Context context) {
		super(context);
	}

	public BaseVoteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseVoteItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public abstract void timerTick(int seconds);


	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Dropping any pending tick before creating a new Handler keeps a re-attach from running
		// two tick chains at once.
		if(mHandler!=null)
			mHandler.removeCallbacks(runnable);
		mHandler=new Handler();
		if(totalTimeSeconds>0)
			mHandler.postDelayed(runnable, 1000);
	}
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
