/*
 * Plain holder pairing a Bitmap with the DataSourceType it came from, with a getter and setter for
 * each and no other logic.
 */
package com.valdetra.studentclient.vote;

import android.graphics.Bitmap;

public class DrawTypeEvent {
	private DataSourceType mDataSourceType;
	private Bitmap mBitmap;
	public DataSourceType getmDataSourceType() {
		return mDataSourceType;
	}
	public void setmDataSourceType(DataSourceType mDataSourceType) {
		this.mDataSourceType = mDataSourceType;
	}
	public Bitmap getmBitmap() {
		return mBitmap;
	}
	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

}
