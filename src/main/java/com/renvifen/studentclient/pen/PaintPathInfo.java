/*
 * Pairs a stroke's Path with its PaintInfo; clone copies both, so DrawBoradView can draw a
 * snapshot while the original path keeps growing.
 */
package com.renvifen.studentclient.pen;

import android.graphics.Path;

public class PaintPathInfo implements Cloneable {
	private Path mPath;
	private PaintInfo mInfo;

	public Path getmPath() {
		return mPath;
	}

	public void setmPath(Path mPath) {
		this.mPath = mPath;
	}

	public PaintInfo getmInfo() {
		return mInfo;
	}

	public void setmInfo(PaintInfo mInfo) {
		this.mInfo = mInfo;
	}
	
	@Override
	public PaintPathInfo clone() {
		PaintPathInfo mPaintPathInfo = new PaintPathInfo();
		if (mInfo != null) {
			mPaintPathInfo.setmInfo(mInfo.clone());
		}
		if (mPath != null) {
			Path mPath1 = new Path(mPath);
			mPaintPathInfo.setmPath(mPath1);
		}
		return mPaintPathInfo;
	}

}
