/*
 * Shows a remote screen on a SurfaceView. startScreenReciever gets a byte buffer from the native
 * receiver. Each onImageUpdate copies the frame bytes out of it and hands them to a single-thread
 * executor, which decodes them into a bitmap and draws them. The frame is drawn in one of three
 * modes: scaled to fill the view, panned so the cursor stays in view, or panned by touch
 * scrolling. Cursor shape and position arrive through the other callbacks and are drawn over the
 * frame. Surface callbacks attach this view to the shared relay and the application, and detach it
 * again while stopping the native receiver.
 */
package com.renvifen.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renvifen.RenvifenApplication;
import com.renvifen.screen.NativeScreen;
import com.renvifen.screen.ScreenCallBack;
import com.renvifen.sdk.OnScreenCastModeChange;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 接收并显示远程屏幕的SurfaceView
 */
@SuppressLint("NewApi")
public class RemoteScreenView extends SurfaceView implements ScreenCallBack,SurfaceHolder.Callback,OnScreenCastModeChange,View.OnTouchListener
{
	/**
	 * Reading this field loads the relay class, which registers the relay with the native screen
	 * before any view attaches.
	 */
	private static RemoteScreenCallBackImpl callBackImpl = RemoteScreenCallBackImpl.getCallBackImpl();
			
	private SurfaceHolder holder = null;

	private int currentScreenH;
	private int currentScreenW;
	
	private int remoteScreenH;
	
	private int remoteScreenW;
	
	private Rect screenRect = new Rect();

	/**
	 * This is set by startScreenReciever and nulled by stopRecieve. onImageUpdate only reads
	 * frames while it is non-null.
	 */
	private volatile ByteBuffer screenDataCache = null;
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private Point mousePosition = new Point();
	
	private Point ScreenRefreshPoint = new Point();
	
	/**
	 * It starts true, so stopRecieve does nothing until surfaceCreated has attached the view.
	 */
	private boolean isDistroyed = true;
	
	private byte[] mouseData = null;
	
	private int currentMode = 0;
	
	private boolean isEnableTouch = false;
	
	/**
	 * While a decode and draw is running, onImageUpdate drops incoming frames instead of queueing
	 * them.
	 */
	private boolean isRefreshing = false;
	
	private ExecutorService executorService = null;

	
	private GestureDetector gestureDetector = null;
	
	private Matrix matrix = new Matrix();
	
	/**
	 * These are the view-to-remote scale factors. Full-screen mode uses them both in the matrix
	 * and to place the cursor.
	 */
	float sx,sy;
	
	private Object syncData = new Object();

	public RemoteScreenView(Context context) {
		super(context);
		holder = getHolder();
		holder.addCallback(this);
		// A single worker means decodes and draws never overlap and run in submission order.
		executorService = Executors.newSingleThreadExecutor();
	}
	
	public RemoteScreenView(Context context,AttributeSet attr) {
		super(context,attr);
		holder = getHolder();
		holder.addCallback(this);
		executorService = Executors.newSingleThreadExecutor();
	}
	
	public synchronized void startScreenReciever(String workingSpace,int port)
	{
		// The buffer is rewound so that reads in onImageUpdate start at index 0.
		screenDataCache = NativeScreen.getNativeScreenInstance().startScreenReceiver(workingSpace, port);
		if (screenDataCache != null)
		{
			((Buffer) screenDataCache).clear();
			((Buffer) screenDataCache).position(0);
		}
	}
	

	@Override
	public synchronized void udpateMouseshape(byte[] mouse,int len) {
		if(len > 0){
			// Only the first len bytes are kept. A non-positive len keeps the previous cursor
			// shape.
			mouseData = Arrays.copyOf(mouse, len);
		}
	}

	@Override
	public synchronized void udpateMouseshapePosition(int x, int y) {
		mousePosition.x = x;
		mousePosition.y = y;
	}
	
