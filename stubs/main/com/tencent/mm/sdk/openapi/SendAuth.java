/*
 * Stand-in for the WeChat sign-in SDK's SendAuth (the SDK is not served by a registry): the
 * sign-in request with the fields the app sets.
 */
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}
}
