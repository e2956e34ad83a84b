package com.renvifen.lib.entity;

/**
 * A process running on the student's device, known by its process id.
 */
public class AppProcess {
	private int processId;

	public int getProcessId() {
		return processId;
	}
}
