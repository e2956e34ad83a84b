/*
 * Stand-in for the WeChat sign-in SDK's IWXAPI (the SDK is not served by a registry). Sign-in is a
 * service: this stand-in signs nobody in. Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
