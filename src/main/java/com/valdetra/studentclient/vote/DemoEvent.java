package com.valdetra.studentclient.vote;

/**
 * Demo mode changed on the teacher's side. A flag of 1 means the screens only show the task as a
 * demonstration; StudentCoreNetService.flag holds the same value for screens opened later.
 */
public class DemoEvent {

	private int flag;

	public DemoEvent(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}
}
