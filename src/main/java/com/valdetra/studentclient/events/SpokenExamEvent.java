/*
 * Pairs an integer command with RecievedArgs from the SDK; the no-argument constructor leaves cmd
 * at 0 and args null until the setters fill them.
 */
package com.valdetra.studentclient.events;

import com.renvifen.sdk.RecievedArgs;

public class SpokenExamEvent {
	
	private int cmd;
	private RecievedArgs args;
	
	public SpokenExamEvent() {}
	
	public SpokenExamEvent(int cmd, RecievedArgs args) {
		this.cmd = cmd;
		this.args = args;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public RecievedArgs getArgs() {
		return args;
	}

	public void setArgs(RecievedArgs args) {
		this.args = args;
	}

	@Override
	public String toString() {
		return "SpokenExamEvent [cmd=" + cmd + ", args=" + args + "]";
	}	
}
