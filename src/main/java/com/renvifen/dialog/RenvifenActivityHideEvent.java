/*
 * Event carrying a class; dialog receivers finish only when it equals their exact runtime class.
 */
package com.renvifen.dialog;

public class RenvifenActivityHideEvent {
    private Class<?> mclsClass = null;

    public RenvifenActivityHideEvent(Class<?> cls) {
        mclsClass = cls;
    }
    
    public Class<?> getBindClass() { return mclsClass; }
}
