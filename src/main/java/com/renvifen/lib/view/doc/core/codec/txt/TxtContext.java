/*
 * Creates a new TxtDocument for each file name it opens. It holds no state, so it has nothing to
 * recycle.
 */
package com.renvifen.lib.view.doc.core.codec.txt;

import com.renvifen.lib.view.doc.core.codec.CodecContext;
import com.renvifen.lib.view.doc.core.codec.CodecDocument;

public class TxtContext implements CodecContext {
	@Override
	public CodecDocument openDocument(String fileName) {
		return new TxtDocument(fileName);
	}

	@Override
	public void recycle() {
	}
}
