/*
 * Event value that carries a single step number, read back through getStep.
 */
package com.valdetra.studentclient.fragment;

public class DictationStepEvent{
	private int nstep = 0;

	public DictationStepEvent(int nstep) {
		this.nstep = nstep;

	}

	public int getStep() {
		return nstep;
	}

}
