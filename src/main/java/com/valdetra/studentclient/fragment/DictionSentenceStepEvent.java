/*
 * Event value built from a current step, a training mode and a times count; only the current step
 * is exposed, through getCurStep.
 */
package com.valdetra.studentclient.fragment;

public class DictionSentenceStepEvent {
	private int nCurStep = 0;
	private int nTrainMode = 0;
	private int nTimes = 0;

	public DictionSentenceStepEvent(int nCurStep, int nTrainMode, int times) {
		this.nCurStep = nCurStep;
		this.nTrainMode = nTrainMode;
		this.nTrainMode = nTrainMode;
	}

	public int getCurStep() {
		return nCurStep;
	}
}
