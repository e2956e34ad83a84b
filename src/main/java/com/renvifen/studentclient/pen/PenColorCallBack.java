/*
 * Is told the pen color that PenColorSizeLayout has just stored on a click.
 */
package com.renvifen.studentclient.pen;

public interface PenColorCallBack {
   void penColorCall(PenColorType enColorType);
}
