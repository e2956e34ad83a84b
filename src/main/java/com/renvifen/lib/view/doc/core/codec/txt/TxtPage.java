/*
 * Draws one page of a TxtDocument into a white RGB_565 bitmap of the document's page area when
 * constructed, and later hands out slices of it. The text comes from readNextPageData at (pageno -
 * 1) × maxPageBytes. Each character gets its own cell, fontSize wide and lineHeight high, and a
 * new line starts after countInRows characters or at '\n' or '\r'. recycle frees the bitmap and
 * the shared document's reader.
 */
package com.renvifen.lib.view.doc.core.codec.txt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvifen.lib.view.doc.core.codec.CodecPage;

public class TxtPage implements CodecPage {
	private boolean isDecoding = false;
	private Bitmap souce = null;
	private TxtDocument txtDocument;

	public TxtPage(TxtDocument txtDocument, int pageno) {
		this.txtDocument = txtDocument;
		// 创建一张与文档显示区域大小一样的bitmap
		this.souce = Bitmap.createBitmap(txtDocument.getScreenWidth(),
				txtDocument.getScreenHeight(), Bitmap.Config.RGB_565); 
		//得到这一页的字符
		String str = txtDocument.readNextPageData((pageno - 1)
				* txtDocument.getMaxPageBytes());

		Canvas canvas = new Canvas(this.souce); // 画布
		canvas.drawColor(Color.WHITE);// 设置背景白色

		if (str == null || str.trim().length() <= 0) {
			return;
		}
		char[] temp = str.toCharArray(); // 转成字符数组
		// curRow is the cell within a line and curCol is the line. curCol starts at 1 because the
		// y given to drawText is the text baseline.
		int curRow = 0, curCol = 1;

		for (int i = 0; i < temp.length; i++) {

			if (curRow >= txtDocument.getCountInRows()) {
				curRow = 0;
				curCol++;
			}
			// A "\r\n" pair moves down two lines.
			if (temp[i] == '\n') {
				curRow = 0;
				curCol++;
				continue;

			} else if (temp[i] == '\r') {
				curRow = 0;
				curCol++;
				continue;

			}
			// 画出这个字符
			String s = String.valueOf(temp[i]);
			canvas.drawText(s, 0 + curRow* txtDocument.getFontSize(),0 + curCol
						* txtDocument.getLineHeight(), txtDocument.getPaint());
			curRow++;
			if (curCol > txtDocument.getCountInColumns()) {
				return;
			}
		}
	}

	@Override
	public boolean isDecoding() {
		return this.isDecoding;
	}

	@Override
	public void waitForDecode() {
	}

	static TxtPage createPage(TxtDocument document, int pageno) {
		return new TxtPage(document, pageno);
	}

	/**
	 * 获取宽度
	 */
	@Override
	public int getWidth() {
		return this.txtDocument.getScreenWidth() / 2;
	}

	/**
	 * 获取高度
	 */
	@Override
	public int getHeight() {
		return this.txtDocument.getScreenHeight() / 2;
	}

	/**
	 * 渲染
	 */
	@Override
	public Bitmap renderBitmap(int targetWidth, int targetHeight,
			RectF pageSliceBounds) {
		this.isDecoding = true;
		// The slice starts at the left and top fractions of the bounds scaled by the target size.
		// createBitmap throws if the slice runs past the page bitmap. Example: left 0.5 with
		// targetWidth 200 starts at x 100.
		Bitmap bitmap = Bitmap.createBitmap(this.souce,
				(int) (pageSliceBounds.left * targetWidth),
				(int) (pageSliceBounds.top * targetHeight), targetWidth,
				targetHeight);
		this.isDecoding = false;

		return bitmap;

	}
	private Bitmap render(Rect viewbox, Matrix matrix) {
		int width = viewbox.width();
		int height = viewbox.height();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		this.isDecoding = false;
		return bitmap;
	}

	/**
	 * 回收
	 */
	@Override
	public void recycle() {
		// The document's reader is closed too, and the page cannot render once its bitmap is
		// released.
		if (this.txtDocument != null) {
			this.txtDocument.recycle();
		}
		this.txtDocument = null;

		if (this.souce != null) {
			this.souce.recycle();
		}
		this.souce = null;
	}
}
