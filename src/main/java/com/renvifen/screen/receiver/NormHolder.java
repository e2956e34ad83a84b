/*
 * Pairs the rectangle byte buffer with the native receiver handle.
 */
package com.renvifen.screen.receiver;

public class NormHolder {
	public java.nio.ByteBuffer buffer=null;
	public int normHolder=-1;
}
