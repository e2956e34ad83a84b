/*
 * Carries a single URL string in a public, mutable field.
 */
package com.valdetra.studentclient.events;

public class BundlePassedEvent {

	public BundlePassedEvent(String url) {
		this.url = url;
	}
	public String url;
}
