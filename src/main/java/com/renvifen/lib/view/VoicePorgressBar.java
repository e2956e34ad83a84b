/*
 * Shows the peak absolute sample of each PCM chunk as progress.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VoicePorgressBar extends ProgressBar{
	public VoicePorgressBar(Context context){
		super(context);
	}
	public VoicePorgressBar(Context context, AttributeSet attrs){
		super(context, attrs);
		// Only this constructor sets the 32767 maximum.
		setMax(32767);
	}
	public void refreshProgress(short[] data){
		setProgress(computeMax(data));
	}
	private int computeMax(short[] data){
		int max=0;
		for(int i=0;i<data.length;i++){
			int temp=Math.abs(data[i]);
			if(temp>max){
				max=temp;
			}
		}
		return max;
	}
}
