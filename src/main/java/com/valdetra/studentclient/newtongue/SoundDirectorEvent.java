package com.valdetra.studentclient.newtongue;

/**
 * Asks the exam record dialog to play the spoken direction stored under the given subject number.
 */
public class SoundDirectorEvent {

	private int num;

	public SoundDirectorEvent(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
}
