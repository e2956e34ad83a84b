/*
 * Callbacks the native receiver delivers to the display: MyTightView passes itself to
 * InitializeRecv as this type and gets rectangle, copy, cursor and framebuffer-size events.
 */
package com.renvifen.screen.receiver;

public interface ScreenEventCallBck {
	/**
	 * 接受到语音视频数据
	 * @param len
	 * @param payloadType
	 */
	public void onReceivedMediaData(int len,int payloadType);
	
	public void updateCopyRect(final int x, final int y, final int width, final int height,
            final int decodeType,final int targetX,final int targetY);
	/**更新矩阵数据**/
	/** 更新tight格式的矩阵数据 **/
	public int updateRectBuffer(
			final int totalRects,
			final int updateId,final int imageId,final int TileX,final int TileY,final int width,final int height,final int jpegbufLen
			);
	public void udpateCursorShape(final int x, final int y, final int width,
            final int height, final int decodeType, final int bufferSize, final int masklen, byte[] data);
	public void updatefbsize(int width, int height);
	public void updateCursorPosition(int x, int y);
	
}
