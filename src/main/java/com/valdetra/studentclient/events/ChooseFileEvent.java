/*
 * Carries one file path string in a public, mutable field.
 */
package com.valdetra.studentclient.events;

public class ChooseFileEvent {

	public ChooseFileEvent(String filepath) {
		this.filepath = filepath;
	}
	
	public String filepath;
}