	@Override
	public synchronized void onImageUpdate(int imglen)
	{
		if(screenDataCache != null && imglen > 0)
		{
			// The frame is copied while the lock is held, so the worker decodes its own snapshot
			// and never touches the shared native buffer.
			final byte[] localData = new byte[imglen];
			boolean hasdata = false;
			final ByteBuffer cache = screenDataCache;
			if (cache != null)
			{
				((Buffer) cache).clear();
				((Buffer) cache).position(0);
				// clear() sets the limit to the capacity, so this throws BufferUnderflowException
				// if imglen exceeds the buffer's capacity.
				cache.get(localData, 0, imglen);
				hasdata = true;
			}
			final int  localDatalen = imglen;
			if(hasdata && !isRefreshing)
			{
				try {
					// If the executor rejects the task, the exception is swallowed and that frame
					// is simply lost.
					executorService.execute(new Runnable() {
						@Override
						public void run() {
							updateScreen(localData, localDatalen);
						}
					});
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * 更新屏幕
	 * @param screenData
	 * @param screenDatalen
	 */
	private void updateScreen(byte[] screenData,int screenDatalen)
	{
		long s = System.currentTimeMillis();
		isRefreshing = true;
		Bitmap mouseShape = null,screenBitmp;
		try
		{
			// decodeByteArray returns null for bytes it cannot decode. The paint methods then skip
			// the screen image but still draw the cursor.
			screenBitmp = BitmapFactory.decodeByteArray(screenData, 0, screenDatalen);
			if(mouseData != null)
				mouseShape = BitmapFactory.decodeByteArray(mouseData, 0, mouseData.length);
		}catch(Exception e)
		{
			return;
		}
		if(screenBitmp != null)
		{
			boolean isChanged = false;
			int tempX = screenBitmp.getWidth();
			// The scale is rebuilt only when the remote size changes. For example, a 1920x1080
			// frame on a 960x540 view gives sx = sy = 0.5.
			if(tempX != remoteScreenW){
				isChanged = true;
				remoteScreenW = tempX;
			}
			int tempY = screenBitmp.getHeight();
			if(tempY != remoteScreenH){
				isChanged = true;
				remoteScreenH = tempY;
			}
			if(isChanged){
				resetMatrix();
			}
		}
		// Mode 0 follows the mouse, mode 2 pans by touch, and every other value draws full-screen.
		if(currentMode == 0)
		{
			paintAsAutoMoveByMousePosition(mouseShape,screenBitmp);
		}else if(currentMode == 2)
		{
			paintAsManuMoveByTouch(mouseShape, screenBitmp);
		}else 
		{
			paintAsFullScreen(mouseShape, screenBitmp);
		}
		isRefreshing = false;
	}
	
	private void resetMatrix()
	{
		matrix.reset();
		matrix.preTranslate(0, 0);
		// The float multiply avoids integer division: 960 * 1.0f / 1920 gives 0.5, not 0.
		sx = currentScreenW *1.0f/ remoteScreenW;
		sy = currentScreenH *1.0f/ remoteScreenH;
		matrix.postScale(sx, sy);
	}
	
	public void paintAsFullScreen(Bitmap mouseShape,Bitmap screenBitmp)
	{
		if(holder != null)
		{			
			Canvas canvas = null;
			try{
				// The whole view area is locked. A null canvas means the surface is not ready, and
				// the frame is dropped.
				canvas = holder.lockCanvas(screenRect);
				if(canvas == null)
					return;
				canvas.drawColor(Color.BLACK);
				if(screenBitmp != null)
				{
					if(!screenBitmp.isRecycled()){
						canvas.drawBitmap(screenBitmp,matrix,paint);
						// Each decoded bitmap is drawn once and then recycled, which frees its
						// pixel memory right away.
						screenBitmp.recycle();
					}
				}
				if(mouseShape != null)
				{
					if(!mouseShape.isRecycled()){
						canvas.save();
						// The remote cursor coordinates are scaled to view space, and the matrix
						// scales the cursor image too. For example, mouse (400,300) with sx = sy =
						// 0.5 lands at (200,150).
						final float tx = mousePosition.x * sx,ty = mousePosition.y * sy;
						canvas.translate(tx,ty);
						canvas.drawBitmap(mouseShape,matrix,paint);
						mouseShape.recycle();
						canvas.restore();
					}
				}
			}finally
			{
				if(canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	/**
	 * 屏幕跟着鼠标动
	 * @param mouseShape
	 * @param screenBitmp
	 */
	public void paintAsAutoMoveByMousePosition(Bitmap mouseShape,Bitmap screenBitmp)
	{
		if(holder != null)
		{
			// The frame offset keeps the cursor centred but clamps at the edges. With an 800-wide
			// view and a 1920-wide remote, mouse x 1000 gives 400 - 1000 = -600. Mouse x 1700
			// passes 1700 + 400 > 1920 and gives 800 - 1920 = -1120, which aligns the right edge.
			if(mousePosition.x - (currentScreenW / 2) <= 0)
				ScreenRefreshPoint.x = 0;
			else if (mousePosition.x + (currentScreenW / 2) > remoteScreenW) {
				ScreenRefreshPoint.x = currentScreenW - remoteScreenW;
			}else {
				ScreenRefreshPoint.x = (currentScreenW / 2) -mousePosition.x;
			}
			if(mousePosition.y - (currentScreenH / 2) <= 0)
				ScreenRefreshPoint.y = 0;
			else if (mousePosition.y + (currentScreenH / 2) > remoteScreenH) {
				ScreenRefreshPoint.y = currentScreenH - remoteScreenH;
			}else {
				ScreenRefreshPoint.y = (currentScreenH / 2) -mousePosition.y;
			}
			Canvas canvas = null;
			try{
				canvas = holder.lockCanvas(screenRect);
				if(canvas == null)
					return;
				canvas.drawColor(Color.BLACK);
				if(screenBitmp != null)
				{
					if(!screenBitmp.isRecycled()){
						canvas.drawBitmap(screenBitmp, ScreenRefreshPoint.x,ScreenRefreshPoint.y,paint);
						screenBitmp.recycle();
					}
				}
				if(mouseShape != null)
				{
					if(!mouseShape.isRecycled()){
						// The cursor uses the same offset as the frame, so it stays over the
						// matching remote pixel.
						canvas.drawBitmap(mouseShape, ScreenRefreshPoint.x + mousePosition.x, ScreenRefreshPoint.y + mousePosition.y, paint);
						mouseShape.recycle();
					}
				}
			}finally
			{
				if(canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
		}
	}
	public void paintAsManuMoveByTouch(Bitmap mouseShape,Bitmap screenBitmp)
	{
		if(holder != null)
		{
			Canvas canvas = null;
			try{
				canvas = holder.lockCanvas(screenRect);
				if(canvas == null)
					return;
				canvas.drawColor(Color.BLACK);
				if(screenBitmp != null)
				{
					if(!screenBitmp.isRecycled()){
						// m_x and m_y come from scroll gestures and have no bounds, so the frame
						// can be dragged fully off the view.
						canvas.drawBitmap(screenBitmp, m_x,m_y,paint);
						screenBitmp.recycle();
					}
				}
				if(mouseShape != null)
				{
					if(!mouseShape.isRecycled()){
						canvas.drawBitmap(mouseShape, m_x +mousePosition.x, m_y +mousePosition.y, paint);
						mouseShape.recycle();
					}
				}
			}finally
			{
				if(canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
		}
	}
		
	/**
	 * The pan offset is written by the gesture listener during touch handling and read by the
	 * worker thread while drawing.
	 */
	private int m_x,m_y;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false while touch is disabled leaves the event for other handlers.
		if(!isEnableTouch)
			return false;
		else
		{
			if(gestureDetector != null)
				gestureDetector.onTouchEvent(event);
			return true;
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.setKeepScreenOn(true);
		isDistroyed = false;
		callBackImpl.setScreenCallBack(this);
		RenvifenApplication.getRenvifenApp().registerJavaCallBack(this);	
		this.setOnTouchListener(this);
	    gestureDetector = new GestureDetector(getContext(), gestureDetectorListeners);
	}
	
	private GestureDetector.SimpleOnGestureListener gestureDetectorListeners = new GestureDetector.SimpleOnGestureListener(){
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			int x = m_x,y = m_y;
			// Dragging right gives a negative distanceX, so the image follows the finger. The
			// compound assignment truncates to int, so fractional movement in each event is lost.
			x -= distanceX;
			y -= distanceY;
			m_x = x;
			m_y = y;
			return true;
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// screenRect always spans the whole surface. These sizes feed resetMatrix on the next
		// remote size change or switch to mode 1.
		currentScreenH = height;
		currentScreenW = width;
		screenRect.left  =0;
		screenRect.right = currentScreenW;
		screenRect.top   = 0;
		screenRect.bottom =currentScreenH;
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		stopRecieve();
	}
	
	public void stopRecieve()
	{
		// The guard makes repeated calls harmless: after the first one, isDistroyed is true and
		// nothing runs again.
		if(isDistroyed == false)
		{
			RenvifenApplication.getRenvifenApp().unRegisterJavaCallBack(this);
			callBackImpl.setScreenCallBack(null);
			if(screenDataCache != null)
			{
				((Buffer) screenDataCache).clear();
				((Buffer) screenDataCache).position(0);
				screenDataCache = null;
			}
			NativeScreen.getNativeScreenInstance().stopScreenReceiver();
			isDistroyed = true;
			// Painting methods check holder for null, so clearing it stops any draw queued after
			// this point.
			holder = null;
		}
	}

	@Override
	public void changeMode(int mode, float arg) 
	{
		switch (mode)
		{
		case 0:
			isEnableTouch = false;
			break;
		case 1:
			isEnableTouch = false;
			// The scale is recomputed so full-screen mode matches the current view size right
			// away.
			resetMatrix();
			break;
			
		case 2:
			isEnableTouch = true;
			// Entering touch mode always starts with the remote top-left corner at the view's
			// origin.
			m_x = 0 ;m_y = 0;
			break;
		}
		this.currentMode = mode;
		
	}
}
