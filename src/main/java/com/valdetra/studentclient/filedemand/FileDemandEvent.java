/*
 * Carries a command, an untyped payload and a status code over the event bus, between the
 * file-demand loader and its listeners. Each enum command holds a display label returned by
 * getValue. The two-argument constructor leaves statusCode at 0, while the loader passes 200 on
 * success or a cache hit, and -1 or the HTTP code on errors.
 */
package com.valdetra.studentclient.filedemand;

public class FileDemandEvent {

	public enum FileDemandEventCmd {

		/**
		 * 加载数据
		 */
		load("加载数据"),
		/**
		 * 刷新
		 */
		refresh("刷新数据"),
		/**
		 * 下载数据
		 */
		download("下载数据"),
		downloadProgress("下载数据进度"),

		error("错误"),

		search("搜索"),

		open("打开"), 
		
		search_progress("搜索进度"),
		
		clean("清除数据");

		private String value;

		public String getValue() {
			return value;
		}

		private FileDemandEventCmd(String value) {
			this.value = value;
		}

	}

	/**
	 * 0 unless set; toString leaves it out.
	 */
	private int statusCode;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	private FileDemandEventCmd cmd;

	/**
	 * Type depends on cmd: a List of beans for load and search, a File for download, a long[] of
	 * written and total bytes for downloadProgress, an Integer count for search_progress, and a
	 * Throwable or null for error.
	 */
	private Object args;

	public FileDemandEvent(FileDemandEventCmd cmd, Object args) {
		super();
		this.cmd = cmd;
		this.args = args;
	}

	public FileDemandEvent() {
		super();
	}

	public FileDemandEvent(FileDemandEventCmd cmd, Object args, int statusCode) {
		super();
		this.cmd = cmd;
		this.args = args;
		this.statusCode = statusCode;
	}

	/**
	 * @return cmd
	 */

	public FileDemandEventCmd getCmd() {
		return cmd;
	}

	/**
	 * @param cmd
	 *            the cmd to set
	 */
	public void setCmd(FileDemandEventCmd cmd) {
		this.cmd = cmd;
	}

	/**
	 * @return args
	 */

	public Object getArgs() {
		return args;
	}

	/**
	 * @param args
	 *            the args to set
	 */
	public void setArgs(Object args) {
		this.args = args;
	}

	@Override
	public String toString() {
		return "FileDemandEvent [cmd=" + cmd + ", args=" + args + "]";
	}
}
