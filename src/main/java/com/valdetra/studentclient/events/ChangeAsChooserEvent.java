/*
 * Carries one public boolean; the constructor parameter named asTager sets asChooser.
 */
package com.valdetra.studentclient.events;

public class ChangeAsChooserEvent {

	public boolean asChooser;
	
	public ChangeAsChooserEvent(boolean asTager){
		asChooser = asTager;
	}
}
