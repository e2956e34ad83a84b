/*
 * Opens documents through PdfDocument.openDocument and loads the native vudroid library once, when
 * the class is initialized. recycle and setContentResolver do nothing.
 */
package com.renvifen.lib.view.doc.core.codec.pdf;

import android.content.ContentResolver;

import com.renvifen.lib.view.doc.core.codec.CodecContext;
import com.renvifen.lib.view.doc.core.codec.CodecDocument;

public class PdfContext implements CodecContext
{
	static
	{
		System.loadLibrary("vudroid");
	}
	
	@Override
	public void recycle()
	{
	}

	@Override
	public CodecDocument openDocument(String fileName)
	{
		return PdfDocument.openDocument(fileName, "");
	}

	public void setContentResolver(ContentResolver cr)
	{
	}
}
