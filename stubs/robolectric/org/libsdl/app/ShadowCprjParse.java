package org.libsdl.app;

import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native course package (cprj) reader of the media engine. No job opens a
 * package, so none of its calls is given: each answers as an empty reader would (no handle, no
 * tag, not a package).
 */
@Implements(CprjParse.class)
public class ShadowCprjParse {
}
