/*
 * A decoded document that gives its page count and pages by number, and can be released.
 */
package com.renvifen.lib.view.doc.core.codec;

public abstract interface CodecDocument
{
	public abstract CodecPage getPage(int pageno);

	public abstract int getPageCount();

	public abstract void recycle();
}
