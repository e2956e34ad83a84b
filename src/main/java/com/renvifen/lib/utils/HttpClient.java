/*
 * AsyncHttpClient subclass that gives each request its own context and lets callers control
 * whether 301 and 302 redirects are followed.
 */
package com.renvifen.lib.utils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpClient extends AsyncHttpClient {
	/**
	 * Each request runs in a context of its own that reads through to the client's shared one:
	 * requests running at once would otherwise see each other's connection in it.
	 */
	@Override
	protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
			Context context) {
		return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
				contentType, responseHandler, context);
	}

	/**
	 * Replaces the client's redirect handler rather than setting a flag; calling it again swaps in
	 * a new handler holding the new value.
	 */
	@Override
	/**
	 * 设置true以启动后重定向
	 */
	public void setEnableRedirects(final boolean enableRedirects) {

		((DefaultHttpClient) getHttpClient())
				.setRedirectHandler(new DefaultRedirectHandler() {

					@Override
					public boolean isRedirectRequested(HttpResponse response,
							HttpContext context) {

						boolean isRedirect = false;// 是否重定向跟随
						// Only 301 and 302 can be followed, and only when enabled; any other
						// status, 303 and 307 included, is not followed, and 200 is only logged.
						switch (response.getStatusLine().getStatusCode()) {
						case 301:
						case 302:
							isRedirect = enableRedirects;
							break;
						case 200:
							Log.e("statusCode", "200");
							break;
						}
						return isRedirect;
					}
				});
	}
}
