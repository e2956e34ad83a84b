/*
 * Carries one path string in a public, mutable field.
 */
package com.valdetra.studentclient.events;

public class ReceivedWaveFileEvent {
	public ReceivedWaveFileEvent(String path){
		this.path = path;
	}
	public String path;
}
