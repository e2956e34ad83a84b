/*
 * Drives a once-per-second counter in a TextView by having a Handler repost this runnable. A
 * non-negative direction counts up from zero. A negative direction counts down from the given time
 * and, on reaching zero, posts the endCounter runnable instead of another tick. startCounter
 * begins the chain, and cancelCounter removes pending ticks, then clears or replaces the text.
 */
package com.valdetra.studentclient.fragment;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

public class CounterRunnable implements Runnable {
	public int Time;
	private int useTime;
	private Handler handler;
	private TextView target;
	private int formatString;
	private Context context;
	private int direction;
	private String sformattext = "";
	public Runnable endCounter = null;
	private Thread CounterThread = null;
	private boolean isEnd = false;
	/**
	 * A non-negative direction discards the given time, so counting up always starts at 0.
	 */
	public CounterRunnable(Handler h,TextView target,int time,int direction,int formatString,Context context)
	{
		handler = h;
		this.target = target;
		Time = time;
		this.direction = direction;
		this.formatString = formatString;
		this.context = context;
		useTime = 0;
		if(direction >= 0)
			Time = 0;
	}
	
	public void startCounter()
	{
		if(handler != null)
		{
			// The first tick runs right away, so the starting value appears without a one-second
			// wait; calling this again while running starts a second chain of ticks.
			handler.post(this);
		}
	}
	
	public void settext(String stext)
	{
		sformattext = stext;
	}
	
	@Override
	public void run() {
		// Example: direction -1 and time 3 show 3, 2 and 1 on three ticks; the fourth tick finds
		// Time at 0 and posts endCounter, leaving useTime at 3.
		if(direction < 0 && Time <= 0)
		{
			if(endCounter != null && handler != null)
			{
				handler.post(endCounter);
			}
		}
		else
		{
			udpateText();
			if(direction >= 0)
				Time++;
			else
				Time--;
			if(handler != null)
			{
				handler.postDelayed(this, 1000);
			}
			 useTime++;
		}
	}
	public int getUsedtime()
	{
		return useTime;
	}
	/**
	 * Both posts go to the same Handler, so the clearing runnable runs before the end text is set.
	 */
	public void cancelCounter(final String endtext)
	{
		if(handler != null)
		{
			handler.removeCallbacks(this);
			handler.post(new Runnable(){

				@Override
				public void run() {
					if(target != null)
						target.setText("");	
				}
				
			});
		}
		if(CounterThread != null)
		{
			try {
				isEnd = true;
				CounterThread.interrupt();
				CounterThread.join();
				CounterThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(endtext != null && handler != null)
		{
			 handler.post(new Runnable(){

				@Override
				public void run() {
					if(target != null)
					{
						target.setText(endtext);
					}
				}
			 
			 });
		}
	}
	/**
	 * Without a context nothing happens at all, not even removal of the pending ticks.
	 */
	public void cancelCounter(int endtextID)
	{
		if(context != null)
		{
			String endtext = context.getString(endtextID);
			cancelCounter(endtext);
		}
	}
	private void udpateText()
	{
		if(handler != null)
		{
			// A format resource id above zero wins, then a non-empty string from settext, then the
			// bare number.
			if(formatString > 0)
				target.setText(String.format(context.getString(formatString), Time));
			else if(sformattext.length() > 0)
				target.setText(String.format(sformattext, Time));
			else
				target.setText("" + Time);
		}
	}
}
