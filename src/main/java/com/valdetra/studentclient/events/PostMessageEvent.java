/*
 * Immutable pair of a start flag and an integer type; the constructor takes start first, then
 * type, the reverse of the field order.
 */
package com.valdetra.studentclient.events;

public class PostMessageEvent {

	private int type;
	private boolean start;

	public PostMessageEvent(boolean start, int type) {
		this.start = start;
		this.type = type;
	}

	public boolean isStart() {
		return start;
	}

	public int getType() {
		return type;
	}
}
