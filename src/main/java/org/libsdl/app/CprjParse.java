/*
 * Declares native calls on a long handle. The handle from open is passed to the tag read and write
 * calls, resetReadWrite and close. The handle from openCreateCprj is passed to doCreateCprj and
 * closeCreateCprj. Java keeps no state of its own here.
 */
package org.libsdl.app;

public class CprjParse {
	public static native boolean isCprj(long handle);
	public static native long open(String szfilename, boolean bencrypt);
	public static native String readNextTag(long handle);
	public static native byte[] readTag(long handle, int ntagleft);
	public static native int writeTag(long handle, byte[] pdata);
	public static native void close(long handle);
	public static native boolean beginWriteTag(long handle, String sztagname);
	public static native boolean endWriteTag(long handle);
	public static native long openCreateCprj(String szcpj, String sztitle);
	public static native boolean doCreateCprj(long handle);
	public static native void closeCreateCprj(long handle);
	public static native void resetReadWrite(long handle);
}
