/*
 * Native screen-show task; setScreenResolution forwards the size to native code and discards the
 * boolean result.
 */
package com.renvifen.logic;

import android.view.SurfaceView;

public class LTaskScreenShow  extends LTaskBase {
    public void setScreenResolution(int width ,  int height ){
        nSetScreenResolution(width , height );
    }
    public native void setScreenVideoRenderer(SurfaceView sur);

    native boolean nSetScreenResolution(int width,int height);

}
