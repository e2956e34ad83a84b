/*
 * Wraps a single RecievedArgs reference, given at construction and replaceable through setArgs.
 */
package com.valdetra.studentclient.sign;

import com.renvifen.sdk.RecievedArgs;

public class SignEvent {
	private RecievedArgs args ;

	public RecievedArgs getArgs() {
		return args;
	}

	public void setArgs(RecievedArgs args) {
		this.args = args;
	}

	public SignEvent(RecievedArgs args) {
		super();
		this.args = args;
	}
	
}
