/*
 * Shows a remote screen on a SurfaceView: it starts a native receiver for a multicast address and
 * port, and that receiver calls it back through ScreenEventCallBck to decode tight rectangles,
 * copy regions, set cursor shapes and report framebuffer sizes into an Image buffer, which is then
 * drawn to the surface. The Image is rebuilt whenever the surface or remote framebuffer size
 * changes, and a shared lock keeps rectangle decoding from overlapping that rebuild.
 * surfaceDestroyed tears the receiver down and unregisters the callback, which surfaceCreated
 * registers again. Touch drags and mode changes pan or rescale the buffer and redraw.
 */
package com.renvifen.screen.receiver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renvifen.RenvifenApplication;
import com.renvifen.sdk.OnScreenCastModeChange;

import java.util.Arrays;

public class MyTightView extends SurfaceView implements SurfaceHolder.Callback,ScreenEventCallBck,FlushCallBack,OnScreenCastModeChange,View.OnTouchListener{

	public static final int FULL=1;
	
	public static final int SCALE=0;
	
	public static final int TILE=2;
	
	public static final int MANUD=3;
	
	/**
	 * Remote framebuffer size used for the Image's scale factors; volatile because updatefbsize
	 * writes it and notifyUpdatePixelChange reads it.
	 */
	private volatile int remoteWidth=1980;
	private volatile int remoteHeight=1080;
	
	//SurfaceWidth SurfaceHeight
	private Point localScreenSize=null;
	private SurfaceHolder surfaceHolder=null;
	
	NormReceiver reciever=null;
	
	/**
	 * Decoded remote screen: notifyUpdatePixelChange replaces it and uninitReciever releases it,
	 * so every user checks it for null first.
	 */
	private Image screenBuffer=null;
	
	private String mcast=null;
	private int port=-1;
	
	private NormHolder normholder=null;
	
	private boolean isStoped=false;
	
	private boolean isStartReceived=false;
	
	/**
	 * Keeps notifyUpdatePixelChange from rebuilding the Image while updateRectBuffer is decoding
	 * into it.
	 */
	private Object lock=new Object();
	
	private boolean isCallBackRegistered=false;
	
	/**
	 * Region locked for each redraw; surfaceChanged sets it to the full surface.
	 */
	Rect dirty=new Rect();
	public MyTightView(Context context) {
		super(context);
		surfaceInit();
	}

