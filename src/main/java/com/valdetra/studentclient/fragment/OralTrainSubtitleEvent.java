/*
 * Event carrying one flag for whether subtitles are shown, set only by the constructor.
 */
package com.valdetra.studentclient.fragment;

public class OralTrainSubtitleEvent {

	private boolean bshow=true;
	public OralTrainSubtitleEvent(boolean show) {
		super();
		this.bshow=show;
	}
	public boolean getShow(){
		return bshow;
	}
}
