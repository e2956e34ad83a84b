/*
 * Adapts the encoder callbacks to native methods keyed by a handle set through setJniHandle. A
 * ReentrantLock serializes handle changes against each native call. While the handle is zero the
 * calls are skipped and logged. canAcceptNextFrame then returns false, which makes drainEncoder
 * suspend the codec and retry.
 */
package org.libsdl.app;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class SurfaceRecorderJniCallback implements SurfaceRecorder.EncodeCallback
{
	/**
	 * Zero means no native receiver.
	 */
	private long mjni_handle = 0;  //jni handle 
	private ReentrantLock lock = new ReentrantLock();
	
	void setJniHandle(long ljnihandle)
	{
		lock.lock();
		mjni_handle = ljnihandle;
		lock.unlock();
	}
	
	native void jniInitFrameInfo(long ljnihandle, int nw, int nh, int ndata_type);
	native boolean jniCanAcceptNextFrame(long ljnihandle);
	native void jniOnEncodedData(long ljnihandle , ByteBuffer pbuffer, int offset, int nsize);
	
	@Override
	public void initFrameInfo(int nw, int nh, int ndata_type)
	{
		if(mjni_handle != 0)
		{
			lock.lock();
			jniInitFrameInfo(mjni_handle , nw, nh, ndata_type);
			lock.unlock();
		}
		else
		{
			Log.v("surface record jni cb", "init frame info jnihandle is null");
		}
	}

	@Override
	public boolean canAcceptNextFrame()
	{
		// Defaults to false, so a missing handle holds back encoded output.
		boolean bcann = false;
		if(mjni_handle != 0)
		{
			lock.lock();
			bcann = jniCanAcceptNextFrame(mjni_handle);
			lock.unlock();
		}
		
		return bcann;
	}

	@Override
	public void onEncodedData(ByteBuffer pbuffer, int offset, int nsize)
	{
		if(mjni_handle!=0)
		{
			lock.lock();
			jniOnEncodedData(mjni_handle, pbuffer ,offset, nsize);
			lock.unlock();
		}
		else
		{
			Log.v("Surface record jni cb", "on encode data , jni handle is null");
		}
	}

}