	public MyTightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceInit();
	}

	public MyTightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		surfaceInit();
	}
	static{
    	System.loadLibrary("screenRec");
    }
    /**
     * All constructors share this setup: a 32-bit little-endian pixel format with 8-bit channels,
     * red in bits 16 to 23, green in 8 to 15 and blue in 0 to 7, then the colour decoder used for
     * cursor shapes and callback registration, all before any surface exists.
     */
    private void surfaceInit(){
    	surfaceHolder=getHolder();
    	surfaceHolder.addCallback(this);
    	pixelFormat.bitsPerPixel=32;
    	pixelFormat.depth=24;
    	pixelFormat.bigEndianFlag=0;
    	pixelFormat.redMax=255;
    	pixelFormat.greenMax=255;
    	pixelFormat.blueMax=255;
    	pixelFormat.redShift=16;
    	pixelFormat.greenShift=8;
    	pixelFormat.blueShift=0;
    	colorDecoder=new ColorDecoder(pixelFormat);
    	reciever=new NormReceiver();
    	isStoped=true;
    	localScreenSize=new Point();
    	
    	RenvifenApplication.getRenvifenApp().registerJavaCallBack(this);
    	isCallBackRegistered=true;
    	
    	this.setOnTouchListener(this);
    }
    @Override
    public void onReceivedMediaData(int len,int payloadLen) {

    }
    /**
     * Only the first call stores the target; while reception runs, later calls are ignored until
     * uninitReciever clears isStartReceived.
     */
    public void initNet(String ip,int port){
    	if(isStartReceived){
    		return;
    	}
    	mcast=ip;
    	this.port=port;
    	if(!isStartReceived){
    		initRecv();
    	}

    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	// Raises the priority of the thread delivering surface callbacks.
    	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
    	// surfaceDestroyed drops the registration, so a recreated surface registers again here.
    	if(!isCallBackRegistered){
    		RenvifenApplication.getRenvifenApp().registerJavaCallBack(this);
    		isCallBackRegistered=true;
    	}
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
    		int height) {
    	// Every size change rebuilds the Image; for example, a 1280x720 surface showing a
    	// 1920x1080 remote gives scale factors of about 0.667 on both axes.
    	localScreenSize.x=width;
    	localScreenSize.y=height;
    	dirty.left=0;
    	dirty.right=localScreenSize.x;
    	dirty.top=0;
    	dirty.bottom=localScreenSize.y;
    	notifyUpdatePixelChange();
    }
    /**
     * Synchronized and re-checked so only one receiver starts; nothing starts without an address
     * and a positive port, so port 0 from a missing bundle value is skipped.
     */
    private synchronized void initRecv(){
    	if(isStartReceived || mcast==null  || port<=0){
    		return;
    	}
		isStartReceived=true;
		normholder=new NormHolder();
		// Passes this view as the callback target, bound to the application's local IP, with mode
		// 1.
		reciever.InitializeRecv(normholder, RenvifenApplication.LOCAL_IP, mcast, port, this, 1);
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	uninitReciever();

    }
    /**
     * Releases the native receiver only if it was started, then always unregisters callbacks and
     * frees the Image, so a later initNet can start reception again.
     */
    public void uninitReciever(){
    	if (reciever !=null && isStartReceived) {
			reciever.UnInitializeRecv(normholder.normHolder);
		}
    	normholder=null;
    	RenvifenApplication.getRenvifenApp().unRegisterJavaCallBack(this);
    	isCallBackRegistered=false;
    	isStartReceived=false;
    	if(screenBuffer!=null){
    		screenBuffer.releaseAll();
    		System.gc();
    		screenBuffer=null;
    	}
    }

	@Override
	public void updateCopyRect(int x, int y, int width, int height,
			int decodeType,int targetX,int targetY) {
		int lx=x;
		int ly=y;
		int lwidth=width;
		int lheight=height;
		int lTargetX=targetX;
		int lTargetY=targetY;
		
		if(screenBuffer!=null){
			// Copies a region within the buffer from (x,y) to (targetX,targetY), always passing 0
			// as the decode type; this does nothing while no Image exists.
			screenBuffer.copyRectDecoder(lx, ly, lwidth, lheight, 0, lTargetX, lTargetY);
		}
	}
	@Override
	public void updateCursorPosition(int x, int y) {
		if(mySoftCursor!=null){
			// A cursor move redraws at once, so the soft cursor moves without waiting for new
			// pixel data.
			mySoftCursor.updatePosition(x, y);
			flush();
		}
	}
	@Override
	public void flush() {
		redraw();
	}
	/**
	 * Draws only when an Image exists; the canvas is posted in finally, so an exception while
	 * drawing never leaves the surface locked.
	 */
	private void redraw(){
		Canvas canvas = null;
		if(screenBuffer!=null){
			try {
				 canvas = surfaceHolder.lockCanvas(dirty);
				// lockCanvas returns null when the surface is not valid, and drawing is then
				// skipped.
				if (canvas != null && screenBuffer != null) {
					screenBuffer.draw(canvas);
				}
			} finally {
				if (canvas != null)
					surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	
	long lastUpdateTime=0;
	volatile int lastid=0;
	long start=0;
	@Override
	public int updateRectBuffer(final int totalRects,
			final int updateId, final int imageId, final int left, final int top,
			final int width, final int height, final int jpegBufLen) {
		// Runs under lock so the Image cannot be rebuilt during a decode; it returns the number of
		// bytes consumed, or 0 when there is no Image or no shared buffer.
		synchronized (lock) {
		int updateSize=jpegBufLen; 
		if(screenBuffer==null){
			return	0;
		}else{
			if(normholder.buffer==null){
				return 0;
			}
			final int liupdateid=updateId;
			final int lx=left;
			final int ly=top;
			final int lwidth=width;
			final int lheight=height;
			final int ljpegBufLen=jpegBufLen;
				// Copies jpegBufLen bytes out of the holder's buffer, then clears it so the next
				// rectangle starts at position 0.
				byte[] data=ByteBuffer.getInstance().getBuffer(ljpegBufLen);
				normholder.buffer.get(data, 0, jpegBufLen);
				normholder.buffer.clear();
				normholder.buffer.position(0);
				// A new updateId starts another update, so screenBuffer.update() runs once before
				// its first rectangle and later rectangles with the same id skip it.
				if(lastid != liupdateid){
					screenBuffer.update();
					lastid=updateId;
				}
				
				if(screenBuffer!=null){
					screenBuffer.tightDecode(totalRects, liupdateid,lx, ly, lwidth, lheight, ljpegBufLen,data);
				}
		}
		return updateSize;
		}
	}

	@Override
	public void udpateCursorShape(
			int x,
			int y,
			int width , int height,
			int decodeType,
			int bufferSize,
			int masklen,
			byte[] data) {
	
		if(width<=0 || height<=0 || mySoftCursor==null || data==null || bufferSize<0){
			return;
		}
		final int lx=x;
		final int ly=y;
		final int lwidth=width;
		final int lheight=height;
		final int lbufferSize=bufferSize;
		final byte[] srcData=Arrays.copyOf(data,data.length);
		
		int bytesPerPixel=colorDecoder.bytesPerPixel;
		//计算cursor数组
		int lineByes=(int)Math.floor((lwidth+7)/8);
		long pixelCount=(long)lwidth*lheight;
		// Stops if reading the pixel data or the mask would go past the array; long arithmetic
		// keeps large sizes from wrapping.
		if(pixelCount*Math.max(bytesPerPixel,1)>srcData.length
				|| (long)lbufferSize+(long)lineByes*lheight>srcData.length){
			return;
		}
        int[] cursor=new int[lwidth*lheight];
        for(int y1=0;y1<lheight;y1++){
            for(int x1=0;x1<lwidth;x1++){
                int bi=y1*lwidth+x1;
                if(isBitSet(srcData[y1*lineByes+x1/8+lbufferSize],x1%8)){
                	// Pixels set in the mask become opaque ARGB, and all others fully transparent.
                	cursor[bi]=0xFF000000|colorDecoder.getColor(srcData,bi*bytesPerPixel);
                }else{
                	cursor[bi]=0x00000000;
                }
            }
        }
        mySoftCursor.createCursor(cursor, lx, ly, lwidth, lheight);
	}
	public void zoomIn(){
		if(screenBuffer!=null)
			screenBuffer.zoomIn();
		redraw();
	}
	public void zoomOut(){
		if(screenBuffer!=null)
			screenBuffer.zoomOut();
		redraw();
	}
	public void fullScreen(){
		if(screenBuffer!=null)
			screenBuffer.fullscreenScale();
		redraw();
	}
	public void manu_move(){
		if(screenBuffer!=null)
		screenBuffer.manudMove();
		// Resets the touch origin so a drag in progress does not carry over into manual move.
		x=0;
		y=0;
		redraw();
	}
	public void noScaleTail(){
		if(screenBuffer!=null)
		screenBuffer.noScaleTail();
			
		redraw();
	}
	/**
	 * Index 0 tests 0x80 and index 7 tests 0x01.
	 */
	private boolean isBitSet( byte aByte, int index )
    {
        int bit = ( 1 << ( 7 - index ) ) & aByte;
        return bit > 0;
    }

	MySoftCursor mySoftCursor=null;
	PixelFormat pixelFormat=new PixelFormat();
	ColorDecoder colorDecoder=null;
	@Override
	public void updatefbsize(int x, int y) {
		// Rebuilds when the size changes or either value is 0; a non-positive value keeps the old
		// dimension, and anything outside 1..3000 falls back to 1024x768, so 4000x2000 becomes
		// 1024x768.
		if(x!=remoteWidth || x==0 || remoteHeight!=y || y==0){
			{
				if(x>0){
					remoteWidth=x;
					
				}
				if(y>0){
					remoteHeight=y;
				}
				if(remoteWidth <=0 || remoteHeight<=0 || remoteWidth>3000 || remoteHeight>3000){
					remoteWidth=1024;
					remoteHeight=768;
				}
				notifyUpdatePixelChange();
			}
		}
	}
	
	
	/**
	 * Under the lock, replaces the Image with one sized to the surface and the remote framebuffer,
	 * scaled per axis by surface size over remote size, and takes its soft cursor; an exception
	 * while building is only printed.
	 */
	public void notifyUpdatePixelChange() {
		synchronized (lock) {
		try {
			if (screenBuffer != null) {
				screenBuffer.releaseAll();
				System.gc();
				screenBuffer = null;
			}
			screenBuffer = new Image(localScreenSize.x, localScreenSize.y,
					remoteWidth, remoteHeight, Bitmap.Config.ARGB_8888,
					localScreenSize.x * 1.0F / remoteWidth,
					localScreenSize.y * 1.0F / remoteHeight);
			screenBuffer.setCallBack(this);
			mySoftCursor = screenBuffer.getMySoftCursor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		}

	}
	@Override
	public void changeMode(int mode,float arg) {
		// Mode 0 draws without scaling, 1 fills the surface and 2 switches to manual move; other
		// modes are ignored.
		switch(mode){
			case 0:
				noScaleTail();
				break;
			case 1:
				fullScreen();
				break;
			case 2:
				manu_move();
				break;
		}
		
	}
	/**
	 * Touch-down point, reused on release to work out the drag offset.
	 */
	int x,y;	
	int last_x,last_y;
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
			// On release, x and y become the down point minus the up point, so a drag from
			// (300,200) to (250,260) pans by (50,-60); moves in between are ignored, and returning
			// true keeps the gesture's events coming.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x=(int) event.getX();
				y=(int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				x=(int) (x-event.getX());
				y=(int) (y-event.getY());
				moveView(x,y);
				break;
			}
			return true;
	}
	private void moveView(int x,int y) {
		if(screenBuffer!=null)
			screenBuffer.update(x, y);
		lastUpdateTime=System.currentTimeMillis();
	}
	
}
