/*
 * A single-method callback interface that passes one value of type T.
 */
package com.valdetra.studentclient;

public interface HandleCallback<T> {
	void callback(T obj);
}
