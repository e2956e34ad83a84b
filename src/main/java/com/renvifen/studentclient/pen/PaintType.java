/*
 * Selects whether touchStart builds an ink stroke or a DST_OUT eraser stroke.
 */
package com.renvifen.studentclient.pen;

public enum PaintType {
	Pen, Eraser;

	private PaintType() {

	}
}
