/*
 * Wraps a LinkedList of NetDiskFile entries; the getter hands back the very list stored by the
 * constructor or setter, so edits made through it change the event's contents.
 */
package com.valdetra.studentclient.events;

import com.renvifen.lib.entity.NetDiskFile;

import java.util.LinkedList;

public class NativeFileLoadEvent {
	private LinkedList<NetDiskFile> diskFiles;

	public NativeFileLoadEvent(LinkedList<NetDiskFile> diskFiles) {
		this.diskFiles = diskFiles;
	}

	public LinkedList<NetDiskFile> getDiskFiles() {
		return diskFiles;
	}

	public void setDiskFiles(LinkedList<NetDiskFile> diskFiles) {
		this.diskFiles = diskFiles;
	}
}
