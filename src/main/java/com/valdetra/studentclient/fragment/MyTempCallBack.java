/*
 * Screen event callback base whose five methods all ignore their input, with updateRectBuffer
 * returning 0; concrete subclasses override only the updates they handle.
 */
package com.valdetra.studentclient.fragment;

import com.renvifen.screen.receiver.ScreenEventCallBck;

public abstract class MyTempCallBack implements ScreenEventCallBck {
	/**
	 * 更新矩形区域的数据
	 * */
	@Override
	public int updateRectBuffer(int inotalrects, int iupdateid, int iimageid,
			int iLeft, int iTop, int iWidth, int iHeight, int jpegBufLen) {
		// Returns 0 for every call without reading the rectangle or the JPEG buffer length.
		return 0;
	}

	/**
	 * 更新矩形移动时的数据
	 * */
	@Override
	public void updateCopyRect(int x, int y, int width, int height, int decodeType, int targetX, int targetY) {
		
	}

	/**
	 * 更新帧缓冲大小
	 * */
	@Override
	public void updatefbsize(int x, int y) {
	}

	/**
	 * 更新鼠标形状
	 * */
	@Override
	public void udpateCursorShape(int x, int y, int width, int height,
			int decodeType, int bufferSize, int masklen, byte[] data) {
		
	}

	/**
	 * 更新鼠标位置
	 * */
	@Override
	public void updateCursorPosition(int x, int y) {
		
	}

}
