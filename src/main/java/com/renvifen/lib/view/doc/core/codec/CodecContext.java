/*
 * Opens a document from a file name and releases codec resources.
 */
package com.renvifen.lib.view.doc.core.codec;

public abstract interface CodecContext {
	
	public abstract CodecDocument openDocument(String fileName);

	public abstract void recycle();
}
