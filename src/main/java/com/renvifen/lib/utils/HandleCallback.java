/*
 * Generic single-method callback that hands one value of type T to the implementer.
 */
package com.renvifen.lib.utils;

public interface HandleCallback<T> {

	void callback(T t);
	
}
