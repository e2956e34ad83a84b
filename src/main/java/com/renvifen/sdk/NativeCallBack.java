package com.renvifen.sdk;

//Android 层的回调JNI父类接口
public interface NativeCallBack 
{
	
}
