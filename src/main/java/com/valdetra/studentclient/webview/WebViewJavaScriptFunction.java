/*
 * Callback type for the page bridge, extended in TrainActivity with an ncall method.
 */
package com.valdetra.studentclient.webview;

public interface WebViewJavaScriptFunction {
	
	public void onJsFunctionCalled(String tag);

}
