package com.valdetra.studentclient.events;

/**
 * Asks the home menu (and the float panel) to redraw its items. isNew is true when the teacher's
 * function set changed, so the menu is rebuilt rather than only refreshed.
 */
public class RefreshHomeUIEvent {

	private boolean isNew;

	public RefreshHomeUIEvent(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean getNew() {
		return isNew;
	}
}
