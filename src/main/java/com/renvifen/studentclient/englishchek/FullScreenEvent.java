/*
 * Mutable event holding one full-screen flag, given at construction and changeable later through
 * its setter.
 */
package com.renvifen.studentclient.englishchek;

public class FullScreenEvent {

	private boolean isFull = false;
	
	public FullScreenEvent(boolean isFull){
		this.isFull = isFull;
	}

	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}
	
}
