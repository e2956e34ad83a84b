/*
 * Carries one wave file path string in a public, mutable field.
 */
package com.valdetra.studentclient.events;

public class LoadWavaDataSuccess {
	public LoadWavaDataSuccess(String wavePath){
		this.wavePath = wavePath;
	}
	public String wavePath;
}
