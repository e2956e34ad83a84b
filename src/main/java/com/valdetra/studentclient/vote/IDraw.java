/*
 * Declares operations a drawing view implements: paint colour and size, clearing a Canvas,
 * revokeDraw/restoreDraw, save2Bitmap returning a String, and scratch.
 */
package com.valdetra.studentclient.vote;

import android.graphics.Canvas;

public interface IDraw {
	
	public void changePaintColor(int color);

	public void changePaintSize();

	public void cleanCanvas(Canvas mCanvas);
	public void revokeDraw();
	public void restoreDraw();
	public String save2Bitmap();
	public void scratch();
}
