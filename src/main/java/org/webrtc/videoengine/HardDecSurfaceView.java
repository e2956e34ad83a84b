/*
 * Decodes an H.264 stream with Android MediaCodec straight onto this view's surface. When the
 * surface is created, a decode thread runs doDecode. That thread fills each codec input buffer and
 * reads its frame time from native code through the handle given to setNativeObject. A render
 * thread releases decoded frames, pacing them by those frame times, which pass between the threads
 * through a FIFO guarded by mlockarray. surfaceDestroyed sets mquit, which ends both loops, and
 * then waits for the decode thread; that thread joins the render thread before it stops and
 * releases the codec.
 */
package org.webrtc.videoengine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class HardDecSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Native handle passed to the JNI fill calls; 0 means none is set, and the decode loop then
     * queues empty input buffers.
     */
    private long mNativeObject = 0;
	private ReentrantLock mlock;
    private Thread mthread = null;
    private boolean mquit = false;
    private int cachecnt = 0;
    private Object mlockarray = null;
    /**
     * FIFO of frame times, one per non-empty input buffer, filled by the decode thread and drained
     * by the render thread.
     */
    private ArrayList<Integer> mtimearray;
    
    public HardDecSurfaceView(Context context) {
    	super(context);
    	mlock = new ReentrantLock();
    	mlockarray = new Object();
    	mtimearray = new ArrayList<Integer>();

        Log.v("mcodec","HardDecSurfaceView created ");
        getHolder().addCallback(this);
    }

    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
    }

    /**
     * MediaCodec first appeared at API level 16, so the check depends only on the OS version.
     */
    public static boolean isHwDecodeSystemSupport(){
    	if(Build.VERSION.SDK_INT >= 16) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Taking mlock means the handle cannot change while the decode loop is filling a buffer from
     * it.
     */
    public void setNativeObject(long hobj){
    	mlock.lock();
    	mNativeObject = hobj;
    	mlock.unlock();
    	Log.v("mcodec","set nativeobject "+hobj);
    }
    
    @SuppressLint("NewApi")
	private void doDecode() {
    	int width = 1920;
    	int height = 1080;
    	// The configured size becomes 3840 by 2160.
    	width *= 2;
    	height *= 2;
    	MediaCodec cd = null;
    	try {
    		cd = MediaCodec.createDecoderByType("video/avc");
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	if(cd == null) {
    		Log.v("mcodec","createbycodecname failed");
    		return;
    	}
    	final MediaCodec cdt = cd;
    	
    	MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
    	cdt.configure(format, getHolder().getSurface(), null, 0);
    	cdt.start();
    	Log.v("mcodec","start mediacodec ok");
    	
    	final MediaCodec.BufferInfo binfo = new MediaCodec.BufferInfo();
        ByteBuffer[] inputBuffers = cdt.getInputBuffers();
        long start = System.currentTimeMillis();
        int inputframes = 0;
        int inputreal = 0;
        cachecnt = 1;
        
        // Render thread: releases decoded frames to the surface, pacing them by their frame times
        Thread threadrender = new Thread(new Runnable(){
        	@Override
        	public void run() {
        		long lastlocaltime = 0;
        		long lastframetime = 0;
		        while(!mquit) {
		        	int outputBufferIndex = cdt.dequeueOutputBuffer(binfo, 20);
		            if (outputBufferIndex >= 0 ) {
		            	// Each output buffer takes the oldest queued time; an empty queue yields
		            	// 0, which skips pacing.
		            	long pktframetime = popFrameTime();
		            	if(pktframetime != 0 && lastframetime != 0) {
		            		// Estimates the stream time now as the previous frame's time plus the
		            		// wall time since that frame was released.
		            		long curframetime = lastframetime + (System.currentTimeMillis()-lastlocaltime);
		            		if(curframetime < pktframetime) {
		            			int sleepms = (int)(pktframetime-curframetime);
		            			int cachecnt = mtimearray.size();
		            			if( cachecnt > 2) {
		            				// With a backlog the wait is shortened: pkt 1040 and estimate
		            				// 1010 give 30 ms, and five queued times make it 27 ms; the
		            				// 300 ms cap then applies.
		            				sleepms = sleepms+2-cachecnt;
		            			}
		            			if(sleepms > 300) sleepms = 300;
		            			if(sleepms > 0) {
				            		try {
										Thread.sleep(sleepms);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
		            			}
			            	}
		            	}
		            	lastframetime = pktframetime;
		            	lastlocaltime = System.currentTimeMillis();
		                // Passing true renders the buffer to the configured surface.
		                cdt.releaseOutputBuffer(outputBufferIndex, true);
		            }
		        }
        	}});
        threadrender.start();
        int frametime = 0;
        while(!mquit) {
            int inputBufferIndex = cdt.dequeueInputBuffer(20);
            if(inputBufferIndex >= 0) {
            	ByteBuffer pd = inputBuffers[inputBufferIndex];
	            int totallen = 0;
	            long time1 = System.currentTimeMillis();
	            mlock.lock();
	            if(mNativeObject != 0) {
	            	totallen = jniFillByteBuffer(pd, mNativeObject);
	            	frametime = jniGetFrameTime(mNativeObject);
	            }
	            mlock.unlock();
	            long time2 = System.currentTimeMillis();
	            // Native fills that take 100 ms or more are logged with their length and frame
	            // time.
	            if((time2-time1) >= 100) {
	            	Log.w("mcodec", "jni fill bytebuffer use too much time:"+(time2-time1)+", redlen:"+totallen+"  frametime:"+frametime);
	            }
	            if(totallen > 0) {
	            	// A time is pushed only for a buffer with data, since an empty buffer yields no
	            	// frame; each frame then pops its own entry, in queue order.
	            	pushFrameTime(frametime);
	        		cdt.queueInputBuffer(inputBufferIndex, 0, totallen, 0, 0);
	        		inputreal++;
	      		} else {
	      			// An empty input buffer is still queued so that its index goes back to the
	      			// codec.
	      			cdt.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
                }
	           inputframes++;
            }
        }
        
        try {
        	// Setting mquit here also stops the render loop, so the join below can return.
        	mquit = true;
			threadrender.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

        cdt.stop();
        cdt.release();
    }
    
    private void pushFrameTime(int ntime) {
    	synchronized (mlockarray) {
    		mtimearray.add(ntime);
    	}
    }

    /**
     * Removes and returns the head of the queue under mlockarray, or 0 when the queue is empty.
     */
    private int popFrameTime() {
    	int ntime = 0;
    	synchronized (mlockarray) {
    		if(!mtimearray.isEmpty()) {
    			ntime = mtimearray.get(0);
    			mtimearray.remove(0);
    		}

    	}
    	return ntime;
    }
    
    public static native boolean isHwDecodeEnable();
    public static native int jniFillByteBuffer(ByteBuffer pbuffer, long pObj);
    public static native int jniGetFrameTime(long pObj);
	/**
	 * Copies the whole file at a fixed path into the buffer in 64 KB reads until read returns 0 or
	 * less, and returns the total bytes copied; if the file is missing it returns 0.
	 */
	public static int fillFileByteBuffer(ByteBuffer pbuffer){
		int totallen = 0;
		try {
			String szfile = "/mnt/sdcard/test.h264";
			File sfile = new File(szfile);
			FileInputStream fos = new FileInputStream(sfile);
			while(true) {
				int buflen = 64*1024;
				byte[] onereaddata = new byte[buflen];
				int redlen = fos.read(onereaddata, 0, buflen);
				if(redlen <= 0)
					break;
				int avslen = pbuffer.capacity();
				pbuffer.put(onereaddata, 0, redlen);
				totallen += redlen;
			}
			fos.close();
		} catch(FileNotFoundException e) {
			Log.v("mcodec","no file found");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return totallen;
	}

    public void surfaceCreated(SurfaceHolder holder) {
        Log.v("SDL", "surfaceCreated()" + this);
        final HardDecSurfaceView view = this;
        Thread prun = new Thread() {
		@SuppressLint("NewApi")
		public void run() {
                	super.run();
			Log.v("mcodec", "enter surface created");
			view.doDecode();
		}
        };
		// mquit is cleared before the thread starts, so a surface created again after being
		// destroyed decodes again.
		mquit = false;
        mthread = prun;
        prun.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stop the decode thread and wait for it to finish
		mquit = true;
		if(mthread != null) {
	        try {
				mthread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Clearing the reference lets a later destroy call skip the join.
			mthread = null;
		}
	}

}
