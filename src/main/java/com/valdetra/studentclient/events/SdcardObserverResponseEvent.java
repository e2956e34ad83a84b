/*
 * Pairs a response command from the nested SdcardObserverResponseEventCmd enum with an untyped
 * Object argument, both mutable through setters; a receiver must cast args to whatever the sender
 * supplied for that command.
 */
package com.valdetra.studentclient.events;

public class SdcardObserverResponseEvent {
	private SdcardObserverResponseEventCmd cmd;
	private Object args;

	public SdcardObserverResponseEventCmd getCmd() {
		return cmd;
	}

	public void setCmd(SdcardObserverResponseEventCmd cmd) {
		this.cmd = cmd;
	}

	public Object getArgs() {
		return args;
	}

	public void setArgs(Object args) {
		this.args = args;
	}

	public SdcardObserverResponseEvent(SdcardObserverResponseEventCmd cmd, Object args) {
		this.cmd = cmd;
		this.args = args;
	}

	@Override
	public String toString() {
		// Uses the same SdcardObserverEvent prefix as the request event, so the printed text alone
		// does not show whether a message is a request or a response.
		return "SdcardObserverEvent [cmd=" + cmd + ", args=" + args + "]";
	}	
	public enum SdcardObserverResponseEventCmd{
		/**   下面是响应的命令  */
		SdcardObserverResponseEventCmd_response_cacul ,//计算文件信息完成，返回计算的数据对象
		SdcardObserverResponseEventCmd_response_process ,//删除文件的进度
		SdcardObserverResponseEventCmd_response_warning ,//文件清除的结果
		SdcardObserverResponseEventCmd_response_finished ,//删除文件结束
	}
}
