/*
 * Captures the device screen through a MediaProjection virtual display and delivers frames in one
 * of two ways: as raw RGBA images that the caller pulls, or as H.264 data pushed to an
 * EncodeCallback. startScreenEncode stores the callback and, on the main thread, asks the static
 * listener to obtain projection permission. The result comes back through
 * onMediaProjectAcceptResult. That method sizes the output, builds the ImageReader or MediaCodec
 * surface and points a virtual display at it. In H.264 mode drainEncoder then reschedules itself
 * every 10 ms to forward encoded buffers, and suspends the codec while the callback refuses data.
 */
package org.libsdl.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import java.nio.ByteBuffer;

public class SurfaceRecorder 
{
	//encode type
	public static final int ENC_TYPE_NONE = 0;
	/**
	 * Any value other than this selects the RGBA ImageReader path in prepareVideoEncoder and
	 * drainEncoder.
	 */
	public static final int ENC_TYPE_H264 = 10;

	//outbuffer data type
	public static final int DATA_TYPE_RGBA = 0;
	/**
	 * Passed to initFrameInfo: RGBA when frames come from getLastestImageInfo, H264 when they
	 * arrive through onEncodedData.
	 */
	public static final int DATA_TYPE_H264 = 10;

	//enc quality
	public static final int QP_HIGH		= 3;
	public static final int QP_NORMAL	= 4;
	/**
	 * Only QP_LOW changes behaviour here. It caps the output at 1024x768 and lowers the encoder to
	 * 800 kbit/s at 20 fps. QP_HIGH and QP_NORMAL take the same path.
	 */
	public static final int QP_LOW		= 10;
	
	public interface MediaProjectListener
	{
		/**
		 * Called on the main thread from startScreenEncode. Capture starts only when
		 * onMediaProjectAcceptResult is later called on the given recorder.
		 */
		void onMediaProjectRequestPermission(SurfaceRecorder ist);
	}
	
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;
    private static final String VIDEO_MIME_TYPE = "video/avc"; // H.264 Advanced Video
	private int mEncType = ENC_TYPE_NONE;
	/**
	 * Static, so each virtual display created by any recorder gets a distinct numeric suffix in
	 * its name.
	 */
	private static int gEncodeNameIndex = 0;
	/**
	 * Shared by every recorder; startScreenEncode fails while it is null.
	 */
	public static MediaProjectListener g_plis = null;
	
	private EncodeCallback menc_cb = null;
	/**
	 * Set by startScreenEncode and cleared by stop or refusal. onMediaProjectAcceptResult starts
	 * capture only while it is set, so a stop during the permission request makes a later
	 * acceptance do nothing.
	 */
	private boolean mInStart = false;
	
	public void setEncType(int ntype)
	{
		mEncType = ntype;
	}
	
	public void setQuality(int nquality)
	{
		mQuality = nquality;
	}
	
	private MediaProjection mMediaProject = null;
	/**
	 * Bound to the main looper, so the permission request, key-frame requests and every
	 * rescheduled drain pass run on the main thread.
	 */
	private final Handler mDrainHandler = new Handler(Looper.getMainLooper());
	
    private MediaCodec mVideoEncoder;
    private MediaCodec.BufferInfo mVideoBufferInfo;
    private Surface mInputSurface;
    

	public static void setProjectListener(MediaProjectListener p)
	{
		g_plis = p;
	}
	
