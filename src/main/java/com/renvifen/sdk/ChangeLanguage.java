/*
 * Callback that passes an integer language type to a registered listener.
 */
package com.renvifen.sdk;

public interface ChangeLanguage extends NativeCallBack{

	
	void onChangeLan(int lanType);
}
