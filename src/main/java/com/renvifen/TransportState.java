/*
 * Three constants naming a transport state: sending, idle and distroyed.
 */
package com.renvifen;

public enum TransportState {
	sending, idle, distroyed ;
	
	
	
}
