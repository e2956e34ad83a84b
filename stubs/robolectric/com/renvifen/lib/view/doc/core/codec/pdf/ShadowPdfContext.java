package com.renvifen.lib.view.doc.core.codec.pdf;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native PDF library that PdfContext loads when its class loads.
 */
@Implements(PdfContext.class)
public class ShadowPdfContext {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
