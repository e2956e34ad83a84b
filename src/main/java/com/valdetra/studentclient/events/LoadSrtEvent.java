/*
 * Carries one java.io.File reference in a public, mutable field.
 */
package com.valdetra.studentclient.events;

import java.io.File;

public class LoadSrtEvent {

	public LoadSrtEvent(File file) {
		
		this.file = file;
		
	}
	
	public File file;

}
