package com.renvifen.studentclient.record.bean;

/**
 * A mounted disk the recordings can be copied to: its shown name and its root folder.
 */
public class UsbDiskInfo {
	private String name;
	private String rootPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}
}
