/*
 * Pairs a command from the nested FileCleanEventCmd enum with an Android Bundle of arguments;
 * either may be null, and setters can replace both after construction.
 */
package com.valdetra.studentclient.events;

import android.os.Bundle;

/**
 * 文件清除服务的事件
 */
public class FileCleanEvent {
	private FileCleanEventCmd cmd;
	private Bundle args;
	public FileCleanEvent(FileCleanEventCmd cmd, Bundle args) {
		this.cmd = cmd;
		this.args = args;
	}
	public Bundle getArgs() {
		return args;
	}
	public void setArgs(Bundle args) {
		this.args = args;
	}
	public FileCleanEventCmd getCmd() {
		return cmd;
	}
	public void setCmd(FileCleanEventCmd cmd) {
		this.cmd = cmd;
	}
	@Override
	public String toString() {
		// Labels the bundle as object in this text, although the field is named args.
		return "FileCleanEvent [cmd=" + cmd + ", object=" + args + "]";
	}	
	public enum FileCleanEventCmd{
		translate, //翻译
		close ,
		finished ,//文件清除完成
	}
}
