/*
 * Shares one HttpClient, configured once when the class loads, across static GET and POST helpers
 * that return a handle for cancelling each request.
 */
package com.renvifen.lib.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class HttpRequestHelper {

	private static HttpClient http = null;

	static {
		http = new HttpClient();
		// Redirect following for 301 and 302 is enabled, capped at three hops, with redirects back
		// to an already visited URL allowed; up to ten connections run at once on a cached thread
		// pool.
		http.setEnableRedirects(true);
		http.setURLEncodingEnabled(true);
		http.setMaxConnections(10);
		http.setEnableRedirects(true);
		http.getHttpClient().getParams().setParameter("http.protocol.max-redirects",
				3);
		http.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects",true);
		http.setThreadPool((ThreadPoolExecutor) Executors.newCachedThreadPool());
	}

	public static RequestHandle postRequest(String url, RequestParams params,
			JsonHttpResponseHandler httpResponseHandler) {
		return http.post(url, params, httpResponseHandler);
	}

	public static RequestHandle postRequest(String url, RequestParams params,
			AsyncHttpResponseHandler httpResponseHandler) {
		return http.post(url, params, httpResponseHandler);
	}

	public static RequestHandle getRequest(String url, RequestParams params,
			ResponseHandlerInterface httpResponseHandler) {
		return http.get(url, params, httpResponseHandler);
	}

	public static void cancelRequest(Context context) {
		// false lets requests already running finish; only requests tied to this context are
		// cancelled.
		http.cancelRequests(context, false);
	}
}
