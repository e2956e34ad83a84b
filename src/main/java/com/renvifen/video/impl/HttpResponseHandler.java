/*
 * Adapts the async HTTP library's JSON callbacks to a two-method listener. A JSON object or array
 * reply is turned back into text, stored in a map under the current json_key, and the whole map is
 * passed to the listener's onSuccess. Both failure callbacks forward the status code and the
 * throwable's message to onFailure. getHttpResponse lazily creates one static instance and returns
 * it on later calls, so the key and listener set on it apply to whichever request uses it next.
 */
package com.renvifen.video.impl;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class HttpResponseHandler extends JsonHttpResponseHandler {
	IHttpResponseResult httpResponseResult = null;
	/**
	 * Entries are only added or replaced, never removed: a later reply under the same key replaces
	 * the earlier text, while replies under other keys stay in the map.
	 */
	Map<String, String> json = new HashMap<String, String>();
	/**
	 * Should be set before the reply arrives; if it is left null, the reply is stored under a null
	 * key, which HashMap allows.
	 */
	private String json_key;
	private static HttpResponseHandler handler;

	public IHttpResponseResult getHttpResponseResult() {
		return httpResponseResult;
	}

	public void setHttpResponseResult(IHttpResponseResult httpResponseResult) {
		this.httpResponseResult = httpResponseResult;
	}

	public static HttpResponseHandler getHttpResponse(){
		// Created on the first call; every later call returns the same object.
		if(handler==null){
			handler = new HttpResponseHandler();
		}
		return handler;
	}
	
	public void setJson_key(String json_key) {
		this.json_key = json_key;
	}

	/**
	 * A JSON reply, object or array, is kept as text under json_key and the whole map goes to the
	 * registered listener.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		onResult(response.toString());
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		onResult(response.toString());
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		onError(statusCode, throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onError(statusCode, throwable);
	}

	private void onResult(String response) {
		json.put(json_key, response);
		// With no listener registered, the reply is still stored in the map but no one is told.
		if (httpResponseResult != null) {
			httpResponseResult.onSuccess(json);
		}
	}

	private void onError(int statusCode, Throwable throwable) {
		if (httpResponseResult != null) {
			httpResponseResult.onFailure(statusCode, throwable.getMessage());
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	public interface IHttpResponseResult {

		void onSuccess(Map<String, String> result);

		void onFailure(int statusCode, String message);
	}
}
