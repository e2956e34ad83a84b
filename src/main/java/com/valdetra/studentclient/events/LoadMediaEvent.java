/*
 * Carries a NetworkDiskFileType value from the library's NetworkDiskFileTypeBean in a public,
 * mutable field.
 */
package com.valdetra.studentclient.events;

import com.renvifen.lib.entity.NetworkDiskFileTypeBean;

public class LoadMediaEvent {

	public LoadMediaEvent(NetworkDiskFileTypeBean.NetworkDiskFileType type){
		this.type = type;
	}
	
	public NetworkDiskFileTypeBean.NetworkDiskFileType type;

}
