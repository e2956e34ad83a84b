package com.renvifen.lib.entity;

import android.text.SpannableString;

/**
 * One subtitle sentence of a listening or speaking practice: its text and times (ms), and the
 * student's answer to it with the scores worked out from it (words right, wrong, missing, extra,
 * and rightVote, the percent of the sentence's words answered right).
 */
public class SpeakerSrtBean {
	/** The sentence. */
	public SpannableString sourceText;
	/** What the student typed or said for it. */
	public SpannableString userInputText;
	/** The sentence's words. */
	public String[] rightChars;
	/** How many words the sentence has. */
	public int worldsCounts;
	/** Words of the sentence the answer left out. */
	public int leftcounts;
	/** Words the answer has beyond the sentence's. */
	public int moreSpellCounts;
	public int rightTotalWords;
	public int errorSpellCounts;
	/** Whether the sentence is playing now. */
	public boolean isListening = false;

	private int index;
	private int startTime;
	private int endTime;
	private int dur;
	private int usedtime;
	private float rightVote;
	private boolean isChecked = false;
	private boolean isListened = false;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	/** Length of the sentence in ms. */
	public int getDur() {
		return dur;
	}

	public void setDur(int dur) {
		this.dur = dur;
	}

	/** Time the student took to answer, in ms. */
	public int getUsedtime() {
		return usedtime;
	}

	public void setUsedtime(int usedtime) {
		this.usedtime = usedtime;
	}

	public float getRightVote() {
		return rightVote;
	}

	public void setRightVote(float rightVote) {
		this.rightVote = rightVote;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/** Whether the student has answered it. */
	public boolean isListened() {
		return isListened;
	}

	public void setListened(boolean isListened) {
		this.isListened = isListened;
	}
}
