/*
 * Callback for a received command code, its arguments and a teacher flag.
 */
package com.renvifen.sdk;

public interface CmdListener extends NativeCallBack {

	void onRecievedCmd(int cmdCode,RecievedArgs args, boolean isTeacher);
}
