package com.renvifen.video.impl;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared response handler. Callers register an IHttpResponseResult to receive results.
 */
public class HttpResponseHandler extends JsonHttpResponseHandler {
	IHttpResponseResult httpResponseResult = null;
	Map<String, String> json = new HashMap<String, String>();
	private String json_key;
	private static HttpResponseHandler handler;

	public IHttpResponseResult getHttpResponseResult() {
		return httpResponseResult;
	}

	public void setHttpResponseResult(IHttpResponseResult httpResponseResult) {
		this.httpResponseResult = httpResponseResult;
	}

	/**
	 * Creates the instance lazily, and every caller gets the same object. Setting a result
	 * listener therefore replaces any listener set by an earlier caller.
	 */
	public static HttpResponseHandler getHttpResponse(){
		if(handler==null){
			handler = new HttpResponseHandler();
		}
		return handler;
	}
	
	public void setJson_key(String json_key) {
		this.json_key = json_key;
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	/**
	 * Result callback. onSuccess receives a key-to-value map; onFailure receives the HTTP status
	 * code and a message.
	 */
	public interface IHttpResponseResult {

		void onSuccess(Map<String, String> result);

		void onFailure(int statusCode, String message);
	}
}
