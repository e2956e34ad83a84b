/*
 * Base for objects that wrap a native handle. It stores the handle and the last error as longs
 * that start at 0. Each subclass releases its native side in eDestroy.
 */
package org.libsdl.app;

public abstract class EObject
{


	protected  long e_local_jni_handler = 0 ;
	protected  long e_local_jni_error = 0 ;
	public static final int EOBJECT_NOERROR = 0 ;
	
	public abstract void eDestroy() ;
	
	public long eGetJniHandler(){
		return  e_local_jni_handler  ;
	}
	
	public void eSetJniHandler( long hhandler ){
		e_local_jni_handler = hhandler ;
	}
	/**
	 * Takes an int but stores it widened to long, which eGetError returns.
	 */
	public void eSetError( int nerror )
	{  
		e_local_jni_error = nerror ;
	} 
	public long eGetError(){
		return e_local_jni_error ;
	}
	
}
