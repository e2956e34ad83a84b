/*
 * Wraps one native loader handle, opened in the constructor and polled through getProgress and
 * isFnished until eDestroy closes it.
 */
package org.libsdl.app;

public class EFileWaveLoader extends EObject
{
	
	@Override
	public void eDestroy() {
		// The handle is reset to 0 after closing, so a later getProgress or isFnished passes 0 to
		// native code rather than the closed value.
		closeFile(e_local_jni_handler);
		e_local_jni_handler = 0 ;
	}
	
	public EFileWaveLoader( String szvideo , String szwave ){
		e_local_jni_handler = openFile(szvideo,szwave);
	}
	
	/**
	 * @return 返回当前读取的进度
	 */
	public float getProgress(){
		return progress(e_local_jni_handler);
	}
	/**
	 * @return 是否加载完毕
	 */
	public boolean isFnished(){
		return finished(e_local_jni_handler);
	}
	
	public native long openFile( String szvideo , String szwave );
	public native float progress(long hhandle);
	public native boolean finished(long hhandle);
	public native void closeFile(long hhandle);

}