	public static boolean isSupportRecorder()
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
	}
	
	public static SurfaceRecorder createRecorder()
	{
		if(!isSupportRecorder())
			return null;
		
		return new SurfaceRecorder();
	}
	
	public interface EncodeCallback
	{
		void initFrameInfo(int nw, int nh , int ndata_type);
		boolean canAcceptNextFrame();
		void onEncodedData(ByteBuffer pbuffer, int offset, int nsize);
	}
	

	public boolean startScreenEncode(EncodeCallback cb)
	{
		if(!isSupportRecorder())
			return false;
		
		if(g_plis == null)
			return false;
		
		// A second call while started returns true but keeps the first callback.
		if(mInStart)
			return true;		//already starting
		
		// Captured for the anonymous Runnable, where this would refer to the Runnable itself.
		SurfaceRecorder recorder = this;
		
		menc_cb = cb;
		// Set before posting, so a stop that arrives before the post runs also cancels the later
		// acceptance.
		mInStart = true;
		
		mDrainHandler.post(new Runnable(){
			@Override
			public void run()
			{
				if(g_plis != null)
				{
					//listener may have been cleared meanwhile
					g_plis.onMediaProjectRequestPermission(recorder);
				}
			}
		});
		
		return true;
	}

	
	public void stopScreenEncode()
	{
		mInStart = false;
		// Also cancels any pending drain pass before the codec is released.
		releaseEncoders();
	}
	
	/**
	 * Returns false on refusal or a null projection, otherwise the result of startEncodeing. When
	 * already stopped it returns true without using the projection.
	 */
	public boolean onMediaProjectAcceptResult(boolean bok, MediaProjection mproj ,Context contx)
	{
		if(mInStart)							//not stopped meanwhile
		{
			if(!bok)								//user refuse.
			{
				mInStart = false;
				return false;
			}
			
			if(mproj == null)
				return false;
			
			mMediaProject = mproj;
			
			return startEncodeing(contx);
		}
		
		return true;
	}
	

	private int mWidth = VIDEO_WIDTH;
	private int mHeight = VIDEO_HEIGHT;
	/**
	 * Upper bounds for the longer and shorter sides; QP_LOW replaces them with 1024x768 in
	 * limitOutputSize.
	 */
	private int mMaxWidth = 1920;
	private int mMaxHeight = 1080;
	private int mQuality = QP_NORMAL;
	private String mszName = "";
	private ImageReader mImageReader  = null;
	
	/**
	 * Puts the longer side first, then scales to fit the quality's bounds while keeping the aspect
	 * ratio. Example with the default 1920x1080 bound: 1500x3000 swaps to 3000x1500, with aspect
	 * 2.0. Height 1080 gives width 2160, which exceeds 1920, so width becomes 1920 and height 960;
	 * both are already multiples of 4.
	 */
	private void limitOutputSize(int width , int height)
	{
		//limit max w h
		if(width < height)
		{ //swap
			int ntmp = width;
			width = height;
			height = ntmp;
		}
		
		int nmax_w = mMaxWidth;
		int nmax_h = mMaxHeight;
		if(mQuality == QP_LOW)
		{
			nmax_w = 1024;
			nmax_h = 768;
		}
		
		
		if(height > 0 && width > 0)
		{
			// Sizes within the bounds are kept exactly, with no 4-alignment.
			if(width <= nmax_w && height <= nmax_h)
			{
				mWidth = width;
				mHeight = height;
			}
			else
			{
				float faspect = (float)width / height;
				
				mHeight = nmax_h;
				mWidth = (int) (mHeight * faspect);
				if(mWidth > nmax_w)
				{
					mWidth = nmax_w;
					mHeight = (int)(mWidth / faspect);
				}

				//4 align
				mWidth = mWidth / 4 * 4;
				mHeight = mHeight / 4 * 4;
			}
		}
		else
		{
			mWidth = width;
			mHeight = height;
		}
	}
	
	@SuppressLint("NewApi")
	private boolean startEncodeing(Context contx)
	{
		if(menc_cb == null)
			return false;
		
		DisplayManager dispMgr = (DisplayManager) contx.getSystemService(Context.DISPLAY_SERVICE);
        // Display 0 is only checked for existence; size and density come from the context's
        // resource metrics below.
        Display vdisplay = dispMgr.getDisplay(0);
        if(vdisplay == null)
        	return false;
        
        //get screen info
       DisplayMetrics metrics = contx.getResources().getDisplayMetrics();
       int swidth = metrics.widthPixels;
       int sheight = metrics.heightPixels;
       int sdensity = metrics.densityDpi;
	   Log.w("media record", "screen metrics: "+swidth+"*"+sheight+" dpi:"+sdensity);
	   
	   //limit max output w h
	   limitOutputSize(swidth, sheight);
	   Log.w("media record", "limited screen metrics: "+mWidth+"*"+mHeight+" quality:"+mQuality);
	   
	   // Must run before createVirtualDisplay, because it creates mInputSurface, which the display
	   // renders into.
	   if(!prepareVideoEncoder())
		   return false;
	  
	   
	    //create display
       String szname = "surface reocrd display ";
       szname += gEncodeNameIndex++;
       mszName = szname;
       
       /*
		
		* @param name of the virtual display
		 * @param width dimensions of VirtualDisplay
		 * @param height dimensions of VirtualDisplay
		 * @param dpi dpi for the display
		 * @param flags flags for the display
		 * @param surface Surface to be used as the VirtualDisplay content
		 * @param callback Callback to call when the VirtualDisplay state changes
		 * @param handler The Handler on which the callback should be invoked, or null
		 * if the callback should be invoked on the calling thread's main {@link Looper}.
       */
       int nflag = 0;
       
       // Mirrors the screen into mInputSurface at the limited size with the real density, using
       // flags 0 and no state callback.
       mMediaProject.createVirtualDisplay(
       	szname, 
       	mWidth, mHeight, 
       	sdensity, 
       	nflag,
       	mInputSurface , 
       	null, null
       	);
       
       //start encode data.
       int datatype = DATA_TYPE_RGBA;
       if(mEncType == ENC_TYPE_H264)
    	   datatype = DATA_TYPE_H264;
       
       // Sent before the first drain, so the receiver knows size and format before any data
       // arrives.
       menc_cb.initFrameInfo(mWidth, mHeight, datatype);
       // In RGBA mode this returns true at once; frames are then pulled through
       // getLastestImageInfo.
       return drainEncoder();
	}
	
	/**
	 * Wraps one acquired Image; the holder must call close to return it to the ImageReader.
	 */
	public class ImageInfo
	{
		public Image mimage;
		
		public ImageInfo(Image m)
		{
			mimage = m;
		}
		
		/**
		 * Returns null for an index at or past the plane count; an RGBA_8888 image has a single
		 * plane, at index 0.
		 */
		public ByteBuffer getBuffer(int nindex)
		{
			Image.Plane[] planes = mimage.getPlanes();
			if(nindex < planes.length)
				return planes[nindex].getBuffer();
			
			return null;
		}
		
		/**
		 * Row stride is in bytes and may exceed width times 4, so rows must be stepped by this
		 * value.
		 */
		public int getRowStride(int nindex)
		{
			Image.Plane[] planes = mimage.getPlanes();
			if(nindex < planes.length)
				return planes[nindex].getRowStride();
			
			return 0;
		}
		
		/**
		 * After this the Image is null, and getBuffer or getRowStride would throw.
		 */
		public void close()
		{
			//close
			mimage.close();
			mimage = null;
		}
	}
	
	private int mFrameCount = 0;
	
	/**
	 * Returns null when there is no reader, no new image is ready, or acquisition throws. The
	 * reader holds at most 2 images, so callers must close each ImageInfo before more can be
	 * acquired.
	 */
	public ImageInfo getLastestImageInfo()
	{
		ImageInfo info = null;
		
		if(mImageReader != null)
		{
			Image image = null;
			try
			{
				// acquireLatestImage drops older queued frames and returns only the newest.
				image = mImageReader.acquireLatestImage();
				if(image != null)
				{
					info = new ImageInfo(image);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
			// Closes an image that was acquired but not wrapped, so it does not stay held by the
			// reader.
			if(info == null)
			{
				if(image != null)
					image.close();
			}
		}
		
		return info;
	}
	@SuppressLint("NewApi")
	private boolean prepareVideoEncoder()
	{
		if(mEncType != ENC_TYPE_H264)
		{
			// Two buffers, so the caller can hold one while the display writes the next.
			mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
			mInputSurface = mImageReader.getSurface();
			mImageReader.setOnImageAvailableListener( new ImageReader.OnImageAvailableListener() 
			{
				@Override
				public void onImageAvailable(ImageReader reader) 
			{
					//frames are pulled in getLastestImageInfo
				} 
			}, null);
			
			return true;
		}
		
        mVideoBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME_TYPE, mWidth, mHeight);
        // The default is 30 fps at 3.2 Mbit/s; QP_LOW gives 20 fps at 800 kbit/s.
        int framerate = 30;
        int ibitrate = 3200000;		//3.2M
        if(mQuality == QP_LOW)
        {
        	ibitrate = 800000;
        	framerate = 20;
        }
        
        // Surface input: the codec takes frames from the surface returned by createInputSurface,
        // not from input buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
       format.setInteger(MediaFormat.KEY_BIT_RATE, ibitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        format.setInteger(MediaFormat.KEY_CAPTURE_RATE, framerate);

        
        // Android reads this in microseconds; the encoder re-emits the last frame when the screen
        // stops changing.
        format.setInteger(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 500);
        // A key frame every 3 seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);	
        try
        {
	        mVideoEncoder = MediaCodec.createEncoderByType(VIDEO_MIME_TYPE);
	        if(mVideoEncoder == null)
	        	return false;
	        
        	// MediaCodec requires createInputSurface to come after configure and before start.
        	mVideoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
	        mInputSurface = mVideoEncoder.createInputSurface();
	        mVideoEncoder.start();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	// Frees whatever was created before the failure, including the projection.
        	releaseEncoders();
        	return false;
        }
        
		return true;
	}
	
	/**
	 * Posted to the main looper so it runs on the same thread as drainEncoder. In RGBA mode
	 * mVideoEncoder is null, so it does nothing.
	 */
	public void reqKeyFrame()
	{
		mDrainHandler.post(new Runnable(){
			@Override
			public void run()
			{
				if(mVideoEncoder != null)
				{
					Log.v("mcodec", "req key frame");
					try
					{
						Bundle bd = new Bundle();
						// Asks the encoder for a sync frame soon; the value itself is ignored.
						bd.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
						mVideoEncoder.setParameters(bd);
					}
					catch(Exception e)
					{
						e.printStackTrace();						
					}
				}
			}
		});
	}
	
	/**
	 * Suspends or resumes the codec's input; resuming happens only while menc_acceptframe is true.
	 */
	private void pauseEncode(boolean bpause)
	{
		if(mVideoEncoder != null && (bpause || menc_acceptframe))
		{
			try
			{
				Bundle bd = new Bundle();
				bd.putInt(MediaCodec.PARAMETER_KEY_SUSPEND, bpause ? 1 : 0);
				mVideoEncoder.setParameters(bd);
			}
			catch(Exception e)
			{
				e.printStackTrace();						
			}
		}
	}
	
	/**
	 * Written by drainEncoder before each pauseEncode call, and records whether the callback last
	 * accepted data.
	 */
	boolean menc_acceptframe = true;
	public void jniPauseEncode(boolean bpause)
	{
	}
	
	/**
	 * Runs one pass. If the callback refuses, the codec is suspended and the pass retried in 10
	 * ms. Otherwise the codec is resumed, every ready output buffer is forwarded and the next pass
	 * is scheduled 10 ms later. Returns false only when the codec or callback is missing, and then
	 * schedules nothing.
	 */
	@SuppressLint("NewApi")
	private boolean drainEncoder()
	{
		if(mEncType != ENC_TYPE_H264)
				return true;
		
		if(mVideoEncoder == null)
			return false;
		if(menc_cb == null)
			return false;
		
		// Drops any pending pass so only one is ever queued, whether this call came from the
		// runnable or from startEncodeing.
		mDrainHandler.removeCallbacks(mDrainEncoderRunnable);
		
		if(!menc_cb.canAcceptNextFrame())
		{
			menc_acceptframe = false;
			pauseEncode(true);
			mDrainHandler.postDelayed(mDrainEncoderRunnable, 10);
			return true;
		}
		
		menc_acceptframe = true;
		pauseEncode(false);
		
		
		while(true)
		{
			// A zero timeout never blocks the main thread; the loop ends once no output is ready.
			int bufferIndex = mVideoEncoder.dequeueOutputBuffer(mVideoBufferInfo, 0);
			if(bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
				break;
			
			if(bufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
				continue;
									
			if(bufferIndex < 0)
				break;				
			
			ByteBuffer encodedData = mVideoEncoder.getOutputBuffer(bufferIndex);
			if(encodedData == null)
				break;

			// Codec configuration data (SPS/PPS for H.264) is only logged here and is still
			// forwarded like any other buffer.
			if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) 
			{
				Log.v("surface recorder", "**************************is config data");				
			}
			
			// Empty buffers are skipped but still released.
			if(mVideoBufferInfo.size != 0)
				menc_cb.onEncodedData(encodedData, mVideoBufferInfo.offset, mVideoBufferInfo.size);
			
			// false returns the buffer to the codec without rendering, so the callback must finish
			// with the data before returning.
			mVideoEncoder.releaseOutputBuffer(bufferIndex, false);
		}
		
		mDrainHandler.postDelayed(mDrainEncoderRunnable, 10);
		return true;
	}

	private Runnable mDrainEncoderRunnable = new Runnable() {
		@Override
		public void run() {
			drainEncoder();
		}
	};
	
	/**
	 * Cancels the drain first, so no pass touches a released codec. Each resource is null-checked
	 * and then nulled, so repeated calls release nothing twice.
	 */
	@SuppressLint("NewApi")
	private void releaseEncoders() {
		mDrainHandler.removeCallbacks(mDrainEncoderRunnable);
		if (mVideoEncoder != null) {
			mVideoEncoder.stop();
			mVideoEncoder.release();
			mVideoEncoder = null;
		}
		
		if (mInputSurface != null) 
		{
			mInputSurface.release();
			mInputSurface = null;
		}
		
		if (mMediaProject != null) 
		{
			mMediaProject.stop();
			mMediaProject = null;
		}
		
		mVideoBufferInfo = null;
				
		if(mImageReader != null)
		{
			mImageReader.close();
			mImageReader = null;
		}
	}
	

	
}
