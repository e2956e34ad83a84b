/*
 * Stand-in for the WeChat sign-in SDK's request base (the SDK is not served by a registry): what
 * IWXAPI.sendReq takes.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
