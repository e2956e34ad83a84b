/*
 * Pairs a request command from the nested SdcardObserverEventCmd enum with an untyped Object
 * argument, both mutable through setters; a receiver must cast args to whatever the sender
 * supplied for that command.
 */
package com.valdetra.studentclient.events;

public class SdcardObserverRequestEvent {
	private SdcardObserverEventCmd cmd;
	private Object args;

	public SdcardObserverEventCmd getCmd() {
		return cmd;
	}

	public void setCmd(SdcardObserverEventCmd cmd) {
		this.cmd = cmd;
	}

	public Object getArgs() {
		return args;
	}

	public void setArgs(Object args) {
		this.args = args;
	}

	public SdcardObserverRequestEvent(SdcardObserverEventCmd cmd, Object args) {
		this.cmd = cmd;
		this.args = args;
	}

	@Override
	public String toString() {
		// Prints the prefix SdcardObserverEvent rather than this class name, the same prefix the
		// response event uses.
		return "SdcardObserverEvent [cmd=" + cmd + ", args=" + args + "]";
	}	
	public enum SdcardObserverEventCmd{
		/**   下面是请求服务的命令  */
		SdcardObserverEventCmd_request_cacul ,//开始计算文件信息
		SdcardObserverEventCmd_request_delete ,//开始删除文件
		SdcardObserverEventCmd_request_cancel_delete ,//取消删除文件
	}
}
