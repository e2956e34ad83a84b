/*
 * Callback set for one upload, reporting start, bytes sent against the total, and the HTTP result
 * with the raw response body.
 */
package com.valdetra.studentclient.network.disk;

import org.apache.http.Header;

public interface IUploadInterface {
	public void onStart();
	
	public void onSuccess(Object ctx , int statusCode, Header[] headers, byte[] responseBody);
	
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
	
	public void onProgress(Object ctx ,long byteWriten, long totalBytes);
}
