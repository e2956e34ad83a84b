/*
 * Marker event with no data; the service handles it by broadcasting shown.
 */
package com.renvifen.lib.service;

public class NavigationBarShowEvent {
	
	public NavigationBarShowEvent(){
		
	}
}
